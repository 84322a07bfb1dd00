/*
 * Shows a paged, searchable list of records for one menu, split into two tabs, by fetching rows
 * from the server and turning them into adapter items. initData reads the Intent extras first,
 * because initView uses them and then starts the first request. getNetData posts the current page
 * and tab flag. A successful reply is parsed on a worker thread by parseJson and getFuncData into
 * parsedDatas, and mHandler then moves it into allDatas on the main thread. State shared across
 * these steps is currentPage, allDatas, parsedDatas and isYS: page 1 replaces the list, later
 * pages are appended, and failed or empty later pages roll currentPage back by one.
 */
package com.solvovan.yhshxc.activity.search;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.SearchView.OnCloseListener;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.privaria.pulltorefresh.library.PullToRefreshBase;
import com.privaria.pulltorefresh.library.PullToRefreshBase.Mode;
import com.privaria.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.solvovan.yhshxc.R;
import com.privaria.beauty.activity.ModuleFuncActivity;
import com.solvovan.yhshxc.activity.repertory.ResQueryBean;
import com.solvovan.yhshxc.activity.repertory.ResQueryItem;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Pattern;

public class YSSecondActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * List view that shows the rows. The adapter gets either allDatas or, while a search is typed,
     * searchList.
     */
    private MyRecyclerView search_mpulltoreshreshview;
    private YSSecondAdapter adapter;
    private ImageView rep_query_back;
    private TextView rep_query_title;

    private TextView search_searchtip;
    private TextView tv_yszk, tv_yjq;
    private SearchView search_mSearchview;


    private MyPullToRefreshScrollView pull_sv;
    private LinearLayout ll_title_content;

    private int menuType;


    /**
     * One-based page number sent as "page". It is raised before a pull-up request and lowered
     * again when that page fails or comes back empty, so the next pull-up asks for the same page.
     */
    private int currentPage = 1;
    private LinearLayout res_add_new;

    private com.privaria.beauty.bo.Module module = null;
    /**
     * Rows currently loaded across all fetched pages. Only the handler's PARSE_OK case replaces
     * this reference.
     */
    private List<ResQueryItem> allDatas = new ArrayList<ResQueryItem>();
    /**
     * Result of the latest parse, built off the main thread by getFuncData and picked up by the
     * handler. For pages after the first it already contains the old allDatas followed by the new
     * rows.
     */
    private List<ResQueryItem> parsedDatas = new ArrayList<ResQueryItem>();
    private FuncDB funcDB = null;

    private int menuId;
    private String menuName;
    private boolean isAdd;
    private boolean isNoWait;

    /**
     * Which tab is active: false for tv_yszk, true for tv_yjq. It decides the value sent under
     * jqkey and is flipped only in onClick.
     */
    private boolean isYS = false;
    /**
     * Request parameter name chosen in initData from menuId. getNetData sends it with a value that
     * depends on isYS.
     */
    private String jqkey;


    private static final int PARSE_OK = 1;
    private static final int NO_DATA = 2;

    /**
     * Runs on the main thread and applies a finished parse to the UI. It is needed because
     * getFuncData runs on the worker thread started by parseJson.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
            case PARSE_OK:
                // Adopts the parsed list, which for later pages already holds the earlier rows.
                allDatas = parsedDatas;
                // The column header row is rebuilt only for page 1, from the first row's columns.
                // Appended pages reuse the existing header.
                if(currentPage == 1){
                    initTitle();

                }
                // An empty result hides the header row and shows a toast. The adapter still gets
                // the empty list, so the old rows are cleared.
                if(allDatas.size() < 1){
                    Toast.makeText(YSSecondActivity.this, "未查询到数据", Toast.LENGTH_SHORT).show();
                    ll_title_content.setVisibility(View.INVISIBLE);
                }else{
                    ll_title_content.setVisibility(View.VISIBLE);
                }
                adapter.setData(allDatas,menuType);
                break;

            default:
                break;
            }
        }
    };
    /**
     * Stays true until the first onResume, so that resume does not repeat the request initView
     * already made.
     */
    private boolean isFirstCome = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Tints the status bar with the theme color, on Lollipop and newer only.
            StatusBarUtil.setColor(this, Color.parseColor((ThemeColor.getThemeColor(this))), 0);
        }
        setContentView(R.layout.activity_ys_second);
        // Must run before initView, which reads menuId, menuName and isAdd and sends the first
        // request.
        initData();
        initView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Later resumes, for example after coming back from the screen opened by res_add_new,
        // reload from page 1 so the list reflects changes made there.
        if (!isFirstCome) {
            currentPage = 1;
            getNetData();
        }else {
            isFirstCome = false;
        }
    }

    private void initView() {

        tv_yjq = (TextView) findViewById(R.id.tv_yjq);
        tv_yszk = (TextView) findViewById(R.id.tv_yszk);

        // The same menuId test as in initData selects the first tab's label. Every other menuId
        // gets the second text.
        if (menuId == 2033116){
            tv_yszk.setText("应收账款");
        }else {
            tv_yszk.setText("应付账款");

        }
        tv_yszk.setOnClickListener(this);
        tv_yjq.setOnClickListener(this);

        rep_query_title = (TextView) findViewById(R.id.rep_query_title);
        if(TextUtils.isEmpty(menuName)){
            rep_query_title.setText("详情");
        }else{
            rep_query_title.setText(menuName);
        }

        rep_query_back = (ImageView) findViewById(R.id.rep_query_back);
        rep_query_back.setOnClickListener(this);
        res_add_new = (LinearLayout)findViewById(R.id.res_add_new);
        // isAdd defaults to true when the Intent has no "is_add" extra, so the add button shows
        // unless it is turned off.
        if(isAdd){
            res_add_new.setVisibility(View.VISIBLE);
        }else{
            res_add_new.setVisibility(View.INVISIBLE);
        }
        res_add_new.setOnClickListener(this);


        LinearLayout ll_search = (LinearLayout)findViewById(R.id.ll_search);
        // Forwards taps anywhere on the search row to the SearchView's own search button, which
        // expands the search box.
        ll_search.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                findViewById(R.id.search_button).callOnClick();
            }
        });
        rep_query_title = (TextView)findViewById(R.id.rep_query_title);

        search_searchtip =(TextView)findViewById(R.id.search_searchtip);

        search_mSearchview = (SearchView)findViewById(R.id.search_mSearchview);
        search_mSearchview.setOnSearchClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The hint text is hidden while the search box is open and shown again when it
                // closes.
                search_searchtip.setVisibility(View.GONE);
            }
        });
        search_mSearchview.setOnCloseListener(new OnCloseListener() {

            @Override
            public boolean onClose() {
                search_searchtip.setVisibility(View.VISIBLE);
                // Returning false keeps SearchView's default close behavior of clearing and
                // collapsing the field.
                return false;
            }
        });
        search_mSearchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newFilter) {
                // Filtering works only on rows already loaded into allDatas. Pulling is disabled
                // while a filter is active.
                if(!TextUtils.isEmpty(newFilter)){
                    filterData(newFilter);
                    pull_sv.setMode(Mode.DISABLED);
                }else{
                    // Clearing the text shows the full loaded list again and turns pull-down and
                    // pull-up back on.
                    adapter.setData(allDatas,menuType);
                    pull_sv.setMode(Mode.BOTH);
                }
                return false;
            }
        });


        pull_sv = (MyPullToRefreshScrollView) findViewById(R.id.pull_svh);
        pull_sv.setMode(Mode.BOTH);


        pull_sv.setOnRefreshListener(new OnRefreshListener2<HScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<HScrollView> refreshView) {
                // Pull-down always starts again from page 1, which replaces allDatas once the
                // response is parsed.
                currentPage = 1;
                getNetData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<HScrollView> refreshView) {
                // Asks for the next page. The failure branches in getNetData and the empty-result
                // branch in getFuncData undo this increment.
                currentPage++;
                getNetData();
            }
        });

        ll_title_content = (LinearLayout) findViewById(R.id.ll_title_content);
        search_mpulltoreshreshview = (MyRecyclerView) findViewById(R.id.search_mpulltoreshreshview);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(this);
        search_mpulltoreshreshview.setLayoutManager(layoutmanager);
        adapter = new YSSecondAdapter(this);
        // The adapter gets menuId and menuName once, when it is created.
        adapter.setMenuId(menuId);
        adapter.setMenuName(menuName);
        search_mpulltoreshreshview.setAdapter(adapter);

        //搜索框字体设置大小
        SearchView.SearchAutoComplete searchText = (SearchView.SearchAutoComplete) search_mSearchview.findViewById(R.id.search_src_text);
        // The inner text view is found by id and may be absent, so the size is set only when it is
        // found.
        if(searchText != null){
            searchText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }

        // First load. onResume skips its own reload on this first pass through isFirstCome.
        getNetData();

    }


    private void initData() {
        funcDB = new FuncDB(this);
        // Missing extras fall back to menuId 0, menuType 0, isNoWait true and is_add true.
        menuId = getIntent().getIntExtra("menuId", 0);
        menuType = getIntent().getIntExtra("menuType", 0);
        isNoWait = getIntent().getBooleanExtra("isNoWait", true);
        menuName = getIntent().getStringExtra("menuName");
        isAdd = getIntent().getBooleanExtra("is_add", true);

        // Only menuId 2033116 gets the first key. Any other id, including the default 0, gets the
        // second one.
        if (menuId == 2033116){
            jqkey = "2051807";
        }else {
            jqkey = "2051809";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.res_add_new:
                // Looks up the current menu locally and opens ModuleFuncActivity for the module
                // bound to it. If no menu matches, only a toast is shown.
                Menu menu =new MainMenuDB(this).findMenuListByMenuId(menuId);
                if(menu != null){
                    com.privaria.beauty.bo.Module module =new ModuleDB(this).findModuleByTargetId(menu.getMenuId(), 1);
                    intentQuery(module, menu);
                }else{
                    Toast.makeText(this, "此模块不存在", Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.rep_query_back:
                finish();
                break;
            case R.id.tv_yszk:
                // The adapter flag is set on every tap, even on the tab that is already active. A
                // new request is sent only when the tab actually changes.
                if (adapter != null){
                    adapter.setCreditStatusOk(false);
                }
                if (isYS){
                    isYS = false;
                    tv_yszk.setTextColor(getResources().getColor(R.color.app_color));
                    tv_yjq.setTextColor(getResources().getColor(R.color.black1));
                    // A tab switch always restarts from page 1, so the new tab's first page
                    // replaces the old list.
                    currentPage = 1;
                    getNetData();
                }
                break;
            case R.id.tv_yjq:
                if (adapter != null){
                    adapter.setCreditStatusOk(true);
                }
                if (!isYS){
                    isYS = true;
                    tv_yjq.setTextColor(getResources().getColor(R.color.app_color));
                    tv_yszk.setTextColor(getResources().getColor(R.color.black1));
                    currentPage = 1;
                    getNetData();
                }

                break;
            default:
                break;
        }

    }

    /**
     * Builds the extras ModuleFuncActivity reads: plan, store and way fields are zero or null,
     * targetId comes from the module, taskId and menuId come from the menu. All of them go into a
     * nested Bundle under "bundle", while isNoWait is put on the Intent itself.
     */
    private void intentQuery(com.privaria.beauty.bo.Module module, Menu menu) {
        Bundle bundle = new Bundle();
        bundle.putInt("planId", 0);
        bundle.putInt("awokeType", 0);
        bundle.putInt("wayId", 0);
        bundle.putInt("storeId", 0);
        bundle.putInt("targetId", module.getMenuId()); // 目标
        bundle.putInt("taskId", menu.getMenuId()); // 任务
        bundle.putString("storeName", null);
        bundle.putString("wayName", null);
        bundle.putInt("isCheckin", 0);
        bundle.putInt("isCheckout", 0);
        bundle.putInt("menuType", menu.getType());
        bundle.putSerializable("module", module);
        bundle.putInt("is_store_expand", 0);
        Intent intent = new Intent(this, ModuleFuncActivity.class);
        intent.putExtra("isNoWait", true);
        bundle.putInt("menuId", menu.getMenuId());
        bundle.putString("menuName", menu.getName());
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }


    /**
     * Posts one page request for the current menu, type and tab. The reply is handled
     * asynchronously through the listener below, so currentPage must already hold the wanted page
     * when this is called.
     */
    private void getNetData() {

        RequestParams params = new RequestParams();
        params.put("phoneno", PublicUtils.receivePhoneNO(this));
        params.put("page", currentPage);
        params.put("taskid", menuId);
        params.put("type", menuType);
        // The jqkey parameter carries the tab: "0,0" when isYS is true, "1" otherwise.
        if(isYS){
            params.put(jqkey, "0,0");
        }else{
            params.put(jqkey, "1");
        }

        //提交数据
        GcgHttpClient.getInstance(this).post(UrlInfo.getUrlReplenish(this),params, new HttpResponseListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                // Ends the pull animation on both success and failure.
                pull_sv.onRefreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.d("views","content: "+content);
                // Any body without the substring "0000" counts as a failed query. Only bodies that
                // contain it are parsed.
                if(!content.contains("0000")){
                    Toast.makeText(YSSecondActivity.this, "查询数据失败", Toast.LENGTH_SHORT).show();
                    // Undoes the pull-up increment so the same page is asked for again. Page 1 is
                    // never lowered.
                    if(currentPage!=1){
                        currentPage--;
                    }
                }else{
                    parseJson(content);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                if(currentPage!=1){
                    currentPage--;
                }
                Toast.makeText(YSSecondActivity.this, "请求数据失败", Toast.LENGTH_SHORT).show();
            }
        });
    }



    /**
     * Parses and resolves rows on a new thread, because getFuncData runs several local database
     * lookups per field. If anything throws, the stack trace is printed, no PARSE_OK is sent, and
     * the shown list stays as it was.
     */
    private void parseJson(final String json) {
        new Thread() {
            @Override
            public void run() {
                try {
                    ReplenishSearchResult searchResult = new ReplenishParse().parseSearchResult(json);
                    getFuncData(searchResult);
                    // Sent only after parsedDatas has been assigned in getFuncData, so the handler
                    // sees the finished list.
                    mHandler.sendEmptyMessage(PARSE_OK);
                    Log.d("views","111");

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Turns each result map into a ResQueryItem. Known keys become item properties, and every key
     * made only of digits is treated as a function id and resolved against FuncDB. The result goes
     * into parsedDatas. It reads currentPage and allDatas from the worker thread to decide between
     * replacing and appending.
     */
    private void getFuncData(ReplenishSearchResult repSearchResult) {
        SimpleDateFormat sdf= new SimpleDateFormat("yyyy-MM");

        List<Map<String, String>> resultList = repSearchResult.getResultList();
        // Page 1 replaces the whole list; any later page is appended to a copy of it.
        List<ResQueryItem> newDatas = new ArrayList<ResQueryItem>();
        if(currentPage!=1){
            newDatas.addAll(allDatas);
        }

        // An empty later page means there is nothing more to load. For example, at page 3 a
        // pull-up asks for page 4, gets no rows, and currentPage drops back to 3 while newDatas
        // still holds the copied rows unchanged.
        if(resultList.size() < 1&&currentPage!=1){
            currentPage--;
        }

        for (int i = 0; i < resultList.size(); i++) {
            Map<String, String> stringMap = resultList.get(i);
            ResQueryItem resQueryItem = new ResQueryItem();
            resQueryItem.setDataList(stringMap);
            resQueryItem.setGroupType(1);
            List<ResQueryBean> items = new ArrayList<ResQueryBean>();
            List<ResQueryBean> itemDetails = new ArrayList<ResQueryBean>();
            String status= stringMap.get("status");
            if(!TextUtils.isEmpty(status)){
                resQueryItem.setStatus(status);
            }
            String taskid= stringMap.get("taskid");
            if(!TextUtils.isEmpty(taskid)){
                resQueryItem.setTaskid(taskid);
            }
            String status_name= stringMap.get("status_name");
            if(!TextUtils.isEmpty(status_name)){
                resQueryItem.setStatusName(status_name);
            }
            String authuser= stringMap.get("authuser");
            if(!TextUtils.isEmpty(authuser)){
                resQueryItem.setAuthuser(authuser);
            }
            String patchid= stringMap.get("patchid");
            if(!TextUtils.isEmpty(patchid)){
                resQueryItem.setPatchid(patchid);
                // patchid is read as epoch milliseconds and shown as year-month in the device's
                // default time zone. A value that is not a number throws here and ends the whole
                // parse through parseJson's catch.
                String formatDate= sdf.format(new Date(Long.parseLong(patchid )));
                resQueryItem.setPatchidStr(formatDate);
            }
            Iterator<Entry<String, String>> iterator = stringMap.entrySet()
                    .iterator();
            while (iterator.hasNext()) {
                Entry<String, String> entry = iterator.next();
                String key = entry.getKey();
                String value = entry.getValue();
                // Only keys of digits with an optional sign are looked up as function ids. The
                // named keys handled above never reach FuncDB.
                if (isInteger(key)) {
                    int funcId = Integer.parseInt(key);
                    Func func = funcDB.findFuncByFuncId(funcId);
                    ResQueryBean queryBean = new ResQueryBean();

                    // Functions unknown to FuncDB produce no column and no detail entry.
                    if(func!=null) {

                        // Details leave out functions of type 16, while the column list below
                        // keeps every known function.
                        if(func.getType()!=16){
                            ResQueryBean queryBeanD = new ResQueryBean();
                            queryBeanD.setFuncId(func.getFuncId());
                            queryBeanD.setFuncName(func.getName());
                            queryBeanD.setFuncType(func.getType());
                            String funcValue;
                            try {
                                // If the lookup throws, the raw server value is shown instead.
                                funcValue = getFuncValue(func, value);
                                queryBeanD.setFuncValue(funcValue);
                            } catch (Exception e) {
                                e.printStackTrace();
                                queryBeanD.setFuncValue(value);
                            }
                            itemDetails.add(queryBeanD);
                        }
                    }


                    if(func!=null){
                        queryBean.setFuncId(func.getFuncId());
                        queryBean.setFuncName(func.getName());
                        queryBean.setFuncType(func.getType());
                        // The web order drives sortData below, which fixes the column order used
                        // by the header and the rows.
                        queryBean.setSort(func.getWebOrder());
                        String funcValue;
                        try {
                            funcValue = getFuncValue(func, value);
                            queryBean.setFuncValue(funcValue);
                        } catch (Exception e) {
                            queryBean.setFuncValue(value);
                        }
                        queryBean.setIsShowColumn(func.getIsShowColumn());
                        items.add(queryBean);
                    }

                }
            }

            // Sorts this row's columns ascending by sort value. Rows that share the same functions
            // get the same order, which initTitle relies on when it builds headers from row 0.
            sortData(items);
            resQueryItem.setItems(items);
            resQueryItem.setItemsDetails(itemDetails);
            newDatas.add(resQueryItem);
        }
        parsedDatas = newDatas;
    }

    /**
     * Sorts in place and in ascending order, for example sort values 3, 1, 2 become 1, 2, 3. Equal
     * values compare as 0, and Collections.sort is stable, so they keep their original order.
     */
    private void sortData(List<ResQueryBean> list) {
        Collections.sort(list, new Comparator<ResQueryBean>() {

            @Override
            public int compare(ResQueryBean lhs, ResQueryBean rhs) {
                return lhs.getSort()>rhs.getSort()?1:lhs.getSort()<rhs.getSort()?-1:0;
            }
        });
    }

    public boolean isInteger(String str) {
        // Accepts an optional leading + or - followed by any number of digits. Because of the * it
        // also matches the empty string and a lone sign.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    /**
     * Creates one fixed-width 100dp header cell for each column of the first row whose
     * isShowColumn is 1. Hidden columns get no header.
     */
    private void initTitle() {
        if(allDatas.size()>0){
            ll_title_content.removeAllViews();
            List<ResQueryBean> items = allDatas.get(0).getItems();
            for (int i = 0; i < items.size(); i++) {
                ResQueryBean bean = allDatas.get(0).getItems().get(i);
                if (bean.getIsShowColumn() == 1) {
                    TextView tv_title = (TextView) View.inflate(this,R.layout.table_list_item_unit, null);
                    tv_title.setGravity(Gravity.CENTER);
                    tv_title.setLayoutParams(new ViewGroup.LayoutParams(PublicUtils.convertDIP2PX(this, 100), ViewGroup.LayoutParams.MATCH_PARENT));
                    tv_title.setText(bean.getFuncName());
                    tv_title.setTextColor(Color.rgb(0, 0, 0));
                    tv_title.setTextSize(14);
                    ll_title_content.addView(tv_title);
                }
            }

        }
    }

    /**
     * Reused result buffer for filterData. It is cleared on every keystroke, so the adapter sees
     * only the latest match set.
     */
    List<ResQueryItem>  searchList = new ArrayList<ResQueryItem>();
    private void filterData(String s) {
        searchList.clear();
        for (int i = 0; i < allDatas.size(); i++) {
            ResQueryItem item = allDatas.get(i);
            for (ResQueryBean bean:item.getItems()) {
                // A row is kept if any of its column values contains the typed text, with
                // case-sensitive matching. The break stops it from being added twice when several
                // columns match.
                if(bean.getFuncValue()!=null&&bean.getFuncValue().contains(s)){
                    searchList.add(item);
                    break;
                }
            }
        }

        adapter.setData(searchList,menuType);


    }

    /**
     * Turns a stored value into display text based on the function type and its org option. Option
     * 3 looks up a store by id, 2 a user by numeric id, 1 an org by numeric id, and no option a
     * dictionary entry's ctrlCol. Types and options not handled here return resultStr unchanged,
     * as does type 19 with an empty value.
     */
    private String getFuncValue(Func linkFuns, String resultStr) {
        StringBuffer stBuffer = new StringBuffer();
        String ctrlCol = null;
        if (linkFuns.getType() == 19) { // 多选的
            String selectStr = null;
            if (!TextUtils.isEmpty(resultStr)) {
                // Multi-select values are comma-separated ids, and each one is resolved on its
                // own. For example, "5,8" with option 2 becomes the two user names joined by a
                // comma, with no trailing comma because the last element is appended without one.
                String[] strs = resultStr.split(",");
                for (int i = 0; i < strs.length; i++) {
                    selectStr = null;
                    if (linkFuns.getOrgOption() != null) {
                        if(linkFuns.getOrgOption() == 3){
                            OrgStoreDB orgStoreDB = new OrgStoreDB(this);
                            OrgStore orgStore = orgStoreDB.findOrgStoreByStoreId(strs[i]);
                            selectStr = orgStore.getStoreName();
                        }else if(linkFuns.getOrgOption() == 2){
                            OrgUserDB orgUserDB = new OrgUserDB(this);
                            OrgUser orgUser = orgUserDB.findUserByUserId(Integer.parseInt(strs[i]));
                            selectStr = orgUser.getUserName();
                        }else if(linkFuns.getOrgOption() == 1){
                            OrgDB orgDb = new OrgDB(this);
                            Org org = orgDb.findOrgByOrgId(Integer.parseInt(strs[i]));
                            selectStr = org.getOrgName();
                        }
                    } else {
                        selectStr = new DictDB(this).findDictByDid(linkFuns.getDictTable(), linkFuns.getDictDataId(), strs[i]).getCtrlCol();
                    }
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
                ctrlCol = new DictDB(this).findDictByDid(
                        linkFuns.getDictTable(), linkFuns.getDictDataId(),
                        resultStr).getCtrlCol();
                // Only type 15 falls back to the raw value when the dictionary text is empty.
                // Types 6 and 7 below return the ctrlCol as it is.
                if (TextUtils.isEmpty(ctrlCol)) {
                    ctrlCol = resultStr;

                }
                return ctrlCol;
            } else {
                if(linkFuns.getOrgOption() == 3){
                    OrgStoreDB orgStoreDB = new OrgStoreDB(this);
                    OrgStore orgStore = orgStoreDB.findOrgStoreByStoreId(resultStr);
                    return orgStore.getStoreName();
                }else if(linkFuns.getOrgOption() == 2){
                    OrgUserDB orgUserDB = new OrgUserDB(this);
                    OrgUser orgUser = orgUserDB.findUserByUserId(Integer.parseInt(resultStr));
                    return orgUser.getUserName();
                }else if(linkFuns.getOrgOption() == 1){
                    OrgDB orgDb = new OrgDB(this);
                    Org org = orgDb.findOrgByOrgId(Integer.parseInt(resultStr));
                    return org.getOrgName();
                }
            }
        } else if (linkFuns.getType() == 6) {

            if (linkFuns.getOrgOption() == null) {
                return new DictDB(this).findDictByDid(
                        linkFuns.getDictTable(), linkFuns.getDictDataId(),
                        resultStr).getCtrlCol();
            } else if (linkFuns.getOrgOption() != null) {
                if(linkFuns.getOrgOption() == 3){
                    OrgStoreDB orgStoreDB = new OrgStoreDB(this);
                    OrgStore orgStore = orgStoreDB.findOrgStoreByStoreId(resultStr);
                    return orgStore.getStoreName();
                }else if(linkFuns.getOrgOption() == 2){
                    OrgUserDB orgUserDB = new OrgUserDB(this);
                    OrgUser orgUser = orgUserDB.findUserByUserId(Integer.parseInt(resultStr));
                    return orgUser.getUserName();
                }else if(linkFuns.getOrgOption() == 1){
                    OrgDB orgDb = new OrgDB(this);
                    Org org = orgDb.findOrgByOrgId(Integer.parseInt(resultStr));
                    return org.getOrgName();
                }
            }
        } else if (linkFuns.getType() == 7) {
            if (linkFuns.getOrgOption() == null) {
                return new DictDB(this).findDictByDid(
                        linkFuns.getDictTable(), linkFuns.getDictDataId(),
                        resultStr).getCtrlCol();
            } else if (linkFuns.getOrgOption() != null) {
                if(linkFuns.getOrgOption() == 3){
                    OrgStoreDB orgStoreDB = new OrgStoreDB(this);
                    OrgStore orgStore = orgStoreDB.findOrgStoreByStoreId(resultStr);
                    return orgStore.getStoreName();
                }else if(linkFuns.getOrgOption() == 2){
                    OrgUserDB orgUserDB = new OrgUserDB(this);
                    OrgUser orgUser = orgUserDB.findUserByUserId(Integer.parseInt(resultStr));
                    return orgUser.getUserName();
                }else if(linkFuns.getOrgOption() == 1){
                    OrgDB orgDb = new OrgDB(this);
                    Org org = orgDb.findOrgByOrgId(Integer.parseInt(resultStr));
                    return org.getOrgName();
                }
            }
        }
        ctrlCol = resultStr;
        return ctrlCol;
    }
}
