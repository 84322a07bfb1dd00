package com.privaria.beauty.wechat.exchange;

public interface KeyboardControllListener {
	/**
	 * show says whether the keyboard is shown or hidden for the given wechatView.
	 */
	void keyboardControll(boolean show,WechatView wechatView);
}
