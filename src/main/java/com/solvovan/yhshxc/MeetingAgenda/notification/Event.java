/*
 * Holds one reminder as five strings, all set once by the constructor and only read afterwards,
 * since there are no setters. Being Serializable lets it travel as an Intent or Bundle extra.
 */
package com.solvovan.yhshxc.MeetingAgenda.notification;

import java.io.Serializable;

/** A meeting reminder, carried by the notification's actions to NotificationSubmit. */
public class Event implements Serializable {
	private String companyID;
	private String uID;
	private String uName;
	private String meetingID;
	private String type;

	public Event(String companyID, String uID, String uName, String meetingID, String type) {
		this.companyID = companyID;
		this.uID = uID;
		this.uName = uName;
		this.meetingID = meetingID;
		this.type = type;
	}

	public String getCompanyID() {
		return companyID;
	}

	public String getuID() {
		return uID;
	}

	public String getuName() {
		return uName;
	}

	public String getMeetingID() {
		return meetingID;
	}

	public String getType() {
		return type;
	}
}
