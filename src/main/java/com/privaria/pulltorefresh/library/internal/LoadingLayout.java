/*
 * Builds its views in code: a row with an optional icon, a small progress wheel and two stacked
 * labels, centred inside an outer frame. The mode passed to the constructor picks the label
 * strings and which edge the row clings to. pullToRefresh, releaseToRefresh, refreshing and reset
 * switch the main label, and the last two also swap the wheel and icon. The setters in
 * ILoadingLayout change labels, icon and typeface, and a changed label shows on the next state
 * switch. The progress wheel's visibility doubles as the refreshing flag that setLoadingDrawable
 * and setPullLabel check.
 */
package com.privaria.pulltorefresh.library.internal;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.pulltorefresh.library.ILoadingLayout;
import com.privaria.pulltorefresh.library.PullToRefreshBase.Mode;

/**
 * The header or footer of a pull-to-refresh view: a label that follows the state (pull, release,
 * refreshing), a line for the last update, a progress wheel while refreshing and an optional icon.
 * Its content sits at the edge next to the refreshable view, so it is the first part shown.
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private final LinearLayout mInnerLayout;
	private final ImageView mHeaderImage;
	private final ProgressBar mHeaderProgress;
	private final TextView mHeaderText;
	private final TextView mSubHeaderText;

	private CharSequence mPullLabel;
	private CharSequence mRefreshingLabel;
	private CharSequence mReleaseLabel;

	public LoadingLayout(Context context, Mode mode) {
		super(context);
		// Padding of 8dp on all sides; the 56dp minimum height below keeps the row tall enough for
		// the 24dp icon plus padding.
		int padding = dp(8);
		mInnerLayout = new LinearLayout(context);
		mInnerLayout.setOrientation(LinearLayout.HORIZONTAL);
		mInnerLayout.setGravity(Gravity.CENTER);
		mInnerLayout.setPadding(padding, padding, padding, padding);
		mInnerLayout.setMinimumHeight(dp(56));

		mHeaderImage = new ImageView(context);
		// The icon stays hidden until a drawable is set through setLoadingDrawable.
		mHeaderImage.setVisibility(View.GONE);
		mInnerLayout.addView(mHeaderImage, new LinearLayout.LayoutParams(dp(24), dp(24)));
		mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		mHeaderProgress.setVisibility(View.GONE);
		mInnerLayout.addView(mHeaderProgress, new LinearLayout.LayoutParams(dp(24), dp(24)));

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		texts.setGravity(Gravity.CENTER_HORIZONTAL);
		texts.setPadding(padding, 0, padding, 0);
		mHeaderText = new TextView(context);
		mHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mHeaderText.setTextColor(0xFF333333);
		texts.addView(mHeaderText);
		mSubHeaderText = new TextView(context);
		mSubHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		mSubHeaderText.setTextColor(0xFF777777);
		// The sub-label stays hidden until setLastUpdatedLabel receives non-empty text.
		mSubHeaderText.setVisibility(View.GONE);
		texts.addView(mSubHeaderText);
		mInnerLayout.addView(texts);

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// A footer (PULL_FROM_END) pins its row to the top of the frame and a header to the
		// bottom. As the frame grows with the pull, the row therefore stays next to the
		// refreshable view.
		lp.gravity = mode == Mode.PULL_FROM_END ? Gravity.TOP : Gravity.BOTTOM;
		addView(mInnerLayout, lp);

		if (mode == Mode.PULL_FROM_END) {
			mPullLabel = context.getString(R.string.pull_to_refresh_from_bottom_pull_label);
			mRefreshingLabel = context.getString(R.string.pull_to_refresh_from_bottom_refreshing_label);
			mReleaseLabel = context.getString(R.string.pull_to_refresh_from_bottom_release_label);
		} else {
			mPullLabel = context.getString(R.string.pull_to_refresh_pull_label);
			mRefreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
			mReleaseLabel = context.getString(R.string.pull_to_refresh_release_label);
		}
		// Sets the initial pull label and hides the wheel; the icon stays hidden because no
		// drawable exists yet.
		reset();
	}

	/** Sets the outer size along the pull (the largest pull); the content keeps its own height. */
	public final void setSize(int size, boolean horizontal) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		// Before the view is attached it has no layout params, so a size set then is dropped.
		if (lp == null) {
			return;
		}
		if (horizontal) {
			lp.width = size;
		} else {
			lp.height = size;
		}
		requestLayout();
	}

	/** How far the view must be pulled to show the whole content. */
	public final int getContentSize() {
		// This is the inner row's laid-out height, which is 0 until the first layout pass.
		return mInnerLayout.getHeight();
	}

	public final void pullToRefresh() {
		mHeaderText.setText(mPullLabel);
	}

	public final void releaseToRefresh() {
		mHeaderText.setText(mReleaseLabel);
	}

	public final void refreshing() {
		mHeaderText.setText(mRefreshingLabel);
		mHeaderProgress.setVisibility(View.VISIBLE);
		// The wheel replaces the icon while refreshing; reset restores the icon.
		mHeaderImage.setVisibility(View.GONE);
	}

	public final void reset() {
		mHeaderText.setText(mPullLabel);
		mHeaderProgress.setVisibility(View.GONE);
		// The icon shows again only if a drawable was set.
		mHeaderImage.setVisibility(mHeaderImage.getDrawable() != null ? View.VISIBLE : View.GONE);
	}

	/** The label the layout shows now. */
	public final CharSequence getText() {
		return mHeaderText.getText();
	}

	@Override
	public final void setLastUpdatedLabel(CharSequence label) {
		mSubHeaderText.setText(label);
		// A null or empty label hides the line completely instead of leaving a blank row.
		mSubHeaderText.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
	}

	@Override
	public final void setLoadingDrawable(Drawable imageDrawable) {
		mHeaderImage.setImageDrawable(imageDrawable);
		// A new icon shows only when it is non-null and no refresh is running. This keeps the
		// wheel and the icon from showing together.
		mHeaderImage.setVisibility(imageDrawable != null && mHeaderProgress.getVisibility() != View.VISIBLE
				? View.VISIBLE : View.GONE);
	}

	@Override
	public void setPullLabel(CharSequence pullLabel) {
		mPullLabel = pullLabel;
		// The shown text is replaced whenever the wheel is hidden, even while the release label is
		// on screen.
		if (mHeaderProgress.getVisibility() != View.VISIBLE) {
			mHeaderText.setText(pullLabel);
		}
	}

	@Override
	public void setRefreshingLabel(CharSequence refreshingLabel) {
		// Takes effect only at the next call to refreshing().
		mRefreshingLabel = refreshingLabel;
	}

	@Override
	public void setReleaseLabel(CharSequence releaseLabel) {
		mReleaseLabel = releaseLabel;
	}

	@Override
	public void setTextTypeface(Typeface tf) {
		// Only the main label gets the typeface; the last-updated line keeps its own.
		mHeaderText.setTypeface(tf);
	}

	/**
	 * Converts dp to pixels, rounded. At a density of 2.0, dp(8) gives 16 px and dp(24) gives 48
	 * px.
	 */
	private int dp(int value) {
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics()));
	}
}
