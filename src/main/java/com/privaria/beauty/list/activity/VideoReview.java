package com.privaria.beauty.list.activity;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.privaria.beauty.widget.ToastOrder;

/**
 * 视频查看: plays a video of a list row (a control of type 44) in the phone's video player.
 */
public class VideoReview {

	private Context context;

	public VideoReview(Context context) {
		this.context = context;
	}

	public void readAttachment(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse(url), "video/*");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastOrder.makeText(context, "没有可以播放视频的程序", Toast.LENGTH_SHORT).show();
		}
	}
}
