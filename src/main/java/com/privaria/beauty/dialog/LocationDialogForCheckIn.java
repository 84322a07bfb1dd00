/*
 * Builds the non-cancelable check-in location dialog from a LocationResult in three variants, then
 * either shows it or skips it. Each init method inflates location_checkin_dialog and fills the
 * message with the address, or a fallback string, plus a line naming the location type. It greys
 * out and disables confirm when locating failed or the position is out of accuracy or distance.
 * The three buttons go to the listener's confirm, cancel and newLocation. showLocationDialog must
 * run after an init method: it shows the stored dialog, only sets isShowOnResume while the
 * activity is paused, or calls confirm directly when isNeedShowDialog was cleared.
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

public class LocationDialogForCheckIn extends AbsLocationDialog {

	/**
	 * Set by whichever init method ran last. The click handlers read this field when clicked, not
	 * when attached, so rebuilding the dialog changes what earlier handlers pass to the listener.
	 * It is null until an init method runs, and showLocationDialog needs it set.
	 */
	private Dialog locationDialog;
	private AbsFuncActivity myActivity;
	
	public LocationDialogForCheckIn(Context mContext, LocationResult result, LocationDialogListener listener) {
		super(mContext, result, listener);
		// The context must be an AbsFuncActivity, or construction throws ClassCastException. Its
		// isOnPause flag is what showLocationDialog consults.
		this.myActivity=(AbsFuncActivity)mContext;
	}

	@Override
	public void initDialogView() {
		
		locationDialog = new Dialog(mContext,R.style.transparentDialog);
        View locationDialogView = View.inflate(mContext, R.layout.location_checkin_dialog, null);
        TextView tv_content = (TextView)locationDialogView.findViewById(R.id.tv_needcheckin_dialog_content);
        TextView tv_location_titile = (TextView)locationDialogView.findViewById(R.id.location_title);
		LinearLayout ll_Acc=(LinearLayout)locationDialogView.findViewById(R.id.ll_location_acc);
        LinearLayout needcheckin_dialog_confirm = (LinearLayout)locationDialogView.findViewById(R.id.ll_needcheckin_dialog_confirm);
        LinearLayout needcheckin_dialog_newlocation = (LinearLayout)locationDialogView.findViewById(R.id.ll_needcheckin_dialog_newlocation);
        LinearLayout needcheckin_dialog_cancle = (LinearLayout)locationDialogView.findViewById(R.id.iv_needcheckin_dialog_cancle);

        tv_location_titile.setText(mContext.getResources().getString(R.string.checkinName));
        // The type line is appended to the address text. For type value T and address A, the
        // message reads A, newline, the type label, then T.
        StringBuffer sb = new StringBuffer();
        if(locationResult != null){
        	sb.append("\n").append("定位方式：").append(locationResult.getLocType());
        }
		// On failure the message becomes location_fail without the type line, and confirm is
		// disabled, so only relocating or cancelling can proceed.
		if (locationResult.isStatus()) {
			String temAdress = locationResult.getAddress();
			if(TextUtils.isEmpty(temAdress)){
				tv_content.setText(mContext.getResources().getString(R.string.location_success_no_addr)+sb.toString());
			}else{		
				tv_content.setText(temAdress+sb.toString());
			}
		} else {
			needcheckin_dialog_confirm.setEnabled(false);
			tv_content.setText(mContext.getResources().getString(R.string.location_fail));
			needcheckin_dialog_confirm.setBackgroundResource(R.color.func_menu_unenable);
		}
		// Checked separately from status, so either failure alone disables confirm; when both
		// fail, the same disabling runs twice with the same outcome.
		if (!locationResult.isInAcc()) {
			needcheckin_dialog_confirm.setEnabled(false);
			needcheckin_dialog_confirm.setBackgroundResource(R.color.func_menu_unenable);
			ll_Acc.setVisibility(View.VISIBLE);
			ll_Acc.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(mContext, LocationTipActivity.class);
					mContext.startActivity(intent);
				}
			});
		}
        
        // Each handler passes the locationDialog field. Closing or reusing the dialog is left to
        // the listener.
        needcheckin_dialog_newlocation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				locationDialogListener.newLocation(locationDialog);
			}
		});
        needcheckin_dialog_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				locationDialogListener.cancel(locationDialog);
			}
		});
        needcheckin_dialog_confirm.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	locationDialogListener.confirm(locationDialog);
            }
        });

        locationDialog.setContentView(locationDialogView);
        // The back key cannot dismiss the dialog, so it ends only through listener code behind one
        // of the three buttons.
        locationDialog.setCancelable(false);
	}
	
	/**
	 * Same as initDialogView except the caller supplies the distance verdict in place of isInAcc.
	 * When out of distance, the warning row shows location_no_in_distance and gets no click
	 * handler. It does not touch isNeedShowDialog.
	 */
	public void initVisitCheckInDialogView(boolean isInDistance) {
		locationDialog = new Dialog(mContext,R.style.transparentDialog);
		View locationDialogView = View.inflate(mContext, R.layout.location_checkin_dialog, null);
		TextView tv_content = (TextView)locationDialogView.findViewById(R.id.tv_needcheckin_dialog_content);
		TextView tv_location_acc = (TextView)locationDialogView.findViewById(R.id.tv_location_acc);
		TextView tv_location_titile = (TextView)locationDialogView.findViewById(R.id.location_title);
		LinearLayout ll_Acc=(LinearLayout)locationDialogView.findViewById(R.id.ll_location_acc);
		LinearLayout needcheckin_dialog_confirm = (LinearLayout)locationDialogView.findViewById(R.id.ll_needcheckin_dialog_confirm);
		LinearLayout needcheckin_dialog_newlocation = (LinearLayout)locationDialogView.findViewById(R.id.ll_needcheckin_dialog_newlocation);
		LinearLayout needcheckin_dialog_cancle = (LinearLayout)locationDialogView.findViewById(R.id.iv_needcheckin_dialog_cancle);

		tv_location_titile.setText(mContext.getResources().getString(R.string.checkinName));
		StringBuffer sb = new StringBuffer();
		if(locationResult != null){
			sb.append("\n").append("定位方式：").append(locationResult.getLocType());
		}
		if (locationResult.isStatus()) {
			String temAdress = locationResult.getAddress();
			if (TextUtils.isEmpty(temAdress)) {
				tv_content.setText(mContext.getResources().getString(R.string.location_success_no_addr) + sb.toString());
			} else {
				tv_content.setText(locationResult.getAddress() + sb.toString());
			}
		} else {
			needcheckin_dialog_confirm.setEnabled(false);
			tv_content.setText(mContext.getResources().getString(R.string.location_fail));
			needcheckin_dialog_confirm.setBackgroundResource(R.color.func_menu_unenable);
		}
		// The distance check is independent of status: a successful fix outside distance still
		// disables confirm.
		if (!isInDistance) {
			needcheckin_dialog_confirm.setEnabled(false);
			needcheckin_dialog_confirm.setBackgroundResource(R.color.func_menu_unenable);
			ll_Acc.setVisibility(View.VISIBLE);
			tv_location_acc.setText(mContext.getResources().getString(R.string.location_no_in_distance));
		}

		needcheckin_dialog_newlocation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				locationDialogListener.newLocation(locationDialog);
			}
		});
		needcheckin_dialog_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				locationDialogListener.cancel(locationDialog);
			}
		});
		needcheckin_dialog_confirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				locationDialogListener.confirm(locationDialog);
			}
		});

		locationDialog.setContentView(locationDialogView);
		locationDialog.setCancelable(false);
	}

	@Override
	public void initCheckDialogView(boolean isInDistance,Bundle bundle) {
		locationDialog = new Dialog(mContext,R.style.transparentDialog);
        View locationDialogView = View.inflate(mContext, R.layout.location_checkin_dialog, null);
        TextView tv_content = (TextView)locationDialogView.findViewById(R.id.tv_needcheckin_dialog_content);
        TextView tv_location_acc = (TextView)locationDialogView.findViewById(R.id.tv_location_acc);
        TextView tv_location_titile = (TextView)locationDialogView.findViewById(R.id.location_title);
		LinearLayout ll_Acc=(LinearLayout)locationDialogView.findViewById(R.id.ll_location_acc);
        LinearLayout needcheckin_dialog_confirm = (LinearLayout)locationDialogView.findViewById(R.id.ll_needcheckin_dialog_confirm);
        LinearLayout needcheckin_dialog_newlocation = (LinearLayout)locationDialogView.findViewById(R.id.ll_needcheckin_dialog_newlocation);
        LinearLayout needcheckin_dialog_cancle = (LinearLayout)locationDialogView.findViewById(R.id.iv_needcheckin_dialog_cancle);
        TextView tv_checkin_confirm = (TextView)locationDialogView.findViewById(R.id.tv_checkin_confirm);

        tv_location_titile.setText(mContext.getResources().getString(R.string.checkinName));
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
			// Address-hidden mode. Example: is_address "0" with isInDistance true builds the
			// dialog but clears isNeedShowDialog, so showLocationDialog calls confirm at once and
			// the user sees nothing.
			if("0".equals(isAddress)){
				if(isInDistance){
					isNeedShowDialog = false;
				}else{
					// "1" forces the user to relocate or cancel. Otherwise confirm stays enabled
					// and relabelled "接受", so an out-of-distance position can be accepted.
					if("1".equals(isAnewLoc)){
						needcheckin_dialog_confirm.setEnabled(false);
						needcheckin_dialog_confirm.setBackgroundResource(R.color.func_menu_unenable);
					}else{
						tv_checkin_confirm.setText("接受");
					}
					ll_Acc.setVisibility(View.VISIBLE);
					tv_location_acc.setText(mContext.getResources().getString(R.string.location_no_in_distance));
					// The message view is hidden in this mode, so neither address nor type line
					// appears; only the distance warning is visible.
					tv_content.setVisibility(View.GONE);
				}
			}else{
				// Address mode never clears isNeedShowDialog, so the dialog is shown even when
				// within distance. Example: no flags and isInDistance false shows the address, the
				// warning row and a confirm button labelled "接受".
				String temAdress = locationResult.getAddress();
				if(TextUtils.isEmpty(temAdress)){
					tv_content.setText(mContext.getResources().getString(R.string.location_success_no_addr)+sb.toString());
				}else{		
					tv_content.setText(locationResult.getAddress()+sb.toString());
				}
				if(!isInDistance){
					if("1".equals(isAnewLoc)){
						needcheckin_dialog_confirm.setEnabled(false);
						needcheckin_dialog_confirm.setBackgroundResource(R.color.func_menu_unenable);
					}else{
						tv_checkin_confirm.setText("接受");
					}
					ll_Acc.setVisibility(View.VISIBLE);
					tv_location_acc.setText(mContext.getResources().getString(R.string.location_no_in_distance));
				}
			}
		} else {
			// When locating failed, the bundle flags are never read, and confirm is disabled
			// whatever the distance.
			needcheckin_dialog_confirm.setEnabled(false);
			tv_content.setText(mContext.getResources().getString(R.string.location_fail));
			needcheckin_dialog_confirm.setBackgroundResource(R.color.func_menu_unenable);
		}
        
        needcheckin_dialog_newlocation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				locationDialogListener.newLocation(locationDialog);
			}
		});
        needcheckin_dialog_cancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				locationDialogListener.cancel(locationDialog);
			}
		});
        needcheckin_dialog_confirm.setOnClickListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
            	locationDialogListener.confirm(locationDialog);
            }
        });

        locationDialog.setContentView(locationDialogView);
        locationDialog.setCancelable(false);
	}

	@Override
	public void showLocationDialog() {
		if(isNeedShowDialog){
			// While the activity is paused, the dialog is not shown; only isShowOnResume is set,
			// and what acts on it lies outside this class.
			if(myActivity.isOnPause){
				isShowOnResume = true;
			}else{
				locationDialog.show();
				isShowOnResume = false;
			}
		}else{
			// The dialog passed here was built but never shown.
			locationDialogListener.confirm(locationDialog);
		}
	}
}
