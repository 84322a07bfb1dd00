/*
 * Shows four horizontally scrolling ranking grids (week, month, quarter, total) below an
 * auto-advancing ad banner with five page dots. onCreate sizes the grids and starts getListThread,
 * which takes each list from the network or, when offline, from saved tables, and posts an
 * ADD_*_IMG message for it. RankHandler then builds the adapter on the UI thread, attaches it, and
 * closes the shared progress dialog once all four grids are filled. A touch near the end of a grid
 * bumps that list's page counter and posts ADD_MORE_*_START. That case widens the grid and starts
 * GetMoreListThread, whose result comes back as ADD_MORE_*_IMG. onPause nulls the grid fields; the
 * handler queues messages in the meantime and onResume reattaches and replays them.
 */
package com.privaria.beauty.zuimei;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.entity.Ads;
import com.privaria.beauty.zuimei.api.entity.PicsAndIds;
import com.privaria.beauty.zuimei.bitmap.util.ImageResizer;
import com.privaria.beauty.zuimei.dao.BestGirlDAO;
import com.privaria.beauty.zuimei.sport.pedometer.SportUtils;
import com.privaria.beauty.zuimei.sport.pedometer.StepService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 萝莉排行界面
 */
public class BestGirlRanking extends FragmentActivity implements
		ViewFlow.ViewSwitchListener {

	private static final String TAG = "BestGirlRanking";
	/**
	 * Evaluated once, when the class loads. It decides in onCreate whether the name maps or the
	 * bitmap maps are created, and it is passed to every RankGridViewAdapter.
	 */
	private static final boolean SDCARD_IS_WORK = Environment
			.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	/**
	 * Preference file and key for the one-time ranking hint, both read and written in updateHint.
	 */
	private static final String PREF_RANKING_NAME_ISFIRSTRUN = "pref_ranking_isfirstrun";
	private static final String PREF_RANKING_B_ISFIRSTRUN = "pref_ranking_Boolean_isfirstrun";
	private static final String PREF_PLAZZA_NAME_ISFIRSTRUN = "pref_plazza_isfirstrun";
	private static final String PREF_PLAZZA_B_ISFIRSTRUN = "pref_plazza_Boolean_isfirstrun";

	private static final int PAGE_PLAZZA = 0;
	/**
	 * Passed to the tab activity's updateHint, so it identifies this screen's hint.
	 */
	private static final int PAGE_RANKING = 1;

	/**
	 * Size of the page-dot array; onSwitched indexes it by the banner position.
	 */
	private static final int PAGE_COUNT = 5;

	private int mCurPage = 0;
	/**
	 * Shared worker for the 114 by 114 grid thumbnails; it is handed to each RankGridViewAdapter.
	 */
	private ImageResizer mImageWorker;

	/**
	 * Worker sized to the screen width by 160, used only by the banner adapter.
	 */
	private ImageResizer mAdsImageWorker;

	private ViewFlowRankingAdapter viewFlowRankingAdapter;

	/**
	 * These two page counters are static, so they outlive the activity instance; onDestroy resets
	 * them to 0, with the lists. weekTimes and quarterTimes are instance fields and start at 0 with
	 * each new instance.
	 */
	public static int monthTimes = 0;
	public static int totalTimes = 0;

	/**
	 * Both values are set in onCreate from the display and read by the handler's layout math and
	 * the scroll listeners. ImgWidth fits four cells and five gaps across the screen: a 480 px
	 * screen with a 4 px gap gives (480 - 20) / 4 = 115.
	 */
	public static int GridViewGap = 0;
	public static int ImgWidth = 0;
	/**
	 * Set to this activity in onCreate. Being static, it keeps referring to this instance after
	 * onDestroy.
	 */
	public static Context mContext = null;
	private ViewFlow viewFlow; // 广告
	private ImageView page1, page2, page3, page4, page5;
	private ImageView[] page = new ImageView[PAGE_COUNT]; // 页面圈

	/**
	 * Every list starts empty in getListThread and is filled by a fetch. Online results get a
	 * blank PicsAndIds inserted at index 0, and the click listeners skip or drop that entry.
	 */
	private List<PicsAndIds> weekList = null;
	private List<PicsAndIds> monthList = null;
	private List<PicsAndIds> quarterList = null;
	private List<PicsAndIds> totalList = null;

	private List<Ads> adsList = new ArrayList<Ads>();

	/**
	 * Created only when external storage is mounted. Otherwise the noSD bitmap maps below are
	 * created instead, and only those are passed to the adapters, so on a mounted card the
	 * adapters get null.
	 */
	private Map<Integer, String> weekPicNameMap = null;
	private Map<Integer, String> monthPicNameMap = null;
	private Map<Integer, String> quarterPicNameMap = null;
	private Map<Integer, String> totalPicNameMap = null;

	private Map<Integer, Bitmap> noSDWeekPicMap = null;
	private Map<Integer, Bitmap> noSDMonthPicMap = null;
	private Map<Integer, Bitmap> noSDQuarterPicMap = null;
	private Map<Integer, Bitmap> noSDTotalPicMap = null;

	/**
	 * Each adapter is built once in RankHandler and kept across onPause. onResume reattaches it to
	 * the grid found again.
	 */
	private RankGridViewAdapter weekAdapter = null;
	private RankGridViewAdapter monthAdapter = null;
	private RankGridViewAdapter quarterAdapter = null;
	private RankGridViewAdapter totalAdapter = null;

	/**
	 * First visible positions saved in onPause and given back to setSelection in onResume.
	 */
	private int weekPosition;
	private int monthPosition;
	private int quarterPosition;
	private int totalPosition;

	private HorizontalScrollView weekScroll = null;
	private HorizontalScrollView monthScroll = null;
	private HorizontalScrollView totalScroll = null;
	private HorizontalScrollView quarterScroll = null;
	private GridView gridViewWeek = null;
	private GridView gridViewMonth = null;
	private GridView gridViewQuarter = null;
	private GridView gridViewTotal = null;
	/**
	 * Page counters sent to the API with week and quarter requests. A touch listener increments
	 * one before asking for more, and a failed fetch decrements it. The counter also sets the
	 * grid's column count, counter * 10 + 11.
	 */
	private int weekTimes = 0;
	private int quarterTimes = 0;

	/**
	 * The month, quarter and total counters decide whether ADD_*_IMG builds a new adapter: only
	 * when a counter has just reached 1. ADD_MORE_*_START resets a counter to 0, and
	 * ADD_MORE_*_IMG increments it again.
	 */
	private int weekPicFinishTimes = 0;
	private int monthPicFinishTimes = 0;
	private int quarterPicFinishTimes = 0;
	private int totalPicFinishTimes = 0;

	/**
	 * Created in onCreate on the UI thread, so its messages run there. This lets worker threads
	 * hand UI work to it.
	 */
	private RankHandler handler = null;
	/** Messages that came while onPause had let go of the grids; onResume hands them back. */
	private List<Message> pausedMessages = new ArrayList<Message>();

	/**
	 * Codes 1 to 4 attach the first page of each list. The START and IMG pairs widen a grid and
	 * then refresh it after an extra page arrives. The FRESH codes redraw a grid after it scrolls.
	 */
	private static final int FRESH_ADS = 0;
	private static final int ADD_WEEK_IMG = 1;
	private static final int ADD_MONTH_IMG = 2;
	private static final int ADD_QUARTER_IMG = 3;
	private static final int ADD_TOTAL_IMG = 4;
	private static final int ADD_MORE_WEEK_START = 5;
	private static final int ADD_MORE_WEEK_IMG = 6;
	private static final int ADD_MORE_MONTH_START = 7;
	private static final int ADD_MORE_MONTH_IMG = 8;
	private static final int ADD_MORE_QUARTER_START = 9;
	private static final int ADD_MORE_QUARTER_IMG = 10;
	private static final int ADD_MORE_TOTAL_START = 11;
	private static final int ADD_MORE_TOTAL_IMG = 12;
	private static final int SET_SCROLL_LISTENER = 13;
	private static final int ADD_FIRST_IMG_FINISH = 14;
	private static final int FRESH_WEEK = 15;
	private static final int FRESH_QUARTER = 16;
	private static final int FRESH_MONTH = 17;
	private static final int FRESH_TOTAL = 18;

	/**
	 * System resources, so the dp conversions in onCreate use the system display metrics rather
	 * than this activity's.
	 */
	Resources r = Resources.getSystem();
	private int screen_width;

	private int mImageThumbSize;

	/**
	 * GridViewLeft and GridViewRight are 3 dp and 397 dp converted to pixels. The week and quarter
	 * touch listeners load another page when the last cell's screen x is at or below
	 * GridViewRight.
	 */
	private int GridViewLeft = 0;
	private int GridViewRight = 0;
	/**
	 * GetMoreListThread fetches only while this is true and clears it when it starts. Both the
	 * START and IMG handler cases set it back to true.
	 */
	private boolean canGetList = true;

	/**
	 * Scroll offsets measured in whole cells (scrollX / ImgWidth). A scroll listener posts a FRESH
	 * message and stores the new value once the offset moves three or more cells from the stored
	 * one.
	 */
	public static int weekScrollPosition = 0;
	public static int monthScrollPosition = 0;
	public static int quarterScrollPosition = 0;
	public static int totalScrollPosition = 0;
	/**
	 * Cleared by the touch that asks for a new page. It is set again only in an ADD_MORE_*_IMG
	 * case, so no second page request starts while one is pending.
	 */
	private boolean canTouch = true;
	/**
	 * The shared progress dialog is dismissed when all four flags are true (or by getListThread
	 * when a fetch fails). Each flag is set only when its grid view is attached at the moment its
	 * list arrives.
	 */
	private boolean getWeekDateFinish = false;
	private boolean getMonthDateFinish = false;
	private boolean getQuarterDateFinish = false;
	private boolean getTotalDateFinish = false;

	BestGirlApp mBestGirlApp;

	private Dialog mProgressDialog;// 加载滚动条

	private BestgirlExceptionHandler mExceptionHandler = null;

	public TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("BestGirlRanking", "BestGirlRanking init");
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 取消title栏
		setContentView(R.layout.bestgirl_rank);
		Log.d("BestGirlRanking", "BestGirlRanking initial");

		// 记录上下文，其他类使用
		mContext = BestGirlRanking.this;

		// 增加activity到list中
		mBestGirlApp = (BestGirlApp) getApplication();
		mBestGirlApp.addActivity(this);
		mExceptionHandler = mBestGirlApp.getmExceptionHandler();

		DisplayMetrics displaymetrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		screen_width = displaymetrics.widthPixels;

		// 下载图片缓存
		mImageWorker = mBestGirlApp.getImageWorker(mContext, 114, 114);
		mAdsImageWorker = mBestGirlApp
				.getImageWorker(mContext, screen_width, 160);

		// This dialog belongs to the tab activity and is shared with it. It is shown here and
		// dismissed after all four lists have been attached, or when a fetch fails.
		mProgressDialog = mBestGirlApp.getBestGirlTabActivity().mProgressDialog;
		Log.d("BestGirlRanking", "shmily mProgressDialog IS SHOWING?:"
				+ mProgressDialog.isShowing());
		// Shown before any list is fetched. dismissProgressDialog or a failed fetch closes it.
		mProgressDialog.show();

		page1 = (ImageView) findViewById(R.id.bestgirl_rank_iamgepage1);
		page2 = (ImageView) findViewById(R.id.bestgirl_rank_iamgepage2);
		page3 = (ImageView) findViewById(R.id.bestgirl_rank_iamgepage3);
		page4 = (ImageView) findViewById(R.id.bestgirl_rank_iamgepage4);
		page5 = (ImageView) findViewById(R.id.bestgirl_rank_iamgepage5);

		page[0] = page1;
		page[1] = page2;
		page[2] = page3;
		page[3] = page4;
		page[4] = page5;

		viewFlow = (ViewFlow) findViewById(R.id.bestgirl_rank_viewflow);
		// 风格标题
		titleView = (TextView) findViewById(R.id.bestgirl_rank_title_view);

		gridViewWeek = (GridView) findViewById(R.id.bestgirl_rank_gridview_week);
		gridViewMonth = (GridView) findViewById(R.id.bestgirl_rank_gridview_month);
		gridViewQuarter = (GridView) findViewById(R.id.bestgirl_rank_gridview_quarter);
		gridViewTotal = (GridView) findViewById(R.id.bestgirl_rank_gridview_total);
		weekScroll = (HorizontalScrollView) findViewById(R.id.bestgirl_rank_view_week);
		monthScroll = (HorizontalScrollView) findViewById(R.id.bestgirl_rank_view_month);
		quarterScroll = (HorizontalScrollView) findViewById(R.id.bestgirl_rank_view_quarter);
		totalScroll = (HorizontalScrollView) findViewById(R.id.bestgirl_rank_view_total);

		// Picks one of the two storage maps: file names when the card is mounted, in-memory
		// bitmaps when it is not. The other set stays null.
		if (SDCARD_IS_WORK) {
			weekPicNameMap = new HashMap<Integer, String>();
			monthPicNameMap = new HashMap<Integer, String>();
			quarterPicNameMap = new HashMap<Integer, String>();
			totalPicNameMap = new HashMap<Integer, String>();
		} else {
			noSDWeekPicMap = new HashMap<Integer, Bitmap>();
			noSDMonthPicMap = new HashMap<Integer, Bitmap>();
			noSDQuarterPicMap = new HashMap<Integer, Bitmap>();
			noSDTotalPicMap = new HashMap<Integer, Bitmap>();
		}
		// Converts with system metrics. At density 1.5, 3 dp gives 4.5, which is cast to 4 px, and
		// 397 dp gives 595.5, cast to 595 px.
		GridViewLeft = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 3, r.getDisplayMetrics());
		GridViewRight = (int) (TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 397, r.getDisplayMetrics()));
		GridViewGap = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 3, r.getDisplayMetrics());
		// 一屏显示四张图片，含五个间隔
		ImgWidth = (BestGirlMain.ScreenWidth - GridViewGap * 5) / 4;
		// Must exist before getListThread starts, because the thread posts to it as soon as the
		// first list is ready.
		handler = new RankHandler();

		weekScroll = (HorizontalScrollView) findViewById(R.id.bestgirl_rank_view_week);
		monthScroll = (HorizontalScrollView) findViewById(R.id.bestgirl_rank_view_month);
		quarterScroll = (HorizontalScrollView) findViewById(R.id.bestgirl_rank_view_quarter);
		totalScroll = (HorizontalScrollView) findViewById(R.id.bestgirl_rank_view_total);

		// Sets the fixed 11-column width before any adapter is attached.
		initGridViews();

		getListThread t = new getListThread();
		t.start();

		// Copies the application's ad list reference. onResume builds the banner from it only when
		// it is not empty.
		adsList = mBestGirlApp.getAdsCates();
		mExceptionHandler = mBestGirlApp.getmExceptionHandler();
	}

	/**
	 * Gives each of the four grids 11 columns and a width of 11 cells plus 10 gaps, so the grid is
	 * wider than the screen and scrolls inside its HorizontalScrollView. With ImgWidth 115 and a 4
	 * px gap, that is 1265 + 40 = 1305 px. The ADD_MORE_*_START cases later widen a grid by ten
	 * more columns for each extra page.
	 */
	private void initGridViews() {
		gridViewWeek = (GridView) findViewById(R.id.bestgirl_rank_gridview_week);
		gridViewWeek.setNumColumns(11);

		int width = ImgWidth * 11 + GridViewGap * 10;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
				ViewGroup.LayoutParams.FILL_PARENT);
		gridViewWeek.setLayoutParams(lp);
		gridViewWeek.setHorizontalSpacing(GridViewGap);

		gridViewMonth = (GridView) findViewById(R.id.bestgirl_rank_gridview_month);
		gridViewMonth.setNumColumns(11);
		lp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.FILL_PARENT);
		gridViewMonth.setLayoutParams(lp);
		gridViewMonth.setHorizontalSpacing(GridViewGap);

		gridViewQuarter = (GridView) findViewById(R.id.bestgirl_rank_gridview_quarter);
		gridViewQuarter.setNumColumns(11);
		lp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.FILL_PARENT);
		gridViewQuarter.setLayoutParams(lp);
		gridViewQuarter.setHorizontalSpacing(GridViewGap);

		gridViewTotal = (GridView) findViewById(R.id.bestgirl_rank_gridview_total);
		gridViewTotal.setNumColumns(11);
		lp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.FILL_PARENT);
		gridViewTotal.setLayoutParams(lp);
		gridViewTotal.setHorizontalSpacing(GridViewGap);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, "shmily onStart invoked");
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "shmily onResume invoked");
		MobclickAgent.onResume(this);

		// page is null only after onPause. The dots are looked up again, because onPause released
		// their bitmaps and the array.
		if (page == null) {
			page = new ImageView[PAGE_COUNT];
			page1 = (ImageView) findViewById(R.id.bestgirl_rank_iamgepage1);
			page2 = (ImageView) findViewById(R.id.bestgirl_rank_iamgepage2);
			page3 = (ImageView) findViewById(R.id.bestgirl_rank_iamgepage3);
			page4 = (ImageView) findViewById(R.id.bestgirl_rank_iamgepage4);
			page5 = (ImageView) findViewById(R.id.bestgirl_rank_iamgepage5);

			page[0] = page1;
			page[1] = page2;
			page[2] = page3;
			page[3] = page4;
			page[4] = page5;
		}

		// The banner is set up again only when the application holds ads, since onPause cleared
		// the ViewFlow and detached its adapter.
		if (adsList.size() != 0) {

			if (viewFlow == null) {
				viewFlow = (ViewFlow) findViewById(R.id.bestgirl_rank_viewflow);
			}

			if (adsList.size() != 0) {
				setAdsViewFlow();
			} else {
				GetAdsThread thread = new GetAdsThread();
				thread.start();
			}
		}

		// A null grid field means onPause ran. findViewById returns the same view still in the
		// layout, so its column count and width from earlier are kept. Only the adapter and the
		// saved first position have to be restored.
		if (gridViewWeek == null) {
			gridViewWeek = (GridView) findViewById(R.id.bestgirl_rank_gridview_week);

			if (weekAdapter != null) {
				Log.d(TAG, "onResume:weekAdapter != null");
				gridViewWeek.setAdapter(weekAdapter);
				gridViewWeek.setSelection(weekPosition);
			} else {
				Log.d(TAG, "onResume:weekAdapter != null");
			}
		}

		if (gridViewMonth == null) {
			gridViewMonth = (GridView) findViewById(R.id.bestgirl_rank_gridview_month);

			if (monthAdapter != null) {
				Log.d(TAG, "onResume:monthAdapter != null");
				gridViewMonth.setAdapter(monthAdapter);
				gridViewMonth.setSelection(monthPosition);
			} else {
				Log.d(TAG, "onResume:monthAdapter != null");
			}
		}

		if (gridViewQuarter == null) {
			gridViewQuarter = (GridView) findViewById(R.id.bestgirl_rank_gridview_quarter);
			if (quarterAdapter != null) {
				Log.d(TAG, "onResume:quarterAdapter != null");
				gridViewQuarter.setAdapter(quarterAdapter);
				gridViewQuarter.setSelection(quarterPosition);
			} else {
				Log.d(TAG, "onResume:quarterAdapter != null");
			}
		}

		if (gridViewTotal == null) {
			gridViewTotal = (GridView) findViewById(R.id.bestgirl_rank_gridview_total);
			if (totalAdapter != null) {
				Log.d(TAG, "onResume:totalAdapter != null");
				gridViewTotal.setAdapter(totalAdapter);
				gridViewTotal.setSelection(totalPosition);
			} else {
				Log.d(TAG, "onResume:totalAdapter != null");
			}
		}

		// Runs after the grids are reattached. Otherwise RankHandler would see gridViewWeek null
		// again and queue the replayed messages once more. Each message is handled later in the
		// queue, not inside this loop.
		for (Message m : pausedMessages) {
			handler.sendMessage(m);
		}
		pausedMessages.clear();
	}

	/**
	 * The banner adapter is built once and reused on later resumes. The start index is a large
	 * multiple of the ad count minus one; for 3 ads it is 2999. The auto-flow timer starts between
	 * the two setTimeSpan calls, so 500 is set before it starts and 4500 after.
	 */
	private void setAdsViewFlow() {

		if (viewFlowRankingAdapter == null) {
			viewFlowRankingAdapter = new ViewFlowRankingAdapter(this, adsList);

			viewFlowRankingAdapter.setImageWorker(mAdsImageWorker);
			viewFlow.getHeight();
		}

		viewFlow.setAdapter(viewFlowRankingAdapter);
		viewFlow.setTitles(adsList);

		viewFlow.setmSideBuffer(5);
		viewFlow.setTimeSpan(500);
		viewFlow.setSelection(adsList.size() * 1000 - 1);
		viewFlow.setOnPageSwitchListener(BestGirlRanking.this);
		viewFlow.startAutoFlowTimer();
		viewFlow.setTimeSpan(4500);
	}

	/**
	 * Walks the view tree depth first, descending into every child ViewGroup and logging the index
	 * of each child it visits. Any exception thrown during the walk is printed rather than thrown
	 * on.
	 */
	public void recycle(ViewGroup parent) {
		if (parent == null) {
			return;
		}
		try {
			Log.d(TAG, "parent.getChildCount():" + parent.getChildCount());
			for (int i = 0; i < parent.getChildCount(); i++) {
				Log.d(TAG, "recycle " + i);
				View v = parent.getChildAt(i);
				if (v instanceof ViewGroup) {
					recycle((ViewGroup) v);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Grid fields are set to null here, and onResume uses that null as its signal to reattach.
	 * While they are null, RankHandler keeps its messages for onResume to send again.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		Log.d(TAG, "shmily onPause invoked");
		MobclickAgent.onPause(this);

		if (viewFlow != null) {
			// The switch listener is removed first, because page is nulled below and onSwitched
			// would index into it.
			viewFlow.setOnPageSwitchListener(null);
			viewFlow.stopAutoFlowTimer();
			viewFlow.setAdapter(null);
			recycle(viewFlow);
			viewFlow.clear();
		}

		if (gridViewWeek != null) {
			// The first visible position must be read before the adapter is detached, because
			// without an adapter the grid has no items.
			weekPosition = gridViewWeek.getFirstVisiblePosition();
			gridViewWeek.setAdapter(null);
			gridViewWeek = null;
		}

		if (gridViewMonth != null) {
			monthPosition = gridViewMonth.getFirstVisiblePosition();
			gridViewMonth.setAdapter(null);
			gridViewMonth = null;
		}

		if (gridViewQuarter != null) {
			quarterPosition = gridViewQuarter.getFirstVisiblePosition();
			gridViewQuarter.setAdapter(null);
			gridViewQuarter = null;
		}

		if (gridViewTotal != null) {
			totalPosition = gridViewTotal.getFirstVisiblePosition();
			gridViewTotal.setAdapter(null);
			gridViewTotal = null;
		}

		// Clears each dot's bitmap and then drops the array. onResume uses the null array as its
		// signal to look the dots up again.
		for (int i = 0; i < page.length; i++) {
			page[i].setImageBitmap(null);
			page[i] = null;
		}

		if (page != null) {
			page = null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Only logs; the logged text is the same as onPause's.
		Log.d(TAG, "shmily onPause invoked");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "shmily onDestroy invoked");
		// These counters are static, so they are reset here. Otherwise a new instance's first
		// month or total request would ask for a later page.
		monthTimes = 0;
		totalTimes = 0;

		if (null != weekList) {
			weekList.clear();
			weekList = null;
		}

		if (null != monthList) {
			monthList.clear();
			monthList = null;
		}
		if (null != quarterList) {
			quarterList.clear();
			quarterList = null;
		}
		if (null != totalList) {
			totalList.clear();
			totalList = null;
		}

		if (null != weekPicNameMap) {
			weekPicNameMap.clear();
			weekPicNameMap = null;
		}

		if (null != monthPicNameMap) {
			monthPicNameMap.clear();
			monthPicNameMap = null;
		}
		if (null != quarterPicNameMap) {
			quarterPicNameMap.clear();
			quarterPicNameMap = null;
		}
		if (null != totalPicNameMap) {
			totalPicNameMap.clear();
			totalPicNameMap = null;
		}

		if (null != noSDWeekPicMap) {
			noSDWeekPicMap.clear();
			noSDWeekPicMap = null;
		}

		if (null != noSDMonthPicMap) {
			noSDMonthPicMap.clear();
			noSDMonthPicMap = null;
		}
		if (null != noSDQuarterPicMap) {
			noSDQuarterPicMap.clear();
			noSDQuarterPicMap = null;
		}
		if (null != noSDTotalPicMap) {
			noSDTotalPicMap.clear();
			noSDTotalPicMap = null;
		}

		if (null != weekAdapter) {
			weekAdapter.clear();
			weekAdapter = null;
		}

		if (null != monthAdapter) {
			monthAdapter.clear();
			monthAdapter = null;
		}
		if (null != quarterAdapter) {
			quarterAdapter.clear();
			quarterAdapter = null;
		}
		if (null != totalAdapter) {
			totalAdapter.clear();
			totalAdapter = null;
		}

		if (null != gridViewWeek) {
			gridViewWeek.setAdapter(null);
			gridViewWeek = null;
		}

		if (null != gridViewMonth) {
			gridViewMonth.setAdapter(null);
			gridViewMonth = null;
		}

		if (null != gridViewQuarter) {
			gridViewQuarter.setAdapter(null);
			gridViewQuarter = null;
		}

		if (null != gridViewTotal) {
			gridViewTotal.setAdapter(null);
			gridViewTotal = null;
		}

		if (null != viewFlow) {
			viewFlow.setOnPageSwitchListener(null);
			viewFlow.stopAutoFlowTimer();
			viewFlow.clear();
			viewFlow = null;
		}

		// page is already null whenever onPause ran before this, and then this block does nothing.
		if (null != page) {
			for (int i = 0; i < page.length; i++) {
				if (null != page[i]) {
					page[i].setImageBitmap(null);
				}
			}
		}
	}

	/**
	 * 保存排行榜信息
	 */
	private void saveRankInfo() {
		// Writes all four lists through BestGirlDAO. It is called from the ADD_TOTAL_IMG case,
		// which getListThread posts last, so by then all four lists have been assigned.
		BestGirlDAO dao = new BestGirlDAO(this);

		dao.updateRankInfo(weekList, monthList, quarterList, totalList);
	}

	/**
	 * 获取所有排行榜数据
	 */
	class getListThread extends Thread {
		/**
		 * Runs the four fetches one after another: week, month, quarter, total. Online or read
		 * from the saved tables, each list posts its own ADD_*_IMG message as soon as it is ready,
		 * so grids fill one by one. An ApiNetException stops the remaining fetches, and the lists
		 * not yet fetched stay empty; the error is shown and the wait dialog closed.
		 */
		@Override
		public void run() {
			// Fresh empty lists are assigned first. A failure part-way through leaves the
			// remaining lists empty rather than holding old data.
			weekList = new ArrayList<PicsAndIds>();
			monthList = new ArrayList<PicsAndIds>();
			quarterList = new ArrayList<PicsAndIds>();
			totalList = new ArrayList<PicsAndIds>();

			Log.e(TAG, "Network:" + BestGirlMain.mNoNetwork);
			try {
				Log.d("rank", "session_id present:"
						+ (mBestGirlApp.getSessionId() != null));
				// Online and offline branches post the same message, so the handler does not need
				// to know where a list came from.
				if (!BestGirlMain.mNoNetwork) {
					// On a new instance weekTimes starts at 0. monthTimes and totalTimes are
					// static, so they are 0 only after an earlier onDestroy or at first use.
					weekList = ApiJsonParser.rankWeek(
									mBestGirlApp.getSessionId(), weekTimes);

					// 为第一个位置添加个空白块
					weekList.add(0, new PicsAndIds());

					// Posted as soon as this list is ready, so the week grid fills before the
					// other three fetches finish.
					Message msg = Message.obtain(handler, ADD_WEEK_IMG);
					msg.sendToTarget();
				} else {
					// The offline path reads the saved tables, which keep the leading blank.
					BestGirlDAO dao = new BestGirlDAO(BestGirlRanking.this);
					weekList = dao.getRankInfo("tb_rank_week");
					for (int i = 0; i < weekList.size(); i++) {
						Log.d("rank db", weekList.get(i).getImgUrl());
					}
					Message msg = Message.obtain(handler, ADD_WEEK_IMG);
					msg.sendToTarget();
				}

				for (int i = 0; i < weekList.size(); i++) {
					Log.d("rank", "" + weekList.get(i).getId());
					Log.d("rank", "" + weekList.get(i).getImgUrl());
				}

				if (!BestGirlMain.mNoNetwork) {
					
					// monthTimes is the static counter, read here from the worker thread.
					monthList = ApiJsonParser.rankMonth(
							mBestGirlApp.getSessionId(), monthTimes);

					// 为第一个位置添加个空白块
					monthList.add(0, new PicsAndIds());
					Log.d(TAG, "monthList.size:" + monthList.size());
					Message msg = Message.obtain(handler, ADD_MONTH_IMG);
					msg.sendToTarget();
				} else {
					BestGirlDAO dao = new BestGirlDAO(BestGirlRanking.this);
					monthList = dao.getRankInfo("tb_rank_month");
					for (int i = 0; i < monthList.size(); i++) {
						Log.d("rank db", monthList.get(i).getImgUrl());
					}
					Message msg = Message.obtain(handler, ADD_MONTH_IMG);
					msg.sendToTarget();
				}
				for (int i = 0; i < monthList.size(); i++) {
					Log.d("rank", "" + monthList.get(i).getId());
				}

				if (!BestGirlMain.mNoNetwork) {
					quarterList = ApiJsonParser.rankQuarter(
									mBestGirlApp.getSessionId(),
									quarterTimes);

					// The same leading blank as the other online lists. quarterClickListener skips
					// position 0 because of it.
					quarterList.add(0, new PicsAndIds());
					Message msg = Message.obtain(handler, ADD_QUARTER_IMG);
					msg.sendToTarget();
				} else {
					BestGirlDAO dao = new BestGirlDAO(BestGirlRanking.this);
					quarterList = dao.getRankInfo("tb_rank_quarter");
					for (int i = 0; i < quarterList.size(); i++) {
						Log.d("rank db", quarterList.get(i).getImgUrl());
					}
					Message msg = Message.obtain(handler, ADD_QUARTER_IMG);
					msg.sendToTarget();
				}
				for (int i = 0; i < quarterList.size(); i++) {
					Log.d("rank", "" + quarterList.get(i).getId());
				}

				if (!BestGirlMain.mNoNetwork) {
					totalList = ApiJsonParser.rankTotal(
							mBestGirlApp.getSessionId(), totalTimes);

					totalList.add(0, new PicsAndIds());

					Message msg = Message.obtain(handler, ADD_TOTAL_IMG);
					msg.sendToTarget();
				} else {
					BestGirlDAO dao = new BestGirlDAO(BestGirlRanking.this);
					totalList = dao.getRankInfo("tb_rank_total");

					for (int i = 0; i < totalList.size(); i++) {
						Log.d("rank db", totalList.get(i).getImgUrl());
					}
					Message msg = Message.obtain(handler, ADD_TOTAL_IMG);
					msg.sendToTarget();
				}
				for (int i = 0; i < totalList.size(); i++) {
					Log.d("rank", "" + totalList.get(i).getId());
				}
				
				// Posted after all four lists are ready.
				Message msg = Message.obtain(handler, ADD_FIRST_IMG_FINISH);
				msg.sendToTarget();
			} catch (ApiNetException e) {
				e.printStackTrace();
				// The message is stored on the application before sending, so other code can reach
				// the last error message there.
				mBestGirlApp.eMsg = Message.obtain(mExceptionHandler, BestgirlExceptionHandler.NET_ERROR);
				mBestGirlApp.eMsg.sendToTarget();
				// Called off the UI thread, the dialog posts its own dismissal there.
				mProgressDialog.dismiss();
			}
		}
	}

	/**
	 * Closes the shared dialog only when it is showing and all four grids have had their lists
	 * attached. Each handler case checks the same flags before calling it.
	 */
	private void dismissProgressDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing() &&
				this.getWeekDateFinish &&
				this.getMonthDateFinish &&
				this.getQuarterDateFinish &&
				this.getTotalDateFinish
				) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Polls every 500 ms, forever, comparing the week and quarter scroll offsets, in whole cells,
	 * with the stored ones. When a grid has moved four or more cells it stores the new offset and
	 * posts FRESH_WEEK or FRESH_QUARTER.
	 */
	class CurPosition extends Thread {
		@Override
		public void run() {

			while (true) {
				try {
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// With ImgWidth 115, a scrollX of 470 gives cell 4. That is four cells from a
				// stored 0, so FRESH_WEEK is posted.
				int newWeekScrollPosition = weekScroll.getScrollX() / ImgWidth;
				Log.d(TAG, "weekScrollPosition:" + weekScrollPosition);
				Log.d(TAG, "newWeekScrollPosition:" + newWeekScrollPosition);

				if (newWeekScrollPosition >= weekScrollPosition + 4
						|| newWeekScrollPosition <= weekScrollPosition - 4) {

					weekScrollPosition = newWeekScrollPosition;

					Message msg = Message.obtain(handler, FRESH_WEEK);
					msg.sendToTarget();
				}

				int newQuarterScrollPosition = quarterScroll.getScrollX()
						/ ImgWidth;
				if (newQuarterScrollPosition >= quarterScrollPosition + 4
						|| newQuarterScrollPosition <= quarterScrollPosition - 4) {

					quarterScrollPosition = newQuarterScrollPosition;
					Message msg = Message.obtain(handler, FRESH_QUARTER);
					msg.sendToTarget();
				}
			}
		}
	}

	/**
	 * 加载排行榜数据线程
	 */
	class GetMoreListThread extends Thread {
		/**
		 * 1 is week, 2 month, 3 quarter, 4 total, matching the adapter type numbers. Any other
		 * value clears canGetList and posts nothing.
		 */
		int kind = 0;

		public GetMoreListThread(int kind) {
			this.kind = kind;
		}

		@Override
		public void run() {
			Log.d(TAG, "canGetList:" + canGetList);
			if (canGetList) {
				Log.d(TAG, "GetMoreList");
				Log.d(TAG, "kind:" + kind);
				// Cleared before the network call, so a second thread started meanwhile finds the
				// gate closed and returns at once.
				canGetList = false;
				if (kind == 1) {
					List<PicsAndIds> newWeekList = new ArrayList<PicsAndIds>();
					try {
						// weekTimes was already incremented by the touch listener, so after one
						// load this asks for page 1. The new entries are appended to the end,
						// after the existing blank and items, with no new blank.
						newWeekList = ApiJsonParser.rankWeek(
								mBestGirlApp.getSessionId(), weekTimes);

						for (int i = 0; i < newWeekList.size(); i++) {
							Log.d("rank", "week more " + weekList.size());
							weekList.add(newWeekList.get(i));
						}

						Message msg = Message.obtain(handler, ADD_MORE_WEEK_IMG);
						msg.sendToTarget();
					} catch (ApiNetException e) {
						e.printStackTrace();
						// The page is asked for again next time; the dialog closes and touches work again.
						weekTimes--;
						mBestGirlApp.eMsg = Message.obtain(mExceptionHandler, BestgirlExceptionHandler.NET_ERROR);
						mBestGirlApp.eMsg.sendToTarget();
						// The IMG message is posted on failure too, so the handler still closes
						// the dialog and turns touch and clicks back on.
						Message.obtain(handler, ADD_MORE_WEEK_IMG).sendToTarget();
					}
				} else if (kind == 2) {
					List<PicsAndIds> newMonthList = new ArrayList<PicsAndIds>();
					try {
						newMonthList = ApiJsonParser.rankMonth(
								mBestGirlApp.getSessionId(),
								monthTimes);

						Log.d("rank", "newMonthList size "
								+ newMonthList.size());
						// Month entries are appended like the others. The month grid's click
						// listener reads the list back to front.
						for (int i = 0; i < newMonthList.size(); i++) {
							Log.d("rank", "month more " + monthList.size());
							monthList.add(newMonthList.get(i));
						}

						for (int i = 0; i < monthList.size(); i++) {
							Log.d("rank", "monthList:" + monthList.get(i));
						}
						Message msg = Message.obtain(handler,
								ADD_MORE_MONTH_IMG);
						msg.sendToTarget();
					} catch (ApiNetException e) {
						e.printStackTrace();
						// The page counter is taken back, so the next touch asks for the same page
						// again.
						monthTimes--;
						mBestGirlApp.eMsg = Message.obtain(mExceptionHandler, BestgirlExceptionHandler.NET_ERROR);
						mBestGirlApp.eMsg.sendToTarget();
						Message.obtain(handler, ADD_MORE_MONTH_IMG).sendToTarget();
					}
				} else if (kind == 3) {
					List<PicsAndIds> newQuarterList = new ArrayList<PicsAndIds>();
					try {
						newQuarterList = ApiJsonParser.rankQuarter(
										mBestGirlApp.getSessionId(),
										quarterTimes);
						for (int i = 0; i < newQuarterList.size(); i++) {
							Log.d("rank", "quarter more "
									+ quarterList.size());
							quarterList.add(newQuarterList.get(i));

						}

						Message msg = Message.obtain(handler,
								ADD_MORE_QUARTER_IMG);
						msg.sendToTarget();
					} catch (ApiNetException e) {
						e.printStackTrace();
						quarterTimes--;
						mBestGirlApp.eMsg = Message.obtain(mExceptionHandler, BestgirlExceptionHandler.NET_ERROR);
						mBestGirlApp.eMsg.sendToTarget();
						Message.obtain(handler, ADD_MORE_QUARTER_IMG).sendToTarget();
					}
				} else if (kind == 4) {
					List<PicsAndIds> newTotalList = new ArrayList<PicsAndIds>();
					try {
						newTotalList = ApiJsonParser.rankTotal(
								mBestGirlApp.getSessionId(), totalTimes);
						for (int i = 0; i < newTotalList.size(); i++) {
							Log.d("add more total",
									"URL:" + newTotalList.get(i).getImgUrl());
							Log.d("add more total", "num:"
									+ (totalTimes * 10 + i));
							Log.d("rank", "toal more " + totalList.size());
							totalList.add(newTotalList.get(i));
						}

						Message msg = Message.obtain(handler,
								ADD_MORE_TOTAL_IMG);
						msg.sendToTarget();
					} catch (ApiNetException e) {
						e.printStackTrace();
						totalTimes--;
						mBestGirlApp.eMsg = Message.obtain(mExceptionHandler, BestgirlExceptionHandler.NET_ERROR);
						mBestGirlApp.eMsg.sendToTarget();
						Message.obtain(handler, ADD_MORE_TOTAL_IMG).sendToTarget();
					}
				}
			}
		}
	}

	/**
	 * 广告切换时更新页面圈
	 */
	public void onSwitched(View view, int position) {
		for (int i = 0; i < page.length; i++) {
			Log.v(TAG, "onSwitched i = " + i);
			if (i == position) {
				page[i].setImageResource(R.drawable.bestgirl_sort_page_focus);
			} else {
				page[i].setImageResource(R.drawable.bestgirl_sort_page);
			}
		}
	}

	/**
	 * Runs on the UI thread because it was created there in onCreate. All grid, adapter and dialog
	 * changes go through it.
	 */
	class RankHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			// Only gridViewWeek is checked, because onPause nulls all four grids together. The
			// message is copied because the original is recycled once handleMessage returns.
			if (gridViewWeek == null) {
				pausedMessages.add(Message.obtain(msg));
				return;
			}
			switch (msg.what) {
			case FRESH_ADS:
				setAdsViewFlow();
				break;
			case ADD_WEEK_IMG:
				Log.d("rank", "set week adapter");
				// The week adapter is rebuilt on every ADD_WEEK_IMG. Unlike the other three cases,
				// there is no counter here.
				weekAdapter = new RankGridViewAdapter(BestGirlRanking.this,
						weekList, noSDWeekPicMap, 1, SDCARD_IS_WORK,
						mImageWorker);

				if (gridViewWeek != null) {
					gridViewWeek.setAdapter(weekAdapter);

					// A flag is set only when the grid is attached at that moment, so the dialog
					// stays open until every grid has its adapter.
					getWeekDateFinish = true;
					if (getWeekDateFinish &&
							getMonthDateFinish &&
							getQuarterDateFinish && 
							getTotalDateFinish &&
							mProgressDialog != null
							) {
						dismissProgressDialog();
					}

					// Item clicks are turned on only when online, so entries read from the saved
					// tables cannot be opened.
					if (!BestGirlMain.mNoNetwork) {
						gridViewWeek
								.setOnItemClickListener(weekClickListener);
					}
					// The touch listener asks for extra pages, and the scroll listener redraws the
					// grid after it moves three cells.
					gridViewWeek.setOnTouchListener(weekScrollListener);
					gridViewWeek.setOnScrollListener(weekScrollL);
				}
				break;

			case ADD_MONTH_IMG:
				monthPicFinishTimes++;
				Log.d("rank", "set month adapter");
				// The month adapter is created only on the first ADD_MONTH_IMG and only if the
				// grid is attached. A later message reuses it with the new list contents.
				if (monthPicFinishTimes == 1 && gridViewMonth != null) {

					monthAdapter = new RankGridViewAdapter(BestGirlRanking.this,
							monthList, noSDMonthPicMap, 2,
							SDCARD_IS_WORK, mImageWorker);
					if (!BestGirlMain.mNoNetwork) {
						gridViewMonth
								.setOnItemClickListener(monthClickListener);
					}
				}

				if (gridViewMonth != null) {
					gridViewMonth.setAdapter(monthAdapter);
					
					getMonthDateFinish = true;
					
					if (getWeekDateFinish &&
							getMonthDateFinish &&
							getQuarterDateFinish &&
							getTotalDateFinish &&
							mProgressDialog != null
							) {
						dismissProgressDialog();
					}
					
					Log.d("rank", "monthPicFinishTimes:"
							+ monthPicFinishTimes);
					// Scrolls to the full grid width, for example 1265 + 40 = 1305 px. The scroll
					// view limits this to its largest offset, so the month row opens at its right
					// end.
					monthScroll.scrollTo(ImgWidth * 11 + GridViewGap * 10, 0);
					gridViewMonth.setOnTouchListener(monthScrollListener);
					gridViewMonth.setOnScrollListener(monthScrollL);
				}

				break;

			case ADD_QUARTER_IMG:
				quarterPicFinishTimes++;
				Log.d("rank", "set quarter adapter");

				// Unlike month, the quarter adapter is built on the first message even when the
				// grid is not attached.
				if (quarterPicFinishTimes == 1) {
					quarterAdapter = new RankGridViewAdapter(
							BestGirlRanking.this, quarterList,
							noSDQuarterPicMap,
							3, SDCARD_IS_WORK, mImageWorker);
				}

				if (gridViewQuarter != null) {
					gridViewQuarter.setAdapter(quarterAdapter);
					
					getQuarterDateFinish = true;
					
					if (getWeekDateFinish &&
							getMonthDateFinish &&
							getQuarterDateFinish &&
							getTotalDateFinish &&
							mProgressDialog != null
							) {
						dismissProgressDialog();
					}

					if (!BestGirlMain.mNoNetwork) {
						gridViewQuarter
								.setOnItemClickListener(quarterClickListener);
					}
					gridViewQuarter.setOnTouchListener(quarterScrollListener);
					gridViewQuarter.setOnScrollListener(quarterScrollL);
				}
				break;

			case ADD_TOTAL_IMG:
				totalPicFinishTimes++;
				Log.d("rank", "set total adapter");
				if (totalPicFinishTimes == 1) {

					if (gridViewTotal != null) {

						totalAdapter = new RankGridViewAdapter(
								BestGirlRanking.this, totalList,
								noSDTotalPicMap,
								4, SDCARD_IS_WORK, mImageWorker);

						if (!BestGirlMain.mNoNetwork) {
							if (gridViewTotal != null) {
								gridViewTotal
										.setOnItemClickListener(totalClickListener);
							}
						}
					}
				}

				// The hint check and the database save run each time ADD_TOTAL_IMG is handled with
				// the grid attached, which includes a replay after resume.
				if (gridViewTotal != null) {
					gridViewTotal.setAdapter(totalAdapter);
					
					getTotalDateFinish = true;
					
					// Opens the total row at its right end, as with month.
					totalScroll
							.scrollTo(ImgWidth * 11 + GridViewGap * 10, 0);

					if (getWeekDateFinish &&
							getMonthDateFinish &&
							getQuarterDateFinish &&
							getTotalDateFinish &&
							mProgressDialog != null
							) {
						dismissProgressDialog();
					}
					
					updateHint();

					gridViewTotal.setOnTouchListener(totalScrollListener);
					gridViewTotal.setOnScrollListener(totalScrollL);

					// 保存排行榜信息
					Log.d("rank", "start save rank info");
					saveRankInfo();
				}

				break;
			// Clicks are turned off while a page loads, and the grid grows by ten columns per
			// page. With weekTimes 1: 21 columns and a width of 21 * 115 + 20 * 4 = 2495 px when
			// ImgWidth is 115 and the gap is 4. The gate is reopened so the new thread can fetch.
			case ADD_MORE_WEEK_START:
				weekPicFinishTimes = 0;
				gridViewWeek.setOnItemClickListener(null);

				gridViewWeek.setNumColumns(weekTimes * 10 + 11);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						ImgWidth * ((weekTimes + 1) * 10 + 1) + GridViewGap
								* ((weekTimes + 1) * 10),
						ViewGroup.LayoutParams.FILL_PARENT);
				gridViewWeek.setLayoutParams(lp);
				gridViewWeek.setHorizontalSpacing(GridViewGap);

				if (!canGetList) {
					canGetList = true;
				}

				GetMoreListThread weekMoreListThread = new GetMoreListThread(1);
				weekMoreListThread.start();
				break;
			// Turns touch, page loading and clicks back on. A failed request sends it too, after
			// taking back its page count.
			case ADD_MORE_WEEK_IMG:
				// Closes the dialog the touch listener showed. Then it turns touch back on, stores
				// the current cell offset, redraws the grid, and puts the touch and click
				// listeners back.
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				canTouch = true;
				weekPicFinishTimes++;
				Log.d(TAG, "ScrollX" + weekScroll.getScrollX());
				// The stored offset is updated here so the scroll listener does not post a redraw
				// right after the grid grows.
				weekScrollPosition = weekScroll.getScrollX() / ImgWidth;
				if (weekAdapter != null && gridViewWeek != null) {
					weekAdapter.notifyDataSetChanged();
				}
				Log.d("rank", "weekPicFinishTimes:" + weekPicFinishTimes);
				Log.d("rank", "weekTimes:" + weekTimes);
				gridViewWeek.setOnTouchListener(weekScrollListener);
				canGetList = true;

				gridViewWeek.setOnItemClickListener(weekClickListener);
				break;
			case ADD_MORE_MONTH_START:
				Log.d(TAG, "ADD_MORE_MONTH_START");
				monthPicFinishTimes = 0;
				gridViewMonth.setOnItemClickListener(null);

				Log.d(TAG, "monthTimes:" + monthTimes);
				gridViewMonth.setNumColumns(monthTimes * 10 + 11);
				LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
						ImgWidth * ((monthTimes + 1) * 10 + 1) + GridViewGap
								* ((monthTimes + 1) * 10),
						ViewGroup.LayoutParams.FILL_PARENT);
				gridViewMonth.setLayoutParams(lp1);
				gridViewMonth.setHorizontalSpacing(GridViewGap);
				// Puts the scroll at ten cells plus nine gaps, for example 1150 + 36 = 1186 px
				// with ImgWidth 115 and gap 4.
				monthScroll.scrollTo(ImgWidth * 10 + GridViewGap * 9, 0);

				if (!canGetList) {
					canGetList = true;
				}

				GetMoreListThread monthMoreListThread = new GetMoreListThread(2);
				monthMoreListThread.start();
				break;
			case ADD_MORE_MONTH_IMG:
				// Same as the week case but for month. Its touch listener checks the right edge,
				// because the month row is read from the right.
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				canTouch = true;
				monthPicFinishTimes++;
				if (gridViewMonth != null && monthAdapter != null) {
					monthAdapter.notifyDataSetChanged();
				}
				Log.d("rank", "monthPicFinishTimes:" + monthPicFinishTimes);
				Log.d("rank", "monthTimes:" + monthTimes);
				gridViewMonth.setOnTouchListener(monthScrollListener);
				canGetList = true;

				gridViewMonth.setOnItemClickListener(monthClickListener);

				break;
			case ADD_MORE_QUARTER_START:
				quarterPicFinishTimes = 0;
				gridViewQuarter.setOnItemClickListener(null);

				gridViewQuarter.setNumColumns(quarterTimes * 10 + 11);
				LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(
						ImgWidth * ((quarterTimes + 1) * 10 + 1) + GridViewGap
								* ((quarterTimes + 1) * 10),
						ViewGroup.LayoutParams.FILL_PARENT);
				gridViewQuarter.setLayoutParams(lp5);
				gridViewQuarter.setHorizontalSpacing(GridViewGap);

				if (!canGetList) {
					canGetList = true;
				}

				GetMoreListThread quarterMoreListThread = new GetMoreListThread(
						3);
				quarterMoreListThread.start();
				break;
			case ADD_MORE_QUARTER_IMG:
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				canTouch = true;
				quarterPicFinishTimes++;
				if (gridViewQuarter != null && quarterAdapter != null) {
					quarterAdapter.notifyDataSetChanged();
				}

				Log.d("rank",
						"quarterPicFinishTimes:" + quarterPicFinishTimes);
				Log.d("rank", "quarterTimes:" + quarterTimes);
				gridViewQuarter.setOnTouchListener(quarterScrollListener);
				canGetList = true;

				gridViewQuarter.setOnItemClickListener(quarterClickListener);

				break;
			case ADD_MORE_TOTAL_START:
				totalPicFinishTimes = 0;
				gridViewTotal.setOnItemClickListener(null);

				gridViewTotal.setNumColumns(totalTimes * 10 + 11);
				LinearLayout.LayoutParams lp6 = new LinearLayout.LayoutParams(
						ImgWidth * ((totalTimes + 1) * 10 + 1) + GridViewGap
								* ((totalTimes + 1) * 10),
						ViewGroup.LayoutParams.FILL_PARENT);
				gridViewTotal.setLayoutParams(lp6);
				gridViewTotal.setHorizontalSpacing(GridViewGap);
				// Same offset as month: ten cells plus nine gaps from the left edge.
				totalScroll.scrollTo(ImgWidth * 10 + GridViewGap * 9, 0);

				if (!canGetList) {
					canGetList = true;
				}

				GetMoreListThread totalMoreListThread = new GetMoreListThread(4);
				totalMoreListThread.start();
				break;
			case ADD_MORE_TOTAL_IMG:
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				canTouch = true;
				totalPicFinishTimes++;
				if (gridViewTotal != null && totalAdapter != null) {
					totalAdapter.notifyDataSetChanged();
				}
				Log.d("rank", "totalPicFinishTimes:" + totalPicFinishTimes);
				Log.d("rank", "totalTimes:" + totalTimes);
				gridViewTotal.setOnTouchListener(totalScrollListener);
				canGetList = true;

				gridViewTotal.setOnItemClickListener(totalClickListener);
				break;
			// Only redraws. These cases assume the matching adapter was already built by an
			// ADD_*_IMG message.
			case FRESH_WEEK:
				weekAdapter.notifyDataSetChanged();
				break;
			case FRESH_MONTH:
				monthAdapter.notifyDataSetChanged();
				break;
			case FRESH_QUARTER:
				quarterAdapter.notifyDataSetChanged();
				break;
			case FRESH_TOTAL:
				totalAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 获取广告线程
	 */
	class GetAdsThread extends Thread {
		@Override
		public void run() {
			try {
				List<Ads> adsCates = ApiJsonParser.getAds();

				mBestGirlApp.getAdsCates().clear();
				mBestGirlApp.setAdsCates(adsCates);
			} catch (ApiNetException e) {
				// api异常 服务器异常
				e.printStackTrace();

				mBestGirlApp.eMsg = Message.obtain(mExceptionHandler, BestgirlExceptionHandler.NET_ERROR);
				mBestGirlApp.eMsg.sendToTarget();
			}

			Message.obtain(handler, FRESH_ADS);
		}
	}

	/**
	 * On each touch, reads the screen x of the grid's last child. When it is at or left of
	 * GridViewRight (595 px at density 1.5), it shows the dialog, increments weekTimes, clears
	 * canTouch and posts ADD_MORE_WEEK_START. It returns false, so the touch still reaches the
	 * grid.
	 */
	private View.OnTouchListener weekScrollListener = new View.OnTouchListener() {
		public boolean onTouch(View view, MotionEvent event) {
			if (canTouch) {
				View v = gridViewWeek.getChildAt(gridViewWeek.getChildCount()
						- 1);
				int[] l = new int[2];
				v.getLocationOnScreen(l);

				Log.d("rank", "location x: " + l[0]);

				if (l[0] <= GridViewRight) {
					if (!mProgressDialog.isShowing()) {
						mProgressDialog.show();
					}

					// Clears any listener on the scroll view. This grid listener stays in place,
					// and canTouch keeps it from firing again.
					weekScroll.setOnTouchListener(null);
					if (canTouch) {

						weekTimes++;
						canTouch = false;

						Message msg = Message.obtain(handler,
								ADD_MORE_WEEK_START);
						msg.sendToTarget();
					}
				}
			}
			return false;
		}
	};

	private View.OnTouchListener monthScrollListener = new View.OnTouchListener() {
		public boolean onTouch(View view, MotionEvent event) {
			if (canTouch) {

				View v = gridViewMonth.getChildAt(gridViewMonth.getChildCount()
						- 1);
				int[] l = new int[2];
				v.getLocationOnScreen(l);

				Log.d("rank", "location x: " + l[0]);

				// Month is read from the right, so more is loaded when the last child reaches
				// within one cell and gap of the grid's right edge. For a 1305 px grid that is x
				// >= 1305 - 115 - 4 = 1186.
				if (l[0] >= gridViewMonth.getWidth() - ImgWidth - GridViewGap) {
					if (!mProgressDialog.isShowing()) {
						mProgressDialog.show();
					}

					monthScroll.setOnTouchListener(null);
					if (canTouch) {
						monthTimes++;
						Log.d(TAG, "monthTimes:" + monthTimes);
						canTouch = false;

						Message msg = Message.obtain(handler,
								ADD_MORE_MONTH_START);
						msg.sendToTarget();
					}
				}
			}
			return false;
		}
	};

	private View.OnTouchListener quarterScrollListener = new View.OnTouchListener() {
		public boolean onTouch(View view, MotionEvent event) {
			if (canTouch) {

				View v = gridViewQuarter.getChildAt(gridViewQuarter
						.getChildCount() - 1);
				int[] l = new int[2];
				// If this throws, l keeps x = 0. That satisfies the check below, so a page request
				// follows.
				try {
					v.getLocationOnScreen(l);
				} catch (Exception e) {
					Log.w("rank", "getLocationOnScreen error");
				}

				Log.d("rank", "location x: " + l[0]);
				if (l[0] <= GridViewRight) {
					if (!mProgressDialog.isShowing()) {
						mProgressDialog.show();
					}

					quarterScroll.setOnTouchListener(null);
					if (canTouch) {
						quarterTimes++;
						canTouch = false;

						Message msg = Message.obtain(handler,
								ADD_MORE_QUARTER_START);
						msg.sendToTarget();
					}
				}
			}
			return false;
		}
	};

	private View.OnTouchListener totalScrollListener = new View.OnTouchListener() {
		public boolean onTouch(View view, MotionEvent event) {
			if (canTouch) {

				View v = gridViewTotal.getChildAt(gridViewTotal.getChildCount()
						- 1);
				int[] l = new int[2];
				v.getLocationOnScreen(l);

				Log.d("rank", "location x: " + l[0]);
				// The same right-edge test as month. With 2495 px after one extra page, the
				// threshold is 2376.
				if (l[0] >= gridViewTotal.getWidth() - ImgWidth - GridViewGap) {
					if (!mProgressDialog.isShowing()) {
						mProgressDialog.show();
					}

					totalScroll.setOnTouchListener(null);

					if (canTouch) {
						totalTimes++;
						canTouch = false;
						Message msg = Message.obtain(handler,
								ADD_MORE_TOTAL_START);
						msg.sendToTarget();
					}
				}
			}
			return false;
		}
	};

	/**
	 * Redraws the week grid whenever the scroll offset moves three or more cells from the stored
	 * one. With ImgWidth 115, going from cell 0 to a scrollX of 350 gives cell 3, so FRESH_WEEK is
	 * posted and 3 is stored.
	 */
	private AbsListView.OnScrollListener weekScrollL = new AbsListView.OnScrollListener() {
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			int newWeekScrollPosition = weekScroll.getScrollX() / ImgWidth;
			if (newWeekScrollPosition >= weekScrollPosition + 3
					|| newWeekScrollPosition <= weekScrollPosition - 3) {

				weekScrollPosition = newWeekScrollPosition;

				Message msg = Message.obtain(handler, FRESH_WEEK);
				msg.sendToTarget();
			}
		}
	};

	/**
	 * The same three-cell rule for the month row, using monthScrollPosition.
	 */
	private AbsListView.OnScrollListener monthScrollL = new AbsListView.OnScrollListener() {
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			int newMonthScrollPosition = monthScroll.getScrollX() / ImgWidth;
			if (newMonthScrollPosition >= monthScrollPosition + 3
					|| newMonthScrollPosition <= monthScrollPosition - 3) {

				monthScrollPosition = newMonthScrollPosition;
				Message msg = Message.obtain(handler, FRESH_MONTH);
				msg.sendToTarget();
			}
		}
	};

	/**
	 * The same three-cell rule for the quarter row. CurPosition uses four cells for the same
	 * fields.
	 */
	private AbsListView.OnScrollListener quarterScrollL = new AbsListView.OnScrollListener() {
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			int newQuarterScrollPosition = quarterScroll.getScrollX()
					/ ImgWidth;
			if (newQuarterScrollPosition >= quarterScrollPosition + 3
					|| newQuarterScrollPosition <= quarterScrollPosition - 3) {

				quarterScrollPosition = newQuarterScrollPosition;

				Message msg = Message.obtain(handler, FRESH_QUARTER);
				msg.sendToTarget();
			}
		}
	};

	/**
	 * The same three-cell rule for the total row, using totalScrollPosition.
	 */
	private AbsListView.OnScrollListener totalScrollL = new AbsListView.OnScrollListener() {
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

			int newTotalScrollPosition = totalScroll.getScrollX() / ImgWidth;
			if (newTotalScrollPosition >= totalScrollPosition + 3
					|| newTotalScrollPosition <= totalScrollPosition - 3) {

				totalScrollPosition = newTotalScrollPosition;
				Message msg = Message.obtain(handler, FRESH_TOTAL);
				msg.sendToTarget();
			}
		}
	};

	private AdapterView.OnItemClickListener weekClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// Position 0 is the leading blank. Dropping it from the copied list shifts every item
			// down by one, so position - 1 points at the tapped item.
			if (position != 0) {
				List<PicsAndIds> list = new ArrayList<PicsAndIds>();
				// Copies list indices 1 to size - 1. With 11 entries, that is items 1 to 10.
				for (int j = 1; j < weekList.size(); j++) {
					list.add(weekList.get(j));
				}
				BestGirlDetails.startSelf(BestGirlRanking.this, list, position - 1,
						-1);

			}
		}
	};

	private AdapterView.OnItemClickListener monthClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// Clicks on the position equal to the child count minus one are ignored. The rest open
			// a list built back to front that leaves out index 0: with 11 entries it holds items
			// 10 to 1, so position 0 opens item 10.
			if (position != gridViewMonth.getChildCount() - 1) {
				List<PicsAndIds> list = new ArrayList<PicsAndIds>();
				for (int j = 0; j < monthList.size() - 1; j++) {
					list.add(monthList.get(monthList.size() - 1 - j));
				}
				BestGirlDetails.startSelf(BestGirlRanking.this, list, position, -1);
			}
		}
	};

	private AdapterView.OnItemClickListener quarterClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// The same blank-skipping rule as week, with position - 1 as the index in the copied
			// list.
			if (position != 0) {
				Log.d("rank", "" + quarterList.get(position - 1).getId());
				List<PicsAndIds> list = new ArrayList<PicsAndIds>();
				for (int j = 1; j < quarterList.size(); j++) {
					list.add(quarterList.get(j));
				}
				BestGirlDetails.startSelf(BestGirlRanking.this, list, position - 1,
						-1);

			}
		}
	};

	private AdapterView.OnItemClickListener totalClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// The same reversed copy as month, with the position passed unchanged.
			if (position != gridViewTotal.getChildCount() - 1) {
				List<PicsAndIds> list = new ArrayList<PicsAndIds>();
				for (int j = 0; j < totalList.size() - 1; j++) {
					list.add(totalList.get(totalList.size() - 1 - j));
				}
				BestGirlDetails.startSelf(BestGirlRanking.this, list, position, -1);
			}
		}
	};

	// 更新提示
	private void updateHint() {
		// Tells the tab activity which screen's hint to show.
		mCurPage = PAGE_RANKING;

		// The flag defaults to true and is written false before the hint is shown, so the hint
		// appears only once per install.
		SharedPreferences misFirstRunSharedPreferences = getSharedPreferences(
				PREF_RANKING_NAME_ISFIRSTRUN, MODE_PRIVATE);
		boolean mIsfirstrun = misFirstRunSharedPreferences.getBoolean(
				PREF_RANKING_B_ISFIRSTRUN, true);
		SharedPreferences.Editor se = misFirstRunSharedPreferences.edit();
		if (mIsfirstrun) {
			mIsfirstrun = false;
			se.putBoolean(PREF_RANKING_B_ISFIRSTRUN, mIsfirstrun);
			se.commit();
			mBestGirlApp.getBestGirlTabActivity().updateHint(mCurPage);
		}
	}

	@Override
	public void onBackPressed() {
		// 如果hint没有消除，则执行
		if (!mBestGirlApp.getBestGirlTabActivity().clearHint()) {
			super.onBackPressed();
			// Saved before System.exit, because exit ends the process and no later lifecycle
			// callback would get to write it.
			SportUtils.saveSportDB(getApplicationContext(), StepService.mSteps);
			System.exit(0);
		}
	}
}
