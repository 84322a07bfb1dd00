/*
 * Base for activities built on a shared shell layout with a title bar. onCreate drives the
 * subclass hooks in a fixed order: handleIntent with the launch intent, then setContentView with
 * the shell (which wires the title and back button), then initView and initData, and finally
 * registers the activity with the application object. onResume, onPause and onDestroy call the
 * matching *Work hooks after the framework call. onStart closes the activity when an account is
 * stored but no login token is held.
 */
package com.privaria.beauty.zuimei.coolcamera;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.BestGirlApp;

public abstract class AbstractBaseActivity extends Activity {

	// 子类的名称
	protected final String simpleClassName = this.getClass().getSimpleName();

	// 右上面的按钮布局
	protected LinearLayout titleRightLayout;
	// 返回按钮
	protected ImageButton backButton;
	// 标题
	protected TextView titleView;
	// 最外层的布局
	private ViewGroup contentView = null;
	// 标题文字
	protected String title = "";
	// 标题布局
	private LinearLayout titleLayout;
	// 标题栏左边布局
	private LinearLayout titleLeftLayout;
	
	private BestGirlApp app;

	/**
	 * Used both for the title's left area and for the back button, so tapping either one finishes
	 * the activity.
	 */
	final class BackClickListener implements View.OnClickListener {

		private AbstractBaseActivity activity;

		BackClickListener() {
			activity = AbstractBaseActivity.this;
		}

		public final void onClick(View view) {
			this.activity.finish();
		}
	}

	public abstract void handleIntent(Intent intent);

	public abstract void initData();

	public abstract void initView();

	/**
	 * Walks the view tree depth-first, clearing backgrounds and image drawables. For a view that
	 * is not a ViewGroup the cast throws and the first catch swallows it, so leaf views skip
	 * recursion but still get their drawables cleared.
	 */
	private void releaseViewResources(View view) {
		if (view != null) {
			try {
				ViewGroup viewGroup = (ViewGroup) view;
				int childCount = viewGroup.getChildCount();
				int childIndex = 0;
				while (childIndex < childCount) {
					releaseViewResources(viewGroup.getChildAt(childIndex));
					childIndex += 1;
				}
			} catch (Exception noneGroupView) {
			}

			try {
				view.setBackgroundDrawable(null);
				if (view instanceof ImageView) {
					ImageView imageView = (ImageView) view;
					imageView.setImageDrawable(null);
					imageView.setBackgroundDrawable(null);
				}
			} catch (Exception e) {

			}
		}
	}

	public abstract void onDestroyWork();

	public abstract void onPauseWork();

	public abstract void onResumeWork();

	/**
	 * 设置主要内容布局
	 * 
	 * @param i
	 */
	public final void setMainContentLayout(int i) {
		// The inflated layout replaces anything already in the shell's main_content container and
		// fills it, since -1 is MATCH_PARENT in both directions. If the current layout has no such
		// container, nothing happens.
		View inflateView = LayoutInflater.from(this).inflate(i, null);
		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.main_content);
		if (contentLayout != null) {
			contentLayout.removeAllViews();
			contentLayout.addView(inflateView, new ViewGroup.LayoutParams(-1, -1));
		}
	}

	/**
	 * 设置标题栏右边的View
	 * 
	 * @param view
	 */
	public final void setTitleRightView(View view) {
		// The container is looked up on every call, and its old children are removed so that only
		// the given view remains.
		titleRightLayout = (LinearLayout) findViewById(R.id.title_right_btn);
		if (titleRightLayout != null) {
			titleRightLayout.removeAllViews();
			titleRightLayout.addView(view);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// handleIntent runs before setContentView so a subclass can set title from the intent.
		// setContentView copies title into the title view only at that moment, so later changes to
		// the field are not shown. initView and initData run once the shell exists, so they can
		// find its views.
		handleIntent(getIntent());
		setContentView(R.layout.base_fragment);
		initView();
		initData();
        app = (BestGirlApp) this.getApplication();
        app.addActivity(this);
        
		PushAgent.getInstance(this).onAppStart();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The shell's drawables are released and the activity is unregistered before
		// onDestroyWork, so subclass cleanup runs after the views have been stripped.
		this.releaseViewResources(this.contentView);
		backButton = null;
		contentView = null;
		app.removeActivity(this);		
		this.onDestroyWork();
	}

	@Override
	protected void onPause() {
		super.onPause();
		onPauseWork();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.onResumeWork();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		BestGirlApp app = (BestGirlApp) this.getApplication();
		Log.v(this.simpleClassName, "app.getSessionId() is set: " + (app.getLoginToken() != null));
		String pimp = this.getSharedPreferences("user_login_info", Context.MODE_PRIVATE).getString("account", "");
		// A non-empty stored account combined with a null or "" token finishes the activity. With
		// no stored account (the default ""), the activity stays open whatever the token is.
		if ((!"".equals(pimp)) && (app.getLoginToken() == null || app.getLoginToken().equals(""))) {
			this.finish();
		}
	}

	@Override
	public void setContentView(int i) {
		// The layout is inflated with no parent, and its root must be a ViewGroup because of the
		// cast.
		ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(this).inflate(i, null);
		this.setContentView(viewGroup);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		this.contentView = (ViewGroup) view;
		// The given view must contain top_title and title_left_layout, because both are used
		// without null checks. Each call adds another back button to the left layout.
		this.titleLayout = (LinearLayout) this.contentView.findViewById(R.id.top_title_layout);
		this.titleView = (TextView) this.contentView.findViewById(R.id.top_title);
		this.titleView.setText(this.title);
		this.titleLeftLayout = (LinearLayout) this.contentView.findViewById(R.id.title_left_layout);
		this.titleLeftLayout.setOnClickListener(new AbstractBaseActivity.BackClickListener());
		this.backButton = new ImageButton(this);
		this.backButton.setBackgroundResource(R.drawable.title_back_selector);
		this.backButton.setOnClickListener(new AbstractBaseActivity.BackClickListener());
		this.titleLeftLayout.addView(this.backButton);
	}
}
