/*
 * Checks the company name, contact name and mobile number on the device, posts them to the company
 * registration URL, and shows the outcome in a result text on the same screen. A result code of
 * 0000 means success and stores the phone number, and 0003 means the number is already in use.
 * Anything else shows the generic failure text, including an unparsable reply or a network
 * failure.
 */
package com.privaria.beauty.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.privaria.beauty.R;
import com.privaria.beauty.activity.login.LoginActivity;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.widget.ToastOrder;

import org.json.JSONObject;

/**
 * 企业注册: sends the company's name, a contact and the contact's mobile number; the server
 * makes the company and the contact its first user ("0000"), who can then log in.
 */
public class RegisterCompanyActivity extends AbsBaseActivity {

	private EditText etCompany;
	private EditText etContact;
	private EditText etPhone;
	private TextView tvResult;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_company);
		initBase();
		etCompany = (EditText) findViewById(R.id.et_register_company);
		etContact = (EditText) findViewById(R.id.et_register_contact);
		etPhone = (EditText) findViewById(R.id.et_register_phone);
		tvResult = (TextView) findViewById(R.id.tv_register_result);
		findViewById(R.id.btn_register_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		// company and phone are final because the response callback reads them; contact is only
		// sent.
		final String company = etCompany.getText().toString().trim();
		String contact = etContact.getText().toString().trim();
		final String phone = etPhone.getText().toString().trim();
		// Only the name and contact are tested for emptiness here; the phone number goes through
		// the mobile-number check below.
		if (TextUtils.isEmpty(company) || TextUtils.isEmpty(contact)) {
			ToastOrder.makeText(this, getString(R.string.register_fill_all), Toast.LENGTH_SHORT).show();
			return;
		}
		if (!LoginActivity.isMobileNO(phone)) {
			ToastOrder.makeText(this, getString(R.string.login_phone_invalid), Toast.LENGTH_SHORT).show();
			return;
		}
		RequestParams params = new RequestParams();
		params.put("companyname", company);
		params.put("username", contact);
		params.put("phoneno", phone);
		GcgHttpClient.getInstance(this).post(UrlInfo.registerCompanyInfo(this), params, new HttpResponseListener() {
			@Override
			public void onSuccess(int statusCode, String content) {
				// The code stays empty if the reply cannot be parsed, which leads to the generic
				// failure branch below.
				String code = "";
				try {
					code = new JSONObject(PublicUtils.verifyReturnValue(content)).optString("resultcode");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if ("0000".equals(code)) {
					// SplashNewActivity reads this saved number and, when it is present, goes to
					// init rather than the login screen.
					PublicUtils.savePhoneNO(RegisterCompanyActivity.this, phone);
					tvResult.setText(getString(R.string.register_done, company));
				} else if ("0003".equals(code)) {
					tvResult.setText(R.string.register_phone_used);
				} else {
					tvResult.setText(R.string.register_failed);
				}
			}

			@Override
			public void onFailure(Throwable error, String content) {
				tvResult.setText(R.string.register_failed);
			}
		});
	}
}
