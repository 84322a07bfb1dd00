/*
 * Builds Category values from JSON, where the "id" field becomes categoryUrl and "name" becomes
 * categoryName. It collects the "categories" array either into a map keyed by that id or into an
 * ordered list.
 */
package com.huaban.api.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Category extends BaseModel implements Serializable {

	private static final long serialVersionUID = -7710815378848759800L;
	public String categoryUrl;
	public String categoryName;

	public static Category parse(JSONObject job) {
		Category category = null;
		if (job == null) {
			return null;
		}
		JSONHelp help = new JSONHelp(job);
		category = new Category();
		category.categoryUrl = help.getStringDefault("id");
		category.categoryName = help.getStringDefault("name");
		return category;
	}

	/**
	 * Keyed by categoryUrl, so a repeated id keeps only the later entry. A missing array gives an
	 * empty map. An element that is not an object stops the loop, and the entries collected before
	 * it are returned.
	 */
	public static HashMap<String,Category> parseHashMap(JSONObject job) {
		HashMap<String,Category> categories = null;
		if (job == null) {
			return null;
		}
		categories = new HashMap<String,Category>();
		JSONHelp help = new JSONHelp(job);
		try {
			JSONArray catArray = help.getArrayDefault("categories");
			int size = catArray == null ? 0 : catArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject obj = catArray.getJSONObject(i);
				Category category = parse(obj);
				// category cannot be null here, since getJSONObject throws rather than returning
				// null.
				categories.put(category.categoryUrl, category);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return categories;
	}
	
	/**
	 * Walks the array like parseHashMap but keeps array order and duplicates; a failing element
	 * also ends the loop early.
	 */
	public static ArrayList<Category> parseList(JSONObject job) {
		ArrayList<Category> categories = null;
		if (job == null) {
			return null;
		}
		categories = new ArrayList<Category>();
		JSONHelp help = new JSONHelp(job);
		try {
			JSONArray catArray = help.getArrayDefault("categories");
			int size = catArray == null ? 0 : catArray.length();
			for (int i = 0; i < size; i++) {
				JSONObject item = catArray.getJSONObject(i);
				Category category = parse(item);
				categories.add(category);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return categories;
	}
}
