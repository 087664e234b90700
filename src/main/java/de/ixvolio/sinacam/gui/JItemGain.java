/*
 * Wraps a SettingLong gain index in a chooser of seven dB labels. The constructor turns the stored
 * index into a label held by a stand-alone string setting that the chooser displays. Choosing an
 * entry writes the selected list index back into the long setting and forwards that setting to the
 * parent listener. Changes to the long setting move the chooser's selection, so both directions go
 * through list positions 0 to 6.
 */
package de.ixvolio.sinacam.gui;

import de.ixvolio.sinacam.data.AbstractSetting;
import de.ixvolio.sinacam.data.ISettingChangedListener;
import de.ixvolio.sinacam.data.SettingLong;
import de.ixvolio.sinacam.data.SettingString;

import java.awt.BorderLayout;
import java.util.ArrayList;

import javax.swing.JPanel;

import org.apache.log4j.Logger;

public class JItemGain extends JPanel implements IGuiElementChangeListener, ISettingChangedListener {

    private static final long  serialVersionUID = 8357460344106360184L;
    private static Logger      m_log            = Logger.getLogger(JItemGain.class);

    private IGuiElementChangeListener m_parent;
    SettingString              m_dummy          = null;
    SettingLong                m_data           = null;
    JItemChooser               m_chooser        = null;

    public JItemGain(IGuiElementChangeListener parent, SettingLong data) {
        this(parent, data, data.getReadableName() + ": ");
    }

    public JItemGain(IGuiElementChangeListener parent, SettingLong data, String name) {
        m_parent = parent;
        m_data = data;

        // The list position is the raw value, 3 dB apart: index 0 is -6 dB, index 2 is 0 dB and
        // index 6 is +12 dB.
        ArrayList<String> values = new ArrayList<String>();
        values.add(" -6 dB");
        values.add(" -3 dB");
        values.add("  0 dB");
        values.add(" +3 dB");
        values.add(" +6 dB");
        values.add(" +9 dB");
        values.add("+12 dB");

        // A raw value outside 0..6 makes get throw, and the chooser then starts on "?".
        String initial = "?";
        try {
            initial = values.get((int) m_data.getValue());
        } catch (Exception e) {

        }

        m_dummy = new SettingString("gain", initial);
        m_chooser = new JItemChooser(this, m_dummy, values, name);

        setLayout(new BorderLayout());
        add(m_chooser, BorderLayout.CENTER);

        // Registered only after m_chooser exists, because onSettingChanged uses it.
        m_data.setListener(this);
    }

    @Override
    public void onItemChanged(AbstractSetting source) {
        m_log.debug("onItemChanged!");
        //Update m_data if chooser was changed
        if (m_chooser != null) {
            int index = m_chooser.getSelectedIndex();
            m_log.debug("index = " + index);
            // The chooser index is stored as the raw value with no conversion.
            m_data.setValue(index);
            m_parent.onItemChanged(m_data);
        }
    }

    @Override
    public void onSettingChanged() {
        m_log.debug("onSettingChanged!");
        try {
            // Any exception here, for instance from a raw value that does not fit the list, is
            // swallowed.
            m_chooser.setSelectedIndex((int) m_data.getValue());
        } catch (Exception e) {
        }
    }
}
