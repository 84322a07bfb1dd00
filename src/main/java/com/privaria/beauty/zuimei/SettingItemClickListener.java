/*
 * Acts on taps in the settings list by row position; any other position does nothing. Clearing the
 * cache deletes files under both the internal and external cache directories and shows their total
 * in a toast.
 */
package com.privaria.beauty.zuimei;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.privaria.beauty.R;

import java.io.File;

/** The settings rows: 0 change the password, 1 clear the picture cache, 2 log out (asks first). */
public class SettingItemClickListener implements AdapterView.OnItemClickListener {

	private final SettingActivity activity;

	public SettingItemClickListener(SettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 0:
			activity.startActivity(new Intent(activity, ModifyPwdActivity.class));
			break;
		case 1:
			// getExternalCacheDir can return null, and delete counts 0 for a null directory.
			int n = delete(activity.getCacheDir()) + delete(activity.getExternalCacheDir());
			Toast.makeText(activity, activity.getString(R.string.bestgirl_delcache_done, n),
					Toast.LENGTH_SHORT).show();
			break;
		case 2:
			activity.showMessageDialog(activity.getString(R.string.bestgirl_logout_confirm));
			break;
		default:
			break;
		}
	}

	/** Deletes the files below dir; returns how many. */
	private static int delete(File dir) {
		int n = 0;
		// listFiles returns null for a non-directory or on an I/O error, which also counts 0.
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File f : files) {
				// Only files are counted, and subdirectories are emptied but left in place. A file
				// that fails to delete isn't counted; 3 deleted files plus 2 in a subdirectory
				// make 5.
				if (f.isDirectory()) {
					n += delete(f);
				} else if (f.delete()) {
					n++;
				}
			}
		}
		return n;
	}
}
