/*
 * Shows a pull-to-refresh list of friends fetched through ApiClient, and switches to a keyword
 * search whenever the text in the list's header search box changes. Every load goes through
 * startLoading, which runs a FriendsLoadTask in the background; on the UI thread its result is
 * merged into the shared friends list, which is reset when page is 0, and page advances after each
 * successful fetch. Text changes and pull-to-refresh both cancel a running load, reset page to 0
 * and recompute keyword and searchMode before loading again. initView must run before initData,
 * because initData uses listView and refreshList set there.
 */
package com.privaria.beauty.zuimei.coolcamera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.FansListAdapter;
import com.privaria.beauty.zuimei.api.ApiClient;
import com.privaria.beauty.zuimei.api.ApiException;
import com.privaria.beauty.zuimei.api.NetworkException;
import com.privaria.beauty.zuimei.api.model.FanItem;
import com.privaria.beauty.zuimei.api.model.PointsInfo;
import com.privaria.beauty.zuimei.view.PullToRefreshListView;
import com.privaria.beauty.zuimei.view.PullToRefreshListView.OnRefreshListener;

import java.util.ArrayList;
import java.util.Iterator;

public class AddFriendActivity  extends  AbstractBaseActivity{
	
	/**
	 * Static, so it is shared by every instance; set to 1 once the search box holds text and reset
	 * to 0 only in onDestroyWork.
	 */
	public static int sSearchState = 0;	
	private Dialog progressDialog = null;
	private Context context = this;
	
	EditText searchEdit = null;
	PullToRefreshListView refreshList = null;
	private ListView listView = null;
	private FansListAdapter adapter = null;
	private Button followButton;//加关注
	
	private BestGirlApp app;
	/**
	 * FanItem rows backing the adapter; index i here is list position i + 1 because the header
	 * view takes position 0.
	 */
	ArrayList friends = new ArrayList();	
	
	int searchMode = 0; // 0:fetch friends; 1:search
	/**
	 * Next page to request; 0 also means the next result replaces the list rather than extending
	 * it.
	 */
	int page = 0;
	private PointsInfo friendRequest = null;
	String keyword;// search keyword
	
	/**
	 * True from startLoading until onPostExecute finishes, and used to decide whether loadTask
	 * needs cancelling.
	 */
	boolean isLoading;
	FriendsLoadTask loadTask;
	
	int counter = 0;
	boolean isBusy = false;
	
	//输入框监听器
	private TextWatcher searchWatcher = new TextWatcher() {
	    public void afterTextChanged(Editable s) {}
	    public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
	    
	    //输入框里的文字改变时就会触发事件，我们的需求是当输入框里的文字改变时就要对改变后的内容的关键字所对应的用户进行查询
	    public void onTextChanged(CharSequence s, int start, int before, int count) 
	    {	
	    	if (s.length()>0)
	    		sSearchState = 1;		
	    	// A cancelled AsyncTask does not run onPostExecute, so results from the old query
	    	// cannot land in the list after the reset below.
	    	if(isLoading) 
	    	{
				if(friendRequest!=null) 
					friendRequest.cancel();		
				loadTask.cancel(true);			
			}
			
			page=0;
			keyword = searchEdit.getText().toString().trim();
			// Trimming decides the mode: typing "  ann " gives keyword "ann" and mode 1, while
			// only spaces give "" and mode 0.
			searchMode = keyword.length() > 0 ? 1 : 0;
			startLoading(); // 加载
	    }
	};
	 
	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		public void onItemClick(AdapterView parent, View view, int position, long id) 
		{
			try
			{
				// position 0 is the header view
				FanItem item =(FanItem) friends.get(position - 1);
				Bundle b = new Bundle();
				//传递相关的值
				b.putInt("uid", item.uid);
				b.putString("userName", item.name);
				b.putString("userInfo", item.info);
				b.putString("userThumbUrl", item.thumbUrl);
				b.putInt("follows", item.follows);
				b.putInt("fans", item.fans);
				b.putInt("faces", item.faces);
				b.putString("location", item.location);
				Intent intent = new Intent(context, UserDetailActivity.class);
				intent.putExtra("userdata", b);
				startActivityForResult(intent, 1001);
			}
			catch (Exception e)
			{
				// Also absorbs a tap on the header row, where position - 1 is -1 and the get call
				// throws.
				e.printStackTrace();

			}
		}
	};
	
	//启动加载线程
	final void startLoading() 
	{

		// Set before execute so a text change or refresh during the fetch knows to cancel it; a
		// new task is built each time because an AsyncTask can execute only once.
		isLoading = true;
		loadTask = new FriendsLoadTask();
		loadTask.execute(new Void[0]);
	}

	@Override
	public final void initView() {
		setMainContentLayout(R.layout.coolcamera_search);//设置主布局
		
        app = (BestGirlApp) getApplication();
		followButton = (Button)this.findViewById(R.id.bt_follow);
        
		refreshList = (PullToRefreshListView)findViewById(R.id.add_friend_pull_refresh_list);
		listView = refreshList.getRefreshableView();
		listView.setOnItemClickListener(itemClickListener);

	}

	@Override
	public final void handleIntent(Intent intent) {
		title = getResources().getString(R.string.search_friend);
	}

	@Override
	public final void initData() {
		
		Drawable divider = null;	
			divider = getResources().getDrawable(R.drawable.bestgirl_camera_bg_line);
		
		if (progressDialog == null) {
			progressDialog = new Dialog(this, R.style.bestgirl_dialog);
			LayoutInflater inflater = getLayoutInflater();
			View lay = inflater.inflate(R.layout.bestgirl_progressdialog, null);
			TextView v = (TextView) lay.findViewById(R.id.message);
			v.setText(R.string.bestgirl_wait);
			// The dialog content is 80% of the screen width, e.g. 720 px gives 576 px.
			lay.setMinimumWidth((int) (BestGirlApp.screenWidth * 0.8));
			progressDialog.setContentView(lay);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		// Skips showing the dialog on an activity that is already finishing, where showing a
		// window fails.
		if (progressDialog != null && !progressDialog.isShowing() && !((Activity) context).isFinishing()) {
			progressDialog.show();
		}
		
		listView.setDivider(divider);
		listView.setDividerHeight(1);
		

		// add header.
		LayoutInflater inflater = LayoutInflater.from(this);
		View headerView = inflater.inflate(R.layout.friends_list_front_view, null);
		

		searchEdit = (EditText)headerView.findViewById(R.id.add_friend_edittext);
		// The header is added before onPostExecute sets any adapter, since older ListView versions
		// reject headers added after setAdapter.
		listView.addHeaderView(headerView);

		// The first load runs with searchMode 0 and page 0, so it fetches the friend list with no
		// keyword.
		startLoading(); // Load
		searchEdit.addTextChangedListener(searchWatcher);

		refreshList.setOnRefreshListener(new OnRefreshListener() 
		{
			@Override
			public void onRefresh() 
			{
				if(isLoading) 
				{
					if(friendRequest!=null) 
						friendRequest.cancel();		
					loadTask.cancel(true);				
				}
				page=0;
				keyword = searchEdit.getText().toString().trim();
				searchMode = keyword.length() > 0 ? 1 : 0;
				startLoading(); // 加载
			}
		});
	}

	@Override
	public final void onResumeWork() {
		MobclickAgent.onPageStart("AddFriendActivity");
	}

	@Override
	public final void onPauseWork() {
		MobclickAgent.onPageEnd("AddFriendActivity");
	}

	@Override
	public final void onDestroyWork() {
		sSearchState = 0;
		if(isLoading) 
			loadTask.cancel(true);		
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	//加载任务类
	private final class FriendsLoadTask extends AsyncTask 
	{

		/**
		 * Runs on the background thread and reads page, keyword and searchMode as they were when
		 * the task started; returns null on ApiException or NetworkException, which onPostExecute
		 * treats as a failure.
		 */
		private ArrayList fetchFriends() 
		{
			ArrayList rtnList = null;
			
			// 推荐列表
			if (searchMode == 0) 
			{
				try 
				{
					rtnList = (ArrayList) ApiClient.getFriendList(app.getLoginToken(), page, null);
				} 
				catch (ApiException e) 
				{
					e.printStackTrace();
				} 
				catch (NetworkException e) 
				{
					e.printStackTrace();
				}
			} 
			else if (searchMode == 1) // 搜索
			{
				try 
				{
					rtnList = (ArrayList) ApiClient.getFriendList(app.getLoginToken(), page, keyword);
				} 
				catch (ApiException e) 
				{
					e.printStackTrace();
				} 
				catch (NetworkException e) 
				{
					e.printStackTrace();
				}
			}

			return rtnList;
		}

		@Override
		protected final Object doInBackground(Object[] params) 
		{
			return fetchFriends();
		}

		@Override
		protected final void onPostExecute(Object result) 
		{
			ArrayList moreFriends = (ArrayList) result;
			super.onPostExecute(moreFriends);
			// Clearing only for page 0 lets a refresh or new query replace the rows while later
			// pages append.
			if (page == 0) 
			{
				friends.clear();
			}
			
			if (moreFriends != null) 
			{
				Iterator it = moreFriends.iterator();
				
				while (it.hasNext()) 
				{
					FanItem friend = (FanItem) it.next();
					friends.add(friend);
				}
				
				// Page advances only after a successful fetch, so a failed request leaves the same
				// page to be asked for again.
				page++;
				// After the first page a fresh adapter is bound with the current keyword; e.g. a
				// refresh with "ann" clears the list, loads page 0, sets page to 1 and rebuilds
				// the adapter for "ann".
				if (page == 1) 
				{
					if(listView!=null) 
					{
						listView.setAdapter(null);
						adapter = new FansListAdapter(context, friends, app,keyword);
						listView.setAdapter(adapter);
					}
					if(refreshList!=null) 
					{
						refreshList.onRefreshComplete();
					}
				}
				else 
				{
					// Later pages reuse the bound adapter and only notify it, because friends was
					// extended in place.
					if(adapter==null) 
					{
						adapter = new FansListAdapter(context, friends, app,keyword);
					}		
					if(adapter!=null) 
					{
						adapter.notifyDataSetChanged();
					}
						
					if(refreshList!=null) 
					{
						refreshList.onRefreshComplete();
					}
						
				}
			}else 
			{
				// On failure the existing rows stay and the refresh indicator is still closed.
				Toast.makeText(context, getString(R.string.get_list_failure), Toast.LENGTH_SHORT).show();
				if(adapter!=null) 
				{
					adapter.notifyDataSetChanged();
				}
				if(refreshList!=null) 
				{
					refreshList.onRefreshComplete();
				}
			}

			// Dismisses the initial wait dialog when the first load finishes, whether it succeeded
			// or failed.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			
			isBusy = false;
			isLoading = false;
			// Focus returns to the search box because the list may have been rebuilt under the
			// header.
			searchEdit.requestFocus();
		}

	}
	
	
	
}
