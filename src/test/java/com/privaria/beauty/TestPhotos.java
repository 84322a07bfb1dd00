/*
 * Writes small two-tone JPEGs to storage marked as mounted and serves them from a ContentProvider
 * registered under the MediaStore authority. photo writes one file and sets its modified time.
 * mediaStore fills the shared list and registers the provider, so media queries return one row per
 * listed file in the order given. The provider builds each row from the requested columns alone,
 * and it ignores the selection and the sort order.
 */
package com.privaria.beauty;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** Photos on the test device: JPEG files on mounted storage, listed by a media store. */
public final class TestPhotos {

	/**
	 * Static and shared by all tests: it is both what the provider returns and the count that
	 * offsets each photo's modified time.
	 */
	static final List<File> listed = new ArrayList<>();

	/** Writes a w x h photo: left half the colour, right half white. */
	public static File photo(File dir, String name, int w, int h, int color) throws Exception {
		// Storage is marked mounted on every call, so a test may write photos before anything else
		// sets it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		dir.mkdirs();
		int[] px = new int[w * h];
		for (int i = 0; i < px.length; i++) {
			// Column i % w decides the colour: for w = 400, columns 0-199 take the colour and
			// 200-399 are white.
			px[i] = (i % w) < w / 2 ? color : Color.WHITE;
		}
		File f = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			Bitmap.createBitmap(px, w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		// The modified time is set to now minus (10 − listed.size()) seconds; with an empty list,
		// that is 10 s in the past.
		f.setLastModified(System.currentTimeMillis() - 1000L * (10 - listed.size()));
		return f;
	}

	/** Makes the media store list these files (newest first, as given). */
	static void mediaStore(File... files) {
		// Replaces rather than adds to the list, so only this call's files are listed.
		listed.clear();
		listed.addAll(List.of(files));
		// Registering under MediaStore.AUTHORITY routes the app's media queries to Media.
		Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
	}

	public static class Media extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Only the requested columns are returned, in the requested order; selection and sort
			// are ignored.
			MatrixCursor c = new MatrixCursor(projection);
			for (int i = 0; i < listed.size(); i++) {
				File f = listed.get(i);
				Object[] row = new Object[projection.length];
				for (int k = 0; k < projection.length; k++) {
					switch (projection[k]) {
					// Ids are 1-based by list position: the first listed file is 1.
					case MediaStore.Images.Media._ID: row[k] = i + 1; break;
					case MediaStore.Images.Media.DATA: row[k] = f.getPath(); break;
					// The bucket id is the parent path's hash, so files in one folder share a
					// bucket and form one album.
					case MediaStore.Images.Media.BUCKET_ID: row[k] = String.valueOf(f.getParent().hashCode()); break;
					case MediaStore.Images.Media.BUCKET_DISPLAY_NAME: row[k] = f.getParentFile().getName(); break;
					case MediaStore.Images.Media.TITLE: row[k] = f.getName(); break;
					// Any other requested column, such as a date, gets the file's modified time.
					default: row[k] = f.lastModified();
					}
				}
				c.addRow(row);
			}
			return c;
		}

		public String getType(Uri uri) {
			// Every uri reports image/jpeg.
			return "image/jpeg";
		}

		/**
		 * Writes are not kept: insert returns null, and delete and update report 0 rows.
		 */
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
