package com.privaria.beauty.visit;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.ModuleFuncActivity;

/**
 * 店面信息修改: the store info form (targetId, the company's store info form) of a store
 * (storeId), opened from its info (InfoDetailActivity); submitted as the module forms are.
 */
public class UpdateStoreFuncActivity extends ModuleFuncActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String funcName = bundle.getString("funcName");
		((TextView) findViewById(R.id.tv_titleName)).setText(TextUtils.isEmpty(funcName) ? "店面信息修改" : funcName);
	}
}
