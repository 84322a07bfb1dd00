/*
 * Robolectric tests of selling from a van. setUp gives the seeded user's company a VanData with
 * two products (id, unit id, name, unit, class, price) and a van store, then logs in. The first
 * test loads the van through the main menu's first entry and is refused an unload beyond stock. It
 * then reads the stock statistics, sends the queued loading with SubmitWorkService and opens it
 * again from the loading records. The other tests check which store a loading carries after a sale
 * screen was opened, and that a cart sale with part payment lowers stock and leaves a debt.
 */
package com.privaria.beauty.sales;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.carSales.CarSalesMainActivity;
import com.privaria.beauty.activity.carSales.db.CarSalesStockDB;
import com.privaria.beauty.activity.carSales.management.LoadingListActivity;
import com.privaria.beauty.activity.carSales.management.LoadingRecordActivity;
import com.privaria.beauty.activity.carSales.manager.CarSalesSubmitManagerActivity;
import com.privaria.beauty.activity.carSales.scene.sellingGoods.CarSaleShoppingCartActivity;
import com.privaria.beauty.activity.carSales.statistics.CarSalesStockNewStatisticsActivity;
import com.privaria.beauty.activity.carSales.util.CarSalesUtil;
import com.privaria.beauty.sales.server.SalesServer;
import com.privaria.beauty.sales.server.VanData;
import com.privaria.beauty.submitManager.core.SubmitWorkService;
import com.privaria.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** Goods loaded into the van are its stock, the loading is uploaded and listed in the loading records. */
@RunWith(RobolectricTestRunner.class)
public class VanStockTest {

	private SalesServer server;
	/**
	 * The server's van data; tests set its store fields and read documents, the JSON the server
	 * received for each upload.
	 */
	private VanData van;

	@Before
	public void setUp() throws Exception {
		server = SalesTestSupport.server();
		van = server.vans(server.user(SalesTestSupport.PHONE).company)
				.product(1, 11, "可乐", "瓶", "饮料", 3).product(2, 21, "薯片", "袋", "零食", 5.5);
		van.carId = "7";
		van.storeName = "一号仓";
		SalesTestSupport.login(SalesTestSupport.PHONE);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void loadStockIntoTheVan() throws Exception {
		CarSalesMainActivity main = Robolectric.setupActivity(CarSalesMainActivity.class);
		CarSalesUtil products = new CarSalesUtil(main);
		// Both products must be stored locally before the loading list is opened from the menu.
		SalesTestSupport.waitFor(() -> products.products().size() == 2);

		// 装车: class rows and product rows; 12 bottles of cola
		((ViewGroup) main.findViewById(R.id.ll_car_sales_menu)).getChildAt(0).performClick();
		LoadingListActivity loading = Robolectric.buildActivity(LoadingListActivity.class,
				SalesTestSupport.nextStarted(main)).setup().get();
		LinearLayout rows = (LinearLayout) loading.findViewById(R.id.ll_loading_list);
		// Four rows for two classes and two products; child 1 is 可乐, the product whose stock is
		// checked below.
		assertEquals(4, rows.getChildCount());
		((EditText) rows.getChildAt(1).findViewById(R.id.et_return_goods_num)).setText("12");
		loading.findViewById(R.id.btn_loading_submit).performClick();
		// Submitting the loading sets van stock for product 1, unit 11 to exactly 12.
		assertEquals(12.0, new CarSalesStockDB(main).findCarSalesStockByProductIdAndUnitId(1, 11).getStockNum(), 0);

		// 卸车 of more than the van holds is refused
		((ViewGroup) main.findViewById(R.id.ll_car_sales_menu)).getChildAt(1).performClick();
		LoadingListActivity unloading = Robolectric.buildActivity(LoadingListActivity.class,
				SalesTestSupport.nextStarted(main)).setup().get();
		((EditText) ((LinearLayout) unloading.findViewById(R.id.ll_loading_list)).getChildAt(1)
				.findViewById(R.id.et_return_goods_num)).setText("20");
		unloading.findViewById(R.id.btn_loading_submit).performClick();
		// Asking for 20 against 12 held leaves the screen open and the stock at 12.
		org.junit.Assert.assertFalse(unloading.isFinishing());
		assertEquals(12.0, new CarSalesStockDB(main).findCarSalesStockByProductIdAndUnitId(1, 11).getStockNum(), 0);

		// 库存统计 shows it
		Intent in = new Intent(main, CarSalesStockNewStatisticsActivity.class).putExtra("stock", "in");
		CarSalesStockNewStatisticsActivity stock = Robolectric.buildActivity(CarSalesStockNewStatisticsActivity.class, in).setup().get();
		ListView list = (ListView) stock.findViewById(R.id.lv_carsales_sales_stock_new);
		// Two entries; the one at position 1 is 可乐 with 12.
		assertEquals(2, list.getAdapter().getCount());
		android.view.View row = list.getAdapter().getView(1, null, list);
		assertEquals("可乐", ((TextView) row.findViewById(R.id.tv_stock_product)).getText().toString());
		assertEquals("12", ((TextView) row.findViewById(R.id.tv_stock_num)).getText().toString());

		// the loading waits in the car-sales upload queue, is sent, and comes back as a loading record
		CarSalesSubmitManagerActivity queue = Robolectric.setupActivity(CarSalesSubmitManagerActivity.class);
		ListView queued = (ListView) queue.findViewById(R.id.lv_submit_manager);
		// One queued entry, the loading; the refused unload added none.
		assertEquals(1, queued.getAdapter().getCount());
		Robolectric.buildService(SubmitWorkService.class).create().startCommand(0, 1);
		SalesTestSupport.waitFor(() -> queued.getAdapter().getCount() == 0);
		assertEquals(1, van.documents.size());

		LoadingRecordActivity records = Robolectric.setupActivity(LoadingRecordActivity.class);
		ListView recordList = ((PullToRefreshListView) records.findViewById(R.id.lv_loading_record)).getRefreshableView();
		// Two records must arrive besides the header and footer views before one is opened.
		SalesTestSupport.waitFor(() -> recordList.getAdapter().getCount() == recordList.getHeaderViewsCount() + recordList.getFooterViewsCount() + 2);
		// Position 2 counts the header views; the record opened there must be the loading of 12.
		recordList.performItemClick(null, 2, 2);
		Intent open = SalesTestSupport.nextStarted(records);
		LoadingListActivity record = Robolectric.buildActivity(LoadingListActivity.class, open).setup().get();
		LinearLayout lines = (LinearLayout) record.findViewById(R.id.ll_loading_list);
		// An opened record lists only its own lines: one line for 可乐, against the four rows of the
		// entry form.
		assertEquals(1, lines.getChildCount());
		// The line keeps the loaded quantity of 12.
		assertEquals("12", ((EditText) lines.getChildAt(0).findViewById(R.id.et_return_goods_num)).getText().toString());
	}

	@Test
	public void aLoadingAfterASaleGoesFromTheVansStore() throws Exception {
		// A van store id that the loading must carry; its name 一号仓 was set in setUp.
		van.storeId = "9";
		com.privaria.beauty.bo.OrgStore store = new com.privaria.beauty.bo.OrgStore();
		store.setStoreId(100);
		store.setStoreName("朝阳店");
		new com.privaria.beauty.database.OrgStoreDB(SalesTestSupport.context()).insertOrgStore(store);
		CarSalesMainActivity main = Robolectric.setupActivity(CarSalesMainActivity.class);
		SalesTestSupport.waitFor(() -> new CarSalesUtil(main).products().size() == 2);
		// Opened only for its effect of choosing a sale store; the activity itself is not used.
		Robolectric.setupActivity(CarSaleShoppingCartActivity.class);  // the sale's store: 朝阳店

		((ViewGroup) main.findViewById(R.id.ll_car_sales_menu)).getChildAt(0).performClick();
		LoadingListActivity loading = Robolectric.buildActivity(LoadingListActivity.class,
				SalesTestSupport.nextStarted(main)).setup().get();
		((EditText) ((LinearLayout) loading.findViewById(R.id.ll_loading_list)).getChildAt(1)
				.findViewById(R.id.et_return_goods_num)).setText("12");
		loading.findViewById(R.id.btn_loading_submit).performClick();
		Robolectric.buildService(SubmitWorkService.class).create().startCommand(0, 1);
		SalesTestSupport.waitFor(() -> van.documents.size() == 1);
		// The loading carries the van's store 9 and 一号仓, not store 100 from the sale screen.
		assertEquals("9", van.documents.get(0).getString("storeId"));
		assertEquals("一号仓", van.documents.get(0).getString("storeName"));
	}

	@Test
	public void sellFromTheVanWithPaymentLeavesADebt() throws Exception {
		android.content.Context context = SalesTestSupport.context();
		com.privaria.beauty.bo.OrgStore store = new com.privaria.beauty.bo.OrgStore();
		store.setStoreId(100);
		store.setStoreName("朝阳店");
		new com.privaria.beauty.database.OrgStoreDB(context).insertOrgStore(store);
		com.privaria.beauty.activity.carSales.bo.CarSalesStock cola = new com.privaria.beauty.activity.carSales.bo.CarSalesStock();
		cola.setProductId(1);
		cola.setUnitId(11);
		cola.setProductName("可乐");
		cola.setUnit("瓶");
		cola.setStockNum(12);
		CarSalesStockDB stockDB = new CarSalesStockDB(context);
		// A stock of 12 is written straight to the local table instead of through a loading.
		stockDB.insert(cola);
		// Stores the van's products locally, as the main screen's wait did in the other tests.
		new CarSalesUtil(context).saveProducts(van.products);

		CarSaleShoppingCartActivity cart = Robolectric.setupActivity(CarSaleShoppingCartActivity.class);
		((EditText) cart.findViewById(R.id.et_cart_num)).setText("5");
		((EditText) cart.findViewById(R.id.et_shoukuan)).setText("10.");
		cart.findViewById(R.id.btn_car_sale_submit).performClick();
		// 12 held minus 5 sold leaves 7, taken off when the sale is submitted and before any
		// upload.
		assertEquals(7.0, stockDB.findCarSalesStockByProductIdAndUnitId(1, 11).getStockNum(), 0);

		Robolectric.buildService(SubmitWorkService.class).create().startCommand(0, 1);
		SalesTestSupport.waitFor(() -> van.documents.size() == 1);
		org.json.JSONObject sale = van.documents.get(0);
		assertEquals("6", sale.getString("type"));
		assertEquals("100", sale.getString("storeId"));
		// The typed "10." comes back as the number 10.0.
		assertEquals("10.0", sale.getString("shoukuan"));
		assertEquals("15", sale.getString("amount"));
		// 5 bottles at 3 with 10 collected: the store owes 5
		com.privaria.beauty.activity.carSales.statistics.CarSalesDebtStatisticsActivity debt =
				Robolectric.setupActivity(com.privaria.beauty.activity.carSales.statistics.CarSalesDebtStatisticsActivity.class);
		ListView debts = (ListView) debt.findViewById(R.id.lv_statistics);
		SalesTestSupport.waitFor(() -> debts.getAdapter().getCount() == 1);
		// One store line: 15 sold and 15 - 10 = 5 owed, with two spaces between the parts.
		assertEquals("朝阳店  销售¥15  欠款¥5", debts.getAdapter().getItem(0));
		// a stock of 7 cannot sell 8
		CarSaleShoppingCartActivity again = Robolectric.setupActivity(CarSaleShoppingCartActivity.class);
		((EditText) again.findViewById(R.id.et_cart_num)).setText("8");
		again.findViewById(R.id.btn_car_sale_submit).performClick();
		assertEquals(7.0, stockDB.findCarSalesStockByProductIdAndUnitId(1, 11).getStockNum(), 0);
	}
}
