package com.privaria.beauty.activity.todo;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.database.TodoDB;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.parser.CacheData;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.widget.ToastOrder;
import com.privaria.pulltorefresh.library.PullToRefreshBase;
import com.privaria.pulltorefresh.library.PullToRefreshBase.Mode;
import com.privaria.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.privaria.pulltorefresh.library.PullToRefreshListView;

import gcg.org.debug.JLog;

import java.util.List;

import org.json.JSONObject;

/** 
 * @description 显示待办事项(TO DO任务)列表
 *
 */
public class TodoListActivity extends AbsBaseActivity {

	private PullToRefreshListView mPullRefreshListView;
	private List<Todo> toDoList = null;
	private ToDoAdapter toDoAdapter = null;

	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.todo_list);
		
		findViewById(R.id.todo_list_back).setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				// 直接销毁当前Activity即可
				TodoListActivity.this.finish();
			}
		});
		
		toDoList = new TodoDB(this).findAllTodo();
		toDoAdapter = new ToDoAdapter();		
	
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.lv_todo_list);
		mPullRefreshListView.setAdapter(toDoAdapter);
		
		// 设置下拉刷新标签
		String label = DateUtils.formatDateTime(getApplicationContext(), System
				.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
				| DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
		// 刷新标签显示时间
		mPullRefreshListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// 刷新模式
		mPullRefreshListView.setMode(Mode.PULL_FROM_START);
		mPullRefreshListView.setEmptyView(View.inflate(this,
				R.layout.pull_refresh_empty, null));
		mPullRefreshListView
		.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				refresh();
			}
		});

		// 手动连接
		mPullRefreshListView.setRefreshing(false);

	}

	/** 
	 * @discription 打开视图即自动刷新一次
	 */
	private void refresh(){
		String url = UrlInfo.queryTodoUserInfo(this);
		JLog.d(TAG, "url:"+url);
		GcgHttpClient.getInstance(this).get(url, null,new HttpResponseListener() {
			public void onStart() {
			};
			public void onSuccess(int statusCode, String content) {
				JLog.d(TAG, "ToDo:onSuccess:"+content);
				try {
					JSONObject jsonObject = new JSONObject(content);
					// Only a resultcode of "0000" counts as success. A missing or different code,
					// or text that does not parse, ends in the catch and shows the data-error
					// toast.
					if(jsonObject != null && jsonObject.has("resultcode") && "0000".equals(jsonObject.getString("resultcode"))){
						if(jsonObject.has("todo")){
							new CacheData(TodoListActivity.this).parserToDo(jsonObject.getString("todo"));
						}
						else{ // 如果无ToDo信息节点，则删除所有
							new TodoDB(TodoListActivity.this).deleteAllToDo();
						}					
						toDoList = new TodoDB(TodoListActivity.this).findAllTodo();
						toDoAdapter.notifyDataSetChanged();	
						
						int tNum = toDoNumbers(toDoList);
						// 广播待审批事项数目
						Intent intent = new Intent();  
				        intent.setAction("BROADCAST_ACTION_WAITING_PROCESS");
				        if(tNum > 0)
				        	intent.putExtra("BROADCAST_ACTION_WAITING_PROCESS", "您有"+tNum+"条待审批事项");
				        else
				        	intent.putExtra("BROADCAST_ACTION_WAITING_PROCESS", "您没有待审批事项");
				        TodoListActivity.this.sendBroadcast(intent);  				
					}
					else
						throw new Exception();
				} catch (Exception ex) {
					ex.printStackTrace();
					ToastOrder.makeText(TodoListActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
				}
			};
			public void onFinish() {
				mPullRefreshListView.onRefreshComplete();
			};
			
			public void onFailure(Throwable error, String content) {
				ToastOrder.makeText(TodoListActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** 
	 * @discription 获取某List ToDo中待审批任务的总数目
	 * @return int
	 */
	private int toDoNumbers(List<Todo> list){
		// Sums getTodoNum over every entry; an empty list gives 0.
		int number = 0;
		for(int i = 0; i < list.size(); i++){
			Todo	info = list.get(i);
			number += info.getTodoNum();
		}
		return number;
	}
	
	private class ToDoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return toDoList.size();
		}

		@Override
		public Object getItem(int position) {
			return toDoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ToDoListItem item = null;
			Todo todo = toDoList.get(position);			
			if(convertView == null){
				item = new ToDoListItem(TodoListActivity.this);
				convertView = item.getView();
				convertView.setTag(item);
			}
			else{
				item = (ToDoListItem) convertView.getTag();
			}			
			item.setData(todo);
			return convertView;
		}

	}
}
