/*
 * Builds and shows the dialogs for an AbsFuncActivity. Each dialog is stored in the activity's
 * shared dialog or alDialog field, so the activity and later code can dismiss it. The location
 * dialog sends its button clicks back to the activity itself. The back dialog, on confirm, resets
 * saved flags, clears unsent data and then calls the activity's back handler.
 */
package com.privaria.beauty.func;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.bo.LocationResult;
import com.privaria.beauty.dialog.MyProgressDialog;
import com.privaria.beauty.location.LocationTipActivity;
import com.privaria.beauty.utility.SharedPreferencesUtil2;
import com.privaria.beauty.utility.SharedPreferencesUtilForNearby;

public class DialogInFuncManager {
	private AbsFuncActivity activity = null;
	
	/**
	 * The constructor first dismisses any dialog the activity is still showing, so a dialog left
	 * over from an earlier step does not stay on screen under the next one.
	 */
	public DialogInFuncManager(AbsFuncActivity activity){
		 this.activity = activity;
		
		 if(activity.dialog != null && activity.dialog.isShowing()){
				activity.dialog.dismiss();
		 }
	}
	
	/**
	 * Replaces activity.dialog with the location dialog. The confirm button is disabled when
	 * isLocationSuccess is false or isInAcc is false, and both conditions can apply at once.
	 */
	public void showLocationDialog(LocationResult locationResult, boolean isInAcc, boolean isLocationSuccess) {
		activity.dialog = new Dialog(activity, R.style.transparentDialog);
		View view = View.inflate(activity, R.layout.location_dialog, null);
		LinearLayout confirm = (LinearLayout) view
				.findViewById(R.id.ll_location_dialog_confirm);

		LinearLayout newLocation = (LinearLayout) view
				.findViewById(R.id.ll_location_dialog_newlocation);

		LinearLayout cancel = (LinearLayout) view
				.findViewById(R.id.iv_location_dialog_cancle);

		TextView locationContent = (TextView) view
				.findViewById(R.id.tv_location_dialog_content);
		LinearLayout ll_Acc = (LinearLayout) view.findViewById(R.id.ll_location_acc);
		
        // The address and locating-method text are built even when isLocationSuccess is false, but
        // in that case only the failure text is displayed. With a null locationResult and
        // isLocationSuccess true, the failure text is shown with an empty suffix.
        String content = "";
        StringBuffer buffer = new StringBuffer();
        if(locationResult != null){
     	   buffer.append("\n").append("定位方式：").append(locationResult.getLocType());
     	   content = locationResult.getAddress();
        }else{
     	   content = "定位失败！";
        }

		if(isLocationSuccess){
			locationContent.setText(content + buffer.toString());
		}else{
			locationContent.setText("定位失败！");
			confirm.setEnabled(false);
			confirm.setBackgroundResource(R.color.func_menu_unenable);
		}
		
		// When isInAcc is false, an extra row appears that opens LocationTipActivity, and confirm
		// stays disabled whatever the location outcome.
		if(!isInAcc){
			confirm.setEnabled(false);
			confirm.setBackgroundResource(R.color.func_menu_unenable);
			ll_Acc.setVisibility(View.VISIBLE);
			ll_Acc.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, LocationTipActivity.class);
					activity.startActivity(intent);
				}
			});
		}

		// The activity is the click listener for all three buttons, so AbsFuncActivity must
		// implement View.OnClickListener and handle these views itself.
		cancel.setOnClickListener(activity);

		confirm.setOnClickListener(activity);

		newLocation.setOnClickListener(activity);

		activity.dialog.setContentView(view);
		// The dialog is not cancelable, so the back key does not close it and only the buttons
		// lead out.
		activity.dialog.setCancelable(false);

		// While the activity is paused, the dialog is built and stored in activity.dialog but not
		// shown.
		if(!activity.isOnPause){
			activity.dialog.show();
		}

	}
	
	/**
	 * Unlike the location dialog, the progress dialog is shown at once whatever the activity's
	 * pause state, and it cannot be cancelled by the user.
	 */
	public void loadingDialog(String msg){
		activity.dialog = new MyProgressDialog(activity,
				R.style.CustomProgressDialog, msg);
		activity.dialog.setCancelable(false);
		activity.dialog.show();
	}
	
	/**
	 * isLink selects both the message text and the scope of clearing on confirm: only the current
	 * target's unsent data, or all of it.
	 */
	public void backDialog(final boolean isLink) {
		  AlertDialog.Builder alBuilder = new AlertDialog.Builder(activity, R.style.NewAlertDialogStyle);
			alBuilder.setTitle(activity.getResources().getString(R.string.WXTIP));
			if(isLink){
				  alBuilder.setMessage(activity.getResources().getString(R.string.LINK_BACKDIALOG));
			}else{
			  alBuilder.setMessage(activity.getResources().getString(R.string.BACKDIALOG));
			}
				alBuilder
						.setPositiveButton(
								activity.getResources().getString(R.string.confirm),
								new DialogInterface.OnClickListener() {
	
									@Override
									public void onClick(
											DialogInterface arg0,
											int arg1) {
										// Order on confirm: close the dialog, reset the anomaly
										// flag, set the menu id to -1, clear unsent data and the
										// stored store info, then call onClickBackBtn last so the
										// activity leaves only after state is reset.
										activity.alDialog.dismiss();
										SharedPreferencesUtil2
												.getInstance(activity)
												.saveIsAnomaly(false);
										SharedPreferencesUtil2
												.getInstance(activity).saveMenuId(
														-1);
										if(isLink){
											activity.cleanCurrentNoSubmit(activity.targetId);
										}else{
											activity.cleanAllNoSubmit();
										}
									
										SharedPreferencesUtilForNearby instance = SharedPreferencesUtilForNearby.getInstance(activity);
										instance.saveStoreInfoClear();
										activity.onClickBackBtn();
									}
								});
				alBuilder.setNegativeButton(
						activity.getResources().getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface arg0,
									int arg1) {
								activity.alDialog.dismiss();
							}
						});
				// The dialog is kept in activity.alDialog because both button listeners, which run
				// later, dismiss it through that field.
				activity.alDialog = alBuilder.create();
				activity.alDialog.setCancelable(false);
				activity.alDialog.show();
	  }
}
