package com.solvovan.yhshxc.MeetingAgenda.bo;

import java.util.List;

/**
 * The server's answer to a schedule query, read with Gson: {"data":{"flag":0,"data":[entry, ...]}}.
 * Times are "yyyy-MM-dd HH:mm:ss".
 */
public class Schedule {
	private DataBeanX data;

	public DataBeanX getData() {
		return data;
	}

	public static class DataBeanX {
		private int flag;
		private List<DataBean> data;

		public int getFlag() {
			return flag;
		}

		public List<DataBean> getData() {
			return data;
		}

		/** One schedule entry: its subject (info), who set it up, where, from when to when. */
		public static class DataBean {
			private String id;
			private String info;
			private String uname;
			private String addres;
			private String starttime;
			private String endtime;

			public String getId() {
				return id;
			}

			public String getInfo() {
				return info;
			}

			public String getUname() {
				return uname;
			}

			public String getAddres() {
				return addres;
			}

			public String getStarttime() {
				return starttime;
			}

			public String getEndtime() {
				return endtime;
			}
		}
	}
}
