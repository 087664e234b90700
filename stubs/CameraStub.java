/*
 * Stand-in for the camera: not part of the tool, a small replacement for trying the tool where no
 * camera is at hand. It does the camera's side of the protocol that the tool expects, as the README
 * says, and no more. Run it from the repo root after the build:
 *
 *   java -cp target/sina-config-tool.jar stubs/CameraStub.java [name]
 *
 * TCP port 32000 serves one client after another; UDP port 2057 answers the tool's network scan.
 * The factory settings come from the tool's own data file, src/de/ixvolio/sinacam/data/settings.yaml.
 */

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.representer.Representer;

public class CameraStub {

	private static final Path FACTORY_FILE = Path.of("src/de/ixvolio/sinacam/data/settings.yaml");
	private static final String HEADER = "--- !cmd\n";

	private static Yaml m_yaml;
	private static Map<String, Object> m_settings;

	public static void main(String[] args) throws IOException {
		String name = args.length > 0 ? args[0] : "CameraStub";

		// every document goes out in flow style on one line, as the tool's reader wants it
		DumperOptions options = new DumperOptions();
		options.setDefaultFlowStyle(DumperOptions.FlowStyle.FLOW);
		options.setSplitLines(false);
		m_yaml = new Yaml(new SafeConstructor(new LoaderOptions()), new Representer(options), options);
		m_settings = read(FACTORY_FILE);

		Thread scan = new Thread(() -> answerScan(name));
		scan.setDaemon(true);
		scan.start();

		try (ServerSocket server = new ServerSocket(32000)) {
			System.out.println("camera stand-in '" + name + "' listens on TCP 32000 and UDP 2057");
			while (true) {
				try (Socket client = server.accept()) {
					serve(client);
				} catch (IOException e) {
					System.out.println("connection lost: " + e.getMessage());
				}
			}
		}
	}

	/** Reads a settings file: the header line, then one YAML document. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> read(Path file) throws IOException {
		String text = Files.readString(file);
		return (Map<String, Object>) m_yaml.load(text.substring(text.indexOf('\n') + 1));
	}

	/** Takes the tool's commands, one a line, until it goes or a factory reset restarts the camera. */
	@SuppressWarnings("unchecked")
	private static void serve(Socket client) throws IOException {
		System.out.println("client " + client.getInetAddress().getHostAddress() + " connected");
		BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
		OutputStream out = client.getOutputStream();
		String line;
		while ((line = in.readLine()) != null) {
			line = line.trim();
			if (line.startsWith("---"))
				line = line.substring(3).trim();
			if (line.isEmpty() || line.startsWith("#"))
				continue;
			Map<String, Object> command = (Map<String, Object>) m_yaml.load(line);
			for (Map.Entry<String, Object> entry : command.entrySet()) {
				String key = entry.getKey();
				Object value = entry.getValue();
				System.out.println("got " + key + ": " + value);
				if ("client".equals(key)) {
					continue;
				} else if ("scp_online".equals(key)) {
					m_settings.put(key, value);
					send(out, m_settings);
				} else if ("save".equals(key)) {
					Files.writeString(fileOf(value), HEADER + m_yaml.dump(m_settings));
					send(out, Collections.singletonMap(key, value));
				} else if ("read".equals(key)) {
					Path file = fileOf(value);
					if (Files.exists(file))
						m_settings = read(file);
					else
						System.out.println("no file " + file + ", settings kept");
					send(out, m_settings);
				} else if ("factory_reset".equals(key)) {
					m_settings = read(FACTORY_FILE);
					send(out, Collections.singletonMap(key, 1));
					System.out.println("factory reset: restart");
					return;
				} else {
					store(key, value);
					send(out, Collections.singletonMap(key, value));
				}
			}
		}
		System.out.println("client gone");
	}

	/** A file in the working folder named after the last part of the camera's path. */
	private static Path fileOf(Object path) {
		return Path.of(String.valueOf(path)).getFileName();
	}

	/** Stores a set; a dotted key such as chub.matrix.r_g goes into the nested groups. */
	@SuppressWarnings("unchecked")
	private static void store(String key, Object value) {
		Map<String, Object> group = m_settings;
		String[] parts = key.split("\\.");
		for (int i = 0; i < parts.length - 1; i++)
			group = (Map<String, Object>) group.computeIfAbsent(parts[i], k -> new LinkedHashMap<String, Object>());
		group.put(parts[parts.length - 1], value);
	}

	private static void send(OutputStream out, Map<String, ?> document) throws IOException {
		out.write((HEADER + m_yaml.dump(document)).getBytes(StandardCharsets.UTF_8));
		out.flush();
	}

	/** Answers 0x02 'G' 0x03 with STX, a spare byte, MAC, IP, gateway, mask, name (16) and ETX. */
	private static void answerScan(String name) {
		try (DatagramSocket socket = new DatagramSocket(2057)) {
			byte[] buffer = new byte[256];
			while (true) {
				DatagramPacket request = new DatagramPacket(buffer, buffer.length);
				socket.receive(request);
				if (request.getLength() != 3 || buffer[0] != 0x02 || buffer[1] != 'G' || buffer[2] != 0x03)
					continue;
				byte[] reply = reply(request.getAddress(), name);
				if (reply != null)
					socket.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
			}
		} catch (IOException e) {
			System.out.println("scan answers stopped: " + e.getMessage());
		}
	}

	/** Built from the interface whose subnet holds the sender, the one the request came in on. */
	private static byte[] reply(InetAddress sender, String name) throws IOException {
		int from = ByteBuffer.wrap(sender.getAddress()).getInt();
		for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			for (InterfaceAddress address : nif.getInterfaceAddresses()) {
				if (!(address.getAddress() instanceof Inet4Address))
					continue;
				int prefix = address.getNetworkPrefixLength();
				int mask = prefix == 0 ? 0 : -1 << (32 - prefix);
				int own = ByteBuffer.wrap(address.getAddress().getAddress()).getInt();
				if ((own & mask) != (from & mask))
					continue;
				byte[] mac = nif.getHardwareAddress();
				ByteBuffer reply = ByteBuffer.allocate(37);
				reply.put((byte) 0x02).put((byte) 0);
				reply.put(mac != null ? mac : new byte[6], 0, 6);
				reply.putInt(own).putInt(0).putInt(mask);
				byte[] label = name.getBytes(StandardCharsets.US_ASCII);
				reply.put(label, 0, Math.min(16, label.length));
				reply.put(36, (byte) 0x03);
				return reply.array();
			}
		}
		return null;
	}
}
