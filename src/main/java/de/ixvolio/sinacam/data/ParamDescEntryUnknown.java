/*
 * Entry that keeps only the "name" key of the given map and logs it at debug level.
 */
package de.ixvolio.sinacam.data;

import java.util.Map;

class ParamDescEntryUnknown extends AbstractParamDescEntry
{
    @SuppressWarnings("unused")
    public ParamDescEntryUnknown(final Map<String, ?> mapTupel)
    {
        m_name = SettingString.parseToString(mapTupel.get("name"));

        m_log.debug(">>> ParamDescEntryUnknown(" + m_name + ")");
    }
}
