/*
 * Shows a category browser: a looping strip of category names, an auto-scrolling ad banner with
 * five indicator dots and a title, and a pull-to-refresh image grid. Picking a category posts a
 * delayed message, and after one second with no further pick, loadingDataOnDelay fills the grid
 * from a per-name cache or fetches page 0 in the background. Pulling the grid down reloads page 0
 * and resets that cache, while pulling up fetches the next page and appends it, both through
 * GetDataTask. Three maps keyed by category name, built in enrichItemCates, hold list position,
 * cached images and next page index. onPause tears down views that onResume rebuilds.
 */
package com.privaria.beauty.zuimei;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.FileDownloader;
import com.privaria.beauty.R;
import com.privaria.beauty.ShareImage;
import com.privaria.beauty.SolvoVanWebViewActivity;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;
import com.privaria.beauty.zuimei.api.entity.Ads;
import com.privaria.beauty.zuimei.api.entity.ItemsCate;
import com.privaria.beauty.zuimei.api.entity.PicsAndIds;
import com.privaria.beauty.zuimei.sport.pedometer.SportUtils;
import com.privaria.beauty.zuimei.sport.pedometer.StepService;
import com.privaria.beauty.zuimei.view.FloatView;
import com.privaria.beauty.zuimei.view.PullToRefreshBase;
import com.privaria.beauty.zuimei.view.PullToRefreshGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Implements OnCancelListener so the shared progress dialog can be closed on cancel, and
 * ViewSwitchListener so banner page changes move the indicator dots and title.
 */
public class BestGirlPlazza extends FragmentActivity implements
		DialogInterface.OnCancelListener, ViewFlow.ViewSwitchListener {
	private Context mContext;
	private String download_url;
	private static final String TAG = "BestGirlPlazza";
	/**
	 * Number of banner indicator dots; sizes the page array and the count of placeholder titles
	 * used when the app has no ads.
	 */
	private static final int PAGE_COUNT = 5;
	private static final int PAGE_PLAZZA = 0;
	private static final int PAGE_RANKING = 1;
	/**
	 * What-code of the debounce message; FlingHandler acts on this code and ignores every other.
	 */
	private static final int DELAY_ON_LOADING = 0;
	/**
	 * Compared with the pullDirection that onRefresh hands to GetDataTask: down reloads page 0, up
	 * fetches the next page.
	 */
	public static final int MODE_PULL_DOWN_TO_REFRESH = 0x1;
	public static final int MODE_PULL_UP_TO_REFRESH = 0x2;
	private int mCurPage = PAGE_PLAZZA;
	private int mImageThumbSize;
	private int mImageThumbSpacing;
	private PullToRefreshGridView mPullRefreshGridView;
	/**
	 * Category name to its index in itemsCates; locateTitlePosition turns an intent's name into a
	 * gallery position with it.
	 */
	private Map<String, Integer> orderedItemCates = new HashMap<String, Integer>();
	/**
	 * Category name to the images loaded so far; LinkedHashSet keeps arrival order and drops items
	 * equal to ones already held, so repeated pages do not duplicate grid cells.
	 */
	private Map<String, Set<PicsAndIds>> persistItemCates = new HashMap<String, Set<PicsAndIds>>();
	/**
	 * Category name to the page index the next pull-up requests; reset to 0 by pull-down.
	 */
	private Map<String, Integer> loadItemCateIndex = new HashMap<String, Integer>();
	private List<ItemsCate> itemsCates = new ArrayList<ItemsCate>();
	private GridView mGridView;
	private ImageView page1, page2, page3, page4, page5;
	private List<PicsAndIds> itemImageList = new ArrayList<PicsAndIds>();
	List<String> titleViews = new ArrayList<String>();
	private List<Ads> adsList = new ArrayList<Ads>();
	private ImageView[] page = new ImageView[PAGE_COUNT];
	private CustomPlazzaGallery title_gallery;
	private GalleryAdapter galleryAdapter;
	private GridImagesAdapter gridImageAdapter;
	/**
	 * Runs on the main thread, so the delayed load it triggers may touch the adapters directly.
	 */
	private Handler mHandler = new FlingHandler();
	/**
	 * Last gallery position reported by the selection listener; read by FlingHandler when the
	 * debounce delay expires.
	 */
	private int gallery_position = 0;
	private FrameLayout mFramelayout = null;
	/**
	 * Makes onResume show the progress dialog only on the first resume; later resumes skip it.
	 */
	private boolean mNeedProgressDialog = true;
	private BestGirlApp bestGirlApp;
	private Dialog mProgressDialog;
	public TextView titleView;
	private ViewFlow viewFlow;
	/**
	 * A multiple of the category count near the middle of the gallery's huge range, so the gallery
	 * can scroll far both ways and position % size still maps to index 0.
	 */
	private int INIT_POSITION;
	private static final String PREF_PLAZZA_NAME_ISFIRSTRUN = "pref_plazza_isfirstrun";
	private static final String PREF_PLAZZA_B_ISFIRSTRUN = "pref_plazza_Boolean_isfirstrun";
	private static final String PREF_RANKING_NAME_ISFIRSTRUN = "pref_ranking_isfirstrun";
	private static final String PREF_RANKING_B_ISFIRSTRUN = "pref_ranking_Boolean_isfirstrun";
	/**
	 * First visible grid position saved in onPause and restored when onResume rebuilds the grid.
	 */
	private int position;
	private int screen_width;
	private ViewFlowPlazzaAdapter viewFlowPlazzaAdapter;

	private WindowManager windowManager = null;
	private WindowManager.LayoutParams windowManagerParams = null;
	private FloatView floatView = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bestgirl_plazza);
		// Cleared on a static flag of another activity each time this screen is created.
		BestGirlMain.mIsUploadLocation = false;
		mContext = this;
		// Download target for the APK; downloadhandler reads the same path to build the install
		// intent.
		savePathString = getCacheDir() + "/tmp.apk";
		bestGirlApp = ((BestGirlApp) getApplication());
		bestGirlApp.addActivity(this);
		Log.d("BestGirlPlazza", "bestGirlApp:" + bestGirlApp);
		Log.d("BestGirlPlazza", "bestGirlApp.getBestGirlTabActivity():"
				+ bestGirlApp.getBestGirlTabActivity());
		// The progress dialog belongs to the tab activity, so that activity must already be
		// registered with the app before this one is created.
		mProgressDialog = bestGirlApp.getBestGirlTabActivity().mProgressDialog;
		Log.d("BestGirlPlazza", "BestGirlPlazza initial");
		mFramelayout = (FrameLayout) findViewById(R.id.framelayout);
		title_gallery = (CustomPlazzaGallery) findViewById(R.id.title_gallery);
		titleView = (TextView) findViewById(R.id.title_view);
		// enrichItemCates must run before INIT_POSITION is computed: it always adds two extra
		// labels, so the size is at least 2 and the division cannot be by zero.
		enrichTitleViews();
		enrichItemCates();
		// With 10 categories: 2147483647 / 2 = 1073741823, / 10 = 107374182, * 10 = 1073741820,
		// and 1073741820 % 10 = 0, so the offset lands on the first category.
		INIT_POSITION = Integer.MAX_VALUE / 2 / itemsCates.size()
				* itemsCates.size();
		galleryAdapter = new GalleryAdapter(mContext, itemsCates);
		title_gallery.setAdapter(galleryAdapter);
		title_gallery.setCallbackDuringFling(false);
		title_gallery
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// Each new selection cancels any pending load and restarts the one-second
						// timer, so a quick fling loads only the category it stops on.
						gallery_position = position;
						mHandler.removeMessages(DELAY_ON_LOADING);
						mHandler.sendEmptyMessageDelayed(DELAY_ON_LOADING, 1000);
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
		// The intent must carry an "itemName" extra naming a known category; locateTitlePosition
		// unboxes the map lookup, so a missing bundle or unknown name throws here.
		Bundle extra = BestGirlPlazza.this.getIntent().getExtras();
		title_gallery.setSelected(true);
		// Selecting this position is what, through the listener above, leads to the first load of
		// grid data.
		title_gallery.setSelection(locateTitlePosition(extra));
		galleryAdapter.notifyDataSetChanged();
		mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		mGridView = mPullRefreshGridView.getRefreshableView();
		mPullRefreshGridView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh(int pullDirection) {
						Log.i("TAG", "refresh to loading data");
						// Uses the category last stored by loadingDataOnDelay, so a refresh before
						// the first delayed load has run passes a null category and the task
						// constructor throws.
						ItemsCate itemsCate = galleryAdapter
								.getCurrentSelectedItem();
						new GetDataTask(itemsCate, pullDirection)
								.execute(new ItemsCate[] { itemsCate });
					}
				});
		gridImageAdapter = new GridImagesAdapter(mContext, itemImageList,
				PAGE_PLAZZA);
		mGridView.setAdapter(gridImageAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The first tap on a grid image also shows the one-time hint, then opens the
				// details screen with the adapter's whole list and the tapped index.
				updateHint();
				BestGirlDetails.startSelf(mContext, gridImageAdapter.getList(),
						position, -1);
			}
		});
		page1 = (ImageView) findViewById(R.id.iamgepage1);
		page2 = (ImageView) findViewById(R.id.iamgepage2);
		page3 = (ImageView) findViewById(R.id.iamgepage3);
		page4 = (ImageView) findViewById(R.id.iamgepage4);
		page5 = (ImageView) findViewById(R.id.iamgepage5);
		// The array lets onSwitched address the five dots by banner position.
		page[0] = page1;
		page[1] = page2;
		page[2] = page3;
		page[3] = page4;
		page[4] = page5;
		viewFlow = (ViewFlow) findViewById(R.id.viewflow);
		titleView = (TextView) findViewById(R.id.title_view);
		Log.d("BestGirlPlazza", "adsList.size():" + adsList.size());
		Log.d("BestGirlPlazza", "adsList null?:" + (adsList != null));
	}

	private void createFloatView() {
		// create float view
		floatView = new FloatView(getApplicationContext());
		floatView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.d("BestGirlPlazza", "floatView clicked");
				MobclickAgent.onEvent(mContext, "meimeiworld");
				Intent solvovan_inten = new Intent(BestGirlPlazza.this, SolvoVanWebViewActivity.class);
				startActivity(solvovan_inten);
			}
		});
		windowManager = (WindowManager) getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		// Layout parameters come from the application object, so the float view keeps whatever
		// position is stored there.
		windowManagerParams = ((BestGirlApp) getApplication())
				.getWindowParams();
		windowManager.addView(floatView, windowManagerParams);
	}

	private void enrichTitleViews() {
		// Without ads from the app, five placeholder entries with empty titles fill the slots, so
		// titleViews and adsList each hold PAGE_COUNT items and onSwitched can index them.
		if (bestGirlApp.getAdsCates() == null) {
			Ads defaultAds = new Ads();
			defaultAds.setTitle("");
			for (int i = 0; i < PAGE_COUNT; i++) {
				titleViews.add(defaultAds.getTitle());
				adsList.add(defaultAds);
			}
		} else {
			for (Ads adsCate : bestGirlApp.getAdsCates()) {
				titleViews.add(adsCate.getTitle());
				adsList.add(adsCate);
			}
		}
	}

	/**
	 * Safe to call when the dialog is not showing; it only dismisses a visible one.
	 */
	private void dismissProgressDialog() {
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Asks the tab activity to show its hint only once ever: the flag is read with default true
	 * and written false before the call, so later calls do nothing.
	 */
	private void updateHint() {
		mCurPage = PAGE_PLAZZA;

		String curPref = PREF_PLAZZA_NAME_ISFIRSTRUN;
		String curValue = PREF_PLAZZA_B_ISFIRSTRUN;
		SharedPreferences misFirstRunSharedPreferences = getSharedPreferences(
				curPref, MODE_PRIVATE);
		boolean mIsfirstrun = misFirstRunSharedPreferences.getBoolean(curValue,
				true);
		SharedPreferences.Editor se = misFirstRunSharedPreferences.edit();
		if (mIsfirstrun) { // if is first run BestGirlPlazza
			mIsfirstrun = false;
			se.putBoolean(curValue, mIsfirstrun);
			se.commit();
			bestGirlApp.getBestGirlTabActivity().updateHint(mCurPage);
		}
	}

	/**
	 * Rebuilds the category list from the app's categories plus two fixed labels, then seeds all
	 * three name-keyed maps; two categories with the same name share one cache and one page index,
	 * and the later index wins in orderedItemCates.
	 */
	private void enrichItemCates() {
		itemsCates.clear();
		for (ItemsCate item : bestGirlApp.getItemCates()) {
			itemsCates.add(item);
		}
		ItemsCate hottestGirl = new ItemsCate();
		hottestGirl.setId(1111111);
		hottestGirl.setName("最热");
		ItemsCate newestGirlLable = new ItemsCate();
		newestGirlLable.setId(1111112);
		newestGirlLable.setName("最新");
		itemsCates.add(hottestGirl);
		itemsCates.add(newestGirlLable);
		int length = itemsCates.size();
		for (int i = 0; i < length; i++) {
			Log.d("BestGirlPlazza", "ITEM NAME:" + itemsCates.get(i).getName());
			Log.d("BestGirlPlazza", "ITEM ID:" + itemsCates.get(i).getId());
			int id = itemsCates.get(i).getId();
			String itemName = itemsCates.get(i).getName();
			// A category's position in itemsCates becomes its map value, so the gallery's modulo
			// index and this value agree.
			orderedItemCates.put(itemName, i);
			// Every category starts with an empty cache, which makes loadingDataOnDelay fetch it
			// on first selection.
			persistItemCates.put(itemName, new LinkedHashSet<PicsAndIds>());
			loadItemCateIndex.put(itemName, 0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(mContext);
		Log.d("BestGirlPlazza", "shmily onResume invoked");
		// Shows the dialog on the first resume only; the first delayed load or onPause dismisses
		// it.
		if (mNeedProgressDialog) {
			mNeedProgressDialog = false;
			mProgressDialog.show();
		}
		// Ends any refresh animation left over from before a pause.
		if (null != mPullRefreshGridView) {
			mPullRefreshGridView.onRefreshComplete();
		}
		if (null != gridImageAdapter) {
			gridImageAdapter.resumeDownload();
		}
		if (LoginActivity.mIsRegister) {
			LoginActivity.mIsRegister = false;
		}
		// onPause sets page to null, so each later resume looks the dot views up again.
		if (page == null) {
			page = new ImageView[PAGE_COUNT];
			page1 = (ImageView) findViewById(R.id.iamgepage1);
			page2 = (ImageView) findViewById(R.id.iamgepage2);
			page3 = (ImageView) findViewById(R.id.iamgepage3);
			page4 = (ImageView) findViewById(R.id.iamgepage4);
			page5 = (ImageView) findViewById(R.id.iamgepage5);
			page[0] = page1;
			page[1] = page2;
			page[2] = page3;
			page[3] = page4;
			page[4] = page5;
		}
		if (titleView == null) {
			titleView = (TextView) findViewById(R.id.title_view);
		}
		int LABELS_NUM = loadItemCateIndex.size();
		// adsList always has entries after enrichTitleViews, so the banner is set up on every
		// resume; the adapter and its image worker are built only when onPause has cleared them.
		if (adsList.size() != 0) {
			if (viewFlow == null) {
				viewFlow = (ViewFlow) findViewById(R.id.viewflow);
			}
			if (viewFlowPlazzaAdapter == null) {
				viewFlowPlazzaAdapter = new ViewFlowPlazzaAdapter(this,
						adsList, bestGirlApp, viewFlow);
				int viewFlow_height = viewFlow.getHeight();
				Log.d("BestGirlPlazza", "viewFlow_height:" + viewFlow_height);
				viewFlowPlazzaAdapter.setImageWorker(bestGirlApp
						.getImageWorker(mContext, screen_width, 171));
			}
			viewFlow.setAdapter(viewFlowPlazzaAdapter);

			viewFlow.setTitles(adsList);
			// Side buffer and 4500 ms auto-flow interval are passed to ViewFlow as they stand.
			viewFlow.setmSideBuffer(5);

			viewFlow.setOnPageSwitchListener(this);
			viewFlow.setTimeSpan(4500);
			// Starts a thousand rounds into the ad list, e.g. 5 ads give position 5000.
			viewFlow.setSelection(adsList.size() * 1000); // 设置初始位置
			viewFlow.startAutoFlowTimer(); // 启动自动播放
		}

		if (null == mPullRefreshGridView) {
			mPullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.pull_refresh_grid);
		}
		// onPause nulls mGridView, so on a later resume the grid is looked up again, reattached to
		// the existing adapter and scrolled back to the saved first visible position.
		if (null == mGridView) {
			mGridView = mPullRefreshGridView.getRefreshableView();
			mGridView.setAdapter(gridImageAdapter);
			mGridView.setSelection(position);
			gridImageAdapter.notifyDataSetChanged();
		}
		Log.d("BestGirlPlazza", "BestGirlTabActivity.mAfterLogin:"
				+ BestGirlTabActivity.mAfterLogin);
		Log.d("BestGirlPlazza", "MoreOrMeAcitivity.mAfterLogin:"
				+ MoreOrMeAcitivity.mAfterLogin);

		// create gameWorld float view
		if (getResources().getInteger(R.integer.config_gameworld_on) == 1) {
			createFloatView();
		} else {
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(this);
			// The stored value means three things: 0 means never seen, so the current time is
			// saved and nothing shows; 1 means the view is unlocked and shows every time; any
			// other value is the first-run time in milliseconds.
			long saveTime = sp.getLong(PRE_FIRSTTIME, 0);
			Log.e(TAG, "## saveTime = " + saveTime);
			if (saveTime == 1) {
				createFloatView();
			} else if (saveTime == 0) {
				SharedPreferences.Editor ed = sp.edit();
				long nowTime = System.currentTimeMillis();
				ed.putLong(PRE_FIRSTTIME, nowTime);
				ed.commit();

				Log.e(TAG, "## nowTime1 = " + nowTime);
			} else {
				long nowTime = System.currentTimeMillis();
				Log.e(TAG, "## nowTime2 = " + nowTime);
				// show the float view once a day has passed since the first run
				if (nowTime > saveTime + (long) (1000 * 60 * 60 * 24)) {
					createFloatView();
					SharedPreferences.Editor ed = sp.edit();
					ed.putLong(PRE_FIRSTTIME, 1);
					ed.commit();
				}
			}
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Entering this screen finishes the main and login activities if the app still holds them.
		if (bestGirlApp.getBestGirlMain() != null) {
			bestGirlApp.getBestGirlMain().finish();
		}
		if (bestGirlApp.getLoginActivity() != null) {
			bestGirlApp.getLoginActivity().finish();
		}
	}

	private static final String PRE_FIRSTTIME = "PRE_GAMEWORLD_FIRSTTIME";

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
		Log.d("BestGirlPlazza", "shmily onPause invoked");
		// Pairs with the show in onResume so the dialog does not stay up over another screen.
		dismissProgressDialog();
		if (null != mPullRefreshGridView) {
			mPullRefreshGridView.onRefreshComplete();
		}
		if (null != gridImageAdapter) {
			// Paired with resumeDownload in onResume, so image loads stop while the screen is
			// hidden.
			gridImageAdapter.cancelDownload();
		}
		if (mGridView != null) {
			// Saved before the adapter is detached, because onResume restores it through
			// setSelection on the rebuilt grid.
			position = mGridView.getFirstVisiblePosition(); // 获取可是项位置
			mGridView.setAdapter(null);
			mGridView.setOnScrollListener(null);
			mGridView = null;
		}
		if (mPullRefreshGridView != null) {
			mPullRefreshGridView = null;
		}
		if (titleView != null) {
			titleView = null;
		}
		// Runs before the null check below, so page must still be the full array built in onCreate
		// or onResume.
		for (int i = 0; i < page.length; i++) {
			page[i].setImageBitmap(null);
			page[i] = null;
		}
		if (page != null) {
			page = null;
		}
		// Stops the auto-flow timer and detaches adapter and listener, so no page switch reaches
		// onSwitched while page and titleView are null.
		if (viewFlow != null) {
			viewFlow.setOnPageSwitchListener(null);
			viewFlow.stopAutoFlowTimer();
			viewFlow.setAdapter(null);
			recycle(viewFlow);
			viewFlow.clear();
		}
		if (viewFlowPlazzaAdapter != null) {
			viewFlowPlazzaAdapter = null;
		}
		// Removes the view added in createFloatView in onResume; the float view also gets stopFlow
		// first.
		if (null != floatView && null != windowManager) {
			floatView.stopFlow();
			windowManager.removeView(floatView);
		}
	}
	
	/**
	 * Walks the view tree depth first, logging each child index; any exception during the walk is
	 * printed and swallowed.
	 */
	public void recycle(ViewGroup parent) {
		if (parent != null) {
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
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d("BestGirlPlazza", "shmily onStop invoked");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("BestGirlPlazza", "shmily onDestroy invoked");
		// Each collection is cleared and nulled; the async callbacks check persistItemCates and
		// gridImageAdapter for null and return early once this has run.
		if (itemsCates != null) {
			itemsCates.clear();
			itemsCates = null;
		}
		if (orderedItemCates != null) {
			orderedItemCates.clear();
			orderedItemCates = null;
		}
		if (persistItemCates != null) {
			persistItemCates.clear();
			persistItemCates = null;
		}
		if (loadItemCateIndex != null) {
			loadItemCateIndex.clear();
			loadItemCateIndex = null;
		}
		if (itemImageList != null) {
			itemImageList.clear();
			itemImageList = null;
		}

		if (titleViews != null) {
			titleViews.clear();
			titleViews = null;
		}
		if (adsList != null) {
			adsList.clear();
			adsList = null;
		}

		if (title_gallery != null) {
			title_gallery.setAdapter(null);
			title_gallery = null;
		}
		// onPause usually has already nulled mGridView, so this branch runs only when destroy
		// comes without a prior pause.
		if (mGridView != null) {
			mGridView.setAdapter(null);
			unbindDrawables(mGridView);
			mGridView = null;
		}
		if (galleryAdapter != null) {
			galleryAdapter.release();
			galleryAdapter = null;
		}
		if (gridImageAdapter != null) {
			gridImageAdapter.release();
			gridImageAdapter = null;
		}
		if (page != null) {
			for (int i = 0; i < page.length; i++) {
				if (page[i] != null) {
					page[i].setImageBitmap(null);
				}
			}
		}
		if (titleView != null) {
			titleView.setText(null);
			titleView = null;
		}

		mPullRefreshGridView = null;
		mContext = null;
		bestGirlApp = null;
		mProgressDialog = null;
	}
	
	/**
	 * Detaches every background drawable callback in the tree so drawables stop referring to these
	 * views.
	 */
	private void unbindDrawables(View view) { 
        if (view.getBackground() != null) { 
            view.getBackground().setCallback(null); 
        } 
        // AdapterView does not support removeAllViews, so such views, including the grid itself,
        // are neither descended into nor emptied; only their own background is unbound.
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i)); 
            } 
            ((ViewGroup) view).removeAllViews(); 
        } 
    } 

	private int locateTitlePosition(Bundle extra) {
		String itemId = extra.getString("itemName");
		Log.d("BestGirlPlazza", "position in extra:" + itemId);
		// A null result here, from a missing or unknown name, fails when unboxed to int.
		int position = orderedItemCates.get(itemId);
		Log.d("BestGirlPlazza", "position in orderedItemCates" + position);
		// E.g. with 10 categories, index 3 plus 1073741820 gives 1073741823, which the gallery
		// adapter maps back to index 3 by modulo.
		position = position + INIT_POSITION;
		Log.d("BestGirlPlazza", "position after caculate:" + position);
		return position;
	}

	private class FlingHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DELAY_ON_LOADING:
				loadingDataOnDelay(gallery_position);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onSwitched(View view, int position) {
		// position must be below both PAGE_COUNT and the title count, since it indexes page and
		// titleViews directly.
		for (int i = 0; i < page.length; i++) {
			if (i == position) {
				page[i].setImageResource(R.drawable.bestgirl_sort_page_focus);
			} else {
				page[i].setImageResource(R.drawable.bestgirl_sort_page);
			}
			titleView.setText(titleViews.get(position));
		}
	}

	@Override
	public void onBackPressed() {

		// A true result from clearHint means a hint was cleared and the back press is consumed;
		// otherwise the activity finishes, steps are saved and the process exits.
		if (bestGirlApp.getBestGirlTabActivity().clearHint() != true) {
			super.onBackPressed();
			SportUtils.saveSportDB(getApplicationContext(), StepService.mSteps); 
			System.exit(0);
		}

	}

	/**
	 * Presents the category list as an endless strip: getCount reports Integer.MAX_VALUE and every
	 * position is taken modulo the list size.
	 */
	class GalleryAdapter extends BaseAdapter {
		private List<ItemsCate> titlesList;
		private Context context;
		private LayoutInflater mInflater;
		private ItemsCate currentSelectedItem;

		public GalleryAdapter(Context context, List<ItemsCate> names) {
			this.context = context;
			this.titlesList = names;
		}

		/**
		 * Maps a raw gallery position to its category the same way getItem does, e.g. position
		 * 1073741823 with 10 categories gives index 3.
		 */
		public void setCurrentSelectedItem(int position) {
			currentSelectedItem = this.getItem(position);
		}

		public ItemsCate getCurrentSelectedItem() {
			return currentSelectedItem;
		}

		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public ItemsCate getItem(int position) {
			return titlesList.get(position % titlesList.size());
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Sets the activity's own mContext field, not this adapter's context, and drops the title
		 * list; any getView after this throws.
		 */
		public void release() {
			mContext = null;
			titlesList = null;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a fresh layout and TextView on every call; convertView is not reused.
			ItemsCate itemsCate = titlesList.get(position % titlesList.size());
			RelativeLayout relativeLayout = new RelativeLayout(context);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			relativeLayout.setLayoutParams(new Gallery.LayoutParams(params));
			TextView textView = new TextView(context);
			textView.setLayoutParams(new Gallery.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			textView.setText(itemsCate.getName());
			textView.setTextSize(16);
			// Text color comes from a color state list resource, so selected and unselected items
			// can differ in color.
			textView.setTextColor(mContext.getResources().getColorStateList(
					R.drawable.gallery_item_color));
			textView.setGravity(Gravity.CENTER);
			relativeLayout.addView(textView);
			return relativeLayout;
		}

	}

	@Override
	public void onCancel(DialogInterface dialog) {
		if (mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Loads the images of a category when the grid view is pulled to refresh.
	 */
	private class GetDataTask extends
			AsyncTask<ItemsCate, Void, List<PicsAndIds>> {

		/**
		 * The name is copied at construction, so the task keeps the category chosen when the pull
		 * started even if the gallery moves meanwhile.
		 */
		private String itemName;
		private int pullDirection;
		private List<PicsAndIds> loadImageList;
		/**
		 * Page index for pull-up; set in doInBackground and advanced in onPostExecute before it is
		 * stored back.
		 */
		private int times = 0;

		public GetDataTask(ItemsCate item, int pullDirection) {
			this.itemName = item.getName();
			this.pullDirection = pullDirection;
			this.loadImageList = new ArrayList<PicsAndIds>();
		}

		@Override
		protected List<PicsAndIds> doInBackground(ItemsCate... itemsCates) {
			// pullDirection 1 : pull down to refresh
			// pullDirection 2 : pull up to refresh
			switch (pullDirection) {
			case MODE_PULL_DOWN_TO_REFRESH: {
				try {
					Log.d("BestGirlPlazza", "pull down to refresh");
					// The category name is compared with the hot and new label strings to choose
					// which list call to make; any other name loads that category by id.
					if (getResources().getString(R.string.bestgirl_label_hot)
							.equals(itemName)) {
						loadImageList = ApiJsonParser
								.getHots("0", 0);
					} else if (getResources().getString(
							R.string.bestgirl_label_new).equals(itemName)) {
						loadImageList = ApiJsonParser
								.getNews("0", 0);
					} else {
						loadImageList = ApiJsonParser.getLabelImgs(
								"0", 0,
								itemsCates[0].getId());
					}
				} catch (ApiNetException e) {
					e.printStackTrace();
					// A failed pull-down leaves loadImageList null, which makes onPostExecute only
					// end the refresh animation.
					loadImageList = null;
				} catch (ApiSessionOutException e) {
					e.printStackTrace();
					loadImageList = null;
				}
			}
				break;
			case MODE_PULL_UP_TO_REFRESH: {
				Log.d("BestGirlPlazza", "pull up to refresh");
				// A missing map entry counts as 0, and 0 is raised to 1, so the first pull-up
				// after a reset requests page 1 because page 0 is already shown.
				if (loadItemCateIndex.get(itemName) != null) {
					times = loadItemCateIndex.get(itemName);
				} else {
					times = 0;
				}
				if (times == 0) {
					times = times + 1;
				}
				Log.d("BestGirlPlazza", "plazzza tiems:" + times);
				try {
					if (getResources().getString(R.string.bestgirl_label_hot)
							.equals(itemName)) {
						loadImageList = ApiJsonParser
								.getHots("0", times);
					} else if (getResources().getString(
							R.string.bestgirl_label_new).equals(itemName)) {
						loadImageList = ApiJsonParser
								.getNews("0", times);
					} else {
						loadImageList = ApiJsonParser.getLabelImgs(
								"0", times,
								itemsCates[0].getId());
					}
				} catch (ApiNetException e) {
					e.printStackTrace();
				} catch (ApiSessionOutException e) {
					e.printStackTrace();
				}
			}
				break;
			}

			// Results travel through the loadImageList field, not the return value, so
			// onPostExecute reads the field.
			return null;
		}

		// pullDirection 1 : pull down to refresh
		// pullDirection 2 : pull up to refresh
		protected void onPostExecute(List<PicsAndIds> result) {
			// Stops early when the activity has been destroyed or a pull-down failed, so the grid
			// keeps its current content.
			if (persistItemCates == null || loadImageList == null) {
				if (null != mPullRefreshGridView) {
					mPullRefreshGridView.onRefreshComplete();
				}
				return;
			}
			Log.d("BestGirlPlazza", "plazzza loadImageList.size() in refresh"
					+ loadImageList.size());
			Log.d("BestGirlPlazza",
					"plazzza persistItemCates.get(itemName).size before refresh:"
							+ persistItemCates.get(itemName).size());
			// A new adapter over itemImageList replaces the old one on every refresh and is
			// attached only if the grid view currently exists.
			gridImageAdapter.clear();
			gridImageAdapter = null;
			gridImageAdapter = new GridImagesAdapter(mContext, itemImageList,
					PAGE_PLAZZA);
			if (null != mGridView) {
				mGridView.setAdapter(gridImageAdapter);
			}
			switch (pullDirection) {
			case MODE_PULL_DOWN_TO_REFRESH:
				// Pull-down replaces the cache and resets the page index to 0; only images whose
				// URL contains "m_" are kept.
				persistItemCates.get(itemName).clear();
				loadItemCateIndex.put(itemName, 0);
				if (loadImageList != null) {
					for (PicsAndIds picsAndIds : loadImageList) {
						if (picsAndIds.getImgUrl().contains("m_")) {
							persistItemCates.get(itemName).add(picsAndIds);
						}
					}
				}
				break;
			case MODE_PULL_UP_TO_REFRESH:
				if (loadImageList != null) {
					// Only a batch of 32 or more advances the stored page; e.g. index 0 requests
					// page 1, 32 items arrive, and 2 is stored for the next pull-up, while a
					// shorter batch leaves the index so the same page is asked again.
					if (loadImageList.size() >= 32) {
						Log.d("BestGirlPlazza", "times before++:" + times);
						times = times + 1;
						loadItemCateIndex.put(itemName, times);
						Log.d("BestGirlPlazza", "times after++:" + times);
					}
					for (PicsAndIds picsAndIds : loadImageList) {
						if (picsAndIds.getImgUrl().contains("m_")) {
							persistItemCates.get(itemName).add(picsAndIds);
						}
					}
				}
				break;
			}
			// Where the new batch starts in the cache, e.g. 40 cached after adding 32 gives 8;
			// items filtered out or dropped as duplicates make it smaller, so it is clamped at 0.
			int currentPosition = persistItemCates.get(itemName).size()
					- loadImageList.size();
			if (currentPosition < 0) {
				currentPosition = 0;
			}
			Log.d("BestGirlPlazza",
					"plazzza persistItemCates.get(itemName).size after refresh:"
							+ persistItemCates.get(itemName).size());
			for (PicsAndIds picsAndIds : persistItemCates.get(itemName)) {
				gridImageAdapter.add(picsAndIds);
			}
			Log.d("BestGirlPlazza", "plazzza currentPosition" + currentPosition);
			Log.d("BestGirlPlazza", "plazzza gridImageAdapter.getCount():"
					+ gridImageAdapter.getCount());
			int gridIndex = 0;
			// Selects the cell after that start when it exists, e.g. 8 becomes 9 in a grid of 40,
			// otherwise stays on 8.
			if ((currentPosition + 1) > gridImageAdapter.getCount()) {
				gridIndex = currentPosition;
			} else {
				gridIndex = currentPosition + 1;
			}
			Log.d("BestGirlPlazza", "plazzza gridIndex AFTER:" + gridIndex);
			if (null != mGridView) {
				mGridView.requestFocusFromTouch();
				// Pull-down scrolls to the top, pull-up to the first newly loaded area.
				switch (pullDirection) {
				case MODE_PULL_DOWN_TO_REFRESH:
					mGridView.setSelection(0);
					break;
				case MODE_PULL_UP_TO_REFRESH:
					mGridView.setSelection(gridIndex);
					break;
				}
				gridImageAdapter.notifyDataSetChanged();
			}
			if (null != mPullRefreshGridView) {
				mPullRefreshGridView.onRefreshComplete();

			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Runs from FlingHandler after the debounce delay; it records the selected category for later
	 * refreshes, then shows cached images at once or fetches page 0 when the cache is empty.
	 */
	private void loadingDataOnDelay(int position) {
		final ItemsCate item = galleryAdapter.getItem(position);
		Log.d("BestGirlPlazza", "onItemSelected invoked, position:" + position);
		galleryAdapter.setCurrentSelectedItem(position);
		final String itemName = item.getName();
		Log.d("BestGirlPlazza", "plazzza persistItemCates.get(itemName).size =0?:"
				+ (persistItemCates.get(itemName).size() == 0) + ":"
				+ persistItemCates.get(itemName).size());
		if (persistItemCates.get(itemName).size() == 0) {
			new AsyncTask<Void, Void, Void>() {

				// Holds the fetched list between the background and main-thread steps; a failed
				// fetch leaves it as the empty list from onPreExecute.
				List<PicsAndIds> loadImageList;

				protected void onPreExecute() {
					super.onPreExecute();
					loadImageList = new ArrayList<PicsAndIds>();
				}

				protected Void doInBackground(Void... params) {

					Log.d("BestGirlPlazza", "item id:" + item.getName());
					try {
						if (getResources().getString(
								R.string.bestgirl_label_hot).equals(itemName)) {
							loadImageList = ApiJsonParser
									.getHots("0", 0);
						} else if (getResources().getString(
								R.string.bestgirl_label_new).equals(itemName)) {
							loadImageList = ApiJsonParser
									.getNews("0", 0);
						} else {
							loadImageList = ApiJsonParser.getLabelImgs(
									"0", 0,
									item.getId());
						}
						Log.d("BestGirlPlazza",
								"plazzza loadImageList.size() in itemselected"
										+ loadImageList.size());
						Log.d("BestGirlPlazza",
								"plazzza persistItemCates.get(itemName).size before item selected:"
										+ persistItemCates.get(itemName).size());
						Log.d("BestGirlPlazza",
								"plazzza persistItemCates.get(itemName).size after item selected:"
										+ persistItemCates.get(itemName).size());
					} catch (ApiNetException e) {
						e.printStackTrace();
					} catch (ApiSessionOutException e) {
						e.printStackTrace();
					}
					return null;
				}

				protected void onPostExecute(Void aVoid) {
					// The activity may have been destroyed during the fetch, in which case nothing
					// is touched.
					if (gridImageAdapter == null || persistItemCates == null) {
						return;
					}
					// Unlike GetDataTask, this first load adds every image without the "m_" URL
					// filter.
					if (loadImageList != null) {
						for (PicsAndIds picsAndIds : loadImageList) {
							persistItemCates.get(itemName).add(picsAndIds);
						}
					}
					gridImageAdapter.clear();
					for (PicsAndIds item : persistItemCates.get(itemName)) {
						gridImageAdapter.add(item);
					}
					gridImageAdapter.notifyDataSetChanged();
					// The first completed load closes the dialog shown in onResume and triggers
					// the one-time hint.
					dismissProgressDialog();
					updateHint();
				}
			}.execute();
		} else {
			// A category already loaded is shown from its cache with no network call.
			gridImageAdapter.clear();
			for (PicsAndIds olditem : persistItemCates.get(itemName)) {
				gridImageAdapter.add(olditem);
			}
			gridImageAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Runs the action only on the positive button; the negative button restarts the banner's
	 * auto-flow timer.
	 */
	private void ConfirmAction(Context context, String title, String message,
			final Runnable action) {
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					if (action != null) {
						action.run();
					}
					break;
				case DialogInterface.BUTTON_NEGATIVE:
					viewFlow.startAutoFlowTimer();
					break;
				}
			}
		};

		new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.ic_dialog_alert).setTitle(title)
				.setMessage(message)
				.setPositiveButton(android.R.string.ok, listener)
				.setNegativeButton(android.R.string.cancel, listener).create()
				.show();
	}

	private void MessageBox(int lengthShrort, String string) {
		Toast toast = Toast.makeText(mContext, string, lengthShrort);
		toast.show();
	}

	/**
	 * On confirmation, builds a downloader that reports to downloadhandler and writes to
	 * savePathString, shows a horizontal progress dialog and runs the download on a new thread.
	 */
	private void ConfirmtoDownloadAPK(final String url) {
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				fd = new FileDownloader(mContext, downloadhandler,
						savePathString);
				download_url = url;

				m_dialog = new ProgressDialog(mContext);
				m_dialog.setTitle(mContext.getString(R.string.downloading_new_apk));
				m_dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				// The positive slot carries the cancel label; it and a back-cancel both set the
				// downloader's cancel flag and close the dialog.
				m_dialog.setButton(DialogInterface.BUTTON_POSITIVE,
						mContext.getString(R.string.button_cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								fd.setCancel(true);
								m_dialog.dismiss();
							}
						});
				m_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						fd.setCancel(true);
						m_dialog.dismiss();
						viewFlow.startAutoFlowTimer();
					}
				});
				m_dialog.show();
				Thread p_thread = new Thread() {
					public void run() {
						try {
							fd.DownFile(download_url);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				p_thread.start();
			}
		};
		ConfirmAction(mContext,
				mContext.getString(R.string.confirm_download_title),
				mContext.getString(R.string.confirm_download), runnable);
	}

	private FileDownloader fd;
	ProgressDialog m_dialog;
	private String savePathString;

	/**
	 * Receives download progress on the main thread: what 1 updates the bar, 2 means the file is
	 * complete, 3 means the download failed.
	 */
	private Handler downloadhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (Thread.currentThread().isInterrupted()) {
				return;
			}
			switch (msg.what) {
			case 1:
				// Multiplies before dividing so integer math gives a percentage, e.g. 512000 of
				// 2048000 bytes gives 25.
				int result = fd.getDownedFileLength() * 100 / fd
						.getFileLength();
				m_dialog.setProgress(result);
				break;
			case 2:
				m_dialog.dismiss();
				viewFlow.startAutoFlowTimer();
				File file = new File(savePathString);
				MessageBox(Toast.LENGTH_SHORT,
						mContext.getString(R.string.download_finished));
				Intent intent = new Intent();
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setAction(android.content.Intent.ACTION_VIEW);
				// Passes the cached APK through FileProvider as a content URI with read permission
				// granted, so the installer can open a file in this app's private cache.
				intent.setDataAndType(FileProvider.getUriForFile(mContext,
						ShareImage.AUTHORITY, file),
						"application/vnd.android.package-archive");
				mContext.startActivity(intent);
				break;
			case 3:
				m_dialog.dismiss();
				MessageBox(Toast.LENGTH_SHORT,
						mContext.getString(R.string.download_recommend_apk_failed));
				break;
			}
		}
	};
	
	
}
