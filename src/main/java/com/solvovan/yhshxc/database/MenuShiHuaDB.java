/*
 * Looks up one menu folder by name in the cached JSON section, parsing the whole section on every
 * call, and turns the match into a ShiHuaMenu with one Menu per entry.
 */
package com.solvovan.yhshxc.database;

import android.content.Context;

import com.privaria.beauty.bo.Menu;
import com.privaria.beauty.parser.CacheData;
import com.solvovan.yhshxc.bo.ShiHuaMenu;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The home screen's menu folders, as the init answer's section "shihua_menu" carries them (kept by
 * CacheData.parseShiHuaMenu): [{"name", "folder_name", "menu": [{"name", "menuid": "id,id"}]}].
 */
public class MenuShiHuaDB {

	public static final String SECTION = "shihua_menu";

	private final Context context;

	public MenuShiHuaDB(Context context) {
		this.context = context;
	}

	/** The folder of that name, or null when the company has none. */
	public ShiHuaMenu findByName(String name) {
		String section = new CacheData(context).getSection(SECTION);
		if (section == null) {
			return null;
		}
		try {
			JSONArray folders = new JSONArray(section);
			for (int i = 0; i < folders.length(); i++) {
				JSONObject o = folders.getJSONObject(i);
				// The first folder with that name wins; a folder with no name reads as empty.
				if (name.equals(o.optString("name"))) {
					return folder(o);
				}
			}
		} catch (JSONException e) {
			// Malformed JSON falls through to the null return, the same as no match.
			e.printStackTrace();
		}
		return null;
	}

	private ShiHuaMenu folder(JSONObject o) throws JSONException {
		ShiHuaMenu folder = new ShiHuaMenu();
		folder.setName(o.optString("name"));
		// folder_name defaults to the folder's name when absent.
		folder.setFolderName(o.optString("folder_name", folder.getName()));
		JSONArray entries = o.optJSONArray("menu");
		for (int i = 0; entries != null && i < entries.length(); i++) {
			JSONObject e = entries.getJSONObject(i);
			Menu menu = new Menu();
			menu.setName(e.optString("name"));
			String ids = e.optString("menuid");
			if (ids.length() > 0) {
				// Example: "12,15" gives the ids "12" and "15"; spaces are kept, which is why
				// InspectionMenuActivity trims each id, and an empty menuid leaves the Menu's list
				// as Menu sets it.
				menu.setMenuIdList(new ArrayList<String>(Arrays.asList(ids.split(","))));
			}
			folder.getMenuList().add(menu);
			folder.getMenuIdList().addAll(menu.getMenuIdList());
		}
		return folder;
	}
}
