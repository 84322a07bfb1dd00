/*
 * Shows a popup offering two photo sources and sends the user's choice to either a table component
 * or the hosting activity. The one-argument constructor treats the context as an AbsFuncActivity,
 * and clicks call its takePhoto method. The three-argument constructor switches to table mode, and
 * clicks go to PhotoInTableComp instead. Each show() call builds a new PopupWindow. close()
 * dismisses whichever window show() last created. When the window is dismissed, the activity's
 * isCanClick flag is set back to true if an activity was given.
 */
package com.privaria.beauty.activity.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.privaria.beauty.R;
import com.privaria.beauty.comp.PhotoInTableComp;
import com.privaria.beauty.func.AbsFuncActivity;
import com.privaria.beauty.utility.Constants;
import com.privaria.beauty.utility.PublicUtils;

public class PhotoPopupWindow {
	private PopupWindow popupWindow = null;
	private Context context = null;
	private boolean isTablePhoto;
	private String photoName;
	private PhotoInTableComp photoInTableComp;
	
	private AbsFuncActivity absFuncActivity;

	public PhotoPopupWindow(Context context) {
		this.context = context;
		// The context must be an AbsFuncActivity, or this cast throws ClassCastException.
		absFuncActivity = (AbsFuncActivity) context;
	}

	public PhotoPopupWindow(Context context, PhotoInTableComp photoInTableComp,String photoName) {
		this.context = context;
		this.photoInTableComp = photoInTableComp;
		// In table mode both rows call photoInTableComp; the other constructor leaves this flag
		// false.
		this.isTablePhoto = true;
		this.photoName = photoName;
	}

	/**
	 * One listener serves both rows; any click, including one whose id matches neither case, ends
	 * by closing the popup.
	 */
	private final OnClickListener clickListener = new OnClickListener() {
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.ll_photo:
				if(isTablePhoto){
					photoInTableComp.startPhotoTable(photoName);
				}else {
					// The photo row passes 1 to takePhoto and the album row passes 2, so the
					// activity tells the two sources apart by this code.
					absFuncActivity.takePhoto(1);
				}
				break;
			case R.id.ll_photo_album:
				if(isTablePhoto){
					photoInTableComp.startPhotoAlbumTable();
				}else {
					absFuncActivity.takePhoto(2);
				}
				break;
			default:
				break;
			}
			//关闭窗口
			close();
		}
	};

	public void show(View anchor) {
		View contentView = View.inflate(context,R.layout.photo_popupwindow, null);
		//事件监听
		contentView.findViewById(R.id.ll_photo_album).setOnClickListener(clickListener);
		contentView.findViewById(R.id.ll_photo).setOnClickListener(clickListener);
		//悬浮框高度
		int pwHeight = Double.valueOf(Math.
				floor(Constants.SCREEN_HEIGHT/2)).intValue();
		// The height is half the screen height rounded down, so a 1920 px screen gives 960 px; the
		// width fills the parent.
		popupWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT, pwHeight, true);
		popupWindow.setAnimationStyle(R.style.popupwindow);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		// 点击其他位置消失
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		
		// The context must be an Activity whose layout contains ll_btn_layout; that view supplies
		// the window for the bottom-centred placement.
		if (anchor == null) {// 如果锚点位置为空，悬浮框从底部显示
			popupWindow.showAtLocation((View) ((Activity) context).findViewById(R.id.ll_btn_layout),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			// The y offset lifts the popup so its bottom sits one anchor height above the screen
			// bottom. For example, screen 1920, anchor 100 and popup 960 give y = 860.
			int y = Constants.SCREEN_HEIGHT - anchor.getHeight() - pwHeight;
			popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, y);
		}
		
		// In table mode absFuncActivity is null, so the null check makes dismissal do nothing
		// there.
		popupWindow.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss() {
				if(absFuncActivity!=null){
					absFuncActivity.isCanClick = true;
				}
			}
		});
	}

	/**
	 * This does nothing if show() was never called or the window is already gone.
	 */
	public void close() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

}
