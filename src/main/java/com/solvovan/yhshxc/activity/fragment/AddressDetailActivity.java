/*
 * Shows one address-book contact's details and lets the user call or email them. onCreate reads an
 * int userId extra, looks the user up in the local AdressBookUserDB, looks up the views, and then
 * fills them. The phone and mail icons build intents from that same user. If no user is found, the
 * fields keep their layout defaults and both actions do nothing.
 */
package com.solvovan.yhshxc.activity.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvovan.yhshxc.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.solvovan.yhshxc.activity.addressBook.bo.AdressBookUser;
import com.solvovan.yhshxc.activity.addressBook.db.AdressBookUserDB;
import com.solvovan.yhshxc.style.StatusBarUtil;
import com.privaria.beauty.utility.ThemeColor;

public class AddressDetailActivity extends AbsBaseActivity {

	private ImageView iv_mail;
	private TextView tv_address_return;
	private TextView tv_tel;
	private TextView id_user_name,id_org_name,tv_zwmc,tv_bumc,tv_mail;
	private ImageView iv_tel;
	AdressBookUser user;
	private AdressBookUserDB userDB;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//设置状态栏颜色
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			StatusBarUtil.setColor(this, Color.parseColor(ThemeColor.getThemeColor(this)), 0);
		}

		setContentView(R.layout.address_detail);
		userDB = new AdressBookUserDB(this);
		// A missing extra falls back to 0, which is passed to findUserById like any other id.
		int uId = getIntent().getIntExtra("userId", 0);
		user = userDB.findUserById(uId);
		// initView must run after setContentView, since findViewById needs the inflated layout. It
		// must also run before initData, which writes into the views it looks up.
		initView();
		initData(user);

	}

	/**
	 * One shared listener dispatches on view id for the back text, the phone icon and the mail
	 * icon.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			switch (view.getId()) {
				case R.id.tv_address_return:
					finish();
					break;
				case R.id.iv_tel:
					telephone();
					break;
				case R.id.iv_mail:
					sendEmail();
					break;
			}
		}
	};

	private void initView() {
		tv_address_return = (TextView) findViewById(R.id.tv_address_return);
		tv_address_return.setOnClickListener(listener);
		id_user_name = (TextView) findViewById(R.id.id_user_name);
		tv_zwmc = (TextView) findViewById(R.id.tv_zwmc);
		tv_bumc = (TextView) findViewById(R.id.tv_bumc);
		tv_tel = (TextView) findViewById(R.id.tv_tel);
		id_org_name = (TextView) findViewById(R.id.id_org_name);
		iv_tel = (ImageView) findViewById(R.id.iv_tel);
		iv_mail= (ImageView) findViewById(R.id.iv_mail);
		tv_mail= (TextView) findViewById(R.id.tv_mail);
		iv_mail.setOnClickListener(listener);
		iv_tel.setOnClickListener(listener);
		LinearLayout linearLayout=(LinearLayout)findViewById(R.id.ll1);
		//设置主题颜色
		ThemeColor.setBackGround(this,linearLayout);
	}

	private void initData(AdressBookUser userData) {
		if(userData != null){
			id_user_name.setText(userData.getUn());
			tv_tel.setText(userData.getTel());
			tv_zwmc.setText(userData.getRn());
			tv_bumc.setText(userData.getOn());
			id_org_name.setText(userData.getOp());
			tv_mail.setText(userData.getMailAddr());
		}
	}

	private void sendEmail() {
		if (user == null) {
			return;
		}
		try {
			// 通过Data指定协议
			Intent intent = new Intent(Intent.ACTION_SENDTO);
			// 设置邮箱
			intent.setData(Uri.parse("mailto:"+user.getMailAddr()));
			/* 添加category：用来完善ACTION */
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			// When no app can handle the mailto intent, startActivity throws
			// ActivityNotFoundException, which the catch turns into a toast.
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this,"手机未安装邮箱应用",Toast.LENGTH_SHORT).show();
		}
	}

	private void telephone(){
		if (user == null) {
			return;
		}
		Intent intent = new Intent();
		// ACTION_CALL places the call directly rather than opening the dialer, which Android
		// allows only with the CALL_PHONE permission.
		intent.setAction(Intent.ACTION_CALL);
		// The dialed number comes from getPn, while tv_tel displays getTel.
		intent.setData(Uri.parse("tel:"+user.getPn()));//pn为手机号
		startActivity(intent);
	}
}
