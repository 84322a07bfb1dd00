/*
 * Shows one activity: a header with its picture and text taken from the launch intent, a
 * pull-to-refresh list of items backed by a CoolCameraAdapter, and a comment input bar. initData
 * builds the header, shows a loading dialog and runs DetailLoadTask. If that task fails, it posts
 * loadErrorMessage to DetailHandler; a null detail finishes the screen with RESULT_OK and the
 * actionId; otherwise it starts a CommentListTask. Sending a comment shows a wait dialog and
 * starts a CommentSendTask. Pausing removes the header and detaches the adapter, and resuming
 * re-adds both and restores the scroll position.
 */
package com.privaria.beauty.zuimei.coolcamera;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.view.EditInputView;
import com.privaria.beauty.zuimei.view.PullToRefreshListView;

import java.util.ArrayList;

public class ActivityListViewDetail extends AbstractBaseActivity implements View.OnTouchListener, EditInputView.OnCommentSendListener {
    BestGirlApp app;
    /**
     * Read from the launch intent. It is sent with the detail request and returned in the result
     * when the activity is treated as deleted.
     */
    String actionId;
    private String actionPicUrl;
    private String actionContent;
    private CoolCameraAdapter adapter;
    private PullToRefreshListView refreshList;
    private ListView listView;
    private RelativeLayout detailContainer;
    // 加载中弹出框
    Dialog progressDialog = null;
    /**
     * Set by selectSourceHandler to one of the application's handlers, chosen by a source string.
     */
    Handler sourceHandler;
    private final int refreshMessage = 111;
    private final int loadErrorMessage = 112;
    private final int retryMessage = 113;
    private final int emptyMessage = 114;
    public DetailHandler messageHandler = null;
    private Context context = this;
    /**
     * The adapter is built on this same list, so changes appear after notifyDataSetChanged.
     */
    ArrayList items = new ArrayList();
    int page = 0;
    int scrollPosition;
    int scrollOffset;
    private com.privaria.beauty.zuimei.ImageLoader2 imageLoader = null;
    private Dialog loadingDialog = null;
    private View headerView;
    /**
     * Records whether headerView is currently in the list, so initData, onResumeWork and
     * onPauseWork add or remove it at most once.
     */
    private boolean headerAdded = false;
    private TextView progressMessageView;

    final class DetailHandler extends Handler {
        private ActivityListViewDetail detail;

        DetailHandler() {
            this.detail = ActivityListViewDetail.this;
        }

        @Override // android.os.Handler
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            // Every message, whatever its code, first closes the loading dialog.
            this.detail.dismissLoadingDialog();
            switch (message.what) {
                // The first result creates and attaches the adapter and returns at once. Later
                // results notify the existing adapter and then end the refresh animation.
                case refreshMessage:
                    if (this.detail.adapter == null) {
                        this.detail.adapter = new CoolCameraAdapter(this.detail.context, this.detail.app, this.detail.items, "activity");
                        this.detail.listView.setAdapter(this.detail.adapter);
                        return;
                    } else {
                        this.detail.adapter.notifyDataSetChanged();
                    }
                    this.detail.refreshList.onRefreshComplete();
                    return;
                case loadErrorMessage:
                    // A false enabled flag on the app shows the server-access error; otherwise the
                    // list-failed text is shown.
                    if (!this.detail.app.isEnabledFlag()) {
                        Toast.makeText(this.detail, this.detail.getResources().getString(R.string.acess_server_error), Toast.LENGTH_SHORT).show();
                    } else if (this.detail != null) {
                        Toast.makeText(this.detail, this.detail.getResources().getString(R.string.sports_get_list_failed), Toast.LENGTH_SHORT).show();
                    }
                    if (this.detail.adapter != null) {
                        this.detail.adapter.notifyDataSetChanged();
                    }
                    if (this.detail.refreshList != null) {
                        this.detail.refreshList.onRefreshComplete();
                        return;
                    }
                    return;
                // retryMessage only ends the refresh animation.
                case retryMessage:
                    this.detail.refreshList.onRefreshComplete();
                    return;
                // An empty result clears items but keeps an adapter attached.
                case emptyMessage:
                    this.detail.items.clear();
                    if (this.detail.adapter == null) {
                        this.detail.adapter = new CoolCameraAdapter(this.detail.context, this.detail.app, this.detail.items, "activity");
                        this.detail.listView.setAdapter(this.detail.adapter);
                    } else {
                        this.detail.adapter.notifyDataSetChanged();
                    }
                    this.detail.refreshList.onRefreshComplete();
                    return;
                default:
                    return;
            }
        }
    }

    final class DetailLoadTask extends AsyncTask {
        DetailLoadTask() {
            this((byte) 0);
        }

        /**
         * Set on the background thread and read in onPostExecute, which AsyncTask runs afterwards
         * on the main thread. It tells a thrown exception apart from a null result.
         */
        private boolean failed = false;

        private DetailLoadTask(byte unused) {
        }

        private com.privaria.beauty.zuimei.api.model.ActionInfo fetchDetail() {
            com.privaria.beauty.zuimei.api.model.ActionInfo actionInfo = null;
            try {
                actionInfo = com.privaria.beauty.zuimei.api.ApiClient.getActivityDetail(((BestGirlApp) ActivityListViewDetail.this.getApplication()).getLoginToken(), ActivityListViewDetail.this.actionId);
            } catch (com.privaria.beauty.zuimei.api.ApiException e) {
                e.printStackTrace();
                this.failed = true;
            } catch (com.privaria.beauty.zuimei.api.NetworkException e) {
                e.printStackTrace();
                this.failed = true;
            }
            return actionInfo;
        }

        @Override // android.os.AsyncTask
        protected final Object doInBackground(Object[] objArr) {
            return fetchDetail();
        }

        @Override // android.os.AsyncTask
        protected final void onPostExecute(Object obj) {
            com.privaria.beauty.zuimei.api.model.ActionInfo actionInfo = (com.privaria.beauty.zuimei.api.model.ActionInfo) obj;
            super.onPostExecute(actionInfo);
            // Failure is checked first, so an exception shows the error toast instead of taking
            // the deleted-activity path.
            if (this.failed) {
                ActivityListViewDetail.this.messageHandler.sendEmptyMessage(ActivityListViewDetail.this.loadErrorMessage);
                return;
            }
            // A null detail is treated as a deleted activity. RESULT_OK with the actionId
            // lets the calling list remove it.
            if (actionInfo == null || actionInfo.equals("")) {
                Toast.makeText(ActivityListViewDetail.this, ActivityListViewDetail.this.getResources().getString(R.string.activity_deleted), Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                intent.putExtra("actionId", ActivityListViewDetail.this.actionId);
                ActivityListViewDetail.this.setResult(RESULT_OK, intent);
                ActivityListViewDetail.this.finish();
                return;
            }
            // A non-null detail leads on to loading the comments.
            new CommentListTask(ActivityListViewDetail.this).execute(new Void[0]);
        }
    }

    /**
     * For example, "myfind" selects getMyFindHandler, and any string not listed selects
     * getDefaultHandler. source must be non-null, because equals is called on it.
     */
    static void selectSourceHandler(ActivityListViewDetail detail, String source) {
        if (source.equals("find")) {
            detail.sourceHandler = BestGirlApp.getInstance().getFindHandler();
        } else if (source.equals("myfind")) {
            detail.sourceHandler = BestGirlApp.getInstance().getMyFindHandler();
        } else if (source.equals("favorite")) {
            detail.sourceHandler = BestGirlApp.getInstance().getFavoriteHandler();
        } else if (source.equals("like")) {
            detail.sourceHandler = BestGirlApp.getInstance().getLikeHandler();
        } else if (source.equals("follow")) {
            detail.sourceHandler = BestGirlApp.getInstance().getFollowHandler();
        } else {
            detail.sourceHandler = BestGirlApp.getInstance().getDefaultHandler();
        }
    }

    private void dismissLoadingDialog() {
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * Returns the new page value so callers can use the reset inside an expression.
     */
    static int resetPage(ActivityListViewDetail detail) {
        detail.page = 0;
        return 0;
    }

    final void sendRefreshMessage() {
        // Sends what = 1 to the handler the application returns from getInputHandler. initView
        // stores the input bar's handler there.
        Handler handler = this.app.getInputHandler();
        handler.sendMessage(handler.obtainMessage(1));
    }

    final void loadDetail() {
        // With no network only a toast is shown. The loading dialog opened in initData stays up
        // until onPauseWork closes it.
        if (!com.privaria.beauty.zuimei.NetworkUtil.isNetworkAvailable((Context) this)) {
            Toast.makeText(this, getResources().getString(R.string.acess_server_error), Toast.LENGTH_LONG).show();
        } else {
            new DetailLoadTask().execute(new Void[0]);
        }
    }

    @Override // com.privaria.beauty.zuimei.coolcamera.AbstractBaseActivity
    public final void initView() {
        // The base onCreate calls this after the shell is set. The content layout goes in first so
        // the list and container lookups below can find their views.
        setMainContentLayout(R.layout.activity_detail_content);
        this.app = (BestGirlApp) getApplication();
        this.imageLoader = new com.privaria.beauty.zuimei.ImageLoader2(this);
        this.messageHandler = new DetailHandler();
        this.refreshList = (PullToRefreshListView) findViewById(R.id.activity_detail_list);
        this.refreshList.setOnRefreshListener(new DetailRefreshListener(this));
        this.listView = this.refreshList.getRefreshableView();
        this.listView.setOnScrollListener(new DetailScrollListener(this));
        this.detailContainer = (RelativeLayout) findViewById(R.id.activity_detail_view);
        // 我要评论
        EditInputView inputView = new EditInputView(this);
        detailContainer.addView(inputView);
        app.setInputHandler(inputView.handler);
        inputView.setCommentSendListener(this);
    }

    @Override // com.privaria.beauty.zuimei.view.EditInputView.OnCommentSendListener
    public final void onSend(int level, String commentType, String comment, String userName, String userPic, String parent, String grandPa, String toName) {
        // The wait dialog is 80% of the screen width and ignores outside touches. onPauseWork
        // closes it if it is still showing.
        String waitText = getResources().getString(R.string.comment_wait);
        this.progressDialog = new Dialog(this, R.style.bestgirl_dialog);
        View dialogView = getLayoutInflater().inflate(R.layout.bestgirl_progressdialog, null);
        ((TextView) dialogView.findViewById(R.id.message)).setText(waitText);
        dialogView.setMinimumWidth((int) (BestGirlApp.screenWidth * 0.8d));
        this.progressDialog.setContentView(dialogView);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.show();
        Log.e(this.simpleClassName, "comment-----------" + comment);
        new CommentSendTask(this, commentType, comment, userName, userPic, parent, toName, level).execute(new Void[0]);
    }

    @Override // com.privaria.beauty.zuimei.coolcamera.AbstractBaseActivity
    public final void handleIntent(Intent intent) {
        // This runs before the base setContentView, so the actionTitle extra becomes the title
        // shown in the bar. Missing extras leave these fields null.
        this.actionId = intent.getStringExtra("actionId");
        this.title = intent.getStringExtra("actionTitle");
        this.actionPicUrl = intent.getStringExtra("actionPic");
        this.actionContent = intent.getStringExtra("actionContent");
    }

    @Override // com.privaria.beauty.zuimei.coolcamera.AbstractBaseActivity
    public final void initData() {
        // initData runs after initView, so listView exists when the header is added.
        this.headerView = LayoutInflater.from(this).inflate(R.layout.activity_detail_top, null);
        ImageView picView = (ImageView) this.headerView.findViewById(R.id.activity_top_pic);
        TextView contentView = (TextView) this.headerView.findViewById(R.id.activity_top_title);
        contentView.setText(this.actionContent);
        this.imageLoader.setImageMode(5);
        this.imageLoader.displayImage(this.actionPicUrl, picView, null);
        picView.setOnTouchListener(this);
        contentView.setOnTouchListener(this);
        if (!this.headerAdded) {
            this.listView.addHeaderView(this.headerView);
            this.headerAdded = true;
        }
        // The loading dialog is built once and reused.
        if (this.loadingDialog == null) {
            this.loadingDialog = new Dialog(this, R.style.sharefragmentlist_dialog);
            View dialogView = getLayoutInflater().inflate(R.layout.bestgirl_progressdialog, null);
            this.progressMessageView = (TextView) dialogView.findViewById(R.id.message);
            this.progressMessageView.setText(R.string.bestgirl_wait);
            dialogView.setMinimumWidth((int) (BestGirlApp.screenWidth * 0.8d));
            this.loadingDialog.setContentView(dialogView);
            this.loadingDialog.setCanceledOnTouchOutside(false);
        }
        // A finishing activity does not show the dialog.
        if (this.loadingDialog != null && !this.loadingDialog.isShowing() && !isFinishing()) {
            this.loadingDialog.show();
        }
        loadDetail();
    }

    @Override // com.privaria.beauty.zuimei.coolcamera.AbstractBaseActivity
    public final void onResumeWork() {
        MobclickAgent.onPageStart("ActivityListViewDetail");
        // The header is re-added before setAdapter below, which is the order ListView expects for
        // header views.
        if (!this.headerAdded) {
            this.listView.addHeaderView(this.headerView);
            this.headerAdded = true;
        }
        // On the first resume the adapter is also null, so it is created here over the still-empty
        // items before any load result arrives.
        if (this.adapter == null) {
            this.adapter = new CoolCameraAdapter(this.context, this.app, this.items, "activity");
            this.listView.setAdapter(this.adapter);
            this.listView.setSelectionFromTop(this.scrollPosition, this.scrollOffset);
        }
    }

    @Override // com.privaria.beauty.zuimei.coolcamera.AbstractBaseActivity
    public final void onPauseWork() {
        MobclickAgent.onPageEnd("ActivityListViewDetail");
        dismissLoadingDialog();
        if (this.refreshList != null) {
            this.refreshList.onRefreshComplete();
        }
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
        // The adapter is dropped and the header removed, but items is kept, so onResumeWork can
        // rebuild the list.
        if (this.adapter != null) {
            this.adapter = null;
        }
        if (this.listView != null) {
            if (this.headerAdded) {
                this.listView.removeHeaderView(this.headerView);
                this.headerAdded = false;
            }
            this.listView.setAdapter(null);
        }
    }

    @Override // com.privaria.beauty.zuimei.coolcamera.AbstractBaseActivity
    public final void onDestroyWork() {
        // The base onDestroy calls this after it has released the views. Pending messages of all
        // four codes are removed so none is handled afterwards.
        if (this.messageHandler != null) {
            this.messageHandler.removeMessages(retryMessage);
            this.messageHandler.removeMessages(loadErrorMessage);
            this.messageHandler.removeMessages(refreshMessage);
            this.messageHandler.removeMessages(emptyMessage);
        }
        if (this.items != null) {
            this.items.clear();
        }
    }

    @Override // android.view.View.OnTouchListener
    public boolean onTouch(View view, MotionEvent event) {
        // A tap on the header picture or its text sends the refresh message. Returning false
        // leaves the touch unconsumed, so the views still handle it normally.
        switch (view.getId()) {
            case R.id.activity_top_pic:
            case R.id.activity_top_title:
                sendRefreshMessage();
                break;
        }
        return false;
    }
}
