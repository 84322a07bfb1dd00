package com.privaria.beauty.sales.server;

// Part of the field-sales server stand-in (SalesServer): what one company holds for the
// scheduling (排班), leave (请假) and car-sales (车销) modules - the staff's schedules, the leave
// requests handed in, and the van loadings handed in - and the answers to these modules'
// requests, made from them.

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VanData {

	/** schedules: name, startTime, endTime, data [{date, shift, time}] */
	public final List<JSONObject> schedules = new ArrayList<JSONObject>();
	/** leave requests handed in, with the phone number of who handed them in ("phoneno") */
	public final List<JSONObject> leaves = new ArrayList<JSONObject>();
	/** the van's products: productId, unitId, name, unit, className, price */
	public final JSONArray products = new JSONArray();
	/** the van and the store it loads from */
	public String carId = "", storeId = "", storeName = "";
	/**
	 * van documents handed in (carSalesSubmit.do): phoneno, type (1 loading .. 5 stock taking, 6 a
	 * sale), carSalesNo, createTime, storeName, count, products, and what was sent of carId, storeId,
	 * amount, shoukuan, jianmian, leaveMessage, contactId
	 */
	public final List<JSONObject> documents = new ArrayList<JSONObject>();

	public VanData product(int productId, int unitId, String name, String unit, String className, double price)
			throws JSONException {
		products.put(new JSONObject().put("productId", productId).put("unitId", unitId).put("name", name)
				.put("unit", unit).put("className", className).put("price", price));
		return this;
	}

	/** A schedule of name from startTime to endTime; days holds date, shift, time triples. */
	public VanData schedule(String name, String startTime, String endTime, String... days) throws JSONException {
		JSONArray data = new JSONArray();
		for (int i = 0; i + 2 < days.length; i += 3) {
			data.put(new JSONObject().put("date", days[i]).put("shift", days[i + 1]).put("time", days[i + 2]));
		}
		schedules.add(new JSONObject().put("name", name).put("startTime", startTime).put("endTime", endTime)
				.put("data", data));
		return this;
	}

	/** The answer to a request of these modules, or null when the endpoint is not theirs. */
	synchronized String answer(String endpoint, SalesServer.User user, Map<String, String> fields)
			throws JSONException {
		if ("attendPaiInfo.do".equals(endpoint)) {
			// pages of 20, the first page 1
			int page = Math.max(1, Integer.parseInt(fields.containsKey("page") ? fields.get("page") : "1"));
			JSONArray data = new JSONArray();
			for (int i = (page - 1) * 20; i < schedules.size() && data.length() < 20; i++) {
				data.put(schedules.get(i));
			}
			return ok().put("data", data).toString();
		}
		if ("submitLeave.do".equals(endpoint)) {
			if (empty(fields.get("leaveName")) || empty(fields.get("startTime")) || empty(fields.get("endTime"))) {
				return new JSONObject().put("resultcode", "0001").toString();
			}
			JSONObject leave = new JSONObject().put("phoneno", user.phone).put("userId", String.valueOf(user.id))
					.put("userName", user.name).put("name", user.name).put("leaveId", "1")
					.put("status", "0").put("statusName", "待审批");
			for (String k : new String[] { "leaveName", "startTime", "endTime", "days", "marks", "msgKey" }) {
				leave.put(k, fields.containsKey(k) ? fields.get(k) : "");
			}
			leaves.add(leave);
			return ok().toString();
		}
		if ("askForLeave.do".equals(endpoint)) {
			JSONArray data = new JSONArray();
			for (JSONObject leave : leaves) {
				if (user.phone.equals(leave.getString("phoneno"))) {
					data.put(leave);
				}
			}
			return ok().put("data", data).toString();
		}
		if ("queryCarSalesProduct.do".equals(endpoint)) {
			return ok().put("data", products).put("carId", carId).put("storeId", storeId).put("storeName", storeName)
					.toString();
		}
		if ("carSalesSubmit.do".equals(endpoint)) {
			// type 1 loading, 2 unloading, 3 out of stock, 4 replenishment, 5 stock taking
			JSONArray lines;
			try {
				lines = new JSONArray(fields.get("data"));
			} catch (Exception e) {
				return new JSONObject().put("resultcode", "0001").toString();
			}
			double count = 0;
			for (int i = 0; i < lines.length(); i++) {
				count += Double.parseDouble(lines.getJSONObject(i).getString("count"));
			}
			String no = "CX" + String.format("%06d", documents.size() + 1);
			documents.add(new JSONObject().put("phoneno", user.phone).put("type", fields.get("type"))
					.put("carSalesNo", no).put("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
							.format(new java.util.Date()))
					.put("storeName", fields.get("storeName")).put("count", String.valueOf(count)).put("products", lines));
			for (String k : new String[] { "carId", "storeId", "amount", "shoukuan", "jianmian", "leaveMessage", "contactId" }) {
				if (fields.containsKey(k)) {
					documents.get(documents.size() - 1).put(k, fields.get(k));
				}
			}
			return ok().put("carSalesNo", no).toString();
		}
		if ("queryCarSalesSale.do".equals(endpoint) || "queryCarSalesDebt.do".equals(endpoint)) {
			// the user's sales: per product the quantity and amount sold (amount of a line: its
			// count times the product's price), or per store what is still owed (amount - reduction
			// - collected), stores owing nothing left out
			boolean debt = "queryCarSalesDebt.do".equals(endpoint);
			Map<String, double[]> sums = new java.util.LinkedHashMap<String, double[]>();
			for (JSONObject d : documents) {
				if (!user.phone.equals(d.getString("phoneno")) || !"6".equals(d.optString("type"))) {
					continue;
				}
				if (debt) {
					double[] sum = sums.get(d.optString("storeName"));
					if (sum == null) {
						sums.put(d.optString("storeName"), sum = new double[2]);
					}
					sum[0] += d.optDouble("amount", 0);
					sum[1] += d.optDouble("amount", 0) - d.optDouble("jianmian", 0) - d.optDouble("shoukuan", 0);
					continue;
				}
				JSONArray lines = d.getJSONArray("products");
				for (int i = 0; i < lines.length(); i++) {
					JSONObject l = lines.getJSONObject(i);
					String key = l.getString("productName") + "\t" + l.getString("unit");
					double[] sum = sums.get(key);
					if (sum == null) {
						sums.put(key, sum = new double[2]);
					}
					double count = Double.parseDouble(l.getString("count"));
					sum[0] += count;
					for (int j = 0; j < products.length(); j++) {
						JSONObject p = products.getJSONObject(j);
						if (p.getInt("productId") == l.getInt("productId") && p.getInt("unitId") == l.getInt("unitId")) {
							sum[1] += count * p.getDouble("price");
						}
					}
				}
			}
			JSONArray data = new JSONArray();
			for (Map.Entry<String, double[]> e : sums.entrySet()) {
				if (debt && e.getValue()[1] > 0) {
					data.put(new JSONObject().put("storeName", e.getKey()).put("amount", e.getValue()[0])
							.put("debt", e.getValue()[1]));
				} else if (!debt) {
					String[] k = e.getKey().split("\t");
					data.put(new JSONObject().put("productName", k[0]).put("unit", k[1]).put("count", e.getValue()[0])
							.put("amount", e.getValue()[1]));
				}
			}
			return ok().put("data", data).toString();
		}
		if ("queryLoadingInfo.do".equals(endpoint)) {
			// the user's loadings, newest first, pages of 20 (the first page 1)
			int page = Math.max(1, Integer.parseInt(fields.containsKey("page") ? fields.get("page") : "1"));
			List<JSONObject> mine = new ArrayList<JSONObject>();
			for (int i = documents.size() - 1; i >= 0; i--) {
				JSONObject d = documents.get(i);
				if (user.phone.equals(d.getString("phoneno")) && "1".equals(d.optString("type"))) {
					mine.add(d);
				}
			}
			JSONArray data = new JSONArray();
			for (int i = (page - 1) * 20; i < mine.size() && data.length() < 20; i++) {
				data.put(mine.get(i));
			}
			return ok().put("data", data).toString();
		}
		return null;
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("resultcode", "0000");
	}
}
