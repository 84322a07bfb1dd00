package com.privaria.beauty.utility;

import android.net.Uri;

/**
 * A request address with its query parameters. The client's platform is always added;
 * GcgHttpClient adds the user's phone number.
 */
public class URLWrapper {

	private final Uri.Builder builder;

	public URLWrapper(String url) {
		builder = Uri.parse(url).buildUpon();
		builder.appendQueryParameter("os", "android");
	}

	public URLWrapper addParameter(String key, String value) {
		builder.appendQueryParameter(key, value);
		return this;
	}

	public String getRequestURL() {
		return builder.build().toString();
	}
}
