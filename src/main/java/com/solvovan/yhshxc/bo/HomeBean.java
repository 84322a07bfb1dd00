package com.solvovan.yhshxc.bo;

/**
 * The home page's categories as the server nests them (data.data.tab): each tab has a name.
 */
public class HomeBean {

	public static class DataBeanX {

		public static class DataBean {

			public static class TabBean {

				private String cat_name;

				public String getCat_name() {
					return cat_name;
				}

				public void setCat_name(String cat_name) {
					this.cat_name = cat_name;
				}
			}
		}
	}
}
