/*
 * Base screen for a store's server reports. onCreate reads the "storeid" and "title" extras and
 * posts to the subclass's url(). Each object in the answer's "data" array becomes a text row
 * through row(), shown in a plain ListView. Subclasses supply only these two methods.
 */
package com.privaria.beauty.order;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.widget.ToastOrder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A store's figures from the server (extras "storeid", "title"): one line per row of the answer's
 * "data".
 */
public abstract class OrderReportActivity extends Activity {

	/**
	 * Set in onCreate before url() is called, so subclasses can use it when building the request.
	 */
	protected String storeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_report);
		storeId = getIntent().getStringExtra("storeid");
		((TextView) findViewById(R.id.tv_order_report_title)).setText(getIntent().getStringExtra("title"));
		final ListView list = (ListView) findViewById(R.id.lv_order_report);
		// The request is made with no parameters, so everything it needs must be in the url().
		GcgHttpClient.getInstance(this).post(url(), null, new HttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				List<String> rows = new ArrayList<String>();
				try {
					// A missing "data" key or a row lacking a field throws. Rows parsed before
					// that point are kept; for example, if the third row fails, two rows are shown
					// along with the toast.
					JSONArray data = new JSONObject(content).getJSONArray("data");
					for (int i = 0; i < data.length(); i++) {
						rows.add(row(data.getJSONObject(i)));
					}
				} catch (JSONException e) {
					ToastOrder.makeText(OrderReportActivity.this, "没有数据", Toast.LENGTH_SHORT).show();
				}
				// The adapter is set even after a parse error, so the list shows whatever rows
				// were collected.
				list.setAdapter(new ArrayAdapter<String>(OrderReportActivity.this,
						android.R.layout.simple_list_item_1, rows));
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// On a failed request no adapter is set and the list stays empty.
				ToastOrder.makeText(OrderReportActivity.this, "查询失败", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/** The request. */
	protected abstract String url();

	/** The text of a row. */
	protected abstract String row(JSONObject o) throws JSONException;
}
