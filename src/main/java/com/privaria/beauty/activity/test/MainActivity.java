/*
 * A test screen that keeps the display on and binds three buttons to one shared click listener.
 * Button1 posts a fixed form through GcgHttpClient, button2 opens OrderSearchListActivity, and
 * button3 runs a SQL join through DatabaseHelper and logs the result. A pull-to-refresh list shows
 * ten rows built by MyAdapter. As a ReceiveLocationListener it writes each location result and
 * running success/fail counts into views that test02 binds. As a PageCompListener it toasts the
 * chosen page.
 */
package com.privaria.beauty.activity.test;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.privaria.beauty.R;
import com.privaria.beauty.bo.Dictionary;
import com.privaria.beauty.bo.LocationResult;
import com.privaria.beauty.comp.page.PageComp;
import com.privaria.beauty.comp.page.PageCompListener;
import com.privaria.beauty.database.DatabaseHelper;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.location.ReceiveLocationListener;
import com.privaria.beauty.order2.OrderSearchListActivity;
import com.privaria.beauty.service.LocationService;
import com.privaria.beauty.utility.DateUtil;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.pulltorefresh.library.PullToRefreshListView;

import gcg.org.debug.JLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

public class MainActivity extends Activity implements ReceiveLocationListener,
		PageCompListener {

	/**
	 * submit's HTTP callbacks also use createOrder to show progress, by changing its label and
	 * disabled state.
	 */
	private Button createOrder, searchOrder;

	private LinearLayout ll_page;

	/**
	 * query assigns this before calling findDictionaries, which reads it, so findDictionaries must
	 * not run before query.
	 */
	private DatabaseHelper openHelper;
	/**
	 * The counters below are static, so they outlive an instance. The counts keep
	 * growing across activity recreation for the life of the process.
	 */
	private TextView resultView, counterView;

	private Button actionBtn;

	private static long testSucCount = 0;
	private static long testFalCount = 0;

	private Button button3;

	private PullToRefreshListView lv;

	@Override
	public void onLowMemory() {
		System.gc();
		super.onLowMemory();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen stays on only while this activity's window is showing.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.test);
		createOrder = (Button) findViewById(R.id.button1);
		searchOrder = (Button) findViewById(R.id.button2);
		createOrder.setOnClickListener(listener);
		searchOrder.setOnClickListener(listener);
		ll_page = (LinearLayout) findViewById(R.id.ll_page);
		button3 = (Button) findViewById(R.id.button3);
		button3.setOnClickListener(listener);
		lv = (PullToRefreshListView) findViewById(R.id.lv);
		lv.setAdapter(new MyAdapter());
	}

	/**
	 * The adapter has a fixed count of 10, returns the position as the item, and gives every row
	 * id 0. getView ignores convertView and builds a new row of 15 TextViews on each call.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 10;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LinearLayout ll = new LinearLayout(getApplicationContext());
			for (int i = 0; i < 15; i++) {
				TextView tv = new TextView(getApplicationContext());
				tv.setText("产品品类" + "+" + i);
				ll.addView(tv);
			}
			return ll;
		}

	}

	/**
	 * The one listener is shared by all three buttons and dispatches on the view id; a click from
	 * any other id does nothing.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button1:
				submit();
				break;
			case R.id.button2:
				Intent intent = new Intent(MainActivity.this,
						OrderSearchListActivity.class);
				startActivity(intent);
				break;
			case R.id.button3:
				query();
				break;
			}
		}
	};

	private void submit() {
		try {
			JSONArray jsonArray = new JSONArray();
			// The client id goes in as a one-element JSON array, and "cl" carries its text form,
			// such as ["id"].
			jsonArray.put(0, "PUSH_CLIENT_ID_PLACEHOLDER");
			RequestParams params = new RequestParams();
			params.put("cl", jsonArray.toString());
			params.put("mdn", "10000000000");
			params.put("test", "200");
			String url = "http://push.example/mcbk.php";
			// The post returns at once; onStart disables createOrder and onFinish enables it
			// again, so the button cannot be pressed while the disabled state lasts.
			GcgHttpClient.getInstance(this).post(url, params,
					new HttpResponseListener() {

						@Override
						public void onStart() {
							createOrder.setText("正在请求");
							createOrder.setEnabled(false);
						}

						@Override
						public void onFailure(Throwable error, String content) {
							// The response body passes through PublicUtils.verifyReturnValue
							// before it is shown.
							String result = PublicUtils
									.verifyReturnValue(content);
							Toast.makeText(MainActivity.this, "失败：" + result, Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onSuccess(int statusCode, String content) {
							String result = PublicUtils
									.verifyReturnValue(content);
							Toast.makeText(MainActivity.this, "成功" + result, Toast.LENGTH_SHORT)
									.show();
						}

						@Override
						public void onFinish() {
							createOrder.setText("请求");
							createOrder.setEnabled(true);
						}
					});

		} catch (Exception ex) {
			// JSONArray.put(int, Object) declares JSONException, hence the try; any exception here
			// is only printed.
			ex.printStackTrace();
		}
	}

	private void query() {
		openHelper = DatabaseHelper.getInstance(this);
		JLog.d("tester", findDictionaries().toString());
	}

	private List<Dictionary> findDictionaries() {
		List<Dictionary> list = new ArrayList<Dictionary>();
		StringBuffer sb = new StringBuffer();
		// This joins the two tables on DICT_t_m_21635.did = DICT_t_m_21636.data_12503. The
		// constant "1=1" lets more "and" conditions be appended, and each fragment carries its own
		// spaces so the joined text stays valid SQL.
		sb.append(" select DICT_t_m_21635.did,DICT_t_m_21635.data_12502,DICT_t_m_21636.did,DICT_t_m_21636.data_12503  from ");
		sb.append("DICT_t_m_21635,DICT_t_m_21636 ");
		sb.append("  where  1=1 and  ");
		sb.append(" DICT_t_m_21635.did = ");
		sb.append(" DICT_t_m_21636.data_12503");
		String sql = sb.toString();
		Cursor c = openHelper.query(sql, null);
		// moveToNext starts before the first row and visits each one, adding one Dictionary per
		// row, so the list size equals the cursor's row count.
		if (c.getCount() > 0) {
			while (c.moveToNext()) {
				Dictionary row = new Dictionary();
				list.add(row);
			}
		}
		// The cursor is closed before returning, including when it had no rows.
		c.close();
		return list;
	}

	public void test00() {
		setTitle("示例科技内部后台提交测试");
		HashMap<String, String> para = new HashMap<String, String>();
		para.put("intime", "2013-11-21 12:04:48");
		para.put(
				"inposition",
				"北京市朝阳区京广桥北京市朝阳区人民政府呼家楼街道东大桥，京广桥南62米，三环西4米 [精确到500米]");
		para.put("ingisx", "116.46149");
		para.put("ingisy", "39.91868");
		para.put("ingistype", "混合定位");
		para.put("acc", "500.0");
		para.put("status", "502");
		para.put("action", "getaddr");
		para.put("version", "3");
		para.put("inimage", "1385006655648.jpg");
		para.put("incomment", "测试提交测试提交测试提交测试提交");
	}

	public void test01() {
		setTitle("示例科技内部后台提交测试");
		HashMap<String, String> para = new HashMap<String, String>();
		para.put("patchId", "1384943932128");
		para.put("type", "1");
		para.put("10305", "2013-11-20 18:38:45");
		para.put("tableId", "20348");
		para.put("10304", "0");
		para.put("10307", "0");
		para.put("10306", "2013-11-20 18:38:50");
		para.put("10301", "52");
		para.put("10302", "52");
		Log.d("test", "test01 exe");
	}

	public void test02() {
		setTitle("示例科技内部定位测试");
		resultView = (TextView) this.findViewById(R.id.result);
		counterView = (TextView) this.findViewById(R.id.counter);
		actionBtn = (Button) this.findViewById(R.id.actionBtn);
		// test02 binds resultView and counterView and then starts LocationService. onReceiveResult
		// writes into those views, so it relies on this method having run first.
		Intent serviceIntent = new Intent(this, LocationService.class);
		startService(serviceIntent);
		actionBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				for (int i = 0; i < 3; i++) {
				}
			}
		});
	}

	@Override
	public void onReceiveResult(LocationResult result) {
		// isStatus picks the branch: a success shows the address, longitude, latitude, radius and
		// position type, one per line, and a failure shows "Failed".
		if (result.isStatus()) {
			testSucCount++;
			StringBuffer sb = new StringBuffer();
			sb.append("addr:");
			sb.append(result.getAddress());
			sb.append("\n Lon:");
			sb.append(result.getLongitude());
			sb.append("\n Lat:");
			sb.append(result.getLatitude());
			sb.append("\n acc:");
			sb.append(result.getRadius());
			sb.append("\n type:");
			sb.append(result.getPosType());
			resultView.setText(sb.toString());
		} else {
			testFalCount++;
			resultView.setText("Failed");
		}
		// Both counters are shown each time; after three successes and one failure the text reads
		// "Success:3,Fail:1".
		counterView.setText("Success:" + testSucCount + ",Fail:" + testFalCount);
	}

	/**
	 * The Runnable logs the current thread name with DateUtil.getCurDateTime 100 times; a caller
	 * must run it on a Thread for the name to differ.
	 */
	class TestDateThread implements Runnable {

		@Override
		public void run() {
			for (int i = 0; i < 100; i++) {
				Log.d("888",
						Thread.currentThread().getName() + ":"
								+ DateUtil.getCurDateTime());
			}

		}

	}

	/**
	 * 添加分页栏
	 */
	private void addPage() {
		// The activity is both the context and the listener, so page choices come back through
		// pageSelect.
		PageComp page = new PageComp(this, this);
		page.settingPage(20, 100); // 第1次添加分页时, 根据分页信息设置
		ll_page.addView(page.getView());
	}

	@Override
	public void pageSelect(int index) {
		// The index is shown plus one, so index 0 appears as "1".
		Toast.makeText(this, String.valueOf(index + 1), Toast.LENGTH_LONG)
				.show();
	}

}
