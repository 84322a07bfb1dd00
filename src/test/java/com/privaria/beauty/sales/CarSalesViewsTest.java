/*
 * Builds two car-sales views in a plain Robolectric activity and reads back their text. The debt
 * card gets a name, a negative total and two debt entries, and is expected to show one child row
 * per entry with amounts printed without the minus sign and followed by 元. The sales row gets a
 * three-entry list and shows it as cells, with the third cell followed by 元.
 */
package com.privaria.beauty.sales;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.solvovan.yhshxc.activity.carSales.bo.CarSaleSalesVolume;
import com.solvovan.yhshxc.activity.carSales.bo.CarSalesDebtListItem;
import com.solvovan.yhshxc.activity.carSales.view.CarSalesDebtSearchResultItem;
import com.solvovan.yhshxc.activity.carSales.view.CarSalesSaleConditionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** The car-sales result cards: a customer's debts with their amounts and total, a sales row with its price in 元. */
@RunWith(RobolectricTestRunner.class)
public class CarSalesViewsTest {

	@Test
	public void debtCardAndSalesRow() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		CarSalesDebtListItem debts = new CarSalesDebtListItem();
		debts.setResultName("朝阳店");
		// The total is negative here, and the card is expected to show it as "150.5元", without the
		// sign.
		debts.setResultTotalPrice("-150.5");
		debts.getData().add(new CarSalesDebtListItem.Debt("2026-05-01", "-100"));
		debts.getData().add(new CarSalesDebtListItem.Debt("2026-05-03", "-50.5"));
		CarSalesDebtSearchResultItem card = new CarSalesDebtSearchResultItem(activity, debts);
		// The debts are passed to the constructor and then again to setData; the assertions read
		// the view after setData.
		card.setData(debts);
		assertEquals("朝阳店", text(card.getView(), R.id.tv_debt_item_name));
		assertEquals("150.5元", text(card.getView(), R.id.tv_debt_totalprice));
		ViewGroup rows = (ViewGroup) card.getView().findViewById(R.id.ll_debt_result_item);
		// One child row per Debt added above, in insertion order, so child 1 is the second entry.
		assertEquals(2, rows.getChildCount());
		ViewGroup second = (ViewGroup) rows.getChildAt(1);
		assertEquals("2026-05-03", ((TextView) second.getChildAt(0)).getText().toString());
		assertEquals("50.5元", ((TextView) second.getChildAt(1)).getText().toString());

		CarSaleSalesVolume volume = new CarSaleSalesVolume();
		// The third entry, "30", is expected in the third cell as "30元"; the first entry is shown
		// unchanged in the first cell.
		volume.setProductClass(Arrays.asList("饮料", "12", "30"));
		CarSalesSaleConditionItem row = new CarSalesSaleConditionItem(activity, false);
		row.initData(volume);
		ViewGroup cells = (ViewGroup) row.getView().findViewById(R.id.ll_sales_statistics);
		assertEquals("饮料", ((TextView) cells.getChildAt(0)).getText().toString());
		assertEquals("30元", ((TextView) cells.getChildAt(2)).getText().toString());
	}

	/**
	 * Reads the text of the TextView with the given id; a missing id or a view of another type
	 * fails the test with an exception.
	 */
	private static String text(android.view.View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
