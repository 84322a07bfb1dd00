/*
 * Lets the user build a list of office-supply kinds with quantities, shows one removable row per
 * entry, and saves the list back to shared preferences. Entries live in the list field and each
 * has a matching row in ll_content_all; initData, saveInfo and delete keep both in step. Kinds
 * come from a server query shown as a single-choice dialog, and saveInfo adds the chosen kind with
 * the typed number. Tapping tv_confirm serializes the list as "name:number;" pairs, stores it and
 * closes the screen.
 */
package com.solvovan.yhshxc.officeSupplies;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.solvovan.yhshxc.R;
import com.privaria.beauty.dialog.MyProgressDialog;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.solvovan.yhshxc.style.StatusBarUtil;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.privaria.beauty.utility.ThemeColor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OfficeNumberActivity extends AppCompatActivity implements OfficeView.DeleteListner {
	private RelativeLayout rl_office_number;
	private LinearLayout ll_content_all;
	private EditText et_txr_number;
	private TextView btn_txr_name;
	private RelativeLayout btn_web_backstage;
	private TextView tv_confirm;
	private Button btn_confirm_txr;

	/**
	 * Each map holds a "name" and a "number" key; its index must equal the position given to the
	 * row shown for it, because delete removes by that index.
	 */
	private List<Map<String, String>> list = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The status bar is tinted with the theme color only on Lollipop and later.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			StatusBarUtil.setColor(this, Color.parseColor(ThemeColor.getThemeColor(this)), 0);
		}
		setContentView(R.layout.activity_office_number);
		// initView must run first, since initData adds rows to ll_content_all, which is looked up
		// there.
		initView();
		initData();
	}

	/**
	 * Rebuilds the list and rows from the saved string; clearing both first keeps them from being
	 * doubled if this runs again.
	 */
	private void initData() {
		list.clear();
		ll_content_all.removeAllViews();
		String bgInfo = SharedPreferencesUtil.getInstance(OfficeNumberActivity.this).getBGInfo();
		if (!TextUtils.isEmpty(bgInfo)) {
			//品类:数量;品类:数量;
			String[] s = bgInfo.split(";");
			for (int i = 0; i < s.length; i++) {
				String[] str = s[i].split(":");
				Map<String, String> map = new HashMap<>();
				map.put("name", str[0]);
				map.put("number", str[1]);
				list.add(map);

				OfficeView view = new OfficeView(OfficeNumberActivity.this, OfficeNumberActivity.this);
				view.initData(str[0], str[1], i);
				ll_content_all.addView(view.getView());
			}
		}
	}

	private void initView() {
		LinearLayout ll_title_txl = (LinearLayout) findViewById(R.id.ll_title_txl);
		ThemeColor.setBackGround(OfficeNumberActivity.this, ll_title_txl);
		ll_content_all = (LinearLayout) findViewById(R.id.ll_content_all);
		et_txr_number = (EditText) findViewById(R.id.et_txr_number);
		btn_txr_name = (TextView) findViewById(R.id.btn_txr_name);
		btn_web_backstage = (RelativeLayout) findViewById(R.id.btn_web_backstage);
		btn_confirm_txr = (Button) findViewById(R.id.btn_confirm_txr);
		ThemeColor.setButtonBackground(this, btn_confirm_txr);
		tv_confirm = (TextView) findViewById(R.id.tv_confirm);

		rl_office_number = (RelativeLayout) findViewById(R.id.rl_office_number);
		// Tapping the quantity area makes the number field focusable, focuses it and toggles the
		// soft keyboard.
		rl_office_number.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_txr_number.setFocusable(true);
				et_txr_number.setFocusableInTouchMode(true);
				et_txr_number.requestFocus();
				InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		});

		tv_confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				completeInfo();
			}
		});

		btn_confirm_txr.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveInfo();
			}
		});

		btn_web_backstage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				searchData();
			}
		});
	}

	/**
	 * Writes the list in the same "name:number;" form that initData reads, so the two entries
	 * above come back as "Pen:2;Paper:5;"; an empty list stores an empty string.
	 */
	private void completeInfo() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			Map<String, String> map = list.get(i);
			sb.append(map.get("name")).append(":").append(map.get("number")).append(";");
		}
		SharedPreferencesUtil.getInstance(OfficeNumberActivity.this).setBGInfo(sb.toString());
		finish();
	}

	/**
	 * Holds the kind picked in the dialog; it starts null and is reset to empty after each add,
	 * and TextUtils.isEmpty treats both as not yet chosen.
	 */
	String name;

	/**
	 * Checks for a chosen kind first, then for a typed number; the number is only checked for
	 * being non-empty, and the same kind may be added more than once.
	 */
	private void saveInfo() {
		String number = et_txr_number.getText().toString();
		if (TextUtils.isEmpty(name)) {
			Toast.makeText(OfficeNumberActivity.this, "请选择物品种类", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(number)) {
			Toast.makeText(OfficeNumberActivity.this, "请输入物品数量", Toast.LENGTH_SHORT).show();
		} else {
			Map<String, String> map = new HashMap<>();
			map.put("name", name);
			map.put("number", number);
			list.add(map);

			OfficeView view = new OfficeView(OfficeNumberActivity.this, OfficeNumberActivity.this);
			// The new entry was just appended, so its row position is the last index, list.size()
			// - 1.
			view.initData(name, number, list.size() - 1);
			ll_content_all.addView(view.getView());

			// Resets the picker label, the chosen kind and the number field so the next entry
			// starts empty.
			btn_txr_name.setText("请选择");
			name = "";
			et_txr_number.setText("");
		}
	}

	private void showDataDialog(final String[] items) {
		AlertDialog mDialog =
				new AlertDialog.Builder(this)
						.setTitle("单选对话框")
						.setIcon(R.drawable.menu_huiyi_icon)
						.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								name = items[which];
								btn_txr_name.setText(name);
								dialog.dismiss();
							}
						})
						.create();
		mDialog.show();
	}

	/**
	 * Posts the user's phone number to the dynamic-list query; the progress dialog is shown in
	 * onStart and dismissed in onFinish.
	 */
	private void searchData() {
		final Dialog dilog = new MyProgressDialog(this, R.style.CustomProgressDialog, PublicUtils.getResourceString(this, R.string.init));
		String URL = PublicUtils.getBaseUrl(this) + "queryDynamicListTextData.do?moduleId=top&dyType=14";
		RequestParams rp = new RequestParams();
		rp.put("phoneno", PublicUtils.receivePhoneNO(this));
		GcgHttpClient.getInstance(this).post(URL, rp,
				new HttpResponseListener() {
					@Override
					public void onStart() {
						if (dilog != null)
							dilog.show();
					}

					@Override
					public void onFinish() {
						if (dilog != null && dilog.isShowing()) {
							dilog.dismiss();
						}
					}

					@Override
					public void onSuccess(int statusCode, String content) {
						if (!TextUtils.isEmpty(content)) {
							try {
								JSONObject jsonObject = new JSONObject(content);

								// Only a resultcode of "0000" leads to parsing; any other code
								// shows nothing.
								if (jsonObject.has("resultcode")
										&& "0000".equals(jsonObject.getString("resultcode"))) {
									parseData(jsonObject);
								}

							} catch (Exception e) {
								Toast.makeText(OfficeNumberActivity.this, "解析数据异常", Toast.LENGTH_SHORT).show();
								e.printStackTrace();
							}
						} else {
							Toast.makeText(OfficeNumberActivity.this, "未查询到数据", Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {

					}
				});
	}

	/**
	 * Expects dynamic_data to be an array of arrays and takes the first element of each as a kind,
	 * so [["Pen"],["Paper"]] gives {"Pen", "Paper"}; without that key no dialog opens.
	 */
	private void parseData(JSONObject jsonObject) throws JSONException {
		if (jsonObject.has("dynamic_data")) {
			JSONArray array = jsonObject.getJSONArray("dynamic_data");
			String[] items = new String[array.length()];
			for (int i = 0; i < array.length(); i++) {
				items[i] = array.getJSONArray(i).getString(0);
			}
			showDataDialog(items);
		}
	}

	@Override
	public void delete(int position) {
		list.remove(position);
		ll_content_all.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			OfficeView view = new OfficeView(OfficeNumberActivity.this, OfficeNumberActivity.this);
			view.initData(list.get(i).get("name"), list.get(i).get("number"), i);
			ll_content_all.addView(view.getView());
		}
	}
}
