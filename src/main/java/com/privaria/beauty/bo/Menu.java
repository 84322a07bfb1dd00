package com.privaria.beauty.bo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Menu entry as a plain bean; the TYPE_* codes below are the values compared against type, and the
 * other constants are separate codes whose numbers overlap them.
 */
public class Menu implements Serializable {
	public static final int TYPE_MODULE = 3;
	public static final int COMPANY_TYPE1 = 10031;
	public static final int TYPE_NOTICE = 1; //文档
	public static final int TYPE_VISIT = 2; //多媒体
	/**
	 * MENU_MODULE_TYPE_2, _3 and _4 share values with TYPE_VISIT, TYPE_MODULE and TYPE_TARGET, so
	 * a value only means something next to the field it belongs to.
	 */
	public static final int MENU_MODULE_TYPE_2 = 2; // 官宣
	public static final int MENU_MODULE_TYPE_3 = 3; // 报表
	public static final int MENU_MODULE_TYPE_4 = 4; // 随手拍
	public static final int TYPE_TARGET = 4; //目标
	public static final int TYPE_NEW_TARGET = 5; //新目标
	public static final int TYPE_ATTENDANCE = 6; //签到签退
	public static final int TYPE_BBS = 8; //论坛
	public static final int TYPE_NEARBY = 7; //附近
	/**
	 * 21 sits inside the TYPE_* number range between TYPE_CAR_SALES and WEI_CHAT, so a new type
	 * code taking 21 would clash with it.
	 */
	public static final int IS_STORE_ADD_MOD = 21;//表格营业员列表使用状态
	public static final int TYPE_PASSIVE_LOCATION = 9; //被动定位
	public static final int TYPE_REPORT = 10; //报表
	public static final int TYPE_REPORT_NEW = 11; //新版电子报表
	public static final int TYPE_HELP = 12; //使用帮助
	public static final int TYPE_NEW_ATTENDANCE = 13; //新版考勤
	public static final int TYPE_ORDER2 = 14; //颜色改为黑色的原生订货
	public static final int TYPE_MANAGER = 15; //管理
	public static final int TYPE_TODO = 16; //todo
	public static final int TYPE_WEB_REPORT = 17; //web报表
	public static final int TYPE_ORDER3 = 18; //新订货，内嵌H5页面
	public static final int TYPE_ORDER3_SEND = 19; //新订货，内嵌H5发货页面
	public static final int TYPE_CAR_SALES = 20; //汽车销售一套专用
	public static final int WEI_CHAT = 22; //微信公众号
	public static final int MAIN_LIST = 23; //消息工单列表布局
	public static final int QUESTIONNAIRE = 24; //独立的问卷模块
	public static final int WORK_PLAN = 25; //工作计划
	public static final int WORK_SUM = 26; //工作总结
	private int id;
	private int menuId;
	private int type;
	private String name;
	/**
	 * Integer rather than int, so it is null until set; unboxing it then throws
	 * NullPointerException, while the int fields read as 0.
	 */
	private Integer moduleType;
	private String baseTime;
	private String phoneUsableTime;
	private String submitTime;
	private int phoneSerialNo;
	private int isNoWait;

	public String getPhoneUsableTime() {
		return phoneUsableTime;
	}

	public void setPhoneUsableTime(String phoneUsableTime) {
		this.phoneUsableTime = phoneUsableTime;
	}

	public int getIsNoWait() {
		return isNoWait;
	}

	public void setIsNoWait(int isNoWait) {
		this.isNoWait = isNoWait;
	}

	public int getPhoneSerialNo() {
		return phoneSerialNo;
	}

	public void setPhoneSerialNo(int phoneSerialNo) {
		this.phoneSerialNo = phoneSerialNo;
	}

	public String getSubmitTime() {
		return submitTime;
	}

	public void setSubmitTime(String submitTime) {
		this.submitTime = submitTime;
	}

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}

	public int getMenuId() {
		return menuId;
	}
	public void setMenuId(int menuId) {
		this.menuId = menuId;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}

	public Integer getModuleType() {
		return moduleType;
	}

	public void setModuleType(Integer moduleType) {
		this.moduleType = moduleType;
	}

	public String getBaseTime() {
		return baseTime;
	}

	public void setBaseTime(String baseTime) {
		this.baseTime = baseTime;
	}

	/** 模块图标: the address of the menu's own icon, set in the module settings; none by default. */
	private String icon;
	/** The app's drawable shown for the menu (0: none). */
	private int iconId;
	/** 1: a placeholder cell that fills the menu grid's last row. */
	private int isEmptyModel;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	public int getIsEmptyModel() {
		return isEmptyModel;
	}

	public void setIsEmptyModel(int isEmptyModel) {
		this.isEmptyModel = isEmptyModel;
	}

	/** In a menu folder (ShiHuaMenu): the ids of the menus this entry stands for. */
	private ArrayList<String> menuIdList = new ArrayList<String>();
	/** The statuses (comma list) in which a record of this menu may be changed. */
	private String updateNote;

	public ArrayList<String> getMenuIdList() {
		return menuIdList;
	}

	public void setMenuIdList(ArrayList<String> menuIdList) {
		this.menuIdList = menuIdList;
	}

	public String getUpdateNote() {
		return updateNote;
	}

	public void setUpdateNote(String updateNote) {
		this.updateNote = updateNote;
	}
}
