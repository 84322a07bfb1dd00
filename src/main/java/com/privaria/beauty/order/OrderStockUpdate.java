/*
 * Records a stock count for one product of a store. It either corrects an existing product, whose
 * name and estimated count arrive as intent extras, or, in add mode, lets the user pick a product
 * through a ProductLayout. The user types a counted figure and picks a difference reason from a
 * spinner filled from the local PSSConfDB. Either of two buttons leads to submit, which checks the
 * input, builds the form fields, asks for confirmation and then hands the fields to startSubmit
 * for a POST. A successful save finishes the screen with the result code that makes OrderStockList
 * reload.
 */
package com.privaria.beauty.order;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.privaria.beauty.R;
import com.privaria.beauty.bo.Dictionary;
import com.privaria.beauty.database.PSSConfDB;
import com.privaria.beauty.dialog.MyProgressDialog;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.order.listener.OnProductChoosedListener;
import com.privaria.beauty.order.view.ProductLayout;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.widget.ToastOrder;

import gcg.org.debug.JLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class OrderStockUpdate extends Activity {
	private final String TAG = "OrderStockUpdate";

	private TextView tv_order_stock_update_store_name, tv_order_stock_number;
	private EditText et_order_stock_update_stock_check;
	private Spinner sp_order_stock_update_reason;
	private LinearLayout ll_order_stock_update_estimate_correctly, ll_order_stock_update_submit, ll_order_stock_update_product;
	private Dialog loadDialog;
	private List<Dictionary> reasonList;
	private ProductLayout productLayout;

	/**
	 * reasonId stays null until the spinner reports a selection, and in add mode the product
	 * chooser replaces productName.
	 */
	private String storeName, storeId, productName, productNumber, reasonId;
	private boolean addProduct;
	/**
	 * Zero means no product is known; it is the default when the extra is absent, and submit will
	 * not go on while it is zero.
	 */
	private int productId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_stock_update);

		tv_order_stock_update_store_name = (TextView) findViewById(R.id.tv_order_stock_update_store_name);
		tv_order_stock_number = (TextView) findViewById(R.id.tv_order_stock_number);
		et_order_stock_update_stock_check = (EditText) findViewById(R.id.et_order_stock_update_stock_check);
		sp_order_stock_update_reason = (Spinner) findViewById(R.id.sp_order_stock_update_reason);
		ll_order_stock_update_estimate_correctly = (LinearLayout) findViewById(R.id.ll_order_stock_update_estimate_correctly);
		ll_order_stock_update_submit = (LinearLayout) findViewById(R.id.ll_order_stock_update_submit);
		ll_order_stock_update_product = (LinearLayout) findViewById(R.id.ll_order_stock_update_product);

		ll_order_stock_update_estimate_correctly.setOnClickListener(onClickListener);
		ll_order_stock_update_submit.setOnClickListener(onClickListener);

		storeName = getIntent().getStringExtra("storeName");
		storeId = getIntent().getStringExtra("storeId");
		productName = getIntent().getStringExtra("productName");
		productNumber = getIntent().getStringExtra("productNumber");
		productId = getIntent().getIntExtra("productId", 0);
		addProduct = getIntent().getBooleanExtra("addProduct", false);

		tv_order_stock_update_store_name.setText(storeName);
		// Shows the estimated count and falls back to 0 when the extra is missing or empty; the
		// raw string, which may be null, is what submit later sends.
		tv_order_stock_number.setText(TextUtils.isEmpty(productNumber) ? "0" : productNumber);

		reasonList = new PSSConfDB(this).findStocktakeDifferList();
		// Without a reason list the spinner gets no adapter or listener, so reasonId is never set.
		if (reasonList != null) {
			ArrayAdapter<Dictionary> adapter = new ArrayAdapter<Dictionary>(this, android.R.layout.simple_spinner_item, reasonList);
			adapter.setDropDownViewResource(R.layout.sprinner_check_item);

			sp_order_stock_update_reason.setAdapter(adapter);

			sp_order_stock_update_reason.setOnItemSelectedListener(onItemSelectedListener);
		}

		addProduct();
	}

	private void addProduct() {
		if (addProduct) {
			productLayout = new ProductLayout(this);
			productLayout.setOnProductChoosedListener(new OnProductChoosedListener() {

				@Override
				public void onOptionsItemChoosed(Dictionary obj) {
					if (obj != null) {
						// The chosen entry's did must be numeric text, because Integer.parseInt
						// throws otherwise; a null choice keeps the previous product.
						productId = Integer.parseInt(obj.getDid());
						productName = obj.getCtrlCol();
					}
				}
			});

			ll_order_stock_update_product.addView(productLayout);
		} else {
			// In existing-product mode the screen only shows the name passed in, and the product
			// cannot be changed.
			TextView tv_name = new TextView(this);
			tv_name.setText(productName);
			tv_name.setTextColor(getResources().getColor(R.color.order_title));
			tv_name.setTextSize(20);
			ll_order_stock_update_product.addView(tv_name);
		}
	}

	private AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The position indexes reasonList directly, which works because the adapter was built
			// from this same list.
			reasonId = reasonList.get(position).getDid();

			JLog.d(TAG, "差异原因 ID" + reasonId + " " + reasonList.get(position).getCtrlCol());
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			default:
				break;
			case R.id.ll_order_stock_update_estimate_correctly:
			case R.id.ll_order_stock_update_submit:
				submit(v.getId());
				break;
			}
		}
	};

	private void submit(int id) {
		// This check comes first, so nothing else runs until a product is known, for example in
		// add mode before anything is chosen.
		if (productId == 0 || TextUtils.isEmpty(productName)) {
			ToastOrder.makeText(this, "请选择产品", Toast.LENGTH_SHORT).show();
			return;
		}

		final String etNumber = et_order_stock_update_stock_check.getText().toString();
		// Both buttons require a typed count, even though the estimate button does not send it.
		if (TextUtils.isEmpty(etNumber)) {
			ToastOrder.makeText(this, "请输入盘点库存", Toast.LENGTH_SHORT).show();
			return;
		}

		String content = "";
		final HashMap<String, String> params = new HashMap<String, String>();

		params.put("storeid", storeId);
		params.put("productname", productName);
		params.put("proid", "" + productId);

		JLog.d(TAG, "storeid:" + storeId);
		JLog.d(TAG, "productname:" + productName);
		JLog.d(TAG, "proid:" + productId);
		// The estimate button confirms the estimated count, so total is productNumber, forced to 0
		// in add mode. Typing 12 for a new product still posts total 0, while an existing product
		// with estimate 35 posts 35. The submit button posts the typed count and the chosen reason
		// instead.
		switch (id) {
		case R.id.ll_order_stock_update_estimate_correctly:
			content = "盘点库存与估算正确是否一致？";

			if (addProduct)
				productNumber = "0";

			params.put("total", productNumber);
			JLog.d(TAG, "total:" + productNumber);
			break;
		case R.id.ll_order_stock_update_submit:
			params.put("total", etNumber);
			params.put("ressonid", reasonId);
			JLog.d(TAG, "total:" + etNumber);
			JLog.d(TAG, "ressonid:" + reasonId);
			content = "是否确定提交？";
			break;
		}

		// Nothing is sent until OK is pressed. The params map is final so the OK handler can pass
		// it on, and Cancel only closes the dialog, keeping the user's input.
		final OrderConfirmDialog dialog = new OrderConfirmDialog(this);
		TextView tv_contene = dialog.getMessageText();
		tv_contene.setText(content);

		Button okBtn = dialog.getOkButton();
		Button cancelBtn = dialog.getCancelButton();

		okBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				startSubmit(params);
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
	}

	private void startSubmit(HashMap<String, String> params) {
		// The loading dialog is shown here rather than in the HTTP onStart callback, which is
		// empty.
		showloadDialog();
		RequestParams requesParams = new RequestParams();
		// Each map entry becomes one request parameter of the POST.
		for (Map.Entry<String, String> entry : params.entrySet()) {
			requesParams.put(entry.getKey(), entry.getValue());

			JLog.d(TAG, entry.getKey() + ":" + entry.getValue());
		}

		String url = UrlInfo.UrlPSSOrderInventorySave(this);

		JLog.d(TAG, "url:" + url);

		GcgHttpClient.getInstance(this).post(url, requesParams, new HttpResponseListener() {
			@Override
			public void onFinish() {
			}

			@Override
			public void onFailure(Throwable error, String content) {
				if (loadDialog != null && loadDialog.isShowing())
					loadDialog.dismiss();
				JLog.d(TAG, "提交result：" + content);

				ToastOrder.makeText(OrderStockUpdate.this, "提交失败", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				if (loadDialog != null && loadDialog.isShowing())
					loadDialog.dismiss();

				try {
					JLog.d(TAG, "提交result：" + content);
					JSONObject jo = new JSONObject(content);
					// Only resultcode 0000 counts as saved. That path sets the result code that
					// OrderStockList checks before reloading and closes this screen, while any
					// other code or a parse error keeps the user here with their input.
					if (jo.getString("resultcode").equalsIgnoreCase("0000")) {
						ToastOrder.makeText(OrderStockUpdate.this, "提交成功", Toast.LENGTH_SHORT).show();
						setResult(R.id.order_stock_submit_return);
						finish();
					} else {
						ToastOrder.makeText(OrderStockUpdate.this, "提交失败", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception exception) {
					JLog.d(TAG, "异常：" + exception.getMessage());
					ToastOrder.makeText(OrderStockUpdate.this, "提交失败", Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onStart() {
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back always finishes with this code, which OrderStockList treats as no change and so
			// skips reloading; returning true consumes the key.
			setResult(R.id.order_stock_return);
			finish();
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	private void showloadDialog() {
		// Any dialog still showing is dismissed before a new one is built, so repeated submits
		// leave only one visible.
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
			loadDialog = null;
		}

		loadDialog = new MyProgressDialog(this, R.style.CustomProgressDialog,
				getResources().getString(R.string.initTable));
		loadDialog.show();
	}
}
