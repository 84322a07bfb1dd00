package com.solvovan.yhshxc.bo;

import com.privaria.beauty.bo.Menu;

/**
 * An entry of the new home page's 官宣 / 随手拍 (module types 2 and 4): the menu it opens.
 */
public class HomeDataBean {

	private final Menu menu;

	public HomeDataBean(Menu menu) {
		this.menu = menu;
	}

	public Menu getMenu() {
		return menu;
	}
}
