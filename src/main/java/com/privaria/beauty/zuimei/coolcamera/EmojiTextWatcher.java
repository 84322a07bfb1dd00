/*
 * Scans text for bracketed tokens and lays a picture span over each token listed in the
 * imageStr_array resource. The watcher runs this after every edit of the share text, and
 * CoolCameraAdapter calls showEmoji directly on feed text. The name at index i shows the drawable
 * biaoqing_ followed by i+1 in three digits.
 */
package com.privaria.beauty.zuimei.coolcamera;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ImageSpan;

import com.privaria.beauty.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Shows each emoji name typed into the share text ("[smile]") as its picture.
 */
final class EmojiTextWatcher implements TextWatcher {
	/**
	 * Matches '[' then one or more characters other than ']' then ']'; "[]" does not match.
	 */
	private static final Pattern EMOJI = Pattern.compile("\\[[^\\]]+\\]");
	private final ShareActivity activity;

	EmojiTextWatcher(ShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		showEmoji(activity, s);
	}

	/** Puts each emoji name of the text ("[smile]") under its picture. */
	static void showEmoji(Context context, Spannable s) {
		String[] names = context.getResources().getStringArray(R.array.imageStr_array);
		Matcher m = EMOJI.matcher(s);
		while (m.find()) {
			// Tokens already covered by a picture span are skipped, so running again after each
			// keystroke does not stack spans.
			if (s.getSpans(m.start(), m.end(), ImageSpan.class).length > 0) {
				continue;
			}
			for (int i = 0; i < names.length; i++) {
				if (names[i].equals(m.group())) {
					// Index 0 maps to biaoqing_001 and index 11 to biaoqing_012. If no such
					// drawable exists the id is 0 and the name stays as text.
					int resId = context.getResources().getIdentifier(String.format("biaoqing_%03d", i + 1),
							"drawable", context.getPackageName());
					if (resId != 0) {
						s.setSpan(new ImageSpan(context, resId), m.start(), m.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
					break;
				}
			}
		}
	}
}
