/*
 * Base Swing panel for one setting's editor. It keeps the owning ConfigTool and the setting being
 * edited, which subclasses read when sending changes; setSetting changes what later reads return.
 */
package de.ixvolio.sinacam.gui;

import de.ixvolio.sinacam.ConfigTool;
import de.ixvolio.sinacam.data.AbstractSetting;

import javax.swing.JPanel;

public abstract class AbstractGuiElement extends JPanel
{
    private static final long	serialVersionUID	= 1L;

    protected ConfigTool			m_parent;

	protected AbstractSetting	m_setting			= null;

	protected AbstractGuiElement(final ConfigTool parent, final AbstractSetting setting)
	{
		m_parent = parent;
		m_setting = setting;
	}

	public void setSetting(final AbstractSetting setting)
	{
		m_setting = setting;
	}

	public AbstractSetting getSetting()
	{
		return m_setting;
	}

}
