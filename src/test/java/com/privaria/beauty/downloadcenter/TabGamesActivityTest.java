/*
 * Tests the games tab and the game page against a local GameServer whose URL and picture base
 * setUp writes into static fields. The first test loads the latest list, then follows an icon to
 * GamePreview. There it confirms the download, checks the saved file and the install intent, then
 * fakes an installed package so the button opens the game. The static helpers search view trees by
 * id or type and idle the main looper while background threads load; JoinCampaignTest uses them
 * too.
 */
package com.privaria.beauty.downloadcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.easyplay.server.GameServer;
import com.privaria.easyplay.service.EasyPlayService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TabGamesActivityTest {

	GameServer server;

	@Before
	public void setUp() throws Exception {
		server = new GameServer();
		EasyPlayService.SERVER_URL = server.url();
		GameHelper.PIC_URL = server.fileUrl();
	}

	@After
	public void tearDown() {
		EasyPlayService.SERVER_URL = null;
		server.stop();
	}

	/**
	 * Returns a real 16x16 PNG filled with one color, so image decoding in the app gets valid
	 * bytes.
	 */
	static byte[] png(int color) {
		Bitmap b = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	/** Idles the main looper until the condition holds (real threads load in the background). */
	static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Appends, in depth-first order, the text of every TextView at or under v with the given id,
	 * and returns out so calls can be chained.
	 */
	static List<String> texts(View v, int id, List<String> out) {
		if (v.getId() == id && v instanceof TextView) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), id, out);
			}
		}
		return out;
	}

	/**
	 * Like texts but collects the views themselves, of any type, as a new list built up from each
	 * child's result.
	 */
	static List<View> views(View v, int id) {
		List<View> out = new ArrayList<View>();
		if (v.getId() == id) {
			out.add(v);
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			out.addAll(views(((ViewGroup) v).getChildAt(i), id));
		}
		return out;
	}

	/**
	 * Returns the first FlowViewVertical at or under v in depth-first order, or null.
	 */
	static FlowViewVertical firstIcon(View v) {
		if (v instanceof FlowViewVertical) {
			return (FlowViewVertical) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			FlowViewVertical f = firstIcon(((ViewGroup) v).getChildAt(i));
			if (f != null) {
				return f;
			}
		}
		return null;
	}

	/**
	 * The latest games come from the game server in two columns and are kept; a game's page shows
	 * it with its pictures and downloads it to the installer; once installed, it opens the game.
	 */
	@Test
	public void browseAndGetAGame() throws Exception {
		server.putFile("star.png", png(0xFFFF5C7F));
		server.putFile("shot1.png", png(0xFF3C9A4A));
		byte[] apk = new byte[30000];
		// Both games share one 30000-byte apk so the saved size can be checked whichever game
		// opens.
		server.addApp(53, "Star Run", "com.example.starrun", "12", "Run.", "star.png", apk);
		server.addApp(53, "Moon Jump", "com.example.moonjump", "8", "Jump and jump.", "star.png", apk, "shot1.png",
				"shot2.png");
		// Type 7 is not in the latest list, so only two names are expected.
		server.addApp(7, "Other", "com.example.other", "1", "Not a latest game.", "star.png", new byte[100]);

		ActivityController<TabGamesActivity> c = Robolectric.buildActivity(TabGamesActivity.class).setup();
		TabGamesActivity a = c.get();
		View page = a.findViewById(R.id.vPager);
		waitFor(() -> texts(page, R.id.ItemText, new ArrayList<String>()).size() == 2);

		List<String> names = texts(page, R.id.ItemText, new ArrayList<String>());
		assertEquals(2, names.size());
		assertTrue(names.contains("Moon Jump") && names.contains("Star Run"));
		assertTrue(texts(page, R.id.ItemSize, new ArrayList<String>()).contains("\u5927\u5c0f\uff1a12M"));
		assertEquals(a.getString(R.string.download_manager_button_download),
				((Button) page.findViewById(R.id.ItemButton)).getText().toString());
		// The loaded list is also stored in the local database "gamelist0.db", one row per game.
		assertEquals(2, new DownloadUtil(a, "gamelist0.db").getCount());

		// the icons load from the server's pictures
		FlowViewVertical icon = firstIcon(page);
		// The icon's bitmap loads in the background from the server's star.png.
		waitFor(() -> icon.bitmap != null);
		assertNotNull(icon.bitmap);

		// a game's picture opens its page
		icon.performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(GamePreview.class.getName(), next.getComponent().getClassName());

		// The download writes to external storage, which must read as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the host's card
		GamePreview p = Robolectric.buildActivity(GamePreview.class, next).setup().get();
		String name = ((TextView) p.findViewById(R.id.name_text)).getText().toString();
		// Which game opens depends on which icon is first, so both outcomes are accepted and the
		// checks branch on it.
		assertTrue(name.equals("Moon Jump") || name.equals("Star Run"));
		boolean moon = name.equals("Moon Jump");
		assertEquals(moon ? "Jump and jump." : "Run.", ((TextView) p.findViewById(R.id.detail_text)).getText());
		// The gallery has one entry per screenshot name passed to addApp, so Moon Jump has 2 and
		// Star Run 0, even though only shot1.png is on the server.
		assertEquals(moon ? 2 : 0, ((MyGallery) p.findViewById(R.id.preview)).getAdapter().getCount());
		Button download = (Button) p.findViewById(R.id.download_button);
		download.performClick();
		// The download asks for confirmation first.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> shadowOf(p).peekNextStartedActivity() != null);
		Intent install = shadowOf(p).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		String pkg = moon ? "com.example.moonjump" : "com.example.starrun";
		// The apk is saved as zuimei/<package name> on external storage, and the install intent
		// points at that file.
		File saved = new File(Environment.getExternalStorageDirectory(), "zuimei/" + pkg);
		assertEquals(saved.getPath(), install.getData().getPath());
		assertEquals(apk.length, saved.length());

		// the host installs it: the page now opens the game
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		shadowOf(p.getPackageManager()).installPackage(info);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new ActivityInfo();
		ri.activityInfo.packageName = pkg;
		ri.activityInfo.name = pkg + ".Main";
		shadowOf(p.getPackageManager()).addResolveInfoForIntent(launch, ri);
		// The button's label is chosen on resume, so the page is resumed again to pick up the
		// install.
		p.onResume();
		assertEquals(p.getString(R.string.download_manager_button_open), download.getText().toString());
		download.performClick();
		assertEquals(pkg, shadowOf(p).getNextStartedActivity().getComponent().getPackageName());
	}

	/** The system restores a game's page in a new process, where no game list is held: the page closes. */
	@Test
	public void aRestoredGamePageWithNoListCloses() {
		// preGameHelper is the static list that GamePreview reads; null stands for a fresh
		// process, and the page finishes in create.
		TabGamesActivity.preGameHelper = null;
		GamePreview p = Robolectric.buildActivity(GamePreview.class).create().get();
		assertTrue(p.isFinishing());
	}
}
