/*
 * Builds the main configuration frame for one connected device. The constructor reads the parsed
 * settings, sorts them by name and turns each one into a GUI element in a scrollable column. The
 * settings named chu1 and chu2 also get checkboxes in the top bar, and preset and save buttons sit
 * at the bottom. The ConfigTool parent supplies both the settings and the communication object
 * used for commands, save, preset and disconnect. Both buttons lead to actionPerformed, which
 * sends the request and then runs a ProgressWindow thread that polls the save-finished flag until
 * it is set or five seconds pass.
 */
package de.ixvolio.sinacam.gui;

import de.ixvolio.sinacam.ConfigTool;
import de.ixvolio.sinacam.comm.Communication;
import de.ixvolio.sinacam.data.AbstractSetting;
import de.ixvolio.sinacam.data.SettingBoolean;
import de.ixvolio.sinacam.data.SettingChub;
import de.ixvolio.sinacam.data.SettingLong;
import de.ixvolio.sinacam.data.SettingString;
import de.ixvolio.sinacam.data.Settings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ProgressMonitor;

/**
 *
 * This class represents the main window of the configuration tool.
 *
 * It contains a "settings" panel which is filled with gui elements of general
 * type {@link AbstractGuiElement}, according to parsed sinaCAM settings.
 *
 *
 */
public class GuiMainWindow extends JFrame implements WindowListener,
        ActionListener {

    public static final String REVISION = "$Revision: 2855 $";
    /**
     * Turns the keyword-expanded REVISION into a title suffix: blanking the dollar signs gives "
     * Revision: 2855 ", the second replace gives "  - Version 0.2855 ", and trim leaves "- Version
     * 0.2855". The port view window's title uses the same suffix.
     */
    public final static String REVISION_SHORT = REVISION.replace('$', ' ')
            .replace("Revision: ", " - Version 0.").trim();

	private static final long serialVersionUID = 1L;

	/**
	 * Gives access to both the settings and the device communication; it is set once in the
	 * constructor and then used by the checkbox listeners, the button handler and windowClosing.
	 */
	private ConfigTool m_parent;
	
	/**
	 * Kept as fields because both buttons register this window as their listener, so
	 * actionPerformed tells them apart by identity.
	 */
	JButton m_presetButton;
    JButton m_saveButton;
	
	public GuiMainWindow(final ConfigTool parent)
	{
		super ("sinaCAM Configuration ("+parent.sina().getID() +") " + REVISION_SHORT);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		addWindowListener(this);
		
		m_parent = parent;

		JPanel optionBar = new JPanel();
        optionBar.add(new JLabel("Show Settings of: "));
		
		// Stacks the begin label, one element per setting and the end label vertically; it sits
		// inside the scroll pane, so a long list scrolls instead of enlarging the window.
		JPanel settingsPanel = new JPanel();
		settingsPanel.setLayout(new BoxLayout(settingsPanel, BoxLayout.PAGE_AXIS));

        JScrollPane scrollableSettingsPanel = new JScrollPane(settingsPanel);
        scrollableSettingsPanel.getVerticalScrollBar().setUnitIncrement(16);

		settingsPanel.add(Box.createVerticalStrut(10));

		JLabel beginLabel = new JLabel("begin");
        beginLabel.setForeground(Color.LIGHT_GRAY);
        settingsPanel.add(beginLabel);

		Settings settings = m_parent.settings();
		// Gives the settings a bounded wait to finish arriving; the list below is copied once, so
		// only settings present when this returns get an element.
		settings.waitForComplete(500);

        // Copies the map's values so they can be sorted without touching the shared map; elements
        // therefore appear in alphabetical order of setting name, not in map order.
        List<AbstractSetting> sortedList = new ArrayList<AbstractSetting>(settings.settings.values());
        Collections.sort(sortedList, new Comparator<AbstractSetting>() {
            @Override
            public int compare(AbstractSetting e1, AbstractSetting e2)
            {
                return e1.getName().compareTo(e2.getName());
            }
        });

        for (AbstractSetting setting : sortedList)
        {
			AbstractGuiElement item = null;
			
			// Picks the element class by the setting's runtime type; a setting of any other type
			// leaves item null and is not shown.
			if (setting instanceof SettingBoolean)
			{
				item = new GuiElementBoolean(parent, (SettingBoolean)setting);
			}
			else
			if (setting instanceof SettingLong)
			{
				item = new GuiElementLong(parent, (SettingLong)setting);
			}
			else
			if (setting instanceof SettingString)
			{
				// Only string settings receive a description, looked up under the setting's name
				// in the settings' description map.
				item = new GuiElementString(parent, (SettingString)setting,  settings.description.get(setting.getName()));
			}
			else
			if (setting instanceof SettingChub)
			{
				final AbstractGuiElement finalItem = new GuiElementChub(parent, (SettingChub)setting);
				
				// The chu1 element starts hidden and no command is sent at startup, because the
				// checkbox is deselected before its listener is attached.
				if ("chu1".equals(setting.getName()))
				{
					final JCheckBox cbox = new JCheckBox("Head1");
					cbox.setSelected(false);
					cbox.addItemListener(new ItemListener()
					{
						public void itemStateChanged(ItemEvent ev)
						{
							// Shows or hides the element, then tells the device to switch the head
							// on or off; an IOException is only printed, so the element's
							// visibility and the device state can then differ.
							finalItem.setVisible(cbox.isSelected());

							try {
								if (cbox.isSelected())
								{
									m_parent.sina().sendCommand("chu1_on: 1");
								}
								else
								{
									m_parent.sina().sendCommand("chu1_on: 0");
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}					
					});
					finalItem.setVisible(cbox.isSelected());
					optionBar.add(cbox);
				}
				// Works the same way as chu1, with its own checkbox and commands; a setting has
				// only one name, so at most one of the two blocks runs.
				if ("chu2".equals(setting.getName()))
				{
					final JCheckBox cbox = new JCheckBox("Head2");
					cbox.setSelected(false);
					cbox.addItemListener(new ItemListener()
					{
						public void itemStateChanged(ItemEvent ev)
						{
							finalItem.setVisible(cbox.isSelected());

							try {
								if (cbox.isSelected())
								{
									m_parent.sina().sendCommand("chu2_on: 1");
								}
								else
								{
									m_parent.sina().sendCommand("chu2_on: 0");
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}					
					});
					finalItem.setVisible(cbox.isSelected());
					optionBar.add(cbox);
				}
				
				item = finalItem;
			}

			// Only elements created above are added, in the order of the sorted list.
			if (item != null)
			{
				item.setSetting(setting);
				settingsPanel.add(item);
			}		
		}

		JLabel endLabel = new JLabel("end");
        endLabel.setForeground(Color.LIGHT_GRAY);
        settingsPanel.add(endLabel);
		settingsPanel.add(Box.createVerticalStrut(10));

        JPanel buttonBar = new JPanel();
		m_presetButton = new JButton("Reset Configuration to 'Factory Preset'");
		m_presetButton.addActionListener(this);
		buttonBar.add(m_presetButton);
        m_saveButton = new JButton("Save Configuration");
        m_saveButton.addActionListener(this);
        buttonBar.add(m_saveButton);

		// BorderLayout gives the scrollable column all the space that the top bar and the button
		// bar leave over.
		getContentPane().setLayout(new BorderLayout());
        getContentPane().add(optionBar, BorderLayout.NORTH);
        getContentPane().add(scrollableSettingsPanel, BorderLayout.CENTER);
        getContentPane().add(buttonBar, BorderLayout.SOUTH);
		setSize(1280, 800);
		setLocationRelativeTo(null);
		setResizable(true);
		setVisible(true);
	}

	public void windowActivated(WindowEvent e) {
	}

	public void windowClosed(WindowEvent e) {		
	}

	/**
	 * Runs before the frame's EXIT_ON_CLOSE ends the process, so the connection is closed here; a
	 * failed disconnect is printed and the exit still goes ahead.
	 */
	public void windowClosing(WindowEvent e) {
		System.out.println("Bye bye...");

		try {
			m_parent.sina().disconnect();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	public void windowDeactivated(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
	}

	public void windowIconified(WindowEvent e) {
	}

	public void windowOpened(WindowEvent e) {
	}

    /**
     * Background thread that shows a progress dialog while the device works on a save or preset;
     * it is driven by the communication object's save-finished flag, not by real progress.
     */
    static class ProgressWindow extends Thread
    {
        /**
         * Upper bound in milliseconds for the polling loop, also used as the monitor's maximum.
         */
        private static final int MAX_WAIT_TIME = 5000;
        ProgressMonitor m_progressMonitor;
        Communication m_comm;
        JFrame m_parent;
        String m_message;

        public ProgressWindow (JFrame parent, Communication comm, String message)
        {
            m_parent = parent;
            m_comm = comm;
            m_message = message;
            createProgressMonitor(0);
        }

        /**
         * Popup delays of zero let the monitor appear without waiting; the given progress lets a
         * replacement monitor continue where a cancelled one stopped.
         */
        private void createProgressMonitor(int progress)
        {
            m_progressMonitor = new ProgressMonitor(m_parent, m_message, "", 0, MAX_WAIT_TIME);
            m_progressMonitor.setMillisToPopup(0);
            m_progressMonitor.setMillisToDecideToPopup(0);
            m_progressMonitor.setProgress(progress);
        }

        @Override
        public void run ()
        {
            // Progress counts loop passes, each sleeping at least 1 ms, so it rises by at most
            // about one per millisecond and can end below 5000.
            int progress = 0;
            long timeout = System.currentTimeMillis() + MAX_WAIT_TIME;
            // Stops when the flag is set or the deadline passes; if the flag is already true when
            // the thread starts, the monitor closes at once.
            while (!m_comm.isSaveFinished() && timeout > System.currentTimeMillis())
            {
                m_progressMonitor.setProgress(progress++);
                try { Thread.sleep(1); } catch (InterruptedException e) {}

                // Cancelling does not end the wait: a new monitor opens at the current progress,
                // so a dialog stays up until the loop ends.
                if (m_progressMonitor.isCanceled())
                {
                    createProgressMonitor(progress);
                }
            }
            m_progressMonitor.close();
        }
    }

    /**
     * Both buttons share this handler; the source is matched against the two stored buttons, and
     * any other source is ignored.
     */
    @Override
    public void actionPerformed(ActionEvent event) {

        if (event.getSource() == m_saveButton)
        {
            try {
                // The monitor is built before save is sent with a null argument, and polling
                // begins only afterwards; an IOException from save is printed and the polling
                // thread is not started.
                ProgressWindow progress = new ProgressWindow(this, m_parent.sina(), "Save configuration, please wait...");
                m_parent.sina().save(null);
                progress.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        else
        if (event.getSource() == m_presetButton)
        {
            try {
                // Nothing is sent unless the user answers Yes; No or closing the dialog leaves the
                // device unchanged.
                int result = JOptionPane.showConfirmDialog(this, "Reset Settings to Factory Defaults?", "Settings Preset", JOptionPane.YES_NO_OPTION);
                if (result == JOptionPane.YES_OPTION)
                {
                    m_parent.setReconnectOnBrokenCommunication(true);
                    // Cleared before the preset command, so the polling loop does not end at once
                    // on a flag left over from an earlier save, nor miss a quick confirmation.
                    m_parent.sina().setSaveFinished(false);
                    m_parent.sina().setPresetConfiguration();
                    new ProgressWindow(this, m_parent.sina(), "Reset configuration, please wait...").start();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
	
}
