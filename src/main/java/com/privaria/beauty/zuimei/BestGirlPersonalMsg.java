package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiBack;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;
import com.privaria.beauty.zuimei.api.entity.UserPrimsgOne;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The private conversation with one user (extras "uid", "senderName", "senderIcon", "sex",
 * "birthday"): the messages both sent, oldest first, and a bar to write a new one.
 */
public class BestGirlPersonalMsg extends Activity implements View.OnClickListener {

	private BestGirlApp mBestGirlApp;
	private int mUid;
	private String mName;
	private EditText mInput;
	private final List<UserPrimsgOne> mMessages = new ArrayList<UserPrimsgOne>();
	private MessageAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bestgirl_personal_msg);
		mBestGirlApp = (BestGirlApp) getApplication();
		mUid = getIntent().getIntExtra("uid", 0);
		mName = getIntent().getStringExtra("senderName");
		((TextView) findViewById(R.id.title_txt)).setText(mName);
		mInput = (EditText) findViewById(R.id.personal_msg_input);
		mAdapter = new MessageAdapter();
		((ListView) findViewById(R.id.personal_msg_list)).setAdapter(mAdapter);
		findViewById(R.id.personal_msg_send).setOnClickListener(this);
		findViewById(R.id.bt_back).setOnClickListener(this);
		new LoadTask().execute();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_back) {
			finish();
			return;
		}
		String text = mInput.getText().toString().trim();
		if (text.length() == 0) {
			return;
		}
		new SendTask(text).execute();
	}

	private void sessionOut() {
		BestGirlApp.eMsg = Message.obtain(mBestGirlApp.getmExceptionHandler(), BestgirlExceptionHandler.SESSION_OUT);
		BestGirlApp.eMsg.sendToTarget();
	}

	private class LoadTask extends AsyncTask<Void, Void, List<UserPrimsgOne>> {
		@Override
		protected List<UserPrimsgOne> doInBackground(Void... params) {
			try {
				return ApiJsonParser.getPrimsgOne(mBestGirlApp.getSessionId(), mUid, 0);
			} catch (ApiNetException e) {
				return null;
			} catch (ApiSessionOutException e) {
				sessionOut();
				return null;
			}
		}

		@Override
		protected void onPostExecute(List<UserPrimsgOne> result) {
			if (result == null) {
				Toast.makeText(BestGirlPersonalMsg.this, R.string.acess_server_error,
						Toast.LENGTH_SHORT).show();
				return;
			}
			mMessages.clear();
			mMessages.addAll(result);
			// the server gives the newest first
			Collections.reverse(mMessages);
			mAdapter.notifyDataSetChanged();
		}
	}

	private class SendTask extends AsyncTask<Void, Void, ApiBack> {
		private final String mText;

		SendTask(String text) {
			mText = text;
		}

		@Override
		protected ApiBack doInBackground(Void... params) {
			try {
				return ApiJsonParser.sendprimsg(mBestGirlApp.getSessionId(), mUid, mText, "", 0);
			} catch (ApiNetException e) {
				return null;
			} catch (ApiSessionOutException e) {
				sessionOut();
				return null;
			}
		}

		@Override
		protected void onPostExecute(ApiBack back) {
			if (back == null || back.getFlag() != 0) {
				Toast.makeText(BestGirlPersonalMsg.this, R.string.bestgirl_personal_msg_fail,
						Toast.LENGTH_SHORT).show();
				return;
			}
			mInput.setText("");
			new LoadTask().execute();
		}
	}

	private class MessageAdapter extends BaseAdapter {
		private final SimpleDateFormat mFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.US);

		@Override
		public int getCount() {
			return mMessages.size();
		}

		@Override
		public Object getItem(int position) {
			return mMessages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.bestgirl_personal_msg_item, parent, false);
			}
			UserPrimsgOne msg = mMessages.get(position);
			boolean mine = msg.getUid() != mUid;
			((TextView) convertView.findViewById(R.id.personal_msg_item_name)).setText(
					(mine ? getString(R.string.bestgirl_personal_msg_me) : mName) + "  "
							+ mFormat.format(new Date(msg.getAddTime() * 1000)));
			((TextView) convertView.findViewById(R.id.personal_msg_item_text)).setText(msg.getCommentText());
			return convertView;
		}
	}
}
