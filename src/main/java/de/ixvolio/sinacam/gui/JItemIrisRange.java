/*
 * Shows a raw long iris value as an aperture on a logarithmic slider from 1 to 22. Raw and
 * aperture are linked by aperture = exp((32767 - raw) / 6800), so raw 32767 is aperture 1, and
 * every 6800 steps down multiply the aperture by e. Slider moves convert back to raw, store it and
 * pass the long setting to the parent. Changes to the long setting update the double setting that
 * the slider shows.
 */
package de.ixvolio.sinacam.gui;

import de.ixvolio.sinacam.data.AbstractSetting;
import de.ixvolio.sinacam.data.ISettingChangedListener;
import de.ixvolio.sinacam.data.SettingDouble;
import de.ixvolio.sinacam.data.SettingLong;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class JItemIrisRange  extends JPanel implements IGuiElementChangeListener, ISettingChangedListener {

	private static final long serialVersionUID = 8357460344106360184L;
	private static final boolean useHandFitted = true;
	private static Logger m_log = Logger.getLogger(JItemIrisRange.class);

	private IGuiElementChangeListener m_parent;
	SettingDouble                               m_dummy = null;
	SettingLong                                 m_data  = null;
	JItemRangeLogarithmic         m_range  = null;


	public JItemIrisRange(IGuiElementChangeListener parent, SettingLong data) {
		this(parent, data, data.getReadableName() +": ");
	}

	public JItemIrisRange(IGuiElementChangeListener parent, SettingLong data, String name) {
		m_parent = parent;
		m_data = data;
		final double MINVALUE = 1.0;
		final double MAXVALUE = 22.0;
		// Values above 22 are clamped here, but values below 1 (raw above 32767) are not.
		double initial       = rawToAperture(data.getValue());
		if (initial > MAXVALUE)
			initial = MAXVALUE;
		m_dummy = new SettingDouble("iris", initial);
		m_dummy.setMinMax(MINVALUE, MAXVALUE);
		m_range = new JItemRangeLogarithmic(this, m_dummy, "Iris");

		setLayout(new BorderLayout());
		add(m_range, BorderLayout.CENTER);

		m_data.setListener(this);
	}

	private double rawToAperture(long raw) {
		//power curve
		return Math.exp((32767-raw)/6800.0);
	}

	private long apertureToRaw(double aperture) {
		//power curve, aka logarithmic slider
		return 32767-Math.round(Math.log(aperture/1.0)*6800);
	}

	@Override
	public void onItemChanged(AbstractSetting source) {
		m_log.debug("onItemChanged!");
		//Update m_data if slider was changed
		if (m_range != null){
			double value = m_range.getValue();
			// The round trip is logged because rounding to whole raw steps can make "back" differ
			// slightly from the slider value.
			m_log.debug("value = "+ value + "  raw="+apertureToRaw(value) + " back=" + rawToAperture(apertureToRaw(value)));
			m_data.setValue(apertureToRaw(value));
			m_parent.onItemChanged(m_data);
		}
	}

	@Override
	public void onSettingChanged() {
		m_log.debug("onSettingChanged!");
		double a = rawToAperture(m_data.getValue());
		m_log.debug("onSettingsChanged: " + a);
		// Unlike the constructor, this path applies no clamp to 22.
		m_dummy.setValue(a);
	}
}
