package com.privaria.beauty.jvcr.command;

/**
 * The viewfinder's side of the capture commands: what the command callbacks ask it to do.
 */
public interface CaptureController {
	void startTimer();

	void syncTime();

	void autoSyncTime();

	void refreshOptions();
}
