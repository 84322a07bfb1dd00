/*
 * Table-cell form of the product code: a button that shows the chosen code or a placeholder, plus
 * the compare rule ids, compare content and submit flag that ProductCode writes into it in table
 * mode.
 */
package com.privaria.beauty.comp;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.privaria.beauty.R;
import com.privaria.beauty.bo.Func;

/**
 * 表格中的形式
 * 
 */
public class ProductCodeInTableComp extends Component {

	private Context context;
	private Func func;
	private View view;

	private Button currentButton;
	private String compareRuleIds;
	private String compareContent;
	/**
	 * Starts true; ProductCode sets it false when a code fails under codeControl "3" or "4".
	 */
	public boolean codeSubmitControl = true;
	public ProductCodeInTableComp(Context context, Func func) {
		this.context = context;
		this.func = func;
		type = func.getType();
		param = func.getFuncId();
		compFunc = func;
		view = View.inflate(context, R.layout.product_code_in_table_comp, null);

		currentButton = (Button) view
				.findViewById(R.id.p_code_in_table_Comp);

	}

	public Func getFunc() {
		return func;
	}

	/**
	 * An empty or null value shows the placeholder text, yet it is still stored as value.
	 */
	public void setValue(String value) {
		if (!TextUtils.isEmpty(value)) {
			currentButton.setText(value);
		} else {
			currentButton.setText(context.getResources().getString(
					R.string.p_code_date_comp));
		}
		this.value = value;
	}

	@Override
	public View getObject() {

		return view;
	}

	@Override
	public void setIsEnable(boolean enable) {
		currentButton.setEnabled(enable);
	}

	public Button getCurrentButton() {
		return currentButton;
	}

	public String getCompareRuleIds() {
		return compareRuleIds;
	}

	public void setCompareRuleIds(String compareRuleIds) {
		this.compareRuleIds = compareRuleIds;
	}

	public String getCompareContent() {
		return compareContent;
	}

	public void setCompareContent(String compareContent) {
		this.compareContent = compareContent;
	}

}
