package com.privaria.beauty.sales.server;

// Part of the field-sales server stand-in (SalesServer): what one company holds for the
// questionnaire module (调查问卷) - its questionnaires, store addresses, questions and options, and
// the answer sheets handed in - and its users' attendance records (考勤), and the answers to these
// modules' requests, made from them.

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ModuleData {

	public final JSONArray questionnaires = new JSONArray();
	public final JSONArray addresses = new JSONArray();
	public final JSONArray problems = new JSONArray();
	public final JSONArray options = new JSONArray();
	/** answer sheets handed in (doQuestionInfo.do's "data"), in order */
	public final List<JSONObject> sheets = new ArrayList<JSONObject>();

	/** attendance records (考勤记录): userName, createTime, inTime, inAddress, ..., outTime, ... */
	public final List<JSONObject> attendance = new ArrayList<JSONObject>();

	/** A day's attendance of a user; out fields empty when he has not checked out. */
	public ModuleData attendance(String userName, String createTime, String inTime, String inAddress, String inLon,
			String inLat, String inGisType, String outTime, String outAddress) throws JSONException {
		attendance.add(new JSONObject().put("userName", userName).put("createTime", createTime).put("inTime", inTime)
				.put("inAddress", inAddress).put("inLon", inLon).put("inLat", inLat).put("inGisType", inGisType)
				.put("outTime", outTime).put("outAddress", outAddress));
		return this;
	}

	public ModuleData questionnaire(int qId, String name, String explain, String startDate, String endDate)
			throws JSONException {
		questionnaires.put(new JSONObject().put("questionId", qId).put("name", name).put("explain", explain)
				.put("startDate", startDate).put("endDate", endDate));
		return this;
	}

	/** The stores where questionnaire qId is answered, separated by ";". */
	public ModuleData address(int id, int qId, String adress) throws JSONException {
		addresses.put(new JSONObject().put("surveyAdressId", id).put("questionnaireId", qId).put("adress", adress));
		return this;
	}

	/** A question; level 1 a heading, level 2 under parentId; type 1..5; isAnswer 2 required. */
	public ModuleData problem(int questionId, int qId, int level, int parentId, String topic, int type, int isAnswer)
			throws JSONException {
		problems.put(new JSONObject().put("questionId", questionId).put("questionnaireId", qId).put("level", level)
				.put("parentId", parentId).put("topic", topic).put("remarks", "").put("questionDiscriminate", type)
				.put("isAnswer", isAnswer));
		return this;
	}

	public ModuleData option(int optionsId, int problemId, int qId, String text) throws JSONException {
		options.put(new JSONObject().put("optionsId", optionsId).put("problemId", problemId)
				.put("questionnaireId", qId).put("options", text).put("optionsRemarks", ""));
		return this;
	}

	/** The answer to a request of the module, or null when the endpoint is not the module's. */
	synchronized String answer(String endpoint, Map<String, String> fields) throws JSONException {
		if ("getUrlSearcheAttendance.do".equals(endpoint)) {
			// pages of 20, a page following the record whose inTime the app sends as "page";
			// startTime/endTime bound the days
			int from = 0;
			String page = fields.get("page");
			for (int i = 0; page != null && i < attendance.size(); i++) {
				if (page.equals(attendance.get(i).optString("inTime"))) {
					from = i + 1;
				}
			}
			JSONArray data = new JSONArray();
			for (int i = from; i < attendance.size() && data.length() < 20; i++) {
				String day = attendance.get(i).optString("createTime");
				if ((fields.get("startTime") == null || day.compareTo(fields.get("startTime")) >= 0)
						&& (fields.get("endTime") == null || day.compareTo(fields.get("endTime")) <= 0)) {
					data.put(attendance.get(i));
				}
			}
			return ok().put("data", data).toString();
		}
		if ("doQueryQuestionInfo.do".equals(endpoint)) {
			return ok().put("question", questionnaires).put("address", addresses).put("problem", problems)
					.put("option", options).toString();
		}
		if ("doQuestionListInfo.do".equals(endpoint)) {
			JSONArray qa = new JSONArray();
			for (int i = 0; i < questionnaires.length(); i++) {
				JSONObject q = new JSONObject(questionnaires.getJSONObject(i).toString());
				int count = 0;
				for (JSONObject sheet : sheets) {
					if (sheet.getInt("questionnaireId") == q.getInt("questionId")) {
						count++;
					}
				}
				qa.put(q.put("count", count));
			}
			return ok().put("qa", qa).toString();
		}
		if ("doQuestionInfo.do".equals(endpoint)) {
			JSONObject sheet;
			try {
				sheet = new JSONObject(fields.get("data"));
			} catch (Exception e) {
				return new JSONObject().put("resultcode", "0001").toString();
			}
			for (int i = 0; i < questionnaires.length(); i++) {
				if (questionnaires.getJSONObject(i).getInt("questionId") == sheet.optInt("questionnaireId", -1)) {
					sheets.add(sheet);
					return ok().toString();
				}
			}
			return new JSONObject().put("resultcode", "0001").toString();
		}
		return null;
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("resultcode", "0000");
	}
}
