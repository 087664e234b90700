/*
 * Shows a boolean setting through a JItemChooser that reports back to this element. On any change
 * it passes the element's own setting, not the reported source, to set() on the parent's sina(),
 * and prints any IOException.
 */
package de.ixvolio.sinacam.gui;

import de.ixvolio.sinacam.ConfigTool;
import de.ixvolio.sinacam.data.AbstractSetting;
import de.ixvolio.sinacam.data.SettingBoolean;

import java.io.IOException;

public class GuiElementBoolean extends AbstractGuiElement implements IGuiElementChangeListener
{
    private static final long	serialVersionUID	= 1L;
    
    public GuiElementBoolean(final ConfigTool parent, final SettingBoolean setting)
    {
        super(parent,setting);
        add(new JItemChooser(this,setting));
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
