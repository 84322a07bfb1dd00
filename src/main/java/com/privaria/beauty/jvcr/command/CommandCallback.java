package com.privaria.beauty.jvcr.command;

import android.os.Message;

/**
 * Receives the camera's reply to one command on the main thread; msg.obj is a CommandResponse.
 */
public interface CommandCallback {
	void completed(Message msg) throws Exception;
}
