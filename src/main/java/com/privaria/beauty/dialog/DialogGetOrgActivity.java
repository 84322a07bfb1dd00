/*
 * Dialog-style activity that offers to download pending organisation, user and store data and then
 * fetches them one after another. onCreate asks GetOrg which of the three have pending work and
 * lists them in the tip, or closes at once if none do. After confirm, start requests one type and
 * GetOrg answers through onSuccess or onFailure. On success a background task parses the response
 * into storage, then start is called with the next type number. The shared orgType field carries
 * the handled type from onSuccess to the parse and to the next step.
 */
package com.privaria.beauty.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.parser.GetOrg;
import com.privaria.beauty.parser.OrgParser;

public class DialogGetOrgActivity extends Activity implements GetOrg.ResponseListener {
	private ProgressBar progressBar;
	private GetOrg getOrg;
	/**
	 * Type whose response is being parsed, or that was last skipped; the step after a successful
	 * parse is orgType + 1.
	 */
	private int orgType = GetOrg.TYPE_ORG;
	private LinearLayout ll_confirm;
	private LinearLayout ll_cancel;
	private TextView tv_dialog_get_org_tip_msg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_get_org);
				
		progressBar = (ProgressBar)findViewById(R.id.bar_dialog_org);
		ll_confirm = (LinearLayout) findViewById(R.id.btn_confirm);
		ll_cancel = (LinearLayout) findViewById(R.id.btn_cancel);
		tv_dialog_get_org_tip_msg = (TextView) findViewById(R.id.tv_dialog_get_org_tip_msg);
		
		getOrg = new GetOrg(this,this);
		
		StringBuffer buffer = new StringBuffer();
		
		if(getOrg.getOrgOperation()){
			buffer.append("机构,");
		}
		if(getOrg.getUserOperation()){
			buffer.append("用户,");
		}
		if(getOrg.getStoreOperation()){
			buffer.append("店面,");
		}
		// Each present entry adds three characters, so a length above 1 means at least one is
		// pending; the trailing comma is cut, so org and store give 机构,店面.
		if(buffer.length() > 1){
			String tip = "有"+buffer.substring(0, buffer.length()-1)+"数据要更新";
			tv_dialog_get_org_tip_msg.setText(tip);
		}else{
			//一个都不更新,关闭dialog
			finish();
		}
	}
	
	public void onClick(View view){
		switch (view.getId()) {
		case R.id.btn_confirm:
			start(GetOrg.TYPE_ORG);
			break;
		case R.id.btn_cancel:
			//直接关闭
			finish();
			break;
		}
	}
	
	/**
	 * Both buttons are greyed and disabled first so a second chain cannot be started. A type with
	 * no pending work falls to the last branch, which records it and recurses with type + 1. A
	 * number past TYPE_STORE sets the bar to 100, waits two seconds and closes. The bar reads 0,
	 * 30 or 60 when the org, user or store request is sent.
	 */
	private void start(int type){
		ll_confirm.setBackgroundResource(R.color.darkGray);
		ll_cancel.setBackgroundResource(R.color.darkGray);
		ll_confirm.setEnabled(false);
		ll_cancel.setEnabled(false);
		if (type == GetOrg.TYPE_ORG && getOrg.getOrgOperation()) {
			getOrg.getOrg();
			progressBar.setProgress(0);
		}else if (type == GetOrg.TYPE_USER && getOrg.getUserOperation()) {
			getOrg.getUser();
			progressBar.setProgress(30);
		}else if (type == GetOrg.TYPE_STORE && getOrg.getStoreOperation()) {
			getOrg.getStore();
			progressBar.setProgress(60);
		}else if (type > GetOrg.TYPE_STORE) {
			progressBar.setProgress(100);
			SystemClock.sleep(2000);
			finish();
		}else{
			orgType = type;
			start(++type);
		}
	}
	
	@Override
	public void onSuccess(int type,String result) {
		// Stored before the task runs, because doInBackground parses by this type and the next
		// step is computed from it.
		orgType = type;
		new initORGAnsyncTask().execute(result);
	}
	
	@Override
	public void onFailure(final int type) {
		//失败后可以再次点击重试
		ll_confirm.setBackgroundResource(R.drawable.func_detail_submit_btn);
		ll_cancel.setBackgroundResource(R.drawable.func_detail_submit_btn);
		ll_confirm.setEnabled(true);
		ll_cancel.setEnabled(true);
		// Retry restarts only the failed type, so types already finished are not fetched again;
		// cancel closes without finishing the chain.
		loadFail(type);
	}

	private void loadFail(final int type) {
		String tipMsg = null;
		// For any other type tipMsg stays null, and the dialog shows no message.
		if (type == GetOrg.TYPE_ORG) {
			tipMsg = "机构加载失败,请重试!";
		} else if (type == GetOrg.TYPE_USER) {
			tipMsg = "用户加载失败,请重试!";
		} else if (type == GetOrg.TYPE_STORE) {
			tipMsg = "店面加载失败,请重试!";
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("提示");
		builder.setMessage(tipMsg);
		builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				start(type);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		// Not cancelable, so the user must choose retry or cancel.
		builder.setCancelable(false);
		builder.create().show();
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch(keyCode) {
        // Consumed so back cannot close the dialog in the middle of a download.
        case KeyEvent.KEYCODE_BACK:
            result = true;
            break;
        default:
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

	private class initORGAnsyncTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Used only below SDK 16, where it moves the chain on once the posted result is true.
		 */
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if((Boolean) msg.obj){
					start(orgType + 1);
				}
			}
		};

		@Override
		protected Boolean doInBackground(String... params) {
			// A parse exception is only printed and result stays true, so the chain still moves to
			// the next type.
			boolean result = true;
			String jsonStr = params[0];
			try {
				OrgParser orgParser = new OrgParser(DialogGetOrgActivity.this);
				//批量组织架构的添加
				orgParser.batchParseByType(jsonStr, orgType);
			} catch (Exception e) {
				e.printStackTrace();
			}
			isContinue(result);
			return result;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Below SDK 16 the handler has already moved the chain on, so returning here keeps
			// start from running twice for one response.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				return;
			}
			start(orgType + 1);
		}

		private void isContinue(Boolean results) {
			// Below SDK 16 the result is posted to mHandler instead, which calls start(orgType + 1)
			// when it is true.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				Message message = mHandler.obtainMessage();
				message.obj = results;
				message.sendToTarget();
			}
		}
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the initial press is checked; a press outside the window is consumed, so the base
        // Activity handling, which can finish a dialog-styled activity on an outside touch, never
        // receives it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isOutOfBounds(this, event)) {
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private boolean isOutOfBounds(Activity context, MotionEvent event) {
        final int x = (int) event.getX();
        final int y = (int) event.getY();
        final int slop = ViewConfiguration.get(context).getScaledWindowTouchSlop();
        final View decorView = context.getWindow().getDecorView();
        // With a slop of 16 and a window 600 pixels wide, x = -20 or x = 617 counts as outside,
        // while x = 610 does not.
        return (x < -slop) || (y < -slop)|| (x > (decorView.getWidth()+slop))|| (y > (decorView.getHeight()+slop));
    }
}
