/*
 * Turns two local broadcast actions into message badge counts. One action delivers a UserDetail
 * and a pending-verification number, stores the user on the app object and refreshes the counts.
 * The other only hides the tab badge. The list, adapter and view are injected through setters on
 * the shared instance, and any left null is skipped.
 */
package com.privaria.beauty.zuimei.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.Item;
import com.privaria.beauty.zuimei.MoreOrMeAcitivity;
import com.privaria.beauty.zuimei.api.entity.UserDetail;

import java.util.ArrayList;

public class BestgirlLocalBroadcastReceiver extends BroadcastReceiver{

	private final static String TAG = "BestgirlLocalBroadcastReceiver";
	private static BestgirlLocalBroadcastReceiver mReceiver = new BestgirlLocalBroadcastReceiver();
	
    private ArrayList<Item> mMeList = null;
    private MoreOrMeAcitivity.OptionsAdapter opadapter = null;
    private TextView mTabMsgView = null;
    private BestGirlApp mBestGirlApp = BestGirlApp.getInstance();
	
	public static BestgirlLocalBroadcastReceiver getInstance() {
		if(mReceiver == null)
			mReceiver = new BestgirlLocalBroadcastReceiver();
		return mReceiver;
	}
	
	public void setmMeList(ArrayList<Item> mMeList) {
		this.mMeList = mMeList;
	}
	
	public void setOpadapter(MoreOrMeAcitivity.OptionsAdapter opadapter) {
		this.opadapter = opadapter;
	}
	
	public void setmTabMsgView(TextView mTabMsgView) {
		this.mTabMsgView = mTabMsgView;
	}
	
	/**
	 * A waiting_veriy below zero means no friends await verification; zero or more is added to the
	 * message total, so a total of 5 with 3 pending gives 8.
	 */
	private void update(UserDetail userdetail, int waiting_veriy, boolean isGetMessageBox) {
		if(userdetail == null)
			return;
		
		// The updateTabMsg path passes false here, so it only hides the badge.
		if(!isGetMessageBox) {
			if(mTabMsgView != null)
				mTabMsgView.setVisibility(View.GONE);
			return;
		}
		int fans_count_update = 0;
		if(userdetail != null && userdetail.getMsgCounts() != null && waiting_veriy >= 0) {
			fans_count_update = userdetail.getMsgCounts().getTotal() + waiting_veriy;
			Log.e(TAG, "verify:" + waiting_veriy);
			Log.e(TAG, "num:" + fans_count_update);
		}
		// Item 0 shows the pending count when there is one, otherwise the message total, and item
		// 2 then gets the total; with a total of 5 and 3 pending, item 0 shows 3 and item 2 shows
		// 5.
		if(mMeList != null && mMeList.size() > 0 && mMeList.get(0) != null && mMeList != null && mMeList.size() > 0 && opadapter != null) {
			//如果没有待审核好友
			if(waiting_veriy < 0) {
				if(userdetail.getMsgCounts() != null)
					mMeList.get(0).setMessageNum(userdetail.getMsgCounts().getTotal());
			} else {	//仍然存在好友待审核
				mMeList.get(0).setMessageNum(waiting_veriy);
				if(mMeList.size() > 2 && userdetail.getMsgCounts() != null)
					mMeList.get(2).setMessageNum(userdetail.getMsgCounts().getTotal());
			}
			opadapter.notifyDataSetChanged();
		}

		if(mTabMsgView != null) {
			//message box返回的message数量为0或者没有返回时，且代审核数量为0
			if((userdetail == null || (userdetail != null && (userdetail.getMsgCounts()==null || userdetail.getMsgCounts().getTotal() == 0))) && (fans_count_update == 0)) {
				mTabMsgView.setVisibility(View.GONE);
			} else if(userdetail != null && waiting_veriy < 0) {	//当messagebox中的数值存在的时候 ,且待审核数量小于0
				if(userdetail.getMsgCounts().getTotal() < 1) {
					mTabMsgView.setVisibility(View.GONE);
				} else if(userdetail.getMsgCounts().getTotal() < 100){
					mTabMsgView.setText("" + userdetail.getMsgCounts().getTotal());
					mTabMsgView.setVisibility(View.VISIBLE);
				} else {
					mTabMsgView.setText("99+");
					mTabMsgView.setVisibility(View.VISIBLE);
				}
			} else {	//waiting_veriy各种情况，得到了fans_count_update的情况
				if(fans_count_update < 1) {
					mTabMsgView.setVisibility(View.GONE);
				} else if(fans_count_update < 100){
					mTabMsgView.setText("" + fans_count_update);
					mTabMsgView.setVisibility(View.VISIBLE);
				} else {
					mTabMsgView.setText("99+");
					mTabMsgView.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		//在此处要获得最新的app对象
		if(mBestGirlApp == null) {
			if(BestGirlApp.getInstance() == null)
				return;
			mBestGirlApp = BestGirlApp.getInstance();
		}
		if("com.privaria.beauty.zuimei.getMessageBox".equals(intent.getAction())) {
        	UserDetail mBestGirlUser = (UserDetail) intent.getSerializableExtra("message_box");
        	if(mBestGirlUser == null)
        		return;
			// A missing WAIT_VERIFY extra counts as zero pending, which takes the summed path
			// rather than the negative one.
			int waiting_verify = intent.getIntExtra("WAIT_VERIFY", 0);
			if(mBestGirlUser != null){
				mBestGirlApp.setBestgirlUser(mBestGirlUser);
				update(mBestGirlUser, waiting_verify, true);
			}
        } else if("com.privaria.beauty.zuimei.updateTabMsg".equals(intent.getAction())){
        	int waiting_verify = intent.getIntExtra("WAIT_VERIFY", 0);
        	// Reuses the user last stored by the getMessageBox action.
        	update(mBestGirlApp.getBestgirlUser(), waiting_verify, false);
        }
	}
}
