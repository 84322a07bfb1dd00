package com.privaria.beauty.style;

import android.content.Context;

import com.privaria.beauty.database.StyleDB;
import com.privaria.beauty.utility.Constants;

import java.io.File;
import java.util.List;

/**
 * The company's style pictures: which to fetch, and where a fetched one lies.
 */
public class StyleUtil {

	/** 菜单图标 */
	public static final int TYPE_MENU = 1;

	/** Every picture the company's style names (StyleDownLoadService fetches them). */
	public static List<Style> findImageUrlForStyle(Context context) {
		return new StyleDB(context).findAllStyle();
	}

	/** The style type of a menu's picture: all menus have icons of one type. */
	public static int styleType(int menuType) {
		return TYPE_MENU;
	}

	/** The fetched picture of style, or null while it is not there. */
	public static File imageFile(Style style) {
		if (style == null || style.getImgName() == null) {
			return null;
		}
		File file = new File(Constants.COMPANY_STYLE_PATH, style.getImgName());
		return file.exists() ? file : null;
	}
}
