/*
 * Shows one SettingLong as a labelled text field. The field starts with the setting's string form,
 * and the setting is given the field through setTextField. On Enter, text that differs from the
 * setting's current string is handed to the setting, and the panel then passes the setting to the
 * parent listener.
 */
package de.ixvolio.sinacam.gui;

import de.ixvolio.sinacam.ConfigTool;
import de.ixvolio.sinacam.data.SettingLong;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class JItemNumber extends JPanel  {

	private static final long serialVersionUID = 8357460344106360184L;
	private IGuiElementChangeListener m_parent;
	private SettingLong m_data;


	public JItemNumber(IGuiElementChangeListener parent, SettingLong data) {
		m_parent = parent;
		m_data = data;

		JNumberTextField text = new JNumberTextField(this, data);
		data.setTextField(text);
		// The field is fixed at 500 pixels wide, and the label at the shared configured width.
		text.setPreferredSize(new Dimension(500, text.getPreferredSize().height));
		JLabel label = new JLabel(data.getReadableName() +": ");
		label.setLabelFor(text);
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setPreferredSize(new Dimension(ConfigTool.PREFERED_LABEL_WIDTH, label.getPreferredSize().height));
		JPanel outer = new JPanel(new FlowLayout());
		outer.add(Box.createHorizontalGlue());
		outer.add(label);
		outer.add(text);

		setLayout(new BorderLayout());
		add(outer, BorderLayout.CENTER);
	}

	/**
	 * Called by the field only after the setting accepted the new text.
	 */
	public void onChange(){
		m_parent.onItemChanged(m_data);
	}

	private static class JNumberTextField extends JTextField implements ActionListener {

		private static final long serialVersionUID = 1L;
		private JItemNumber  m_parent = null;
		private SettingLong  m_setting    = null;

		public JNumberTextField(JItemNumber parent, SettingLong setting){
			super(setting.getValueString());
			m_parent = parent;
			m_setting = setting;
			addActionListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			try {
				String newValue = getText();
				// The comparison is textual, so any text differing from the setting's string form
				// is passed to setValue, even one that parses to the same number.
				if (!newValue.equals(m_setting.getValueString())) {
					// If setValue throws NumberFormatException, onChange is skipped and the
					// invalid number is reported instead.
					m_setting.setValue(newValue);
					m_parent.onChange();
				}
			} catch (NumberFormatException e1) {
				GuiElementLong.printInvalidNumber();
			}
		}
	}
}
