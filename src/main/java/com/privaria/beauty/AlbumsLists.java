/*
 * Lists the media store's pictures by folder. Each resume starts a LoadTask that reads the image
 * list off the main thread, groups it with folders and hands the items to the adapter, and each
 * pause cancels that task. A tapped folder is launched through its item.
 */
package com.privaria.beauty;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.gallery.IImage;
import com.privaria.beauty.gallery.IImageList;
import com.privaria.beauty.gallery.ImageManager;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The list of picture folders of the media store, each with its newest picture and its count; a
 * folder opens in ImageLists.
 */
public class AlbumsLists extends Activity implements AdapterView.OnItemClickListener {

	ListView mList;
	View mEmptyView;
	GalleryPickerAdapter mAdapter;
	private LoadTask mLoadTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.albums_lists);
		mList = (ListView) findViewById(R.id.albums);
		mEmptyView = findViewById(R.id.albums_empty);
		mAdapter = new GalleryPickerAdapter(this, getLayoutInflater(), new ImageWorker(this));
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(this);
		findViewById(R.id.albums_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		mLoadTask = new LoadTask();
		mLoadTask.execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (mLoadTask != null) {
			// cancel(false) lets a running read finish but keeps onPostExecute from running, so a
			// paused screen does not get its list updated.
			mLoadTask.cancel(false);
			mLoadTask = null;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Item item = mAdapter.mItems.get(position);
		item.launch(this, position, false, item.mFolderPath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// the pictures went on to the editor: the album list is done
		if (requestCode == 2 && resultCode == RESULT_OK) {
			finish();
		}
	}

	/** Groups the media store's pictures by folder, newest first. */
	static ArrayList<Item> folders(IImageList images) {
		Map<String, Item> byBucket = new LinkedHashMap<String, Item>();
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		String camera = new File(android.os.Environment.getExternalStoragePublicDirectory(
				android.os.Environment.DIRECTORY_DCIM), "Camera").getPath();
		for (int i = 0; i < images.getCount(); i++) {
			IImage image = images.getImageAt(i);
			String path = image.getDataPath();
			// Entries with no path, or whose file is gone, are neither shown nor counted.
			if (path == null || !new File(path).isFile()) {
				continue;
			}
			String bucket = image.getBucketId();
			// The first picture the list yields for a bucket gives the folder its path, type and
			// cover. Its name comes from the list's bucket names, or else from the folder's own
			// name.
			if (!byBucket.containsKey(bucket)) {
				String folder = new File(path).getParent();
				int type = folder.equals(camera) ? Item.TYPE_CAMERA_IMAGES : Item.TYPE_NORMAL_FOLDERS;
				String name = images.getBucketIds().get(bucket);
				byBucket.put(bucket, new Item(type, bucket, name == null ? new File(folder).getName() : name,
						path, folder));
				counts.put(bucket, 0);
			}
			// Counts are kept apart from the items and set on them after the loop.
			counts.put(bucket, counts.get(bucket) + 1);
		}
		ArrayList<Item> items = new ArrayList<Item>();
		for (Map.Entry<String, Item> e : byBucket.entrySet()) {
			e.getValue().setpicNum(counts.get(e.getKey()));
			// the camera's folder comes first
			if (e.getValue().mType == Item.TYPE_CAMERA_IMAGES) {
				// LinkedHashMap keeps the buckets in first-seen order, and only the camera's
				// folder is moved to the front: a camera folder with 2 pictures and another folder
				// with 3 give [camera (2), other (3)].
				items.add(0, e.getValue());
			} else {
				items.add(e.getValue());
			}
		}
		return items;
	}

	final class LoadTask extends AsyncTask<Void, Void, ArrayList<Item>> {
		@Override
		protected ArrayList<Item> doInBackground(Void... params) {
			IImageList images = ImageManager.makeImageList(getContentResolver());
			ArrayList<Item> items = folders(images);
			// The image list is closed once folders is done with it.
			images.close();
			return items;
		}

		@Override
		protected void onPostExecute(ArrayList<Item> items) {
			mAdapter.setItemList(items);
			mAdapter.updateDisplay();
			mEmptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}
}
