/*
 * Shows a string setting as a JItemChooser built from the setting and the given description
 * entries. On a change, it passes the element's own setting to set() on the parent's sina() and
 * prints any IOException.
 */
package de.ixvolio.sinacam.gui;

import de.ixvolio.sinacam.ConfigTool;
import de.ixvolio.sinacam.data.AbstractParamDescEntry;
import de.ixvolio.sinacam.data.AbstractSetting;
import de.ixvolio.sinacam.data.SettingString;

import java.io.IOException;
import java.util.ArrayList;

public class GuiElementString extends AbstractGuiElement implements IGuiElementChangeListener
{
    private static final long	serialVersionUID	= 1L;
    
    public GuiElementString(	final ConfigTool parent, final SettingString setting, final ArrayList<AbstractParamDescEntry> descr)
    {
        super(parent,setting);
        add(new JItemChooser(this,setting,descr));
    }
    
    @Override
    public void onItemChanged(final AbstractSetting source)
    {
        try
        {
            m_parent.sina().set(getSetting());
        }
        catch(IOException e)
        {
            e.printStackTrace();
        }
    }
}
