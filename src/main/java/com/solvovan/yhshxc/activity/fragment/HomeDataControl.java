package com.solvovan.yhshxc.activity.fragment;

import android.content.Context;

import com.privaria.beauty.bo.Menu;
import com.privaria.beauty.database.MainMenuDB;
import com.solvovan.yhshxc.R;
import com.solvovan.yhshxc.bo.HomeDataBean;
import com.solvovan.yhshxc.bo.HomeDataCY;
import com.solvovan.yhshxc.style.SlidePicture;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of the new home page (HomeMenuNewFragment): the main menu, the banner's slides, and
 * per module-type code (Menu.getModuleType(), e.g. 2 官宣, 3 报表, 4 随手拍) the menus of that
 * type. Types 2 and 4 come as HomeDataBean, types 1, 3 and 5 as HomeDataCY.
 */
public class HomeDataControl {

	public interface RequestDataListener {
		void responseMainMenu(List<Menu> menuList);

		void responseBanner(List<SlidePicture> imgList);

		void responseType1(List<HomeDataCY> type1Data);

		void responseType2(List<HomeDataBean> type2Data);

		void responseType3(List<HomeDataCY> type3Data);

		void responseType4(List<HomeDataBean> type4Data);

		void responseType5(List<HomeDataCY> type5Data);
	}

	private final Context context;
	private RequestDataListener listener;

	public HomeDataControl(Context context) {
		this.context = context;
	}

	public void setOnRequestDataListener(RequestDataListener listener) {
		this.listener = listener;
	}

	/** Reads every part of the home page and hands each to the listener. */
	public void initAllData() {
		if (listener == null) {
			return;
		}
		List<Menu> menus = new MainMenuDB(context).findAllMenuList();
		listener.responseMainMenu(menus);
		List<SlidePicture> slides = new ArrayList<SlidePicture>();
		SlidePicture slide = new SlidePicture();
		slide.setImageRes(R.drawable.home_banner);
		slides.add(slide);
		listener.responseBanner(slides);
		listener.responseType1(commonData(menus, 1));
		listener.responseType2(beanData(menus, Menu.MENU_MODULE_TYPE_2));
		listener.responseType3(commonData(menus, Menu.MENU_MODULE_TYPE_3));
		listener.responseType4(beanData(menus, Menu.MENU_MODULE_TYPE_4));
		listener.responseType5(commonData(menus, 5));
	}

	private static boolean isType(Menu menu, int code) {
		return menu.getModuleType() != null && menu.getModuleType() == code;
	}

	private static List<HomeDataCY> commonData(List<Menu> menus, int code) {
		List<HomeDataCY> list = new ArrayList<HomeDataCY>();
		for (Menu menu : menus) {
			if (isType(menu, code)) {
				list.add(new HomeDataCY(menu));
			}
		}
		return list;
	}

	private static List<HomeDataBean> beanData(List<Menu> menus, int code) {
		List<HomeDataBean> list = new ArrayList<HomeDataBean>();
		for (Menu menu : menus) {
			if (isType(menu, code)) {
				list.add(new HomeDataBean(menu));
			}
		}
		return list;
	}
}
