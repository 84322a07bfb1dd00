package com.privaria.beauty.module.bbs;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.bo.BbsInformationItem;
import com.privaria.beauty.utility.UrlInfo;

import java.util.HashMap;
import java.util.List;

/**
 * 信息流: the forum posts, newest first, in pages of 20 (BBSGetMessage loads them). The footer
 * loads the next page, the title's refresh icon reloads the first one; 发布 opens BBSPublishActivity.
 */
public class BBSMessageListActivity extends AbsBaseActivity {

	ListView msgList;
	View footView;
	ProgressBar reflastPb;
	ImageView refalseIv;
	boolean isLoadind = false;
	List<BbsInformationItem> informationList;
	BBSMessageAdapter messageAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_message_list);
		initBase();
		msgList = (ListView) findViewById(R.id.bbs_msg_list);
		reflastPb = (ProgressBar) findViewById(R.id.bbs_refresh_pb);
		refalseIv = (ImageView) findViewById(R.id.bbs_refresh_iv);
		refalseIv.setOnClickListener(this);
		findViewById(R.id.bbs_publish_tv).setOnClickListener(this);
		footView = View.inflate(this, R.layout.bbs_loadview, null);
		footView.findViewById(R.id.bbs_startload_ll).setOnClickListener(this);
		messageAdapter = new BBSMessageAdapter(this);
		messageAdapter.setListView(msgList);
		msgList.addFooterView(footView);
		msgList.setAdapter(messageAdapter);
		load(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bbs_refresh_iv:
			refalseIv.setVisibility(View.GONE);
			reflastPb.setVisibility(View.VISIBLE);
			load(true);
			break;
		case R.id.bbs_publish_tv:
			startActivity(new android.content.Intent(this, BBSPublishActivity.class));
			break;
		case R.id.bbs_startload_ll:
			if (!isLoadind) {
				load(false);
			}
			break;
		}
	}

	/** A refresh asks for the newest page; a page load for the posts older than the last shown. */
	private void load(boolean refresh) {
		isLoadind = true;
		HashMap<String, String> params = new HashMap<String, String>();
		if (!refresh && informationList != null && !informationList.isEmpty()) {
			params.put("createtime", informationList.get(informationList.size() - 1).getBbsInfoDetail()
					.getCreateTime());
		}
		BBSGetMessage task = new BBSGetMessage(this);
		task.setIsReflash(refresh);
		task.setParamMap(params);
		task.execute(UrlInfo.getUrlBbsInfo(this));
	}
}
