package com.privaria.beauty;

import android.os.AsyncTask;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.data.model.CardItem;

import java.util.List;

/**
 * Fills the photo editor's frames strip: the built-in frames, then the downloaded ones (each with
 * its thumbnail, applied through the editor's DownloadClickListener).
 */
public class InitResourcesTask extends AsyncTask<Void, Void, List<CardItem>> {

	/** The strip's entry view of each downloaded frame, by frame id. */
	static final SparseArray<View> itemViews = new SparseArray<View>();

	private final ImageProcess process;

	public InitResourcesTask(ImageProcess process) {
		this.process = process;
	}

	@Override
	protected List<CardItem> doInBackground(Void... params) {
		return BestGirlApp.getImageLoader().getDownloadedFrames();
	}

	@Override
	protected void onPostExecute(List<CardItem> frames) {
		if (process.isFinishing()) {
			return;
		}
		for (CardItem item : frames) {
			View entry = View.inflate(process, R.layout.download_frame_item, null);
			View button = entry.findViewById(R.id.frame_item_image);
			button.setTag(item);
			button.setOnClickListener(process.downloadListener);
			entry.findViewById(R.id.imagedownload).setVisibility(View.GONE);
			process.imageLoader.loadImage(item.getFrameInfo().getFramePath(), (ImageView) button);
			process.frameContainer.addView(entry);
			itemViews.put(item.getFrameInfo().getId(), button);
		}
		process.frameScroll.addView(process.frameContainer);
	}
}
