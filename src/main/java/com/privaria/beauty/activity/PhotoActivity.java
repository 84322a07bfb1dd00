package com.privaria.beauty.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.database.SubmitItemDB;
import com.privaria.beauty.database.SubmitItemTempDB;
import com.privaria.beauty.utility.Constants;
import com.privaria.beauty.utility.FileHelper;

/**
 * 照片: one photo of a form (extras title, fileName under Constants.SDCARD_PATH, submitItemId),
 * from PhotoPreviewActivity. Deleting it removes its item (from the temp table for a link form not
 * opened from the link preview, as the preview reads it) and the file, and returns RESULT_OK.
 */
public class PhotoActivity extends Activity implements View.OnClickListener {

	private String fileName;
	private int submitItemId;
	private boolean isTemp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_activity);
		fileName = getIntent().getStringExtra("fileName");
		submitItemId = getIntent().getIntExtra("submitItemId", 0);
		isTemp = getIntent().getBooleanExtra("isLink", false) && !getIntent().getBooleanExtra("isFromLinkPriview", false);
		((TextView) findViewById(R.id.txt_title_bar_title)).setText(getIntent().getStringExtra("title"));
		((ImageView) findViewById(R.id.iv_photo)).setImageBitmap(FileHelper.compressImagePriview(
				Constants.SDCARD_PATH + fileName, getResources().getDisplayMetrics().widthPixels,
				getResources().getDisplayMetrics().heightPixels));
		findViewById(R.id.btn_title_bar_right).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (isTemp) {
			new SubmitItemTempDB(this).deleteSubmitItemById(submitItemId);
		} else {
			new SubmitItemDB(this).deleteSubmitItemById(submitItemId);
		}
		new FileHelper().deleteFile(Constants.SDCARD_PATH + fileName);
		setResult(RESULT_OK);
		finish();
	}
}
