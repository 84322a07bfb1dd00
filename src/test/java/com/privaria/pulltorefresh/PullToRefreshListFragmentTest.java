package com.privaria.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;

import com.privaria.pulltorefresh.extras.listfragment.PullToRefreshListFragment;
import com.privaria.pulltorefresh.library.PullToRefreshBase.Mode;
import com.privaria.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListFragmentTest {

	/** Pulls the view down from its top edge by distance pixels, in small moves, and lets go. */
	static void pull(View view, int distance) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		for (int y = 10; y <= 10 + distance; y += 20) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t += 16, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 16, MotionEvent.ACTION_UP, 50, 10 + distance, 0));
	}

	@Test
	public void pullAndReleaseRefreshesUntilComplete() {
		FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
		PullToRefreshListFragment fragment = new PullToRefreshListFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		fragment.setListAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				new String[] { "one", "two" }));
		PullToRefreshListView view = fragment.getPullToRefreshListView();
		assertEquals(view.getRefreshableView(), fragment.getListView());
		final int[] refreshes = { 0 };
		view.setOnRefreshListener(v -> refreshes[0]++);
		shadowOf(Looper.getMainLooper()).idle();

		pull(view, 40); // too short: springs back without a refresh
		assertEquals(0, refreshes[0]);
		assertFalse(view.isRefreshing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

		pull(view, 400);
		assertEquals(1, refreshes[0]);
		assertTrue(view.isRefreshing());
		assertEquals(Mode.PULL_FROM_START, view.getCurrentMode());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(view.getScrollY() < 0); // the header stays in view while refreshing

		view.onRefreshComplete();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(view.isRefreshing());
		assertEquals(0, view.getScrollY());
	}
}
