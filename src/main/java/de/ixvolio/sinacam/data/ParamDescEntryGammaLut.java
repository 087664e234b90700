/*
 * Parameter description entry that reads the "name", "lut", "ext", "dir" and "gainmode" keys of
 * the given map, converts each through SettingString.parseToString, and logs the resulting values
 * in that order at debug level.
 */
package de.ixvolio.sinacam.data;

import java.util.Map;

@SuppressWarnings("unused")
class ParamDescEntryGammaLut extends AbstractParamDescEntry
{
    String lut;
    String ext;
    String dir;
    String gainmode;

    public ParamDescEntryGammaLut(final Map<String, ?> mapTupel)
    {
        m_name = SettingString.parseToString(mapTupel.get("name"));
        lut = SettingString.parseToString(mapTupel.get("lut"));
        ext = SettingString.parseToString(mapTupel.get("ext"));
        dir = SettingString.parseToString(mapTupel.get("dir"));
        gainmode = SettingString.parseToString(mapTupel.get("gainmode"));

        m_log.debug(">>> ParamDescEntryGammaLut(" + m_name + ", " + lut + ", " + ext + ", " + dir + ", " + gainmode + ")");
    }

}
