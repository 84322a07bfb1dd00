/*
 * Chooses scanning behaviour from the exact device model string in Build.MODEL. getIntent maps the
 * model to a scan activity: KT40, S200, or the default CaptureActivity. isScanS200Phone tests for
 * the S200 model. isStartScan decides whether a key press should start a scan.
 */
package com.privaria.beauty.utility;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.Toast;

import com.google.zxing.activity.CaptureActivity;
import com.privaria.beauty.kt40.KT40ScanActivity;
import com.privaria.beauty.s200.ScanS200Activity;

/**
 * 对不同机型的启动扫描Activity的封装
 */
public class PhoneModelManager {
	public static final String ACTION_SPECIALKEY = "tf.test.SpecialKeyPressed";

	/**
	 * 根据机型来进行跳转
	 * 
	 * @param isOpen true为打开扫描界面
	 * @return 扫描界面的Intent，S200且isOpen为false时为null
	 */
	public static Intent getIntent(Context context,boolean isOpen) {
		// The comparison is exact and case-sensitive, so any other model string falls through to
		// the default CaptureActivity.
		String model = android.os.Build.MODEL;
		Intent intent = new Intent();
		
		if ("KT40".equals(model)) {
			intent.setClass(context, KT40ScanActivity.class);// KT40的扫描
		}else if("S200".equals(model)) {//S200安卓
			if(isOpen){
				// 进入S200扫描界面
				intent.setClass(context, ScanS200Activity.class);
			}else{
				// Callers must handle a null result: on S200 with isOpen false, no activity is
				// started and a toast tells the user to press the side scan keys.
				intent = null;
				Toast.makeText(context, "请直接按手机两侧的扫描按键", Toast.LENGTH_SHORT).show();
			}			
		} else {
			intent.setClass(context, CaptureActivity.class);// 默认扫描
		} 
		return intent;
	}

	/**
	 * 判定是否为S200的机器
	 * 
	 * @return true是S200机器 false不是S200机器
	 */
	public static boolean isScanS200Phone(Context context) {
		String model = android.os.Build.MODEL;
		if ("S200".equals(model)) {
			return true;
		}
		return false;
	}

	/**
	 * 是否开始扫描
	 * 
	 * @param keyCode
	 * @param event
	 * @return true为扫描按键
	 */
	public static boolean isStartScan(Context context, int keyCode,
			KeyEvent event) {
		// Only key codes 135 or 136 on KT40 count as scan keys; S200 and all other models always
		// return false.
		String model = android.os.Build.MODEL;
		boolean isScanBy = false; // 是否是扫描按键
		if ("KT40".equals(model)) {
			if (keyCode == 135
					|| keyCode == 136) {
				isScanBy = true;
			}
		} else if ("S200".equals(model)) {
		}
		return isScanBy;
	}
}
