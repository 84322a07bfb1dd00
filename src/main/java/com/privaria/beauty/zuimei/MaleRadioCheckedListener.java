package com.privaria.beauty.zuimei;

import android.widget.CompoundButton;

import com.privaria.beauty.R;

/** While no photo is chosen, the registration's head photo is the default portrait of the gender chosen. */
class MaleRadioCheckedListener implements CompoundButton.OnCheckedChangeListener {

	private final RegistActivityByPhone activity;

	MaleRadioCheckedListener(RegistActivityByPhone activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		if (activity.photoState == 0) {
			activity.headPhotoView.setImageResource(isChecked ? R.drawable.bestgirl_user_edit_portrait_male
					: R.drawable.bestgirl_user_edit_portrait_woman);
		}
	}
}
