package com.solvovan.yhshxc.bo;

import java.io.Serializable;

/**
 * 工位: one station of the station reserve list. gwname is its place as "座-层-号"; ygHaoName the
 * name of the person it is reserved for (empty or "null" when free).
 */
public class StationBean implements Serializable {
	private String gwname;
	private String ygHaoName;

	public String getGwname() {
		return gwname;
	}

	public void setGwname(String gwname) {
		this.gwname = gwname;
	}

	public String getYgHaoName() {
		return ygHaoName;
	}

	public void setYgHaoName(String ygHaoName) {
		this.ygHaoName = ygHaoName;
	}
}
