package com.privaria.beauty.parser;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONTokener;

/**
 * 进销存 (PSS) configuration of the init answer: which steps of the sale process are checked.
 * Kept as sent, under "pss", for the order modules.
 */
public class ParsePSS {

	private final Context context;

	public ParsePSS(Context context) {
		this.context = context;
	}

	public void pssconfig(String json) throws JSONException {
		Object value = new JSONTokener(json).nextValue();
		new CacheData(context).keep("pss", value.toString());
	}
}
