package com.privaria.beauty.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.privaria.beauty.R;

/**
 * Base of the field-sales screens. isNormal is false when the screen is rebuilt from a saved
 * state; the subclass then reads its values in restoreConstants instead of from the intent. A plain
 * Activity: the screens ask for results with resource ids as request codes, which FragmentActivity refuses.
 */
public abstract class AbsBaseActivity extends Activity implements View.OnClickListener {

	protected final String TAG = getClass().getSimpleName();

	/** false when onCreate got a saved state (restoreConstants has run). */
	protected boolean isNormal = true;

	/** the application (BestGirlApp) */
	public com.privaria.beauty.zuimei.BestGirlApp application;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getApplication() instanceof com.privaria.beauty.zuimei.BestGirlApp) {
			application = (com.privaria.beauty.zuimei.BestGirlApp) getApplication();
		}
		if (savedInstanceState != null) {
			isNormal = false;
			restoreConstants(savedInstanceState);
		}
	}

	/** Reads back what the subclass put in onSaveInstanceState. */
	protected void restoreConstants(Bundle savedInstanceState) {
	}

	/** The common title bar: its back button (R.id.title_back) closes the screen. */
	protected void initBase() {
		View back = findViewById(R.id.title_back);
		if (back != null) {
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	/** Target of android:onClick in the screens' layouts, and of the views a screen passes itself to. */
	public void onClick(View v) {
	}
}
