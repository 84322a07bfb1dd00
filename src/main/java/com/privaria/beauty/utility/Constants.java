/*
 * Builds every folder path from one root, the external storage directory plus "grirms/", read once
 * when the class loads; each path ends in "/" so a file name can be appended directly. The
 * non-final fields are process-wide values that start again from the values here in each new
 * process.
 */
package com.privaria.beauty.utility;

import android.os.Environment;

/**
 * Shared paths, build names and run-time counters of the field-sales part.
 */
public class Constants {

	/** 应用在存储卡上的根目录 */
	public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getPath() + "/grirms/";
	/** 录音文件 */
	public static final String RECORD_PATH = SDCARD_PATH + "record/";
	/** 汇聊附件、图片 */
	public static final String WECHAT_PATH = SDCARD_PATH + "wechat/";
	/**
	 * Lies inside WECHAT_PATH, so deleting that folder with FileHelper.deleteAllFile removes this
	 * one too.
	 */
	public static final String WECHAT_PATH_LOAD = SDCARD_PATH + "wechat/load/";
	/** 论坛内容图片、头像 */
	public static final String CONTENTIV_PATH = SDCARD_PATH + "bbs/content/";
	public static final String USERIV_PATH = SDCARD_PATH + "bbs/user/";
	/** 表单附件 */
	public static final String FUNC_ATTACHMENT_PATH = SDCARD_PATH + "attachment/";
	/** 企业logo与样式 */
	public static final String COMPANY_LOGO_PATH = SDCARD_PATH + "logo/";
	public static final String COMPANY_STYLE_PATH = SDCARD_PATH + "style/";

	/** Value of R.string.PROJECT_VERSIONS in the 4.5 build */
	public static final String APP_VERSION_4_5 = "4.5";

	public static int SCREEN_HEIGHT = 800;

	public static boolean PUSH_IS_RUNNING = false;
	public static int NOTICENUMBER = 0;
	public static int TASKNUMBER = 0;
	public static int PLANNUMBER = 0;
	/** 拜访任务变更时的提示内容 */
	public static String changed_visit_task_notice = null;
}
