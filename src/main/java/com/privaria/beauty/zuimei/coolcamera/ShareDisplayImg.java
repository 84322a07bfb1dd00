/*
 * Shows one image, whose address arrives as the "uriString" intent extra, inside a
 * MutilTouchScrollLayout. handleIntent stores the address and the screen title. initView inflates
 * one item holding a MutilTouchImageView and a progress bar, and starts the image load only when
 * the app's server flag is on; otherwise it shows an error toast. It then adds the item to the
 * scroll layout and registers this activity as its scroll listener. Analytics page timing starts
 * on resume and ends on pause under one page name.
 */
package com.privaria.beauty.zuimei.coolcamera;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.ImageLoader2;
import com.privaria.beauty.zuimei.view.MutilTouchImageView;
import com.privaria.beauty.zuimei.view.MutilTouchScrollLayout;

public class ShareDisplayImg extends AbstractBaseActivity implements MutilTouchScrollLayout.ScrollListener {
	private ImageLoader2 imageLoader;

	private BestGirlApp app;
	private ProgressBar progressBar;
	private LayoutInflater inflater;
	private String imageUri;
	private MutilTouchScrollLayout scrollLayout;


	@Override
	public final void initView() {

		setMainContentLayout(R.layout.share_display_img);
		app = (BestGirlApp) getApplication();

		scrollLayout = (MutilTouchScrollLayout) this.findViewById(R.id.ScrollLayouFound);

		imageLoader = new ImageLoader2(this);
		imageLoader.setLoadType(1);
		getIntent();
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the item gets its fill-parent size only from the params
		// given when it is added to the scroll layout below.
		View item = inflater.inflate(R.layout.app_item_img, null);
		progressBar = (ProgressBar) item.findViewById(R.id.progressId);
		MutilTouchImageView ImgLayout = (MutilTouchImageView) item.findViewById(R.id.item_img);
		if (app.isEnabledFlag()) {
			// imageUri is set only by handleIntent, so that must have run first for an address to
			// be shown.
			imageLoader.displayImage(imageUri, ImgLayout, progressBar);
		} else {
			
			Toast.makeText(this,
					getResources().getString(R.string.acess_server_error), 0)
					.show();
		}
	
		scrollLayout.addView(item, new ActionBar.LayoutParams(ActionBar.LayoutParams.FILL_PARENT,
				ActionBar.LayoutParams.FILL_PARENT));
		scrollLayout.initScroll();
		scrollLayout.setScrollListener(this);
	}
	
	@Override
	public final void handleIntent(Intent intent) {
		imageUri = intent.getStringExtra("uriString");
		Log.v(simpleClassName, "ShareDisplayImg uriString is " + imageUri);

		title = getResources().getString(R.string.preview_pic);
	}

	@Override
	public final void onResumeWork() {
	
		MobclickAgent.onPageStart("ShareDisplayImg");
	}

	@Override
	public final void onPauseWork() {
		
		MobclickAgent.onPageEnd("ShareDisplayImg");
	}

	@Override
	public final void initData() {

	}

	@Override
	public final void onDestroyWork() {

		if (scrollLayout != null) {
			scrollLayout.removeAllViews();
		}
	}

}
