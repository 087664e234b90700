/*
 * Parameter description entry that converts the "name" and "val" keys of the given map into
 * strings and logs both at debug level.
 */
package de.ixvolio.sinacam.data;

import java.util.Map;

@SuppressWarnings("unused")
class ParamDescEntryTimeCode extends AbstractParamDescEntry
{
    String val;

    public ParamDescEntryTimeCode(final Map<String, ?> mapTupel)
    {
        m_name = SettingString.parseToString(mapTupel.get("name"));
        val = SettingString.parseToString(mapTupel.get("val"));

        m_log.debug(">>> ParamDescEntryTimeCode(" + m_name + ", " + val + ")");
    }

}
