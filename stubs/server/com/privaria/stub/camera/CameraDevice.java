// Stand-in for the Wi-Fi action camera the jvcr screens drive: its JSON command port (session,
// settings, clock, capture, space, device info, folders, notifications) and its file port (files
// fetched from it and put on it), holding its files and settings in memory. Runs on 127.0.0.1.
package com.privaria.stub.camera;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

public class CameraDevice {
	public static final String SD = "/tmp/fuse_d/DCIM/100MEDIA";
	public static final String INTERNAL = "/tmp/fuse_a/DCIM/100MEDIA";
	public static final String PREF = "/tmp/fuse_a/pref";
	public static final String UPLOAD = "/tmp/fuse_d";
	static final long CAPACITY_KB = 8 * 1024 * 1024;

	private final ServerSocket commandServer;
	private final ServerSocket dataServer;
	private final List<Connection> connections = new CopyOnWriteArrayList<Connection>();
	private final Map<String, Map<String, byte[]>> folders = new LinkedHashMap<String, Map<String, byte[]>>();
	private final Map<String, String> settings = new LinkedHashMap<String, String>();
	private final Map<String, String> expectedMd5 = new LinkedHashMap<String, String>();
	private int nextToken = 1;
	private int token;
	private int fileNumber = 1;
	private boolean recording;
	private boolean continuous;
	private boolean viewfinder = true;
	private boolean sdInserted = true;
	private String clock = "2014-01-01 00:00:00";
	private String fwVersion = "Jul 29 2014";
	private int battery = 85;

	public CameraDevice() throws Exception {
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		commandServer = new ServerSocket(0, 50, lo);
		dataServer = new ServerSocket(0, 50, lo);
		folders.put(INTERNAL, new LinkedHashMap<String, byte[]>());
		folders.put(SD, new LinkedHashMap<String, byte[]>());
		folders.put(PREF, new LinkedHashMap<String, byte[]>());
		folders.put(UPLOAD, new LinkedHashMap<String, byte[]>());
		folders.get(PREF).put("wifi.conf", "AP_SSID=A-LOOK\nAP_PASSWD=1234567890\n".getBytes("UTF-8"));
		settings.put("video_resolution", "1920x1080 30P 16:9");
		settings.put("std_def_video", "off");
		settings.put("video_quality", "S.Fine");
		settings.put("video_stamp", "off");
		settings.put("photo_size", "16M (4608x3456 4:3)");
		settings.put("photo_quality", "S.Fine");
		settings.put("photo_stamp", "off");
		settings.put("timelapse_photo", "off");
		settings.put("capture_mode", "precise quality");
		settings.put("video_standard", "NTSC");
		settings.put("app_status", "idle");
		accept(commandServer, true);
		accept(dataServer, false);
	}

	public String host() {
		return "127.0.0.1";
	}

	public int commandPort() {
		return commandServer.getLocalPort();
	}

	public int dataPort() {
		return dataServer.getLocalPort();
	}

	public void stop() throws Exception {
		commandServer.close();
		dataServer.close();
		for (Connection c : connections) {
			c.socket.close();
		}
	}

	// what tests and the start look at or set

	public synchronized List<String> files(String folder) {
		return new ArrayList<String>(folders.get(folder).keySet());
	}

	public synchronized byte[] file(String folder, String name) {
		return folders.get(folder).get(name);
	}

	public synchronized void putFile(String folder, String name, byte[] data) {
		folders.get(folder).put(name, data);
	}

	/** A new photo in a media folder: a small JPEG in the given colour. */
	public synchronized String addPhoto(String folder, int rgb) throws Exception {
		String name = String.format(Locale.US, "IMG_%04d.jpg", fileNumber++);
		folders.get(folder).put(name, jpeg(rgb));
		return name;
	}

	public synchronized String setting(String key) {
		return settings.get(key);
	}

	public synchronized String clock() {
		return clock;
	}

	public synchronized boolean hasSession() {
		return token != 0;
	}

	public synchronized void setSdInserted(boolean inserted) {
		sdInserted = inserted;
	}

	public synchronized String firmwareVersion() {
		return fwVersion;
	}

	// the command port

	private void accept(final ServerSocket server, final boolean command) {
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket s = server.accept();
						Thread w = new Thread(new Runnable() {
							@Override
							public void run() {
								if (command) {
									serveCommands(s);
								} else {
									serveData(s);
								}
							}
						}, "camera-conn");
						w.setDaemon(true);
						w.start();
					} catch (Exception e) {
						return;
					}
				}
			}
		}, "camera-accept");
		t.setDaemon(true);
		t.start();
	}

	private final class Connection {
		final Socket socket;
		final OutputStream out;
		String cwd = SD;

		Connection(Socket socket) throws Exception {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		synchronized void send(JSONObject o) {
			try {
				out.write((o.toString() + "\n").getBytes("UTF-8"));
				out.flush();
			} catch (Exception e) {
				connections.remove(this);
			}
		}
	}

	private void serveCommands(Socket s) {
		Connection c = null;
		try {
			c = new Connection(s);
			connections.add(c);
			BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				JSONObject cmd = new JSONObject(line);
				JSONObject reply = new JSONObject();
				int id = cmd.getInt("msg_id");
				reply.put("msg_id", id);
				List<JSONObject> notes = new ArrayList<JSONObject>();
				synchronized (this) {
					reply.put("rval", handle(c, id, cmd, reply, notes));
				}
				c.send(reply);
				for (JSONObject n : notes) {
					broadcast(n);
				}
			}
		} catch (Exception e) {
			// the phone went away
		} finally {
			if (c != null) {
				connections.remove(c);
			}
		}
	}

	private void broadcast(JSONObject n) {
		for (Connection c : connections) {
			c.send(n);
		}
	}

	private static JSONObject note(String type, Object param) throws Exception {
		JSONObject n = new JSONObject();
		n.put("msg_id", 7);
		n.put("type", type);
		if (param != null) {
			n.put("param", param);
		}
		return n;
	}

	private Map<String, byte[]> media() {
		return sdInserted ? folders.get(SD) : folders.get(INTERNAL);
	}

	private int handle(Connection c, int id, JSONObject cmd, JSONObject reply, List<JSONObject> notes) throws Exception {
		String type = cmd.optString("type", null);
		String param = cmd.optString("param", null);
		if (id == 257) {
			token = nextToken++;
			reply.put("param", token);
			return 0;
		}
		if (token == 0 || cmd.optInt("token") != token) {
			return -3;
		}
		switch (id) {
		case 258:
			token = 0;
			return 0;
		case 259:
			viewfinder = true;
			return 0;
		case 260:
			viewfinder = false;
			return 0;
		case 1:
			if ("camera_clock".equals(type)) {
				reply.put("param", clock);
			} else if (settings.containsKey(type)) {
				reply.put("param", settings.get(type));
			} else {
				return -1;
			}
			reply.put("type", type);
			return 0;
		case 2:
			if ("camera_clock".equals(type)) {
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
				f.setLenient(false);
				try {
					f.parse(param);
				} catch (Exception e) {
					return -1;
				}
				clock = param;
				return 0;
			}
			if (!settings.containsKey(type) || param == null) {
				return -1;
			}
			settings.put(type, param);
			return 0;
		case 3: {
			JSONArray all = new JSONArray();
			for (Map.Entry<String, String> e : settings.entrySet()) {
				all.put(new JSONObject().put(e.getKey(), e.getValue()));
			}
			reply.put("param", all);
			return 0;
		}
		case 4:
			if (!"D:".equals(param) || !sdInserted) {
				return -1;
			}
			folders.get(SD).clear();
			return 0;
		case 5: {
			long used = 0;
			for (Map<String, byte[]> f : folders.values()) {
				for (byte[] b : f.values()) {
					used += b.length;
				}
			}
			long usedKb = (used + 1023) / 1024;
			if ("total".equals(type)) {
				reply.put("param", CAPACITY_KB);
			} else if ("free".equals(type)) {
				reply.put("param", CAPACITY_KB - usedKb);
			} else {
				return -1;
			}
			return 0;
		}
		case 6: {
			int photos = 0, videos = 0;
			for (String name : media().keySet()) {
				if (name.endsWith(".jpg")) {
					photos++;
				} else if (name.endsWith(".mp4")) {
					videos++;
				}
			}
			if ("photo".equals(type)) {
				reply.put("param", photos);
			} else if ("video".equals(type)) {
				reply.put("param", videos);
			} else if ("total".equals(type)) {
				reply.put("param", photos + videos);
			} else {
				return -1;
			}
			return 0;
		}
		case 8: {
			String name = param.substring(param.lastIndexOf('/') + 1);
			String dir = param.substring(0, param.lastIndexOf('/'));
			Map<String, byte[]> f = folders.get(dir);
			byte[] fw = f == null ? null : f.remove(name);
			if (fw == null) {
				return -4;
			}
			String text = new String(fw, "UTF-8");
			fwVersion = text.split("\n")[0].trim();
			notes.add(note("fw_upgrade_complete", null));
			return 0;
		}
		case 11:
			reply.put("brand", "A-LOOK");
			reply.put("model", "AL-1");
			reply.put("chip", "A7LS");
			reply.put("app_type", "sport camera");
			reply.put("api_ver", "1.0");
			reply.put("fw_ver", fwVersion);
			return 0;
		case 13:
			reply.put("param", String.valueOf(battery));
			return 0;
		case 513:
			if (recording || !sdInserted) {
				return -1;
			}
			recording = true;
			settings.put("app_status", "record");
			return 0;
		case 514: {
			if (!recording) {
				return -1;
			}
			recording = false;
			settings.put("app_status", "idle");
			String base = String.format(Locale.US, "MOV_%04d", fileNumber++);
			media().put(base + ".mp4", ("video " + base).getBytes("UTF-8"));
			media().put(base + ".THM", jpeg(0x303030));
			notes.add(note("video_record_complete", base + ".mp4"));
			return 0;
		}
		case 769: {
			if (!sdInserted) {
				return -6;
			}
			String mode = settings.get("capture_mode");
			if (recording || "precise quality".equals(mode)) {
				media().put(String.format(Locale.US, "IMG_%04d.jpg", fileNumber++), jpeg(0x4080C0));
			} else if ("burst mode".equals(mode)) {
				for (int i = 0; i < 3; i++) {
					media().put(String.format(Locale.US, "IMG_%04d.jpg", fileNumber++), jpeg(0x80C040));
				}
				notes.add(note("continue_burst_complete", null));
			} else {
				continuous = true;
				media().put(String.format(Locale.US, "IMG_%04d.jpg", fileNumber++), jpeg(0xC04080));
			}
			return 0;
		}
		case 770:
			if (!continuous) {
				return -1;
			}
			continuous = false;
			return 0;
		case 1282:
		case 1283: {
			Map<String, byte[]> f = folders.get(param);
			if (f == null || (SD.equals(param) && !sdInserted)) {
				return -4;
			}
			c.cwd = param;
			reply.put("param", param);
			if (id == 1282) {
				JSONArray listing = new JSONArray();
				for (Map.Entry<String, byte[]> e : f.entrySet()) {
					listing.put(new JSONObject().put(e.getKey(), e.getValue().length + " bytes|" + clock));
				}
				reply.put("listing", listing);
			}
			return 0;
		}
		case 1281: {
			String name = param.substring(param.lastIndexOf('/') + 1);
			Map<String, byte[]> f = folders.get(param.substring(0, param.lastIndexOf('/')));
			if (f == null || f.remove(name) == null) {
				return -4;
			}
			if (name.endsWith(".mp4")) {
				f.remove(name.substring(0, name.length() - 4) + ".THM");
			}
			return 0;
		}
		case 1026: {
			byte[] b = folders.get(c.cwd).get(param);
			if (b == null) {
				return -4;
			}
			reply.put("size", b.length);
			reply.put("date", clock);
			boolean video = param.endsWith(".mp4");
			reply.put("resolution", video ? settings.get("video_resolution") : settings.get("photo_size"));
			reply.put("duration", video ? "10" : "");
			reply.put("thumb_file", video ? param.substring(0, param.length() - 4) + ".THM" : param);
			reply.put("media_type", video ? "mov" : "img");
			return 0;
		}
		case 1285: {
			byte[] b = folders.get(c.cwd).get(param);
			if (b == null) {
				return -4;
			}
			reply.put("size", b.length);
			reply.put("param", c.cwd + "/" + param);
			return 0;
		}
		case 1025: {
			Map<String, byte[]> f = folders.get(c.cwd);
			String source = param.endsWith(".mp4") ? param.substring(0, param.length() - 4) + ".THM" : param;
			byte[] b = f.get(source);
			if (b == null) {
				return -4;
			}
			reply.put("size", b.length);
			reply.put("param", c.cwd + "/" + source);
			return 0;
		}
		case 1286: {
			if (param == null || !cmd.has("size")) {
				return -1;
			}
			String path = c.cwd + "/" + param;
			expectedMd5.put(path, cmd.optString("md5sum"));
			reply.put("param", path);
			return 0;
		}
		case 1287:
			return 0;
		case 1288:
			reply.put("param", sdInserted ? "1" : "0");
			return 0;
		default:
			return -1;
		}
	}

	// the file port

	private void serveData(Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			JSONObject req = new JSONObject(readLine(in));
			String path = req.getString("path");
			String dir = path.substring(0, path.lastIndexOf('/'));
			String name = path.substring(path.lastIndexOf('/') + 1);
			if ("get".equals(req.getString("op"))) {
				byte[] b;
				synchronized (this) {
					Map<String, byte[]> f = folders.get(dir);
					b = f == null ? null : f.get(name);
				}
				if (b != null) {
					s.getOutputStream().write(b);
					s.getOutputStream().flush();
				}
			} else if ("put".equals(req.getString("op"))) {
				byte[] b = new byte[(int) req.getLong("size")];
				in.readFully(b);
				boolean ok;
				synchronized (this) {
					String md5 = expectedMd5.remove(path);
					ok = md5 != null && md5.equalsIgnoreCase(md5(b)) && folders.containsKey(dir);
					if (ok) {
						folders.get(dir).put(name, b);
						if (PREF.equals(dir) && "wifi.conf".equals(name)) {
							ok = new String(b, "UTF-8").contains("AP_SSID");
						}
					}
				}
				s.getOutputStream().write(1);
				broadcast(note(ok ? "put_file_complete" : "put_file_fail", name));
			}
		} catch (Exception e) {
			// cancelled by the phone
		} finally {
			try {
				s.close();
			} catch (Exception e) {
				// closed
			}
		}
	}

	private static String readLine(InputStream in) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			b.write(c);
		}
		return b.toString("UTF-8");
	}

	static String md5(byte[] b) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(b)) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	static byte[] jpeg(int rgb) throws Exception {
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, 64, 48);
		g.setColor(Color.WHITE);
		g.fillRect(8, 8, 16, 8); // a mark, so a picture is more than one colour
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", out);
		return out.toByteArray();
	}
}
