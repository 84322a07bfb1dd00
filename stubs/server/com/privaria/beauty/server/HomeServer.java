// Stand-in for the home screen's servers: statistics (https.StatCounts, UpdataApplication) and the prize
// draw (Api, SmartActivity). A small HTTP server on 127.0.0.1 with a free port. It stores every report
// posted to it, answers the version check from the versions published to it, and keeps the draw's
// accounts and entries (one entry per phone number).
package com.privaria.beauty.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HomeServer {

	private final HttpServer server;
	private final Map<String, List<Map<String, String>>> reports = new HashMap<>();
	private final Map<String, Map<String, String>> versions = new HashMap<>();
	private final Map<String, String> drawUsers = new HashMap<>();
	private final Map<String, Map<String, String>> drawEntries = new LinkedHashMap<>();

	public HomeServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** What was posted to a path ("/comment", "/time", ...), oldest first. */
	public synchronized List<Map<String, String>> reports(String path) {
		return new ArrayList<>(reports.getOrDefault(path, List.of()));
	}

	/** The prize draw's entries by phone number. */
	public synchronized Map<String, Map<String, String>> drawEntries() {
		return new LinkedHashMap<>(drawEntries);
	}

	/** Makes a version of an app (by its game id) the newest one the server offers. */
	public synchronized void publishVersion(String gameId, int versionCode, String versionName, String url) {
		Map<String, String> v = new LinkedHashMap<>();
		v.put("versionCode", Integer.toString(versionCode));
		v.put("versionName", versionName);
		v.put("url", url);
		versions.put(gameId, v);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		Map<String, String> form = parse(read(ex.getRequestBody()));
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			form.putAll(parse(query));
		}
		int status = 200;
		String answer;
		synchronized (this) {
			if (path.equals("/version")) {
				Map<String, String> v = versions.get(form.getOrDefault("gameid", ""));
				answer = v == null ? "{}" : "{\"versionCode\":" + v.get("versionCode") + ",\"versionName\":\""
						+ v.get("versionName") + "\",\"url\":\"" + v.get("url") + "\"}";
			} else if (path.equals("/comment") || path.equals("/transfer") || path.equals("/time")) {
				List<Map<String, String>> list = reports.computeIfAbsent(path, k -> new ArrayList<>());
				list.add(form);
				answer = "{\"status\":0,\"count\":" + list.size() + "}";
			} else if (path.equals("/draw/register")) {
				// "8": account made; "2": the name is taken
				String user = form.getOrDefault("user", "");
				answer = user.isEmpty() || drawUsers.containsKey(user) ? "2" : "8";
				if (answer.equals("8")) {
					drawUsers.put(user, form.getOrDefault("pwd", ""));
				}
			} else if (path.equals("/draw/add")) {
				// "1": entered; "8": this phone number is already in; "0": no such account
				String phone = form.getOrDefault("phone", "");
				if (!drawUsers.containsKey(form.getOrDefault("user", "")) || phone.isEmpty()) {
					answer = "0";
				} else if (drawEntries.containsKey(phone)) {
					answer = "8";
				} else {
					drawEntries.put(phone, form);
					answer = "1";
				}
			} else {
				status = 404;
				answer = "{\"status\":-1}";
			}
		}
		byte[] out = answer.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	static String read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		in.transferTo(buf);
		return buf.toString(StandardCharsets.UTF_8);
	}

	static Map<String, String> parse(String form) {
		Map<String, String> map = new LinkedHashMap<>();
		if (form == null || form.isEmpty()) {
			return map;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}
}
