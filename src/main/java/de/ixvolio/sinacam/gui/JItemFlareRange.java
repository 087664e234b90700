/*
 * Shows a numeric setting through a JItemRange in steps of 330, using a private SettingLong
 * limited to -99..99 as the displayed value. User changes multiply the shown value back into the
 * real setting and notify the parent. Device updates divide the real value down into the private
 * setting.
 */
package de.ixvolio.sinacam.gui;

import de.ixvolio.sinacam.data.AbstractSetting;
import de.ixvolio.sinacam.data.ISettingChangedListener;
import de.ixvolio.sinacam.data.SettingLong;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class JItemFlareRange extends JPanel implements IGuiElementChangeListener, ISettingChangedListener
{
    private static final long serialVersionUID = 8357460344106360184L;

    private static Logger m_log = Logger.getLogger(JItemFlareRange.class);

	private IGuiElementChangeListener m_parent;

	SettingLong   m_dummy = null;
	SettingLong   m_data = null;
	JItemRange    m_range = null;
		
	public JItemFlareRange(IGuiElementChangeListener parent, SettingLong data)
	{
		this (parent, data, data.getReadableName()+": ");
	}	

	public JItemFlareRange(IGuiElementChangeListener parent, SettingLong data, String name)
	{
		m_parent = parent;
		m_data = data;
		
		// Integer division truncates toward zero: a stored 1000 gives 3 and -1000 gives -3.
		m_dummy = new SettingLong(null, "flare", m_data.getValue()/330);
		m_dummy.setMinMax(-99, 99);
		m_range = new JItemRange(this, m_dummy, name); 

		setLayout(new BorderLayout());
		add(m_range, BorderLayout.CENTER);
		m_data.setListener(this);
	}

	@Override
	public void onItemChanged(AbstractSetting source)
	{
		m_log.debug("onItemChanged!");
		
		if (m_range != null)
		{
			int value = m_range.getValue();
			m_log.debug("value = "+value);
			// Writes only whole multiples of 330, so 3 becomes 990 and 99 becomes 32670; any
			// remainder from the device is lost once the user changes the value.
			m_data.setValue(value*330);
			m_parent.onItemChanged(m_data);
		}
	}

    @Override
    public void onSettingChanged()
    {
        m_log.debug("onSettingChanged!");
        m_dummy.setValue(m_data.getValue()/330);
    }

}
