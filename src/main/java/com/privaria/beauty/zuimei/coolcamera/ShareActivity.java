/*
 * Builds a screen for publishing a camera image with text, where the user types into an input
 * field, inserts emoji from a paged grid panel, picks a category from a grid, and picks friends
 * from a pull-to-refresh list inside a dialog. Friend pages are fetched on a plain background
 * thread and come back as Messages to ShareHandler on the UI thread, which merges them into the
 * shared friends and checkedList lists and refreshes the list adapter. Publishing caches the
 * image, requires a chosen category and non-empty text, then shows a progress dialog and runs
 * PublishTask. onDestroyWork shuts down the executor and sets friends to null so that late
 * messages are ignored.
 */
package com.privaria.beauty.zuimei.coolcamera;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.NetworkUtils;
import com.privaria.beauty.zuimei.ScrollLayout;
import com.privaria.beauty.zuimei.api.ApiClient;
import com.privaria.beauty.zuimei.api.ApiException;
import com.privaria.beauty.zuimei.api.NetworkException;
import com.privaria.beauty.zuimei.api.bean.EmojiItem;
import com.privaria.beauty.zuimei.api.bean.FanItem;
import com.privaria.beauty.zuimei.api.bean.ShareItem;
import com.privaria.beauty.zuimei.recommend.BitmapCacheNew;
import com.privaria.beauty.zuimei.recommend.ImageLoader2;
import com.privaria.beauty.zuimei.recommend.ImageStorage;
import com.privaria.beauty.zuimei.view.PullToRefreshListView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareActivity extends AbstractBaseActivity implements View.OnClickListener, ScrollLayout.OnPageChangedListener {

	static final String TAG = ShareActivity.class.getSimpleName();
	Dialog dialog;
	PullToRefreshListView refreshListView = null;
	/**
	 * One Boolean per friend, kept in step with friends by the INPORTSHARE_LIST case; it is handed
	 * to FriendAdapter and counted by updateSelectedCount.
	 */
	ArrayList checkedList = new ArrayList();
	Dialog waitDialog = null;
	String content = "";
	private String cameraUri = "";
	EditText inputEditText;
	String inputText = "";
	static Dialog publishDialog;
	String lastText = "";
	/**
	 * Category items shown in gridView; the publish branch casts the chosen one to ShareItem, and
	 * its size fixes the length of checkedItems.
	 */
	public ArrayList selectedItems = null;
	/**
	 * A value of -1 means no category is chosen, and publish then stops with a toast.
	 */
	int selectedIndex = -1;
	int selectionStart;
	int selectionEnd;
	static float desity = 0;
	static float scale = 0;
	static String emptyString = "";
	CharSequence shareTitle;
	private TextView shareTitleView;
	public ArrayList friends = new ArrayList();
	/**
	 * Page number sent to ApiClient.getFriends; on page 0 the handler replaces the friend list and
	 * rebuilds the adapter instead of appending.
	 */
	int pageNum = 0;
	ArrayList friendCheckedList = new ArrayList();
	private GridView gridView;
	boolean[] checkedItems;
	CategoryAdapter emojiAdapter;
	BestGirlApp app;
	private ExecutorService executor;
	ShareHandler handler;
	private int kind;
	private ScrollLayout scrollLayout;

	// 存放分页指示图标的容器
	private LinearLayout pageIndicatorLayout;
	// 分页数
	private int pageCount;
	// 全部表情
	private List emojiItems;

	/**
	 * 列表
	 */
	private ListView listView;
	private FriendAdapter friendAdapter;

	/**
	 * 没有好友时的提示
	 */
	private TextView noFriendView;

	/**
	 * 等待提示
	 */
	private TextView waitMessageView;
	/**
	 * Set before PublishTask starts; while it is true, tapping publish does nothing.
	 */
	boolean isPublishing = false;
	RelativeLayout emojiShowLayout;// 表情显示
	public boolean isEmojiShown;
	/**
	 * What codes for ShareHandler; for the friend-list codes, arg1 carries the page number that
	 * was requested.
	 */
	private final static int INPORTSHARE_LIST = 111;
	private final static int INPORTSHARE_ERROR_LIST = 112;
	private final static int INPORTSHARE_NO_NET = 113;
	private final static int INPORTSHARE_NO_DATA = 114;
	private final static int INPORTSHARE_LOAD = 115;
	private final static int INPORTEMOJI_LIST = 116;
	/**
	 * Static, and set to this activity in initView; adapters and toasts use it as their Context.
	 */
	static Context appContext;
	TextView txTextView;
	private String imageNames[];
	String imagePath = "";

	private AdapterView.OnItemClickListener itemClickListener = new EmojiItemClickListener(this);
	private TextWatcher textWatcher = new EmojiTextWatcher(this);
	/**
	 * Registered with the application in initView through setPublishHandler.
	 */
	public Handler handler2 = new PublishHandler(this);

	// 删除光标前的表情，若不是表情则删除一个字符
	static void deleteEmoji(EditText text) {
		// Looks only at the text before the cursor, collects every bracketed token in it, and
		// deletes the last token only if that token ends exactly at the cursor; otherwise it
		// deletes one character. For example, "hi[ab]" with the cursor at 6 gives key "[ab]", the
		// last "[" is at 2, and temp is "[ab]", so chars 2–6 are removed; "[ab]x" with the cursor
		// at 5 gives temp "[ab]x", so only the "x" goes.
		int count = 0;
		int selectionStart = text.getSelectionStart();
		// A cursor at 0, or -1 when there is no selection, leaves the text unchanged.
		if (selectionStart > 0) {
			String str = text.getText().toString();
			if (str.length() != 0) {
				String before = str.substring(0, selectionStart);
				Matcher matcher = Pattern.compile("\\[[^\\]]+\\]",
						Pattern.CASE_INSENSITIVE).matcher(before);
				ArrayList list = new ArrayList();
				while (matcher.find()) {
					list.add(matcher.group());
					count++;
				}
				Log.i("t", "" + count);
				if (count > 0) {
					count--;
					String key = (String) list.get(count);
					Log.i("key", key);
					int lastIndexOf = before.lastIndexOf("[");
					String temp = before.substring(lastIndexOf, selectionStart);
					Log.i("temp", temp);
					if (key.equals(temp)) {
						text.getEditableText().delete(lastIndexOf, selectionStart);
					} else {
						text.getEditableText().delete(before.length() - 1,
								selectionStart);
					}
				} else {
					text.getEditableText().delete(before.length() - 1,
							selectionStart);
				}
				Log.i("删除表情", "" + text.getEditableText());
			}
		}
	}

	/**
	 * 文件缓存
	 */
	private static String cacheImage(String url) {

		// The file name is the part between the last "/" and the last ".", so "/dcim/a1.jpg"
		// becomes "a1" and the method returns cachePath + "a1.JPEG".
		String fName = url.substring(url.lastIndexOf("/") + 1,
				url.lastIndexOf("."));
		try {
			Bitmap bm = ImageLoader2.getBitmap(url.toString());
			int degree = BitmapCacheNew.readPictureDegree(url.toString());
			// When readPictureDegree reports a non-zero angle, the bitmap is rotated by that angle
			// before it is saved.
			if (degree != 0) {
				bm = BitmapCacheNew.rotateBitmap(bm, degree);
			}
			ImageStorage.saveBitmap(bm, fName + "");

		} catch (IOException e1) {
			e1.printStackTrace();
		}
		return ImageStorage.cachePath+fName + ".JPEG";
	}

	public final class PageAdapter extends BaseAdapter {
		private Context context;
		private List pageItems;

		/**
		 * Copies one page of at most 21 items; page 2 takes indices 42 to 62, and the last page
		 * stops at the end of the list.
		 */
		public PageAdapter(Context context, List list, int page) {
			this.context = context;
			pageItems = new ArrayList();
			int start = page * 21;
			int end = start + 21;
			for (int i = start; i < list.size() && i < end; i++) {
				pageItems.add(list.get(i));
			}
		}

		@Override
		public final int getCount() {
			return pageItems.size();
		}

		@Override
		public final Object getItem(int position) {
			return pageItems.get(position);
		}

		@Override
		public final long getItemId(int position) {
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			EmojiItem item = (EmojiItem) pageItems.get(position);
			ViewHolder holder;
			// Inflates a cell only when no recycled view is given; recycled views reuse their
			// ViewHolder from the tag.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.app_item, null);
				holder = new ViewHolder();
				holder.iconView = (ImageView) convertView
						.findViewById(R.id.ivAppIcon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.iconView.setBackgroundResource(item.getImageId());
			return convertView;
		}

		final class ViewHolder {
			ImageView iconView;
		}
	}

	final class ShareHandler extends Handler {
		@Override
		public final void handleMessage(Message msg) {
			super.handleMessage(msg);
			// friends is null once the screen is destroyed; what a loader sends after that is dropped.
			if (friends == null) {
				return;
			}

			switch (msg.what) {

			case INPORTSHARE_LIST:
				// Page 0 is a fresh load, so earlier friends are dropped before the new page is
				// appended, here on the UI thread where the friend list reads them.
				if (msg.arg1 == 0 && friends != null) {
					friends.clear();
				}
				// Both sizes are read once before the loop, so the check below gives the same
				// answer for every item. With 10 friends and 10 flags, 10 <= 10 holds and each new
				// friend gets a false flag; if flags outnumber friends, for example after a page-0
				// clear, no flags are added and the old flags are reused by position.
				int index = friends.size();
				int boolindex = friendCheckedList.size();
				Log.v(TAG, "jqx boolsize is " + boolindex + " size is "
						+ index);
				for (FanItem item : (ArrayList<FanItem>) msg.obj) {
					friends.add(item);
					if (boolindex <= index) {
						friendCheckedList.add(false);
						checkedList.add(false);
					}
				}
				// Uses the pageNum field, not msg.arg1, to choose between rebuilding the adapter
				// and notifying the existing one.
				if (pageNum == 0) {
					listView.setAdapter(null);
					friendAdapter = new FriendAdapter(appContext,friends, checkedList,
							app);
					listView.setAdapter(friendAdapter);
					refreshListView.onRefreshComplete();
				} else {
					if (friendAdapter == null) {
						friendAdapter = new FriendAdapter(appContext,friends, checkedList,
								app);
						listView.setAdapter(friendAdapter);
					}
					friendAdapter.notifyDataSetChanged();
					refreshListView.onRefreshComplete();
				}
				
				// The selection callback is set again after every page, on whichever adapter is
				// current.
				friendAdapter.setCallBack(new FriendSelectCallback(ShareActivity.this));

				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
				}

				if (friends.size() == 0) {
					noFriendView.setVisibility(View.VISIBLE);
				} else {
					noFriendView.setVisibility(View.GONE);
				}

				break;
			case INPORTSHARE_ERROR_LIST:
				if (msg.arg1 == 0 && friends != null) {
					friends.clear();
				}
				// Shows the server-access message when the app's enabled flag is off, and the
				// list-failed message otherwise.
				if (!app.isEnabledFlag()) {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.acess_server_error),
							Toast.LENGTH_SHORT).show();
				} else if (this != null) {
					Toast.makeText(
							getApplicationContext(),
							ShareActivity.this.getResources()
									.getString(
											R.string.sports_get_list_failed),
							Toast.LENGTH_SHORT).show();
				}
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
				}
				if (friendAdapter != null) {
					friendAdapter.notifyDataSetChanged();
				}
				if (refreshListView != null) {
					refreshListView.onRefreshComplete();
				}
				if (friends.size() == 0) {
					noFriendView.setVisibility(View.VISIBLE);
				} else {
					noFriendView.setVisibility(View.GONE);
				}
				break;

			case INPORTSHARE_NO_NET:
				if (friendAdapter != null) {
					friendAdapter.notifyDataSetChanged();
				}
				break;

			// The toast tells "no more data" apart from "no friends at all" by whether any friends
			// are already held.
			case INPORTSHARE_NO_DATA:
				if (msg.arg1 == 0 && friends != null) {
					friends.clear();
				}
				if (this != null) {
					if (friends.size() != 0) {
						Toast.makeText(
								getApplicationContext(),
								ShareActivity.this
										.getResources()
										.getString(
												R.string.sports_data_load_more_null),
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(
								getApplicationContext(),
								ShareActivity.this
										.getResources()
										.getString(
												R.string.coolcamera_no_friend),
								Toast.LENGTH_SHORT).show();
					}
				}
				if (waitDialog != null && waitDialog.isShowing()) {
					waitDialog.dismiss();
				}

				// Creates the adapter if none exists yet, taking listView again from
				// refreshListView first.
				if (friendAdapter == null) {
					listView.setAdapter(null);
					friendAdapter = new FriendAdapter(appContext,friends, checkedList,
							app);
					listView = refreshListView.getRefreshableView();
					listView.setAdapter(friendAdapter);
				}
				friendAdapter.notifyDataSetChanged();
				refreshListView.onRefreshComplete();

				if (friends.size() == 0) {
					noFriendView.setVisibility(View.VISIBLE);
				} else {
					noFriendView.setVisibility(View.GONE);
				}
				break;
			// Starts a new loader thread before checking the enabled flag; when the flag is off,
			// it also shows a toast and ends the refresh and wait states.
			case INPORTSHARE_LOAD:
				showWaitDialog();
				new LoadFriendsThread().start();
				if (!app.isEnabledFlag()) {
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.acess_server_error),
							Toast.LENGTH_SHORT).show();
					refreshListView.onRefreshComplete();
					if (waitDialog != null && waitDialog.isShowing()) {
						waitDialog.dismiss();
					}
				}
				break;
			case INPORTEMOJI_LIST:
				// One cleared flag for each category item; the grid adapter is built from
				// selectedItems.
				checkedItems = new boolean[selectedItems.size()];
				for (int i = 0; i < selectedItems.size(); i++) {
					checkedItems[i] = false;
				}

				emojiAdapter = new CategoryAdapter(appContext,selectedItems);
				gridView.setAdapter(emojiAdapter);
				gridView.setOnItemClickListener(new CategoryItemClickListener(ShareActivity.this));
				break;

			default:
				break;
			}
		}

	}

	/**
	 * Builds the dialog only on the first call and never shows it; code that closes it checks
	 * isShowing first.
	 */
	private void showWaitDialog() {
		if (waitDialog == null) {
			waitDialog = new Dialog(ShareActivity.this,
					R.style.sharefragmentlist_dialog);
			LayoutInflater inflater = getLayoutInflater();
			View dialogView = inflater.inflate(R.layout.bestgirl_progressdialog,
					null);
			waitMessageView = (TextView) dialogView.findViewById(R.id.message);
			waitMessageView.setText(R.string.bestgirl_wait);
			int pw = (int) (BestGirlApp.screenWidth * 0.8);
			dialogView.setMinimumWidth(pw);
			waitDialog.setContentView(dialogView);
		}
	}

	/**
	 * Counts the true flags in checkedList and shows them against a fixed limit of 10, for example
	 * "…(3/10)".
	 */
	final void updateSelectedCount() {
		int selectedCount = 0;
		for (int i = 0; i < checkedList.size(); i++) {
			if ((Boolean) checkedList.get(i)) {
				selectedCount++;
			}
		}
		CharSequence shareTitle = (new StringBuilder())
				.append(getString(R.string.select_remind)).append("(")
				.append(selectedCount).append("/").append("10").append(")")
				.toString();
		shareTitleView.setText(shareTitle);
	}

	/**
	 * 获取朋友列表
	 * 
	 */
	final class LoadFriendsThread extends Thread {
		
		@Override
		public final void run() {
			super.run();
			List<FanItem> getFriendsList = null;

			try {
				 getFriendsList = ApiClient.getFriends(
						app.getLoginToken(), pageNum);

			} catch (ApiException e) {
				e.printStackTrace();
			} catch (NetworkException e) {
				e.printStackTrace();
			}

			// A null result means getFriends threw and goes out as an error. An empty page goes
			// out as "no data". The page number goes with each, as the handler drops the earlier
			// friends for page 0 and adds the page's friends.
			if (getFriendsList != null) {
				if (getFriendsList.size() == 0) {
					Message friendMessage = Message.obtain(handler,
							INPORTSHARE_NO_DATA, pageNum, 0);
					friendMessage.sendToTarget();
				} else {
					Message friendMessage = Message.obtain(handler,
							INPORTSHARE_LIST, pageNum, 0, getFriendsList);
					friendMessage.sendToTarget();
				}

			} else {
				if (getFriendsList == null) {
					Message friendMessage = Message.obtain(handler,
							INPORTSHARE_ERROR_LIST, pageNum, 0);
					friendMessage.sendToTarget();
				}
			}
		}

		LoadFriendsThread() {
			super();
		}
	}

	@Override
	public final void initView() {
		setMainContentLayout(R.layout.share_activity);
		appContext = this;
		app = (BestGirlApp)getApplication();
		executor = Executors.newSingleThreadExecutor();
		handler = new ShareHandler();
		app.setPublishHandler(handler2);
		inputEditText = (EditText) findViewById(R.id.et_share);

		findViewById(R.id.layout_tx).setOnClickListener(this);
		findViewById(R.id.layout_bq).setOnClickListener(this);
		cityNameView = (TextView) findViewById(R.id.cityName);

		emojiShowLayout = (RelativeLayout) findViewById(R.id.bq_show);
		// 实例化ScrollLayout
		scrollLayout = (ScrollLayout) findViewById(R.id.bq_all);
		scrollLayout.setOnPageChangedListener(this);
		// 初始化分页指示图标的容器
		pageIndicatorLayout = (LinearLayout) findViewById(R.id.bq_page);
		gridView = (GridView) findViewById(R.id.fl_all);
		txTextView = (TextView) findViewById(R.id.tv_tx);
		inputEditText.addTextChangedListener(new ShareTextWatcher(this));
		executor.execute(new LoadCategoryRunnable(this));

		app.registerLocation();

		isEmojiShown = false;
		inputEditText.requestFocus();
		inputEditText.setOnClickListener(this);
		inputEditText.addTextChangedListener(textWatcher);
		inputEditText.setOnFocusChangeListener(new InputFocusChangeListener(this));//获得焦点变化
		imageNames = getResources().getStringArray(R.array.imageStr_array);
		emojiItems = new ArrayList();
		Field[] fields = R.drawable.class.getDeclaredFields();
		int i = 0;

		// Walks the fields declared on R.drawable in declaration order and keeps those whose names
		// start with "biaoqing_". Before the item that would fill a page's 21st cell, a delete
		// button is added, so each full page holds 20 emoji and one delete cell; for example,
		// after 20 emoji the size is 20, pageSize is 21, and the delete lands at index 20.
		for (Field fd : fields) {

			if (fd.getName().startsWith("biaoqing_")) {
				int pageSize = emojiItems.size() + 1;

				// 每页最后一格放删除按钮
				if (pageSize % 21 == 0) {
					EmojiItem emojiItem = new EmojiItem();
					emojiItem.setImageId(R.drawable.qita_biaoqing_01);
					emojiItem.setName("itemCanel");
					emojiItem.setDeleteButton(true);
					emojiItems.add(emojiItem);
				}
				ApplicationInfo applicationInfo = getApplicationInfo();
				// Turns the field name back into a drawable id through getIdentifier.
				int emojiId = getResources().getIdentifier(fd.getName(),
						"drawable", applicationInfo.packageName);
				EmojiItem item = new EmojiItem();
				item.setImageId(emojiId);
				// i counts only emoji, not delete buttons, so imageNames is matched by position to
				// the emoji in field order.
				item.setName(imageNames[i].toString());
				item.setDeleteButton(false);
				emojiItems.add(item);
				i++;
				System.out.println(fd.getName());
			}
		}
		// Puts a delete button in the last page's final slot. With 45 emoji the list becomes
		// 20+1+20+1+5+1 = 48 items, which gives ceil(48/21) = 3 pages.
		EmojiItem emojiItem = new EmojiItem();
		emojiItem.setImageId(R.drawable.qita_biaoqing_01);
		emojiItem.setName("itemCanel");
		emojiItem.setDeleteButton(true);
		emojiItems.add(emojiItem);

		int pageSize = emojiItems.size();
		// 计算GridView页数
		pageCount = (int) Math.ceil(pageSize / 21.0f);
		Log.e(TAG, "size:" + pageSize + " page:" + pageCount);

		// 初始化每一页
		for (int index = 0; index < pageCount; index++) {
			GridView gridview = new GridView(this);
			PageAdapter adapter = new PageAdapter(this, emojiItems, index);
			gridview.setAdapter(adapter);
			// Seven columns make each 21-item page three rows high.
			gridview.setNumColumns(7);
			gridview.setHorizontalSpacing(10);
			gridview.setVerticalSpacing(10);
			gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gridview.setOnItemClickListener(itemClickListener);
			scrollLayout.addView(gridview);
			// 添加指示图标
			ImageView iv = new ImageView(this);
			iv.setBackgroundResource(R.drawable.qita_biaoqing_03);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(10, 0, 10, 0);
			iv.setLayoutParams(params);
			iv.setEnabled(true);
			iv.setTag(gridview.getId());
			pageIndicatorLayout.addView(iv);

		}
		((ImageView) pageIndicatorLayout.getChildAt(0))
				.setBackgroundResource(R.drawable.qita_biaoqing_04);
		((ImageView) pageIndicatorLayout.getChildAt(1))
				.setBackgroundResource(R.drawable.qita_biaoqing_03);

		showWaitDialog();

	}
	
	@Override
	public final void onPageChanged(int position) {
		switch (position % 2) {
		case 0:
			((ImageView) pageIndicatorLayout.getChildAt(0))
					.setBackgroundResource(R.drawable.qita_biaoqing_04);
			((ImageView) pageIndicatorLayout.getChildAt(1))
					.setBackgroundResource(R.drawable.qita_biaoqing_03);
			break;
			case 1:
			((ImageView) pageIndicatorLayout.getChildAt(0))
					.setBackgroundResource(R.drawable.qita_biaoqing_03);
			((ImageView) pageIndicatorLayout.getChildAt(1))
					.setBackgroundResource(R.drawable.qita_biaoqing_04);
			break;
		default:
			break;
		}

	}
	
	@Override
	public final void handleIntent(Intent intent) {

		title = this.getResources().getString(R.string.detail_share);

		Bundle bundle = intent.getExtras();
		cameraUri = bundle.getString("uri");
		kind = bundle.getInt("kind");
		Log.i(TAG + ".initIntentParam", "cameraUri-->" + cameraUri
				+ "kind-->" + kind);
	}
	
	@Override
	public final void initData() {
		// The id R.id.publish sends taps on this title-bar view to the publish case in onClick.
		TextView publish = new TextView(appContext);
		publish.setLayoutParams(new ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
		publish.setText(R.string.button_fabu);
		publish.setTextColor(getResources().getColor(R.color.button_fabu));
		publish.setId(R.id.publish);
		publish.setOnClickListener(this);
		setTitleRightView(publish);
	}

	@Override
	public final void onResumeWork(){
		 MobclickAgent.onPageStart("ShareActivity");
	}
	
	@Override
	public final void onPauseWork(){
		MobclickAgent.onPageEnd("ShareActivity");
	}
	
	@Override
	public final void onDestroyWork(){
		BestGirlApp.stopLocation();
		if (null != executor) {
			// shutdownNow also cancels the category load if it is still queued.
			executor.shutdownNow();
		}

		// friends becomes null here, and the handler drops the messages that come after destroy.
		if (null != friends) {
			friends.clear();
			friends = null;
		}
		friendAdapter = null;
		if (null != listView) {
			listView.setAdapter(null);
			listView = null;
		}
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.publish:
			if (!NetworkUtils.isNetworkAvailable(appContext)) {
				Toast.makeText(
						appContext,
						appContext.getResources().getString(
								R.string.error_cannot_access_net),
						Toast.LENGTH_SHORT).show();

			} else {
				if (!isPublishing) {
					// The image is cached here, before the category and text checks, so it is
					// written even when publishing is refused.
					imagePath = cacheImage(cameraUri);

					if (selectedIndex != -1) {
						// The chosen category's id becomes the content to publish; the category is
						// checked before the text.
						content = ((ShareItem) selectedItems.get(selectedIndex)).getId();
						Log.i("doInBackground", "apiBack::::"
								+ inputEditText.getText().toString()
										.equals(""));
						if (!inputEditText.getText().toString()
								.equals("")) {
							
						
							isPublishing = true;
							publishDialog = new Dialog(appContext,
									R.style.sharefragmentlist_dialog);
							LayoutInflater inflater = (LayoutInflater) appContext
									.getSystemService(LAYOUT_INFLATER_SERVICE);
							View dialogView = inflater.inflate(
									R.layout.bestgirl_progressdialog, null);
							TextView tx = (TextView) dialogView
									.findViewById(R.id.message);
							tx.setText("上传中");
							int pw = (int) (BestGirlApp.screenWidth * 0.8);
							dialogView.setMinimumWidth(pw);
							publishDialog.setContentView(dialogView);
							publishDialog.show();

							(new PublishTask(this)).execute();

						} else {
							Toast.makeText(appContext, "请输入内容",
									Toast.LENGTH_SHORT).show();

						}
					} else {

						Toast.makeText(appContext, "请选择分类",
								Toast.LENGTH_SHORT).show();

					}
				}
			}

			break;
		case R.id.et_share:
			// Tapping the input field closes the emoji panel if it is open.
			if (isEmojiShown) {
				isEmojiShown = false;
				emojiShowLayout.setVisibility(View.GONE);
			}

			break;
		case R.id.layout_bq:
			// 切换表情面板的显示
			if (!isEmojiShown) {
				emojiShowLayout.setVisibility(View.VISIBLE);
				isEmojiShown = true;
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(inputEditText.getWindowToken(), 0);

			} else if (isEmojiShown) {
				emojiShowLayout.setVisibility(View.GONE);
				isEmojiShown = false;
			}
			break;
		case R.id.layout_tx:

			// Every tap builds a new friend dialog and rebinds shareTitleView, noFriendView,
			// refreshListView and listView, which ShareHandler then writes to; pageNum is not
			// reset here.
			inputText = "";
			dialog = new Dialog(ShareActivity.this,
					R.style.bestgirl_dialog);
			LayoutInflater inflater = getLayoutInflater();
			View dialogView = inflater.inflate(R.layout.share_dialog, null);
			Button okButton = (Button) dialogView
					.findViewById(R.id.beauty_ok);
			shareTitleView = (TextView) dialogView
					.findViewById(R.id.share_title);
			noFriendView = (TextView) dialogView
					.findViewById(R.id.share_no_friend);
			updateSelectedCount();
			
			okButton.setOnClickListener(new FriendConfirmListener(this));

			Button cancel = (Button) dialogView
					.findViewById(R.id.beauty_cancel);

			cancel.setOnClickListener(new FriendCancelListener(this));

			refreshListView = (PullToRefreshListView) dialogView
					.findViewById(R.id.share_List);

			listView = refreshListView.getRefreshableView();

			listView.setDivider(getResources().getDrawable(
					R.drawable.bestgirl_camera_bg_line));
			refreshListView
					.setOnRefreshListener(new FriendRefreshListener(this));

			// 按屏幕宽高计算对话框大小
			int w = (int) (0.8 * BestGirlApp.screenWidth);
			int h = (int) (0.7 * BestGirlApp.screenHeight);
			dialogView.setMinimumWidth(w);
			dialogView.setMinimumHeight(h);

			dialog.setCancelable(true);
			dialog.setCanceledOnTouchOutside(false);

			dialog.setContentView(dialogView);
			dialog.show();

			(new LoadFriendsThread()).start();

			break;

		default:
			break;
		}

	}

	// 城市名
	static TextView cityNameView;
}
