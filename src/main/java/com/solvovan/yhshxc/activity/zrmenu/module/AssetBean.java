package com.solvovan.yhshxc.activity.zrmenu.module;

import java.io.Serializable;
import java.util.List;

/**
 * 盘点单: the asset inventories (Gson), each a DataBean: its name, the person in charge, the number of
 * assets, the numbers still to count (dp), counted (yp) and found in surplus (py), and the ids of those
 * assets, joined by ",".
 */
public class AssetBean implements Serializable {
	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	public static class DataBean implements Serializable {
		private int id;
		private String name;
		private String adminname;
		private String zichannum;
		private String dpnum;
		private String ypnum;
		private String pynum;
		private String dpzichanid;
		private String ypzichanid;
		private String pyzichanid;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getAdminname() {
			return adminname;
		}

		public void setAdminname(String adminname) {
			this.adminname = adminname;
		}

		public String getZichannum() {
			return zichannum;
		}

		public void setZichannum(String zichannum) {
			this.zichannum = zichannum;
		}

		public String getDpnum() {
			return dpnum;
		}

		public void setDpnum(String dpnum) {
			this.dpnum = dpnum;
		}

		public String getYpnum() {
			return ypnum;
		}

		public void setYpnum(String ypnum) {
			this.ypnum = ypnum;
		}

		public String getPynum() {
			return pynum;
		}

		public void setPynum(String pynum) {
			this.pynum = pynum;
		}

		public String getDpzichanid() {
			return dpzichanid;
		}

		public void setDpzichanid(String dpzichanid) {
			this.dpzichanid = dpzichanid;
		}

		public String getYpzichanid() {
			return ypzichanid;
		}

		public void setYpzichanid(String ypzichanid) {
			this.ypzichanid = ypzichanid;
		}

		public String getPyzichanid() {
			return pyzichanid;
		}

		public void setPyzichanid(String pyzichanid) {
			this.pyzichanid = pyzichanid;
		}
	}
}
