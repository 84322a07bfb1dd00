/*
 * Lists the tasks for one target, paged by creation time, and opens a detail screen for the task
 * the user taps. The Func found for targetId supplies the first page, which goes into
 * DoubleListAdapter. A footer loading row marks that more pages may follow. When a scroll stops
 * with that footer in view, the next page is fetched using the createTime of the last loaded task.
 * Footer visibility is kept in step across onStart, the scroll callbacks and onStop.
 */
package com.privaria.beauty.doubletask;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.adapter.DoubleListAdapter;
import com.privaria.beauty.bo.DoubleTask;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.bo.Module;
import com.privaria.beauty.database.DoubleDB;
import com.privaria.beauty.database.FuncDB;
import com.privaria.beauty.widget.ToastOrder;

import java.util.List;

/**
 * 双向通道
 * 
 */
public class DoubleWayActivity extends AbsBaseActivity implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {
	/**
	 * Read from the launching intent; it is used for the Func lookup and the paging query, and it
	 * is forwarded to the detail screen.
	 */
	private int targetId;
	private TextView doubleHead;
	public DoubleListAdapter doubleListAdapter;
	/**
	 * Set in onScroll to the index of the last visible row and compared in onScrollStateChanged.
	 */
	private int lastItem = 0;
	private View loadingView;
	private ListView doubleListView;
	private DoubleDB doubleDB;
	private List<DoubleTask> doubleList;
	// 判断是否是不等待功能，true是,false不是
	private boolean isNoWait;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.double_way_list);
		initBase();
	}

	
	
	/**
	 * Runs from onStart, so the database access, the lookup and the adapter are rebuilt every time
	 * the screen becomes visible. If no Func exists or its list is empty, the screen shows a toast
	 * and finishes.
	 */
	private void init() {
		doubleDB = new DoubleDB(this);
		targetId = getIntent().getIntExtra("targetId", 0);
		isNoWait=getIntent().getBooleanExtra("isNoWait", true);

		doubleHead = (TextView) findViewById(R.id.doubleHead);
		doubleHead.setText(getIntent().getStringExtra("doubleHead"));

		loadingView = LayoutInflater.from(this).inflate(
				R.layout.notify_list_loading, null);

		doubleListView = (ListView) findViewById(R.id.double_list_listView);
		doubleListView.setOnItemClickListener(this);
		FuncDB funcDB=new FuncDB(this);
		Func func=funcDB.findFuncByFirstColumn(targetId);
		if (func != null) {
			doubleList = doubleDB.findDoubleTaskList(String.valueOf(func
					.getFuncId()), targetId);
			doubleListAdapter = new DoubleListAdapter(DoubleWayActivity.this,
					func, doubleList, targetId);

			//判断avaliable
			if (doubleList.isEmpty()) {
				ToastOrder.makeText(DoubleWayActivity.this,
						"没有可读内容！", Toast.LENGTH_SHORT)
						.show();
				DoubleWayActivity.this.finish();
			} else {
				int listViewCount = doubleListView.getFooterViewsCount();
				// The footer is added only when the first page holds at least 20 tasks. The
				// footer-count check stops a second footer from being added.
				if (listViewCount == 0 && doubleList.size() >= 20) {
					doubleListView.addFooterView(loadingView);
				}
			}
			
			doubleListView.setAdapter(doubleListAdapter);
			doubleListView.setOnScrollListener(this);
		} else {
			ToastOrder.makeText(DoubleWayActivity.this,
					"没有可读内容！", Toast.LENGTH_SHORT).show();
			DoubleWayActivity.this.finish();
		}
	}

	/**
	 * Reloading here refreshes the list after returning from the detail screen.
	 */
	protected void onStart() {
		super.onStart();
		init();
	};

	@Override
	public void onScrollStateChanged(final AbsListView view, final int scrollState) {
		List<DoubleTask> tempList = doubleListAdapter.getDoubleTaskList();
		// The footer sits after the data rows, so lastItem equals the list size only when the
		// footer is the last visible row. For example, with 20 tasks plus the footer, first row 12
		// and 9 visible rows give 12+9-1 = 20, which triggers a load. Without a footer, lastItem
		// can reach only size-1.
		if (lastItem == tempList.size() && scrollState == SCROLL_STATE_IDLE) {
			try {
				// The last loaded task's createTime is the key used to fetch the next page.
				DoubleTask item = tempList.get(tempList.size() - 1);
				String date = item.getCreateTime();
				getDoubleTask(date);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Appends the next page to the adapter's list. The footer is removed when the total is under
	 * 20 tasks, or when the page comes back empty; an empty page also shows a "load complete"
	 * toast.
	 */
	private void getDoubleTask(final String date) {
		List<DoubleTask> tempList = doubleDB.findDoubleTaskByDate(date,String.valueOf(targetId));

		if (!tempList.isEmpty()) {
			List<DoubleTask> itemList = doubleListAdapter.getDoubleTaskList();
			itemList.addAll(tempList);
			doubleListAdapter.setDoubleTaskList(itemList);
			int currentNumber = itemList.size();
			if (currentNumber < 20)
				doubleListView.removeFooterView(loadingView);
			doubleListAdapter.notifyDataSetChanged();
		} else {
			doubleListView.removeFooterView(loadingView);
			ToastOrder.makeText(DoubleWayActivity.this, "加载完毕！",
					Toast.LENGTH_LONG).show();
		}

	}

	@Override
	public void onScroll(final AbsListView view, final int firstVisibleItem,
			final int visibleItemCount, final int totalItemCount) {
		lastItem = firstVisibleItem + visibleItemCount - 1;
		// A count between 2 and 20 includes the footer, so fewer than 20 tasks exist and there is
		// nothing more to page. For example, 15 tasks plus the footer give 16.
		if (totalItemCount < 21 && totalItemCount > 1) {
			doubleListView.removeFooterView(loadingView);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Removing the footer here lets init add it again cleanly on the next onStart.
		int listViewCount = doubleListView.getFooterViewsCount();
		if (listViewCount == 1)
			doubleListView.removeFooterView(loadingView);
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view,
			final int position, final long id) {
		// Taps on the loading footer are ignored.
		if(view!=loadingView) {
		DoubleTask doubleTask = doubleList.get(position);
		Bundle bundle = new Bundle();
		bundle.putInt("taskId", doubleTask.getTaskId());
		bundle.putString("createTime", doubleTask.getCreateTime());
		bundle.putInt("targetId", targetId); 
		bundle.putString("headContent", doubleHead.getText().toString()); 
		// The launching intent must carry a "bundle" extra that holds a "module" entry; it is
		// forwarded to the detail screen.
		Bundle menuBundle=getIntent().getBundleExtra("bundle");
		Module module=(Module)menuBundle.getSerializable("module");
		bundle.putSerializable("module", module);
		
		Intent intent = new Intent(DoubleWayActivity.this,
				DoubleDetailActivity.class);
		intent.putExtra("currentDoubleTask", bundle);
		intent.putExtra("isNoWait", isNoWait);
		startActivity(intent);
		}
	}
}
