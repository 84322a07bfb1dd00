/*
 * Shows four ranking grids in a swipeable pager, one pull-to-refresh grid per page, and loads each
 * page's entries from the API on a background task. Selecting a page, by swipe or by tapping its
 * title, sets `sex` (2 for pages 0 and 1, 1 for pages 2 and 3) and slides the cursor image. It
 * then calls `initLoading`, which binds a new `GridViewAdapter` to that page's grid and starts a
 * `GetDataTask`. The task fetches a batch on first load or on pull, appends it to that page's
 * cache in `persistUserRanks` and bumps `loadTimesIndex`; other loads reuse the cache.
 * `onPostExecute` copies the whole cache into the adapter, `onResume` reloads the current page,
 * and `onPause` stops image work and detaches the grid.
 */
package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.entity.UserRank;
import com.privaria.beauty.zuimei.bitmap.util.ImageResizer;
import com.privaria.beauty.zuimei.bitmap.util.Utils;
import com.privaria.beauty.zuimei.view.PullToRefreshBase;
import com.privaria.beauty.zuimei.view.PullToRefreshGridView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BestGirlMainBoard extends Activity {
  private static final String TAG = "BestGirlMainBoard";
  private PullToRefreshGridView mPullRefreshGridView;
  private GridView charmingGridView;
  private GridView richGridView;
  private GridView risingStarGridView;
  private LinearLayout tabContentLayout;
  private BestGirlApp bestGirlApp;
  private ViewPager mPager;//页卡内容
  private List<View> listViews; // Tab页面列表
  private View bestgirl_charming_list_girl;
  private View bestgirl_rich_list_girl;
  private View bestgirl_kind_list_boy;
  private View bestgirl_rich_list_boy;
  private ImageView cursor;
  private TextView title_charming_girl, title_rich_girl, title_kind_boy, title_rich_boy;
  /**
   * Holds the four ranking pages; its current item decides which page `onResume` reloads through
   * `initLoading`.
   */
  private ViewPager mPager_sub;//页卡内容
  private List<View> listViews_sub; // Tab页面列表
  private View subView;  
  private View bestgirl_beauy_list;
  private View bestgirl_boy_list;
  private TextView title_beauty, title_boy;
  private ImageView sub_cursor;

  private int offset = 0;// 动画图片偏移量
  /**
   * Left inset that centres the sub cursor inside one quarter of the screen width; set by
   * `initSubCoursor` and used by `onPageSelected` to compute the slide step.
   */
  private int sub_offset = 0;
  /**
   * Page the sub cursor currently sits on. `onPageSelected` reads it as the animation start before
   * overwriting it.
   */
  private int currIndex_sub = 0;// 当前页卡编号
  private int currIndex = 0;// 当前页卡编号
  private int bmpW;// 动画图片宽度
  private int sub_bmpW;

  /**
   * Used by `MyPagerAdapter.instantiateItem` to bound and wrap page positions.
   */
  private static final int mPageCount = 4;// 页数
  private static final int mPageCount_sub = 4;// 页数
  private static final int column_count = 2;
  /**
   * One image worker shared by every adapter this activity creates, so its loading image and
   * exit-early flag affect whichever grid is bound.
   */
  private ImageResizer mImageWorker;
  private ProgressDialog mypDialog;
  
  private Context mContext;
  private GridView gridView;
  private GridViewAdapter gridViewAdapter;
  /**
   * Passed to each new adapter and task. Title clicks and `onPageSelected` set it to 2 for pages
   * 0–1 and to 1 for pages 2–3.
   */
  int sex = 2; //初始化为2, 表示女生

  private List<UserRank> userRankList = new ArrayList<UserRank>();
  private int userID = 57;
  private Dialog mProgressDialog;
  
  /**
   * Per-page cache keyed by page index 0–3. Each successful fetch appends to the list rather than
   * replacing it. The list object itself is the lock, because `loadData` appends on the worker
   * thread while `onPostExecute` reads it on the main thread.
   */
  private Map<Integer,List<UserRank>> persistUserRanks = new HashMap<Integer,List<UserRank>>();
  private Map<Integer,List<UserRank>> persistUserRanks_boy = new HashMap<Integer,List<UserRank>>();
  /**
   * Count of successful fetches per page, sent to the API as the batch index. A count of 0 tells
   * `doInBackground` that the page has never loaded.
   */
  private Map<Integer,Integer> loadTimesIndex = new HashMap<Integer,Integer>();
  private Map<Integer,Integer> loadTimesIndex_boy = new HashMap<Integer,Integer>();
  
  /**
   * First visible grid position saved in `onPause` and restored by a non-pull load. It is reset to
   * 0 when the page changes, so a new page starts at the top.
   */
  private int currentPosition = 0;
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Must come before `InitViewPager`, whose `findViewById` calls look up views in this layout.
    setContentView(R.layout.bestgirl_mainboard);
    Log.d(TAG,"onCreate");
    bestGirlApp = (BestGirlApp)getApplication();
    mContext = this;
    Log.d("browse","" + userID);
    // Requests 154 x 154 images, matching the 154-unit cell height the adapter computes.
    mImageWorker = bestGirlApp.getImageWorker(mContext,154,154);
    mImageWorker.setLoadingImage(R.drawable.bestgirl_user_edit_portrait);
    // Dialog and caches are set up before `InitViewPager`, because its `setCurrentItem` can fire
    // `onPageSelected`, which shows the dialog and starts a task that reads both maps.
    initProgressDialog();
    initRankInfo();
    InitViewPager();
  }
  
  /**
   * Gives pages 0–3 an empty list and a zero count. Without this, `doInBackground` would unbox a
   * null count and `loadData` would synchronize on a null list.
   */
  private void initRankInfo() {
    for(int i = 0; i < 4 ; i ++) {
      persistUserRanks.put(i, new ArrayList<UserRank>());
      loadTimesIndex.put(i, 0);
    }
  }
  /**
   * Builds the dialog that `initLoading` shows and that `onPostExecute` and `onPause` dismiss. Its
   * minimum width is 80% of `BestGirlMain.ScreenWidth`; for example, 720 gives 576.
   */
  private void initProgressDialog() {
    //弹出的进入窗口
    mProgressDialog = new Dialog(mContext,R.style.bestgirl_dialog);
    View v = getLayoutInflater().inflate(R.layout.bestgirl_progressdialog, null);
    TextView tv = (TextView) v.findViewById(R.id.message);
    tv.setText(R.string.loading);
    v.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.80));
    mProgressDialog.setContentView(v);
    mProgressDialog.setCancelable(true);
  }
  
  @Override
  protected void onResume() {
    Log.d(TAG,"onResume");
    super.onResume();
    // The adapter from the last `initLoading` survives `onPause`, so this clears the exit-early
    // flag that `onPause` set on the shared worker.
    if(gridViewAdapter != null) {
      gridViewAdapter.resumeDownload();
    }
    MobclickAgent.onResume(mContext);
    Log.d(TAG,"sex:" + sex);

    // Reloads the visible page on every resume. Counts and caches persist across pauses, so after
    // the first load this usually refills from the cache without a request.
    initLoading(mPager_sub.getCurrentItem(),sex);
  }

  /**
   * Rebinds the given page: takes that page's pull grid, attaches a fresh empty adapter, installs
   * the pull listener, shows the loading dialog and starts a non-pull load. An index outside 0–3
   * leaves the previous grid in place.
   */
  private void initLoading(final int currentPagerItem,final int sex) {
    switch (currentPagerItem) {
      case 0:
        mPullRefreshGridView = (PullToRefreshGridView) bestgirl_charming_list_girl.findViewById(R.id.pull_refresh_grid);
        break;
      case 1:
        mPullRefreshGridView = (PullToRefreshGridView) bestgirl_rich_list_girl.findViewById(R.id.pull_refresh_grid);
        break;
      case 2:
        mPullRefreshGridView = (PullToRefreshGridView) bestgirl_kind_list_boy.findViewById(R.id.pull_refresh_grid);
        break;
      case 3:
        mPullRefreshGridView = (PullToRefreshGridView) bestgirl_rich_list_boy.findViewById(R.id.pull_refresh_grid);
        break;
      default:
        break;
    }
    
    Log.d(TAG,"currentPagerItem:" + currentPagerItem);

    // The inner `GridView` is what `onPause` and `onPostExecute` work on, not the pull wrapper.
    gridView = mPullRefreshGridView.getRefreshableView();
    gridView.setVisibility(View.VISIBLE);
    // A new adapter is created on every call, so it starts empty until `onPostExecute` fills it
    // from the cache.
    gridViewAdapter = new GridViewAdapter(mContext, mImageWorker, currentPagerItem,sex);
    gridView.setAdapter(gridViewAdapter);
    mPullRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

      @Override
      public void onRefresh(int pullDirection) {
        Log.i("TAG", "refresh to loading data");
        // The pull direction is ignored. Each pull forces `doInBackground` to fetch the next
        // batch, whatever the cache holds.
        new GetDataTask(currentPagerItem,true,sex).execute("0");
      }
    });
    if (mProgressDialog != null) {
      mProgressDialog.show();
    }
    // 访问API
    new GetDataTask(currentPagerItem,false,sex).execute("0");
  }

  @Override
  protected void onPause() {
    Log.i(TAG, "onPause");
    super.onPause();
    // Sets exit-early on the shared worker so pending image loads stop while the activity is not
    // visible.
    if(gridViewAdapter != null) {
      gridViewAdapter.cancelDownload();
    }
    MobclickAgent.onPause(mContext);
    showProgressDialog(false);
    if(mProgressDialog != null && mProgressDialog.isShowing()) {
      mProgressDialog.dismiss();
    }
    // Read before `gridView` is detached and nulled below, so the next non-pull load can scroll
    // back here.
    currentPosition = gridView.getFirstVisiblePosition();
    // With these references cleared, a task that finishes while paused skips the selection and
    // refresh-complete steps, but it still fills `gridViewAdapter`.
    if (mPullRefreshGridView != null) {
      mPullRefreshGridView = null;
    }
    if(gridView != null) {
      gridView.setAdapter(null);
      gridView = null;
    }
    // Clears only the activity's own list; each adapter keeps a separate `userRankList`.
    userRankList.clear();
  }
  @Override
  protected void onDestroy() {
    Log.i(TAG, "onDestroy");
    super.onDestroy();
  }
  /**
   * Creates the spinner dialog on first use, then shows or dismisses it according to `bshow`.
   * Cancelling with back simply dismisses it.
   */
  private void showProgressDialog(boolean bshow) {
    if (mypDialog == null) {
      mypDialog = new ProgressDialog(this);
      mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条的形式为圆形转动的进度条
      mypDialog.setMessage(this.getResources().getString(R.string.loading));
      mypDialog.setIndeterminate(false);// 设置进度条是否为不明确
      mypDialog.setCancelable(true);// 设置进度条是否可以按退回键取消
      mypDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
          mypDialog.dismiss();
        }
      });
    }

    if (bshow) {
      mypDialog.show();
    } else {
      mypDialog.dismiss();
    }
  }

  private void InitViewPager() {
    mPager_sub = (ViewPager) findViewById(R.id.vPager);
    LayoutInflater mInflater = getLayoutInflater();
    // The same layout is inflated four times so each page owns its own pull grid. The list order
    // below fixes page indices 0–3, which the grid lookup, the adapter icon and the API switch all
    // rely on.
    bestgirl_charming_list_girl = mInflater.inflate(R.layout.bestgirl_popular_gridview, null);
    bestgirl_rich_list_girl = mInflater.inflate(R.layout.bestgirl_popular_gridview, null);
    bestgirl_kind_list_boy = mInflater.inflate(R.layout.bestgirl_popular_gridview, null);
    bestgirl_rich_list_boy = mInflater.inflate(R.layout.bestgirl_popular_gridview, null);

    // Measures the cursor before the pager is attached, so `sub_offset` and `sub_bmpW` are ready
    // when `onPageSelected` first runs.
    initSubCoursor();
    listViews_sub = new ArrayList<View>();
    listViews_sub.add(bestgirl_charming_list_girl);
    listViews_sub.add(bestgirl_rich_list_girl);
    listViews_sub.add(bestgirl_kind_list_boy);
    listViews_sub.add(bestgirl_rich_list_boy);
    title_charming_girl = (TextView) findViewById(R.id.title_charming_girl);
    title_rich_girl = (TextView) findViewById(R.id.title_rich_girl);
    title_kind_boy = (TextView) findViewById(R.id.title_kind_boy);
    title_rich_boy = (TextView) findViewById(R.id.title_rich_boy);
    
    // Each title stores its page index. A click sets `sex` and then changes the page, and
    // `onPageSelected` sets `sex` again for the same page.
    title_charming_girl.setOnClickListener(new MyOnClickListener_sub(0));
    title_rich_girl.setOnClickListener(new MyOnClickListener_sub(1));
    title_kind_boy.setOnClickListener(new MyOnClickListener_sub(2));
    title_rich_boy.setOnClickListener(new MyOnClickListener_sub(3));
    
    
    final MyPagerAdapter myPagerAdapter = new MyPagerAdapter(listViews_sub);
    mPager_sub.setAdapter(myPagerAdapter);
    mPager_sub.setOnPageChangeListener(new MyOnPageChangeListener_sub());
    // The start page comes from another class's constant. `ViewPager` clamps it to 0–3, and a
    // change from page 0 fires `onPageSelected`, which triggers the first load.
    mPager_sub.setCurrentItem(BestGirlTabActivity.NOTIFICATION_MSG_ID - 14);
  }
  
  
  /**
   * Reads only the focus image's bounds, since `inJustDecodeBounds` returns its size without
   * allocating a bitmap. It then shifts the cursor right so the image is centred in the first
   * quarter of the screen.
   */
  private void initCursor() {
    cursor = (ImageView) findViewById(R.id.sk_image);
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    BitmapFactory.decodeStream(
        getResources().openRawResource(R.drawable.bestgirl_popular_title_focus), null, options);
    bmpW = options.outWidth;
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    int screenW = dm.widthPixels;
    offset = (screenW / 4 - bmpW) / 2;
    Matrix matrix = new Matrix();
    matrix.postTranslate(offset, 0);
    cursor.setImageMatrix(matrix);// 设置动画初始位置
  }
  

  /**
   * Measures the title focus image without decoding pixels and closes the raw stream in `finally`.
   * With a 720 px screen and a 100 px image, `sub_offset` = (180 − 100) / 2 = 40, and the cursor
   * starts 40 px from the left.
   */
  private void initSubCoursor() {
    sub_cursor = (ImageView) findViewById(R.id.sk_image);
    BitmapFactory.Options options = new BitmapFactory.Options();
    options.inJustDecodeBounds = true;
    InputStream is = getResources().openRawResource(R.drawable.bestgirl_title_focus);
    try {
      BitmapFactory.decodeStream(is, null, options);
    } finally {
      Utils.closeSilently(is);
    }
    sub_bmpW = options.outWidth;
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    int screenW = dm.widthPixels;
    sub_offset = (screenW / 4 - sub_bmpW) / 2;
    Matrix matrix = new Matrix();
    matrix.postTranslate(sub_offset, 0);
    sub_cursor.setImageMatrix(matrix);// 设置动画初始位置
  }
  

  /**
   * Caches a cell's child views on the cell's tag so recycled cells skip the `findViewById` and
   * layout building.
   */
  private static class ViewHolder {
    ImageView imageView;
    TextView numTextView;
    String url;
    ImageView vipImageView;
    RelativeLayout vipLayout;
  }

  /**
   * Grid adapter for one page. Its private list is refilled from that page's cache by
   * `onPostExecute`, and `currentPager` chooses the rank icon drawn in every cell.
   */
  class GridViewAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    private List<UserRank> userRankList = new ArrayList<UserRank>();

    private Context context;
    private ImageResizer mImageWorker;
    Resources r = Resources.getSystem();
    /**
     * Cell image height, in real pixels, derived from 154 units by `BestGirlUtilities`, so all
     * cells share one fixed height.
     */
    private float px;
    private int currentPager;
    private int sex;

    public GridViewAdapter(Context context, ImageResizer imageWorker, int currentPager, int sex) {
      super();
      this.context = context;
      this.mImageWorker = imageWorker;
      this.currentPager = currentPager;
      this.sex = sex;
      px = BestGirlUtilities.getRealPixel_W(mContext, 154);
    }

    public void add(UserRank item) {
      userRankList.add(item);
    }

    public void clear() {
      userRankList.clear();
    }

    public void cancelDownload() {
      mImageWorker.setExitTasksEarly(true);
    }

    public void resumeDownload() {
      mImageWorker.setExitTasksEarly(false);
    }

    public void release() {
      userRankList.clear();
      context = null;
    }

    public int getCount() {
      return userRankList == null ? 0 : userRankList.size();
    }

    public UserRank getItem(int position) {
      return userRankList.get(position);
    }

    public long getItemId(int position) {
      return position;
    }

    /**
     * On first use, builds each cell in code. The cell is a frame holding a full-width image `px`
     * tall, overlaid by a row with the rank icon, the rank number to its right and a badge on the
     * right edge. Recycled cells skip this, and the item-specific values are bound below in both
     * cases.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
      Log.d(TAG,"position:" + position);
      final UserRank item = getItem(position);
      FrameLayout frameLayout = null;
      if (convertView == null) {
        frameLayout = new FrameLayout(context);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        frameLayout.setLayoutParams(new AbsListView.LayoutParams(params));

        ImageView userImageView = new ImageView(context);
        userImageView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) px));
        userImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        RelativeLayout rankLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        iconParams.leftMargin = 3;

        ImageView titleIconView = new ImageView(context);
        // An id is needed so the number's `RIGHT_OF` rule can point at the icon. Each cell has its
        // own `RelativeLayout`, so reusing the same id across cells does not clash.
        titleIconView.setId(123456789);
        // The icon is set only when a cell is built. That holds because each adapter serves a
        // single page, so recycled cells already carry the right icon.
        switch(currentPager) {
        case 0:
          titleIconView.setBackgroundResource(R.drawable.bestgirl_popular_charming_icon);
          break;
        case 1:
          titleIconView.setBackgroundResource(R.drawable.bestgirl_popular_rich_icon);
          break;
        case 2:
          titleIconView.setBackgroundResource(R.drawable.bestgirl_popular_kind_icon);
          break;
        case 3:
          titleIconView.setBackgroundResource(R.drawable.bestgirl_popular_rich_icon);
          break;
        default:
          break;
        }
        RelativeLayout.LayoutParams numParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        numParams.addRule(RelativeLayout.RIGHT_OF,titleIconView.getId());
        numParams.addRule(RelativeLayout.CENTER_VERTICAL);
        TextView numTextView = new TextView(context);
        numTextView.setTextSize(12);
        numTextView.setPadding(5, 0, 0, 0);
        numTextView.setTextColor(getResources().getColor(R.color.bestgirl_popular_text));
        RelativeLayout.LayoutParams vipParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        vipParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        ImageView vipImageView = new ImageView(context);

        rankLayout.addView(titleIconView, iconParams);
        rankLayout.addView(numTextView, numParams);
        rankLayout.addView(vipImageView,vipParams);
        
        frameLayout.addView(userImageView);
        frameLayout.addView(rankLayout, parentParams);
        
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.imageView = userImageView;
        viewHolder.numTextView = numTextView;
        viewHolder.vipImageView = vipImageView;
        frameLayout.setTag(viewHolder);
      } else {
        frameLayout = (FrameLayout) convertView;
      }

      ViewHolder viewHolder = (ViewHolder) frameLayout.getTag();
      // Both branches set visibility because a recycled cell keeps the badge state of whatever
      // item it showed before.
      if (item.getAuthStatus() == 1) {
        viewHolder.vipImageView.setBackgroundResource(R.drawable.bestgirl_v);
        viewHolder.vipImageView.setVisibility(View.VISIBLE);
      } else {
        viewHolder.vipImageView.setVisibility(View.GONE);
      }
      viewHolder.numTextView.setText(Integer.toString((item.getRankNumber())));

      String imgUrl = item.getImg();
      // 以图片地址作为图片View的tag
      viewHolder.imageView.setTag(imgUrl);
      // A new listener is set on each bind, capturing this position's item, so a recycled cell
      // opens the user it now shows.
      viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
          Intent intent = new Intent(BestGirlMainBoard.this,
              BestGirlUserBrowse.class);
          intent.putExtra("ID", item.getId());
          BestGirlMainBoard.this.startActivity(intent);
        }
      });
      // Uses whichever placeholder `onPageSelected` last set on the shared worker while the image
      // loads.
      mImageWorker.loadImage(imgUrl, viewHolder.imageView, null, null, false);
      frameLayout.setTag(viewHolder);
      return frameLayout;
    }
  }

  /**
   * The page, pull flag and `sex` are captured at construction, so a later page switch does not
   * change what this task fetches or which cache it fills.
   */
  private class GetDataTask extends AsyncTask<String, Void, List<UserRank>> {
    private boolean pullToRefresh = false;
    private int times = 0;
    private int currentPagerItem;
    private int sex = 2;
    

    public GetDataTask(int currentPagerItem,boolean pullToRefresh,int sex){
      this.currentPagerItem = currentPagerItem;
      this.pullToRefresh = pullToRefresh;
      this.sex = sex;
      Log.d(TAG,"sex:" + sex);
    }
    @Override
    protected List<UserRank> doInBackground(String... sessionIds) {
      times = loadTimesIndex.get(currentPagerItem);
      // Goes to the network on the first load or on a pull; otherwise it returns the cached list
      // object itself. For example, page 1 after one successful fetch has `times` = 1, so a
      // non-pull load makes no request.
      return times == 0 || pullToRefresh ? loadData(sessionIds[0]) : persistUserRanks.get(currentPagerItem);
    }

    /**
     * Returns null when there is no connection or the API throws; neither case changes the count
     * or the cache. Pages 0, 1, 2 and 3 request ranking types 4, 1, 2 and 1, so pages 1 and 3
     * differ only by `sex`.
     */
    private List<UserRank> loadData(String sessionId) {
      List<UserRank> userRanks = null;
      // checkconnection
      if (!BestGirlUtilities.checkConnection(mContext)) {
        return null;
      }
      try {
        switch (currentPagerItem) {
        case 0:
          userRanks = ApiJsonParser.charmrank(4, times,sex);
          break;
        case 1:
          userRanks = ApiJsonParser.charmrank(1, times,sex);
          break;
        case 2:
          userRanks = ApiJsonParser.charmrank(2, times,sex);
          break;
        case 3:
          userRanks = ApiJsonParser.charmrank(1, times,sex);
          break;
        default:
          break;
        }
      } catch (ApiNetException e) {
        e.printStackTrace();
      }
      if (userRanks != null) {
        Log.d(TAG,"times:" + times);
        // After a success the count moves on, for example 0 to 1, so the next pull asks for batch
        // 1 and appends it after batch 0.
        times ++ ;
        loadTimesIndex.put(currentPagerItem, times);
        synchronized (persistUserRanks.get(currentPagerItem)) {
          for (UserRank userRank : userRanks) {
            persistUserRanks.get(currentPagerItem).add(userRank);
          }
        }
      }
      return userRanks;
    }

    @Override
    protected void onPostExecute(List<UserRank> userRanks) {
      Log.d(TAG,"userRanks:" + userRanks);
      // A null result, from no connection or a failed request, leaves the adapter as it is. The
      // loading dialog is dismissed and the pull indicator below is reset either way.
      if(mProgressDialog.isShowing()) {
        mProgressDialog.dismiss();
      }
      if (userRanks != null) {
        if (gridViewAdapter == null) {
          return;
        }
        gridViewAdapter.clear();
        synchronized (persistUserRanks.get(currentPagerItem)) {
          for (UserRank userRank : persistUserRanks.get(currentPagerItem)) {
            gridViewAdapter.add(userRank);
          }
        }
        
        if(gridView != null) {
          if(pullToRefresh) {
            // After a pull, scrolls to the first newly appended entry. For example, a cache of 20
            // after a batch of 10 selects position 10. A non-pull load restores the position saved
            // in `onPause`.
            gridView.setSelection(persistUserRanks.get(currentPagerItem).size() - userRanks.size());
          }else {
            gridView.setSelection(currentPosition);
          }
        }
        gridViewAdapter.notifyDataSetChanged();
      }
      // Call onRefreshComplete when the list has been refreshed.
      if(mPullRefreshGridView != null) {
        mPullRefreshGridView.onRefreshComplete();
      }
      super.onPostExecute(userRanks);
    }
  }

  /**
   * 
   * 头标点击监听
   * 
   */
  public class MyOnClickListener_sub implements View.OnClickListener {
    private int index = 0;
    public MyOnClickListener_sub(int i) {
      index = i;
    }

    @Override
    public void onClick(View v) {
      if(index == 0 || index == 1) {
        sex = 2;
      }else {
        sex = 1;
      }
      mPager_sub.setCurrentItem(index);
    }
  };
  
  
  

  /**
   * 页卡切换监听
   */
  public class MyOnPageChangeListener_sub implements ViewPager.OnPageChangeListener {
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * `one` is the slide per page. With `sub_offset` 40 and `sub_bmpW` 100 it is 180, so moving
     * from page 0 to page 2 animates from 0 to 360 px. The animation is built before
     * `currIndex_sub` changes because its start depends on the old page.
     */
    public void onPageSelected(int arg0) {
      int one = sub_offset * 2 + sub_bmpW;// 页卡1 -> 页卡2 偏移量
      Log.i(TAG, "MyOnPageChangeListener onPageSelected " + arg0);
      Animation animation = new TranslateAnimation(currIndex_sub * one, arg0
          * one, 0, 0);
      // Marks exactly one title as selected and resets the other three to normal.
      switch (arg0) {
      case 0:
        title_charming_girl.setTextColor(getResources().getColor(
            R.color.bestgirl_popular_title_selected));
        title_rich_girl.setTextColor(getResources().getColor(
            R.color.bestgirl_popular_title_normal));
        title_kind_boy.setTextColor(getResources().getColor(
            R.color.bestgirl_popular_title_normal));
        title_rich_boy.setTextColor(getResources().getColor(
            R.color.bestgirl_popular_title_normal));
        break;
      case 1:
        title_charming_girl.setTextColor(getResources().getColor(
            R.color.bestgirl_popular_title_normal));
        title_rich_girl.setTextColor(getResources().getColor(
            R.color.bestgirl_popular_title_selected));
        title_kind_boy.setTextColor(getResources().getColor(
            R.color.bestgirl_popular_title_normal));
        title_rich_boy.setTextColor(getResources().getColor(
            R.color.bestgirl_popular_title_normal));
        break;
      case 2:
        title_charming_girl.setTextColor(getResources().getColor(
            R.color.bestgirl_popular_title_normal));
        title_rich_girl.setTextColor(getResources().getColor(
            R.color.bestgirl_popular_title_normal));
        title_kind_boy.setTextColor(getResources().getColor(
            R.color.bestgirl_popular_title_selected));
        title_rich_boy.setTextColor(getResources().getColor(
            R.color.bestgirl_popular_title_normal));
        break;
      case 3:
        title_charming_girl.setTextColor(getResources().getColor(
            R.color.bestgirl_popular_title_normal));
        title_rich_girl.setTextColor(getResources().getColor(
            R.color.bestgirl_popular_title_normal));
        title_kind_boy.setTextColor(getResources().getColor(
            R.color.bestgirl_popular_title_normal));
        title_rich_boy.setTextColor(getResources().getColor(
            R.color.bestgirl_popular_title_selected));
        break;  
      }
      currIndex_sub = arg0;
      animation.setFillAfter(true);// True:图片停在动画结束位置
      animation.setDuration(300);
      sub_cursor.startAnimation(animation);
      // Resetting before `initLoading` makes the new page's first load select position 0.
      currentPosition = 0;
      // The placeholder and `sex` are set before `initLoading`, so the new adapter and task pick
      // them up.
      if(arg0 ==0 || arg0 == 1) {
        mImageWorker.setLoadingImage(R.drawable.bestgirl_user_edit_portrait);
        sex = 2;
      }else {
        mImageWorker.setLoadingImage(R.drawable.bestgirl_user_edit_portrait_male);
        sex = 1;
      }
      initLoading(currIndex_sub,sex);
    }
  }

  View.OnClickListener onClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View arg0) {

    }
  };
  
  /**
   * Pages are fixed, pre-inflated views. `instantiateItem` adds the view and returns it as its own
   * key, which is why `isViewFromObject` compares by identity. When the pager destroys and re-adds
   * a page, the same view object comes back with its grid state.
   */
  public class MyPagerAdapter extends PagerAdapter{
    public List<View> mListViews;
    
    public MyPagerAdapter(List<View> mListViews) {
      this.mListViews = mListViews;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
      ((ViewPager) container).removeView(mListViews.get(position));

    }

    @Override
    public void finishUpdate(View arg0) {
    }

    @Override
    public int getCount() {
      return mListViews.size();
    }

    @Override
    public Object instantiateItem(View container, int position) {
      // Positions below `mPageCount` are added at child index 0; the position is taken modulo
      // `mPageCount` when picking the view.
      if(position < mPageCount)
        ((ViewPager) container).addView(mListViews.get(position
	          	% mPageCount), 0);
      return mListViews.get(position % mPageCount);
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
      return arg0==arg1;
    }

    @Override
    public void restoreState(Parcelable arg0, ClassLoader arg1) {
    }

    /**
     * Returns no state, so page state is not saved or restored through the pager.
     */
    @Override
    public Parcelable saveState() {
      return null;
    }

    @Override
    public void startUpdate(View arg0) {
    }
    
  }

}
