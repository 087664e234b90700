/*
 * Common base for parameter description entries, holding the name that each subclass constructor
 * fills in.
 */
package de.ixvolio.sinacam.data;

import org.apache.log4j.Logger;

public abstract class AbstractParamDescEntry
{
    protected static Logger m_log = Logger.getLogger(Settings.class);
    protected String m_name;

    public String getName()
    {
        return m_name;
    }

}
