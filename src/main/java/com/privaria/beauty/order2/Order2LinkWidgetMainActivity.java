package com.privaria.beauty.order2;

import android.os.Bundle;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;

/**
 * 新建订单 from a link form (LinkFuncActivity): extra "newOrderBundle" names the store chosen in
 * the form (storeId, storeName), the order control (funcId, orderId) and the form's submit
 * (submitId). It shows the store the order is for; the order screens of the order part take it
 * from here.
 */
public class Order2LinkWidgetMainActivity extends AbsBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order2_link_widget);
		initBase();
		Bundle order = getIntent().getBundleExtra("newOrderBundle");
		((TextView) findViewById(R.id.tv_titleName)).setText(order == null ? null : order.getString("storeName"));
	}
}
