package com.huaban.api.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Weekly extends BaseModel implements Serializable {

	private static final long serialVersionUID = 5697704614925350292L;

	/**
	 * Full URL built in parseWeekly from the image host plus the "cover" path.
	 */
	public String mCover;

	public String mWeeklyId;

	public String mTitle;

	public long mReleaseDate;

	public String mReleaseNo;

	public String mDescription;

	public String mIsFinal;

	public String mImgHost;

	public String mAdContent;

	public String mAdContentSmall;

	public String mAdLink;

	public static ArrayList<Weekly> parseWeeklies(JSONObject job) {
		ArrayList<Weekly> weeklies = null;
		if (job == null) {
		} else {
			// A non-null object always yields a list; a missing "weeklies" array leaves it empty
			// because size becomes 0.
			weeklies = new ArrayList<Weekly>();
			JSONHelp jhelp = null;
			String strImgHost = null;
			JSONArray weeklyArray = null;
			JSONObject weeklyJSON = null;
			try {
				jhelp = new JSONHelp(job);

				strImgHost = jhelp.getStringDefault("imgHost");

				weeklyArray = jhelp.getArrayDefault("weeklies");
				int size = weeklyArray == null ? 0 : weeklyArray.length();
				// The try wraps the whole loop, so a non-object element ends parsing and the
				// weeklies already parsed are returned.
				for (int i = 0; i < size; i++) {
					weeklyJSON = weeklyArray.getJSONObject(i);
					Weekly weekly = parseWeekly(weeklyJSON, strImgHost);
					weeklies.add(weekly);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return weeklies;
	}

	public static ArrayList<Weekly> parseWeeklies(String strResult) {
		JSONObject job;
		try {
			job = new JSONObject(strResult);
		} catch (JSONException e) {
			e.printStackTrace();
			// Unparseable text falls back to an empty object, so the caller gets an empty list
			// instead of null.
			job = new JSONObject();
		}

		return parseWeeklies(job);
	}

	/**
	 * Builds one weekly entry; image paths are prefixed with the image host.
	 */
	public static Weekly parseWeekly(JSONObject weeklyJSON, String strImgHost) {
		if (weeklyJSON == null) {
			return null;
		} else {
			Weekly weekly = new Weekly();
			JSONHelp jHelp = new JSONHelp(weeklyJSON);
			weekly.mIsFinal = jHelp.getStringDefault("is_final", "");
			weekly.mReleaseDate = jHelp.getLongDefault("release_date", 0);
			weekly.mReleaseNo = jHelp.getStringDefault("release_no", "");
			weekly.mTitle = jHelp.getStringDefault("title", "");
			weekly.mDescription = jHelp.getStringDefault("description", "");
			String head = "http://"+strImgHost;
			// A missing "cover", "ad_content" or "ad_content_small" leaves just the prefix, since
			// each defaults to ""; "ad_link" is stored as sent, without the prefix.
			weekly.mCover = head + jHelp.getStringDefault("cover", "");
			weekly.mAdContent = head + jHelp.getStringDefault("ad_content", "");
			weekly.mAdContentSmall = head + jHelp.getStringDefault("ad_content_small", "");
			weekly.mAdLink = jHelp.getStringDefault("ad_link", "");

			return weekly;
		}
	}

	public static String parseReleasNO(String strReleaseNO) {
		String result;
		// For "a-b-c" the result is "a/b/c"; segments after the third are dropped, and fewer than
		// three throws ArrayIndexOutOfBoundsException.
		String[] str = strReleaseNO.split("-");
		StringBuffer sb = new StringBuffer();
		result = sb.append(str[0]).append("/").append(str[1]).append("/")
				.append(str[2]).toString();
		return result;
	}

	public static String getFirstPart(String[] strSp) {
		// Needs at least two elements; {"a","b","c"} gives "a/b".
		String strFirstPart = strSp[0] + "/" + strSp[1];
		return strFirstPart;
	}

	public static String getSecondPart(String[] strSp) {
		// Wraps the third element between fixed text before and after it, so the array needs at
		// least three elements.
		String strSecondPart = "第" + strSp[2] + "期";
		return strSecondPart;
	}

}
