/*
 * Builds a labelled row that edits one SettingLong through a slider and a text field, laid out
 * side by side or stacked vertically. Both controls are nested classes that write a changed value
 * straight into the shared setting and then call onChange. onChange passes the whole setting to
 * the IGuiElementChangeListener given at construction. The text field commits only when its action
 * fires (Enter), while the slider commits on change events. Both widgets are also handed to the
 * setting through setTextField and setSlider.
 */
package de.ixvolio.sinacam.gui;

import de.ixvolio.sinacam.ConfigTool;
import de.ixvolio.sinacam.data.SettingLong;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JItemRange extends JPanel  {

	private static final long serialVersionUID = 8357460344106360184L;
	private IGuiElementChangeListener m_parent;
	private JRangeSlider m_slider;
	private SettingLong m_data;

	public JItemRange(IGuiElementChangeListener parent, SettingLong data)
	{
		// Uses the setting's readable name as label text and, through the next constructor, a
		// horizontal orientation.
		this(parent, data, data.getReadableName());	
	}

	public JItemRange(IGuiElementChangeListener parent, SettingLong data, String name)
	{
		this(parent, data, name, SwingConstants.HORIZONTAL);
	}


	public JItemRange(IGuiElementChangeListener parent, SettingLong data, String name, final int orientation)
	{
		m_parent = parent;
		m_data = data;
		
		JRangeTextField text = new JRangeTextField(this, data);
		data.setTextField(text);
		text.setBackground(Color.LIGHT_GRAY);
		text.setHorizontalAlignment(JLabel.RIGHT);

		m_slider = new JRangeSlider(this, data, orientation);
		data.setSlider(m_slider);

		JLabel label = new JLabel(name + ": ");
		label.setLabelFor(text);
		label.setHorizontalAlignment(SwingConstants.CENTER);

		// Horizontal mode overrides only preferred widths (text 100, slider 400, label
		// ConfigTool.PREFERED_LABEL_WIDTH) and keeps each component's preferred height, so the
		// FlowLayout sizes the label and the slider/text group to those widths.
		if (orientation == SwingConstants.HORIZONTAL) {
			Dimension d = text.getPreferredSize();
			d.width = 100;
			text.setPreferredSize(d);
			
			Dimension dSlider = m_slider.getPreferredSize();
			dSlider.width = 400;
			m_slider.setPreferredSize(dSlider);

			Dimension dLabel = label.getPreferredSize();
			dLabel.width = ConfigTool.PREFERED_LABEL_WIDTH;
			label.setPreferredSize(dLabel); 

			JPanel inner = new JPanel(new BorderLayout());
			inner.add(m_slider, BorderLayout.CENTER);
			inner.add(text, BorderLayout.EAST);

			JPanel outer = new JPanel(new FlowLayout());
			outer.add(Box.createHorizontalGlue());
			outer.add(label);
			outer.add(inner);

			setLayout(new BorderLayout());
			add(outer, BorderLayout.CENTER);
		} else {
			JPanel inner = new JPanel(new BorderLayout());
			inner.add(label, BorderLayout.NORTH);
			inner.add(m_slider, BorderLayout.CENTER);
			inner.add(text, BorderLayout.SOUTH);

			setLayout(new BorderLayout());
			add(inner, BorderLayout.CENTER);
		}

	}

	/**
	 * Called by both nested controls after they have stored a new value; it reports the setting
	 * itself, not the new value.
	 */
	public void onChange()
	{
		m_parent.onItemChanged(m_data);
	}

	/**
	 * Returns the slider position, which equals the setting value cast to int.
	 */
	public int getValue()
	{
		return m_slider.getValue();
	}

	private static class JRangeTextField extends JTextField implements ActionListener
	{
		private static final long serialVersionUID = 1L;

		private JItemRange m_parent = null;
		private SettingLong m_setting = null;

		public JRangeTextField(JItemRange parent, SettingLong setting) {
			super(setting.getValueString());

			m_parent = parent; 
			m_setting = setting; 
			addActionListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent event)
		{
			try {
				// Text that parseStr2Long rejects with NumberFormatException leaves the setting
				// untouched and only shows the invalid-number message.
				long newValue = SettingLong.parseStr2Long(getText());
				// Entering the value already stored does nothing, so pressing Enter twice on the
				// same text notifies the parent once.
				if(newValue != m_setting.getValue()) 
				{
					m_setting.setValue(newValue);
					m_parent.onChange();
				}
			} catch (NumberFormatException e1) {
				GuiElementLong.printInvalidNumber();
			}
		}
	}

	private static class JRangeSlider extends JSlider implements ChangeListener 
	{
		private static final long serialVersionUID = 1L;

		private JItemRange m_parent = null;
		private SettingLong m_setting = null;

		public JRangeSlider(JItemRange parent, SettingLong setting, int orientation) {
			// JSlider works in int, so min, max and the current value are cast from long, and the
			// slider's range matches the setting's range.
			super(orientation, (int)setting.getMin(), (int)setting.getMax(), (int)setting.getValue());
			
			// The cast applies to the difference before integer division: min 0, max 100 gives
			// major ticks every 50 and minor ticks every 5.
			int majorSpacing = (int)(setting.getMax() - setting.getMin()) / 2;
			int minorSpacing = (int)(setting.getMax() - setting.getMin()) / 20;

			//Turn on labels at major tick marks.
			setMajorTickSpacing(majorSpacing);
			setMinorTickSpacing(minorSpacing);
			setPaintTicks(true);
			setPaintLabels(true);

			m_parent = parent; 
			m_setting = setting; 
			addChangeListener(this);
		}

		@Override
		public void stateChanged(ChangeEvent e) {
			long newValue = this.getValue();
			// Only a position that differs from the stored value is written back and reported, so
			// a change event that leaves the value equal to the setting causes no notification.
			if(newValue != m_setting.getValue()) 
			{
				m_setting.setValue(newValue);
				m_parent.onChange();
			}
		}
	}
}
