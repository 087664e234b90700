/*
 * Tests the network scan and the parsing of scan replies. It checks the window showing 'Nothing
 * found!' and rescanning, the scan releasing UDP port 2057 when a send fails, and PortViewEntry
 * reading a 37-byte reply or refusing a malformed one. Tests that scan are skipped unless only
 * loopback interfaces exist.
 */
package de.ixvolio.sinacam.comm;

import static de.ixvolio.sinacam.FakeCamera.find;
import static de.ixvolio.sinacam.FakeCamera.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import de.ixvolio.sinacam.FakeCamera;
import de.ixvolio.sinacam.gui.GuiPortViewWindow;

import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.ListModel;

import org.junit.After;
import org.junit.Test;

public class PortViewTest {

	@After
	public void tearDown() {
		FakeCamera.closeWindows();
	}

	@Test
	public void portViewListsNothingFoundAndRescans() throws Exception {
		FakeCamera.assumeNoNetwork();
		GuiPortViewWindow window = new GuiPortViewWindow();
		JList<?> list = find(window, JList.class).get(0);
		waitFor(() -> "Nothing found!".equals(list.getModel().getElementAt(0)));

		ListModel<?> first = list.getModel();
		for (JButton button : find(window, JButton.class))
			if ("Rescan Network...".equals(button.getText()))
				button.doClick();

		// A different model object shows the rescan replaced the list, rather than the first
		// result still being shown.
		waitFor(() -> list.getModel() != first && "Nothing found!".equals(list.getModel().getElementAt(0)));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void scanFreesItsPortWhenSendingFails() throws Exception {
		FakeCamera.assumeNoNetwork();
		PortView portView = new PortView();
		Field addresses = PortView.class.getDeclaredField("m_broadcastAddresses");
		addresses.setAccessible(true);
		// no route to it in a namespace with loopback alone, so the send fails
		((List<String>) addresses.get(portView)).add("10.99.0.255");

		assertTrue(portView.scan().isEmpty());
		// Binding 2057 throws if the failed scan still holds the port, so this line is the actual
		// check.
		new DatagramSocket(2057).close();
	}

	/**
	 * Layout as PortViewEntry reads it: STX at 0, 18 address bytes from offset 2 (MAC, IP,
	 * gateway, mask, in the order the next test reads them back), a 16-byte name from 20 and ETX
	 * at 36.
	 */
	private static byte[] reply() {
		byte[] data = new byte[PortView.PACKET_SIZE_RESPONSE];
		data[0] = PortView.PACKET_STX_CODE;
		byte[] fields = {0x00, 0x1a, 0x2b, 0x3c, 0x4d, 0x5e, 10, 0, 0, 42, 10, 0, 0, 1, (byte) 255, (byte) 255, (byte) 255, 0};
		System.arraycopy(fields, 0, data, 2, fields.length);
		System.arraycopy("cam-1".getBytes(), 0, data, 20, 5);
		data[36] = PortView.PACKET_ETX_CODE;
		return data;
	}

	@Test
	public void replyGivesTheListedEntry() {
		PortViewEntry entry = new PortViewEntry(reply(), 37);

		assertEquals("[IP: 10.0.0.42, MAC: 00:1a:2b:3c:4d:5e]  --  cam-1", entry.toString());
		assertEquals("255.255.255.0", entry.getMK());
		assertEquals("10.0.0.1", entry.getGW());
	}

	@Test
	public void malformedReplyIsRefused() {
		byte[] data = reply();
		data[36] = 0;
		// With ETX cleared, both a short 36-byte reply and a full-length one must be refused.
		for (int size : new int[] {36, 37})
			try {
				new PortViewEntry(data, size);
				throw new AssertionError("accepted " + size + " bytes");
			} catch (IllegalArgumentException e) {
			}
		data = reply();
		// An all-zero name field yields a placeholder name instead of an empty one.
		Arrays.fill(data, 20, 36, (byte) 0);
		assertEquals("<none identifier given>", new PortViewEntry(data, 37).getName());
	}
}
