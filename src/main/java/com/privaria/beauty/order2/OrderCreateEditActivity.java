/*
 * Edits one order line (product, unit, price, quantity, remark) and returns it as JSON to the
 * calling screen. The caller may pass an index and a detail JSON, which are parsed to fill in the
 * fields. Choosing a product loads its units; choosing a unit looks up a price in a local
 * dictionary table named by the stored price-control setting. A barcode scan queries the server
 * for a product id and hands it to the product picker. Save checks the fields, computes the amount
 * and returns the index together with the updated JSON as result 100.
 */
package com.privaria.beauty.order2;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.activity.CaptureActivity;
import com.loopj.android.http.RequestParams;
import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.bo.Dictionary;
import com.privaria.beauty.database.DictDB;
import com.privaria.beauty.dialog.MyProgressDialog;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.order.bo.ProductConf;
import com.privaria.beauty.order.listener.OnProductChoosedListener;
import com.privaria.beauty.order2.bo.OrderDetail;
import com.privaria.beauty.order2.view.ProductLayoutForOrder2;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.widget.ToastOrder;

import gcg.org.debug.JLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 新建订单
 */
public class OrderCreateEditActivity extends AbsBaseActivity {
	private final String TAG = "OrderCreateEditActivity";

	private LinearLayout ll_order_create_unit;
	private LinearLayout save;
	private LinearLayout scan;
	private LinearLayout ll_order_create_price;
	private LinearLayout ll_order_product;

	private Spinner sp_order_create_unit;
	private TextView tv_order_create_price_title;

	private EditText et_order_create_price;
	private EditText et_order_create_quantity;
	private EditText et_order_create_remark;

	/**
	 * The line being edited; the listeners and save() write into it, so it must exist before any
	 * of them runs.
	 */
	private OrderDetail orderDetail = null;
	private ProductLayoutForOrder2 productLayoutForOrder2 = null;
	private List<Dictionary> unitList;

	private String scanCode;
	
	/**
	 * Passed back unchanged in the result so the caller can tell which line was edited.
	 */
	private String updateIndex;
	private String updateDetailJson;//详情json

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_add_activity);
		tv_order_create_price_title = (TextView) findViewById(R.id.tv_order_create_price_title);
		
		updateIndex = getIntent().getStringExtra("updateIndex");
		updateDetailJson = getIntent().getStringExtra("updateDetailJson");
		
		scan = (LinearLayout) findViewById(R.id.ll_order2_shape_code);
		scan.setOnClickListener(listener);

		save = (LinearLayout) findViewById(R.id.ll_order2_add_save);
		save.setOnClickListener(listener);

		ll_order_create_price = (LinearLayout) findViewById(R.id.ll_order_create_price);
		et_order_create_price = (EditText) findViewById(R.id.et_order_create_price);
		et_order_create_price.addTextChangedListener(textWatcher);

		et_order_create_quantity = (EditText) findViewById(R.id.et_order_create_quantity);
		et_order_create_quantity.addTextChangedListener(textWatcher);

		et_order_create_remark = (EditText) findViewById(R.id.et_order_create_remark);

		sp_order_create_unit = (Spinner) findViewById(R.id.et_order_create_unit);

		ll_order_create_unit = (LinearLayout) findViewById(R.id.ll_order_create_unit);

		ll_order_product = (LinearLayout) findViewById(R.id.ll_order_product);

		initData();

	}

	/**
	 * The product layout must be created before initOrderDetail, which may call setProductId on it
	 * when filling in an existing line.
	 */
	private void initData() {
		productLayoutForOrder2 = new ProductLayoutForOrder2(this);
		productLayoutForOrder2.setOnProductChoosedListener(productChoosedListener);
		ll_order_product.addView(productLayoutForOrder2);

		initOrderDetail();//编辑时回填详情，新建时创建空详情
		priceControl();
		unitControl();

	}

	/**
	 * When no detail JSON arrived, starts from an empty OrderDetail; otherwise parses the JSON and
	 * fills price, quantity, remark and the product. A parse failure is only printed and leaves
	 * orderDetail null.
	 */
	private void initOrderDetail() {
		try {
			if(TextUtils.isEmpty("updateIndex") || TextUtils.isEmpty(updateDetailJson)){
				orderDetail = new OrderDetail();
				return;
			}
			
			orderDetail = Order2Data.json2OrderDetail(new JSONObject(updateDetailJson));
			et_order_create_price.setText(String.valueOf(orderDetail.getPrice()));
			et_order_create_quantity.setText(String.valueOf(orderDetail.getQuantity()));
			et_order_create_remark.setText(String.valueOf(orderDetail.getRemark()));

			Dictionary product = orderDetail.getProduct();
			if (product != null) {
				productLayoutForOrder2.setProductId(product.getDid());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Used when the product is cleared: empties the unit list so the spinner shows only the
	 * placeholder, and blanks the price.
	 */
	private void cleanUnitControlAndPrice() {
		unitList = new ArrayList<Dictionary>();
		sp_order_create_unit.setAdapter(bindData(unitList));
		et_order_create_price.setText("");
	}

	/**
	 * A null unit control setting hides the unit row. unitList stays null until a product is
	 * chosen, so on first entry the spinner is not bound.
	 */
	private void unitControl() {
		ProductConf unit_ctrl = SharedPreferencesForOrder2Util.getInstance(this).getUnitCtrl();
		if (unit_ctrl == null) {
			//不需要显示单位
			ll_order_create_unit.setVisibility(View.GONE);
		} else {
			if (unitList != null) {
				// 设置数据源
				sp_order_create_unit.setAdapter(bindData(unitList));

				// 添加选择监听
				sp_order_create_unit.setOnItemSelectedListener(unitItemSelectListener);

				//编辑商品设置默认值
				Dictionary unitDictionary = orderDetail.getProductUnit();
				// When editing, selects the spinner entry whose did matches the saved unit; if
				// none matches, the selection is left unchanged.
				if (unitDictionary != null) {
					String unitDid = unitDictionary.getDid();
					for (int i = 0; i < unitList.size(); i++) {
						String did = unitList.get(i).getDid();
						if (unitDid.equals(did)) {
							sp_order_create_unit.setSelection(i);
							break;
						}
					}
				}
			}
		}

	}

	/**
	 * Returns null when no unit list has been loaded; a null ctrlCol becomes an empty label so
	 * list and labels keep the same indexes.
	 */
	private String[] getDateSrc() {
		
		String contcol[] = null;
		if (unitList == null) {
			return contcol;
		}
		contcol = new String[unitList.size()];
		int i = 0;
		for (Dictionary dict : unitList) {
			contcol[i] = (dict.getCtrlCol() == null ? "" : dict.getCtrlCol());
			i++;
		}
		return contcol;
	}

	/**
	 * Labels come from getDateSrc, which reads the unitList field. An empty or unloaded list gives
	 * a single placeholder item, so the spinner never shows empty.
	 */
	private ArrayAdapter<String> bindData(List<Dictionary> unitList) {
		String names[] = getDateSrc();
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item);

		if (names != null && names.length > 0) {
			for (int i = 0; i < names.length; i++) {
				adapter.add(names[i]);
			}
		} else {
			adapter.add("--请选择--");
		}

		adapter.setDropDownViewResource(R.layout.sprinner_check_item2);
		return adapter;
	}

	/**
	 * Values 1 to 3 map to read-only, editable and hidden; any other value leaves the price row as
	 * the layout defines it.
	 */
	private void priceControl() {
		// 是否用手机价格 1显示不可编辑 2显示可编辑 3不显示
		int is_phone_price = SharedPreferencesForOrder2Util.getInstance(this).getIsPhonePrice();
		switch (is_phone_price) {
		case 1:
			ll_order_create_price.setVisibility(View.VISIBLE);
			et_order_create_price.setEnabled(false);
			break;
		case 2:
			ll_order_create_price.setVisibility(View.VISIBLE);
			et_order_create_price.setEnabled(true);
			break;
		case 3:
			ll_order_create_price.setVisibility(View.GONE);
			break;
		default:
			break;
		}

		// The setting is pipe-separated and its last segment is the price label; for example
		// "5|7|Price" shows the title "Price".
		String prive_ctrl = SharedPreferencesForOrder2Util.getInstance(this).getPriceCtrl();
		if (!TextUtils.isEmpty(prive_ctrl)) {
			String parts[] = prive_ctrl.split("\\|");
			if (parts.length > 0 && parts[parts.length - 1] != null) {
				tv_order_create_price_title.setText(parts[parts.length - 1]);
			}
		}
	}

	/**
	 * Shared by the price and quantity fields to keep at most two digits after the decimal point.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			String temp = s.toString();

			// A value with no dot, or one that starts with a dot (position 0), is left untouched.
			int posDot = temp.indexOf(".");
			// 如果没有小数点
			if (posDot <= 0)
				return;
			// 如果小数点后面有两个以上的数字，就不允许输入
			if (temp.length() - posDot - 1 > 2) {
				// Example: "12.345" has the dot at 2, so 6-2-1=3 digits follow; deleting index 5
				// leaves "12.34". The deletion triggers this method again, and the new text passes
				// the check.
				s.delete(posDot + 3, posDot + 4);// 删除小数点后多余的字符（即第三位之后的，因为第三位是刚刚输入的）
			}
		}
	};
	/** 保存时候执行 */
	private void save() {
		try {

			// A product is required; unit and remark are optional.
			if (orderDetail.getProduct() == null) {
				ToastOrder.makeText(OrderCreateEditActivity.this, "请选择产品", Toast.LENGTH_SHORT).show();
				return;
			}

			// An empty price counts as 0, which is allowed; only a negative price is rejected.
			String priceStr = et_order_create_price.getText().toString().trim();
			if (TextUtils.isEmpty(priceStr)) {
				priceStr = "0";
			}
			// Text that is not a number throws here, and the outer catch shows the data-error
			// toast without closing the screen.
			double price = Double.parseDouble(priceStr);
			if (price < 0) {// 价格可以为0
				ToastOrder.makeText(OrderCreateEditActivity.this, "请输入价格", Toast.LENGTH_SHORT).show();
				return;
			}
			orderDetail.setPrice(price);

			String quantityStr = et_order_create_quantity.getText().toString().trim();
			if (TextUtils.isEmpty(quantityStr)) {
				quantityStr = "0";
			}
			// An empty quantity becomes 0 and is rejected with the others, so quantity must be
			// greater than zero.
			double quantity = Double.parseDouble(quantityStr);
			if (quantity <= 0) {
				ToastOrder.makeText(OrderCreateEditActivity.this, "请输入数量", Toast.LENGTH_SHORT).show();
				return;
			}
			orderDetail.setQuantity(quantity);

			String remark = et_order_create_remark.getText().toString().trim();
			orderDetail.setRemark(remark);

			// For example, price 2.5 and quantity 4 give an amount of 10.0.
			orderDetail.setAmount(price * quantity);

			// Result code 100 carries the echoed index and the serialized detail back to the
			// caller.
			Intent intent = new Intent();
			intent.putExtra("updateIndex", updateIndex);
			intent.putExtra("updateDetailJson", Order2Data.orderDetail2Json(orderDetail));
			OrderCreateEditActivity.this.setResult(100,intent);
			OrderCreateEditActivity.this.finish();

		} catch (Exception e) {
			e.printStackTrace();
			ToastOrder.makeText(OrderCreateEditActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * A chosen product loads its units and rebinds the spinner; a null choice clears product and
	 * unit and resets the unit spinner and price.
	 */
	private OnProductChoosedListener productChoosedListener = new OnProductChoosedListener() {

		@Override
		public void onOptionsItemChoosed(Dictionary obj) {
			if (obj != null) {
				orderDetail.setProduct(obj);
				unitList = OrderDetail.getUnit(obj.getDid(), OrderCreateEditActivity.this);
				unitControl();
			} else {
				orderDetail.setProduct(null);
				orderDetail.setProductUnit(null);
				cleanUnitControlAndPrice();
			}
		}
	};

	/**
	 * Stores the chosen unit and then tries to fill in its price. The size check skips the
	 * placeholder entry shown for an empty list.
	 */
	private AdapterView.OnItemSelectedListener unitItemSelectListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
			// 记录选择的单位并带出对应价格
			if (unitList != null && unitList.size() > 0) {
				Dictionary dic = unitList.get(position);
				orderDetail.setProductUnit(dic);

				String prive_ctrl = SharedPreferencesForOrder2Util.getInstance(OrderCreateEditActivity.this).getPriceCtrl();
				// At least two pipe segments are needed: the first names the table and the second
				// the column.
				String parts[] = TextUtils.isEmpty(prive_ctrl) ? new String[0] : prive_ctrl.split("\\|");
				if (parts.length < 2) {
					return;
				}
				// For example, a setting of "5|7|Price" queries table t_m_5 in column data_7 for
				// the unit's did; the ctrlCol of the matching row becomes the price text.
				String table = "t_m_" + parts[0];
				String dictDataId = "data_" + parts[1];
				Dictionary priceDic = new DictDB(OrderCreateEditActivity.this).findDictByDid(table, dictDataId,
						dic.getDid());

				if (priceDic != null) {
					String price = priceDic.getCtrlCol();
					et_order_create_price.setText(price);
				}
			}

		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	};
	
	/**
	 * Shared by the scan and save rows and dispatched by view id.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.ll_order2_shape_code:
				scan();
				break;
			case R.id.ll_order2_add_save:
				save();
				break;
			}
		}
	};
	//扫描
	private void scan() {
		// 跳转到拍照界面扫描条形码或二维码
		Intent i = new Intent(OrderCreateEditActivity.this, CaptureActivity.class);
		// Request code 100 identifies the scan reply in onActivityResult.
		startActivityForResult(i, 100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 处理扫描结果
		if (resultCode == R.id.scan_succeeded && requestCode == 100) {
			
			// Only a scan request that returns the scan_succeeded result code is handled here;
			// other results are ignored.
			scanCode = data.getStringExtra("SCAN_RESULT");
			scanForResult(scanCode);
		}
	}

	/**
	 * Built again for each query; the HTTP callbacks show it on start and dismiss it on finish.
	 */
	private Dialog scanfDialog = null;

	// 条形码查询请求
	private void scanForResult(String scanCode) {
		// An empty code sends no request and only shows a toast.
		if (!TextUtils.isEmpty(scanCode)) {
			try {
				scanfDialog = new MyProgressDialog(OrderCreateEditActivity.this, R.style.CustomProgressDialog,
						"正在查询...");
				String url = UrlInfo.queryOrderProductInfo(OrderCreateEditActivity.this);
				RequestParams requestParams = new RequestParams();
				requestParams.put("phoneno", PublicUtils.receivePhoneNO(OrderCreateEditActivity.this));
				requestParams.put("code", scanCode);

				// Posts the phone number and the scanned code; the reply is JSON with a resultcode
				// and an optional order_product_id.
				GcgHttpClient.getInstance(OrderCreateEditActivity.this).post(url, requestParams, new HttpResponseListener() {

					@Override
					public void onStart() {
						scanfDialog.show();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						JLog.d(TAG, content+"");
						ToastOrder.makeText(OrderCreateEditActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onFinish() {
						scanfDialog.dismiss();
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						JLog.d(TAG, content);
						try {
							JSONObject obj = new JSONObject(content);

							String resultcode = obj.getString("resultcode");

							// "0000" means the lookup succeeded; a missing or empty product id is
							// still reported as an unknown barcode.
							if ("0000".equals(resultcode)) {
								String order_product_id = null;
								if (obj.has("order_product_id") && !TextUtils.isEmpty(obj.getString("order_product_id"))) {
									order_product_id = obj.getString("order_product_id");
									// Passes the matched id to the product picker, the same call
									// initOrderDetail uses to preselect a product when editing.
									productLayoutForOrder2.setProductId(order_product_id);
								} else {
									ToastOrder.makeText(OrderCreateEditActivity.this, "该条形码不存在", Toast.LENGTH_SHORT)
											.show();
								}

							} else {
								ToastOrder.makeText(OrderCreateEditActivity.this, "条形码查询失败", Toast.LENGTH_SHORT)
										.show();
							}

						} catch (Exception e) {
							e.printStackTrace();
							ToastOrder.makeText(OrderCreateEditActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
						}

					}
				});

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ToastOrder.makeText(OrderCreateEditActivity.this, "请选择客户", Toast.LENGTH_SHORT).show();
		}
	}

}
