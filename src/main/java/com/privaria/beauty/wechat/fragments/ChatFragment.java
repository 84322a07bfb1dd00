/*
 * Builds one list out of three sources held separately: private conversations, topics of open
 * groups and topics of departments. refresh and refreshSL each replace their own source and call
 * fill, which rebuilds rows in that fixed order and notifies the adapter. The click handler and
 * the adapter both branch on the row's class, Topic or PersonalWechat. A PersonalWechat row shows
 * and opens the other party of the conversation, worked out from which side the user is on.
 */
package com.privaria.beauty.wechat.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.privaria.beauty.wechat.approval.ApprovalActivity;
import com.privaria.beauty.wechat.bo.PersonalWechat;
import com.privaria.beauty.wechat.bo.Topic;
import com.privaria.beauty.wechat.exchange.ExchangeActivity;
import com.privaria.beauty.wechat.exchange.PersonalWechatActivity;
import com.privaria.beauty.wechat.survey.SurveyActivity;
import com.privaria.beauty.wechat.topic.CreateTopicActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 汇聊's first tab: the private conversations (私聊, newest message each), then the running topics
 * of open groups (公开) and of departments (部门), each with its latest message. A tap opens the
 * conversation (PersonalWechatActivity) or the topic (ExchangeActivity; SurveyActivity, ApprovalActivity for
 * a survey or an approval); 发起话题 opens
 * CreateTopicActivity.
 */
public class ChatFragment extends Fragment {

	private final List<PersonalWechat> personal = new ArrayList<PersonalWechat>();
	private final List<Topic> topicsPublic = new ArrayList<Topic>();
	private final List<Topic> topicsBuM = new ArrayList<Topic>();
	/** the rows: PersonalWechat, then Topic */
	private final List<Object> rows = new ArrayList<Object>();
	/**
	 * Null until onCreateView, so fill can run earlier without touching it.
	 */
	private ChatAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.wechat_chat, container, false);
		ListView lv_chat = (ListView) v.findViewById(R.id.lv_chat);
		adapter = new ChatAdapter();
		lv_chat.setAdapter(adapter);
		lv_chat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Object row = rows.get(position);
				if (row instanceof Topic) {
					// a survey (type "2") and an approval ("3") open their own screens
					String type = ((Topic) row).getType();
					// Any other type, null included, opens ExchangeActivity; each of the three
					// screens gets the topicId extra.
					startActivity(new Intent(getActivity(), "2".equals(type) ? SurveyActivity.class : "3".equals(type)
							? ApprovalActivity.class : ExchangeActivity.class).putExtra("topicId", ((Topic) row).getTopicId()));
				} else {
					PersonalWechat pw = (PersonalWechat) row;
					// If the user sent the latest message (sUserId is his), the other party is
					// dUser, otherwise sUser; the conversation opened is with that other party.
					boolean mine = pw.getsUserId() == SharedPreferencesUtil.getInstance(getActivity()).getUserId();
					startActivity(new Intent(getActivity(), PersonalWechatActivity.class)
							.putExtra("userId", mine ? pw.getdUserId() : pw.getsUserId())
							.putExtra("userName", mine ? pw.getdUserName() : pw.getsUserName()));
				}
			}
		});
		v.findViewById(R.id.tv_chat_create_topic).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(getActivity(), CreateTopicActivity.class));
			}
		});
		// Fills rows from whatever refresh and refreshSL delivered before the view existed.
		fill();
		return v;
	}

	/** New topic lists (data holds both lists, open groups' then departments'). */
	public void refresh(List<List<Topic>> data, List<Topic> topicListPublic, List<Topic> topicListBuM) {
		// The entries are copied into this fragment's own lists, so later changes to the caller's
		// lists do not reach the screen.
		topicsPublic.clear();
		topicsPublic.addAll(topicListPublic);
		topicsBuM.clear();
		topicsBuM.addAll(topicListBuM);
		fill();
	}

	/** New private conversations. */
	public void refreshSL(List<PersonalWechat> data) {
		personal.clear();
		personal.addAll(data);
		fill();
	}

	/**
	 * Rebuilds rows in a fixed order: conversations, then open topics, then department topics. A
	 * list position is an index into rows, so positions shift whenever a source changes.
	 */
	private void fill() {
		rows.clear();
		rows.addAll(personal);
		rows.addAll(topicsPublic);
		rows.addAll(topicsBuM);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	private class ChatAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every field is set on each call and no text from an earlier
			// row stays behind.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.wechat_chat_item, parent, false);
			}
			TextView title = (TextView) convertView.findViewById(R.id.tv_chat_title);
			TextView content = (TextView) convertView.findViewById(R.id.tv_chat_content);
			TextView time = (TextView) convertView.findViewById(R.id.tv_chat_time);
			Object row = rows.get(position);
			if (row instanceof Topic) {
				Topic topic = (Topic) row;
				// A topic is labelled [公开] when topicsPublic holds it (compared by equals),
				// otherwise [部门].
				title.setText((topicsPublic.contains(topic) ? "[公开] " : "[部门] ") + topic.getTitle());
				content.setText(topic.getRecentContent());
				time.setText(topic.getRecentTime());
			} else {
				PersonalWechat pw = (PersonalWechat) row;
				// Same rule as in the click handler: the title names the other party.
				boolean mine = pw.getsUserId() == SharedPreferencesUtil.getInstance(getActivity()).getUserId();
				title.setText("[私聊] " + (mine ? pw.getdUserName() : pw.getsUserName()));
				content.setText(pw.getContent());
				time.setText(pw.getDate());
			}
			return convertView;
		}
	}
}
