/*
 * Before an order submission is saved, checks it against a network date. A click starts a
 * background fetch and a 3-second timer at the same time, and both post to the same handler. The
 * handler acts only on the first message per attempt. A message with no date, such as the timer's
 * empty one, shows a network warning. A date that passes usableControlOrder3 and isCompletion
 * saves the submission with its timestamp and finishes the screen. The timer is cancelled in
 * onDestroy.
 */
package com.privaria.beauty.order3;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.FuncDetailActivity;
import com.privaria.beauty.order3.util.SharedPreferencesForOrder3Util;
import com.privaria.beauty.utility.PublicUtils;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class Order3FuncDetailActivity extends FuncDetailActivity {

	Timer timer;
	
	Handler mHanlder = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// setOrder3Time resets this flag, so only one of the timer and fetch results is
			// handled per click. The other result is ignored.
			if (flagOrder3Time) {
				flagOrder3Time = false;
				if (task != null) {
					task.cancel();
				}
				Date bjDate = (Date) msg.obj;
				if (bjDate == null) {
					Toast.makeText(Order3FuncDetailActivity.this, "请检查当前网络是否可用",
							Toast.LENGTH_SHORT).show();
				} else if (usableControlOrder3(bjDate) && isCompletion()) {
					 submitOrder3Func();
				}
			}
		};
	};

	
	private boolean flagOrder3Time = true;
	
	TimerTask task = new TimerTask() {
		@Override
		public void run() {
			mHanlder.sendEmptyMessage(1);
		}
	};
	
	
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}


	@Override
	public void onClick(View v) {
		// The submit area is disabled for every click before the switch, whichever view was
		// tapped.
		submitDataLayout.setEnabled(false);
		switch (v.getId()) {
		case R.id.editPhoto_btn:
			editPhoto();
			break;
		case R.id.ll_func_show_detail_data:
			ableStatus = "0";
			setOrder3Time();
			break;
		default:
			break;
		}
	}
	
	
	private void submitOrder3Func() {

		// An existing timestamp is kept, so saving the same submission again keeps its first order
		// time.
		if (TextUtils.isEmpty(submit.getTimestamp())) {
			submit.setTimestamp(String.valueOf(System.currentTimeMillis()));
		}

		submitDB.updateSubmit(submit);

		// 保存产品的下单时间
		SharedPreferencesForOrder3Util.getInstance(Order3FuncDetailActivity.this)
				.setOrderTimestamp(submit.getTimestamp());
		
		thisFinish(R.id.submit_succeeded, null);
	}
	
	
	private void setOrder3Time() {
		// 设置百度时间
		this.flagOrder3Time = true;
		if (this.timer != null) {
			this.timer.cancel();
		}
		// A daemon timer, so it does not keep the process alive.
		this.timer = new Timer(true);
		// The old task is cancelled and replaced because a TimerTask that was already scheduled
		// cannot be scheduled again.
		this.task.cancel();
		this.task = new TimerTask() {
			@Override
			public void run() {
				mHanlder.sendEmptyMessage(1);
			}
		};
		// The first run fires after 3000 ms. The period is 100,000,000 ms, so in practice it fires
		// once per attempt.
		this.timer.schedule(this.task, 3 * 1000, 1000 * 100000);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The network date fetch runs off the main thread. Its result, possibly null, is
				// handed back to the handler on the main thread.
				Date date = PublicUtils.getBaiduDate();
				Message msg = Message.obtain();
				msg.obj = date;
				mHanlder.sendMessage(msg);
			}
		}).start();
	};
	
}
