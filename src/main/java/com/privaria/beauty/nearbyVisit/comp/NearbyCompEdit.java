/*
 * A single-line text condition whose value is the trimmed text, empty when nothing is typed.
 */
package com.privaria.beauty.nearbyVisit.comp;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

/**
 * 周边查询条件: a line of text.
 */
public class NearbyCompEdit extends AbsNearbyComp {

	private EditText edit;

	public NearbyCompEdit(Context context) {
		super(context);
	}

	@Override
	protected View contentView() {
		edit = new EditText(context);
		edit.setSingleLine(true);
		// contentView runs from setNearbyStyle after the style is stored, so the name is available
		// for the hint.
		edit.setHint(getNearbyStyle().getName());
		return edit;
	}

	@Override
	public String getValue() {
		return edit.getText().toString().trim();
	}
}
