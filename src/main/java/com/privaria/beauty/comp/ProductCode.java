/*
 * Lets the user type or scan a product code, optionally posts it to the code-info endpoint, and
 * sends the answer either into a table cell component or into the owning dialog and activity.
 * getObject builds the input view and prefills it from a stored submit item, and
 * productCodeInTable wraps that view in a confirm/cancel dialog. On confirm, isNeedNet chooses
 * between writing the value straight into the cell and calling getProductCodeInfo, whose success
 * handler parses the JSON and shows a result popup through showCodeInfo. Confirming the popup
 * stores the code, notifies the listener and applies compare results through setCompareResult. The
 * inherited value field is shared by the text watcher, the dialogs and the network callbacks.
 */
package com.privaria.beauty.comp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.privaria.beauty.R;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.bo.SubmitItem;
import com.privaria.beauty.database.SubmitItemDB;
import com.privaria.beauty.database.SubmitItemTempDB;
import com.privaria.beauty.dialog.MyProgressDialog;
import com.privaria.beauty.func.AbsFuncActivity;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.listener.ProductCodeListener;
import com.privaria.beauty.utility.PhoneModelManager;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.widget.ToastOrder;

import gcg.org.debug.JLog;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 商品编码
 * 
 * 步骤一：点击编码后请求网络 步骤二：返回网络数据展示
 * 
 */
public class ProductCode extends Component {
	private final String TAG = "ProductCode";

	private ProductCodeListener productCodeListener;
	private View view = null;
	private EditText pCodeET = null;
	private String sCode; // 接收上次输入的商品编码，判断是否有更新（重新输入）行为

	public Context myContext;
	public Func currentFunc;

	private int tableRow; // 表格行号
	/**
	 * Table-mode confirm dialog created in productCodeInTable; showProductCodeDialog and
	 * productScan only act on it once it exists.
	 */
	private Dialog dialog = null;
	private PopupWindow popupWindow;
	/**
	 * Progress dialog for the code-info request; showloadDialog replaces it and onFinish dismisses
	 * it.
	 */
	private Dialog loadDialog = null;

	private ProductCodeInTableComp productCodeInTableComp;
	private CompDialog compDialog;
	// table_type 为设置表格的类型（1：模块中，2：拜访中，3：表格中）
	public int table_type;
	public static final int TABLE_TYPE_MODULE = 1; // 模块中
	public static final int TABLE_TYPE_VISIT = 2; // 拜访中
	public static final int TABLE_TYPE_TABLE = 3; // 表格中

	/**
	 * Must be set before getObject or productCodeInTable, because init, the scan path and every
	 * result handler branch on table_type.
	 */
	public void setProductTableType(int tableType) {
		table_type = tableType;
	}

	public ProductCode(Context context, Func func, CompDialog compDialog) {
		myContext = context;
		currentFunc = func;
		this.compDialog = compDialog;
	}

	/**
	 * Inflates and wires the input view; after this, each edit copies the field's text into value,
	 * so value tracks what the user typed.
	 */
	private void productCodeDialog(final Func func) {

		view = View.inflate(myContext, R.layout.comp_product_code_dialog, null);
		pCodeET = (EditText) view.findViewById(R.id.et_pCode);
		// setText runs before the watcher is attached, so this initial fill does not pass through
		// onTextChanged.
		pCodeET.setText(value);
		ImageButton scanBtn = (ImageButton) view
				.findViewById(R.id.btn_pCode_scanf);
		scanBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				productScan(func);
			}
		});
		pCodeET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				 
				value = s.toString();

				JLog.d(TAG, "value:" + value);
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * code is the cell's previous code; it is kept in sCode so isCodeUpdate can detect a changed
	 * entry, and a non-empty code is also put into the input field.
	 */
	public void productCodeInTable(
			final ProductCodeInTableComp productCodeInTableComp, String code) {
		this.productCodeInTableComp = productCodeInTableComp;
		this.sCode = code;

		View tableCodeview = View.inflate(myContext,
				R.layout.comp_dialog, null);
		LinearLayout linearLayout = (LinearLayout) tableCodeview
				.findViewById(R.id.ll_compDialog);
		Button confirmBtn = (Button) tableCodeview
				.findViewById(R.id.comp_dialog_confirmBtn);
		Button cancelBtn = (Button) tableCodeview
				.findViewById(R.id.comp_dialog_cancelBtn);

		dialog = new Dialog(myContext, R.style.transparentDialog);
		// getObject also runs init, but init skips the stored-item lookup when table_type is
		// TABLE_TYPE_TABLE.
		linearLayout.addView(getObject());
		confirmBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog closes before validation, so an empty entry only shows a toast;
				// showProductCodeDialog can reopen the same dialog.
				dialog.dismiss();
				if (TextUtils.isEmpty(value)) {
					ToastOrder.makeText(myContext, "请输入串码", Toast.LENGTH_SHORT)
							.show();
				} else {
						if (isNeedNet()) { // 需要请求网络的情况
							getProductCodeInfo(currentFunc, value);
						} else {
							// Without a request the code goes straight into the cell; e.g. sCode
							// "A1", value "B2" and codeControl "1" also clear the cell's old
							// compare content.
							if (table_type == TABLE_TYPE_TABLE
									&& productCodeInTableComp != null) {
								productCodeInTableComp.setValue(value);
								/**
								 * 如果本次串码与上次串码不一致，则清空此条表格中设置的比对内容
								 */
								if (isCodeUpdate() && "1".equals(currentFunc.getCodeControl())) {
									productCodeInTableComp.setCompareContent("");
								}
							}
						}
				}
			}
		});
		cancelBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		if (!TextUtils.isEmpty(code)) {
			setProductCode(code);
		}
		dialog.setContentView(tableCodeview);
		dialog.show();
		// Not cancelable, so only the confirm and cancel buttons dismiss it.
		dialog.setCancelable(false);
	}

	/**
	 * 显示或隐藏串码对话框
	 */
	public void showProductCodeDialog(boolean isShow) {
		if(isShow){
			if (dialog != null && !dialog.isShowing()) {
				dialog.show();		
			}
		}else{
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * 是否需要网络请求 编码类型为3并且对比结果为1（不比对）时不需要请求网络
	 */
	public boolean isNeedNet() {
		// Only the exact pair codeType "3" with codeControl "1" returns false; "3" with "2", for
		// example, still returns true.
		boolean flag = true;
		String codeType = currentFunc.getCodeType();
		String codeControl = currentFunc.getCodeControl();
		if ("3".equals(codeType) && "1".equals(codeControl)) {
			flag = false;
		}
		return flag;
	}

	/**
	 * 扫描
	 */
	public void productScan(Func func) {
		// The dialog that hosts the input is dismissed before the scanner starts: the table dialog
		// in table mode, otherwise compDialog's dialog.
		if (table_type == TABLE_TYPE_TABLE && productCodeInTableComp != null) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		} else {
			if (compDialog != null) {
				compDialog.dialog.dismiss();
			}
		}

		Intent i = PhoneModelManager.getIntent(myContext, true);
		// When no scan intent is available, no activity is started.
		if (i != null) {
			((Activity) myContext).startActivityForResult(i, requestCode());
		}
	}

	/**
	 * Fixed request code passed to startActivityForResult in productScan; the host activity's
	 * result handling has to use the same number.
	 */
	public int requestCode() {
		return 102;
	}

	/**
	 * Empty codes are ignored, leaving the field and value unchanged; pCodeET exists only after
	 * getObject has run.
	 */
	public void setProductCode(String code) {
		if (!TextUtils.isEmpty(code)) {
			pCodeET.setText(code);
			value = code;
		}
	}

	/**
	 * 请求网络，展示相关信息
	 */
	public void getProductCodeInfo(final Func func, String value) {
		
		// A blank code type sends no request and only shows a configuration toast.
		if(!TextUtils.isEmpty(func.getCodeType())){
			
			// This query-string URL is only logged; the POST below sends the same fields as form
			// parameters.
			String url = UrlInfo.getUrlCodeInfo(myContext) + "?code="
					+ value + "&code_type=" + func.getCodeType() + "&table_id="
					+ func.getTargetid() + "&table_type=" + table_type
					+ "&is_code_update=" + func.getCodeUpdate()
					+ "&compare_result=" + func.getCodeControl();
			JLog.d(TAG, "获取串码信息URL：" + url);
			
			RequestParams params = new RequestParams();
			params.put("code", value);
			params.put("code_type", func.getCodeType());
			params.put("table_id", String.valueOf(func.getTargetid()));
			params.put("table_type", String.valueOf(table_type));
			params.put("is_code_update", func.getCodeUpdate());
			params.put("compare_result", func.getCodeControl());
			// onStart shows the progress dialog and onFinish closes it; a "0000" resultcode goes
			// to showCodeInfo, while any other code, a parse error or a network failure shows the
			// same toast.
			GcgHttpClient.getInstance(myContext).post(
					UrlInfo.getUrlCodeInfo(myContext), params,
					new HttpResponseListener() {

						@Override
						public void onStart() {
							
							showloadDialog();
							
						}

						@Override
						public void onFailure(Throwable error, String result) {

							JLog.d(TAG, "result:" + result);
							ToastOrder.makeText(myContext,
									"网络异常加载失败！",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onFinish() {
							if (loadDialog != null && loadDialog.isShowing()) {
								loadDialog.dismiss();
							}
						}

						@Override
						public void onSuccess(int statusCode, String result) {
							JLog.d(TAG, "result:" + result);
							try {
								JSONObject obj = new JSONObject(result);
								String resultcode = obj.getString("resultcode");
								if (resultcode.equalsIgnoreCase("0000")) {	
									showCodeInfo(func, result);
									
								} else {
									ToastOrder.makeText(myContext,
											"网络异常加载失败！",
											Toast.LENGTH_SHORT).show();
								}
							} catch (Exception e) {
								// JSONExceptions thrown inside showCodeInfo also end up here, so
								// malformed result data shows the failure toast.
								JLog.d(TAG, "异常：" + e.getMessage());
								ToastOrder.makeText(myContext,
										"网络异常加载失败！",
										Toast.LENGTH_SHORT).show();
							}
						}
					});
		}else{
			ToastOrder.makeText(myContext, "配置有误", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 展示返回结果
	 * 
	 * @throws JSONException
	 */
	private void showCodeInfo(Func func, String codeInfo) throws JSONException {
		// Reads keys "1" to "4" as strings, leaving null any that are absent, JSON null or empty,
		// then branches on the code type.
		JLog.d(TAG, "codeInfo:" + codeInfo);
		String obj_1 = null;
		String obj_2 = null;
		String obj_3 = null;
		String obj_4 = null;
		JSONObject object = new JSONObject(codeInfo);

		if (isValid(object, "1")) {
			obj_1 = object.getString("1");
			JLog.d(TAG, "1:" + obj_1);
		}
		if (isValid(object, "2")) {
			obj_2 = object.getString("2");
			JLog.d(TAG, "2:" + obj_2);
		}
		if (isValid(object, "3")) {
			obj_3 = object.getString("3");
			JLog.d(TAG, "3:" + obj_3);
		}
		if (isValid(object, "4")) {
			obj_4 = object.getString("4");
			JLog.d(TAG, "4:" + obj_4);
		}

		// Code type "4" skips the popup: the code is stored at once and the listener receives
		// obj_4 with the row; setCompareResult is not called on this path.
		if ("4".equals(func.getCodeType())) { // 查询促销信息
			if (table_type == TABLE_TYPE_TABLE
					&& productCodeInTableComp != null) {
				productCodeInTableComp.setValue(value);
			} else {
				if (compDialog != null) {
					compDialog.save();
				}
			}

			if (productCodeListener != null) {
				productCodeListener.productCodeInfo(obj_4, tableRow);
			}
		} else { // 普通串码
			showCodeInfo(object, obj_1, obj_2, obj_3, obj_4, func);
		}
	}

	/**
	 * 展示返回结果
	 * 
	 * @throws JSONException
	 */
	private void showCodeInfo(final JSONObject object, final String obj_1,
			final String obj_2, final String obj_3, final String obj_4,
			final Func func) throws JSONException {
		// Full-screen popup anchored to ll_btn_layout, so myContext must be an Activity whose
		// layout contains that view.
		View view = View
				.inflate(myContext, R.layout.product_code_show_info_dialog,
						null);
		TextView code = (TextView) view.findViewById(R.id.tv_p_code);
		TextView tip = (TextView) view.findViewById(R.id.pcode_tip);
		code.setText(value);
		popupWindow = new PopupWindow(view, LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT, true);
		popupWindow.showAtLocation((View) ((Activity) myContext)
				.findViewById(R.id.ll_btn_layout), -2, 0, 0);

		Button confirmBtn = (Button) view
				.findViewById(R.id.pCode_info_confirmBtn);

		LinearLayout ll_info_1 = (LinearLayout) view
				.findViewById(R.id.ll_pCode_info_1);
		LinearLayout ll_info_2 = (LinearLayout) view
				.findViewById(R.id.ll_pCode_info_2);
		LinearLayout ll_info_3 = (LinearLayout) view
				.findViewById(R.id.ll_pCode_info_3);

		/**
		 * 以下规则完成对协议文档对展示结果的处理
		 */
		if (!TextUtils.isEmpty(obj_1) && obj_1.equals("0")) { // 不存在该串码
			tip.setVisibility(View.VISIBLE);
			tip.setText("不存在该串码");
		} else {

			String codeType = func.getCodeType();

			// codeType is matched with contains, so a combined type such as "123" enables the
			// sections for 1, 2 and 3 together.
			if (codeType.contains("1") && obj_1 != null && obj_1.equals("1")) {// 存在该串码并且选择类型有串码

				tip.setVisibility(View.VISIBLE);
				tip.setText("串码存在");
			}

			if (codeType.contains("2")) { // 串码类型有2

				ll_info_2.setVisibility(View.VISIBLE);
				// An empty array shows ll_info_1 instead; otherwise each element adds one row
				// built from its first key and value.
				JSONArray array = object.getJSONArray("2");
				if (array.length() == 0) {
					ll_info_1.setVisibility(View.VISIBLE);
				} else {
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = (JSONObject) array.get(i);
						if (obj != null) {
							InfoDetailItem item = new InfoDetailItem(myContext);
							// 每个明细项只展示第一个键值对
							Iterator<String> iterator = obj.keys();
							if (iterator.hasNext()) {
								String key = iterator.next();
								// This local value shadows the field, so the stored code is not
								// changed here.
								String value = obj.getString(key);
								item.setName(key);
								item.setValue("     " + value);
								ll_info_2.addView(item.getView());
							}
						}
					}
				}
			}
			if (codeType.contains("3")) {// 线报比对
				// Compare content is shown only for codeControl "2" or "3" with non-empty content;
				// with "4" nothing shows here, though setCompareResult still stores it on confirm.
				if (!TextUtils.isEmpty(obj_3)) {
					JSONObject obj = object.getJSONObject("3");
					
					String codeControl = currentFunc.getCodeControl();
					String compare_content = "";
					if (obj.has("compare_content")) {
						compare_content = obj.getString("compare_content");
					}
					if (("2".equals(codeControl) || "3".equals(codeControl)) && !TextUtils.isEmpty(compare_content )) {
						ll_info_3.setVisibility(View.VISIBLE);

						TextView tv_pCode_match = (TextView) view
								.findViewById(R.id.tv_pCode_match);
						tv_pCode_match.setText(compare_content);
					}

				}
			}

		}
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new PaintDrawable());
		confirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirm repeats the code type "4" steps, then also applies the compare results.
				popupWindow.dismiss();
				/**
				 * 点击确认后设置串码
				 */
				if (table_type == TABLE_TYPE_TABLE
						&& productCodeInTableComp != null) {
					productCodeInTableComp.setValue(value);
				} else {
					if (compDialog != null) {
						compDialog.save();
					}
				}

				if (productCodeListener != null) {
					productCodeListener.productCodeInfo(obj_4, tableRow);
				}

				setCompareResult(object, func);
			}
		});
		// Only the back key is consumed, to close the popup; other keys pass through.
		view.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				boolean flag = false;
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					popupWindow.dismiss();
					flag = true;
				}
				return flag;
			}
		});
	}

	/**
	 * Acts only when the response has "3". A "1" of "0" with codeControl "3" or "4" blocks
	 * submission on the activity or the cell; otherwise the result, content and rule ids from "3"
	 * are applied in that order. Exceptions are printed and swallowed.
	 */
	private void setCompareResult(JSONObject object, final Func func) {
		if (object.has("3")) {
			try {
				// A missing "1" counts as not "0", so the compare data under "3" is still applied.
				if ("0".equals(object.optString("1")) && 
						("3".equals(func.getCodeControl()) || "4".equals(func.getCodeControl()))) {
					if(table_type != TABLE_TYPE_TABLE){
						AbsFuncActivity ac = (AbsFuncActivity) myContext;
						ac.codeSubmitControl = false;
					}else{
						productCodeInTableComp.codeSubmitControl = false;
					}
				}else{
					JSONObject obj = object.getJSONObject("3");
					compareResult(obj);
					compareContent(obj);
					compareRuleIds(obj);
				}	
			
			} catch (Exception e) {
				e.printStackTrace();
			}
		}				
	}

	/**
	 * Table cells keep rule ids on the component; otherwise they go to shared preferences under
	 * "ids_" plus the target id, e.g. target 15 gives "ids_15".
	 */
	private void compareRuleIds(JSONObject obj) throws JSONException {
		if(obj != null && obj.has("compare_rule_ids")){
			String compare_rule_ids  = obj.getString("compare_rule_ids");
			if(table_type == TABLE_TYPE_TABLE
					&& productCodeInTableComp != null){
				productCodeInTableComp.setCompareRuleIds(compare_rule_ids);
			}else{
				SharedPreferencesUtil sf = SharedPreferencesUtil.getInstance(myContext);
				sf.setCompareRuleIds("ids_"+currentFunc.getTargetid(), compare_rule_ids);
			}
		}
		
	}

	/**
	 * Same split as compareRuleIds, with the key prefix "content_", e.g. "content_15".
	 */
	private void compareContent(JSONObject obj) throws JSONException {
		if(obj != null && obj.has("compare_content")){
			String compare_content  = obj.getString("compare_content");
			if(table_type == TABLE_TYPE_TABLE
					&& productCodeInTableComp != null){
				productCodeInTableComp.setCompareContent(compare_content);
			}else{
				SharedPreferencesUtil sf = SharedPreferencesUtil.getInstance(myContext);
				sf.setCompareContent("content_"+currentFunc.getTargetid(), compare_content);
			}
		}
	}

	/**
	 * Only codeControl "3" or "4" touches the submit flag: is_success true allows submission,
	 * false blocks it, and a missing is_success leaves it as it was.
	 */
	private void compareResult(JSONObject obj) throws JSONException {
		String codeControl = currentFunc.getCodeControl();
		if("3".equals(codeControl) || "4".equals(codeControl)){
			
			if(obj != null && obj.has("is_success")){
				boolean is_success  = obj.getBoolean("is_success");
				// Outside table mode, myContext is cast to AbsFuncActivity.
				if(table_type != TABLE_TYPE_TABLE){
					AbsFuncActivity ac = (AbsFuncActivity) myContext;
					ac.codeSubmitControl = is_success;
				}else{
					productCodeInTableComp.codeSubmitControl = is_success;
				}
			}
		}
	}

	/**
	 * 显示加载对话框
	 */
	private void showloadDialog() {
		// Closes any progress dialog that is still open, so repeated requests don't stack dialogs.
		if (loadDialog != null && loadDialog.isShowing()) {
			loadDialog.dismiss();
			loadDialog = null;
		}
		loadDialog = new MyProgressDialog(myContext, R.style.CustomProgressDialog
				,myContext.getResources().getString(R.string.initTable));
		loadDialog.show();
	}

	/**
	 * 规范JSONObject对值得判断
	 * 
	 * @param jsonObject
	 * @param key
	 * @return boolean true:存在键名并有值 false:不存在键名或没有值
	 * @throws JSONException
	 */
	public boolean isValid(JSONObject jsonObject, String key)
			throws JSONException {
		// Returns false for an absent key, JSON null or an empty string; a nested object or array
		// counts as valid, because getString returns its JSON text.
		boolean flag = false;
		if (jsonObject.has(key) && !jsonObject.isNull(key)) {
			if ("".equals(jsonObject.getString(key))) {
				flag = false;
			} else {
				flag = true;
			}
		}
		return flag;
	}

	@Override
	public View getObject() {
		// Order matters: productCodeDialog creates pCodeET, which init then fills.
		productCodeDialog(currentFunc);
		init();
		return view;
	}

	public String scanBtnName() {
		return myContext.getString(R.string.product_code_scan);
	}

	/**
	 * Outside table mode, looks up this function's saved item, in the temporary store when isLink
	 * is set and in the main store otherwise; a found item fills the field and sets both value and
	 * sCode, so isCodeUpdate starts out false.
	 */
	private void init() {
		if (table_type != TABLE_TYPE_TABLE) {
			SubmitItem item = null;
			if (isLink) {
				SubmitItemTempDB dbLink = new SubmitItemTempDB(myContext);
				item = dbLink.findSubmitItem(
						null,              
						Integer.valueOf(0),	
						planId, wayId, storeId, targetid, targetType,				
						String.valueOf(currentFunc.getFuncId()));


			} else {
				SubmitItemDB db = new SubmitItemDB(myContext);
				item = db.findSubmitItem(
						null,              
						Integer.valueOf(0),	
						planId, wayId, storeId, targetid, targetType,				
						String.valueOf(currentFunc.getFuncId()));

			}
			if(item != null){
				String itemValue = item.getParamValue();
				pCodeET.setText(itemValue);
				value = itemValue;
				sCode = value;
				JLog.d(TAG,"itemValue==>"+itemValue);
			}
		}
	}

	@Override
	public void setIsEnable(boolean enable) {
		
	}

	public void setProductCodeListener(
			ProductCodeListener productCodeListener) {
		this.productCodeListener = productCodeListener;
	}

	/**
	 * Row index passed back to the listener together with obj_4.
	 */
	public void setTableRow(int row) {
		this.tableRow = row;
	}

	/**
	 * 判断商品编码是否有更新(是否需要重新请求网络)
	 */
	public boolean isCodeUpdate() {

		// Null and "" count as the same code and both fields are normalized to ""; e.g. sCode null
		// with value "" gives false, "A1" with "A2" gives true.
		sCode = TextUtils.isEmpty(sCode) ? "" : sCode; // 避免NPE
		value = TextUtils.isEmpty(value) ? "" : value;
		return sCode.equals(value) ? false : true;
	}

	/**
	 * 串码信息明细项
	 */
	private class InfoDetailItem {
		/**
		 * One inflated name/value row added to the detail list in ll_info_2.
		 */
		private LinearLayout ll_info_detail_item;

		public InfoDetailItem(Context context) {
			ll_info_detail_item = (LinearLayout) View.inflate(context,
					R.layout.pcode_info_item, null);
		}

		public void setName(String itemName) {
			TextView pCode_info_item_name = (TextView) ll_info_detail_item
					.findViewById(R.id.pcode_item_name);
			pCode_info_item_name.setText(itemName);
		}

		public void setValue(String itemValue) {
			TextView pCode_info_item_value = (TextView) ll_info_detail_item
					.findViewById(R.id.pcode_item_value);
			pCode_info_item_value.setText(itemValue);
		}

		public View getView() {
			return ll_info_detail_item;
		}
	}
}
