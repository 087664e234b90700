/*
 * Starts the tool and ties the device settings, the network link and the windows together. main
 * configures log4j, then either connects straight to the address given as the first argument and
 * opens the main window, or shows the port-view window. When the link breaks, communicationBroken
 * closes the main window and clears the settings. It then either reconnects once to the same entry
 * after a pause or falls back to the port view. getInitialDataByTestfile feeds settings from a
 * local YAML file in the same framing a device sends.
 */
package de.ixvolio.sinacam;

import de.ixvolio.sinacam.comm.Communication;
import de.ixvolio.sinacam.comm.PortViewEntry;
import de.ixvolio.sinacam.data.Settings;
import de.ixvolio.sinacam.gui.GuiMainWindow;
import de.ixvolio.sinacam.gui.GuiPortViewWindow;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;
import java.util.Map;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

// ######################################## ConfigTool

public class ConfigTool {

	// ===== constants ===========================================================
	// ----- for test-purpose ------------------------------------------
	public static final boolean TEST_MODE = false;

	// ----- GUI-layout ------------------------------------------------
	public static final int PREFERED_LABEL_WIDTH = 200;
	public static final int PREFERED_FULL_WIDTH = 700;

	// ===== class-members =======================================================
	protected static Logger m_log = Logger.getLogger(ConfigTool.class);

	// ===== instance-members ====================================================
	private Settings m_settings = Settings.getInstance();
	/**
	 * Communication receives this tool so its receiving thread can reach settings() and report a
	 * broken link through communicationBroken().
	 */
	private Communication m_comm = new Communication(this);
	/**
	 * Non-null only while a main window is open; communicationBroken does nothing while this is
	 * null, so a second break report after the window is gone is ignored.
	 */
	private GuiMainWindow m_gui = null;
	/**
	 * One-shot flag: communicationBroken clears it before trying to reconnect, so it must be set
	 * again for each later break.
	 */
	private boolean m_reconnect = false;

	// ===== methods =============================================================
	public Communication sina() {
		return m_comm;
	}

	// --------------------------------------------------------------------
	public Settings settings() {
		return m_settings;
	}

	// --------------------------------------------------------------------
	public void getInitialDataByTestfile() {
		// ########## for test-purpose ##########
		InputStream input = null;
		try {
			// SafeConstructor restricts the loaded YAML to standard maps, lists and scalars, so
			// the cast to Map below is the only type step.
			Yaml yaml = new Yaml(new SafeConstructor());
			input = new FileInputStream(new File(
					"src/de/ixvolio/sinacam/data/settings.yaml"));

			// simulate communication-data: find start of body
			try {
				// Skips bytes up to and including the first '-', or until the stream runs dry;
				// each skipped byte costs a 1 ms sleep.
				while ((input.available() > 0) && (input.read() != '-'))
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
					}
				// skip body header
				byte[] header = new byte[7];
				// After the first '-' is consumed, the next 7 bytes must read "-- !cmd", so the
				// file has to start its body with "--- !cmd".
				if (header.length > input.available()) {
					input.close();
					throw new IOException("Not enough data received!");
				}
				input.read(header);
				String headerStr = new String(header);
				if (!headerStr.equals("-- !cmd")) {
					m_log.warn("got unexpected header string!");
					input.close();
					throw new IOException("Got unexpected header-data! "
							+ headerStr);
				}

				// read data by new yaml-stream
				Map<String, ?> data = (Map<String, ?>) yaml.load(input);

				// create settings by parsed data
				settings().update(data);
			} catch (Exception e) {
				// Any failure from the header check, YAML parsing or settings().update ends up
				// here and is only printed; the stream is still closed below.
				System.out.println("ERROR! Incoming Yaml-Document invalid!");
			}
			input.close();
			// ########## for test-purpose ##########
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// --------------------------------------------------------------------
	public void setReconnectOnBrokenCommunication(boolean onOff) {
		m_reconnect = onOff;
	}

	// --------------------------------------------------------------------
	public void setGui(GuiMainWindow gui) {
		m_gui = gui;
	}

	// --------------------------------------------------------------------
	public void communicationBroken() {
		if (m_gui != null) {
			m_gui.dispose();
			m_gui = null;
			// Runs before any reconnect, so the new connection starts from empty settings.
			m_settings.clear();

			// reconnect?
			if (m_reconnect) {
				m_reconnect = false;

				try {
					// Waits 2.5 s before reconnecting; this call may run on the receiving thread,
					// which is blocked for that time.
					Thread.sleep(2500);
				} catch (InterruptedException e) {
				}
				try {
					// reconnect() reuses the entry from the last connect(); if it throws, the user
					// gets the port view instead of a new main window.
					sina().reconnect();
					setGui(new GuiMainWindow(this));
				} catch (IOException e) {
					// show port view
					new GuiPortViewWindow();
				}
			} else {
				// show port view
				new GuiPortViewWindow();
			}
		}
	}

	// ===== main ==============================================================
	public static void main(String[] args) throws UnknownHostException,
			IOException {

		// configure log4j
		PropertyConfigurator.configure("sina_config_tool.properties");

		// started with given ip?
		if (args.length > 0) {
			// Only the first argument is used; it is passed as the host to the socket.
			String ip = args[0];
			ConfigTool tool = new ConfigTool();
			PortViewEntry entry = new PortViewEntry("DIRECT_IP", ip);
			// A failed connect propagates out of main, so no window is opened in that case.
			tool.sina().connect(entry);
			tool.setGui(new GuiMainWindow(tool));
		} else {
			// show port view
			new GuiPortViewWindow();
		}
	}
}
