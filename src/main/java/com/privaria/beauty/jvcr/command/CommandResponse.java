package com.privaria.beauty.jvcr.command;

import com.privaria.beauty.jvcr.info.CameraMessage;

/**
 * The reply to one command, handed to its CommandCallback as msg.obj.
 */
public class CommandResponse {
	public CameraMessage cameraMessage;
	public CameraMessage data;

	public CommandResponse(CameraMessage cameraMessage) {
		this.cameraMessage = cameraMessage;
		this.data = cameraMessage;
	}
}
