/*
 * Runs the TCP link to one device on port 32000. connect() opens the socket, sends the client
 * identifier and the init command, then starts a BackgroundCommunication thread. That thread reads
 * the stream byte by byte and collects each brace-delimited YAML document. It parses the document
 * and passes the map to the tool's settings. Outgoing commands are "--- key: value" lines framed
 * by line feeds. save() and setPresetConfiguration() register this object as settings listener,
 * and their callbacks set the flag that callers poll through isSaveFinished().
 */
package de.ixvolio.sinacam.comm;

import de.ixvolio.sinacam.ConfigTool;
import de.ixvolio.sinacam.data.AbstractSetting;
import de.ixvolio.sinacam.data.SettingsListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Map;

import org.apache.log4j.Logger;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;

// ######################################## Communication

public class Communication implements SettingsListener {

	// ===== constants ===========================================================
	public static final int TIMEOUT_DATABLOCK = 250;

	// ===== class-members =======================================================
	private static String DEFAULT_CONFIG_FILE = "/flash/sina.cfg";
	protected static Logger m_log = Logger.getLogger(Communication.class);

	// ===== instance-members ====================================================
	private ConfigTool m_parent = null;
	private BackgroundCommunication m_background = null;
	private Socket m_socket = null;
	private PortViewEntry m_port = null;
	/**
	 * volatile so that a value set in a listener callback on one thread is seen by another thread
	 * polling isSaveFinished().
	 */
	private volatile boolean m_saveFinished = false;

	// ===== constructor =========================================================
	public Communication(ConfigTool parent) {
		m_parent = parent;
	}

	// ===== methods =============================================================
	public void connect(PortViewEntry port) throws UnknownHostException,
			IOException {
		m_port = port;

		// start connection to server with found ip
		m_log.info("connect(" + port.getIP() + ")...");
		// Blocks until connected or throws; the port number is fixed.
		m_socket = new Socket(port.getIP(), 32000);

		// send identifier
		m_log.debug("identifier");
		// Identifier and init sequence go out before the receiving thread starts, so its ping
		// writes cannot interleave with them.
		setClientID("sina_config_tool");

		// send init-sequence
		m_log.debug("init-sequence");
		sendInitSequence();

		// start background-communication
		m_log.debug("start thread");
		// A new thread is created on every connect(); it reads from whatever m_socket holds when
		// it starts.
		m_background = new BackgroundCommunication(this);
		m_background.start();
	}

	// ------------------------------------------------------------------
	public void reconnect() throws UnknownHostException, IOException {
		// Needs an earlier connect(). Otherwise m_port is null. The broken socket is closed first.
		if (null != m_socket)
			m_socket.close();
		connect(m_port);
	}

	// ==================================================================
	public static class BackgroundCommunication extends Thread {
		private Communication m_parent = null;
		/**
		 * volatile so stopBackgroundCommunication() from another thread ends the loop on its next
		 * pass.
		 */
		private volatile boolean m_running = false;

		// --------------------------------------------------------------
		public BackgroundCommunication(Communication parent) {
			super();
			m_parent = parent;
		}

		// --------------------------------------------------------------
		public void stopBackgroundCommunication() {
			m_running = false;
		}

		// --------------------------------------------------------------
		@Override
		public void run() {
			m_log.debug("communication thread: start");
			Yaml yaml = new Yaml(new SafeConstructor());
			InputStream input = null;
			OutputStream output = null;
			m_running = true;
			try {
				input = m_parent.m_socket.getInputStream();
				output = m_parent.m_socket.getOutputStream();

				// buffer collecting the incoming document
				ByteArrayOutputStream outByteArray = new ByteArrayOutputStream();
				// Nesting depth of '{' and '}'; a document is complete when it returns to 0.
				int bracketCount = 0;
				// Hyphens seen at the start of the current line, held back until it is known
				// whether they form a "---" separator.
				int hyphenCount = 0;
				// True from a '#' to the end of its line; braces and hyphens inside a comment are
				// not counted.
				boolean comment = false;
				boolean startOfLine = false;
				// True between the outermost '{' and its '}'. Only while true are ordinary
				// characters and '#' buffered, while line ends and braces are buffered in any
				// case.
				boolean startOfDocument = false;

				// ping-counter
				int ping=0;

				// highly active wait-cycle to maximize receive-reaction
				while (m_running) {

					// is incoming? check character by character
					if (input.available() > 0) {
						// Reading only when available() > 0 means read() never blocks, so the loop
						// can notice a stop request and send pings.
						byte ch = (byte) input.read();

						// end of line?
						if ((13 == ch) || (ch == 10)) {
							// A line end also drops one or two held-back hyphens, so a line "--"
							// disappears from the document.
							comment = false;
							startOfLine = true;
							hyphenCount = 0;
							outByteArray.write(ch);
						} else {
							// turn off special parsing if comment has begun
							if (comment == false) {

								// next line begun by comment?
								if ('#' == ch) {
									startOfLine = false;
									// '#' starts a comment anywhere on a line; only the '#' itself
									// is buffered (inside a document), and the rest of the line is
									// discarded.
									comment = true;
									if (startOfDocument == true)
										outByteArray.write(ch);

								} else {

									// start new body?
									if ('{' == ch) {
										startOfLine = false;
										// Only the first '{' at depth 0 opens a document. For "{a:
										// {b: 1}}" the depth runs 1, 2, 1, 0 and parsing happens
										// at the last '}'.
										if (bracketCount == 0)
											startOfDocument = true;
										bracketCount++;
										outByteArray.write(ch);
									} else {

										// end of the body found?
										if (('}' == ch) && (bracketCount > 0)) {
											startOfLine = false;
											bracketCount--;
											outByteArray.write(ch);

											// end of the document?
											if (bracketCount == 0) {

												// convert output stream to
												// string
												String document = new String(
														outByteArray
																.toByteArray());

												// parse content and set data to
												// yaml
												if (m_log.isDebugEnabled())
													System.out.println("receive settings update...");
												try {
													@SuppressWarnings("unchecked")
													Map<String, ?> data = (Map<String, ?>) yaml
															.load(document);

													// create settings by
													// received
													// data
													m_parent.m_parent.settings()
															.update(data);
												} catch (Exception e) {
													// yaml-document is at all
													// invalid
													System.out
															.println("ERROR! Incoming Yaml-Document invalid!");
													e.printStackTrace();

												}

												// Buffer and document state are reset whether or not
												// parsing succeeded, so one bad document does not
												// spoil the next.
												startOfDocument = false;
												outByteArray.reset();
											}
										} else {
											// three hyphen?
											if (('-' == ch) && startOfLine) {
												// The third '-' at line start (as in a "---" line)
												// throws away any partial document and resets the
												// brace depth. Fewer hyphens are buffered once the
												// line goes on, as in a negative value.
												if (++hyphenCount == 3) {
													hyphenCount = 0;
													bracketCount = 0;
													startOfDocument = false;
													outByteArray.reset();
												}
											} else {
												// not the end of the line
												startOfLine = false;
												if (startOfDocument == true) {
													// Held-back hyphens are written before the current
													// byte, so a line "--x" inside a document is
													// buffered as "--x".
													for (; hyphenCount > 0; hyphenCount--)
														outByteArray.write('-');
													outByteArray.write(ch);
												}
												// Also cleared outside a document, where held
												// hyphens are dropped along with other bytes.
												hyphenCount = 0;
											}
										}
									}
								}
							}
						}
					} else {
						// wait a moment...
						try {
							// Idle passes sleep about 1 ms, which keeps reaction time low without
							// spinning flat out.
							Thread.sleep(1);
						} catch (InterruptedException e) {
						}

						// The counter counts idle passes only, so a ping goes out after about 1000
						// idle passes, each at least 1 ms. It is sent as a '#' comment line, and a
						// failing write is how a dead peer is noticed.
						if (ping++ > 1000) {
							ping = 0;
							// send ping
							output.write("\n# ping\n".getBytes());
						}
					}
				}
			} catch (IOException e) {
				// Any IOException from reading or pinging ends the loop; the tool may then
				// reconnect and open a new window from within this thread.
				System.out.println("ERROR! Communication is broken!");
				m_parent.m_parent.communicationBroken();
			}
			m_running = false;
			m_log.debug("communication thread: stop");
		}
	}

	// ------------------------------------------------------------------
	public void disconnect() throws IOException {
		m_log.info("DISCONNECT!");
		if (null != m_background) {
			m_background.stopBackgroundCommunication();

			// Busy-waits until run() returns, which happens on its next loop pass because reads
			// never block.
			while (m_background.isAlive()) {
			}
		}

		if (null != m_socket) {
			m_socket.close();
			m_socket = null;
		}
	}

	// ------------------------------------------------------------------
	public String getID() {
		// Needs an earlier connect(), since m_port is set there.
		String id = (m_port.getName().trim()) + ", " + m_port.getIP();
		System.out.println("ID: " + id);
		return id;
	}

	// ------------------------------------------------------------------
	public void sendCommand(String cmd) throws IOException {
		if (null != m_socket) {
			try {
				System.out.print("send command [" + cmd + "]... ");
				OutputStream out = m_socket.getOutputStream();
				// Each command is framed by line feeds, e.g. "\n--- scp_online: 1\n".
				out.write(0x0A); // send start sequence
				out.write(cmd.getBytes());
				out.write(0x0A); // send end-of-line
				System.out.println("ok");
			} catch (SocketException e) {
				System.out.println("ERROR! Communication is broken!");
				// null while the first connect() still sends its identifier
				if (null != m_background)
					m_background.stopBackgroundCommunication();
				// This can dispose the window, sleep and reconnect before sendCommand returns.
				m_parent.communicationBroken();
			}
		} else
			m_log.error("No network connection!");
	}

	// ------------------------------------------------------------------
	public void setClientID(String ident) throws IOException {
		String cmd = "--- client: " + ident;
		m_log.debug("setIdent: " + cmd);
		sendCommand(cmd);
	}
	
	// ------------------------------------------------------------------
	public void sendInitSequence() throws IOException {
		String cmd = "--- scp_online: 1";
		m_log.debug("sendInitSequence: " + cmd);
		sendCommand(cmd);
	}
	
	// ------------------------------------------------------------------
	public void set(AbstractSetting setting) throws IOException {
		// The wire format relies on setting.toString() yielding the "key: value" part.
		String cmd = "--- " + setting.toString();
		m_log.debug("set: " + cmd);
		sendCommand(cmd);
	}

	// ------------------------------------------------------------------
	public void setPresetConfiguration() throws IOException {
		// attach listener for response on factory setting
		m_parent.settings().setSettingsListener(this);

		// send factory preset
		String cmd = "--- factory_reset: 638742";
		m_log.debug("factory-preset: " + cmd);
		sendCommand(cmd);
	}

	// ------------------------------------------------------------------
	@Override
	public void onResetToFactorySettingsFinished() {
		// detach listener
		m_parent.settings().setSettingsListener(null);
		// ends the progress monitor's wait, as a finished save does
		m_saveFinished = true;
	}

	// ------------------------------------------------------------------
	public void load(String filename) throws IOException {
		if (null == filename)
			filename = DEFAULT_CONFIG_FILE;
		// A null filename selects DEFAULT_CONFIG_FILE; the path is only sent in the command and is
		// not opened locally.
		String cmd = "--- read: \"" + filename + "\"";
		m_log.debug("load config: " + cmd);
		sendCommand(cmd);
	}

	// ------------------------------------------------------------------
	public void save(String filename) throws IOException {
		if (null == filename)
			filename = DEFAULT_CONFIG_FILE;

		// attach listener for response on save-request
		m_parent.settings().setSettingsListener(this);
		// Cleared before the request is sent, so a poll cannot see the result of an earlier save.
		m_saveFinished = false;

		// send save request
		String cmd = "--- save: \"" + filename + "\"";
		m_log.debug("save config: " + cmd);
		sendCommand(cmd);
	}

	// ------------------------------------------------------------------
	public void setSaveFinished(boolean yesNo) {
		m_saveFinished = yesNo;
	}

	// ------------------------------------------------------------------
	@Override
	public void onSaveFinished() {
		// detach listener
		m_parent.settings().setSettingsListener(null);
		m_saveFinished = true;
	}

	// ------------------------------------------------------------------
	public boolean isSaveFinished() {
		return m_saveFinished;
	}
}
