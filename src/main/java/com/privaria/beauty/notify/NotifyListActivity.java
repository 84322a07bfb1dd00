/*
 * Shows stored notices in a list and pages in more from the local notice database as the user
 * reaches the end. init runs on every onStart, reloads all notices into a new adapter and adds a
 * loading footer when at least 20 are shown; onStop removes that footer so the next init can add
 * it again. Stopping on the footer queries the database by the last notice's create time and
 * appends the result, and the footer is dropped once nothing more comes back. A confirm popup
 * deletes one notice from both the list and the database.
 */
package com.privaria.beauty.notify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.adapter.NotifyListAdapter;
import com.privaria.beauty.bo.Notice;
import com.privaria.beauty.database.NoticeDB;

import gcg.org.debug.JLog;

import java.util.List;

/**
 *	通知列表界面，显示通知列表。
 */
public class NotifyListActivity extends AbsBaseActivity implements AbsListView.OnScrollListener{

	private ListView notifyListView;
    private NoticeDB noticeDB;
    private List<Notice> noticeList,tempList;
    public NotifyListAdapter noticeListAdapter;  
    
    /**
     * Adapter position of the last visible row, set by onScroll and compared in
     * onScrollStateChanged.
     */
    private int lastItem = 0;
    private View loadingView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notify_list);
		initBase();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Running here rather than in onCreate means the list and adapter are rebuilt each time
		// the screen becomes visible.
		init();
	}
	
	private void init(){
		
		noticeDB=new NoticeDB(this);
		loadingView =  LayoutInflater.from(this).inflate(R.layout.notify_list_loading, null);
	  
	    notifyListView=(ListView)findViewById(R.id.notify_list_listView);
	    noticeList=noticeDB.findAllNotice();
	    
	    if(noticeList.isEmpty()){
	    	Toast.makeText(this, getResources().getString(R.string.noNotice), Toast.LENGTH_SHORT).show();
	    }else{
	    	// Added only when 20 or more notices loaded and no footer is present yet, so repeated
	    	// init calls do not stack footers.
	    	if(notifyListView.getFooterViewsCount() == 0 && noticeList.size()>=20)
			{
	    		notifyListView.addFooterView(loadingView);
			}
	    	notifyListView.setOnScrollListener(this);
	    }
		noticeListAdapter=new NotifyListAdapter(this, noticeList);
		
		notifyListView.setAdapter(noticeListAdapter);
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		tempList=noticeListAdapter.getNoticeList();
		// Positions 0 to size-1 are notices and position size is the footer, so this fires when
		// the footer is the last visible row and scrolling has stopped; with 20 notices the footer
		// sits at position 20.
		if(lastItem == tempList.size()&&scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE )
		{
			try
			{
				// An empty list throws here; the catch then removes the footer and shows a failure
				// toast.
				final Notice item = tempList.get(tempList.size()-1);
				String date=item.getCreateTime();
				getNotify(date);
				JLog.d(TAG, "date===>"+date);
			} 
			catch (Exception e)
			{
				e.printStackTrace();
				notifyListView.removeFooterView(loadingView);
				Toast.makeText(this, "加载失败！", Toast.LENGTH_LONG).show();
			}
		}
		
	}
	
	

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		lastItem = (firstVisibleItem + visibleItemCount - 1);
		 // totalItemCount counts the footer, so 2 to 20 rows means fewer than 20 notices plus
		 // footer, leaving nothing more to page in; 20 notices plus footer gives 21 and keeps it.
		 if(totalItemCount < 21 && totalItemCount > 1){
		    	 notifyListView.removeFooterView(loadingView);
		     }
	}
	
	private void getNotify(String date){
		List<Notice> newList=noticeDB.findNoticeByDate(date);
		if(!newList.isEmpty()){
			List<Notice> itemList=noticeListAdapter.getNoticeList();
			itemList.addAll(newList);
			noticeListAdapter.setNoticeList(itemList);
			
			//列表总数少于20时移除加载提示
			if(itemList.size() < 20){
				notifyListView.removeFooterView(loadingView);
			}
			noticeListAdapter.notifyDataSetChanged();
		}else {
			// An empty page means the database returned nothing more, so the footer goes and the
			// user is told loading finished.
			notifyListView.removeFooterView(loadingView);
			Toast.makeText(this, "加载完毕！", Toast.LENGTH_LONG).show();
		}
		
		JLog.d(TAG, "getNotifyThreadStart");
	}
	 
	public void showDeleteDialog(final int pos,final Notice notice){
		JLog.d(TAG, "DELETEPOS==> "+pos);
		
		 View view=View.inflate(this, R.layout.delete_prompt, null);
		 final PopupWindow popupWindow=new PopupWindow(view,LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT,true);
         popupWindow.setAnimationStyle(R.style.popupwindow);
         
         final int high=this.getWindowManager().getDefaultDisplay().getHeight();
         // Example: on an 800 px tall display the popup is drawn 215 px (800/4 + 15) higher than
         // its usual spot below the list.
         popupWindow.showAsDropDown(notifyListView,0, -(high/4+15));
         
         View confirm=view.findViewById(R.id.btn_confirm);
         confirm.setOnClickListener(new View.OnClickListener() {
 			
        	 @Override
        	 public void onClick(View v) {
        		 popupWindow.dismiss();
        		 
        		 // Removes by position from the in-memory list and by id from the database before
        		 // the adapter redraws.
        		 noticeList.remove(pos);
				 noticeDB.deleteNoticeById(""+notice.getId());
				 noticeListAdapter.notifyDataSetChanged(); 
        	 }
         });
         View cancel=view.findViewById(R.id.btn_canceled);
         cancel.setOnClickListener(new View.OnClickListener() {
 			
        	 @Override
        	 public void onClick(View v) {
        		 popupWindow.dismiss();
        	 }
         });
	}

	@Override
	protected void onStop() 
	{
		super.onStop();
		// Removing the footer here lets init add it afresh on the next onStart, when the list is
		// rebuilt.
		if(notifyListView.getFooterViewsCount() == 1)
		{
			notifyListView.removeFooterView(loadingView);
		}
	}
}
