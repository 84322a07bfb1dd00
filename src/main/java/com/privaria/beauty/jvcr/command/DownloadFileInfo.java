package com.privaria.beauty.jvcr.command;

/**
 * One transfer from the camera: the camera folder, the file's name there, its size in bytes and
 * whether only its thumbnail is fetched.
 */
public class DownloadFileInfo {
	private final String fileDir;
	private final String fileName;
	private final long size;
	private final boolean thumb;

	public DownloadFileInfo(String fileDir, String fileName, long size, boolean thumb) {
		this.fileDir = fileDir;
		this.fileName = fileName;
		this.size = size;
		this.thumb = thumb;
	}

	public String getFileDir() {
		return fileDir;
	}

	public String getFileName() {
		return fileName;
	}

	public long getSize() {
		return size;
	}

	public boolean isThumb() {
		return thumb;
	}
}
