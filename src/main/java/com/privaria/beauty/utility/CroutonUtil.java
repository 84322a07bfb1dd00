/*
 * Shows non-blocking alert panels on an Activity through the Crouton library. Each public overload
 * fills in defaults (the message style, the default configuration, or a configuration built from a
 * duration) and forwards to the private method. That method builds the Crouton, applies the
 * configuration and shows it. The constants give short names for three library styles.
 */
package com.privaria.beauty.utility;

import android.app.Activity;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * 酥脆饼干的工具类
 * 警告的提示信息(非阻塞操作)
 */
public class CroutonUtil {

	/**
	 * Aliases for library styles, so callers can pick a background colour by name.
	 */
	public static final Style CROUTON_RED = Style.ALERT; // 背景为红色
	public static final Style CROUTON_GREEN = Style.CONFIRM; // 背景为绿色
	public static final Style CROUTON_BULE = Style.INFO; // 背景为蓝色

	/**
	 * 出现提示信息的面板
	 * 
	 * @param croutonText
	 *            提示信息的内容
	 */
	public static void showCrouton(Activity activity, String croutonText) {
		// Uses the plain message style and the library's default configuration.
		showCrouton(activity, croutonText, Style.MESSAGE, Configuration.DEFAULT,
				null);
	}

	/**
	 * 出现提示信息的面板
	 * 
	 * @param croutonText
	 *            提示信息的内容
	 * @param croutonStyle
	 *            颜色风格
	 */
	public static void showCrouton(Activity activity, String croutonText,
			Style croutonStyle) {
		showCrouton(activity, croutonText, croutonStyle, Configuration.DEFAULT,
				null);
	}

	/**
	 * 出现提示信息的面板
	 * 
	 * @param croutonText
	 *            提示信息的内容
	 * @param croutonStyle
	 *            颜色风格
	 * @param durationInMilliseconds
	 *            持续显示的时间(毫秒)
	 */
	public static void showCrouton(Activity activity, String croutonText,
			Style croutonStyle, int durationInMilliseconds) {
		// Builds a new configuration that sets only the requested duration; every other setting
		// keeps the builder's default.
		Configuration croutonConfiguration = new Configuration.Builder()
				.setDuration(durationInMilliseconds).build();
		showCrouton(activity, croutonText, croutonStyle, croutonConfiguration,
				null);
	}

	/**
	 * 显示提示信息的面板
	 * 
	 * @param croutonText
	 *            提示信息的内容
	 * @param croutonStyle
	 *            提示面板的风格
	 * @param configuration
	 *            配制信息如：持续显示的时间
	 * @param viewGroupResId
	 *            属于的父布局的ID
	 */
	private static void showCrouton(Activity activity, String croutonText,
			Style croutonStyle, Configuration configuration,
			Integer viewGroupResId) {
		Crouton crouton;

		// Every public overload passes null here, so in the shown code the crouton is always made
		// without a given parent layout.
		if (viewGroupResId == null) {
			crouton = Crouton.makeText(activity, croutonText, croutonStyle);
		} else {
			crouton = Crouton.makeText(activity, croutonText, croutonStyle,
					viewGroupResId);
		}
		// The configuration is set before show, so the chosen duration applies to this display.
		crouton.setConfiguration(configuration).show();
	}
}
