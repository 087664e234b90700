/*
 * Presents a numeric setting with values 0 to 3 as a four-entry chooser labelled Low, L Mid, H Mid
 * and High. A private string setting holds the label shown by the JItemChooser. User choices come
 * back through onItemChanged as the selected index, which is stored in the numeric setting and
 * passed on to the parent. Device updates arrive through onSettingChanged and move the chooser.
 */
package de.ixvolio.sinacam.gui;

import de.ixvolio.sinacam.data.AbstractSetting;
import de.ixvolio.sinacam.data.ISettingChangedListener;
import de.ixvolio.sinacam.data.SettingLong;
import de.ixvolio.sinacam.data.SettingString;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class JItemBlackRange extends JPanel implements IGuiElementChangeListener, ISettingChangedListener
{
    private static final long serialVersionUID = 8357460344106360184L;

    private static Logger m_log = Logger.getLogger(JItemBlackRange.class);

	private IGuiElementChangeListener m_parent;

	SettingString m_dummy = null;
	SettingLong   m_data = null;
	JItemChooser  m_chooser = null;
		
	public JItemBlackRange(IGuiElementChangeListener parent, SettingLong data)
	{
		this (parent, data, data.getReadableName()+": ");
	}	

	public JItemBlackRange(IGuiElementChangeListener parent, SettingLong data, String name)
	{
		m_parent = parent;
		m_data = data;
		
		// A label's position in the list is the stored value: index 0 is Low and index 3 is High.
		ArrayList <String> values = new ArrayList <String>();
		values.add("Low");
		values.add("L Mid");
		values.add("H Mid");
		values.add("High");
		
		String initial;
		try {
			// A value outside 0..3 makes get throw, so the label becomes "?"; that matches no
			// entry, so none is explicitly selected.
			initial = values.get((int)m_data.getValue());
		} catch (Exception e) {
			initial = "?";
		}
		
		m_dummy = new SettingString("blackrange", initial);
		m_chooser = new JItemChooser(this, m_dummy, values, name); 

		setLayout(new BorderLayout());
		add(m_chooser, BorderLayout.CENTER);
		// Registered last, once the chooser exists, because onSettingChanged calls into it.
		m_data.setListener(this);
	}

	@Override
	public void onItemChanged(AbstractSetting source) {
		m_log.debug("onItemChanged!");
		
		if (m_chooser != null)
		{
			int index = m_chooser.getSelectedIndex();
			m_log.debug("index = "+index);
			// Stores the index, not the label, so choosing H Mid writes 2, and the parent is told
			// about the numeric setting rather than the private string one.
			m_data.setValue(index);
			m_parent.onItemChanged(m_data);
		}
	}

    @Override
    public void onSettingChanged() {
        m_log.debug("onSettingChanged!");
        try {
            // A value outside 0..3 leaves the chooser as it is.
            m_chooser.setSelectedIndex((int)m_data.getValue());
        } catch (Exception e) {
        }
    }

}
