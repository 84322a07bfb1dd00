/*
 * Runs a tabbed game download center: a ViewPager holds a two-column grid of latest games and a
 * list of game events, plus a third recommended-app list when the integer resource
 * config_recommend_on equals 1. loadGameList fetches the game list on a worker thread through
 * GameHelper and posts MSG_LOAD_END to handler, which on the main thread appends the new grid
 * items and caches the first batch in a local database through DownloadUtil; with no network the
 * cached rows are shown instead. Scrolling to the bottom of the grid requests the next batch,
 * guarded by GameHelper's loading flag, which MSG_SET_LOADING clears 200 ms after each attempt.
 * The events page is fetched the first time it is selected, and its result arrives in
 * mActivitiesHandler. A recommended APK is downloaded by FileDownloader, whose progress and result
 * messages drive downloadhandler.
 */
package com.privaria.beauty.downloadcenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.FileDownloader;
import com.privaria.beauty.R;
import com.privaria.beauty.ShareImage;
import com.privaria.beauty.ThemeUtils;
import com.privaria.beauty.downloadcenter.LazyScrollViewVertical.OnScrollListener;
import com.privaria.beauty.zuimei.bitmap.util.Utils;
import com.privaria.easyplay.bean.rom.Application;

import java.io.File;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TabGamesActivity extends Activity {

    private static final String TAG = "Game";

    // 列数
    private static final int column_count = 2;

    /**
     * Posted by the loading thread when GameHelper.loadGameList returns; arg2 carries its result
     * code, and loadEnd treats 1 as success.
     */
    private static final int MSG_LOAD_END = 1;

    /**
     * Posted with a 200 ms delay to clear GameHelper's loading flag, which lets onAutoScroll
     * request another batch.
     */
    private static final int MSG_SET_LOADING = 2;

    /**
     * Set to 3 in onCreate when the recommend page is enabled; InitImageView uses it for the
     * cursor offset, onPageSelected for the slot distance and MyPagerAdapter for wrapping page
     * indexes.
     */
    private static int mPageCount = 2;
    /**
     * Left margin of the cursor image inside one tab slot, computed in InitImageView and reused by
     * onPageSelected.
     */
    private int offset = 0;// 图片移动的偏移量

    private LazyScrollViewVertical mLatestScroll;
    private LazyScrollViewVertical mActivitiesScroll;

    private LinearLayout mLatestContainer; // 最新推荐垂直方向滚动视图的容器。
    private LinearLayout mActivitiesContainer; // 游戏活动垂直方向滚动视图的容器。

    private View mLatestRefresh = null;
    private int bmpW;// 动画图片宽度

    private View game_activities_list; // 游戏活动列表
    private View game_recommend; // 官方推荐列表
    private View game_latest_list; // 最新推荐列表
    private List<View> listViews; // Tab页面列表
    private TextView title_new, title_activities, title_recommend;// 页卡头标
    private int currIndex = 0;// 当前页卡编号
    private ImageView cursor;// 动画图片
    private ViewPager mPager;

    /**
     * Batch size passed to GameHelper, and also the limit in saveDataToDb that keeps later batches
     * out of the cache.
     */
    private static final int load_num_once = 20;

    private int mListType = 1;

    /**
     * Static hand-off to GamePreview: onItemCilck stores the list and the tapped position here
     * before starting that activity, and onDestroy clears the helper.
     */
    static GameHelper preGameHelper;
    static int preIndex;

    /**
     * Database that DownloadUtil opens to cache the first batch of games for offline display.
     */
    private static final String mDbName = "gamelist0.db";

    /**
     * Indexed by the tapped recommend row, in parallel with downloadUrl, so each row the recommend
     * list shows needs one entry in each array.
     */
    private final int[] confirmStringId = { R.string.confirm_download };

    private final String[] downloadUrl = {
            "http://openbox.mobilem.360.cn/channel/getUrl?src=cp&app=360box",
    };

    /**
     * download_url, fd and m_dialog hold the one recommend download in progress, shared by
     * ConfirmtoDownloadAPK, its dialog callbacks and downloadhandler.
     */
    private String download_url;
    private FileDownloader fd;
    ProgressDialog m_dialog;
    /**
     * Cache-dir path the recommended APK is written to and later handed to the installer;
     * initLayout sets it only when the recommend page exists.
     */
    private String savePathString;

    /**
     * Accumulates the latest list across batches. A position in it equals the grid item's id and
     * its button's tag, which is how click handlers map a view back to a game.
     */
    private GameHelper mGameHelper;

    /**
     * Used only to fetch events and to build event icon URLs.
     */
    private GameHelper mActivitiesGameHelper;

    /**
     * Stays null until the first events response arrives; onPageSelected treats null as "not
     * loaded yet" and starts a fetch.
     */
    List<com.privaria.easyplay.bean.rom.Activity> mActivitiesList;

    private ListView mRecommendList;

    private static final int MENU_ADD = Menu.FIRST;

    private DownloadUtil mDownloadUtil;

    private boolean mRecommendOn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before setContentView because the layout choice and mPageCount depend on it.
        int config = getResources().getInteger(R.integer.config_recommend_on);
        if (config == 1) {
            mRecommendOn = true;
            mPageCount = 3;
        }

        if (mRecommendOn) {
            setContentView(R.layout.games_main_view_withrecommend);
        }
        else {
            setContentView(R.layout.games_main_view);
        }

        // The helpers and DownloadUtil must exist before loadGameList runs, and loadGameList needs
        // mLatestContainer and mLatestRefresh, which initLayout looks up inside the pages that
        // InitViewPager inflates, so these calls must keep this order.
        mGameHelper = new GameHelper(mListType, load_num_once);
        mActivitiesGameHelper = new GameHelper();
        mDownloadUtil = new DownloadUtil(this, mDbName);

        InitViewPager();
        InitTextView();
        initLayout();
        loadGameList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The user may install or remove a game while away, so each grid button's label is
        // recomputed between open and download.
        updateAllButtonState();
    }

    @Override
    protected void onPause() {
        // Dismisses the shared loading spinner so it is not left showing over a paused activity.
        showProgressDialog(false);
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(0, MENU_ADD, 0, R.string.game_edit_center).setIcon(R.drawable.menu_personal_center);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case MENU_ADD: {
                // An empty or missing stored account sends the user to GameLogin with the
                // personcenter extra set to 1; otherwise the profile editor opens.
                SharedPreferences settings = getSharedPreferences("user_login_info",
                        Context.MODE_PRIVATE);
                String name = settings.getString("account", "");
                if (name.equals("")) {
                    Intent intent = new Intent(this, GameLogin.class);
                    intent.putExtra("personcenter", 1);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, GameUserEdit.class);
                    startActivity(intent);
                }

            }
                break;
            default: {
                result = super.onOptionsItemSelected(item);
            }
                break;
        }

        return result;
    }

    @Override
    protected void onDestroy() {
        // Clears the static hand-off, drops the grid views and closes the DownloadUtil database
        // helper before the activity goes away.
        preGameHelper = null;
        mLatestContainer.removeAllViews();
        mDownloadUtil.closeOpenHelper();
        super.onDestroy();
    }

    // 以下布局相关-----------------------

    /**
     * 根据GameHelper列表中应用的位置,返回其在布局中对应的下载按钮
     */
    private Button getButtonByPos(int pos) {
        // Maps a list position to its grid button. With two columns, position 5 gives column 1,
        // which is child index 2 because index 1 is a separator, and row 5 / 2 = 2. The result is
        // null when that row has not been added yet.
        Button button = null;

        int subLayoutIndex = (pos % column_count) * 2;
        LinearLayout subLayout = (LinearLayout) mLatestContainer
                .getChildAt(subLayoutIndex);

        int ItemIndex = pos / column_count;

        if (ItemIndex < subLayout.getChildCount()) {

            View ItemView = subLayout.getChildAt(ItemIndex);

            ViewCache viewCache = (ViewCache) ItemView.getTag();
            button = viewCache.getDownButtonView();
        }

        return button;
    }

    /**
     * Tries to look up the package; NameNotFoundException means it is not installed, so the method
     * returns false.
     */
    private boolean isAppInstalled(int pos) {
        boolean result = false;
        String packageName = mGameHelper.getPackageName(pos);
        PackageManager pm = getPackageManager();

        try {
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            result = true;
        } catch (NameNotFoundException e) {
            result = false;
        }

        return result;
    }

    /**
     * A null button is ignored, so callers can pass getButtonByPos results straight in for
     * positions that are not laid out.
     */
    private void setButtonState(Button button, int pos) {
        if (button != null) {
            boolean installed = isAppInstalled(pos);
            if (installed) {
                button.setText(R.string.download_manager_button_open);
            } else {
                button.setText(R.string.download_manager_button_download);
            }
        }
    }

    /**
     * Walks every position in the network list; positions not yet in the grid give a null button
     * and are skipped by setButtonState.
     */
    private void updateAllButtonState() {
        for (int pos = 0; pos < mGameHelper.size(); pos++) {
            Button button = getButtonByPos(pos);
            setButtonState(button, pos);
        }
    }

    private ProgressDialog mypDialog;

    /**
     * One spinner dialog is created lazily and reused for both the game-list load and the events
     * load; it can be cancelled with back.
     */
    private void showProgressDialog(boolean bshow) {
        if (mypDialog == null) {
            mypDialog = new ProgressDialog(this);
            mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            mypDialog.setMessage(getResources().getString(R.string.loading));
            mypDialog.setIndeterminate(false);

            mypDialog.setCancelable(true);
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

    /**
     * 初始化ViewPager
     */
    private void InitViewPager() {
        // Page order is 0 latest, 1 events, 2 recommend; MyOnClickListener and onPageSelected use
        // the same indexes. The first two pages inflate the same layout, so initLayout finds their
        // views by the same ids within each page.
        mPager = (ViewPager) findViewById(R.id.vPager);
        listViews = new ArrayList<View>();

        LayoutInflater inflater = getLayoutInflater();

        game_latest_list = inflater.inflate(R.layout.game_recommend_list, null);
        game_activities_list = inflater.inflate(R.layout.game_recommend_list, null);

        if (mRecommendOn) {
            game_recommend = inflater.inflate(R.layout.recommend, null);
        }
        // Needs mPageCount, which onCreate has already set, to compute the cursor offset.
        InitImageView();
        // 添加进去
        listViews.add(game_latest_list);
        listViews.add(game_activities_list);

        if (mRecommendOn) {
            listViews.add(game_recommend);
        }

        mPager.setAdapter(new MyPagerAdapter(listViews));
        mPager.setCurrentItem(0);
        mPager.setOnPageChangeListener(new MyOnPageChangeListener());
    }

    /**
     * 初始化TextView
     */
    private void InitTextView() {
        title_new = (TextView) findViewById(R.id.game_new);
        title_activities = (TextView) findViewById(R.id.game_activities);
        if (mRecommendOn) {
            title_recommend = (TextView) findViewById(R.id.recommend);
        }

        // Each title switches the pager to the page index that InitViewPager added it under.
        title_new.setOnClickListener(new MyOnClickListener(0));
        title_activities.setOnClickListener(new MyOnClickListener(1));
        if (mRecommendOn) {
            title_recommend.setOnClickListener(new MyOnClickListener(2));
        }
    }

    /**
     * 标题滑动图片
     */
    private void InitImageView() {
        cursor = (ImageView) findViewById(R.id.cursor);

        BitmapFactory.Options options = new BitmapFactory.Options();

        // Decoding bounds only fills outWidth without allocating the bitmap.
        options.inJustDecodeBounds = true;

        InputStream is = getResources().openRawResource(R.drawable.downloadcenter_title_focus);
        try {
            BitmapFactory.decodeStream(is, null, options);
        } finally {
            Utils.closeSilently(is);
        }
        bmpW = options.outWidth;
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Centers the cursor in the first slot. For a 720 px screen, 2 pages and a 100 px image:
        // (720 / 2 - 100) / 2 = 130.
        offset = (screenW / mPageCount - bmpW) / mPageCount;// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);

        cursor.setImageMatrix(matrix);// 设置动画初始位置
    }

    private void initLayout() {

        // Each grid column gets an equal share of the display width.
        int displayWidth = getWindowManager().getDefaultDisplay().getWidth();

        int width = displayWidth / column_count;

        // 最新推荐
        {
            mLatestScroll = (LazyScrollViewVertical) (((LinearLayout) game_latest_list)
                    .findViewById(R.id.game_scroll_view));

            mLatestRefresh = ((LinearLayout) game_latest_list).findViewById(R.id.localrefreshlayout);
            mLatestContainer = (LinearLayout) ((LinearLayout) game_latest_list)
                    .findViewById(R.id.game_container_layout);

            mLatestScroll.getView();

            mLatestScroll.setOnScrollListener(mOnScrollListener);

            // Builds the children column, separator, column; with column_count 2 that is [column
            // 0, line, column 1], so column k lands at index 2k.
            for (int i = 0; i < column_count; i++) {
                if (i > 0) {
                    LinearLayout lineLayout = new LinearLayout(TabGamesActivity.this);

                    LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(1,
                            LinearLayout.LayoutParams.FILL_PARENT);

                    lineLayout.setBackgroundColor(0xFFC1C1C1);
                    lineLayout.setLayoutParams(lineParam);

                    mLatestContainer.addView(lineLayout);
                }

                LinearLayout itemLayout = new LinearLayout(TabGamesActivity.this);

                LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(width,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                itemLayout.setOrientation(LinearLayout.VERTICAL);

                itemLayout.setLayoutParams(itemParam);

                mLatestContainer.addView(itemLayout);
            }
            LinearLayout layout;
            layout = (LinearLayout) ((LinearLayout) game_latest_list)
                    .findViewById(R.id.game_page_layout);

        }
        // The events page uses a single column at full display width.
        width = displayWidth;
        // 活动
        {
            mActivitiesScroll = (LazyScrollViewVertical) (((LinearLayout) game_activities_list)
                    .findViewById(R.id.game_scroll_view));

            mActivitiesContainer = (LinearLayout) ((LinearLayout) game_activities_list)
                    .findViewById(R.id.game_container_layout);

            mActivitiesScroll.getView();

            mActivitiesScroll.setOnScrollListener(mOnScrollListener);

            // With one pass only child 0 is added, which is the column AddActivitiesToLayout
            // fills.
            for (int i = 0; i < 1; i++) { // 只添加一列
                if (i > 0) {
                    LinearLayout lineLayout = new LinearLayout(TabGamesActivity.this);

                    LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(1,
                            LinearLayout.LayoutParams.FILL_PARENT);

                    lineLayout.setBackgroundColor(0xFFE1C7C7);
                    lineLayout.setLayoutParams(lineParam);

                    mActivitiesContainer.addView(lineLayout);
                }

                LinearLayout itemLayout = new LinearLayout(TabGamesActivity.this);

                LinearLayout.LayoutParams itemParam = new LinearLayout.LayoutParams(width,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                itemLayout.setOrientation(LinearLayout.VERTICAL);

                itemLayout.setLayoutParams(itemParam);

                mActivitiesContainer.addView(itemLayout);
            }
        }
        // 推荐
        if (mRecommendOn) {
            mRecommendList = (ListView) (game_recommend.findViewById(R.id.list));
            recommendAdapter = new RecommendAdapter(this, getLayoutInflater());
            mRecommendList.setAdapter(recommendAdapter);
            // downloadhandler opens this same path when the download finishes.
            savePathString = getCacheDir() + "/tmp.apk";
            mRecommendList.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.v("", "position= " + position);
                    ConfirmtoDownloadAPK(position);
                }
            });
        }
    }

    /**
     * Replaces the cached table only while the list holds at most one batch, so the cache keeps
     * the first batch. After the first load of 20 items they are cached; after the second load the
     * size is 40 and nothing is written.
     */
    private void saveDataToDb() {
        if (mGameHelper.size() <= load_num_once) {
            mDownloadUtil.clearTable();
            int count = mGameHelper.size();

            for (int i = 0; i < count; ++i) {
                String packageName = mGameHelper.getPackageName(i);
                String appName = mGameHelper.getAppName(i);
                String fileUrl = mGameHelper.getDownloadUrl(i);
                String iconUrl = mGameHelper.getIcon(i);
                String size = mGameHelper.getApkSize(i);

                mDownloadUtil.insert(packageName, appName, fileUrl, iconUrl, size);
            }
        }
    }

    /**
     * Builds a separate helper from cached rows. Cursor columns are read as 1 package, 2 name, 3
     * download URL, 4 icon, 5 size, which has to match the order DownloadUtil.insert writes them
     * in. The cursor is closed before the helper is returned.
     */
    private GameHelper getDBGameHelper() {
        Cursor dbCursor = mDownloadUtil.query();
        GameHelper gameHelper = new GameHelper(mListType, -1);
        boolean bLoop = dbCursor.moveToFirst();
        if (bLoop) {
            do {
                Application app = new Application();
                app.setAppName(dbCursor.getString(2));
                app.setDownloadUrl(dbCursor.getString(3));
                app.setPackageName(dbCursor.getString(1));
                app.setSize(dbCursor.getString(5));
                app.setIcon(dbCursor.getString(4));
                gameHelper.mListApps.add(app);
            } while (dbCursor.moveToNext());
        }
        dbCursor.close();
        return gameHelper;
    }

    /**
     * 将GameHelper里面的项目添加到相应的布局中。
     * 
     * @param fromDB 是否从数据库中获取数据
     */
    private void AddItemsToLayout(boolean fromDB) {
        // Appends only items not yet on screen. The start index is the total child count of all
        // columns, so with 20 items shown and 40 in the list, items 20 to 39 are added. The footer
        // becomes GONE once everything is loaded; otherwise INVISIBLE keeps its space.
        LinearLayout linearLayout = mLatestContainer;
        mLatestRefresh.setVisibility((mGameHelper.isLoadedAll() ? View.GONE : View.INVISIBLE));

        LinearLayout[] subLayout = new LinearLayout[column_count];

        int add_count = 0;
        for (int i = 0; i < column_count; i++) {
            subLayout[i] = (LinearLayout) linearLayout.getChildAt(i * 2);
            add_count += subLayout[i].getChildCount();
        }

        GameHelper gh;

        if (fromDB) {
            gh = getDBGameHelper();
        } else {
            gh = mGameHelper;
        }
        Log.e("", "AddItemsToLayout :" + gh.size());
        // Item i goes to column i % column_count and is appended below that column's current last
        // item, which keeps positions interleaved the way getButtonByPos expects.
        for (int i = add_count; i < gh.size(); i++) {
            int subIndex = i % column_count;

            LayoutInflater inflater = getLayoutInflater();

            View v = inflater.inflate(R.layout.game_grid_item, null);

            ViewCache viewCache = new ViewCache(v);

            v.setTag(viewCache);

            // 设置数据

            TextView nameTextView = viewCache.getNameTextView();
            nameTextView.setText(gh.getAppName(i));

            TextView sizeTextView = viewCache.getSizeTextView();
            // Shows the size with a fixed label before it and an M suffix.
            sizeTextView.setText("\u5927\u5c0f\uff1a" + gh.getApkSize(i) + "M");

            Button downButton = viewCache.getDownButtonView();

            downButton.setBackgroundResource(R.drawable.download_btn);

            // The label reflects install state when the item is built; the tag stores the position
            // that downButtononClickListener reads.
            setButtonState(downButton, i);

            downButton.setTag(Integer.valueOf(i));

            downButton.setOnClickListener(downButtononClickListener);

            FlowViewVertical item = viewCache.getImageView();
            item.setOnTouchListener(onTouchListener);
            item.setOnClickListener(onClickListener);

            item.setColumnIndex(subIndex);
            // The row index is 1-based and is taken before this view is added.
            item.setRowIndex(subLayout[subIndex].getChildCount() + 1);
            item.setId(i);

            item.setViewHandler(mViewHandler);

            FlowTagVertical param = new FlowTagVertical();
            // The flow id is the list position; onClickListener passes it to selectItem and
            // onItemCilck then receives it as index.
            param.setFlowId(i);

            String url = gh.getIconUrl(i);

            param.setUrl(url);
            param.setItemWidth(72);
            // The tag passes the icon URL, a 72 px width, an "online" source and the package name
            // to FlowViewVertical's image loading.
            param.setBelongsTo("online");

            String packageName = gh.getPackageName(i);
            param.setPackageName(packageName);

            item.setFlowTag(param);

            item.setDefaultBitmap();

            item.LoadImage();

            subLayout[subIndex].addView(v);

            v.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);

            v.getMeasuredHeight();
        }
    }

    /**
     * A null local IP address means no network. Offline with an empty list, the cached rows are
     * shown, and MSG_SET_LOADING is still posted so a load started by scrolling releases its flag.
     * Online, the spinner appears only for the first load, and a worker thread runs the blocking
     * loadGameList and posts the result.
     */
    private void loadGameList() {
        if (ThemeUtils.getLocalIpAddress() == null) {
            if (mGameHelper.size() == 0) {
                AddItemsToLayout(true);

            }
            Toast.makeText(TabGamesActivity.this, R.string.error_cannot_access_net,
                    Toast.LENGTH_LONG).show();
            mLatestRefresh.setVisibility(View.INVISIBLE);
            Message msg = handler.obtainMessage(MSG_SET_LOADING, 0, 0);
            handler.sendMessageDelayed(msg, 200);
        } else {
            if (mGameHelper.size() == 0) {
                showProgressDialog(true);
            }
            new Thread() {
                public void run() {
                    Log.i(TAG, "Load begin  size=" + mGameHelper.size());
                    int result = mGameHelper.loadGameList();

                    Message msg = handler.obtainMessage(MSG_LOAD_END, 0, result);
                    handler.sendMessage(msg);
                }
            }.start();
        }
    }

    /**
     * Skipped once the activity is finishing. On result 1 the new items are appended and the first
     * batch is cached; on failure a toast appears only if the latest tab is showing. Either way
     * the loading flag is cleared after 200 ms.
     */
    private void loadEnd(int listType, int result) {
        if (!isFinishing()) {
            showProgressDialog(false);
            if (result == 1) {
                Log.i(TAG, "Load success loadall? = " + mGameHelper.isLoadedAll() + " type = "
                        + listType + " size=" + mGameHelper.size());
                AddItemsToLayout(false);
                saveDataToDb();
            } else {
                Log.i(TAG, "Load failed type = " + listType + "  size=" + mGameHelper.size());
                if (currIndex == 0)
                    Toast.makeText(TabGamesActivity.this, R.string.load_failed, Toast.LENGTH_LONG)
                            .show();
                mLatestRefresh.setVisibility(View.INVISIBLE);
            }

            Message msg = handler.obtainMessage(MSG_SET_LOADING, listType, result);
            handler.sendMessageDelayed(msg, 200);

        }

    }

    RecommendAdapter recommendAdapter = null;

    /**
     * Rebuilds the events column from scratch on each response; a null or empty list leaves it
     * empty.
     */
    private void AddActivitiesToLayout() {

        LinearLayout layout = (LinearLayout) mActivitiesContainer.getChildAt(0);
        layout.removeAllViews();
        if (mActivitiesList == null || mActivitiesList.size() <= 0)
            return;

        for (int i = 0; i < mActivitiesList.size(); i++) {
            com.privaria.easyplay.bean.rom.Activity activity = mActivitiesList.get(i);

            LayoutInflater inflater = getLayoutInflater();

            View v = inflater.inflate(R.layout.game_activities_list_item, null);

            // 名字
            TextView nameTextView = (TextView) v.findViewById(R.id.ItemText);
            nameTextView.setText(activity.getTitle());

            // 活动时间
            Date startData = activity.getStartTime();
            Date endData = activity.getEndTime();
            // Shows the event period as start date and end date in year.month.day form, joined by
            // a dash.
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy.MM.dd");
            String time = sDateFormat.format(startData);
            time += " - ";
            time += sDateFormat.format(endData);
            TextView sizeTextView = (TextView) v.findViewById(R.id.ItemSize);
            sizeTextView.setText(time);

            // 参加人数
            TextView attendNumTextView = (TextView) v.findViewById(R.id.AttendNum);
            attendNumTextView.setText(activity.getAttendPersonNum() + "");

            Button button = (Button) v.findViewById(R.id.ItemButton);
            button.setBackgroundResource(R.drawable.download_btn);
            button.setEnabled(true);
            // The position tag lets buttonClickListener find the event id in mActivitiesList.
            button.setTag(i);
            button.setOnClickListener(buttonClickListener);

            // 图片
            FlowViewVertical item = (FlowViewVertical) v.findViewById(R.id.ItemImage);
            item.setOnTouchListener(onTouchListener);
            // On the events page, image taps and loader messages are handled with no action.
            item.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {

                }
            });

            item.setViewHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                }
            });

            String url = mActivitiesGameHelper.getActivityIconUrl(activity);

            FlowTagVertical param = new FlowTagVertical();
            param.setFlowId(i);

            param.setUrl(url);
            param.setItemWidth(72);
            param.setBelongsTo("online");

            // Events have no package, so the tag's package name field is filled with a name
            // derived from the icon URL.
            String packageName = ImageLoader.getFileNameByUrl(url);
            param.setPackageName(packageName);

            item.setFlowTag(param);

            item.setDefaultBitmap();

            item.LoadImage();

            layout.addView(v);

        }

    }

    /**
     * Asks for confirmation first. Once confirmed, it creates the downloader and a horizontal
     * progress dialog; both the dialog button, placed in the positive slot but labelled cancel,
     * and the back key set the downloader's cancel flag. The download then runs on its own thread
     * and reports to downloadhandler.
     */
    private void ConfirmtoDownloadAPK(final int position) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                fd = new FileDownloader(TabGamesActivity.this, downloadhandler, savePathString);
                download_url = downloadUrl[position];

                m_dialog = new ProgressDialog(TabGamesActivity.this);
                m_dialog.setTitle(getString(R.string.downloading_new_apk));
                m_dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                m_dialog.setButton(DialogInterface.BUTTON_POSITIVE,
                        getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                fd.setCancel(true);
                                m_dialog.dismiss();
                            }
                        });
                m_dialog.setOnCancelListener(new OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        fd.setCancel(true);
                        m_dialog.dismiss();
                    }
                });

                m_dialog.show();

                Thread thread = new Thread() {

                    @Override
                    public void run() {
                        try {
                            fd.DownFile(download_url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                };
                thread.start();
            }
        };

        ConfirmAction(this, getString(R.string.confirm_download_title),
                getString(confirmStringId[position]), runnable);

    }

    /**
     * Takes the toast duration first and the text second.
     */
    private void MessageBox(int lengthShrort, String string) {
        Toast toast = Toast.makeText(TabGamesActivity.this, string, lengthShrort);

        toast.show();
    }

    /**
     * Runs the action only for the positive button; the negative button just closes the dialog.
     */
    private void ConfirmAction(Context context, String title, String message, final Runnable action) {

        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        if (action != null) {
                            action.run();
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert).setTitle(title)
                .setMessage(message).setPositiveButton(android.R.string.ok, onClickListener)
                .setNegativeButton(android.R.string.cancel, onClickListener).create().show();
    }

    // 以下监听动作-----------------

    private OnScrollListener mOnScrollListener = new OnScrollListener() {
        // Acts only on the latest tab, with at least one item in the first column, not everything
        // loaded and no load in progress. It loads when the viewport bottom reaches the column
        // plus footer height: scrollY 1500 plus height 800 gives 2300, which is at least a 2200
        // column plus a 100 footer. The loading flag is set before calling loadGameList so further
        // scroll events do not start a second load.
        @Override
        public void onAutoScroll() {
            if (currIndex == 0) { // 判断是不是当前显示要拖动
                LinearLayout linearLayout = (LinearLayout) mLatestContainer.getChildAt(0);

                if ((linearLayout.getChildCount() > 0)
                        && !mGameHelper.isLoadedAll() && !mGameHelper.isLoading()) {
                    int scrollY = mLatestScroll.getScrollY();
                    int height = mLatestScroll.getHeight();

                    View footView = mLatestRefresh;
                    int footH = 0;
                    if (footView != null) {
                        footH = footView.getHeight();
                    }

                    int line_info_height = linearLayout.getHeight();
                    if ((scrollY + height) >= (line_info_height + footH)) {
                        mGameHelper.setIsLoading(true);
                        if (footView != null) {
                            footView.setVisibility(View.VISIBLE);
                        }
                        loadGameList();
                    }

                }
            }
        }

        // Preview needs network data, so with an empty list a toast is shown; otherwise the list
        // and index go through the static fields to GamePreview.
        @Override
        public void onItemCilck(int index) {
            if (mGameHelper.size() <= 0) {
                Log.i(TAG, "onItemCilck no net data index = " + index);
                Toast.makeText(TabGamesActivity.this, R.string.error_cannot_access_net,
                        Toast.LENGTH_LONG).show();
            } else {
                Log.i(TAG, "onItemCilck index = " + index);
                preGameHelper = mGameHelper;
                preIndex = index;
                Intent intent = new Intent(TabGamesActivity.this, GamePreview.class);
                startActivity(intent);
            }
        }

        @Override
        public void onBottom() {
        }

        @Override
        public void onTop() {

        }

        @Override
        public void onScroll() {
        }
    };

    /**
     * Receives messages from the grid image views and ignores them.
     */
    private Handler mViewHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            int what = msg.what;
        }
    };

    OnClickListener onClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view instanceof FlowViewVertical) {

                // Climbs seven parents from the image to its scroll view, which depends on the
                // exact nesting of game_grid_item inside the page layout; changing that nesting
                // breaks the cast.
                LazyScrollViewVertical lazyScrollView = (LazyScrollViewVertical) view.getParent()
                        .getParent().getParent().getParent().getParent().getParent().getParent();
                lazyScrollView.selectItem(((FlowViewVertical) view).getFlowTag().getFlowId());

            }
        }
    };

    /**
     * An installed game is launched through its launch intent. Otherwise a download needs both a
     * network address and a loaded list, and the confirmation text is built from a fixed prefix
     * and the app name before ApkInstaller handles it.
     */
    OnClickListener downButtononClickListener = new OnClickListener() {

        @Override
        public void onClick(View view) {
            if (view instanceof Button) {
                int index = (Integer) view.getTag();

                String packageName = mGameHelper.getPackageName(index);

                boolean bInstalled = isAppInstalled(index);

                if (bInstalled) { // 已安装，执行打开操作
                    PackageManager packageManager = getPackageManager();
                    Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                    startActivity(intent);

                } else {

                    // 检查网络
                    String ip = ThemeUtils.getLocalIpAddress();
                    if (ip != null && mGameHelper.size() > 0) {
                        String url = mGameHelper.getDownloadUrl(index);

                        String msg = "\u662f\u5426\u4e0b\u8f7d\u6e38\u620f "
                                + mGameHelper.getAppName(index) + "?";
                        ApkInstaller ai = new ApkInstaller(url, msg);
                        ai.Download17veeApk(TabGamesActivity.this, "", packageName);
                        Log.i(TAG, "downButtononClickListener  index = " + index);
                    } else {
                        Toast.makeText(TabGamesActivity.this, R.string.error_cannot_access_net,
                                Toast.LENGTH_LONG).show();
                    }

                }
            }
        }
    };

    /**
     * Returning false lets each touch go on to the click listeners.
     */
    OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };

    /**
     * Runs on the main thread and turns worker results into UI updates: load results go to
     * loadEnd, and MSG_SET_LOADING releases the loading flag.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_END: {
                    loadEnd(msg.arg1, msg.arg2);
                }
                    break;
                case MSG_SET_LOADING: {
                    mGameHelper.setIsLoading(false);
                }
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * Keeps a second events request from starting while one is pending; also tells
     * mActivitiesHandler to dismiss the spinner.
     */
    boolean bActivitiesIsLoading = false;

    /**
     * For OPENACTIVITY, obj holds the event list, which replaces mActivitiesList and rebuilds the
     * page. ERROR shows a toast only when the events tab is visible. After any message, a pending
     * load's spinner is dismissed.
     */
    private Handler mActivitiesHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case GameHelper.OPENACTIVITY: {
                    @SuppressWarnings("unchecked")
                    List<com.privaria.easyplay.bean.rom.Activity> activities = (List<com.privaria.easyplay.bean.rom.Activity>) msg.obj;
                    mActivitiesList = activities;
                    AddActivitiesToLayout();
                }
                    break;
                case GameHelper.ERROR: { // 网络加载失败
                   if (currIndex == 1)
                    Toast.makeText(TabGamesActivity.this, getResources().getString(R.string.load_failed), Toast.LENGTH_SHORT).show();
                }
                    break;
                default:
                    break;
            }

            if (bActivitiesIsLoading) {
                bActivitiesIsLoading = false;
                showProgressDialog(false);
            }

        };
    };

    /**
     * Handles FileDownloader messages: 1 is progress, 2 is finished, 3 is failed. Percent is
     * computed in long, so 3,000,000 of 12,000,000 bytes gives 25 without int overflow on large
     * files, and an unknown length of 0 gives 0.
     */
    private Handler downloadhandler = new Handler() {
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                    case 1:
                        int percent = fd.getFileLength() > 0 ? (int) (fd.getDownedFileLength() * 100L / fd.getFileLength()) : 0;
                        m_dialog.setProgress(percent);
                        break;
                    case 2:
                        m_dialog.dismiss();
                        File file = new File(savePathString);
                        MessageBox(Toast.LENGTH_SHORT, getString(R.string.download_finished));

                        Intent intent = new Intent();
                        // The content URI from FileProvider under ShareImage.AUTHORITY, together
                        // with the read-grant flag, lets the package installer open the APK from
                        // this app's cache directory.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setDataAndType(FileProvider.getUriForFile(TabGamesActivity.this,
                                ShareImage.AUTHORITY, file),
                                "application/vnd.android.package-archive");
                        startActivity(intent);
                        break;
                    case 3:
                        m_dialog.dismiss();
                        MessageBox(Toast.LENGTH_SHORT,
                                getString(R.string.download_recommend_apk_failed));
                        break;
                }
            }
        }
    };

    /**
     * Opens the event detail screen with the id of the event at the tapped position.
     */
    OnClickListener buttonClickListener = new OnClickListener() {
        public void onClick(View view) {
            int i = (Integer) view.getTag();

            Intent intent = new Intent();
            intent.setClass(TabGamesActivity.this, ActivityDetail.class);
            intent.putExtra("activityId", mActivitiesList.get(i).getId());
            startActivity(intent);
        }
    };

    /**
     * 头标点击监听
     */
    public class MyOnClickListener implements OnClickListener {
        /**
         * Page index this title switches to.
         */
        private int index = 0;

        public MyOnClickListener(int pageIndex) {
            index = pageIndex;
        }

        @Override
        public void onClick(View v) {
            mPager.setCurrentItem(index);
        }
    }

    /**
     * 页卡切换监听
     */
    public class MyOnPageChangeListener implements OnPageChangeListener {
        /**
         * Slides the cursor from the old slot to the new one and highlights the selected title;
         * selecting page 1 also starts the first events fetch.
         */
        @Override
        public void onPageSelected(int position) {

            // Distance between slots. With offset 130, 2 pages and a 100 px image: 130 * 2 + 100 =
            // 360, half of a 720 px screen.
            int one = offset * mPageCount + bmpW;// 页卡1 -> 页卡2偏移量
            int two = one * 2;// 页卡1 -> 页卡3偏移量
            Log.i(TAG, "MyOnPageChangeListener onPageSelected " + position);
            Animation animation = null;
            switch (position) {
                case 0:
                    if (currIndex == 1) {
                        animation = new TranslateAnimation(one, 0, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(two, 0, 0, 0);
                    }
                    title_new.setTextColor(0xFFFF5C7F);
                    title_activities.setTextColor(0xFFFFFFFF);
                    if (mRecommendOn)
                        title_recommend.setTextColor(0xFFFFFFFF);
                    break;
                case 1:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, one, 0, 0);
                    } else if (currIndex == 2) {
                        animation = new TranslateAnimation(two, one, 0, 0);
                    }

                    // Only the first visit fetches events, requesting with arguments 0 and 100;
                    // the spinner is shown each time the page is selected while the list is still
                    // null.
                    if (mActivitiesList == null) {
                        showProgressDialog(true);
                        if (!bActivitiesIsLoading) {
                            bActivitiesIsLoading = true;
                            mActivitiesGameHelper.getOpenActivity(mActivitiesHandler, 0, 100);
                        }
                    }

                    title_new.setTextColor(0xFFFFFFFF);
                    title_activities.setTextColor(0xFFFF5C7F);
                    if (mRecommendOn)
                        title_recommend.setTextColor(0xFFFFFFFF);
                    break;
                case 2:
                    if (currIndex == 0) {
                        animation = new TranslateAnimation(offset, two, 0, 0);
                    } else if (currIndex == 1) {
                        animation = new TranslateAnimation(one, two, 0, 0);
                    }
                    title_new.setTextColor(0xFFFFFFFF);
                    title_activities.setTextColor(0xFFFFFFFF);
                    if (mRecommendOn)
                        title_recommend.setTextColor(0xFFFF5C7F);
                    break;

            }
            // Updated only after the animation start point, which depends on the previous page,
            // has been chosen.
            currIndex = position;
            // A TranslateAnimation does not move the view itself, so fillAfter keeps the cursor
            // drawn at the end position.
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
            cursor.startAnimation(animation);
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }

    /**
     * 填充ViewPager的数据适配器
     */
    public class MyPagerAdapter extends PagerAdapter {

        /**
         * Page views in pager order; each view also serves as its own page key.
         */
        public List<View> mListViews;

        public MyPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(View arg0, int arg1, Object arg2) {
            ((ViewPager) arg0).removeView(mListViews.get(arg1));
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public Object instantiateItem(View arg0, int arg1) {
            // Adds the page view to the pager and returns the view itself as the key, which
            // isViewFromObject matches by identity.
            if (arg1 < mPageCount) {
                ((ViewPager) arg0).addView(mListViews.get(arg1 % mPageCount), 0);
            }
            return mListViews.get(arg1 % mPageCount);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == (arg1);
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }

        /**
         * Returns no saved state, so the pager restores nothing for these pages.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View arg0) {
        }
    }

    /**
     * Stored as each grid item's tag; it finds child views on first request and reuses them after
     * that, which is how getButtonByPos reaches a button.
     */
    public class ViewCache {

        private View baseView;
        private TextView nameTextView;
        private TextView sizeTextView;
        private FlowViewVertical imageView;
        private Button downButton;

        public ViewCache(View baseView) {
            this.baseView = baseView;
        }

        public TextView getNameTextView() {
            if (nameTextView == null) {
                nameTextView = (TextView) baseView.findViewById(R.id.ItemText);
            }
            return nameTextView;
        }

        public TextView getSizeTextView() {
            if (sizeTextView == null) {
                sizeTextView = (TextView) baseView.findViewById(R.id.ItemSize);
            }
            return sizeTextView;
        }

        public FlowViewVertical getImageView() {
            if (imageView == null) {
                imageView = (FlowViewVertical) baseView.findViewById(R.id.ItemImage);
            }
            return imageView;
        }

        public Button getDownButtonView() {
            if (downButton == null) {
                downButton = (Button) baseView.findViewById(R.id.ItemButton);
            }
            return downButton;

        }
    }

}
