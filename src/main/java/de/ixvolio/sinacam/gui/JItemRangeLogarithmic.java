/*
 * Builds a labelled row that edits one SettingDouble through a logarithmic slider and a text
 * field, laid out side by side or stacked vertically. Both controls are nested classes that write
 * a changed value into the shared setting and then call onChange. onChange hands the setting to
 * the IGuiElementChangeListener given at construction. The text field commits when its action
 * fires, and the slider commits on change events that move the value by more than 0.005. The
 * slider maps integer positions to doubles through JLogarithmicSlider, so getValue reads the
 * converted double rather than the raw position.
 */
package de.ixvolio.sinacam.gui;

import de.ixvolio.sinacam.ConfigTool;
import de.ixvolio.sinacam.data.SettingDouble;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class JItemRangeLogarithmic extends JPanel  {

	private static final long serialVersionUID = 8357460344106360184L;
	private IGuiElementChangeListener m_parent;
	private JItemRangeLogarithmicSlider m_slider;
	private SettingDouble m_data;

	public JItemRangeLogarithmic(IGuiElementChangeListener parent, SettingDouble data)
	{
		this(parent, data, data.getReadableName());	
	}

	public JItemRangeLogarithmic(IGuiElementChangeListener parent, SettingDouble data, String name)
	{
		this(parent, data, name, SwingConstants.HORIZONTAL);
	}


	public JItemRangeLogarithmic(IGuiElementChangeListener parent, SettingDouble data, String name, final int orientation)
	{
		m_parent = parent;
		m_data = data;
		
		JItemRangeLogarithmicTextField text = new JItemRangeLogarithmicTextField(this, data);
		data.setTextField(text);
		text.setBackground(Color.LIGHT_GRAY);
		text.setHorizontalAlignment(JLabel.RIGHT);

		m_slider = new JItemRangeLogarithmicSlider(this, data, orientation);
		data.setSlider(m_slider);

		JLabel label = new JLabel(name + ": ");
		label.setLabelFor(text);
		label.setHorizontalAlignment(SwingConstants.CENTER);

		// Same layout rules as the linear row: fixed preferred widths horizontally, a plain
		// vertical stack otherwise.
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
	 * Called by both nested controls after they have stored a new value; the parent receives the
	 * setting, not the number.
	 */
	public void onChange()
	{
		m_parent.onItemChanged(m_data);
	}

	/**
	 * getFloatValue converts the current integer position back through the log mapping and re-sets
	 * the slider to that double before returning it.
	 */
	public double getValue()
	{
		return m_slider.getFloatValue();
	}

	private static class JItemRangeLogarithmicTextField extends JTextField implements ActionListener
	{
		private static final long serialVersionUID = 1L;

		private JItemRangeLogarithmic m_parent = null;
		private SettingDouble m_setting = null;

		public JItemRangeLogarithmicTextField(JItemRangeLogarithmic parent, SettingDouble setting) {
			super(setting.getValueString());

			m_parent = parent; 
			m_setting = setting; 
			addActionListener(this);
		}

		@Override
		public void actionPerformed(ActionEvent event)
		{
			try {
				// Plain Double.parseDouble is used here; on bad input the shared invalid-number
				// message from GuiElementLong is shown and the setting is left as it was.
				double newValue = Double.parseDouble(getText());
				// Exact comparison: any typed value that differs from the stored double is written
				// and reported, with no tolerance as the slider uses.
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

	private static class JItemRangeLogarithmicSlider extends JLogarithmicSlider implements ChangeListener 
	{
		private static final long serialVersionUID = 1L;

		private JItemRangeLogarithmic m_parent = null;
		private SettingDouble m_setting = null;

		public JItemRangeLogarithmicSlider(JItemRangeLogarithmic parent, SettingDouble setting, int orientation) {
			// Positions run from 0 to (int)(max*1000), so max 10 gives 10000 positions. The final
			// true enables the log mapping, which takes Math.log of min and max and so needs a
			// positive minimum.
			super(orientation, setting.getValue(), setting.getMin(), setting.getMax(), (int)(setting.getMax() * 1000), true);
			
			//Turn on labels at major tick marks.
			setMajorTickSpacing(1000);
			// Spacing counts slider positions, not setting units: with max 10 there is a major
			// tick every 1000 of the 10000 positions and a minor tick every 500.
			setMinorTickSpacing(500);
			setPaintTicks(true);
			setPaintLabels(true);

			m_parent = parent; 
			m_setting = setting; 
			addChangeListener(this);
		}

		@Override
		public void stateChanged(ChangeEvent e) {
			// The double comes from an integer position mapped through the log curve, so it rarely
			// equals the stored value exactly. For example, a stored 2.0 read back as 2.003 is
			// ignored, while 2.01 is stored and reported.
			double newValue = this.getFloatValue();
			double delta= newValue - m_setting.getValue();
			if(delta> 0.005 || delta < -0.005) 
			{
				m_setting.setValue(newValue);
				m_parent.onChange();
			}
		}
	}
}
