package com.privaria.beauty.weibo.sina.oauth2;

import java.util.ArrayList;

/**
 * Request parameters in the order they were added; adding a key again replaces its value.
 */
public class WeiboParameters {
	private ArrayList<String> mKeys = new ArrayList<String>();
	private ArrayList<String> mValues = new ArrayList<String>();

	public WeiboParameters() {
	}

	public void add(String key, String value) {
		if (key == null || value == null) {
			return;
		}
		int i = mKeys.indexOf(key);
		if (i >= 0) {
			mValues.set(i, value);
		} else {
			mKeys.add(key);
			mValues.add(value);
		}
	}

	public void remove(String key) {
		int i = mKeys.indexOf(key);
		if (i >= 0) {
			mKeys.remove(i);
			mValues.remove(i);
		}
	}

	public String getValue(String key) {
		int i = mKeys.indexOf(key);
		return i >= 0 ? mValues.get(i) : null;
	}

	public String getKey(int location) {
		return mKeys.get(location);
	}

	public String getValue(int location) {
		return mValues.get(location);
	}

	public int size() {
		return mKeys.size();
	}
}
