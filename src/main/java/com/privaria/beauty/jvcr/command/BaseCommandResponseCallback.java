package com.privaria.beauty.jvcr.command;

/**
 * The album's form of a command callback: notifyObject gets the parsed result (for a file list an
 * ErrorHandler.ErrorInfo), notifyMsgID the command's msg_id, notifyAllowed the camera's rval.
 */
public interface BaseCommandResponseCallback {
	void notifyObject(Object obj);

	void notifyAllowed(int type);

	void notifyMsgID(int msgID);
}
