/*
 * Shows a paged feed list for the category whose "cid" arrives in the launching intent, with a
 * comment input view laid over the screen. initData wires up the list, the UiHandler and the input
 * view. The first onResumeWork starts a FetchThread when the app is enabled and a login token
 * exists. The thread calls ApiClient.getFeedList with pageIndex and cid, then posts msgSuccess,
 * msgEmpty or msgError to UiHandler with the page in arg1. The handler merges results into
 * itemList and creates or refreshes the CoolCameraAdapter over it. onPauseWork drops the adapter,
 * and the next resume rebuilds it from the kept itemList at the saved scroll position.
 */
package com.privaria.beauty.zuimei.recommend;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.api.ApiClient;
import com.privaria.beauty.zuimei.api.ApiException;
import com.privaria.beauty.zuimei.api.NetworkException;
import com.privaria.beauty.zuimei.api.model.FeedItem;
import com.privaria.beauty.zuimei.coolcamera.AbstractBaseActivity;
import com.privaria.beauty.zuimei.coolcamera.CoolCameraAdapter;
import com.privaria.beauty.zuimei.view.EditInputView;
import com.privaria.beauty.zuimei.view.PullToRefreshListView;

import java.util.ArrayList;

public class ShareActivityRecommend  extends AbstractBaseActivity implements View.OnClickListener,EditInputView.OnCommentSendListener{
	private String cid;
	Dialog commentDialog;
	BestGirlApp app;
	private Context context;
	private RelativeLayout rootLayout;
	private EditInputView inputView;
	
	/**
	 * Becomes 1 on the first onResumeWork and never goes back to 0, so only that first resume
	 * fetches. Later resumes only rebuild the adapter when onPauseWork has dropped it.
	 */
	private int requestState = 0;// 0:尚未请求数据,1:已请求过
	
	public ShareActivityRecommend(){
		
	}
	Dialog progressDialog = null;
	/**
	 * savedFirstPos and savedTop go to setSelectionFromTop when onResumeWork rebuilds the adapter.
	 */
	int savedFirstPos;
	int savedTop;
	
	/**
	 * Each call builds a new non-cancelable dialog and overwrites progressDialog, so the dismiss
	 * checks elsewhere reach only the latest one. Its minimum width is 80% of the screen; for
	 * example, a screenWidth of 1080 gives (int)864.0 = 864.
	 */
	private void showProgressDialog() {
		progressDialog = new Dialog(this, R.style.bestgirl_dialog);
		View view = getLayoutInflater().inflate(R.layout.bestgirl_progressdialog, null);
		TextView message = (TextView)view.findViewById(R.id.message);
		message.setText(R.string.bestgirl_wait);
		view.setMinimumWidth((int)(BestGirlApp.screenWidth*0.8));
		progressDialog.setContentView(view);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.show();
		
	}
	
	/**
	 * These are the message codes UiHandler switches on. onDestroyWork removes any queued ones,
	 * together with msgShowProgress.
	 */
	private final int msgSuccess = 111;
	private final int msgError = 112;
	private final int msgRefresh = 113;
	private final int msgEmpty = 114;
	int pageIndex = 0;
	private ListView listView = null;
	PullToRefreshListView refreshList = null;
	/**
	 * Every adapter built here gets this same list. Adding to it and calling notifyDataSetChanged
	 * therefore updates the screen without a new adapter.
	 */
	private ArrayList itemList = new ArrayList();
	public UiHandler uiHandler = null;
	@Override
	public final void initView() {
		setMainContentLayout(R.layout.share_fragment_two);	
	}
	@Override
	public final void onSend(final int type, final String songId,
			final String content, final String replyTo,final String replyId ,final String commentId,final String sitecid ,final String sitesubcid) {
		String msg1 = getResources().getString(R.string.comment_wait);
		// The waiting dialog is kept in commentDialog so that onPauseWork can dismiss it if the
		// screen pauses while CommentTask runs.
		commentDialog = new Dialog(this, R.style.bestgirl_dialog);
		View commentView = getLayoutInflater().inflate(R.layout.bestgirl_progressdialog, null);
		final TextView msgView = (TextView)commentView.findViewById(R.id.message);
		msgView.setText(msg1);
		commentView.setMinimumWidth((int)(BestGirlApp.screenWidth*0.8));
		commentDialog.setContentView(commentView);
		commentDialog.setCanceledOnTouchOutside(false);
		commentDialog.show();
		
		Log.e("ShareFragment" ,"comment-----------"+content);
		CommentTask commentTask = new CommentTask(this, songId, content,replyTo ,replyId,commentId ,sitesubcid , type);
		commentTask.execute();
	}

	@Override
	public final void handleIntent(Intent intent) {
		Intent it = getIntent();
		// Reads the extras of getIntent(), not the intent argument, and expects the keys "cid" and
		// "cname". title is not declared in this class, so it comes from the base class.
		Bundle bun = it.getExtras();
		cid = bun.getString("cid");
		title= bun.getString("cname");
		Log.e("ShareFragment" ,"cid********"+cid);
		Log.e("ShareFragment" ,"cname*******"+title);
	}

	@Override
	public final void initData() {
		app =(BestGirlApp)getApplication();
		
		// The dialog goes up before the list is wired. It comes down when UiHandler handles the
		// fetch result, or in onResumeWork when no fetch is started.
		showProgressDialog();
		refreshList = (PullToRefreshListView)this.findViewById(R.id.sports_find_refresh_list);
		listView = refreshList.getRefreshableView();
		listView.setDivider(null);	
		uiHandler = new UiHandler();
		refreshList.setOnRefreshListener(new RefreshListener(this));
		// The same scrollListener instance is attached again in onResumeWork after onPauseWork
		// detaches it.
		listView.setOnScrollListener(scrollListener);
		findViewById(R.id.tx_title);

		context =this;
		rootLayout = (RelativeLayout)findViewById(R.id.share_activity_recommend);
		inputView = new EditInputView(this);
		rootLayout.addView(inputView);
		// Called again on every resume so that the app's input handler points at this screen's
		// input view.
		app.setInputHandler(inputView.handler);
		inputView.setCommentSendListener(this);
	}

	@Override
	public final void onResumeWork() {
		if(requestState == 0) {
    			requestState = 1;//第一次做请求 
    			FetchThread fetchThread = new FetchThread();
			// There are three outcomes. If enabled with a token, fetch. If enabled with no token,
			// only dismiss the dialog and leave the list empty. If not enabled, show a toast, end
			// the refresh and dismiss the dialog.
			if(app.isEnabledFlag()){
	    			if(!(app.getLoginToken() == null || app.getLoginToken().equals(""))){
	    			fetchThread.start();
	    			} else if(progressDialog != null && progressDialog.isShowing()) {
	    				progressDialog.dismiss();
	    			}
			}
			else{
				Toast.makeText(this, getResources().getString(R.string.acess_server_error), Toast.LENGTH_SHORT).show();
				refreshList.onRefreshComplete();
				if(progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		} else if(adapter == null) {
			adapter = new CoolCameraAdapter(ShareActivityRecommend.this,app,
	    				itemList,"activity");
			listView.setAdapter(adapter);
			listView.setSelectionFromTop(savedFirstPos, savedTop);
			listView.setOnScrollListener(scrollListener);			
	    }
		app.setInputHandler(inputView.handler);
	
		MobclickAgent.onPageStart("ShareActivityRecommend");
	}

	@Override
	public final void onPauseWork() {
		MobclickAgent.onPageEnd("ShareActivityRecommend");
		if(progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if(commentDialog != null && commentDialog.isShowing()) {
			commentDialog.dismiss();
		}
		if(refreshList != null)
			refreshList.onRefreshComplete();
		// Clearing the adapter, the list's adapter and the scroll listener is what makes
		// onResumeWork take its rebuild branch.
		if(adapter != null){
			adapter = null;
		}
		if(listView != null){
			listView.setAdapter(null);
			listView.setOnScrollListener(null);
		}
	}

	@Override
	public final void onDestroyWork() {
		// removeMessages affects only messages already queued. A FetchThread still running can
		// post after this point.
		if(itemList != null){
			itemList.clear();
		}
		if(uiHandler != null){
			uiHandler.removeMessages(msgRefresh);	
			uiHandler.removeMessages(msgError);	
			uiHandler.removeMessages(msgSuccess);	
			uiHandler.removeMessages(msgEmpty);	
			uiHandler.removeMessages(msgShowProgress);
		}
		if(fetchHandler != null){
			// fetchHandler is set only by selectFetchHandler, so this call is skipped if that
			// method never ran.
			fetchHandler.removeMessages(999997);
		}
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tx_title:
			// Page 0 makes the fetched page replace itemList, so a tap on the title reloads from the
			// start.
			pageIndex = 0;
			// Unlike onResumeWork, an enabled app with no token does nothing here and leaves any
			// dialog as it is.
			if(app.isEnabledFlag()){
				if(!(app.getLoginToken() == null || app.getLoginToken().equals(""))){
					FetchThread fetchThread = new FetchThread();
					fetchThread.start();
				}
			}else{
				Toast.makeText(this, getResources().getString(R.string.acess_server_error), Toast.LENGTH_SHORT).show();
				listView.setSelectionFromTop(0, 0);
				refreshList.onRefreshComplete();
				if(progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
			
			
			break;
		default:
			break;
		}
	}
	
	CoolCameraAdapter adapter = null;
	private AbsListView.OnScrollListener scrollListener = new ScrollListener(this);
	private final int msgShowProgress = 115;
	Handler fetchHandler;

	// 根据列表类型选取对应的加载Handler
	void selectFetchHandler(String type) {
		// Any type not listed falls through to the default handler.
		if (type.equals("find")) {
			fetchHandler = BestGirlApp.getInstance().getFindHandler();
		} else if (type.equals("myfind")) {
			fetchHandler = BestGirlApp.getInstance().getMyFindHandler();
		} else if (type.equals("favorite")) {
			fetchHandler = BestGirlApp.getInstance().getFavoriteHandler();
		} else if (type.equals("like")) {
			fetchHandler = BestGirlApp.getInstance().getLikeHandler();
		} else if (type.equals("follow")) {
			fetchHandler = BestGirlApp.getInstance().getFollowHandler();
		} else {
			fetchHandler = BestGirlApp.getInstance().getDefaultHandler();
		}
	}

	/**
	 * Runs one page request off the main thread. It reads pageIndex and cid from the activity and
	 * reports only through uiHandler messages.
	 */
	final class FetchThread extends Thread{
		        private ShareActivityRecommend activity  = ShareActivityRecommend.this;
			
			public final void run() {
				super.run();
				// An ApiException or NetworkException leaves list null, so it is reported as
				// msgError.
				ArrayList<FeedItem> list = new ArrayList<FeedItem>();
				// The page is captured once, so arg1 carries the page actually requested even if
				// pageIndex changes during the call.
				int page = activity.pageIndex;
				try {
					Log.i("cid", "cidcid:" + activity.cid);
						// The three trailing arguments are passed as null, so the feed is filtered
						// only by token, page and cid.
						list = (ArrayList<FeedItem>) ApiClient.getFeedList(activity.app.getLoginToken() , page,activity.cid,null,null,null);
					
					
				} catch (ApiException e) {
					e.printStackTrace();
					list = null;
				} catch (NetworkException e) {
					e.printStackTrace();
					list = null;
				}
				
				if (list != null) {	// 获取到的数据集合不为空
					
					Log.e("ShareFragment" ,"length-------------"+list.size());
					if (list.size() == 0) {	// 说明没有新数据
						// msgEmpty carries the page in arg1 so the handler knows whether to clear
						// itemList.
						Message message = Message.obtain(activity.uiHandler, msgEmpty, page, 0);
						message.sendToTarget();
					} else {
						Log.e("ShareFragment" ,"mList------------"+activity.itemList.size());
						Message successMessage = Message.obtain(activity.uiHandler, msgSuccess, page, 0, list);
						successMessage.sendToTarget();
					}
				} else if (list == null) {
					Log.d("ShareFragment", "*******检z4********");
					
					// msgError is sent when the request fails or getFeedList returns null.
					Message failedMessage = Message.obtain(activity.uiHandler, msgError);
					failedMessage.sendToTarget();
				}
			}
		}
	
		/**
		 * Created in initData, so it runs on the thread that created it. itemList, the adapter and
		 * the dialog are changed only here and in the lifecycle methods.
		 */
		final class UiHandler extends Handler {
			private ShareActivityRecommend activity =ShareActivityRecommend.this;
			public final void handleMessage(Message message) {
				super.handleMessage(message);

				switch (message.what) {
					// Shows the progress dialog first. If the app is disabled, it shows a toast,
					// ends the refresh and takes the dialog down again at once.
					case msgShowProgress:
						activity.showProgressDialog();
						if (!activity.app.isEnabledFlag()) {
							Toast.makeText(activity, activity.getResources().getString(R.string.acess_server_error),
									Toast.LENGTH_SHORT).show();
							activity.refreshList.onRefreshComplete();
						if(activity.progressDialog != null && activity.progressDialog.isShowing()) {
								activity.progressDialog.dismiss();
							}	
					}
					break;
					case msgSuccess:
						// Page 0 replaces the list and any other page appends to it. For example,
						// 20 items on page 0 give 20; 20 more on page 2 after 40 give 60.
						if (message.arg1 == 0) {
							activity.itemList.clear();
						}
						activity.itemList.addAll((ArrayList) message.obj);
						// This checks the current pageIndex, not arg1. On page 0 a new adapter is
						// set, which resets the scroll position; otherwise the existing adapter,
						// created if missing, is notified.
						if(activity.pageIndex == 0){
							activity.listView.setAdapter(null);
							activity.adapter = new CoolCameraAdapter(activity,activity. app, activity.itemList,"activity");
							activity.listView.setAdapter(activity.adapter);
							activity.refreshList.onRefreshComplete();
						}else{
							if(activity.adapter == null){
								activity.adapter = new CoolCameraAdapter(activity, activity.app, activity.itemList,"activity");
								activity.listView.setAdapter(activity.adapter);
							}
							activity.adapter.notifyDataSetChanged();
							activity.refreshList.onRefreshComplete();
						}
					
						if(activity.progressDialog != null && activity.progressDialog.isShowing()) {
							activity.progressDialog.dismiss();
						}
						break;
					case msgError:
						// The toast says the server is unreachable when the app is disabled, and
						// says loading failed otherwise. itemList is left unchanged.
						if (!activity.app.isEnabledFlag()) {
							Toast.makeText(activity, activity.getResources().getString(R.string.acess_server_error),
									Toast.LENGTH_SHORT).show();
						} else {
							if (activity != null) {
								Toast.makeText(activity, activity.getResources().getString(R.string.sports_get_list_failed),
										Toast.LENGTH_SHORT).show();
							}
						}
						if(activity.progressDialog != null && activity.progressDialog.isShowing()) {
								activity.progressDialog.dismiss();
							}
						
						if(activity.adapter != null) {
							activity.adapter.notifyDataSetChanged();
						}
						if(activity.refreshList != null)
						   activity.refreshList.onRefreshComplete();
						// A failed load-more is asked for again by the next one.
						if(activity.pageIndex > 0)
							activity.pageIndex--;
					
							break;
					case msgRefresh:
						if(activity.adapter != null)
							activity.adapter.notifyDataSetChanged();
						break;
					case msgEmpty:
						// After the optional clear, a non-empty list means a load-more found
						// nothing new. An empty list means even the first page had nothing, and
						// each case gets its own toast.
						if (message.arg1 == 0) {
							activity.itemList.clear();
						}
						if (activity != null) {
							if (activity.itemList.size() != 0) {
								Toast.makeText(activity, activity.getResources().getString(R.string.sports_data_load_more_null),
										Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(activity, activity.getResources().getString(R.string.sports_upload_find_new),
										Toast.LENGTH_SHORT).show();
							}
						}
						if(activity.progressDialog != null && activity.progressDialog.isShowing()) {
							activity.progressDialog.dismiss();
						}
						// An adapter is created if none exists, so the empty list is still bound
						// and refreshed.
						if(activity.adapter == null){
							activity.listView.setAdapter(null);
							activity.adapter = new CoolCameraAdapter(activity,activity.app, activity.itemList,"activity");
							activity.listView.setAdapter(activity.adapter);			
						}
						activity.adapter.notifyDataSetChanged();
						activity.refreshList.onRefreshComplete();
						break;
				}
			}
		}

}
