/*
 * Copies the server's top-level sync JSON into the app's local settings. The constructor keeps the
 * Context and builds the CacheData helper that paserJson uses throughout. paserJson reads each
 * known key only when it is present. It writes plain values straight into several preference
 * stores and passes nested sections to CacheData or ParsePSS. For two wait settings it writes a
 * default when the key is missing. isValid is the stricter presence test, used where a null or
 * empty value must count as absent.
 */
package com.privaria.beauty.activity.synchrodata;

import android.content.Context;
import android.text.TextUtils;

import com.privaria.beauty.attendance.SharedPrefsAttendanceUtil;
import com.privaria.beauty.help.SharedPreferencesHelp;
import com.privaria.beauty.location.backstage.SharedPrefsBackstageLocation;
import com.privaria.beauty.parser.CacheData;
import com.privaria.beauty.parser.ParsePSS;
import com.privaria.beauty.utility.DateUtil;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.privaria.beauty.utility.SharedPreferencesUtil2;

import org.json.JSONException;
import org.json.JSONObject;

public class SyncParse {

	/**
	 * Some stores below are opened with this Context directly and others with its application
	 * context; both come from this one field.
	 */
	private Context context;

	public SyncParse(Context mContext) {
		context = mContext;
		// This assignment is the one that counts, even though the field is declared further down.
		cacheDate = new CacheData(context);
	}

	/**
	 * The explicit null does not undo the constructor's assignment, because field initializers run
	 * before the constructor body wherever they sit in the class.
	 */
	private CacheData cacheDate = null;

	/**
	 * 解析服务器传过来的Json最外围参数
	 * */
	public void paserJson(String json) throws Exception {
		
		JSONObject js = null;

		// Throws JSONException when the text is not a JSON object, before anything is stored.
		js = new JSONObject(json);

		if (js.has("companyid")) {
			// getInt also accepts numeric strings, so "12" and 12 both store 12; a value like
			// "abc" throws.
			SharedPreferencesUtil.getInstance(context).setCompanyId(js.getInt("companyid"));
		}

		if (js.has("phone_fixed_module_name")) {
			SharedPreferencesUtil.getInstance(context).setFixedName(js.getString("phone_fixed_module_name"));
		}

		if (js.has("voice_time")) {
			// The value is read as an int and stored as its decimal text, so 30 or "30" becomes
			// "30" and 30.7 is truncated to "30".
			SharedPreferencesUtil.getInstance(context).setVoiceTime(String.valueOf(js.getInt("voice_time")));
		}

		if (js.has("loginid")) {
			SharedPreferencesHelp.getInstance(context).setLoginId(js.getString("loginid"));
		}

		if (js.has("userid")) {
			SharedPreferencesUtil.getInstance(context.getApplicationContext()).setUserId(js.getInt("userid"));
		}

		if (js.has("username")) {
			SharedPreferencesUtil.getInstance(context.getApplicationContext()).setUserName(js.getString("username"));
		}

		if (js.has("rolename")) {
			SharedPreferencesUtil.getInstance(context.getApplicationContext()).setUserRoleName(js.getString("rolename"));
		}

		// Uses isValid instead of has, so a null or empty loc_level leaves the previously stored
		// level unchanged.
		if (isValid(js, "loc_level")) {
			SharedPreferencesUtil.getInstance(context.getApplicationContext()).setLocLevel(js.getString("loc_level"));
		}

		if (js.has("service")) {
			SharedPreferencesUtil.getInstance(context.getApplicationContext()).setHelpName(js.getString("service"));
		}

		if (js.has("pai_flg")) {
			SharedPrefsAttendanceUtil.getInstance(context.getApplicationContext()).setPaiFlg(js.getString("pai_flg"));
		}

		if (js.has("phone")) {
			SharedPreferencesUtil.getInstance(context.getApplicationContext()).setHelpTel(js.getString("phone"));
		}

		if (js.has("exp")) {
			SharedPreferencesUtil2.getInstance(context.getApplicationContext()).saveStoreInfoId(js.getInt("exp"));
		}

		if (js.has("attendAuth")) {
			SharedPreferencesUtil.getInstance(context.getApplicationContext()).saveAttendAuth(js.getString("attendAuth"));
		}

		if (js.has("attend_func")) {
			SharedPrefsAttendanceUtil.getInstance(context.getApplicationContext()).setAttendFunc(js.getString("attend_func"));
		}

		if (js.has("companyname")) {
			SharedPreferencesUtil.getInstance(context.getApplicationContext()).setCompanyName(js.getString("companyname"));
		}

		if (js.has("over_attendAuth")) {
			SharedPreferencesUtil.getInstance(context.getApplicationContext()).saveNewAttendAuth(js.getString("over_attendAuth"));
		}

		if (js.has("phone_logo_path")) {
			SharedPreferencesUtil.getInstance(context.getApplicationContext()).savePhoneLogoPath(js.getString("phone_logo_path"));
		}

		if (js.has("phone_name1")) {
			SharedPreferencesUtil.getInstance(context.getApplicationContext()).savePhoneName1(js.getString("phone_name1"));
		}

		if (js.has("phone_name1_size")) {
			SharedPreferencesUtil.getInstance(context.getApplicationContext()).savePhoneName1Size(js.getString("phone_name1_size"));
		}

		if (js.has("phone_name1_align_type")) {
			SharedPreferencesUtil.getInstance(context.getApplicationContext()).savePhoneName1AlignType(js.getString("phone_name1_align_type"));
		}

		if (js.has("phone_name2")) {
			SharedPreferencesUtil.getInstance(context.getApplicationContext()).savePhoneName2(js.getString("phone_name2"));
		}
		if (js.has("phone_name2_size")) {
			SharedPreferencesUtil.getInstance(context.getApplicationContext()).savePhoneName2Size(js.getString("phone_name2_size"));
		}
		if (js.has("phone_name2_align_type")) {
			SharedPreferencesUtil.getInstance(context.getApplicationContext()).savePhoneName2AlignType(js.getString("phone_name2_align_type"));
		}
		if (js.has("phone_name3")) {
			SharedPreferencesUtil.getInstance(context.getApplicationContext()).savePhoneName3(js.getString("phone_name3"));
		}
		if (js.has("phone_name3_size")) {
			SharedPreferencesUtil.getInstance(context.getApplicationContext()).savePhoneName3Size(js.getString("phone_name3_size"));
		}
		if (js.has("phone_name3_align_type")) {
			SharedPreferencesUtil.getInstance(context.getApplicationContext()).savePhoneName3AlignType(js.getString("phone_name3_align_type"));
		}

		// This check goes through CacheData's own isValid, not the method at the bottom of this
		// class.
		if (cacheDate.isValid(js, "trace_fence")) {
			SharedPrefsBackstageLocation.getInstance(context.getApplicationContext()).saveTraceFence(js.getInt("trace_fence"));
		}
		
		if (js.has("location_acc")) {
			SharedPreferencesUtil.getInstance(context.getApplicationContext()).setLocationValidAcc(js.getInt("location_acc"));
		}
		
		if (js.has("newStoreTitle")) {
			SharedPreferencesUtil.getInstance(context.getApplicationContext()).setXDSB(js.getString("newStoreTitle"));
		}
		
		// These calls get the whole root object and run whether or not any related key exists;
		// which keys each one reads is decided inside CacheData.
		cacheDate.parseISVisit(js);
		
		cacheDate.parseISNotify(js);
		
		cacheDate.parseIsAttendance(js);

		cacheDate.parseIsNewAttendance(js);
		
		cacheDate.parseISBBS(js);
		
		cacheDate.parseIsHelp(js);

		cacheDate.parseIsToDo(js);
		
		cacheDate.parserStyle(js);
		
		cacheDate.parserNearbyConf(js);
		
		cacheDate.parseISStoreAddMod(js);
		
		cacheDate.parserWeiChat(js);
		
		cacheDate.parserIsMailList(js);
		
		cacheDate.parserQuestion(js);
		
		cacheDate.parseisLeave(js);
		
		cacheDate.parseIsCompanyWeb(js);
		
		cacheDate.parserWorkPlan(js);
		
		cacheDate.parserWorkSum(js);

		if (js.has("attend_must_items")) {
			// The same string is written to two separate settings, so both stay in step after
			// every sync.
			SharedPreferencesUtil.getInstance(context.getApplicationContext()).setAttendanceMustDo(js.getString("attend_must_items"));
			SharedPreferencesUtil.getInstance(context.getApplicationContext()).setAttendanceMustDoNew(js.getString("attend_must_items"));
		}

		if (js.has("availstart")) {
			SharedPreferencesUtil.getInstance(context.getApplicationContext()).setUsefulStartDate(js.getString("availstart"));
		}
		if (js.has("availend")) {
			SharedPreferencesUtil.getInstance(context.getApplicationContext()).setUsefulEndDate(js.getString("availend"));
		}
		if (js.has("menu")) {
			// getString returns a nested array or object as its JSON text, which CacheData parses
			// again.
			String menuStr = js.getString("menu");
			cacheDate.parseMenu(menuStr);
		}
		if (js.has("mod")) {
			String modStr = js.getString("mod");
			cacheDate.parseMod(modStr);
		}
		if (js.has("visit")) {
			String visitStr = js.getString("visit");
			cacheDate.parseVisit(visitStr);
		}
		if (js.has("basefunc")) {
			String baseStr = js.getString("basefunc");
			cacheDate.parseBaseFunc(baseStr);
		}
		if (js.has("visitfunc")) {
			String visitFuncStr = js.getString("visitfunc");
			cacheDate.parseVisitFunc(visitFuncStr);
		}
		if (js.has("dict")) {
			String dictStr = js.getString("dict");
			cacheDate.parseBatchDictionary(dictStr);
		}
		if (js.has("notify")) {
			String notifyStr = js.getString("notify");
			cacheDate.parseNotify(notifyStr);
		}
		if (js.has("task")) {
			String customStr = js.getString("task");
			cacheDate.parseCustom(customStr);
		}
		
		if (js.has("double")) {
			String doubleStr = js.getString("double");
			// The boolean flags passed here and below are fixed per call site; CacheData decides
			// what they change.
			cacheDate.parseDouble(doubleStr, true);
		}
		
		if (js.has("locationtask")) {
			String locationRule = js.getString("locationtask");
			cacheDate.parseLocationRule(locationRule, false, true);
		}
		
		if (js.has("version")) {
			// getJSONObject throws if "version" is present but not an object, which aborts all
			// steps after it.
			JSONObject jsonVersion = js.getJSONObject("version");
			if (jsonVersion.has("md5code")) {
				 String md5code = jsonVersion.getString("md5code");
				 SharedPreferencesUtil.getInstance(context.getApplicationContext()).saveMD5Code(md5code);
			}
			if (jsonVersion.has("url")) {
				 String url = jsonVersion.getString("url");
				 SharedPreferencesUtil.getInstance(context.getApplicationContext()).saveDownUrl(url);
			}
			if (jsonVersion.has("version")) {
				 String version = jsonVersion.getString("version");
				 SharedPreferencesUtil.getInstance(context.getApplicationContext()).saveNewVersion(version);
			}
			if (jsonVersion.has("size")) {
				 String size = jsonVersion.getString("size");
				 SharedPreferencesUtil.getInstance(context.getApplicationContext()).saveApkSize(size);
			}
		}

		if (js.has("report")) {
			String reportStr = js.getString("report");
			// "report" and "report2" use the same parser and differ only by the 10 or 11 passed
			// with them.
			cacheDate.parseReport(reportStr, 10);
		}
		if (js.has("report2")) {
			String reportStr = js.getString("report2");
			cacheDate.parseReport(reportStr, 11);
		}
		if (js.has("reportwhere")) {
			SharedPreferencesUtil2.getInstance(context.getApplicationContext()).saveReportWhere(js.getString("reportwhere"));
		}
		if (js.has("reportwhere2")) {
			SharedPreferencesUtil2.getInstance(context.getApplicationContext()).saveReportWhere2(js.getString("reportwhere2"));
		}
		if (js.has("repmenu")) {
			String reportStr = js.getString("repmenu");
			cacheDate.parseWebReport(reportStr);
		}
		if (js.has("role")) {
			String roleStr = js.getString("role");
			cacheDate.parseRole(roleStr);
		}
		if (js.has("role")) {
			String roleStr = js.getString("role");
			cacheDate.parseRole(roleStr);
		}
		if (js.has("pss")) {
			String pssStr = js.getString("pss");
			// A new ParsePSS is created on each sync that contains "pss"; no instance is kept
			// between calls.
			ParsePSS parsePSS = new ParsePSS(context);
			parsePSS.pssconfig(pssStr);
		}
		//手动考勤
		if (js.has("inwork")) {
			String inWork = js.getString("inwork");
			if (!TextUtils.isEmpty(inWork)) {
				// Only the exact text "1" records a start time: the current date-time with "do"
				// appended. Any other value, including "0", keeps the earlier stored time.
				if (inWork.equals("1")) {
					String time = DateUtil.getCurDateTime();
					SharedPreferencesUtil.getInstance(context).setStartWorkTime(time + "do");
				} 
			}
		}
		if (js.has("outwork")) {
			String outWork = js.getString("outwork");
			if (!TextUtils.isEmpty(outWork)) {
				// Same rule as for inwork: only "1" stamps the stop time, and other values change
				// nothing.
				if (outWork.equals("1")) {
					String time = DateUtil.getCurDateTime();
					SharedPreferencesUtil.getInstance(context).setStopWorkTime(time + "do");
				} 
			}
		}
		
		//超级考勤开始
		if (js.has("over_inwork")) {
			String start = js.getString("over_inwork");
			// An empty string is skipped, so the previously stored start value stays in place.
			if (!TextUtils.isEmpty(start)) {
				SharedPreferencesUtil.getInstance(context).setNewAttendanceStart(start); 
			}
		}
		//结束
		if (js.has("over_outwork")) {
			String stop = js.getString("over_outwork");
			// An empty end value is likewise skipped, keeping the earlier end setting.
			if (!TextUtils.isEmpty(stop)) {
				SharedPreferencesUtil.getInstance(context).setNewAttendanceEnd(stop); 
			}
		}
		
		//是否异常开始
		if (js.has("over_inwork_exp")) {
			String startOver = js.getString("over_inwork_exp");
			// The exception flags are stored as received; no value is checked beyond being
			// non-empty.
			if (!TextUtils.isEmpty(startOver)) {
				SharedPreferencesUtil.getInstance(context).setNewAttendanceStartOver(startOver); 
			}
		}
		//是否异常结束
		if (js.has("over_outwork_exp")) {
			String stopOver = js.getString("over_outwork_exp");
			if (!TextUtils.isEmpty(stopOver)) {
				SharedPreferencesUtil.getInstance(context).setNewAttendanceEndOver(stopOver); 
			}
		}
		//超级考勤配置
		if (js.has("overconf")) {
			String overConf = js.getString("overconf");
			// The configuration text is parsed only when it is non-empty; an empty string leaves
			// the existing configuration as it was.
			if (!TextUtils.isEmpty(overConf)) {
				cacheDate.parseNewAttendance(overConf);
			}
		}
		if (js.has("loc_tips")) {
			// The tip type is always stored. Only the value 1 turns the tip-user flag off, and
			// other values never turn it back on.
			int locTips  = js.getInt("loc_tips");
			SharedPrefsBackstageLocation.getInstance(context).saveLocationTipType(locTips);
			if (locTips == 1) {
				SharedPreferencesUtil.getInstance(context).setIsTipUser(false);
			} 
		}
		
		// Unlike most keys, a missing, null or empty value here is replaced by the default 1. A
		// sync without the key therefore resets it: "" stores 1, 5 stores 5.
		if (isValid(js, "over_attend_wait")) {
			int overAttendanceWait  = js.getInt("over_attend_wait");
			SharedPreferencesUtil.getInstance(context).setOverAttendWait(overAttendanceWait);
		}else {
			SharedPreferencesUtil.getInstance(context).setOverAttendWait(1);
		}
		
		// Same fallback to 1 as over_attend_wait, applied to the regular attendance wait.
		if (isValid(js, "attend_wait")) {
			int attendanceWait  = js.getInt("attend_wait");
			SharedPreferencesUtil.getInstance(context).setAttendWait(attendanceWait);
		} else {
			SharedPreferencesUtil.getInstance(context).setAttendWait(1);
		}
		
		if (isValid(js, "todo")) {
			String toDoJson  = js.getString("todo");
			cacheDate.parserToDo(toDoJson);
		}
		
		// These order and sales parsers run last, after every preference write above, and each one
		// gets the whole root object.
		cacheDate.parseOrder2(js);
		
		cacheDate.parseOrder3(js);
		
		cacheDate.parseOrder3Send(js);
		
		cacheDate.parseCarSales(js);
		cacheDate.parseShiHuaMenu(js);
	}

	/**
	 * Returns true only when the key exists, is not JSON null and its string form is non-empty.
	 * For example, {"a":0} gives true because "0" is not empty, while {"a":""} and {"a":null} give
	 * false. A missing key also gives false without throwing.
	 */
	public boolean isValid(JSONObject js, String str) throws JSONException {
		boolean flag = false;
		if (js.has(str) && (!js.isNull(str))) {
			if ("".equals(js.getString(str))) {
				flag = false;
			} else {
				flag = true;
			}
		}
		return flag;
	}
}
