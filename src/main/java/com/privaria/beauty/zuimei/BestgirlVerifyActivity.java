/*
 * Lists pictures waiting for review and lets the reviewer pass or reject each one. The TYPE intent
 * extra picks the kind of review, and that choice decides which ApiJsonParser calls fetch the
 * queue and which ones send verdicts. GetListTak loads the queue on every onStart and on a pull
 * down, and it appends only items whose id is not already in mPidList. VerifyClick sends one
 * verdict for an id and, when the reply flag is 0, removes that id from both lists. One progress
 * dialog is shared by every request.
 */
package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiBack;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.entity.PicsAndIds;
import com.privaria.beauty.zuimei.view.PullToRefreshBase;
import com.privaria.beauty.zuimei.view.PullToRefreshListView;

import java.util.ArrayList;

public class BestgirlVerifyActivity extends Activity {
	private static final String TAG = "BestgirlVerifyActivity";
	private PullToRefreshListView mPullToRefreshListView = null;
	private ListView mListView = null;
	private ArrayList<PicsAndIds> mList = null;
	/**
	 * Holds the id of the mList entry at the same index. Both lists are only changed together, so
	 * a row position maps to its item and its picture id.
	 */
	private ArrayList<Integer> mPidList = null;
	private ImageDownloader mDownloader = null;
	private Context mContext = null;
	private BestgirlExceptionHandler mExceptionHandler = null;
	private BestGirlApp mBestGirlApp;
	private VerifyAdapter mAdapter = null;
	private Dialog mProgressDialog;
	private Dialog alertDialog;
	private int type = 0;//1 颜值审核 2 运动审核
	public static String TYPE = "TYPE";
	public static int TYPE_BESTGIRL = 1;//颜值审核
	public static int TYPE_SPORT = 2;//运动审核
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bestgirl_verify);
		// A missing extra falls back to TYPE_BESTGIRL. Any other value makes both background
		// requests do nothing and return null.
		type = getIntent().getIntExtra(TYPE, TYPE_BESTGIRL);
		mPidList = new ArrayList<Integer>();
		mList = new ArrayList<PicsAndIds>();
		mContext = this;
		mBestGirlApp = (BestGirlApp) this.getApplication();
		mBestGirlApp = (BestGirlApp) this.getApplication();
		mExceptionHandler = mBestGirlApp.getmExceptionHandler();
		LayoutInflater inflater = getLayoutInflater();
		// This one dialog is shown in each task's onPreExecute and dismissed in its onPostExecute.
		// setCancelable lets the back key close it early.
		mProgressDialog = new Dialog(mContext, R.style.bestgirl_dialog);
		View v1 = inflater.inflate(R.layout.bestgirl_progressdialog, null);

		TextView message1 = (TextView) v1.findViewById(R.id.message);
		message1.setText(R.string.loading);
		// The minimum width is 80% of the screen width. For example, a 720 px screen gives 576
		// after the int cast truncates.
		v1.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));
		mProgressDialog.setContentView(v1);
		mProgressDialog.setCancelable(true);
		mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.bestgirl_verify_listview);
		mListView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh(int pullDirection) {
						switch (pullDirection) {
						// Both lists are cleared first, otherwise the id check in onPostExecute
						// would drop every item already shown. Only a pull down is handled here.
						case PullToRefreshBase.MODE_PULL_DOWN_TO_REFRESH:// 下拉自动刷新
							mPidList.clear();
							mList.clear();
							new GetListTak().execute();
							break;
						}
					}
				});
		// A single downloader serves every row, and each thumbnail is requested at 150 by 150.
		mDownloader = new ImageDownloader(mContext);
		mDownloader.setSize(150, 150);
		mDownloader.setType(0);
		mAdapter = new VerifyAdapter();
		mListView.setAdapter(mAdapter);
	}

	/**
	 * Fetches the pending queue off the UI thread, then merges it into the lists on the UI thread.
	 */
	class GetListTak extends AsyncTask<Integer, Integer, ArrayList<PicsAndIds>> {
		@Override
		protected void onPostExecute(ArrayList<PicsAndIds> result) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			// Appends only ids that are not already shown. For example, if mPidList holds 5 and 7
			// and the result holds 7 and 9, only 9 is added. A null or empty result adds nothing,
			// but the adapter is still notified and the pull indicator is reset.
			if (result != null && result.size() > 0) {
				for (PicsAndIds item : result) {
					if (!mPidList.contains(item.getId())) {
						mList.add(item);
						mPidList.add(item.getId());
					}
				}
			}
			mAdapter.notifyDataSetChanged();
			mPullToRefreshListView.onRefreshComplete();
		}

		@Override
		protected void onPreExecute() {
			if (mProgressDialog != null) {
				mProgressDialog.show();
			}
		}

		@Override
		protected ArrayList<PicsAndIds> doInBackground(Integer... params) {
			ArrayList<PicsAndIds> list = null;
			try {
				if (type == TYPE_BESTGIRL) {
					list = (ArrayList<PicsAndIds>) ApiJsonParser.getExamine();
				} else if (type == TYPE_SPORT) {
					list = (ArrayList<PicsAndIds>) ApiJsonParser.getSportsExamine();
				}
			} catch (ApiNetException e) {
				e.printStackTrace();
				// A network error posts NET_ERROR to the app's exception handler through the
				// shared BestGirlApp.eMsg, and the task returns null.
				BestGirlApp.eMsg = Message.obtain(mExceptionHandler, BestgirlExceptionHandler.NET_ERROR);
				BestGirlApp.eMsg.sendToTarget();
			}
			return list;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every return to the screen. The lists are not cleared here, so rows already
		// shown stay and only new ids are added.
		new GetListTak().execute();
	}

	class VerifyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) BestgirlVerifyActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(
						R.layout.bestgirl_verify_adapter_layout, null);
			}
			// Views are recycled, so the image and both listeners are set again for every position
			// bound.
			ImageView img = (ImageView) convertView
					.findViewById(R.id.pic_img);
			mDownloader.download(mList.get(position)
					.getImgUrl(), img, null);
			Button success = (Button) convertView
					.findViewById(R.id.verify_success_btn);
			// Pass sends status 1 at once. Fail first opens a confirm dialog whose OK button sends
			// status 3.
			success.setOnClickListener(new VerifyClick(position, 1));
			Button fail = (Button) convertView.findViewById(R.id.verify_fail_btn);
			fail.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The open dialog is kept in the field so that the verdict task's
					// onPostExecute can dismiss it and reset it to null.
					alertDialog = new Dialog(mContext,
							R.style.bestgirl_dialog);
					LayoutInflater inflater = (LayoutInflater) BestgirlVerifyActivity.this
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					View v2 = inflater.inflate(R.layout.bestgirl_dialog, null);
					TextView message = (TextView) v2.findViewById(R.id.message);
					message.setText(R.string.bestgirl_pic_verify_fail);
					v2.findViewById(R.id.bt_ok).setOnClickListener(
							new VerifyClick(position, 3));
					v2.findViewById(R.id.bt_cancel).setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									alertDialog.dismiss();
								}
							});
					v2.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));
					alertDialog.setCancelable(true);
					alertDialog.setContentView(v2);
					alertDialog.show();
				}
			});
			return convertView;
		}

	}

	class VerifyClick implements View.OnClickListener {
		private int position = 0;
		private int status = 0;// 1 通过 3 不通过

		public VerifyClick(int position, int status) {
			this.position = position;
			this.status = status;
		}

		@Override
		public void onClick(View arg0) {
			// The id is read at click time and captured. Later removal then finds the entry by id,
			// not by the position it had when the row was bound.
			final Integer pid = mPidList.get(position);
			new AsyncTask<Integer, Integer, ApiBack>() {

				@Override
				protected void onPostExecute(ApiBack result) {
					int index = mPidList.indexOf(pid);
					// Only flag 0 removes the entry. A null reply, another flag, or an id no
					// longer in the list (index -1, for example after a refresh cleared it) keeps
					// the rows. The dialogs are closed in every case.
					if (result != null && result.getFlag() == 0 && index >= 0) {
						mList.remove(index);
						mPidList.remove(index);
						mAdapter.notifyDataSetChanged();
					}
					if (mProgressDialog != null) {
						mProgressDialog.dismiss();
					}
					if (alertDialog != null) {
						alertDialog.dismiss();
						alertDialog = null;
					}
				}

				@Override
				protected void onPreExecute() {
					if (mProgressDialog != null) {
						mProgressDialog.show();
					}
				}

				@Override
				protected ApiBack doInBackground(Integer... params) {
					ApiBack back = null;
					try {
						Log.d(TAG, "position:" + position);
						if (type == TYPE_BESTGIRL) {
							back = ApiJsonParser.examine(pid, status);
						} else if (type == TYPE_SPORT) {
							back = ApiJsonParser.sportsExamine(pid, status);
						}
					} catch (ApiNetException e) {
						e.printStackTrace();
						BestGirlApp.eMsg = Message.obtain(mExceptionHandler, BestgirlExceptionHandler.NET_ERROR);
						BestGirlApp.eMsg.sendToTarget();
					}
					return back;
				}
			}.execute();
		}

	}
}
