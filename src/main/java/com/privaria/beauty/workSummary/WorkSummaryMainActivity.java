/*
 * Shows one user's work plan and work summary for a chosen date and lets the viewer switch between
 * users listed in a searchable drop-down. Picking a user or tapping a calendar day calls
 * initWorkInfo, which clears three local tables and the result views, then posts a plan query for
 * the month of selectDate. The response is cached through WorkPlanUtils, and the plan id for
 * selectDate is read back from the local PlanData table. If a plan is found, its items are drawn
 * from the local table and a second request fetches the summary for that date. The state passed
 * between steps is kept in fields: userId, selectDate, planId and the progress dialog.
 */
package com.privaria.beauty.workSummary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.privaria.beauty.R;
import com.privaria.beauty.bo.Dictionary;
import com.privaria.beauty.bo.OrgUser;
import com.privaria.beauty.database.OrgUserDB;
import com.privaria.beauty.dialog.MyProgressDialog;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.widget.DropDown;
import com.privaria.beauty.widget.ToastOrder;
import com.privaria.beauty.workSummary.view.CaledarAdapter;
import com.privaria.beauty.workSummary.view.CalendarBean;
import com.privaria.beauty.workSummary.view.CalendarDateView;
import com.privaria.beauty.workSummary.view.CalendarLayout;
import com.privaria.beauty.workSummary.view.CalendarView;
import com.privaria.beauty.workplan.CreateNewPlanItem;
import com.privaria.beauty.workplan.WorkPlanUtils;
import com.privaria.beauty.workplan.bo.WorkPlanModle;
import com.privaria.beauty.workplan.db.AssessDB;
import com.privaria.beauty.workplan.db.PlanDataDB;
import com.privaria.beauty.workplan.db.WorkPlanModleDB;

import gcg.org.debug.JLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工作总结写入、查询界面
 *
 */
public class WorkSummaryMainActivity extends Activity implements
        View.OnClickListener, DropDown.OnFuzzyQueryListener {
    private ImageView workSummaryBack; // 左上角返回按钮
    private DropDown workSummaryMine;// 我的工作计划下拉查询框

    private LinearLayout workPlanLayout;// 工作计划显示区域父容器
    private LinearLayout workSummaryLayout;// 工作总结显示区域父容器
    private LinearLayout workSummaryAccessLayout;// 总结评审显示区域父容器

    private LinearLayout summaryWeekTitle;// 日历上星期一至星期日标题栏

    private Button workSummaryDate; // 选择日期的按钮，显示当前选择的日期
    /**
     * Starts as today's date in yyyy-MM-dd. Locale.US keeps the digits ASCII, because the string
     * is sent to the server and used as a local lookup key. Calendar taps replace it with the same
     * zero-padded format.
     */
    private String selectDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()); // 初始化选择日期
    private CalendarDateView mCalendarDateView; // 日历用于显示日期
    /**
     * Kept as a string because it is compared with Dictionary ids. It is parsed back with
     * Integer.parseInt in initWorkInfo, so it must stay numeric.
     */
    private String userId; // 默认为当前登录用户
    /**
     * Written both by the plan response handler and by onFinish, and read by initDataSelf and
     * initDataOther to pick which cached plan items to draw.
     */
    private int planId; // 工作计划id号
    private TextView workPlantitle;
    private TextView worksummarytitle;
    private TextView worksummaryAccessTitle;

    /**
     * Created anew for each initWorkInfo call and shared by both requests. It is dismissed either
     * in the plan request's onFinish when no plan exists, or in the summary request's onFinish.
     */
    private MyProgressDialog searchDialog; // 查询的时候产生的滚动滚动diailog
    // 框架布局中的日历模块 包含周、月控制的 子view
    private CalendarLayout worksummaryCalendarlayout;

    /**
     * Replaced on every fuzzy search. The entry for the logged-in user, if present, is first.
     */
    private List<Dictionary> srcList = new ArrayList<Dictionary>();
    /**
     * Flipped on each tap of the date button and used to choose between opening and folding the
     * calendar.
     */
    private boolean isOpen = false;// 标志日历展开标志

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_summary_main);
        // Only the user list is loaded here. Plan and summary data are requested only after a
        // calendar day is tapped or a user is picked in the drop-down.
        initView();
    }

    /**
     * 界面初始化
     */
    private void initView() {
        // The viewer's own id is the default subject, so "我的计划" is preselected when initUserData
        // runs at the end of this method.
        userId = String.valueOf((SharedPreferencesUtil.getInstance(this)
                .getUserId()));
        workSummaryDate = (Button) findViewById(R.id.work_summary_date);
        workSummaryMine = (DropDown) findViewById(R.id.work_summary_mine);
        workSummaryBack = (ImageView) findViewById(R.id.worksummary_back);

        workPlanLayout = (LinearLayout) findViewById(R.id.work_plan_layout);
        workSummaryLayout = (LinearLayout) findViewById(R.id.work_summary_layout);


        mCalendarDateView = (CalendarDateView) findViewById(R.id.calendarDateView);

        summaryWeekTitle = (LinearLayout) findViewById(R.id.work_summary_weektitle);

        // 校验界面布局控制
        workSummaryAccessLayout = (LinearLayout) findViewById(R.id.work_summaryaccess_layout);
        worksummaryAccessTitle = (TextView) findViewById(R.id.worksummary_accesstitle);

        worksummaryCalendarlayout = (CalendarLayout) findViewById(R.id.worksummary_calendarlayout);

        worksummarytitle = (TextView) findViewById(R.id.worksummary_summarytitle);
        workPlantitle = (TextView) findViewById(R.id.worksummary_plantitle);

        // 监听下拉查询的事件
        workSummaryMine.setOnFuzzyQueryListener(this);
        // 设置下拉控件listener
        workSummaryMine.setOnResultListener(resultListener);
        // 设置视图监听器
        workSummaryDate.setOnClickListener(this);
        workSummaryBack.setOnClickListener(this);


        // The weekday header starts hidden and is shown only while the calendar layout reports it
        // is open, through the listener below.
        summaryWeekTitle.setVisibility(View.GONE);

        // Only the header visibility follows these callbacks. isOpen is changed in onClick, not
        // here.
        worksummaryCalendarlayout
                .setOpenChangeListener(new CalendarLayout.OnOpenChangeListener() {

                    @Override
                    public void onOpen() {// 展开的时候 加载日历 周标题一至日
                        summaryWeekTitle.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFlod() {
                        summaryWeekTitle.setVisibility(View.GONE);
                    }
                });

        // 设置日历adapter
        mCalendarDateView.setAdapter(new CaledarAdapter() {

            @Override
            public View getView(View convertView, ViewGroup parentView,
                                CalendarBean bean) {
                // The recycled cell view is reused when given. Only the text and colour are reset,
                // so any other state set on the cell would carry over.
                if (convertView == null) {
                    convertView = LayoutInflater.from(parentView.getContext())
                            .inflate(R.layout.item_xiaomi, null);
                }

                TextView text = (TextView) convertView.findViewById(R.id.text);
                text.setText("" + bean.day);
                // Cells with a nonzero mothFlag get the gray colour 0xff9299a1; the rest are
                // white.
                if (bean.mothFlag != 0) {
                    text.setTextColor(0xff9299a1);
                } else {
                    text.setTextColor(Color.WHITE);
                }
                return convertView;
            }

        });
        mCalendarDateView.setOnItemClickListener(new CalendarView.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int postion, CalendarBean bean) {
                String rYear = new StringBuilder(String.valueOf(bean.year))
                        .toString();
                // Month and day are zero-padded to two digits, so month 3 and day 7 become "03"
                // and "07". This matches the yyyy-MM-dd format that searchWorkPlanParams trims at
                // the last dash.
                String rMonth = bean.moth < 10 ? ("0" + bean.moth) : (""
                        + bean.moth);
                String rDay = bean.day < 10 ? "0" + bean.day : "" + bean.day;

                selectDate = new StringBuilder(String.valueOf(rYear))
                        .append("-").append(rMonth).append("-").append(rDay)
                        .toString();

                // The button text is built the same way as selectDate, so it always shows the date
                // that will be queried.
                workSummaryDate
                        .setText(new StringBuilder(String.valueOf(rYear))
                                .append("-").append(rMonth).append("-")
                                .append(rDay).toString());

                // 查询本地数据库、服务器数据,在开始查询前，先清空数据
                initWorkInfo();
            }
        });

        // 初始化用户数据
        initUserData(null);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.worksummary_back:
                finish();
                break;
            case R.id.work_summary_date:
                // When isOpen is true the layout is opened, otherwise it is folded, and then the
                // flag is flipped. Because isOpen starts false, the first tap calls flod.
                if (isOpen) {
                    worksummaryCalendarlayout.open();// 打开日历
                } else {
                    worksummaryCalendarlayout.flod();
                }
                isOpen = !isOpen;
                break;

            case R.id.work_summary_mine:
                Intent i = new Intent(this,
                        WorkSummaryCreateActivity.class);
                startActivity(i);
                break;
            default:
                break;
        }
    }

    /**
     * workSummaryMine下拉控件结果监听事件
     */
    private DropDown.OnResultListener resultListener = new DropDown.OnResultListener() {
        @Override
        public void onResult(List<Dictionary> result) {
            // 选中单位之后的回掉方法
            if (result == null || result.isEmpty()) {
            } else {
                // Only the first selected entry is used. Its id replaces userId before the reload,
                // so both requests are made for that user.
                Dictionary dic = result.get(0);
                userId = dic.getDid();
                // 查询本地数据库、服务器数据
                initWorkInfo();
            }
        }
    };

    /**
     * 加载下拉选框中的用户信息
     */
    private void initUserData(String fuzzy) {
        // A null fuzzy string is passed straight to findOrgUserListByAuth, which is how the
        // unfiltered list is requested at startup.
        srcList = workPlanUserData(this, fuzzy);
        workSummaryMine.setSrcDictList(srcList);
        // Run after every search, so the current userId stays selected when it is still in the
        // filtered list.
        initStoreSelect(srcList);
    }

    /**
     * 将传递过来id的员工放在第一页
     *
     * @param srcList
     */
    private void initStoreSelect(List<Dictionary> srcList) {
        // Stops at the first entry whose id equals userId. If none matches, or the list is empty,
        // no selection is made.
        if (!TextUtils.isEmpty(userId) && srcList.size() > 0) {
            for (int i = 0; i < srcList.size(); i++) {
                Dictionary dic = srcList.get(i);
                if (userId.equals(dic.getDid())) {
                    workSummaryMine.setSelected(dic);
                    break;
                } else {
                    continue;
                }
            }
        }
    }

    /**
     * 从数据库中查询所有可查询组织
     *
     * @param context
     * @return
     */
    public List<Dictionary> workPlanUserData(Context context, String fuzzy) {
        // auth and authOrgId stay null when no work-plan permission string is stored. Both are
        // passed to the user query as they are.
        Integer auth = null;
        String authOrgId = null;
        String attendAuth = null;
        // 获取权限信息
        attendAuth = SharedPreferencesUtil.getInstance(
                context.getApplicationContext()).getWorkPlanAuth();
        if (!TextUtils.isEmpty(attendAuth)) {
            // The stored value is split on a literal pipe. For example, "3|42" gives auth 3 and
            // authOrgId "42", while "3" alone leaves authOrgId null. The first field must parse as
            // an integer.
            String[] arr = attendAuth.split("\\|");
            auth = Integer.valueOf(arr[0]);
            if (arr.length == 2)
                authOrgId = arr[1];
        }
        // 从数据库中获取用户信息
        List<OrgUser> list = new OrgUserDB(context)
                .findOrgUserListByAuth(auth, authOrgId, fuzzy, null);
        // 设置下拉框数据
        return setDataSrcListForOrgUser(list);
    }

    /**
     * 通过OrgUser列表来设置spinner数据源
     *
     * @param orgUserList
     * @return
     */
    private List<Dictionary> setDataSrcListForOrgUser(List<OrgUser> orgUserList) {
        // An empty list is returned, never null, for null or empty input, so callers can call
        // size() directly.
        List<Dictionary> dataSrcList = new ArrayList<Dictionary>();
        if (orgUserList == null || orgUserList.isEmpty()) {
        } else {
            for (int i = 0; i < orgUserList.size(); i++) {
                OrgUser orgUser = orgUserList.get(i);
                Dictionary dic = new Dictionary();
                dic.setDid(orgUser.getUserId() + "");
                // The logged-in user's entry is labelled "我的计划" and inserted at index 0. Others
                // keep their user name and are appended in query order. For example, users [A, me,
                // B] become [我的计划, A, B].
                if (orgUser.getUserId().equals(
                        SharedPreferencesUtil.getInstance(this).getUserId())) {
                    dic.setCtrlCol("我的计划");
                    dataSrcList.add(0, dic);
                } else {
                    dic.setCtrlCol(orgUser.getUserName());
                    dataSrcList.add(dic);
                }
            }
            return dataSrcList;
        }
        return dataSrcList;
    }

    /*************************************** 总结 ***************************************/

    /**
     * 总的方法 负责清除旧的数据，绘画新的视图，请求服务器的数据
     */
    private void initWorkInfo() {
        // 清空本地数据库中的上次查询的数据
        clearDatabaseData();
        // 清空界面
        workPlanLayout.removeAllViews();
        // All three result containers and their titles are reset before any request, so stale
        // items from the previous date or user never remain on screen.
        workSummaryLayout.removeAllViews();
        workSummaryAccessLayout.removeAllViews();

        workPlantitle.setVisibility(View.GONE);
        worksummarytitle.setVisibility(View.GONE);
        worksummaryAccessTitle.setVisibility(View.GONE);

        // A new dialog is created here. onStart shows it, and it stays up across the follow-up
        // summary request when a plan exists.
        searchDialog = new MyProgressDialog(this, R.style.CustomProgressDialog,
                "正在加载...");
        // The plan request is posted with month-level parameters from searchWorkPlanParams.
        String url = UrlInfo.queryWorkPlan(this);
        RequestParams param = searchWorkPlanParams();

        GcgHttpClient.getInstance(getApplicationContext()).post(url, param,
                new HttpResponseListener() {

                    @Override
                    public void onStart() {
                        searchDialog.show();
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {

                        try {
                            JSONObject obj = new JSONObject(content);

                            String resultCode = obj
                                    .getString("resultcode");
                            // Any result code other than "0000" is turned into an exception so it
                            // reaches the same catch block and toast as malformed JSON.
                            if (!"0000".equals(resultCode)) {
                                throw new Exception();
                            }

                            // Each of planData, detail and assess is parsed and cached only when
                            // PublicUtils.isValid accepts that key. Missing sections leave their
                            // tables empty after clearDatabaseData.
                            WorkPlanUtils util = new WorkPlanUtils(
                                    WorkSummaryMainActivity.this);

                            // 解析、缓存 PlanData
                            if (PublicUtils.isValid(obj,
                                    "planData")) {
                                JSONArray arrayPlan = obj
                                        .optJSONArray("planData");
                                util.parsePlanDataList(arrayPlan);
                            }
                            // 解析、缓存 WorkPlanModle
                            if (PublicUtils.isValid(obj,
                                    "detail")) {
                                JSONArray arrayDetail = obj
                                        .optJSONArray("detail");
                                util.parsePlanModleList(arrayDetail);
                            }
                            // 解析、缓存 Assess
                            if (PublicUtils.isValid(obj,
                                    "assess")) {
                                JSONArray arrayAssess = obj
                                        .optJSONArray("assess");
                                util.parseAssessList(arrayAssess);
                            }

                            PlanDataDB planDataDB = new PlanDataDB(
                                    WorkSummaryMainActivity.this);
                            // The id is looked up by selectDate in the PlanData table just filled,
                            // not read from the response. onFinish repeats the same lookup to
                            // decide what to draw.
                            planId = planDataDB
                                    .getWorkPlanIdByStartDate(selectDate);
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastOrder.makeText(getApplicationContext(), "数据异常",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        // Only a log line and a toast. The dialog is handled in onFinish.
                        JLog.d("view", "onFailure:" + content);
                        ToastOrder.makeText(getApplicationContext(), "网络异常,请重试!",
                                Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFinish() {
                        // 如果插入、加载成功直接在界面进行本地查询，绘画
                        int pl_id = new PlanDataDB(WorkSummaryMainActivity.this)
                                .getWorkPlanIdByStartDate(selectDate);
                        // This branch is taken only when the looked-up id is exactly 0. In that
                        // case no summary request follows, so the dialog has to be dismissed here.
                        if (pl_id <= 0 && pl_id >= 0) {
                            // 不会再请求总结数据，这里关闭加载框
                            if (searchDialog != null && searchDialog.isShowing()) {
                                searchDialog.dismiss();
                            }
                            Toast.makeText(WorkSummaryMainActivity.this,
                                    "未查到该日期的数据", Toast.LENGTH_SHORT).show();
                        } else {
                            // For a nonzero id, the subject is compared with the logged-in user's
                            // id to choose the self or other path. Both paths go on to
                            // searChWorkSumInfo.
                            planId = pl_id;
                            // 绘画界面
                            if (Integer.parseInt(userId) == SharedPreferencesUtil
                                    .getInstance(WorkSummaryMainActivity.this)
                                    .getUserId()) {
                                // 初始化自己的数据
                                initDataSelf();
                            } else {
                                // 初始化他人的数据
                                initDataOther();
                            }
                        }
                    }
                });
    }

    /**
     * 查询本地数据库中：他人的数据
     */
    private void initDataOther() {

        // Draws the cached plan items for planId in the same way as initDataSelf, then requests
        // the summary.
        WorkPlanModleDB woDb = new WorkPlanModleDB(this);
        List<WorkPlanModle> list = woDb.checkPlansByPlanId(planId);
        // The plan title is shown only when at least one cached item exists for planId.
        if (list.size() > 0) {
            workPlantitle.setVisibility(View.VISIBLE);
        } else {
            workPlantitle.setVisibility(View.GONE);
        }
        // 获取已经填写过的计划的内容
        for (int i = 0; i < list.size(); i++) {
            WorkPlanModle modle = list.get(i);
            // Items are renumbered from 1 in list order. For example, three items get sorts 1, 2
            // and 3 whatever they held before.
            modle.setPlanSort(i + 1);
            CreateNewPlanItem item = new CreateNewPlanItem(this);
            item.getTextNumber().setVisibility(View.VISIBLE);
            item.setSaveViewHidden(false);
            // Ids come from the clock, so items created in the same millisecond can share an id.
            item.setItemId(System.currentTimeMillis());

            item.setAllSaveInfo(modle);
            workPlanLayout.addView(item.getView());
        }
        // 请求网络，并刷新界面，解析、缓存、界面展示
        searChWorkSumInfo();
    }

    /**
     * 查询本地数据库中：自己的数据
     */
    private void initDataSelf() {
        // Reads the cached plan items for planId, which the plan request's handlers have already
        // set, and adds one numbered, read-only item per entry.
        WorkPlanModleDB woDb = new WorkPlanModleDB(this);
        List<WorkPlanModle> list = woDb.checkPlansByPlanId(planId);

        if (list.size() > 0) {
            workPlantitle.setVisibility(View.VISIBLE);
        } else {
            workPlantitle.setVisibility(View.GONE);
        }
        // 获取已经填写过的计划的内容
        for (int i = 0; i < list.size(); i++) {
            WorkPlanModle modle = list.get(i);
            modle.setPlanSort(i + 1);
            CreateNewPlanItem item = new CreateNewPlanItem(this);
            item.getTextNumber().setVisibility(View.VISIBLE);
            item.setSaveViewHidden(false);
            item.setItemId(System.currentTimeMillis());

            item.setAllSaveInfo(modle);
            workPlanLayout.addView(item.getView());
        }
        // 请求网络，并刷新界面，解析、缓存、界面展示
        searChWorkSumInfo();
    }

    /**
     * 查询工作总结给 服务器请求数据
     */
    private void searChWorkSumInfo() {
        // The summary is requested by GET with the full selected date, while the plan request
        // sends only the month.
        String url = UrlInfo.queryWorkSum(this);
        RequestParams para = searchWorkSumParams();

        // This instance is built with the activity itself as the context, unlike the plan request,
        // which uses the application context.
        GcgHttpClient.getInstance(this).get(
                url,
                para,
                new HttpResponseListener() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        try {
                            JSONObject allObject = new JSONObject(content);
                            // A missing resultcode throws JSONException and falls into the
                            // parse-error toast.
                            if (allObject.getString("resultcode").equals("0000")) {

                                // When sumData is present, a WorkSummaryModle is filled from it.
                                // Each optional field is copied only when PublicUtils.isValid
                                // accepts it, so absent fields keep the model's defaults.
                                if (PublicUtils.isValid(allObject, "sumData")) {
                                    JSONObject jsObject = allObject
                                            .getJSONObject("sumData");
                                    // 创建总结Model对象，如果有数据就加载视图，没有数据采用默认的
                                    WorkSummaryModle summaryModle = new WorkSummaryModle();

                                    if (PublicUtils.isValid(jsObject, "plan_id")) {
                                        summaryModle.setPlanId(jsObject
                                                .getString("plan_id"));
                                    }

                                    if (PublicUtils.isValid(jsObject, "sub_time")) {
                                        summaryModle.setSubTime(jsObject
                                                .getString("sub_time"));
                                    }
                                    if (PublicUtils.isValid(jsObject, "sum_date")) {
                                        summaryModle.setSumDate(jsObject
                                                .getString("sum_date"));
                                    }
                                    if (PublicUtils.isValid(jsObject, "sum_marks")) {
                                        summaryModle.setSumMarks(jsObject
                                                .getString("sum_marks"));
                                    }
                                    if (PublicUtils.isValid(jsObject, "user_code")) {
                                        summaryModle.setUserCode(jsObject
                                                .getString("user_code"));
                                    }
                                    if (PublicUtils.isValid(jsObject, "user_id")) {
                                        summaryModle.setUserId(jsObject
                                                .getString("user_id"));
                                    }
                                    if (PublicUtils.isValid(jsObject, "audit_user_name")) {
                                        summaryModle.setAuditUserName(jsObject
                                                .getString("audit_user_name"));
                                    }
                                    if (PublicUtils.isValid(jsObject, "audit_type")) {
                                        summaryModle.setAuditType(jsObject
                                                .getString("audit_type"));
                                    }
                                    if (PublicUtils.isValid(jsObject, "audit_status")) {
                                        summaryModle.setAuditStatus(jsObject
                                                .getString("audit_status"));
                                    }
                                    if (PublicUtils.isValid(jsObject, "audit_marks")) {
                                        summaryModle.setAuditMarks(jsObject
                                                .getString("audit_marks"));
                                    }

                                    // 判断是否有图片的URl或者录音的URl

                                    if (PublicUtils.isValid(jsObject,
                                            "attachment")) {
                                        // The attachment object may hold a "1" entry, whose values
                                        // go to setPicUrl, and a "3" entry, whose entries go to
                                        // setRecordUrl. Either one can be missing.
                                        JSONObject attachmentObj = jsObject
                                                .getJSONObject("attachment");
                                        if (PublicUtils.isValid(attachmentObj,
                                                "1")) {
                                            JSONObject picObject = attachmentObj
                                                    .getJSONObject("1");
                                            Iterator<String> picNames = picObject
                                                    .keys();
                                            List<String> picUrls = new ArrayList<String>();
                                            // JSONObject key order is not guaranteed, so the URL
                                            // list order may differ from the server's order.
                                            while (picNames.hasNext()) {
                                                String picname = picNames
                                                        .next();
                                                // Entries with empty keys are skipped, and their
                                                // values are dropped.
                                                if (TextUtils
                                                        .isEmpty(picname)) {
                                                } else {
                                                    Log.e("view", picname);
                                                    picUrls.add(picObject
                                                            .getString(picname));
                                                }
                                            }
                                            // Only the values are kept for the "1" entry. The key
                                            // names are only logged.
                                            summaryModle.setPicUrl(picUrls);
                                        }

                                        if (PublicUtils.isValid(attachmentObj,
                                                "3")) {
                                            JSONObject recObject = attachmentObj
                                                    .getJSONObject("3");
                                            Iterator<String> recNames = recObject
                                                    .keys();
                                            List<String> recUrls = new ArrayList<String>();
                                            while (recNames.hasNext()) {
                                                String recname = recNames
                                                        .next();
                                                if (TextUtils
                                                        .isEmpty(recname)) {
                                                } else {
                                                    // Each "3" entry keeps its key with the value as
                                                    // "key:value". For example, key k with value v
                                                    // becomes "k:v", so the consumer must split at the
                                                    // first colon.
                                                    recUrls.add(new StringBuilder(
                                                            String.valueOf(recname))
                                                            .append(":")
                                                            .append(recObject
                                                                    .getString(recname))
                                                            .toString());
                                                }
                                            }
                                            summaryModle.setRecordUrl(recUrls);
                                        }
                                    }
                                    // The summary view is added only on this path. A missing
                                    // sumData leads to the null call below, which adds nothing.
                                    loadSummaryUI(summaryModle);
                                } else {// 没有查询到结果
                                    // The same "未查询到数据" toast is used for a missing sumData and
                                    // for a non-"0000" result code, but only this branch calls
                                    // loadSummaryUI.
                                    Toast.makeText(
                                            WorkSummaryMainActivity.this,
                                            "未查询到数据", Toast.LENGTH_SHORT)
                                            .show();
                                    loadSummaryUI(null);
                                }
                            } else {// 原始的结果错误
                                Toast.makeText(WorkSummaryMainActivity.this,
                                        "未查询到数据", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Only JSONException is caught here. Any other runtime exception from
                            // the model setters is not handled by this block.
                            JLog.writeErrorLog("工作总结数据解析异常",
                                    "WorkSummaryMainActivity");
                            Toast.makeText(WorkSummaryMainActivity.this,
                                    "数据解析异常", Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFinish() {
                        // Closes the dialog opened by the plan request, which was left showing
                        // when a plan was found.
                        if (searchDialog != null && searchDialog.isShowing()) {
                            searchDialog.dismiss();
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        // The dialog is handled in onFinish, not here.
                        Toast.makeText(WorkSummaryMainActivity.this,
                                "请求失败,请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 构建指定的总结view
     *
     * @param summaryModle
     */
    private void loadSummaryUI(WorkSummaryModle summaryModle) {
        // A null model adds no view and leaves the summary title hidden, as initWorkInfo set it.
        if(summaryModle != null){
            SummaryContentView suView = new SummaryContentView(this);
            suView.setSummaryModle(summaryModle);

            // Added to the container that initWorkInfo cleared, so at most one summary view is
            // shown per query.
            workSummaryLayout.addView(suView.getView());
            worksummarytitle.setVisibility(View.VISIBLE);

            String localUserId = new StringBuilder(String.valueOf(SharedPreferencesUtil
                    .getInstance(this).getUserId())).toString();
            userId.equals(localUserId);
        }
    }

    /**
     * 清除数据库、内存中未删除的数据
     */
    private void clearDatabaseData() {
        // 工作计划基本数据
        WorkPlanModleDB modleDb = new WorkPlanModleDB(this);
        // Empties the plan item, weekly plan and assessment tables. Each query therefore starts
        // from an empty cache, and lookups such as getWorkPlanIdByStartDate see only the latest
        // response.
        modleDb.clearWorkPlan();
        // 工作计划周基础数据
        PlanDataDB planDb = new PlanDataDB(this);
        planDb.clearPlanDataList();
        // 水平评级周数据表
        AssessDB aDb = new AssessDB(this);
        aDb.clearAssess();
    }

    /**
     * 构建查询工作总结的请求参数
     *
     * @return
     */
    private RequestParams searchWorkSumParams() {
        // Falls back to the logged-in user when userId is empty, so the summary query always sends
        // a user id.
        if (TextUtils.isEmpty(userId)) {
            this.userId = String.valueOf((SharedPreferencesUtil
                    .getInstance(this).getUserId()));
        }
        RequestParams param = new RequestParams();
        param.put("phoneno", PublicUtils.receivePhoneNO(getApplicationContext()));
        param.put("userId", userId);
        param.put("fromTime", selectDate);
        param.put("test", "gcg");
        return param;
    }

    /**
     * 绑定参数
     *
     * @return
     */
    private RequestParams searchWorkPlanParams() {
        RequestParams param = new RequestParams();
        // 手机号、用户id
        param.put("phoneno", PublicUtils.receivePhoneNO(getApplicationContext()));
        param.put("userId", userId);
        param.put("type", 1);
        // The date is cut at its last dash, so yyyy-MM-dd becomes yyyy-MM and the server is asked
        // for the whole month. selectDate must contain a dash, or substring throws.
        param.put("fromTime", selectDate.substring(0, selectDate.lastIndexOf("-")));// 向后台请求以月份的形式请求回数据
        return param;
    }

    @Override
    public void onTextChanged(CharSequence s) {
        // Every text change runs a fresh database query with the typed text as the fuzzy filter
        // and resets the drop-down's source list.
        initUserData(s.toString());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the three cached tables when the screen is destroyed, so the next visit starts
        // with no leftover plan data.
        clearDatabaseData();
    }
}
