/*
 * Changes the user's password. The OK button checks the old, new and confirm fields in a fixed
 * order and shows a toast for the first problem it finds. Only when every check passes does it
 * show a modal progress dialog and start ModifyPwdTask with this activity.
 */
package com.privaria.beauty.zuimei;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.coolcamera.AbstractBaseActivity;

public class ModifyPwdActivity extends AbstractBaseActivity implements
		View.OnClickListener {

	BestGirlApp app;

	/**
	 * Kept in a field rather than a local so it stays reachable after onClick returns.
	 */
	Dialog progressDialog;
	/**
	 * 原密码框
	 */
	EditText oldPassword;
	/**
	 * 新密码框
	 */
	EditText newPassword;
	/**
	 * 确认新密码框
	 */
	private EditText confirmPassword;

	@Override
	public final void initView() {
		setMainContentLayout(R.layout.bestgirl_pwd_edit);
		app = (BestGirlApp) getApplication();
		findViewById(R.id.bt_ok).setOnClickListener(this);

		oldPassword = (EditText) findViewById(R.id.ed_password);
		newPassword = (EditText) findViewById(R.id.ed_newpwd);
		confirmPassword = (EditText) findViewById(R.id.ed_confirmpwd);
	}

	@Override
	public final void initData() {

	}

	@Override
	public final void onResumeWork() {

	}

	@Override
	public final void onPauseWork() {

	}

	@Override
	public final void onDestroyWork() {

	}

	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		case R.id.bt_ok:
			// The checks stop at the first failure. Because the old-equals-new check comes before
			// the new-empty check, two empty fields report the missing old password first. Old
			// "abc123" with new "abc12" passes the equality check but fails the six-character
			// minimum.
			if (oldPassword.getEditableText().toString().equals("")) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.bestgirl_toast_please_inputpwd), Toast.LENGTH_SHORT)
						.show();
			} else if (oldPassword.getEditableText().toString()
					.equals(newPassword.getEditableText().toString())) {
				Toast.makeText(
						this,
						getResources()
								.getString(
										R.string.bestgirl_toast_newpwd_nodifference),
						Toast.LENGTH_SHORT).show();
			} else if (newPassword.getEditableText().toString().equals("")) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.bestgirl_toast_please_inputnewpwd), Toast.LENGTH_SHORT)
						.show();
			} else if (newPassword.getEditableText().toString().length() < 6) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.bestgirl_toast_pwd_length), Toast.LENGTH_SHORT).show();
			} else if (confirmPassword.getEditableText().toString().equals("")) {
				Toast.makeText(
						this,
						getResources().getString(
								R.string.bestgirl_toast_please_confirmpwd), Toast.LENGTH_SHORT)
						.show();
			} else if (!(newPassword.getEditableText().toString()
					.equals(confirmPassword.getEditableText().toString()))) {
				Toast.makeText(
						this,
						getResources().getString(R.string.bestgirl_toast_not_fit),
						Toast.LENGTH_SHORT).show();
			} else {
				progressDialog = new Dialog(this, R.style.bestgirl_dialog);
				View progressView = getLayoutInflater().inflate(R.layout.bestgirl_progressdialog, null);
				
				TextView messageText = (TextView) progressView.findViewById(R.id.message);
				messageText.setText(R.string.bestgirl_dialog_modifying);
				// The dialog is 80% of the screen width, so a 720-pixel screen gives 576 pixels,
				// with the fraction truncated by the int cast.
				int width = (int)(BestGirlApp.screenWidth*0.8);
				progressView.setMinimumWidth(width);
				progressDialog.setContentView(progressView);
				progressDialog.show();
				// The task starts only after the progress dialog is already showing.
				new ModifyPwdTask(this).execute(new Void[0]);
			}

			break;
		default:
			break;
		}
	}

	@Override
	public final void handleIntent(Intent intent) {
		// The title comes from this string whatever the incoming intent holds.
		title = getResources().getString(R.string.bestgirl_edit);
	}
}
