package com.privaria.foxzone;

/** One download queued in the system download manager, with what its statistics report needs. */
public class MyDownloadInfo {

	private long dlId;
	private int appId;
	private String tn;
	private String pos;
	private String apk;

	public long getDlId() {
		return dlId;
	}

	public void setDlId(long dlId) {
		this.dlId = dlId;
	}

	public int getAppId() {
		return appId;
	}

	public void setAppId(int appId) {
		this.appId = appId;
	}

	public String getTn() {
		return tn;
	}

	public void setTn(String tn) {
		this.tn = tn;
	}

	public String getPos() {
		return pos;
	}

	public void setPos(String pos) {
		this.pos = pos;
	}

	public String getApk() {
		return apk;
	}

	public void setApk(String apk) {
		this.apk = apk;
	}
}
