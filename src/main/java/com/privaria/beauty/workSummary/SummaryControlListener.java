/*
 * Callbacks that receive a summary photo view or voice view.
 */
package com.privaria.beauty.workSummary;

public interface SummaryControlListener {
	void contentControl(SummaryPhotoView photoView);
	void contentVoiceControl(SummaryVoiceView voiceView);

}
