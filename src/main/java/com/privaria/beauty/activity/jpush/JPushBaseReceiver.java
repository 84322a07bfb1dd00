/*
 * Receives JPush broadcasts and turns custom push messages into local database changes, system
 * notifications and in-app broadcasts for groups, topics, replies, comments, likes, notices and
 * private messages. onReceive rebuilds the context field and database helpers on each call, then
 * branches on the intent action; only custom messages go on to processCustomMessage, which reads
 * the "action" key of the extras JSON and hands the object to one of six push handlers. Group,
 * topic, notice, like and reply-withdrawal pushes are written straight to the database, while
 * private messages, new replies, comments, group members and surveys are fetched over HTTP and
 * stored in the response callbacks. The topicId and repliesId fields carry ids from pushReplies
 * into the request-building helpers, and notificationText is the shared place where every handler
 * posts its notification.
 */
package com.privaria.beauty.activity.jpush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.loopj.android.http.RequestParams;
import com.privaria.beauty.R;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.wechat.Util.SharedPrefrencesForWechatUtil;
import com.privaria.beauty.wechat.Util.WechatUtil;
import com.privaria.beauty.wechat.WechatActivity;
import com.privaria.beauty.wechat.bo.Comment;
import com.privaria.beauty.wechat.bo.Group;
import com.privaria.beauty.wechat.bo.GroupUser;
import com.privaria.beauty.wechat.bo.PersonalWechat;
import com.privaria.beauty.wechat.bo.Reply;
import com.privaria.beauty.wechat.bo.Survey;
import com.privaria.beauty.wechat.bo.Topic;
import com.privaria.beauty.wechat.bo.Zan;
import com.privaria.beauty.wechat.db.CommentDB;
import com.privaria.beauty.wechat.db.GroupDB;
import com.privaria.beauty.wechat.db.GroupUserDB;
import com.privaria.beauty.wechat.db.NotificationDB;
import com.privaria.beauty.wechat.db.PersonalWechatDB;
import com.privaria.beauty.wechat.db.ReplyDB;
import com.privaria.beauty.wechat.db.SurveyDB;
import com.privaria.beauty.wechat.db.TopicDB;
import com.privaria.beauty.wechat.db.ZanDB;

import gcg.org.debug.JLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 极光推送消息接收类
 *
 */
public class JPushBaseReceiver extends BroadcastReceiver {
    /**
     * Log tag shared by most Log and JLog calls in this receiver, including those inside the HTTP
     * callbacks.
     */
    private static final String TAG = "JPush";
    /**
     * Set at the top of each onReceive; the HTTP callbacks and notificationText read this field
     * when they run, not a copy taken when the request was sent.
     */
    private Context context;
    /**
     * Group table helper, rebuilt on every onReceive so it is bound to the context of the current
     * broadcast; pushGroup reads and writes it.
     */
    private GroupDB groupDB;
    /**
     * Topic table helper; pushTopic, searchSurvey and search all look topics up and update them
     * through this one instance.
     */
    private TopicDB topicDB;
    /**
     * Reply table helper, used by pushReplies to mark withdrawn replies and by search to upsert
     * fetched replies, and by the topic close path to close a topic's replies.
     */
    private ReplyDB replyDB = null;
    /**
     * Written only by pushReplies for non-delete operations and read only by paramsSearchComment;
     * pushTopic declares its own local of the same name and leaves this field alone.
     */
    private String topicId;
    /**
     * Written by pushReplies just before search or searchComment is called, and read by
     * paramsSearch and paramsSearchComment to build the request.
     */
    private String repliesId;
    /**
     * Used by pushGroup to build the tag set that is handed to setTags when a group is created or
     * deleted.
     */
    private WechatUtil util;
    /**
     * Notice table helper used only by pushNotice for lookups, inserts, updates and deletes.
     */
    private NotificationDB notificationDB;

    /**
     * Entry point for every JPush broadcast: it logs the action and extras, then branches on the
     * action. Only a custom message reaches the storage code; an opened notification starts
     * WechatActivity, and the other actions are just logged.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Every branch below, and printBundle, reads this bundle, so the incoming intent is
        // expected to carry extras.
        Bundle bundle = intent.getExtras();
        // The helpers are created before the action is known, so they exist for whichever handler
        // runs, including the HTTP callbacks started from it.
        this.context = context;
        groupDB = new GroupDB(context);
        topicDB = new TopicDB(context);
        util = new WechatUtil(context);
        notificationDB = new NotificationDB(context);
        replyDB = new ReplyDB(context);

        // printBundle turns every extra into one log line per key, so the log shows the whole push
        // payload before any branch runs.
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
        // Read for every action; Bundle.getString returns null when the key is absent, so for most
        // actions this logs null.
        String regIds = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
        Log.d(TAG, " 接收Registration Id : " + regIds);
        // Calling equals on the library constant keeps a null action from throwing; such an intent
        // falls through to the unhandled-intent log at the end.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d(TAG, " 接收Registration Id : " + regId);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
            // The only branch that reaches the database; the message text itself is only logged
            // there, and the extras JSON drives everything.
            processCustomMessage(context, bundle);
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d(TAG, "推送下来的通知");
            // Bundle.getInt returns 0 when the notification id extra is missing.
            int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
            Log.d(TAG, "推送下来的通知的ID: " + notifactionId);
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d(TAG, "用户点击打开了通知");
            //打开聊天界面
            Intent i = new Intent(context, WechatActivity.class);
            // The push extras are forwarded so WechatActivity receives the same keys the push
            // carried.
            i.putExtras(bundle);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // This second setFlags replaces the value set on the line before, so the intent ends
            // with NEW_TASK and CLEAR_TOP; NEW_TASK is required because a receiver context is not
            // an activity.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(i);
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d(TAG, "用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            // Defaults to false when the connection-change extra is missing.
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * Builds and posts the system notification that every handler uses. It always uses
     * notification id 1, so each new call replaces the notification currently shown instead of
     * adding another, and it posts nothing unless SharedPreferencesUtil reports getIsInit as true.
     */
    private void notificationText(CharSequence contentTitle, CharSequence contentText) {
        String ns = Context.NOTIFICATION_SERVICE;
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(ns);
        int icon = R.drawable.icon_main;
        CharSequence tickerText = "你收到一条新消息";
        long when = System.currentTimeMillis();
        // The old constructor sets icon, ticker text and timestamp;
        // Notification.Builder.recoverBuilder (API level 24 and up) then turns this object, with
        // the flags and defaults added below, into a builder so the title, text and tap intent can
        // be added.
        Notification notification = new Notification(icon, tickerText, when);
        // AUTO_CANCEL makes the notification disappear once tapped; sound and vibration use the
        // device defaults.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_VIBRATE;
        // Tapping opens WechatActivity with a bare intent, unlike the opened-notification branch
        // of onReceive, which forwards the push extras.
        Intent notificationIntent = new Intent(context, WechatActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context,0, notificationIntent, 0);
        notification = Notification.Builder.recoverBuilder(context, notification).setContentTitle(contentTitle)
                .setContentText(contentText).setContentIntent(contentIntent).build();
        if (SharedPreferencesUtil.getInstance(context).getIsInit()) {
            // Fixed id 1: a like notification followed by a comment notification leaves only the
            // comment one on screen.
            mNotificationManager.notify(1, notification);
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Notification id and connection state are read with their typed getters because they are
        // stored as int and boolean; every other key goes through getString, which returns null
        // for a non-String value. Each key adds "\nkey:K, value:V", so the result starts with a
        // newline and an empty bundle yields an empty string.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if(key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
            	sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }
    
    /**
     * 处理极光推送过来的自定义推送
     *
     * @param context
     * @param bundle
     */
    private void processCustomMessage(Context context, Bundle bundle) {
        // message is only logged; all routing comes from the extras JSON string.
        String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
        String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
        JLog.d("alin", "消息内容:" + message + "extras:" + extras);
        // A push with null or empty extras is dropped without any database change or broadcast.
        if (!TextUtils.isEmpty(extras)) {
            try {
                // Parsing and all six handlers run inside this try, so a JSONException from a
                // missing required key such as "operation" ends the whole push here.
                // Integer.parseInt throws NumberFormatException, which this catch does not handle,
                // so it propagates out of onReceive.
                JSONObject obj = new JSONObject(extras);
                if (PublicUtils.isValid(obj, "action")) {
                    String action = obj.getString("action");
                    // Actions are matched case-insensitively; an action that matches none of the
                    // six branches is ignored.
                    if (action.equalsIgnoreCase("group")) { // 群管理的相关推送
                        pushGroup(obj);
                    } else if (action.equalsIgnoreCase("topic")) {// 话题管理的相关推送
                        pushTopic(obj);
                    } else if (action.equalsIgnoreCase("replies")) {
                        pushReplies(obj);// 回复的相关推送
                    } else if (action.equalsIgnoreCase("notice")) {// 公告管理的相关推送
                        pushNotice(obj);
                    } else if (action.equalsIgnoreCase("point")) {// 赞的相关推送
                        pushZan(obj);
                    } else if (action.equalsIgnoreCase("private")) {//私信的相关推送
                        pushPrivate(obj);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    /*
     * 私信的相关推送
     */
    private void pushPrivate(JSONObject obj) throws JSONException {
        // getString throws JSONException if "privateId" is absent, which processCustomMessage
        // catches; an empty id skips the request.
        String privateId = obj.getString("privateId");
        if (!TextUtils.isEmpty(privateId)) {
            // Only the id travels with the push; the full message is fetched with a GET and stored
            // in onSuccess below.
            String url = UrlInfo.weChatPrivateInfo(context);
            RequestParams params = new RequestParams();
            params.put("privateId", privateId);
            GcgHttpClient.getInstance(context).get(url, params, new HttpResponseListener() {
                @Override
                public void onSuccess(int statusCode, String content) {
                    // Ends up holding the last record inserted from the array; it alone decides
                    // the notification text after the loop.
                    PersonalWechat per = null;
                    try {
                        JSONObject obj = new JSONObject(content);
                        String resultcode = obj.getString("resultcode");
                        // A result code other than "0000" stores nothing, but the two broadcasts
                        // at the end of onSuccess are still sent.
                        if ("0000".equals(resultcode)) {
                            JSONArray array = obj.getJSONArray("privateInfo");
                            if (array != null && array.length() > 0) {
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject pObj = array.getJSONObject(i);
                                    PersonalWechat pw = new PersonalWechat();

                                    // Each field is copied only when present, so a missing key
                                    // leaves whatever PersonalWechat holds by default.
                                    if (PublicUtils.isValid(pObj, "privateId")) {
                                        int value = pObj.getInt("privateId");
                                        pw.setDataId(value);
                                    }
                                    if (PublicUtils.isValid(pObj, "fromId")) {
                                        int value = pObj.getInt("fromId");
                                        pw.setsUserId(value);

                                        // The sender's head image is cached under the sender's id
                                        // as a string, so it is stored only when fromId was
                                        // present.
                                        if (PublicUtils.isValid(pObj, "fromHeadImg")) {
                                            String url = pObj.getString("fromHeadImg");
                                            SharedPrefrencesForWechatUtil.getInstance(context).setUserHedaImg(String.valueOf(value), url);
                                        }
                                    }
                                    if (PublicUtils.isValid(pObj, "toId")) {
                                        int value = pObj.getInt("toId");
                                        pw.setdUserId(value);

                                        // Same caching for the receiver's head image, keyed by the
                                        // receiver id.
                                        if (PublicUtils.isValid(pObj, "toHeadImg")) {
                                            String url = pObj.getString("toHeadImg");
                                            SharedPrefrencesForWechatUtil.getInstance(context).setUserHedaImg(String.valueOf(value), url);
                                        }
                                    }
                                    if (PublicUtils.isValid(pObj, "fromName")) {
                                        String value = pObj.getString("fromName");
                                        pw.setsUserName(value);
                                    }
                                    if (PublicUtils.isValid(pObj, "toName")) {
                                        String value = pObj.getString("toName");
                                        pw.setdUserName(value);
                                    }
                                    if (PublicUtils.isValid(pObj, "content")) {
                                        String value = pObj.getString("content");
                                        pw.setContent(value);
                                    }
                                    // Photos are joined with a comma in front of each one and the
                                    // leading comma is cut off afterwards. With photo1 "a.jpg" and
                                    // photo3 "c.jpg" the buffer holds ",a.jpg,c.jpg" and the
                                    // stored value is "a.jpg,c.jpg"; with no photos the photo
                                    // field is not set.
                                    StringBuffer sb = new StringBuffer();
                                    if (PublicUtils.isValid(pObj, "photo1")) {
                                        String p = pObj.getString("photo1");
                                        sb.append(",").append(p);
                                    }
                                    if (PublicUtils.isValid(pObj, "photo2")) {
                                        String p = pObj.getString("photo2");
                                        sb.append(",").append(p);
                                    }
                                    if (PublicUtils.isValid(pObj, "photo3")) {
                                        String p = pObj.getString("photo3");
                                        sb.append(",").append(p);
                                    }
                                    if (PublicUtils.isValid(pObj, "photo4")) {
                                        String p = pObj.getString("photo4");
                                        sb.append(",").append(p);
                                    }
                                    if (PublicUtils.isValid(pObj, "photo5")) {
                                        String p = pObj.getString("photo5");
                                        sb.append(",").append(p);
                                    }
                                    if (PublicUtils.isValid(pObj, "photo6")) {
                                        String p = pObj.getString("photo6");
                                        sb.append(",").append(p);
                                    }
                                    if (PublicUtils.isValid(pObj, "photo7")) {
                                        String p = pObj.getString("photo7");
                                        sb.append(",").append(p);
                                    }
                                    if (PublicUtils.isValid(pObj, "photo8")) {
                                        String p = pObj.getString("photo8");
                                        sb.append(",").append(p);
                                    }
                                    if (PublicUtils.isValid(pObj, "photo9")) {
                                        String p = pObj.getString("photo9");
                                        sb.append(",").append(p);
                                    }
                                    if (sb.length() > 0) {
                                        String photo = sb.substring(1);
                                        pw.setPhoto(photo);
                                    }
                                    if (PublicUtils.isValid(pObj, "attachment")) {
                                        String value = pObj.getString("attachment");
                                        pw.setAttachment(value);
                                    }
                                    if (PublicUtils.isValid(pObj, "tTime")) {
                                        String value = pObj.getString("tTime");
                                        pw.setDate(value);
                                    }
                                    // The key always starts with the current user's id, so both
                                    // directions of a conversation share one key. With the current
                                    // user 12 and the other user 345, a message either way gets
                                    // "12345".
                                    String groupKey;
                                    if (SharedPreferencesUtil.getInstance(context).getUserId() == pw.getsUserId()) {
                                        groupKey = new StringBuilder(String.valueOf(pw.getsUserId())).append(String.valueOf(pw.getdUserId())).toString();
                                    } else {
                                        groupKey = new StringBuilder(String.valueOf(pw.getdUserId())).append(String.valueOf(pw.getsUserId())).toString();
                                    }
                                    pw.setGroupKey(groupKey);
                                    //这里设置已读、未读            
                                    if (pw.getsUserId() == SharedPreferencesUtil.getInstance(context).getUserId()) {
                                        pw.setIsRead(1);
                                    }
                                    //将数据对象插入数据库
                                    new PersonalWechatDB(context).insert(pw);
                                    per = pw;
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A notification and the sticky updates are posted only when at least one
                    // record was inserted.
                    if (per != null) {
                        CharSequence title = "你收到一条新消息";
                        CharSequence contenttext;
                        if (TextUtils.isEmpty(per.getContent())) {
                            // With empty content the text is just "name:"; String.valueOf turns a
                            // missing sender name into the text null.
                            contenttext = new StringBuilder(String.valueOf(per.getsUserName())).append(":").toString();
                        } else {
                            contenttext = new StringBuilder(String.valueOf(per.getsUserName())).append(":").append(per.getContent()).toString();
                        }
                        //发送通知
                        notificationText(title, contenttext);
                        //发送聊天最后一条消息变化的广播
                        context.sendStickyBroadcast(new Intent("new_wechat_message"));
                        //发送消息中心最后一条消息变化的广播
                        context.sendStickyBroadcast(new Intent("new_message"));
                    }
                    //发送私信的广播
                    context.sendBroadcast(new Intent("BROADCAST_WECHAT_PRIVATE"));
                    //发送个人信息的更新
                    context.sendBroadcast(new Intent("BROADCAST_WECHAT_PERSON"));
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                }

                // A failed request is ignored: nothing is stored, notified or broadcast.
                @Override
                public void onFailure(Throwable error, String content) {
                }
            });
        }
    }

    /*
     * 群管理的相关推送
     */
    private void pushGroup(JSONObject obj) throws JSONException {
        // getString throws JSONException if "operation" is missing, ending the push before the
        // group id is checked.
        String operation = obj.getString("operation");

        // Without a group id nothing happens; Integer.parseInt below throws NumberFormatException
        // for a non-numeric id.
        if (PublicUtils.isValid(obj, "groupId")) {
            String groupId = obj.getString("groupId");
            Group group = groupDB.findGroupByGroupId(Integer.parseInt(groupId));

            // "c" covers both create and update. An existing group is changed in place with only
            // the fields the push carries, while a new group is inserted, tagged and has its
            // members fetched.
            if (operation.equalsIgnoreCase("c")) { //新建、更新
                if (group != null) {//数据库存在此数据，执行更新
                    if (PublicUtils.isValid(obj, "logo")) {
                        String logoUrl = obj.getString("logo");
                        group.setLogo(logoUrl);
                    }

                    if (PublicUtils.isValid(obj, "groupName")) {
                        String groupName = obj.getString("groupName");
                        group.setGroupName(groupName);
                    }
                    if (PublicUtils.isValid(obj, "userId")) {
                        String userId = obj.getString("userId");
                        group.setCreateUserId(Integer.parseInt(userId));
                    }
                    if (PublicUtils.isValid(obj, "type")) {
                        String type = obj.getString("type");
                        // An empty type string leaves the stored type unchanged instead of
                        // reaching Integer.parseInt.
                        if (!TextUtils.isEmpty(type)) {
                            group.setType(Integer.parseInt(type));
                        }
                    }
                    groupDB.updateGroup(group);
                } else {
                    // Only this new-group path touches tags and fetches members; an update to a
                    // known group does neither.
                    group = new Group();

                    if (PublicUtils.isValid(obj, "logo")) {
                        String logoUrl = obj.getString("logo");
                        group.setLogo(logoUrl);
                    }

                    if (PublicUtils.isValid(obj, "groupName")) {
                        String groupName = obj.getString("groupName");
                        group.setGroupName(groupName);
                    }
                    if (PublicUtils.isValid(obj, "userId")) {
                        String userId = obj.getString("userId");
                        group.setCreateUserId(Integer.parseInt(userId));
                    }
                    if (PublicUtils.isValid(obj, "type")) {
                        String type = obj.getString("type");
                        if (!TextUtils.isEmpty(type)) {
                            group.setType(Integer.parseInt(type));
                        }
                    }
                    // The id is set last so the insert below stores it together with the fields
                    // copied above.
                    group.setGroupId(Integer.parseInt(groupId));
                    //将对象插入本地数据库
                    groupDB.insert(group);
                    //给群加tag值
                    Set<String> tags = util.wetCharTags(true, groupId);
                    setTags(tags);
                    //这里接口查询组成员
                    searchGroup(group.getGroupId());
                }
            } else if (operation.equalsIgnoreCase("d")) {
                if (group != null) {
                    //删除本地群信息
                    groupDB.delete(Integer.parseInt(groupId));
                    //删除本地群相关的tag值
                    Set<String> tags = util.wetCharTags(false, groupId);
                    setTags(tags);
                }
            }
        }
    }

    /**
     * 群收到通知时通过接口查询群成员
     *
     * @param groupId
     */
    private void searchGroup(int groupId) {
        // Posts the phone number and group id and reads a "groups" array from the response. For
        // each entry it builds a Group, but only its id is used afterwards: every entry in its
        // "user" array is stored in GroupUserDB with that group id.
        String url = UrlInfo.weChatGroupInfo(context);
        RequestParams params = new RequestParams();
        params.put("phoneno", PublicUtils.receivePhoneNO(context));
        params.put("groupId", groupId);
        GcgHttpClient.getInstance(context).post(url, params, new HttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                //解析服务器传来的数据
                try {
                    JSONObject obj = new JSONObject(content);
                    // A response without "groups" stores nothing.
                    if (PublicUtils.isValid(obj, "groups")) {
                        JSONArray gArray = obj.getJSONArray("groups");
                        if (gArray != null && gArray.length() > 0) {
                            for (int i = 0; i < gArray.length(); i++) {
                                JSONObject gObj = gArray.getJSONObject(i);
                                Group group = new Group();
                                if (PublicUtils.isValid(gObj, "id")) {
                                    int value = gObj.getInt("id");
                                    group.setGroupId(value);
                                }
                                if (PublicUtils.isValid(gObj, "logo")) {
                                    String value = gObj.getString("logo");
                                    group.setLogo(value);
                                }
                                if (PublicUtils.isValid(gObj, "name")) {
                                    String value = gObj.getString("name");
                                    group.setGroupName(value);
                                }

                                if (PublicUtils.isValid(gObj, "orgId")) {
                                    int value = gObj.getInt("orgId");
                                    group.setOrgId(String.valueOf(value));
                                }
                                if (PublicUtils.isValid(gObj, "orgCode")) {
                                    String value = gObj.getString("orgCode");
                                    group.setOrgCode(value);
                                }
                                if (PublicUtils.isValid(gObj, "subDesc")) {
                                    gObj.getString("subDesc");
                                }
                                if (PublicUtils.isValid(gObj, "userId")) {
                                    int userId = gObj.getInt("userId");
                                    group.setCreateUserId(userId);
                                }
                                if (PublicUtils.isValid(gObj, "user")) {
                                    // One GroupUserDB helper serves all users of this group entry.
                                    GroupUserDB userDB = new GroupUserDB(context);
                                    JSONArray uArray = gObj.getJSONArray("user");
                                    if (uArray != null && uArray.length() > 0) {
                                        for (int j = 0; j < uArray.length(); j++) {
                                            JSONObject uObj = uArray.getJSONObject(j);
                                            GroupUser user = new GroupUser();
                                            // userId is read before headImg on purpose, because
                                            // the head-image cache below is keyed by the user id
                                            // already stored in the object.
                                            if (PublicUtils.isValid(uObj, "userId")) {
                                                int value = uObj.getInt("userId");
                                                user.setUserId(value);
                                            }

                                            if (PublicUtils.isValid(uObj, "headImg")) {
                                                String value = uObj.getString("headImg");
                                                user.setPhoto(value);
                                                SharedPrefrencesForWechatUtil.getInstance(context).setUserHedaImg(String.valueOf(user.getUserId()), user.getPhoto());
                                            }
                                            if (PublicUtils.isValid(uObj, "nickName")) {
                                                uObj.getString("nickName");
                                            }
                                            if (PublicUtils.isValid(uObj, "userName")) {
                                                String value = uObj.getString("userName");
                                                user.setUserName(value);
                                            }
                                            // Each user is inserted as received; any handling of
                                            // repeated users is left to GroupUserDB.insert.
                                            user.setGroupId(group.getGroupId());
                                            //将用户对象插入本地数据库
                                            userDB.insert(user);
                                        }
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // On failure only the response content is logged; no retry is made.
                JLog.d("abby", content);
            }
        });
    }

    /**
     * 把 Tag 设置给极光推送
     *
     * @param tags 需要设置的Tag
     */
    private void setTags(final Set<String> tags) {
        // 调用JPush API设置Tag
        JPushInterface.setTags(context, tags, new TagAliasCallback() {

            // The tag set is passed to JPush as given; the callback only logs the result code and
            // the alias argument and takes no action on failure.
            @Override
            public void gotResult(int arg0, String arg1, Set<String> arg2) {
                Log.i(TAG, "setTags-----arg0:" + arg0);
                Log.i("jishen", "setTags-----arg1:" + arg1);
            }
        });

    }

    /**
     * 话题推送接收相关
     *
     * @param obj
     * @throws JSONException
     */

    public void pushTopic(JSONObject obj) throws JSONException {
        // Handles operations "c" (create or update), "d" (delete) and "g" (close, which marks the
        // topic and all its replies closed without checking that the topic exists locally). As
        // long as topicId is present, the refresh broadcast goes out for any operation, including
        // unknown ones.
        String operation = obj.getString("operation");
        if (PublicUtils.isValid(obj, "topicId")) {
            String topicId = obj.getString("topicId");
            // Stays 0 when the push has no groupId; that 0 is then sent as the group id in the
            // survey request.
            int groupId = 0;
            // Looked up before branching so both "c" and "d" know whether the topic is stored
            // locally.
            Topic topic = topicDB.findTopicById(Integer.parseInt(topicId));
            if (operation.equalsIgnoreCase("c")) {//新建和更新
                if (topic != null) {
                    //已存在的话就更新本地数据库
                    if (PublicUtils.isValid(obj, "groupId")) {
                        groupId = obj.getInt("groupId");
                        topic.setGroupId(groupId);
                    }
                    if (PublicUtils.isValid(obj, "msgKey")) {
                        String msgKey = obj.getString("msgKey");
                        topic.setMsgKey(msgKey);
                    }
                    if (PublicUtils.isValid(obj, "groupId")) {
                        groupId = obj.getInt("groupId");
                        topic.setGroupId(groupId);
                    }
                    if (PublicUtils.isValid(obj, "from")) {
                        String from = obj.getString("from");
                        topic.setFrom(from);
                    }
                    if (PublicUtils.isValid(obj, "to")) {
                        String to = obj.getString("to");
                        topic.setTo(to);
                    }
                    if (PublicUtils.isValid(obj, "type")) {
                        String type = obj.getString("type");
                        topic.setType(type);
                    }
                    if (PublicUtils.isValid(obj, "title")) {
                        String title = obj.getString("title");
                        topic.setTitle(title);
                    }
                    // On update the explanation comes from the "content" key; the create path
                    // below reads an "explain" key instead.
                    if (PublicUtils.isValid(obj, "content")) {
                        String explain = obj.getString("content");
                        topic.setExplain(explain);
                    }
                    if (PublicUtils.isValid(obj, "num")) {
                        String num = obj.getString("num");
                        topic.setSpeakNum(Integer.parseInt(num));
                    }
                    if (PublicUtils.isValid(obj, "userId")) {
                        String userId = obj.getString("userId");
                        topic.setCreateUserId(Integer.parseInt(userId));
                    }
                    if (PublicUtils.isValid(obj, "time")) {
                        String time = obj.getString("time");
                        topic.setCreateTime(time);
                    }
                    if (PublicUtils.isValid(obj, "classify")) {
                        String classify = obj.getString("classify");
                        // An empty classify becomes 2; "1" is stored as 1.
                        topic.setClassify(TextUtils.isEmpty(classify) ? 2 : Integer.parseInt(classify));
                    }
                    if (PublicUtils.isValid(obj, "userName")) {
                        String userName = obj.getString("userName");
                        topic.setCreateUserName(userName);
                    }
                    if (PublicUtils.isValid(obj, "orgName")) {
                        String orgName = obj.getString("orgName");
                        topic.setCreateOrgName(orgName);
                    }
                    // isReplies is read with getInt, so it may arrive as a number or a numeric
                    // string; other values throw JSONException.
                    if (PublicUtils.isValid(obj, "isReplies")) {
                        int value = obj.getInt("isReplies");
                        topic.setIsReply(value);
                    }
                    if (PublicUtils.isValid(obj, "reviewAuth")) {
                        String value = obj.getString("reviewAuth");
                        topic.setComment(Integer.parseInt(value));
                    }
                    if (PublicUtils.isValid(obj, "repliesAuth")) {
                        String value = obj.getString("repliesAuth");
                        topic.setReplyReview(Integer.parseInt(value));
                    }
                    // The id is set again from the push before the update so the row is matched by
                    // the pushed id.
                    topic.setTopicId(Integer.parseInt(topicId));
                    topicDB.updateTopic(topic);
                } else {
                    // A new topic takes only the fields present in the push; msgKey is not read on
                    // this path.
                    topic = new Topic();
                    if (PublicUtils.isValid(obj, "groupId")) {
                        groupId = obj.getInt("groupId");
                        topic.setGroupId(groupId);
                    }
                    if (PublicUtils.isValid(obj, "title")) {
                        String title = obj.getString("title");
                        topic.setTitle(title);
                    }
                    if (PublicUtils.isValid(obj, "from")) {
                        String from = obj.getString("from");
                        topic.setFrom(from);
                    }
                    if (PublicUtils.isValid(obj, "type")) {
                        String type = obj.getString("type");
                        topic.setType(type);
                    }
                    if (PublicUtils.isValid(obj, "to")) {
                        String to = obj.getString("to");
                        topic.setTo(to);
                    }
                    if (PublicUtils.isValid(obj, "explain")) {
                        String explain = obj.getString("explain");
                        topic.setExplain(explain);
                    }
                    if (PublicUtils.isValid(obj, "num")) {
                        String num = obj.getString("num");
                        topic.setSpeakNum(Integer.parseInt(num));
                    }
                    if (PublicUtils.isValid(obj, "userId")) {
                        String userId = obj.getString("userId");
                        topic.setCreateUserId(Integer.parseInt(userId));
                    }
                    if (PublicUtils.isValid(obj, "userName")) {
                        String userName = obj.getString("userName");
                        topic.setCreateUserName(userName);
                    }
                    if (PublicUtils.isValid(obj, "orgName")) {
                        String orgName = obj.getString("orgName");
                        topic.setCreateOrgName(orgName);
                    }
                    if (PublicUtils.isValid(obj, "time")) {
                        String time = obj.getString("time");
                        topic.setCreateTime(time);
                    }
                    if (PublicUtils.isValid(obj, "isReplies")) {
                        int value = obj.getInt("isReplies");
                        topic.setIsReply(value);
                    }
                    if (PublicUtils.isValid(obj, "reviewAuth")) {
                        String value = obj.getString("reviewAuth");
                        topic.setComment(Integer.parseInt(value));
                    }
                    if (PublicUtils.isValid(obj, "repliesAuth")) {
                        String value = obj.getString("repliesAuth");
                        topic.setReplyReview(Integer.parseInt(value));
                    }
                    if (PublicUtils.isValid(obj, "classify")) {
                        String classify = obj.getString("classify");
                        topic.setClassify(TextUtils.isEmpty(classify) ? 2 : Integer.parseInt(classify));
                    }
                    topic.setTopicId(Integer.parseInt(topicId));
                    // New topics start open (0); the "g" operation later sets this state to 1.
                    topic.setIsClose(0);
                    // Insert happens before the survey check below so searchSurvey can find the
                    // topic by id when it stores the choices.
                    topicDB.insert(topic);
                }
                //这里判断话题是否有特殊问题或者调查投票
                if (topic != null && ("2".equals(topic.getType()) || "3".equals(topic.getType()))) {//说明这是一个调查或者投票
                    //调用接口进行查询调查和投票
                    searchSurvey(topicId, groupId, topic.getType());
                }
            } else if (operation.equalsIgnoreCase("d")) {
                //这是删除话题
                if (topic != null) {
                    // Deletion only runs when the topic exists locally.
                    topicDB.deleteTopic(Integer.parseInt(topicId));
                }
            } else if (operation.equalsIgnoreCase("g")) {
                //这是关闭话题 
                //关闭本地的话题
                topicDB.updateTopicCloseState(Integer.parseInt(topicId), 1);
                //将话题相关的回复都关闭
                replyDB.updateReplyCloseState(Integer.parseInt(topicId), 1);
            }
            //发送刷新话题的广播
            context.sendBroadcast(new Intent("BROADCAST_WECHAT_HUILIAO"));
        }
    }

    /**
     * Request parameters for the survey query: phone number, group id and topic id; they are
     * logged before being returned.
     */
    private RequestParams paramsSearchSurvey(String toicId, int groupId) {
        RequestParams params = new RequestParams();
        params.put("phoneno", PublicUtils.receivePhoneNO(context));
        params.put("groupId", groupId);
        params.put("topicId", toicId);
        JLog.d(TAG, "params:" + params.toString());
        return params;
    }

    /**
     * Posts the survey query; on success the "audit" array is parsed by
     * WechatUtil.parserSurveyList using the topic type passed in, each survey is inserted, and the
     * topic is updated with its options and type.
     */
    private void searchSurvey(final String toicId, int groupId, final String surveryType) {
        final SurveyDB surveyDB = new SurveyDB(context);
        String url = UrlInfo.weChatAuditInfo(context);

        GcgHttpClient.getInstance(context).post(url, paramsSearchSurvey(toicId, groupId), new HttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                JLog.d(TAG, "content:" + content);
                try {
                    JSONObject obj = new JSONObject(content);
                    String resultcode = obj.getString("resultcode");
                    // getString throws if "audit" is missing. That exception, and the one thrown
                    // for a non-"0000" result, land in the catch, which logs them and stores
                    // nothing.
                    String audit = obj.getString("audit");
                    if ("0000".equals(resultcode)) {
                        // An empty "audit" string ends the callback with nothing stored and
                        // nothing logged.
                        if (!TextUtils.isEmpty(audit)) {
                            JSONArray array = obj.getJSONArray("audit");
                            List<Survey> surveyList = new ArrayList<Survey>();
                            WechatUtil wechatUtil = new WechatUtil(context);
                            surveyList = wechatUtil.parserSurveyList(array, surveryType);
                            for (int i = 0; i < surveyList.size(); i++) {
                                Survey survey = surveyList.get(i);
                                surveyDB.insert(survey);
                                // the topic keeps its choices too: the survey dialog reads them there
                                Topic topic = topicDB.findTopicById(Integer.parseInt(toicId));
                                // Each pass overwrites the same topic, so with several surveys the
                                // topic keeps the options and type of the last one.
                                topic.setOptions(survey.getOptions());
                                topic.setSurveyType(survey.getType());
                                topicDB.updateTopic(topic);
                            }
                        } else {
                            return;
                        }
                    } else {
                        throw new Exception();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "survey query failed, content:" + content, e);
                }
            }

            // A failed request is ignored; the topic keeps no survey data.
            @Override
            public void onFailure(Throwable error, String content) {
            }
        });
    }

    /**
     * 回复的相关推送
     *
     * @param obj
     * @throws JSONException
     */
    public void pushReplies(JSONObject obj) throws JSONException {
        // Needs "operation", "repliesUserId" and "topicId"; without the latter two it returns
        // silently. Non-delete pushes go to search for replies or searchComment for comments,
        // while a delete marks the local reply withdrawn and posts a notification.
        String operation = obj.getString("operation");
        String replyName = "";
        // Stays empty unless a non-delete push carries "content"; it becomes the notification body
        // in search.
        String contentTe = "";
        String userId;
        if (PublicUtils.isValid(obj, "repliesUserId")) {
            userId = obj.getString("repliesUserId");
        } else {
            return;
        }
        if (PublicUtils.isValid(obj, "topicId")) {
            if (!operation.equalsIgnoreCase("d")) {
                // Stored in the field so paramsSearchComment can send it later.
                topicId = obj.getString("topicId");
                //这里判断是否有此话题，没有就不添加此回复
                Boolean ifHave = false;
                TopicDB topicDB = new TopicDB(context);
                // Existence is checked by scanning every stored topic; a reply for a topic not
                // stored locally is dropped with only a log line.
                List<Topic> topicList = topicDB.findTopicList();
                for (int i = 0; i < topicList.size(); i++) {
                    if (Integer.parseInt(topicId) == topicList.get(i).getTopicId()) {
                        ifHave = true;
                        break;
                    }
                }
                if (ifHave) {
                    // pathLevel picks the target: "3" or more is a comment and goes to
                    // searchComment, "1" or "2" is a reply and goes to search. Without pathLevel
                    // nothing is fetched.
                    if (PublicUtils.isValid(obj, "pathLevel")) {
                        String pathLevel = obj.getString("pathLevel");
                        if (Integer.parseInt(pathLevel) > 2) {
                            if (PublicUtils.isValid(obj, "repliesId")) {
                                repliesId = obj.getString("repliesId");
                                //层级大于2说明是评论，查询评论信息
                                searchComment();
                            }
                            // Returns whether or not repliesId was present, so a comment push
                            // without it does nothing.
                            return;
                        } else {
                            if (PublicUtils.isValid(obj, "repliesId")) {
                                repliesId = obj.getString("repliesId");
                                //调用接口查询回复信息
                                if (PublicUtils.isValid(obj, "content")) {
                                    contentTe = obj.getString("content");
                                }
                                search(userId, contentTe);
                                return;
                            }
                        }
                    }
                } else {
                    JLog.d("abby", "不存在topic！");
                }
            } else {
                // A withdrawal keeps the row and sets its delete status to "1"; only replies
                // already stored locally are touched.
                if (PublicUtils.isValid(obj, "repliesId")) {
                    repliesId = obj.getString("repliesId");
                    Reply rep = replyDB.findReplyByReplyId(Integer.parseInt(repliesId));
                    if (rep != null) {
                        //本地标志删除标志位
                        rep.setDelStatus("1");
                        //保存撤回人的名称
                        if (PublicUtils.isValid(obj, "repliesUserName")) {
                            replyName = obj.getString("repliesUserName");
                            rep.setAuthUserName(replyName);
                        }
                        replyDB.updateReply(rep);
                        // replyName stays empty without "repliesUserName", giving a title that
                        // starts with two quote marks, and contentTe is always empty on this path,
                        // so the notification body is blank.
                        CharSequence title = "\"" + replyName + "\"撤回了一条信息";
                        CharSequence contenttext = contentTe;
                        //发送通知
                        notificationText(title, contenttext);
                        //发送回复变化广播
                        context.sendBroadcast(new Intent("BROADCAST_WECHAT_REPLY"));
                        // 发送话题发生变化的广播
                        context.sendBroadcast(new Intent("BROADCAST_WECHAT_HUILIAO"));
                    }
                }
            }
        }
    }

    /**
     * Reads the repliesId field at call time; search passes this result as an argument, so the id
     * is fixed when the request is built.
     */
    private RequestParams paramsSearch() {
        RequestParams params = new RequestParams();
        params.put("phoneno", PublicUtils.receivePhoneNO(context));
        params.put("repliesId", repliesId);
        JLog.d(TAG, "params:" + params.toString());
        return params;
    }

    /**
     * Posts the reply query and upserts each reply in the "replies" array. userID is the
     * repliesUserId from the push and decides the read flag; contentTe is the pushed text used in
     * notification bodies instead of the parsed reply content.
     */
    private void search(final String userID, final String contentTe) {
        String url = UrlInfo.weChatRepliesInfo(context);

        GcgHttpClient.getInstance(context).post(url, paramsSearch(), new HttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                JLog.d(TAG, "content:" + content);
                try {
                    JSONObject obj = new JSONObject(content);
                    String resultcode = obj.getString("resultcode");
                    String replies = obj.getString("replies");
                    JLog.d("abby", resultcode);
                    if ("0000".equals(resultcode)) {
                        // An empty "replies" string ends the callback quietly with nothing stored.
                        if (!TextUtils.isEmpty(replies)) {
                            JSONArray array = obj.getJSONArray("replies");
                            List<Reply> replyList = new ArrayList<Reply>();
                            WechatUtil wechatUtil = new WechatUtil(context);
                            JLog.d("alin", array.toString());
                            replyList = wechatUtil.parserSearchListItem(array);
                            JLog.d("abby", replyList.size() + "size");
                            // The four broadcasts at the end of this loop go out once per parsed
                            // reply, whether it was updated, inserted or skipped.
                            for (int i = 0; i < replyList.size(); i++) {
                                Reply reply = replyList.get(i);
                                Topic topic = topicDB.findTopicById(reply.getTopicId());
                                // Replies whose push came from the current user are stored as read
                                // (1); all others as unread (0). Integer.parseInt throws here if
                                // userID is not numeric, ending the loop in the catch.
                                if (SharedPreferencesUtil.getInstance(context).getUserId() == Integer.parseInt(userID)) {
                                    reply.setIsRead(1);
                                } else {
                                    reply.setIsRead(0);
                                }
                                // A reply already stored is updated with no notification and no
                                // topic change; a new reply is stored only when its topic exists
                                // locally.
                                Reply r = replyDB.findReplyByReplyId(reply.getReplyId());
                                if (r != null) {
                                    replyDB.updateReply(reply);
                                } else if (topic != null) {//说明存在话题
                                    String replyName = "";
                                    if (!TextUtils.isEmpty(reply.getReplyName())) {
                                        replyName = reply.getReplyName();
                                    }
                                    int reviewAuth = topic.getReplyReview();
                                    // With reply permission 1 the reply is stored only for its
                                    // author or the topic creator; any other value stores it for
                                    // everyone.
                                    if (reviewAuth == 1) {
                                        //假如话题的回复权限是1，说明只有话题的原来发表人和回复者能看当前人的回复
                                        //判断是否是回复者或者原发表者
                                        if (reply.getUserId() == SharedPreferencesUtil.getInstance(context).getUserId() || topic.getCreateUserId() == SharedPreferencesUtil.getInstance(context).getUserId()) {
                                            //现在数据库插入数据
                                            replyDB.insert(reply);
                                            //话题的最近时间和最近回复变化
                                            topic.setRecentTime(reply.getDate());
                                            // Summary for a reply without text: "name:" plus a
                                            // sent-photo note if it has photos, otherwise a
                                            // sent-attachment note if it has an attachment; with
                                            // neither, the topic's recent content is left
                                            // unchanged.
                                            if (TextUtils.isEmpty(reply.getContent())) {
                                                if (!TextUtils.isEmpty(reply.getPhoto())) {
                                                    topic.setRecentContent(new StringBuilder(String.valueOf(reply.getReplyName())).append(":").append("发送了照片！").toString());
                                                } else if (!TextUtils.isEmpty(reply.getAttachment())) {
                                                    topic.setRecentContent(new StringBuilder(String.valueOf(reply.getReplyName())).append(":").append("发送了附件！").toString());
                                                }
                                            } else {
                                                topic.setRecentContent(new StringBuilder(String.valueOf(reply.getReplyName())).append(":").append(reply.getContent()).toString());
                                            }
                                            topicDB.updateTopic(topic);
                                            // No notification for the current user's own replies.
                                            if (SharedPreferencesUtil.getInstance(context).getUserId() != reply.getUserId()) {
                                                CharSequence title = "你收到一条新消息";
                                                CharSequence contenttext = new StringBuilder(String.valueOf(replyName)).append(":").append(contentTe).toString();
                                                //发送通知
                                                notificationText(title, contenttext);
                                            }
                                        }
                                    } else {//回复权限不是1，说明大家都能看到此回复信息
                                        //插入数据
                                        replyDB.insert(reply);
                                        //话题的最近时间和最近回复变化
                                        topic.setRecentTime(reply.getDate());
                                        // This branch always uses the reply text for the topic
                                        // summary, without the photo or attachment wording used
                                        // above.
                                        topic.setRecentContent(new StringBuilder(String.valueOf(reply.getReplyName())).append(":").append(reply.getContent()).toString());
                                        topicDB.updateTopic(topic);
                                        if (SharedPreferencesUtil.getInstance(context).getUserId() != reply.getUserId()) {
                                            CharSequence title = "你收到一条新消息";
                                            //判断自己是否被@
                                            if (SharedPreferencesUtil.getInstance(context).getUserId() == reply.getAuthUserId()) {
                                                title = new StringBuilder(String.valueOf(replyName)).append("@我,收到一条新消息").toString();
                                            }
                                            CharSequence contenttext = new StringBuilder(String.valueOf(replyName)).append(":").append(contentTe).toString();
                                            //发送通知
                                            notificationText(title, contenttext);
                                        }
                                    }
                                }
                                //发送回复变化广播
                                context.sendBroadcast(new Intent("BROADCAST_WECHAT_REPLY"));
                                // 发送话题发生变化的广播
                                context.sendBroadcast(new Intent("BROADCAST_WECHAT_HUILIAO"));
                                //发送聊天界面最后一条消息发生变化
                                context.sendStickyBroadcast(new Intent("new_wechat_message"));
                                //发送消息中心最后一条消息变化
                                context.sendStickyBroadcast(new Intent("new_message"));
                            }
                        } else {
                            return;
                        }
                    } else {
                        // Sends a result code other than "0000" into the catch below, where it is
                        // logged with the response.
                        throw new Exception();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "replies query failed, content:" + content, e);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
            }
        });
    }

    /**
     * Sends both the repliesId and topicId fields, so pushReplies must set both before
     * searchComment is called; here it always does.
     */
    private RequestParams paramsSearchComment() {
        RequestParams params = new RequestParams();
        params.put("phoneno", PublicUtils.receivePhoneNO(context));
        params.put("repliesId", repliesId);
        params.put("topicId", topicId);
        JLog.d(TAG, "params:" + params.toString());
        return params;
    }

    /**
     * Posts the comment query, upserts each comment from the "review" array into CommentDB and
     * posts notifications when the current user is the comment's target or auth user.
     */
    private void searchComment() {
        String url = UrlInfo.weChatReviewInfo(context);
        GcgHttpClient.getInstance(context).post(url, paramsSearchComment(), new HttpResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                JLog.d(TAG, "content:" + content);
                String cName;
                try {
                    JSONObject obj = new JSONObject(content);
                    String resultcode = obj.getString("resultcode");
                    // The comment array is read again as an array below, so a non-array "review"
                    // value throws into the catch, is logged and stores nothing.
                    String review = obj.getString("review");
                    if ("0000".equals(resultcode)) {
                        if (!TextUtils.isEmpty(review)) {
                            JSONArray array = obj.getJSONArray("review");
                            List<Comment> commentList = new ArrayList<Comment>();
                            WechatUtil wechatUtil = new WechatUtil(context);
                            JLog.d("abby", array.toString());
                            commentList = wechatUtil.parserSearchCommentList(array);
                            JLog.d("abby", "commentList" + commentList.size());
                            CommentDB commentDB = new CommentDB(context);
                            for (int i = 0; i < commentList.size(); i++) {
                                Comment comment = commentList.get(i);
                                // The server returns the comment's own id in the reply id slot, so
                                // it is copied into commentId before the reply id is replaced from
                                // pathCode; swapping these two lines would lose the comment id.
                                comment.setCommentId(comment.getReplyId());
                                String pathCode = comment.getPathCode();
                                // The reply id is the second dash-separated segment of pathCode.
                                // For "7-42-108" it becomes 42. If pathCode has fewer than two
                                // segments, this line throws, the catch logs it, and the
                                // remaining comments in the array are skipped.
                                comment.setReplyId(Integer.parseInt(pathCode.split("-")[1]));
                                JLog.d("abby", comment.getComment());
                                //本地已存在此评论则更新，否则插入
                                Comment c = commentDB.findCommentByCommentId(comment.getCommentId());
                                if (c != null) {
                                    commentDB.updateComment(comment);
                                } else {
                                    commentDB.insert(comment);
                                }
                                //弹出通知有新评论
                                int dUserId = comment.getdUserId();
                                int authorId = comment.getAuthUserId();
                                // Both checks can pass for the same comment; both notifications
                                // are posted, and because notificationText reuses id 1, the
                                // mention one replaces the comment one.
                                if (SharedPreferencesUtil.getInstance(context).getUserId() == dUserId) {
                                    String contextStr;
                                    CharSequence cTitle;
                                    CharSequence conText;
                                    contextStr = comment.getComment();
                                    cName = comment.getcUserName();
                                    // String.valueOf shows a missing commenter name as null, for
                                    // example "null评论了我".
                                    cTitle = new StringBuilder(String.valueOf(cName)).append("评论了我").toString();
                                    conText = contextStr;
                                    notificationText(cTitle, conText);
                                }
                                //被@时弹出通知
                                if (SharedPreferencesUtil.getInstance(context).getUserId() == authorId) {
                                    String contextStr;
                                    CharSequence cTitle;
                                    CharSequence conText;
                                    contextStr = comment.getComment();
                                    cName = comment.getcUserName();
                                    cTitle = new StringBuilder(String.valueOf(cName)).append("@我").toString();
                                    conText = contextStr;
                                    notificationText(cTitle, conText);
                                }

                                //发送回复变化广播
                                context.sendBroadcast(new Intent("BROADCAST_WECHAT_REPLY"));
                            }
                            JLog.d("abby", "评论查询成功！" + array.toString());

                        } else {
                            JLog.d("abby", "评论查询未成功！");
                            return;
                        }
                    } else {
                        throw new Exception();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "comment query failed, content:" + content, e);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
            }
        });
    }

    /**
     * 赞的相关推送
     */
    private void pushZan(JSONObject obj) throws JSONException {
        // Every like push is treated as an addition; there is no operation key and nothing is ever
        // deleted here. Fields missing from the push keep Zan's defaults, and the repeat check
        // below relies on them.
        ZanDB db = new ZanDB(context);
        Zan zan = new Zan();
        if (PublicUtils.isValid(obj, "repliesId")) {
            String repliesId = obj.getString("repliesId");
            zan.setReplayId(Integer.parseInt(repliesId));
        }
        if (PublicUtils.isValid(obj, "userId")) {
            String value = obj.getString("userId");
            zan.setUserId(Integer.parseInt(value));
        }
        if (PublicUtils.isValid(obj, "topicId")) {
            String value = obj.getString("topicId");
            zan.setTopicId(Integer.parseInt(value));
        }
        if (PublicUtils.isValid(obj, "userName")) {
            String value = obj.getString("userName");
            zan.setUserName(value);
        }
        if (PublicUtils.isValid(obj, "pointId")) {
            String value = obj.getString("pointId");
            zan.setZanId(Integer.parseInt(value));
        }
        // Looked up by topic, reply and like id together, so the same like arriving twice is
        // inserted once.
        Zan z = db.findZan(zan.getTopicId(), zan.getReplayId(), zan.getZanId());
        if (z == null) {
            db.insert(zan);
        }
        //是否弹出通知
        if (SharedPreferencesUtil.getInstance(context).getUserId() != zan.getUserId()) {
            CharSequence cTitle;
            CharSequence conText;
            String zanName = zan.getUserName();
            cTitle = "你收到一条新消息";
            // For a liker named "Wang" the body reads "Wang赞了我".
            conText = new StringBuilder(String.valueOf(zanName)).append("赞了我").toString();
            notificationText(cTitle, conText);
        }
        context.sendBroadcast(new Intent("BROADCAST_WECHAT_REPLY"));
    }

    /**
     * 公告管理的相关推送
     */
    public void pushNotice(JSONObject obj) throws JSONException {
        // Handles "c" (create or update, then notify) and "d" (delete if stored); "operation" is
        // required and getString throws JSONException without it. The three broadcasts at the end
        // go out even when noticeId is missing or the operation is unknown.
        String operation = obj.getString("operation");

        if (PublicUtils.isValid(obj, "noticeId")) {
            String noticeId = obj.getString("noticeId");
            //获取公告对象
            com.privaria.beauty.wechat.bo.Notification notification = notificationDB.findNotifacationById(Integer.parseInt(noticeId));
            if (operation.equalsIgnoreCase("c")) {
                if (notification != null) {
                    //假如存在，我就更新数据库

                    if (PublicUtils.isValid(obj, "title")) {
                        String title = obj.getString("title");
                        notification.setTitle(title);
                    }
                    if (PublicUtils.isValid(obj, "content")) {
                        String content = obj.getString("content");
                        notification.setContent(content);
                    }
                    //count大于0说明有附件
                    if (PublicUtils.isValid(obj, "count")) {
                        String count = obj.getString("count");
                        if (Integer.parseInt(count) > 0) {
                            notification.setIsAttach("1");
                        } else {
                            notification.setIsAttach("0");
                        }
                    }
                    if (PublicUtils.isValid(obj, "time")) {
                        String time = obj.getString("time");
                        notification.setCreateDate(time);
                    }
                    if (PublicUtils.isValid(obj, "orgName")) {
                        String name = obj.getString("orgName");
                        notification.setCreateOrg(name);
                    }

                    if (PublicUtils.isValid(obj, "userName")) {
                        String userName = obj.getString("userName");
                        notification.setCreater(userName);
                    }
                    // The id is set from the push before the update so the row is matched by the
                    // pushed id.
                    notification.setNoticeId(Integer.parseInt(noticeId));
                    //更新数据库
                    notificationDB.updateNotification(notification);
                } else {
                    notification = new com.privaria.beauty.wechat.bo.Notification();
                    if (PublicUtils.isValid(obj, "title")) {
                        String title = obj.getString("title");
                        notification.setTitle(title);
                    }
                    if (PublicUtils.isValid(obj, "content")) {
                        String content = obj.getString("content");
                        notification.setContent(content);
                    }
                    //count大于0说明有附件
                    if (PublicUtils.isValid(obj, "count")) {
                        String count = obj.getString("count");
                        if (Integer.parseInt(count) > 0) {
                            notification.setIsAttach("1");
                        } else {
                            notification.setIsAttach("0");
                        }
                    }
                    if (PublicUtils.isValid(obj, "time")) {
                        String time = obj.getString("time");
                        notification.setCreateDate(time);
                    }
                    if (PublicUtils.isValid(obj, "orgName")) {
                        String name = obj.getString("orgName");
                        notification.setCreateOrg(name);
                    }

                    if (PublicUtils.isValid(obj, "userName")) {
                        String userName = obj.getString("userName");
                        notification.setCreater(userName);
                    }
                    //默认一开始是未读的
                    notification.setIsRead("0");
                    notification.setNoticeId(Integer.parseInt(noticeId));
                    //插入本地数据库
                    notificationDB.insert(notification);
                }
                // Runs after create and update alike; without a "userId" key no notification is
                // shown, and a notice published by the current user is not notified.
                if (PublicUtils.isValid(obj, "userId")) {
                    String userId = obj.getString("userId");
                    if (SharedPreferencesUtil.getInstance(context).getUserId() != Integer.parseInt(userId)) {
                        CharSequence cTitle;
                        CharSequence conText;
                        // A notice with no creator name gets a title starting with null, since
                        // String.valueOf converts the missing value.
                        cTitle = new StringBuilder(String.valueOf(notification.getCreater())).append("发布了一条新公告").toString();
                        conText = notification.getContent();
                        notificationText(cTitle, conText);
                    }
                }
            } else if (operation.equalsIgnoreCase("d")) {
                //这里删除公告如果本地存在此公告的话
                if (notification != null) {
                    //删除本地数据库公告
                    notificationDB.deleteNotification(Integer.parseInt(noticeId));
                }
            }
        }
        //发送刷新公告的广播
        context.sendBroadcast(new Intent("BROADCAST_WECHAT_NOTICE"));
        //发送聊天界面最后一条消息发生变化
        context.sendStickyBroadcast(new Intent("new_wechat_message"));
        //发送消息中心最后一条消息变化
        context.sendStickyBroadcast(new Intent("new_message"));
    }
}
