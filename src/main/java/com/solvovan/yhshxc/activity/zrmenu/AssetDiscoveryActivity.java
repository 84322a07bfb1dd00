/*
 * Looks up an asset by its scanned bar code. The scan button starts CaptureActivity for a result.
 * onActivityResult passes the scanned text to find(), which queries the assets list filtered by
 * that code. The first matching row is copied into an AssetsBean and shown in the result line and
 * a ZRDialog. Every failure path shows the not-found text with the code.
 */
package com.solvovan.yhshxc.activity.zrmenu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.activity.CaptureActivity;
import com.loopj.android.http.RequestParams;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.UrlInfo;
import com.solvovan.yhshxc.R;
import com.solvovan.yhshxc.bo.AssetsBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 盘点 (资产查找): scans an asset's bar code and shows the asset the server knows by it (its
 * fields in ZRDialog), or that there is none.
 */
public class AssetDiscoveryActivity extends Activity {
	/**
	 * Request code for the scanner; onActivityResult only handles results carrying it.
	 */
	private static final int SCAN = 0x70;
	private TextView result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_asset_discovery);
		result = (TextView) findViewById(R.id.asset_discovery_result);
		findViewById(R.id.asset_discovery_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.asset_discovery_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(AssetDiscoveryActivity.this, CaptureActivity.class), SCAN);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Either RESULT_OK or the scan_succeeded id counts as a successful scan; a null Intent is
		// ignored.
		if (requestCode == SCAN && data != null && (resultCode == RESULT_OK || resultCode == R.id.scan_succeeded)) {
			find(data.getStringExtra("SCAN_RESULT"));
		}
	}

	/** The asset with bar code code (the assets' dynamic list, dyType 3). */
	private void find(final String code) {
		RequestParams params = new RequestParams();
		params.add("phoneno", PublicUtils.receivePhoneNO(this));
		params.add("moduleId", "top");
		params.add("dyType", "3");
		try {
			// JSONObject.put can throw JSONException; in that case no request is sent and nothing
			// is shown.
			params.add("dynamic_param", new JSONObject().put("scan_cols", code).toString());
		} catch (Exception e) {
			return;
		}
		GcgHttpClient.getInstance(this).get(UrlInfo.baseAssetsUrl(this), params, new HttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onFinish() {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				try {
					JSONObject json = new JSONObject(content);
					JSONArray rows = json.optJSONArray("dynamic_data");
					JSONArray titles = json.optJSONArray("dynamic_title");
					// A missing or empty row array, or missing titles, means no asset matched the
					// code.
					if (rows == null || rows.length() == 0 || titles == null) {
						result.setText(getString(R.string.asset_not_found, code));
						return;
					}
					// Only the first row is read. Columns 1, 3, 4, 8 and 9 become state, title,
					// code, company and department, and each is paired with the title at the same
					// index. A row with fewer than 10 columns throws and ends in the not-found
					// text.
					JSONArray row = rows.getJSONArray(0);
					AssetsBean bean = new AssetsBean();
					bean.setState(row.getString(1));
					bean.setStateTip(titles.getString(1));
					bean.setTitle(row.getString(3));
					bean.setTitleTip(titles.getString(3));
					bean.setCode(row.getString(4));
					bean.setCodeTip(titles.getString(4));
					bean.setUseCompany(row.getString(8));
					bean.setUseCompanyTip(titles.getString(8));
					bean.setUsePart(row.getString(9));
					bean.setUsePartTip(titles.getString(9));
					// The result line shows the title and the code, separated by two spaces.
					result.setText(bean.getTitle() + "  " + bean.getCode());
					ZRDialog dialog = new ZRDialog(AssetDiscoveryActivity.this);
					dialog.show();
					dialog.initData(bean);
				} catch (Exception e) {
					result.setText(getString(R.string.asset_not_found, code));
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				result.setText(getString(R.string.asset_not_found, code));
			}
		});
	}
}
