package com.privaria.beauty.jvcr.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The phone's folders for camera files: "local" (the album of downloaded files), "remote" (the
 * thumbnails of the camera's files), "temp" (settings files) under one storage folder, which also
 * takes the firmware.
 */
public class FileScanner {

	private static final List<String> TYPES = Arrays.asList("JPG", "MP4", "THM");

	public FileScanner() {
	}

	public static String getStoragePath(String kind) {
		String base = Environment.getExternalStorageDirectory().getPath() + "/VeeCamera";
		String path = kind == null ? base : base + "/" + kind;
		new File(path).mkdirs();
		return path;
	}

	public String getStorageDir(String kind) {
		return getStoragePath(kind);
	}

	public static String getPath(String kind) {
		return getStoragePath(kind);
	}

	public static String getDirectory(String kind) {
		return getStoragePath(kind);
	}

	public static String getAlbumDir(String kind) {
		return getStoragePath(kind);
	}

	public static String getDirPath(String kind) {
		return getStoragePath(kind);
	}

	public static List<String> getSupportedTypes() {
		return TYPES;
	}

	/** Accepts the camera's media files and the firmware. */
	public static FileFilter getFileFilter() {
		return new FileFilter() {
			@Override
			public boolean accept(File f) {
				String name = f.getName();
				int dot = name.lastIndexOf('.');
				if (!f.isFile() || dot < 0) {
					return false;
				}
				String ext = name.substring(dot + 1).toUpperCase(Locale.ENGLISH);
				return TYPES.contains(ext) || "BIN".equals(ext);
			}
		};
	}

	public static FileFilter getFilter() {
		return getFileFilter();
	}

	/** The files of dir that pass the filter, newest first; each map holds "fname", the full path. */
	public List<Map<String, Object>> scanFiles(String dir, FileFilter filter) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		File[] files = new File(dir).listFiles(filter);
		if (files == null) {
			return list;
		}
		Arrays.sort(files, new Comparator<File>() {
			@Override
			public int compare(File a, File b) {
				int c = Long.valueOf(b.lastModified()).compareTo(a.lastModified());
				return c != 0 ? c : b.getName().compareTo(a.getName());
			}
		});
		for (File f : files) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("fname", f.getPath());
			list.add(map);
		}
		return list;
	}

	/** The files of dir whose extension (upper case) is one of types, newest first. */
	public List<Map<String, Object>> scanFiles(String dir, final List<String> types) {
		return scanFiles(dir, new FileFilter() {
			@Override
			public boolean accept(File f) {
				String name = f.getName();
				int dot = name.lastIndexOf('.');
				return f.isFile() && dot >= 0 && types.contains(name.substring(dot + 1).toUpperCase(Locale.ENGLISH));
			}
		});
	}

	public static int countFiles(String dir) {
		File[] files = new File(dir).listFiles(getFileFilter());
		return files == null ? 0 : files.length;
	}

}
