package com.privaria.beauty.zuimei.coolcamera;

/**
 * Told by the friend list when a friend is ticked or unticked: the dialog's title shows the count.
 */
public class FriendSelectCallback {
	private final ShareActivity activity;

	FriendSelectCallback(ShareActivity activity) {
		this.activity = activity;
	}

	void onSelectionChanged() {
		activity.updateSelectedCount();
	}
}
