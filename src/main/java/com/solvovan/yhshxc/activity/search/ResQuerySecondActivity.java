/*
 * Shows a server-side list of records for one menu as a table with a header row, with paging,
 * local search and a popup menu that either switches the request type or opens another screen.
 * onCreate runs initData to read intent extras and local menu and module tables, then initView
 * wires the views and makes the first request through getNetData. A response containing "0000"
 * goes to parseJson, whose worker thread turns each record map into a row through getFuncData and
 * getFuncValue, sorts the rows and posts PARSE_OK. mHandler then swaps the new list in, rebuilds
 * the header on page 1 and updates the adapter. currentPage is shared by the refresh listeners,
 * the network callbacks and the parsing thread, and it steps back by one when a later page fails
 * or comes back empty.
 */
package com.solvovan.yhshxc.activity.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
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

import com.loopj.android.http.RequestParams;
import com.privaria.pulltorefresh.library.PullToRefreshBase;
import com.solvovan.yhshxc.R;
import com.privaria.beauty.activity.ModuleFuncActivity;
import com.solvovan.yhshxc.activity.repertory.ResQueryBean;
import com.solvovan.yhshxc.activity.repertory.ResQueryItem;
import com.solvovan.yhshxc.activity.repertory.ResQueryMenuAdapter;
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
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Handles its own clicks on the back and add views through onClick; every other listener here is
 * an anonymous inner class.
 */
public class ResQuerySecondActivity extends AppCompatActivity implements
        View.OnClickListener {

    /**
     * Reused result list for filterData: cleared on each call and handed to the adapter in place
     * of allDatas while search text is present.
     */
    List<ResQueryItem> searchList = new ArrayList<ResQueryItem>();
    /**
     * Read from the "menuId" extra (default 0); sent as "taskid" in every request and used to look
     * up the menu and its modules.
     */
    private int menuId;
    /**
     * Sent as "type" in each request; starts from the "menuType" extra and changes when a popup
     * menu entry is picked.
     */
    private int menuType;
    private String menuName;
    private ResQuerySecondAdapter adapter;
    /**
     * One-based page number sent with each request. A pull-up raises it; a pull-down, onResume and
     * a popup switch reset it to 1; a failed, rejected or empty later page lowers it again, never
     * below 1.
     */
    private int currentPage = 1;
    private static final int PARSE_OK = 1;
    private static final int NO_DATA = 2;

    private com.privaria.beauty.bo.Module module = null;
    /**
     * Touched on the main thread only. The parsing thread builds and sorts a new list in
     * parsedDatas, and the handler takes it over on PARSE_OK.
     */
    private List<ResQueryItem> allDatas = new ArrayList<>();
    private List<ResQueryItem> parsedDatas = new ArrayList<>();
    /**
     * Pull-to-refresh container around the table; its mode is BOTH normally and DISABLED while
     * search text is present.
     */
    private MyPullToRefreshScrollView pull_sv;

    private TextView rep_query_title;
    private LinearLayout rep_query_back;
    private LinearLayout res_add_new;
    private TextView search_searchtip;
    private SearchView search_mSearchview;

    /**
     * Shows the rows through ResQuerySecondAdapter with a vertical LinearLayoutManager.
     */
    private MyRecyclerView search_mpulltoreshreshview;
    /**
     * Created in initData and read on the parsing thread by getFuncData to turn numeric record
     * keys into Func definitions.
     */
    private FuncDB funcDB = null;


    /**
     * Header row that initTitle rebuilds from the first row's items; hidden when a load returns no
     * rows.
     */
    private LinearLayout ll_title_content;
    /**
     * True when ModuleDB has a module of target type 4 for this menu; it adds a status column to
     * the header and is passed to the adapter.
     */
    private boolean isUpdate;
    private boolean isNoWait;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case PARSE_OK:
                    // The worker thread assigned parsedDatas before sending PARSE_OK, so this
                    // picks up the list it built.
                    allDatas = parsedDatas;
                    // The header is rebuilt only when page 1 is loaded; appended pages keep the
                    // existing columns.
                    if (currentPage == 1) {
                        initTitle();
                    }
                    // An empty result still reaches setData below, which clears the table, while
                    // the header is hidden.
                    if (allDatas.size() < 1) {
                        Toast.makeText(ResQuerySecondActivity.this,"未查询到数据",Toast.LENGTH_SHORT).show();
                        ll_title_content.setVisibility(View.INVISIBLE);
                    } else {
                        ll_title_content.setVisibility(View.VISIBLE);
                    }

                    adapter.setData(allDatas,menuType,isUpdate);
                    break;
            }
        }
    };
    /**
     * Whether the add view is shown; from the "is_add" extra (default true), forced false in
     * initData when the menu is not found.
     */
    private boolean isAdd;
    /**
     * Lets the first onResume pass without a request, since initView already made the first one.
     */
    private boolean isFirstCome = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The status bar is tinted with the theme color only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            StatusBarUtil.setColor(this, Color.parseColor(ThemeColor.getThemeColor(this)), 0);
        }
        setContentView(R.layout.activity_res_second_requey);
        // initData must run first: initView reads menuName, isAdd, menuId and menuType and starts
        // the first request.
        initData();
        initView();

    }

    private void initView() {

        rep_query_title = (TextView) findViewById(R.id.rep_query_title);
        // A missing or empty menuName falls back to a fixed title.
        if (TextUtils.isEmpty(menuName)) {
            rep_query_title.setText("详情");
        } else {
            rep_query_title.setText(menuName);
        }
        rep_query_back = (LinearLayout) findViewById(R.id.rep_query_back);
        rep_query_back.setOnClickListener(this);

        res_add_new = (LinearLayout) findViewById(R.id.res_add_new);
        // INVISIBLE keeps the view's space in the title bar, unlike GONE.
        if (isAdd) {
            res_add_new.setVisibility(View.VISIBLE);
        } else {
            res_add_new.setVisibility(View.INVISIBLE);
        }
        res_add_new.setOnClickListener(this);

        rep_query_title = (TextView) findViewById(R.id.rep_query_title);
        LinearLayout ll_search = (LinearLayout) findViewById(R.id.ll_search);
        // A tap anywhere on the search strip is forwarded to the SearchView's own search button,
        // which expands the field.
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                findViewById(R.id.search_button).callOnClick();
            }
        });

        search_searchtip = (TextView) findViewById(R.id.search_searchtip);
        search_mSearchview = (SearchView) findViewById(R.id.search_mSearchview);

        search_mSearchview.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search_searchtip.setVisibility(View.GONE);
            }
        });

        // The hint is shown again on close; returning false lets SearchView carry out its normal
        // close.
        search_mSearchview.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                   search_searchtip.setVisibility(View.VISIBLE);
                return false;
            }
        });

        search_mSearchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                // Submitting does nothing extra; filtering already happens on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                // Non-empty text filters the loaded rows and turns pulling off, so no page loads
                // while filtered rows are shown; clearing the text restores the full list and both
                // pull directions.
                if (!TextUtils.isEmpty(s)) {
                    filterData(s);
                    pull_sv.setMode(PullToRefreshBase.Mode.DISABLED);
                }else{
                    adapter.setData(allDatas,menuType,isUpdate);
                    pull_sv.setMode(PullToRefreshBase.Mode.BOTH);
                }
                return false;
            }
        });

        pull_sv = (MyPullToRefreshScrollView) findViewById(R.id.pull_svh);
        pull_sv.setMode(PullToRefreshBase.Mode.BOTH);
        pull_sv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HScrollView>() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<HScrollView> refreshView) {
                // Page 1 makes getFuncData start a new list instead of a copy of allDatas.
                currentPage = 1;
                getNetData(menuType);
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<HScrollView> refreshView) {
                // Asks for the next page; getFuncData appends it to the loaded rows, or steps
                // currentPage back if it comes back empty.
                currentPage++;
                getNetData(menuType);
            }
        });

        ll_title_content = (LinearLayout) findViewById(R.id.ll_title_content);

        search_mpulltoreshreshview = (MyRecyclerView) findViewById(R.id.search_mpulltoreshreshview);

        LinearLayoutManager layoutmanager = new LinearLayoutManager(this);

        search_mpulltoreshreshview.setLayoutManager(layoutmanager);
        // The adapter gets the menu id and name before it is attached, so its first bind already
        // has them.
        adapter = new ResQuerySecondAdapter(this);
        adapter.setMenuId(menuId);
        adapter.setMenuName(menuName);

        search_mpulltoreshreshview.setAdapter(adapter);

        // Looks up SearchView's inner text field by its support-library id and sets its text size
        // to 15dp if found.
        SearchView.SearchAutoComplete searchText = (SearchView.SearchAutoComplete)search_mSearchview.findViewById(R.id.search_src_text);
        if(searchText!=null){
            searchText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }

        // First load, with currentPage still 1 and the type from the intent.
        getNetData(menuType);
    }


    /**
     * Defaults when extras are missing: menuId 0, menuType 0, isAdd true, menuName null.
     */
    private void initData() {
        funcDB = new FuncDB(this);
        menuId = getIntent().getIntExtra("menuId", 0);
        menuType = getIntent().getIntExtra("menuType", 0);
        isNoWait = getIntent().getBooleanExtra("isNoWait", true);
        menuName = getIntent().getStringExtra("menuName");
        isAdd = getIntent().getBooleanExtra("is_add", true);//判断是否需要显示右上角的新增

        // If the menu exists, isUpdate depends on a module of target type 4; if not, isUpdate
        // stays false and the add view is hidden.
        Menu menu = new MainMenuDB(this).findMenuListByMenuId(menuId);
        if (menu != null) {
            com.privaria.beauty.bo.Module moduleUpdate = new ModuleDB(this).findModuleByTargetId(
                    menu.getMenuId(), 4);
            if (moduleUpdate != null) {
                isUpdate = true;
            } else {
                isUpdate = false;
            }
        }else{
            isAdd = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // On each return after the first, page 1 is reloaded with the current menuType, which the
        // popup may have changed before another screen opened.
        if (!isFirstCome){
            currentPage = 1;
            getNetData(menuType);
        }else{
            isFirstCome = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.res_add_new:
                showDropMenu();
                break;
            case R.id.rep_query_back:
                finish();
                break;
        }
    }

    // 设置屏幕的背景透明度
    private void darkenBackground(Float bgColor) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgColor;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setAttributes(lp);
    }

    private void showDropMenu() {

        // The popup lists this menu's modules; with none, only a toast is shown and no popup
        // opens.
        final List<com.privaria.beauty.bo.Module> moduleList = new ModuleDB(this)
                .findModuleByMenuId(menuId);
        if (moduleList.size() < 1) {
            Toast.makeText(this, "未配置选择项", Toast.LENGTH_SHORT).show();
        } else {
            final ResQueryMenuAdapter menuAdapter = new ResQueryMenuAdapter(this, moduleList);
            final PopupWindow popupWindow;
            View view = LayoutInflater.from(this).inflate(
                    R.layout.popmenu_list_menu, null);
            ListView menuListView = (ListView) view
                    .findViewById(R.id.popwindow_listview);
            menuListView.setAdapter(menuAdapter);
            // The popup is 200dp wide, and its height wraps its content.
            int px = PublicUtils.convertDIP2PX(this, 200);
            int py = PublicUtils
                    .convertDIP2PX(this, moduleList.size() * (48 + 9));
            popupWindow = new PopupWindow(view,px,ViewGroup.LayoutParams.WRAP_CONTENT,
                    true);
            // A background drawable together with focusable and outside-touchable lets a tap
            // outside the popup dismiss it, which then restores the window alpha.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // Offset 300 px right and 50 px down from the add view.
            popupWindow.showAsDropDown(res_add_new, 300, 50);
            darkenBackground(0.5f);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    darkenBackground(1f);
                }
            });

            menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    // The popup closes first. Type 1 opens another screen; types 3, 4 and 7 reload
                    // this list with that type; any other type does nothing more.
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    com.privaria.beauty.bo.Module module = menuAdapter.getItem(position);
                    if (module.getType() == 1) {
                        // menuType becomes 1 before the new screen opens, so onResume reloads this
                        // list with type 1 on return.
                        menuType = 1;
                        Menu menu = new MainMenuDB(ResQuerySecondActivity.this)
                                .findMenuListByMenuId(menuId);
                        if (menu != null) {
                            intentQuery(module, menu);
                        } else {
                            Toast.makeText(ResQuerySecondActivity.this, "此模块不存在", Toast.LENGTH_SHORT)
                                    .show();
                        }

                    } else if (module.getType() == 3) {
                        menuType = 3;
                        // Old rows are cleared at once, so rows of the previous type are not shown
                        // while the new type loads; page 1 also makes getFuncData start a new
                        // list.
                        allDatas = new ArrayList<>();
                        currentPage = 1;
                        adapter.setData(allDatas,menuType,isUpdate);
                        getNetData(3);
                    } else if (module.getType() == 4) {
                        menuType = 4;
                        allDatas = new ArrayList<>();
                        currentPage = 1;
                        adapter.setData(allDatas,menuType,isUpdate);
                        getNetData(4);
                    } else if (module.getType() == 7) {
                        menuType = 7;
                        allDatas = new ArrayList<>();
                        currentPage = 1;
                        adapter.setData(allDatas,menuType,isUpdate);
                        getNetData(7);
                    }
                }
            });
        }
    }





    /**
     * Bundles the extras ModuleFuncActivity reads: fixed zero or null plan, store, way and
     * check-in values; targetId from the module's menu id; taskId, menuId, menuName and menuType
     * from the menu. The bundle goes under "bundle", with isNoWait as a separate extra.
     */
    private void intentQuery(com.privaria.beauty.bo.Module module, Menu menu) {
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

        Intent intent = new Intent(this, ModuleFuncActivity.class);

        intent.putExtra("isNoWait", true);
        bundle.putInt("menuId", menu
                .getMenuId());
        bundle.putString("menuName", menu
                .getName());
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }


    /**
     * 从服务器获取数据
     *
     * @param menuType
     */
    private void getNetData(int menuType) {
        RequestParams params = new RequestParams();
        params.put("phoneno", PublicUtils.receivePhoneNO(this));
        params.put("page", currentPage);
        params.put("taskid", menuId);
        params.put("type", menuType);


        GcgHttpClient.getInstance(this).post(UrlInfo.getUrlReplenish(this), params,
                new HttpResponseListener() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onFinish() {
                        // Ends the pull animation for both success and failure.
                        pull_sv.onRefreshComplete();
                    }

                    @Override
                    public void onSuccess(int statusCode, String content) {
                        // Success is decided by a substring check on the raw body; any other body
                        // counts as rejected.
                        if (content.contains("0000")) {
                            parseJson(content);
                        } else {

                            // The message depends on menuName and menuId; either way currentPage
                            // steps back, so from page 3 it returns to 2 and the next pull-up asks
                            // for page 3 again.
                            if (!"流动负债".equals(menuName) && menuId != 2033652) {
                                Toast.makeText(ResQuerySecondActivity.this, "查询数据失败", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(ResQuerySecondActivity.this, "即将发布Coming soon", Toast.LENGTH_SHORT).show();
                            }
                            if (currentPage != 1) {
                                currentPage--;
                            }
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        // Same rollback as a rejected response: the failed page is asked for again
                        // on the next pull-up.
                        if (currentPage != 1) {
                            currentPage--;
                        }
                        Toast.makeText(ResQuerySecondActivity.this, "请求数据失败", Toast.LENGTH_SHORT)
                                .show();
                    }
                });
    }

    /**
     * 解析json
     *
     * @param json
     */
    private void parseJson(final String json) {
        // Parsing runs off the main thread because getFuncData does several database lookups per
        // field. On an exception the stack trace is printed and no PARSE_OK is sent, so the shown
        // list stays unchanged.
        new Thread() {
            public void run() {
                try {
                    ReplenishSearchResult searchResult = new ReplenishParse().parseSearchResult(json);
                    List<ResQueryItem> newDatas = getFuncData(searchResult);
                    // Sorts every loaded page together, newest first, by patchid read as a
                    // millisecond timestamp (a row without one last); an appended page is merged
                    // into that order.
                    Collections.sort(newDatas, new Comparator<ResQueryItem>() {
                        @Override
                        public int compare(ResQueryItem o1, ResQueryItem o2) {
                            long time1 = TextUtils.isEmpty(o1.getPatchid()) ? 0 : Long.parseLong(o1.getPatchid());
                            long time2 = TextUtils.isEmpty(o2.getPatchid()) ? 0 : Long.parseLong(o2.getPatchid());
                            // Explicit comparisons instead of subtraction avoid long-to-int
                            // overflow; for patchids 1700 and 1600 the result is -1, so 1700 comes
                            // first.
                            return time1 > time2 ? -1 : time1 < time2 ? 1 : 0;
                        }
                    });
                    // Assigned before the message is sent, so the handler never reads a half-built
                    // list.
                    parsedDatas = newDatas;
                    mHandler.sendEmptyMessage(PARSE_OK);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.start();

    }





    /**
     * 把内容封装到funcName和funcValue中,name为功能名称,value为功能值
     *
     * @param searchResult
     */
    private List<ResQueryItem> getFuncData(ReplenishSearchResult searchResult) {
        // patchid is read as epoch milliseconds and shown as year and month in the device's time
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        List<Map<String, String>> resultList = searchResult.getResultList();
        // Page 1 starts a new list, so a refresh replaces the rows; later pages append to a copy
        // of allDatas. The main thread takes the list over on PARSE_OK.
        List<ResQueryItem> newDatas = new ArrayList<>();
        if (currentPage != 1)
            newDatas.addAll(allDatas);

        // An empty later page steps currentPage back on this worker thread, so the next pull-up
        // asks for the same page; page 1 stays 1.
        if (resultList.size() < 1) {
            if (currentPage != 1) {
                currentPage -= 1;
            }
        }
        for (int i = 0; i < resultList.size(); i++) {
            Map<String, String> stringMap = resultList.get(i);
            ResQueryItem resQueryItem = new ResQueryItem();
            // Every row gets group type 1 and keeps its raw map as its data list.
            resQueryItem.setGroupType(1);
            resQueryItem.setDataList(stringMap);

            List<ResQueryBean> items = new ArrayList<>();
            List<ResQueryBean> itemDetails = new ArrayList<>();

            String status = stringMap.get("status");
            if (!TextUtils.isEmpty(status))
                resQueryItem.setStatus(status);

            String taskid = stringMap.get("taskid");
            if (!TextUtils.isEmpty(taskid)) resQueryItem.setTaskid(taskid);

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


            // Each entry is checked; only keys that pass isInteger are read as func ids, so plain
            // fields such as status are skipped here.
            for (Map.Entry<String, String> entry : stringMap.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                //只有数字组成的key认为是funcId
                if (isInteger(key)) {
                    int funcId = Integer.parseInt(key);

                    Func func = funcDB.findFuncByFuncId(funcId);

                    ResQueryBean queryBean = new ResQueryBean();
                    // Type 16 funcs are left out of the details list but still reach items below.
                    if (func != null && func.getType() != 16) {
                        ResQueryBean queryBeanD = new ResQueryBean();
                        queryBeanD.setFuncId(func.getFuncId());
                        queryBeanD.setFuncName(func.getName());
                        queryBeanD.setFuncType(func.getType());
                        // If the display lookup throws, the raw server value is kept, so one bad
                        // field does not drop the row.
                        try {
                            String funcValue = getFuncValue(func, value);
                            queryBeanD.setFuncValue(funcValue);
                        } catch (Exception e) {
                            e.printStackTrace();
                            queryBeanD.setFuncValue(value);
                        }
                        itemDetails.add(queryBeanD);
                    }
                    if (func != null) {
                        queryBean.setFuncId(func.getFuncId());
                        queryBean.setFuncName(func.getName());
                        queryBean.setFuncType(func.getType());
                        queryBean.setSort(func.getWebOrder());
                        queryBean.setTargetId(func.getTargetid());
                        try {
                            String funcValue = getFuncValue(func, value);
                            queryBean.setFuncValue(funcValue);
                        } catch (Exception ex) {
                            queryBean.setFuncValue(value);
                        }
                        queryBean.setIsShowColumn(func.getIsShowColumn());
                        items.add(queryBean);
                    }
                }
            }
            //对list进行排序
            sortData(items);


            resQueryItem.setItems(items);
            resQueryItem.setItemsDetails(itemDetails);
            newDatas.add(resQueryItem);

        }
        return newDatas;
    }

    /**
     * Sorts beans ascending by sort value; for example, values 5, 2 and 9 end as 2, 5, 9.
     */
    private void sortData(List<ResQueryBean> list){

        Collections.sort(list, new Comparator<ResQueryBean>() {
            @Override
            public int compare(ResQueryBean bean1, ResQueryBean bean2) {
                // Equal sort values return 0, and Collections.sort is stable, so such beans keep
                // their map order.
                return bean1.getSort() > bean2.getSort() ? 1 : bean1.getSort() < bean2.getSort() ? -1 : 0;
            }
        });

    }

    /**
     * @param str 判断是否是整型
     * @return boolean
     */
    public boolean isInteger(String str) {
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }


    /**
     * Builds the header from the first row's items: an optional status column when isUpdate is
     * set, then one 120dp cell for each item whose show-column flag is 1. With no rows it leaves
     * the header as it is.
     */
    private void initTitle() {
        if (allDatas.size() > 0) {
            // Clearing first keeps repeated page-1 loads from stacking duplicate columns.
            ll_title_content.removeAllViews();
            List<ResQueryBean> items = allDatas.get(0).getItems();
            if (isUpdate) {
                final TextView tv_title1 = (TextView) View.inflate(this,R.layout.table_list_item_unit, null);
                tv_title1.setGravity(Gravity.CENTER);
                tv_title1.setLayoutParams(new ViewGroup.LayoutParams(
                        PublicUtils.convertDIP2PX(this, 120),
                        ViewGroup.LayoutParams.MATCH_PARENT));
                tv_title1.setTextColor(Color.rgb(0, 0, 0));
                tv_title1.setTextSize(14);
                tv_title1.setText("状态");
                ll_title_content.addView(tv_title1);
            }

            // Column order follows the first row's items as sortData left them.
            for (int i = 0; i < items.size(); i++) {
                ResQueryBean bean = allDatas.get(0).getItems().get(i);

                //是否显示列
                if (bean.getIsShowColumn() == 1) {
                    final TextView tv_title = (TextView) View.inflate(this,
                            R.layout.table_list_item_unit, null);
                    tv_title.setGravity(Gravity.CENTER);
                    tv_title.setLayoutParams(new ViewGroup.LayoutParams(
                            PublicUtils.convertDIP2PX(this, 120),
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    tv_title.setText(bean.getFuncName());
                    tv_title.setTextColor(Color.rgb(0, 0, 0));
                    tv_title.setTextSize(14);
                    ll_title_content.addView(tv_title);
                }

            }
        }
    }


    /**
     * 过滤数据源ResQueryItem中的值的内容(包含就返回)
     *
     * @param s
     */
    private void filterData(String s) {
        searchList.clear();
        for (int i = 0; i < allDatas.size(); i++) {
            ResQueryItem item = allDatas.get(i);

            for (ResQueryBean bean : item.getItems()) {
                if (bean.getFuncValue() != null && bean.getFuncValue().contains(s)) {
                    searchList.add(item);
                    break;
                }
            }

        }

        adapter.setData(searchList,menuType,isUpdate);

    }

    /*
     * 获取存储值的内容
     */
    private String getFuncValue(Func linkFuns, String resultStr) {
        StringBuffer stBuffer = new StringBuffer();
        String ctrlCol =null;

        if (linkFuns.getType() == 19) {
            if (!TextUtils.isEmpty(resultStr)) {
                // Each id is resolved the same way as a single value and rejoined, so "5,8" turns
                // into the two names with a comma between them.
                String[] strs = resultStr.split(",");
                for (int i = 0; i < strs.length; i++) {
                    String selectStr = null;
                    if (linkFuns.getOrgOption() != null) {
                        if (linkFuns.getOrgOption() == 3) {
                            OrgStoreDB orgStoreDB = new OrgStoreDB(this);
                            OrgStore orgStore = orgStoreDB
                                    .findOrgStoreByStoreId(strs[i]);
                            selectStr = orgStore.getStoreName();
                        } else if (linkFuns.getOrgOption() == 2) {
                            OrgUserDB orgUserDB = new OrgUserDB(this);
                            OrgUser orgUser = orgUserDB
                                    .findUserByUserId(Integer
                                            .parseInt(strs[i]));
                            selectStr = orgUser.getUserName();
                        } else if (linkFuns.getOrgOption() == 1) {
                            OrgDB orgDb = new OrgDB(this);
                            Org org = orgDb.findOrgByOrgId(Integer
                                    .parseInt(strs[i]));
                            selectStr = org.getOrgName();
                        }
                    } else {
                        DictDB dictdb = new DictDB(this);
                        selectStr = dictdb.findDictByDid(
                                linkFuns.getDictTable(),
                                linkFuns.getDictDataId(), strs[i]).getCtrlCol();
                    }
                    // Only entries before the last get a trailing comma, so there is no comma at
                    // the end.
                    if (i < strs.length - 1) {
                        stBuffer.append(selectStr).append(",");
                    } else {
                        stBuffer.append(selectStr);
                    }
                }

                return stBuffer.toString();
            }
        } else if (linkFuns.getType() == 15) {

            // Unlike types 6 and 7, an empty dictionary ctrlCol here falls back to the raw value.
            if (linkFuns.getOrgOption() == null) {
                DictDB dictdb = new DictDB(this);
                ctrlCol = dictdb.findDictByDid(linkFuns.getDictTable(),
                        linkFuns.getDictDataId(), resultStr).getCtrlCol();
                if (TextUtils.isEmpty(ctrlCol)){
                    ctrlCol = resultStr;
                }
                return ctrlCol;
            } else if (linkFuns.getOrgOption() == 3) {
                OrgStoreDB orgStoreDB = new OrgStoreDB(this);
                OrgStore orgStore = orgStoreDB.findOrgStoreByStoreId(resultStr);
                return orgStore.getStoreName();
            } else if (linkFuns.getOrgOption() == 2) {
                OrgUserDB orgUserDB = new OrgUserDB(this);
                OrgUser orgUser = orgUserDB.findUserByUserId(Integer
                        .parseInt(resultStr));
                return orgUser.getUserName();
            } else if (linkFuns.getOrgOption() == 1) {
                OrgDB orgDb = new OrgDB(this);
                Org org = orgDb.findOrgByOrgId(Integer.parseInt(resultStr));
                return org.getOrgName();
            }
        } else if (linkFuns.getType() == 6) {
            if (linkFuns.getOrgOption() == null) {
                DictDB dictdb = new DictDB(this);
                return dictdb.findDictByDid(linkFuns.getDictTable(),
                        linkFuns.getDictDataId(), resultStr).getCtrlCol();
            } else if (linkFuns.getOrgOption() == 3) {
                OrgStoreDB orgStoreDB = new OrgStoreDB(this);
                OrgStore orgStore = orgStoreDB.findOrgStoreByStoreId(resultStr);
                return orgStore.getStoreName();
            } else if (linkFuns.getOrgOption() == 2) {
                OrgUserDB orgUserDB = new OrgUserDB(this);
                OrgUser orgUser = orgUserDB.findUserByUserId(Integer
                        .parseInt(resultStr));
                return orgUser.getUserName();
            } else if (linkFuns.getOrgOption() == 1) {
                OrgDB orgDb = new OrgDB(this);
                Org org = orgDb.findOrgByOrgId(Integer.parseInt(resultStr));
                return org.getOrgName();
            }
        } else if (linkFuns.getType() == 7) {
            if (linkFuns.getOrgOption() == null) {
                DictDB dictdb = new DictDB(this);
                return dictdb.findDictByDid(linkFuns.getDictTable(),
                        linkFuns.getDictDataId(), resultStr).getCtrlCol();
            } else if (linkFuns.getOrgOption() == 3) {
                OrgStoreDB orgStoreDB = new OrgStoreDB(this);
                OrgStore orgStore = orgStoreDB.findOrgStoreByStoreId(resultStr);
                return orgStore.getStoreName();
            } else if (linkFuns.getOrgOption() == 2) {
                OrgUserDB orgUserDB = new OrgUserDB(this);
                OrgUser orgUser = orgUserDB.findUserByUserId(Integer
                        .parseInt(resultStr));
                return orgUser.getUserName();
            } else if (linkFuns.getOrgOption() == 1) {
                OrgDB orgDb = new OrgDB(this);
                Org org = orgDb.findOrgByOrgId(Integer.parseInt(resultStr));
                return org.getOrgName();
            }
        }

        // Reached for other func types, an empty type-19 value, and option values that match no
        // branch; the raw value is shown as it is.
        ctrlCol = resultStr;
        return ctrlCol;
    }




}
