/*
 * Shows one order handed over as the JSON string extra "orderJson", parsed with
 * Order2Data.json2Order2. A title line gives number, store, time and total, followed by one row
 * per line with product, quantity and unit, amount and remark. A missing or malformed extra, or
 * any error while filling the rows, shows a toast and leaves the screen as far as it got.
 */
package com.privaria.beauty.order2;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.order2.bo.Order2;
import com.privaria.beauty.order2.bo.OrderDetail;
import com.privaria.beauty.utility.PublicUtils;

import org.json.JSONObject;

/**
 * An order found ("orderJson"): its number, customer, time and lines.
 */
public class OrderSearchDetailActivity extends AbsBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order2_search_detail);
		((android.widget.TextView) findViewById(R.id.tv_order3_title)).setText("订单详情");
		initBase();
		LinearLayout lines = (LinearLayout) findViewById(R.id.ll_order2_detail_lines);
		try {
			Order2 order = Order2Data.json2Order2(new JSONObject(getIntent().getStringExtra("orderJson")));
			((TextView) findViewById(R.id.tv_order2_detail_title)).setText(order.getOrderNo() + "  "
					+ order.getStoreName() + "  " + order.getOrderTime() + "  合计：" + PublicUtils.formatDouble(order.getAmount()));
			// json2Order2 always sets a list, possibly empty, so this loop needs no null check.
			for (OrderDetail d : order.getDetails()) {
				TextView row = (TextView) View.inflate(this, R.layout.table_list_item_unit, null);
				// Example row: product "A", quantity 2, unit "box", amount 30, remark "x" reads
				// roughly "A  2box  30  x", depending on formatDouble.
				row.setText(d.getProduct().getCtrlCol() + "  " + PublicUtils.formatDouble(d.getQuantity())
						+ (d.getProductUnit() != null ? d.getProductUnit().getCtrlCol() : "") + "  "
						+ PublicUtils.formatDouble(d.getAmount()) + "  " + d.getRemark());
				lines.addView(row);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "订单数据加载失败", Toast.LENGTH_SHORT).show();
		}
	}
}
