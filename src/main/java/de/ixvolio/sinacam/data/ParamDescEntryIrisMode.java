/*
 * Parameter description entry that reads the "name" and "val" keys of the given map into strings
 * and logs both at debug level.
 */
package de.ixvolio.sinacam.data;

import java.util.Map;

@SuppressWarnings("unused")
class ParamDescEntryIrisMode extends AbstractParamDescEntry
{
    String val;

    public ParamDescEntryIrisMode(final Map<String, ?> mapTupel)
    {
        m_name = SettingString.parseToString(mapTupel.get("name"));
        val = SettingString.parseToString(mapTupel.get("val"));

        m_log.debug(">>> ParamDescEntryIrisMode(" + m_name + ", " + val + ")");
    }
}
