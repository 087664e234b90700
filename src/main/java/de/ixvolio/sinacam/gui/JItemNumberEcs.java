/*
 * Shows one SettingLong in a text field, next to a read-only field with the frame and field
 * frequency computed from the raw value and the "fps" string setting in the shared Settings map.
 * The frequency text is refreshed on three paths: Enter in the number field (through onChange), a
 * listener on the long setting, and a listener on the fps setting. The value reaches the parent
 * only through onChange.
 */
package de.ixvolio.sinacam.gui;

import de.ixvolio.sinacam.ConfigTool;
import de.ixvolio.sinacam.data.ISettingChangedListener;
import de.ixvolio.sinacam.data.SettingLong;
import de.ixvolio.sinacam.data.SettingString;
import de.ixvolio.sinacam.data.Settings;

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

public class JItemNumberEcs extends JPanel  {

	private static final long serialVersionUID = 8357460344106360184L;
	private IGuiElementChangeListener m_parent;
	private SettingLong m_data;
	private Settings m_settings;
	private final JTextField m_frequency;

	public JItemNumberEcs(IGuiElementChangeListener parent, SettingLong data, Settings settings) {
		int TEXT_FIELD_WIDTH = 250;
		m_parent = parent;
		m_data = data;
		m_settings = settings;

		JNumberTextField text = new JNumberTextField(this, data);
		data.setTextField(text);
		text.setPreferredSize(new Dimension(TEXT_FIELD_WIDTH, text.getPreferredSize().height));

		// The initial frequency text is computed before any listener is attached.
		m_frequency = new JTextField(transcode(data.getValue()));
		m_frequency.setPreferredSize(new Dimension(TEXT_FIELD_WIDTH, text.getPreferredSize().height));
		m_frequency.setEditable(false);
		m_frequency.setHorizontalAlignment(SwingConstants.RIGHT);

		// text.m_setting is the same object as data, so this listener and onChange compute from
		// the same value.
		data.setListener(new ISettingChangedListener(){

			@Override
			public void onSettingChanged() {
				m_frequency.setText(transcode(text.m_setting.getValue()));
			}});
		// The map entry is cast to SettingString. Without an "fps" entry no listener is added, and
		// transcode returns "?".
		SettingString setting = (SettingString)m_settings.settings.get("fps");
		if (setting != null)
			setting.setListener(new ISettingChangedListener() {

				@Override
				public void onSettingChanged() {
					m_frequency.setText(transcode(text.m_setting.getValue()));
				}});

		JLabel label = new JLabel(data.getReadableName() +": ");
		label.setLabelFor(text);
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setPreferredSize(new Dimension(ConfigTool.PREFERED_LABEL_WIDTH, label.getPreferredSize().height));
		JPanel outer = new JPanel(new FlowLayout());
		outer.add(Box.createHorizontalGlue());
		outer.add(label);
		outer.add(text);
		outer.add(m_frequency);

		setLayout(new BorderLayout());
		add(outer, BorderLayout.CENTER);
	}

	/**
	 * Refreshes the frequency immediately after Enter, then notifies the parent.
	 */
	public void onChange(){
		m_frequency.setText(transcode(m_data.getValue()));
		m_parent.onItemChanged(m_data);
	}

	// Only the listed frame rates get a frequency; all others yield an empty string
	private String transcode(long raw)
	{
		// Each mode divides a fixed numerator by a term that falls linearly with raw. For example,
		// "25p" with raw 0 gives 74250000 / 2970376, about 24.9968 Hz. Only "50i" and "60i" set a
		// field rate as well.
		String resFrame = null, resField = null;
		SettingString setting = (SettingString)m_settings.settings.get("fps");
		// A missing fps setting gives "?", while an unlisted fps string gives an empty string.
		if (setting == null)
			return "?";
		String fps = setting.getValue();
		if ("24p".equals(fps))
			resFrame = Double.toString(74250000.0 / (3094538 - 2750 * raw));
		else if ("25p".equals(fps))
			resFrame = Double.toString(74250000.0 / (2970376 - 2640 * raw));
		else if ("50i".equals(fps)){
			resFrame = Double.toString(74250000.0 / (2968613 - 2640 * raw));
			resField = Double.toString(74250000.0 / (2969933 - 2640 * raw));
		} else if ("30p".equals(fps))
			resFrame = Double.toString(74250000.0 / (2475640 - 2200 * raw));
		else if ("60i".equals(fps)){
			resFrame = Double.toString(74250000.0 / (2475679 - 2200 * raw));
			resField = Double.toString(74250000.0 / (2476779 - 2200 * raw));
		} else if ("23,9p".equals(fps))
			resFrame = Double.toString(74175824.0 / (3094538 - 2750 * raw));
		else if ("29,9p".equals(fps))
			resFrame = Double.toString(74175824.0 / (2475640 - 2200 * raw));
		else if ("59,9i".equals(fps))
			resFrame = Double.toString(74175824.0 / (2475679 - 2200 * raw));

		if (resFrame != null){
			// Truncates rather than rounds to two decimals: "24.9968..." becomes "24.99". A zero
			// denominator gives "Infinity", which has no '.' and is left as is.
			int idx = resFrame.indexOf('.');
			if (idx > 0 && resFrame.length() > idx+3)
				resFrame = resFrame.substring(0,idx+3);
		}

		if (resField != null){
			int idx = resField.indexOf('.');
			if (idx > 0 && resField.length() > idx+3)
				resField = resField.substring(0,idx+3);
		}

		// A frame-only mode yields text such as "frame: 24.99 Hz, ".
		return (resFrame != null ? "frame: " + resFrame + " Hz, " : "") + (resField != null ? "field: " + resField + " Hz" : "");
	}

	private static class JNumberTextField extends JTextField implements ActionListener {

		private static final long serialVersionUID = 1L;
		private JItemNumberEcs  m_parent = null;
		private SettingLong  m_setting    = null;

		public JNumberTextField(JItemNumberEcs parent, SettingLong setting){
			super(setting.getValueString());
			m_parent = parent;
			m_setting = setting;
			addActionListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent event) {
			try {
				String newValue = getText();
				// As in the plain number row, a textual difference alone triggers setValue and
				// onChange.
				if (!newValue.equals(m_setting.getValueString())) {
					m_setting.setValue(newValue);
					m_parent.onChange();
				}
			} catch (NumberFormatException e1) {
				GuiElementLong.printInvalidNumber();
			}
		}
	}
}
