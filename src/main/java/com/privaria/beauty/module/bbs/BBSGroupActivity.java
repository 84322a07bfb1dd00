package com.privaria.beauty.module.bbs;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.bo.BbsUserInfo;
import com.privaria.beauty.parser.BBSParse;
import com.privaria.beauty.utility.HttpHelper;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.widget.ToastOrder;

import java.util.List;

/**
 * 圈子: the forum users of the company with their levels (BBSGroupAdapter).
 */
public class BBSGroupActivity extends AbsBaseActivity {

	private BBSGroupAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_group);
		initBase();
		adapter = new BBSGroupAdapter(this, null);
		((ListView) findViewById(R.id.bbs_group_list)).setAdapter(adapter);
		new Thread() {
			@Override
			public void run() {
				final String json = new HttpHelper(BBSGroupActivity.this).connectPost(
						UrlInfo.getUrlBbsGroupInfo(BBSGroupActivity.this), null);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						List<BbsUserInfo> users = null;
						try {
							users = TextUtils.isEmpty(json) ? null : new BBSParse().parseGroupUser(json);
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (users == null) {
							ToastOrder.makeText(BBSGroupActivity.this, "连接服务器失败,请检查网络!",
									Toast.LENGTH_LONG).show();
							return;
						}
						adapter.setList(users);
						adapter.notifyDataSetChanged();
					}
				});
			}
		}.start();
	}
}
