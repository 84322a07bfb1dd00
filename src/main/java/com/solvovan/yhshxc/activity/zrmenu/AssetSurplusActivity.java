/*
 * Lets the user report an asset that turned up in an inventory but is not on its list. The bar
 * code can come prefilled from the "code" extra. submit() requires a name, then sends code, name,
 * unit and department with the "id" extra, the company id and the user id. The screen closes only
 * when the server answers with flag 0.
 */
package com.solvovan.yhshxc.activity.zrmenu;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.solvovan.yhshxc.R;
import com.solvovan.yhshxc.core.ApiRequestFactory;
import com.solvovan.yhshxc.core.ApiRequestMethods;
import com.solvovan.yhshxc.core.ToastUtils;

import org.json.JSONObject;

import okhttp3.Call;

/**
 * 盘盈: an asset found in inventory "id" that is not on its list; the bar code ("code", when it
 * was scanned), name, unit and department are handed in.
 */
public class AssetSurplusActivity extends Activity {
	private EditText code;
	private EditText name;
	private EditText unit;
	private EditText part;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_asset_surplus);
		code = (EditText) findViewById(R.id.asset_surplus_code);
		name = (EditText) findViewById(R.id.asset_surplus_name);
		unit = (EditText) findViewById(R.id.asset_surplus_unit);
		part = (EditText) findViewById(R.id.asset_surplus_part);
		// The code field is prefilled only when a scanned code was handed in; otherwise the user
		// types it.
		if (getIntent().getStringExtra("code") != null) {
			code.setText(getIntent().getStringExtra("code"));
		}
		findViewById(R.id.asset_surplus_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.asset_surplus_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		// The name is trimmed first, so a name of only spaces is rejected; code, unit and
		// department may be left empty.
		if (TextUtils.isEmpty(name.getText().toString().trim())) {
			ToastUtils.disPlayShort(this, "请输入资产名称");
			return;
		}
		SharedPreferencesUtil share = SharedPreferencesUtil.getInstance(this);
		// Every field is sent trimmed, along with the inventory id from the "id" extra and the
		// stored company and user ids.
		ApiRequestMethods.AddPanYing(this, getIntent().getStringExtra("id"), code.getText().toString().trim(),
				name.getText().toString().trim(), unit.getText().toString().trim(), part.getText().toString().trim(),
				share.getCompanyId(), share.getUserId(), new ApiRequestFactory.HttpCallBackListener() {
					@Override
					public void onSuccess(String response, String url, int id) {
						try {
							// Success is data.flag equal to 0; the screen then finishes without
							// setting a result. Any other flag, or a body that does not parse,
							// shows the failure toast.
							if (new JSONObject(response).getJSONObject("data").getInt("flag") == 0) {
								ToastUtils.disPlayShort(AssetSurplusActivity.this, "提交成功");
								finish();
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						ToastUtils.disPlayShort(AssetSurplusActivity.this, "提交失败");
					}

					@Override
					public void failure(Call call, Exception e, int id) {
						ToastUtils.disPlayShort(AssetSurplusActivity.this, "提交失败");
					}
				});
	}
}
