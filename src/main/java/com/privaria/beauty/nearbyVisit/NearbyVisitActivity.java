/*
 * Lists the stores the server returns for the left menu's conditions, optionally limited to a
 * distance around a located point. onCreate builds the list, the hidden left menu with its toggle
 * button, and then runs a first search. search posts the conditions and, on success, rebuilds the
 * shared items list. The adapter and the row click handler both read that list, so a row's
 * position is its index in items. Tapping a row sends that store's raw JSON and the menuId to the
 * detail screen.
 */
package com.privaria.beauty.nearbyVisit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.nearbyVisit.bo.NearbyListItem;
import com.privaria.beauty.nearbyVisit.view.NearbyVisitSearchResultItem;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.widget.ToastOrder;

import gcg.org.debug.JLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 周边 (menu type 7): the stores the server finds for the conditions of the left menu
 * (NearbyVisitLeftMenu) and, with a distance picked, near here (nearbyVisit.do); a store opens its
 * detail (NearbyVisitStoreDetailActivity). The starting intent carries the menu's menuId and
 * menuName.
 */
public class NearbyVisitActivity extends AbsBaseActivity {

	/** the nearby menu, whose settings (SharedPreferencesUtilForNearby) this screen follows */
	public String menuId;
	private NearbyVisitLeftMenu leftMenu;
	private View leftMenuView;
	private TextView tvEmpty;
	private final List<NearbyListItem> items = new ArrayList<NearbyListItem>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The int extra becomes a string, so a missing extra gives "0"; search sends this as
		// "menuid", and the detail screen receives it as a string extra.
		menuId = String.valueOf(getIntent().getIntExtra("menuId", 0));
		setContentView(R.layout.nearby_visit_activity);
		initBase();
		((TextView) findViewById(R.id.tv_titleName)).setText(getIntent().getStringExtra("menuName"));
		tvEmpty = (TextView) findViewById(R.id.tv_nearby_empty);
		ListView list = (ListView) findViewById(R.id.lv_nearby_visit);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(NearbyVisitActivity.this, NearbyVisitStoreDetailActivity.class);
				// There is no header row, so the clicked position indexes items directly; getCount
				// returns items.size(), which keeps it in range.
				intent.putExtra("storeInfoData", items.get(position).getStoreInfo());
				intent.putExtra("menuId", menuId);
				startActivity(intent);
			}
		});
		leftMenu = new NearbyVisitLeftMenu(this);
		leftMenuView = leftMenu.getView();
		((FrameLayout) findViewById(R.id.fl_nearby_left_menu)).addView(leftMenuView);
		// The menu starts hidden; the condition button toggles it, and each search hides it again.
		leftMenuView.setVisibility(View.GONE);
		findViewById(R.id.btn_nearby_condition).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				leftMenuView.setVisibility(leftMenuView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			}
		});
		// This runs after leftMenu and leftMenuView are assigned, because search reads both of
		// them.
		search(leftMenu.searchParam());
	}

	/** Asks the server for the stores of the conditions (param, JSON) and the distance picked. */
	public void search(String param) {
		leftMenuView.setVisibility(View.GONE);
		RequestParams params = new RequestParams();
		params.put("phoneno", PublicUtils.receivePhoneNO(this));
		params.put("menuid", menuId);
		params.put("param", param);
		String distance = leftMenu.distanceSpinner.getValue();
		// An empty distance means "不限"; only a chosen distance adds the distance and the "lonlat"
		// the spinner holds.
		if (!TextUtils.isEmpty(distance)) {
			params.put("distance", distance);
			params.put("lonlat", leftMenu.distanceSpinner.getLonLat());
		}
		GcgHttpClient.getInstance(this).post(UrlInfo.baseUrl(this) + "nearbyVisit.do", params, new HttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				// Clearing first means a result code other than "0000", or a parse error, leaves
				// an empty list with the empty text shown instead of the old results.
				items.clear();
				try {
					JSONObject o = new JSONObject(content);
					JSONArray data = o.optJSONArray("data");
					// The result code is tested on every pass, so any code but "0000" adds
					// nothing. A missing "resultcode", or a missing "data" under "0000", throws,
					// which the catch turns into the 数据异常 toast. Items parsed before an error stay
					// in the list.
					for (int i = 0; "0000".equals(o.getString("resultcode")) && i < data.length(); i++) {
						items.add(item(data.getJSONObject(i)));
					}
				} catch (Exception e) {
					JLog.e(e);
					ToastOrder.makeText(NearbyVisitActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
				}
				// This runs after both success and a caught parse error, so the empty text always
				// matches the list.
				tvEmpty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// A network failure leaves the list and the empty text as they were.
				ToastOrder.makeText(NearbyVisitActivity.this, "网络异常,请重试!", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * A store as the server sends it: "store" [patchId, storeId, "storeId~$$name~$$lon~$$lat~$$address~$$contacts",
	 * "name~$$value", ...] and, searched by distance, "distance" in metres.
	 */
	private NearbyListItem item(JSONObject o) throws Exception {
		JSONArray store = o.getJSONArray("store");
		// The third element is split on the literal "~$$". For example, "12~$$Shop
		// A~$$116.3~$$39.9~$$Main St~$$contact" gives name "Shop A" (index 1), address "Main St"
		// (index 4) and contacts "contact" (index 5). Missing trailing fields become empty.
		String[] fields = store.getString(2).split("\\~\\$\\$");
		NearbyListItem item = new NearbyListItem();
		item.setTag_1(fields.length > 1 ? fields[1] : "");
		item.setTag_2(fields.length > 4 ? fields[4] : "");
		// A distance of 350 shows as "350米"; stores from a search without distance have none, so
		// the tag is empty.
		item.setTag_3(o.has("distance") ? o.getInt("distance") + "米" : "");
		item.setTag_4(fields.length > 5 ? fields[5] : "");
		// The store array is wrapped in another array, so the detail screen receives [[patchId,
		// storeId, ...]].
		item.setStoreInfo(new JSONArray().put(store).toString());
		return item;
	}

	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row view is built on every call, and convertView is not reused.
			NearbyVisitSearchResultItem row = new NearbyVisitSearchResultItem(NearbyVisitActivity.this);
			row.setData(items.get(position));
			return row.getView();
		}
	};
}
