/*
 * Builds a main window on a live link to the FakeCamera and checks both directions. Each setting
 * gets the matching control, moving a control sends one '--- key: value' line, and documents the
 * camera pushes move the controls. setUp builds the window before waiting for scp_online, so the
 * window exists when the factory settings arrive. tearDown closes windows first, which
 * disconnects, then frees the port.
 */
package de.ixvolio.sinacam.gui;

import static de.ixvolio.sinacam.FakeCamera.find;
import static de.ixvolio.sinacam.FakeCamera.type;
import static de.ixvolio.sinacam.FakeCamera.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import de.ixvolio.sinacam.ConfigTool;
import de.ixvolio.sinacam.FakeCamera;
import de.ixvolio.sinacam.comm.PortViewEntry;
import de.ixvolio.sinacam.data.AbstractSetting;
import de.ixvolio.sinacam.data.SettingBoolean;
import de.ixvolio.sinacam.data.SettingChub;
import de.ixvolio.sinacam.data.SettingLong;
import de.ixvolio.sinacam.data.SettingString;
import de.ixvolio.sinacam.data.Settings;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class GuiMainWindowTest {

	private final Settings m_settings = Settings.getInstance();
	private FakeCamera m_camera;
	private ConfigTool m_tool;
	private GuiMainWindow m_window;

	@Before
	public void setUp() throws Exception {
		m_settings.clear();
		m_camera = new FakeCamera();
		m_tool = new ConfigTool();
		m_tool.sina().connect(new PortViewEntry("DIRECT_IP", "127.0.0.1"));
		m_window = new GuiMainWindow(m_tool);
		m_camera.next("--- scp_online: 1");
	}

	@After
	public void tearDown() throws Exception {
		FakeCamera.closeWindows();
		m_camera.close();
	}

	private AbstractSetting setting(String name) {
		return m_settings.settings.get(name);
	}

	/**
	 * Returns null when no control has that name, so a missing control shows up as an exception or
	 * failure in the caller.
	 */
	private AbstractGuiElement element(String name) {
		for (AbstractGuiElement element : find(m_window, AbstractGuiElement.class))
			if (element.getSetting().getName().equals(name))
				return element;
		return null;
	}

	private <T> T inChub(Class<T> type) {
		return find(element("chub"), type).get(0);
	}

	private AbstractButton button(String text) {
		for (AbstractButton button : find(m_window, AbstractButton.class))
			if (text.equals(button.getText()))
				return button;
		return null;
	}

	@Test
	public void eachSettingGetsItsControl() {
		assertEquals(1, find(element("h_phase"), JItemNumber.class).size());
		assertEquals(1, find(element("ecs"), JItemNumberEcs.class).size());
		assertEquals(1, find(element("manwbr0"), JItemRange.class).size());
		assertEquals(8, find(element("fps"), JComboBox.class).get(0).getItemCount());
		assertEquals("OFF", find(element("knee_on"), JComboBox.class).get(0).getSelectedItem());
		AbstractGuiElement chub = element("chub");
		// chub holds 22 plain range controls next to exactly one of each special kind, and chu1
		// starts hidden.
		assertEquals(5 * 4 + 2, find(chub, JItemRange.class).size());
		assertEquals(1, find(chub, JItemGain.class).size());
		assertEquals(1, find(chub, JItemBlackRange.class).size());
		assertEquals(1, find(chub, JItemIrisRange.class).size());
		assertEquals(1, find(chub, JItemMatrix.class).size());
		assertFalse(element("chu1").isVisible());
	}

	@Test
	public void editingEachKindOfControlSendsTheSetting() throws Exception {
		SettingChub chub = (SettingChub) setting("chub");

		((SettingBoolean) setting("gamma_on")).getComboBox().setSelectedItem("OFF");
		// A boolean combo sends 0 or 1, not the OFF or ON it shows.
		assertEquals("--- gamma_on: 0", m_camera.next("--- gamma_on"));
		((SettingString) setting("wb")).getComboBox().setSelectedItem("3200K");
		assertEquals("--- wb: \"3200K\"", m_camera.next("--- wb"));
		((SettingLong) setting("blevel")).getSlider().setValue(-5);
		assertEquals("--- blevel: -5", m_camera.next("--- blevel"));
		type(((SettingLong) setting("ecs")).getTextField(), "0x1f");
		assertEquals("--- ecs: 0x1f", m_camera.next("--- ecs"));
		chub.gamma.r.getSlider().setValue(5);
		// A part of a group goes out under its dotted key.
		assertEquals("--- chub.gamma.r: 5", m_camera.next("--- chub.gamma.r"));
		inChub(JItemGain.class).m_chooser.setSelectedIndex(4);
		assertEquals("--- chub.gain: 4", m_camera.next("--- chub.gain"));
		inChub(JItemBlackRange.class).m_chooser.setSelectedIndex(2);
		assertEquals("--- chub.blackrange: 2", m_camera.next("--- chub.blackrange"));
		inChub(JItemFlareRange.class).m_dummy.getSlider().setValue(3);
		// The flare slider counts in steps of 330, so position 3 sends 3 * 330 = 990.
		assertEquals("--- chub.flare: 990", m_camera.next("--- chub.flare"));
		inChub(JItemIrisRange.class).m_dummy.getSlider().setFloatValue(2.0);
		// substring(15) cuts off '--- chub.iris: '. The raw value must map back to aperture 2.0
		// through exp((32767 - raw) / 6800), which puts it near 32767 - 4713 = 28054.
		long iris = Long.parseLong(m_camera.next("--- chub.iris").substring(15));
		assertEquals(2.0, Math.exp((32767 - iris) / 6800.0), 0.01);
		type(chub.matrix.r_g.getTextField(), "0.25");
		// Matrix text is a factor scaled by 4096, so 0.25 is sent as 1024.
		assertEquals("--- chub.matrix.r_g: 1024", m_camera.next("--- chub.matrix"));
	}

	@Test
	public void pushedDocumentsMoveTheControls() throws Exception {
		SettingChub chub = (SettingChub) setting("chub");

		m_camera.send("{chub.gamma.r: 7, chub: {matrix: {b_g: 2048}}, blevel: 12, wb: 3200K, knee_on: 1}");

		// knee_on is last in the document, so once its combo shows ON the earlier entries have
		// been applied too.
		waitFor(() -> "ON".equals(find(element("knee_on"), JComboBox.class).get(0).getSelectedItem()));
		assertEquals(7, chub.gamma.r.getSlider().getValue());
		// 2048 / 4096 shows as 0.5, the same scale in reverse.
		assertEquals("0.5", chub.matrix.b_g.getTextField().getText());
		assertEquals(12, ((SettingLong) setting("blevel")).getSlider().getValue());
		assertEquals("3200K", find(element("wb"), JComboBox.class).get(0).getSelectedItem());
		// The dotted gamma.r update leaves gamma.g at its factory 0.
		assertEquals(0, chub.gamma.g.getValue());
	}

	@Test
	public void head1ShowsItsPanelAndSwitchesTheHeadOn() throws Exception {
		button("Head1").doClick();

		// The head switch line is exactly 'chu1_on: 1', with no '---' in front, so it is matched
		// on the key alone.
		assertEquals("chu1_on: 1", m_camera.next("chu1_on"));
		assertTrue(element("chu1").isVisible());
		assertFalse(element("chu2").isVisible());
	}

	@Test
	public void saveFinishesWhenTheCameraConfirms() throws Exception {
		button("Save Configuration").doClick();

		assertEquals("--- save: \"/flash/sina.cfg\"", m_camera.next("--- save"));
		// Sending the save does not finish it; only the camera's save reply does.
		assertFalse(m_tool.sina().isSaveFinished());
		m_camera.send("{save: /flash/sina.cfg}");
		waitFor(() -> m_tool.sina().isSaveFinished());
	}

	@Test
	public void closingTheWindowDisconnects() throws Exception {
		m_window.windowClosing(null);

		// FakeCamera queues CLOSED when the tool's end of the link goes away.
		m_camera.next(FakeCamera.CLOSED);
	}
}
