/*
 * Lists the followed topics (isAttention 1) and the followed notices from the local tables and
 * opens the one tapped. Two lists kept side by side carry the data: rows holds the objects and the
 * adapter holds their labels. Both are filled in the same order, so a position means the same item
 * in each.
 */
package com.privaria.beauty.wechat.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.privaria.beauty.R;
import com.privaria.beauty.wechat.bo.Notification;
import com.privaria.beauty.wechat.bo.Topic;
import com.privaria.beauty.wechat.db.NotificationDB;
import com.privaria.beauty.wechat.db.TopicDB;
import com.privaria.beauty.wechat.exchange.ExchangeActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 汇聊's 关注 tab: the topics and notices the user follows (收藏); a tap opens one, 管理 opens
 * FocusActivity (where a row slides to 取消关注).
 */
public class FocusFragment extends Fragment {

	private final List<Object> rows = new ArrayList<Object>();
	/**
	 * Labels only; rows holds the matching objects at the same positions.
	 */
	private ArrayAdapter<String> adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.wechat_focus_tab, container, false);
		ListView lv_focus = (ListView) v.findViewById(R.id.lv_focus);
		adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
		lv_focus.setAdapter(adapter);
		lv_focus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object row = rows.get(position);
				if (row instanceof Topic) {
					startActivity(new Intent(getActivity(), ExchangeActivity.class).putExtra("topicId",
							((Topic) row).getTopicId()));
				} else {
					// Any row that is not a Topic is a Notification, opened in
					// WechatNoticeActivity by its noticeId.
					startActivity(new Intent(getActivity(), WechatNoticeActivity.class).putExtra("noticeId",
							((Notification) row).getNoticeId()));
				}
			}
		});
		v.findViewById(R.id.tv_focus_manage).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(getActivity(), FocusActivity.class));
			}
		});
		return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on every resume, so a change made in FocusActivity shows on return; both lists
		// are cleared together so they stay aligned.
		rows.clear();
		adapter.clear();
		// Topics come first, then notices.
		for (Topic topic : new TopicDB(getActivity()).findNotifacationListByIsTopic(1)) {
			rows.add(topic);
			adapter.add("[话题] " + topic.getTitle());
		}
		for (Notification notice : new NotificationDB(getActivity()).findNotifacationListByIsNoticed()) {
			rows.add(notice);
			adapter.add("[公告] " + notice.getTitle());
		}
	}
}
