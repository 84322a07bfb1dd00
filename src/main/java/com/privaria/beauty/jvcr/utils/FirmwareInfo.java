package com.privaria.beauty.jvcr.utils;

/**
 * One entry of the update server's version file.
 */
public class FirmwareInfo {
	private final String version;
	private final String url;
	private final String md5;

	public FirmwareInfo(String version, String url, String md5) {
		this.version = version;
		this.url = url;
		this.md5 = md5;
	}

	public String getVersion() {
		return version;
	}

	public String getUrl() {
		return url;
	}

	public String getMd5() {
		return md5;
	}
}
