package com.privaria.beauty.wechat.content;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * A file put into a message being written (ContentFragments): shows its file name.
 */
public class FileView {

	private final String path;
	private final TextView view;

	public FileView(Context context, String path) {
		this.path = path;
		view = new TextView(context);
		view.setText(path.substring(path.lastIndexOf('/') + 1));
	}

	public String getPath() {
		return path;
	}

	public View getView() {
		return view;
	}
}
