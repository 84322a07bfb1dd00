/*
 * Passes a prompt string and the WechatView it belongs to when a commenter is chosen.
 */
package com.solvovan.yhshxc.wechat.exchange;

public interface CommentSelectListener {
	public void commentSelect(String name,WechatView w);
}
