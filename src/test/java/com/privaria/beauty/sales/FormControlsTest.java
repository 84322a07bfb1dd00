/*
 * Drives module forms end to end against the test sales server. setUp defines module 12 with six
 * controls, table 40 with four columns, a SQL query and a dictionary, then SalesTestSupport.init
 * loads that setup into the app. Each test opens ModuleFuncActivity or QueryFuncActivity and fills
 * controls through the dialogs, popups and activities they open. Most tests then preview on
 * FuncDetailActivity, confirm there, start SubmitWorkService themselves, and read the post sent to
 * "submit.do" through submitted(). Posted values are checked by func id in the fields, and photos
 * by their bytes in the files.
 */
package com.privaria.beauty.sales;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.app.AlertDialog;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.FuncDetailActivity;
import com.privaria.beauty.activity.ModuleFuncActivity;
import com.privaria.beauty.activity.SqlBigDataActivity;
import com.privaria.beauty.activity.SqlBigDataFragment;
import com.privaria.beauty.activity.TableCompActivity;
import com.privaria.beauty.bo.FuncCache;
import com.privaria.beauty.database.FuncCacheDB;
import com.privaria.beauty.database.QueryDB;
import com.privaria.beauty.module.replenish.QueryFuncActivity;
import com.privaria.beauty.parser.TableParse;
import com.privaria.beauty.sales.server.SalesServer;
import com.privaria.beauty.submitManager.core.SubmitWorkService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job: a module form with controls of their own (a date) is filled in through their dialogs and reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class FormControlsTest {

	private SalesServer server;

	@Before
	public void setUp() throws Exception {
		server = SalesTestSupport.server();
		// Edits to the company come before SalesTestSupport.init; the dictionary test repeats init
		// after changing it again.
		SalesServer.Company c = server.user(SalesTestSupport.PHONE).company;
		// Funcs are added in this order, so in c.funcs index 0 to 5 are 1201 to 1206 of module 12
		// and index 6 to 9 are 4001 to 4004 of table 40. The puts below address them by that
		// index, and the form rows follow the same order, child 0 being 1201.
		c.mod(12, 1, "陈列上报").func(1201, 12, "备注", 1, 0).func(1202, 12, "陈列日期", 11, 0)
				.func(1203, 12, "经销商", 35, 0).func(1204, 12, "陈列照片", 36, 0).func(1205, 12, "品牌", 6, 0)
				.sqlQuery("dealers", "1,5", "D1", "朝阳经销商", "D2", "海淀经销商", "D3", "朝阳二店")
				.dict("brand", "B1", "可口可乐", "B2", "百事").func(1206, 12, "陈列明细", 5, 0)
				.func(4001, 40, "数量", 3, 2).func(4002, 40, "单价", 3, 2).func(4003, 40, "金额", 14, 2)
				.func(4004, 40, "照片", 36, 0);
		// Makes 1206 a table control whose rows use the columns of table 40.
		c.funcs.getJSONObject(5).put("tableid", 40);
		// 4003 is filled from the formula over 4001 and 4002; for example, 4 and 2.5 give 10. The
		// table editor shows no field for it.
		c.funcs.getJSONObject(8).put("defaulttype", 13).put("defaultvalue", "{4001}*{4002}");
		// Marks 4001 as a search condition, which the query form of table 40 uses.
		c.funcs.getJSONObject(6).put("issearch", 1);
		// Keeps 1201's value for the next form of module 12.
		c.funcs.getJSONObject(0).put("iscachefun", 1);
		// Points 1203 at the "dealers" query above, whose rows are chosen in SqlBigDataActivity.
		c.funcs.getJSONObject(2).put("defaultvalue", "dealers");
		// 1205 takes its choices from the "brand" dictionary defined above.
		c.funcs.getJSONObject(4).put("dicttable", "brand").put("dictcols", "data_1").put("dictdataid", "data_1");
		SalesTestSupport.init();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void dateControlIsFilledThroughItsDialogAndSubmitted() throws Exception {
		Bundle bundle = new Bundle();
		bundle.putInt("targetId", 12);
		bundle.putInt("menuId", 12);
		// The form reads targetId and menuId from a Bundle nested under the "bundle" extra, not
		// from top-level extras.
		Intent intent = new Intent(SalesTestSupport.context(), ModuleFuncActivity.class).putExtra("bundle", bundle);
		ModuleFuncActivity form = Robolectric.buildActivity(ModuleFuncActivity.class, intent).setup().get();
		LinearLayout rows = (LinearLayout) form.findViewById(R.id.ll_func_layout);
		((EditText) rows.getChildAt(0).findViewById(R.id.et_func_value)).setText("端架");
		EditText date = (EditText) rows.getChildAt(1).findViewById(R.id.et_func_value);

		// The click opens a component dialog first. Its date button opens a DatePickerDialog on
		// top, and ShadowDialog.getLatestDialog returns whichever dialog opened last.
		date.performClick();
		AlertDialog compDialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((Button) compDialog.findViewById(R.id.date_in_table_Comp)).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from zero, so month 4 appears in the field as 5, with no zero
		// padding.
		picker.getDatePicker().updateDate(2026, 4, 20);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs what the picker posted before the component dialog's own positive button copies the
		// value into the field.
		ShadowLooper.idleMainLooper();
		compDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("2026-5-20", date.getText().toString());

		// Child 3 is the photo control 1204. Its click shows a popup window, and the ll_photo
		// entry inside it starts the camera for a result.
		EditText photo = (EditText) rows.getChildAt(3).findViewById(R.id.et_func_value);
		photo.performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_photo).performClick();
		Intent camera = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera result is faked with a small bitmap under the "data" extra; the form then
		// shows a path beginning with "photo/".
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
		assertTrue(photo.getText().toString().startsWith("photo/"));

		EditText brand = (EditText) rows.getChildAt(4).findViewById(R.id.et_func_value);
		brand.performClick();
		compDialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// selectComp opens a second, list dialog over the component dialog. The choice comes back
		// to the component dialog, whose positive button fills the field.
		compDialog.findViewById(R.id.selectComp).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);  // the rows come in pinyin order: 百事, 可口可乐
		compDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The field shows the brand name, while the submitted value is the dictionary id B2.
		assertEquals("百事", brand.getText().toString());

		form.findViewById(R.id.submit_data_layout).performClick();
		// Submitting first starts FuncDetailActivity for a result as a preview; nothing is posted
		// until its confirm view is clicked.
		Intent preview = shadowOf(form).getNextStartedActivityForResult().intent;
		FuncDetailActivity detail = Robolectric.buildActivity(FuncDetailActivity.class, preview).setup().get();
		LinearLayout shown = (LinearLayout) detail.findViewById(R.id.ll_func_detail);
		// Preview rows are read by the preview's own child index, not the form's.
		assertEquals("2026-5-20", ((TextView) shown.getChildAt(1).findViewById(R.id.tv_func_value)).getText().toString());
		assertEquals("百事", ((TextView) shown.getChildAt(3).findViewById(R.id.tv_func_value)).getText().toString());
		detail.findViewById(R.id.ll_func_show_detail_data).performClick();

		// The test starts SubmitWorkService by hand, and the post is then awaited because it
		// arrives asynchronously.
		Robolectric.buildService(SubmitWorkService.class).create().startCommand(0, 1);
		SalesTestSupport.waitFor(() -> submitted() != null);
		assertEquals("2026-5-20", submitted().fields.get("1202"));
		assertEquals("端架", submitted().fields.get("1201"));
		// Photos reach the server as files keyed by func id, so only a non-empty body is checked.
		assertTrue(submitted().files.get("1204").length > 0);
		assertEquals("B2", submitted().fields.get("1205"));

		// 备注 keeps its value for the next form
		form = Robolectric.buildActivity(ModuleFuncActivity.class, intent).setup().get();
		// A new form of module 12 reads 1201 back from the kept values, the same store the next
		// test fills through FuncCacheDB.
		assertEquals("端架", ((EditText) ((LinearLayout) form.findViewById(R.id.ll_func_layout)).getChildAt(0)
				.findViewById(R.id.et_func_value)).getText().toString());
	}

	@Test
	public void aKeptValueIsSubmittedWithoutBeingTouched() throws Exception {
		// A kept value is written straight into FuncCacheDB for func 1201 of module 12, with the
		// text in paramId. The form must send it even though the row is never typed into.
		FuncCache kept = new FuncCache();
		kept.setFuncId("1201");
		kept.setModleId("12");
		kept.setParamId("端架");
		new FuncCacheDB(SalesTestSupport.context()).insertFuncCache(kept);
		Bundle bundle = new Bundle();
		bundle.putInt("targetId", 12);
		bundle.putInt("menuId", 12);
		Intent intent = new Intent(SalesTestSupport.context(), ModuleFuncActivity.class).putExtra("bundle", bundle);
		ModuleFuncActivity form = Robolectric.buildActivity(ModuleFuncActivity.class, intent).setup().get();
		form.findViewById(R.id.submit_data_layout).performClick();
		FuncDetailActivity detail = Robolectric.buildActivity(FuncDetailActivity.class,
				shadowOf(form).getNextStartedActivityForResult().intent).setup().get();
		detail.findViewById(R.id.ll_func_show_detail_data).performClick();
		Robolectric.buildService(SubmitWorkService.class).create().startCommand(0, 1);
		SalesTestSupport.waitFor(() -> submitted() != null);
		assertEquals("端架", submitted().fields.get("1201"));
	}

	@Test
	public void bigDataControlIsChosenFromTheServersRows() throws Exception {
		Bundle bundle = new Bundle();
		bundle.putInt("targetId", 12);
		// Unlike the first test, no menuId is given.
		Intent intent = new Intent(SalesTestSupport.context(), ModuleFuncActivity.class).putExtra("bundle", bundle);
		ActivityController<ModuleFuncActivity> controller = Robolectric.buildActivity(ModuleFuncActivity.class, intent).setup();
		ModuleFuncActivity form = controller.get();
		EditText dealer = (EditText) ((LinearLayout) form.findViewById(R.id.ll_func_layout)).getChildAt(2)
				.findViewById(R.id.et_func_value);
		// The dealer control 1203 starts SqlBigDataActivity as a plain start, not for a result.
		// The form shows the choice only after it is paused and resumed below.
		dealer.performClick();

		SqlBigDataActivity big = Robolectric.buildActivity(SqlBigDataActivity.class,
				shadowOf(form).getNextStartedActivity()).setup().get();
		((EditText) big.findViewById(R.id.et_sql_big_data_search)).setText("朝阳");
		big.findViewById(R.id.iv_sql_big_data_search_btn).performClick();
		ListView list = ((SqlBigDataFragment) big.getSupportFragmentManager().findFragmentById(R.id.listview))
				.getPullToRefreshListView().getRefreshableView();
		// Searching for 朝阳 matches D1 and D3 of the three dealer rows; the list's header takes
		// position 0.
		SalesTestSupport.waitFor(() -> list.getAdapter().getCount() == 3);  // the header and two rows
		// Gives the list a size and a layout before the item click.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		// Position 2 is past the header and the first match, so it picks D3; choosing a row
		// finishes the activity.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		assertTrue(big.isFinishing());

		// Pausing and resuming the form is what brings the chosen name into the field.
		controller.pause().resume();
		assertEquals("朝阳二店", dealer.getText().toString());
		form.findViewById(R.id.submit_data_layout).performClick();
		FuncDetailActivity detail = Robolectric.buildActivity(FuncDetailActivity.class,
				shadowOf(form).getNextStartedActivityForResult().intent).setup().get();
		detail.findViewById(R.id.ll_func_show_detail_data).performClick();
		Robolectric.buildService(SubmitWorkService.class).create().startCommand(0, 1);
		SalesTestSupport.waitFor(() -> submitted() != null);
		// The field shows the dealer name, while the post carries the row id.
		assertEquals("D3", submitted().fields.get("1203"));
	}

	@Test
	public void aBigDataSearchWithoutRowsShowsNoneOfTheEarlierRows() throws Exception {
		// openForm also omits menuId.
		ModuleFuncActivity form = openForm();
		((LinearLayout) form.findViewById(R.id.ll_func_layout)).getChildAt(2).findViewById(R.id.et_func_value).performClick();
		SqlBigDataActivity big = Robolectric.buildActivity(SqlBigDataActivity.class,
				shadowOf(form).getNextStartedActivity()).setup().get();
		ListView list = ((SqlBigDataFragment) big.getSupportFragmentManager().findFragmentById(R.id.listview))
				.getPullToRefreshListView().getRefreshableView();
		EditText search = (EditText) big.findViewById(R.id.et_sql_big_data_search);
		search.setText("朝阳");
		big.findViewById(R.id.iv_sql_big_data_search_btn).performClick();
		SalesTestSupport.waitFor(() -> list.getAdapter().getCount() == 3);  // the header and two rows
		search.setText("西城");
		big.findViewById(R.id.iv_sql_big_data_search_btn).performClick();
		// Waits on the toast rather than on the count, because the count is still the earlier 3 at
		// this point and must drop to 1.
		SalesTestSupport.waitFor(() -> "数据加载完毕！".equals(ShadowToast.getTextOfLatestToast()));
		// A search with no rows leaves only the header and none of the first search's rows.
		assertEquals(1, list.getAdapter().getCount());  // the header only
	}

	@Test
	public void tableRowsAreFilledInAndComputed() throws Exception {
		ModuleFuncActivity form = openForm();
		EditText table = (EditText) ((LinearLayout) form.findViewById(R.id.ll_func_layout)).getChildAt(5)
				.findViewById(R.id.et_func_value);
		// The table control 1206 starts TableCompActivity for a result, with the columns of table
		// 40.
		table.performClick();
		Intent open = shadowOf(form).getNextStartedActivityForResult().intent;
		TableCompActivity rows = Robolectric.buildActivity(TableCompActivity.class, open).setup().get();
		LinearLayout editor = (LinearLayout) rows.findViewById(R.id.ll_table_row);
		// Only 4001, 4002 and 4004 get fields; 4003 is computed.
		assertEquals(3, editor.getChildCount());  // 金额 is hidden
		// Within each column's row layout, the EditText is child 2.
		EditText quantity = (EditText) ((LinearLayout) editor.getChildAt(0)).getChildAt(2);
		EditText price = (EditText) ((LinearLayout) editor.getChildAt(1)).getChildAt(2);
		quantity.setText("4");
		price.setText("2.5");
		// The photo belongs to the row being edited, so only the first added row gets 4004.
		rows.findViewById(R.id.photo_in_table_Comp).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_photo).performClick();
		Intent camera = shadowOf(rows).getNextStartedActivityForResult().intent;
		shadowOf(rows).receiveResult(camera, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));
		// First row: 4 times 2.5 gives 4003 = 10.
		rows.findViewById(R.id.btn_table_add).performClick();
		quantity.setText("2");
		rows.findViewById(R.id.btn_table_add).performClick();
		// The price field is empty again after the first add, so adding with only quantity 2 is
		// refused with this toast and adds no row.
		assertEquals("单价没有输入", ShadowToast.getTextOfLatestToast());
		price.setText("3");
		// Second row: 2 times 3 gives 6, so exactly two rows are sent.
		rows.findViewById(R.id.btn_table_add).performClick();
		rows.findViewById(R.id.btn_table_done).performClick();
		// The form receives the editor's result by hand, because the two activities were built
		// separately.
		shadowOf(form).receiveResult(open, Activity.RESULT_OK, shadowOf(rows).getResultIntent());

		form.findViewById(R.id.submit_data_layout).performClick();
		FuncDetailActivity detail = Robolectric.buildActivity(FuncDetailActivity.class,
				shadowOf(form).getNextStartedActivityForResult().intent).setup().get();
		detail.findViewById(R.id.ll_func_show_detail_data).performClick();
		Robolectric.buildService(SubmitWorkService.class).create().startCommand(0, 1);
		SalesTestSupport.waitFor(() -> submitted() != null);
		// The table is posted as one string under 1206, which TableParse turns into one map per
		// row, keyed by column id.
		List<HashMap<String, String>> sent = new TableParse().parseJason(submitted().fields.get("1206"));
		assertEquals(2, sent.size());
		assertEquals("10", sent.get(0).get("4003"));
		assertEquals("6", sent.get(1).get("4003"));
		// A row's photo field holds the key under which its file was posted.
		assertTrue(submitted().files.get(sent.get(0).get("4004")).length > 0);
	}

	@Test
	public void aLongDictionaryWithUnnamedRowsIsChosenFrom() throws Exception {
		// 32 brands, two of them without a name
		String[] rows = new String[64];
		// Brand i gets id "P"+i and a two-digit name from i*9 mod 32 + 1. Because 9 and 32 share
		// no factor, names 01 to 32 each occur once; for example, i=0 gives 01 and i=1 gives 10.
		// The names of i=4 (05) and i=20 (21) are left blank.
		for (int i = 0; i < 32; i++) {
			rows[2 * i] = "P" + i;
			rows[2 * i + 1] = i == 4 || i == 20 ? "" : String.format("品牌%02d", i * 9 % 32 + 1);
		}
		SalesServer.Company c = server.user(SalesTestSupport.PHONE).company;
		c.dict("brands", rows);
		// Repoints 1205 at the new dictionary, and init then reloads the setup.
		c.funcs.getJSONObject(4).put("dicttable", "brands");
		SalesTestSupport.init();
		ModuleFuncActivity form = openForm();
		EditText brand = (EditText) ((LinearLayout) form.findViewById(R.id.ll_func_layout)).getChildAt(4)
				.findViewById(R.id.et_func_value);
		brand.performClick();
		AlertDialog compDialog = (AlertDialog) ShadowDialog.getLatestDialog();
		compDialog.findViewById(R.id.selectComp).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);  // the named rows first, in order
		compDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// 品牌01 is both the first named row and the lowest name, so the blank rows are not at
		// position 0.
		assertEquals("品牌01", brand.getText().toString());
	}

	@Test
	public void aNumberConditionIsARange() throws Exception {
		Bundle bundle = new Bundle();
		// Opens the query form of table 40, whose row 0 is 4001, the func marked issearch.
		bundle.putInt("targetId", 40);
		QueryFuncActivity query = Robolectric.buildActivity(QueryFuncActivity.class,
				new Intent(SalesTestSupport.context(), QueryFuncActivity.class).putExtra("bundle", bundle)).setup().get();
		EditText quantity = (EditText) ((LinearLayout) query.findViewById(R.id.ll_func_layout)).getChildAt(0)
				.findViewById(R.id.et_func_value);
		quantity.performClick();
		// A number condition opens a dialog with a lower and an upper field.
		AlertDialog range = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) range.findViewById(R.id.firstEditTextComp)).setText("1");
		((EditText) range.findViewById(R.id.secondEditTextComp)).setText("5");
		range.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// The bounds are joined with "~@@", so 1 and 5 give "1~@@5", and this text is stored
		// unchanged in QueryDB under module 40.
		assertEquals("1~@@5", quantity.getText().toString());
		query.findViewById(R.id.submit_data_layout).performClick();
		assertEquals("1~@@5", new QueryDB(query).findQueryByMid(40).get(0).getValue());
	}

	/** The form of module 12 (targetId 12). */
	private static ModuleFuncActivity openForm() {
		Bundle bundle = new Bundle();
		bundle.putInt("targetId", 12);
		Intent intent = new Intent(SalesTestSupport.context(), ModuleFuncActivity.class).putExtra("bundle", bundle);
		return Robolectric.buildActivity(ModuleFuncActivity.class, intent).setup().get();
	}

	/**
	 * Returns the first entry of server.posted() whose path is "submit.do", or null while there is
	 * none, which is the condition waitFor polls on.
	 */
	private SalesServer.Posted submitted() {
		for (SalesServer.Posted p : server.posted()) {
			if (p.path.equals("submit.do")) {
				return p;
			}
		}
		return null;
	}
}
