package com.privaria.beauty.jvcr;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.support.v4.content.FileProvider;

import com.privaria.beauty.jvcr.command.AmbaCommandHandler;
import com.privaria.beauty.jvcr.command.AmbaCommandWrap;
import com.privaria.beauty.jvcr.download.DownloadHelper;
import com.privaria.stub.camera.CameraDevice;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWifiInfo;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/** Starts the camera stand-in on loopback, points the app at it and puts the phone on its Wi-Fi. */
public class CameraRule extends ExternalResource {
	public CameraDevice camera;

	@Override
	protected void before() throws Throwable {
		// A data channel an earlier test's camera left open (opened late by the data thread) is dead now.
		DownloadHelper.closeChannel();
		camera = new CameraDevice();
		AmbaCommandWrap.setCamera(camera.host(), camera.commandPort(), camera.dataPort());
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		wifi.setWifiEnabled(true);
		WifiInfo info = ShadowWifiInfo.newInstance();
		shadowOf(info).setSSID("A-LOOK");
		shadowOf(info).setInetAddress(InetAddress.getByAddress(new byte[] {(byte) 192, (byte) 168, 42, 2}));
		shadowOf(wifi).setConnectionInfo(info);
	}

	@Override
	protected void after() {
		try {
			camera.stop();
		} catch (Exception e) {
			// stopped
		}
	}

	/** Opens a session as the viewfinder does before the screens it leads to. */
	public void openSession() throws Exception {
		new AmbaCommandWrap(RuntimeEnvironment.getApplication(), new AmbaCommandHandler(null, RuntimeEnvironment.getApplication()))
				.startSession(null);
		waitFor(() -> camera.hasSession() && new AmbaCommandWrap(RuntimeEnvironment.getApplication(), null).isSessionStarted());
	}

	/** Makes FileProvider forget the storage root of an earlier test, as each test has its own. */
	public static void forgetFileRoots() throws Exception {
		Field roots = FileProvider.class.getDeclaredField("sCache");
		roots.setAccessible(true);
		((Map<?, ?>) roots.get(null)).clear();
	}

	/** Runs the main looper until the condition holds (5 s at most). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		waitFor(condition, 0);
	}

	/** Runs the main looper, its clock going on by step ms a round, until the condition holds. */
	public static void waitFor(Callable<Boolean> condition, long step) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			ShadowLooper.idleMainLooper(step, TimeUnit.MILLISECONDS);
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			Thread.sleep(20);
		}
	}
}
