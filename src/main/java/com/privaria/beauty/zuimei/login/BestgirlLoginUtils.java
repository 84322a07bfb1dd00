package com.privaria.beauty.zuimei.login;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Random;

/**
 * Keeps the one-tap account of this device: its name on the first line of a file
 * (kept twice, in the app's files and on the card), its user id on the second
 * line once the account is registered.
 */
public class BestgirlLoginUtils {

	private static final String TAG = "BestgirlLoginUtils";

	public String getRandomName() {
		return "bestgirl" + (100000 + new Random().nextInt(900000));
	}

	public String readNameFronFile(File file) {
		String[] lines = read(file);
		return lines.length > 0 ? lines[0] : "";
	}

	/** Writes the name to both files, keeping an id already there. */
	public void saveNameToFile(String name, String path1, String path2) {
		for (String path : new String[] {path1, path2}) {
			String[] lines = read(new File(path));
			write(path, name + "\n" + (lines.length > 1 ? lines[1] : ""));
		}
	}

	/** True once a user id was saved in either file. */
	public boolean existId(String path1, String path2) {
		for (String path : new String[] {path1, path2}) {
			String[] lines = read(new File(path));
			if (lines.length > 1 && lines[1].trim().length() > 0) {
				return true;
			}
		}
		return false;
	}

	public void saveIDToFile(int uid, String path1, String path2) {
		for (String path : new String[] {path1, path2}) {
			String[] lines = read(new File(path));
			write(path, (lines.length > 0 ? lines[0] : "") + "\n" + uid);
		}
	}

	private String[] read(File file) {
		if (!file.exists()) {
			return new String[0];
		}
		StringBuilder s = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			String line;
			while ((line = reader.readLine()) != null) {
				s.append(line).append('\n');
			}
			reader.close();
		} catch (IOException e) {
			Log.e(TAG, "read " + file, e);
		}
		return s.length() == 0 ? new String[0] : s.toString().split("\n");
	}

	private void write(String path, String text) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			FileWriter writer = new FileWriter(file);
			writer.write(text);
			writer.close();
		} catch (IOException e) {
			Log.e(TAG, "write " + path, e);
		}
	}
}
