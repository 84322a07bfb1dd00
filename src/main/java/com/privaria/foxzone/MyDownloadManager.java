/*
 * Starts apk downloads through the system DownloadManager and carries them through to
 * installation. getParasByUrl must run first: it pulls sswid, tn and pos out of the link into
 * fields. downloadAppBySystem then enqueues the file, but only when a non-zero sswid was found,
 * and saves a record in MyDownloadDBHelper under the returned download id; otherwise it opens the
 * link with ACTION_VIEW. Later, queryDownloadStatus looks that id up; on success it launches the
 * installer, deletes the record and reports statistics, and on failure it removes the download.
 */
package com.privaria.foxzone;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class MyDownloadManager {

	private static MyDownloadManager manager = null;
	private MyDownloadDBHelper db;
	private DownloadManager downloadManager;
	private Context context;
	private SharedPreferences prefs;
	private static final String CHANNEL_STR = "channelStr";
	/**
	 * These three are set by getParasByUrl and copied into the record at enqueue time; currentId
	 * stays 0 when the link carries no usable sswid.
	 */
	private int currentId = 0;
	private String currentTn;
	private String currentPos;
	private String channel_id;
	private List<MyDownloadInfo> list = new ArrayList<MyDownloadInfo>();
	/**
	 * Together with the external storage root, this gives the same path that
	 * setDestinationInExternalPublicDir writes to, so checkAppStatus and startInstall look at the
	 * file the download produced.
	 */
	private static final String DOWNLOAD_DIR = "/" + Environment.DIRECTORY_DOWNLOADS + "/";


	public MyDownloadManager(Context context){
		this.context = context;
		downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		db = new MyDownloadDBHelper(context);
	}
	
	/**
	 * Lazily creates one shared instance; the Context from the first call is kept for its whole
	 * life.
	 */
	public static MyDownloadManager getInstance(Context context){
		if (null == manager)
			manager = new MyDownloadManager(context);
		return manager;
	}
	
	public void dbClose(){
		if(db != null){
			db.close();
			db = null;
		}
	}
	
	public void downloadAppBySystem(String url, String channel_id){
		
		try {
			// The system download path needs a non-zero currentId, so getParasByUrl must have been
			// called on this URL beforehand.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO && currentId != 0){

				this.channel_id = channel_id;
				// The channel is stored in preferences because downloadSuccess reads it back from
				// there rather than from the field.
				prefs.edit().putString(CHANNEL_STR, channel_id).commit();
				String apkName = getApkNameByUrl(url);
				// checkAppStatus deletes any earlier file of the same name and returns true, so
				// this reaches the enqueue branch.
				if(checkAppStatus(apkName) == false){
					Toast.makeText(context, apkName + " 已在下载队列中", Toast.LENGTH_SHORT).show();

				}else{
					Uri resource = Uri.parse(encodeGB(url));
					DownloadManager.Request request = new DownloadManager.Request(resource);
					request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI
							| DownloadManager.Request.NETWORK_MOBILE);
					request.setAllowedOverRoaming(false);
	
					MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
					String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap
							.getFileExtensionFromUrl(url));
					request.setMimeType(mimeString);
					request.setShowRunningNotification(true);
					request.setVisibleInDownloadsUi(true);

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
						request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

					request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
					
					request.setTitle(apkName);

					long dlId = downloadManager.enqueue(request);
					Toast.makeText(context, "开始下载 " + apkName, Toast.LENGTH_SHORT).show();
				
					MyDownloadInfo info = new MyDownloadInfo();
					info.setDlId(dlId);
					info.setAppId(currentId);
					info.setTn(currentTn);
					info.setPos(currentPos);
					info.setApk(apkName);
					// The record ties the system download id to the app id, tn, pos and file name
					// so that downloadSuccess can recover them by id.
					db.insert(info);
					db.close();
				}
			} else {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri uri = Uri.parse(url);
				intent.setData(uri);
				context.startActivity(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	private boolean checkAppStatus(String apkName){
		
		String sdcardPath = Environment.getExternalStorageDirectory().
				getAbsolutePath() + DOWNLOAD_DIR + apkName;
		File file = new File(sdcardPath);
		if(file != null && file.exists())
			file.delete();
		
		return true;
	}
	
	private String getApkNameByUrl(String url){
		int index = url.lastIndexOf("/");
		return url.substring(index+1);
	}

	public void getParasByUrl(String url){
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO){
			currentId = 0;
			currentTn = null;
			currentPos = null;
			try {
				int match = "&sswid=".length();
				int start = url.indexOf("&sswid=") + match;
				int end = url.substring(start).indexOf("&");
				// indexOf returns -1 when the key is absent, making start equal match - 1, so the
				// key is skipped. For "x?a=1&sswid=42&tn=ab", the sswid text after the key is
				// "42&tn=ab", end is 2, and currentId becomes 42; for tn, end is -1, so currentTn
				// becomes "ab". A non-numeric sswid throws, and the catch leaves currentId at 0.
				if(start != match - 1 && end != -1){
					currentId = Integer.parseInt(url.substring(start,start + end));
				}else if(start != match - 1 && end == -1){
					currentId = Integer.parseInt(url.substring(start));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				int match = "&tn=".length();
				int start = url.indexOf("&tn=") + match;
				int end = url.substring(start).indexOf("&");
				if(start != match - 1 && end != -1){
					currentTn =  url.substring(start,start + end);		
				}else if(start != match - 1 && end == -1){
					currentTn = url.substring(start);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				int match = "&pos=".length();
				int start = url.indexOf("&pos=") + match;
				int end = url.substring(start).indexOf("&");
				if(start != match - 1 && end != -1){
					currentPos = url.substring(start,start + end);
				}else if(start != match - 1 && end == -1){
					currentPos = url.substring(start);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public String encodeGB(String string){
		//转换中文编码
		int q = string.indexOf('?');
		String query = q == -1 ? "" : string.substring(q);
		String split[] = (q == -1 ? string : string.substring(0, q)).split("/");
		for(int i = 1;i < split.length;i++){
			try {
				split[i] = URLEncoder.encode(split[i], "GB2312");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			split[0] =  split[0]+"/"+split[i];
		}
		// URLEncoder turns spaces into "+", which is form encoding; in a path a space must be
		// "%20", and a literal "+" was already encoded as "%2B", so only spaces are affected.
		split[0]=split[0].replaceAll("\\+", "%20");
		return split[0] + query;
	}
	
	private void downloadSuccess(long dlId){
		
		// A null result means no record exists for this id, so the installer is not started and
		// nothing is reported.
		MyDownloadInfo info = db.query(dlId);
		if(info != null){		
			this.channel_id = prefs.getString(CHANNEL_STR, null);
			String apkName = info.getApk();
			startInstall(apkName);
			db.delete(dlId);
		    Toast.makeText(context, apkName + " 下载完成", Toast.LENGTH_SHORT).show();
			MyDownloadStat.startSata(info.getAppId(), channel_id, info.getTn(), info.getPos());
		}
		db.close();
	}
	
	private void downloadFail(long dlId){
		// Removing the id cancels the download and drops it from the system download list.
		downloadManager.remove(dlId);
		Toast.makeText(context, "下载出错，请重试！", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Reads the status of one system download; paused, pending and running need no action, while
	 * success and failure go to their handlers.
	 */
	public void queryDownloadStatus(long dlId) {
		
		try {
			DownloadManager.Query query = new DownloadManager.Query();
			query.setFilterById(dlId);
			Cursor c = downloadManager.query(query);
			if (c.moveToFirst()) {
				int status = c.getInt(c
						.getColumnIndex(DownloadManager.COLUMN_STATUS));
				switch (status) {
				case DownloadManager.STATUS_PAUSED:
					break;
				case DownloadManager.STATUS_PENDING:
					break;
				case DownloadManager.STATUS_RUNNING:
					break;
				case DownloadManager.STATUS_SUCCESSFUL:
					downloadSuccess(dlId);
					break;
				case DownloadManager.STATUS_FAILED:
					downloadFail(dlId);
					break;
				}
			}
			c.close();
		} catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Returns true only when the downloaded file exists, is non-empty and the installer activity
	 * was started without an exception.
	 */
	public boolean startInstall(String apkName) {

		boolean result = false;
		
		try {
			String sdcardPath = Environment.getExternalStorageDirectory().
					getAbsolutePath() + DOWNLOAD_DIR + apkName;
			File file = new File(sdcardPath);
			if (file != null && file.exists() && file.length() > 0){
				Intent install = new Intent(Intent.ACTION_VIEW);
				// NEW_TASK is required because the stored Context may not be an Activity.
				install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
				context.startActivity(install);
				result = true;
			}
			else
				Toast.makeText(context, "安装包已损坏，请重新下载！", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}

}
