/*
 * Reads the display size in pixels once, at construction, and keeps it for the getters. The
 * helpers scale a width or height passed in by the caller by a ratio.
 */
package com.privaria.beauty.utility;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;

/**
 * 手机屏幕的宽度，根据比例获得宽度
 *
 */
public class ScreenUtil {
	/**
	 * 屏幕的高度
	 */
	private int screenHeight;
	/**
	 * 屏幕的宽度
	 */
	private int screenWidth;
	/**
	 * 屏幕的显示参数
	 */
	private DisplayMetrics dm = new DisplayMetrics();
	
	/**
	 * The context must be an Activity; any other Context fails the cast with a ClassCastException.
	 */
	public ScreenUtil(Context context) {
		Activity activity = (Activity)context;
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		
		Log.d("宽==》",String.valueOf(screenWidth));
		Log.d("高==》",String.valueOf(screenHeight));
	}
	
	/**
	 * 获得屏幕的宽度
	 */
	public int getScreenWidth() {
		return screenWidth;
	}
	
	/**
	 * 获得屏幕的高度
	 */
	public int getScreenHeight() {
		return screenHeight;
	}
	/**
	 * 根据比例，将给定的宽度进行变更
	 * @param ratio
	 * @param screenWidth
	 * @return
	 */
	public int getWidth(float ratio,int screenWidth) {
		// Scales the parameter, not the stored field, and the cast truncates: 0.33 × 1080 = 356.4
		// gives 356.
		int width = (int)(screenWidth*ratio);
		Log.d("比率==》",String.valueOf(ratio));
		Log.d("转换后的宽==》",String.valueOf(width));
		return width;
	}
	
	public int getHeight(float ratio,int screenHeight) {
		// Scales the same way as getWidth: a ratio of 0.5 on 1920 gives 960.
		int heigh = (int)(screenHeight*ratio);
		Log.d("比率==》",String.valueOf(ratio));
		Log.d("转换后的高==》",String.valueOf(heigh));
		return heigh;
	}
}
