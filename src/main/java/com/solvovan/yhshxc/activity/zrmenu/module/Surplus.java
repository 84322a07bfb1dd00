package com.solvovan.yhshxc.activity.zrmenu.module;

import java.util.List;

/**
 * 盘盈: the assets found in an inventory that were not on its list (Gson), each with its picture,
 * name, unit and department.
 */
public class Surplus {
	private List<DataBean> data;

	public List<DataBean> getData() {
		return data;
	}

	public void setData(List<DataBean> data) {
		this.data = data;
	}

	public static class DataBean {
		private String thumb;
		private String zcname;
		private String unit;
		private String bumen_id;

		public String getThumb() {
			return thumb;
		}

		public void setThumb(String thumb) {
			this.thumb = thumb;
		}

		public String getZcname() {
			return zcname;
		}

		public void setZcname(String zcname) {
			this.zcname = zcname;
		}

		public String getUnit() {
			return unit;
		}

		public void setUnit(String unit) {
			this.unit = unit;
		}

		public String getBumen_id() {
			return bumen_id;
		}

		public void setBumen_id(String bumen_id) {
			this.bumen_id = bumen_id;
		}
	}
}
