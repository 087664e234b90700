/*
 * Wraps a combo box with a label to edit either a string setting, chosen from a list of names, or
 * a boolean setting, shown as OFF and ON. The inner combo writes a changed selection straight into
 * its setting and then calls onChange, which passes that setting to the parent listener. Its
 * action listener is attached only after the items and the starting selection are in place, and
 * the combo is then handed to the setting through setComboBox.
 */
package de.ixvolio.sinacam.gui;

import de.ixvolio.sinacam.ConfigTool;
import de.ixvolio.sinacam.data.AbstractParamDescEntry;
import de.ixvolio.sinacam.data.AbstractSetting;
import de.ixvolio.sinacam.data.SettingBoolean;
import de.ixvolio.sinacam.data.SettingString;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class JItemChooser extends JPanel
{
    private static final long serialVersionUID = 8357460344106360184L;

	/**
	 * Receives onItemChanged with m_data each time the combo stores a new value.
	 */
	private IGuiElementChangeListener m_parent;
	private JChooserComboBox m_combo;
	private AbstractSetting m_data;

	public JItemChooser(IGuiElementChangeListener parent, SettingString data, ArrayList<AbstractParamDescEntry> descr)
	{
		this (parent, data, descr, data.getReadableName()+": ");
	}	

	/**
	 * Accepts descriptor entries, whose names are shown, or plain strings; any other element adds
	 * a null item. The starting selection is the entry equal to the setting's current value, and
	 * if names repeat, the last match wins.
	 */
	public JItemChooser(IGuiElementChangeListener parent, SettingString data, ArrayList<?> descr, String name)
	{
		m_parent = parent;
		m_data = data;
		m_combo = new JChooserComboBox(this, data);

		if (descr != null)
		{
			int size = descr.size();
			for (int i = 0; i < size; i++)
			{
				Object entry = descr.get(i);
				String s = null;
				if (entry instanceof AbstractParamDescEntry)
				   s = ((AbstractParamDescEntry)entry).getName();
				else
				if (entry instanceof String)
				   s = (String)entry;
				
				m_combo.addItem(s);

				if (data.getValue().equals(s))
				{
					m_combo.setSelectedIndex(i);
				}
			}
		}
        m_combo.setPreferredSize(new Dimension(500, m_combo.getPreferredSize().height));
		// Attached only now, so adding items and choosing the starting selection above do not
		// write to the setting or notify the parent.
		m_combo.enableActionListener();
		data.setComboBox(m_combo);

		JLabel label = new JLabel(name);
		label.setLabelFor(m_combo);
		label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setPreferredSize(new Dimension(ConfigTool.PREFERED_LABEL_WIDTH, label.getPreferredSize().height));

        JPanel outer = new JPanel (new FlowLayout());
        outer.add(Box.createHorizontalGlue());
        outer.add(label);
        outer.add(m_combo);

		setLayout(new BorderLayout());
		add (outer, BorderLayout.CENTER);
	}

	public JItemChooser(IGuiElementChangeListener parent, SettingBoolean data)
	{
		this (parent, data, data.getReadableName()+": ");
	}	

	public JItemChooser(IGuiElementChangeListener parent, SettingBoolean data, String name)
	{
		m_parent = parent;
		m_data = data;
		m_combo = new JChooserComboBox(this, data);
		m_combo.addItem("OFF");
		m_combo.addItem("ON");

		// true selects index 1 (ON), false selects index 0 (OFF).
		m_combo.setSelectedIndex(data.getValue()?1:0);
        m_combo.setPreferredSize(new Dimension(500, m_combo.getPreferredSize().height));
		m_combo.enableActionListener();
		data.setComboBox(m_combo);

		JLabel label = new JLabel(name);
		label.setLabelFor(m_combo);
		label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setPreferredSize(new Dimension(ConfigTool.PREFERED_LABEL_WIDTH, label.getPreferredSize().height));

        JPanel outer = new JPanel (new FlowLayout());
        outer.add(Box.createHorizontalGlue());
        outer.add(label);
        outer.add(m_combo);

		setLayout(new BorderLayout());
		add (outer, BorderLayout.CENTER);
		
	}

	public void onChange() {
		m_parent.onItemChanged(m_data);
	}

	public int getSelectedIndex() {
		return m_combo.getSelectedIndex();
	}

    /**
     * Used by JItemBlackRange to follow device updates; the index must lie within the items, or
     * the combo throws.
     */
    public void setSelectedIndex(int index) {
        m_combo.setSelectedIndex(index);
    }

	private static class JChooserComboBox extends JComboBox<String> implements ActionListener
	{
        private static final long serialVersionUID = 1L;

		private JItemChooser m_parent = null;
		private SettingString  m_settingString  = null;
		private SettingBoolean m_settingBool = null;

		public JChooserComboBox(JItemChooser parent, SettingString setting) {
			m_parent = parent;
			m_settingString = setting;
		}

		public JChooserComboBox(JItemChooser parent, SettingBoolean setting) {
			m_parent = parent;
			m_settingBool = setting;
		}

		public void enableActionListener()
		{
			addActionListener(this);
		}

		/**
		 * Only one of the two settings is non-null, depending on the constructor used. Each branch
		 * first compares the selection with the stored value, so a matching selection does
		 * nothing, and a real change is stored and then reported through onChange. Example:
		 * switching a boolean combo from OFF to ON gives index 1, so newValue is true; that
		 * differs from false, so the setting becomes true and the parent is told.
		 */
		public void actionPerformed(ActionEvent event)
		{
			try {
				if (m_settingString != null)
				{
					String newValue = (String) getSelectedItem();
					if (!newValue.equals(m_settingString.getValue()))
					{
						m_settingString.setValue(newValue);
						m_parent.onChange();
					}
				}
				if (m_settingBool != null)
				{
					boolean newValue = getSelectedIndex()!=0;
					if (newValue != m_settingBool.getValue())
					{
						m_settingBool.setValue(newValue);
						m_parent.onChange();
					}
				}
			} catch (NumberFormatException nfe) {
				// A NumberFormatException raised while storing the value is reported through the
				// shared invalid-number notice instead of propagating.
				GuiElementLong.printInvalidNumber();
			}
		}

	}
	
}
