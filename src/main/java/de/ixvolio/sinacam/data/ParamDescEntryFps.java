/*
 * Parameter description entry that reads the "name", "val" and "fps" keys of the given map into
 * strings, then logs all three at debug level.
 */
package de.ixvolio.sinacam.data;

import java.util.Map;

@SuppressWarnings("unused")
class ParamDescEntryFps extends AbstractParamDescEntry
{
    String val;
    String fps;

    public ParamDescEntryFps(final Map<String, ?> mapTupel)
    {
        m_name = SettingString.parseToString(mapTupel.get("name"));
        val = SettingString.parseToString(mapTupel.get("val"));
        fps = SettingString.parseToString(mapTupel.get("fps"));

        m_log.debug(">>> ParamDescEntryFps(" + m_name + ", " + val + ", " + fps + ")");
    }
}
