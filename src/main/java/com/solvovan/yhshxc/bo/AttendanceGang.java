/*
 * Carries one attendance clock-in as text: time, longitude, latitude, a mark, the clock-in method,
 * the method-specific content and an address. Each setter stores its argument unchanged and each
 * getter returns it.
 */
package com.solvovan.yhshxc.bo;

public class AttendanceGang {
	/** 打卡时间*/
	private String gangTime;
	/** 当前经度*/
	private String gangX;
	/** 当前纬度*/
	private String gangY;
	/** 标记*/
	private String gangT;
	/** 打卡方式：,1：根据采集点，2：根据基站*/
	private String gangM;
	/** 内容：采集点ID：采集项编码-采集点编码,采集项编码1-采集码1,采集项编码2-采集码2，或者 “基站ID：cellID_lac_mcc_mnc”*/
	private String gangC;
	/** 位置信息*/
	private String gangAdr;
	public String getGangTime() {
		return gangTime;
	}
	public void setGangTime(String gangTime) {
		this.gangTime = gangTime;
	}
	public String getGangX() {
		return gangX;
	}
	public void setGangX(String gangX) {
		this.gangX = gangX;
	}
	public String getGangY() {
		return gangY;
	}
	public void setGangY(String gangY) {
		this.gangY = gangY;
	}
	public String getGangT() {
		return gangT;
	}
	public void setGangT(String gangT) {
		this.gangT = gangT;
	}
	public String getGangM() {
		return gangM;
	}
	/**
	 * Any text is accepted, and nothing ties this value to the layout used in gangC.
	 */
	public void setGangM(String gangM) {
		this.gangM = gangM;
	}
	public String getGangC() {
		return gangC;
	}
	/**
	 * The caller must build this in the layout that matches gangM, because the setter does no
	 * parsing or checking.
	 */
	public void setGangC(String gangC) {
		this.gangC = gangC;
	}
	public String getGangAdr() {
		return gangAdr;
	}
	public void setGangAdr(String gangAdr) {
		this.gangAdr = gangAdr;
	}
	
}
