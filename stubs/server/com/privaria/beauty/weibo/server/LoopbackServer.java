package com.privaria.beauty.weibo.server;

// Base of the social-network stand-ins (Sina Weibo, Tencent Weibo, the image board): a small
// HTTP server on 127.0.0.1 with a free port, with the request reading and answering they share.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class LoopbackServer {
	private HttpServer server;
	private final AtomicInteger ids = new AtomicInteger(1000);

	/** One request: path, query and form (or multipart) values, the file part and headers. */
	public static class Req {
		public String method, path, auth, fileName;
		public byte[] file;
		public Map<String, String> params = new LinkedHashMap<String, String>();
	}

	/** A reply: status, content type, body and an optional Location. */
	public static class Res {
		public int status = 200;
		public String type = "application/json; charset=utf-8", body = "", location;

		public static Res of(int status, String body) {
			Res r = new Res();
			r.status = status;
			r.body = body;
			return r;
		}
	}

	protected abstract Res handle(Req req) throws Exception;

	public String start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::exchange);
		server.start();
		return url();
	}

	/** "http://127.0.0.1:PORT", without a trailing slash. */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	protected String nextId() {
		return String.valueOf(ids.incrementAndGet());
	}

	private void exchange(HttpExchange ex) throws IOException {
		Res res;
		try {
			Req req = new Req();
			req.method = ex.getRequestMethod();
			req.path = ex.getRequestURI().getRawPath();
			req.auth = ex.getRequestHeaders().getFirst("Authorization");
			parseForm(ex.getRequestURI().getRawQuery(), req.params);
			byte[] body = read(ex.getRequestBody());
			String ct = ex.getRequestHeaders().getFirst("Content-Type");
			if (ct != null && ct.startsWith("multipart/form-data")) {
				parseMultipart(body, ct.substring(ct.indexOf("boundary=") + 9), req);
			} else if (body.length > 0) {
				parseForm(new String(body, "UTF-8"), req.params);
			}
			synchronized (this) {
				res = handle(req);
			}
		} catch (Exception e) {
			res = Res.of(500, "{\"error\":\"" + e + "\"}");
		}
		byte[] out = res.body.getBytes("UTF-8");
		ex.getResponseHeaders().set("Content-Type", res.type);
		if (res.location != null) {
			ex.getResponseHeaders().set("Location", res.location);
		}
		ex.sendResponseHeaders(res.status, out.length == 0 ? -1 : out.length);
		if (out.length > 0) {
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		}
		ex.close();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	private static void parseForm(String s, Map<String, String> into) throws IOException {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			// A pair with no '=' or an empty name is dropped here, while standard
			// application/x-www-form-urlencoded parsing keeps "a" as a name with an empty value.
			if (i > 0) {
				into.put(URLDecoder.decode(pair.substring(0, i), "UTF-8"),
						URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
			}
		}
	}

	/** Reads a multipart/form-data body: text parts into req.params, the file part into req.file. */
	public static void parseMultipart(byte[] body, String boundary, Req req) throws IOException {
		String text = new String(body, "ISO-8859-1");
		for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String value = part.substring(head + 4, Math.max(head + 4, part.length() - 2));
			String name = between(headers, "name=\"");
			String fileName = between(headers, "filename=\"");
			// Each part with a filename overwrites the last, so only one file survives, though
			// multipart/form-data may carry several.
			if (fileName != null) {
				req.fileName = new String(fileName.getBytes("ISO-8859-1"), "UTF-8");
				req.file = value.getBytes("ISO-8859-1");
			} else if (name != null) {
				req.params.put(name, new String(value.getBytes("ISO-8859-1"), "UTF-8"));
			}
		}
	}

	private static String between(String s, String start) {
		int i = s.indexOf(start);
		return i < 0 ? null : s.substring(i + start.length(), s.indexOf('"', i + start.length()));
	}
}
