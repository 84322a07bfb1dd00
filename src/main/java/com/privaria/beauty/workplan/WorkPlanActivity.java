/*
 * Lists one user's work plans in month, week or day mode, fetched from the server and read back
 * from local tables. initData sets today's date and month mode, fills the user dropdown and calls
 * search. search clears three local tables and the list, then posts a request built from
 * currentType, mYear, mMonth and userId. On success it hands the response arrays to WorkPlanUtils,
 * and onFinish rebuilds the rows from PlanDataDB with a time label that depends on the type.
 * Changing the type, the date or the dropdown user starts a new search, and tapping a row opens
 * WorkPlanDetailActivity.
 */
package com.privaria.beauty.workplan;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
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
import com.privaria.beauty.utility.DateUtil;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.widget.DropDown;
import com.privaria.beauty.widget.ToastOrder;
import com.privaria.beauty.workplan.bo.PlanData;
import com.privaria.beauty.workplan.db.AssessDB;
import com.privaria.beauty.workplan.db.PlanDataDB;
import com.privaria.beauty.workplan.db.WorkPlanModleDB;

import gcg.org.debug.JLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import view.DatePickerYMDialog;

public class WorkPlanActivity extends Activity implements View.OnClickListener, DropDown.OnFuzzyQueryListener {

    private ImageView workplan_back;
    private Button workplan_date;
    private Button workplan_type;
    private MonthListAdapter adapter;
    private SimpleAdapter typeAdapter;
    private ListView lvPlanItem;
    private String[] typeArr = {"月计划", "周计划", "日计划"};
    private List<String> typeList;

    private static final int DATE_TYPE_MONTH = 1;
    private static final int DATE_TYPE_WEEK = 2;
    private static final int DATE_TYPE_DAY = 3;

    /**
     * Static, and reset to the month plan each time this screen is created. It
     * decides the detail extra, the request type, the date picker mode and how dates are labelled.
     */
    private static String currentType = "month";

    private int mYear;
    private int mMonth;
    private int mDay;
    private TextView workplan_add;
    private Dialog searchDialog;
    private DropDown workplan_searchplan;
    public String userId;
    /**
     * Rows shown in lvPlanItem. A click uses the row position as an index into this list, so it
     * must be the same list the current adapter was built from. clearDatabaseData empties it and
     * findAllDataFromDb replaces it.
     */
    private List<PlanData> planList = new ArrayList<PlanData>();
    /**
     * Starts false, so the first onResume after onCreate does not repeat the search that initData
     * already ran. onPause sets it, so the next resume reloads.
     */
    boolean isFirst;
    private List<OrgUser> allUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workplan);
        // initView must run first, because initData writes to the buttons and dropdown that
        // initView looks up.
        initView();
        initData();

    }

    private void initView() {
        workplan_back = (ImageView) findViewById(R.id.workplan_back);
        workplan_add = (TextView) findViewById(R.id.workplan_add);
        workplan_type = (Button) findViewById(R.id.workplan_type);
        workplan_date = (Button) findViewById(R.id.workplan_date);
        workplan_date.setOnClickListener(this);
        workplan_searchplan = (DropDown) findViewById(R.id.workplan_searchplan);
        workplan_searchplan.setOnFuzzyQueryListener(this);
        workplan_searchplan.setOnResultListener(resultListener);
        lvPlanItem = (ListView) findViewById(R.id.lvTrace);
        lvPlanItem.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                PlanData planData = null;
                Intent intent = new Intent(WorkPlanActivity.this, WorkPlanDetailActivity.class);
                // The type string is "month", "week" or "day". userId is the user picked in the
                // dropdown, which need not be the logged-in user.
                intent.putExtra("dateType", currentType);
                planData = planList.get(position);
                int planId = planData.getPlanId();
                intent.putExtra("userId", userId);
                intent.putExtra("planId", planId);
                startActivity(intent);
            }
        });
        workplan_back.setOnClickListener(this);
        workplan_add.setOnClickListener(this);
    }

    private void initData() {
        // On a fresh create userId is still null, so it falls back to the logged-in user's id from
        // shared preferences.
        if (TextUtils.isEmpty(userId)) {
            userId = String.valueOf(SharedPreferencesUtil.getInstance(WorkPlanActivity.this).getUserId());
        }
        typeList = new ArrayList<String>();
        for (int i = 0; i < typeArr.length; i++) {
            typeList.add(typeArr[i]);
        }

        // The screen starts on today in month mode, where the date button shows only the year
        // followed by "年".
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH);
        mDay = c.get(Calendar.DAY_OF_MONTH);
        currentType = "month";
        workplan_date.setText(new StringBuilder().append(mYear).append("年"));
        workplan_type.setText("月计划");

        // The type button opens a dialog with day, week and month buttons. Each button resets the
        // date to today, relabels both buttons, closes the dialog and searches again.
        workplan_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LayoutInflater inflater = LayoutInflater.from(WorkPlanActivity.this);
                final View view = inflater
                        .inflate(R.layout.spinner_item_defined, null);
                final Button btn_ri = (Button) view.findViewById(R.id.btn_ri);
                final Button btn_zhou = (Button) view.findViewById(R.id.btn_zhou);
                final Button btn_yue = (Button) view.findViewById(R.id.btn_yue);
                final AlertDialog dia = new AlertDialog.Builder(WorkPlanActivity.this, R.style.NewAlertDialogStyle).setView(view).create();
                dia.show();

                btn_ri.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        Calendar c = Calendar.getInstance();
                        mYear = c.get(Calendar.YEAR);
                        mMonth = c.get(Calendar.MONTH);
                        mDay = c.get(Calendar.DAY_OF_MONTH);
                        currentType = "day";
                        // Day and week modes are browsed by month, so the label adds the 1-based
                        // month; for example, mMonth 0 shows "1月".
                        workplan_date.setText(new StringBuilder().append(mYear).append("年").append(mMonth + 1).append("月"));
                        workplan_type.setText("日计划");

                        if (dia.isShowing()) {
                            dia.dismiss();
                        }
                        search();
                    }
                });
                btn_zhou.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Calendar c = Calendar.getInstance();
                        mYear = c.get(Calendar.YEAR);
                        mMonth = c.get(Calendar.MONTH);
                        mDay = c.get(Calendar.DAY_OF_MONTH);
                        currentType = "week";
                        workplan_date.setText(new StringBuilder().append(mYear).append("年").append(mMonth + 1).append("月"));
                        workplan_type.setText("周计划");

                        if (dia.isShowing()) {
                            dia.dismiss();
                        }
                        search();
                    }
                });
                btn_yue.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Calendar c = Calendar.getInstance();
                        mYear = c.get(Calendar.YEAR);
                        mMonth = c.get(Calendar.MONTH);
                        mDay = c.get(Calendar.DAY_OF_MONTH);
                        currentType = "month";
                        workplan_date.setText(new StringBuilder().append(mYear).append("年"));
                        workplan_type.setText("月计划");

                        if (dia.isShowing()) {
                            dia.dismiss();
                        }
                        search();
                    }
                });
            }
        });
        // A null filter loads every user the stored value allows into the dropdown before the
        // first search, so the current user can be preselected.
        initUserData(null);
        search();
    }

    /**
     * 清除数据库的数据
     */
    private void clearDatabaseData() {
        // Each search first wipes the plan, plan-data and assess tables and empties the list. This
        // keeps rows from the previous user, type or period from mixing with the new response.
        WorkPlanModleDB modleDb = new WorkPlanModleDB(this);
        modleDb.clearWorkPlan();

        PlanDataDB planDb = new PlanDataDB(this);
        planDb.clearPlanDataList();

        AssessDB aDb = new AssessDB(this);
        aDb.clearAssess();

        planList.clear();
        // A fresh adapter over the emptied list keeps the ListView matched to planList while the
        // request runs.
        adapter = new MonthListAdapter(WorkPlanActivity.this, planList);
        lvPlanItem.setAdapter(adapter);


    }

    List<Dictionary> srcList = new ArrayList<Dictionary>();

    private void initUserData(String fuzzy) {
        // fuzzy is the text typed in the dropdown, or null for no filter. The result replaces the
        // dropdown's source list, and the selection is restored if userId is still among the
        // entries.
        srcList = workPlanUserData(this, fuzzy);
        workplan_searchplan.setSrcDictList(srcList);
        initStoreSelect(srcList);
    }

    private DropDown.OnResultListener resultListener = new DropDown.OnResultListener() {

        @Override
        public void onResult(List<Dictionary> result) {
            // A null or empty selection leaves userId and the list unchanged.
            if (result == null || result.isEmpty()) {
                return;
            }
            // Only the first selected entry counts. Its id becomes the user whose plans are
            // loaded.
            Dictionary dic = result.get(0);
            userId = dic.getDid();
            search();
        }
    };

    /**
     * 初始化选中的用户
     *
     * @param srcList
     */
    private void initStoreSelect(List<Dictionary> srcList) {
        // Nothing is selected when userId is empty or the list is empty. Otherwise the first entry
        // whose Did string equals userId becomes the dropdown's selection.
        if (TextUtils.isEmpty(userId) || srcList.size() <= 0) {
            return;
        }
        for (int i = 0; i < srcList.size(); i++) {
            Dictionary dic = srcList.get(i);

            if (userId.equals(dic.getDid())) {
                workplan_searchplan.setSelected(dic);
                break;
            }
        }
    }

    private void initDateList(int dateType) {
        Calendar c = Calendar.getInstance();
        switch (dateType) {
            case DATE_TYPE_MONTH:
                break;
            case DATE_TYPE_WEEK:
                break;
            case DATE_TYPE_DAY:
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.workplan_back:
                finish();
                break;
            case R.id.workplan_add:
                showDialogSelectType();
                break;
            case R.id.workplan_date:
                initDateDialog();
                break;
            default:
                break;

        }
    }

    /**
     * 创建新计划
     */
    private void showDialogSelectType() {
        // The chosen type goes to WorkPlanNewPlanActivity as the "currentType" extra; this
        // screen's own currentType stays unchanged. Indexes 0, 1 and 2 map to month, week and day,
        // following the order of the labels.
        final String[] types = {"月计划", "周计划", "日计划"};
        final Intent intent = new Intent(WorkPlanActivity.this, WorkPlanNewPlanActivity.class);
        AlertDialog dialog = new AlertDialog.Builder(this, R.style.AlertDialog_AppColor).setTitle("请选择计划类型").setItems(types, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        intent.putExtra("currentType", "month");
                        startActivity(intent);
                        break;
                    case 1:
                        intent.putExtra("currentType", "week");
                        startActivity(intent);
                        break;
                    case 2:
                        intent.putExtra("currentType", "day");
                        startActivity(intent);
                    default:
                        break;
                }
            }
        }).create();
        dialog.show();
    }

    private void initDateDialog() {
        // Each mode opens its own picker. Day and week store the picked year and month and label
        // both. Month stores only the year. mDay is passed as the starting day, but no branch
        // writes it back, and searchParams never reads it.
        switch (currentType) {

            case "day":
                new DatePickerYMDialog(this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        workplan_date.setText(new StringBuilder().append(year).append("年").append(monthOfYear + 1).append("月"));
                        mYear = year;
                        mMonth = monthOfYear;
                        search();
                    }
                }, mYear, mMonth, mDay, true, false).show();
                break;
            case "week":
                new DatePickerYMDialog(this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        workplan_date.setText(new StringBuilder().append(year).append("年").append(monthOfYear + 1).append("月"));
                        mYear = year;
                        mMonth = monthOfYear;
                        search();
                    }
                }, mYear, mMonth, mDay, true, false).show();
                break;
            case "month":
                new DatePickerYMDialog(this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        workplan_date.setText(new StringBuilder().append(year).append("年"));
                        mYear = year;
                        search();
                    }
                }, mYear, mMonth, mDay, true, true).show();
                break;
        }

    }

    @Override
    public void onTextChanged(CharSequence s) {
        // Each text change re-queries the local user table with the typed text and rebuilds the
        // dropdown's entries.
        initUserData(s.toString());
    }

    private RequestParams searchParams() {
        // The server type code runs in the opposite order to the DATE_TYPE constants: month is 3,
        // week is 2 and day is 1. Any other string leaves the code at 0.
        int type = 0;
        if (currentType.equalsIgnoreCase("month")) {
            type = 3;
        } else if (currentType.equalsIgnoreCase("week")) {
            type = 2;
        } else if (currentType.equalsIgnoreCase("day")) {
            type = 1;
        }
        // An empty userId falls back to the logged-in user's id before it is sent.
        if (TextUtils.isEmpty(userId)) {
            userId = String.valueOf(SharedPreferencesUtil.getInstance(WorkPlanActivity.this).getUserId());
        }
        RequestParams param = new RequestParams();
        param.put("phoneno", PublicUtils.receivePhoneNO(getApplicationContext()));
        param.put("userId", userId);
        param.put("type", type);
        // Month mode sends the bare year as fromTime. Day and week modes send the year, a dash and
        // the 1-based month padded to two digits; for example, mMonth 2 gives "-03" and mMonth 10
        // gives "-11".
        if (type == 3) {
            param.put("fromTime", mYear);

        } else {
            int month = mMonth + 1;
            if (month < 10) {
                param.put("fromTime", mYear + "-0" + month);
            } else {
                param.put("fromTime", mYear + "-" + month);
            }


        }
        return param;
    }

    private void search() {
        // The local tables are cleared before the request is sent, so a failed or rejected request
        // leaves no old rows to show.
        clearDatabaseData();
        // A new progress dialog is created for each search. It is shown in onStart and dismissed
        // in onFinish.
        searchDialog = new MyProgressDialog(this, R.style.CustomProgressDialog, "正在加载...");
        String url = UrlInfo.queryWorkPlan(this);
        RequestParams param = searchParams();
        GcgHttpClient.getInstance(getApplicationContext()).post(url, param, new HttpResponseListener() {

            @Override
            public void onStart() {
                searchDialog.show();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                try {
                    JSONObject obj = new JSONObject(content);
                    String resultCode = obj.getString("resultcode");
                    // Any result code other than "0000" jumps to the catch block, just as
                    // malformed JSON does. Nothing is parsed, and the "数据异常" toast appears.
                    if (!"0000".equals(resultCode)) {
                        throw new Exception();
                    }

                    WorkPlanUtils util = new WorkPlanUtils(WorkPlanActivity.this);

                    // Each of the three arrays is optional. A missing or invalid key skips only
                    // its own parser, and the others still run.
                    if (PublicUtils.isValid(obj, "planData")) {
                        JSONArray arrayPlan = obj.optJSONArray("planData");
                        util.parsePlanDataList(arrayPlan);
                    }
                    if (PublicUtils.isValid(obj, "detail")) {
                        JSONArray arrayDetail = obj.optJSONArray("detail");
                        util.parsePlanModleList(arrayDetail);
                    }
                    if (PublicUtils.isValid(obj, "assess")) {
                        JSONArray arrayAssess = obj.optJSONArray("assess");
                        util.parseAssessList(arrayAssess);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastOrder.makeText(getApplicationContext(),
                            "数据异常", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                JLog.d("alin", "onFailure:" + content);
                ToastOrder.makeText(getApplicationContext(),
                        "网络异常,请重试!", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                if (searchDialog != null && searchDialog.isShowing()) {
                    searchDialog.dismiss();
                }
                // The rows are rebuilt from PlanDataDB here rather than from the response text, so
                // the table contents decide what appears.
                WorkPlanActivity.this.findAllDataFromDb();
            }
        });
    }

    private void findAllDataFromDb() {
        WorkPlanModleDB planModleDb = new WorkPlanModleDB(this);
        PlanDataDB planDb = new PlanDataDB(this);


        Map<Integer, PlanData> plans = new HashMap<Integer, PlanData>();
        // planList now points at the freshly read list. Both the adapter created below and the row
        // click handler use it.
        planList = planDb.findPlanDataListByDate();

        Calendar c = Calendar.getInstance();
        // Plan dates are parsed as "yyyy-MM-dd". A string that does not match prints a stack trace
        // and leaves that row's planTime unset, but the row is still listed.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date d;
        if (planList.size() > 0) {
            for (PlanData modle : planList) {

                String startStr = modle.getPlanData();
                String endStr = modle.getEndDate();
                if (currentType.equals("month")) {
                    try {
                        d = sdf.parse(startStr);
                        c.setTime(d);
                        // The month label is the 1-based month of the start date; for example, a
                        // start in March gives "3月".
                        modle.setPlanTime((c.get(Calendar.MONTH) + 1) + "月");

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else if (currentType.equals("week")) {

                    try {
                        Date ds = sdf.parse(startStr);
                        Date de = sdf.parse(endStr);
                        c.setTime(ds);
                        StringBuilder builder = new StringBuilder();
                        // The week label stacks the start, a "~" and the end on three lines, each
                        // formatted by DateUtil.getDateByMonthDate.
                        builder.append(DateUtil.getDateByMonthDate(ds)).append("\n")
                                .append("~").append("\n");
                        c.setTime(de);
                        builder.append(DateUtil.getDateByMonthDate(de));
                        modle.setPlanTime(builder.toString());
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                } else if (currentType.equals("day")) {
                    try {
                        Date ds = sdf.parse(startStr);
                        c.setTime(ds);
                        // The day label is month.day with no padding; for example, the 7th of
                        // March gives "3.7".
                        modle.setPlanTime((c.get(Calendar.MONTH) + 1) + "." + c.get(Calendar.DAY_OF_MONTH));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                plans.put(modle.getPlanId(), modle);
            }

            adapter = new MonthListAdapter(WorkPlanActivity.this, planList);
            lvPlanItem.setAdapter(adapter);

        } else {
            // With no rows, the empty adapter set by clearDatabaseData stays in place and this
            // toast is shown.
            Toast.makeText(this, "未查到数据", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs only after a pause, so returning from another screen reloads the plans,
        // including any created or edited there.
        if (isFirst) {
            search();
            isFirst = false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFirst = true;
    }

    public List<Dictionary> workPlanUserData(Context context, String fuzzy) {
        // The stored value is either "auth" or "auth|orgId". For example, "2|15" gives auth 2 and
        // org "15", while "2" gives auth 2 with no org. An empty value leaves both null, and three
        // or more parts leave the org null. A non-numeric first part makes Integer.valueOf throw.
        String attendAuth = SharedPreferencesUtil.getInstance(context.getApplicationContext()).getWorkPlanAuth();

        Integer auth = null;
        String authOrgId = null;
        if (!TextUtils.isEmpty(attendAuth)) {
            String[] arr = attendAuth.split("\\|");
            auth = Integer.valueOf(arr[0]);
            if (arr.length == 2) {
                authOrgId = arr[1];
            }
        }

        List<OrgUser> list = new OrgUserDB(context).findOrgUserListByAuth(auth, authOrgId, fuzzy, null);

        return setDataSrcListForOrgUser(list);
    }

    private List<Dictionary> setDataSrcListForOrgUser(List<OrgUser> orgUserList) {
        List<Dictionary> dataSrcList = new ArrayList<Dictionary>();
        // Null or empty input gives an empty but non-null list, which initStoreSelect treats as
        // having no users to select.
        if (orgUserList == null || orgUserList.isEmpty()) {
            return dataSrcList;
        }

        for (int i = 0; i < orgUserList.size(); i++) {
            OrgUser orgUser = orgUserList.get(i);
            Dictionary dic = new Dictionary();
            // Did carries the user id as a string. resultListener copies it into userId, and
            // initStoreSelect compares against it.
            dic.setDid("" + orgUser.getUserId());

            // 自己的数据放到第一个，并且ctrlCol设置成“我的计划”
            if (orgUser.getUserId().equals(SharedPreferencesUtil.getInstance(WorkPlanActivity.this).getUserId())) // 是自己
            {
                // The logged-in user gets the "我的计划" label instead of a name and is inserted at
                // index 0, so that user leads the dropdown. Everyone else keeps database order
                // after it.
                dic.setCtrlCol("我的计划");// 是自己时不显示真实名字
                dataSrcList.add(0, dic);
            } else {
                dic.setCtrlCol(orgUser.getUserName());
                dataSrcList.add(dic);
            }
        }

        return dataSrcList;
    }
}
