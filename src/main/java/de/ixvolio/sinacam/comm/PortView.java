/*
 * Finds devices on the local networks by UDP broadcast. The constructor records the broadcast
 * address of each address on each non-loopback interface. scan() sends a 3-byte request (STX, 'G',
 * ETX) to port 2057 at each broadcast address and collects replies until 500 ms pass without one.
 * It keeps only 37-byte replies framed by STX and ETX and turns each into a PortViewEntry. A
 * failure at one address is printed and the scan goes on with the next. The returned list is not
 * deduplicated.
 */
package de.ixvolio.sinacam.comm;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.log4j.Logger;

// ######################################## PortView

public class PortView {

	// ===== constants ===========================================================
	public static final int PACKET_SIZE_REQUEST = 3;
	/**
	 * 1 STX + 1 unread byte + 6 MAC + 4 IP + 4 gateway + 4 mask + 16 name + 1 ETX = 37.
	 */
	public static final int PACKET_SIZE_RESPONSE = 37;
	public static final int PACKET_STX_CODE = 0x02;
	public static final int PACKET_ETX_CODE = 0x03;
	public static final int PACKET_CMD_GET = 'G';
	public static final int PACKET_CMD_SET = 'S';
	
	/**
	 * Used both as the local bind port and as the destination, so replies arrive on the same port.
	 */
	private static final int SB_DETECT_LISTEN_PORT = 2057;

	// ===== class-members =======================================================
	private static Logger m_log = Logger.getLogger(PortView.class);

	// ===== instance-members ====================================================
	private ArrayList<String> m_broadcastAddresses = new ArrayList<String>();

	// ===== constructor =========================================================
	public PortView() {
		m_log.info("init");
		try {
			// If enumeration fails, the list stays empty or partial and scan() then finds fewer
			// devices or none.
			getBroadCastAddresses();
		} catch (SocketException e) {
			e.printStackTrace();
		}
	}

	// ===== methods =============================================================
	private void getBroadCastAddresses() throws SocketException {
		m_broadcastAddresses.clear();
		Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
		while (interfaces.hasMoreElements()) {
			NetworkInterface networkInterface = interfaces.nextElement();
			if (networkInterface.isLoopback()) {
				continue; // Don't want to broadcast to the loopback interface
			}
			List<InterfaceAddress> interfaceAddresses = networkInterface.getInterfaceAddresses();
			for (InterfaceAddress interfaceAddress : interfaceAddresses) {
				// Null for IPv6 addresses and for interfaces without broadcast, so only addresses
				// that can be broadcast to are kept.
				InetAddress broadcast = interfaceAddress.getBroadcast();
				if (broadcast == null) {
					continue;
				}
				m_log.debug("found broadcast address: " + broadcast.getHostAddress());
				m_broadcastAddresses.add(broadcast.getHostAddress());
			}
		}
	}

	// ----------------------------------------------------------------------------
	public List<PortViewEntry> scan() {
		m_log.info("scan");
		ArrayList<PortViewEntry> list = new ArrayList<PortViewEntry>();

		// scan all addresses
		for (String addr : m_broadcastAddresses) {
			DatagramSocket socket = null;
			try {
				System.out.printf("start port scanning (" + addr + ")...\n");
				InetAddress broadcastAddr = InetAddress.getByName(addr);
				// Binds port 2057 again for each broadcast address, so the socket has to be closed
				// before the next iteration, whatever ends this one.
				socket = new DatagramSocket(SB_DETECT_LISTEN_PORT);
				
				// data to be send to all ...
				byte [] request = {PACKET_STX_CODE, PACKET_CMD_GET, PACKET_ETX_CODE};
				
				DatagramPacket packet=new DatagramPacket(request, request.length, broadcastAddr, SB_DETECT_LISTEN_PORT);
				socket.send(packet);

				// give answers time to return from exchanges
				try {
					// The timeout applies to each receive, so the loop below ends only after 500
					// ms with no packet at all.
					socket.setSoTimeout(500);

					// 256 bytes leaves room beyond 37, so a longer packet is recognised by its
					// length and skipped.
					byte[] buf = new byte[256];
					packet = new DatagramPacket(buf, buf.length);

					while (true) {
						socket.receive(packet);
						int size = packet.getLength();
						byte [] data = packet.getData();
						// The own 3-byte request, if it comes back, fails the size check. The
						// entry copies its values out of buf, so reusing buf for the next receive
						// is harmless.
						if ((PACKET_SIZE_RESPONSE == size) && (PACKET_STX_CODE == data[0]) && (PACKET_ETX_CODE == data[size-1])) {
							// add entry for this device
							PortViewEntry entrysb = new PortViewEntry(data, size);
							list.add(entrysb);
						} else
							m_log.debug("skip received msg");
					}
				} catch (SocketTimeoutException e) {
					m_log.debug("time out...");
				}
			} catch (SocketException e) {
				e.printStackTrace();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// Closing releases port 2057, which the next iteration binds again.
				if (socket != null)
					socket.close();
			}
		}
		System.out.printf("found " + list.size() + " devices\n");
		return list;
	}
}
