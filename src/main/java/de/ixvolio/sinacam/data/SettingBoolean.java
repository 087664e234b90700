/*
 * Boolean setting that can mirror its value into an attached combo box, using index 0 for false
 * and 1 for true. Values arrive either as a plain boolean or as a loosely typed object parsed by
 * parseToBoolean. Messages pass through encapsulate unchanged.
 */
package de.ixvolio.sinacam.data;

import javax.swing.JComboBox;

public class SettingBoolean extends AbstractSetting
{

    // --- Public methods ---

    public static boolean parseToBoolean(final Object object)
    {
        // For strings, only "true" in any letter case gives true, so "1" or "yes" yield false.
        if (object instanceof String)
        {
            return Boolean.parseBoolean((String)object);
        }
        else if (object instanceof Integer)
        {
            return (Integer)object != 0;
        }
        else if (object instanceof Long)
        {
            return (Long)object != 0L;
        }

        // Null and any other type, such as Double, fall through to false.
        return false;
    }

    // Contructor
    public SettingBoolean(final String name, final Object value)
    {
        super(name);

        m_value = SettingBoolean.parseToBoolean(value);

        m_log.debug("--> " + name + " := " + m_value);
    }

    // Contructor
    public SettingBoolean(final String name, final boolean value)
    {
        super(name);
        m_value = value;

        m_log.debug("--> " + name + " := " + m_value);
    }

    // Getter
    public boolean getValue()
    {
        return m_value;
    }

    // Setter
    public void setValue(final boolean val)
    {
        // The combo is updated only when the value really changes, and only once setComboBox has
        // attached one, since the constructors never set it.
        if (val!=m_value)
        {
            m_value = val;

            if (m_combo!=null)
            {
                m_combo.setSelectedIndex(m_value ? 1 : 0);
            }
        }
    }

    // Set combo box to control by this object
    public void setComboBox(final JComboBox<String> combo)
    {
        m_combo = combo;
    }

    public JComboBox<String>getComboBox()
    {
        return m_combo;
    }

    public void copyFrom(final SettingBoolean other)
    {
        if (other!=null)
        {
            setValue(other.getValue());
        }
    }

    @Override
    public String encapsulate(final String message)
    {
        return message;
    }

    @Override
    public String toString()
    {
        // Prints the flag as 0 or 1, so a true "hflip" setting gives "hflip: 1".
        return m_name+": "+(m_value ? 1 : 0);
    }


    // --- private members ---

    // Flag value
    private boolean m_value;

    // Flag combobox
    private JComboBox<String> m_combo = null;
}
