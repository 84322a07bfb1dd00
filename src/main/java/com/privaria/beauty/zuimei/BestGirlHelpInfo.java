/*
 * Shows help entries as rows that expand and collapse. Every onResume reloads the list through
 * ApiJsonParser.getHelp in an AsyncTask. On success the adapter is refilled and every row is reset
 * to collapsed. Tapping a row flips its flag in InfoListAdapter and redraws the list. InfoView
 * builds the title and content views in code and hides the content while collapsed.
 */
package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.entity.Help;

import java.util.ArrayList;
import java.util.List;

public class BestGirlHelpInfo extends Activity implements View.OnClickListener {

	static class HelpInfoListHolder {
		public TextView infoTextView;
		public TextView contentTextView;
	}

	private static final String TAG = "BestGirlHelpInfo";
	private Context mContext;
	private Dialog mDialog;
	private ListView helpInfoListView;
	/**
	 * Holds the last successful load. It is non-null only after one, and initData uses that to
	 * decide whether the views need clearing.
	 */
	private List<Help> helpInfoList = null;
	private BestGirlApp mBestGirlApp;
	private InfoListAdapter mInfoAdapter;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bestgirl_help_info);
		mContext = this;
		mBestGirlApp = (BestGirlApp) this.getApplication();
		helpInfoListView = (ListView) findViewById(R.id.list_help_info);
		mInfoAdapter = new InfoListAdapter(mContext);
		helpInfoListView.setAdapter(mInfoAdapter);
		helpInfoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				mInfoAdapter.toggle(position);
			}
		});
		findViewById(R.id.bt_back).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(mContext);
		// Reloading here refreshes the list each time the screen returns, which also collapses all
		// rows again.
		initData();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy invoked");
		super.onDestroy();
	}

	private void initData() {
		// Both lists are emptied before reloading; on a network error nothing is
		// added, so the view ends up empty rather than stale.
		if (helpInfoList != null) {
			helpInfoList.clear();
			mInfoAdapter.clear();
			mInfoAdapter.notifyDataSetChanged();
		}
		// getHelp runs on a background thread; onPostExecute applies the result on the UI thread.
		new AsyncTask<Void, Void, List<Help>>() {

			@Override
			protected List<Help> doInBackground(Void... params) {
				List<Help> result = null;
				try {
					result = ApiJsonParser.getHelp();
				} catch (ApiNetException e) {
					// Only ApiNetException is caught; the result stays null, and onPostExecute
					// then changes nothing.
					e.printStackTrace();
				}
				return result;
			}

			@Override
			protected void onPostExecute(List<Help> helpInfoList) {
				if (helpInfoList != null) {
					BestGirlHelpInfo.this.helpInfoList = helpInfoList;
					mInfoAdapter.clear();
					for(Help help: helpInfoList) {
						mInfoAdapter.addItem(help);
					}
					// updateStatus must run after all rows are added, since it sizes mExpanded
					// from getCount; e.g. 5 entries give 5 false flags.
					mInfoAdapter.updateStatus();
					mInfoAdapter.notifyDataSetChanged();
				}
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Built entirely in code; the minimum height and padding are raw pixels, while setTextSize
	 * uses scaled units.
	 */
	private class InfoView extends LinearLayout {
		
		private TextView mTitle;
		private TextView mContent;
		
		public InfoView(Context context, String title, String dialogue, boolean expanded) {
			super(context);
			
			this.setOrientation(VERTICAL);
			this.setMinimumHeight(60);
			this.setGravity(Gravity.CENTER_VERTICAL);
			this.setPadding(15, 10, 15, 10);
			
			mTitle = new TextView(context);
			mTitle.setTextSize(16);
			mTitle.setTextColor(context.getResources().getColor(R.color.bestgirl_help_info));
			mTitle.setText(title);
			mTitle.setPadding(0, 0, 0, 10);
			addView(mTitle, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			
			mContent = new TextView(context);
			mContent.setText(dialogue);
			mContent.setTextSize(15);
			mContent.setTextColor(Color.BLACK);
			addView(mContent, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
			
			// GONE removes the content from layout, so a collapsed row is only as tall as its
			// title.
			mContent.setVisibility(expanded ? View.VISIBLE : View.GONE);
		}

		public void setTitle(String title) {
			mTitle.setText(title);
		}

		public void setDialogue(String words) {
			mContent.setText(words);
		}

		public void setExpanded(boolean expanded) {
			mContent.setVisibility(expanded ? View.VISIBLE : View.GONE);
		}
		
	}
	
	private class InfoListAdapter extends BaseAdapter {
		
		private List<Help> mHelpInfoList;
		/**
		 * Indexed by row position and recreated by updateStatus; its length must match
		 * mHelpInfoList for getView and toggle.
		 */
		private boolean[] mExpanded;
		private Context mContext;
		
		public InfoListAdapter(Context context) {
			mHelpInfoList = new ArrayList<Help>();
			mContext = context;
		}

		@Override
		public int getCount() {
			return mHelpInfoList.size();
		}
		
		public void clear() {
			mHelpInfoList.clear();
		}
		
		public void addItem(Help helpInfo) {
			mHelpInfoList.add(helpInfo);
		}
		
		public void updateStatus() {
			mExpanded = new boolean[getCount()];
			for (int i = 0; i < getCount(); i ++) {
				mExpanded[i] = false;
			}
		}

		@Override
		public Help getItem(int position) {
			return mHelpInfoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Help helpInfoItem = mHelpInfoList.get(position);
			InfoView infoView;
			if (convertView == null) {
				// A new view starts in the row's current state. A recycled view is refilled
				// through its setters so it matches the new position.
				infoView = new InfoView(mContext, helpInfoItem.getTitle(), helpInfoItem.getMsg(), mExpanded[position]);
			} else {
				infoView = (InfoView) convertView;
				infoView.setTitle(helpInfoItem.getTitle());
				infoView.setDialogue(helpInfoItem.getMsg());
				infoView.setExpanded(mExpanded[position]);
			}
			return infoView;
		}
		
		/**
		 * Flipping the flag and notifying makes getView apply the new visibility on the next
		 * redraw.
		 */
		public void toggle(int position) {
			mExpanded[position] = !mExpanded[position];
			notifyDataSetChanged();
		}

	}

}
