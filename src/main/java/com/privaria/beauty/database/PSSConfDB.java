package com.privaria.beauty.database;

import android.content.Context;

import com.privaria.beauty.bo.Dictionary;
import com.privaria.beauty.parser.CacheData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The 进销存 (PSS) configuration kept from the init answer ("pss"): its choice lists.
 */
public class PSSConfDB {

	private final Context context;

	public PSSConfDB(Context context) {
		this.context = context;
	}

	/** 盘点差异原因 ("stocktakediffer"), or null when none are configured. */
	public List<Dictionary> findStocktakeDifferList() {
		return findList("stocktakediffer");
	}

	/** The products that can be counted ("product"), or null when none are configured. */
	public List<Dictionary> findProductList() {
		return findList("product");
	}

	private List<Dictionary> findList(String key) {
		String pss = new CacheData(context).getSection("pss");
		if (pss == null) {
			return null;
		}
		try {
			JSONArray array = new JSONObject(pss).optJSONArray(key);
			if (array == null || array.length() == 0) {
				return null;
			}
			List<Dictionary> list = new ArrayList<Dictionary>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.getJSONObject(i);
				Dictionary d = new Dictionary();
				d.setDid(o.getString("did"));
				d.setCtrlCol(o.getString("name"));
				list.add(d);
			}
			return list;
		} catch (JSONException e) {
			return null;
		}
	}
}
