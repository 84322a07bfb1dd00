/*
 * Drives the order3 flow from start to finish against a local SalesServer. setUp seeds the test
 * user's company with a product tree, one promotion and one contact. The test then goes from the
 * main menu through store and product choice into the cart, and checks the cart total before and
 * after one line is unchecked. It collects payment, picks the contact and submits on the cart's
 * collection tab, then reads the order and the collection back from the server's lists. The same
 * main activity then opens the order search, which must show the saved order. Each screen is built
 * from the intent the previous click started, so the steps must run in this order.
 */
package com.privaria.beauty.sales;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.order3.Order3HomeActivity;
import com.privaria.beauty.order3.Order3MainActivity;
import com.privaria.beauty.order3.Order3SearchActivity;
import com.privaria.beauty.order3.ShoppingCarActivity;
import com.privaria.beauty.order3.db.Order3ContactsDB;
import com.privaria.beauty.sales.server.SalesServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** 订单3: products into the cart, a promotion over the whole order, payment collected, the order sent and found. */
@RunWith(RobolectricTestRunner.class)
public class Order3CartTest {

	private SalesServer server;
	private SalesServer.Company c;

	@Before
	public void setUp() throws Exception {
		server = SalesTestSupport.server();
		c = server.user(SalesTestSupport.PHONE).company;
		JSONArray products = new JSONArray()
				.put(new JSONObject().put("id", 1).put("pid", 0).put("name", "洗护"))
				.put(new JSONObject().put("id", 2).put("pid", 1).put("name", "洗发水").put("productid", 7)
						.put("unitid", 1).put("unit", "瓶").put("price", 20))
				.put(new JSONObject().put("id", 3).put("pid", 1).put("name", "护发素").put("productid", 8)
						.put("unitid", 1).put("unit", "瓶").put("price", 15));
		// 满3件减10, stacking with other promotions
		JSONArray promotions = new JSONArray().put(new JSONObject().put("promotionid", 9).put("name", "满3件减10")
				.put("pretype", 5).put("distype", 2).put("level", 1).put("orgid", 2).put("mcnt", 3)
				.put("disamount", 10).put("isdouble", 1));
		// The order3 settings are stored as one JSON string under the key order3. Both products
		// have pid 1 and sit under the 洗护 category (id 1, pid 0), so the product tree has the
		// category row at position 0 and the two products at positions 1 and 2.
		c.config.put("order3", new JSONObject().put("orgid", "2").put("storelevel", "1")
				.put("products", products).put("promotions", promotions).toString());
		// The contact is filed under store 100 on the server. The test later waits for it to reach
		// the app's contact table after the sync button, and only then picks it.
		c.contacts.put("100", new JSONArray().put(new JSONObject().put("id", 5).put("storeid", "100")
				.put("username", "李四").put("phone", "13900000000")));
		SalesTestSupport.init();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void orderWithPaymentCollected() throws Exception {
		Intent it = new Intent(SalesTestSupport.context(), Order3MainActivity.class).putExtra("menuType", 9)
				.putExtra("targetId", 40);
		// setup() takes the activity through create, start and resume, so its menu rows exist
		// before they are clicked.
		Order3MainActivity main = Robolectric.buildActivity(Order3MainActivity.class, it).setup().get();
		LinearLayout rows = main.findViewById(R.id.ll_order3_layout);
		// The first menu row starts Order3HomeActivity. The started intent is taken from the
		// shadow and used to build the next screen, as every later screen change in this test
		// does.
		rows.getChildAt(0).performClick();
		Order3HomeActivity home = Robolectric.buildActivity(Order3HomeActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		// the customer 朝阳店, then 2 洗发水 and 1 护发素
		ViewGroup stores = home.findViewById(R.id.dropdown_order3_store);
		((ListView) stores.getChildAt(1)).performItemClick(null, 0, 0);
		// Position 0 of the tree is the category. Positions 1 and 2 are 洗发水 (20) and 护发素 (15),
		// which the totals below confirm: 2 × 20 + 15 = 55.
		ListView tree = home.findViewById(R.id.lv_order3_products);
		// The add button is kept in a variable, so both clicks go to the same row view and the 洗发水
		// quantity becomes 2.
		View add = tree.getAdapter().getView(1, null, tree).findViewById(R.id.btn_order3_product_add);
		add.performClick();
		add.performClick();
		tree.getAdapter().getView(2, null, tree).findViewById(R.id.btn_order3_product_add).performClick();
		home.findViewById(R.id.btn_order3_shopping_car).performClick();
		ShoppingCarActivity car = Robolectric.buildActivity(ShoppingCarActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		// Three items meet the promotion's count of 3, so 10 is taken off 55, giving 45.
		TextView total = car.findViewById(R.id.tv_shopping_car_allmoney);
		// 55 less 10 for 3 items
		assertEquals("共计: ￥ 45 元", total.getText().toString());
		ListView lines = car.findViewById(R.id.lv_shopping_car);
		((CheckBox) lines.getAdapter().getView(1, null, lines).findViewById(R.id.cb_order3_car)).setChecked(false);
		assertEquals("共计: ￥ 40 元", total.getText().toString());

		// 收款: 30 collected, the contact synchronised and chosen
		car.findViewById(R.id.btn_order3_tab_shoukuan).performClick();
		((EditText) car.findViewById(R.id.et_shoukuan)).setText("30");
		// Syncing fills the app's contact table in the background, so the test polls it until the
		// single contact for store 100 is there before opening the picker.
		car.findViewById(R.id.btn_syn_user).performClick();
		Order3ContactsDB contacts = new Order3ContactsDB(car);
		SalesTestSupport.waitFor(() -> contacts.findAllOrderContactsByStoreId("100").size() == 1);
		ViewGroup picker = car.findViewById(R.id.dropdown_order3_contracts);
		((ListView) picker.getChildAt(1)).performItemClick(null, 0, 0);
		// The cart activity finishes once the submit is done. Waiting for isFinishing makes sure
		// the server holds the order before it is read.
		car.findViewById(R.id.btn_order3_submit).performClick();
		SalesTestSupport.waitFor(car::isFinishing);
		JSONObject order = c.orders.get(0);
		// Only the checked line is sent, so the amount is 40 and the product list has one entry.
		assertEquals(40, order.getDouble("actualamount"), 0.001);
		assertEquals(1, order.getJSONArray("products").length());
		// 30 collected against 40 charged gives the partly paid state 部分收款.
		assertEquals("部分收款", order.getString("orderstate"));
		// The chosen contact is the one seeded with id 5.
		assertEquals("5", order.getString("contactid"));
		assertEquals(30, c.collections.get(0).getDouble("amount"), 0.001);

		// 查询订单 shows it
		rows.getChildAt(1).performClick();
		// rows still refers to the main activity's menu layout; its second row starts the search
		// screen.
		Order3SearchActivity search = Robolectric.buildActivity(Order3SearchActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		LinearLayout found = search.findViewById(R.id.ll_order3_search_list);
		// The search list loads in the background and holds two children once loaded. The saved
		// order is the second child, showing the 40 actually charged.
		SalesTestSupport.waitFor(() -> found.getChildCount() == 2);
		assertEquals("40 元", ((TextView) found.getChildAt(1).findViewById(R.id.tv_search_ordetail_item_money))
				.getText().toString());
	}
}
