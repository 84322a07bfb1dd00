package com.privaria.beauty;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A photo editor tool screen: opens the photo named by its source extra, lets the user work on
 * it, and on OK gives back the result's file under its result extra.
 */
abstract class PhotoToolActivity extends Activity implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener, PhotoToolView.TouchListener {

	Bitmap source;
	Bitmap result;
	PhotoToolView photoView;
	SeekBar strength;
	LinearLayout options;

	abstract int titleRes();

	abstract String resultKey();

	/** The worked photo for the current strength (0-100) and touches. */
	abstract Bitmap render(Bitmap src, int strength);

	String sourceKey() {
		return "pure_url";
	}

	/** Fills the options row (empty by default). */
	void setupOptions(LinearLayout options) {
		options.setVisibility(View.GONE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_tool);
		((TextView) findViewById(R.id.tool_title)).setText(titleRes());
		photoView = (PhotoToolView) findViewById(R.id.tool_view);
		strength = (SeekBar) findViewById(R.id.tool_strength);
		options = (LinearLayout) findViewById(R.id.tool_options);
		findViewById(R.id.tool_ok).setOnClickListener(this);
		findViewById(R.id.tool_cancel).setOnClickListener(this);
		String path = getIntent().getStringExtra(sourceKey());
		source = BitmapUtil.decodeFile(path);
		if (source == null) {
			Toast.makeText(this, R.string.toast_bitmap_decode_failed, Toast.LENGTH_LONG).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		strength.setOnSeekBarChangeListener(this);
		photoView.setTouchListener(this);
		setupOptions(options);
		update();
	}

	void update() {
		result = render(source, strength.getProgress());
		photoView.setBitmap(result);
	}

	public void onPhotoTouch(int action, float x, float y) {
	}

	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		update();
	}

	/** Called with the result just before the screen closes with OK. */
	void onDone(Bitmap result) {
	}

	public void onClick(View v) {
		if (v.getId() == R.id.tool_cancel) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Uri uri = BitmapUtil.saveToCache(result);
		if (uri == null) {
			Toast.makeText(this, R.string.no_storage, Toast.LENGTH_LONG).show();
			return;
		}
		onDone(result);
		setResult(RESULT_OK, new Intent().putExtra(resultKey(), uri.getPath()));
		finish();
	}

	static int clamp(int v) {
		return v < 0 ? 0 : v > 255 ? 255 : v;
	}
}
