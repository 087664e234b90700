/*
 * Chooses an editor for a long setting. A range control is used when the setting reports a valid
 * range; the "ecs" key gets an ECS number field that also receives parent.settings(); anything
 * else gets a plain number field. On a change, the element's setting goes to set() on the parent's
 * sina(). printInvalidNumber prints a shared console notice for ignored input.
 */
package de.ixvolio.sinacam.gui;

import de.ixvolio.sinacam.ConfigTool;
import de.ixvolio.sinacam.data.AbstractSetting;
import de.ixvolio.sinacam.data.SettingLong;

import java.io.IOException;

public class GuiElementLong extends AbstractGuiElement implements IGuiElementChangeListener
{
    private static final long	serialVersionUID	= 1L;
    
    public GuiElementLong(final ConfigTool parent, final SettingLong setting)
    {
        super(parent,setting);
        
        if(setting.isRangeValid())
        {
            add(new JItemRange(this,setting));
        }
        else if("ecs".equals(setting.getName()))
        {
            add(new JItemNumberEcs(this,setting,parent.settings()));
        }
        else
        {
            add(new JItemNumber(this,setting));
        }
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
    
    public static void printInvalidNumber()
    {
        System.out.println("Invalid Number argument given! Ignored!");
    }
}
