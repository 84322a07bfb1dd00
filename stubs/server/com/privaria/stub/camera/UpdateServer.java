// Stand-in for the camera maker's update servers: the firmware's and the app's version files
// (/firmware/version.xml, /app/version.xml), each built from the builds published to that part,
// and the downloads of those builds. A build is posted to /files/PART/NAME?code=VERSION. Runs on
// 127.0.0.1.
package com.privaria.stub.camera;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;

public class UpdateServer {
	private final HttpServer server;
	private final Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
	private final Map<String, String> codes = new LinkedHashMap<String, String>();

	public UpdateServer() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) {
				try {
					serve(ex);
				} catch (Exception e) {
					ex.close();
				}
			}
		});
		server.start();
	}

	public String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** The version file's URL of a part ("firmware" or "app"). */
	public String versionUrl(String part) {
		return base() + "/" + part + "/version.xml";
	}

	public void stop() {
		server.stop(0);
	}

	/** Holds a build of a part under a version code, as a POST to /files/PART/NAME?code=CODE does. */
	public synchronized void publish(String part, String name, String code, byte[] data) {
		files.put(part + "/" + name, data);
		codes.put(part + "/" + name, code);
	}

	private synchronized String versionFile(String part) throws Exception {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<versions>\n");
		for (Map.Entry<String, String> e : codes.entrySet()) {
			if (!e.getKey().startsWith(part + "/")) {
				continue;
			}
			sb.append("  <version code=\"").append(e.getValue()).append("\" url=\"").append(base()).append("/files/")
					.append(e.getKey()).append("\" md5=\"").append(CameraDevice.md5(files.get(e.getKey()))).append("\"/>\n");
		}
		return sb.append("</versions>\n").toString();
	}

	private void serve(HttpExchange ex) throws Exception {
		String path = ex.getRequestURI().getPath();
		byte[] body = null;
		int status = 404;
		if ("GET".equals(ex.getRequestMethod())) {
			if (path.endsWith("/version.xml")) {
				body = versionFile(path.substring(1, path.length() - 12)).getBytes("UTF-8");
				status = 200;
			} else if (path.startsWith("/files/")) {
				synchronized (this) {
					body = files.get(path.substring(7));
				}
				status = body == null ? 404 : 200;
			}
		} else if ("POST".equals(ex.getRequestMethod()) && path.startsWith("/files/")) {
			String query = ex.getRequestURI().getQuery();
			String code = query != null && query.startsWith("code=") ? query.substring(5) : null;
			int slash = path.indexOf('/', 7);
			if (code != null && slash > 7) {
				publish(path.substring(7, slash), path.substring(slash + 1), code, readAll(ex.getRequestBody()));
				status = 201;
			} else {
				status = 400;
			}
		}
		if (body == null) {
			ex.sendResponseHeaders(status, -1);
		} else {
			ex.sendResponseHeaders(status, body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
		ex.close();
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			b.write(buf, 0, n);
		}
		return b.toByteArray();
	}
}
