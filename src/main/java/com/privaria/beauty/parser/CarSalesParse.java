package com.privaria.beauty.parser;

import android.content.ContentValues;
import android.content.Context;

import com.privaria.beauty.activity.carSales.bo.CarSales;
import com.privaria.beauty.activity.carSales.bo.CarSalesContact;
import com.privaria.beauty.activity.carSales.bo.CarSalesStock;
import com.privaria.beauty.attendance.Scheduling;
import com.privaria.beauty.database.DatabaseHelper;
import com.privaria.beauty.utility.PublicUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the car-sales (车销) answers of the server, and the schedules (排班) of attendPaiInfo.do.
 */
public class CarSalesParse {

	private Context context;

	public CarSalesParse(Context context) {
		this.context = context;
	}

	/** The schedules of attendPaiInfo.do's "data": name, startTime, endTime and the days ("data"). */
	public List<Scheduling> parserSearchListItem(JSONArray array) throws JSONException {
		List<Scheduling> list = new ArrayList<Scheduling>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			Scheduling item = new Scheduling();
			if (PublicUtils.isValid(obj, "name"))
				item.setName(obj.getString("name"));
			if (PublicUtils.isValid(obj, "startTime"))
				item.setStartTime(obj.getString("startTime"));
			if (PublicUtils.isValid(obj, "endTime"))
				item.setEndTime(obj.getString("endTime"));
			JSONArray days = obj.optJSONArray("data");
			item.setArray(days == null ? new JSONArray() : days);
			list.add(item);
		}
		return list;
	}

	/** The cells of a stock row: product, unit, stock, out of stock, replenishment. */
	public List<String> parserStockListItem(CarSalesStock stock) throws JSONException {
		List<String> cells = new ArrayList<String>();
		cells.add(stock.getProductName());
		cells.add(stock.getUnit());
		cells.add(PublicUtils.formatDouble(stock.getStockNum()));
		cells.add(PublicUtils.formatDouble(stock.getStockoutNum()));
		cells.add(PublicUtils.formatDouble(stock.getReplenishmentNum()));
		return cells;
	}

	/**
	 * The loadings of queryLoadingInfo.do's "data"; each is kept in CAR_SALES (its products for
	 * LoadingListActivity), which first is emptied when clear (the first page).
	 */
	public List<CarSales> parserLodingCarSales(String content, boolean clear) throws JSONException {
		JSONArray array = new JSONObject(content).optJSONArray("data");
		List<CarSales> list = new ArrayList<CarSales>();
		DatabaseHelper helper = DatabaseHelper.getInstance(context);
		if (clear) {
			helper.getWritableDatabase().delete(helper.CAR_SALES, null, null);
		}
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			CarSales sales = new CarSales();
			sales.setCarSalesNo(obj.getString("carSalesNo"));
			sales.setCreateTime(obj.optString("createTime"));
			sales.setStoreName(obj.optString("storeName"));
			sales.setCount(obj.optString("count"));
			JSONArray products = obj.optJSONArray("products");
			sales.setProducts(products == null ? "[]" : products.toString());
			ContentValues cv = new ContentValues();
			cv.put("carSalesNo", sales.getCarSalesNo());
			cv.put("createTime", sales.getCreateTime());
			cv.put("storeName", sales.getStoreName());
			cv.put("count", sales.getCount());
			cv.put("products", sales.getProducts());
			helper.getWritableDatabase().insert(helper.CAR_SALES, null, cv);
			list.add(sales);
		}
		return list;
	}

	/** A contact of the "orderUser" list: id, storeid, username, phone. */
	public CarSalesContact parserContact(JSONObject o) throws JSONException {
		CarSalesContact c = new CarSalesContact();
		c.setContactsId(o.getInt("id"));
		c.setStoreId(o.getString("storeid"));
		c.setUserName(o.getString("username"));
		c.setPhone(o.optString("phone"));
		return c;
	}

	/**
	 * The month's attendance of queryAttendListInfo.do's "data": one object a day, keyed by the day
	 * ("yyyy-MM-dd"), with intime/inposition, outtime/outposition, intimej/outtimej (school bus), isexp,
	 * isexp_cd, isexp_zt.
	 */
	public List<com.solvovan.yhshxc.attendance.attendCalendar.AttendanceInfo> parserSearchAttendInfoItem(
			JSONObject data) throws JSONException {
		List<com.solvovan.yhshxc.attendance.attendCalendar.AttendanceInfo> list =
				new ArrayList<com.solvovan.yhshxc.attendance.attendCalendar.AttendanceInfo>();
		java.util.Iterator<String> days = data == null ? null : data.keys();
		while (days != null && days.hasNext()) {
			String day = days.next();
			JSONObject obj = data.getJSONObject(day);
			com.solvovan.yhshxc.attendance.attendCalendar.AttendanceInfo info =
					new com.solvovan.yhshxc.attendance.attendCalendar.AttendanceInfo();
			info.setTime(day);
			info.setInTime(obj.optString("intime", null));
			info.setInAddress(obj.optString("inposition", null));
			info.setOutTime(obj.optString("outtime", null));
			info.setOutAddress(obj.optString("outposition", null));
			info.setInTimeJ(obj.optString("intimej", null));
			info.setOutTimeJ(obj.optString("outtimej", null));
			info.setIsExp(obj.optString("isexp", ""));
			info.setIsExp_cd(obj.optString("isexp_cd", "0"));
			info.setIsExp_zt(obj.optString("isexp_zt", "0"));
			list.add(info);
		}
		return list;
	}
}
