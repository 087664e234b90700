/*
 * Parameter description entry that reads the "name", "trigmode" and "genlock" keys of the given
 * map into strings and writes all three to the debug log.
 */
package de.ixvolio.sinacam.data;

import java.util.Map;

@SuppressWarnings("unused")
class ParamDescEntryGenLock extends AbstractParamDescEntry
{
    String trigmode;
    String genlock;

    public ParamDescEntryGenLock(final Map<String, ?> mapTupel)
    {
        m_name = SettingString.parseToString(mapTupel.get("name"));
        trigmode = SettingString.parseToString(mapTupel.get("trigmode"));
        genlock = SettingString.parseToString(mapTupel.get("genlock"));

        m_log.debug(">>> ParamDescEntryGenLock(" + m_name + ", " + trigmode + ", " + genlock + ")");
    }

}
