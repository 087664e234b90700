/*
 * Parameter description entry that reads the "name", "r" and "b" keys of the given map into
 * strings, then logs all three at debug level.
 */
package de.ixvolio.sinacam.data;

import java.util.Map;

@SuppressWarnings("unused")
class ParamDescEntryWB extends AbstractParamDescEntry
{
    String r;
    String b;

    public ParamDescEntryWB(final Map<String, ?> mapTupel)
    {
        m_name = SettingString.parseToString(mapTupel.get("name"));
        r = SettingString.parseToString(mapTupel.get("r"));
        b = SettingString.parseToString(mapTupel.get("b"));

        m_log.debug(">>> ParamDescEntryWB(" + m_name + ", " + r + ", " + b + ")");
    }
}
