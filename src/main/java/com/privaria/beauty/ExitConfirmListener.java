package com.privaria.beauty;

import android.content.DialogInterface;

/** The photo editor's "leave without saving?": OK closes the editor, Cancel goes to the cancel listener. */
public class ExitConfirmListener implements DialogInterface.OnClickListener {

	private final ImageProcess process;
	private final ExitCancelListener cancel;

	public ExitConfirmListener(ImageProcess process, ExitCancelListener cancel) {
		this.process = process;
		this.cancel = cancel;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			dialog.dismiss();
			process.setResult(ImageProcess.RESULT_CANCELED);
			process.finish();
		} else {
			cancel.onClick(dialog, which);
		}
	}
}
