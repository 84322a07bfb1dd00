/*
 * Wraps an inflated layout of two TextViews that show a title and its content; callers set the
 * text and add getView() to their own layout. When the Func's check type is 6, phone numbers in
 * the content become tappable links.
 */
package com.privaria.beauty.comp;

import android.content.Context;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.View;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.bo.Func;

public class DoubleDetailItem {

	private Context mContext;
	private View view;

	private TextView tv_title;
	private TextView tv_content;

	private String title;
	private String content;

	private StringBuffer sb;
	private Float titeSize;

	private SpannableString msp = null;

	private Func func;

	public DoubleDetailItem(Context context) {
		mContext = context;
		view = View.inflate(context, R.layout.double_detail_item, null);

		tv_title = (TextView) view.findViewById(R.id.double_detail_item_title);
		tv_content = (TextView) view
				.findViewById(R.id.double_detail_item_content);
		sb = new StringBuffer();

	}

	public View getView() {
		return view;
	}

	public void setTitle(String title) {
		this.title = title;
		tv_title.setText(title);
	}

	public void setContent(String content, Func func) {
		this.func = func;

		this.content = content;
		// The check type is a nullable Integer, so it is checked for null before it is unboxed for
		// the comparison.
		if (func != null && func.getCheckType() != null) {
			if (func.getCheckType() == 6) {
				// The mask is set before setText so that the links are found in the new content.
				tv_content.setAutoLinkMask(Linkify.PHONE_NUMBERS);
			}
		}
		tv_content.setText(content);

	}

	public Float setTitleSize(Float size) {
		return titeSize = size;
	}
}
