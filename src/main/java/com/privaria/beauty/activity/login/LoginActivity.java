package com.privaria.beauty.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.InitActivity;
import com.privaria.beauty.activity.RegistExplainActivity;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.widget.ToastOrder;

/**
 * 登录: the user's mobile number is the key the server knows the user by. It is kept and init
 * runs with it; init tells an unknown number. A company not yet using the service registers.
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private EditText etPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		etPhone = (EditText) findViewById(R.id.et_login_phone);
		etPhone.setText(PublicUtils.receivePhoneNO(this));
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.tv_login_regist).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			login();
			break;
		case R.id.tv_login_regist:
			startActivity(new Intent(this, RegistExplainActivity.class));
			break;
		}
	}

	private void login() {
		String phone = etPhone.getText().toString().trim();
		if (!isMobileNO(phone)) {
			ToastOrder.makeText(this, getString(R.string.login_phone_invalid), Toast.LENGTH_SHORT).show();
			return;
		}
		PublicUtils.savePhoneNO(this, phone);
		startActivity(new Intent(this, InitActivity.class));
		finish();
	}

	/** An 11-digit mobile number starting with 1. */
	public static boolean isMobileNO(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}
}
