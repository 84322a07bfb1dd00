/*
 * Wraps a date wheel in a confirm/cancel dialog and reports the chosen date string to the caller's
 * OnSelectData callback. The constructor inflates the layout, wires both buttons to one shared
 * click listener and adds a date-type TimeView. The TimeView callback keeps overwriting dataNow
 * with the latest wheel result. getDialog builds the Dialog, and the listener dismisses only the
 * dialog that getDialog built last.
 */
package com.privaria.beauty.order3.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.privaria.beauty.R;
import com.privaria.beauty.widget.wheeltime.TimeView;

public class Order3DataPickerItem {
	private Context context;
	private View view;
	private Dialog dialog;
	private LinearLayout linearLayout;
	private Button confirmBtn;
	private Button cancelBtn;
	/**
	 * Latest date string from the wheel; it stays null until the TimeView first calls onResult.
	 */
	private String dataNow;
	private OnSelectData onSelectData;
	
	public Order3DataPickerItem(Context context, OnSelectData onSelectData) {
		this.context = context;
		this.onSelectData = onSelectData;
		view = View.inflate(context, R.layout.comp_dialog, null);
		linearLayout = (LinearLayout) view.findViewById(R.id.ll_compDialog);
		
		confirmBtn = (Button) view.findViewById(R.id.comp_dialog_confirmBtn);
		cancelBtn = (Button) view.findViewById(R.id.comp_dialog_cancelBtn);
		// Field initializers run before the constructor body, so listner is already set here.
		confirmBtn.setOnClickListener(listner);
		cancelBtn.setOnClickListener(listner);
		
		TimeView t_second = new TimeView(context,TimeView.TYPE_DATE,new TimeView.WheelTimeListener() {
			
			@Override
			public void onResult(String WheelTime) {
				dataNow = WheelTime;
			}
		});
		
		linearLayout.addView(t_second);
	}
	
	public View getView() {
		return view;
	}
	public Dialog getDialog() {
		// A new Dialog is made on each call, and the field keeps only the latest one.
		dialog = new Dialog(context,R.style.transparentDialog);
		dialog.setContentView(getView());
		return dialog;
	}
	
	private View.OnClickListener listner = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.comp_dialog_confirmBtn:
				// Confirm passes whatever dataNow holds, null included, and then dismisses.
				onSelectData.onSelectData(dataNow);
				if(dialog != null && dialog.isShowing()){
					dialog.dismiss();
				}
				break;
			case R.id.comp_dialog_cancelBtn:
				if(dialog  != null && dialog.isShowing()){
					dialog.dismiss();
				}
				break;

			default:
				break;
			}
		}
	};
	public interface OnSelectData {
		public void onSelectData(String date);
	}
}
