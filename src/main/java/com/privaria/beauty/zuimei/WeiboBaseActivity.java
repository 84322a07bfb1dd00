/*
 * Opens share screens for several services, passing the picture, message and link fields as
 * extras. Each one first checks for a stored account of that service. Without one, it starts a
 * binding screen for a result and sets isForShare. onActivityResult then clears the flag and calls
 * the same shareTo method again when the binding left an account, or, for Renren and QQ, returned
 * their success code. Share screens start with REQUEST_SHARE, and their results pass through
 * onActivityResult without any action.
 */
package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.privaria.beauty.AllWeiboInfo;
import com.privaria.beauty.QQOAuthActivity;
import com.privaria.beauty.ShareToRenren;
import com.privaria.beauty.Util;
import com.privaria.beauty.weibo.renren.AccessData;
import com.privaria.beauty.weibo.renren.RenrenDataHelper;
import com.privaria.beauty.weibo.sina.AccessInfo;
import com.privaria.beauty.weibo.sina.InfoHelper;
import com.privaria.beauty.weibo.tencent.TencentDataHelper;

/**
 * Base of the screens that share a picture (thisLarge) with a message (thisMessage) and a link
 * (thisUrl). Each shareTo... opens that service's share screen; when no account of it is bound,
 * it opens the binding first (isForShare), and the share screen once the account is there.
 */
public class WeiboBaseActivity extends Activity {
	protected String thisLarge;
	protected String thisMessage;
	protected String thisUrl;
	/** Set while a binding that a share waits for is open. */
	protected boolean isForShare = false;

	static final int REQUEST_BIND_XINLANG = 201;
	static final int REQUEST_BIND_TENXUN = 202;
	static final int REQUEST_BIND_RENREN = 203;
	static final int REQUEST_BIND_QQ = 204;
	static final int REQUEST_SHARE = 210;

	/**
	 * The extras take the field values at call time, null included.
	 */
	private Intent shareIntent(Class<?> screen) {
		Intent intent = new Intent(this, screen);
		Bundle bundle = new Bundle();
		bundle.putString("thisLarge", thisLarge);
		bundle.putString("thisMessage", thisMessage);
		bundle.putString("thisUrl", thisUrl);
		intent.putExtras(bundle);
		return intent;
	}

	private void bind(Class<?> screen, int requestCode) {
		// The flag is set before starting, so onActivityResult knows this result belongs to a
		// waiting share.
		isForShare = true;
		startActivityForResult(new Intent(this, screen), requestCode);
	}

	public void shareToXinlangWeibo() {
		AccessInfo info = InfoHelper.getAccessInfo(this);
		if (info == null) {
			// Sina and Tencent both bind through the Settings screen. Their result code is
			// ignored, and the stored account is checked again instead.
			bind(Settings.class, REQUEST_BIND_XINLANG);
			return;
		}
		Intent intent = shareIntent(ShareToXinlangWeibo.class);
		intent.putExtra("accessToken", info.getAccessToken());
		intent.putExtra("accessSecret", info.getAccessSecret());
		startActivityForResult(intent, REQUEST_SHARE);
	}

	public void shareToTenxunWeibo() {
		TencentDataHelper helper = new TencentDataHelper(this);
		String token = helper.getToken();
		String secret = helper.getSecret();
		helper.Close();
		// Only a null token sends the user to bind; the secret is passed on as read.
		if (token == null) {
			bind(Settings.class, REQUEST_BIND_TENXUN);
			return;
		}
		Intent intent = shareIntent(ShareToTencentWeibo.class);
		intent.putExtra("accessToken", token);
		intent.putExtra("accessSecret", secret);
		startActivityForResult(intent, REQUEST_SHARE);
	}

	public void shareToRenrenWeibo() {
		RenrenDataHelper helper = new RenrenDataHelper(this);
		String token = helper.getAccessToken();
		helper.Close();
		if (token == null) {
			isForShare = true;
			Intent intent = new Intent(this, RenrenWebViewActivity.class);
			// response_type=token makes Renren return the token in the callback URL, which
			// RenrenWebViewActivity reads and stores.
			intent.putExtra("url", RenrenWebViewActivity.AUTHORIZE_URL + "?client_id=" + AccessData.RENREN_API_KEY
					+ "&redirect_uri=" + AccessData.CALLBACK_URL
					+ "&response_type=token&scope=status_update photo_upload publish_feed");
			startActivityForResult(intent, REQUEST_BIND_RENREN);
			return;
		}
		// The stored token goes into the static AccessData before ShareToRenren starts.
		AccessData.access_token = token;
		// ShareToRenren sends the photo being edited, Util.mFilePath
		Util.mFilePath = thisLarge;
		startActivityForResult(shareIntent(ShareToRenren.class), REQUEST_SHARE);
	}

	/** Baidu's login screen goes on to ShareToBaidu itself once signed in. */
	public void shareToBaiduPCS() {
		if (PreferenceManager.getDefaultSharedPreferences(this).getString(Settings.BAIDU_TOKEN, null) == null) {
			// The Baidu login starts without a result code and leaves isForShare unchanged.
			startActivity(shareIntent(BaiduLoginActivity.class));
		} else {
			startActivityForResult(shareIntent(ShareToBaidu.class), REQUEST_SHARE);
		}
	}

	public void shareToQQzoneNEWSDK() {
		String token = getSharedPreferences(AllWeiboInfo.TENCENT_QQZONE_TOKEN_SP, MODE_PRIVATE).getString(
				AllWeiboInfo.TENCENT_QQZONE_TOKEN_KEY, "");
		// An empty string, the default, means no QQ zone token is stored.
		if (token.length() == 0) {
			bind(QQOAuthActivity.class, REQUEST_BIND_QQ);
			return;
		}
		Intent intent = shareIntent(ShareToQQzone.class);
		intent.putExtra("zoneToken", token);
		intent.putExtra("opid", getSharedPreferences(AllWeiboInfo.TENCENT_QQZONE_TOKEN_SP, MODE_PRIVATE)
				.getString(AllWeiboInfo.TENCENT_QQZONE_OPEN_ID_KEY, ""));
		startActivityForResult(intent, REQUEST_SHARE);
	}

	public void shareToHuaBan() {
		startActivityForResult(shareIntent(ShareToHuaban.class), REQUEST_SHARE);
	}

	/**
	 * Back from a binding that a share waits for: shares when the account is now bound.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that no binding waits for, such as REQUEST_SHARE, stop here.
		if (!isForShare) {
			return;
		}
		// The flag is cleared before the retry. A retry that still finds no account sets it again,
		// and a cancelled binding ends here.
		isForShare = false;
		switch (requestCode) {
		case REQUEST_BIND_XINLANG:
			if (InfoHelper.getAccessInfo(this) != null) {
				shareToXinlangWeibo();
			}
			break;
		case REQUEST_BIND_TENXUN:
			TencentDataHelper helper = new TencentDataHelper(this);
			boolean bound = helper.getToken() != null;
			helper.Close();
			if (bound) {
				shareToTenxunWeibo();
			}
			break;
		case REQUEST_BIND_RENREN:
			// RenrenWebViewActivity sets RESULT_OK only when the callback carried an access token.
			if (resultCode == RESULT_OK) {
				shareToRenrenWeibo();
			}
			break;
		case REQUEST_BIND_QQ:
			// The QQ login reports success with its own result code, QQ_OAUTH_FINISH.
			if (resultCode == QQOAuthActivity.QQ_OAUTH_FINISH) {
				shareToQQzoneNEWSDK();
			}
			break;
		default:
			break;
		}
	}
}
