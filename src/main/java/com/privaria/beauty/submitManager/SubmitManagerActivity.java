/*
 * Shows the rows of TABLE_PENDING in a list, each with its title, content, state text and creation
 * time. The list field is what the adapter reads, and refresh() reloads it from TablePendingDB and
 * then tells the adapter. Refresh runs on create, after the submit-all button, and whenever
 * SubmitWorkManager broadcasts ACTION_PENDING_CHANGED while the screen exists. The receiver is
 * registered in onCreate and unregistered in onDestroy, so the two must stay paired.
 */
package com.privaria.beauty.submitManager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.database.TablePendingDB;
import com.privaria.beauty.submitManager.bo.TablePending;
import com.privaria.beauty.submitManager.core.SubmitWorkManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 未提交数据管理: the upload queue. Lists what waits to be sent and why; "全部提交" puts every
 * entry back in line and starts the upload.
 */
public class SubmitManagerActivity extends AbsBaseActivity {

	protected TablePendingDB tablePendingDB;
	private List<TablePending> list = new ArrayList<TablePending>();
	private PendingAdapter adapter;
	private TextView tvEmpty;

	/**
	 * Reloads the list each time an entry is removed from the queue by SubmitWorkManager.
	 */
	private final BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refresh();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.submit_manager);
		initBase();
		tablePendingDB = new TablePendingDB(this);
		tvEmpty = (TextView) findViewById(R.id.tv_submit_manager_empty);
		adapter = new PendingAdapter();
		((ListView) findViewById(R.id.lv_submit_manager)).setAdapter(adapter);
		findViewById(R.id.btn_submit_all).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitAll();
			}
		});
		IntentFilter filter = new IntentFilter(SubmitWorkManager.ACTION_PENDING_CHANGED);
		// From Android 13 on, a receiver registered at run time must say whether other apps may
		// reach it; this one is not exported. The broadcast it waits for is sent to this app's own
		// package.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
		// Runs last, after tvEmpty and the adapter are set, because refresh uses both.
		refresh();
	}

	/** The entries this screen shows. */
	public List<TablePending> tablePending() {
		return tablePendingDB.findAllTablePending();
	}

	private void submitAll() {
		SubmitWorkManager manager = SubmitWorkManager.getInstance(this);
		// Network-error and server-error entries are turned back to ready before commit() starts
		// the service, so the service finds them. User-error entries keep their state and are not
		// sent again.
		manager.updateAllNetWorkErrorToReady();
		manager.updatePendingInfoByFail();
		manager.commit();
		// Shows the new states at once, without waiting for a broadcast.
		refresh();
	}

	private void refresh() {
		// The field is replaced before notifyDataSetChanged, because the adapter reads it on each
		// call; on an empty queue the empty-text view is shown.
		list = tablePending();
		tvEmpty.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in onCreate; skipping this would leak it.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	private String stateName(int state) {
		switch (state) {
		case TablePending.STATE_READY:
			return "等待提交";
		case TablePending.STATE_NETWORK_ERROR:
			return "网络异常";
		case TablePending.STATE_SERVER_ERROR:
			return "服务器异常";
		case TablePending.STATE_USER_ERROR:
			return "用户异常";
		// An unknown state shows an empty text rather than a label.
		default:
			return "";
		}
	}

	private class PendingAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position serves as the id; rows have no other stable key here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row is reused; all four texts are set again below, so it shows none of
			// its old values.
			if (convertView == null) {
				convertView = View.inflate(SubmitManagerActivity.this, R.layout.submit_manager_item, null);
			}
			TablePending pending = list.get(position);
			((TextView) convertView.findViewById(R.id.tv_pending_title)).setText(pending.getTitle());
			((TextView) convertView.findViewById(R.id.tv_pending_content)).setText(pending.getContent());
			((TextView) convertView.findViewById(R.id.tv_pending_state)).setText(stateName(pending.getState()));
			((TextView) convertView.findViewById(R.id.tv_pending_time)).setText(pending.getCreateTime());
			return convertView;
		}
	}
}
