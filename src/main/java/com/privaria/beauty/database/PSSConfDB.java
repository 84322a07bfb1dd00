package com.privaria.beauty.database;

import android.content.Context;

import com.privaria.beauty.bo.Dictionary;
import com.privaria.beauty.order.bo.PSSConf;
import com.privaria.beauty.parser.CacheData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The 进销存 (PSS) configuration kept from the init answer ("pss"): its choice lists and hours.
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

	/** The hours of the order screens, or null when init sent no "pss". */
	public PSSConf findPSSConf() {
		String pss = new CacheData(context).getSection("pss");
		if (pss == null) {
			return null;
		}
		try {
			JSONObject o = new JSONObject(pss);
			PSSConf conf = new PSSConf();
			conf.setCreateOrderTimeConf(o.optString("createorder_timeconf"));
			conf.setCreateOrderStartTime(o.optString("createorder_starttime"));
			conf.setCreateOrderEndTime(o.optString("createorder_endtime"));
			conf.setCreateOrderTimeWeekly(o.optString("createorder_weekly"));
			conf.setSalesTimeConf(o.optString("sales_timeconf"));
			conf.setSalesStartTime(o.optString("sales_starttime"));
			conf.setSalesEndTime(o.optString("sales_endtime"));
			conf.setReturnedTimeConf(o.optString("returned_timeconf"));
			conf.setReturnedStartTime(o.optString("returned_starttime"));
			conf.setReturnedEndTime(o.optString("returned_endtime"));
			conf.setReturnedTimeWeekly(o.optString("returned_weekly"));
			return conf;
		} catch (JSONException e) {
			return null;
		}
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
