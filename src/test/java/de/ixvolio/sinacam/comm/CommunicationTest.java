/*
 * Checks the link layer against a FakeCamera. setUp connects and waits until the answer to
 * scp_online has filled Settings, so each test starts with a complete set.
 */
package de.ixvolio.sinacam.comm;

import static de.ixvolio.sinacam.FakeCamera.waitFor;
import static org.junit.Assert.assertEquals;

import de.ixvolio.sinacam.ConfigTool;
import de.ixvolio.sinacam.FakeCamera;
import de.ixvolio.sinacam.data.SettingChub;
import de.ixvolio.sinacam.data.SettingLong;
import de.ixvolio.sinacam.data.Settings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class CommunicationTest {

	private final Settings m_settings = Settings.getInstance();
	private FakeCamera m_camera;
	private Communication m_comm;

	@Before
	public void setUp() throws Exception {
		m_settings.clear();
		m_camera = new FakeCamera();
		m_comm = new ConfigTool().sina();
		m_comm.connect(new PortViewEntry("DIRECT_IP", "127.0.0.1"));
		m_camera.next("--- scp_online: 1");
		m_settings.waitForComplete(5000);
	}

	@After
	public void tearDown() throws Exception {
		m_comm.disconnect();
		m_camera.close();
	}

	private long value(String key) {
		return ((SettingLong) m_settings.settings.get(key)).getValue();
	}

	@Test
	public void loadWithoutFileReadsTheDefaultConfiguration() throws Exception {
		m_comm.load(null);

		assertEquals("--- read: \"/flash/sina.cfg\"", m_camera.next("--- read"));
	}

	@Test
	public void idleLinkSendsPings() throws Exception {
		// Passes only if the tool, with nothing else to send, emits a ping comment line within the
		// 5 s that next allows.
		m_camera.next("# ping");
	}

	@Test
	public void readerFramesDocuments() throws Exception {
		// nested braces, and a comment whose brace does not count
		m_camera.send("{chub: {matrix: {r_g: 5}}, # a comment }\n h_phase: 9}");
		// a "---" line drops the partial document before it
		m_camera.send("{blevel: 11,");
		// FakeCamera.send opens every document with a '--- !cmd' line, so blevel: 11 is dropped
		// and 12 is the value that stays.
		m_camera.send("{blevel: 12}");
		// an invalid document is skipped and the next one read
		m_camera.send("{wlevel: [}\n{wlevel: 13}");

		// The documents arrive on one stream in order, so once the last one has set wlevel the
		// earlier ones have been applied too.
		waitFor(() -> value("wlevel") == 13);
		assertEquals(5, ((SettingChub) m_settings.settings.get("chub")).matrix.r_g.getValue());
		assertEquals(9, value("h_phase"));
		assertEquals(12, value("blevel"));
	}
}
