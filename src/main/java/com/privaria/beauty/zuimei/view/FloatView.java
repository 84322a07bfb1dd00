/*
 * Floating image in its own overlay window, which can be dragged and snaps to a screen edge. The
 * constructor fills in the app-wide LayoutParams obtained from BestGirlApp and starts a timer that
 * ticks every 500 ms. Each tick is handed to a Handler that shows the next of four frames.
 * onTouchEvent treats a small movement as a tap and calls the stored listener. A larger movement
 * is a drag that moves the window, and on release the window snaps to the left or right edge.
 * stopFlow ends the animation timer.
 */
package com.privaria.beauty.zuimei.view;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.FloatMath;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.BestGirlApp;

import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends ImageView {
	protected static final String TAG = "FloatView";
	private View.OnClickListener mClickListener;
	private float currX;
	private float currY;
	private float mTouchX;
	private float mTouchY;

	private int defaultResource = R.drawable.bestgirl_solvovan_float_view_1;
	/**
	 * Only its length is used, as the modulus for choosing the frame.
	 */
	private Integer[] floatViews = {
			R.drawable.bestgirl_solvovan_float_view_1,
			R.drawable.bestgirl_solvovan_float_view_2,
			R.drawable.bestgirl_solvovan_float_view_3,
			R.drawable.bestgirl_solvovan_float_view_4
	};
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowManagerParams;
	/**
	 * Incremented on the timer thread and passed to the handler as msg.what.
	 */
	private int tickCount = 0;
	Timer timer = new Timer();

	public FloatView(Context context) {
		super(context);
		isMove = false;
		isRight = false;
		windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
		windowManagerParams = ((BestGirlApp) getContext().getApplicationContext()).getWindowParams();
		//设置背景
		setImageResource(defaultResource);

		// 设置LayoutParams(全局变量）相关参数
		windowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		windowManagerParams.format = PixelFormat.RGBA_8888;
		// 设置Window flag
		windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
			| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;
		// 设置悬浮窗口长宽数据
		windowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// 每500毫秒切换一帧图片
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				tickCount++;
				Message mesasge = new Message();
				mesasge.what = tickCount;
				handler.sendMessage(mesasge);
			}
		}, 0,(long) 500);

	}


	/**
	 * A Handler made with no Looper argument binds to the Looper of the thread constructing the
	 * view. handleMessage therefore runs there and can update the image.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			Log.d(TAG, "count value what:" + msg.what);
			Log.d(TAG, "count value" + msg.what%floatViews.length);
			// Example: tick 5 gives 5 % 4 = 1, showing frame 2. Ticks cycle through frames 2, 3,
			// 4, 1 from the first tick.
			switch (msg.what%floatViews.length) {
				case 0:
					FloatView.this.setImageResource(R.drawable.bestgirl_solvovan_float_view_1);
					break;
				case 1:
					FloatView.this.setImageResource(R.drawable.bestgirl_solvovan_float_view_2);
					break;
				case 2:
					FloatView.this.setImageResource(R.drawable.bestgirl_solvovan_float_view_3);
					break;
				case 3:
					FloatView.this.setImageResource(R.drawable.bestgirl_solvovan_float_view_4);
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}

	};

	private boolean isMove = false;
	private boolean isRight = false;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Rect rect = new Rect();  
		getWindowVisibleDisplayFrame(rect);  
		int statusBarHeight = rect.top;
		Log.d("statusBarHeight","statusBarHeight:" + statusBarHeight);
		currX = event.getRawX();
		// Raw Y minus the top of the visible display frame, so currY is measured from below the
		// status bar, like the window's y.
		currY = event.getRawY() - statusBarHeight;  
		Log.i("tag", "XXXX currX" + currX + "====currY" + currY); 
		int dispalywidth = getContext().getResources().getDisplayMetrics().widthPixels;
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Offset of the finger inside the view. updateViewPosition subtracts it so the
				// grabbed point stays under the finger.
				mTouchX = event.getX();
				mTouchY = event.getY();
				// Raw press position, the reference point for the drag threshold in ACTION_MOVE.
				prev.set(event.getRawX(), event.getRawY());
				isMove = false;
				Log.i("tag", "XXXX startX" + mTouchX + "====startY"+ mTouchY);
				if (isRight) {
					setImageResource(defaultResource);
				}else{
					setImageResource(defaultResource);
				}
				break;
			case MotionEvent.ACTION_UP:
				Log.d(TAG, "XXXX isMove:" + isMove);
				if (isMove) {
					isMove = false;
					// Snap to the nearer side. With a 1080 px display, a release at x 400 is at
					// most 540, so the window's x becomes 0 - mTouchX. A release at x 700 gives
					// 1080 - mTouchX.
					if(currX <= ((float) (dispalywidth/2))){
						setImageResource(defaultResource);
						currX = 0;
						isRight = false;
					}else{
						setImageResource(defaultResource);
						currX = dispalywidth;
						isRight = true;
					}
					updateViewPosition();
				}else {
					
					setImageResource(defaultResource);
					// 此处可以重写onClick方法
					if (mClickListener != null) {
						Log.d(TAG, "count value onclicked");
						mClickListener.onClick(this);
					}
				}
				mTouchX = mTouchY = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				Log.d(TAG, "XXXX prev.x" + prev.x);
				Log.d(TAG, "XXXX prev.y" + prev.y);
				Log.d(TAG, "XXXX space X:" + Math.abs(event.getRawX() - prev.x));
				Log.d(TAG, "XXXX space Y:" + Math.abs(event.getRawY() - prev.y));
				// Drag only beyond 10 px horizontally or 55 px vertically from the press. For
				// example, 8 px right and 40 px down still ends as a tap. Once isMove is set it
				// stays set until ACTION_UP.
				if (Math.abs(event.getRawX() - prev.x) > 10
						|| Math.abs(event.getRawY() - prev.y) > 55) {
					// 说明是拖动
					isMove = true;
					setImageResource(defaultResource);
					updateViewPosition();
				}
				break;
		}
		// Consuming every event keeps MOVE and UP arriving for the whole gesture.
		return true;
	}

	PointF prev = new PointF();
	// 计算当前触点与按下点的间距
	private float spacing(MotionEvent event) {
		float x = event.getRawX() - prev.x;
		float y = event.getRawY() - prev.y;
		return FloatMath.sqrt(x * x + y * y);
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		mClickListener = l;
	}

	// 更新悬浮窗口控件位置
	private void updateViewPosition() {

		windowManagerParams.x = (int) (currX - mTouchX);
		windowManagerParams.y = (int) (currY - mTouchY);
		// updateViewLayout needs this view to be attached to windowManager already, or the window
		// manager throws.
		windowManager.updateViewLayout(this, windowManagerParams); 
	}

	public void stopFlow() {
		// A cancelled java.util.Timer cannot schedule again, so the animation cannot be restarted
		// on this instance.
		timer.cancel();
	}

	/**
	 * The same params object that the constructor configured, for adding this view to the window
	 * manager.
	 */
	public WindowManager.LayoutParams getWindowManagerParams(){
		return  windowManagerParams;
	}

}
