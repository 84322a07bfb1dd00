/*
 * Sets the editor's gender field on every change in the group: "woman" when the female radio is
 * checked, otherwise "man". The checkedId argument is not read.
 */
package com.privaria.beauty.zuimei;

import android.widget.RadioGroup;

/** The gender chosen in the profile editor. */
public class GenderCheckListener implements RadioGroup.OnCheckedChangeListener {

	private final UserEditActivity activity;

	public GenderCheckListener(UserEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		activity.m_gender = activity.femaleRadio.isChecked() ? "woman" : "man";
	}
}
