/*
 * Parameter description entry built from a key/value map, keeping the "name" and "val" entries as
 * strings and logging them at debug level.
 */
package de.ixvolio.sinacam.data;

import java.util.Map;

@SuppressWarnings("unused")
class ParamDescEntryAsCoeff extends AbstractParamDescEntry
{
    String val;

    public ParamDescEntryAsCoeff(final Map<String, ?> mapTupel)
    {
        m_name = SettingString.parseToString(mapTupel.get("name"));
        val = SettingString.parseToString(mapTupel.get("val"));

        m_log.debug(">>> ParamDescEntryAsCoeff(" + m_name + ", " + val + ")");
    }
}
