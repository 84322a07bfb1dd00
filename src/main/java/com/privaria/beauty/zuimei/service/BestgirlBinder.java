/*
 * Defines get and set access to a shared MsgCounts value.
 */
package com.privaria.beauty.zuimei.service;

import com.privaria.beauty.zuimei.api.entity.MsgCounts;

public interface BestgirlBinder{
	public MsgCounts getMsgCounts();
	public void setMsgCounts(MsgCounts msgCounts);
}
