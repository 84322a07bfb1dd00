/*
 * Writes each part into an in-memory buffer as it is added, in the multipart/form-data layout
 * under one random boundary. The first read of the body (length, writeTo or getContent) appends
 * the closing boundary once, so every part has to be added before the entity is handed to the HTTP
 * client.
 */
package com.huaban.api.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;

/**
 * A multipart/form-data body of text fields and files, built in memory.
 */
public class SimpleMultipartEntity implements HttpEntity {
	/**
	 * Alphabet of the boundary: 64 characters, from which the constructor draws 30 per entity.
	 */
	private static final char[] CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
			.toCharArray();
	private final String boundary;
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	private boolean finished = false;

	public SimpleMultipartEntity() {
		StringBuilder sb = new StringBuilder();
		Random rand = new Random();
		for (int i = 0; i < 30; i++) {
			sb.append(CHARS[rand.nextInt(CHARS.length)]);
		}
		boundary = sb.toString();
	}

	/**
	 * Text goes out as UTF-8; the checked exception is rethrown unchecked so the text parts need
	 * not declare it.
	 */
	private void write(String s) {
		try {
			out.write(s.getBytes("UTF-8"));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void addPart(String key, String value) {
		write("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\"\r\n\r\n" + value
				+ "\r\n");
	}

	public void addPart(String key, String fileName, InputStream fin, String type) throws IOException {
		write("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + key + "\"; filename=\""
				+ fileName + "\"\r\nContent-Type: " + type + "\r\n\r\n");
		try {
			byte[] buf = new byte[8192];
			int n;
			while ((n = fin.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
		} finally {
			// The stream is closed even when reading fails, so the caller hands ownership of it
			// over with the call.
			fin.close();
		}
		write("\r\n");
	}

	public void addPart(String key, File file) throws IOException {
		addPart(key, file.getName(), new FileInputStream(file), "application/octet-stream");
	}

	private byte[] body() {
		if (!finished) {
			write("--" + boundary + "--\r\n");
			finished = true;
		}
		return out.toByteArray();
	}

	@Override
	public long getContentLength() {
		return body().length;
	}

	@Override
	public Header getContentType() {
		return new BasicHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
	}

	@Override
	public boolean isChunked() {
		return false;
	}

	@Override
	public boolean isRepeatable() {
		// Repeatable because the body stays in the buffer: each call to body gives the same bytes.
		return true;
	}

	@Override
	public boolean isStreaming() {
		return false;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		outstream.write(body());
	}

	@Override
	public Header getContentEncoding() {
		return null;
	}

	@Override
	public void consumeContent() {
	}

	@Override
	public InputStream getContent() {
		return new ByteArrayInputStream(body());
	}
}
