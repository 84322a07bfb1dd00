package com.privaria.beauty.jvcr.command;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * Brings the camera's replies and notifications to the main thread. Replies go to the command's
 * callback, everything else (msg.what 7 notification, 8000 download finished, 9007 download
 * timeout, 9009 download error, 9010 busy, 9012 upload progress, 9013 download fail, 9014
 * download progress, 9017 invalid size, 9018 phone storage full, 9998 channel error) to the
 * listener.
 */
public class AmbaCommandHandler extends Handler {

	public interface MessageListener {
		void notify(Message msg);
	}

	static final int MSG_REPLY = 1;

	private final MessageListener listener;
	final Context context;

	public AmbaCommandHandler(MessageListener listener, Context context) {
		super(Looper.getMainLooper());
		this.listener = listener;
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == MSG_REPLY && msg.obj instanceof Reply) {
			Reply reply = (Reply) msg.obj;
			if (reply.callback != null) {
				Message m = Message.obtain();
				m.what = reply.response.cameraMessage.getMsgId();
				m.arg1 = reply.response.cameraMessage.getRval();
				m.obj = reply.response;
				try {
					reply.callback.completed(m);
				} catch (Exception e) {
					Log.e("AmbaCommandHandler", "callback failed", e);
				}
			}
			return;
		}
		if (listener != null && isAlive()) {
			listener.notify(msg);
		}
	}

	/** False once the screen listening here is gone: it hears no more from the camera. */
	boolean isAlive() {
		if (listener instanceof android.app.Activity) {
			return !((android.app.Activity) listener).isDestroyed();
		}
		if (listener instanceof android.app.Fragment) {
			return ((android.app.Fragment) listener).getActivity() != null;
		}
		if (listener instanceof android.support.v4.app.Fragment) {
			return ((android.support.v4.app.Fragment) listener).getActivity() != null;
		}
		return true;
	}

	static final class Reply {
		final CommandCallback callback;
		final CommandResponse response;

		Reply(CommandCallback callback, CommandResponse response) {
			this.callback = callback;
			this.response = response;
		}
	}
}
