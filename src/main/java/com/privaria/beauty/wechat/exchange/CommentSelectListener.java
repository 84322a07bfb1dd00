package com.privaria.beauty.wechat.exchange;

/**
 * Called when a commenter's name is tapped; hint is the prompt text, such as "我 回复 " followed by
 * that name.
 */
public interface CommentSelectListener {
	/**
	 * 触发该事件后，将对应的人员信息和wechatView回调
	 */
	void commentSelect(String hint, WechatView view);

}
