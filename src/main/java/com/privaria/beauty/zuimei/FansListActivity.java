/*
 * Shows a pull-to-refresh list of a user's fans or followed users, depending on the "type" extra.
 * handleIntent reads the extras and sets the title; for the fans types, UserInfoTask refreshes the
 * title from the server's fan count. initData sets up the list and a progress dialog, then starts
 * a ListFetchThread for the first page. That thread calls the fans or follows API, stores the
 * result in fetchedItems, and posts code 1 (or 0 on failure) to ListHandler. The handler copies
 * fetchedItems into items, creates or refreshes the adapter, and closes the refresh and progress
 * indicators according to the refreshing and loading flags.
 */
package com.privaria.beauty.zuimei;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiClient;
import com.privaria.beauty.zuimei.api.ApiException;
import com.privaria.beauty.zuimei.api.NetworkException;
import com.privaria.beauty.zuimei.api.model.FanItem;
import com.privaria.beauty.zuimei.api.model.PointsInfo;
import com.privaria.beauty.zuimei.coolcamera.AbstractBaseActivity;
import com.privaria.beauty.zuimei.view.PullToRefreshListView;

import java.util.ArrayList;

public class FansListActivity extends AbstractBaseActivity {

    private Context context;
    private PullToRefreshListView refreshList;
    private ListView listView;
    private FansListAdapter adapter = null;
    private Dialog progressDialog = null;
    /**
     * refreshing makes the next fetch replace fetchedItems, while loading makes it append.
     * ListHandler clears whichever flag is set once the fetch completes or fails.
     */
    boolean refreshing = false, loading = false;
    /**
     * Written by ListFetchThread and read on the main thread. Its contents are copied into items,
     * which is the list handed to the adapter.
     */
    private ArrayList fetchedItems = new ArrayList();
    ArrayList items = new ArrayList();
    int uid;
    /**
     * The next page to request. initData passes 0 and leaves 1 here.
     */
    int page = 0;
    private int userId;
    private BestGirlApp app;
    private PointsInfo userInfo;
    private ListHandler handler = null;
    /**
     * Types 3 and 4 are handled the same way as 1 and 2 throughout.
     */
    private int type;// 1是粉丝，2是关注
    /**
     * Starts as the intent's "number" and is replaced by the server's fan count when UserInfoTask
     * succeeds.
     */
    private int totalCount;

    private AdapterView.OnItemClickListener itemClickListener  = new ItemClickListener(this);

    @Override
    public final void initView() {
        setMainContentLayout(R.layout.bestgirl_fans_list);
    }

    @Override
    public final void handleIntent(Intent intent) {
        app = (BestGirlApp) getApplication();
        Bundle bundle = intent.getExtras();
        totalCount = bundle.getInt("number", 0);
        Log.e("FansListActivity", "跳转中-------" + totalCount);
        type = bundle.getInt("type");
        uid = bundle.getInt("uid", 0);
        // For types 1 and 3 with network available, the title is set later by UserInfoTask.
        // Without network, it is built from the intent count, e.g. a count of 12 gives the fans
        // label followed by "(12)". Types not matched here leave the title unchanged.
        switch (type) {
        case 1:
        case 3:
            if (NetworkUtils.isNetworkAvailable(FansListActivity.this)) {
                new UserInfoTask().execute();
            } else {
                title = getResources().getString(R.string.bestgirl_fans) + "("
                        + totalCount + ")";
                Toast.makeText(FansListActivity.this,
                        getResources().getString(R.string.error_cannot_access_net),
                        Toast.LENGTH_SHORT).show();
            }
            break;
        case 2:
        case 4:
            title = getResources().getString(R.string.bestgirl_attention) + "("
                    + totalCount + ")";
            break;
        }
    }

    /**
     * 初始化布局
     */

    @Override
    public final void initData() {
        context = FansListActivity.this;

        userInfo = app.getUserInfo();
        // This assumes the app already holds user info from login; only the nested user is
        // null-checked.
        if (BestGirlApp.getInstance().getUserInfo().getUser() != null) {
            userId = BestGirlApp.getInstance().getUserInfo().getUser().getUid();
        }
        // The list views and the first fetch are set up only while items is empty.
        if (items == null || items.size() == 0) {
            refreshList = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
            listView = refreshList.getRefreshableView();
            listView.setCacheColorHint(0x00000000);
            Drawable drawable = FansListActivity.this.getResources()
                    .getDrawable(R.drawable.bestgirl_camera_bg_line);
            listView.setDivider(drawable);
            listView.setOnItemClickListener(itemClickListener);
            handler = new ListHandler();
            if (NetworkUtils.isNetworkAvailable(FansListActivity.this)) {
                progressDialog = new Dialog(FansListActivity.this, R.style.bestgirl_dialog);
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.bestgirl_progressdialog,
                        null);
                TextView tvMsg = (TextView) layout
                        .findViewById(R.id.message);
                tvMsg.setText(getResources()
                        .getString(R.string.bestgirl_wait));
                // The dialog is at least 80% of the stored screen width, e.g. 720 px gives 576.
                layout.setMinimumWidth((int) (BestGirlApp.screenWidth * 0.8));
                progressDialog.setContentView(layout);
                progressDialog.show();
                // The post-increment sends page 0 to the thread and leaves page at 1.
                new ListFetchThread(page++, uid).start();
            } else {
                Toast.makeText(FansListActivity.this,
                        getResources().getString(R.string.error_cannot_access_net),
                        Toast.LENGTH_SHORT).show();
            }
        }
        // The refresh listener is attached even when the first fetch was skipped because there was
        // no network.
        refreshList.setRefreshListener(new RefreshListener(this));
    }

    @Override
    public final void onResumeWork() {
        MobclickAgent.onPageStart("FansListActivity");
    }

    @Override
    public final void onPauseWork() {
        MobclickAgent.onPageEnd("FansListActivity");
    }

    @Override
    public final void onDestroyWork() {
        // Once items is null, a fetch that finishes later makes case 1 of ListHandler stop before
        // touching the views.
        items = null;
    }

    /**
     * Code 1 means a fetch finished. Code 9 carries a follow-count change. Code 0, sent on a
     * failed fetch, closes the progress dialog and shows an error.
     */
    final class ListHandler extends Handler {
        private FansListActivity activity;

        ListHandler() {
            activity = FansListActivity.this;
        }

        @Override
        @SuppressWarnings("unchecked")
        public final void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                // A failed fetch ends any pull-to-refresh in progress and clears both flags, so
                // the list accepts another refresh.
                if (activity.loading || activity.refreshing) {
                    activity.refreshList.onRefreshComplete();
                    activity.loading = false;
                    activity.refreshing = false;
                }
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                Toast.makeText(activity,
                        activity.getResources().getString(R.string.error_cannot_access_net),
                        Toast.LENGTH_SHORT).show();
                break;
            case 1:
                if (activity.items == null) {
                    break;
                }
                // items is rebuilt from fetchedItems each time. Because non-refresh fetches
                // append, it holds every page fetched so far.
                activity.items.clear();
                for (FanItem fanItem : (ArrayList<FanItem>) activity.fetchedItems)
                    activity.items.add(fanItem);
                if (activity.loading) {
                    activity.adapter.notifyDataSetChanged();
                    activity.refreshList.onRefreshComplete();
                    activity.loading = false;
                }
                // The first successful fetch (no adapter yet) creates the adapter bound to items.
                // Later fetches reuse the adapter through notifyDataSetChanged.
                if (activity.adapter == null || activity.refreshing) {
                    Log.d("FansListActivity", "mList.size:" + activity.items.size());
                    if (activity.refreshing) {
                        activity.adapter.notifyDataSetChanged();
                        activity.refreshList.onRefreshComplete();
                        activity.refreshing = false;
                    } else {
                        activity.adapter = new FansListAdapter(activity.context, activity.items,
                                activity.app, activity.handler);
                        activity.listView.setAdapter(activity.adapter);
                    }
                }
                if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
                    activity.progressDialog.dismiss();
                }
                break;
            case 9: // follow count changed
                Bundle bundle = msg.getData();
                // Only the follows types react. Both branches set the title from the follow count
                // currently in the app's user info, so the "number" value does not change the
                // result.
                switch (activity.type) {
                case 2:
                case 4:
                    int count = bundle.getInt("number");
                    if (count == 1) {
                        int countnow = BestGirlApp.getInstance().getUserInfo()
                                .getFollowCount();
                        activity.title = activity.getResources().getString(R.string.bestgirl_attention)
                                + "(" + countnow + ")";
                        activity.titleView.setText(activity.title);
                        Log.e("FansListActivity", "跳转修改后-------" + countnow);
                    } else {
                        count = bundle.getInt("number");
                        int countnow = BestGirlApp.getInstance().getUserInfo()
                                .getFollowCount();
                        activity.title = activity.getResources().getString(R.string.bestgirl_attention)
                                + "(" + countnow + ")";
                        activity.titleView.setText(activity.title);
                        Log.e("FansListActivity", "跳转修改后-------" + countnow);
                    }
                    break;
                }
                break;
            }
        }
    }

    final class ListFetchThread extends Thread {

        private FansListActivity activity;

        private int page = 0;
        private int uid = 0;

        public ListFetchThread(int page, int uid) {
            activity = FansListActivity.this;
            this.page = page;
            this.uid = uid;
        }

        @Override
        @SuppressWarnings("unchecked")
        public final void run() {
            ArrayList<FanItem> attitems = null;
            Log.d("FansListActivity",
                    "mBestGirlApp.getSessionId() present:"
                            + (activity.app.getLoginToken() != null));
            Log.d("FansListActivity", "uid:" + uid);
            try {
                switch (activity.type) {
                case 1:
                case 3:
                    // Loading the fans list resets the new-fans count to 0 and sends code 888888
                    // to the app's badge handler.
                    attitems = (ArrayList<FanItem>) ApiClient.getFans(activity.app.getLoginToken(), page);
                    BestGirlApp.getInstance().getUserInfo().setNewFansCount(0);
                    Handler badgeHandler = activity.app.getBadgeHandler();
                    Message msg = badgeHandler.obtainMessage(888888);
                    badgeHandler.sendMessage(msg);
                    break;

                case 2:
                case 4:
                    // Follows fetches continue into the default case, which only breaks.
                    attitems = (ArrayList<FanItem>) ApiClient.getAttentions(activity.app.getLoginToken(), page);
                default:
                    break;
                }
            } catch (ApiException e) {
                e.printStackTrace();
            } catch (NetworkException e) {
                e.printStackTrace();
            }

            // A null list, either from an exception above or from the API itself, is reported to
            // the handler as code 0.
            if (attitems != null) {
                // While refreshing, the new page replaces the list; otherwise it is appended. For
                // example, a first page of 10 items followed by a second page of 10 leaves 20.
                if (activity.refreshing) {
                    activity.fetchedItems = (ArrayList) attitems;
                } else {
                    activity.fetchedItems.addAll(attitems);
                }
                Message.obtain(activity.handler, 1).sendToTarget();
            } else {
                Message.obtain(activity.handler, 0).sendToTarget();
            }
        }
    }

    /**
     * Fetches the points info in the background and sets the fans title from its fan count.
     */
    final class UserInfoTask extends AsyncTask {
        private FansListActivity activity;

        UserInfoTask() {
            activity = FansListActivity.this;
        }

        private PointsInfo loadUserInfo() {
            PointsInfo info = null;
            try {
                info = ApiClient.getPointsInfo(activity.app.getLoginToken());
            } catch (ApiException e) {
                e.printStackTrace();
            } catch (NetworkException e) {
                e.printStackTrace();
            }
            return info;
        }

        @Override
        protected Object doInBackground(Object[] params) {
            return loadUserInfo();
        }

        @Override
        protected void onPostExecute(Object obj) {
            PointsInfo fobj = (PointsInfo) obj;
            // On failure the title uses the intent's "number".
            if (fobj == null) {
                activity.title = activity.getResources().getString(R.string.bestgirl_fans) + "(" + activity.totalCount + ")";
                activity.titleView.setText(activity.title);
            } else {
                // A successful result also replaces the app-wide user info that other screens
                // read.
                BestGirlApp.getInstance().setUserInfo(fobj);
                activity.totalCount = BestGirlApp.getInstance().getUserInfo().getFanCount();
                activity.title = activity.getResources().getString(R.string.bestgirl_fans) + "(" + activity.totalCount + ")";
                activity.titleView.setText(activity.title);
            }
        }
    }

}
