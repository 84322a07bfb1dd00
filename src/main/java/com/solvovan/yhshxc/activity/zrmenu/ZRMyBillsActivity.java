/*
 * Lists the user's asset inventories and opens one when tapped. Each onResume reloads them from
 * the server for the stored company and user. The response is parsed with Gson into AssetBean,
 * then each bill is put into bills and a text line into the adapter at the same index. A tap uses
 * that index to pass the chosen bill to AssetInventoryActivity.
 */
package com.solvovan.yhshxc.activity.zrmenu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.solvovan.yhshxc.R;
import com.solvovan.yhshxc.activity.zrmenu.module.AssetBean;
import com.solvovan.yhshxc.core.ApiRequestFactory;
import com.solvovan.yhshxc.core.ApiRequestMethods;
import com.solvovan.yhshxc.core.ToastUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 我的单据: the user's asset inventories (盘点单), each with its counts; a tap opens it
 * (AssetInventoryActivity, extra "date").
 */
public class ZRMyBillsActivity extends Activity {
	/**
	 * Kept in step with the adapter: position i in the list is bills.get(i).
	 */
	private final List<AssetBean.DataBean> bills = new ArrayList<AssetBean.DataBean>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zr_my_bills);
		findViewById(R.id.zr_bills_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ListView list = (ListView) findViewById(R.id.zr_bills_list);
		// The rows reuse the popup menu row layout, with the text shown in popmenu_item_name.
		adapter = new ArrayAdapter<String>(this, R.layout.popmenu_list_item, R.id.popmenu_item_name);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ZRMyBillsActivity.this, AssetInventoryActivity.class);
				// The whole DataBean is passed as a Serializable under the key "date".
				intent.putExtra("date", bills.get(position));
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume refreshes the counts after the user comes back from an
		// inventory.
		load();
	}

	private void load() {
		SharedPreferencesUtil share = SharedPreferencesUtil.getInstance(this);
		ApiRequestMethods.GetPanDian(this, share.getCompanyId(), share.getUserId(),
				new ApiRequestFactory.HttpCallBackListener() {
					@Override
					public void onSuccess(String response, String url, int id) {
						try {
							JSONObject data = new JSONObject(response).getJSONObject("data");
							AssetBean bean = new Gson().fromJson(data.toString(), AssetBean.class);
							// Both lists are cleared before the fill, so their positions keep
							// matching.
							bills.clear();
							adapter.clear();
							if (bean != null && bean.getData() != null) {
								for (AssetBean.DataBean bill : bean.getData()) {
									bills.add(bill);
									// For name "A", ypnum "3" and zichannum "10", the line reads
									// "A  3/10".
									adapter.add(bill.getName() + "  " + bill.getYpnum() + "/" + bill.getZichannum());
								}
							}
						} catch (Exception e) {
							// A parse error shows a toast. If it happens before the clear above,
							// the previous rows stay on screen.
							ToastUtils.disPlayShort(ZRMyBillsActivity.this, "解析数据异常");
						}
					}

					@Override
					public void failure(Call call, Exception e, int id) {
						ToastUtils.disPlayShort(ZRMyBillsActivity.this, "未查询到数据");
					}
				});
	}
}
