/*
 * Shows the user's name, role and company from the app preferences, and the nickname and signature
 * from the wechat preferences; tapping either of the last two opens EditNCDialog. When the dialog
 * closes, the text the row then shows is written back to the matching preference.
 */
package com.privaria.beauty.wechat.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.privaria.beauty.wechat.Util.SharedPrefrencesForWechatUtil;

/**
 * 汇聊's 我的 tab: who the user is (name, role, company), and his nickname and signature (昵称, 签名),
 * which a tap edits (EditNCDialog).
 */
public class PersonalFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.wechat_personal, container, false);
		// Read once when the view is created; these three lines do not change while the tab is
		// shown.
		SharedPreferencesUtil preferences = SharedPreferencesUtil.getInstance(getActivity());
		((TextView) v.findViewById(R.id.tv_wechat_user_name)).setText(preferences.getUserName());
		((TextView) v.findViewById(R.id.tv_wechat_user_role)).setText(preferences.getUserRoleName());
		((TextView) v.findViewById(R.id.tv_wechat_user_company)).setText(preferences.getCompanyName());
		final SharedPrefrencesForWechatUtil wechatPreferences = SharedPrefrencesForWechatUtil.getInstance(getActivity());
		// true binds the nickname row and false the signature row; the flag decides which
		// preference an edit is saved to.
		edit((TextView) v.findViewById(R.id.tv_wechat_nickname), wechatPreferences.getNickName(), true);
		edit((TextView) v.findViewById(R.id.tv_wechat_signature), wechatPreferences.getSignature(), false);
		return v;
	}

	/** Shows text in the row; a tap edits it (EditNCDialog) and the new text is kept. */
	private void edit(final TextView row, String text, final boolean nickName) {
		row.setText(text);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is given the row itself and the same flag.
				EditNCDialog dialog = new EditNCDialog(getActivity(), android.R.style.Theme_Dialog, row, nickName);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface d) {
						// Whatever the row shows when the dialog is dismissed is saved, even if it
						// did not change.
						SharedPrefrencesForWechatUtil preferences = SharedPrefrencesForWechatUtil.getInstance(getActivity());
						if (nickName) {
							preferences.setNickName(row.getText().toString());
						} else {
							preferences.setSignature(row.getText().toString());
						}
					}
				});
				dialog.show();
			}
		});
	}
}
