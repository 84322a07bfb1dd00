/*
 * Follows the path from the home menu through ModuleActivity to a module's form, building each
 * activity from the intent the previous one started. With one upload module under menu 12,
 * ModuleActivity goes straight to the form. With an execute module listed first, tapping it shows
 * a toast and starts nothing.
 */
package com.privaria.beauty.sales;

import android.content.Intent;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.HomePageActivity;
import com.privaria.beauty.activity.ModuleActivity;
import com.privaria.beauty.activity.ModuleFuncActivity;
import com.privaria.beauty.sales.server.SalesServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job: from the home menu a module menu opens ModuleActivity, which opens its module's form. */
@RunWith(RobolectricTestRunner.class)
public class ModuleMenuTest {

	private SalesServer server;

	@Before
	public void setUp() throws Exception {
		server = SalesTestSupport.server();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void homeMenuOpensTheModuleForm() throws Exception {
		server.user(SalesTestSupport.PHONE).company.mod(12, 1, "陈列上报").func(1201, 12, "陈列面数", 3, 2);
		// init() returns the intent the home screen is built from, so the home menu reflects the
		// module added just above.
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, SalesTestSupport.init()).setup().get();
		((GridLayout) home.findViewById(R.id.gl_home_menu)).getChildAt(1).performClick();
		Intent toModule = shadowOf(home).getNextStartedActivity();
		assertEquals(ModuleActivity.class.getName(), toModule.getComponent().getClassName());

		// a menu with one module opens its form at once
		ModuleActivity modules = Robolectric.buildActivity(ModuleActivity.class, toModule).setup().get();
		Intent toForm = shadowOf(modules).getNextStartedActivity();
		assertEquals(ModuleFuncActivity.class.getName(), toForm.getComponent().getClassName());
		ModuleFuncActivity form = Robolectric.buildActivity(ModuleFuncActivity.class, toForm).setup().get();
		assertEquals("陈列上报", ((TextView) form.findViewById(R.id.tv_titleName)).getText().toString());
		LinearLayout fields = (LinearLayout) form.findViewById(R.id.ll_func_layout);
		assertEquals("陈列面数", ((TextView) fields.getChildAt(0).findViewById(R.id.tv_func_name)).getText().toString());
	}

	@Test
	public void executeWithoutTasksSaysSo() throws Exception {
		// Two modules are listed in the order they were added, so the type 5 module is row 0.
		server.user(SalesTestSupport.PHONE).company.mod(12, 5, "补货执行").mod(12, 1, "陈列上报");
		SalesTestSupport.init();
		// Here menuId and menuName are plain extras, not the bundle the form screen reads.
		Intent intent = new Intent(SalesTestSupport.context(), ModuleActivity.class).putExtra("menuId", 12)
				.putExtra("menuName", "门店拜访");
		ModuleActivity modules = Robolectric.buildActivity(ModuleActivity.class, intent).setup().get();
		LinearLayout list = (LinearLayout) modules.findViewById(R.id.ll_module_layout);
		assertEquals("补货执行", ((TextView) list.getChildAt(0).findViewById(R.id.label)).getText().toString());
		list.getChildAt(0).performClick();
		// The test never gives the execute module any tasks, so tapping it gives this toast and
		// starts no activity.
		assertEquals("没有可执行内容！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(modules).getNextStartedActivity());
	}
}
