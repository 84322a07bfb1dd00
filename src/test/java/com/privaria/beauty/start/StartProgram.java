/*
 * Runs under Robolectric as a launcher rather than a check. It starts every local server listed by
 * stands(), assigns their URLs to the app's static settings and prepares mounted storage and a
 * back camera. It then builds the activity named by -Dactivity with the string extras from
 * -Dextras. After idling the main looper, it prints the visible view tree and draws the window
 * into a PNG. Each server is added to running only after its start returns, so stopStands stops
 * exactly the servers that came up.
 */
package com.privaria.beauty.start;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privaria.beauty.Api;
import com.privaria.beauty.TecfaceManagerActivity;
import com.privaria.beauty.https.StatCounts;
import com.privaria.beauty.server.HomeServer;
import com.privaria.beauty.zuimei.server.CommunityServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (not a test): starts the stand-in servers, points the app's settings at them, launches
 * the launcher (or -Dactivity=class with -Dextras=key=value,...), prints the visible view tree with
 * its texts and saves a picture of the window to target/start.png (or -Dpng=path).
 *
 *   mvn -q test -Dtest=StartProgram -Dsurefire.failIfNoSpecifiedTests=false [-Dactivity=...] [-Dextras=...]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartProgram {

	/** A stand-in server: started before the activity, stopped after. */
	interface Stand {
		/**
		 * Must launch the server and assign its URL to the app's static fields, since the activity
		 * is built only after every start has run.
		 */
		void start() throws Exception;

		void stop();
	}

	/** The stand-ins of stubs/server; add one entry per server, pointing the app's setting at it. */
	static List<Stand> stands() {
		// Each entry keeps its server in a field, so stop can reach the instance that start
		// created.
		List<Stand> list = new ArrayList<>();
		list.add(new Stand() {
			HomeServer server;

			public void start() throws Exception {
				server = new HomeServer();
				// Both settings point at the same home server.
				StatCounts.serverUrl = server.url();
				Api.serverUrl = server.url();
			}

			public void stop() {
				server.stop();
			}
		});
		list.add(new Stand() {
			CommunityServer server;

			public void start() throws Exception {
				// start() returns the server itself, so creation and start chain in one
				// expression.
				server = new CommunityServer().start();
				com.privaria.beauty.zuimei.api.Api.baseUrl = server.baseUrl();
			}

			public void stop() {
				server.stop();
			}
		});
		list.add(new Stand() {
			com.privaria.beauty.sales.server.SalesServer server;

			public void start() throws Exception {
				// the field-sales server, with a demo company whose user logs in as 13800000001
				server = new com.privaria.beauty.sales.server.SalesServer();
				// The company gets menus, configuration, an organisation tree with one store, a
				// notice and a to-do, and its user is added at the end.
				com.privaria.beauty.sales.server.SalesServer.Company c = server.addCompany("示例公司");
				c.menu(11, 1, "公告").menu(12, 3, "门店拜访").menu(13, 16, "审批");
				c.config.put("is_todo", "1").put("is_help", "1").put("phone", "01012345678");
				c.org(1, "总部", 0).org(2, "华北区", 1).store(100, "朝阳店", 2);
				c.notice(501, "五月促销", "全场八折", "2026-05-01 09:00:00");
				c.todo(12, "门店拜访", "待审批", 3);
				// 库存: the stock folder (its tab on the home page), 入库 records and the warehouses' goods
				c.config.put("shihua_menu", "[{\"name\":\"库存\",\"menu\":[{\"name\":\"入库\",\"menuid\":\"201\"},"
						+ "{\"name\":\"库存物资\",\"menuid\":\"202\"}]}]");
				c.menu(201, 3, "入库登记").mod(201, 3, "入库查询").func(2011, 201, "商品名称", 3, 0).listed(1, 0);
				c.menu(202, 3, "库存物资").mod(202, 3, "库存查询").func(2051789, 202, "仓库", 3, 0).listed(0, 0)
						.func(2021, 202, "物资", 3, 0).listed(1, 0);
				// The row for menu 202 below stores "7" under column 2051789, the same value given
				// here as the second argument.
				c.dynamicRow(38, 7, "一号库");
				c.rows.put("201", new java.util.ArrayList<org.json.JSONObject>(java.util.Arrays.asList(new org.json.JSONObject()
						.put("taskid", "1").put("status", "1").put("2011", "螺丝").put("patchid", "1778000000000"))));
				c.rows.put("202", new java.util.ArrayList<org.json.JSONObject>(java.util.Arrays.asList(new org.json.JSONObject()
						.put("taskid", "1").put("2051789", "7").put("2021", "钢管").put("patchid", "1778000000000"))));
				// car sales (车销): the menu and the van's products
				c.menu(14, 20, "车销");
				server.vans(c).product(1, 11, "可乐", "瓶", "饮料", 3).product(2, 21, "薯片", "袋", "零食", 5.5);
				server.addUser(c, "13800000001", "张三");
				// The app's base URL setting now points at this server.
				com.privaria.beauty.utility.UrlInfo.setBaseUrl(RuntimeEnvironment.getApplication(), server.url());
			}

			public void stop() {
				server.stop();
			}
		});
		list.add(new Stand() {
			com.privaria.easyplay.server.GameServer server;

			public void start() throws Exception {
				// the game service server, with a publisher's two games and an open event
				server = new com.privaria.easyplay.server.GameServer();
				// The game service, its picture files and its download stats all point at the same
				// server, under different URLs.
				com.privaria.easyplay.service.EasyPlayService.SERVER_URL = server.url();
				com.privaria.beauty.downloadcenter.GameHelper.PIC_URL = server.fileUrl();
				com.privaria.foxzone.MyDownloadStat.STAT_URL = server.statUrl();
				// Both files are small solid-colour PNGs made by png below.
				server.putFile("star.png", png(0xFFFF5C7F));
				server.putFile("moon.png", png(0xFF5C7FFF));
				// addApp returns the new app's id, which ties the event below to this first game.
				int star = server.addApp(53, "Star Run", "com.example.starrun", "12", "Run through the stars.",
						"star.png", new byte[4096], "moon.png");
				server.addApp(53, "Moon Jump", "com.example.moonjump", "8", "Jump from moon to moon.", "moon.png",
						new byte[4096]);
				long now = System.currentTimeMillis();
				// The event began one day (86,400,000 ms) ago and ends seven days from now, so it
				// is open at launch time.
				server.addActivity(3, "Summer race", "Run and win.", star, now - 86400000L, now + 7 * 86400000L,
						new String[] { "star.png" }, new String[][] { { "First", "A phone", "moon.png" } });
			}

			byte[] png(int color) {
				// A 72x72 bitmap filled with one colour and encoded as PNG; the quality argument
				// of 100 has no effect on the lossless PNG format.
				Bitmap b = Bitmap.createBitmap(72, 72, Bitmap.Config.ARGB_8888);
				b.eraseColor(color);
				java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
				b.compress(Bitmap.CompressFormat.PNG, 100, out);
				return out.toByteArray();
			}

			public void stop() {
				server.stop();
			}
		});
		list.add(new Stand() {
			com.privaria.stub.coolcamera.CoolCameraServer server;

			public void start() throws Exception {
				server = new com.privaria.stub.coolcamera.CoolCameraServer();
				com.privaria.beauty.zuimei.api.ApiClient.baseUrl = server.start();
			}

			public void stop() {
				server.stop();
			}
		});
		list.add(new Stand() {
			com.privaria.stub.camera.CameraDevice camera;
			com.privaria.stub.camera.UpdateServer updates;

			public void start() throws Exception {
				camera = new com.privaria.stub.camera.CameraDevice();
				// One photo is placed on the camera's SD storage so the camera screens have
				// something to list.
				camera.addPhoto(com.privaria.stub.camera.CameraDevice.SD, 0x3366CC);
				com.privaria.beauty.jvcr.command.AmbaCommandWrap.setCamera(camera.host(), camera.commandPort(), camera.dataPort());
				// the session the viewfinder opens, for the camera screens started on their own
				com.privaria.beauty.jvcr.command.AmbaCommandWrap wrap =
						new com.privaria.beauty.jvcr.command.AmbaCommandWrap(RuntimeEnvironment.getApplication(), null);
				wrap.startSession(null);
				// Polls up to 100 times at 20 ms intervals, about two seconds, and carries on even
				// if the session never reports started.
				for (int i = 0; i < 100 && !wrap.isSessionStarted(); i++) {
					Thread.sleep(20);
				}
				updates = new com.privaria.stub.camera.UpdateServer();
				// a newer firmware (its image names its date, as the camera reads it) and a newer app build
				java.io.ByteArrayOutputStream zip = new java.io.ByteArrayOutputStream();
				// The firmware archive holds a single entry, firmware.bin.
				java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(zip);
				z.putNextEntry(new java.util.zip.ZipEntry("firmware.bin"));
				z.write("Sep 2 2014\nfirmware image".getBytes("UTF-8"));
				z.close();
				updates.publish("firmware", "firmware.zip", "140902", zip.toByteArray());
				updates.publish("app", "VeeCamera.apk", "2", "a newer build of the camera app".getBytes("UTF-8"));
				// The firmware and app update checks both point at the same update server.
				com.privaria.beauty.jvcr.activity.FwUpgradeActivity.VERSION_CHECK_URL = updates.versionUrl("firmware");
				com.privaria.beauty.jvcr.service.AppUpgradeService.VERSION_URL = updates.versionUrl("app");
			}

			public void stop() {
				// A failure while stopping the camera is ignored, so the update server is still
				// stopped.
				try {
					camera.stop();
				} catch (Exception e) {
					// stopped
				}
				updates.stop();
			}
		});
		list.add(new Stand() {
			com.privaria.beauty.weibo.server.SinaWeiboServer sina;
			com.privaria.beauty.weibo.server.TencentWeiboServer tencent;
			com.privaria.beauty.weibo.server.ImageBoardServer board;
			com.privaria.beauty.weibo.server.QQServer qq;
			com.privaria.beauty.weibo.server.RenrenServer renren;

			public void start() throws Exception {
				sina = new com.privaria.beauty.weibo.server.SinaWeiboServer();
				String url = sina.start();
				sina.signIn("lily");
				// Every social-sharing server is started, a user is signed in, and each app field
				// that builds request URLs gets the matching base path.
				com.privaria.beauty.weibo.sina.oauth2.Weibo.SERVER = url + "/2/";
				com.privaria.beauty.weibo.sina.oauth2.Weibo.URL_OAUTH2_ACCESS_AUTHORIZE = url + "/oauth2/authorize";
				com.privaria.beauty.weibo.sinaV2.SinaRequest.API_URL = url + "/";
				com.privaria.beauty.share.sina.sdk.WeiboSdk.baseUrl = url + "/2/";
				tencent = new com.privaria.beauty.weibo.server.TencentWeiboServer();
				url = tencent.start();
				tencent.signIn("lily", "Lily");
				com.privaria.beauty.weibo.tencent.MyWeiboSync.OAUTH_URL = url + "/cgi-bin/";
				com.privaria.beauty.weibo.tencent.MyWeiboSync.API_URL = url + "/api/";
				board = new com.privaria.beauty.weibo.server.ImageBoardServer();
				com.huaban.api.APIBase.sServer = board.start();
				board.signIn("lily");
				qq = new com.privaria.beauty.weibo.server.QQServer();
				com.privaria.beauty.AllWeiboInfo.QQ_SERVER = qq.start();
				qq.signIn("Lily");
				renren = new com.privaria.beauty.weibo.server.RenrenServer();
				url = renren.start();
				renren.signIn("lily");
				com.privaria.beauty.weibo.renren.AccessData.API_Server_URL = url + "/restserver.do";
				com.privaria.beauty.zuimei.RenrenWebViewActivity.AUTHORIZE_URL = url + "/oauth/authorize";
				com.baidu.oauth.BaiduOAuth.signIn("lily");
			}

			public void stop() {
				renren.stop();
				qq.stop();
				sina.stop();
				tencent.stop();
				board.stop();
			}
		});
		return list;
	}

	/**
	 * Only servers whose start completed. A server whose start threw is never stopped, since its
	 * field may be null.
	 */
	private final List<Stand> running = new ArrayList<>();

	@After
	public void stopStands() {
		for (Stand s : running) {
			s.stop();
		}
	}

	@Test
	public void start() throws Exception {
		// the native graphics are set up here, on the start's thread, before the app's picture threads use them
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
		for (Stand s : stands()) {
			s.start();
			// Added only after start succeeds, which keeps running in the same order as the
			// servers came up.
			running.add(s);
		}
		// the host device: mounted storage and a back camera
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		android.hardware.Camera.CameraInfo back = new android.hardware.Camera.CameraInfo();
		back.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		// Camera 0 faces back, with its sensor turned 90 degrees.
		org.robolectric.shadows.ShadowCamera.addCameraInfo(0, back);
		// -Dphoto=path: a JPEG photo on the device at path, for a screen handed a picture file
		String photo = System.getProperty("photo", "");
		// The default is an empty path, so no photo is written unless -Dphoto is given.
		if (!photo.isEmpty()) {
			File f = new File(photo).getAbsoluteFile();
			// A 480x640 JPEG is written under the given name in its parent folder.
			com.privaria.beauty.TestPhotos.photo(f.getParentFile(), f.getName(), 480, 640, 0xFF87CEEB);
		}
		// Without -Dactivity, TecfaceManagerActivity is launched.
		String name = System.getProperty("activity", TecfaceManagerActivity.class.getName());
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.setClassName(RuntimeEnvironment.getApplication(), name);
		String extras = System.getProperty("extras", "");
		// Pairs are split on commas and each pair at its first '='. The key is trimmed, but the
		// value is kept as is and may contain '='. Pairs without '=' or with an empty key (eq 0)
		// are skipped, which also covers the single empty pair from an empty -Dextras. For
		// example, "a=1,b=x=y" gives a="1" and b="x=y", both as strings.
		for (String pair : extras.split(",")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				intent.putExtra(pair.substring(0, eq).trim(), pair.substring(eq + 1));
			}
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
		// setup() runs the activity through create, start and resume and makes it visible, and
		// focus is then given as on a device.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
		controller.windowFocusChanged(true);
		// Ten rounds of idling with 50 ms sleeps, about half a second, let background work post
		// its results to the main thread before the tree is read.
		for (int i = 0; i < 10; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(50);
		}
		Activity activity = controller.get();
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + name + (extras.isEmpty() ? "" : " " + extras));
		print(root, 0);
		File png = new File(System.getProperty("png", "target/start.png"));
		// The bitmap takes the decor view's laid-out size, so the PNG is the whole window.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== window " + root.getWidth() + "x" + root.getHeight() + " saved to " + png.getAbsolutePath());
	}

	/**
	 * Prints one line per visible view, indented two spaces per level. A view that is not VISIBLE
	 * is skipped with its whole subtree. The id appears as its resource name, or as a number when
	 * the name cannot be looked up. A non-empty text is preferred over the content description,
	 * and the size comes last. For example, a TextView at depth 2 with id title, text "Hi" and
	 * size 100x40 prints as four spaces followed by TextView #title "Hi"  (100x40).
	 */
	static void print(View v, int depth) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		StringBuilder line = new StringBuilder();
		for (int i = 0; i < depth; i++) {
			line.append("  ");
		}
		line.append(v.getClass().getSimpleName());
		if (v.getId() != View.NO_ID) {
			try {
				line.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
			} catch (RuntimeException e) {
				line.append(" #").append(v.getId());
			}
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			line.append(" \"").append(((TextView) v).getText()).append('"');
		} else if (v.getContentDescription() != null) {
			line.append(" [").append(v.getContentDescription()).append(']');
		}
		line.append("  (").append(v.getWidth()).append('x').append(v.getHeight()).append(')');
		System.out.println(line);
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				print(g.getChildAt(i), depth + 1);
			}
		}
	}
}
