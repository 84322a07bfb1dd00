/*
 * Decodes the first path of the shared pick list and shows it cut to the ratio of the checked
 * button, recomputing the cut on every change. On OK the cut picture is written to the cache and
 * replaces the shared selection, then the editor starts. If no source can be decoded, the screen
 * closes at once.
 */
package com.privaria.beauty;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

/**
 * Crops the one picture picked in the albums to the chosen shape (whole, square, 3:4, 4:3, taken
 * from the middle) and hands it to the photo editor.
 */
public class CropImage extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private static final int MAX_SIZE = 1280;

	Bitmap mSource;
	Bitmap mCropped;
	ImageView mPreview;
	RadioGroup mRatios;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);
		mPreview = (ImageView) findViewById(R.id.crop_preview);
		mRatios = (RadioGroup) findViewById(R.id.crop_ratio);
		findViewById(R.id.crop_ok).setOnClickListener(this);
		findViewById(R.id.crop_cancel).setOnClickListener(this);
		if (!ImageHandler.mImagePathList.isEmpty()) {
			// Asks the decoder for 640 by 640, half of MAX_SIZE.
			mSource = BitmapUtil.decodeSampledFile(ImageHandler.mImagePathList.get(0), MAX_SIZE / 2, MAX_SIZE / 2);
		}
		if (mSource == null) {
			Toast.makeText(this, R.string.toast_bitmap_decode_failed, Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		mRatios.setOnCheckedChangeListener(this);
		// Applies the initially checked button; an id that matches no ratio button shows the whole
		// picture.
		onCheckedChanged(mRatios, mRatios.getCheckedRadioButtonId());
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		float ratio = 0; // width / height; 0 keeps the picture whole
		if (checkedId == R.id.crop_square) {
			ratio = 1f;
		} else if (checkedId == R.id.crop_3_4) {
			ratio = 3f / 4f;
		} else if (checkedId == R.id.crop_4_3) {
			ratio = 4f / 3f;
		}
		mCropped = crop(mSource, ratio);
		mPreview.setImageBitmap(mCropped);
	}

	/** The largest middle part of the picture with the given width : height (0: all of it). */
	static Bitmap crop(Bitmap source, float ratio) {
		int w = source.getWidth();
		int h = source.getHeight();
		// A ratio of 0 or less returns the source bitmap itself.
		if (ratio <= 0) {
			return source;
		}
		int cw = w;
		// Tries full width first, then falls back to full height: 800 by 600 at 3:4 needs 1067
		// rows, so the cut becomes 450 by 600 from x 175.
		int ch = Math.round(w / ratio);
		if (ch > h) {
			ch = h;
			cw = Math.round(h * ratio);
		}
		return Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, cw, ch);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.crop_cancel) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Uri uri = BitmapUtil.saveToCache(mCropped);
		// When the save fails the screen stays open with the picture still cut.
		if (uri == null) {
			Toast.makeText(this, R.string.no_storage, Toast.LENGTH_LONG).show();
			return;
		}
		// The editor takes its photo from selectedPaths, so the list is cleared to hold only the
		// cut picture.
		ImageHandler.selectedPaths.clear();
		ImageHandler.selectedPaths.add(uri.getPath());
		startActivity(new Intent(this, ImageProcess.class));
		setResult(RESULT_OK, new Intent());
		finish();
	}
}
