/*
 * Dialog-style activity that lists notices carried as JSON in the push_notice extra, both when it
 * is created and when a running instance receives a new intent. For each notice it adds a filled
 * item view, marks the notice read in the local NoticeDB and hands a read report for its id to
 * CoreHttpHelper. The confirm button sends a broadcast and closes the screen, and presses outside
 * the window are swallowed.
 */
package com.privaria.beauty.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.bo.Notice;
import com.privaria.beauty.database.NoticeDB;
import com.privaria.beauty.http.CoreHttpHelper;
import com.privaria.beauty.parser.CacheData;
import com.privaria.beauty.submitManager.bo.PendingRequestVO;
import com.privaria.beauty.submitManager.bo.TablePending;
import com.privaria.beauty.utility.UrlInfo;

import gcg.org.debug.JLog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DialogNoticeActivity extends Activity {
	private String result;
	private LinearLayout ll_content;
	private NoticeDB noticeDB;
	
	private final String TAG = "DialogNoticeActivity";
	/**
	 * Gate checked by add: when it is false, add skips one call and sets it back to true.
	 */
	private boolean isAdd = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_notice);
		
		PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		
		noticeDB = new NoticeDB(this);
		
		int height = this.getWindowManager().getDefaultDisplay().getHeight();
		int width = this.getWindowManager().getDefaultDisplay().getWidth();
		
		WindowManager.LayoutParams dialogLp = getWindow().getAttributes();
		// 80% of the screen height at full width, so a 1280-pixel-high display gives 1024.
		dialogLp.height = (int) (height*0.8);
        dialogLp.width = width;
        getWindow().setAttributes(dialogLp);
		
		ll_content = (LinearLayout) findViewById(R.id.ll_content);
		
		JLog.d(TAG, "onCreate");
		// An absent extra gives null, which add treats as empty and skips.
		result = getIntent().getStringExtra("push_notice");
		add();
	}
	
	/**
	 * The notify field is itself a JSON string, which is handed to CacheData.parseGetNotify, and
	 * each resulting notice becomes one item. Items are appended to ll_content, so a later intent
	 * adds below earlier notices rather than replacing them. A missing notify key adds nothing,
	 * and a JSONException is printed while the items already added stay.
	 */
	private void add(){
		JLog.d(TAG, "isAdd =>"+isAdd);
		if (isAdd) {
			if (!TextUtils.isEmpty(result)) {
				JLog.d(TAG, result);
				CacheData cacheData = new CacheData(this);
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.has("notify")) {
						String notifyJson = jsonObject.getString("notify");
						List<Notice> list = cacheData.parseGetNotify(notifyJson);
						for (Notice notice : list) {
							View itemView = View.inflate(this, R.layout.dialog_notice_item, null);
							
							TextView tv_title = (TextView) itemView.findViewById(R.id.tv_title);
							tv_title.setText(notice.getNoticeTitle());
							
							TextView tv_createTime = (TextView) itemView.findViewById(R.id.tv_createTime);
							tv_createTime.setText(notice.getCreateTime());
							
							TextView tv_createUser = (TextView) itemView.findViewById(R.id.tv_createUser);
							tv_createUser.setText(notice.getCreateUser());
							
							TextView tv_createOrg = (TextView) itemView.findViewById(R.id.tv_createOrg);
							tv_createOrg.setText(notice.getCreateOrg());
							
							TextView tv_content = (TextView) itemView.findViewById(R.id.tv_content);
							tv_content.setText(notice.getDetailNotice());
							
							ll_content.addView(itemView);
							
							int id = notice.getNotifyId();
							
							// Read state 1 is written locally before the server is told.
							noticeDB.updateNoticeReadStateById(id, 1);
							//通知服务器已读
							String url = UrlInfo.getUrlIsReadNotify(this) + "?" + "ids=" + id;
				    		PendingRequestVO pVO = new PendingRequestVO();
				    		pVO.setContent(notice.getNoticeTitle());
				    		pVO.setTitle("公告");
				    		pVO.setMethodType(12001);
				    		pVO.setType(TablePending.TYPE_DATA);
				    		pVO.setUrl(url);
				    		CoreHttpHelper coreHttpHelper = new CoreHttpHelper();
				    		// One request is built and submitted for each notice, so several
				    		// notices produce several separate read reports.
				    		coreHttpHelper.performJustSubmit(this,pVO);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}else{
			isAdd = true;
		}
	}

	public void onClick(View view){
		switch (view.getId()) {
		case R.id.btn_confirm:
			// The broadcast goes out with this action string before the screen closes, so any
			// registered receiver can react.
			Intent intent = new Intent("cancle_type_wechat_redpoint");
			sendBroadcast(intent);
			finish();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces result with the new intent's payload; add then appends its notices below those
		// already shown.
		result = intent.getStringExtra("push_notice");
		add();
		JLog.d(TAG, "onNewIntent");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
    public boolean onTouchEvent(MotionEvent event) {
        // Presses beyond the window plus the touch slop are consumed, so an outside tap does not
        // reach the base handling that may close the dialog.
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
        return (x < -slop) || (y < -slop)|| (x > (decorView.getWidth()+slop))|| (y > (decorView.getHeight()+slop));
    }
}
