/*
 * Builds the camera's JSON commands and hands each to the shared CameraChannel with this wrap's
 * handler, the caller's callback and, for some, a reply listener that updates shared state: the
 * session token, the current camera folder, or a queued file transfer. File bodies move on a
 * separate data socket from DownloadHelper, one transfer at a time on a single background thread,
 * with progress, end and failure sent as numbered messages to the handler. Callers passing a
 * BaseCommandResponseCallback get the reply split into id, result and ErrorInfo through adapt.
 */
package com.privaria.beauty.jvcr.command;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.privaria.beauty.jvcr.download.DownloadHelper;
import com.privaria.beauty.jvcr.info.CameraMessage;
import com.privaria.beauty.jvcr.utils.FileScanner;
import com.privaria.beauty.jvcr.utils.Md5Util;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The camera's commands. Every method queues one JSON command on the shared command connection;
 * the reply reaches the given callback on the main thread. Files travel on the data port
 * (DownloadHelper), their progress and end reach the handler's listener.
 */
public class AmbaCommandWrap {
	private static final String TAG = "AmbaCommandWrap";

	/** The camera's address; tests and the start point it at the stand-in. */
	public static String cameraHost = "192.168.42.1";
	/**
	 * Ports for JSON commands and for file bodies; setCamera changes all three values for every
	 * wrap at once.
	 */
	public static int commandPort = 7878;
	public static int dataPort = 8787;

	public static final int START_SESSION = 257;
	public static final int STOP_SESSION = 258;
	public static final int RESET_VF = 259;
	public static final int STOP_VF = 260;
	public static final int GET_SETTING = 1;
	public static final int SET_SETTING = 2;
	public static final int GET_ALL = 3;
	public static final int FORMAT = 4;
	public static final int GET_SPACE = 5;
	public static final int GET_NUM_FILES = 6;
	public static final int BURN_FW = 8;
	public static final int GET_DEVICE_INFO = 11;
	public static final int GET_BATTERY = 13;
	public static final int RECORD_START = 513;
	public static final int RECORD_STOP = 514;
	public static final int TAKE_PHOTO = 769;
	public static final int STOP_PHOTO = 770;
	public static final int GET_THUMB = 1025;
	public static final int GET_MEDIA_INFO = 1026;
	public static final int DEL_FILE = 1281;
	public static final int LS = 1282;
	public static final int CD = 1283;
	public static final int GET_FILE = 1285;
	public static final int PUT_FILE = 1286;
	public static final int CANCEL_XFER = 1287;
	public static final int SD_STATUS = 1288;

	/**
	 * One background thread for all transfers, so downloads and uploads run one after another; the
	 * executor object is also the lock guarding cancelled and running.
	 */
	private static final ExecutorService transfer = Executors.newSingleThreadExecutor();
	/**
	 * Set by cancelDownload when the named file is the one in flight; download reads it to stay
	 * silent about the failure the closed socket causes.
	 */
	private static volatile boolean cancelled;
	/**
	 * Name of the file being downloaded, or null between transfers.
	 */
	private static String running;

	private final Context context;
	private final AmbaCommandHandler handler;

	public AmbaCommandWrap(Context context, AmbaCommandHandler handler) {
		this.context = context;
		this.handler = handler;
		CameraChannel.retry();
		if (handler != null) {
			CameraChannel.register(handler);
		}
	}

	public static void setCamera(String host, int port, int filePort) {
		cameraHost = host;
		commandPort = port;
		dataPort = filePort;
		// Host and ports are static, so the new address applies to every wrap; the shared channel
		// is reset only after all three are stored.
		CameraChannel.reset();
	}

	private static JSONObject cmd(int msgId) {
		JSONObject o = new JSONObject();
		// put of an int under a fixed name cannot fail, so the catch only satisfies the checked
		// exception.
		try {
			o.put("msg_id", msgId);
		} catch (Exception e) {
			// a plain put
		}
		return o;
	}

	private static JSONObject cmd(int msgId, String type, String param) throws Exception {
		JSONObject o = cmd(msgId);
		// A null type or param leaves that key out: getSpaceInfo("free") sends msg_id 5 with type
		// free and no param.
		if (type != null) {
			o.put("type", type);
		}
		if (param != null) {
			o.put("param", param);
		}
		return o;
	}

	private void send(JSONObject c, CommandCallback cb) {
		CameraChannel.send(c, handler, cb, null);
	}

	/**
	 * Turns a plain reply into three calls on the response callback, in order: the message id, the
	 * result code, then an ErrorInfo built from the message and context.
	 */
	private static CommandCallback adapt(final BaseCommandResponseCallback cb, final Context context) {
		return new CommandCallback() {
			@Override
			public void completed(Message msg) throws Exception {
				CameraMessage cm = ((CommandResponse) msg.obj).cameraMessage;
				cb.notifyMsgID(cm.getMsgId());
				cb.notifyAllowed(cm.getRval());
				cb.notifyObject(ErrorHandler.getErrorInfo(cm, context));
			}
		};
	}

	// session

	public boolean isSessionStarted() {
		// The token is set by startSession's listener on a zero result and zeroed by stopSession's
		// listener on any reply, so this holds only between those.
		return CameraChannel.token != 0;
	}

	public boolean hasSession() {
		return isSessionStarted();
	}

	/**
	 * These three checks all read the same shared error flag.
	 */
	public boolean isChannelError() {
		return CameraChannel.error;
	}

	public boolean isError() {
		return CameraChannel.error;
	}

	public boolean isTcpChannelError() {
		return CameraChannel.error;
	}

	public boolean removeHandler(AmbaCommandHandler h) {
		return CameraChannel.unregister(h);
	}

	public void startSession(CommandCallback cb) {
		CameraChannel.send(cmd(START_SESSION), handler, cb, new CameraChannel.ReplyListener() {
			@Override
			public void replied(CameraMessage reply) {
				if (reply.getRval() == 0) {
					// Only an accepted start stores the token, taken from the reply's value and
					// cast to int; a refused start leaves the old token.
					CameraChannel.token = (int) reply.getValue();
				}
			}
		});
	}

	public void connectTcp(CommandCallback cb) {
		// startSession declares no checked exception, so this catch only logs runtime errors
		// raised while queuing the command.
		try {
			startSession(cb);
		} catch (Exception e) {
			Log.e(TAG, "connectTcp", e);
		}
	}

	public void checkSession(BaseCommandResponseCallback cb) throws Exception {
		// With a session the camera is asked for app_status; without one a session is started
		// instead; either reply reaches cb through adapt.
		if (isSessionStarted()) {
			send(cmd(GET_SETTING, "app_status", null), adapt(cb, context));
		} else {
			startSession(adapt(cb, context));
		}
	}

	public void stopSession(CommandCallback cb) throws Exception {
		CameraChannel.send(cmd(STOP_SESSION), handler, cb, new CameraChannel.ReplyListener() {
			@Override
			public void replied(CameraMessage reply) {
				// Cleared whatever the result, so the wrap counts as sessionless even after a
				// refused stop.
				CameraChannel.token = 0;
			}
		});
	}

	public void closeSession(CommandCallback cb) throws Exception {
		stopSession(cb);
	}

	// capture

	public void startRecord(CommandCallback cb) throws Exception {
		send(cmd(RECORD_START), cb);
	}

	public void stopRecord(CommandCallback cb) throws Exception {
		send(cmd(RECORD_STOP), cb);
	}

	public void takePhoto(CommandCallback cb) throws Exception {
		send(cmd(TAKE_PHOTO), cb);
	}

	public void stopTakePhoto(CommandCallback cb) throws Exception {
		send(cmd(STOP_PHOTO), cb);
	}

	public void restartViewFinder(CommandCallback cb) throws Exception {
		send(cmd(RESET_VF), cb);
	}

	public void stopViewFinder(CommandCallback cb) throws Exception {
		send(cmd(STOP_VF), cb);
	}

	// clock

	/** Reads the camera's clock. */
	public void syncTime(CommandCallback cb) throws Exception {
		send(cmd(GET_SETTING, "camera_clock", null), cb);
	}

	/** time as "yyyy-MM-dd HH:mm:ss" */
	public void setTime(String time, CommandCallback cb) throws Exception {
		send(cmd(SET_SETTING, "camera_clock", time), cb);
	}

	// settings

	private void set(String type, String value, CommandCallback cb) throws Exception {
		// Every setter below sends SET_SETTING with its own type name and the caller's value as
		// param: setVideoQuality(v) sends type video_quality with param v.
		send(cmd(SET_SETTING, type, value), cb);
	}

	public void setTimelapsePhoto(String v, CommandCallback cb) throws Exception {
		set("timelapse_photo", v, cb);
	}

	public void setCaptureMode(String v, CommandCallback cb) throws Exception {
		set("capture_mode", v, cb);
	}

	public void setPhotoQuality(String v, CommandCallback cb) throws Exception {
		set("photo_quality", v, cb);
	}

	public void setPhotoSize(String v, CommandCallback cb) throws Exception {
		set("photo_size", v, cb);
	}

	public void setPhotoStamp(String v, CommandCallback cb) throws Exception {
		set("photo_stamp", v, cb);
	}

	public void setVideoResolution(String v, CommandCallback cb) throws Exception {
		set("video_resolution", v, cb);
	}

	public void setVideoQuality(String v, CommandCallback cb) throws Exception {
		set("video_quality", v, cb);
	}

	public void setVideoStamp(String v, CommandCallback cb) throws Exception {
		set("video_stamp", v, cb);
	}

	public void readAllSettings(CommandCallback cb) throws Exception {
		send(cmd(GET_ALL), cb);
	}

	/** The battery level, in the reply's param. */
	public void refreshDeviceStatus(CommandCallback cb) throws Exception {
		send(cmd(GET_BATTERY), cb);
	}

	public void getDeviceInfo(CommandCallback cb) throws Exception {
		send(cmd(GET_DEVICE_INFO), cb);
	}

	public void formatCard(String drive, CommandCallback cb) throws Exception {
		send(cmd(FORMAT, null, drive), cb);
	}

	/** type "total" or "free"; the reply's param is in KB */
	public void getSpaceInfo(String type, CommandCallback cb) throws Exception {
		send(cmd(GET_SPACE, type, null), cb);
	}

	/** type "total", "video" or "photo" */
	public void getFileCount(String type, CommandCallback cb) throws Exception {
		send(cmd(GET_NUM_FILES, type, null), cb);
	}

	public void getSdStatus(CommandCallback cb) throws Exception {
		send(cmd(SD_STATUS), cb);
	}

	// files

	private static final CameraChannel.ReplyListener FOLDER = new CameraChannel.ReplyListener() {
		@Override
		public void replied(CameraMessage reply) {
			// Shared by cd and ls: a zero result carrying a param makes that param the shared
			// current folder, which later downloads record as their source folder.
			if (reply.getRval() == 0 && reply.getParam() != null) {
				CameraChannel.cwd = reply.getParam();
			}
		}
	};

	public void changeDirectory(String dir, CommandCallback cb) throws Exception {
		CameraChannel.send(cmd(CD, null, dir), handler, cb, FOLDER);
	}

	/** Lists a camera folder; notifyObject gets an ErrorHandler.ErrorInfo with the names. */
	public void listFiles(String dir, BaseCommandResponseCallback cb) throws Exception {
		CameraChannel.send(cmd(LS, null, dir), handler, adapt(cb, context), FOLDER);
	}

	public void deleteFile(String path, CommandCallback cb) throws Exception {
		send(cmd(DEL_FILE, null, path), cb);
	}

	public void deleteFile(String path, BaseCommandResponseCallback cb) throws Exception {
		deleteFile(path, adapt(cb, context));
	}

	public void getMediaInfo(String name, CommandCallback cb) throws Exception {
		send(cmd(GET_MEDIA_INFO, null, name), cb);
	}

	/** Fetches a file of the camera's current folder into the phone's album. */
	public void downloadFile(String name, CommandCallback cb) throws Exception {
		fetch(cmd(GET_FILE, null, name), name, false, cb);
	}

	public void downloadFile(String name, BaseCommandResponseCallback cb) throws Exception {
		downloadFile(name, adapt(cb, context));
	}

	/** Fetches the thumbnail of a file of the camera's current folder. */
	public void downloadThumbnail(String name, String type, BaseCommandResponseCallback cb) throws Exception {
		fetch(cmd(GET_THUMB, type, name), name, true, adapt(cb, context));
	}

	public void cancelDownload(String name, CommandCallback cb) throws Exception {
		synchronized (transfer) {
			// Only the transfer in flight is cut: closing the data channel makes its blocking read
			// fail, and the flag keeps download from reporting that as an error. The cancel
			// command goes to the camera in every case.
			if (name != null && name.equals(running)) {
				cancelled = true;
				DownloadHelper.closeChannel();
			}
		}
		send(cmd(CANCEL_XFER, null, name), cb);
	}

	public void cancelDownload(String name, BaseCommandResponseCallback cb) throws Exception {
		cancelDownload(name, adapt(cb, context));
	}

	/** Goes to the camera folder a file is put in. */
	public void uploadFile(String remoteDir, CommandCallback cb) throws Exception {
		changeDirectory(remoteDir, cb);
	}

	/** Puts a phone file into the camera's current folder; the camera tells put_file_complete. */
	public void putFile(final String localPath, CommandCallback cb) throws Exception {
		final File f = new File(localPath);
		JSONObject c = cmd(PUT_FILE, null, f.getName());
		// The camera gets the file's length and MD5 along with its name, so both are computed
		// before the command is queued.
		c.put("size", f.length());
		c.put("md5sum", Md5Util.compute(localPath));
		CameraChannel.send(c, handler, cb, new CameraChannel.ReplyListener() {
			@Override
			public void replied(final CameraMessage reply) {
				if (reply.getRval() != 0) {
					return;
				}
				// Only an accepted put starts the transfer, which uses the reply's param as the
				// remote path and waits behind any transfer already queued.
				transfer.execute(new Runnable() {
					@Override
					public void run() {
						upload(f, reply.getParam());
					}
				});
			}
		});
	}

	public void upgradeFirmware(String path, CommandCallback cb) throws Exception {
		send(cmd(BURN_FW, null, path), cb);
	}

	private void fetch(JSONObject c, final String name, final boolean thumb, CommandCallback cb) {
		// The folder is captured when the command is queued, so a later cd does not change which
		// folder the download is recorded under.
		final String dir = CameraChannel.cwd;
		CameraChannel.send(c, handler, cb, new CameraChannel.ReplyListener() {
			@Override
			public void replied(final CameraMessage reply) {
				if (reply.getRval() != 0) {
					return;
				}
				transfer.execute(new Runnable() {
					@Override
					public void run() {
						// The file size comes from the camera's reply, not from the phone.
						download(reply, new DownloadFileInfo(dir, name, reply.getSize(), thumb));
					}
				});
			}
		});
	}

	/** Where a camera file goes on the phone: fuse_a names get "_in", thumbnails go to "remote". */
	static String localPath(DownloadFileInfo info) {
		String name = info.getFileName();
		// The name must contain a dot; without one lastIndexOf gives -1 and substring throws.
		String base = name.substring(0, name.lastIndexOf('.'));
		String ext = name.substring(name.lastIndexOf('.'));
		String in = info.getFileDir() != null && info.getFileDir().startsWith("/tmp/fuse_a") ? "_in" : "";
		// The temp folder check comes first and ignores the _in suffix.
		if (TempPathConfig.TEMP.getPath().equals(info.getFileDir())) {
			return FileScanner.getPath("temp") + "/" + name;
		}
		if (info.isThumb()) {
			// MOV_0002.mp4 in /tmp/fuse_a gives MOV_0002_in.THM in the remote folder, while
			// IMG_0001.JPG elsewhere gives IMG_0001.JPG in the local one; the .mp4 test is case
			// sensitive, so .MP4 keeps its extension.
			return FileScanner.getPath("remote") + "/" + base + in + (name.endsWith(".mp4") ? ".THM" : ext);
		}
		return FileScanner.getPath("local") + "/" + base + in + ext;
	}

	private void download(CameraMessage reply, DownloadFileInfo info) {
		File target = new File(localPath(info));
		target.getParentFile().mkdirs();
		long size = info.getSize();
		// Too little room fails before any socket opens: 9018 is sent and running is never set.
		if (target.getParentFile().getUsableSpace() < size) {
			handler.sendEmptyMessage(9018);
			return;
		}
		Socket s = null;
		synchronized (transfer) {
			// cancelled is reset under the same lock cancelDownload checks, so a cancel aimed at
			// an earlier file does not carry over to this one.
			cancelled = false;
			running = info.getFileName();
		}
		try {
			s = DownloadHelper.openChannel();
			OutputStream out = s.getOutputStream();
			JSONObject req = new JSONObject();
			req.put("op", "get");
			// The data port takes one JSON line naming the camera path from the reply's param; the
			// body is then read back.
			req.put("path", reply.getParam());
			out.write((req.toString() + "\n").getBytes("UTF-8"));
			out.flush();
			InputStream in = s.getInputStream();
			FileOutputStream fos = new FileOutputStream(target);
			byte[] buf = new byte[8192];
			long done = 0;
			int lastTenth = -1;
			try {
				int n;
				// Each read asks for no more than the bytes still missing, so the loop stops at
				// exactly size; a size of 0 skips the loop and reports success with an empty file.
				while (done < size && (n = in.read(buf, 0, (int) Math.min(buf.length, size - done))) > 0) {
					fos.write(buf, 0, n);
					done += n;
					int percent = size == 0 ? 100 : (int) (done * 100 / size);
					// Progress goes out only when the tens digit changes, at most 11 messages per
					// file: reads reaching 8% and 16% send 8 and 16; thumbnails send none.
					if (!info.isThumb() && percent / 10 != lastTenth) {
						lastTenth = percent / 10;
						handler.obtainMessage(9014, String.valueOf(percent)).sendToTarget();
					}
				}
			} finally {
				fos.close();
			}
			// A stream that ends early leaves a partial file, which is deleted; 9013 is sent only
			// when the end did not come from a cancel.
			if (done < size) {
				target.delete();
				if (!cancelled) {
					handler.obtainMessage(9013, info).sendToTarget();
				}
				return;
			}
			handler.obtainMessage(8000, info).sendToTarget();
		} catch (Exception e) {
			target.delete();
			// Errors reach the listener as 9009 with the file info, again only when not cancelled.
			if (!cancelled) {
				Log.e(TAG, "download " + info.getFileName(), e);
				handler.obtainMessage(9009, info).sendToTarget();
			}
		} finally {
			synchronized (transfer) {
				running = null;
			}
			// running is cleared and the data channel closed on every path once the socket work
			// has begun.
			DownloadHelper.closeChannel();
		}
	}

	private void upload(File f, String remotePath) {
		try {
			Socket s = DownloadHelper.openChannel();
			OutputStream out = s.getOutputStream();
			JSONObject req = new JSONObject();
			req.put("op", "put");
			req.put("path", remotePath);
			req.put("size", f.length());
			out.write((req.toString() + "\n").getBytes("UTF-8"));
			// Unlike download, the file is read to its end rather than to a known size, and
			// progress is measured against the length read once before sending.
			FileInputStream in = new FileInputStream(f);
			byte[] buf = new byte[8192];
			long done = 0;
			long size = f.length();
			int lastTenth = -1;
			try {
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
					done += n;
					int percent = size == 0 ? 100 : (int) (done * 100 / size);
					if (percent / 10 != lastTenth) {
						lastTenth = percent / 10;
						handler.obtainMessage(9012, String.valueOf(percent)).sendToTarget();
					}
				}
			} finally {
				in.close();
			}
			out.flush();
			// Shutting the output marks the end of the body; the one-byte read then waits for the
			// camera's answer, whose value is not examined.
			s.shutdownOutput();
			s.getInputStream().read();
		} catch (Exception e) {
			Log.e(TAG, "upload " + f, e);
			// Upload failures use the same 9009 code as downloads but carry no file info.
			handler.sendEmptyMessage(9009);
		} finally {
			DownloadHelper.closeChannel();
		}
	}
}
