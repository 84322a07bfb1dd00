package com.privaria.beauty.jvcr.download;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import com.privaria.beauty.jvcr.command.AmbaCommandWrap;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The data channel to the camera's file port: one connection carries one file. Screens open it
 * ahead of a download (message 9015 to getHandler()) and release it when they leave the camera.
 */
public final class DownloadHelper {
	private static final String TAG = "DownloadHelper";
	public static final int MSG_OPEN_CHANNEL = 9015;

	private static Socket channel;
	private static Context appContext;
	private static Handler handler;

	private DownloadHelper() {
	}

	public static synchronized boolean isChannelOpen() {
		return channel != null && !channel.isClosed();
	}

	public static boolean isChannelActive() {
		return isChannelOpen();
	}

	public static boolean isReleaseNeeded() {
		return isChannelOpen();
	}

	/** True while no channel is open, so a caller opens one before its download. */
	public static boolean isEnabled() {
		return !isChannelOpen();
	}

	public static void init(Context context) {
		appContext = context.getApplicationContext();
	}

	public static void prepare(Context context) {
		init(context);
	}

	public static void enable(Context context) {
		init(context);
	}

	public static synchronized Handler getHandler() {
		if (handler == null) {
			HandlerThread t = new HandlerThread("camera-data");
			t.start();
			handler = new Handler(t.getLooper()) {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == MSG_OPEN_CHANNEL) {
						try {
							openChannel();
						} catch (IOException e) {
							Log.e(TAG, "open channel", e);
						}
					}
				}
			};
		}
		return handler;
	}

	/** The open channel, or a new connection to the camera's file port. */
	public static synchronized Socket openChannel() throws IOException {
		if (!isChannelOpen()) {
			Socket s = new Socket();
			s.connect(new InetSocketAddress(AmbaCommandWrap.cameraHost, AmbaCommandWrap.dataPort), 3000);
			s.setSoTimeout(15000);
			channel = s;
		}
		return channel;
	}

	public static void closeChannel() {
		Socket s;
		synchronized (DownloadHelper.class) {
			s = channel;
			channel = null;
		}
		if (s != null) {
			try {
				s.close();
			} catch (IOException e) {
				// closed already
			}
		}
	}

	public static void releaseChannel() {
		closeChannel();
	}

	public static void releaseChannel(Context context) {
		closeChannel();
	}

	public static void resetChannel() {
		closeChannel();
	}
}
