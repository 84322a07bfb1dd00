/*
 * Processes stored push messages when a broadcast signals them, on a background thread, then
 * acknowledges them to the server. onReceive uses the shared flag Constants.PUSH_IS_RUNNING as a
 * guard and starts a worker thread. That thread reads every Push from PushDB, runs each of its
 * PushItems through exePushItem and getDataByType, and marks the push finished. Depending on item
 * type and status, those methods update local tables, preferences, services or counters.
 * Afterwards handler2 posts the finished message ids to the ack URL and clears the flag, while
 * handler turns selected item types into status-bar notifications built by noti.
 */
package com.privaria.beauty.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.loopj.android.http.RequestParams;
import com.privaria.beauty.R;
import com.privaria.beauty.activity.RelayActivity;
import com.privaria.beauty.activity.todo.Todo;
import com.privaria.beauty.activity.todo.TodoListActivity;
import com.privaria.beauty.bo.Menu;
import com.privaria.beauty.bo.Push;
import com.privaria.beauty.bo.PushItem;
import com.privaria.beauty.database.DictDB;
import com.privaria.beauty.database.DoubleDB;
import com.privaria.beauty.database.FuncDB;
import com.privaria.beauty.database.MainMenuDB;
import com.privaria.beauty.database.OrgDB;
import com.privaria.beauty.database.OrgStoreDB;
import com.privaria.beauty.database.OrgUserDB;
import com.privaria.beauty.database.PushDB;
import com.privaria.beauty.database.PushItemDB;
import com.privaria.beauty.database.TaskDB;
import com.privaria.beauty.database.TodoDB;
import com.privaria.beauty.database.VisitFuncDB;
import com.privaria.beauty.database.VisitWayDB;
import com.privaria.beauty.dialog.DialogNoticeActivity;
import com.privaria.beauty.http.CoreHttpHelper;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.http.download.apk.DownApkBackstageService;
import com.privaria.beauty.location.backstage.SharedPrefsBackstageLocation;
import com.privaria.beauty.parser.CacheData;
import com.privaria.beauty.parser.GetOrg;
import com.privaria.beauty.parser.OrgParser;
import com.privaria.beauty.submitManager.bo.PendingRequestVO;
import com.privaria.beauty.submitManager.bo.TablePending;
import com.privaria.beauty.submitManager.core.SubmitWorkManager;
import com.privaria.beauty.utility.Constants;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.wechat.Util.WechatUtil;

import gcg.org.debug.JLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushBroadcastReceiver extends BroadcastReceiver {

    private final String TAG = "PushBroadcastReceiver";
    /**
     * Assigned only in onReceive, and only when the intent has extras. The worker thread, both
     * handlers, the HTTP callbacks and the AsyncTask all read it, so it holds the context of the
     * most recent accepted broadcast.
     */
    private Context mContext;

    /**
     * Created with the no-argument Handler constructor, so its messages run on the looper of the
     * thread that built this receiver. The worker thread and the HTTP callbacks reach it only by
     * sending messages with these what codes.
     */
    public Handler handler2 = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 100) {
                String url = (String) msg.obj;
                // what 100 carries a URL in obj and hands it to CoreHttpHelper.performJustSubmit
                // as a data-type pending request with method type 12001.
                PendingRequestVO prvo = new PendingRequestVO();
                prvo.setContent("收到任务");
                prvo.setTitle("通知");
                prvo.setMethodType(12001);
                prvo.setType(TablePending.TYPE_DATA);
                prvo.setUrl(url);
                new CoreHttpHelper().performJustSubmit(mContext, prvo);
            } else if (msg.what == 200) {
                try {
                    // what 200 is sent by the worker thread once every push has been processed.
                    // Any failure while acknowledging is logged and a log upload is requested.
                    callbackStatus();
                } catch (Exception e) {
                    JLog.e(e);
                    PublicUtils.uploadLog(mContext, "log");
                }
            } else if (msg.what == 300) {
                getOrg();
            } else if (msg.what == 400) {
                String msgId = (String) msg.obj;
                // what 400 comes from push type 38 with content "1", and obj is that item's msgId.
                new WechatUtil(mContext).initWechat(msgId);
                // callbackStatus always sets PUSH_IS_RUNNING to false. Saving and restoring it
                // here lets this extra acknowledgement run without releasing the guard that the
                // worker thread may still hold.
                boolean running = Constants.PUSH_IS_RUNNING;
                try {
                    callbackStatus();
                    Constants.PUSH_IS_RUNNING = running;
                } catch (Exception e) {
                    JLog.e(e);
                    PublicUtils.uploadLog(mContext, "log");
                }
            } else if (msg.what != 500) {
                // Reached by what 0, which push type 98 sends with the log content, and by any
                // other code not handled above. what 500 matches no branch, so it only reaches
                // super.handleMessage.
                PublicUtils.uploadLog(mContext, (String) msg.obj);
            }
            super.handleMessage(msg);
        }
    };

    // 通知栏提醒
    private Handler handler = new Handler() {
        // what is the push item type and obj its JSON content, sent from the end of getDataByType.
        // Bad JSON or a missing key throws, the catch only logs it, and no notification is shown.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            try {
                String result = (String) msg.obj;
                JSONObject jsonObject = new JSONObject(result);
                switch (msg.what) {
                    case 1:// 公告
                        // The counter is pre-incremented before the text is built. With
                        // NOTICENUMBER at 2, the text becomes "您有3条新公告！" and the notification uses
                        // id 1.
                        noti("公告", "您有" + ++Constants.NOTICENUMBER + "条新公告！", 1,
                                jsonObject.getInt("awoketype"), 0, 1);
                        // When ismust is 1, the full JSON is also shown in DialogNoticeActivity.
                        // FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context is not
                        // an Activity.
                        if (jsonObject.has("ismust") && jsonObject.getInt("ismust") == 1) {
                            Intent intent = new Intent(mContext, DialogNoticeActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("push_notice", result);
                            mContext.startActivity(intent);
                        }
                        break;
                    case 2:// 任务
                        // noti reads CacheData.currentTask.getModuleid() for type 2, so the task
                        // notice is skipped while no current task is set.
                        if (CacheData.currentTask != null) {
                            noti("任务", "您有" + ++Constants.TASKNUMBER + "条新任务！", 2, 0, 0, 2);
                        }
                        break;
                    case 4:// 计划
                        // A non-empty changed_visit_task_notice turns the plan notice into a
                        // "modified" message under id 4. Otherwise PLANNUMBER is counted and id 3
                        // is used. Both pass type 4, so the click intent is the same.
                        if (!TextUtils.isEmpty(Constants.changed_visit_task_notice)) {
                            noti("计划", "\"" + Constants.changed_visit_task_notice + "\"已被修改。", 4,
                                    jsonObject.getInt("awoketype"), 0, 4);
                        } else {
                            noti("计划", "您有" + ++Constants.PLANNUMBER + "条新计划！", 3,
                                    jsonObject.getInt("awoketype"), 0, 4);
                        }
                        break;
                    case 13: {// 临时任务
                        // The per-menu counter is stored as a string in preferences under the menu
                        // id. If the stored value is "2", it becomes 3, is saved back, and the
                        // text reads "…模块有3条临时任务下达！". A value parseInt cannot read throws, and no
                        // notification appears.
                        Menu menu = new MainMenuDB(mContext).findMenuListByMenuId(CacheData.currentTargetId);
                        if (menu != null) {
                            int number = Integer.parseInt(SharedPreferencesUtil.getInstance(mContext)
                                    .getKey(String.valueOf(menu.getMenuId())));
                            SharedPreferencesUtil.getInstance(mContext)
                                    .setKey(String.valueOf(menu.getMenuId()), String.valueOf(++number));
                            noti("临时任务", menu.getName() + "模块有" + number + "条临时任务下达！",
                                    menu.getMenuId(), 0, CacheData.currentTargetId, 13);
                        }
                        break;
                    }
                    case 28: {// 待审批事项
                        int tNum = toDoNumbers(new TodoDB(mContext).findAllTodo());
                        if (tNum > 0) {
                            noti("待审批事项提醒", "您有" + tNum + "条待审批事项", 0, 0, 0, 28);
                        }
                        break;
                    }
                    default:
                        break;
                }
            } catch (Exception e) {
                JLog.e(e);
            }
        }
    };

    /**
     * Collects the msgId of every push marked finished into a JSON array and posts it as "cl",
     * with the phone number as "mdn". With ids a and b the array string is ["a","b"]. With no
     * finished pushes, nothing is posted, but the flag is still cleared.
     */
    private void callbackStatus() throws Exception {
        List<Push> isFinishPush = new PushDB(mContext).findAllPushIsFinish();
        if (!isFinishPush.isEmpty()) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < isFinishPush.size(); i++) {
                array.put(i, isFinishPush.get(i).getMsgId());
            }
            RequestParams params = new RequestParams();
            String msgidStr = array.toString();
            params.put("cl", msgidStr);
            params.put("mdn", PublicUtils.receivePhoneNO(mContext));
            params.put("test", "200");
            JLog.d(TAG, "callbackStatus msgidStr= " + msgidStr);
            submit(UrlInfo.getPushAckUrl(mContext), params);
        }
        // The flag is cleared as soon as the post is queued, not when the server answers. A new
        // broadcast can therefore start another run while this acknowledgement is still in flight.
        Constants.PUSH_IS_RUNNING = false;
    }

    /**
     * Posts params to url. A failure, or a reply that verifyReturnValue reduces to an empty
     * string, is retried once on the mirror URL.
     */
    private void submit(final String url, final RequestParams params) {
        JLog.d(TAG, "callbackStatus submit= " + url);
        GcgHttpClient.getInstance(mContext).post(url, params, new HttpResponseListener() {

            @Override
            public void onSuccess(int statusCode, String content) {
                // A non-empty verified result counts as accepted and is only logged.
                String res = PublicUtils.verifyReturnValue(content);
                if (!TextUtils.isEmpty(res)) {
                    JLog.d(TAG, "callbackStatus delete= " + res);
                } else {
                    // The URL check limits retries to one: a call that is already on the mirror
                    // URL does not resubmit, so each acknowledgement makes at most two requests.
                    if (url.equals(UrlInfo.getPushAckUrl(mContext))) {
                        submit(UrlInfo.getPushAckMirrorUrl(mContext), params);
                    }
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                JLog.d(TAG, "callbackStatus error= " + error.getMessage());
                if (url.equals(UrlInfo.getPushAckUrl(mContext))) {
                    submit(UrlInfo.getPushAckMirrorUrl(mContext), params);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }
        });
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getExtras() != null) {
            this.mContext = context;
            boolean result = intent.getBooleanExtra("NOTIFICATION", false);
            // Check and set happen on the receiving thread, so a second broadcast arriving during
            // a run only logs "be running" and does not start a parallel thread.
            if (result && !Constants.PUSH_IS_RUNNING) {
                Constants.PUSH_IS_RUNNING = true;
                thread().start();
            } else {
                JLog.d(TAG, "be running");
            }
        }
    }

    private Thread thread() {
        // Runs off the main thread because it does database work and parsing for every stored
        // push.
        return new Thread() {
            @Override
            public void run() {
                PushDB pushDB = new PushDB(mContext);
                List<Push> list = pushDB.findAllPush();
                String threadName = currentThread().getName();
                Log.d(TAG, "=====开始执行======" + threadName);
                if (!list.isEmpty()) {
                    int i = 0;
                    // Items of each push run first, and only then is the push marked finished and
                    // saved. callbackStatus later selects exactly these finished rows.
                    for (Push push : list) {
                        JLog.d(TAG, i++ + threadName + "msgId=" + push.getMsgId());
                        // push 处理
                        exePush(push);
                        // Set even when items failed, because exePush catches item errors itself.
                        // A malformed push is therefore acknowledged like a successful one.
                        push.setIsFinish(1);// 0:未处理，1：已处理
                        pushDB.updatePush(push);
                    }
                    // Acknowledgement and flag clearing are moved to handler2, so they happen
                    // after the whole list.
                    handler2.sendEmptyMessage(200);
                } else {
                    // With nothing to process there is nothing to acknowledge, so the guard is
                    // released here directly.
                    Constants.PUSH_IS_RUNNING = false;
                }
                Log.d(TAG, "=====结果执行======" + threadName);
            }

        };
    }

    /**
     * Loads every PushItem with the push's msgId and runs each one. An exception from one item is
     * logged with the msgId, and the loop moves on to the next item.
     */
    private void exePush(Push currentPush) {
        PushItemDB db = new PushItemDB(mContext);
        ArrayList<PushItem> list = db.findPushItemByMsgId(currentPush.getMsgId());
        for (PushItem pushItem : list) {
            try {
                exePushItem(pushItem);// push内容
            } catch (Exception e) {
                JLog.e(e);
                JLog.d("push解析异常 msgid(" + currentPush.getMsgId() + ")" + e.getMessage());
            }
            int type = pushItem.getType();
            String content = pushItem.getContent();

            // Only logged here; the actual handling of type 38 happens in getDataByType.
            if (type == 38 && "1".equals(content)) {
                JLog.d(TAG, "企业微信");
            }
            JLog.d(TAG, pushItem.getContent());
        }
    }

    /**
     * A null item is skipped silently. Type 0, or an empty status or content, throws, and exePush
     * logs it.
     */
    private void exePushItem(PushItem pushItem) throws Exception {
        if (pushItem != null) {
            int type = pushItem.getType();
            String status = pushItem.getStatus();
            String content = pushItem.getContent();

            if (type == 0 || TextUtils.isEmpty(status) || TextUtils.isEmpty(content)) {
                throw new Exception("push内容错误!");
            }

            // Status "a" carries four "|"-separated fields, saved as version, MD5, download URL
            // and size before the download service is started. For example, "x|y|z|w" gives four
            // parts. Content with fewer than four parts is ignored, and no service starts.
            if (status.equals("a")) {
                String msgArr[] = content.split("\\|");
                if(msgArr.length>=4){
                    SharedPreferencesUtil.getInstance(mContext.getApplicationContext())
                            .saveNewVersion(msgArr[0]);
                    SharedPreferencesUtil.getInstance(mContext.getApplicationContext())
                            .saveMD5Code(msgArr[1]);
                    SharedPreferencesUtil.getInstance(mContext.getApplicationContext())
                            .saveDownUrl(msgArr[2]);
                    SharedPreferencesUtil.getInstance(mContext.getApplicationContext())
                            .saveApkSize(msgArr[3]);
                    // 启动下载服务
                    Intent downService = new Intent(mContext,
                            DownApkBackstageService.class);
                    mContext.startService(downService);
                }
            } else {
                getDataByType(type, content, status, pushItem.getMsgId());
            }
        }
    }

    /**
     * For most types, status "d" deletes by the id in content, "dt" replaces the whole table
     * through parseAll(content, true), and "c" appends through parseAll(content). Cases that do
     * not test status always parse. Exceptions propagate to exePush. After the switch, the last
     * block may queue a notification.
     */
    private void getDataByType(int type, String content, String status,
                               String msgId)
            throws Exception {
        switch (type) {
            case 1:// 获取模块
                new CacheData(mContext).parseAll(content);
                break;
            case 2:// 获取任务
                if ("d".equals(status)) {
                    // Content "A@B" calls removeTask("B", "A"). Content without "@" throws an
                    // index exception, and exePush catches it.
                    String ids[] = content.split("@");
                    new TaskDB(mContext).removeTask(ids[1], ids[0]);
                } else {
                    new CacheData(mContext).parseAll(content);
                }
                break;
            case 3:// 获取位置规则
                if ("d".equals(status)) {
                    SharedPrefsBackstageLocation.getInstance(mContext.getApplicationContext())
                            .setLocationIsAvailable(false);
                    JLog.d(TAG, "PUSH_LOCATION_RULE==>无效");
                } else {
                    new CacheData(mContext).parseAll(content);
                }
                break;
            case 4:// 获取计划
                if ("d".equals(status)) {// 删除计划
                    // Content must be an integer id; otherwise Integer.valueOf throws a
                    // NumberFormatException.
                    new VisitWayDB(mContext).removeVisitWayByPlanId(Integer.valueOf(content));
                } else if ("dt".equals(status)) {// 全表刷新
                    new CacheData(mContext).parseAll(content, true);
                } else if ("c".equals(status)) {// 追加
                    // Cleared before parsing, so a leftover value cannot turn this push's plan
                    // notification into a "modified" message unless the parse sets it again.
                    Constants.changed_visit_task_notice = null;
                    new CacheData(mContext).parseAll(content);
                }
                break;
            case 5:
                if ("d".equals(status)) {
                    new VisitFuncDB(mContext).removeFuncByTargetid(Integer.valueOf(content));
                } else if ("dt".equals(status)) {// 全表刷新
                    new CacheData(mContext).parseAll(content, true);
                } else if ("c".equals(status)) {// 追加
                    new CacheData(mContext).parseAll(content);
                }
                break;
            case 6:// 获取字典类型

                if ("d".equals(status)) {// 删除字典
                    // Content "X@Y" deletes id "Y" from table "t_m_X". Any other number of "@"
                    // parts does nothing.
                    String s[] = content.split("@");
                    if (s.length == 2) {
                        new DictDB(mContext).deleteTableByidStr("t_m_" + s[0], s[1]);
                    }
                } else if ("dt".equals(status)) {

                    new CacheData(mContext).parseAll(content, true);

                } else if ("c".equals(status)) {
                    new CacheData(mContext).parseAll(content);
                }
                break;
            case 7:// 获取权限
                if ("dall".equals(status)) {

                    // "dall" drops every menu and marks the app as not initialised.
                    new MainMenuDB(mContext).removeAllMenu();
                    SharedPreferencesUtil.getInstance(mContext.getApplicationContext()).setIsInit(false);

                } else if ("d".equals(status)) {

                    new MainMenuDB(mContext).removeMenu(content);

                } else if ("dt".equals(status)) {

                    new CacheData(mContext).parseAll(content, true);

                } else if ("c".equals(status)) {

                    new CacheData(mContext).parseAll(content);
                }
                break;
            case 8:// 功能
                if ("d".equals(status)) {// 删除功能
                    new FuncDB(mContext).removeFuncByTargetid(Integer.valueOf(content));
                } else if ("dt".equals(status)) {// 全表刷新
                    new CacheData(mContext).parseAll(content, true);
                } else if ("c".equals(status)) {// 追加
                    new CacheData(mContext).parseAll(content);
                }
                break;
            case 9:// 表样
                new CacheData(mContext).parseAll(content);
                break;
            case 10:// 密码

                // Content is not read; this type only clears the init flag.
                SharedPreferencesUtil.getInstance(mContext.getApplicationContext()).setIsInit(false);

                break;
            case 11:// 全刷行政信息
                if ("d".equals(status)) {
                    new OrgDB(mContext).removeByOrgId(content);
                } else if ("dt".equals(status)) {
                    // The table is emptied before parsing, so a full refresh replaces rows instead
                    // of merging with them. The same order is used for types 12 and 14.
                    new OrgDB(mContext).removeAll();
                    new OrgParser(mContext).parseAll(content);
                } else if ("c".equals(status)) {// 追加
                    if (TextUtils.isEmpty(content)) {
                        new OrgDB(mContext).removeAll();
                    } else {
                        new OrgParser(mContext).parseAll(content);
                    }
                }
                break;
            case 12:
                if ("d".equals(status)) {
                    new OrgStoreDB(mContext).removeByStoreId(content);
                } else if ("dt".equals(status)) {
                    new OrgStoreDB(mContext).removeAll();
                    new OrgParser(mContext).parseAll(content);
                } else if ("c".equals(status)) {// 追加
                    if (TextUtils.isEmpty(content)) {
                        new OrgStoreDB(mContext).removeAll();
                    } else {
                        new OrgParser(mContext).parseAll(content);
                    }
                }
                break;
            case 13:
                if ("d".equals(status)) {
                    String ids[] = content.split("@");
                    // Same "A@B" order as type 2: ids[1] comes first, then ids[0].
                    new DoubleDB(mContext).removeDoubleTask(ids[1], ids[0]);
                } else {
                    // 单双休
                    new CacheData(mContext, handler2).parseAll(content);
                }
                break;
            case 14:
                if ("d".equals(status)) {
                    new OrgUserDB(mContext).removeByUserId(content);
                } else if ("dt".equals(status)) {
                    new OrgUserDB(mContext).removeAll();
                    new OrgParser(mContext).parseAll(content);
                } else if ("c".equals(status)) {// 追加
                    if (TextUtils.isEmpty(content)) {
                        new OrgUserDB(mContext).removeAll();
                    } else {
                        new OrgParser(mContext).parseAll(content);
                    }
                }
                break;
            case 15:
                CacheData cacheDate = new CacheData(mContext);
                // Content must be a JSON object with a string field "double". A missing key throws
                // a JSONException.
                JSONObject jsonObject = new JSONObject(content);
                String doubleJson = jsonObject.getString("double");
                cacheDate.parseDouble(doubleJson, true);
                break;
            case 16: // 附件
                new CacheData(mContext).parseAll(content);
                break;
            case 17: // 链接
                if ("d".equals(status)) {
                    new MainMenuDB(mContext).removeMenu(content);
                } else {
                    new CacheData(mContext).parseAll(content);
                }
                break;
            case 18: // 有效期
                JLog.d(TAG, "有效期==》" + content);
                if (!TextUtils.isEmpty(content)) {
                    // Content "s;e" stores "s" as the start date and "e" as the end date. Content
                    // without ";" throws an index exception after the start date has already been
                    // saved.
                    SharedPreferencesUtil.getInstance(mContext.getApplicationContext())
                            .setUsefulStartDate(content.split(";")[0]);
                    SharedPreferencesUtil.getInstance(mContext.getApplicationContext())
                            .setUsefulEndDate(content.split(";")[1]);
                }
                break;
            case 19: // 私有链接地址
                if ("d".equals(status)) {
                    new MainMenuDB(mContext).removeMenu(content);
                } else {
                    new CacheData(mContext).parseAll(content);
                }
                break;
            case 20: // 考核包全刷
                // The same content goes through both parsers.
                new CacheData(mContext).parseAll(content);
                new OrgParser(mContext).parseAll(content);
                break;
            case 21: // 考核包，新增和追加
                new CacheData(mContext).parseAll(content);
                break;
            case 22: // 考核计划
                new CacheData(mContext).parseAll(content);
                break;
            case 23: // 考核人员
                new CacheData(mContext).parseAll(content);
                break;
            case 26:
                new CacheData(mContext).parseAll(content);
                break;
            case 27:
                new CacheData(mContext).parseAll(content);
                break;
            case 31:
            case 32:
            case 33:
            case 34:
                new CacheData(mContext).parseAll(content);
                break;
            case 35: // 拜访表样、拜访指标全刷
            case 36: // 考核拜访指标、拜访表样全刷
                new CacheData(mContext).parseAll(content);
                // After these full refreshes, a broadcast with action
                // BROADCAST_CAR_SALES_REFRASH_PRODUCT is also sent.
                sendInitDataBroadcastReceiver();
                break;
            case 37: // 考核量化指标全刷
                new CacheData(mContext).parseAll(content);
                break;
            case 28:// 待办
                pushToDo(content);
                break;
            case 29:// FR报表
                if ("d".equals(status)) {
                    new MainMenuDB(mContext).removeMenu(content);
                } else {
                    pushWebReport(content);
                }
                break;
            case 38:// 企业微信
                if ("1".equals(content)) {
                    // Enabling is deferred to handler2 (what 400) together with the msgId. Content
                    // "0" removes the setup at once, and any other value is ignored.
                    Message msg = handler2.obtainMessage();
                    msg.what = 400;
                    msg.obj = msgId;
                    handler2.sendMessage(msg);
                } else if ("0".equals(content)) {
                    new WechatUtil(mContext).removeWechat();
                }
                break;
            case 39: //qq
                if ("1".equals(content)) {
                    // what 500 matches no branch in handler2, so this message has no effect there.
                    Message msg = handler2.obtainMessage();
                    msg.what = 500;
                    msg.obj = msgId;
                    handler2.sendMessage(msg);
                }
                break;

            case 97:// 提交失败提醒
                if ("d".equals(status)) {
                    // Status "d" removes failed submissions. Otherwise they are updated and then
                    // committed, in that order.
                    SubmitWorkManager.getInstance(mContext).removeByFail();
                } else {
                    SubmitWorkManager.getInstance(mContext).updatePendingInfoByFail();
                    SubmitWorkManager.getInstance(mContext).commit();
                }
                break;

            case 98:// 上传日志
                if (!TextUtils.isEmpty(content)) {
                    // what 0 falls through to the last branch of handler2, which uploads the
                    // content as a log.
                    Message message = handler2.obtainMessage(0, content);
                    message.sendToTarget();
                }
                break;
            case 100:// 全量获取行政信息
                // Deferred to handler2 (what 300), which runs getOrg.
                handler2.sendEmptyMessage(300);
                break;

        }

        /********************** 通知栏 ********/
        if ((type == 4
                || type == 13 || type == 1
                || type == 2 || type == 28)
                && "c".equals(status) && !TextUtils.isEmpty(content)) {
            // Only types 1, 2, 4, 13 and 28 with status "c" and non-empty content reach here. The
            // content must be JSON, or this throws.
            JSONObject jsonObject = new JSONObject(content);
            // Types 28 and 13 always notify. Types 1, 2 and 4 notify only when the JSON has
            // "awoketype", which handler cases 1 and 4 read.
            if (type == 28 || type == 13 || jsonObject.has("awoketype")) {
                handler.obtainMessage(type, content).sendToTarget();
            }
        }
        /********************** 通知栏 ********/
    }



    /**
     * Reads the "repmenu" string from the content JSON and passes it to parseWebReport. Errors are
     * printed here and not rethrown, so exePush never sees them.
     */
    private void pushWebReport(String content) {
        JLog.d(TAG, "FR图表:" + content);

        try {
            JSONObject obj = new JSONObject(content);
            CacheData cacheData = new CacheData(mContext);
            String jsonWebReport = obj.getString("repmenu");
            cacheData.parseWebReport(
                    jsonWebReport);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 待办事项
     *
     * @param content
     */
    private void pushToDo(String content) {

        JLog.d(TAG, "待办事项:" + content);

        try {
            JSONObject obj = new JSONObject(content);
            if (obj != null && obj.has("resultcode")) {
                String code = obj.getString("resultcode");

                if ("0000".equals(code)) {
                    if (obj.has("todo")) {
                        new CacheData(mContext).parserToDo(obj.getString("todo"));
                        List<Todo> toDoList = new TodoDB(mContext).findAllTodo();
                        int tNum = toDoNumbers(toDoList);
                        Intent intent = new Intent();
                        intent.setAction("BROADCAST_ACTION_WAITING_PROCESS");
                        if (tNum > 0) {
                            intent.putExtra("BROADCAST_ACTION_WAITING_PROCESS", "您有" + tNum + "条待审批事项");
                            mContext.sendBroadcast(intent);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * 计算待审批数目
     *
     * @param list
     * @return
     */
    private int toDoNumbers(List<Todo> list) {
        int number = 0;
        for (int i = 0; i < list.size(); i++) {
            Todo todo = list.get(i);
            number = number + todo.getTodoNum();
        }
        return number;
    }

    /**
     * 全量获取行政信息.
     */
    private void getOrg() {
        // Requests the full organisation data. On success the result is handed to OrgParserTask so
        // parsing runs off the thread that delivered the callback. On failure it only logs.
        new GetOrg(mContext, new GetOrg.ResponseListener() {

            @Override
            public void onSuccess(int type, String result) {
                new OrgParserTask().execute(result);
            }

            @Override
            public void onFailure(int type) {
                JLog.d(TAG, "PUSH_ORG_ALL=>联网失败...");
                JLog.d("PUSH_ORG_ALL=>联网失败...");

            }
        }).getAll();

    }

    /**
     * 通知
     *
     * @param title
     * @param content 通知内容
     * @param id
     * @param awoketype 提醒类型：1震动，
     * 					2铃声，
     * 					其他为铃声和震动
     */
    private void noti(String title, String content, int id, int awoketype, int targetId, int type) {
        // The same id is used for the PendingIntent request code and for notify, so a new
        // notification with the same id replaces the shown one.
        NotificationManager notificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification();

        if (PublicUtils.ISDEMO) {
            notification.icon = com.privaria.beauty.R.drawable.icon_main;
        } else {
            notification.icon = com.privaria.beauty.R.drawable.icon_main;
        }
        notification.tickerText = title;

        // awoketype 2 gives sound only, 1 gives vibration only, and any other value gives both.
        // All three add the default lights.
        if (awoketype == 2) {
            notification.defaults |= Notification.DEFAULT_SOUND;

        } else if (awoketype == 1) {
            notification.defaults |= Notification.DEFAULT_VIBRATE;

            // Android vibration patterns alternate off and on durations in milliseconds: no delay,
            // vibrate 100, pause 200, vibrate 300.
            long[] vibrate = {
                    0, 100, 200, 300
            };
            notification.vibrate = vibrate;
        } else {
            notification.defaults |= Notification.DEFAULT_SOUND;
            notification.defaults |= Notification.DEFAULT_VIBRATE;

            long[] vibrate = {
                    0, 100, 200, 300
            };
            notification.vibrate = vibrate;
        }

        // 开启LED灯（如果设备有的话）
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.when = System.currentTimeMillis();

        // 点击通知以后跳转的界面
        Intent intent = new Intent(mContext, RelayActivity.class);
        // Notification types 1, 2, 4 and 13 open RelayActivity with state 1, 2, 3 or 4. Type 2
        // adds the current task's moduleId, and type 13 adds targetId.
        switch (type) {
            case 1:
                intent.putExtra("state", 1);
                break;
            case 2:
                intent.putExtra("moduleId", CacheData.currentTask.getModuleid());
                intent.putExtra("state", 2);
                break;
            case 4:
                intent.putExtra("state", 3);
                break;
            case 13:
                intent.putExtra("targetId", targetId);
                intent.putExtra("state", 4);
                break;
            case 28:
                intent = new Intent(mContext, TodoListActivity.class);
                break;
            default:
                break;
        }
        // If a PendingIntent for this id and an equal intent already exists, its extras are
        // replaced with the current ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // 设置通知内容
        notification = Notification.Builder.recoverBuilder(mContext, notification).setContentTitle(title)
                .setContentText(content).setContentIntent(pendingIntent).build();
        // 发出通知
        notificationManager.notify(id, notification);
    }

    /* 使用AsyncTask解析数据 */
    private class OrgParserTask extends AsyncTask<String, Integer, Boolean> {

        /**
         * Empties the org, org-user and org-store tables, then parses the full result. If parsing
         * throws after the clears, the error is only logged and the three tables stay empty. The
         * result is always true.
         */
        @Override
        protected Boolean doInBackground(String... params) {
            String json = params[0];
            try {
                new OrgDB(mContext).removeAll();
                new OrgUserDB(mContext).removeAll();
                new OrgStoreDB(mContext).removeAll();
                new OrgParser(mContext).parseAll(json);
            } catch (Exception e) {
                JLog.e(e);
            }
            return true;
        }
    }

    private void sendInitDataBroadcastReceiver() {
        // Carries no extras; only the action string identifies the event to listeners.
        Intent intent = new Intent("BROADCAST_CAR_SALES_REFRASH_PRODUCT");
        mContext.sendBroadcast(intent);
    }

}
