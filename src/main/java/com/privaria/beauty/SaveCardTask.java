/*
 * Reads only the bounds of a downloaded frame's file off the main thread. Back on the main thread,
 * if the file looked readable and the editor is still open, it puts the frame on the photo as a
 * "card" through ImageProcess.applyDownloadedCard.
 */
package com.privaria.beauty;


import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.privaria.beauty.zuimei.data.model.PhotoFrameInfo;

/** Checks a downloaded frame's file in the background, then puts it on the photo as a card. */
public class SaveCardTask extends AsyncTask<Void, Void, Boolean> {

	private final ImageProcess process;
	private final PhotoFrameInfo frameItem;

	public SaveCardTask(ImageProcess process, PhotoFrameInfo frameItem) {
		this.process = process;
		this.frameItem = frameItem;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapUtil.decode(frameItem.getFramePath(), o);
		// A fresh Options starts with outWidth 0, so the file counts as usable only when the
		// bounds decode sets a positive width.
		return o.outWidth > 0;
	}

	@Override
	protected void onPostExecute(Boolean usable) {
		if (usable && !process.isFinishing()) {
			ImageProcess.applyDownloadedCard(process, frameItem.getId(), "card", frameItem);
		}
	}
}
