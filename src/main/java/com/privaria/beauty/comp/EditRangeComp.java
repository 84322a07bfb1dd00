/*
 * Two text fields for a range whose value is "first~@@second", kept empty unless both sides have
 * text. The constructor inflates the layout and takes the type and id from the Func.
 * setReplenishBundle must be called before getObject, because initData reads the bundle without a
 * null check. getObject applies input rules from the func's data type, restores saved text, then
 * attaches watchers that rebuild value on each edit. setValue fills the fields directly.
 */
package com.privaria.beauty.comp;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.privaria.beauty.R;
import com.privaria.beauty.bo.Func;

import gcg.org.debug.JLog;

public class EditRangeComp extends Component {

	private String TAG = EditRangeComp.class.getSimpleName();

	private Context context;

	private View view;

	private EditText firstEditText;
	private EditText secondEditText;

	private Func func;

	/**
	 * Saved answers keyed by func id as text; read by initData.
	 */
	private Bundle replenishBundle;

	public Bundle getReplenishBundle() {
		return replenishBundle;
	}

	public void setReplenishBundle(Bundle replenishBundle) {
		this.replenishBundle = replenishBundle;
	}

	/**
	 * Last text each watcher saw; both start empty so value stays empty until both fields have
	 * text.
	 */
	private String firstValue = "";
	private String secondValue = "";

	public EditRangeComp(Context context, Func cfunc) {
		this.context = context;
		func = cfunc;
		type = func.getType();
		param = func.getFuncId();
		compFunc = cfunc;
		view = View.inflate(context, R.layout.editrange_comp, null);
		firstEditText = (EditText) view.findViewById(R.id.firstEditTextComp);
		secondEditText = (EditText) view.findViewById(R.id.secondEditTextComp);
	}

	public EditText getFirstEditText() {

		return firstEditText;
	}

	public EditText getSecondEditText() {
		return secondEditText;
	}

	public Func getFunc() {
		return func;
	}

	/**
	 * A side missing from "~@@" is set to empty text. Split drops trailing empty parts, so "5~@@" has no
	 * element at index 1.
	 */
	public void setValue(String value) {
		if (!TextUtils.isEmpty(value)) {
			String[] parts = value.split("~@@");
			firstEditText.setText(parts.length > 0 ? parts[0] : "");
			secondEditText.setText(parts.length > 1 ? parts[1] : "");
		}
	}

	@Override
	public View getObject() {

		// The data type is a nullable Integer; null and unlisted codes both get single-line fields
		// with the func's length cap, if one is set.
		if (func.getDataType() != null) {
			// Codes 1, 2, 3 and 7 give both fields a phone keypad on one line, with caps of 4, 10,
			// none and 10 characters; 5 shows three lines and 6 masks the text as dots, both
			// capped by the func length when set.
			switch (func.getDataType()) {
			case 1:
				firstEditText.setInputType(InputType.TYPE_CLASS_PHONE);
				firstEditText.setSingleLine(true);
				secondEditText.setInputType(InputType.TYPE_CLASS_PHONE);
				secondEditText.setSingleLine(true);
				setMaxLength(4);
				break;
			case 2:
				firstEditText.setSingleLine(true);
				firstEditText.setInputType(InputType.TYPE_CLASS_PHONE);
				secondEditText.setSingleLine(true);
				secondEditText.setInputType(InputType.TYPE_CLASS_PHONE);
				setMaxLength(10);
				break;
			case 3:
				firstEditText.setInputType(InputType.TYPE_CLASS_PHONE);
				firstEditText.setSingleLine(true);
				secondEditText.setInputType(InputType.TYPE_CLASS_PHONE);
				secondEditText.setSingleLine(true);
				break;
			case 5:
				firstEditText.setLines(3);
				secondEditText.setLines(3);
				if (func.getLength() != null) {
					setMaxLength(func.getLength());
				}
				break;
			case 6:
				firstEditText.setTransformationMethod(PasswordTransformationMethod
						.getInstance());// 转换为密码点类型显示方式
				secondEditText.setTransformationMethod(PasswordTransformationMethod
						.getInstance());// 转换为密码点类型显示方式
				if (func.getLength() != null) {
					setMaxLength(func.getLength());
				}
				break;
			case 7:
				firstEditText.setSingleLine(true);
				firstEditText.setInputType(InputType.TYPE_CLASS_PHONE);
				secondEditText.setSingleLine(true);
				secondEditText.setInputType(InputType.TYPE_CLASS_PHONE);
				setMaxLength(10);
				break;
			default:
				firstEditText.setSingleLine(true);
				secondEditText.setSingleLine(true);
				if (func.getLength() != null) {
					setMaxLength(func.getLength());
				}
				break;
			}
		} else {
			firstEditText.setSingleLine(true);
			secondEditText.setSingleLine(true);
			if (func.getLength() != null) {
				setMaxLength(func.getLength());
			}
		}

		// initData runs before the watchers are added, so its setText calls do not fire them; that
		// is why it sets firstValue, secondValue and value itself.
		initData();

		firstEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				firstValue = s.toString();
				value = new StringBuilder().append(firstValue).append("~@@")
						.append(secondValue).toString();
				// With one side empty the value is cleared, e.g. first "5" and second empty give
				// "" rather than "5~@@".
				if (TextUtils.isEmpty(firstValue)
						|| TextUtils.isEmpty(secondValue)) {
					value = "";
				}
				Log.d(TAG, "firstValue==>" + firstValue);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		secondEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				secondValue = s.toString();
				value = new StringBuilder().append(firstValue).append("~@@")
						.append(secondValue).toString();
				if (TextUtils.isEmpty(firstValue)
						|| TextUtils.isEmpty(secondValue)) {
					value = "";
				}
				Log.d(TAG, "secondValue==>" + secondValue);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		JLog.d(TAG, "vaule==>" + value);
		return view;
	}

	private void initData() {
		String key = func.getFuncId() + "";
		if (replenishBundle.containsKey(key) && func.getType() == 3) {
			String itemValue = replenishBundle.getString(key);
			// Trailing empty parts are dropped by split, so "5~@@" counts as one part and fills
			// only the first field.
			if (itemValue.split("~@@").length == 1) {
				firstValue = itemValue.split("~@@")[0];
				firstEditText.setText(firstValue);
			} else if (itemValue.split("~@@").length == 2) {
				firstValue = itemValue.split("~@@")[0];
				firstEditText.setText(firstValue);

				secondValue = itemValue.split("~@@")[1];
				secondEditText.setText(secondValue);
			}

			value = itemValue;
			JLog.d(TAG, "itemValue==>" + itemValue);
		}

	}

	/**
	 * Disables both fields too, as the container's state does not reach them.
	 */
	@Override
	public void setIsEnable(boolean isEnable) {
		view.setEnabled(isEnable);
		firstEditText.setEnabled(isEnable);
		secondEditText.setEnabled(isEnable);
	}

	/**
	 * Replaces any filters on both fields with a single length cap, using the same limit for both.
	 */
	private void setMaxLength(int i) {
		firstEditText
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(i) });
		secondEditText
				.setFilters(new InputFilter[] { new InputFilter.LengthFilter(i) });
	}

}
