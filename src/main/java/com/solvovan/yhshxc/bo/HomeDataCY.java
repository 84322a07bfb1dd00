package com.solvovan.yhshxc.bo;

import com.privaria.beauty.bo.Menu;

/**
 * An entry of the new home page's 常用 (module types 1, 3 and 5): the menu it opens.
 */
public class HomeDataCY {

	private final Menu menu;

	public HomeDataCY(Menu menu) {
		this.menu = menu;
	}

	public Menu getMenu() {
		return menu;
	}
}
