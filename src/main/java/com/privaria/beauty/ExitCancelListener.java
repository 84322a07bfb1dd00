package com.privaria.beauty;

import android.content.DialogInterface;

/** Cancel of the photo editor's "leave without saving?": the editor stays. */
public class ExitCancelListener implements DialogInterface.OnClickListener {

	private final ImageProcess process;

	public ExitCancelListener(ImageProcess process) {
		this.process = process;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
