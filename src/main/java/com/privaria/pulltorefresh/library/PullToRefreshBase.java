/*
 * Built in init: the subclass's refreshable view sits in a FrameLayout wrapper between the header
 * and footer loading layouts, which negative padding keeps out of sight. onInterceptTouchEvent
 * decides when a move becomes a pull and takes the gesture, and onTouchEvent turns each later move
 * into a scroll of this whole layout through pullEvent and setHeaderScroll. setState is the one
 * place that runs each state's action, and smoothScrollTo animates every settle with one
 * SmoothScrollRunnable at a time. mMode chooses which layouts exist and which pulls may start;
 * mCurrentMode records the direction of the pull in progress.
 */
package com.privaria.pulltorefresh.library;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.privaria.pulltorefresh.library.internal.LoadingLayout;

/**
 * A view that holds a refreshable view (a list, a grid, a scroll view) between a header and a
 * footer loading layout. Pulling the refreshable view past its start (or end) shows the header
 * (or footer); releasing it once the layout is fully shown starts a refresh and calls the
 * listener; {@link #onRefreshComplete()} ends the refresh and hides the layout again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/**
	 * The scroll is the finger's travel divided by this, and the largest pull is the view's size
	 * divided by it: a 300 px drag moves the layout 150 px.
	 */
	static final float FRICTION = 2.0f;

	public static final int SMOOTH_SCROLL_DURATION_MS = 200;

	public static enum Mode {

		/** Pull to refresh is off. */
		DISABLED,

		/** Pulling down from the start of the view. */
		PULL_FROM_START,

		/** Pulling up from the end of the view. */
		PULL_FROM_END,

		/** Both directions. */
		BOTH,

		/** No pulling; a refresh is only started by {@link PullToRefreshBase#setRefreshing()}. */
		MANUAL_REFRESH_ONLY;

		static Mode getDefault() {
			return PULL_FROM_START;
		}

		/**
		 * DISABLED and MANUAL_REFRESH_ONLY both end touch handling at once in the two touch
		 * methods.
		 */
		boolean permitsPullToRefresh() {
			return !(this == DISABLED || this == MANUAL_REFRESH_ONLY);
		}

		public boolean showHeaderLoadingLayout() {
			return this == PULL_FROM_START || this == BOTH;
		}

		public boolean showFooterLoadingLayout() {
			return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
		}
	}

	public static enum State {
		/**
		 * RELEASE_TO_REFRESH is reached once the pull exceeds the layout's content size;
		 * MANUAL_REFRESHING comes only from setRefreshing, and both refreshing states count in
		 * isRefreshing.
		 */
		RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING;
	}

	public static enum Orientation {
		VERTICAL, HORIZONTAL;
	}

	/** Called when a refresh starts, whichever the direction. */
	public static interface OnRefreshListener<V extends View> {
		public void onRefresh(final PullToRefreshBase<V> refreshView);
	}

	/** Called when a refresh starts, with one method for each direction. */
	public static interface OnRefreshListener2<V extends View> {
		public void onPullDownToRefresh(final PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh(final PullToRefreshBase<V> refreshView);
	}

	private int mTouchSlop;
	/**
	 * Last holds the latest point, which intercept compares new moves against; initial holds the
	 * DOWN point, which pullEvent measures from, so the slop travelled before the drag starts
	 * counts too: with a slop of 16, a pull reaching 22 px below the DOWN point scrolls -11.
	 */
	private float mLastMotionX, mLastMotionY;
	private float mInitialMotionX, mInitialMotionY;

	private boolean mIsBeingDragged = false;
	private State mState = State.RESET;
	private Mode mMode = Mode.getDefault();
	private Mode mCurrentMode;

	T mRefreshableView;
	private FrameLayout mRefreshableViewWrapper;

	/**
	 * While false and a refresh runs, both touch methods return true and swallow events, so the
	 * inner view cannot scroll.
	 */
	private boolean mScrollingWhileRefreshingEnabled = false;
	private boolean mOverScrollEnabled = true;
	/**
	 * When true a pull must move more along the pull axis than across it.
	 */
	private boolean mFilterTouchEvents = true;

	private LoadingLayout mHeaderLayout;
	private LoadingLayout mFooterLayout;

	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	/**
	 * Only one settle runs at a time: smoothScrollTo stops this before starting another.
	 */
	private SmoothScrollRunnable mCurrentSmoothScrollRunnable;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PullToRefreshBase(Context context, Mode mode) {
		super(context);
		// mMode is set before init, so updateUIForMode adds the layouts for this mode the first
		// time; the other constructors keep PULL_FROM_START.
		mMode = mode;
		init(context, null);
	}

	/** The view that is pulled: a ListView, GridView, ScrollView, ... */
	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final Mode getMode() {
		return mMode;
	}

	/** The direction of the pull that is going on (or last went on). */
	public final Mode getCurrentMode() {
		return mCurrentMode;
	}

	public final State getState() {
		return mState;
	}

	public final void setMode(Mode mode) {
		if (mode != mMode) {
			mMode = mode;
			updateUIForMode();
		}
	}

	public final boolean isPullToRefreshEnabled() {
		return mMode.permitsPullToRefresh();
	}

	/** Old form of {@link #setMode(Mode)}: false turns pulling off, true restores the default. */
	public void setPullToRefreshEnabled(boolean enable) {
		// True gives PULL_FROM_START, not a mode set before, so BOTH is lost.
		setMode(enable ? Mode.getDefault() : Mode.DISABLED);
	}

	public final boolean isPullToRefreshOverScrollEnabled() {
		return mOverScrollEnabled;
	}

	public final void setPullToRefreshOverScrollEnabled(boolean enabled) {
		mOverScrollEnabled = enabled;
	}

	public final boolean isScrollingWhileRefreshingEnabled() {
		return mScrollingWhileRefreshingEnabled;
	}

	public void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
		mScrollingWhileRefreshingEnabled = allowScrollingWhileRefreshing;
	}

	public final void setFilterTouchEvents(boolean filterEvents) {
		mFilterTouchEvents = filterEvents;
	}

	public final boolean isRefreshing() {
		return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		// Setting either listener clears the other, so callRefreshListener calls only one.
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/** The labels of both loading layouts the mode shows. */
	public final ILoadingLayout getLoadingLayoutProxy() {
		return getLoadingLayoutProxy(true, true);
	}

	public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		// A new proxy each call, holding the layouts the mode shows now; a layout that setMode
		// adds later is not in a proxy made earlier.
		LoadingLayoutProxy proxy = new LoadingLayoutProxy();
		if (includeStart && mMode.showHeaderLoadingLayout()) {
			proxy.addLayout(mHeaderLayout);
		}
		if (includeEnd && mMode.showFooterLoadingLayout()) {
			proxy.addLayout(mFooterLayout);
		}
		return proxy;
	}

	/** Starts a refresh from code, scrolling the loading layout into view. */
	public final void setRefreshing() {
		setRefreshing(true);
	}

	/** Starts a refresh from code; doScroll says whether the loading layout is scrolled in. */
	public final void setRefreshing(boolean doScroll) {
		// No effect while a refresh runs, so a second call does not restart it or call the
		// listener again.
		if (!isRefreshing()) {
			setState(State.MANUAL_REFRESHING, doScroll);
		}
	}

	/** Ends the refresh: the loading layout goes back out of view. */
	public final void onRefreshComplete() {
		if (isRefreshing()) {
			setState(State.RESET);
		}
	}

	public abstract Orientation getPullToRefreshScrollDirection();

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Whether the refreshable view is scrolled to its start, so that a pull can begin. */
	protected abstract boolean isReadyForPullStart();

	/** Whether the refreshable view is scrolled to its end. */
	protected abstract boolean isReadyForPullEnd();

	protected FrameLayout getRefreshableViewWrapper() {
		return mRefreshableViewWrapper;
	}

	protected final LoadingLayout getHeaderLayout() {
		return mHeaderLayout;
	}

	protected final LoadingLayout getFooterLayout() {
		return mFooterLayout;
	}

	@Override
	public final boolean onInterceptTouchEvent(MotionEvent event) {
		if (!isPullToRefreshEnabled()) {
			return false;
		}
		final int action = event.getAction();
		// UP and CANCEL end any drag and are never taken here, so the child sees the gesture end.
		if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
			mIsBeingDragged = false;
			return false;
		}
		// Once a drag has begun, every later event is intercepted and goes to onTouchEvent.
		if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
			return true;
		}
		switch (action) {
			case MotionEvent.ACTION_MOVE: {
				if (!mScrollingWhileRefreshingEnabled && isRefreshing()) {
					return true;
				}
				if (isReadyForPull()) {
					final float y = event.getY(), x = event.getX();
					final float diff, oppositeDiff;
					if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
						diff = x - mLastMotionX;
						oppositeDiff = y - mLastMotionY;
					} else {
						diff = y - mLastMotionY;
						oppositeDiff = x - mLastMotionX;
					}
					final float absDiff = Math.abs(diff);
					// With a slop of 16 on a vertical view, a move of 20 down and 5 across starts
					// a pull; 20 down and 25 across does not while filtering is on.
					if (absDiff > mTouchSlop && (!mFilterTouchEvents || absDiff > Math.abs(oppositeDiff))) {
						// A positive move pulls from the start, a negative one from the end; when
						// both edges are ready, as in a short list, the sign alone decides.
						if (mMode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
							mLastMotionY = y;
							mLastMotionX = x;
							mIsBeingDragged = true;
							mCurrentMode = Mode.PULL_FROM_START;
						} else if (mMode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
							mLastMotionY = y;
							mLastMotionX = x;
							mIsBeingDragged = true;
							mCurrentMode = Mode.PULL_FROM_END;
						}
					}
				}
				break;
			}
			case MotionEvent.ACTION_DOWN: {
				if (isReadyForPull()) {
					// DOWN only records the start point and leaves the drag unclaimed, so a tap
					// still reaches the child.
					mLastMotionY = mInitialMotionY = event.getY();
					mLastMotionX = mInitialMotionX = event.getX();
					mIsBeingDragged = false;
				}
				break;
			}
		}
		return mIsBeingDragged;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		if (!isPullToRefreshEnabled()) {
			return false;
		}
		if (!mScrollingWhileRefreshingEnabled && isRefreshing()) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_MOVE: {
				if (mIsBeingDragged) {
					mLastMotionY = event.getY();
					mLastMotionX = event.getX();
					pullEvent();
					return true;
				}
				break;
			}
			case MotionEvent.ACTION_DOWN: {
				if (isReadyForPull()) {
					mLastMotionY = mInitialMotionY = event.getY();
					mLastMotionX = mInitialMotionX = event.getX();
					return true;
				}
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: {
				if (mIsBeingDragged) {
					mIsBeingDragged = false;
					// Released past the threshold with a listener set, the pull becomes a refresh;
					// during a running refresh, reachable only with scrolling while refreshing on,
					// the view just scrolls back to 0; anything else resets.
					if (mState == State.RELEASE_TO_REFRESH
							&& (mOnRefreshListener != null || mOnRefreshListener2 != null)) {
						setState(State.REFRESHING, true);
						return true;
					}
					if (isRefreshing()) {
						smoothScrollTo(0);
						return true;
					}
					setState(State.RESET);
					return true;
				}
				break;
			}
		}
		return false;
	}

	/**
	 * params[0] is the doScroll flag and only the refreshing states read it; without it there is
	 * no scroll, so setState(State.REFRESHING) leaves the view where it is.
	 */
	final void setState(State state, final boolean... params) {
		mState = state;
		switch (mState) {
			case RESET:
				onReset();
				break;
			case PULL_TO_REFRESH:
				onPullToRefresh();
				break;
			case RELEASE_TO_REFRESH:
				onReleaseToRefresh();
				break;
			case REFRESHING:
			case MANUAL_REFRESHING:
				onRefreshing(params.length > 0 && params[0]);
				break;
		}
	}

	protected void onPullToRefresh() {
		currentLayout().pullToRefresh();
	}

	protected void onReleaseToRefresh() {
		currentLayout().releaseToRefresh();
	}

	protected void onRefreshing(final boolean doScroll) {
		if (mMode.showHeaderLoadingLayout()) {
			mHeaderLayout.refreshing();
		}
		if (mMode.showFooterLoadingLayout()) {
			mFooterLayout.refreshing();
		}
		if (doScroll) {
			// Scrolls so the whole layout shows: the footer by a positive amount, the header by a
			// negative one, for example -60 for a header content size of 60.
			smoothScrollTo(mCurrentMode == Mode.PULL_FROM_END || mCurrentMode == Mode.MANUAL_REFRESH_ONLY
					? getFooterSize() : -getHeaderSize());
		}
		// The listener is called for refreshes started from code as well as by a pull.
		callRefreshListener();
	}

	protected void onReset() {
		mIsBeingDragged = false;
		mHeaderLayout.reset();
		mFooterLayout.reset();
		smoothScrollTo(0);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		refreshLoadingViewsSize();
		refreshRefreshableViewSize(w, h);
		post(new Runnable() {
			@Override
			public void run() {
				requestLayout();
			}
		});
	}

	/** Gives the loading layouts the largest pull as size and hides them behind negative padding. */
	protected final void refreshLoadingViewsSize() {
		// Layouts are sized 1.2 times the largest pull: at a height of 800 the pull stops at 400
		// while each layout is 480 and hidden by -480 padding, so 80 px of it always stays out of
		// sight.
		final int maximumPullScroll = (int) (getMaximumPullScroll() * 1.2f);
		int pTop = 0, pBottom = 0, pLeft = 0, pRight = 0;
		boolean horizontal = getPullToRefreshScrollDirection() == Orientation.HORIZONTAL;
		mHeaderLayout.setSize(maximumPullScroll, horizontal);
		mFooterLayout.setSize(maximumPullScroll, horizontal);
		if (mMode.showHeaderLoadingLayout()) {
			if (horizontal) {
				pLeft = -maximumPullScroll;
			} else {
				pTop = -maximumPullScroll;
			}
		}
		if (mMode.showFooterLoadingLayout()) {
			if (horizontal) {
				pRight = -maximumPullScroll;
			} else {
				pBottom = -maximumPullScroll;
			}
		}
		setPadding(pLeft, pTop, pRight, pBottom);
	}

	protected final void refreshRefreshableViewSize(int width, int height) {
		// The wrapper's size along the pull axis is fixed to this view's size so it fills the view
		// while the padded-out layouts lie beyond it.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mRefreshableViewWrapper.getLayoutParams();
		if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
			if (lp.width != width) {
				lp.width = width;
				mRefreshableViewWrapper.requestLayout();
			}
		} else if (lp.height != height) {
			lp.height = height;
			mRefreshableViewWrapper.requestLayout();
		}
	}

	/** Scrolls this view so that value pixels of a loading layout show (negative: the header). */
	protected final void setHeaderScroll(int value) {
		final int maximumPullScroll = getMaximumPullScroll();
		// Clamped to the largest pull either way: with a maximum of 400, -550 becomes -400.
		value = Math.min(maximumPullScroll, Math.max(-maximumPullScroll, value));
		if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
			scrollTo(value, 0);
		} else {
			scrollTo(0, value);
		}
	}

	protected final int getHeaderSize() {
		return mHeaderLayout.getContentSize();
	}

	protected final int getFooterSize() {
		return mFooterLayout.getContentSize();
	}

	protected final void smoothScrollTo(int scrollValue) {
		if (mCurrentSmoothScrollRunnable != null) {
			mCurrentSmoothScrollRunnable.stop();
		}
		final int oldScrollValue = getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? getScrollX()
				: getScrollY();
		if (oldScrollValue != scrollValue) {
			mCurrentSmoothScrollRunnable = new SmoothScrollRunnable(oldScrollValue, scrollValue);
			post(mCurrentSmoothScrollRunnable);
		}
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? LinearLayout.HORIZONTAL
				: LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		// Called from within the base constructor, before subclass field initializers have run, so
		// an override must not rely on the subclass's own fields.
		mRefreshableView = createRefreshableView(context, attrs);
		mRefreshableViewWrapper = new FrameLayout(context);
		mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		addView(mRefreshableViewWrapper, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		mHeaderLayout = new LoadingLayout(context, Mode.PULL_FROM_START);
		mFooterLayout = new LoadingLayout(context, Mode.PULL_FROM_END);
		updateUIForMode();
	}

	/** Puts the header and footer in place for the mode. */
	protected void updateUIForMode() {
		// Each layout is removed before it may be added again, since addView throws for a view
		// with a parent; the header goes at index 0, before the wrapper, and the footer at the
		// end.
		if (this == mHeaderLayout.getParent()) {
			removeView(mHeaderLayout);
		}
		if (mMode.showHeaderLoadingLayout()) {
			addView(mHeaderLayout, 0, loadingLayoutParams());
		}
		if (this == mFooterLayout.getParent()) {
			removeView(mFooterLayout);
		}
		if (mMode.showFooterLoadingLayout()) {
			addView(mFooterLayout, loadingLayoutParams());
		}
		refreshLoadingViewsSize();
		// BOTH starts as PULL_FROM_START until a drag picks a direction; other modes copy
		// themselves.
		mCurrentMode = (mMode != Mode.BOTH) ? mMode : Mode.PULL_FROM_START;
	}

	private LinearLayout.LayoutParams loadingLayoutParams() {
		if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
			return new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		return new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	private boolean isReadyForPull() {
		switch (mMode) {
			case PULL_FROM_START:
				return isReadyForPullStart();
			case PULL_FROM_END:
				return isReadyForPullEnd();
			case BOTH:
				return isReadyForPullEnd() || isReadyForPullStart();
			default:
				return false;
		}
	}

	private LoadingLayout currentLayout() {
		return mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
	}

	private void callRefreshListener() {
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (mCurrentMode == Mode.PULL_FROM_END) {
				mOnRefreshListener2.onPullUpToRefresh(this);
			} else {
				mOnRefreshListener2.onPullDownToRefresh(this);
			}
		}
	}

	/** Moves the view by the pull's distance, with friction, and updates the state. */
	private void pullEvent() {
		final float initialMotionValue, lastMotionValue;
		if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
			initialMotionValue = mInitialMotionX;
			lastMotionValue = mLastMotionX;
		} else {
			initialMotionValue = mInitialMotionY;
			lastMotionValue = mLastMotionY;
		}
		final int newScrollValue, itemDimension;
		if (mCurrentMode == Mode.PULL_FROM_END) {
			// Pulling from the end counts only upward travel: down at 500, now at 380 gives 120 /
			// 2 = 60, and travel back past the start point gives 0. From the start the sign is
			// flipped: 100 to 340 gives -120.
			newScrollValue = Math.round(Math.max(initialMotionValue - lastMotionValue, 0) / FRICTION);
			itemDimension = getFooterSize();
		} else {
			newScrollValue = Math.round(Math.min(initialMotionValue - lastMotionValue, 0) / FRICTION);
			itemDimension = getHeaderSize();
		}
		setHeaderScroll(newScrollValue);
		if (newScrollValue != 0 && !isRefreshing()) {
			// With a header content size of 90, a scroll of -60 means PULL_TO_REFRESH and -120
			// RELEASE_TO_REFRESH; the state is set only when it changes, so the current layout is
			// told once per crossing, and during a refresh only the scroll moves.
			if (itemDimension >= Math.abs(newScrollValue)) {
				if (mState != State.PULL_TO_REFRESH) {
					setState(State.PULL_TO_REFRESH);
				}
			} else if (mState != State.RELEASE_TO_REFRESH) {
				setState(State.RELEASE_TO_REFRESH);
			}
		}
	}

	private int getMaximumPullScroll() {
		if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
			return Math.round(getWidth() / FRICTION);
		}
		return Math.round(getHeight() / FRICTION);
	}

	final class SmoothScrollRunnable implements Runnable {
		private final Interpolator mInterpolator = new DecelerateInterpolator();
		private final int mScrollToY;
		private final int mScrollFromY;
		private boolean mContinueRunning = true;
		private long mStartTime = -1;

		public SmoothScrollRunnable(int fromY, int toY) {
			mScrollFromY = fromY;
			mScrollToY = toY;
		}

		@Override
		public void run() {
			int current;
			// The first run only starts the clock and draws the start value.
			if (mStartTime == -1) {
				mStartTime = SystemClock.uptimeMillis();
				current = mScrollFromY;
			} else {
				// Time is scaled to 0..1000 and clamped: 100 ms into a 200 ms settle gives 500,
				// DecelerateInterpolator maps 0.5 to 0.75, and going from -60 to 0 gives delta -45
				// and current -15.
				long normalizedTime = (1000 * (SystemClock.uptimeMillis() - mStartTime)) / SMOOTH_SCROLL_DURATION_MS;
				normalizedTime = Math.max(Math.min(normalizedTime, 1000), 0);
				final int deltaY = Math.round((mScrollFromY - mScrollToY)
						* mInterpolator.getInterpolation(normalizedTime / 1000f));
				current = mScrollFromY - deltaY;
			}
			setHeaderScroll(current);
			// At 1000 the interpolation is 1, so current lands exactly on the target and the
			// reposting ends.
			if (mContinueRunning && mScrollToY != current) {
				postDelayed(this, 16);
			}
		}

		public void stop() {
			// The flag stops a run already under way from posting again; removeCallbacks drops a
			// queued one.
			mContinueRunning = false;
			removeCallbacks(this);
		}
	}
}
