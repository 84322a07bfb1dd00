// Stand-in for the game service SDK's campaign bean (com.privaria.easyplay, not served by any registry).
package com.privaria.easyplay.bean.rom;

import java.util.Date;
import java.util.List;

public class Activity {
	private int id, activityType, attendPersonNum;
	private Application app;
	private List<String> pics;
	private String title, content, appIcon;
	private Date startTime, endTime;
	private List<Prize> prizes;

	public int getId() { return id; }
	public void setId(int id) { this.id = id; }
	/** 1: the campaign's app must be installed; 3: a phone number is needed. */
	public int getActivityType() { return activityType; }
	public void setActivityType(int activityType) { this.activityType = activityType; }
	public int getAttendPersonNum() { return attendPersonNum; }
	public void setAttendPersonNum(int attendPersonNum) { this.attendPersonNum = attendPersonNum; }
	public Application getApp() { return app; }
	public void setApp(Application app) { this.app = app; }
	public List<String> getPics() { return pics; }
	public void setPics(List<String> pics) { this.pics = pics; }
	public String getTitle() { return title; }
	public void setTitle(String title) { this.title = title; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getAppIcon() { return appIcon; }
	public void setAppIcon(String appIcon) { this.appIcon = appIcon; }
	public Date getStartTime() { return startTime; }
	public void setStartTime(Date startTime) { this.startTime = startTime; }
	public Date getEndTime() { return endTime; }
	public void setEndTime(Date endTime) { this.endTime = endTime; }
	public List<Prize> getPrizes() { return prizes; }
	public void setPrizes(List<Prize> prizes) { this.prizes = prizes; }
}
