/*
 * Opens a server attachment named by a URL by looking up its file name under
 * Constants.FUNC_ATTACHMENT_PATH and handing the file to a fixed external viewer activity. If the
 * file is absent, an AsyncTask downloads it and then opens it again. The URL is kept in a field
 * that the background download reads, so readAttachment must run before any download or retry. A
 * download counts as successful only when HttpHelper returns 0 and the saved file is non-empty;
 * otherwise the file is deleted and a retry dialog appears.
 */
package com.privaria.beauty.list.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.dialog.MyProgressDialog;
import com.privaria.beauty.utility.Constants;
import com.privaria.beauty.utility.HttpHelper;

import java.io.File;

/**
 * 函数名称 : AttachmentReview
 * 功能描述 : 附件查看
 * 
 */
public class AttachmentReview {

	private Context context;
	/**
	 * Set by readAttachment and read by DownAttachment.doInBackground, including on retries, so it
	 * must hold the URL of the file being fetched.
	 */
	private String url;
	private String fileName;

	public AttachmentReview(Context mContext) {
		this.context = mContext;
	}

	/**
	 * 函数名称 : readAttachment
	 * 功能描述 : 读取服务器附件
	 * 参数及返回值说明：url 附件地址
	 */
	public void readAttachment(String url) {
		this.url = url;
		if(TextUtils.isEmpty(url)){
			return;
		}
		
		int indexOf = url.lastIndexOf("/");
		fileName = url.substring(indexOf + 1);
		// Suffix checks are case-sensitive, so a URL ending in ".PDF" or ".png" matches no branch
		// and nothing happens.
		if (url.endsWith(".doc")||url.endsWith(".docx")) { // word文档
			openFile(fileName);
		} else if(url.endsWith(".xls")||url.endsWith(".xlsx")){
			openFile(fileName);
		}else if(url.endsWith(".ppt")||url.endsWith(".pptx")){
			openFile(fileName);
		}else if(url.endsWith(".pdf")){//pdf
			openFile(fileName);
		}
		else if(url.endsWith(".txt")){//txt
			openFile(fileName);
		}
	}

	/**
	 * 函数名称 : openFile
	 * 功能描述 : 打开文件
	 */
	private void openFile(String fileName) {
		String localFilePath = Constants.FUNC_ATTACHMENT_PATH +fileName;
		File file = new File(localFilePath);
		if (file != null && file.exists()) { // 如果文件存在，则打开文件
			
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putBoolean("ClearTrace", true);
			intent.putExtras(bundle);
			// Starting an activity from a Context that need not be an Activity requires this flag.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			 
			intent.setAction(android.content.Intent.ACTION_VIEW);
			// Targets one specific viewer by package and class, so without that app installed
			// startActivity throws and the toast is shown instead.
			intent.setClassName("cn.wps.moffice_eng", "cn.wps.moffice.documentmanager.PreStartActivity2");  
			Uri data = Uri.fromFile(file);
			intent.setData(data);
			try {
				context.startActivity(intent);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
				Toast.makeText(context, "请安装WPS Office", Toast.LENGTH_SHORT).show();
			}
		} else { // 如果文件不存在，则从服务端下载
			downAttachment(fileName);
		}
	}

	/**
	 * 函数名称 : downAttachment 功能描述 : 下载附件
	 */
	private void downAttachment(String fileName) {
		new DownAttachment().execute(fileName);
	}

	/**
	 * 函数名称 : downFail 功能描述 : 下载失败
	 */
	private void downFail() {
		// Removes a partial or empty download so the next openFile call fetches the file again
		// instead of trying to open it.
		File file = new File(Constants.FUNC_ATTACHMENT_PATH + fileName);
		if(file!=null && file.exists()){
			file.delete();
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("提示");
		builder.setMessage("附件下载失败,请稍后重试?");
		builder.setPositiveButton("重试", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichy) {
				// Retry starts a fresh task with the same url field, since an AsyncTask instance
				// can execute only once.
				downAttachment(fileName);
			}
		});
		builder.setNegativeButton("取消", null);
		builder.setCancelable(false);
		builder.create().show();
	}

	/**
	 * 函数名称 : DownAttachment
	 * 功能描述 : 附件下载
	 * 
	 */
	private class DownAttachment extends AsyncTask<String, String, String> {

		private Dialog dialog = null;

		public DownAttachment() {
			// Created in the constructor so it exists before onPreExecute shows it.
			dialog = new MyProgressDialog(context, R.style.CustomProgressDialog,
					"正在下载附件...");
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String fileName = params[0];
			// Reads the outer url field, not params; a return value of 0 means success.
			int result = new HttpHelper(context).downloadNotifyAttachment(url,
					Constants.FUNC_ATTACHMENT_PATH, fileName);
			isContinue(String.valueOf(result));
			return String.valueOf(result);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Below API 16 the result is handled by mHandler through isContinue, so returning here
			// keeps it from being handled twice.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				return;
			}
			dialog.dismiss();
			if (TextUtils.isEmpty(result) || !"0".equals(result)) {
				downFail();
				return;
			}
			File file = new File(Constants.FUNC_ATTACHMENT_PATH + fileName);
			if(file!=null){
				// An empty file counts as a failed download; a present, non-empty file makes
				// openFile take its open branch.
				if(file.exists() && file.length()!=0){
					openFile(fileName);
				} else {
					downFail();
				}
			}else{
				downFail();
			}
		}
		
		/**
		 * Does the onPostExecute handling on the main thread in its place; isContinue posts here only below
		 * API 16.
		 */
		private Handler mHandler = new Handler() {

			public void handleMessage(Message msg) {
				String result = (String) msg.obj;
				dialog.dismiss();
				if (TextUtils.isEmpty(result) || !"0".equals(result)) {
					downFail();
					return;
				}
				File file = new File(Constants.FUNC_ATTACHMENT_PATH + fileName);
				if(file!=null){
					if(file.exists() && file.length()!=0){
						openFile(fileName);
					} else {
						downFail();
					}
				}else{
					downFail();
				}
			}

		};

		// 低于 API 16 时通过 Handler 在主线程处理下载结果
		private void isContinue(String result) {
			if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN ){
				Message msg = mHandler.obtainMessage();
				msg.obj = result;
				msg.sendToTarget();
			}
		}
	}

}
