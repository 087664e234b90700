/*
 * Parameter description entry that converts the "name" and "val" keys of the given map into
 * strings and logs both at debug level.
 */
package de.ixvolio.sinacam.data;

import java.util.Map;

@SuppressWarnings("unused")
class ParamDescEntryExposure extends AbstractParamDescEntry
{
    String val;

    public ParamDescEntryExposure(final Map<String, ?> mapTupel)
    {
        m_name = SettingString.parseToString(mapTupel.get("name"));
        val = SettingString.parseToString(mapTupel.get("val"));

        m_log.debug(">>> ParamDescEntryExposure(" + m_name + ", " + val + ")");
    }
}
