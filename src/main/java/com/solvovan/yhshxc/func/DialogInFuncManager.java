/*
 * Builds the dialogs an AbsFuncActivity shows and stores each one in the activity's own fields,
 * dialog or alDialog, so the activity and the button handlers can dismiss it later. The
 * constructor first dismisses any dialog that is still showing. The location dialog hands its
 * three buttons to the activity as click listener and enables or disables confirm from the two
 * flags. The back dialog's confirm button clears unsubmitted data and saved preferences before it
 * calls onClickBackBtn.
 */
package com.solvovan.yhshxc.func;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvovan.yhshxc.R;
import com.solvovan.yhshxc.bo.LocationResult;
import com.privaria.beauty.dialog.MyProgressDialog;
import com.solvovan.yhshxc.location.LocationTipActivity;
import com.privaria.beauty.utility.SharedPreferencesUtil2;
import com.privaria.beauty.utility.SharedPreferencesUtilForNearby;

/**
 * @ClassName: DialogInFuncManager
 * @Description: 在AbsFuncActivity中用到的对话框
 */
public class DialogInFuncManager {

	private AbsFuncActivity activity = null;

	/**
	 * Dismissing here keeps a new dialog from stacking on one that is still visible, since each
	 * show method overwrites activity.dialog and the old reference would be lost.
	 */
	public DialogInFuncManager(AbsFuncActivity activity) {
		this.activity = activity;
		if (activity.dialog != null && activity.dialog.isShowing()) {
			activity.dialog.dismiss();
		}
	}

	/**
	 * 展示位置dialog
	 * 
	 * @param locationResult
	 * @param isInAcc
	 * @param isLocationSuccess
	 */
	public void showLocationDialog(LocationResult locationResult,
			boolean isInAcc, boolean isLocationSuccess) {
		activity.dialog = new Dialog(activity, R.style.transparentDialog);
		View view = View.inflate(activity, R.layout.location_dialog, null);
		LinearLayout confirm = (LinearLayout) view
				.findViewById(R.id.ll_location_dialog_confirm);
		LinearLayout losetnew = (LinearLayout) view
				.findViewById(R.id.ll_location_dialog_newlocation);
		LinearLayout cancle = (LinearLayout) view
				.findViewById(R.id.iv_location_dialog_cancle);
		TextView contentTextView = (TextView) view
				.findViewById(R.id.tv_location_dialog_content);
		LinearLayout ll_Acc = (LinearLayout) view
				.findViewById(R.id.ll_location_acc);

		// With a result, content is its address and sb holds a newline plus the location type
		// line. With a null result, content is the failure text and sb stays empty.
		String content = null;
		StringBuffer sb = new StringBuffer();
		if (locationResult != null) {
			sb.append("\n");
			sb.append(activity.getResources().getString(R.string.location_type))
					.append(locationResult.getLocType());
			content = locationResult.getAddress();
		} else {
			content = activity.getResources().getString(
					R.string.location_fail);
		}

		// On failure the text is always the failure string, whatever locationResult holds, and
		// confirm is greyed out and disabled.
		if (isLocationSuccess) {
			contentTextView.setText(content + sb.toString());
		} else {
			contentTextView.setText(activity.getResources().getString(
					R.string.location_fail));
			confirm.setEnabled(false);
			confirm.setBackgroundResource(R.color.func_menu_unenable);
		}

		// Independent of the success flag: outside the accuracy range, confirm is disabled as
		// well, and the shown accuracy row opens LocationTipActivity.
		if (isInAcc == false) {
			confirm.setEnabled(false);
			confirm.setBackgroundResource(R.color.func_menu_unenable);
			ll_Acc.setVisibility(View.VISIBLE);
			ll_Acc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,
							LocationTipActivity.class);
					activity.startActivity(intent);
				}
			});
		}
		// The activity itself receives clicks from cancel, confirm and new-location, so it has to
		// implement View.OnClickListener.
		cancle.setOnClickListener(activity);
		confirm.setOnClickListener(activity);
		losetnew.setOnClickListener(activity);
		activity.dialog.setContentView(view);
		activity.dialog.setCancelable(false);
		// While the activity is paused, the dialog is still built and stored in activity.dialog
		// but not shown.
		if (!activity.isOnPause) {
			activity.dialog.show();
		}

	}

	/**
	 * 显示带进度条的等待对话框
	 * 
	 * @param content
	 *            要显示的等待内容
	 */
	public void loadingDialog(String content) {
		// Not cancelable, so it stays up until code dismisses activity.dialog.
		activity.dialog = new MyProgressDialog(activity,
				R.style.CustomProgressDialog, content);
		activity.dialog.setCancelable(false);
		activity.dialog.show();
	}
	
	/**
	 * 返回时显示的对话框
	 */
	public void backDialog(final boolean isLink){
		AlertDialog.Builder alBuilder=new AlertDialog.Builder(activity, R.style.NewAlertDialogStyle);
		alBuilder.setTitle(activity.getResources().getString(R.string.WXTIP));
		alBuilder.setMessage(activity.getResources().getString(
					R.string.BACKDIALOG));
		
		// The message set just above is replaced here: isLink picks the link-specific text or the
		// general one.
		if(isLink){
			alBuilder.setMessage(activity.getResources().getString(
					R.string.LINK_BACKDIALOG));
		}else{
			alBuilder.setMessage(activity.getResources().getString(
					R.string.BACKDIALOG));
		}
		
		alBuilder.setPositiveButton(activity.getResources().getString(
				R.string.confirm), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Confirm order: dismiss, reset the anomaly flag and the menu id to -1, clear
				// unsubmitted data (only the current target for a link, otherwise all), clear the
				// nearby store info, then go back.
				activity.alDialog.dismiss();
				SharedPreferencesUtil2.getInstance(activity).saveIsAnomaly(false);
				SharedPreferencesUtil2.getInstance(activity).saveMenuId(-1);
				if(isLink){
					activity.cleanCurrentNoSubmit(activity.targetId);
				}else{
					activity.cleanAllNoSubmit();
				}
				
				SharedPreferencesUtilForNearby.getInstance(activity).saveStoreInfoClear();
				activity.onClickBackBtn();
				
			}
		});
		alBuilder.setNegativeButton(activity.getResources().getString(
				R.string.cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				activity.alDialog.dismiss();
				
			}
		});
		// Stored on the activity because both button handlers dismiss it through
		// activity.alDialog.
		activity.alDialog = alBuilder.create();
		activity.alDialog.setCancelable(false);
		activity.alDialog.show();
	
	
	}

}
