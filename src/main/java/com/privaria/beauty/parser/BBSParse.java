/*
 * Each public method first checks resultcode, then walks its array and builds beans through the
 * shared helpers parseComments, parseUser and parsePhoto. A null result means the answer's code
 * was not "0000"; an empty list means the answer had no items. Users and photos are built even
 * when their object is absent, so callers get non-null user and photo objects whose fields are
 * left unset.
 */
package com.privaria.beauty.parser;

import com.privaria.beauty.bo.BbsCommentItem;
import com.privaria.beauty.bo.BbsInformationDetail;
import com.privaria.beauty.bo.BbsInformationItem;
import com.privaria.beauty.bo.BbsUserInfo;
import com.privaria.beauty.bo.PhotoInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Parses the forum server's answers: a page of posts ({"resultcode":"0000","messages":[...]}) and a
 * page of comments ({"resultcode":"0000","comments":[...]}). An answer whose resultcode is not "0000" has
 * no items (null).
 */
public class BBSParse {

	/** 主题贴列表；每条含 user、photo 及最近的 comments */
	public List<BbsInformationItem> parseInformation(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		// optString yields "" for a missing resultcode, so a missing code also returns null
		// instead of throwing.
		if (!"0000".equals(obj.optString("resultcode"))) {
			return null;
		}
		JSONArray messages = obj.optJSONArray("messages");
		List<BbsInformationItem> list = new ArrayList<BbsInformationItem>();
		// A missing messages array gives an empty list; an element that is not an object throws.
		for (int i = 0; messages != null && i < messages.length(); i++) {
			JSONObject m = messages.getJSONObject(i);
			BbsInformationItem item = new BbsInformationItem();
			BbsInformationDetail detail = new BbsInformationDetail();
			detail.setId(m.optString("id"));
			detail.setContent(m.optString("content"));
			detail.setAddress(m.optString("address"));
			detail.setCreateTime(m.optString("createtime"));
			// commentnum falls back to "0"; the other fields fall back to optString's empty
			// string.
			detail.setCommentNum(m.optString("commentnum", "0"));
			detail.setPhotoInfo(parsePhoto(m.optJSONObject("photo")));
			item.setBbsInfoDetail(detail);
			item.setUserInfo(parseUser(m.optJSONObject("user")));
			// Each post carries its latest comments, parsed the same way as a comment page.
			item.setBbsCommentItemList(parseComments(m.optJSONArray("comments")));
			list.add(item);
		}
		return list;
	}

	/** 评论列表 */
	public List<BbsCommentItem> parseComment(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		if (!"0000".equals(obj.optString("resultcode"))) {
			return null;
		}
		// A missing comments array gives an empty list.
		return parseComments(obj.optJSONArray("comments"));
	}

	/** 圈子的用户列表 ({"resultcode":"0000","users":[...]}) */
	public List<BbsUserInfo> parseGroupUser(String json) throws JSONException {
		JSONObject obj = new JSONObject(json);
		if (!"0000".equals(obj.optString("resultcode"))) {
			return null;
		}
		JSONArray users = obj.optJSONArray("users");
		List<BbsUserInfo> list = new ArrayList<BbsUserInfo>();
		for (int i = 0; users != null && i < users.length(); i++) {
			// Each user comes with its photo object, as in a post.
			list.add(parseUser(users.getJSONObject(i)));
		}
		return list;
	}

	private List<BbsCommentItem> parseComments(JSONArray array) throws JSONException {
		List<BbsCommentItem> list = new ArrayList<BbsCommentItem>();
		for (int i = 0; array != null && i < array.length(); i++) {
			JSONObject c = array.getJSONObject(i);
			BbsCommentItem comment = new BbsCommentItem();
			comment.setCreateuser(c.optString("createuser"));
			comment.setScore(c.optString("score"));
			comment.setContent(c.optString("content"));
			comment.setCreateTime(c.optString("createtime"));
			list.add(comment);
		}
		return list;
	}

	private BbsUserInfo parseUser(JSONObject u) {
		BbsUserInfo user = new BbsUserInfo();
		if (u != null) {
			user.setName(u.optString("name"));
			user.setScore(u.optString("score"));
			user.setPhotoInfo(parsePhoto(u.optJSONObject("photo")));
		}
		return user;
	}

	private PhotoInfo parsePhoto(JSONObject p) {
		PhotoInfo photo = new PhotoInfo();
		if (p != null) {
			photo.setPhotoName(p.optString("name"));
			photo.setPhotoUrl(p.optString("url"));
		}
		return photo;
	}
}
