package com.privaria.beauty.zuimei;

import static org.junit.Assert.*;

import android.widget.ListView;
import android.widget.TextView;

import com.privaria.beauty.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {
	Community community;

	@Before
	public void start() throws Exception {
		community = new Community();
	}

	@After
	public void stop() {
		community.stop();
	}

	@Test
	public void helpListsTheServersEntries() throws Exception {
		community.server.addHelp("How do I upload?", "Tap the camera tab.");
		community.server.addHelp("How do I earn gold?", "Log in every day.");
		BestGirlHelpInfo help = Robolectric.setupActivity(BestGirlHelpInfo.class);
		final ListView list = (ListView) help.findViewById(R.id.list_help_info);
		Community.await(() -> list.getAdapter().getCount() == 2);
		assertEquals("How do I upload?", ((com.privaria.beauty.zuimei.api.entity.Help) list.getAdapter().getItem(0)).getTitle());
		// a tap opens the entry's answer
		list.performItemClick(null, 1, 1);
		android.view.ViewGroup row = (android.view.ViewGroup) list.getAdapter().getView(1, null, list);
		assertTrue(texts(row).contains("Log in every day."));
	}

	static String texts(android.view.View v) {
		if (v instanceof TextView) {
			return v.getVisibility() == android.view.View.VISIBLE ? ((TextView) v).getText() + "|" : "";
		}
		StringBuilder s = new StringBuilder();
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				s.append(texts(((android.view.ViewGroup) v).getChildAt(i)));
			}
		}
		return s.toString();
	}
}
