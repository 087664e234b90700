/*
 * Parameter description entry holding one value per head, read from the "head0" and "head1" keys
 * alongside "name", with all three logged at debug level.
 */
package de.ixvolio.sinacam.data;

import java.util.Map;

@SuppressWarnings("unused")
class ParamDescEntryHFlip extends AbstractParamDescEntry
{
    String head0;
    String head1;

    public ParamDescEntryHFlip(final Map<String, ?> mapTupel)
    {
        m_name = SettingString.parseToString(mapTupel.get("name"));
        head0 = SettingString.parseToString(mapTupel.get("head0"));
        head1 = SettingString.parseToString(mapTupel.get("head1"));

        m_log.debug(">>> ParamDescEntryHFlip(" + m_name + ", " + head0 + ", " + head1 + ")");
    }

}
