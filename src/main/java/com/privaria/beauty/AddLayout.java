/*
 * Decodes each picked path at a size that fills a 480-pixel cell and draws the pictures with
 * compose in the layout the radio group picks. On OK it stores the result as a cached PNG, makes
 * that the only selected path and starts the photo editor.
 */
package com.privaria.beauty;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts the two to eight pictures picked in the albums together into one (a grid, a column or a
 * row) and hands it to the photo editor.
 */
public class AddLayout extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private static final int CELL = 480;
	private static final int GAP = 8;

	final List<Bitmap> mPictures = new ArrayList<Bitmap>();
	Bitmap mResult;
	ImageView mPreview;
	RadioGroup mStyles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_layout);
		mPreview = (ImageView) findViewById(R.id.layout_preview);
		mStyles = (RadioGroup) findViewById(R.id.layout_style);
		findViewById(R.id.layout_ok).setOnClickListener(this);
		findViewById(R.id.layout_cancel).setOnClickListener(this);
		for (String path : ImageHandler.mImagePathList) {
			Bitmap b = BitmapUtil.decodeSampledFile(path, CELL, CELL);
			if (b != null) {
				mPictures.add(b);
			}
		}
		// Pictures that fail to decode are dropped; with none left the screen has nothing to lay
		// out, so it closes.
		if (mPictures.isEmpty()) {
			Toast.makeText(this, R.string.toast_bitmap_decode_failed, Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		mStyles.setOnCheckedChangeListener(this);
		// Called once by hand so the preview shows the style checked at start.
		onCheckedChanged(mStyles, mStyles.getCheckedRadioButtonId());
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int n = mPictures.size();
		int columns;
		if (checkedId == R.id.layout_column) {
			columns = 1;
		} else if (checkedId == R.id.layout_row) {
			columns = n;
		} else {
			// Any other id, the grid among them, gives two columns for up to four pictures and
			// three above that.
			columns = n <= 4 ? 2 : 3;
		}
		mResult = compose(mPictures, columns);
		mPreview.setImageBitmap(mResult);
	}

	/** The pictures in rows of the given number of columns, each centre-cropped to a square cell. */
	static Bitmap compose(List<Bitmap> pictures, int columns) {
		// Rows round up: five pictures in three columns give (5 + 2) / 3 = 2 rows and a canvas of
		// 3 * 480 + 4 * 8 = 1472 by 2 * 480 + 3 * 8 = 984, so the gaps frame the border too.
		int rows = (pictures.size() + columns - 1) / columns;
		Bitmap out = Bitmap.createBitmap(columns * CELL + (columns + 1) * GAP, rows * CELL + (rows + 1) * GAP,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(out);
		canvas.drawColor(Color.WHITE);
		for (int i = 0; i < pictures.size(); i++) {
			Bitmap b = pictures.get(i);
			int side = Math.min(b.getWidth(), b.getHeight());
			// A 640 x 480 picture gives side 480 and source (80, 0, 560, 480), the middle square,
			// which is then scaled into the cell.
			Rect src = new Rect((b.getWidth() - side) / 2, (b.getHeight() - side) / 2,
					(b.getWidth() + side) / 2, (b.getHeight() + side) / 2);
			int x = GAP + (i % columns) * (CELL + GAP);
			int y = GAP + (i / columns) * (CELL + GAP);
			canvas.drawBitmap(b, src, new RectF(x, y, x + CELL, y + CELL), null);
		}
		return out;
	}

	public void onClick(View v) {
		if (v.getId() == R.id.layout_cancel) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Uri uri = BitmapUtil.saveToCache(mResult);
		// When saving fails the screen stays open, so OK can be pressed again.
		if (uri == null) {
			Toast.makeText(this, R.string.no_storage, Toast.LENGTH_LONG).show();
			return;
		}
		ImageHandler.selectedPaths.clear();
		ImageHandler.selectedPaths.add(uri.getPath());
		startActivity(new Intent(this, ImageProcess.class));
		setResult(RESULT_OK, new Intent());
		finish();
	}
}
