package com.privaria.beauty;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ViewFlipper;

/**
 * Shown by the launcher on the first start of a new version: a few pages on what the app does;
 * "Next" turns the page, the last page's button closes it.
 */
public class StartViewActivity extends Activity implements View.OnClickListener {

	ViewFlipper mPages;
	Button mNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start_view);
		mPages = (ViewFlipper) findViewById(R.id.start_pages);
		mNext = (Button) findViewById(R.id.start_next);
		mNext.setOnClickListener(this);
	}

	public void onClick(View v) {
		if (mPages.getDisplayedChild() < mPages.getChildCount() - 1) {
			mPages.showNext();
			if (mPages.getDisplayedChild() == mPages.getChildCount() - 1) {
				mNext.setText(R.string.start_go);
			}
		} else {
			setResult(RESULT_OK);
			finish();
		}
	}
}
