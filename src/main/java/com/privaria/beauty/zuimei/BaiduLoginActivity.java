/*
 * Runs a Baidu OAuth login as a screen with no layout of its own. It reads the optional
 * "thisLarge" and "thisMessage" extras and starts OAuth with the API key. On success it saves the
 * access token and user name in the default SharedPreferences. If "thisLarge" was passed, it then
 * forwards both values to ShareToBaidu. An error, a cancel or a non-null completion finishes the
 * activity.
 */
package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.baidu.oauth.BaiduOAuth;

public class BaiduLoginActivity extends Activity {
	private static final String TAG = "BaiduLoginActivity";
	private static final String mbApiKey = "YOUR_BAIDU_API_KEY";
	/**
	 * These preference keys are package-visible, so other classes in this package can read the
	 * saved login under the same names.
	 */
	static final String BAIDU_TOKEN = "BAIDU_TOKEN";  
	static final String BAIDU_NICK = "BAIDU_NICK";  
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		try {
			
			BaiduOAuth oauthClient = new BaiduOAuth();
			
			//pass in information
			
			String thisLarge = null;
			// With no extras at all, thisMessage stays "". When extras exist without that key, it
			// becomes null. thisLarge stays null unless it is passed.
			String thisMessage = "";
			
			final Bundle bundle = this.getIntent().getExtras();//get the param
			if (bundle != null) {
				if(bundle.containsKey("thisLarge"))
					thisLarge = bundle.getString("thisLarge");//read parameters. thisLarge
				if(bundle.containsKey("thisMessage"))
					thisMessage = bundle.getString("thisMessage");//read parameters. thisMessage
				else
					thisMessage = null;
			}
			
			// Final copies are needed because the anonymous listener below can only capture final
			// locals.
			final String thisLarge2 = thisLarge;
			final String thisMessage2 = thisMessage;
			
			oauthClient.startOAuth(this, mbApiKey, new BaiduOAuth.OAuthListener() {

				// 认证失败调用
				@Override
				public void onException(String message) {
					// The failure text comes from the OAuth library and is shown as is; prefixing
					// "" turns a null message into the text "null" instead of failing.
					Toast.makeText(BaiduLoginActivity.this,
							"" + message, Toast.LENGTH_SHORT).show();
					BaiduLoginActivity.this.finish();
				}

				// 认证成功调用，获得access token
				@Override
				public void onComplete(BaiduOAuth.BaiduOAuthResponse response) {
					// A null response saves nothing and does not finish, so the activity stays
					// open.
					if (response != null) {
						String token = response.getAccessToken();
						String nick = response.getUserName();
						SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(BaiduLoginActivity.this).edit();
						editor.putString(BAIDU_TOKEN, token);
						editor.putString(BAIDU_NICK, nick);
						// commit() writes synchronously, so the token is stored before the share
						// screen is started.
						editor.commit();
						
						Log.e("temp","onComplete :" + thisLarge2);
						
						// Only a login that arrived with thisLarge goes on to ShareToBaidu; a
						// plain login just stores the token and closes.
						if(thisLarge2 != null){
							Intent mIntent = new Intent();
					        /* make the parameters */
					        Bundle mBundle = new Bundle();
					        mBundle.putString("thisLarge", thisLarge2);
					        mBundle.putString("thisMessage", thisMessage2);
					        /* Set the parameters to the intent. */
					        mIntent.putExtras(mBundle);
							mIntent.setClass(BaiduLoginActivity.this, ShareToBaidu.class);
							startActivity(mIntent);
						}
						BaiduLoginActivity.this.finish();
						
					}
				}

				// 用户取消
				@Override
				public void onCancel() {
					BaiduLoginActivity.this.finish();
				}

			});

		} catch (Exception e) {
			// A failure while setting up OAuth is only printed, and the activity is left open with
			// no listener outcome.
			e.printStackTrace();
		}

	}
}
