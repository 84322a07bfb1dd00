package com.privaria.beauty.nearbyVisit.comp;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

/**
 * 周边查询条件: a range of whole numbers, from and to (either may stay empty).
 */
public class NearbyCompEditRange extends AbsNearbyComp {

	private EditText start, end;

	public NearbyCompEditRange(Context context) {
		super(context);
	}

	@Override
	protected View contentView() {
		start = number();
		end = number();
		return range(start, end);
	}

	private EditText number() {
		EditText edit = new EditText(context);
		edit.setSingleLine(true);
		edit.setInputType(InputType.TYPE_CLASS_NUMBER);
		return edit;
	}

	public String startValue() {
		return start.getText().toString().trim();
	}

	public String endValue() {
		return end.getText().toString().trim();
	}

	/** Not empty when either end is entered. */
	@Override
	public String getValue() {
		return startValue() + endValue();
	}
}
