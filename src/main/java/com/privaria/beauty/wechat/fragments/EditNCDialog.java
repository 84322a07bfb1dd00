/*
 * Shows a modal dialog that edits the text of a TextView passed in by the caller. The EditText
 * starts with that view's text, trimmed and with line breaks removed. Confirm writes the edited
 * text back into the same view in the same cleaned form and dismisses; cancel dismisses without
 * writing. The nickName flag only chooses which prompt the title, hint and empty-input toast show.
 */
package com.privaria.beauty.wechat.fragments;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.R;

public class EditNCDialog extends Dialog {
	
	private Context context;
	/**
	 * This constructor only calls super: it inflates no layout and wires no buttons, so the
	 * editing behaviour exists only with the four-argument constructor.
	 */
	public EditNCDialog(Context context) {
		super(context);
	}

	private EditText ed_store_name;
	
	@SuppressWarnings("deprecation")
	public EditNCDialog(Context context,int theme,final TextView textView,final boolean nickName) {
		super(context,theme);
		this.context=context;
		final View view = LayoutInflater.from(context).inflate(R.layout.wechat_dialog_edit_nc, null);
		setContentView(view);
		
		TextView tittle=(TextView) view.findViewById(R.id.tv_dialog_edit);
		ed_store_name=(EditText) view.findViewById(R.id.ed_store_name);
		if(nickName){
			tittle.setText("请输入昵称");
			ed_store_name.setHint("请输入昵称");
		}else{
			tittle.setText("请输入签名");
			ed_store_name.setHint("请输入签名");
		}
		// The text is read once, at construction, so later changes to the TextView while the
		// dialog is open are not reflected in the field.
		String text = textView.getText().toString().trim();
		if(!TextUtils.isEmpty(text)){
			// The regex "\r|\n" removes every carriage return and newline; for example "ab\r\ncd"
			// becomes "abcd". The text is already trimmed, so only interior breaks are left to
			// remove.
			String sContent = text.replaceAll("\r|\n", "");
			ed_store_name.setText(sContent);
		}else{
			ed_store_name.setText(text);
		}
		
		LinearLayout btn_add_store_confirm = (LinearLayout) view.findViewById(R.id.btn_add_store_confirm);
		btn_add_store_confirm.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// This check is on the trimmed text, so whitespace-only input is rejected like
				// empty input.
				if(ed_store_name.getText().toString().trim().equals("")){
					if(nickName)
					Toast.makeText(getContext(), "请输入昵称！", Toast.LENGTH_SHORT).show();
					else
					Toast.makeText(getContext(), "请输入签名", Toast.LENGTH_SHORT).show();
				}else{
					String text = ed_store_name.getText().toString().trim();
					if(!TextUtils.isEmpty(text)){
						String sContent = text.replaceAll("\r|\n", "");
						// The caller's TextView is the dialog's only output: there is no callback,
						// so the caller reads the result back from that view.
						textView.setText(sContent);
					}else{
						textView.setText(text);
					}
					EditNCDialog.this.dismiss();
				}
			}
		});
		
		LinearLayout btn_add_store_cancel = (LinearLayout) view.findViewById(R.id.btn_add_store_cancel);
		btn_add_store_cancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditNCDialog.this.dismiss();
			}
		});
		
		// Back presses cannot close the dialog, so the confirm and cancel buttons are its only
		// exits.
		this.setCancelable(false);
	}
}
