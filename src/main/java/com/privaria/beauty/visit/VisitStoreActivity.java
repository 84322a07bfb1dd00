/*
 * Shows the stores of one visit route and plan as a list, opens a store's visit screen on tap, and
 * lets the user delete a store with a reason. onCreate copies the "visitWay" bundle into fields,
 * and onStart reloads the stores from VisitStoreDB, wrapping each in a DataWrapper that runs the
 * VisitCycleUtil check and may clear an out-of-cycle delete date. The adapter binds ListItem rows;
 * a swipe animates a cancel icon in, and that icon or a long press opens the delete dialog. The
 * dialog saves the store and queues a submit request through CoreHttpHelper. When the route is
 * ordered, only the first open row is reachable; that row is found again on every refresh through
 * isFindEnable and firstEnableOrder, while the volatile flags keep gestures, the dialog and the
 * animation from overlapping.
 */
package com.privaria.beauty.visit;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.bo.VisitStore;
import com.privaria.beauty.customMade.xiaoyuan.VisitForXiaoYuan;
import com.privaria.beauty.customMade.xiaoyuan.VisitForXiaoYuanListener;
import com.privaria.beauty.database.VisitStoreDB;
import com.privaria.beauty.dialog.MyProgressDialog;
import com.privaria.beauty.http.CoreHttpHelper;
import com.privaria.beauty.submitManager.bo.PendingRequestVO;
import com.privaria.beauty.submitManager.bo.TablePending;
import com.privaria.beauty.utility.DateUtil;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.widget.ToastOrder;

import gcg.org.debug.JLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class VisitStoreActivity extends AbsBaseActivity{
	private RelativeLayout ll_bg;
	private VisitStoreDB visitStoreDB;
	
	/**
	 * Read from the bundle key "isOrder" with default 0; any value other than 0 or 1 leaves the
	 * title tag and the rows' left background unset.
	 */
	private int orderType;//0,非排序；1，排序
	/**
	 * intervalType picks the VisitCycleUtil check (cases 1 to 4). The default 0 matches no case,
	 * so isFinished stays false and any delete date is cleared. visitCount is both the threshold
	 * in isDeleteStore and the base of each row's remaining-count badge.
	 */
	private int menuType, menuId, wayId, planId, intervalType, cycleCount, visitCount;
	private String menuName, wayName, startDate;
	/**
	 * Counts MOVE events since the last DOWN, so that the swipe logic can ignore the first two.
	 */
	private volatile int movingCount;
	private ListView lst;
	
	/**
	 * Loaded once in onCreate and shared by every row.
	 */
	private Drawable tagFinished, tagRightDisorder, tagRightOrder;
	/**
	 * animIn moves the cancel icon from 120 px right of its place back to it, and animOut does the
	 * reverse, each in 200 ms. Both report to the single animListener.
	 */
	private TranslateAnimation animOut, animIn;
	/**
	 * X of the last ACTION_DOWN, which swipe distances are measured from; reset to 0 on UP, CANCEL
	 * and OUTSIDE.
	 */
	private volatile float downX;
	/**
	 * Replaced each time showDeleteDialog runs; the confirm handler reads the reason from it.
	 */
	private EditText edtDialog;
	
	/**
	 * Any of these three flags blocks taps, long presses and new delete dialogs. isMoving is set
	 * once a drag passes 10 px, isProcessed when a delete dialog opens, and isPlaying for the
	 * length of an animation.
	 */
	private volatile boolean isMoving//是否为滑动动作
	, isProcessed//是否已触发删除对话框，显示其中
	, isPlaying;//是否有动画正在播放
	
	/**
	 * Cleared by the adapter's notifyDataSetChanged so that the next binding pass can pick a new
	 * first open row.
	 */
	private boolean isFindEnable;//首个排序可访店是否已被找到
	
	/**
	 * Set in ListItem.update to the index of the first row bound after a reset that is neither
	 * deleted nor finished. Example: with rows [finished, deleted, open], bound in order, it
	 * becomes 2.
	 */
	private int firstEnableOrder;//若为排序，首个可访店的索引位置
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.visit_store);
		
		initBase();
		ll_bg = (RelativeLayout) findViewById(R.id.ll_store_bg);
		
		//初始化
		tagFinished = this.getResources().getDrawable(R.drawable.icon_finish);
		tagRightOrder = this.getResources().getDrawable(R.drawable.visit_right_order);
		tagRightDisorder = getResources().getDrawable(R.drawable.visit_right_disorder);
		// ABSOLUTE values are in pixels, so the slide distance does not scale with screen density.
		animOut = new TranslateAnimation(Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 120, 
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
		animOut.setDuration(200);
		// animListener is a field initializer, so it already exists when onCreate attaches it
		// here.
		animOut.setAnimationListener(animListener);
		animIn = new TranslateAnimation(Animation.ABSOLUTE, 120, Animation.ABSOLUTE, 0, 
				Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);
		animIn.setDuration(200);
		animIn.setAnimationListener(animListener);
		
		visitStoreDB = new VisitStoreDB(this);
		//获得拜访路线的类型和名称
		Bundle bundle=this.getIntent().getBundleExtra("visitWay");
		menuName = bundle.getString("menuName");
		menuId = bundle.getInt("menuId");
		menuType = bundle.getInt("menuType");
		orderType = bundle.getInt("isOrder", 0);
		wayId = bundle.getInt("wayId", 0);
		planId = bundle.getInt("planId", 0);
		wayName = bundle.getString("wayName");
		intervalType = bundle.getInt("intervalType");
		// cycle_count and visit_count default to 1 when absent.
		cycleCount = bundle.getInt("cycle_count", 1);
		visitCount = bundle.getInt("visit_count", 1);
		startDate = bundle.getString("startDate");

		lst = (ListView)findViewById(R.id.list);
		// items is still empty here, so the list stays blank until onStart fills it.
		lst.setAdapter(adapter);
		
		//设置Title
		TextView title = (TextView) findViewById(R.id.title);
		title.setLines(1);
		title.setEllipsize(TextUtils.TruncateAt.END);
		title.setText(wayName);
		ImageView tag = (ImageView) findViewById(R.id.imgTag);
		switch (orderType) {
		case 0:
			tag.setImageResource(R.drawable.disorder_tag_left);
			break;
		case 1:
			tag.setImageResource(R.drawable.order_tag_left);
			break;
		default:
			break;
		}
		
		ImageButton btnQuery = (ImageButton)findViewById(R.id.query);
		btnQuery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Passes the route parameters, not the loaded store list, so the query screen
				// works from these values alone.
				Intent it = new Intent(VisitStoreActivity.this.getApplicationContext(), VisitFuzzQueryActivity.class);
				it.putExtra("isOrder", orderType);
				it.putExtra("wayName", wayName);
				it.putExtra("wayId", wayId);
				it.putExtra("planId", planId);
				it.putExtra("intervalType", intervalType);
				it.putExtra("visitCount", visitCount);
				it.putExtra("cycleCount", cycleCount);
				it.putExtra("startDate", startDate);
				
				startActivity(it);	
			}
		});
	}
	
	/**
	 * A store counts as deleted only when it has a delete date and its submit count has reached
	 * visitCount. Example: with visitCount 3, a store with a delete date and submitNum 2 is not
	 * deleted and stays visitable.
	 */
	public boolean isDeleteStore(VisitStore data){
		boolean find = false;
		String deleteTime = data.getDeleteDate();
		if(!TextUtils.isEmpty(deleteTime) && data.getSubmitNum() >= visitCount ){
			find = true;
		}
		return find;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Rebuilds the list each time the activity becomes visible, so changes saved by the visit
		// screen show after returning. Each DataWrapper runs the cycle check and may write to the
		// database while the list is built.
		items = new ArrayList<DataWrapper>();
		List<VisitStore> storeList = visitStoreDB.findAllVisitStoreList(wayId, planId);
		int size = storeList.size();
		for (int i = 0; i < size; i++) {
			VisitStore data = storeList.get(i);
			DataWrapper store = new DataWrapper(data);
			items.add(store);
		}
		
		adapter.notifyDataSetChanged();

	}
	
	/**
	 * Keeps a delete date only while it falls in the same cycle as today. Case 1 compares cycle
	 * numbers over cycleCount days, case 2 over cycleCount*7 days, case 3 over monthly cycles, and
	 * case 4 always keeps it. Otherwise the date is blanked and the record is written back, making
	 * the store visitable again. Example: with intervalType 2 and cycleCount 1, the date is kept
	 * when the delete date and today give the same cycle number with a period of 7 days.
	 */
	private void updateStoreDeleteState(VisitCycleUtil visitCycleUtil,VisitStore data){
		String deleteTime = data.getDeleteDate();
			String nowDateString = DateUtil.getCurDate();
			boolean isDelete = false;
			if(!TextUtils.isEmpty(deleteTime)){
				switch(intervalType){
				case 1:
					int cycleNumberByDeleteTime = visitCycleUtil.cycleNumber(deleteTime, cycleCount);
					int cycleNumberByNowTime = visitCycleUtil.cycleNumber(nowDateString, cycleCount);
					if(cycleNumberByDeleteTime == cycleNumberByNowTime){
						isDelete = true;
					}
					break;
				case 2:
					int weekTypeCycleNumberByDeleteTime = visitCycleUtil.cycleNumber(deleteTime, cycleCount * 7);
					int weekTypeCycleNumberByNowTime = visitCycleUtil.cycleNumber(nowDateString, cycleCount * 7);
					if(weekTypeCycleNumberByDeleteTime == weekTypeCycleNumberByNowTime){
						isDelete = true;
					}
					break;
				case 3:
					int monthTypeCycleNumberByDeleteTime = visitCycleUtil.monthTypeCycleNumber(deleteTime, cycleCount);
					int monthTypeCycleNumberByNowTime = visitCycleUtil.monthTypeCycleNumber(nowDateString, cycleCount);
					if(monthTypeCycleNumberByDeleteTime == monthTypeCycleNumberByNowTime){
						isDelete = true;
					}
					break;
				case 4:
					isDelete = true;
					break;
				}
				if(!isDelete){
					data.setDeleteDate("");
					new VisitStoreDB(getApplicationContext()).updateVisitStoreById(data);
				}
			}
	}

	/**
	 * Pairs a stored record with row state. isCancel is true while the swiped-in cancel icon is
	 * showing, and isFinished is the result of the cycle check.
	 */
	private class DataWrapper{
		VisitStore store;
		boolean isCancel, isFinished;
		
		DataWrapper(VisitStore store){
			this.store = store;
			init();
		}
		
		/**
		 * Configures a VisitCycleUtil with the route's counts and start date, then sets isFinished
		 * from the check that matches intervalType. An exception is logged and leaves isFinished
		 * false. The delete-date update runs after the check in every case, so the check sees the
		 * date as it was loaded.
		 */
		void init(){
			VisitCycleUtil visitCycleUtil = new VisitCycleUtil(VisitStoreActivity.this);
			visitCycleUtil.setCycleCount(cycleCount);
			visitCycleUtil.setVisitCount(visitCount);
			visitCycleUtil.setStartDate(startDate);
			try {
				switch (intervalType) {
				case 1:
					isFinished = visitCycleUtil.dayVisitType(store);
					break;
				
				case 2:
					isFinished = visitCycleUtil.weekVisitType(store);
					break;
				
				case 3:
					isFinished = visitCycleUtil.monthVisitType(store);
					break;
				
				case 4:
					isFinished = visitCycleUtil.moduleVisitType(store);
					break;
				}
			} catch (Exception e) {
				JLog.e(e);
			}
			
			updateStoreDeleteState(visitCycleUtil ,store);
		}
	}
	/**
	 * Replaced in onStart. Rows look up their position with indexOf, which compares by identity
	 * because DataWrapper has no equals.
	 */
	private ArrayList<DataWrapper> items = new ArrayList<DataWrapper>();
	
	private final BaseAdapter adapter = new BaseAdapter(){
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every view this adapter returns is a ListItem, so a recycled convertView can be cast
			// back to one.
			ListItem view = (convertView==null?new ListItem(getApplicationContext()):(ListItem)convertView);
			view.setData(position);
			
			// Set after setData, because update() resets the background to white; in ordered mode
			// this keeps the top row highlighted.
			if (orderType == 1 &&  position == 0) view.setBackgroundResource(R.color.visit_item_order);
			
			return view;
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public Object getItem(int position) {
			return items.get(position);
		}
		
		@Override
		public int getCount() {
			return items.size();
		}
		
		@Override
		public void notifyDataSetChanged() {
			// Clears the flag before the rebind so that update() records firstEnableOrder again
			// from the current data.
			isFindEnable = false;
			super.notifyDataSetChanged();
		}
	};
	
	private final Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			// Any message delivered to this handler refreshes the list.
			adapter.notifyDataSetChanged();
			return true;
		}
	});
	
	/**
	 * The dialog cannot be dismissed by back or an outside touch, so isProcessed is released only
	 * through its two buttons.
	 */
	private void showDeleteDialog(final ListItem item){ //show the dialog of delete store
		
		final Dialog dialog = new Dialog(this, R.style.transparentDialog);
		View view = View.inflate(this, R.layout.dialog_delte_tempstore, null);
		TextView tv_tip =(TextView)view.findViewById(R.id.tv_back_content);
		tv_tip.setVisibility(View.GONE);
		edtDialog = (EditText)view.findViewById(R.id.et_delete_reason);
		edtDialog.setVisibility(View.VISIBLE);
		Button btnConfirm = (Button)view.findViewById(R.id.btn_delete_tempstore_confirm);
		Button btnCancel = (Button)view.findViewById(R.id.btn_delete_tempstore_cancel);
		
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					// The reason must contain 1 to 500 characters; each failure shows a toast and
					// keeps the dialog open.
					String msg = edtDialog.getText().toString();
					if(TextUtils.isEmpty(msg)){
						ToastOrder.makeText(VisitStoreActivity.this, "请输入删除该店的理由!", Toast.LENGTH_SHORT).show();
				}else if(msg.length() > 500){
					ToastOrder.makeText(VisitStoreActivity.this, "字数不能超过500", Toast.LENGTH_SHORT).show();
				}else{
					// The store is written before the refresh, so isDeleteStore sees the new
					// submit count. Example: with visitCount 1 and submitNum 0, the count becomes
					// 1 and the dated store now counts as deleted, so its row shows the finished
					// tag.
					item.data.store.setDeleteDate(DateUtil.getCurDate());
					item.data.store.setSubmitDate(DateUtil.getCurDateTime());
					item.data.store.setSubmitNum(item.data.store.getSubmitNum() + 1);
					visitStoreDB.updateVisitStoreById(item.data.store);//update the store record in db
					// Hides the cancel icon again, so update() shows the right icon.
					item.data.isCancel = false;
					item.data.isFinished = isDeleteStore(item.data.store);
					dialog.dismiss();
					isProcessed = false;
					adapter.notifyDataSetChanged();
					
					//pending
					HashMap<String, String> params=new HashMap<String, String>();
					params.put("storeId", String.valueOf(item.data.store.getStoreId()));
					params.put("planId", String.valueOf(planId));
					params.put("routeId", String.valueOf(wayId));
					params.put("operateTime", String.valueOf(System.currentTimeMillis()));
					params.put("taskId", String.valueOf(item.data.store.getTargetid()));
					params.put("submit_count",String.valueOf(item.data.store.getSubmitNum()));
					params.put("msg", msg);
					PendingRequestVO request = new PendingRequestVO();
					request.setContent(wayName+"-"+item.data.store.getName()+"("+params.get("operateTime")+")");
					request.setTitle("删除店面");
					request.setMethodType(16001);
					request.setParams(params);
					request.setType(TablePending.TYPE_DATA);
					request.setUrl(UrlInfo.getUrlDeleteStore(VisitStoreActivity.this));
					// The deletion is saved locally first and the server submission is only
					// queued, so the list does not wait on the network.
					new CoreHttpHelper().performJustSubmit(VisitStoreActivity.this, request);
				}
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				isProcessed = false;
			}
		});
		dialog.setContentView(view);
		dialog.setCancelable(false);
		dialog.show();

	}
	
	/**
	 * If VisitForXiaoYuan reports isUse, its search runs with a loading dialog and the visit
	 * screen opens from the searchResult callback; otherwise the screen opens at once.
	 */
	private void onClickForStore(final VisitStore store) {
		if (VisitForXiaoYuan.getInstance(this).isUse()) { // 是否使用
			Dialog pd = new MyProgressDialog(this, R.style.CustomProgressDialog, "正在加载...");
			VisitForXiaoYuan.getInstance(this).search(pd, store.getStoreId(), new VisitForXiaoYuanListener() {
				
				@Override
				public void searchResult() {
					intentToFunc(store);
				}
			});
		} else {
			intentToFunc(store);
		}
	}
	
	/**
	 * Forwards the route bundle with the store's fields added. Empty is_address, is_anew_loc and
	 * loc_type values default to "1", "0" and "2". menuType is written twice, and the later value
	 * 2 is the one VisitFuncActivity reads.
	 */
	private void intentToFunc(VisitStore store) {
		Intent it = new Intent(this,VisitFuncActivity.class);
		Bundle bundle=this.getIntent().getBundleExtra("visitWay");
		bundle.putString("menuName", menuName);
		bundle.putInt("menuId", menuId);
		bundle.putInt("menuType", menuType);
		
		bundle.putInt("storeId", store.getStoreId());
		bundle.putInt("targetId", store.getTargetid());
		bundle.putInt("isCheckin", store.getIsCheckin());
		bundle.putInt("isCheckout", store.getIsCheckout());
		bundle.putInt("planId", store.getPlanId());
		bundle.putString("storeName", store.getName());
		bundle.putString("storelon", store.getLon());
		bundle.putString("storelat", store.getLat());
		bundle.putInt("isCheck", store.getIsCheck());
		bundle.putInt("storeDistance", store.getStoreDistance());
		bundle.putString("is_address", (TextUtils.isEmpty(store.getIsAddress())) ? "1" : store.getIsAddress());
		bundle.putString("is_anew_loc", (TextUtils.isEmpty(store.getIsNewLoc())) ? "0" : store.getIsNewLoc());
		bundle.putString("loc_type", (TextUtils.isEmpty(store.getLocType())) ? "2" : store.getLocType());
		bundle.putInt("menuType", 2);
		it.putExtra("isNoWait", store.getIsNoWait() == 1);
		it.putExtra("bundle", bundle);
		startActivity(it);    
	}
	
	/**
	 * A list row built entirely in code. data and index are set by setData on each bind, and the
	 * gesture handlers read them.
	 */
	private class ListItem extends RelativeLayout{

		static final int ID_LEFT_ICON = 10001;
		private final int ID_NUMBER = 10003;
		private final int ID_RIGHT = 10004;
		ImageView iconLeft, iconRight, iconCancel;
		TextView txtContent, txtNumber;

		DataWrapper data;
		int index;
		
		ListItem(Context context) {
			super(context);
			float density = context.getResources().getDisplayMetrics().density;
			// -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The row is 60 dp tall, which is 120 px
			// at density 2.
			setLayoutParams(new AbsListView.LayoutParams(-1, (int)(60*density)));
			
			RelativeLayout.LayoutParams lp;
			lp = new RelativeLayout.LayoutParams((int)(60 * density), -1);
			RelativeLayout iconLeftBg = new RelativeLayout(context);
			// txtContent is placed to the right of this id.
			iconLeftBg.setId(ID_LEFT_ICON);
			switch (orderType) {
			case 0:
				iconLeftBg.setBackgroundResource(R.color.white);
				break;
			case 1:
				iconLeftBg.setBackgroundResource(R.color.visit_store_item_left_icon_bg_order);
				break;
			}
			addView(iconLeftBg, lp);
			
			lp = new RelativeLayout.LayoutParams(-2, -2);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			lp.topMargin = (int)(5 * density * 2);
			lp.leftMargin = (int)(10 * density);
			iconLeft = new ImageView(context);
			iconLeft.setImageResource(R.drawable.visitstore_lefticon1);
			
			iconLeftBg.addView(iconLeft, lp);
			
			lp = new RelativeLayout.LayoutParams(-2, -2);
			lp.rightMargin = (int)(10 * density);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			// iconCancel and iconRight share the right edge with a 10 dp margin; update() shows
			// only one of them, chosen by isCancel.
			iconCancel = new ImageView(context);
			iconCancel.setImageResource(R.drawable.visitstore_cancel);
			addView(iconCancel, lp);
			iconCancel.setVisibility(View.GONE);
			
			lp = new RelativeLayout.LayoutParams(-2, -2);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			// The count badge sits 30 dp from the right so that it clears the right icon.
			lp.rightMargin = (int)(30 * density);
			txtNumber = new TextView(context);
			txtNumber.setId(ID_NUMBER);
			txtNumber.setTextColor(0xffffffff);
			txtNumber.setGravity(Gravity.CENTER);
			txtNumber.setBackgroundResource(R.drawable.order_num_bg);
			txtNumber.setVisibility(View.GONE);
			addView(txtNumber, lp);
			
			lp = new RelativeLayout.LayoutParams(-2, -2);
			lp.rightMargin = (int)(10 * density);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			iconRight = new ImageView(context);

			addView(iconRight, lp);
			
			lp = new RelativeLayout.LayoutParams(-2, -2);
			lp.topMargin = (int)(5 * density);
			lp.leftMargin = (int)(10 * density);
			// The 70 dp right margin keeps the two-line, ellipsized name clear of the badge and
			// icons.
			lp.rightMargin = (int)(70 * density);
			lp.addRule(RelativeLayout.RIGHT_OF, ID_LEFT_ICON);
			lp.addRule(RelativeLayout.CENTER_VERTICAL);
			txtContent = new TextView(context);
			txtContent.setGravity(Gravity.CENTER_VERTICAL);
			txtContent.setEllipsize(TextUtils.TruncateAt.END);
			txtContent.setTextColor(0xff000000);
			txtContent.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			txtContent.setLines(2);
			addView(txtContent, lp);
			
			iconCancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Finished or deleted rows never open the dialog.
					if (isDeleteStore(data.store) || data.isFinished) return;//若为已删除的，不出对话框
				  
					if (orderType == 1) {
						// In ordered mode, the top row (pos 0 gives no predecessor) or the row at
						// firstEnableOrder whose predecessor is finished opens the dialog; other
						// rows do nothing. Example: with rows [finished, open, open] the second
						// row qualifies and the third does not.
						int pos = items.indexOf(data);
						DataWrapper current= null;
						if (pos > 0) current = items.get(pos-1);
						if (current == null) {
							showDeleteDialog(ListItem.this); //第一条不需要锁
							isProcessed = true;
						} else if ((current.isFinished || isDeleteStore(data.store)) && pos == firstEnableOrder) {//前一条已完成或当前已删除，且当前为首个可排序访问
							showDeleteDialog(ListItem.this);
							isProcessed = true;
						}
					} else {
						showDeleteDialog(ListItem.this);
						isProcessed = true;
					}
				}
			});
			// Uses the same rules as the cancel icon, but only when no drag, dialog or animation
			// is active. It returns true whenever those preconditions pass, even if the order rule
			// then refuses.
			setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					boolean find = false;
					if (!isMoving && !isProcessed && !isPlaying
							&& !isDeleteStore(data.store) && !data.isFinished) {
						if (orderType == 1) {
							int pos = items.indexOf(data);
							DataWrapper current= null;
							if (pos > 0) current = items.get(pos-1);
							if (current == null) {
								showDeleteDialog(ListItem.this); //第一条不需要锁
								isProcessed = true;
							} else if ((current.isFinished || isDeleteStore(data.store)) && pos == firstEnableOrder) {//前一条已完成或当前已删除，且当前为首个可排序访问
								showDeleteDialog(ListItem.this);
								isProcessed = true;
							}
						} else {
							showDeleteDialog(ListItem.this);
							isProcessed = true;
						}
						find = true;
					}
					return find;
				}
			});
			// DOWN and UP return false so that the view's own touch handling, which drives the
			// long-press listener, still receives them; MOVE returns true.
			setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					boolean ret = false;
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						movingCount = 0;
						downX = event.getX();
						ListItem.this.setBackgroundResource(R.color.home_menu_pressed);
						break;
					case MotionEvent.ACTION_UP:
						// A tap opens the store only if the finger never dragged past 10 px. In
						// ordered mode, a locked row shows a toast instead of opening.
						if (!isMoving && !isProcessed && !isPlaying
								&& !isDeleteStore(data.store) && !data.isFinished) {
							if (orderType == 1) {
								int pos = items.indexOf(data);
								DataWrapper current= null;
								if (pos > 0) current = items.get(pos-1);
								if (current == null) {
									onClickForStore(data.store); //第一条不需要锁
								} else if ((current.isFinished || isDeleteStore(data.store)) && pos == firstEnableOrder) {//前一条已完成或当前已删除，且当前为首个可排序访问
									onClickForStore(data.store);
								} else {
									ToastOrder.makeText(VisitStoreActivity.this.getApplicationContext(), "暂时不能访问该店！", Toast.LENGTH_LONG).show();
								}
							} else {
								onClickForStore(data.store);
							}
						}
						// fall through: reset the touch state
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_OUTSIDE:
						// Both order types restore white, undoing the pressed color set on DOWN,
						// and the gesture flags are cleared for the next touch.
						downX = 0;
						isMoving = isProcessed = false;
						switch (orderType) {
						case 0:
							setBackgroundResource(R.color.white);
							break;
						case 1:
							setBackgroundResource(R.color.white);
							break;
						}
						
						break;
					case MotionEvent.ACTION_MOVE:
						movingCount ++;
						
						// The first two moves are ignored so that small jitter after DOWN is not
						// taken as a swipe.
						if (movingCount>2 && !isProcessed && !data.isFinished && !isDeleteStore(data.store)) {
							System.out.println(downX+"/"+event.getX());
							if (!isMoving && Math.abs(event.getX()-downX) > 10)
								isMoving = true;
							float delta = (event.getX()-downX);
							// Example: from a DOWN at x 100 to a move at x 170 the delta is 70,
							// which toggles the cancel icon. The isPlaying guard in playAnimation
							// stops further moves from restarting it during the 200 ms run.
							if (Math.abs(delta) > 50) {
								if (orderType == 1) {
									int pos = items.indexOf(data);
									DataWrapper current= null;
									if (pos > 0) current = items.get(pos-1);
									if (current == null) {
										playAnimation(ListItem.this, data.isFinished); //第一条不需要锁
									} else if ((current.isFinished || isDeleteStore(current.store)) && pos == firstEnableOrder) {
										playAnimation(ListItem.this, data.isFinished);
									}
								} else {
									playAnimation(ListItem.this, data.isFinished);
								}
							}
						}
						
						ret = true;
						break;
					}
					return ret;
				}
			});
		}
		
		void setData(int position){
			data = items.get(position);
			// update() compares index with firstEnableOrder, and so does the end-of-animation
			// background choice.
			index = position;//记录Item在ListView中的位置
			txtContent.setText(data.store.getName());
			update();
		}
		
		/**
		 * Sets the icon visibility from isCancel, picks the right tag, records the first open row
		 * in ordered mode, and sets the badge.
		 */
		void update(){
			if (data.isCancel) {
				iconRight.setVisibility(View.GONE);
				iconCancel.setVisibility(View.VISIBLE);
			} else {
				iconRight.setVisibility(View.VISIBLE);
				iconCancel.setVisibility(View.GONE);
			}
			
			switch (orderType) {
			case 0:
				setBackgroundResource(R.color.white);
				iconRight.setImageDrawable(isDeleteStore(data.store)
						|| data.isFinished ? tagFinished : tagRightDisorder);
				break;
			case 1:
				//找出首个排序可访店的索引，用以点击监听
				if (!isDeleteStore(data.store) && !data.isFinished) {//该Item未删除且未完成则可以访问
					if (!isFindEnable) {
						firstEnableOrder = index;
						setBackgroundResource(R.color.white);
						iconRight.setImageDrawable(tagRightOrder);
						isFindEnable = true;
					} else {//如果已经找出，不进行索引保存
						setBackgroundResource(R.color.white);
						iconRight.setImageDrawable(tagRightOrder);	
					}
				} else {//如果为完成或者删除
					setBackgroundResource(R.color.white);
					iconRight.setImageDrawable(tagFinished);
				}
				break;
			}
			
			if (!isDeleteStore(data.store) && !data.isFinished) {//若为可拜访店才显示拜访次数，否则去掉
				// The badge shows the number of submits still needed. Example: with visitCount 3
				// and submitNum 1 it shows "2"; at submitNum 3 or more it is hidden.
				int count = visitCount - data.store.getSubmitNum();
				if (count > 0) {
					txtNumber.setVisibility(View.VISIBLE);
					txtNumber.setText(String.valueOf(count));
				} else {
					txtNumber.setVisibility(View.GONE);
				}
			} else {
				txtNumber.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Only one animation runs at a time, and the shared listener is pointed at this row before it
	 * starts. A hidden cancel icon slides in with animIn, and a shown one slides out with animOut.
	 */
	private void playAnimation(ListItem host, boolean isFinished){
		if (isPlaying) return;
		isPlaying = true;
		animListener.host = host;
		animListener.isFinished = isFinished;
		host.iconCancel.startAnimation(host.data.isCancel ? animOut : animIn);
	}
	
	private class AnimationListenerImpl implements Animation.AnimationListener{
		ListItem host;
		boolean isFinished;
		
		@Override
		public void onAnimationStart(Animation animation) {
			// When the icon is being revealed, the icons are swapped at the start so that the
			// cancel icon is visible while it slides in.
			if (!host.data.isCancel) {
				host.iconRight.setVisibility(View.GONE);
				host.iconCancel.setVisibility(View.VISIBLE);
				host.txtNumber.setVisibility(View.GONE);
			}
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			// When the icon is being hidden, the right icon and badge come back at the end. In
			// ordered mode the background shows the order color for finished, deleted or
			// first-open rows and the disabled color for the rest.
			if (host.data.isCancel) {
				host.iconRight.setVisibility(View.VISIBLE);
				host.iconCancel.setVisibility(View.GONE);
				host.txtNumber.setVisibility(View.VISIBLE);
				
				switch (orderType) {
				case 0:
					host.setBackgroundResource(R.color.visit_item_disorder);
					host.iconRight.setImageDrawable(isFinished ? tagFinished : tagRightDisorder);
					break;
				case 1:
					host.setBackgroundResource(host.data.isFinished || isDeleteStore(host.data.store) || host.index == firstEnableOrder
							? R.color.visit_item_order : R.color.visit_item_order_disable);
					host.iconRight.setImageDrawable(isFinished ? tagFinished : tagRightOrder);
					break;
				}	
			}
			// isCancel flips only here, after the animation has finished, and the next animation
			// is allowed only after this point.
			host.data.isCancel = !host.data.isCancel;
			isPlaying = false;
		}
	}
	/**
	 * A single instance serves both animations, so its host and isFinished always describe the
	 * most recently started one.
	 */
	private final AnimationListenerImpl animListener = new AnimationListenerImpl(); 
}
