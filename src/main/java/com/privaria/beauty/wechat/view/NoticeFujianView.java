/*
 * Inflates an attachment row showing a name and, on tap, asks the system to view the stored
 * address with an ACTION_VIEW intent; setAttachmentData must run first so the tap has an address.
 */
package com.privaria.beauty.wechat.view;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.privaria.beauty.R;

/**
 * One attachment (附件) of a notice: its name; a tap opens its address.
 */
public class NoticeFujianView {

	private final Context context;
	private View view;
	private TextView tv_fujian_name;
	private String url;

	public NoticeFujianView(Context context) {
		this.context = context;
		view = LayoutInflater.from(context).inflate(R.layout.wechat_notice_fujian, null);
		tv_fujian_name = (TextView) view.findViewById(R.id.tv_fujian_name);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					// url is read at tap time, so a later setAttachmentData changes what opens;
					// when no app can handle the address the exception is only logged and nothing
					// opens.
					NoticeFujianView.this.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void setAttachmentData(String name, String url) {
		this.url = url;
		tv_fujian_name.setText(name);
	}

	public View getView() {
		return view;
	}
}
