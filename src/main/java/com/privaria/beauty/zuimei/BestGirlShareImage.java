/*
 * Shows a picture passed in through the launching intent and offers buttons that send it to
 * several sharing services. onCreate copies the file path, URL and message extras into fields
 * inherited from WeiboBaseActivity, and shows a default picture when the file cannot be decoded.
 * onClick dispatches each button after a one-second debounce. The WeChat share is built here: it
 * decodes the file, attaches a thumbnail and posts it to the timeline. Analytics sessions open in
 * onResume and close in onPause.
 */
package com.privaria.beauty.zuimei;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.platformtools.Util;
import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;

public class BestGirlShareImage extends  WeiboBaseActivity implements View.OnClickListener {
	private Context mContext;
	ImageView displayImage;

	/**
	 * This holds the time of the last accepted click in milliseconds; it starts at 0, so the first
	 * click always passes.
	 */
	private long mClickTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bestgirl_share_image);
		mContext = this;

		displayImage = (ImageView) findViewById(R.id.share_image);
		findViewById(R.id.backButton).setOnClickListener(this);
		findViewById(R.id.shareto_tenxun_button).setOnClickListener(this);
		findViewById(R.id.shareto_xinlang_button).setOnClickListener(this);
		findViewById(R.id.shareto_renren_button).setOnClickListener(this);
		findViewById(R.id.shareto_baidu_button).setOnClickListener(this);
		findViewById(R.id.qq_zone_button).setOnClickListener(this);
		findViewById(R.id.huaban_share_button).setOnClickListener(this);
		findViewById(R.id.shareto_weixin_button).setOnClickListener(this);

		Bitmap bitmap;
		Bundle bundle = this.getIntent().getExtras();
		String filepath = "";
		String url = "";
		String strMessage = "";

		if (bundle != null) {
			if (bundle.containsKey("filePath")) {
				filepath = bundle.getString("filePath");
			}
			if (bundle.containsKey("userName")) {
				bundle.getString("userName");
			}
			if (bundle.containsKey("url")) {
				url = bundle.getString("url");
			}
			if (bundle.containsKey("message")) {
				strMessage = bundle.getString("message");
			}
		}

		thisUrl = url;
		thisLarge = filepath;
		Log.d("BestGirlShareImage", "thisLarge:" + thisLarge);
		thisMessage = strMessage;

		bitmap = BestGirlUtilities.decodeFile(filepath);
		// When decoding fails, thisLarge is set to null, so later share code reading it does not
		// get the undecodable path.
		if (bitmap == null) {
			Log.d("BestGirlShareImage", "bitmap:" + (bitmap == null));
			thisLarge = null;
			displayImage.setImageResource(R.drawable.bestgirl_default_picture);
		} else {
			displayImage.setImageBitmap(bitmap);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking needs onResume and onPause paired on the same context.
		MobclickAgent.onResume(this.mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this.mContext);
	}

	@Override
	public void onClick(View v) {
		final long nowTime = System.currentTimeMillis();
		// ignore clicks within one second of the previous one
		if (mClickTime > nowTime - 1000) {
			return;
		}
		mClickTime = nowTime;
		switch (v.getId()) {
		case R.id.backButton:
			this.finish();
			break;
		case R.id.shareto_xinlang_button:
			shareToXinlangWeibo();
			break;
		case R.id.shareto_tenxun_button:
			this.shareToTenxunWeibo();
			break;
		case R.id.shareto_weixin_button:
			this.shareToWeixin();
			break;
		case R.id.shareto_renren_button:
			shareToRenrenWeibo();
			break;
		case R.id.shareto_baidu_button:
			shareToBaiduPCS();
			break;
		case R.id.qq_zone_button:
			shareToQQzoneNEWSDK();
			break;
		case R.id.huaban_share_button:
			shareToHuaBan();
			break;
		}
	}

	/**
	 * Both sides of the thumbnail are forced to this many pixels, so non-square images are
	 * stretched.
	 */
	private static final int THUMB_SIZE = 150;
	private IWXAPI api;
    private final String APP_ID = "YOUR_WEIXIN_APP_ID";

	private void shareToWeixin() {
		// A new API object is created and registered on every WeChat share instead of being kept
		// across clicks.
		api = WXAPIFactory.createWXAPI(this, APP_ID, true);
		api.registerApp(APP_ID);
		
		Bitmap bmp = BitmapFactory.decodeFile(thisLarge);
		// A missing or unreadable file ends the share silently, with no message to the user.
		if (bmp == null) {
			return;
		}
        WXImageObject imgObj = new WXImageObject(bmp);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
        // The full bitmap is recycled only after the thumbnail has been scaled from it, because
        // createScaledBitmap reads the source pixels.
        bmp.recycle();
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);  // 设置缩略图

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        req.scene =  SendMessageToWX.Req.WXSceneTimeline;

		if (!BestGirlUtilities.checkConnection(this)) {
			Toast.makeText(this,
					getString(R.string.bestgirl_comment_neterror),
					Toast.LENGTH_LONG).show();
			return;
		} else {
			api.sendReq(req);
		}
	}
	
	private String buildTransaction(final String type) {
	     // Appending the current time makes the tag unique per request, so "img" at time 12345
	     // gives "img12345", and a null type gives just the time.
	     return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		Log.d("WeiboBaseActivity","onDestroy invoked");
		if(displayImage!=null){
			// Detaching the bitmap here lets it be freed once the activity is gone.
			displayImage.setImageBitmap(null);
			displayImage = null;
		}
	}
	
}
