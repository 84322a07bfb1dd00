package com.privaria.beauty.zuimei.image;

import android.content.Context;

import com.privaria.beauty.zuimei.NetworkUtil;
import com.privaria.beauty.zuimei.data.model.CardItem;
import com.privaria.beauty.zuimei.data.model.PhotoFrameInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * The photo editor's downloadable frames: kept as files frame_ID.png (and frame_ID_ORIENTATION.png
 * for the shapes 1 portrait, 2 square, 3 landscape) in NetworkUtil.photoFramesPath.
 */
public class ImageLoader {

	/** Where frames are downloaded from: framesUrl + "frame_ID.png" (a setting). */
	public static String framesUrl = "http://pics.example/frames/";

	public static final String STATE_NO_DOWNLOAD = "noDownload";
	public static final String STATE_DOWNLOADED = "downloaded";

	public static final class DownloadInfo {
		private final String state;

		DownloadInfo(String state) {
			this.state = state;
		}

		public String getState() {
			return state;
		}
	}

	private final Context context;

	public ImageLoader(Context context) {
		this.context = context;
	}

	private File dir() {
		String path = NetworkUtil.photoFramesPath;
		if (path == null) {
			path = new File(context.getCacheDir(), ".photoframes").getPath();
		}
		return new File(path);
	}

	private File file(int id, int orientation) {
		return new File(dir(), orientation > 0 ? "frame_" + id + "_" + orientation + ".png" : "frame_" + id + ".png");
	}

	public DownloadInfo getDownloadInfo(int id) {
		return new DownloadInfo(file(id, 0).isFile() ? STATE_DOWNLOADED : STATE_NO_DOWNLOAD);
	}

	/** The frame for a photo of the given shape; its plain file when there is none for that shape. */
	public CardItem getCardItem(int id, int orientation) {
		File f = file(id, orientation);
		if (!f.isFile()) {
			f = file(id, 0);
		}
		return new CardItem(new PhotoFrameInfo(id, f.getPath()));
	}

	/** The frames downloaded so far, by id. */
	public List<CardItem> getDownloadedFrames() {
		TreeSet<Integer> ids = new TreeSet<Integer>();
		String[] names = dir().list();
		if (names != null) {
			for (String name : names) {
				if (name.matches("frame_\\d+\\.png")) {
					ids.add(Integer.valueOf(name.substring(6, name.length() - 4)));
				}
			}
		}
		List<CardItem> items = new ArrayList<CardItem>();
		for (int id : ids) {
			items.add(getCardItem(id, 0));
		}
		return items;
	}

	/** Fetches a frame's file; true when it is there afterwards. */
	public boolean download(int id) {
		File target = file(id, 0);
		target.getParentFile().mkdirs();
		File part = new File(target.getPath() + ".part");
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(framesUrl + "frame_" + id + ".png").openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(part)) {
				byte[] buf = new byte[8192];
				for (int n; (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
			}
			return part.renameTo(target);
		} catch (IOException e) {
			part.delete();
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
