/*
 * Exercises StationReserveListAdapter directly on the test context with two StationBeans and a
 * listener that records each callback as "position:viewId". It renders each row with getView,
 * checks the place and holder views, clicks one view in each row, then turns manage mode on and
 * renders again.
 */
package com.privaria.beauty.sales;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solvovan.yhshxc.R;
import com.solvovan.yhshxc.activity.stationReserve.adapter.StationReserveListAdapter;
import com.solvovan.yhshxc.bo.StationBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** Station reserve list: a row shows the station's place and its holder; taps come back with the row. */
@RunWith(RobolectricTestRunner.class)
public class StationReserveListTest {

	@Test
	public void rowsShowPlaceAndHolder() {
		StationBean taken = new StationBean();
		taken.setGwname("1-3-12");
		taken.setYgHaoName("张三");
		StationBean free = new StationBean();
		free.setGwname("2-5");
		// The holder is the literal text "null", and the row below hides per_name for it as it
		// does for a free station.
		free.setYgHaoName("null");
		final List<String> taps = new ArrayList<String>();
		StationReserveListAdapter adapter = new StationReserveListAdapter(SalesTestSupport.context(),
				Arrays.asList(taken, free), (position, view) -> taps.add(position + ":" + view.getId()));
		FrameLayout parent = new FrameLayout(SalesTestSupport.context());

		View row = adapter.getView(0, null, parent);
		// A three-part gwname "1-3-12" is shown as 1座 3层 12.
		assertEquals("1座 3层 12", ((TextView) row.findViewById(R.id.station_name)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.per_name).getVisibility());
		assertEquals("张三", ((TextView) row.findViewById(R.id.per_name)).getText().toString());
		assertEquals(View.GONE, row.findViewById(R.id.modify_per_icon).getVisibility());
		row.findViewById(R.id.release_station).performClick();

		View other = adapter.getView(1, null, parent);
		// A two-part gwname "2-5" gives an empty place text.
		assertEquals("", ((TextView) other.findViewById(R.id.station_name)).getText().toString());
		assertEquals(View.GONE, other.findViewById(R.id.per_name).getVisibility());
		assertEquals(View.VISIBLE, other.findViewById(R.id.modify_per_icon).getVisibility());
		other.findViewById(R.id.pername_layout).performClick();

		// Callbacks arrive in click order with the row's position and the clicked view's id:
		// release on row 0, holder layout on row 1.
		assertEquals(Arrays.asList("0:" + R.id.release_station, "1:" + R.id.pername_layout), taps);

		// After manage mode is on, a newly rendered row hides its release button.
		adapter.setManage(true);
		View managed = adapter.getView(1, null, parent);
		assertEquals(View.GONE, managed.findViewById(R.id.release_station).getVisibility());
	}
}
