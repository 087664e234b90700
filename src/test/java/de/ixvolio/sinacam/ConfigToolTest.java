/*
 * Drives the whole tool against a FakeCamera on 127.0.0.1. The tests cover starting it from the
 * command line, the main window filling with every setting, reconnecting after a factory reset,
 * the port view after a lost or failed link, and loading the built-in test data. Settings is a
 * singleton shared by all tests, so setUp clears it. tearDown closes every window, which
 * disconnects main windows, before it frees the camera's port.
 */
package de.ixvolio.sinacam;

import static de.ixvolio.sinacam.FakeCamera.find;
import static de.ixvolio.sinacam.FakeCamera.waitFor;
import static de.ixvolio.sinacam.FakeCamera.windows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.ixvolio.sinacam.comm.PortViewEntry;
import de.ixvolio.sinacam.data.SettingBoolean;
import de.ixvolio.sinacam.data.SettingChub;
import de.ixvolio.sinacam.data.SettingString;
import de.ixvolio.sinacam.data.Settings;
import de.ixvolio.sinacam.gui.AbstractGuiElement;
import de.ixvolio.sinacam.gui.GuiMainWindow;
import de.ixvolio.sinacam.gui.GuiPortViewWindow;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class ConfigToolTest {

	private FakeCamera m_camera;

	@Before
	public void setUp() throws Exception {
		Settings.getInstance().clear();
		m_camera = new FakeCamera();
	}

	@After
	public void tearDown() throws Exception {
		FakeCamera.closeWindows();
		m_camera.close();
	}

	@Test
	public void startWithIpConnectsAndShowsEverySetting() throws Exception {
		ConfigTool.main(new String[] {"127.0.0.1"});

		// main connects on its own; the client line and then scp_online show the handshake reached
		// the camera, which answers with the full settings.
		m_camera.next("--- client: sina_config_tool");
		m_camera.next("--- scp_online: 1");
		GuiMainWindow window = windows(GuiMainWindow.class).get(0);
		assertEquals("sinaCAM Configuration (DIRECT_IP, 127.0.0.1) - Version 0.2855", window.getTitle());
		Set<String> shown = new HashSet<String>();
		for (AbstractGuiElement element : find(window, AbstractGuiElement.class))
			shown.add(element.getSetting().getName());
		// Equal sets mean every setting has a control and no control exists for a name that is not
		// a setting.
		assertEquals(Settings.getInstance().settings.keySet(), shown);
		assertTrue(shown.containsAll(Set.of("wb", "chub", "chu2", "h_phase", "ecs", "gamma_on")));
	}

	/**
	 * Same start as main, but it hands the ConfigTool to the test so the test can set the
	 * reconnect flag or call communicationBroken itself.
	 */
	private ConfigTool connectWithWindow() throws Exception {
		ConfigTool tool = new ConfigTool();
		tool.sina().connect(new PortViewEntry("DIRECT_IP", "127.0.0.1"));
		tool.setGui(new GuiMainWindow(tool));
		return tool;
	}

	@Test
	public void factoryResetReconnectsAndOpensAFreshMainWindow() throws Exception {
		FakeCamera.assumeNoNetwork();
		ConfigTool tool = connectWithWindow();
		GuiMainWindow first = windows(GuiMainWindow.class).get(0);
		m_camera.next("--- scp_online: 1");

		tool.setReconnectOnBrokenCommunication(true);
		tool.sina().setPresetConfiguration();
		// Only the prefix of the factory_reset line is checked; the camera then confirms and drops
		// the link, as a restarting camera does.
		m_camera.next("--- factory_reset: 638742");
		m_camera.send("{factory_reset: 1}");
		m_camera.drop();

		m_camera.next("--- client: sina_config_tool");
		m_camera.next("--- scp_online: 1");
		// The reconnect must dispose the old main window and leave exactly one new one, with no
		// port view opened in between.
		waitFor(() -> !first.isDisplayable() && windows(GuiMainWindow.class).size() == 1);
		assertTrue(windows(GuiPortViewWindow.class).isEmpty());
		assertTrue(Settings.getInstance().isComplete());
	}

	@Test
	public void failedReconnectShowsOnlyThePortView() throws Exception {
		FakeCamera.assumeNoNetwork();
		ConfigTool tool = connectWithWindow();
		tool.setReconnectOnBrokenCommunication(true);
		tool.sina().disconnect();
		// With the camera's port closed the reconnect inside communicationBroken cannot succeed,
		// and the windows are checked as soon as the call returns.
		m_camera.close();

		tool.communicationBroken();

		assertEquals(1, windows(GuiPortViewWindow.class).size());
		assertTrue(windows(GuiMainWindow.class).isEmpty());
	}

	@Test
	public void lostConnectionClosesMainWindowAndOpensPortView() throws Exception {
		FakeCamera.assumeNoNetwork();
		connectWithWindow();
		m_camera.next("--- scp_online: 1");

		// Without the reconnect flag, a dropped link leads to the port view instead of a new main
		// window.
		m_camera.drop();

		waitFor(() -> windows(GuiMainWindow.class).isEmpty() && windows(GuiPortViewWindow.class).size() == 1);
	}

	@Test
	public void testfileFillsTheSettings() {
		Settings settings = Settings.getInstance();
		new ConfigTool().getInitialDataByTestfile();

		assertTrue(settings.isComplete());
		assertEquals(10, settings.description.size());
		assertEquals(4, settings.description.get("wb").size());
		assertEquals("25p", ((SettingString) settings.settings.get("fps")).getValue());
		assertTrue(((SettingBoolean) settings.settings.get("gamma_on")).getValue());
		SettingChub chu2 = (SettingChub) settings.settings.get("chu2");
		assertEquals(32767, chu2.iris.getValue());
		assertEquals(0, chu2.matrix.b_g.getValue());
		settings.dump();
		assertEquals(40, settings.settings.size());

		settings.clear();
		// An update naming one part of chub builds a chub whose other parts are null, as its text
		// shows.
		settings.update(Map.of("chub", Map.of("gain", 1)));
		settings.dump();
		assertTrue(settings.settings.get("chub").toString().startsWith("chub: {gamma: null, bgamma: null,"));
	}
}
