/*
 * Builds the full-screen BBS home screen as one horizontal row of two tiles inside bbscontainer.
 * The info tile opens BBSMessageListActivity and the group tile opens BBSGroupActivity. After both
 * tiles are added, initResolution sets their title text size and makes each tile's height follow
 * the screen width.
 */
package com.privaria.beauty.module.bbs;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;

public class BBSMainActivity extends AbsBaseActivity {
	private LinearLayout bbsView;
	private LinearLayout ll_two;
	private BBSSmallLayout infoLayout;
	private BBSSmallLayout groupLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.bbs_main);
		initBase();
		// The container has to be found before initBBSUI adds the tile row to it.
		bbsView = (LinearLayout) findViewById(R.id.bbscontainer);
		initBBSUI();
	}

	private void initBBSUI() {
		ll_two = new LinearLayout(this);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// These margin values are raw pixels, not dp.
		params.setMargins(5, 7, 5, 5);
		ll_two.setLayoutParams(params);
		ll_two.setOrientation(LinearLayout.HORIZONTAL);
		infoLayout = new BBSSmallLayout(this);
		infoLayout.getLayout().getWidth();
		infoLayout.setBackgroundResource(R.color.bbs_menu_blue);
		infoLayout.setIcon(R.drawable.bbs_menu_xinxiliu);
		infoLayout.setCnName("信息流");
		infoLayout.getView().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent infoIntent = new Intent(BBSMainActivity.this,
						BBSMessageListActivity.class);
				startActivity(infoIntent);
			}
		});
		ll_two.addView(infoLayout.getView());
		groupLayout = new BBSSmallLayout(this);
		groupLayout.setBackgroundResource(R.color.white);
		groupLayout.setIcon(R.drawable.bbs_menu_quanzi);
		TextView tv_group=(TextView) groupLayout.getView().findViewById(R.id.tv_cnName);
		tv_group.setTextColor(0xff3ecfff);
		groupLayout.setCnName("圈子");
		groupLayout.getView().setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent groupIntent = new Intent(BBSMainActivity.this,
						BBSGroupActivity.class);
				startActivity(groupIntent);
			}
		});
		ll_two.addView(groupLayout.getView());
		bbsView.addView(ll_two);
		// Runs only after both tiles exist, because it reads the title view of each one.
		initResolution();
		
		
		bbsView.requestLayout();
		bbsView.invalidate();
		

	}

	/** 根据不同分辨率设置字体大小和布局高度 */
	public void initResolution() {
		TextView bbs_t1 = (TextView) infoLayout.getView().findViewById(
				R.id.tv_cnName);
		TextView bbs_t2 = (TextView) groupLayout.getView().findViewById(
				R.id.tv_cnName);
		int resolution = this.getResolution();
		// Every branch, the default included, sets 22, so the text size does not depend on the
		// resolution code.
		switch (resolution) {
		case 0:// 240 320 0
			bbs_t1.setTextSize(22);
			bbs_t2.setTextSize(22);
			break;
		case 1:// 320 480 1
			bbs_t1.setTextSize(22);
			bbs_t2.setTextSize(22);
			break;
		case 2:// 480 800 2
			bbs_t1.setTextSize(22);
			bbs_t2.setTextSize(22);
			break;
		case 3:// 480 854 3
			bbs_t1.setTextSize(22);
			bbs_t2.setTextSize(22);
			break;
		default:
			bbs_t1.setTextSize(22);
			bbs_t2.setTextSize(22);
			break;
		}
		LinearLayout infoTile = infoLayout.getLayout();
		LinearLayout groupTile = groupLayout.getLayout();
		LayoutParams infoParams = infoTile.getLayoutParams();
		LayoutParams groupParams = groupTile.getLayoutParams();
		// Each tile's height is (width-30)/2 in pixels. For example, a 480-pixel-wide screen gives
		// (480-30)/2 = 225.
		int width = getWindowManager().getDefaultDisplay().getWidth();
		((LinearLayout.LayoutParams) infoParams).height = (width-30)/2;
		((LinearLayout.LayoutParams) groupParams).height = (width-30)/2;
		infoTile.setLayoutParams(infoParams);
		groupTile.setLayoutParams(groupParams);

	}

	/**
	 * Maps exact pixel sizes (width x height) to codes: 240x320 gives 0, 320x480 gives 1, 480x800
	 * gives 2, 480x854 gives 3. Any other size returns 1, so 720x1280, or a landscape 800x480,
	 * returns 1.
	 */
	public int getResolution() {
		int resolution = 1;
		DisplayMetrics disp = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(disp);
		int widthPixel = disp.widthPixels;
		int heightPixel = disp.heightPixels;
		if (heightPixel == 320 && widthPixel == 240) {
			resolution = 0;
		} else if (heightPixel == 480 && widthPixel == 320) {
			resolution = 1;
		} else if (heightPixel == 800 && widthPixel == 480) {
			resolution = 2;
		} else if (heightPixel == 854 && widthPixel == 480) {
			resolution = 3;
		}
		return resolution;
	}

}
