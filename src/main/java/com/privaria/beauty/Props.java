/*
 * Sticker tool: each option adds a MakeupItem for a prop drawable, touch moves the newest item and
 * the bar scales it. render copies the source and draws every item over it with the item's own
 * matrix, in list order, so newer items lie on top.
 */
package com.privaria.beauty;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/** Props: puts stickers on the photo; the newest follows the finger, the bar sets its size. */
public class Props extends PhotoToolActivity {

	static final int[] PROPS = { R.drawable.prop_crown, R.drawable.prop_glasses, R.drawable.prop_heart,
			R.drawable.prop_hat };

	final List<MakeupItem> items = new ArrayList<MakeupItem>();
	private float downX;
	private float downY;

	@Override
	int titleRes() {
		return R.string.tool_props;
	}

	@Override
	String resultKey() {
		return "props_url";
	}

	@Override
	void setupOptions(LinearLayout options) {
		for (final int res : PROPS) {
			ImageView choice = new ImageView(this);
			choice.setImageResource(res);
			choice.setPadding(8, 8, 8, 8);
			choice.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					addProp(res);
				}
			});
			options.addView(choice, new LinearLayout.LayoutParams(96, 96));
		}
	}

	void addProp(int res) {
		MakeupItem item = new MakeupItem(this, items.size(), 1, source.getWidth(), source.getHeight(), res);
		items.add(item);
		update();
	}

	@Override
	public void onPhotoTouch(int action, float x, float y) {
		if (items.isEmpty()) {
			return;
		}
		MakeupItem item = items.get(items.size() - 1);
		// On DOWN only the start point is kept. On MOVE and UP the newest item gets the offset
		// from that start, flagged on UP, and the whole photo is rendered again.
		if (action == MotionEvent.ACTION_DOWN) {
			downX = x;
			downY = y;
			return;
		}
		item.SetPosition(x - downX, y - downY, action == MotionEvent.ACTION_UP);
		item.updateMatrix();
		update();
	}

	@Override
	public void onStopTrackingTouch(android.widget.SeekBar seekBar) {
		if (!items.isEmpty()) {
			MakeupItem item = items.get(items.size() - 1);
			// With a 0-100 bar, progress 0 gives 0.5, 25 gives 1.0 and 100 gives 2.5; SetScale
			// receives this target divided by item.m_pre_scale.
			float target = 0.5f + seekBar.getProgress() / 50f; // 0.5x to 2.5x
			item.SetScale(target / item.m_pre_scale, true);
			item.updateMatrix();
		}
		// This override replaces the base one, so it calls update itself, even when there are no
		// items.
		update();
	}

	@Override
	Bitmap render(Bitmap src, int strength) {
		if (items.isEmpty()) {
			// With no stickers the result is the source itself, not a copy; strength is never
			// used.
			return src;
		}
		Bitmap out = src.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(out);
		Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
		for (MakeupItem item : items) {
			if (item.pic != null) {
				canvas.drawBitmap(item.pic, item.matrix, paint);
			}
		}
		return out;
	}

	@Override
	protected void onDestroy() {
		for (MakeupItem item : items) {
			item.release();
		}
		super.onDestroy();
	}
}
