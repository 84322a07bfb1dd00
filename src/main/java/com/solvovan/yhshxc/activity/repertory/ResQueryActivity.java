/*
 * Loads paged records for the menu named in the launching intent from a server, builds a list row
 * from each one, sorts the rows newest first and groups them under month header rows, then shows
 * them in a pull-to-refresh list. getNetData posts the request. A successful body goes to
 * parseJson, which on a worker thread runs getFuncData (field lookup in local tables through
 * FuncDB and getFuncValue) and then getSortData (sort and group). The result reaches mHandler as
 * PARSE_OK, and mHandler swaps it into allDatas and datas on the main thread. currentPage,
 * allDatas and datas are shared by refresh, load-more, the search box and the drop-down menu; the
 * menu can change menuType and reload, or open the report screen.
 */
package com.solvovan.yhshxc.activity.repertory;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.RequestParams;
import com.solvovan.yhshxc.R;
import com.privaria.beauty.activity.ModuleFuncActivity;
import com.solvovan.yhshxc.adapter.ApprovalAdapter;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.bo.Menu;
import com.privaria.beauty.bo.Org;
import com.privaria.beauty.bo.OrgStore;
import com.privaria.beauty.bo.OrgUser;
import com.privaria.beauty.bo.ReplenishSearchResult;
import com.privaria.beauty.database.DictDB;
import com.privaria.beauty.database.FuncDB;
import com.privaria.beauty.database.MainMenuDB;
import com.privaria.beauty.database.ModuleDB;
import com.privaria.beauty.database.OrgDB;
import com.privaria.beauty.database.OrgStoreDB;
import com.privaria.beauty.database.OrgUserDB;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.parser.ReplenishParse;
import com.solvovan.yhshxc.style.StatusBarUtil;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.ThemeColor;
import com.privaria.beauty.utility.UrlInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import view.CustomRefreshListView;

/**
 * Description: 库存查询
 */

public class ResQueryActivity extends AppCompatActivity implements
        CustomRefreshListView.OnRefreshListener, AdapterView.OnItemClickListener {
    /**
     * One-based page sent as the "page" parameter. onLoadingMore raises it before the request, and
     * refresh or a menu switch resets it to 1. A failed or empty response lowers it again so the
     * next pull-up asks for the same page: with pages 1 to 3 loaded, a load-more asks for 4, and
     * if that fails currentPage goes back to 3.
     */
    private int currentPage = 1;

    /**
     * Renders datas for every menu type except 4.
     */
    private ResQueryAdapter adapter;
    /**
     * Built over the same datas list as adapter and set on the list only while menuType is 4, so
     * switching adapters changes how rows look, not which rows exist.
     */
    private ApprovalAdapter approvalAdapter;

    private String menuName;
    private int menuId;
    /**
     * Sent as the "type" request parameter; it also picks the adapter and decides whether tapping
     * a row opens the detail screen. The drop-down menu changes it, and later refreshes reuse the
     * new value.
     */
    private int menuType;
    private String titleName;

    private com.privaria.beauty.bo.Module module = null;//模块对象

    /**
     * Flat list of every record parsed from page 1 up to currentPage, with no header rows.
     * getFuncData copies it and appends the next page, so replacing it with a new list is what
     * discards earlier pages on refresh.
     */
    private List<ResQueryItem> allDatas = new ArrayList<>();
    /**
     * The rows both adapters display: month header rows (groupType 0) mixed with record rows
     * (groupType 1). Both adapters keep this one list object, so it is only cleared and refilled
     * in place, never reassigned.
     */
    private List<ResQueryItem> datas = new ArrayList<>();
    // Built by the parsing thread; the handler takes them over on PARSE_OK.
    private List<ResQueryItem> parsedDatas = new ArrayList<>();
    private List<ResQueryItem> parsedGroups = new ArrayList<>();

    /**
     * Holds the matches of the last filter. While isSearching is set, onItemClick reads from this
     * list so a tap position lines up with the filtered rows.
     */
    private List<ResQueryItem> cacheDatas = new ArrayList<>();//过滤出来的数据

    private FuncDB funcDB = null;
    private boolean isNoWait;

    /**
     * Message codes for mHandler: PARSE_OK after a page has been parsed and grouped, NO_DATA when
     * the server returned an empty page, SEARCH_OK after the search filter ran.
     */
    private static final int PARSE_OK = 1;
    private static final int NO_DATA = 2;
    private static final int SEARCH_OK = 3;//查询成功

    @BindView(R.id.rep_query_back)
    LinearLayout repQueryBack;
    @BindView(R.id.rep_query_title)
    TextView repQueryTitle;
    @BindView(R.id.res_add_new)
    LinearLayout resAddNew;
    @BindView(R.id.res_query_listview)
    CustomRefreshListView resQueryListview;
    @BindView(R.id.search_mSearchview)
    SearchView search_mSearchview;
    @BindView(R.id.search_searchtip)
    TextView search_searchtip;
    @BindView(R.id.ll_search)
    LinearLayout ll_search;

    /**
     * Created as a field while the activity is being built on the main thread, so handleMessage
     * runs there. The parsing thread sends its messages through this handler because the list and
     * adapters may only be touched from the main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PARSE_OK:
                    // parsedDatas already holds the earlier pages plus the new one, so the next
                    // load-more copies from a complete list.
                    allDatas = parsedDatas;
                    datas.clear();
                    // Refilled in place rather than reassigned because both adapters hold a
                    // reference to this list.
                    datas.addAll(parsedGroups);
                    approvalAdapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();
                    resQueryListview.completeRefresh();

                    approvalAdapter.notifyDataSetInvalidated();
                    adapter.notifyDataSetInvalidated();
                    break;
                case NO_DATA:
                    resQueryListview.completeRefresh();
                    Toast.makeText(ResQueryActivity.this, "未发现更多数据", Toast.LENGTH_SHORT).show();
                    // Undoes the page step so the next load-more asks for the same page again.
                    // After an empty first page this leaves 0, so the following load-more requests
                    // page 1.
                    currentPage -= 1;
                    break;
                case SEARCH_OK:
                    approvalAdapter.notifyDataSetChanged();
                    adapter.notifyDataSetChanged();

                    approvalAdapter.notifyDataSetInvalidated();
                    adapter.notifyDataSetInvalidated();
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * Makes onResume skip the refresh on the first resume, because initData has already started
     * loading page 1.
     */
    private boolean isFirstCome = true;
    /**
     * Set while the search box holds text; onItemClick uses it to choose between cacheDatas and
     * datas.
     */
    private boolean isSearching = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar is tinted with the theme color only on API 21 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 状态栏使用主题色
            StatusBarUtil.setColor(this, Color.parseColor(ThemeColor.getThemeColor(this)), 0);
        }

        setContentView(R.layout.activity_res_query);

        // Must run after setContentView so the bound views exist; initData uses them right away.
        ButterKnife.bind(this);

        initData();
    }

    private void initData() {
        // Looks up the SearchView's internal text field to make its font 15dp; the null check
        // covers the case where no view with that id is found.
        SearchView.SearchAutoComplete searchText = search_mSearchview
                .findViewById(R.id.search_src_text);
        if (searchText != null) {
            searchText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }
        allDatas = new ArrayList<ResQueryItem>();//原始数据
        funcDB = new FuncDB(ResQueryActivity.this);
        // Missing extras default to 0 for the ids and true for isNoWait; menuName and titleName
        // are null when absent.
        menuId = getIntent().getIntExtra("menuId", 0);
        menuType = getIntent().getIntExtra("menuType", 0);
        isNoWait = getIntent().getBooleanExtra("isNoWait", true);
        menuName = getIntent().getStringExtra("menuName");
        titleName = getIntent().getStringExtra("titleName");
        repQueryTitle.setText(titleName + "列表");
        adapter = new ResQueryAdapter(this, datas);

        // If any module under this menu has type 4, the adapter's show state is turned on. Nothing
        // here ever turns it off again.
        List<com.privaria.beauty.bo.Module> moduleList = new ModuleDB(ResQueryActivity.this).findModuleByMenuId(menuId);
        for (int i = 0; i < moduleList.size(); i++) {
            com.privaria.beauty.bo.Module module = moduleList.get(i);
            if (module.getType() == 4) {
                adapter.setShowState(true);
            }
        }

        approvalAdapter = new ApprovalAdapter(this, datas);
        resQueryListview.setAdapter(adapter);
        resQueryListview.setOnRefreshListener(this);
        resQueryListview.setOnItemClickListener(this);

        initSearchView();

        // The first page is requested with the type from the intent; for type 4 the list then
        // switches to approvalAdapter, which reads the same datas.
        getNetData(menuType);
        if (menuType == 4) {
            resQueryListview.setAdapter(approvalAdapter);
            approvalAdapter.notifyDataSetChanged();
            approvalAdapter.notifyDataSetInvalidated();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume after the first reloads from page 1, so returning from the detail or report
        // screen shows fresh data for the current menuType.
        if (!isFirstCome) {
            onPullRefresh();
        } else {
            isFirstCome = false;
        }
    }

    private void initSearchView() {
        // A tap anywhere on the search bar is forwarded to the SearchView's own search button,
        // which expands the view.
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_mSearchview.findViewById(R.id.search_button).callOnClick();
            }
        });
        search_mSearchview
                .setOnSearchClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        search_searchtip.setVisibility(View.GONE);
                    }
                });
        // Closing the search shows the hint again and hands the unfiltered datas back to adapter;
        // returning false keeps the SearchView's default close behavior.
        search_mSearchview.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                search_searchtip.setVisibility(View.VISIBLE);
                adapter.addDatas(datas);
                return false;
            }
        });
        search_mSearchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Non-empty text filters the rows. Empty text ends the search and gives both
                // adapters the full datas list again.
                if (!TextUtils.isEmpty(s)) {
                    isSearching = true;
                    filterData(s);
                } else {
                    isSearching = false;
                    approvalAdapter.addDatas(datas);
                    adapter.addDatas(datas);
                }
                return false;
            }
        });
    }

    /**
     * Rebuilds cacheDatas from the record rows of datas whose shown fields match the query.
     * Matching uses String.contains, so it is case-sensitive and tests substrings. Header rows are
     * skipped, so the filtered list has no month headers.
     */
    private void filterData(String s) {
        cacheDatas.clear();
        for (ResQueryItem resQueryItem : datas) {
            // 0 为分组标题行，不参与过滤
            if (resQueryItem.getGroupType() != 0) {
                List<ResQueryBean> items = resQueryItem.getItems();
                for (ResQueryBean bean : items) {
                    // A record is kept if any shown field's name or value contains the query;
                    // break adds each record at most once even when several fields match.
                    if (bean.getFuncName().contains(s) || (bean.getFuncValue() != null && bean.getFuncValue().contains(s))) {
                        cacheDatas.add(resQueryItem);
                        break;
                    }
                }
            }
        }

        // Both adapters receive the filtered list, and SEARCH_OK then has them redraw.
        approvalAdapter.addDatas(cacheDatas);
        adapter.addDatas(cacheDatas);
        mHandler.sendEmptyMessage(SEARCH_OK);
    }

    @OnClick({R.id.res_add_new, R.id.rep_query_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.res_add_new:
                showDropMenu();
                break;
            case R.id.rep_query_back:
                finish();
                break;
        }
    }

    /**
     * Opens ModuleFuncActivity to report for the chosen module. Plan, way and store ids are set to
     * zero; targetId is the module's menuId, while taskId, menuId, menuName and menuType come from
     * the current menu looked up by menuId. A null module only shows a toast.
     */
    private void intentToReport(com.privaria.beauty.bo.Module module) {
        Menu menu = null;
        //查询当前菜单
        menu = new MainMenuDB(this).findMenuListByMenuId(menuId);
        if (null == module) {
            Toast.makeText(this, "未配置上报", Toast.LENGTH_SHORT).show();
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("planId", 0);
            bundle.putInt("awokeType", 0);
            bundle.putInt("wayId", 0);
            bundle.putInt("storeId", 0);
            bundle.putInt("targetId", module.getMenuId());
            bundle.putInt("taskId", menu.getMenuId());
            bundle.putString("storeName", null);
            bundle.putString("wayName", null);
            bundle.putInt("isCheckin", 0);
            bundle.putInt("isCheckout", 0);
            bundle.putInt("menuType", menu.getType());
            bundle.putSerializable("module", module);
            bundle.putInt("is_store_expand", 0);
            Intent intent = new Intent(ResQueryActivity.this, ModuleFuncActivity.class);
            intent.putExtra("isNoWait", true);
            bundle.putInt("menuId", menu.getMenuId());
            bundle.putString("menuName", menu.getName());
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        }
    }

    /**
     * Requests page currentPage for this menu; callers set currentPage before calling. The phone
     * number, menuId as "taskid" and the given type go along as request parameters.
     */
    private void getNetData(int menuType) {
        RequestParams params = new RequestParams();
        params.put("phoneno", PublicUtils.receivePhoneNO(this));
        params.put("page", currentPage);
        params.put("taskid", menuId);
        params.put("type", menuType);
        GcgHttpClient.getInstance(this).post(UrlInfo.getUrlReplenish(this),
                params, new HttpResponseListener() {
                    @Override
                    public void onStart() {
                        try {
                            // Blocks whichever thread calls onStart for 300 ms before the request
                            // continues.
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFinish() {

                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        // A response body without the substring "0000" counts as a failure. The
                        // page step is undone except on page 1 so the page can be retried, and the
                        // refresh indicator is stopped.
                        if (!content.contains("0000")) {
                            Toast.makeText(ResQueryActivity.this, "查询数据失败",
                                    Toast.LENGTH_SHORT).show();
                            if (currentPage != 1) {
                                currentPage--;
                            }
                            resQueryListview.completeRefresh();
                        } else {
                            parseJson(content);
                        }
                    }


                    @Override
                    public void onFailure(Throwable error, String content) {
                        // Same rollback as a rejected response: a failed load of page 2 puts
                        // currentPage back to 1.
                        if (currentPage != 1) {
                            currentPage--;
                        }
                        resQueryListview.completeRefresh();
                        Toast.makeText(ResQueryActivity.this, "请求数据失败",
                                Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Runs parsing, field lookups and grouping on a new thread. Results come back only through
     * mHandler messages; any exception is printed and no message is sent for that response.
     */
    private void parseJson(final String json) {
        new Thread() {
            public void run() {
                try {
                    ReplenishParse parse = new ReplenishParse();
                    ReplenishSearchResult searchResult = null;
                    searchResult = parse.parseSearchResult(json);
                    // An empty result list posts NO_DATA, which undoes the page step on the main
                    // thread.
                    if (searchResult.getResultList().size() > 0) {
                        getSortData(getFuncData(searchResult));
                    } else {
                        mHandler.sendEmptyMessage(NO_DATA);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }

            }
        }.start();
    }

    /**
     * 排序, 按时间前后排序
     */
    private void getSortData(List<ResQueryItem> newDatas) {
        // datas is rebuilt from newDatas every time, and newDatas holds every page loaded so far.
        // A new page is therefore merged and regrouped with the earlier ones rather than appended
        // at the end. The handler copies the groups into datas on the main thread.
        List<ResQueryItem> newGroups = new ArrayList<>();
        // Collections.sort is stable, so records with equal patchid keep the order in which they
        // were loaded.
        Collections.sort(newDatas, new Comparator<ResQueryItem>() {
            @Override
            public int compare(ResQueryItem o1, ResQueryItem o2) {
                long time1 = TextUtils.isEmpty(o1.getPatchid()) ? 0 : Long.parseLong(o1.getPatchid());
                long time2 = TextUtils.isEmpty(o2.getPatchid()) ? 0 : Long.parseLong(o2.getPatchid());
                // Newest first: a larger patchid, read as epoch milliseconds, sorts ahead; a row
                // without one goes last.
                return time1 > time2 ? -1 : time1 < time2 ? 1 : 0;
            }
        });
        //按月份分组
        HashMap<String, List<ResQueryItem>> maps = new LinkedHashMap<String, List<ResQueryItem>>();
        // LinkedHashMap keeps months in first-seen order; because the list is already sorted, the
        // newest month comes first. Records without a patchid have no month string and share one
        // null key, which comes last.
        for (ResQueryItem re : newDatas) {
            String monthKey = re.getPatchidStr();
            if (maps.containsKey(monthKey)) {
                List<ResQueryItem> queryItems = maps.get(monthKey);
                queryItems.add(re);
            } else {
                List<ResQueryItem> queryItems = new ArrayList<>();
                queryItems.add(re);
                maps.put(monthKey, queryItems);
            }
        }

        // Each month emits one header row (groupType 0, named by its yyyy-MM key) followed by its
        // records (groupType 1, named by their yyyy-MM-dd day).
        for (Map.Entry<String, List<ResQueryItem>> entry : maps.entrySet()) {
            // 分组标题行
            ResQueryItem resQueryDataG = new ResQueryItem();
            resQueryDataG.setGroupType(0);
            resQueryDataG.setGroupName(entry.getKey());
            newGroups.add(resQueryDataG);

            List<ResQueryItem> valueList = entry.getValue();

            // A new formatter is made here, on the parsing thread, because SimpleDateFormat
            // instances are not safe to share across threads.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
            for (ResQueryItem item : valueList) {
                String patchid = item.getPatchid();
                // A record without a patchid gets a null day name.
                String formatDate = TextUtils.isEmpty(patchid) ? null : sdf.format(new Date(Long.parseLong(patchid)));
                item.setGroupType(1);
                item.setGroupName(formatDate);
                newGroups.add(item);
            }
        }

        // Results are published by assigning the fields before sending the message, so the handler
        // reads both complete lists.
        parsedDatas = newDatas;
        parsedGroups = newGroups;
        mHandler.sendEmptyMessage(PARSE_OK);
    }

    /**
     * Turns one page of result maps into record rows appended to a copy of allDatas. The keys
     * status, taskid, status_name, authuser and patchid are copied onto the row when they are
     * non-empty. Every all-digit key is treated as a field id and looked up in FuncDB. Its value
     * is turned into display text by getFuncValue, and the raw value is kept if that throws.
     */
    private List<ResQueryItem> getFuncData(ReplenishSearchResult searchResult) {
        // Turns the patchid, read as epoch milliseconds, into the yyyy-MM month key used for
        // grouping.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        List<Map<String, String>> resultList = searchResult.getResultList();
        // The new rows go into a copy of allDatas, which the main thread takes over on PARSE_OK.
        List<ResQueryItem> newDatas = new ArrayList<>(allDatas);
        for (int i = 0; i < resultList.size(); i++) {
            Map<String, String> stringMap = resultList.get(i);
            ResQueryItem resQueryItem = new ResQueryItem();

            resQueryItem.setDataList(stringMap);
            List<ResQueryBean> items = new ArrayList<>();
            List<ResQueryBean> itemDetails = new ArrayList<>();

            String status = stringMap.get("status");
            if (!TextUtils.isEmpty(status)) {
                resQueryItem.setStatus(status);
            }
            String taskid = stringMap.get("taskid");
            if (!TextUtils.isEmpty(taskid)) {
                resQueryItem.setTaskid(taskid);
            }
            String status_name = stringMap.get("status_name");
            if (!TextUtils.isEmpty(status_name)) {
                resQueryItem.setStatusName(status_name);
            }
            String authuser = stringMap.get("authuser");
            if (!TextUtils.isEmpty(authuser)) {
                resQueryItem.setAuthuser(authuser);
            }
            String patchid = stringMap.get("patchid");
            if (!TextUtils.isEmpty(patchid)) {
                resQueryItem.setPatchid(patchid);
                String formatDate = sdf.format(new Date(Long.parseLong(patchid)));
                resQueryItem.setPatchidStr(formatDate);
            }

            for (Map.Entry<String, String> entry : stringMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();

                // Keys without a matching field in FuncDB are ignored.
                if (isInteger(key)) {
                    int funcId = Integer.parseInt(key);
                    Func func = funcDB.findFuncByFuncId(funcId);
                    ResQueryBean queryBean = new ResQueryBean();

                    // Every found field whose type is not 16 goes into the detail list carried to
                    // the detail screen.
                    if (func != null && func.getType() != 16) {
                        ResQueryBean queryBeanD = new ResQueryBean();
                        queryBeanD.setFuncId(func.getFuncId());
                        queryBeanD.setFuncName(func.getName());
                        queryBeanD.setFuncType(func.getType());
                        queryBean.setTargetId(func.getTargetid());
                        try {
                            String funcValue = getFuncValue(func, value);
                            queryBeanD.setFuncValue(funcValue);
                        } catch (Exception e) {
                            e.printStackTrace();
                            queryBeanD.setFuncValue(value);
                        }
                        itemDetails.add(queryBeanD);
                    }

                    // Fields that also have isShowColumn 1 go into items. The list shows these,
                    // and filterData searches only these.
                    if (func != null && func.getIsShowColumn() == 1 && func.getType() != 16) {
                        queryBean.setFuncId(func.getFuncId());
                        queryBean.setFuncName(func.getName());
                        queryBean.setFuncType(func.getType());
                        try {
                            String funcValue = getFuncValue(func, value);
                            queryBean.setFuncValue(funcValue);
                        } catch (Exception e) {
                            e.printStackTrace();
                            queryBean.setFuncValue(value);
                        }
                        items.add(queryBean);
                    }

                }
            }
            resQueryItem.setItemsDetails(itemDetails);
            resQueryItem.setItems(items);
            newDatas.add(resQueryItem);
        }
        return newDatas;
    }

    /**
     * Matches an optional sign followed by digits, so names such as "status" or "patchid" fail and
     * only numeric keys are looked up as field ids.
     */
    public boolean isInteger(String str) {
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }


    @Override
    public void onPullRefresh() {
        // A new allDatas list makes the next page start from nothing; datas is cleared in place
        // because the adapters hold it.
        allDatas = new ArrayList<>();
        datas.clear();
        currentPage = 1;
        getNetData(menuType);
    }

    @Override
    public void onLoadingMore() {
        // Incremented before the request; the failure and empty-page paths bring it back down.
        currentPage++;
        getNetData(menuType);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Taps do nothing while menuType is 4.
        if (menuType != 4) {
            ResQueryItem queryData;
            if (isSearching) {
                if (cacheDatas.size() <= 0) {
                    return;
                }
                // The tap position is one ahead of the data index, hence i - 1; with an empty
                // filtered list the tap is ignored.
                queryData = cacheDatas.get(i - 1);
            } else {
                queryData = datas.get(i - 1);
            }
            Intent intent = new Intent(this, ResQueryDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", queryData);
            bundle.putString("title", titleName);
            bundle.putInt("menuId", menuId);
            bundle.putInt("menuType", menuType);
            intent.putExtra("bundle", bundle);
            // Inside this branch menuType is never 4, so every type except 7 sends ischange=false,
            // and type 7 leaves the extra unset.
            if (menuType != 7 && menuType != 4) {
                intent.putExtra("ischange", false);
            }
            startActivity(intent);
        }
    }


    /**
     * Turns a stored field value into display text according to the field's type. For type 19 the
     * value is a comma-separated id list, and each id is resolved separately. Types 15, 6 and 7
     * resolve a single value: with no org option, through the dictionary table's ctrlCol; with
     * option 3, as a store name; with option 2, as a user name; with option 1, as an org name. The
     * user and org ids are parsed as ints. Other types, or an unmatched option, return the raw
     * value. A failed lookup throws to the caller, which then keeps the raw value.
     */
    private String getFuncValue(Func linkFuns, String resultStr) {
        StringBuffer stBuffer = new StringBuffer();
        String ctrlCol;
        if (linkFuns.getType() == 19) {
            if (!TextUtils.isEmpty(resultStr)) {
                String[] strs = resultStr.split(",");
                for (int i = 0; i < strs.length; i++) {
                    String selectStr = null;
                    if (linkFuns.getOrgOption() != null) {
                        if (linkFuns.getOrgOption() == 3) {
                            OrgStoreDB orgStoreDB = new OrgStoreDB(ResQueryActivity.this);
                            OrgStore orgStore = orgStoreDB.findOrgStoreByStoreId(strs[i]);
                            selectStr = orgStore.getStoreName();
                        } else if (linkFuns.getOrgOption() == 2) {
                            OrgUserDB orgUserDB = new OrgUserDB(ResQueryActivity.this);
                            OrgUser orgUser = orgUserDB.findUserByUserId(Integer.parseInt(strs[i]));
                            selectStr = orgUser.getUserName();
                        } else if (linkFuns.getOrgOption() == 1) {
                            OrgDB orgDb = new OrgDB(ResQueryActivity.this);
                            Org org = orgDb.findOrgByOrgId(Integer.parseInt(strs[i]));
                            selectStr = org.getOrgName();
                        }
                    } else {
                        selectStr = new DictDB(ResQueryActivity.this).findDictByDid(
                                linkFuns.getDictTable(), linkFuns.getDictDataId(),
                                strs[i]).getCtrlCol();
                    }
                    // Commas go between names only: ids "3,5" become "nameA,nameB" with no
                    // trailing comma.
                    if (i < strs.length - 1) {
                        stBuffer.append(selectStr).append(",");
                    } else {
                        stBuffer.append(selectStr);
                    }
                }
                return stBuffer.toString();
            }
        } else if (linkFuns.getType() == 15) {
            if (linkFuns.getOrgOption() == null) {
                ctrlCol = new DictDB(ResQueryActivity.this).findDictByDid(linkFuns.getDictTable(),
                        linkFuns.getDictDataId(), resultStr).getCtrlCol();
                // Only type 15 falls back to the raw value when the dictionary entry has an empty
                // ctrlCol.
                if (TextUtils.isEmpty(ctrlCol)) {
                    ctrlCol = resultStr;
                }
                return ctrlCol;
            } else if (linkFuns.getOrgOption() == 3) {
                OrgStoreDB orgStoreDB = new OrgStoreDB(ResQueryActivity.this);
                OrgStore orgStore = orgStoreDB.findOrgStoreByStoreId(resultStr);
                return orgStore.getStoreName();
            } else if (linkFuns.getOrgOption() == 2) {
                OrgUserDB orgUserDB = new OrgUserDB(ResQueryActivity.this);
                OrgUser orgUser = orgUserDB.findUserByUserId(Integer.parseInt(resultStr));
                return orgUser.getUserName();
            } else if (linkFuns.getOrgOption() == 1) {
                OrgDB orgDb = new OrgDB(ResQueryActivity.this);
                Org org = orgDb.findOrgByOrgId(Integer.parseInt(resultStr));
                return org.getOrgName();
            }
        } else if (linkFuns.getType() == 6) {
            if (linkFuns.getOrgOption() == null) {
                return new DictDB(ResQueryActivity.this).findDictByDid(linkFuns.getDictTable(),
                        linkFuns.getDictDataId(), resultStr).getCtrlCol();
            } else if (linkFuns.getOrgOption() == 3) {
                OrgStoreDB orgStoreDB = new OrgStoreDB(ResQueryActivity.this);
                OrgStore orgStore = orgStoreDB.findOrgStoreByStoreId(resultStr);
                return orgStore.getStoreName();
            } else if (linkFuns.getOrgOption() == 2) {
                OrgUserDB orgUserDB = new OrgUserDB(ResQueryActivity.this);
                OrgUser orgUser = orgUserDB.findUserByUserId(Integer.parseInt(resultStr));
                return orgUser.getUserName();
            } else if (linkFuns.getOrgOption() == 1) {
                OrgDB orgDb = new OrgDB(ResQueryActivity.this);
                Org org = orgDb.findOrgByOrgId(Integer.parseInt(resultStr));
                return org.getOrgName();
            }
        } else if (linkFuns.getType() == 7) {
            if (linkFuns.getOrgOption() == null) {
                return new DictDB(ResQueryActivity.this).findDictByDid(linkFuns.getDictTable(),
                        linkFuns.getDictDataId(), resultStr).getCtrlCol();
            } else if (linkFuns.getOrgOption() == 3) {
                OrgStoreDB orgStoreDB = new OrgStoreDB(ResQueryActivity.this);
                OrgStore orgStore = orgStoreDB.findOrgStoreByStoreId(resultStr);
                return orgStore.getStoreName();
            } else if (linkFuns.getOrgOption() == 2) {
                OrgUserDB orgUserDB = new OrgUserDB(ResQueryActivity.this);
                OrgUser orgUser = orgUserDB.findUserByUserId(Integer.parseInt(resultStr));
                return orgUser.getUserName();
            } else if (linkFuns.getOrgOption() == 1) {
                OrgDB orgDb = new OrgDB(ResQueryActivity.this);
                Org org = orgDb.findOrgByOrgId(Integer.parseInt(resultStr));
                return org.getOrgName();
            }
        }
        ctrlCol = resultStr;
        return ctrlCol;
    }

    /**
     * Lists the modules configured for this menu in a 200dp-wide popup anchored under the add
     * button at a 300, 50 pixel offset. The window behind is dimmed to half opacity and restored
     * when the popup is dismissed. With no modules, only a toast is shown.
     */
    private void showDropMenu() {

        // 菜单项为当前菜单下配置的模块
        final List<com.privaria.beauty.bo.Module> moduleList = new ModuleDB(ResQueryActivity.this).findModuleByMenuId(menuId);
        if (moduleList.size() < 1) {
            Toast.makeText(this, "未配置选择项", Toast.LENGTH_SHORT).show();
        } else {
            final ResQueryMenuAdapter menuAdapter = new ResQueryMenuAdapter(this, moduleList);

            // 下拉布局
            View view = LayoutInflater.from(this).inflate(R.layout.popmenu_list_menu, null);

            ListView menuListView = (ListView) view.findViewById(R.id.popwindow_listview);
            menuListView.setAdapter(menuAdapter);

            int px = PublicUtils.convertDIP2PX(this, 200);
            PublicUtils.convertDIP2PX(this, moduleList.size() * 57);

            final PopupWindow popupWindow = new PopupWindow(view, px, ViewGroup.LayoutParams.WRAP_CONTENT, true);

            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            popupWindow.showAsDropDown(resAddNew, 300, 50);
            darkenBackground(0.5f);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    darkenBackground(1f);
                }
            });

            menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    com.privaria.beauty.bo.Module item = menuAdapter.getItem(position);
                    // Type 1 opens the report screen; types 3, 4 and 7 switch menuType, clear the
                    // loaded pages and request page 1 with the matching adapter. Any other type
                    // only closes the popup.
                    if (item.getType() == 1) {
                        //跳转到模块上报页面
                        menuType = 1;
                        // menuType is set to 1 before leaving, so the refresh in onResume on
                        // return requests type 1.
                        resQueryListview.setAdapter(adapter);
                        intentToReport(item);
                    } else if (item.getType() == 3) {
                        menuType = 3;
                        allDatas = new ArrayList<>();
                        datas.clear();
                        currentPage = 1;
                        resQueryListview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        adapter.notifyDataSetInvalidated();
                        getNetData(3);
                    } else if (item.getType() == 4) {
                        menuType = 4;
                        resQueryListview.setAdapter(approvalAdapter);
                        allDatas = new ArrayList<>();
                        datas.clear();
                        currentPage = 1;
                        approvalAdapter.notifyDataSetChanged();
                        approvalAdapter.notifyDataSetInvalidated();
                        getNetData(4);
                    } else if (item.getType() == 7) {
                        menuType = 7;
                        resQueryListview.setAdapter(adapter);
                        allDatas = new ArrayList<>();
                        datas.clear();
                        currentPage = 1;
                        adapter.notifyDataSetChanged();
                        adapter.notifyDataSetInvalidated();
                        getNetData(7);
                    }
                }
            });
        }
    }

    /**
     * Sets the whole window's alpha to the given value with dimming turned on; 1f brings back full
     * opacity. The Float argument is unboxed on assignment.
     */
    private void darkenBackground(Float bgColor) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgColor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }
}
