package com.solvovan.yhshxc.bo;

import com.privaria.beauty.bo.Menu;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A menu folder of the home screen (库存, 巡检, ...): its entries (menuList), each standing for one
 * or more menus by id, and the ids of all of them (menuIdList).
 */
public class ShiHuaMenu implements Serializable {
	private String name;
	private String folderName;
	private ArrayList<Menu> menuList = new ArrayList<Menu>();
	private ArrayList<String> menuIdList = new ArrayList<String>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFolderName() {
		return folderName;
	}

	public void setFolderName(String folderName) {
		this.folderName = folderName;
	}

	public ArrayList<Menu> getMenuList() {
		return menuList;
	}

	public ArrayList<String> getMenuIdList() {
		return menuIdList;
	}
}
