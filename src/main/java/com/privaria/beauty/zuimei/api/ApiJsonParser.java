/*
 * Wraps the server calls made through Api and turns each JSON reply into app entity objects,
 * lists, numbers or strings. Most methods follow one path: call the matching Api method and get an
 * ApiMessage, throw ApiNetException with the text "error:" plus the message when isFlag() is
 * false, and otherwise parse the "data" member of the reply. Methods that take a session id
 * usually first try to read "data" as an object and compare its "msg" with "session_out"; an exact
 * match throws ApiSessionOutException, and any other result falls through to normal parsing. A
 * JSONException is printed and swallowed, so the caller gets a default, partial or empty result
 * instead of an exception. Relative image and audio paths are turned into full URLs by prefixing
 * one fixed image-host string. The class holds no state, so calls can be made in any order.
 */
package com.privaria.beauty.zuimei.api;

import android.util.Log;

import com.privaria.beauty.zuimei.api.entity.Ads;
import com.privaria.beauty.zuimei.api.entity.Gifts;
import com.privaria.beauty.zuimei.api.entity.Help;
import com.privaria.beauty.zuimei.api.entity.ImageDetail;
import com.privaria.beauty.zuimei.api.entity.ImgSearch;
import com.privaria.beauty.zuimei.api.entity.ItemsCate;
import com.privaria.beauty.zuimei.api.entity.LikesAndWavtimes;
import com.privaria.beauty.zuimei.api.entity.MsgCounts;
import com.privaria.beauty.zuimei.api.entity.Notification;
import com.privaria.beauty.zuimei.api.entity.PhotoFrames;
import com.privaria.beauty.zuimei.api.entity.PicsAndIds;
import com.privaria.beauty.zuimei.api.entity.SysMsg;
import com.privaria.beauty.zuimei.api.entity.UserBlackList;
import com.privaria.beauty.zuimei.api.entity.UserComment;
import com.privaria.beauty.zuimei.api.entity.UserDetail;
import com.privaria.beauty.zuimei.api.entity.UserFollowMsg;
import com.privaria.beauty.zuimei.api.entity.UserGift;
import com.privaria.beauty.zuimei.api.entity.UserMeComments;
import com.privaria.beauty.zuimei.api.entity.UserMsg;
import com.privaria.beauty.zuimei.api.entity.UserMyLikes;
import com.privaria.beauty.zuimei.api.entity.UserNearby;
import com.privaria.beauty.zuimei.api.entity.UserPrimsgAll;
import com.privaria.beauty.zuimei.api.entity.UserPrimsgOne;
import com.privaria.beauty.zuimei.api.entity.UserRank;
import com.privaria.beauty.zuimei.api.entity.UserSearch;
import com.privaria.beauty.zuimei.api.entity.UserSports;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static methods and no fields, so nothing is shared between calls. Callers must handle
 * the checked ApiNetException, and on session-bound calls also ApiSessionOutException; a malformed
 * reply never raises a checked exception here.
 */
public class ApiJsonParser {

	/**
	 * Reads the object at data.msg. Its likes, wavtimes and count fields become likes, wavtimes
	 * and commentCount. If a key is missing, the fields set before it keep their values and the
	 * rest stay at zero. For example, when "count" is absent the likes and wavtimes are still
	 * returned.
	 */
	public static LikesAndWavtimes likesAndWav(int picId)
			throws ApiNetException {
		ApiMessage msg = Api.likesAndWav(picId);
		// Starting with all three counters at zero means a reply that parses badly still gives the
		// caller a usable object instead of null.
		LikesAndWavtimes law = new LikesAndWavtimes(0, 0, 0);
		if (msg.isFlag()) {
			String content = msg.getMsg();
			// Writes the raw reply text to the error log under the tag hjtest before any parsing,
			// so even replies that fail to parse are logged.
			Log.e("hjtest", content);
			try {
				// In this reply data.msg is a nested object, not the text status string that the
				// ApiBack-style methods read from the same path.
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data").getJSONObject("msg");
				law.setLikes(jsonObject.getInt("likes"));
				law.setWavtimes(jsonObject.getInt("wavtimes"));
				law.setCommentCount(jsonObject.getInt("count"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return law;
	}

	/**
	 * In this reply data.msg is a plain integer. The method returns 0 when the reply is not valid
	 * JSON or has no integer at that path, so a caller cannot tell a zero count from a parse
	 * failure.
	 */
	public static int getLikes(int picId) throws ApiNetException {
		ApiMessage msg = Api.getLikes(picId);
		int likes = 0;
		if (msg.isFlag()) {
			String content = msg.getMsg();
			try {
				likes = (new JSONObject(content)).getJSONObject("data")
						.getInt("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return likes;
	}

	/**
	 * Unlike most methods here, this one never throws on a failed request. A failed request, a
	 * parse failure and any status other than exactly 1 all return false. For example, a flag of 2
	 * gives false and a flag of 1 gives true.
	 */
	public static boolean likeStatus(String sessionId, int picId) {
		boolean flag = false;
		ApiMessage msg = Api.likeStatus(sessionId, picId);
		int status = 0;
		if (msg.isFlag()) {
			String content = msg.getMsg();
			try {
				status = (new JSONObject(content)).getJSONObject("data").getInt(
						"flag");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (1 == status) {
				flag = true;
			}
		}
		return flag;
	}

	/**
	 * Follows the ApiBack shape used by many methods below: data.flag is read as an int and
	 * data.msg as a string. If "flag" is missing, getInt throws before msg is read and both keep
	 * ApiBack's defaults. If only "msg" is missing, the flag is still set.
	 */
	public static ApiBack sendDeviceId(String deviceId)
			throws ApiNetException {
		ApiMessage msg = Api.sendDeviceId(deviceId);
		ApiBack back = new ApiBack();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				back.setFlag(jsonObject.getInt("flag"));
				back.setMsg(jsonObject.getString("msg"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return back;
	}
	/**
	 * Returns the image-host prefix joined with data.img, so a relative path such as "/a.jpg"
	 * becomes a full URL. If parsing fails the result is the empty string, never null.
	 */
	public static String getHomeImg() throws ApiNetException {
		ApiMessage msg = Api.getHomeImg();
		String url = new String();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				url = "http://pics.example" + jsonObject.getString("img");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return url;
	}
	
	/**
	 * Parses the same reply shape as getHomeImg and also reads the "img" key, but the request goes
	 * through Api.getActDetail. An empty string again signals a parse failure.
	 */
	public static String getActDetail() throws ApiNetException {
		ApiMessage msg = Api.getActDetail();
		String url = new String();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				url = "http://pics.example" + jsonObject.getString("img");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return url;
	}

	/**
	 * Here data is an array, and each element gives an ItemsCate with id, name and a prefixed
	 * image URL. Elements are read in server order. At the first element that lacks a key, parsing
	 * stops and the list keeps only the elements before it.
	 */
	public static List<ItemsCate> getLabelAndImgs() throws ApiNetException {
		ApiMessage msg = Api.getLabelAndImgs();
		List<ItemsCate> lists = new ArrayList<ItemsCate>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			try {
				JSONArray jsonArray = (new JSONObject(content))
						.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					// opt(i) returns the raw element, and the cast requires it to be a JSON
					// object. Any other element type throws ClassCastException, which the
					// JSONException handler does not catch.
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
					final ItemsCate itemsCate = new ItemsCate();
					itemsCate.setId(jsonObject.getInt("id"));
					itemsCate.setName(jsonObject.getString("name"));
					itemsCate.setImgUrl("http://pics.example"
							+ jsonObject.getString("img"));
					lists.add(itemsCate);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}

		return lists;
	}

	/**
	 * Maps each element of the data array to an Ads. Only img gets the host prefix; url is stored
	 * exactly as sent. A missing key on any element ends the loop and keeps the ads parsed before
	 * it.
	 */
	public static List<Ads> getAds() throws ApiNetException {
		ApiMessage msg = Api.getAds();
		List<Ads> lists = new ArrayList<Ads>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			try {
				JSONArray jsonArray = (new JSONObject(content))
						.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
					final Ads ads = new Ads();
					ads.setId(jsonObject.getInt("id"));
					ads.setTitle(jsonObject.getString("title"));
					ads.setImgUrl("http://pics.example" + jsonObject.getString("img"));
					ads.setUrl(jsonObject.getString("url"));
					ads.setStatus(jsonObject.getInt("status"));
					ads.setUid(jsonObject.getInt("uid"));
					lists.add(ads);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}

		return lists;
	}

	/**
	 * 周排行
	 * 
	 * @param sessionId
	 * @param times
	 * @return
	 * @throws ApiNetException
	 */
	public static List<PicsAndIds> rankWeek(String sessionId, int times)
			throws ApiNetException {
		// Each data element gives one PicsAndIds: its top-level id, img and likes describe the
		// picture. The first object in its "detail" array fills an ImageDetail with owner and
		// picture fields, and that object's "labels" array supplies the label ids. The detail
		// array must hold at least one object. With an empty one, opt(0) returns null and the next
		// getInt throws NullPointerException, which is not caught here.
		ApiMessage msg = Api.rankWeek(sessionId, times);
		List<PicsAndIds> lists = new ArrayList<PicsAndIds>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			try {
				JSONArray jsonArray = (new JSONObject(content))
						.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
					final ImageDetail imgDetail = new ImageDetail();
					final List<String> labels = new ArrayList<String>();
					final PicsAndIds img = new PicsAndIds();
					img.setId(jsonObject.getInt("id"));
					img.setImgUrl("http://pics.example" + jsonObject.getString("img"));
					img.setLikes(jsonObject.getInt("likes"));
					// The detail array is taken from a re-parsed copy of the element, so the
					// ImageDetail built below reads from that copy rather than from the element
					// object itself.
					final JSONArray jFathers = new JSONObject(jsonObject
							.toString()).getJSONArray("detail");
					JSONObject jSon = (JSONObject) jFathers.opt(0);
					imgDetail.setUid(jSon.getInt("uid"));
					// Only a sex value of exactly 1 maps to "man"; 0, 2 or any other number maps
					// to "woman".
					imgDetail.setSex(jSon.getInt("sex") == 1 ? "man" : "woman");
					imgDetail.setLikes(jSon.getInt("likes"));
					imgDetail.setUname(jSon.getString("uname"));
					imgDetail.setUimg("http://pics.example" + jSon.getString("uimg"));
					imgDetail.setPid(jSon.getInt("pid"));
					imgDetail.setPimg("http://pics.example" + jSon.getString("pimg"));
					imgDetail.setPtitle(jSon.getString("ptitle"));
					imgDetail.setAddTime(jSon.getLong("add_time"));
					// Any non-zero likestatus counts as liked. For example, 0 gives false, while 1
					// and 2 both give true.
					imgDetail.setLiked(jSon.getInt("likestatus") == 0 ? false
							: true);
					imgDetail.setTotalRank(jSon.getInt("totalrank"));
					imgDetail.setWav("http://pics.example" + jSon.getString("wav"));
					// org.json returns a JSON null as the text "null", so that case becomes a
					// duration of 0. Any other text goes through Integer.parseInt: "15" gives 15,
					// while a non-numeric value throws NumberFormatException, which the
					// JSONException handler does not catch.
					imgDetail
							.setWavDurations(jSon.getString("wavdurations") != null
									&& !"null".equals(jSon
											.getString("wavdurations")) ? Integer
									.parseInt(jSon.getString("wavdurations"))
									: 0);
					imgDetail.setWeiboName(jSon.getString("weiboname"));
					imgDetail.setBirthday(jSon.getString("brithday"));
					final JSONArray jsons = new JSONObject(jSon.toString())
							.getJSONArray("labels");
					// Each label is an object, and only its "cid" text is kept, in array order. An
					// empty labels array gives an empty list, not null.
					for (int j = 0; j < jsons.length(); j++) {
						JSONObject labObject = (JSONObject) jsons.opt(j);
						labels.add(labObject.getString("cid"));
					}
					imgDetail.setLabels(labels);
					img.setImgDetail(imgDetail);
					lists.add(img);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}

		return lists;
	}

	/**
	 * 总榜
	 * 
	 * @param sessionId
	 * @param times
	 * @return
	 * @throws ApiNetException
	 */
	public static List<PicsAndIds> rankTotal(String sessionId, int times)
			throws ApiNetException {
		// Builds the same PicsAndIds and ImageDetail structure as rankWeek, with the same key
		// names and defaults. Only the Api call differs, so a change to one ranking parser usually
		// needs the same change in its three siblings.
		ApiMessage msg = Api.rankTotal(sessionId, times);
		List<PicsAndIds> lists = new ArrayList<PicsAndIds>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			try {
				JSONArray jsonArray = (new JSONObject(content))
						.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
					final ImageDetail imgDetail = new ImageDetail();
					final List<String> labels = new ArrayList<String>();
					final PicsAndIds img = new PicsAndIds();
					img.setId(jsonObject.getInt("id"));
					img.setImgUrl("http://pics.example" + jsonObject.getString("img"));
					img.setLikes(jsonObject.getInt("likes"));
					final JSONArray jFathers = new JSONObject(jsonObject
							.toString()).getJSONArray("detail");
					JSONObject jSon = (JSONObject) jFathers.opt(0);
					imgDetail.setUid(jSon.getInt("uid"));
					imgDetail.setSex(jSon.getInt("sex") == 1 ? "man" : "woman");
					imgDetail.setLikes(jSon.getInt("likes"));
					imgDetail.setUname(jSon.getString("uname"));
					imgDetail.setUimg("http://pics.example" + jSon.getString("uimg"));
					imgDetail.setPid(jSon.getInt("pid"));
					imgDetail.setPimg("http://pics.example" + jSon.getString("pimg"));
					imgDetail.setPtitle(jSon.getString("ptitle"));
					imgDetail.setAddTime(jSon.getLong("add_time"));
					imgDetail.setLiked(jSon.getInt("likestatus") == 0 ? false
							: true);
					imgDetail.setTotalRank(jSon.getInt("totalrank"));
					imgDetail.setWav("http://pics.example" + jSon.getString("wav"));
					imgDetail
							.setWavDurations(jSon.getString("wavdurations") != null
									&& !"null".equals(jSon
											.getString("wavdurations")) ? Integer
									.parseInt(jSon.getString("wavdurations"))
									: 0);
					imgDetail.setWeiboName(jSon.getString("weiboname"));
					imgDetail.setBirthday(jSon.getString("brithday"));
					final JSONArray jsons = new JSONObject(jSon.toString())
							.getJSONArray("labels");
					for (int j = 0; j < jsons.length(); j++) {
						JSONObject labObject = (JSONObject) jsons.opt(j);
						labels.add(labObject.getString("cid"));
					}
					imgDetail.setLabels(labels);
					img.setImgDetail(imgDetail);
					lists.add(img);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}

		return lists;
	}

	/**
	 * 月排行榜
	 * 
	 * @param sessionId
	 * @param times
	 * @return
	 * @throws ApiNetException
	 */
	public static List<PicsAndIds> rankMonth(String sessionId, int times)
			throws ApiNetException {
		// Same mapping as rankWeek and rankTotal, including birthday. Only the source is
		// Api.rankMonth.
		ApiMessage msg = Api.rankMonth(sessionId, times);
		List<PicsAndIds> lists = new ArrayList<PicsAndIds>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			try {
				JSONArray jsonArray = (new JSONObject(content))
						.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
					final ImageDetail imgDetail = new ImageDetail();
					final List<String> labels = new ArrayList<String>();
					final PicsAndIds img = new PicsAndIds();
					img.setId(jsonObject.getInt("id"));
					img.setImgUrl("http://pics.example" + jsonObject.getString("img"));
					img.setLikes(jsonObject.getInt("likes"));
					final JSONArray jFathers = new JSONObject(jsonObject
							.toString()).getJSONArray("detail");
					JSONObject jSon = (JSONObject) jFathers.opt(0);
					imgDetail.setUid(jSon.getInt("uid"));
					imgDetail.setSex(jSon.getInt("sex") == 1 ? "man" : "woman");
					imgDetail.setLikes(jSon.getInt("likes"));
					imgDetail.setUname(jSon.getString("uname"));
					imgDetail.setUimg("http://pics.example" + jSon.getString("uimg"));
					imgDetail.setPid(jSon.getInt("pid"));
					imgDetail.setPimg("http://pics.example" + jSon.getString("pimg"));
					imgDetail.setPtitle(jSon.getString("ptitle"));
					imgDetail.setAddTime(jSon.getLong("add_time"));
					imgDetail.setLiked(jSon.getInt("likestatus") == 0 ? false
							: true);
					imgDetail.setTotalRank(jSon.getInt("totalrank"));
					imgDetail.setWav("http://pics.example" + jSon.getString("wav"));
					imgDetail
							.setWavDurations(jSon.getString("wavdurations") != null
									&& !"null".equals(jSon
											.getString("wavdurations")) ? Integer
									.parseInt(jSon.getString("wavdurations"))
									: 0);
					imgDetail.setWeiboName(jSon.getString("weiboname"));
					imgDetail.setBirthday(jSon.getString("brithday"));
					final JSONArray jsons = new JSONObject(jSon.toString())
							.getJSONArray("labels");
					for (int j = 0; j < jsons.length(); j++) {
						JSONObject labObject = (JSONObject) jsons.opt(j);
						labels.add(labObject.getString("cid"));
					}
					imgDetail.setLabels(labels);
					img.setImgDetail(imgDetail);
					lists.add(img);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}

		return lists;
	}

	/**
	 * 季排行榜
	 * 
	 * @param sessionId
	 * @param times
	 * @return
	 * @throws ApiNetException
	 */
	public static List<PicsAndIds> rankQuarter(String sessionId, int times)
			throws ApiNetException {
		// Same mapping as the other ranking parsers, except that no birthday key is read, so each
		// ImageDetail keeps its default birthday.
		ApiMessage msg = Api.rankQuarter(sessionId, times);
		List<PicsAndIds> lists = new ArrayList<PicsAndIds>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			try {
				JSONArray jsonArray = (new JSONObject(content))
						.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
					final ImageDetail imgDetail = new ImageDetail();
					final List<String> labels = new ArrayList<String>();
					final PicsAndIds img = new PicsAndIds();
					img.setId(jsonObject.getInt("id"));
					img.setImgUrl("http://pics.example" + jsonObject.getString("img"));
					img.setLikes(jsonObject.getInt("likes"));
					final JSONArray jFathers = new JSONObject(jsonObject
							.toString()).getJSONArray("detail");
					JSONObject jSon = (JSONObject) jFathers.opt(0);
					imgDetail.setUid(jSon.getInt("uid"));
					imgDetail.setSex(jSon.getInt("sex") == 1 ? "man" : "woman");
					imgDetail.setLikes(jSon.getInt("likes"));
					imgDetail.setUname(jSon.getString("uname"));
					imgDetail.setUimg("http://pics.example" + jSon.getString("uimg"));
					imgDetail.setPid(jSon.getInt("pid"));
					imgDetail.setPimg("http://pics.example" + jSon.getString("pimg"));
					imgDetail.setPtitle(jSon.getString("ptitle"));
					imgDetail.setAddTime(jSon.getLong("add_time"));
					imgDetail.setLiked(jSon.getInt("likestatus") == 0 ? false
							: true);
					imgDetail.setTotalRank(jSon.getInt("totalrank"));
					imgDetail.setWav("http://pics.example" + jSon.getString("wav"));
					imgDetail
							.setWavDurations(jSon.getString("wavdurations") != null
									&& !"null".equals(jSon
											.getString("wavdurations")) ? Integer
									.parseInt(jSon.getString("wavdurations"))
									: 0);
					imgDetail.setWeiboName(jSon.getString("weiboname"));
					final JSONArray jsons = new JSONObject(jSon.toString())
							.getJSONArray("labels");
					for (int j = 0; j < jsons.length(); j++) {
						JSONObject labObject = (JSONObject) jsons.opt(j);
						labels.add(labObject.getString("cid"));
					}
					imgDetail.setLabels(labels);
					img.setImgDetail(imgDetail);
					lists.add(img);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}

		return lists;
	}

	/**
	 * 获取推荐图片
	 * 
	 * @return
	 * @throws ApiNetException
	 * @throws ApiSessionOutException
	 */
	public static List<PicsAndIds> getHots(String sessionId, int times)
			throws ApiNetException, ApiSessionOutException {
		// The first parse tells a session timeout from a normal list. For a list reply, data is an
		// array, so getJSONObject throws, the trace is printed and flag stays empty, and the code
		// falls through to list parsing. Only an object data whose msg is exactly "session_out"
		// throws ApiSessionOutException. An object data with any other msg makes the later
		// getJSONArray fail, and the method returns an empty list.
		ApiMessage msg = Api.getHots(sessionId, times);
		List<PicsAndIds> lists = new ArrayList<PicsAndIds>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			} else {
				try {
					JSONArray jsonArray = (new JSONObject(content))
							.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
						final ImageDetail imgDetail = new ImageDetail();
						final List<String> labels = new ArrayList<String>();
						final PicsAndIds img = new PicsAndIds();
						img.setId(jsonObject.getInt("id"));
						img.setImgUrl("http://pics.example" + jsonObject.getString("img"));
						img.setLikes(jsonObject.getInt("likes"));
						final JSONArray jFathers = new JSONObject(jsonObject
								.toString()).getJSONArray("detail");
						JSONObject jSon = (JSONObject) jFathers.opt(0);
						imgDetail.setUid(jSon.getInt("uid"));
						imgDetail.setSex(jSon.getInt("sex") == 1 ? "man"
								: "woman");
						imgDetail.setLikes(jSon.getInt("likes"));
						imgDetail.setUname(jSon.getString("uname"));
						imgDetail.setUimg("http://pics.example" + jSon.getString("uimg"));
						imgDetail.setPid(jSon.getInt("pid"));
						imgDetail.setPimg("http://pics.example" + jSon.getString("pimg"));
						imgDetail.setPtitle(jSon.getString("ptitle"));
						imgDetail.setAddTime(jSon.getLong("add_time"));
						imgDetail.setLiked(jSon.getInt("likestatus") == 0 ? false
								: true);
						imgDetail.setTotalRank(jSon.getInt("totalrank"));
						imgDetail.setWav("http://pics.example" + jSon.getString("wav"));
						imgDetail
								.setWavDurations(jSon.getString("wavdurations") != null
										&& !"null"
												.equals(jSon
														.getString("wavdurations")) ? Integer
										.parseInt(jSon.getString("wavdurations"))
										: 0);
						imgDetail.setWeiboName(jSon.getString("weiboname"));
						// Unlike the ranking parsers, these entries also carry authstatus, but no
						// birthday is read.
						imgDetail.setAuthStatus(jSon.getInt("authstatus"));
						final JSONArray jsons = new JSONObject(jSon.toString())
								.getJSONArray("labels");
						for (int j = 0; j < jsons.length(); j++) {
							JSONObject labObject = (JSONObject) jsons.opt(j);
							labels.add(labObject.getString("cid"));
						}
						imgDetail.setLabels(labels);
						img.setImgDetail(imgDetail);
						lists.add(img);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}

		return lists;
	}

	/**
	 * 获取最新图片
	 * 
	 * @return
	 * @throws ApiNetException
	 * @throws ApiSessionOutException
	 */
	public static List<PicsAndIds> getNews(String sessionId, int times)
			throws ApiNetException, ApiSessionOutException {
		// Parses exactly like getHots, including the session check and authstatus, but the source
		// is Api.getNews. The times argument is passed through unchanged for paging.
		ApiMessage msg = Api.getNews(sessionId, times);
		List<PicsAndIds> lists = new ArrayList<PicsAndIds>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			} else {
				try {
					JSONArray jsonArray = (new JSONObject(content))
							.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
						final ImageDetail imgDetail = new ImageDetail();
						final List<String> labels = new ArrayList<String>();
						final PicsAndIds img = new PicsAndIds();
						img.setId(jsonObject.getInt("id"));
						img.setImgUrl("http://pics.example" + jsonObject.getString("img"));
						img.setLikes(jsonObject.getInt("likes"));
						final JSONArray jFathers = new JSONObject(jsonObject
								.toString()).getJSONArray("detail");
						JSONObject jSon = (JSONObject) jFathers.opt(0);
						imgDetail.setUid(jSon.getInt("uid"));
						imgDetail.setSex(jSon.getInt("sex") == 1 ? "man"
								: "woman");
						imgDetail.setLikes(jSon.getInt("likes"));
						imgDetail.setUname(jSon.getString("uname"));
						imgDetail.setUimg("http://pics.example" + jSon.getString("uimg"));
						imgDetail.setPid(jSon.getInt("pid"));
						imgDetail.setPimg("http://pics.example" + jSon.getString("pimg"));
						imgDetail.setPtitle(jSon.getString("ptitle"));
						imgDetail.setAddTime(jSon.getLong("add_time"));
						imgDetail.setLiked(jSon.getInt("likestatus") == 0 ? false
								: true);
						imgDetail.setTotalRank(jSon.getInt("totalrank"));
						imgDetail.setWav("http://pics.example" + jSon.getString("wav"));
						imgDetail
								.setWavDurations(jSon.getString("wavdurations") != null
										&& !"null"
												.equals(jSon
														.getString("wavdurations")) ? Integer
										.parseInt(jSon.getString("wavdurations"))
										: 0);
						imgDetail.setWeiboName(jSon.getString("weiboname"));
						imgDetail.setAuthStatus(jSon.getInt("authstatus"));
						final JSONArray jsons = new JSONObject(jSon.toString())
								.getJSONArray("labels");
						for (int j = 0; j < jsons.length(); j++) {
							JSONObject labObject = (JSONObject) jsons.opt(j);
							labels.add(labObject.getString("cid"));
						}
						imgDetail.setLabels(labels);
						img.setImgDetail(imgDetail);
						lists.add(img);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}

		return lists;
	}

	/**
	 * 模板标签图片
	 * 
	 * @param sessionId
	 * @param times
	 * @param labelId
	 * @return
	 * @throws ApiNetException
	 */
	public static List<PicsAndIds> getLabelImgs(String sessionId, int times,
			int labelId) throws ApiNetException, ApiSessionOutException {
		// Same session check and per-element mapping as getHots, but the top-level likes is not
		// copied onto PicsAndIds. Picture likes are available only through the nested ImageDetail.
		// labelId goes to the server unchanged.
		ApiMessage msg = Api.getLabelImgs(sessionId, times, labelId);
		List<PicsAndIds> lists = new ArrayList<PicsAndIds>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			} else {
				try {
					JSONArray jsonArray = (new JSONObject(content))
							.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
						final ImageDetail imgDetail = new ImageDetail();
						final List<String> labels = new ArrayList<String>();
						final PicsAndIds img = new PicsAndIds();
						img.setId(jsonObject.getInt("id"));
						img.setImgUrl("http://pics.example" + jsonObject.getString("img"));
						final JSONArray jFathers = new JSONObject(jsonObject
								.toString()).getJSONArray("detail");
						JSONObject jSon = (JSONObject) jFathers.opt(0);
						imgDetail.setUid(jSon.getInt("uid"));
						imgDetail.setSex(jSon.getInt("sex") == 1 ? "man"
								: "woman");
						imgDetail.setLikes(jSon.getInt("likes"));
						imgDetail.setUname(jSon.getString("uname"));
						imgDetail.setUimg("http://pics.example" + jSon.getString("uimg"));
						imgDetail.setPid(jSon.getInt("pid"));
						imgDetail.setPimg("http://pics.example" + jSon.getString("pimg"));
						imgDetail.setPtitle(jSon.getString("ptitle"));
						imgDetail.setAddTime(jSon.getLong("add_time"));
						imgDetail.setLiked(jSon.getInt("likestatus") == 0 ? false
								: true);
						imgDetail.setTotalRank(jSon.getInt("totalrank"));
						imgDetail.setWav("http://pics.example" + jSon.getString("wav"));
						imgDetail
								.setWavDurations(jSon.getString("wavdurations") != null
										&& !"null"
												.equals(jSon
														.getString("wavdurations")) ? Integer
										.parseInt(jSon.getString("wavdurations"))
										: 0);
						imgDetail.setWeiboName(jSon.getString("weiboname"));
						imgDetail.setAuthStatus(jSon.getInt("authstatus"));
						final JSONArray jsons = new JSONObject(jSon.toString())
								.getJSONArray("labels");
						for (int j = 0; j < jsons.length(); j++) {
							JSONObject labObject = (JSONObject) jsons.opt(j);
							labels.add(labObject.getString("cid"));
						}
						imgDetail.setLabels(labels);
						img.setImgDetail(imgDetail);
						lists.add(img);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}

		return lists;
	}

	/**
	 * 绑定第三方
	 * 
	 * @param weiboType
	 * @param weiboName
	 * @return
	 * @throws ApiNetException
	 */
	public static ApiBack combineWeibo(String weiboType, String weiboName) throws ApiNetException {
		// Reads data.flag and data.msg into an ApiBack. There is no session check, so a
		// "session_out" text would reach the caller as an ordinary message.
		ApiMessage msg = Api.combineWeibo(weiboType, weiboName);
		final ApiBack back = new ApiBack();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				back.setFlag(jsonObject.getInt("flag"));
				back.setMsg(jsonObject.getString("msg"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return back;
	}

	/**
	 * 邮箱无头像注册
	 * 
	 * @param username
	 * @param pwd
	 * @param email
	 * @param sex
	 * @return
	 * @throws ApiNetException
	 */
	public static ApiBack register(String username, String pwd,
			String email, String sex)
			throws ApiNetException {
		// Delegates to the five-argument register with an empty picAddress, so both registration
		// forms share one parsing path.
		return register(username, pwd, email, "", sex);
	}

	/**
	 * 邮箱注册
	 * 
	 * @param username
	 * @param pwd
	 * @param email
	 * @param picAddress
	 * @param sex
	 * @return
	 * @throws ApiNetException
	 */
	public static ApiBack register(String username, String pwd,
			String email, String picAddress, String sex)
			throws ApiNetException {
		// Uses the ApiBack flag/msg pattern with no session check. A reply that is not valid JSON
		// returns an ApiBack with only default values.
		ApiMessage msg = Api.register(username, pwd, email, picAddress, sex);
		ApiBack back = new ApiBack();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				back.setFlag(jsonObject.getInt("flag"));
				back.setMsg(jsonObject.getString("msg"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return back;
	}

	/**
	 * 忘记密码
	 * 
	 * @param email
	 * @return
	 * @throws ApiNetException
	 */
	public static ApiBack forgetPwd(String email) throws ApiNetException {
		// Sends the email through Api.forgetPwd and reports the server's flag and msg. It throws
		// only when the request itself fails.
		ApiMessage msg = Api.forgetPwd(email);
		ApiBack back = new ApiBack();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				back.setFlag(jsonObject.getInt("flag"));
				back.setMsg(jsonObject.getString("msg"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return back;
	}

	/**
	 * 登陆
	 */
	public static ApiBack login(String count, String pwd) throws ApiNetException {
		// Besides flag and msg, reads fstatus into the ApiBack first field. Reading goes in order,
		// so if fstatus is missing, flag and msg are already set while first keeps its default.
		ApiMessage msg = Api.login(count, pwd);
		final ApiBack back = new ApiBack();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				back.setFlag(jsonObject.getInt("flag"));
				back.setMsg(jsonObject.getString("msg"));
				back.setFirst(jsonObject.getInt("fstatus"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return back;
	}

	/**
	 * 获取图片详情
	 * 
	 * @param sessionId
	 * @param picId
	 * @return
	 * @throws ApiNetException
	 * @throws ApiSessionOutException
	 */
	public static ImageDetail getImgDetail(String sessionId, int picId)
			throws ApiNetException, ApiSessionOutException {
		// After the session check, data is read as an array and only its first element is used. An
		// empty array makes opt(0) return null, and the first getInt then throws
		// NullPointerException, which is not caught here.
		ApiMessage msg = Api.getImgDetail(sessionId, picId);
		final ImageDetail imgDetail = new ImageDetail();
		// The labels list is created before the request but attached to the ImageDetail only once
		// every field above it has parsed. After an earlier JSONException the detail has no labels
		// set.
		final List<String> labels = new ArrayList<String>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			} else {
				try {
					JSONObject jsonObject = (JSONObject) (new JSONObject(
							content)).getJSONArray("data").opt(0);
					imgDetail.setUid(jsonObject.getInt("uid"));
					imgDetail.setSex(jsonObject.getInt("sex") == 1 ? "man"
							: "woman");
					imgDetail.setLikes(jsonObject.getInt("likes"));
					imgDetail.setUname(jsonObject.getString("uname"));
					imgDetail.setUimg("http://pics.example" + jsonObject.getString("uimg"));
					imgDetail.setPid(jsonObject.getInt("pid"));
					imgDetail.setPimg("http://pics.example" + jsonObject.getString("pimg"));
					imgDetail.setPtitle(jsonObject.getString("ptitle"));
					imgDetail.setAddTime(jsonObject.getLong("add_time"));
					imgDetail.setLiked(jsonObject.getInt("likestatus") == 0 ? false
							: true);
					imgDetail.setTotalRank(jsonObject.getInt("totalrank"));
					imgDetail.setWav("http://pics.example" + jsonObject.getString("wav"));
					imgDetail
							.setWavDurations(jsonObject.getString("wavdurations") != null
									&& !"null".equals(jsonObject
											.getString("wavdurations")) ? Integer
									.parseInt(jsonObject
											.getString("wavdurations")) : 0);
					imgDetail.setWeiboName(jsonObject.getString("weiboname"));
					imgDetail.setAuthStatus(jsonObject.getInt("authstatus"));
					imgDetail.setBirthday(jsonObject.getString("brithday"));
					final JSONArray jsons = new JSONObject(jsonObject.toString())
							.getJSONArray("labels");
					for (int j = 0; j < jsons.length(); j++) {
						JSONObject labObject = (JSONObject) jsons.opt(j);
						labels.add(labObject.getString("cid"));
					}
					imgDetail.setLabels(labels);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return imgDetail;
	}

	/**
	 * 给图片点赞
	 */
	public static ApiBack likeImg(String sessionId, int picId) throws ApiNetException,
			ApiSessionOutException {
		// Fills flag and msg on the ApiBack before checking for a session timeout. A "session_out"
		// reply therefore throws, and the partly filled ApiBack never reaches the caller.
		ApiMessage msg = Api.likeImg(sessionId, picId);
		final ApiBack back = new ApiBack();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				back.setFlag(jsonObject.getInt("flag"));
				back.setMsg(jsonObject.getString("msg"));
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return back;
	}

	/**
	 * 统计播放
	 * 
	 * @param sessionId
	 * @param picId
	 * @return
	 * @throws ApiNetException
	 */
	public static ApiBack runWav(String sessionId, int picId)
			throws ApiNetException {
		// Logs the raw reply under hjtest, then reads flag and msg. There is no session-timeout
		// check even though a session id is sent.
		ApiMessage msg = Api.runWav(sessionId, picId);
		final ApiBack back = new ApiBack();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			Log.e("hjtest", content);
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				back.setFlag(jsonObject.getInt("flag"));
				back.setMsg(jsonObject.getString("msg"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return back;
	}

	/**
	 * 查看某个人详情
	 */
	public static UserDetail seeUser(String sessionId, int uid) throws ApiNetException,
			ApiSessionOutException {
		// After the session check, data is a single object that fills the profile fields, follow
		// status, rank counters and owner flag. Its "imgs" array supplies the user's pictures.
		// Each picture element gives pid and pimg for PicsAndIds, and its first detail object
		// fills an ImageDetail without a sex field.
		ApiMessage msg = Api.seeUser(sessionId, uid);
		final UserDetail userDetail = new UserDetail();
		final List<PicsAndIds> imgs = new ArrayList<PicsAndIds>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			} else {
				try {
					JSONObject jsonObject = (new JSONObject(content))
							.getJSONObject("data");
					userDetail.setUid(jsonObject.getInt("uid"));
					userDetail.setUname(jsonObject.getString("uname"));
					userDetail.setUimg("http://pics.example" + jsonObject.getString("uimg"));
					userDetail.setCounts(jsonObject.getInt("counts"));
					userDetail.setTotalRank(jsonObject.getInt("totalrank"));
					userDetail.setTotalLikes(jsonObject.getInt("totallikes"));
					userDetail
							.setSex(jsonObject.getInt("sex") == 1 ? "man" : "woman");
					userDetail.setBirthday(jsonObject.getString("brithday"));
					userDetail.setPhoneno(jsonObject.getString("phoneno"));
					userDetail.setFanCounts(jsonObject.getInt("fancounts"));
					userDetail.setFollowCounts(jsonObject.getInt("followcounts"));
					userDetail.setGiftCounts(jsonObject.getInt("giftcounts"));
					userDetail.setFollowStatus(jsonObject.getInt("status"));
					userDetail.setAuthPic("http://pics.example" + jsonObject.getString("authpic"));
					userDetail.setAuthStatus(jsonObject.getInt("authstatus"));
					userDetail.setCharms(jsonObject.getInt("charms"));
					userDetail.setUpcharms(jsonObject.getInt("upcharms"));
					userDetail.setWealths(jsonObject.getInt("wealths"));
					userDetail.setUpwealths(jsonObject.getInt("upwealths"));
					userDetail.setKind(jsonObject.getInt("kind"));
					userDetail.setUpkind(jsonObject.getInt("upkind"));
					userDetail.setKindrank(jsonObject.getInt("kindrank"));
					userDetail.setCharmsrank(jsonObject.getInt("charmsrank"));
					userDetail.setWealthsrank(jsonObject.getInt("wealthsrank"));
					// Only the exact text "me" marks the viewer as the owner; any other value,
					// including "null", gives false.
					userDetail.setOwner("me".equals(jsonObject
							.getString("isowner")) ? true : false);

					// Every element of imgs must have a non-empty detail array, as in the ranking
					// parsers. Otherwise opt(0) returns null and the following read throws
					// NullPointerException.
					final JSONArray jFather = new JSONObject(jsonObject
							.toString()).getJSONArray("imgs");
					for (int i = 0; i < jFather.length(); i++) {
						JSONObject imgJson = (JSONObject) jFather.opt(i);
						final ImageDetail imgDetail = new ImageDetail();
						final List<String> labels = new ArrayList<String>();
						final PicsAndIds img = new PicsAndIds();
						img.setId(imgJson.getInt("pid"));
						img.setImgUrl("http://pics.example" + imgJson.getString("pimg"));
						final JSONArray jFathers = new JSONObject(imgJson
								.toString()).getJSONArray("detail");
						JSONObject jSon = (JSONObject) jFathers.opt(0);
						imgDetail.setUid(jSon.getInt("uid"));
						imgDetail.setLikes(jSon.getInt("likes"));
						imgDetail.setUname(jSon.getString("uname"));
						imgDetail.setUimg("http://pics.example" + jSon.getString("uimg"));
						imgDetail.setPid(jSon.getInt("pid"));
						imgDetail.setPimg("http://pics.example" + jSon.getString("pimg"));
						imgDetail.setPtitle(jSon.getString("ptitle"));
						imgDetail.setAddTime(jSon.getLong("add_time"));
						imgDetail.setLiked(jSon.getInt("likestatus") == 0 ? false
								: true);
						imgDetail.setTotalRank(jSon.getInt("totalrank"));
						imgDetail.setWav("http://pics.example" + jSon.getString("wav"));
						imgDetail
								.setWavDurations(jSon.getString("wavdurations") != null
										&& !"null"
												.equals(jSon
														.getString("wavdurations")) ? Integer
										.parseInt(jSon.getString("wavdurations"))
										: 0);
						imgDetail.setWeiboName(jSon.getString("weiboname"));
						final JSONArray jsons = new JSONObject(jSon
								.toString()).getJSONArray("labels");
						for (int j = 0; j < jsons.length(); j++) {
							JSONObject labObject = (JSONObject) jsons.opt(j);
							labels.add(labObject.getString("cid"));
						}
						imgDetail.setLabels(labels);
						img.setImgDetail(imgDetail);
						imgs.add(img);
					}
					// Reached only when every picture parses. After a JSONException in the loop,
					// the profile fields already set are returned but imgs is never attached.
					userDetail.setImgs(imgs);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return userDetail;
	}

	/**
	 * 随即获取USER信息
	 * 
	 * @param times
	 * @return
	 * @throws ApiNetException
	 */
	public static List<UserSearch> getUsers(int times) throws ApiNetException {
		// Each element is logged under hjtest, then mapped to a UserSearch. Unlike the other
		// user-list parsers, this one reads the key "birthday" and does not read sex.
		ApiMessage msg = Api.getUsers(times);
		List<UserSearch> lists = new ArrayList<UserSearch>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			try {
				JSONArray jsonArray = (new JSONObject(content))
						.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
					Log.e("hjtest", jsonObject.toString());
					final UserSearch users = new UserSearch();
					users.setId(jsonObject.getInt("id"));
					users.setImg("http://pics.example" + jsonObject.getString("img"));
					String rank = jsonObject.getString("totalrank");
					String birth = jsonObject.getString("birthday");
					users.setBirthday(birth);
					// A JSON null rank arrives as the text "null" and is turned into "0" before
					// parsing. For example, "null" gives 0 and "12" gives 12. Non-numeric text
					// throws NumberFormatException.
					users.setTotalRank(Integer
							.parseInt("null".equals(rank) ? "0" : rank));
					users.setName(jsonObject.getString("name"));
					lists.add(users);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}

		return lists;
	}

	/**
	 * 搜索user列表
	 * 
	 * @param times
	 * @param name
	 * @return
	 * @throws ApiNetException
	 */
	public static List<UserSearch> getUserByName(int times, String name)
			throws ApiNetException {
		// Same mapping as getUsers, but it also reads sex and takes the birth date from the
		// "brithday" key. The search text goes to the server unchanged.
		ApiMessage msg = Api.getUserByName(times, name);
		List<UserSearch> lists = new ArrayList<UserSearch>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			try {
				JSONArray jsonArray = (new JSONObject(content))
						.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
					final UserSearch users = new UserSearch();
					users.setId(jsonObject.getInt("id"));
					users.setSex(jsonObject.getInt("sex") == 1 ? "man"
							: "woman");
					users.setImg("http://pics.example" + jsonObject.getString("img"));
					String rank = jsonObject.getString("totalrank");
					String birth = jsonObject.getString("brithday");
					users.setBirthday(birth);
					users.setTotalRank(Integer
							.parseInt("null".equals(rank) ? "0" : rank));
					users.setName(jsonObject.getString("name"));
					lists.add(users);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return lists;
	}

	/**
	 * 随机获取图片
	 * 
	 * @param times
	 * @return
	 * @throws ApiNetException
	 */
	public static List<ImgSearch> getPics(int times) throws ApiNetException {
		// Maps each element to an ImgSearch. The uploader name comes from the "name" key into
		// uname, and add_time is read as a long.
		ApiMessage msg = Api.getPics(times);
		List<ImgSearch> lists = new ArrayList<ImgSearch>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			try {
				JSONArray jsonArray = (new JSONObject(content))
						.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
					final ImgSearch img = new ImgSearch();
					img.setId(jsonObject.getInt("id"));
					img.setImg("http://pics.example" + jsonObject.getString("img"));
					img.setAddTime(jsonObject.getLong("add_time"));
					img.setLikes(jsonObject.getInt("likes"));
					img.setUname(jsonObject.getString("name"));
					img.setTitle(jsonObject.getString("title"));
					lists.add(img);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}

		return lists;
	}

	/**
	 * 搜索图片
	 * 
	 * @param times
	 * @param name
	 * @return
	 * @throws ApiNetException
	 */
	public static List<ImgSearch> getPicByPic(int times, String name)
			throws ApiNetException {
		// Uses the same element mapping as getPics, so both methods expect an identical reply
		// shape.
		ApiMessage msg = Api.getPicByPic(times, name);
		List<ImgSearch> lists = new ArrayList<ImgSearch>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			try {
				JSONArray jsonArray = (new JSONObject(content))
						.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
					final ImgSearch img = new ImgSearch();
					img.setId(jsonObject.getInt("id"));
					img.setImg("http://pics.example" + jsonObject.getString("img"));
					img.setAddTime(jsonObject.getLong("add_time"));
					img.setLikes(jsonObject.getInt("likes"));
					img.setUname(jsonObject.getString("name"));
					img.setTitle(jsonObject.getString("title"));
					lists.add(img);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}

		return lists;
	}

	public static ApiBack uploadImg(String picTitle, String picAddress,
			String sessionId, List<String> labels) throws ApiNetException,
			ApiSessionOutException {
		// Delegates with an empty wav and a duration of 0, for uploads that have no voice clip.
		return uploadImg(picTitle, picAddress, sessionId, labels, "", 0);
	}
	
	/**
	 * 传图片
	 * 
	 * @param picTitle
	 * @param picAddress
	 * @param sessionId
	 * @param labels
	 * @param wav
	 * @param wavDurations
	 * @return
	 * @throws ApiNetException
	 * @throws ApiSessionOutException
	 */
	public static ApiBack uploadImg(String picTitle, String picAddress,
			String sessionId, List<String> labels, String wav,
			int wavDurations) throws ApiNetException,
			ApiSessionOutException {
		// Uses the ApiBack flag/msg pattern followed by the session check. The labels list is
		// passed to Api.uploadImg as given.
		ApiMessage msg = Api.uploadImg(picTitle, picAddress, sessionId, labels, wav, wavDurations);
		final ApiBack back = new ApiBack();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				back.setFlag(jsonObject.getInt("flag"));
				back.setMsg(jsonObject.getString("msg"));
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return back;
	}

	/**
	 * 更新排名
	 * 
	 * @param sessionId
	 * @throws ApiNetException
	 */
	public static UserDetail refreshRank(String sessionId)
			throws ApiNetException, ApiSessionOutException {
		// Writes a fixed debug marker before the request. After the session check, it reads the
		// user's own profile, balances and rank counters and attaches a MsgCounts with unread
		// counters.
		Log.d("refreshRank", "refreshRank");
		ApiMessage msg = Api.refreshRank(sessionId);
		final UserDetail userDetail = new UserDetail();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			} else {
				try {
					JSONObject jsonObject = (new JSONObject(content))
							.getJSONObject("data");
					userDetail.setUid(jsonObject.getInt("uid"));
					userDetail.setUname(jsonObject.getString("uname"));
					userDetail.setUimg("http://pics.example" + jsonObject.getString("uimg"));
					userDetail.setCounts(jsonObject.getInt("counts"));
					userDetail.setTotalRank(jsonObject.getInt("totalrank"));
					userDetail
							.setSex(jsonObject.getInt("sex") == 1 ? "man" : "woman");
					userDetail.setBirthday(jsonObject.getString("brithday"));
					userDetail.setTotalLikes(jsonObject.getInt("totallikes"));
					userDetail.setPhoneno(jsonObject.getString("phoneno"));
					userDetail.setFanCounts(jsonObject.getInt("fancounts"));
					userDetail.setFollowCounts(jsonObject.getInt("followcounts"));
					userDetail.setEmail(jsonObject.getString("email"));
					userDetail.setGiftCounts(jsonObject.getInt("giftcounts"));
					userDetail.setGolds(jsonObject.getInt("golds"));
					userDetail.setCoins(jsonObject.getInt("coins"));
					userDetail.setAuthPic("http://pics.example" + jsonObject.getString("authpic"));
					userDetail.setAuthStatus(jsonObject.getInt("authstatus"));
					userDetail.setKindrank(jsonObject.getInt("kindrank"));
					userDetail.setCharmsrank(jsonObject.getInt("charmsrank"));
					// The thirteen zero arguments seed every counter. When the fans gate below
					// fails, the caller still sees zeros rather than missing values.
					final MsgCounts msgcounts = new MsgCounts(0, 0, 0, 0, 0, 0,
							0, 0, 0, 0, 0, 0, 0);
					// A negative fans value skips all thirteen counters. For example, fans of -1
					// leaves every counter at 0, while fans of 0 reads them all.
					if (jsonObject.getInt("fans") >= 0) {
						msgcounts.setFans(jsonObject.getInt("fans"));
						msgcounts.setVisitor(jsonObject.getInt("visitor"));
						msgcounts.setComments(jsonObject.getInt("comments"));
						msgcounts.setLikes(jsonObject.getInt("likes"));
						msgcounts.setGifts(jsonObject.getInt("gifts"));
						msgcounts.setFollows(jsonObject.getInt("follows"));
						msgcounts.setPrimsg(jsonObject.getInt("primsg"));
						msgcounts.setSuns(jsonObject.getInt("suns"));
						msgcounts.setSysmsg(jsonObject.getInt("sysmsg"));
						msgcounts.setfUploads(jsonObject.getInt("f_uploads"));
						msgcounts.setfFollows(jsonObject.getInt("f_follows"));
						msgcounts.setfGifts(jsonObject.getInt("f_gifts"));
						msgcounts.setTotal(jsonObject.getInt("total"));
					}
					// Attached only when every read above succeeds. After a JSONException the
					// returned UserDetail has no MsgCounts at all, not even a zeroed one.
					userDetail.setMsgCounts(msgcounts);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}

		return userDetail;
	}

	/**
	 * 修改个人信息
	 * 
	 * @param sessionId
	 * @param username
	 * @param oldPwd
	 * @param newPwd
	 * @param picAddress
	 * @param sex
	 * @param birthday
	 * @param phoneno
	 * @param email
	 * @return
	 * @throws ApiNetException
	 * @throws ApiSessionOutException
	 */
	public static ApiBack modifymsg(String sessionId, String username,
			String oldPwd, String newPwd, String picAddress, String sex,
			String birthday, String phoneno, String email) throws ApiNetException,
			ApiSessionOutException {
		// Passes every profile field, including the old and new passwords, straight to
		// Api.modifymsg. The reply is then read with the flag/msg and session-timeout pattern.
		ApiMessage msg = Api.modifymsg(sessionId, username, oldPwd, newPwd,
				picAddress, sex, birthday, phoneno, email);
		final ApiBack back = new ApiBack();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				back.setFlag(jsonObject.getInt("flag"));
				back.setMsg(jsonObject.getString("msg"));
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}

		return back;
	}

	/**
	 * 获取用户所有的图片
	 * 
	 * @param sessionId
	 * @param times
	 * @return
	 * @throws ApiNetException
	 * @throws ApiSessionOutException
	 */
	public static List<ImageDetail> getUserPics(String sessionId, int times)
			throws ApiNetException, ApiSessionOutException {
		// Each data element becomes a light ImageDetail holding only pid, ptitle, a prefixed pimg,
		// likes and add_time. Owner, audio and label fields keep their defaults.
		ApiMessage msg = Api.getUserPics(sessionId, times);
		final List<ImageDetail> lists = new ArrayList<ImageDetail>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			} else {
				try {
					JSONArray jsonArray = (new JSONObject(content))
							.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
						final ImageDetail imgDetail = new ImageDetail();
						imgDetail.setPid(jsonObject.getInt("pid"));
						imgDetail.setPtitle(jsonObject.getString("ptitle"));
						imgDetail.setPimg("http://pics.example" + jsonObject.getString("pimg"));
						imgDetail.setLikes(jsonObject.getInt("likes"));
						imgDetail.setAddTime(jsonObject.getLong("add_time"));
						lists.add(imgDetail);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}

		return lists;
	}

	public static ApiBack deleteImg(String sessionId, List<Integer> picIds)
			throws ApiNetException, ApiSessionOutException {
		// Sends the id list through Api.deleteImg unchanged and reports the server's flag and msg,
		// with the session check.
		ApiMessage msg = Api.deleteImg(sessionId, picIds);
		final ApiBack back = new ApiBack();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				back.setFlag(jsonObject.getInt("flag"));
				back.setMsg(jsonObject.getString("msg"));
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return back;
	}

	/**
	 * 往某图片发表评论
	 * 
	 * @param sessionId
	 * @param picId
	 * @param commentText
	 * @param commentWav
	 * @return
	 * @throws ApiNetException
	 * @throws ApiSessionOutException
	 */
	public static ApiBack upComments(String sessionId, int picId,
			String commentText, String commentWav, int wavDurations, int touid)
			throws ApiNetException, ApiSessionOutException {
		// Passes the text, audio path, duration and touid through unchanged. The reply is read
		// with the flag/msg and session-timeout pattern.
		ApiMessage msg = Api.upComments(sessionId, picId, commentText,
				commentWav, wavDurations, touid);
		final ApiBack back = new ApiBack();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				back.setFlag(jsonObject.getInt("flag"));
				back.setMsg(jsonObject.getString("msg"));
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return back;
	}

	/**
	 * 获取最新评论
	 * 
	 * @param picId
	 * @return
	 * @throws ApiNetException
	 */
	public static UserComment getNewComment(int picId) throws ApiNetException {
		// Walks the whole data array but writes every element into one UserComment, so the result
		// holds the last element's values. If a later element fails partway, the result mixes its
		// fields with the previous element's. An empty array returns a UserComment with default
		// values.
		ApiMessage msg = Api.getNewComment(picId);
		final UserComment userComment = new UserComment();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			try {
				JSONArray jsonArray = (new JSONObject(content))
						.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
					userComment.setUid(jsonObject.getInt("uid"));
					userComment.setCommentText(jsonObject.getString("info"));
					userComment.setCommentWav("http://pics.example"
							+ jsonObject.getString("wav"));
					userComment.setAddTime(jsonObject.getLong("add_time"));
					userComment.setUname(jsonObject.getString("uname"));
					userComment.setUimg("http://pics.example" + jsonObject.getString("uimg"));
					userComment.setId(jsonObject.getInt("id"));
					userComment.setSex(jsonObject.getInt("sex") == 1 ? "man"
							: "woman");
					// A "null" duration text gives 0, and anything else goes through
					// Integer.parseInt, which throws NumberFormatException on non-numeric text.
					userComment.setWavDuration("null".equals(jsonObject
							.getString("wavdurations")) ? 0 : Integer
							.parseInt(jsonObject.getString("wavdurations")));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}

		return userComment;
	}

	/**
	 * 获取某图片的评论
	 * 
	 * @param picId
	 * @param times
	 * @param id
	 * @return
	 * @throws ApiNetException
	 */
	public static List<UserComment> getComments(int picId, int times, int id)
			throws ApiNetException {
		// Unlike getNewComment, creates a new UserComment for each element and also reads touname.
		// picId, times and id go to the server unchanged.
		ApiMessage msg = Api.getComments(picId, times, id);
		final List<UserComment> lists = new ArrayList<UserComment>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			try {
				JSONArray jsonArray = (new JSONObject(content))
						.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
					final UserComment userComment = new UserComment();
					userComment.setUid(jsonObject.getInt("uid"));
					userComment.setCommentText(jsonObject.getString("info"));
					userComment.setCommentWav("http://pics.example"
							+ jsonObject.getString("wav"));
					userComment.setAddTime(jsonObject.getLong("add_time"));
					userComment.setSex(jsonObject.getInt("sex") == 1 ? "man"
							: "woman");
					userComment.setUname(jsonObject.getString("uname"));
					userComment.setUimg("http://pics.example" + jsonObject.getString("uimg"));
					userComment.setId(jsonObject.getInt("id"));
					userComment.setWavDuration("null".equals(jsonObject
							.getString("wavdurations")) ? 0 : Integer
							.parseInt(jsonObject.getString("wavdurations")));
					userComment.setTouname(jsonObject.getString("touname"));
					lists.add(userComment);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}

		return lists;
	}

	/**
	 * 图片处理：type 1 把 "m_" 换成 "b_"，2 换成 "s_"，3 原样返回，4 去掉 "m_"
	 * 
	 * @param imgUrl
	 * @param type
	 * @return
	 */
	public static String ImgProcess(String imgUrl, int type) {
		// Rewrites the piece of a URL around the text "m_": type 1 gives "a/m_x.jpg" to
		// "a/b_x.jpg", type 2 gives "a/s_x.jpg", and type 4 gives "a/x.jpg". The URL must contain
		// "m_" followed by more text. Otherwise split leaves one piece and img[1] throws
		// ArrayIndexOutOfBoundsException. Only the first two pieces are joined, so text after a
		// second "m_" is dropped.
		String[] img;
		String returnImgUrl = new String();
		switch (type) {
		case 1:
			if (null != imgUrl) {
				// split takes a regular expression, but "m_" holds no special characters, so it
				// matches literally.
				img = imgUrl.split("m_");
				returnImgUrl = img[0] + "b_" + img[1];
			}
			break;
		case 2:
			if (null != imgUrl) {
				img = imgUrl.split("m_");
				returnImgUrl = img[0] + "s_" + img[1];
			}
			break;
		case 3:
			// Type 3 returns the input as is, so a null URL comes back as null, while types 1, 2
			// and 4 return an empty string for null.
			returnImgUrl = imgUrl;
			break;
		case 4:
			if (null != imgUrl) {
				img = imgUrl.split("m_");
				returnImgUrl = img[0] + img[1];
			}
			break;
		// Any type other than 1 to 4 returns the empty string created above, whatever the input.
		default:
			break;
		}
		return returnImgUrl;
	}

	public static ApiBack follow(String sessionId, int uid, int status)
			throws ApiNetException, ApiSessionOutException {
		// Sends uid and status unchanged to Api.follow. The result comes from the flag/msg and
		// session-timeout pattern.
		ApiMessage msg = Api.follow(sessionId, uid, status);
		final ApiBack back = new ApiBack();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				back.setFlag(jsonObject.getInt("flag"));
				back.setMsg(jsonObject.getString("msg"));
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return back;
	}

	public static ApiBack giveGift(String sessionId, int uid, int giftId,
			int golds) throws ApiNetException, ApiSessionOutException {
		// Sends the receiver, gift id and gold amount unchanged. The server's flag and msg report
		// the outcome, and a session timeout throws.
		ApiMessage msg = Api.giveGift(sessionId, uid, giftId, golds);
		final ApiBack back = new ApiBack();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				back.setFlag(jsonObject.getInt("flag"));
				back.setMsg(jsonObject.getString("msg"));
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return back;
	}

	public static List<Gifts> getGifts() throws ApiNetException {
		// Each element becomes a Gifts with its name, prefixed picture, price and charm and wealth
		// values. This catalogue call sends no session id and does no session check.
		ApiMessage msg = Api.getGifts();
		final List<Gifts> lists = new ArrayList<Gifts>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			try {
				JSONArray jsonArray = (new JSONObject(content))
						.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
					final Gifts gifts = new Gifts();
					gifts.setId(jsonObject.getInt("id"));
					gifts.setGiftName(jsonObject.getString("gift_name"));
					gifts.setGiftPic("http://pics.example"
							+ jsonObject.getString("gift_pic"));
					gifts.setGiftPrice(jsonObject.getInt("gift_price"));
					gifts.setCharmNo(jsonObject.getInt("charm_no"));
					gifts.setWealthNo(jsonObject.getInt("wealth_no"));
					lists.add(gifts);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}

		return lists;
	}

	public static ApiBack coingoldChange(String sessionId, int coinStatus,
			int coins, int goldStatus, int golds) throws ApiNetException,
			ApiSessionOutException {
		// The two status and amount pairs go to the server unchanged. The reply is read with the
		// flag/msg and session-timeout pattern.
		ApiMessage msg = Api.coingoldChange(sessionId, coinStatus, coins, goldStatus,
				golds);
		final ApiBack back = new ApiBack();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				back.setFlag(jsonObject.getInt("flag"));
				back.setMsg(jsonObject.getString("msg"));
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return back;
	}

	public static ApiBack uploadLocal(String sessionId, String lat, String lng)
			throws ApiNetException, ApiSessionOutException {
		// Latitude and longitude are sent as text, exactly as the caller formatted them.
		ApiMessage msg = Api.uploadLocal(sessionId, lat, lng);
		final ApiBack back = new ApiBack();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				back.setFlag(jsonObject.getInt("flag"));
				back.setMsg(jsonObject.getString("msg"));
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return back;
	}

	/** The nearby users of page times (0 first) with the positions the server holds, for the map screens. */
	public static List<entity.NearbyUser> getNearbyUsers(int times, String sessionId)
			throws ApiNetException, ApiSessionOutException {
		// Checks the request result first and parses the reply once. optJSONObject returns null
		// when data is an array, so a normal list skips the timeout test without a JSONException.
		// ApiSessionOutException is not a JSONException, so it escapes the try block.
		// getJSONObject(i) throws JSONException for a non-object element, and the list then keeps
		// the users before it.
		ApiMessage msg = Api.getNearby(times, sessionId);
		if (!msg.isFlag()) {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		final List<entity.NearbyUser> users = new ArrayList<entity.NearbyUser>();
		try {
			JSONObject content = new JSONObject(msg.getMsg());
			JSONObject back = content.optJSONObject("data");
			if (back != null && "session_out".equals(back.optString("msg"))) {
				throw new ApiSessionOutException("session_out");
			}
			JSONArray jsonArray = content.getJSONArray("data");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject o = jsonArray.getJSONObject(i);
				// Each user needs id, name, img, sex and distance; lat and lng are optional and
				// default to 0. For example, sex 1 gives "man", and an element without lat gets
				// 0.0.
				users.add(new entity.NearbyUser(o.getInt("id"), o.getString("name"), "http://pics.example"
						+ o.getString("img"), o.getInt("sex") == 1 ? "man" : "woman", o.getInt("distance"),
						o.optDouble("lat", 0), o.optDouble("lng", 0)));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return users;
	}

	public static List<UserNearby> getNearby(int times, String sessionId)
			throws ApiNetException, ApiSessionOutException {
		// Parses the same Api.getNearby reply as getNearbyUsers, but into UserNearby objects, and
		// adds follow status, local time and birthday. Each element is logged under hjtest.
		ApiMessage msg = Api.getNearby(times, sessionId);
		final List<UserNearby> lists = new ArrayList<UserNearby>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			} else {
				try {
					JSONArray jsonArray = (new JSONObject(content))
							.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
						Log.e("hjtest", jsonObject.toString());
						final UserNearby users = new UserNearby();
						users.setId(jsonObject.getInt("id"));
						users.setImg("http://pics.example"
								+ jsonObject.getString("img"));
						users.setName(jsonObject.getString("name"));
						users.setDistance(jsonObject.getInt("distance"));
						// A "null" status text becomes 2, while other text goes through
						// Integer.parseInt. For example, "null" gives 2 and "1" gives 1.
						users.setFollowStatus(jsonObject.getString("status") != null
								&& !"null".equals(jsonObject
								.getString("status")) ? Integer.parseInt(jsonObject
								.getString("status")) : 2);
						users.setSex(jsonObject.getInt("sex") == 1 ? "man"
								: "woman");
						users.setTime(jsonObject.getLong("local_time"));
						users.setBirthday(jsonObject.getString("brithday"));
						lists.add(users);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}

		return lists;
	}

	public static List<UserSearch> userFollow(String sessionId, int uid,
			int times) throws ApiNetException, ApiSessionOutException {

		// Each element gives a UserSearch with rank, birthday, sex and follow status. Here status
		// must be a JSON integer, because getInt throws on a missing or non-numeric value.
		ApiMessage msg = Api.userFollow(sessionId, uid, times);
		final List<UserSearch> lists = new ArrayList<UserSearch>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			} else {
				try {
					JSONArray jsonArray = (new JSONObject(content))
							.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
						final UserSearch users = new UserSearch();
						users.setId(jsonObject.getInt("id"));
						users.setImg("http://pics.example" + jsonObject.getString("img"));
						String rank = jsonObject.getString("totalrank");
						rank = "null".equals(rank) ? "0" : rank;
						users.setBirthday(jsonObject.getString("brithday"));
						users.setTotalRank(Integer.parseInt(rank));
						users.setName(jsonObject.getString("name"));
						users.setSex(jsonObject.getInt("sex") == 1 ? "man"
								: "woman");
						users.setFollowStatus(jsonObject.getInt("status"));
						lists.add(users);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		
		return lists;
	}

	public static List<UserSearch> userFan(String sessionId, int uid, int times)
			throws ApiNetException, ApiSessionOutException {

		// Like userFollow, but it reads add_time instead of totalrank, so the rank stays at its
		// default.
		ApiMessage msg = Api.userFan(sessionId, uid, times);
		final List<UserSearch> lists = new ArrayList<UserSearch>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			} else {
				try {
					JSONArray jsonArray = (new JSONObject(content))
							.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
						final UserSearch users = new UserSearch();
						users.setId(jsonObject.getInt("id"));
						users.setImg("http://pics.example" + jsonObject.getString("img"));
						users.setBirthday(jsonObject.getString("brithday"));
						users.setAddTime(jsonObject.getLong("add_time"));
						users.setName(jsonObject.getString("name"));
						users.setSex(jsonObject.getInt("sex") == 1 ? "man"
								: "woman");
						users.setFollowStatus(jsonObject.getInt("status"));
						lists.add(users);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		
		return lists;
	}

	public static List<UserGift> userGift(String sessionId, int uid, int times)
			throws ApiNetException, ApiSessionOutException {

		// Logs the raw reply under the ApiMessage tag. After the session check, each element
		// records the gift picture and name, the sender's name taken from the "name" key, and the
		// gift's charm and wealth values.
		ApiMessage msg = Api.userGift(sessionId, uid, times);
		final List<UserGift> lists = new ArrayList<UserGift>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			Log.d("ApiMessage", content);
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			} else {
				try {
					JSONArray jsonArray = (new JSONObject(content))
							.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
						final UserGift users = new UserGift();
						users.setUid(jsonObject.getInt("uid"));
						users.setGiftPic("http://pics.example"
								+ jsonObject.getString("gift_pic"));
						users.setGiftName(jsonObject.getString("gift_name"));
						users.setAddTime(jsonObject.getLong("add_time"));
						users.setSendName(jsonObject.getString("name"));
						users.setGiftCharm(jsonObject.getInt("charm_no"));
						users.setGiftRich(jsonObject.getInt("wealth_no"));
						lists.add(users);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}

		return lists;
	}

	public static ApiBack modifyLauncher(String sessionId, String username,
			String phoneno, String sex, String birthday) throws ApiNetException,
			ApiSessionOutException {
		// Sends the four editable fields unchanged and reports the server's flag and msg, with the
		// session-timeout check.
		ApiMessage msg = Api.modifyLauncher(sessionId, username, phoneno, sex,
				birthday);
		final ApiBack back = new ApiBack();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				back.setFlag(jsonObject.getInt("flag"));
				back.setMsg(jsonObject.getString("msg"));
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}

		return back;
	}

	/**
	 * 获取账号密码
	 * 
	 * @param sessionId
	 * @return
	 * @throws ApiNetException
	 * @throws ApiSessionOutException
	 */
	public static UserMsg getMeimeiMsg(String sessionId)
			throws ApiNetException, ApiSessionOutException {
		// After the session check, data is one object whose account_number and normalpwd fill a
		// UserMsg. If data is an object without a "msg" key, the first getString throws, flag
		// stays empty and parsing continues.
		ApiMessage msg = Api.getMeimeiMsg(sessionId);
		final UserMsg userMsg = new UserMsg();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			} else {
				try {
					JSONObject jsonObject = (new JSONObject(content))
							.getJSONObject("data");
					userMsg.setAccount(jsonObject.getString("account_number"));
					userMsg.setPasswd(jsonObject.getString("normalpwd"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}

		return userMsg;
	}
	
	/**
	 * 获取账号密码
	 * 
	 * @param sessionId
	 * @return
	 * @throws ApiNetException
	 * @throws ApiSessionOutException
	 */
	public static UserMsg getLauncherMsg(String sessionId)
			throws ApiNetException, ApiSessionOutException {
		// Parses the same reply shape as getMeimeiMsg, but the request goes through
		// Api.getLauncherMsg.
		ApiMessage msg = Api.getLauncherMsg(sessionId);
		final UserMsg userMsg = new UserMsg();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			} else {
				try {
					JSONObject jsonObject = (new JSONObject(content))
							.getJSONObject("data");
					userMsg.setAccount(jsonObject.getString("account_number"));
					userMsg.setPasswd(jsonObject.getString("normalpwd"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}

		return userMsg;
	}
	
	public static ApiBack combineLauncherWeibo(String weiboType, String weiboName)
			throws ApiNetException {
		// Reads data.flag and data.msg into an ApiBack with no session check.
		ApiMessage msg = Api.combineLauncherWeibo(weiboType, weiboName);
		final ApiBack back = new ApiBack();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				back.setFlag(jsonObject.getInt("flag"));
				back.setMsg(jsonObject.getString("msg"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return back;
	}
	
	/**
	 * 获取用户信息
	 * @param sessionId
	 * @return
	 * @throws ApiNetException
	 * @throws ApiSessionOutException
	 */
	public static UserDetail refreshLauncherRank(String sessionId)
			throws ApiNetException, ApiSessionOutException {
		// Reads only uid, uname, sex, birthday and phoneno from the data object; all other
		// UserDetail fields keep their defaults.
		ApiMessage msg = Api.refreshLauncherRank(sessionId);
		final UserDetail userDetail = new UserDetail();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			} else {
				try {
					JSONObject jsonObjects = (new JSONObject(content))
							.getJSONObject("data");
					userDetail.setUid(jsonObjects.getInt("uid"));
					userDetail.setUname(jsonObjects.getString("uname"));
					userDetail
							.setSex(jsonObjects.getInt("sex") == 1 ? "man"
									: "woman");
					userDetail.setBirthday(jsonObjects
							.getString("brithday"));
					userDetail.setPhoneno(jsonObjects.getString("phoneno"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return userDetail;
	}
	
	/**
	 * 绑定第三方
	 * @param weiboType
	 * @param weiboName
	 * @param token
	 * @return
	 * @throws ApiNetException
	 */
	public static ApiBack combineWeibo_New(String weiboType, String weiboName, String token)
			throws ApiNetException {
		// Logs the message text before checking the request result, so failure text is logged too.
		// It then reads flag, msg, fstatus and reg in that order. A missing fstatus leaves reg
		// unset even if the reply has it.
		ApiMessage msg = Api.combineWeibo_New(weiboType, weiboName, token);
		Log.d("ApiBack", msg.getMsg());
		final ApiBack back = new ApiBack();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				back.setFlag(jsonObject.getInt("flag"));
				back.setMsg(jsonObject.getString("msg"));
				back.setFirst(jsonObject.getInt("fstatus"));
				back.setReg(jsonObject.getInt("reg"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return back;
	}
	
	public static ApiBack getdaygolds(String sessionId) throws ApiNetException,
			ApiSessionOutException {
		// Uses the flag/msg and session-timeout pattern. The caller learns the outcome only from
		// flag and msg.
		ApiMessage msg = Api.getdaygolds(sessionId);
		final ApiBack back = new ApiBack();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				back.setFlag(jsonObject.getInt("flag"));
				back.setMsg(jsonObject.getString("msg"));
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return back;
	}
	
	public static ApiBack judgePic(String sessionId, int uid) throws ApiNetException,
	ApiSessionOutException {
		// Sends uid unchanged and returns the server's flag and msg, throwing on a session
		// timeout.
		ApiMessage msg = Api.judgePic(sessionId, uid);
		final ApiBack back = new ApiBack();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				back.setFlag(jsonObject.getInt("flag"));
				back.setMsg(jsonObject.getString("msg"));
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return back;
	}
	
	/**
	 * 魅力榜排行
	 * @param type
	 * @param times
	 * @param sex
	 * @return
	 * @throws ApiNetException
	 */
	public static List<UserRank> charmrank(int type, int times, int sex)
			throws ApiNetException {
		// Each element is logged under hjtest, then becomes a UserRank with a prefixed image, the
		// "ranks" value as rank number, name and authstatus. type, times and sex go to the server
		// unchanged.
		ApiMessage msg = Api.charmrank(type, times, sex);
		List<UserRank> lists = new ArrayList<UserRank>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			try {
				JSONArray jsonArray = (new JSONObject(content))
						.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
					Log.e("hjtest", jsonObject.toString());
					final UserRank users = new UserRank();
					users.setId(jsonObject.getInt("id"));
					users.setImg("http://pics.example" + jsonObject.getString("img"));
					users.setRankNumber(jsonObject.getInt("ranks"));
					users.setName(jsonObject.getString("name"));
					users.setAuthStatus(jsonObject.getInt("authstatus"));
					lists.add(users);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return lists;
	}
	public static List<UserNearby> userVisitor(String sessionId, int times)
			throws ApiNetException, ApiSessionOutException {
		// Reuses UserNearby for visitors. Distance and follow status are not read, and the visit
		// time comes from add_time rather than local_time.
		ApiMessage msg = Api.userVisitor(sessionId, times);
		final List<UserNearby> lists = new ArrayList<UserNearby>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			} else {
				try {
					JSONArray jsonArray = (new JSONObject(content))
							.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
						final UserNearby users = new UserNearby();
						users.setId(jsonObject.getInt("id"));
						users.setImg("http://pics.example"
								+ jsonObject.getString("img"));
						users.setName(jsonObject.getString("name"));
						users.setSex(jsonObject.getInt("sex") == 1 ? "man"
								: "woman");
						users.setTime(jsonObject.getLong("add_time"));
						users.setBirthday(jsonObject.getString("brithday"));
						lists.add(users);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}

		return lists;
	}

	public static ApiBack visitor(String sessionId, int uid)
			throws ApiNetException, ApiSessionOutException {
		// Sends uid unchanged and returns the server's flag and msg, with the session-timeout
		// check.
		ApiMessage msg = Api.visitor(sessionId, uid);
		final ApiBack back = new ApiBack();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				back.setFlag(jsonObject.getInt("flag"));
				back.setMsg(jsonObject.getString("msg"));
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return back;
	}
	
	/**
	 * 获取评论列表
	 * @param sessionId
	 * @param times
	 * @return
	 * @throws ApiNetException
	 * @throws ApiSessionOutException
	 */
	public static List<UserMeComments> getCommentsMe(String sessionId, int times)
			throws ApiNetException, ApiSessionOutException {
		// Each element gives a UserMeComments. The commented picture's URL comes from the "img"
		// key, while the commenter's avatar comes from "uimg".
		ApiMessage msg = Api.getCommentsMe(sessionId, times);
		final List<UserMeComments> lists = new ArrayList<UserMeComments>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			} else {
				try {
					JSONArray jsonArray = (new JSONObject(content))
							.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
						final UserMeComments userComment = new UserMeComments();
						userComment.setUid(jsonObject.getInt("uid"));
						userComment.setCommentText(jsonObject.getString("info"));
						userComment.setCommentWav("http://pics.example"
								+ jsonObject.getString("wav"));
						userComment.setAddTime(jsonObject.getLong("add_time"));
						userComment.setUname(jsonObject.getString("uname"));
						userComment.setUimg("http://pics.example" + jsonObject.getString("uimg"));
						userComment.setPid(jsonObject.getInt("pid"));
						userComment.setId(jsonObject.getInt("id"));
						// A "null" duration text gives 0; any other text must be a decimal
						// integer, or parseInt throws NumberFormatException.
						userComment.setWavDuration("null".equals(jsonObject.getString("wavdurations")) ? 0 : Integer
								.parseInt(jsonObject.getString("wavdurations")));
						userComment.setPimg("http://pics.example" + jsonObject.getString("img"));
						userComment.setBirthday(jsonObject.getString("brithday"));
						userComment.setSex(jsonObject.getInt("sex") == 1 ? "man"
								: "woman");
						lists.add(userComment);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}

		return lists;
	}
	/**
	 * 删除评论
	 * @param sessionId
	 * @param commentId
	 * @return
	 * @throws ApiNetException
	 * @throws ApiSessionOutException
	 */
	public static ApiBack delComments(String sessionId, int commentId)
			throws ApiNetException, ApiSessionOutException {
		// Sends commentId unchanged and returns the server's flag and msg, with the
		// session-timeout check.
		ApiMessage msg = Api.delComments(sessionId, commentId);
		final ApiBack back = new ApiBack();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				back.setFlag(jsonObject.getInt("flag"));
				back.setMsg(jsonObject.getString("msg"));
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return back;
	}
	
	public static List<UserMyLikes> getMyLikes(String sessionId, int times)
			throws ApiNetException, ApiSessionOutException {
		// Each element gives a UserMyLikes with the liker's data and the liked picture, whose
		// prefixed URL comes from the "img" key.
		ApiMessage msg = Api.getMyLikes(sessionId, times);
		final List<UserMyLikes> lists = new ArrayList<UserMyLikes>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			} else {
				try {
					JSONArray jsonArray = (new JSONObject(content))
							.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
						final UserMyLikes userComment = new UserMyLikes();
						userComment.setUid(jsonObject.getInt("uid"));
						userComment.setAddTime(jsonObject.getLong("add_time"));
						userComment.setUname(jsonObject.getString("uname"));
						userComment.setUimg("http://pics.example" + jsonObject.getString("uimg"));
						userComment.setPid(jsonObject.getInt("pid"));
						userComment.setPimg("http://pics.example" + jsonObject.getString("img"));
						userComment.setBirthday(jsonObject.getString("brithday"));
						userComment.setSex(jsonObject.getInt("sex") == 1 ? "man"
								: "woman");
						lists.add(userComment);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}

		return lists;
	}
	public static ApiBack sendprimsg(String sessionId, int uid,
			String comments, String wav, int wavDurations)
			throws ApiNetException, ApiSessionOutException {
		// Passes text, audio path and duration unchanged. The reply is read with the flag/msg and
		// session-timeout pattern.
		ApiMessage msg = Api.sendprimsg(sessionId, uid, comments,
				wav, wavDurations);
		final ApiBack back = new ApiBack();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				back.setFlag(jsonObject.getInt("flag"));
				back.setMsg(jsonObject.getString("msg"));
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return back;
	}
	
	public static List<UserPrimsgAll> getPrimsgAll(String sessionId, int times)
			throws ApiNetException, ApiSessionOutException {
		// Each element summarises one conversation: the other user's name, sex and birthday, uid,
		// touid, the message count and the latest add_time. Both image fields are filled from the
		// "uimg" key.
		ApiMessage msg = Api.getPrimsgAll(sessionId, times);
		final List<UserPrimsgAll> lists = new ArrayList<UserPrimsgAll>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			} else {
				try {
					JSONArray jsonArray = (new JSONObject(content))
							.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
						final UserPrimsgAll umsgall = new UserPrimsgAll();
						umsgall.setSex(jsonObject.getInt("sex") == 1 ? "man"
								: "woman");
						umsgall.setName(jsonObject.getString("name"));
						umsgall.setBirthday(jsonObject.getString("brithday"));
						umsgall.setUid(jsonObject.getInt("uid"));
						umsgall.setCounts(jsonObject.getInt("counts"));
						umsgall.setAddTime(jsonObject.getLong("add_time"));
						umsgall.setTouimg("http://pics.example" + jsonObject.getString("uimg"));
						umsgall.setUimg("http://pics.example" + jsonObject.getString("uimg"));
						umsgall.setTouid(jsonObject.getInt("touid"));
						lists.add(umsgall);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}

		return lists;
	}

	public static List<UserPrimsgOne> getPrimsgOne(String sessionId, int uid, int times)
			throws ApiNetException, ApiSessionOutException {
		// Each element is one message between two users. Text comes from "info", and the prefixed
		// audio path and duration from "wav" and "wavdurations", where "null" gives 0.
		ApiMessage msg = Api.getPrimsgOne(sessionId, uid, times);
		final List<UserPrimsgOne> lists = new ArrayList<UserPrimsgOne>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			} else {
				try {
					JSONArray jsonArray = (new JSONObject(content))
							.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
						final UserPrimsgOne umsgone = new UserPrimsgOne();
						umsgone.setUid(jsonObject.getInt("uid"));
						umsgone.setAddTime(jsonObject.getLong("add_time"));
						umsgone.setTouid(jsonObject.getInt("touid"));
						umsgone.setCommentText(jsonObject.getString("info"));
						umsgone.setCommentWav("http://pics.example"
								+ jsonObject.getString("wav"));
						umsgone.setWavDuration("null".equals(jsonObject.getString("wavdurations")) ? 0
								: Integer.parseInt(jsonObject.getString("wavdurations")));
						lists.add(umsgone);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}

		return lists;
	}
	public static ApiBack blackpeople(String sessionId, int uid, int status)
			throws ApiNetException, ApiSessionOutException {
		// Sends uid and status unchanged and returns the server's flag and msg, throwing on a
		// session timeout.
		ApiMessage msg = Api.blackpeople(sessionId, uid, status);
		final ApiBack back = new ApiBack();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				back.setFlag(jsonObject.getInt("flag"));
				back.setMsg(jsonObject.getString("msg"));
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return back;
	}
	
	public static List<UserBlackList> getBlackList(String sessionId, int times)
			throws ApiNetException, ApiSessionOutException {
		// The listed user's id comes from the "buid" key, while getSunshine reads "uid" into the
		// same UserBlackList field.
		ApiMessage msg = Api.getBlackList(sessionId, times);
		final List<UserBlackList> lists = new ArrayList<UserBlackList>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			} else {
				try {
					JSONArray jsonArray = (new JSONObject(content))
							.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
						final UserBlackList users = new UserBlackList();
						users.setUid(jsonObject.getInt("buid"));
						users.setImg("http://pics.example"
								+ jsonObject.getString("img"));
						users.setName(jsonObject.getString("name"));
						users.setSex(jsonObject.getInt("sex") == 1 ? "man"
								: "woman");
						users.setAddTime(jsonObject.getLong("add_time"));
						users.setBirthday(jsonObject.getString("brithday"));
						lists.add(users);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}

		return lists;
	}
	
	public static ApiBack sunshine(String sessionId, int level)
			throws ApiNetException, ApiSessionOutException {
		// Sends level unchanged and returns the server's flag and msg, with the session-timeout
		// check.
		ApiMessage msg = Api.sunshine(sessionId, level);
		final ApiBack back = new ApiBack();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				back.setFlag(jsonObject.getInt("flag"));
				back.setMsg(jsonObject.getString("msg"));
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return back;
	}
	
	public static List<UserBlackList> getSunshine(String sessionId, int times)
			throws ApiNetException, ApiSessionOutException {
		// Reuses UserBlackList for this list, with the id read from "uid". Otherwise the mapping
		// matches getBlackList.
		ApiMessage msg = Api.getSunshine(sessionId, times);
		final List<UserBlackList> lists = new ArrayList<UserBlackList>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			} else {
				try {
					JSONArray jsonArray = (new JSONObject(content))
							.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
						final UserBlackList users = new UserBlackList();
						users.setUid(jsonObject.getInt("uid"));
						users.setImg("http://pics.example"
								+ jsonObject.getString("img"));
						users.setName(jsonObject.getString("name"));
						users.setSex(jsonObject.getInt("sex") == 1 ? "man"
								: "woman");
						users.setAddTime(jsonObject.getLong("add_time"));
						users.setBirthday(jsonObject.getString("brithday"));
						lists.add(users);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}

		return lists;
	}
	public static List<SysMsg> getSysmsg(String sessionId,int times) throws ApiNetException, ApiSessionOutException {
		// Each element's "msg" becomes the message content. This is a different key from the
		// data-level "msg" used only for the session-timeout check.
		ApiMessage msg = Api.getSysmsg(sessionId,times);
		final List<SysMsg> lists = new ArrayList<SysMsg>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			} else {
				try {
					JSONArray jsonArray = (new JSONObject(content))
							.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
						final SysMsg sysmsg = new SysMsg();
						sysmsg.setAddTime(jsonObject.getLong("add_time"));
						sysmsg.setContent(jsonObject.getString("msg"));
						lists.add(sysmsg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return lists;
	}
	
	public static List<UserFollowMsg> ffollow(String sessionId, int times)
			throws ApiNetException, ApiSessionOutException {

		// Each element has two users: id, img, name, sex and birthday describe one, while uid,
		// osex and oimg fill the oid, osex and oimg fields.
		ApiMessage msg = Api.ffollow(sessionId,times);
		final List<UserFollowMsg> lists = new ArrayList<UserFollowMsg>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			} else {
				try {
					JSONArray jsonArray = (new JSONObject(content))
							.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
						UserFollowMsg users = new UserFollowMsg();
						users.setId(jsonObject.getInt("id"));
						users.setImg("http://pics.example" + jsonObject.getString("img"));
						users.setName(jsonObject.getString("name"));
						users.setSex(jsonObject.getInt("sex") == 1 ? "man"
								: "woman");
						users.setAddTime(jsonObject.getLong("add_time"));
						users.setOsex(jsonObject.getInt("osex") == 1 ? "man"
								: "woman");
						users.setBirthday(jsonObject.getString("brithday"));
						users.setOid(jsonObject.getInt("uid"));
						users.setOimg("http://pics.example" + jsonObject.getString("oimg"));
						lists.add(users);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}

		return lists;
	}
	
	public static List<UserFollowMsg> fupload(String sessionId, int times)
			throws ApiNetException, ApiSessionOutException {

		// Besides the user fields, each element gives the uploaded picture's id from "picid" and a
		// prefixed pimg.
		ApiMessage msg = Api.fupload(sessionId,times);
		final List<UserFollowMsg> lists = new ArrayList<UserFollowMsg>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			} else {
				try {
					JSONArray jsonArray = (new JSONObject(content))
							.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
						UserFollowMsg users = new UserFollowMsg();
						users.setId(jsonObject.getInt("id"));
						users.setImg("http://pics.example" + jsonObject.getString("img"));
						users.setName(jsonObject.getString("name"));
						users.setSex(jsonObject.getInt("sex") == 1 ? "man"
								: "woman");
						users.setAddTime(jsonObject.getLong("add_time"));
						users.setBirthday(jsonObject.getString("brithday"));
						users.setPid(jsonObject.getInt("picid"));
						users.setPimg("http://pics.example" + jsonObject.getString("pimg"));
						lists.add(users);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}

		return lists;
	}
	public static List<UserFollowMsg> fgift(String sessionId, int times)
			throws ApiNetException, ApiSessionOutException {

		// Like ffollow, but it also carries a prefixed gift picture from "gift_pic".
		ApiMessage msg = Api.fgift(sessionId,times);
		final List<UserFollowMsg> lists = new ArrayList<UserFollowMsg>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			} else {
				try {
					JSONArray jsonArray = (new JSONObject(content))
							.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
						UserFollowMsg users = new UserFollowMsg();
						users.setId(jsonObject.getInt("id"));
						users.setImg("http://pics.example" + jsonObject.getString("img"));
						users.setName(jsonObject.getString("name"));
						users.setSex(jsonObject.getInt("sex") == 1 ? "man"
								: "woman");
						users.setOsex(jsonObject.getInt("osex") == 1 ? "man"
								: "woman");
						users.setAddTime(jsonObject.getLong("add_time"));
						users.setBirthday(jsonObject.getString("brithday"));
						users.setGiftPic("http://pics.example"
								+ jsonObject.getString("gift_pic"));
						users.setOid(jsonObject.getInt("uid"));
						users.setOimg("http://pics.example" + jsonObject.getString("oimg"));
						lists.add(users);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}

		return lists;
	}
	
	public static ApiBack downImg(String sessionId, int uid) throws ApiNetException,
	ApiSessionOutException {
		// Sends uid unchanged and returns the server's flag and msg, throwing on a session
		// timeout.
		ApiMessage msg = Api.downImg(sessionId, uid);
		final ApiBack back = new ApiBack();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				back.setFlag(jsonObject.getInt("flag"));
				back.setMsg(jsonObject.getString("msg"));
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return back;
	}
	public static ApiBack activities(String sessionId, int channel) throws ApiNetException,
	ApiSessionOutException {
		// Sends channel unchanged and returns the server's flag and msg, throwing on a session
		// timeout.
		ApiMessage msg = Api.activities(sessionId, channel);
		final ApiBack back = new ApiBack();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				back.setFlag(jsonObject.getInt("flag"));
				back.setMsg(jsonObject.getString("msg"));
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return back;
	}
	public static MsgCounts getMsgCounts(String sessionId)
			throws ApiNetException, ApiSessionOutException {
		// Reads the same thirteen counters as refreshRank, with the same rule that a negative fans
		// value leaves all of them at zero. On a parse failure the returned MsgCounts is fully
		// zeroed rather than null.
		ApiMessage msg = Api.getMsgCounts(sessionId);
		final MsgCounts msgcounts = new MsgCounts(0, 0, 0, 0, 0, 0,
				0, 0, 0, 0, 0, 0, 0);
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			} else {
				try {
					JSONObject jsonObject = (new JSONObject(content))
							.getJSONObject("data");
					if (jsonObject.getInt("fans") >= 0) {
						msgcounts.setFans(jsonObject.getInt("fans"));
						msgcounts.setVisitor(jsonObject.getInt("visitor"));
						msgcounts.setComments(jsonObject.getInt("comments"));
						msgcounts.setLikes(jsonObject.getInt("likes"));
						msgcounts.setGifts(jsonObject.getInt("gifts"));
						msgcounts.setFollows(jsonObject.getInt("follows"));
						msgcounts.setPrimsg(jsonObject.getInt("primsg"));
						msgcounts.setSuns(jsonObject.getInt("suns"));
						msgcounts.setSysmsg(jsonObject.getInt("sysmsg"));
						msgcounts.setfUploads(jsonObject.getInt("f_uploads"));
						msgcounts.setfFollows(jsonObject.getInt("f_follows"));
						msgcounts.setfGifts(jsonObject.getInt("f_gifts"));
						msgcounts.setTotal(jsonObject.getInt("total"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}

		return msgcounts;
	}

	//获取tradNo
	public static ApiBack getTradeNo(String sessionId, int price) throws ApiNetException,
	ApiSessionOutException {
		// The trade number, if any, reaches the caller only as the text in ApiBack msg; price is
		// sent unchanged.
		ApiMessage msg = Api.getTradeNo(sessionId, price);
		final ApiBack back = new ApiBack();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				back.setFlag(jsonObject.getInt("flag"));
				back.setMsg(jsonObject.getString("msg"));
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return back;
	}
	public static List<ItemsCate> navigation() throws ApiNetException {
		// Each element gives an ItemsCate with only id and a prefixed image from "imgurl". Unlike
		// getLabelAndImgs, no name is read.
		ApiMessage msg = Api.navigation();
		List<ItemsCate> lists = new ArrayList<ItemsCate>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			try {
				JSONArray jsonArray = (new JSONObject(content))
						.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
					final ItemsCate itemsCate = new ItemsCate();
					itemsCate.setId(jsonObject.getInt("id"));
					itemsCate.setImgUrl("http://pics.example"
							+ jsonObject.getString("imgurl"));
					lists.add(itemsCate);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}

		return lists;
	}
	public static ApiBack naviReplace(int id,String imgUrl) throws ApiNetException {
		// Sends id and imgUrl unchanged. It needs no session and does no session check.
		ApiMessage msg = Api.naviReplace(id,imgUrl);
		final ApiBack back = new ApiBack();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				back.setFlag(jsonObject.getInt("flag"));
				back.setMsg(jsonObject.getString("msg"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return back;
	}
	public static ApiBack authentication(String sessionId, String pic) throws ApiNetException,
			ApiSessionOutException {
		// Sends the picture path unchanged and returns the server's flag and msg, throwing on a
		// session timeout.
		ApiMessage msg = Api.authentication(sessionId, pic);
		final ApiBack back = new ApiBack();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				back.setFlag(jsonObject.getInt("flag"));
				back.setMsg(jsonObject.getString("msg"));
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return back;
	}
	
	public static ApiBack verify(int id, int status) throws ApiNetException {
		// Sends id and status unchanged and reports flag and msg, with no session check.
		ApiMessage msg = Api.verify(id, status);
		final ApiBack back = new ApiBack();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				back.setFlag(jsonObject.getInt("flag"));
				back.setMsg(jsonObject.getString("msg"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return back;
	}
	public static ApiBack forbid(int uid) throws ApiNetException {
		// Sends uid unchanged and reports the server's flag and msg, with no session check.
		ApiMessage msg = Api.forbid(uid);
		final ApiBack back = new ApiBack();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				back.setFlag(jsonObject.getInt("flag"));
				back.setMsg(jsonObject.getString("msg"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return back;
	}
	public static ApiBack examine(int picid, int status) throws ApiNetException {
		// Sends picid and status unchanged and reports flag and msg, with no session check.
		ApiMessage msg = Api.examine(picid, status);
		final ApiBack back = new ApiBack();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				back.setFlag(jsonObject.getInt("flag"));
				back.setMsg(jsonObject.getString("msg"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return back;
	}
	public static List<PicsAndIds> getExamine() throws ApiNetException {
		// Each element gives a PicsAndIds with only id and a prefixed img; no detail or likes are
		// read.
		ApiMessage msg = Api.getExamine();
		List<PicsAndIds> lists = new ArrayList<PicsAndIds>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			try {
				JSONArray jsonArray = (new JSONObject(content))
						.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
					final PicsAndIds picsAndIds = new PicsAndIds();
					picsAndIds.setId(jsonObject.getInt("id"));
					picsAndIds.setImgUrl("http://pics.example"
							+ jsonObject.getString("img"));
					lists.add(picsAndIds);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return lists;
	}
	public static Notification getNotification() throws ApiNetException {
		// Here data is one object, not an array. A missing key leaves the Notification with the
		// fields read before it and defaults for the rest.
		ApiMessage msg = Api.getNotification();
		final Notification notification = new Notification();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				notification.setAddTime(jsonObject.getLong("add_time"));
				notification.setId(jsonObject.getInt("id"));
				notification.setMsg(jsonObject.getString("msg"));
				notification.setMsgId(jsonObject.getInt("msg_id"));
				notification.setUid(jsonObject.getInt("uid"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return notification;
	}
	public static List<Help> getHelp() throws ApiNetException {
		// Help ids come from position, not from the reply, and no server id is read.
		ApiMessage msg = Api.getHelp();
		List<Help> lists = new ArrayList<Help>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			try {
				JSONArray jsonArray = (new JSONObject(content))
						.getJSONArray("data");
				// id 从 1 开始编号
				for (int i = 1; i < jsonArray.length()+1; i++) {
					// The loop index runs one ahead of the array index. For three elements, i
					// takes 1, 2 and 3 while opt reads positions 0, 1 and 2, so each Help gets id
					// i.
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i-1);
					final Help help = new Help();
					help.setId(i);
					help.setTitle(jsonObject.getString("title"));
					help.setMsg(jsonObject.getString("msg"));
					help.setAddTime(jsonObject.getLong("add_time"));
					lists.add(help);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return lists;
	}
	
	/**
	 * 充值
	 * @param sessionId
	 * @param price
	 * @return
	 * @throws ApiNetException
	 * @throws ApiSessionOutException
	 */
	public static ApiBack cmcc(String sessionId, int price) throws ApiNetException,
	ApiSessionOutException {
		// Sends price unchanged and returns the server's flag and msg, with the session-timeout
		// check.
		ApiMessage msg = Api.cmcc(sessionId, price);
		final ApiBack back = new ApiBack();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				back.setFlag(jsonObject.getInt("flag"));
				back.setMsg(jsonObject.getString("msg"));
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return back;
	}
	/**
	 * 获取用户基本信息
	 */
	public static UserDetail seeUserSimple(String sessionId, int uid) throws ApiNetException,
			ApiSessionOutException {
		// Reads the profile fields and the sport fields sportstatus and equtype, but no image
		// array and no rank positions. Those come from seeUserDetail, so a full profile needs both
		// calls.
		ApiMessage msg = Api.seeUserSimple(sessionId, uid);
		final UserDetail userDetail = new UserDetail();
		final List<PicsAndIds> imgs = new ArrayList<PicsAndIds>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			} else {
				try {
					JSONObject jsonObject = (new JSONObject(content))
							.getJSONObject("data");
					userDetail.setUid(jsonObject.getInt("uid"));
					userDetail.setUname(jsonObject.getString("uname"));
					userDetail.setUimg("http://pics.example" + jsonObject.getString("uimg"));
					userDetail.setCounts(jsonObject.getInt("counts"));
					userDetail.setTotalRank(jsonObject.getInt("totalrank"));
					userDetail.setTotalLikes(jsonObject.getInt("totallikes"));
					userDetail
							.setSex(jsonObject.getInt("sex") == 1 ? "man" : "woman");
					userDetail.setBirthday(jsonObject.getString("brithday"));
					userDetail.setPhoneno(jsonObject.getString("phoneno"));
					userDetail.setFanCounts(jsonObject.getInt("fancounts"));
					userDetail.setFollowCounts(jsonObject.getInt("followcounts"));
					userDetail.setGiftCounts(jsonObject.getInt("giftcounts"));
					userDetail.setFollowStatus(jsonObject.getInt("status"));
					userDetail.setAuthPic("http://pics.example" + jsonObject.getString("authpic"));
					userDetail.setAuthStatus(jsonObject.getInt("authstatus"));
					userDetail.setCharms(jsonObject.getInt("charms"));
					userDetail.setUpcharms(jsonObject.getInt("upcharms"));
					userDetail.setWealths(jsonObject.getInt("wealths"));
					userDetail.setUpwealths(jsonObject.getInt("upwealths"));
					userDetail.setKind(jsonObject.getInt("kind"));
					userDetail.setUpkind(jsonObject.getInt("upkind"));
					userDetail.setSportstatus(jsonObject.getInt("sportstatus"));
					userDetail.setEqutype(jsonObject.getString("equtype"));
					userDetail.setOwner("me".equals(jsonObject
							.getString("isowner")) ? true : false);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return userDetail;
	}
	public static UserDetail seeUserDetail(String sessionId, int uid) throws ApiNetException,
			ApiSessionOutException {
		// Fills only the three rank positions and the picture list. Each picture is parsed as in
		// seeUser, and each element again needs a non-empty detail array.
		ApiMessage msg = Api.seeUserDetail(sessionId, uid);
		final UserDetail userDetail = new UserDetail();
		final List<PicsAndIds> imgs = new ArrayList<PicsAndIds>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			} else {
				try {
					JSONObject jsonObject = (new JSONObject(content))
							.getJSONObject("data");
					userDetail.setKindrank(jsonObject.getInt("kindrank"));
					userDetail.setCharmsrank(jsonObject.getInt("charmsrank"));
					userDetail.setWealthsrank(jsonObject.getInt("wealthsrank"));
					final JSONArray jFather = new JSONObject(jsonObject
							.toString()).getJSONArray("imgs");
					for (int i = 0; i < jFather.length(); i++) {
						JSONObject imgJson = (JSONObject) jFather.opt(i);
						final ImageDetail imgDetail = new ImageDetail();
						final List<String> labels = new ArrayList<String>();
						final PicsAndIds img = new PicsAndIds();
						img.setId(imgJson.getInt("pid"));
						img.setImgUrl("http://pics.example" + imgJson.getString("pimg"));
						final JSONArray jFathers = new JSONObject(imgJson
								.toString()).getJSONArray("detail");
						JSONObject jSon = (JSONObject) jFathers.opt(0);
						imgDetail.setUid(jSon.getInt("uid"));
						imgDetail.setLikes(jSon.getInt("likes"));
						imgDetail.setUname(jSon.getString("uname"));
						imgDetail.setUimg("http://pics.example" + jSon.getString("uimg"));
						imgDetail.setPid(jSon.getInt("pid"));
						imgDetail.setPimg("http://pics.example" + jSon.getString("pimg"));
						imgDetail.setPtitle(jSon.getString("ptitle"));
						imgDetail.setAddTime(jSon.getLong("add_time"));
						imgDetail.setLiked(jSon.getInt("likestatus") == 0 ? false
								: true);
						imgDetail.setTotalRank(jSon.getInt("totalrank"));
						imgDetail.setWav("http://pics.example" + jSon.getString("wav"));
						imgDetail
								.setWavDurations(jSon.getString("wavdurations") != null
										&& !"null"
												.equals(jSon
														.getString("wavdurations")) ? Integer
										.parseInt(jSon.getString("wavdurations"))
										: 0);
						imgDetail.setWeiboName(jSon.getString("weiboname"));
						final JSONArray jsons = new JSONObject(jSon.toString())
								.getJSONArray("labels");
						for (int j = 0; j < jsons.length(); j++) {
							JSONObject labObject = (JSONObject) jsons.opt(j);
							labels.add(labObject.getString("cid"));
						}
						imgDetail.setLabels(labels);
						img.setImgDetail(imgDetail);
						imgs.add(img);
					}
					userDetail.setImgs(imgs);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return userDetail;
	}
	
	
	public static List<PhotoFrames> getPhotoFrames() throws ApiNetException {
		// Each element gives a PhotoFrames with name, type, level, top level, add_time and a
		// prefixed frame image.
		ApiMessage msg = Api.getPhotoFrames();
		List<PhotoFrames> lists = new ArrayList<PhotoFrames>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			try {
				JSONArray jsonArray = (new JSONObject(content))
						.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
					final PhotoFrames itemsCate = new PhotoFrames();
					itemsCate.setId(jsonObject.getInt("id"));
					itemsCate.setAddTime(jsonObject.getLong("add_time"));
					itemsCate.setFrameName(jsonObject.getString("photoname"));
					itemsCate.setFrametype(jsonObject.getInt("frametype"));
					itemsCate.setLevel(jsonObject.getInt("level"));
					itemsCate.setTopLevel(jsonObject.getInt("toplevel"));
					itemsCate.setPhotoFrame("http://pics.example" + jsonObject.getString("photoframe"));
					lists.add(itemsCate);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return lists;
	}
	
	public static List<PhotoFrames> getFramesById(int id) throws ApiNetException {
		// Reads a smaller set of keys than getPhotoFrames, without photoname or add_time, so those
		// fields keep their defaults.
		ApiMessage msg = Api.getFramesById(id);
		List<PhotoFrames> lists = new ArrayList<PhotoFrames>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			try {
				JSONArray jsonArray = (new JSONObject(content))
						.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
					final PhotoFrames itemsCate = new PhotoFrames();
					itemsCate.setId(jsonObject.getInt("id"));
					itemsCate.setFrametype(jsonObject.getInt("frametype"));
					itemsCate.setLevel(jsonObject.getInt("level"));
					itemsCate.setTopLevel(jsonObject.getInt("toplevel"));
					itemsCate.setPhotoFrame("http://pics.example" + jsonObject.getString("photoframe"));
					lists.add(itemsCate);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return lists;
	}
	
	
	/**
	 * 排行
	 * @param type
	 * @param times
	 * @return
	 * @throws ApiNetException
	 */
	public static List<UserRank> wmqrank(int type, int times)
			throws ApiNetException {
		// Maps each element exactly like charmrank, but without the per-element log and without a
		// sex filter.
		ApiMessage msg = Api.wmqrank(type, times);
		List<UserRank> lists = new ArrayList<UserRank>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			try {
				JSONArray jsonArray = (new JSONObject(content))
						.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
					final UserRank users = new UserRank();
					users.setId(jsonObject.getInt("id"));
					users.setImg("http://pics.example" + jsonObject.getString("img"));
					users.setRankNumber(jsonObject.getInt("ranks"));
					users.setName(jsonObject.getString("name"));
					users.setAuthStatus(jsonObject.getInt("authstatus"));
					lists.add(users);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return lists;
	}

	public static ApiBack instWeightAndHeight(String sessionId, int weight,
			int height) throws ApiNetException, ApiSessionOutException {
		// Sends weight and height unchanged and returns the server's flag and msg, with the
		// session-timeout check.
		ApiMessage msg = Api.instWeightAndHeight(sessionId, weight, height);
		final ApiBack back = new ApiBack();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				back.setFlag(jsonObject.getInt("flag"));
				back.setMsg(jsonObject.getString("msg"));
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return back;
	}
	
	public static ApiBack uploadSportsHistory(String sessionId, String lat,
			String lng, int steps, int calories, int scoreStep, int scoreCalories,
			int sportsType) throws ApiNetException, ApiSessionOutException {
		// Delegates with an empty title, picture path and audio path and a duration of 0, so a
		// sports record with no picture uses the same request as one with a picture.
		return uploadSportsHistoryWithImg("", "", sessionId, "", 0, lat,
				lng, steps, calories, scoreStep, scoreCalories, sportsType);
	}

	/**
	 * 
	 * @param picTitle
	 * @param picAddress
	 * @param sessionId
	 * @param wav
	 * @param wavDurations
	 * @param lat
	 * @param lng
	 * @param steps 步数
	 * @param calories
	 * @param scoreStep 步数积分
	 * @param scoreCalories 卡路里积分
	 * @param sportsType
	 * @return
	 * @throws ApiNetException
	 * @throws ApiSessionOutException
	 */
	public static ApiBack uploadSportsHistoryWithImg(String picTitle, String picAddress,
			String sessionId, String wav, int wavDurations,
			String lat, String lng, int steps, int calories, int scoreStep, int scoreCalories,
			int sportsType) throws ApiNetException,
			ApiSessionOutException {
		// Passes every argument through unchanged. The reply is read with the flag/msg and
		// session-timeout pattern.
		ApiMessage msg = Api.uploadSportsHistoryWithImg(picTitle, picAddress, sessionId, wav, wavDurations, lat, lng,
				steps, calories, scoreStep, scoreCalories, sportsType);
		final ApiBack back = new ApiBack();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				back.setFlag(jsonObject.getInt("flag"));
				back.setMsg(jsonObject.getString("msg"));
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return back;
	}
	
	public static ApiBack sportsExamine(int picid, int status) throws ApiNetException {
		// Sends picid and status unchanged and reports flag and msg, with no session check.
		ApiMessage msg = Api.sportsExamine(picid, status);
		final ApiBack back = new ApiBack();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				back.setFlag(jsonObject.getInt("flag"));
				back.setMsg(jsonObject.getString("msg"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return back;
	}
	
	public static List<PicsAndIds> getSportsExamine() throws ApiNetException {
		// Maps each element to a PicsAndIds holding only id and a prefixed img, like getExamine.
		ApiMessage msg = Api.getSportsExamine();
		List<PicsAndIds> lists = new ArrayList<PicsAndIds>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			try {
				JSONArray jsonArray = new JSONObject(content)
						.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
					final PicsAndIds picsAndIds = new PicsAndIds();
					picsAndIds.setId(jsonObject.getInt("id"));
					picsAndIds.setImgUrl("http://pics.example"
							+ jsonObject.getString("img"));
					lists.add(picsAndIds);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return lists;
	}
	
	public static List<UserRank> sportsRank(int type, int times, String sessionId)
			throws ApiNetException, ApiSessionOutException {
		// Same element mapping and logging as charmrank, with the session-timeout check added
		// before list parsing.
		ApiMessage msg = Api.sportsRank(type, times, sessionId);
		List<UserRank> lists = new ArrayList<UserRank>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			} else {
				try {
					JSONArray jsonArray = (new JSONObject(content))
							.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
						Log.e("hjtest", jsonObject.toString());
						final UserRank users = new UserRank();
						users.setId(jsonObject.getInt("id"));
						users.setImg("http://pics.example" + jsonObject.getString("img"));
						users.setRankNumber(jsonObject.getInt("ranks"));
						users.setName(jsonObject.getString("name"));
						users.setAuthStatus(jsonObject.getInt("authstatus"));
						lists.add(users);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return lists;
	}
	
	public static int getSportsActs(String sessionId)
			throws ApiNetException, ApiSessionOutException {
		// Returns the actmsgs count from the data object. The result is 0 when parsing fails or
		// the count is negative. For example, -3 gives 0 and 4 gives 4.
		ApiMessage msg = Api.getSportsActs(sessionId);
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			int result = 0;
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			} else {
				try {
					JSONObject jsonObject = (new JSONObject(content))
							.getJSONObject("data");
					if (jsonObject.getInt("actmsgs") >= 0) {
						result = jsonObject.getInt("actmsgs");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			return result;
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}

	}

	public static List<UserFollowMsg> sportsActs(String sessionId, int times)
			throws ApiNetException, ApiSessionOutException {

		// Like fupload, but each entry also carries the gained calories from "gain_calorie".
		ApiMessage msg = Api.sportsActs(sessionId, times);
		final List<UserFollowMsg> lists = new ArrayList<UserFollowMsg>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			} else {
				try {
					JSONArray jsonArray = (new JSONObject(content))
							.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
						UserFollowMsg users = new UserFollowMsg();
						users.setId(jsonObject.getInt("id"));
						users.setImg("http://pics.example" + jsonObject.getString("img"));
						users.setName(jsonObject.getString("name"));
						users.setSex(jsonObject.getInt("sex") == 1 ? "man"
								: "woman");
						users.setAddTime(jsonObject.getLong("add_time"));
						users.setBirthday(jsonObject.getString("brithday"));
						users.setPid(jsonObject.getInt("picid"));
						users.setPimg("http://pics.example" + jsonObject.getString("pimg"));
						users.setGainCalories(jsonObject.getInt("gain_calorie"));
						lists.add(users);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}

		return lists;
	}
	
	public static List<UserSports> getSportsDetails(String sessionId, String startTime, String endTime, int uid)
			throws ApiNetException, ApiSessionOutException {
		// startTime and endTime go to the server as given. Each element gives a UserSports with
		// calories, steps, the two score values and sports_type, and is logged first.
		ApiMessage msg = Api.getSportsDetails(sessionId, startTime, endTime, uid);
		List<UserSports> lists = new ArrayList<UserSports>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			} else {
				try {
					JSONArray jsonArray = (new JSONObject(content))
							.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
						Log.e("hjtest", jsonObject.toString());
						final UserSports users = new UserSports();
						users.setUid(jsonObject.getInt("uid"));
						users.setCalories(jsonObject.getInt("calories"));
						users.setStep(jsonObject.getInt("steps"));
						users.setScoreCalorie(jsonObject.getInt("score_calorie"));
						users.setScoreStep(jsonObject.getInt("score_step"));
						users.setSportsType(jsonObject.getInt("sports_type"));
						lists.add(users);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return lists;
	}

	public static List<ImageDetail> getdayimgs(String sessionId, String startTime,
			String endTime, int uid) throws ApiNetException, ApiSessionOutException {
		// Each element becomes an ImageDetail with sports fields. lat and lng are read with
		// getDouble, so an element without them ends the loop with the entries parsed so far.
		ApiMessage msg = Api.getdayimgs(sessionId, startTime, endTime, uid);
		final List<ImageDetail> lists = new ArrayList<ImageDetail>();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			} else {
				try {
					JSONArray jsonArray = (new JSONObject(content))
							.getJSONArray("data");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject jsonObject = (JSONObject) jsonArray.opt(i);
						Log.e("hjtest", jsonObject.toString());
						final ImageDetail imgDetail = new ImageDetail();
						imgDetail.setUid(jsonObject.getInt("uid"));
						imgDetail.setSex(jsonObject.getInt("sex") == 1 ? "man"
								: "woman");
						imgDetail.setUname(jsonObject.getString("uname"));
						imgDetail.setUimg("http://pics.example" + jsonObject.getString("uimg"));
						imgDetail.setPid(jsonObject.getInt("pid"));
						imgDetail.setPimg("http://pics.example" + jsonObject.getString("pimg"));
						imgDetail.setPtitle(jsonObject.getString("ptitle"));
						imgDetail.setAddTime(jsonObject.getLong("add_time"));
						imgDetail.setWav("http://pics.example" + jsonObject.getString("wav"));
						imgDetail
								.setWavDurations(jsonObject.getString("wavdurations") != null
										&& !"null"
												.equals(jsonObject
														.getString("wavdurations")) ? Integer
										.parseInt(jsonObject.getString("wavdurations"))
										: 0);
						imgDetail.setWeiboName(jsonObject.getString("weiboname"));
						imgDetail.setAuthStatus(jsonObject.getInt("authstatus"));
						imgDetail.setGainCalories(jsonObject.getInt("gain_calorie"));
						imgDetail.setLat(jsonObject.getDouble("lat"));
						imgDetail.setLng(jsonObject.getDouble("lng"));
						lists.add(imgDetail);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return lists;
	}

	public static ImageDetail getSportsImgDetail(String sessionId, int pid)
			throws ApiNetException, ApiSessionOutException {
		// Uses only the first element of the data array, as getImgDetail does. An empty array
		// makes opt(0) return null, and the log call then throws NullPointerException.
		ApiMessage msg = Api.getSportsImgDetail(sessionId, pid);
		ImageDetail imageDetail = new ImageDetail();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			} else {
				try {
					JSONObject jsonObject = (JSONObject) (new JSONObject(
							content)).getJSONArray("data").opt(0);
					Log.e("hjtest", jsonObject.toString());
					imageDetail.setUid(jsonObject.getInt("uid"));
					imageDetail.setSex(jsonObject.getInt("sex") == 1 ? "man"
							: "woman");
					imageDetail.setUname(jsonObject.getString("uname"));
					imageDetail.setUimg("http://pics.example" + jsonObject.getString("uimg"));
					imageDetail.setPid(jsonObject.getInt("pid"));
					imageDetail.setPimg("http://pics.example" + jsonObject.getString("pimg"));
					imageDetail.setPtitle(jsonObject.getString("ptitle"));
					imageDetail.setAddTime(jsonObject.getLong("add_time"));
					imageDetail.setWav("http://pics.example" + jsonObject.getString("wav"));
					imageDetail
							.setWavDurations(jsonObject.getString("wavdurations") != null
									&& !"null".equals(jsonObject
											.getString("wavdurations")) ? Integer
									.parseInt(jsonObject
											.getString("wavdurations")) : 0);
					imageDetail.setWeiboName(jsonObject.getString("weiboname"));
					imageDetail.setAuthStatus(jsonObject.getInt("authstatus"));
					imageDetail.setGainCalories(jsonObject.getInt("gain_calorie"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return imageDetail;
	}

	public static long getTime() throws ApiNetException {
		// Here data is a bare number read as a long. A parse failure returns 0, so a caller cannot
		// tell zero from failure.
		ApiMessage msg = Api.getTime();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			long result = 0;
			try {
				result = (new JSONObject(content)).getLong("data");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return result;
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}

	}
	
	public static ApiBack modifyTypeorName(String sessionId, String deviceName, int sportsType) throws ApiNetException {
		// Logs the raw reply at verbose level, then reads flag and msg. There is no session check
		// even though a session id is sent.
		ApiMessage msg = Api.modifyTypeorName(sessionId, deviceName, sportsType);
		final ApiBack back = new ApiBack();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			Log.v("ApiJson", "content --> " + content);
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				back.setFlag(jsonObject.getInt("flag"));
				back.setMsg(jsonObject.getString("msg"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return back;
	}
	
	public static ApiBack deleteSprotsImg(String sessionId, List<Integer> picIds)
			throws ApiNetException, ApiSessionOutException {
		// Sends the id list unchanged and returns the server's flag and msg, throwing on a session
		// timeout.
		ApiMessage msg = Api.deleteSprotsImg(sessionId, picIds);
		final ApiBack back = new ApiBack();
		if (msg.isFlag()) {
			String content = msg.getMsg();
			String flag = new String();
			try {
				JSONObject jsonObject = (new JSONObject(content))
						.getJSONObject("data");
				back.setFlag(jsonObject.getInt("flag"));
				back.setMsg(jsonObject.getString("msg"));
				flag = jsonObject.getString("msg");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if ("session_out".equals(flag)) {
				throw new ApiSessionOutException(flag);
			}
		} else {
			throw new ApiNetException("error:" + msg.getMsg());
		}
		return back;
	}
}
