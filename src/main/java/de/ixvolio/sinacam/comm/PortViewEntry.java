package de.ixvolio.sinacam.comm;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

// ######################################## PortViewEntry

public class PortViewEntry {

	// ===== instance-members ====================================================
	private int [] m_mac = new int[6];
	private int [] m_ip = new int[4];
	private int [] m_gw = new int[4];
	private int [] m_mk = new int[4];
	private String m_macString = null;
	private String m_ipString = null;
	private String m_gwString = null;
	private String m_mkString = null;
	private String m_name = null;

	// ===== constructor =========================================================
	public PortViewEntry(String name, String ip) {
		// use this contructor if you have only IP-address (e.g. direct connection to sina via given IP)
		m_name = name;
		// Setting the cached string directly makes getIP() return the given text unchanged and
		// bypasses m_ip.
		m_ipString = ip;
	}
	
	// ----------------------------------------------------------------------------
	public PortViewEntry(byte [] data, int size) {
		// The checks repeat PortView's acceptance test, so a direct caller cannot pass a short or
		// unframed buffer.
		if(null==data)
			throw new NullPointerException();
		
		if( PortView.PACKET_SIZE_RESPONSE != size)
			throw new IllegalArgumentException();
		
		if( (PortView.PACKET_STX_CODE != data[0]) || (PortView.PACKET_ETX_CODE != data[size-1]))
			throw new IllegalArgumentException();
		
		// start of valid data...
		int offset = 2;
		for(int i=0; i<m_mac.length; i++)
			m_mac[i] = 0xFF & data[offset+i];
		offset+=m_mac.length;
		
		for(int i=0; i<m_ip.length; i++)
			m_ip[i] = 0xFF & data[offset+i];
		offset+=m_ip.length;
		
		for(int i=0; i<m_gw.length; i++)
			m_gw[i] = 0xFF & data[offset+i];
		offset+=m_gw.length;
		
		for(int i=0; i<m_mk.length; i++)
			m_mk[i] = 0xFF & data[offset+i];
		offset+=m_mk.length;
		
		// The name uses the platform default charset; NULs become spaces and are trimmed, so "cam"
		// followed by 13 NULs yields "cam".
		m_name = new String(data, offset, 16).replace('\0', ' ').trim();
		if( m_name.isEmpty())
			m_name = "<none identifier given>";
		System.out.printf("found '%s':\n", getName().trim());
		System.out.printf("   MAC  =  %s\n", getMAC());
		System.out.printf("   IP   =  %s\n", getIP());
		System.out.printf("   GW   =  %s\n", getGW());
		System.out.printf("   MK   =  %s\n", getMK());
	}

	// ===== methods =============================================================
	public String getMAC() {
		// Fields never change after construction, so the cached string stays valid.
		if (null == m_macString) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			PrintStream tmp = new PrintStream(out);
			// Two lower-case hex digits per byte, e.g. 10 becomes "0a".
			tmp.printf("%02x:%02x:%02x:%02x:%02x:%02x", m_mac[0], m_mac[1],
					m_mac[2], m_mac[3], m_mac[4], m_mac[5]);
			m_macString = out.toString();
		}
		return m_macString;
	}

	// ----------------------------------------------------------------------------
	public String getIP() {
		if (null == m_ipString) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			PrintStream tmp = new PrintStream(out);
			tmp.printf("%d.%d.%d.%d", m_ip[0], m_ip[1], m_ip[2], m_ip[3]);
			m_ipString = out.toString();
		}
		return m_ipString;
	}

	// ----------------------------------------------------------------------------
	public String getGW() {
		if (null == m_gwString) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			PrintStream tmp = new PrintStream(out);
			tmp.printf("%d.%d.%d.%d", m_gw[0], m_gw[1], m_gw[2], m_gw[3]);
			m_gwString = out.toString();
		}
		return m_gwString;
	}

	// ----------------------------------------------------------------------------
	public String getMK() {
		if (null == m_mkString) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			PrintStream tmp = new PrintStream(out);
			tmp.printf("%d.%d.%d.%d", m_mk[0], m_mk[1], m_mk[2], m_mk[3]);
			m_mkString = out.toString();
		}
		return m_mkString;
	}

	// ----------------------------------------------------------------------------
	public String getName() {
		return m_name;
	}

	// ----------------------------------------------------------------------------
	@Override
	public String toString() {
		return "[IP: " + getIP() + ", MAC: " + getMAC() + "]  --  " + getName();
	}
}
