/*
 * Lets the user type or scan a product code (串码) for the current Func, optionally sends it to the
 * server for lookup, and routes the result either to a table cell component or to the hosting
 * dialog and activity. In table mode productCodeInTable opens a dialog whose body comes from
 * getObject, which builds the input view and then restores any saved value. Confirming either
 * stores the value locally or calls getProductCodeInfo, whose success handler reaches showCodeInfo
 * and, through the popup's confirm button, setCompareResult. The inherited value field is the
 * shared state: the text watcher, setProductCode and init all write it, and every later step reads
 * it. table_type decides at each step whether results go to productCodeInTableComp or to
 * compDialog, the activity and SharedPreferences.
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
 * 校验串码（表格）
 */
public class ProductCodeTable extends Component {

    /**
     * Log tag for every JLog call in this class.
     */
    private final String TAG = "ProductCode";

    /**
     * Host dialog used outside table mode: productScan dismisses its inner dialog before scanning,
     * and confirmed results call its save().
     */
    private CompDialog compDialog;

    /**
     * Input layout built by productCodeDialog and returned by getObject; each getObject call
     * replaces it.
     */
    private View view = null;

    /**
     * Code input inside view; setProductCode and init write to it, so they only work after
     * getObject has built the view.
     */
    private EditText pCodeET = null;

    public Context myContext;

    /**
     * Table-mode input dialog created by productCodeInTable; showProductCodeDialog and productScan
     * hide or show it, and both do nothing while it is null.
     */
    private Dialog dialog = null;

    /**
     * Progress dialog shown while the code lookup request runs, closed in onFinish.
     */
    private Dialog loadDialog = null;

    /**
     * Code the input started with, either passed to productCodeInTable or loaded by init;
     * isCodeUpdate compares it with value to detect an edit.
     */
    private String sCode;

    /**
     * Supplies code type, code control, code update flag and target id, which steer both the
     * request and the way the result is handled.
     */
    public Func currentFunc;

    /**
     * Full-screen result popup built by the second showCodeInfo; its confirm button commits the
     * result.
     */
    private PopupWindow popupWindow;

    /** table_type(模块:1,拜访:2,表格:3) */
    public int table_type;

    /** 模块 */
    public static final int TABLE_TYPE_MODULE = 1;

    /** 拜访 */
    public static final int TABLE_TYPE_VISIT = 2;

    /** 表格 */
    public static final int TABLE_TYPE_TABLE = 3;

    /**
     * Receives the server's field "4" together with tableRow once a code is confirmed; it stays
     * null unless set.
     */
    private ProductCodeListener productCodeListener;

    /**
     * Row index forwarded unchanged to productCodeListener.
     */
    private int tableRow;

    /**
     * Table cell that receives the value and compare results in table mode; it is set only by
     * productCodeInTable, and while it is null most branches fall back to the non-table targets.
     */
    private ProductCodeInTableComp productCodeInTableComp;

    /**
     * Only stores the arguments; no view exists until getObject runs.
     */
    public ProductCodeTable(Context context, Func currentFunc, CompDialog compDialog) {
        this.myContext = context;
        this.currentFunc = currentFunc;
        this.compDialog = compDialog;

    }

    /**
     * Set this before getObject, because init and every routing branch read table_type; the
     * default 0 matches no constant and is handled like the non-table case.
     */
    public void setProductTableType(int type) {
        this.table_type = type;
    }

    /**
     * 条码校验弹框
     * @param func
     */
    private void productCodeDialog(final Func func) {
        // The func argument is only forwarded to productScan; the input text is tracked through
        // the inherited value field.
        view = View.inflate(myContext, R.layout.comp_product_code_dialog, null);
        pCodeET = (EditText) view.findViewById(R.id.et_pCode);
        // Prefills with the current value, which may still be null the first time.
        pCodeET.setText(value);

        ImageButton scanBtn = (ImageButton) view.findViewById(R.id.btn_pCode_scanf);
        scanBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                productScan(func);
            }
        });

        // Keeps value equal to the input text after every change, including programmatic setText
        // calls, so the confirm handlers can read value directly.
        pCodeET.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                value = s.toString();
                JLog.d(TAG, "value:" + value);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * 表格自定义输入框
     * @param productCode
     * @param code
     */
    public void productCodeInTable(final ProductCodeInTableComp productCode,
                                   final String code) {
        // Stores the target cell and the starting code; sCode becomes the baseline that
        // isCodeUpdate compares against.
        this.productCodeInTableComp = productCode;
        this.sCode = code;

        View tableCodeview = View.inflate(myContext,
                                          R.layout.comp_dialog,
                                          null);
        LinearLayout linearLayout = (LinearLayout) tableCodeview.findViewById(R.id.ll_compDialog);
        Button confirmBtn = (Button) tableCodeview.findViewById(R.id.comp_dialog_confirmBtn);
        Button cancelBtn = (Button) tableCodeview.findViewById(R.id.comp_dialog_cancelBtn);

        dialog = new Dialog(myContext, R.style.transparentDialog);
        // Builds the input view; in table mode init restores nothing, so the field starts from
        // value and the code set below.
        linearLayout.addView(getObject());

        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The dialog closes before validation, so an empty entry shows only a toast and
                // the dialog has to be reopened.
                dialog.dismiss();

                if (TextUtils.isEmpty(value)) {
                    ToastOrder.makeText(myContext, "请输入串码", Toast.LENGTH_SHORT)
                              .show();
                } else {

                    // Only code type "3" combined with code control "1" skips the network.
                    if (isNeedNet()) {
                        // 判断是否需要联网
                        getProductCodeInfo(currentFunc, value);
                    } else {
                        // The offline path only stores a value in table mode; outside it, nothing
                        // happens here.
                        if (table_type == TABLE_TYPE_TABLE && productCodeInTableComp != null) {
                            productCodeInTableComp.setValue(value);
                            // This branch is reached only when code control is "1", so any edit
                            // clears stale compare content; for example, a dialog opened with "A"
                            // and confirmed with "B" gives isCodeUpdate true and
                            // setCompareContent("").
                            if (isCodeUpdate()) {
                                if ("1".equals(currentFunc.getCodeControl())) {
                                    productCodeInTableComp.setCompareContent("");
                                }
                            }
                        }
                    }

                }
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // 设置传入的条码
        if (!TextUtils.isEmpty(code)) {
            // Must run after getObject, because setProductCode writes into pCodeET.
            setProductCode(code);
        }

        dialog.setContentView(tableCodeview);
        dialog.show();

        // Applied after show; back presses then cannot close the dialog, which leaves only the two
        // buttons.
        dialog.setCancelable(false);
    }

    /**
     * 串码弹框
     * @param isShow 是否显示弹框
     */
    public void showProductCodeDialog(boolean isShow) {
        // Does nothing if productCodeInTable has never created the dialog.
        if (isShow) {
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        } else {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Returns true unless the Func has code type "3" and code control "1".
     */
    public boolean isNeedNet() {
        boolean needNet = true;
        String codeType = currentFunc.getCodeType();
        String codeControl = currentFunc.getCodeControl();

        if ("3".equals(codeType) && "1".equals(codeControl)) {
            needNet = false;
        }
        return needNet;
    }

    /**
     * Closes whichever input dialog is showing and launches the scanner; the scan result arrives
     * in the host Activity's onActivityResult under requestCode(), so myContext must be an
     * Activity.
     */
    public void productScan(Func func) {
        // 先关闭当前串码校验框，跳转到扫描界面
        if (table_type == TABLE_TYPE_TABLE && productCodeInTableComp != null) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } else {
            // Reaches into the host's inner dialog field directly; this needs compDialog.dialog to
            // be built.
            if (compDialog != null)
                compDialog.dialog.dismiss();
        }

        Intent i = PhoneModelManager.getIntent(myContext, true);

        // If PhoneModelManager gives no intent, nothing is launched, but the input dialog is
        // already closed.
        if (i != null) {
            ((Activity) myContext).startActivityForResult(i, requestCode());
        }
    }

    /**
     * Request code used to match the scanner's result in the host Activity.
     */
    public int requestCode() {
        return 113;
    }

    /**
     * Empty codes are ignored, so the current input text stays; pCodeET must already exist.
     */
    public void setProductCode(String code) {

        if (!TextUtils.isEmpty(code)) {
            pCodeET.setText(code);
            value = code;
        }

    }

    /**
     * Needs a non-empty code type; otherwise it only shows the "配置有误" toast and sends nothing.
     */
    public void getProductCodeInfo(final Func func, String code) {

        if (!TextUtils.isEmpty(func.getCodeType())) {
            // This query string is only logged; the request itself posts the same fields as form
            // parameters to the bare URL.
            String urlParam = UrlInfo.getUrlCodeInfo(myContext) + "?"
                    + "code=" + code
                    + "&code_type=" + func.getCodeType()
                    + "&table_id=" + func.getTargetid()
                    + "&table_type=" + table_type
                    + "&is_code_update=" + func.getCodeUpdate()
                    + "&compare_result=" + func.getCodeControl();
            JLog.d(TAG, "获取串码信息URL：" + urlParam);

            // Sends code, code_type, table_id, table_type, is_code_update and compare_result, with
            // numbers converted to strings.
            RequestParams params = new RequestParams();
            params.put("code", code);
            params.put("code_type", func.getCodeType());
            params.put("table_id", String.valueOf(func.getTargetid()));
            params.put("table_type", String.valueOf(table_type));
            params.put("is_code_update", func.getCodeUpdate());
            params.put("compare_result", func.getCodeControl()); // 串码比对结果

            final String url = UrlInfo.getUrlCodeInfo(myContext);
            GcgHttpClient.getInstance(myContext)
                         .post(url, params, new HttpResponseListener() {

                             @Override
                             public void onStart() {
                                 // onStart shows the progress dialog and onFinish closes it,
                                 // whichever way the request ends.
                                 showloadDialog();
                             }

                             @Override
                             public void onFailure(Throwable error,
                                                   String result) {
                                 JLog.d(TAG, "result:" + result);
                                 ToastOrder.makeText(myContext, "网络异常加载失败！", Toast.LENGTH_SHORT)
                                           .show();

                             }

                             @Override
                             public void onFinish() {
                                 if (loadDialog != null && loadDialog.isShowing()) {
                                     loadDialog.dismiss();
                                 }
                             }

                             @Override
                             public void onSuccess(int statusCode, String content) {

                                 JLog.d(TAG, "result:" + content);

                                 try {
                                     JSONObject jsonObject = new JSONObject(content);
                                     String resultcode = jsonObject.getString("resultcode");
                                     // Only a resultcode of "0000" counts as success; a missing
                                     // resultcode, bad JSON or a JSONException thrown from
                                     // showCodeInfo all land in the catch below and show the same
                                     // failure toast.
                                     if (resultcode.equalsIgnoreCase("0000")) {
                                         showCodeInfo(func, content);
                                     } else {
                                         ToastOrder.makeText(myContext, "网络异常加载失败！", Toast.LENGTH_SHORT)
                                                   .show();
                                     }

                                 } catch (Exception e) {
                                     JLog.d(TAG, "异常：" + e.getMessage());
                                     ToastOrder.makeText(myContext, "网络异常加载失败！", Toast.LENGTH_SHORT)
                                               .show();
                                 }

                             }
                         });
        } else {
            ToastOrder.makeText(myContext, "配置有误", Toast.LENGTH_SHORT)
                      .show();
        }

    }

    /**
     * Reads keys "1" to "4" through isValid, so absent, null or empty entries stay null; code type
     * "4" skips the popup and commits at once, while every other type goes to the popup overload.
     */
    private void showCodeInfo(Func func, String result) throws JSONException {
        JLog.d(TAG, "codeInfo:" + result);

        String obj_1 = null;
        String obj_2 = null;
        String obj_3 = null;
        String obj_4 = null;

        JSONObject jsonObject = new JSONObject(result);

        // 串码状态,1-存在,0-不存在
        if (isValid(jsonObject, "1")) {
            obj_1 = jsonObject.getString("1");
            JLog.d(TAG, "1:" + obj_1);
        }

        // 串码对象
        if (isValid(jsonObject, "2")) {
            obj_2 = jsonObject.getString("2");
            JLog.d(TAG, "2:" + obj_2);
        }

        // 串码内容（对比后的内容）
        if (isValid(jsonObject, "3")) {
            obj_3 = jsonObject.getString("3");
            JLog.d(TAG, "3:" + obj_3);
        }

        // 传给监听器的串码内容
        if (isValid(jsonObject, "4")) {
            obj_4 = jsonObject.getString("4");
            JLog.d(TAG, "4:" + obj_4);
        }

        // Code type "4" stores the value and notifies the listener but never calls
        // setCompareResult, so submission flags and compare data stay untouched.
        if ("4".equals(func.getCodeType())) {

            if (table_type == TABLE_TYPE_TABLE && productCodeInTableComp != null) {

                productCodeInTableComp.setValue(value);
            } else {
                if (compDialog != null) {
                    compDialog.save();
                }
            }

            if (productCodeListener != null) {
                productCodeListener.productCodeInfo(obj_4, tableRow);
            }

        } else {

            showCodeInfo(jsonObject, obj_1, obj_2, obj_3, obj_4, func);
        }

    }

    /**
     * Shows the lookup result in a popup whose sections depend on the digits in code type; nothing
     * is committed until its confirm button is pressed.
     */
    private void showCodeInfo(final JSONObject jsonObject,
                              String obj_1,
                              String obj_2,
                              String obj_3,
                              final String obj_4,
                              final Func func) throws JSONException {
        View view = View.inflate(myContext, R.layout.product_code_show_info_dialog, null);
        TextView code = (TextView) view.findViewById(R.id.tv_p_code);
        TextView tip = (TextView) view.findViewById(R.id.pcode_tip);

        // 供页面中显示的
        code.setText(value);

        // Anchored on the Activity's ll_btn_layout view, so myContext must be that Activity.
        popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
        popupWindow.showAtLocation((View) ((Activity) myContext).findViewById(R.id.ll_btn_layout), -2, 0, 0);

        Button confirmBtn = (Button) view.findViewById(R.id.pCode_info_confirmBtn);

        LinearLayout ll_info_1 = (LinearLayout) view.findViewById(R.id.ll_pCode_info_1);
        LinearLayout ll_info_2 = (LinearLayout) view.findViewById(R.id.ll_pCode_info_2);
        LinearLayout ll_info_3 = (LinearLayout) view.findViewById(R.id.ll_pCode_info_3);

        // A status of "0" shows only the "not found" tip and skips every detail section.
        if (!TextUtils.isEmpty(obj_1) && obj_1.equals("0")) {
            tip.setVisibility(View.VISIBLE);
            tip.setText("不存在该串码");
        } else {
            // Code type is checked with contains, so a type such as "123" turns on the status tip,
            // the detail list and the comparison section together.
            String codeType = func.getCodeType();
            if (codeType.contains("1") && obj_1 != null && obj_1.equals("1")) {
                tip.setVisibility(View.VISIBLE);
                tip.setText("串码存在");

            }

            if (codeType.contains("2")) {
                ll_info_2.setVisibility(View.VISIBLE);
                // Key "2" must be a JSON array here, even though obj_2 was read as a string.
                JSONArray array = jsonObject.getJSONArray("2");

                // An empty array shows the first info section instead of any detail rows.
                if (array.length() == 0) {
                    ll_info_1.setVisibility(View.VISIBLE);
                } else {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonItem = (JSONObject) array.get(i);
                        if (jsonItem != null) {
                            InfoDetailItem ii = new InfoDetailItem(myContext);
                            // Only the first key of each item is shown; for example {"颜色":"红"}
                            // becomes a row named 颜色 whose value is padded with five spaces.
                            Iterator<String> it = jsonItem.keys();
                            if (it.hasNext()) {

                                String key = it.next();
                                String content = jsonItem.getString(key);
                                ii.setName(key);
                                ii.setValue("     " + content);

                                ll_info_2.addView(ii.getView());
                            }
                        }
                    }
                }
            }
            // The comparison section needs non-empty field "3" as a JSON object, code control "2"
            // or "3", and a non-empty compare_content.
            if (codeType.contains("3") && !TextUtils.isEmpty(obj_3)) {
                JSONObject jsonObject3 = jsonObject.getJSONObject("3");
                String codeControl = currentFunc.getCodeControl();

                String compareContent = "";
                if (jsonObject3.has("compare_content")) {
                    compareContent = jsonObject3.getString("compare_content");
                }
                if ("2".equals(codeControl) || "3".equals(codeControl)) {
                    if (!TextUtils.isEmpty(compareContent)) {
                        ll_info_3.setVisibility(View.VISIBLE);
                        TextView tv_pCode_match = (TextView) view.findViewById(R.id.tv_pCode_match);
                        tv_pCode_match.setText(compareContent);
                    }
                }

            }
        }

        // The view must be focusable in touch mode for its key listener to receive the back key.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        popupWindow.setFocusable(true);
        // A background drawable is set because some platform versions only let a PopupWindow react
        // to outside touches and back presses when it has one.
        popupWindow.setBackgroundDrawable(new PaintDrawable());

        confirmBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Commits in order: value to the table cell or compDialog.save(), then field "4"
                // to the listener, then the compare flags and content.
                popupWindow.dismiss();

                if (table_type == TABLE_TYPE_TABLE && productCodeInTableComp != null) {

                    productCodeInTableComp.setValue(value);
                } else {
                    if (compDialog != null) {
                        compDialog.save();
                    }
                }

                if (productCodeListener != null) {
                    productCodeListener.productCodeInfo(obj_4, tableRow);
                }

                setCompareResult(jsonObject, func);

            }
        });

        view.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back closes the popup without committing the value or any compare result.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    popupWindow.dismiss();
                    return true;
                }

                return false;
            }
        });
    }

    /**
     * 设置串码结果
     * @param jsonObject
     * @param func
     */
    private void setCompareResult(JSONObject jsonObject, Func func) {
        // Does nothing unless the response has key "3"; any JSON error inside is only printed,
        // which leaves the previous flags unchanged.
        if (jsonObject.has("3")) {

            try {
                String obj_1 = jsonObject.getString("1");
                // A status of "0" under code control "3" or "4" blocks submission; every other
                // case applies the submit flag, compare content and rule ids from field "3".
                if (obj_1.equals("0") && ("3".equals(func.getCodeControl())
                        || "4".equals(func.getCodeControl()))) {

                    // 不存在串码并且串码校验为3或4则不允许提交
                    if (table_type != TABLE_TYPE_TABLE) {

                        ((AbsFuncActivity) myContext).codeSubmitControl = false;
                    } else {
                        // Table mode writes the flag to the cell without a null check, unlike the
                        // routing in compareContent and compareRuleIds.
                        productCodeInTableComp.codeSubmitControl = false;
                    }
                } else {
                    JSONObject jsonObject3 = jsonObject.getJSONObject("3");

                    // 串码提交控制
                    compareResult(jsonObject3);
                    // 串码对比内容
                    compareContent(jsonObject3);
                    // 串码匹配规则
                    compareRuleIds(jsonObject3);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 串码匹配规则
     * @param jsonObject3
     * @throws JSONException
     */
    private void compareRuleIds(JSONObject jsonObject3) throws JSONException {
        // Outside table mode the ids are stored under "ids_" plus the target id; for example,
        // target 12 is stored under "ids_12".
        if (jsonObject3 != null && jsonObject3.has("compare_rule_ids")) {
            String compare_rule_ids = jsonObject3.getString("compare_rule_ids");

            if (table_type == TABLE_TYPE_TABLE && productCodeInTableComp != null) {

                productCodeInTableComp.setCompareRuleIds(compare_rule_ids);

            } else {

                SharedPreferencesUtil.getInstance(myContext)
                                     .setCompareRuleIds("ids_"
                                             + currentFunc.getTargetid(), compare_rule_ids);
            }
        }
    }

    /**
     * 串码对比内容
     * @param jsonObject3
     * @throws JSONException
     */
    private void compareContent(JSONObject jsonObject3) throws JSONException {
        // Outside table mode the content is stored under "content_" plus the target id, matching
        // the key scheme used in compareRuleIds.
        if (jsonObject3 != null && jsonObject3.has("compare_content")) {
            String compare_content = jsonObject3.getString("compare_content");

            if (table_type == TABLE_TYPE_TABLE && productCodeInTableComp != null) {

                productCodeInTableComp.setCompareContent(compare_content);

            } else {

                SharedPreferencesUtil.getInstance(myContext)
                                     .setCompareContent("content_"
                                             + currentFunc.getTargetid(), compare_content);
            }
        }
    }

    /**
     * 串码提交控制
     * @param jsonObject3
     * @throws JSONException
     */
    private void compareResult(JSONObject jsonObject3) throws JSONException {
        // Only code controls "3" and "4" gate submission; is_success sets codeSubmitControl
        // directly, so false blocks submitting and true allows it again.
        String codeControl = currentFunc.getCodeControl();
        if (("3".equals(codeControl) || "4".equals(codeControl))
                && jsonObject3 != null && jsonObject3.has("is_success")) {
            boolean is_success = jsonObject3.getBoolean("is_success");
            if (table_type != TABLE_TYPE_TABLE) {

                ((AbsFuncActivity) myContext).codeSubmitControl = is_success;
            } else {
                productCodeInTableComp.codeSubmitControl = is_success;
            }
        }
    }

    /**
     * Dismisses any progress dialog still showing before it creates a new one, so lookups started
     * one after another do not stack dialogs.
     */
    private void showloadDialog() {

        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
            loadDialog = null;
        }
        loadDialog = new MyProgressDialog(myContext,
                                          R.style.CustomProgressDialog,
                                          myContext.getResources()
                                                   .getString(R.string.initTable));
        loadDialog.show();
    }

    /**
     * True only when the key exists, is not JSON null and its string form is non-empty; for
     * example {"1":""} gives false and {"1":0} gives true because its string is "0".
     */
    public boolean isValid(JSONObject jsonObject, String key) throws JSONException {
        boolean isValide = false;
        if (jsonObject.has(key) && !jsonObject.isNull(key)) {
            if ("".equals(jsonObject.getString(key))) {
                isValide = false;
            } else {
                isValide = true;
            }
        }

        return isValide;

    }

    @Override
    public View getObject() {
        productCodeDialog(currentFunc);
        init();
        return view;
    }

    /**
     * Label for the scan button, read from string resources.
     */
    public String scanBtnName() {
        return myContext.getString(R.string.product_code_scan);
    }

    /**
     * Outside table mode, restores the saved entry for this Func id from the temporary table when
     * isLink is set and from the main table otherwise, using the inherited plan, way, store and
     * target keys.
     */
    private void init() {
        if (table_type != TABLE_TYPE_TABLE) {
            SubmitItem item = null;

            if (isLink) {
                item = new SubmitItemTempDB(myContext).findSubmitItem(null,
                                                                      0,
                                                                      planId,
                                                                      wayId,
                                                                      storeId,
                                                                      targetid,
                                                                      targetType,
                                                                      String.valueOf(currentFunc.getFuncId()));
            } else {
                item = new SubmitItemDB(myContext).findSubmitItem(null,
                                                                  0,
                                                                  planId,
                                                                  wayId,
                                                                  storeId,
                                                                  targetid,
                                                                  targetType,
                                                                  String.valueOf(currentFunc.getFuncId()));
            }

            if (item != null) {
                String itemValue = item.getParamValue();
                pCodeET.setText(itemValue);
                value = itemValue;
                // Setting sCode to the restored value makes isCodeUpdate return false until the
                // user edits the code.
                sCode = value;
                JLog.d(TAG, "itemValue==>" + itemValue);
            }
        }
    }

    @Override
    public void setIsEnable(boolean isClickable) {
        // 该组件无须重新实现此方法

    }

    public void setProductCodeListener(ProductCodeListener productCodeListener) {
        this.productCodeListener = productCodeListener;
    }

    public void setTableRow(int tableRow) {
        this.tableRow = tableRow;
    }

    public boolean isCodeUpdate() {
        // Replaces null with "" in both fields as a side effect; for example, sCode null and value
        // "" gives false, while sCode "A" and value "B" gives true.
        sCode = TextUtils.isEmpty(sCode) ? "" : sCode;
        value = TextUtils.isEmpty(value) ? "" : value;

        return !sCode.equals(value);
    }

    /**
     * One name and value row in the detail list, inflated from pcode_info_item and added to the
     * popup's second section.
     */
    private class InfoDetailItem {
        private LinearLayout ll_info_detail_item;

        public InfoDetailItem(Context context) {
            ll_info_detail_item = (LinearLayout) View.inflate(context, R.layout.pcode_info_item, null);
        }

        public void setName(String str) {
            TextView item_name = (TextView) ll_info_detail_item.findViewById(R.id.pcode_item_name);
            item_name.setText(str);
        }

        public void setValue(String str) {
            TextView item_value = (TextView) ll_info_detail_item.findViewById(R.id.pcode_item_value);
            item_value.setText(str);
        }

        public View getView() {
            return ll_info_detail_item;
        }
    }
}
