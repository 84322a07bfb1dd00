/*
 * Builds the same three-button location dialog for function screens, using the location_dialog
 * layout. The Dialog is stored in the activity's dialog field rather than in this object, so the
 * activity and these handlers share one reference. initDialogView gates confirm on the result's
 * accuracy flag. initCheckDialogView gates on a caller-supplied distance verdict plus two bundle
 * flags. showLocationDialog then shows myActivity.dialog, sets isShowOnResume while paused, or
 * calls confirm directly when no dialog is needed.
 */
package com.privaria.beauty.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.bo.LocationResult;
import com.privaria.beauty.func.AbsFuncActivity;
import com.privaria.beauty.location.LocationTipActivity;

public class LocationDialogForFunc extends AbsLocationDialog {
	/**
	 * Holds the activity whose dialog field receives every dialog built here and whose isOnPause
	 * flag gates showing.
	 */
	private AbsFuncActivity myActivity;
	
	public LocationDialogForFunc(Context mContext, LocationResult result, LocationDialogListener listener) {
		super(mContext, result, listener);
		// Throws ClassCastException unless the context is an AbsFuncActivity.
		this.myActivity=(AbsFuncActivity)mContext;
	}

	@Override
	public void initDialogView() {
		// Overwrites the activity's dialog field, replacing any dialog reference it held before.
		myActivity.dialog = new Dialog(myActivity,R.style.transparentDialog);
        View locationDialogView = View.inflate(myActivity, R.layout.location_dialog, null);
        LinearLayout ll_location_dialog_confirm = (LinearLayout)locationDialogView.findViewById(R.id.ll_location_dialog_confirm);
        LinearLayout ll_location_dialog_newlocation = (LinearLayout)locationDialogView.findViewById(R.id.ll_location_dialog_newlocation);
        LinearLayout iv_location_dialog_cancle = (LinearLayout)locationDialogView.findViewById(R.id.iv_location_dialog_cancle);
        TextView tv_location_dialog_content = (TextView)locationDialogView.findViewById(R.id.tv_location_dialog_content);
        LinearLayout ll_Acc=(LinearLayout)locationDialogView.findViewById(R.id.ll_location_acc);

		StringBuffer sb = new StringBuffer();
		if(locationResult != null){
			sb.append("\n").append("定位方式：").append(locationResult.getLocType());
		}

		// On failure the message is location_fail without the type line, and confirm is disabled.
		if (locationResult.isStatus()) {
			String addr = locationResult.getAddress();
			if(TextUtils.isEmpty(addr)){
				tv_location_dialog_content.setText(myActivity.getResources().getString(R.string.location_success_no_addr)+sb.toString());
			}else{				
				tv_location_dialog_content.setText(addr+sb.toString());
			}
		} else {
			tv_location_dialog_content.setText(myActivity.getResources().getString(R.string.location_fail));
			ll_location_dialog_confirm.setEnabled(false);
			ll_location_dialog_confirm.setBackgroundResource(R.color.func_menu_unenable);
		}
		// Independent of status, so low accuracy alone disables confirm. Only this path makes the
		// warning row open LocationTipActivity.
		if (!locationResult.isInAcc()) {
			ll_location_dialog_confirm.setEnabled(false);
			ll_location_dialog_confirm.setBackgroundResource(R.color.func_menu_unenable);
			ll_Acc.setVisibility(View.VISIBLE);
			ll_Acc.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(myActivity, LocationTipActivity.class);
					myActivity.startActivity(intent);
				}
			});
		}
		// Handlers read myActivity.dialog when clicked, so whatever the activity stores there at
		// that moment is what the listener receives.
		iv_location_dialog_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				locationDialogListener.cancel(myActivity.dialog);
			}
		});
        ll_location_dialog_confirm.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	locationDialogListener.confirm(myActivity.dialog);
            }
        });
        ll_location_dialog_newlocation.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	locationDialogListener.newLocation(myActivity.dialog);
            }
        });
        myActivity.dialog.setContentView(locationDialogView);
        // Back cannot close it; only listener code behind the buttons ends the dialog.
        myActivity.dialog.setCancelable(false);
	}
	
	@Override
	public void initCheckDialogView(boolean isInDistance,Bundle bundle) {
		myActivity.dialog = new Dialog(myActivity,R.style.transparentDialog);
        View locationDialogView = View.inflate(myActivity, R.layout.location_dialog, null);
        LinearLayout ll_location_dialog_confirm = (LinearLayout)locationDialogView.findViewById(R.id.ll_location_dialog_confirm);
        LinearLayout ll_location_dialog_newlocation = (LinearLayout)locationDialogView.findViewById(R.id.ll_location_dialog_newlocation);
        LinearLayout iv_location_dialog_cancle = (LinearLayout)locationDialogView.findViewById(R.id.iv_location_dialog_cancle);
        TextView tv_location_dialog_content = (TextView)locationDialogView.findViewById(R.id.tv_location_dialog_content);
        LinearLayout ll_Acc=(LinearLayout)locationDialogView.findViewById(R.id.ll_location_acc);
        TextView tv_location_acc = (TextView)locationDialogView.findViewById(R.id.tv_location_acc);
        TextView tv_location_confirm = (TextView)locationDialogView.findViewById(R.id.tv_location_confirm);

		StringBuffer sb = new StringBuffer();
		if(locationResult != null){
			sb.append("\n").append("定位方式：").append(locationResult.getLocType());
		}

		if (locationResult.isStatus()) {
			//is_address为"0"时不显示地址，只按距离判断
			bundle = (bundle != null)?bundle:new Bundle();
			String isAddress = bundle.getString("is_address");
			isAddress = (isAddress != null)?isAddress:"1";
			String isAnewLoc = bundle.getString("is_anew_loc");
			isAnewLoc = (isAnewLoc != null)?isAnewLoc:"0";
			
			// Address-hidden mode: within distance skips the dialog; outside distance shows only
			// the warning row, because the message view is hidden.
			if("0".equals(isAddress)){
				if(isInDistance){
					isNeedShowDialog = false;
				}else{
					// "1" disables confirm, forcing relocation or cancel; any other value keeps
					// confirm enabled and labelled "接受".
					if("1".equals(isAnewLoc)){
						ll_location_dialog_confirm.setEnabled(false);
						ll_location_dialog_confirm.setBackgroundResource(R.color.func_menu_unenable);
					}else{
						tv_location_confirm.setText("接受");
					}
					ll_Acc.setVisibility(View.VISIBLE);
					tv_location_acc.setText(mContext.getResources().getString(R.string.location_no_in_distance));
					tv_location_dialog_content.setVisibility(View.GONE);
				}
			}else{
				// Address mode always leaves the dialog to be shown. The distance warning is added
				// on top of the address when out of distance.
				String addr = locationResult.getAddress();
				if(TextUtils.isEmpty(addr)){
					tv_location_dialog_content.setText(mContext.getResources().getString(R.string.location_success_no_addr)+sb.toString());
				}else{		
					tv_location_dialog_content.setText(locationResult.getAddress()+sb.toString());
				}
				if(!isInDistance){
					if("1".equals(isAnewLoc)){
						ll_location_dialog_confirm.setEnabled(false);
						ll_location_dialog_confirm.setBackgroundResource(R.color.func_menu_unenable);
					}else{
						tv_location_confirm.setText("接受");
					}
					ll_Acc.setVisibility(View.VISIBLE);
					tv_location_acc.setText(mContext.getResources().getString(R.string.location_no_in_distance));
				}
			}
		} else {
			// A failed fix ignores the flags and the distance verdict and disables confirm.
			ll_location_dialog_confirm.setEnabled(false);
			tv_location_dialog_content.setText(mContext.getResources().getString(R.string.location_fail));
			ll_location_dialog_confirm.setBackgroundResource(R.color.func_menu_unenable);
		}
		
		iv_location_dialog_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				locationDialogListener.cancel(myActivity.dialog);
			}
		});
        ll_location_dialog_confirm.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	locationDialogListener.confirm(myActivity.dialog);
            }
        });
        ll_location_dialog_newlocation.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	locationDialogListener.newLocation(myActivity.dialog);
            }
        });
        myActivity.dialog.setContentView(locationDialogView);
        myActivity.dialog.setCancelable(false);
	}

	@Override
	public void showLocationDialog() {
		if(isNeedShowDialog){
			// When paused, nothing is shown here; isShowOnResume records the pending show for code
			// outside this class.
			if (myActivity.isOnPause) {
				isShowOnResume = true;
			} else {
				myActivity.dialog.show();
				isShowOnResume = false;
			}
		}else{//isNeedShowDialog = false,表示位置没有任何问题，直接点击确定后继续后续操作
			// The listener receives the activity's dialog even though it was never shown.
			locationDialogListener.confirm(myActivity.dialog);
		}
	}
}
