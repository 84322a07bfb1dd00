/*
 * Walks through the personal tab of HomePageActivity against a local SalesServer. The activity is
 * built from the intent SalesTestSupport.init returns. The tab's user name and to-do count are
 * checked, then the to-do, theme and clear-data buttons are pressed in turn, and the activity each
 * one starts is read from the shadow. Each getNextStartedActivity call takes that intent off the
 * shadow's queue, so every check sees only the start caused by its own step.
 */
package com.privaria.beauty.sales;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.HomePageActivity;
import com.privaria.beauty.activity.SplashNewActivity;
import com.privaria.beauty.activity.todo.TodoListActivity;
import com.privaria.beauty.sales.server.SalesServer;
import com.privaria.beauty.utility.PublicUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The personal tab shows the user and the to-dos, opens them, and logs out to the splash. */
@RunWith(RobolectricTestRunner.class)
public class PersonalTabTest {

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
	public void personalTab() throws Exception {
		// init returns the intent used to open the home screen.
		HomePageActivity home = Robolectric.buildActivity(HomePageActivity.class, SalesTestSupport.init()).setup().get();
		home.findViewById(R.id.tab_personal).performClick();
		TextView user = (TextView) home.findViewById(R.id.tv_clock_user_name);
		// Only the first two characters are compared, so any text after the name in the same view
		// does not matter.
		assertEquals("张三", user.getText().toString().substring(0, 2));
		TextView todos = (TextView) home.findViewById(R.id.todo_numbers);
		assertEquals("3", todos.getText().toString());

		home.findViewById(R.id.btn_todo).performClick();
		assertEquals(TodoListActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		home.findViewById(R.id.btn_theme).performClick();
		android.widget.ListView colors = (android.widget.ListView) ShadowDialog.getLatestDialog().findViewById(R.id.theme_listview);
		// Choosing item 1 of the theme list stores #87CEEB as the theme color and starts
		// HomePageActivity again.
		shadowOf(colors).performItemClick(1);
		assertEquals("#87CEEB", com.privaria.beauty.utility.SharedPreferencesUtil.getInstance(home).getThemeColor());
		assertEquals(HomePageActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		home.findViewById(R.id.clear_all_data).performClick();
		android.support.v7.app.AlertDialog dialog = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
		// The positive button confirms the clearing. Idling the main looper lets anything queued
		// on it run before the started activity is read.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(SplashNewActivity.class.getName(), next.getComponent().getClassName());
		// Logging out also empties the stored phone number.
		assertEquals("", PublicUtils.receivePhoneNO(home));
	}
}
