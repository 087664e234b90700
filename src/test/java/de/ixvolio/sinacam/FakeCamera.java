package de.ixvolio.sinacam;

import static org.junit.Assert.fail;

import de.ixvolio.sinacam.gui.GuiMainWindow;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.swing.JTextField;

import org.junit.Assume;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

/**
 * The camera inside the tests: a ServerSocket on 127.0.0.1:32000 that records each line the tool
 * sends and answers scp_online with the settings of the shipped data file. Also holds what the
 * tests do around it: waiting, finding controls and closing windows.
 */
public class FakeCamera implements Closeable {

	public static final String CLOSED = "<closed>";

	private final ServerSocket m_server = new ServerSocket();
	private final BlockingQueue<String> m_lines = new LinkedBlockingQueue<String>();
	private final Thread m_thread = new Thread(this::serve);
	private volatile Socket m_client;

	public FakeCamera() throws IOException {
		m_server.setReuseAddress(true);
		m_server.bind(new InetSocketAddress("127.0.0.1", 32000));
		m_thread.setDaemon(true);
		m_thread.start();
	}

	private void serve() {
		try {
			while (true) {
				m_client = m_server.accept();
				BufferedReader in = new BufferedReader(new InputStreamReader(m_client.getInputStream()));
				try {
					for (String line; (line = in.readLine()) != null;) {
						if (line.isEmpty())
							continue;
						m_lines.add(line);
						if (line.equals("--- scp_online: 1"))
							send(factoryDocument());
					}
				} catch (IOException e) {
				}
				m_lines.add(CLOSED);
			}
		} catch (IOException e) {
		}
	}

	/** The shipped data file as one flow document on one line, as a camera sends it. */
	public static String factoryDocument() throws IOException {
		String text = new String(Files.readAllBytes(Paths.get("src/de/ixvolio/sinacam/data/settings.yaml")));
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.FLOW);
		options.setSplitLines(false);
		return new Yaml(options).dump(new Yaml().load(text.substring(text.indexOf('\n'))));
	}

	public void send(String document) throws IOException {
		m_client.getOutputStream().write(("--- !cmd\n" + document + "\n").getBytes());
	}

	/** Closes the link as a camera that restarts or goes away. */
	public void drop() throws IOException {
		m_client.close();
	}

	/** The next line the tool sent that starts with prefix; fails after 5 s. */
	public String next(String prefix) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		for (String line; (line = m_lines.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null;)
			if (line.startsWith(prefix))
				return line;
		fail("camera got no line starting with " + prefix);
		return null;
	}

	@Override
	public void close() throws IOException {
		m_server.close();
		if (m_client != null)
			m_client.close();
		try {
			// the port is free once the thread has left accept()
			m_thread.join(5000);
		} catch (InterruptedException e) {
		}
	}

	/** The port view broadcasts on every non-loopback interface: such tests run only without one. */
	public static void assumeNoNetwork() throws IOException {
		for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces()))
			Assume.assumeTrue("needs a private network namespace (see README)", nif.isLoopback());
	}

	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20))
			if (System.currentTimeMillis() > end)
				fail("condition not met in time");
	}

	/** Types text into a field as a user does, and presses Enter. */
	public static void type(JTextField field, String text) {
		field.selectAll();
		field.replaceSelection(text);
		field.postActionEvent();
	}

	public static <T> List<T> find(Component root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root))
			found.add(type.cast(root));
		if (root instanceof Container)
			for (Component child : ((Container) root).getComponents())
				found.addAll(find(child, type));
		return found;
	}

	public static <T extends Window> List<T> windows(Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Window window : Window.getWindows())
			if (type.isInstance(window) && window.isDisplayable())
				found.add(type.cast(window));
		return found;
	}

	/** Closes every window, a main window as its close handler does (it disconnects). */
	public static void closeWindows() {
		for (Window window : Window.getWindows()) {
			if (window instanceof GuiMainWindow && window.isDisplayable())
				((GuiMainWindow) window).windowClosing(null);
			window.dispose();
		}
	}
}
