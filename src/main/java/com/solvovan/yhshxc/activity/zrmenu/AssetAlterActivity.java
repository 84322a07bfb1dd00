/*
 * Shows one asset of an inventory and lets the user mark it as counted. onCreate reads the asset,
 * the inventory and an optional id from the extras, then fills the name, code and state. confirm()
 * sends the inventory id and the asset id to the server. Only when the server answers with flag 0
 * does the screen set RESULT_OK and close.
 */
package com.solvovan.yhshxc.activity.zrmenu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.solvovan.yhshxc.R;
import com.solvovan.yhshxc.activity.zrmenu.module.AssetBean;
import com.solvovan.yhshxc.bo.AssetsBean;
import com.solvovan.yhshxc.core.ApiRequestFactory;
import com.solvovan.yhshxc.core.ApiRequestMethods;
import com.solvovan.yhshxc.core.ToastUtils;

import org.json.JSONObject;

import okhttp3.Call;

/**
 * One asset of an inventory (extras "data" the asset, "bean" the inventory, "id" the asset's id
 * when it came from the list): its name, code and state, 详情 shows all its fields (ZRDialog), 确认
 * counts it (the result is OK once the server took it).
 */
public class AssetAlterActivity extends Activity {
	private AssetsBean data;
	private AssetBean.DataBean bean;
	private String zichanid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_asset_alter);
		Bundle extras = getIntent().getExtras();
		data = (AssetsBean) extras.getSerializable("data");
		bean = (AssetBean.DataBean) extras.getSerializable("bean");
		// The "id" extra wins when it is present; otherwise the asset bean's own id is used.
		zichanid = extras.getString("id") != null ? extras.getString("id") : data.getId();
		((TextView) findViewById(R.id.asset_alter_name)).setText(data.getTitle());
		((TextView) findViewById(R.id.asset_alter_code)).setText(data.getCode());
		((TextView) findViewById(R.id.asset_alter_state)).setText(data.getState());
		findViewById(R.id.asset_alter_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.asset_alter_detail).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ZRDialog dialog = new ZRDialog(AssetAlterActivity.this);
				dialog.show();
				dialog.initData(data);
			}
		});
		findViewById(R.id.asset_alter_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
	}

	private void confirm() {
		SharedPreferencesUtil share = SharedPreferencesUtil.getInstance(this);
		// Without an inventory bean, an empty inventory id is sent; otherwise the int id is turned
		// into text, e.g. 42 becomes "42".
		String pdid = bean == null ? "" : "" + bean.getId();
		ApiRequestMethods.CheckAsset(this, pdid, zichanid, share.getCompanyId(), share.getUserId(),
				new ApiRequestFactory.HttpCallBackListener() {
					@Override
					public void onSuccess(String response, String url, int id) {
						try {
							// Success means data.flag equals 0. Any other flag, a missing key or
							// an unparsable body falls through to the failure toast below.
							if (new JSONObject(response).getJSONObject("data").getInt("flag") == 0) {
								ToastUtils.disPlayShort(AssetAlterActivity.this, "盘点成功");
								// RESULT_OK tells the activity that started this screen that the
								// asset was counted.
								setResult(RESULT_OK);
								finish();
								// The return skips the failure toast that follows the try block.
								return;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						ToastUtils.disPlayShort(AssetAlterActivity.this, "提交失败");
					}

					@Override
					public void failure(Call call, Exception e, int id) {
						ToastUtils.disPlayShort(AssetAlterActivity.this, "提交失败");
					}
				});
	}
}
