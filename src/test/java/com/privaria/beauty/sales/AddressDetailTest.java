/*
 * Checks the address book's detail screen and its org lookup against the local table, which is
 * seeded directly through AdressBookUserDB rather than through a server. The detail screen shows
 * the row whose id matches the userId extra. findAllOrgBook is called on the same table.
 */
package com.privaria.beauty.sales;

import android.content.Intent;
import android.widget.TextView;

import com.solvovan.yhshxc.R;
import com.solvovan.yhshxc.activity.addressBook.bo.AdressBookUser;
import com.solvovan.yhshxc.activity.addressBook.db.AdressBookUserDB;
import com.solvovan.yhshxc.activity.fragment.AddressDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Address book: a person's card shows the stored fields; the call button dials the mobile number; without a code the book lists the top orgs. */
@RunWith(RobolectricTestRunner.class)
public class AddressDetailTest {

	@Test
	public void cardShowsPersonAndCalls() {
		AdressBookUserDB db = new AdressBookUserDB(SalesTestSupport.context());
		// Empties the table first, so the lookup by id 42 finds only the row inserted here.
		db.deleteAll();
		AdressBookUser u = new AdressBookUser();
		u.setuId(42);
		u.setUn("李四");
		u.setPn("13900000002");
		u.setTel("010-66660000");
		u.setRn("督导");
		u.setOn("华北区");
		u.setOp("总部-华北区");
		u.setOc("1-2");
		u.setMailAddr("lisi@example.com");
		db.insert(u);

		// The userId extra must equal the uId set above.
		Intent intent = new Intent(SalesTestSupport.context(), AddressDetailActivity.class).putExtra("userId", 42);
		AddressDetailActivity a = Robolectric.buildActivity(AddressDetailActivity.class, intent).setup().get();
		assertEquals("李四", ((TextView) a.findViewById(R.id.id_user_name)).getText().toString());
		assertEquals("督导", ((TextView) a.findViewById(R.id.tv_zwmc)).getText().toString());
		assertEquals("华北区", ((TextView) a.findViewById(R.id.tv_bumc)).getText().toString());
		assertEquals("总部-华北区", ((TextView) a.findViewById(R.id.id_org_name)).getText().toString());
		assertEquals("010-66660000", ((TextView) a.findViewById(R.id.tv_tel)).getText().toString());

		// The call dials the mobile number set with setPn, not the desk number shown in tv_tel.
		a.findViewById(R.id.iv_tel).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000002", call.getDataString());
	}

	@Test
	public void withoutACodeTheTopOrgsAreListed() {
		AdressBookUserDB db = new AdressBookUserDB(SalesTestSupport.context());
		db.deleteAll();
		AdressBookUser u = new AdressBookUser();
		u.setuId(42);
		u.setOp("总部-华北区");
		u.setOc("1-2");
		db.insert(u);

		// With code 0 and no parent, the path 总部-华北区 with code 1-2 gives one top org: name 总部 and
		// code 1, the first part of each.
		List<AdressBookUser> orgs = db.findAllOrgBook(0, null);
		assertEquals(1, orgs.size());
		assertEquals("总部", orgs.get(0).getOn());
		assertEquals("1", orgs.get(0).getOc());
	}
}
