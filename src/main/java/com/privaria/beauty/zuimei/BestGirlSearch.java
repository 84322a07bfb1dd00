/*
 * Searches users or images by text and shows the results in a paged pull-to-refresh list. Radio
 * changes, text edits and pulls from the end each set mSearchMethod and the page counters, then
 * start a GetUsersThread. That thread fetches one page off the UI thread and posts the rows to
 * SearchHandler. The handler drops results for a replaced search, adds each row at most once to
 * the shared lists, and either installs a new adapter or refreshes the current one. Tapping a row
 * opens the user screen, or, for an image, starts GetPicDetailThread, which loads the image detail
 * and opens the detail screen.
 */
package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;
import com.privaria.beauty.zuimei.api.entity.ImageDetail;
import com.privaria.beauty.zuimei.api.entity.ImgSearch;
import com.privaria.beauty.zuimei.api.entity.PicsAndIds;
import com.privaria.beauty.zuimei.api.entity.UserSearch;
import com.privaria.beauty.zuimei.view.PullToRefreshBase;
import com.privaria.beauty.zuimei.view.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BestGirlSearch extends Activity {

	private static final String TAG = "BestGirlSearch";
	/**
	 * Computed once when the class loads, from the external storage state; when it is false,
	 * onCreate also creates noSDdownloadedPic.
	 */
	private static final boolean SDCARD_IS_WORK = Environment
			.getExternalStorageState().endsWith(Environment.MEDIA_MOUNTED);
	private static final int SHOW_LISTVIEW = 1;
	private static final int UNSET_ADAPTER = 3;
	/**
	 * Length of the text when the watcher last started a search. A new search starts only when the
	 * length changes: editing "ab" to "ac" keeps the length at 2 and starts none, while "ab" to
	 * "abc" starts one.
	 */
	private int edittextCnt = 0;
	private int cntSem = 0;
	/** Counts the searches started; the rows of a fetch made for an earlier search are not shown. */
	private int searchCnt = 0;
	
	
	/**
	 * Holds one of the SEARCH_ constants. It is written on the UI thread by the radio listener,
	 * the watcher and pull-up, and GetUsersThread reads it.
	 */
	private int mSearchMethod = 0;
	/**
	 * Page numbers passed to ApiJsonParser. Page 0 makes the handler install a new adapter;
	 * pull-up raises the count by one, and the handler lowers it again when that page's fetch
	 * fails.
	 */
	private int mUserTimes = 0;
	private int mImgTimes = 0;
	private SearchHandler searchHandler = null;

	private List<UserSearch> mUserList = null;
	private List<ImgSearch> mImgList = null;
	/**
	 * Users are deduplicated by name, so a second user with a name already listed is skipped;
	 * images rely on ImgSearch equality.
	 */
	private Set<String> mUserSet = null;
	private Set<ImgSearch> mImgSet = null;
	private Map<Integer, String> downloadedPicPath = null;
	private Map<Integer, Bitmap> noSDdownloadedPic = null;
	private EditText searchEdittext = null;
	private RadioButton mUserRadio = null;
	private RadioButton mPicRadio = null;
	private RadioGroup mRadioGroup = null;
	private Button button_back = null;
	private ListView mListView = null;
	private PullToRefreshListView mPullSearchListView = null;

	/**
	 * The user adapter gets the user list and null for images, and the image adapter the reverse.
	 * Each is built again whenever a page-0 result for its mode arrives.
	 */
	private BestGirlSearchAdapter mUserSearchAdapter = null;
	private BestGirlSearchAdapter mPicSearchAdapter = null;

	/**
	 * SEARCH_BASIC lists users without text, SEARCH_NAME matches users by the typed text, and
	 * SEARCH_PIC matches images by it.
	 */
	private final int SEARCH_BASIC = 0;
	private final int SEARCH_NAME = 1;
	private final int SEARCH_PIC = 2;
	
	
	private BestgirlExceptionHandler mExceptionHandler = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bestgirl_search);
		// Shown before the first fetch; the handler dismisses it when that fetch's SHOW_LISTVIEW
		// message arrives.
		waitShow();
		mUserRadio = (RadioButton) findViewById(R.id.bestgirl_search_user_radio);
		mPicRadio = (RadioButton) findViewById(R.id.bestgirl_search_pic_radio);
		mRadioGroup = (RadioGroup) findViewById(R.id.bestgirl_search_checkbox);
		searchEdittext = (EditText) findViewById(R.id.bestgirl_search_search_edittext);
		mPullSearchListView = (PullToRefreshListView) findViewById(R.id.bestgirl_search_listview);
		
		button_back=(Button)findViewById(R.id.bt_back);
		button_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mListView = mPullSearchListView.getRefreshableView();
				
				// The collections must exist before the first GetUsersThread starts, because the
				// handler fills them with that thread's rows.
				searchHandler = new SearchHandler();
				mUserList = new ArrayList<UserSearch>();
				mImgList = new ArrayList<ImgSearch>();
				mUserSet = new HashSet<String>();
				mImgSet = new HashSet<ImgSearch>();
				downloadedPicPath = new HashMap<Integer, String>();
				
				if (!SDCARD_IS_WORK) {
					noSDdownloadedPic = new HashMap<Integer, Bitmap>();
				}

				// The first fetch is an image search for page 0 with whatever text the field
				// holds, and searchCnt is still 0.
				mSearchMethod = SEARCH_PIC;
				GetUsersThread getUserThread = new GetUsersThread();
				getUserThread.start();
				searchEdittext.addTextChangedListener(edittextChangedListener);
			mBestGirlApp=(BestGirlApp)getApplication();
			mBestGirlApp.addActivity(this);
			// GetUsersThread never uses mExceptionHandler, so reading it after the first thread
			// starts does not race with that thread.
			mExceptionHandler=mBestGirlApp.getmExceptionHandler();
	}

	BestGirlApp mBestGirlApp;
	@Override
	protected void onStart() {
		super.onStart();
		Log.d(TAG, "shmily onStart invoked");
		// The listeners are set in onStart, so each return to the screen sets the same objects
		// again.
		mListView.setOnItemClickListener(listClickListener);
		mRadioGroup.setOnCheckedChangeListener(radioListener);

		mPullSearchListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh(int pullDirection) {
						mListView.requestFocusFromTouch();
						// 2: pulled from the end of the list, load the next page
						if (pullDirection == PullToRefreshBase.MODE_PULL_UP_TO_REFRESH) {
							// The page count is raised before the thread starts, so the thread
							// reads the new page. searchCnt is not changed, so the new rows are
							// added after the ones already shown. A pull in the other direction
							// does nothing.
							if (mUserRadio.isChecked()) {
								mSearchMethod = SEARCH_NAME;
								mUserTimes++;
								GetUsersThread getUsersThread = new GetUsersThread();
								getUsersThread.start();
							} else if (mPicRadio.isChecked()) {
								mSearchMethod = SEARCH_PIC;
								mImgTimes++;
								Log.d(TAG, "onRefresh mImgTimes:" + mImgTimes);
								GetUsersThread getUsersThread = new GetUsersThread();
								getUsersThread.start();
							}
						}

					}
				});

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "shmily onDestroy invoked");
		if (mUserList != null) {
			mUserList.clear();
		}
		if (mImgList != null) {
			mImgList.clear();
		}

		if (downloadedPicPath != null) {
			downloadedPicPath.clear();
		}

		if (noSDdownloadedPic != null) {
			noSDdownloadedPic.clear();
		}

		// Only the lists and maps are cleared here; the dedupe sets keep their entries.
		mListView.setAdapter(null);
	}

	private AdapterView.OnItemClickListener listClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

			// The tapped position is used directly as an index into the list for the checked mode.
			if (mUserRadio.isChecked()&&mUserList!=null&&mUserList.size()>0) {
				Intent intent = new Intent(BestGirlSearch.this, BestGirlUserBrowse.class);
				intent.putExtra("ID", mUserList.get(position).getId());
				BestGirlSearch.this.startActivity(intent);
			} else if (mPicRadio.isChecked()&&mImgList!=null&&mImgList.size()>0) {
				waitShow();
				GetPicDetailThread t=new GetPicDetailThread(mImgList.get(position));
				t.start();
			} else {
				// This is reached when the list for the checked mode is empty. That page is
				// fetched again, and the item at the tapped position is then opened from the
				// refetched list, if that has one there; the lists shown are left as they are.
				waitShow();
				if (mUserRadio.isChecked()) {
					// The fetch runs in the background and onPostExecute runs on the UI thread. On
					// ApiNetException the empty list is returned, so the size check returns and
					// nothing opens.
					new AsyncTask<Integer, Integer, List<UserSearch>>() {
						@Override
						protected void onPostExecute(List<UserSearch> result) {
							if (position >= result.size()) {
								return;
							}
							Intent intent = new Intent(BestGirlSearch.this, BestGirlUserBrowse.class);
							intent.putExtra("ID", result.get(position).getId());
							BestGirlSearch.this.startActivity(intent);
						}

						@Override
						protected List<UserSearch> doInBackground(
								Integer... params) {
							List<UserSearch> users = new ArrayList<UserSearch>();
							try {
								// This always fetches the basic user listing for the current page,
								// with no text.
								users = ApiJsonParser.getUsers(mUserTimes);
							} catch (ApiNetException e) {
								e.printStackTrace();
								Message msg = Message
										.obtain(mExceptionHandler, BestgirlExceptionHandler.NET_ERROR);
								// The shared static is set to this message before it is sent.
								BestGirlApp.eMsg = msg;
								msg.sendToTarget();
							}
							return users;
						}
					}.execute();

				} else if (mPicRadio.isChecked()) {
					new AsyncTask<Integer, Integer, List<ImgSearch>>() {
						@Override
						protected void onPostExecute(List<ImgSearch> result) {
							if (position >= result.size()) {
								return;
							}
							GetPicDetailThread t=new GetPicDetailThread(result.get(position));
							t.start();
							}

						@Override
						protected List<ImgSearch> doInBackground(
								Integer... params) {
							List<ImgSearch> pics = new ArrayList<ImgSearch>();
							try {
								// This fetches the image listing for the current page with
								// getPics, not the text search.
								pics = ApiJsonParser.getPics(mImgTimes);
							} catch (ApiNetException e) {
								e.printStackTrace();
								Message msg = Message
										.obtain(mExceptionHandler, BestgirlExceptionHandler.NET_ERROR);
								BestGirlApp.eMsg = msg;
								msg.sendToTarget();
							}
							return pics;
						}
					}.execute();

				}
			}
		}
	};

	private RadioGroup.OnCheckedChangeListener radioListener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {

			 String txt = searchEdittext.getText().toString();
			 Log.d(TAG, "txt:" + txt);
			 waitShow();
			// Both counters go back to page 0, and the checked mode's list and set are cleared.
			// With searchCnt raised, rows from threads still in flight are ignored, and the new
			// page-0 result installs a fresh adapter. The other mode's list keeps its rows until
			// that mode is chosen again.
			if (mUserRadio.isChecked()) {
				mUserTimes = 0;
				mImgTimes = 0;

				Log.d(TAG, "changeRadioClick R.id.bestgirl_search_user_radio");
				Log.d(TAG, "changeRadioClick mUserTimes:" + mUserTimes
						+ "mImgTimes:" + mImgTimes);

				mSearchMethod = SEARCH_NAME;

				mUserList.clear();
				mUserSet.clear();
				searchCnt++;
				GetUsersThread getUserThread = new GetUsersThread();
				getUserThread.start();
			} else if (mPicRadio.isChecked()) {
				mUserTimes = 0;
				mImgTimes = 0;

				Log.d(TAG, "changeRadioClick R.id.bestgirl_search_pic_radio");
				Log.d(TAG, "changeRadioClick mUserTimes:" + mUserTimes
						+ "mImgTimes:" + mImgTimes);

				mSearchMethod = SEARCH_PIC;
				mImgList.clear();
				mImgSet.clear();
				searchCnt++;
				GetUsersThread getUserThread = new GetUsersThread();
				getUserThread.start();
			}
		}
	};

	private TextWatcher edittextChangedListener = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			if(cntSem == 1)
				cntSem--;
			
			String txt = searchEdittext.getText().toString();
			int txtCnt = txt.length();

			// A non-empty text of a new length starts a search in the checked mode from page 0,
			// and raising searchCnt makes the handler ignore any older fetch.
			if (txtCnt != edittextCnt && txtCnt != 0 && mUserRadio.isChecked()) {
				Log.d("search", "name");
				mUserList.clear();
				mUserSet.clear();
				searchCnt++;
				edittextCnt = txtCnt;

				mSearchMethod = SEARCH_NAME;
				mUserTimes = 0;
				mImgTimes = 0;
				Log.d(TAG, "changeRadioClick mUserTimes:" + mUserTimes
						+ "mImgTimes:" + mImgTimes);
				GetUsersThread getUserThread = new GetUsersThread();
				getUserThread.start();
			} else if (txtCnt != edittextCnt && txtCnt != 0
					&& mPicRadio.isChecked()) {
				Log.d("search", "pic");
				mImgList.clear();
				mImgSet.clear();
				searchCnt++;
				edittextCnt = txtCnt;

				mSearchMethod = SEARCH_PIC;
				mUserTimes = 0;
				mImgTimes = 0;
				Log.d(TAG, "changeRadioClick mUserTimes:" + mUserTimes
						+ "mImgTimes:" + mImgTimes);
				GetUsersThread getUserThread = new GetUsersThread();
				getUserThread.start();
			}
			// text cleared: fall back to the basic listing
			if (txtCnt == 0 && edittextCnt != 0 && mUserRadio.isChecked()) {
				Log.d("search", "basic");
				mUserList.clear();
				mUserSet.clear();
				searchCnt++;
				edittextCnt = txtCnt;

				mSearchMethod = SEARCH_BASIC;
				mUserTimes = 0;
				mImgTimes = 0;
				Log.d(TAG, "changeRadioClick mUserTimes:" + mUserTimes
						+ "mImgTimes:" + mImgTimes);
				GetUsersThread getUserThread = new GetUsersThread();
				getUserThread.start();
			} else if (txtCnt == 0 && edittextCnt != 0 && mPicRadio.isChecked()) {
				Log.d("search", "pic");
				mImgList.clear();
				mImgSet.clear();
				searchCnt++;
				edittextCnt = txtCnt;

				mSearchMethod = SEARCH_PIC;
				mUserTimes = 0;
				mImgTimes = 0;
				Log.d(TAG, "changeRadioClick mUserTimes:" + mUserTimes
						+ "mImgTimes:" + mImgTimes);
				GetUsersThread getUserThread = new GetUsersThread();
				getUserThread.start();
			}
			cntSem = 1;

		}
	};

	/**
	 * Runs one fetch for whichever mode mSearchMethod holds when run() starts, not when the thread
	 * was made. The page counters and the search text are also read at that moment. The fetched
	 * rows go with the message; the handler appends them to the shared lists on the UI thread. A
	 * SHOW_LISTVIEW message is always posted, even after an ApiNetException, so the wait dialog
	 * and the pull-to-refresh spinner are always closed.
	 */
	class GetUsersThread extends Thread {
		/**
		 * Set only in the SEARCH_PIC branch; it picks the bundle flag that tells the handler which
		 * list the rows belong to.
		 */
		private boolean searchByPic = false;
		/**
		 * Starts as an empty list, so a failed fetch still posts a list the handler can iterate
		 * over.
		 */
		private List<?> rows = new ArrayList<Object>();
		/**
		 * Taken on the UI thread when the thread object is made, unlike the mode, page and text,
		 * which are read in run().
		 */
		private int search = searchCnt;
		/** Set when the fetch fails; the handler then takes back the page count it raised. */
		private boolean failed = false;

		@Override
		public void run() {
			
			if (mSearchMethod == SEARCH_BASIC) {
				Log.d(TAG, "mSearchMethod == (SEARCH_BASIC)");
				try {
					List<UserSearch> tempList = new ArrayList<UserSearch>();

					tempList = ApiJsonParser.getUsers(mUserTimes);
					rows = tempList;
					Log.d(TAG, "data finish");
				} catch (ApiNetException e) {

					e.printStackTrace();
					failed = true;
				}
			} else if (mSearchMethod == SEARCH_NAME) {
				Log.d(TAG, "mSearchMethod == (SEARCH_NAME)");
				try {
					List<UserSearch> tempList = new ArrayList<UserSearch>();
					String str = searchEdittext.getText().toString();
					// The text is read when the fetch starts, so edits made after the thread was
					// created are included.
					tempList = ApiJsonParser.getUserByName(mUserTimes, searchEdittext.getText().toString());
					rows = tempList;
					Log.d(TAG, "data finish");
				} catch (ApiNetException e) {

					e.printStackTrace();
					failed = true;
				}
			} else if (mSearchMethod == SEARCH_PIC) {
				Log.d(TAG, "mSearchMethod == (SEARCH_PIC)");
				try {
					List<ImgSearch> tempList = new ArrayList<ImgSearch>();
					tempList = ApiJsonParser.getPicByPic(mImgTimes, searchEdittext.getText().toString());
					rows = tempList;
					Log.d(TAG, "data finish");
				} catch (ApiNetException e) {

					e.printStackTrace();
					failed = true;
				}
				searchByPic = true;
			}

			// The two branches differ only in the SearchByPic flag; arg1 carries the search number
			// and arg2 is 1 for a failed fetch.
			if (searchByPic) {
				Log.d(TAG, "send msg");
				Message msg = Message
						.obtain(searchHandler, SHOW_LISTVIEW);
				Bundle bundle = new Bundle();
				bundle.putBoolean("SearchByPic", true);
				msg.setData(bundle);
				msg.obj = rows;
				msg.arg1 = search;
				msg.arg2 = failed ? 1 : 0;
				msg.sendToTarget();
			} else {
				Log.d(TAG, "send msg");
				Message msg = Message
						.obtain(searchHandler, SHOW_LISTVIEW);
				Bundle bundle = new Bundle();
				bundle.putBoolean("SearchByPic", false);
				msg.setData(bundle);
				msg.obj = rows;
				msg.arg1 = search;
				msg.arg2 = failed ? 1 : 0;
				msg.sendToTarget();
			}
		}
	}

	class SearchHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case SHOW_LISTVIEW: {
				// A fetch for a search since replaced by another mode or text shows nothing.
				if (msg.arg1 != searchCnt) {
					break;
				}
				if (msg.getData().getBoolean("SearchByPic") == true) {
					for (ImgSearch imgSearch : (List<ImgSearch>) msg.obj) {
						// Set.add returns false for a row already present, so each row enters the
						// list at most once across pages.
						if (mImgSet.add(imgSearch)) {
							mImgList.add(imgSearch);
						}
					}
					// For example, the first result arrives with mImgTimes at 0 and sets the
					// adapter. A pull raises the count to 1, and that result only notifies. If
					// page 1 fails, arg2 is 1, the count goes back to 0, and the next pull asks
					// for page 1 again.
					if (mImgTimes == 0) {
						Log.d(TAG, "handleMessage mUserTimes == 0");

						mPicSearchAdapter = new BestGirlSearchAdapter(
								BestGirlSearch.this, null,
								(ArrayList<ImgSearch>) mImgList);

						mListView.setAdapter(mPicSearchAdapter);

						mPullSearchListView.onRefreshComplete();
					} else {
						mPicSearchAdapter.notifyDataSetChanged();
						mPullSearchListView.onRefreshComplete();
					}
					// A page that could not be fetched is asked for again by the next pull.
					if (msg.arg2 == 1 && mImgTimes > 0) {
						mImgTimes--;
					}
				} else {
					for (UserSearch userSearch : (List<UserSearch>) msg.obj) {
						// Two users with the same name are shown once; the later one is dropped.
						if (mUserSet.add(userSearch.getName())) {
							mUserList.add(userSearch);
						}
					}
					if (mUserTimes == 0) {
						Log.d(TAG, "handleMessage mImgTimes == 0");

						mUserSearchAdapter = new BestGirlSearchAdapter(
								BestGirlSearch.this,
								(ArrayList<UserSearch>) mUserList, null);

						mListView.setAdapter(mUserSearchAdapter);

						mPullSearchListView.onRefreshComplete();
					} else {
						mUserSearchAdapter.notifyDataSetChanged();
						mPullSearchListView.onRefreshComplete();
					}
					if (msg.arg2 == 1 && mUserTimes > 0) {
						mUserTimes--;
					}
				}
				// Reached only for a current search, so a stale result leaves the dialog showing.
				if(mLoadProgressDialog!=null&&mLoadProgressDialog.isShowing())
				{
					mLoadProgressDialog.dismiss();
				}
				break;
			}

			}
		}
	}
	private Dialog mLoadProgressDialog=null;

	/**
	 * The dialog is built once and reused. Its content is at least 80% of BestGirlMain.ScreenWidth
	 * wide, so 1080 gives 864. It is not shown while the activity is finishing.
	 */
	private void waitShow() {
		if(mLoadProgressDialog==null)
		{
			mLoadProgressDialog=new Dialog(this,R.style.bestgirl_dialog);
			View v1=this.getLayoutInflater().inflate(R.layout.bestgirl_progressdialog, null);
			 TextView mTextView=(TextView)v1.findViewById(R.id.message);
			 mTextView.setText(R.string.bestgirl_wait);
			v1.setMinimumWidth((int)(BestGirlMain.ScreenWidth*0.8));
			mLoadProgressDialog.setContentView(v1);
		}
		if(mLoadProgressDialog!=null&&!mLoadProgressDialog.isShowing()&&!isFinishing())
		{
			mLoadProgressDialog.show();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call to report the screen's pause and resume to the analytics
		// agent.
		MobclickAgent.onPause(this);
		// Also closes the dialog when another screen, such as the detail screen, covers this one;
		// GetPicDetailThread does not dismiss it on success.
		if(mLoadProgressDialog!=null&&mLoadProgressDialog.isShowing())
		{
			mLoadProgressDialog.dismiss();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	/**
	 * Loads the detail of one image with the current session id. It then opens the detail screen
	 * with a one-entry list starting at index 0. The tapped item is kept when the thread is made,
	 * so a search that clears mImgList meanwhile does not take it away.
	 */
	class GetPicDetailThread extends Thread {
		private int picId = 0;
		private ImgSearch img = null;

		public GetPicDetailThread(ImgSearch img) {
			this.picId = img.getId();
			this.img = img;
		}

		@Override
		public void run() {
			try {
				// The session id is read when the thread runs, not when it is created.
				ImageDetail detail = ApiJsonParser
						.getImgDetail(mBestGirlApp.getSessionId(), picId);

				List<PicsAndIds> list = new ArrayList<PicsAndIds>();
				PicsAndIds p = new PicsAndIds();
				p.setId(img.getId());
				p.setImgUrl(img.getImg());
				p.setLikes(img.getLikes());
				p.setImgDetail(detail);
				list.add(p);
				if (list.size() > 0)
					BestGirlDetails.startSelf(BestGirlSearch.this, list, 0,
							-1);
			} catch (ApiNetException e) {
				e.printStackTrace();
				Message msg = Message.obtain(mExceptionHandler, BestgirlExceptionHandler.NET_ERROR);
				BestGirlApp.eMsg = msg;
				msg.sendToTarget();
				// Called off the UI thread, the dialog posts its own dismissal there.
				mLoadProgressDialog.dismiss();
			} catch (ApiSessionOutException e) {
				e.printStackTrace();
				// A session timeout sends SESSION_OUT instead of NET_ERROR, and the dialog is
				// closed the same way.
				Message msg = Message.obtain(mExceptionHandler, BestgirlExceptionHandler.SESSION_OUT);
				BestGirlApp.eMsg = msg;
				msg.sendToTarget();
				mLoadProgressDialog.dismiss();
			}
		}
	}
}
