/*
 * Shows a paged, searchable table of records fetched from the server for one menu entry and one
 * resId. initData sends a GET with the phone number, menu type and id, page number and resId. A
 * body containing "0000" is parsed on a background thread by parseJson, whose getFuncData call
 * turns each result map into a ResQueryItem; its digit-only keys become ResQueryBean cells
 * labelled from the local function database and sorted by web order. The thread then posts
 * PARSE_OK to mHandler, which publishes the list to allDatas, rebuilds the header on page 1 and
 * hands the rows to the adapter. Pull-down reloads page 1, pull-up asks for the next page, and
 * typing in the search view filters the loaded rows in memory.
 */
package com.solvovan.yhshxc.activity.repertory;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.loopj.android.http.RequestParams;
import com.privaria.pulltorefresh.library.PullToRefreshBase;
import com.solvovan.yhshxc.R;
import com.solvovan.yhshxc.activity.search.HScrollView;
import com.solvovan.yhshxc.activity.search.MyPullToRefreshScrollView;
import com.solvovan.yhshxc.activity.search.MyRecyclerView;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.bo.Menu;
import com.privaria.beauty.bo.Org;
import com.privaria.beauty.bo.OrgStore;
import com.privaria.beauty.bo.OrgUser;
import com.privaria.beauty.bo.ReplenishSearchResult;
import com.privaria.beauty.database.DictDB;
import com.privaria.beauty.database.FuncDB;
import com.privaria.beauty.database.OrgDB;
import com.privaria.beauty.database.OrgStoreDB;
import com.privaria.beauty.database.OrgUserDB;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.parser.ReplenishParse;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.UrlInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 */
public class ResOneFragment extends Fragment{

    @BindView(R.id.search_mpulltoreshreshview)
    MyRecyclerView searchMpulltoreshreshview;
    @BindView(R.id.pull_sv)
    MyPullToRefreshScrollView pullSv;
    @BindView(R.id.search_mSearchview)
    SearchView search_mSearchview;
    @BindView(R.id.ll_search)
    LinearLayout ll_search;
    @BindView(R.id.search_searchtip)
    TextView search_searchtip;
    @BindView(R.id.ll_title_content)
    LinearLayout ll_title_content;

    /**
     * Set by ButterKnife.bind in onCreateView and released in onDestroyView; after unbind every
     * bound view field is null, which is why the handler and onFinish check views for null before
     * touching them.
     */
    Unbinder unbinder;

    private Context mContext = null;
    private int resId = 0;
    private Menu mMenu = null;
    /**
     * Rows currently loaded; replaced as a whole by parsedDatas on each PARSE_OK, and the source
     * that filterData searches and that an empty query restores.
     */
    private List<ResQueryItem> allDatas = new ArrayList<>();
    /**
     * Reused buffer for search hits, cleared at the start of every filterData call, so the
     * adapter's filtered view changes whenever a new query is typed.
     */
    private List<ResQueryItem> cacheDatas = new ArrayList<ResQueryItem>();
    /**
     * Written by the parse thread at the end of getFuncData and read by mHandler only after
     * PARSE_OK arrives, so the UI never sees a half-built list.
     */
    private List<ResQueryItem> parsedDatas = new ArrayList<>();
    private final static int PARSE_OK = 1;
    private final static int NO_DATA = 2;
    private FuncDB funcDB = null;
    /**
     * 1-based page sent to the server; pull-up increments it before requesting, and it is
     * decremented again when the request fails, the body lacks "0000", or a later page comes back
     * empty, so the next pull-up asks for the same page again.
     */
    private int currentPage = 1;
    private ResRecyclerAdapter adapter;

    /**
     * Default Handler binds to the looper of the thread that constructs the fragment, so the list
     * and header updates after background parsing run there rather than on the parse thread.
     */
    @SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
        @Override public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case PARSE_OK:
                    allDatas = parsedDatas;
                    // Once the view is destroyed, unbind has nulled ll_title_content; allDatas is
                    // still updated but no view is touched.
                    if (ll_title_content == null) {
                        break;
                    }
                    // Only page 1 rebuilds the column header; later pages append rows whose
                    // columns are taken to match the first row.
                    if (currentPage == 1) {
                        initTitle();
                    }

                    // An empty result hides the header and shows a toast, but the empty list is
                    // still passed to the adapter so stale rows are cleared.
                    if (allDatas.size() < 1) {
                        Toast.makeText(mContext, "未查询到数据",
                                Toast.LENGTH_SHORT).show();
                        ll_title_content.setVisibility(View.INVISIBLE);
                    } else {
                        ll_title_content.setVisibility(View.VISIBLE);
                    }
                    adapter.setData(allDatas);
                    break;
                default:
                    break;
            }
        }
    };

    List<ResQueryItem> searchList = new ArrayList<>();


    public ResOneFragment() {
        // Required empty public constructor
    }

    /**
     * resid is sent with every request and menu supplies its type and task id; with the
     * no-argument constructor mMenu stays null and initData only shows a toast.
     */
    @SuppressLint("ValidFragment") public ResOneFragment(int resid, Menu menu) {
        this.resId = resid;
        this.mMenu = menu;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mContext = getActivity();
        // Binding must come before initView, which uses the bound fields; initView also creates
        // the adapter that the search and load callbacks call into.
        View view = inflater.inflate(R.layout.fragment_res_one, container, false);
        unbinder = ButterKnife.bind(this, view);
        initView(view);
        initSearchView();
        initData();
        return view;
    }


    private void initView(View view) {

        allDatas = new ArrayList<>();
        funcDB = new FuncDB(mContext);

        // BOTH enables pull-down and pull-up; opening the search box switches it to DISABLED and
        // closing it restores BOTH, so paging does not run while a filter is shown.
        pullSv.setMode(PullToRefreshBase.Mode.BOTH);
        pullSv.setOnRefreshListener(
                new PullToRefreshBase.OnRefreshListener2<HScrollView>() {
                    @Override public void onPullDownToRefresh(
                            PullToRefreshBase<HScrollView> refreshView) {
                        //下拉刷新
                        currentPage = 1;
                        // Page 1 is requested again; getFuncData does not copy allDatas for page
                        // 1, so the reply replaces the list entirely.
                        allDatas.clear();
                        initData();
                    }

                    @Override public void onPullUpToRefresh(
                            PullToRefreshBase<HScrollView> refreshView) {
                        //上拉加载更多
                        currentPage = currentPage + 1;
                        // Page number is advanced first; initData's failure paths roll it back.
                        initData();
                    }
                });


        LinearLayoutManager layoutmanager = new LinearLayoutManager(mContext);
        searchMpulltoreshreshview.setLayoutManager(layoutmanager);

        adapter = new ResRecyclerAdapter(mContext);
        adapter.setMenu(mMenu);
        searchMpulltoreshreshview.setAdapter(adapter);

    }


    private void initSearchView() {

        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Tapping anywhere in the search row clicks the SearchView's own search button,
                // expanding it as if the icon itself were tapped.
                search_mSearchview.findViewById(R.id.search_button).callOnClick();
            }
        });
        search_mSearchview.setOnSearchClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                pullSv.setMode(PullToRefreshBase.Mode.DISABLED);
                search_searchtip.setVisibility(View.GONE);
            }
        });

        search_mSearchview.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override public boolean onClose() {
                search_searchtip.setVisibility(View.VISIBLE);
                pullSv.setMode(PullToRefreshBase.Mode.BOTH);
                return false;
            }
        });

        search_mSearchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override public boolean onQueryTextChange(String newText) {
                // Each keystroke refilters from allDatas; clearing the text shows the full list
                // again. Returning false leaves the SearchView's default handling in place.
                if (!TextUtils.isEmpty(newText)) {
                    filterData(newText);
                } else {
                    adapter.setData(allDatas);
                }
                return false;
            }
        });

    }

    /**
     * A row matches when any of its cells has a function name or non-null value containing the
     * keyword as a case-sensitive substring; the break adds each row at most once. Example:
     * keyword "12" matches a row whose cells are "数量"/"120" and "名称"/"12A", and that row is added
     * once.
     */
    private void filterData(String keyword) {
        cacheDatas.clear();
        for (ResQueryItem resQueryItem : allDatas) {
            List<ResQueryBean> items = resQueryItem.getItems();
            for (ResQueryBean bean : items){
                if (bean.getFuncName().contains(keyword) || (bean.getFuncValue() != null && bean.getFuncValue().contains(keyword))){
                    cacheDatas.add(resQueryItem);
                    break;
                }
            }
        }
        adapter.setData(cacheDatas);

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Without a menu there is no type or task id to send, so the request is skipped after a toast.
     */
    public void initData() {
        if (mMenu == null) {
            Toast.makeText(mContext, "未查询到配置菜单", Toast.LENGTH_SHORT).show();
            return;
        }
        String url = UrlInfo.getUrlReplenish(mContext);
        String phoneN = PublicUtils.receivePhoneNO(mContext);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("moduleDataId", resId+"");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.put("phoneno", phoneN);
        params.put("type", mMenu.getType());
        params.put("taskid", mMenu.getMenuId());
        params.put("page", currentPage);
        params.put("2051789", resId);
        // onFinish ends the pull-to-refresh animation after both success and failure; pullSv is
        // null-checked because the view may already be unbound.
        GcgHttpClient.getInstance(mContext).get(url,params,new HttpResponseListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
                if (pullSv != null) {
                    pullSv.onRefreshComplete();
                }
            }

            @Override public void onSuccess(int statusCode, String content) {
                // A body is treated as a successful reply only if it contains "0000" anywhere;
                // otherwise the advanced page number is rolled back and nothing is parsed.
                if (!content.contains("0000")) {
                    Toast.makeText(mContext, "查询数据失败", Toast.LENGTH_SHORT).show();
                    if (currentPage != 1) {
                        currentPage--;
                    }
                    return;
                } else {
                    parseJson(content);
                }

            }

            @Override public void onFailure(Throwable error, String content) {
                if (currentPage != 1) {
                    currentPage--;
                }
                Toast.makeText(mContext, "请求数据失败",
                        Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Parsing and the database lookups in getFuncData run off the main thread; if any of it
     * throws, PARSE_OK is never sent and the displayed list stays as it was.
     */
    private void parseJson(final String json) {
        new Thread() {
            @Override
            public void run() {
                try {
                    ReplenishParse parser = new ReplenishParse();
                    final ReplenishSearchResult searchResult = parser.parseSearchResult(json);
                    getFuncData(searchResult);
                    mHandler.sendEmptyMessage(PARSE_OK);
                    Log.d("views", "111");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Orders cells by ascending sort value (the function's web order); Collections.sort is stable,
     * so equal values keep the order in which the map yielded them.
     */
    private void sortData(List<ResQueryBean> list){
        Collections.sort(list, new Comparator<ResQueryBean>() {
            @Override
            public int compare(ResQueryBean o1, ResQueryBean o2) {
                if (o1.getSort() > o2.getSort()){
                    return 1;
                }
                return o1.getSort() < o2.getSort() ? -1 : 0;
            }
        });
    }

    private void getFuncData(ReplenishSearchResult searchResult) {
        // patchid is read as epoch milliseconds and shown as year and month, in yyyy-MM form.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        List<Map<String, String>> resultList = searchResult.getResultList();
        // Page 1 replaces the list; later pages append to a copy of it.
        final List<ResQueryItem> newDatas = new ArrayList<>();
        // Later pages start from a copy of the loaded rows so new rows are appended; page 1 starts
        // empty and replaces them.
        if (currentPage != 1) {
            newDatas.addAll(allDatas);
        }
        // An empty later page rolls the page back, e.g. an empty reply for page 3 sets currentPage
        // to 2 so the next pull-up asks for page 3 again.
        if (resultList.size()<1&&currentPage!=1) {
            currentPage--;
        }
        for (int i = 0; i < resultList.size(); i++) {

            Map<String, String> stringMap = resultList.get(i);
            ResQueryItem resQueryItem = new ResQueryItem();
            resQueryItem.setDataList(stringMap);
            List<ResQueryBean> items = new ArrayList<>();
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
                resQueryItem.setPatchidStr(sdf.format(new Date(Long.parseLong(patchid))));
            }

            // Only digit-only keys become cells; other keys such as status are kept only through
            // setDataList, and keys with no matching Func in the database are dropped.
            for (Map.Entry<String, String> entry : stringMap.entrySet()) {

                String key = entry.getKey();
                String value = entry.getValue();

                if (isInteger(key)){

                    int funcId = Integer.parseInt(key);
                    Func func = funcDB.findFuncByFuncId(funcId);

                    ResQueryBean queryBean = new ResQueryBean();

                    if (func != null){

                        queryBean.setFuncId(func.getFuncId());
                        queryBean.setFuncName(func.getName());
                        queryBean.setFuncType(func.getType());

                        queryBean.setSort(func.getWebOrder());

                        try{
                            // For function id 2051792 the value stored under key "2051793" is
                            // attached as the cell's warn number.
                            if (funcId == 2051792) {
                                if (stringMap.containsKey("2051793")) {
                                    queryBean.setWarnNumber(Integer.parseInt(stringMap.get("2051793")));
                                }
                            }

                            // Any exception from the lookup or the warn number parse falls back to
                            // showing the raw value.
                            String funcValue = getFuncValue(func, value);
                            queryBean.setFuncValue(funcValue);
                        } catch (Exception e){
                            queryBean.setFuncValue(value);
                        }

                        queryBean.setIsShowColumn(func.getIsShowColumn());
                        items.add(queryBean);
                    }

                }

            }

            sortData(items);
            resQueryItem.setItems(items);
            newDatas.add(resQueryItem);
        }
        parsedDatas = newDatas;
    }

    /**
     * Pattern allows an optional sign followed by digits, so "2051792" and "-5" match while
     * "status" does not.
     */
    public boolean isInteger(String text) {
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(text).matches();
    }

    /**
     * 初始化title
     */
    private void initTitle() {

        // Headers come from the first row only: one 85dp-wide cell for each visible column in
        // sorted order, plus a trailing "修改" column. removeAllViews runs first so that a repeated
        // call replaces the headers instead of adding to them.
        if (allDatas.size()>0) {

            ll_title_content.removeAllViews();
            List<ResQueryBean> items = allDatas.get(0).getItems();
            for (int i = 0; i < items.size(); i ++) {
                ResQueryBean bean = allDatas.get(0)
                        .getItems().get(i);
                if (bean.getIsShowColumn() == 1){

                    TextView tv_title = (TextView) View.inflate(mContext,
                            R.layout.table_list_item_unit, null);
                    tv_title.setGravity(Gravity.CENTER);
                    tv_title.setLayoutParams(new ViewGroup.LayoutParams(PublicUtils.convertDIP2PX(mContext,85),
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    tv_title.setText(bean
                            .getFuncName());
                    tv_title.setTextColor(Color.rgb(0, 0, 0));
                    tv_title.setTextSize(14);
                    ll_title_content.addView(tv_title);
                }

            }

            TextView tv_title = (TextView) View.inflate(mContext, R.layout.table_list_item_unit, null);
            tv_title.setGravity(Gravity.CENTER);
            tv_title.setLayoutParams(new ViewGroup.LayoutParams(PublicUtils.convertDIP2PX(mContext,85),
                    ViewGroup.LayoutParams.MATCH_PARENT));
            tv_title.setText("修改");
            tv_title.setTextColor(Color.rgb(0, 0, 0));
            tv_title.setTextSize(14);
            ll_title_content.addView(tv_title);

        }

    }

    /**
     * Turns a stored value into display text using the function's type and orgOption. orgOption 3
     * looks up a store by string id, 2 a user by numeric id, 1 an org by numeric id, and null a
     * dictionary entry's ctrl column. Types 15, 6 and 7 resolve one value; type 19 resolves a
     * comma-separated list. Other types, empty type-19 input and other orgOption values return the
     * raw string.
     */
    private String getFuncValue(Func linkFuns,
            String resultStr) {




        StringBuffer stBuffer = new StringBuffer();
        if (linkFuns.getType() == 19) {
            if (!TextUtils.isEmpty(resultStr)) {
                // Each id is resolved separately and rejoined with commas, e.g. "3,7" becomes
                // "nameOf3,nameOf7".
                String[] strs = resultStr.split(",");
                for (int i = 0; i < strs.length; i++) {
                    String selectStr = null;
                    if (linkFuns.getOrgOption() != null) {

                        if (linkFuns.getOrgOption() == 3) {
                            OrgStoreDB orgStoreDB = new OrgStoreDB(mContext);
                            OrgStore orgStore = orgStoreDB.findOrgStoreByStoreId(strs[i]);
                            selectStr = orgStore.getStoreName();

                        } else if (linkFuns.getOrgOption() == 2) {
                            OrgUserDB orgUserDB = new OrgUserDB(mContext);
                            OrgUser orgUser = orgUserDB.findUserByUserId(Integer.parseInt(strs[i]));
                            selectStr = orgUser.getUserName();

                        } else if (linkFuns.getOrgOption() == 1) {
                            OrgDB orgDb = new OrgDB(mContext);
                            Org org = orgDb.findOrgByOrgId(Integer.parseInt(strs[i]));
                            selectStr = org.getOrgName();
                        }
                    } else {
                        DictDB dictDB = new DictDB(mContext);
                        selectStr = dictDB.findDictByDid(
                                linkFuns.getDictTable(),
                                linkFuns.getDictDataId(), strs[i]).getCtrlCol();
                    }

                    // The comma goes only between items, so the output has no trailing separator.
                    if (i < strs.length - 1) {

                        stBuffer.append(selectStr).append(",");
                    } else {
                        stBuffer.append(selectStr);
                    }
                }
                return stBuffer.toString();
            }

        }else if(linkFuns.getType() ==15) {

            if (linkFuns.getOrgOption() == null) {

                DictDB dictDB = new DictDB(mContext);
                String selectStr = dictDB.findDictByDid(linkFuns.getDictTable(),
                        linkFuns.getDictDataId(), resultStr).getCtrlCol();

                // Only type 15 falls back to the raw value when the dictionary text is empty;
                // types 6 and 7 return the dictionary text as is.
                if (TextUtils.isEmpty(selectStr)) {

                    selectStr = resultStr;
                }
                return selectStr;
            }else if (linkFuns.getOrgOption()==3){
                OrgStoreDB orgStoreDB = new OrgStoreDB(mContext);
                OrgStore orgStore = orgStoreDB.findOrgStoreByStoreId(resultStr);
                return orgStore.getStoreName();
            }else if (linkFuns.getOrgOption()==2) {
                OrgUserDB orgUserDB = new OrgUserDB(mContext);
                OrgUser orgUser = orgUserDB.findUserByUserId(Integer.parseInt(resultStr));
                return orgUser.getUserName();
            }else if (linkFuns.getOrgOption()==1){
                OrgDB orgDb = new OrgDB(mContext);
                Org org = orgDb.findOrgByOrgId(Integer.parseInt(resultStr));
                return org.getOrgName();
            }
        }else if(linkFuns.getType() ==6){

                if (linkFuns.getOrgOption() == null) {

                    DictDB dictDB = new DictDB(mContext);
                    String selectStr = dictDB.findDictByDid(linkFuns.getDictTable(),
                            linkFuns.getDictDataId(), resultStr).getCtrlCol();

                    return selectStr;
                }else if (linkFuns.getOrgOption()==3){
                    OrgStoreDB orgStoreDB = new OrgStoreDB(mContext);
                    OrgStore orgStore = orgStoreDB.findOrgStoreByStoreId(resultStr);
                    return orgStore.getStoreName();
                }else if (linkFuns.getOrgOption()==2) {
                OrgUserDB orgUserDB = new OrgUserDB(mContext);
                OrgUser orgUser = orgUserDB.findUserByUserId(Integer.parseInt(resultStr));
                return orgUser.getUserName();
                }else if (linkFuns.getOrgOption()==1){
                    OrgDB orgDb = new OrgDB(mContext);
                    Org org = orgDb.findOrgByOrgId(Integer.parseInt(resultStr));
                    return org.getOrgName();
                }
        }else if(linkFuns.getType() ==7){

            if (linkFuns.getOrgOption() == null) {

                DictDB dictDB = new DictDB(mContext);
                String selectStr = dictDB.findDictByDid(linkFuns.getDictTable(),
                        linkFuns.getDictDataId(), resultStr).getCtrlCol();

                return selectStr;
            }else if (linkFuns.getOrgOption()==3){
                OrgStoreDB orgStoreDB = new OrgStoreDB(mContext);
                OrgStore orgStore = orgStoreDB.findOrgStoreByStoreId(resultStr);
                return orgStore.getStoreName();
            }else if (linkFuns.getOrgOption()==2) {
                OrgUserDB orgUserDB = new OrgUserDB(mContext);
                OrgUser orgUser = orgUserDB.findUserByUserId(Integer.parseInt(resultStr));
                return orgUser.getUserName();
            }else if (linkFuns.getOrgOption()==1){
                OrgDB orgDb = new OrgDB(mContext);
                Org org = orgDb.findOrgByOrgId(Integer.parseInt(resultStr));
                return org.getOrgName();
            }
        }

        return resultStr;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After unbind the view fields are null; any network callback or PARSE_OK message still
        // pending then finds them null, which their null checks allow for.
        unbinder.unbind();
    }
}
