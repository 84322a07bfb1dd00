/*
 * Lists replenishment orders in an expandable table, lets the user tick rows, and sends the ticked
 * rows to a pay-info service whose reply is handed to a payment plugin. Column headers and row
 * cells come from the Func lists, and each group row has exactly one child that shows the
 * remaining columns. Payment runs in order: payOrder starts getUrlData on a worker thread, which
 * posts the reply to orderHandler; goToPayOrder then shows a confirm dialog and starts the plugin,
 * and onActivityResult shows the outcome. The fields orderNo and amount are set on the worker
 * thread and later read by the confirm and result dialogs on the UI thread.
 */
package com.privaria.beauty.pay;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.unionpay.UPPayAssist.UPPayAssist;
import com.unionpay.uppay.PayActivity;
import com.privaria.beauty.R;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.bo.ReplenishSearchResult;
import com.privaria.beauty.database.FuncDB;
import com.privaria.beauty.dialog.MyProgressDialog;
import com.privaria.beauty.list.activity.AbsSearchListActivity;
import com.privaria.beauty.list.activity.ShowImageActivity;
import com.privaria.beauty.list.activity.ShowTableActivity;
import com.privaria.beauty.list.activity.TableListActivity;
import com.privaria.beauty.parser.ReplenishParse;
import com.privaria.beauty.utility.AmountUtils;
import com.privaria.beauty.utility.HttpHelper;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.widget.ToastOrder;

import gcg.org.debug.ELog;
import gcg.org.debug.JLog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

public class OrderListActivity extends AbsSearchListActivity {

	private final String TAG = "OrderListActivity";
	/**
	 * Pixel width of one data column, computed once in initTitle; group row cells add 2dp to it.
	 */
	private int unitViewWidth;
	/**
	 * Columns shown in the header and in each group row, in this order. unViewCoum holds the
	 * columns listed in the expanded child view.
	 */
	private List<Func> viewCoum;
	private List<Func> unViewCoum;
	/**
	 * Read from the intent extra "pay_type" and 0 when it is missing; the value 2 hides every
	 * selection checkbox, so nothing can be ticked for payment.
	 */
	private int pay_type;
	/**
	 * Rows ticked for payment. contains and remove use Map.equals, so a row counts as ticked
	 * whenever a stored map has the same entries.
	 */
	private List<Map<String, String>> selectList = new ArrayList<Map<String, String>>();
	private Dialog loadDialog;
	/**
	 * Set by parseOrderInfo from the pay-info reply. They are cleared by the confirm dialog's
	 * cancel button, by the result dialog's OK button, and at the start of the next parse.
	 */
	private String orderNo;
	private String amount;
	/**
	 * Last pay_result string from the plugin. The result dialog's OK button reads it to decide
	 * whether to reload the screen.
	 */
	private String r_state;
	private Dialog payBackDialog;
	private Dialog confirmOrderDialog;
	/**
	 * Passed unchanged as the third and fourth arguments of UPPayAssist.startPayByJAR.
	 */
	String spId = "0001";
	String sysprovider = "00000001";
	/**
	 * The handler is built while the activity is constructed, so handleMessage runs on the UI
	 * thread. It closes the progress dialog first, then, unless the user has left the screen,
	 * passes the whole reply string on as the plugin's order data.
	 */
	public Handler orderHandler = new Handler() {

		public void handleMessage(Message msg) {

			if (loadDialog != null && loadDialog.isShowing()) {
				loadDialog.dismiss();
			}
			if (isFinishing()) {
				return;
			}

			// TextUtils.isEmpty treats null as empty, so a reply the worker could not read lands
			// here as well.
			if (TextUtils.isEmpty((String) msg.obj)) {
				ToastOrder.makeText(OrderListActivity.this, "没有查询到订单信息!",
						Toast.LENGTH_LONG).show();
				return;
			}
			// The whole reply string goes to the plugin, while orderNo and amount were already
			// parsed from it on the worker thread before the message was sent.
			goToPayOrder((String) msg.obj);
		}
	};

	@Override
	protected int getLayoutId() {
		// pay_type is read here as a side effect, and initTitle and getCurGroupView then rely on
		// it being set.
		pay_type = getIntent().getIntExtra("pay_type", 0);
		return R.layout.pay_order_list;
	}

	@Override
	protected void initTitle(List<Func> viewCoum, LinearLayout ll_title) {
		// Pay type 2 also hides the header's data button and the header checkbox, matching the
		// per-row checkbox that getCurGroupView hides.
		if (pay_type == 2) {
			findViewById(R.id.ll_func_show_data).setVisibility(View.GONE);
			findViewById(R.id.iv_order_head_isSelected)
					.setVisibility(View.GONE);
		}
		// Without visible columns no row can be drawn, so the screen closes after the toast.
		if (viewCoum == null || viewCoum.isEmpty()) {
			ToastOrder.makeText(this, "未配置列,请联系管理员!", Toast.LENGTH_LONG)
					.show();
			finish();
			return;
		}
		this.viewCoum = viewCoum;
		
		FuncDB funcDB = new FuncDB(this);
		// Columns for the expanded detail view are loaded for the same targetId as the list.
		unViewCoum = funcDB.findFuncListReplenish(
				targetId, 0, null, null);

		// Computed once from the column count; every group row reuses this width.
		unitViewWidth = computeViewWidth(viewCoum.size());
		// The first header cell is the fixed 62dp status column, matching slot 0 of each group
		// row.
		TextView tv_title_1 = (TextView) View.inflate(this,
				R.layout.table_list_item_unit, null);
		tv_title_1.setLayoutParams(new LayoutParams(PublicUtils
				.convertDIP2PX(this, 62), LayoutParams.WRAP_CONTENT));
		tv_title_1.setText("状态");
		tv_title_1.setTextColor(Color.rgb(255, 255, 255));
		tv_title_1.setTextSize(18);
		ll_title.addView(tv_title_1);
		for (Func func : viewCoum) {
			TextView tv_title = (TextView) View.inflate(this,
					R.layout.table_list_item_unit, null);
			tv_title.setLayoutParams(new LayoutParams(unitViewWidth,
					LayoutParams.WRAP_CONTENT));
			tv_title.setText(func.getName());
			tv_title.setTextColor(Color.rgb(255, 255, 255));
			tv_title.setTextSize(18);
			ll_title.addView(tv_title);
		}
	}

	protected int computeViewWidth(int showCount) {

		if (showCount == 0) {
			return 0;
		}
		// Screen width is converted to dip so the minimum of 100 and the 102 subtracted below are
		// in dip.
		int realPX = getWindowManager().getDefaultDisplay().getWidth();
		int realDIP = PublicUtils.convertPX2DIP(this, realPX);

		int viewWidth = 100;

		// Example: a 360dp screen with 2 columns gives (360-102)/2 = 129dp; with 3 columns it
		// gives 86, which is raised to the 100dp minimum.
		int tempWidth = (realDIP - 102) / showCount;

		if (viewWidth < tempWidth) {
			viewWidth = tempWidth;
		}
		return PublicUtils.convertDIP2PX(this, viewWidth);
	}

	@Override
	protected List getDataListOnThread(String json) throws Exception {
		ReplenishParse replenishParse = new ReplenishParse();
		ReplenishSearchResult searchResult = replenishParse
				.parseSearchResult(json);
		return searchResult.getResultList();
	}

	@Override
	protected String getSearchUrl() {
		return UrlInfo.getUrlReplenish(this);
	}

	@Override
	protected HashMap<String, String> getSearchParams() {
		HashMap<String, String> searchParams = new HashMap<String, String>();
		// The server receives the module id as "taskid" and the inherited modType as "type".
		searchParams.put("taskid", targetId + "");
		searchParams.put("type", modType + "");
		return searchParams;
	}

	@Override
	protected int getCurChildrenCount(int groupPosition) {
		// Each group has one child, the detail view built by getCurChildView.
		return 1;
	}

	@Override
	protected View getCurGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		// Each row is a map from funcId strings (plus "status_name" and "patchid") to display
		// values.
		final Map<String, String> itemData = dataList.get(groupPosition);

		LinearLayout view = null;
		final GroupViewHodler hodler;

		// A new row layout and its holder are built only when no recycled view is passed in;
		// otherwise the holder stored in the view's tag is reused.
		if (convertView == null) {
			view = (LinearLayout) View.inflate(this,
					R.layout.pay_order_list_item, null);
			hodler = new GroupViewHodler();

			hodler.iv_isExpanded = (ImageView) view
					.findViewById(R.id.iv_pay_isExpanded);
			hodler.iv_isSelected = (ImageView) view
					.findViewById(R.id.iv_pay_isSelected);

			// Slot 0 holds the status column and each viewCoum column gets one more slot, as in the
			// header. Columns of type 16 get no value but keep their slot.
			hodler.tvs = new TextView[viewCoum.size() + 1];

			hodler.tvs[0] = (TextView) View.inflate(this,
					R.layout.replenish_list_item_unit, null);
			hodler.tvs[0].setLayoutParams(new LayoutParams(PublicUtils
					.convertDIP2PX(this, 62), LayoutParams.WRAP_CONTENT));
			view.addView(hodler.tvs[0]);
			for (int i = 1; i < hodler.tvs.length; i++) {

				hodler.tvs[i] = (TextView) View.inflate(this,
						R.layout.replenish_list_item_unit, null);
				hodler.tvs[i].setLayoutParams(new LayoutParams(unitViewWidth
						+ PublicUtils.convertDIP2PX(this, 2),
						LayoutParams.WRAP_CONTENT));
				view.addView(hodler.tvs[i]);

			}
			view.setTag(hodler);
		} else {
			view = (LinearLayout) convertView;
			hodler = (GroupViewHodler) view.getTag();
		}
		// The status cell is rewritten on every bind, so recycled rows never keep an old status.
		hodler.tvs[0].setText(itemData.get("status_name"));

		int j = 1;

		for (Func func : viewCoum) {
			if (func.getType() == 16) {
				j++;
				continue;
			}

			String tvText = "";
			// A missing key leaves the cell text empty before getShowValue formats it.
			if (itemData.get(func.getFuncId().toString()) != null) {
				tvText = itemData
						.get(func.getFuncId().toString());
			}

			tvText = getShowValue(itemData, func, tvText);

			// Image, table and link column types are drawn as blue underlined links that open a
			// viewer in onClick; the same type set is used in getCurChildView.
			if (func.getType() == 1 || func.getType() == 37
					|| func.getType() == 40
					|| func.getType() == 36
					|| func.getType() == 5
					|| func.getType() == 13) {
				hodler.tvs[j].setClickable(true);
				hodler.tvs[j].setClickable(true);
				hodler.tvs[j].setTextSize(16);
				hodler.tvs[j].setTextColor(Color.rgb(0, 0, 255));
				hodler.tvs[j].getPaint().setUnderlineText(true);
				hodler.tvs[j].setOnClickListener(this);
				// The view id is replaced by the row index so onClick can find the row with
				// dataList.get(v.getId()); the tag carries the column.
				hodler.tvs[j].setId(groupPosition);
				hodler.tvs[j].setTag(func);
			} else {
				hodler.tvs[j].setTextSize(14);
				hodler.tvs[j].setTextColor(Color.rgb(0, 0, 0));
				hodler.tvs[j].setClickable(false);
				hodler.tvs[j].setClickable(false);
				hodler.tvs[j].getPaint().setUnderlineText(false);
			}

			hodler.tvs[j].setText(tvText);
			j++;
		}
		if (pay_type == 2) {
			hodler.iv_isSelected.setVisibility(View.GONE);
		} else {
			hodler.iv_isSelected.setVisibility(View.VISIBLE);

			// The checkbox image is rebuilt from selectList on each bind, so recycled views show
			// the current row's state.
			if (!selectList.isEmpty() && selectList.contains(itemData)) {
				hodler.iv_isSelected.setImageResource(R.drawable.pay_y);
			} else {
				hodler.iv_isSelected.setImageResource(R.drawable.pay_n);
			}

			// A new listener is set on each bind so it captures this row's map rather than the one
			// a recycled view last showed.
			hodler.iv_isSelected.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!selectList.isEmpty() && selectList.contains(itemData)) {
						selectList.remove(itemData);
						((ImageView) v).setImageResource(R.drawable.pay_n);
					} else {
						selectList.add(itemData);
						((ImageView) v).setImageResource(R.drawable.pay_y);
					}
				}
			});
		}

		if (isExpanded) {
			hodler.iv_isExpanded.setImageResource(R.drawable.icon_reduce);

		} else {
			hodler.iv_isExpanded.setImageResource(R.drawable.icon_plus);
		}

		return view;
	}

	@Override
	protected View getCurChildView(final int groupPosition,
			final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

		final Map<String, String> itemData = dataList.get(groupPosition);
		ViewGroup group;
		// The child layout is inflated anew on every call, and convertView is not reused.
		group = (ViewGroup) View.inflate(this,
				R.layout.table_list_item_children, null);

		LinearLayout ll_child = (LinearLayout) group
				.findViewById(R.id.ll_table_list_item_children);

		View bt_opt = group
				.findViewById(R.id.bt_table_list_item_children_do);

		bt_opt.setVisibility(View.GONE);

		boolean isShowCount = false;

		for (Func func : unViewCoum) {
			final String s;
			if (itemData.get(func.getFuncId().toString()) != null) {
				s = itemData.get(func.getFuncId().toString());
			} else {
				s = "";
			}

			// Empty values and type 16 columns are skipped, so the detail list only shows filled
			// fields.
			if (TextUtils.isEmpty(s) || func.getType() == 16) {
				continue;
			}

			final String tvValue = getShowValue(itemData, func, s);

			if (!TextUtils.isEmpty(tvValue)) {

				LinearLayout ll_unit = (LinearLayout) View.inflate(this,
						R.layout.table_list_item_children_unit, null);
				TextView tv_name = (TextView) ll_unit
						.findViewById(R.id.tv_table_item_children_unit_name);
				TextView tv_value = (TextView) ll_unit
						.findViewById(R.id.tv_table_item_children_unit_value);

				tv_name.setText(func.getName());
				tv_value.setText(tvValue);

				if (func.getType() == 1
						|| func.getType() == 37
						|| func.getType() == 40
						|| func.getType() == 36
						|| func.getType() == 5
						|| func.getType() == 13) {
					tv_value.setTextSize(16);
					tv_value.setTextColor(Color.rgb(0, 0, 255));
					tv_value.getPaint().setUnderlineText(true);
					tv_value.setOnClickListener(this);
					tv_value.setId(groupPosition);
					tv_value.setTag(func);
				}
				ll_child.addView(ll_unit);
				isShowCount = true;
			}
		}

		// When no field was added, an empty LinearLayout is returned in place of the inflated
		// layout, so the child takes no visible space.
		if (isShowCount) {
			ll_child.setVisibility(View.VISIBLE);
		} else {
			ll_child.setVisibility(View.GONE);
			group = new LinearLayout(this);
		}
		return group;
	}

	/**
	 * Holds the views of one group row so a recycled row can be rebound without findViewById; tvs
	 * has slot 0 for status and one slot per viewCoum column.
	 */
	private class GroupViewHodler {
		public ImageView iv_isExpanded;
		public ImageView iv_isSelected;
		public TextView[] tvs;
	}

	@Override
	public void onClick(View v) {

		// The row is looked up by the view id set in the bind methods, and the Func in the tag
		// says which column was clicked.
		Map<String, String> clickItem = dataList.get(v.getId());
		if (v.getTag() != null) {

			// A link with no value shows a toast and returns early, skipping super.onClick.
			if (TextUtils.isEmpty(clickItem.get(((Func) v.getTag()).getFuncId()
					.toString()))) {
				ToastOrder.makeText(this, "没有数据可供查看!",
						Toast.LENGTH_LONG).show();
				return;
			}

			Intent intent = null;

			// Types 1, 36, 37 and 40 open an image viewer with the cell value as its URL, type 5
			// opens a table viewer with the value as its JSON, and type 13 opens a linked table
			// list.
			switch (((Func) v.getTag()).getType()) {

			case 1:
			case 37:
			case 36:
			case 40:
				intent = new Intent(this, ShowImageActivity.class);
				intent.putExtra("imageUrl",
						clickItem.get(((Func) v.getTag()).getFuncId()
								.toString()));
				intent.putExtra("imageName", ((Func) v.getTag()).getName());
				break;
			case 5:
				intent = new Intent(this, ShowTableActivity.class);
				intent.putExtra("menuType", menuType);
				intent.putExtra("tableId", ((Func) v.getTag()).getTableId());
				intent.putExtra("funcName", ((Func) v.getTag()).getName());
				intent.putExtra("tableJson",
						clickItem.get(((Func) v.getTag()).getFuncId()
								.toString()));
				break;
			case 13:
				ELog.d("Open TableListActivity");
				intent = new Intent(this, TableListActivity.class);
				// The inherited bundle field is reused and filled with the linked menu's ids
				// before being attached to the intent.
				bundle.putInt("targetId", ((Func) v.getTag()).getMenuId());
				bundle.putInt("menuType", menuType);
				bundle.putInt("modType", modType);
				intent.putExtra("bundle", bundle);
				intent.putExtra("linkJson",
						clickItem.get(((Func) v.getTag()).getFuncId()
								.toString()));
				break;
			}

			startActivity(intent);
		}

		// super.onClick runs for every click that did not return early, including clicks on views
		// without a Func tag.
		super.onClick(v);
	}

	public void payOrder(View v) {
		// getOrderInfo needs at least one ticked row, so this check must stay before the request.
		if (selectList.isEmpty()) {
			ToastOrder.makeText(this, "请选择需要支付的订单",
					Toast.LENGTH_LONG).show();
			return;
		}
		// The progress dialog is kept in loadDialog so that orderHandler and onDestroy can close
		// it.
		loadDialog = new MyProgressDialog(this, R.style.CustomProgressDialog,
				"正在查询订单,请稍候...");

		loadDialog.show();
		// The request runs on a worker thread, and its reply comes back through orderHandler on
		// the UI thread.
		getUrlData(orderHandler);
	}

	private boolean isWIFIOpen() {
		// True when the WiFi radio is switched on, even if it is not connected to a network.
		WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		return wifiManager.isWifiEnabled();
	}

	private void openNetworkSettings() {
		new AlertDialog.Builder(this)
				.setTitle("开启WIFI网络")
				.setMessage("使用银联支付功能,需要使用WIFI网络，是否现在开启?。")
				.setPositiveButton("开启",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										Settings.ACTION_WIRELESS_SETTINGS);
								startActivity(intent);
							}
						}).setNegativeButton("取消", null).show();

	}

	public boolean isWifiConnect() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// Checks the WiFi network itself; the confirm button requires both this and isWIFIOpen.
		NetworkInfo mWifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return mWifi.isConnected();
	}

	public void getUrlData(final Handler handler) {
		new Thread() {
			public void run() {
				// Example: ticked rows with patchid 12 and 13 under module 5 send
				// "[{moduleId:5,patchId:12},{moduleId:5,patchId:13}]".
				String payInfo = getOrderInfo();
				Map<String, String> params = new HashMap<String, String>();
				params.put("phoneno",
						PublicUtils.receivePhoneNO(getApplicationContext()));
				params.put("payInfo", payInfo);
				HttpHelper httpHelper = new HttpHelper(OrderListActivity.this);
				String payData = httpHelper.connectPost(
						UrlInfo.getUrlPayInfo(OrderListActivity.this), params);
				// Parsing comes before sendMessage, so orderNo and amount are set before the
				// handler shows them. A parse error is only printed, and the dialog then shows
				// empty values.
				try {
					parseOrderInfo(new ByteArrayInputStream(payData
							.getBytes("UTF-8")));
				} catch (Exception e) {
					e.printStackTrace();
				}
				JLog.d(TAG, "payData==>" + payData);
				Message msg = new Message();
				msg.what = 1;
				// The raw reply, not the parsed fields, is what the handler passes to the plugin.
				msg.obj = payData;
				handler.sendMessage(msg);
			};
		}.start();
	}

	protected void parseOrderInfo(InputStream is) throws Exception {
		XmlPullParser xpParser = Xml.newPullParser();
		xpParser.setInput(is, "UTF-8");
		int event = xpParser.getEventType();
		// Values left over from an earlier query (a confirm dialog closed with the back key, or a
		// plug-in that answered nothing) are dropped first. The loop only runs while orderNo or
		// amount is still empty, and it stops once both are set. So only the first order id and the
		// first transAmount are kept.
		orderNo = "";
		amount = "";
		while ((TextUtils.isEmpty(orderNo) || TextUtils.isEmpty(amount))
				&& event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if ("order".equals(xpParser.getName())) {
					orderNo = xpParser.getAttributeValue(null, "id");
				} else if ("transAmount".equals(xpParser.getName())) {
					// transAmount text is converted by AmountUtils.changeF2Y before display.
					amount = AmountUtils.changeF2Y(xpParser.nextText());
				}
				break;
			case XmlPullParser.END_TAG:
				break;
			default:
				break;
			}

			event = xpParser.next();
		}

	}

	/**
	 * Strips leading zeros one call at a time, then inserts a point before the last two digits.
	 * Example: "012345" becomes "12345", then "123.45"; "50" becomes "0.50" because the empty
	 * integer part turns into "0".
	 */
	private void convertAmount() {
		JLog.d(TAG, "amount 之前==>" + amount);
		if (amount.startsWith("0")) {
			amount = amount.substring(1);
			convertAmount();
		} else {
			amount = (TextUtils.isEmpty(amount.substring(0, amount.length() - 2)) ? "0"
					: amount.substring(0, amount.length() - 2))
					+ "."
					+ (amount.substring(amount.length() - 2, amount.length())
							.length() == 1 ? "0"
							+ amount.substring(amount.length() - 2,
									amount.length()) : amount.substring(
							amount.length() - 2, amount.length()));
		}

		JLog.d(TAG, "amount 之后==>" + amount);
	}

	protected String getOrderInfo() {
		// Builds a bracketed list of brace pairs with unquoted keys, one pair per ticked row in
		// selectList order.
		StringBuilder info = new StringBuilder("[");
		for (Map<String, String> map : selectList) {
			info.append("{").append("moduleId:").append(targetId).append(",")
					.append("patchId:").append(map.get("patchid")).append("},");
		}

		// Drops the comma after the last pair. With an empty selectList this would remove the
		// opening bracket, which is why payOrder rejects an empty selection.
		info.deleteCharAt(info.length() - 1);
		info.append("]");
		return info.toString();
	}

	/**
	 * Returns true only on a mobile connection that looks like it goes through a proxy.
	 */
	private boolean needSetProxy(Context context) {

		boolean needSetProxy = false;

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobNetInfo = connectivityManager.getActiveNetworkInfo();// 获取当前网络信息

		// No active network, or a network whose type name is "WIFI", never needs a proxy.
		if (mobNetInfo == null
				|| "WIFI".equals(mobNetInfo.getTypeName().toString())) { // 通信类型
			needSetProxy = false;
		} else {
			String extraInfo = mobNetInfo.getSubtypeName().toString();// 网络类型
			// On CDMA subtypes the answer depends on whether the system default proxy host and
			// port are set.
			if (extraInfo.toLowerCase().contains("cdma")) {
				if ((Proxy.getDefaultHost() == null)
						|| (Proxy.getDefaultPort() == -1)) {
					needSetProxy = false;
				} else {
					needSetProxy = true;
				}
			} else {
				// On other mobile subtypes, an access point whose extra info contains "wap" needs
				// a proxy.
				if (mobNetInfo.getExtraInfo().contains("wap")) {
					needSetProxy = true;
				} else {
					needSetProxy = false;
				}
			}
		}
		return needSetProxy;
	}

	private void goToPayOrder(final String order_data) {
		LinearLayout ll_confirm = (LinearLayout) View.inflate(this,
				R.layout.confirm_order, null);
		TextView tv_order_no = (TextView) ll_confirm
				.findViewById(R.id.tv_confirm_order_no);
		tv_order_no.setText(orderNo);
		TextView tv_order_sum = (TextView) ll_confirm
				.findViewById(R.id.tv_confirm_order_sum);
		// amount already holds the converted value from parseOrderInfo, so only the unit is
		// appended.
		tv_order_sum.setText(amount + " 元");

		ll_confirm.findViewById(R.id.bt_confirm_order_ok).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// If the radio is off, the user is offered the wireless settings. If it is
						// on but not connected, a toast shows and the dialog stays open.
						if (isWIFIOpen()) {
							if (!isWifiConnect()) {
								ToastOrder.makeText(OrderListActivity.this,
										"WIFI没有连接到网络,请检查WIFI连接状态!",
										Toast.LENGTH_LONG).show();
								return;
							}

							if (confirmOrderDialog != null
									&& confirmOrderDialog.isShowing()) {
								confirmOrderDialog.dismiss();
							}
							JLog.d(TAG, "start pay");
							// The final true argument and the two ids are passed unchanged; the
							// outcome comes back in onActivityResult under the "pay_result" extra.
							UPPayAssist.startPayByJAR(OrderListActivity.this,
									PayActivity.class, spId, sysprovider,
									order_data, true);
						} else {
							openNetworkSettings();
						}
					}
				});

		ll_confirm.findViewById(R.id.bt_confirm_order_cancel)
				.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {

						if (confirmOrderDialog != null
								&& confirmOrderDialog.isShowing()) {
							confirmOrderDialog.dismiss();
							// parseOrderInfo also clears these before it reads the next order.
							orderNo = "";
							amount = "";
						}
					}
				});

		// The dialog is kept in confirmOrderDialog so both buttons and onDestroy can dismiss it.
		confirmOrderDialog = new AlertDialog.Builder(OrderListActivity.this)
				.setInverseBackgroundForced(true).setView(ll_confirm)
				.setCustomTitle(View.inflate(this, R.layout.confirm_order_head, null))
				.create();

		confirmOrderDialog.show();
	}

	/**
	 * 接收支付的返回的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		// A null intent, or a pay_result that is empty or none of the three known strings, shows
		// no result dialog.
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			r_state = bundle.getString("pay_result");

			if (!TextUtils.isEmpty(r_state)) {
				JLog.d(TAG, "支付结果 ==== >>>>" + r_state);
				if (r_state.equalsIgnoreCase("success")) {
					// 支付成功，商户处理后续事宜
					afterResult(R.drawable.pay_ok, "付款成功 !");
					//清理选中的已经成功的项
					selectList.clear();
				} else if (r_state.equalsIgnoreCase("fail")) {
					// 支付失败，商户处理后续事宜
					afterResult(R.drawable.pay_fail, "支付失败 !");
				} else if (r_state.equalsIgnoreCase("cancel")) {
					// 用户中途取消支付操作，商户处理后续事宜
					afterResult(R.drawable.pay_fail, "取消支付 !");
				}
			}
		}
		// The superclass sees every result, whether or not it came from the plugin.
		super.onActivityResult(requestCode, resultCode, intent);
	}

	private void afterResult(int resResultIcon, String result) {
		// The result dialog is kept in payBackDialog so its OK button and onDestroy can dismiss
		// it.
		payBackDialog = new AlertDialog.Builder(this)
				.setInverseBackgroundForced(true)
				.setCustomTitle(
						View.inflate(this, R.layout.confirm_order_back_head,
								null))
				.setView(getPayBackView(resResultIcon, result)).create();

		payBackDialog.show();
	}

	private LinearLayout getPayBackView(int icon_res, String showMsg) {
		LinearLayout ll_confirm = (LinearLayout) View.inflate(this,
				R.layout.confirm_order_back, null);
		LinearLayout ll_realult = (LinearLayout) ll_confirm
				.findViewById(R.id.ll_pay_reasult);
		// The success icon also picks the success background; fail and cancel share the other
		// color.
		if (icon_res == R.drawable.pay_ok) {
			ll_realult.setBackgroundResource(R.color.pay_success);
		} else {
			ll_realult.setBackgroundResource(R.color.pay_file);
		}
		TextView tv_result_state = (TextView) ll_confirm
				.findViewById(R.id.tv_order_pay_state);
		tv_result_state.setText(showMsg);
		ImageView iv_result_state = (ImageView) ll_confirm
				.findViewById(R.id.iv_order_pay_state);
		iv_result_state.setImageResource(icon_res);

		TextView tv_order_no = (TextView) ll_confirm
				.findViewById(R.id.tv_confirm_order_no);
		// orderNo and amount still hold the paid order's values, since they are only cleared on
		// cancel, on this dialog's OK button, or by the next parse.
		tv_order_no.setText(orderNo);
		TextView tv_order_sum = (TextView) ll_confirm
				.findViewById(R.id.tv_confirm_order_sum);
		tv_order_sum.setText(amount + " 元");

		LinearLayout layout = (LinearLayout) ll_confirm
				.findViewById(R.id.ll_order_content);

		Button bt_surl = (Button) ll_confirm.findViewById(R.id.bt_order_back_ok);
		bt_surl.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// r_state is non-empty here, because afterResult is only reached after
				// onActivityResult has checked it.
				if (payBackDialog != null && payBackDialog.isShowing()) {
					payBackDialog.dismiss();
					orderNo = "";
					amount = "";
					// 需要重新刷新界面
					if (r_state.equalsIgnoreCase("success")) {
						// After a successful payment this activity restarts for the module's menu
						// id and then finishes, so the list is loaded again from the server.
						Bundle payBundle = new Bundle();
						payBundle.putInt("targetId", module.getMenuId());
						payBundle.putSerializable("module", module);
						payBundle.putInt("menuType", menuType);
						Intent payIntent = new Intent(OrderListActivity.this,
								OrderListActivity.class);
						payIntent.putExtra("bundle", payBundle);
						startActivity(payIntent);
						finish();
					}
				}
			}
		});

		return ll_confirm;
	}

	@Override
	protected void onDestroy() {
		// Open dialogs are dismissed before the activity is destroyed so their windows are not
		// leaked.
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
		}

		if (payBackDialog != null && payBackDialog.isShowing()) {
			payBackDialog.dismiss();
		}

		if (confirmOrderDialog != null && confirmOrderDialog.isShowing()) {
			confirmOrderDialog.dismiss();
		}
		super.onDestroy();
	}
	
	/**
	 * These hold the same strings that onActivityResult compares pay_result against, ignoring
	 * case.
	 */
	public static final String R_SUCCESS = "success";
	public static final String R_FAIL = "fail";
	public static final String R_CANCEL = "cancel";
}
