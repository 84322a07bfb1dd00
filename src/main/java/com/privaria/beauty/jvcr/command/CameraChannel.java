package com.privaria.beauty.jvcr.command;

import android.os.Message;
import android.util.Log;

import com.privaria.beauty.jvcr.info.CameraMessage;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one command connection to the camera, shared by every AmbaCommandWrap: JSON lines out, JSON
 * lines back. Replies come in the order of the commands; msg_id 7 lines are notifications, sent
 * to every live handler.
 */
final class CameraChannel {
	private static final String TAG = "CameraChannel";

	static final ExecutorService sender = Executors.newSingleThreadExecutor();

	private static Socket socket;
	private static OutputStream out;
	static volatile boolean error;
	static volatile int token;
	/** the camera folder the last cd or ls went to */
	static volatile String cwd;
	private static final LinkedList<Pending> pending = new LinkedList<Pending>();
	static final List<AmbaCommandHandler> handlers = new ArrayList<AmbaCommandHandler>();

	private CameraChannel() {
	}

	static final class Pending {
		final AmbaCommandHandler handler;
		final CommandCallback callback;
		final ReplyListener listener;

		Pending(AmbaCommandHandler handler, CommandCallback callback, ReplyListener listener) {
			this.handler = handler;
			this.callback = callback;
			this.listener = listener;
		}
	}

	/** Runs on the reader thread when a reply arrives, before it is handed to the main thread. */
	interface ReplyListener {
		void replied(CameraMessage reply);
	}

	static synchronized void register(AmbaCommandHandler handler) {
		if (!handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	static synchronized boolean unregister(AmbaCommandHandler handler) {
		return handlers.remove(handler);
	}

	/** Queues a command; the reply reaches callback on the handler's thread. */
	static void send(final JSONObject cmd, final AmbaCommandHandler handler,
			final CommandCallback callback, final ReplyListener listener) {
		sender.execute(new Runnable() {
			@Override
			public void run() {
				try {
					ensureOpen();
					if (!cmd.has("token")) {
						cmd.put("token", token);
					}
					synchronized (CameraChannel.class) {
						pending.add(new Pending(handler, callback, listener));
					}
					out.write((cmd.toString() + "\n").getBytes("UTF-8"));
					out.flush();
				} catch (Exception e) {
					Log.e(TAG, "send failed: " + cmd, e);
					fail(handler);
				}
			}
		});
	}

	private static void ensureOpen() throws Exception {
		synchronized (CameraChannel.class) {
			if (socket != null && !socket.isClosed()) {
				return;
			}
		}
		Socket s = new Socket();
		s.connect(new InetSocketAddress(AmbaCommandWrap.cameraHost, AmbaCommandWrap.commandPort), 3000);
		final BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
		synchronized (CameraChannel.class) {
			socket = s;
			out = s.getOutputStream();
			error = false;
		}
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				read(reader);
			}
		}, "camera-reader");
		t.setDaemon(true);
		t.start();
	}

	private static void read(BufferedReader reader) {
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				CameraMessage msg = CameraMessage.parse(line);
				if (msg.getMsgId() == 7) {
					for (AmbaCommandHandler h : snapshot()) {
						h.obtainMessage(7, msg).sendToTarget();
					}
					continue;
				}
				Pending p;
				synchronized (CameraChannel.class) {
					p = pending.poll();
				}
				if (p == null) {
					continue;
				}
				if (p.listener != null) {
					p.listener.replied(msg);
				}
				if (p.handler != null) {
					p.handler.obtainMessage(AmbaCommandHandler.MSG_REPLY,
							new AmbaCommandHandler.Reply(p.callback, new CommandResponse(msg))).sendToTarget();
				}
			}
		} catch (Exception e) {
			Log.e(TAG, "read failed", e);
		}
		synchronized (CameraChannel.class) {
			if (socket != null && !socket.isClosed()) {
				// the camera went away
				error = true;
			}
		}
		close();
	}

	/** The live handlers; those of screens that are gone are dropped. */
	static synchronized List<AmbaCommandHandler> snapshot() {
		List<AmbaCommandHandler> live = new ArrayList<AmbaCommandHandler>();
		for (AmbaCommandHandler h : handlers) {
			if (h.isAlive()) {
				live.add(h);
			}
		}
		handlers.retainAll(live);
		return live;
	}

	private static void fail(AmbaCommandHandler handler) {
		error = true;
		close();
		if (handler != null) {
			handler.sendEmptyMessage(9998);
		}
	}

	/** Closes the connection; the session ends with it. */
	static void close() {
		Socket s;
		synchronized (CameraChannel.class) {
			s = socket;
			socket = null;
			out = null;
			token = 0;
			pending.clear();
		}
		if (s != null) {
			try {
				s.close();
			} catch (Exception e) {
				// closed already
			}
		}
	}

	/** A new screen tries the camera again: a broken channel's error is forgotten. */
	static synchronized void retry() {
		if (error && socket == null) {
			error = false;
		}
	}

	/** Forgets a channel error, so the next command connects again. */
	static void reset() {
		close();
		error = false;
	}

	static Message message(int what, Object obj) {
		Message m = Message.obtain();
		m.what = what;
		m.obj = obj;
		return m;
	}
}
