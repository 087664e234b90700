/*
 * Parameter description entry keeping the "name" and "val" keys of the given map as strings, with
 * both written to the debug log.
 */
package de.ixvolio.sinacam.data;

import java.util.Map;

@SuppressWarnings("unused")
class ParamDescEntryRemoteIf extends AbstractParamDescEntry
{
    String val;

    public ParamDescEntryRemoteIf(final Map<String, ?> mapTupel)
    {
        m_name = SettingString.parseToString(mapTupel.get("name"));
        val = SettingString.parseToString(mapTupel.get("val"));

        m_log.debug(">>> ParamDescEntryRemoteIf(" + m_name + ", " + val + ")");
    }
}
