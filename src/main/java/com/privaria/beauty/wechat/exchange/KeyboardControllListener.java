package com.privaria.beauty.wechat.exchange;

public interface KeyboardControllListener {
	/**
	 * isClose true hides the keyboard, false shows it for the given wechatView (null: the main input).
	 */
	void keyboardControll(boolean isClose,WechatView wechatView);
}
