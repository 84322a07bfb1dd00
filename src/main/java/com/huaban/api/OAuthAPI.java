/*
 * Runs the client side of an OAuth authorization-code flow. getOAuthRequestURL builds the
 * authorize URL and records a random state. requestToken or receiveCode then take the redirect
 * URL, check that its state matches, cut out the code and hand it to OAuthTokenTask. The task
 * exchanges the code for a token with a form POST on a background thread and reports the parsed
 * AuthToken, or the failure, to the caller's listener. The state is one static value shared by all
 * instances, so a redirect is checked against the most recent authorize request.
 */
package com.huaban.api;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.huaban.api.model.AuthToken;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class OAuthAPI extends APIBase {

	/**
	 * Callback for the token exchange; on success onCompleted receives a single AuthToken
	 * argument.
	 */
	public interface OnRequestListener {
		public abstract void onCompleted(Object... objects);

		public abstract void onFailed(Exception ex);
	}

	/**
	 * Last state issued; null until the first authorize URL is built and replaced by each later
	 * one, so redirects from earlier requests stop validating.
	 */
	private static String sState;

	/**
	 * Both values are appended as given, without URL encoding, and state is a new random value
	 * that the returned callback must carry back.
	 */
	public String getOAuthRequestURL(String cliendid, String callback) {
		// 130 random bits written in base 32, at most 26 characters.
		sState = new BigInteger(130, new SecureRandom()).toString(32);
		String url = "https://huaban.com/oauth/authorize?response_type=code&client_id="
				+ cliendid + "&state=" + sState + "&redirect_uri=" + callback;
		return serve(url);
	}

	/**
	 * Takes the value after the first "&state=" up to the next '&' or '#', so
	 * "cb?code=ab&state=x1#y" gives "x1". The state must not be the first query parameter. A
	 * missing marker or no recorded state returns false.
	 */
	private static boolean isStateValid(String url) {
		int i = url.indexOf("&state=");
		if (i < 0 || sState == null)
			return false;
		// 7 is the length of "&state=".
		String state = url.substring(i + 7);
		int end = state.indexOf('&');
		if (end >= 0)
			state = state.substring(0, end);
		end = state.indexOf('#');
		if (end >= 0)
			state = state.substring(0, end);
		return sState.equals(state);
	}

	/**
	 * When the URL is null or its state does not match, nothing happens and the listener is never
	 * called.
	 */
	public void requestToken(String url, OnRequestListener listener) {
		
		if (url != null && isStateValid(url)) {
			// The code is the text between the first '=' and the first '&', so code must be the
			// first parameter with another after it; with no '&' the substring call throws
			// StringIndexOutOfBoundsException.
			int startIndex = url.indexOf("=");
			int endIndex = url.indexOf("&");
			String code = url.substring(startIndex + 1, endIndex);
			new OAuthTokenTask(listener).execute(code);
		}
	}

	/**
	 * Same check and extraction as requestToken, applied to the redirect URI carried as the
	 * intent's data.
	 */
	public void receiveCode(Intent intent, OnRequestListener listener) {
		Uri uri = intent.getData();
		Log.d("MEIMEI", "TOKEN uriString:" + uri);
		if (uri != null && isStateValid(uri.toString())) {
			String uriString = uri.toString();
			Log.d("MEIMEI", "TOKEN uriString:" + uri.toString());
			int startIndex = uriString.indexOf("=");
			int endIndex = uriString.indexOf("&");
			String code = uriString.substring(startIndex + 1, endIndex);
			Log.d("MEIMEI", "TOKEN code:" + code);
			new OAuthTokenTask(listener).execute(code);
		}
	}

	/**
	 * AsyncTask instances run only once, so each code exchange creates a new task.
	 */
	class OAuthTokenTask extends AsyncTask<String, Void, AuthToken> {
		OnRequestListener mListener;
		Exception mEx;

		public OAuthTokenTask(OnRequestListener listener) {
			mListener = listener;
		}

		@Override
		protected AuthToken doInBackground(String... params) {
			AuthToken result = null;
			// Only the first parameter is used.
			String code = params[0];
			String requestUrl = "https://huaban.com/oauth/access_token/";
			try {
				DefaultHttpClient httpclient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(serve(requestUrl));

				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				nameValuePairs.add(new BasicNameValuePair("client_id",
						OAuthAPI.this.mClientID));
				nameValuePairs.add(new BasicNameValuePair("client_secret",
						OAuthAPI.this.mClientSecret));
				nameValuePairs.add(new BasicNameValuePair("grant_type",
						"authorization_code"));
				nameValuePairs.add(new BasicNameValuePair("code", code));
				nameValuePairs.add(new BasicNameValuePair("redirect_uri",
						OAuthAPI.this.mOAuthCallback));

				httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
						"utf-8"));
				HttpResponse response = httpclient.execute(httpPost);
				// Any status other than 200 leaves result null without setting mEx.
				if (response.getStatusLine().getStatusCode() == 200) {
					HttpEntity entity = response.getEntity();
					String strResult = EntityUtils.toString(entity);
					Log.i("", "result received, length :" + strResult.length());
					result = AuthToken.parse(strResult);
				}

			} catch (Exception e) {
				// Stored here and reported from onPostExecute on the main thread rather than
				// thrown.
				mEx = e;
			}

			return result;
		}

		@Override
		protected void onPostExecute(AuthToken result) {
			super.onPostExecute(result);
			if (result != null)
				mListener.onCompleted(result);
			else {
				// Covers the non-200 case, so onFailed always receives a non-null exception.
				if (mEx == null)
					mEx = new Exception();
				mListener.onFailed(mEx);
			}
		}
	}

}
