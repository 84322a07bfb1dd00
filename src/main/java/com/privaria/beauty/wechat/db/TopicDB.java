/*
 * Reads and writes the TOPIC table through the shared DatabaseHelper, turning each row into a
 * Topic and back. The writers build ContentValues from every Topic field except id. The readers
 * all go through find, which selects the fixed COLUMNS list and reads the cursor by position, so
 * COLUMNS, putContentValues and find must list the same fields in the same order. The list queries
 * share one date test, running, which splits topics into running and over by their end day and
 * their close flag.
 */
package com.privaria.beauty.wechat.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.privaria.beauty.database.DatabaseHelper;
import com.privaria.beauty.wechat.bo.Topic;

import java.util.ArrayList;
import java.util.List;

/**
 * 主题 of 汇聊 (table TOPIC), one row a topicId.
 */
public class TopicDB {

	/**
	 * Column order matters: find reads by index and skips index 0 (id), so a column added here
	 * must also be read at the same position in find and written in putContentValues.
	 */
	private static final String COLUMNS = "id,topicId,groupId,title,explain,type,classify,createUserId,createUserName,createOrgName,createTime,fromTime,toTime,isAttention,isClose,replyReview,isReply,comment,options,recentContent,recentTime,speakNum,isRead,surveyType";
	private DatabaseHelper openHelper;

	public TopicDB(Context context) {
		openHelper = DatabaseHelper.getInstance(context);
	}

	public void insert(Topic bo) {
		// The id column is left out of the values, so its value is up to the database.
		openHelper.insert(openHelper.TOPIC, putContentValues(bo));
	}

	public void updateTopic(Topic bo) {
		// Overwrites every stored field of the rows with this topicId, so fields the Topic lacks
		// are overwritten as well; use updateTopicCloseState to change isClose alone.
		openHelper.update(openHelper.TOPIC, putContentValues(bo), "topicId=?", new String[] { String.valueOf(bo.getTopicId()) });
	}

	/**
	 * The topics of open (公开) groups (classify 1): isHistory 0 those still running on date
	 * ("yyyy-MM-dd"), 1 those over (ended before date or closed). Newest message first.
	 */
	public List<Topic> findTopicListForPublic(String date, int isHistory) {
		// The single ? inside running's clause is the only placeholder, so args holds just date;
		// topics with the same recentTime are then ordered by createTime.
		return find(running(isHistory) + " and classify=1 order by recentTime desc, createTime desc", new String[] { date });
	}

	/** The same for the topics of departments (部门, every classify but 1). */
	public List<Topic> findTopicListForBuM(String date, int isHistory) {
		return find(running(isHistory) + " and classify!=1 order by recentTime desc, createTime desc", new String[] { date });
	}

	/** The topics over on date ("yyyy-MM-dd": ended before it, or closed); isRead 0 only the unread ones. */
	public List<Topic> findTopicListForOverDue(String date, int isRead) {
		// There is no order by here, so rows come in whatever order the database returns them;
		// with isRead 0, a null isRead also counts as unread.
		return find(running(1) + (isRead == 0 ? " and (isRead is null or isRead=0)" : ""), new String[] { date });
	}

	/** The topics with isAttention (关注) as given. */
	public List<Topic> findNotifacationListByIsTopic(int isAttention) {
		// The int is bound as a string argument; FocusFragment passes 1 to list the followed
		// topics.
		return find("where isAttention=? order by recentTime desc", new String[] { String.valueOf(isAttention) });
	}

	/**
	 * Builds the where clause for three finders. A topic is over when it has a non-empty toTime
	 * whose first ten characters (the yyyy-MM-dd part) sort before date, or when isClose is 1,
	 * with a null isClose counting as 0. Strings compare character by character, so a topic ending
	 * on date itself is still running, and one with no toTime stays running until it is closed.
	 * Any isHistory other than 1 selects the running ones.
	 */
	private static String running(int isHistory) {
		// Each part tests for null first, so for a non-null date the expression is never null and
		// 'not' splits the table cleanly: every row falls in exactly one of the two results.
		String over = "((toTime is not null and toTime!='' and substr(toTime,1,10)<?) or ifnull(isClose,0)=1)";
		return isHistory == 1 ? "where " + over : "where not " + over;
	}

	/** The topic with this topicId, or null. */
	public Topic findTopicById(int topicId) {
		// If several rows share the topicId, the first row the query returns is used; no matching
		// row gives null.
		return first("where topicId=?", new String[] { String.valueOf(topicId) });
	}

	/**
	 * Maps a Topic to column values for insert and updateTopic; from and to go into fromTime and
	 * toTime, and id is not set.
	 */
	private ContentValues putContentValues(Topic bo) {
		ContentValues cv = new ContentValues();
		cv.put("topicId", bo.getTopicId());
		cv.put("groupId", bo.getGroupId());
		cv.put("title", bo.getTitle());
		cv.put("explain", bo.getExplain());
		cv.put("type", bo.getType());
		cv.put("classify", bo.getClassify());
		cv.put("createUserId", bo.getCreateUserId());
		cv.put("createUserName", bo.getCreateUserName());
		cv.put("createOrgName", bo.getCreateOrgName());
		cv.put("createTime", bo.getCreateTime());
		cv.put("fromTime", bo.getFrom());
		cv.put("toTime", bo.getTo());
		cv.put("isAttention", bo.getIsAttention());
		cv.put("isClose", bo.getIsClose());
		cv.put("replyReview", bo.getReplyReview());
		cv.put("isReply", bo.getIsReply());
		cv.put("comment", bo.getComment());
		cv.put("options", bo.getOptions());
		cv.put("recentContent", bo.getRecentContent());
		cv.put("recentTime", bo.getRecentTime());
		cv.put("speakNum", bo.getSpeakNum());
		cv.put("isRead", bo.getIsRead());
		cv.put("surveyType", bo.getSurveyType());
		return cv;
	}

	/**
	 * Appends where to the select as given (it may be only an order by, as in findTopicList) and
	 * reads every row into a new Topic; an empty result gives an empty list, not null.
	 */
	private List<Topic> find(String where, String[] args) {
		List<Topic> list = new ArrayList<Topic>();
		Cursor cursor = openHelper.query("select " + COLUMNS + " from " + openHelper.TOPIC + " " + where, args);
		while (cursor.moveToNext()) {
			// i walks the columns in COLUMNS order and starts again at 0 for each row.
			int i = 0;
			Topic bo = new Topic();
			i++; // the row id
			bo.setTopicId(cursor.getInt(i++));
			bo.setGroupId(cursor.getInt(i++));
			bo.setTitle(cursor.getString(i++));
			bo.setExplain(cursor.getString(i++));
			bo.setType(cursor.getString(i++));
			bo.setClassify(cursor.getInt(i++));
			bo.setCreateUserId(cursor.getInt(i++));
			bo.setCreateUserName(cursor.getString(i++));
			bo.setCreateOrgName(cursor.getString(i++));
			bo.setCreateTime(cursor.getString(i++));
			bo.setFrom(cursor.getString(i++));
			bo.setTo(cursor.getString(i++));
			bo.setIsAttention(cursor.getInt(i++));
			bo.setIsClose(cursor.getInt(i++));
			bo.setReplyReview(cursor.getInt(i++));
			bo.setIsReply(cursor.getInt(i++));
			bo.setComment(cursor.getInt(i++));
			bo.setOptions(cursor.getString(i++));
			bo.setRecentContent(cursor.getString(i++));
			bo.setRecentTime(cursor.getString(i++));
			bo.setSpeakNum(cursor.getInt(i++));
			bo.setIsRead(cursor.getInt(i++));
			bo.setSurveyType(cursor.getInt(i++));
			list.add(bo);
		}
		cursor.close();
		return list;
	}

	private Topic first(String where, String[] args) {
		List<Topic> list = find(where, args);
		return list.isEmpty() ? null : list.get(0);
	}

	public List<Topic> findTopicList() {
		// Returns every row ordered by the id column; args is null because the clause has no
		// placeholder.
		return find("order by id", null);
	}

	public void deleteTopic(int topicId) {
		openHelper.delete(openHelper.TOPIC, "topicId=?", new String[] { String.valueOf(topicId) });
	}

	/**
	 * Changes only isClose; setting it to 1 moves the topic from the running lists to the over
	 * lists built by running.
	 */
	public void updateTopicCloseState(int topicId, int isClose) {
		ContentValues cv = new ContentValues();
		cv.put("isClose", isClose);
		openHelper.update(openHelper.TOPIC, cv, "topicId=?", new String[] { String.valueOf(topicId) });
	}
}
