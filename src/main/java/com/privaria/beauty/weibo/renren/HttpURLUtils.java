/*
 * Sends one multipart/form-data POST: each map entry becomes a text part, then one file part
 * carries the given bytes, and a closing delimiter ends the body. The response body is read whole
 * as UTF-8, from the error stream for status 400 and above, so a failing server's message is still
 * returned; only an exception or a missing stream gives null.
 */
package com.privaria.beauty.weibo.renren;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Multipart upload of one file with text fields; gives the reply body, null on failure.
 */
public class HttpURLUtils {
	/**
	 * The fixed boundary separates the parts, so no part's content may contain a line made of it.
	 */
	private static final String BOUNDARY = "----RenrenBoundary7d4a6d158c9";

	public static String doUploadFile(String reqUrl, Map<String, String> parameters, String fileParamName,
			String filename, String contentType, byte[] data) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(reqUrl).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			for (Map.Entry<String, String> e : parameters.entrySet()) {
				// A null value is sent as an empty part rather than the text null.
				out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
						+ "\"\r\n\r\n" + (e.getValue() == null ? "" : e.getValue()) + "\r\n").getBytes("UTF-8"));
			}
			out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + fileParamName
					+ "\"; filename=\"" + filename + "\"\r\nContent-Type: " + contentType + "\r\n\r\n")
					.getBytes("UTF-8"));
			out.write(data);
			// The closing delimiter is the boundary followed by two dashes, which marks the end of
			// a multipart body.
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in == null) {
				return null;
			}
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// read returns -1 at end of stream, which ends the loop.
			while ((n = in.read(buf)) > 0) {
				bos.write(buf, 0, n);
			}
			in.close();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// disconnect runs on every path, including the early null return and exceptions.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
