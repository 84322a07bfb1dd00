package com.privaria.beauty.wechat;

import android.content.Context;
import android.content.SharedPreferences;

import android.text.TextUtils;

import com.privaria.beauty.parser.CacheData;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.wechat.bo.Comment;
import com.privaria.beauty.wechat.bo.Notification;
import com.privaria.beauty.wechat.bo.Reply;
import com.privaria.beauty.wechat.bo.Survey;
import com.privaria.beauty.wechat.bo.Topic;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers of 汇聊 (wechat).
 */
public class Util {

	/** Settings of 汇聊: the user's head picture and the last attachment's file name. */
	public static class SharedPrefrencesForWechatUtil {

		private final SharedPreferences preferences;

		private SharedPrefrencesForWechatUtil(Context context) {
			preferences = context.getApplicationContext().getSharedPreferences("WECHAT_PREF", Context.MODE_PRIVATE);
		}

		public static SharedPrefrencesForWechatUtil getInstance(Context context) {
			return new SharedPrefrencesForWechatUtil(context);
		}

		public void clearAll() {
			preferences.edit().clear().commit();
		}

		public void setUserHedaImg(String img) {
			preferences.edit().putString("userHedaImg", img).commit();
		}

		public String getUserHedaImg() {
			return preferences.getString("userHedaImg", "");
		}

		/** The head picture of user userId, as a push names it. */
		public void setUserHedaImg(String userId, String img) {
			preferences.edit().putString("userHedaImg_" + userId, img).commit();
		}

		/** The JPush tags of the groups the user is in ("group_<groupId>"), comma-separated. */
		String getTags() {
			return preferences.getString("tags", "");
		}

		void setTags(String tags) {
			preferences.edit().putString("tags", tags).commit();
		}

		public void setFileName(String fileName) {
			preferences.edit().putString("fileName", fileName).commit();
		}

		public String getFileName() {
			return preferences.getString("fileName", "");
		}

		/** Keeps the original name of an attachment stored under newName. */
		public void setFileName(String newName, String name) {
			preferences.edit().putString("fileName_" + newName, name).commit();
		}

		/** The original name of the attachment stored under newName, or newName. */
		public String getGetFileName(String newName) {
			return preferences.getString("fileName_" + newName, newName);
		}

		public void setNickName(String nickName) {
			preferences.edit().putString("nickName", nickName).commit();
		}

		public String getNickName() {
			return preferences.getString("nickName", "");
		}

		public void setSignature(String signature) {
			preferences.edit().putString("signature", signature).commit();
		}

		public String getSignature() {
			return preferences.getString("signature", "");
		}

		/** "1": the user may publish notices (公告); "0" (the default): he may not. */
		public void setIsNotice(String isNotice) {
			preferences.edit().putString("isNotice", isNotice).commit();
		}

		public String getIsNotice() {
			return preferences.getString("isNotice", "0");
		}
	}

	/** Reads the server's answers of 汇聊. */
	public static class WechatUtil {

		private final Context context;

		public WechatUtil(Context context) {
			this.context = context;
		}

		/** 汇聊 switched on by a push (message msgId): its menu comes on the home screen. */
		public void initWechat(String msgId) {
			try {
				new CacheData(context).parserWeiChat(new JSONObject().put("is_wechat", "1"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		/** 汇聊 switched off: its menu and its settings go. */
		public void removeWechat() {
			try {
				new CacheData(context).parserWeiChat(new JSONObject().put("is_wechat", "0"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			SharedPrefrencesForWechatUtil.getInstance(context).clearAll();
		}

		/**
		 * The tags the device keeps after joining (add) or leaving a group: every group's tag
		 * "group_<groupId>", since JPush replaces the whole set.
		 */
		public java.util.Set<String> wetCharTags(boolean add, String groupId) {
			SharedPrefrencesForWechatUtil prefs = SharedPrefrencesForWechatUtil.getInstance(context);
			java.util.Set<String> tags = new java.util.LinkedHashSet<String>();
			for (String tag : prefs.getTags().split(",")) {
				if (tag.length() > 0) {
					tags.add(tag);
				}
			}
			if (add) {
				tags.add("group_" + groupId);
			} else {
				tags.remove("group_" + groupId);
			}
			prefs.setTags(TextUtils.join(",", tags));
			return tags;
		}

		/** The choices of a survey (type "2") or vote (type "3") topic from its audit answer. */
		public List<Survey> parserSurveyList(JSONArray array, String surveyType) throws JSONException {
			List<Survey> list = new ArrayList<Survey>();
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				Survey survey = new Survey();
				survey.setOptions(obj.optString("options"));
				survey.setType(obj.optInt("type", 1));
				list.add(survey);
			}
			return list;
		}

		/**
		 * The notice of a notice-detail answer ("notice": noticeId, title, content, orgName, userName,
		 * time, attachment as a name-to-URL object, isFollow) written over notification.
		 */
		public Notification parserSearchNotification(String content, Notification notification) throws JSONException {
			JSONObject obj = new JSONObject(content).getJSONObject("notice");
			if (notification == null) {
				notification = new Notification();
			}
			notification.setNoticeId(obj.getInt("noticeId"));
			if (PublicUtils.isValid(obj, "title")) notification.setTitle(obj.getString("title"));
			if (PublicUtils.isValid(obj, "content")) notification.setContent(obj.getString("content"));
			if (PublicUtils.isValid(obj, "orgName")) notification.setCreateOrg(obj.getString("orgName"));
			if (PublicUtils.isValid(obj, "userName")) notification.setCreater(obj.getString("userName"));
			if (PublicUtils.isValid(obj, "time")) notification.setCreateDate(obj.getString("time"));
			if (PublicUtils.isValid(obj, "attachment")) {
				String attachment = obj.getString("attachment");
				notification.setAttachment(attachment);
				notification.setIsAttach(new JSONObject(attachment).length() > 0 ? "1" : "0");
			}
			if (PublicUtils.isValid(obj, "isFollow")) notification.setIsNoticed(obj.getString("isFollow"));
			return notification;
		}

		/**
		 * The replies of a reply-list answer: repliesId, topicId, userId, userName, content, photo
		 * (names joined by commas), attachment, time, msgKey, pathCode, pathLevel, authUserId,
		 * authUserName, delStatus.
		 */
		public List<Reply> parserSearchListItem(JSONArray array) throws JSONException {
			List<Reply> list = new ArrayList<Reply>();
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				Reply reply = new Reply();
				reply.setReplyId(obj.getInt("repliesId"));
				reply.setTopicId(obj.optInt("topicId"));
				reply.setUserId(obj.optInt("userId"));
				reply.setReplyName(obj.optString("userName"));
				reply.setContent(obj.optString("content"));
				reply.setPhoto(obj.optString("photo"));
				reply.setAttachment(obj.optString("attachment"));
				reply.setDate(obj.optString("time"));
				reply.setMsgKey(obj.optString("msgKey"));
				reply.setPathCode(obj.optString("pathCode"));
				reply.setLevel(obj.optString("pathLevel"));
				reply.setAuthUserId(obj.optInt("authUserId"));
				reply.setAuthUserName(obj.optString("authUserName"));
				reply.setDelStatus(obj.optString("delStatus", "0"));
				reply.setIsSend(1);
				list.add(reply);
			}
			return list;
		}

		/**
		 * The comments of a comment-list answer. Each carries its own id in the reply-id slot
		 * (repliesId); its pathCode is "topicId-replyId-commentId".
		 */
		public List<Comment> parserSearchCommentList(JSONArray array) throws JSONException {
			List<Comment> list = new ArrayList<Comment>();
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				Comment comment = new Comment();
				comment.setReplyId(obj.getInt("repliesId"));
				comment.setTopicId(obj.optInt("topicId"));
				comment.setcUserId(obj.optInt("userId"));
				comment.setcUserName(obj.optString("userName"));
				comment.setdUserId(obj.optInt("repliesUserId"));
				comment.setdUserName(obj.optString("repliesUserName"));
				comment.setComment(obj.optString("content"));
				comment.setDate(obj.optString("time"));
				comment.setMsgKey(obj.optString("msgKey"));
				comment.setPathCode(obj.optString("pathCode"));
				comment.setAuthUserId(obj.optInt("authUserId"));
				comment.setAuthUserName(obj.optString("authUserName"));
				comment.setIsSend(1);
				list.add(comment);
			}
			return list;
		}

		/** A topic of a topic answer (the keys of the topic push). */
		public Topic parserSearchTopicListItem(JSONObject obj) throws JSONException {
			Topic topic = new Topic();
			topic.setTopicId(obj.getInt("topicId"));
			topic.setGroupId(obj.optInt("groupId"));
			topic.setTitle(obj.optString("title"));
			topic.setExplain(obj.optString("explain"));
			topic.setType(obj.optString("type", "1"));
			topic.setClassify(obj.optInt("classify"));
			topic.setCreateUserId(obj.optInt("userId"));
			topic.setCreateUserName(obj.optString("userName"));
			topic.setCreateOrgName(obj.optString("orgName"));
			topic.setCreateTime(obj.optString("time"));
			topic.setFrom(obj.optString("from"));
			topic.setTo(obj.optString("to"));
			topic.setIsReply(obj.optInt("isReplies"));
			topic.setComment(obj.optInt("repliesAuth"));
			topic.setReplyReview(obj.optInt("reviewAuth"));
			topic.setIsClose(obj.optInt("isClose"));
			topic.setIsAttention(obj.optInt("isAttention"));
			topic.setSpeakNum(obj.optInt("num"));
			if (obj.has("options")) {
				topic.setOptions(obj.getJSONArray("options").toString());
				topic.setSurveyType(obj.optInt("surveyType", 1));
			}
			return topic;
		}

		/** The "data" of a new reply: its text, photos (photo1..9) and attachments (annexFile). */
		public String submitRepliesJson(Topic topic, Reply reply) throws JSONException {
			JSONObject dObj = new JSONObject();
			dObj.put("topicId", reply.getTopicId());
			dObj.put("msgKey", reply.getMsgKey());
			dObj.put("upMsgKey", "");
			dObj.put("pathLevel", "");
			dObj.put("repliesContent", reply.getContent());
			dObj.put("repliesTime", reply.getDate());
			dObj.put("annexFile", TextUtils.isEmpty(reply.getAttachment()) ? "" : reply.getAttachment());
			String[] photos = TextUtils.isEmpty(reply.getPhoto()) ? new String[0] : reply.getPhoto().split(",");
			for (int i = 1; i <= 9; i++) {
				dObj.put("photo" + i, i <= photos.length ? photos[i - 1] : "");
			}
			dObj.put("authUserId", reply.getAuthUserId());
			dObj.put("authUserName", reply.getAuthUserName() == null ? "" : reply.getAuthUserName());
			return dObj.toString();
		}

		/** The "data" of a comment on reply data (upKeyMsg: the key of the message it answers). */
		public String submitCommentJson(Reply data, String msgKey, String upKeyMsg, Comment comment) throws JSONException {
			JSONObject dObj = new JSONObject();
			dObj.put("topicId", data.getTopicId());
			dObj.put("msgKey", msgKey);
			dObj.put("upMsgKey", upKeyMsg);
			dObj.put("pathLevel", data.getLevel());
			dObj.put("repliesUserId", comment.getdUserId() != 0 ? comment.getdUserId() : data.getUserId());
			dObj.put("repliesContent", comment.getComment());
			dObj.put("repliesTime", comment.getDate());
			dObj.put("authUserId", comment.getAuthUserId());
			dObj.put("authUserName", comment.getAuthUserName() == null ? "" : comment.getAuthUserName());
			return dObj.toString();
		}

		/** The "data" of a new topic (and its choices, for a survey or approval). */
		public String submitTopicJson(Topic topic, com.privaria.beauty.wechat.bo.Survey survey) throws JSONException {
			JSONObject dObj = new JSONObject();
			dObj.put("groupId", topic.getGroupId());
			dObj.put("title", topic.getTitle());
			dObj.put("explain", topic.getExplain());
			dObj.put("type", topic.getType());
			dObj.put("classify", topic.getClassify());
			dObj.put("from", topic.getFrom());
			dObj.put("to", topic.getTo());
			dObj.put("num", topic.getSpeakNum());
			dObj.put("isReplies", topic.getIsReply());
			dObj.put("repliesAuth", topic.getComment());
			dObj.put("reviewAuth", topic.getReplyReview());
			dObj.put("isClose", topic.getIsClose());
			if (!"1".equals(topic.getType()) && survey != null && survey.getOptions() != null) {
				dObj.put("options", new JSONArray(survey.getOptions()));
				dObj.put("surveyType", survey.getType());
			}
			return dObj.toString();
		}
	}
}
