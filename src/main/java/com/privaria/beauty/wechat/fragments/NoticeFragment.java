/*
 * Lists every notification in NotificationDB through NoticeAdapter. Tapping a row opens
 * WechatNoticeActivity with that notice's id. The add button opens CreateNoticeActivity and is
 * hidden when the stored isNotice setting is "0". onResume re-reads the list, so the rows are
 * reloaded from the database whenever the fragment resumes, including after returning from the
 * create or detail screen.
 */
package com.privaria.beauty.wechat.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.wechat.Util.SharedPrefrencesForWechatUtil;
import com.privaria.beauty.wechat.bo.Notification;
import com.privaria.beauty.wechat.db.NotificationDB;

import java.util.ArrayList;
import java.util.List;

public class NoticeFragment extends Fragment {

	private NoticeAdapter adapter;
	private TextView tv_notice_tianjia;
	private NotificationDB notificationDB;
	private ListView lv_notice;
	/**
	 * The empty list is replaced in initView by the database query, so it is never shown.
	 */
	private List<Notification> notifications = new ArrayList<Notification>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.wechat_notice, null);
		notificationDB=new NotificationDB(getActivity());
		initView(v);
		return v;
	}

	private void initView(View v) {

		tv_notice_tianjia = (TextView) v.findViewById(R.id.tv_notice_tianjia);
		tv_notice_tianjia.setOnClickListener(listener);
		String isAdminCreateNotice = SharedPrefrencesForWechatUtil.getInstance(getActivity()).getIsNotice();
		// INVISIBLE rather than GONE keeps the button's space in the layout; any value other than
		// "0" shows the button.
		if (isAdminCreateNotice.equals("0")) {
			tv_notice_tianjia.setVisibility(View.INVISIBLE);
		} else {
			tv_notice_tianjia.setVisibility(View.VISIBLE);
		}

		lv_notice = (ListView) v.findViewById(R.id.lv_notice);
		lv_notice.setOnItemClickListener(itemClickListener);
		
		notifications=notificationDB.findNotificationList();
		adapter = new NoticeAdapter(getActivity(), notifications);
		lv_notice.setAdapter(adapter);
		
		lv_notice.setOnItemClickListener(itemClickListener);
	}

	private AdapterView.OnItemClickListener itemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			
			// The position indexes the fragment's notifications field. That field is the same list
			// the adapter holds because refresh and onResume always assign both together.
			Notification no = notifications.get(position);
			if(no!=null){
				Intent intent=new Intent(getActivity(), WechatNoticeActivity.class);
				intent.putExtra("noticeId", no.getNoticeId());
				startActivity(intent);
			}
		}
	};
	
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			createNotice();
		}
	};

	private void createNotice() {

		Intent intent = new Intent(getActivity(), CreateNoticeActivity.class);
		startActivity(intent);
	}
	
	public void refresh(List<Notification> notification){
		notifications=notification;
		adapter.refresh(notifications);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// onResume runs after onCreateView, so the adapter already exists here and the list is
		// re-queried on every resume.
		notifications=notificationDB.findNotificationList();
		adapter.refresh(notifications);
	}

}
