/*
 * Activity that fetches pages of string rows from the server and shows them under column headers
 * in a MyRecyclerView inside a pull-to-refresh scroll view. It also filters the rows locally from
 * a SearchView. Pull-down resets the cursor lastItemIdMine to 0 and reloads; pull-up uses the last
 * cell of the last row as the cursor and appends the next page. toParseIdle fills list and
 * listTitle from the JSON reply. The adapter is pointed at list, or at searchList while query text
 * is present, and refreshing is disabled during filtering.
 */
package com.solvovan.yhshxc.activity.search;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.privaria.pulltorefresh.library.PullToRefreshBase;
import com.solvovan.yhshxc.R;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.solvovan.yhshxc.style.StatusBarUtil;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.ThemeColor;
import com.privaria.beauty.utility.UrlInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchSecondActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private MyPullToRefreshScrollView pull_sv;
    /**
     * Rows of cell strings; the last cell of each row is read as the paging cursor.
     */
    private List<List<String>> list = new ArrayList<>();
    private List<String> listTitle = new ArrayList<>();
    private LinearLayout ll_title_content;
    private SearchSecondAdapter adapter;
    private int catagoryType;
    private String dyType;
    private int ioType;
    private String moduleId;
    private MyRecyclerView search_mpulltoreshreshview;
    private SearchView search_searchview;
    private ImageView search_back;
    private TextView search_searchtip;
    /**
     * 0 means "first page", which replaces the rows. Any other value is sent as a cursor, and the
     * new rows are appended.
     */
    private int lastItemIdMine = 0;
    private List<List<String>> searchList = new ArrayList<>();
    private TextView title_tx;
    String titleName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setColor(this, Color.parseColor(ThemeColor.getThemeColor(this)),0);
        }
        setContentView(R.layout.activity_search_second);
        Intent intent = getIntent();
        // Both values default to 0 when the launching intent omits them; they are sent inside
        // dynamic_param.
        catagoryType = intent.getIntExtra("catagoryType", 0);
        ioType = intent.getIntExtra("ioType", 0);
        titleName = intent.getStringExtra("titleName");
        initView();
    }

    private void initView() {
        pull_sv = (MyPullToRefreshScrollView) findViewById(R.id.pull_sv);
        title_tx = (TextView) findViewById(R.id.title_tx);

        if (TextUtils.isEmpty(titleName)){
            title_tx.setText("详情");
        }else {
            title_tx.setText(titleName);
        }
        pull_sv.setMode(PullToRefreshBase.Mode.BOTH);
        pull_sv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<HScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<HScrollView> refreshView) {
                lastItemIdMine = 0;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<HScrollView> refreshView) {
                if (list.size() > 0) {
                    // Indexes the last row by the size of the first row, so rows are assumed to
                    // have equal length. With 5-cell rows ending in "1023", the cursor becomes
                    // 1023. The cell must parse as an int, and a parsed 0 would be treated as a
                    // fresh first-page load.
                    lastItemIdMine = Integer.parseInt(list.get(list.size() - 1).get(list.get(0).size() - 1));
                }
                loadData();
            }
        });

        ll_title_content = (LinearLayout) findViewById(R.id.ll_title_content);

        search_back = (ImageView) findViewById(R.id.search_back);
        search_searchtip = (TextView) findViewById(R.id.search_searchtip); //搜索提示语

        search_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        search_mpulltoreshreshview = (MyRecyclerView) findViewById(R.id.search_mpulltoreshreshview);

        search_searchview = (SearchView) findViewById(R.id.search_searchview);

        findViewById(R.id.ll_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the wider search area opens the SearchView by clicking its internal
                // search button.
                search_searchview.findViewById(R.id.search_button).callOnClick();
            }
        });

        search_searchview.setOnSearchClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search_searchtip.setVisibility(View.GONE);
            }
        });

        search_searchview.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                search_searchtip.setVisibility(View.VISIBLE);
                return false;
            }
        });

        search_searchview.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Any non-empty text filters the rows and turns off pull gestures, so a reload
                // cannot mix server pages into the filtered view.
                if (!TextUtils.isEmpty(newText)) {
                    filterData(newText);
                    pull_sv.setMode(PullToRefreshBase.Mode.DISABLED);
                } else {
                    // Clearing the text restores the full row list and turns paging back on.
                    adapter.setData(list);

                    pull_sv.setMode(PullToRefreshBase.Mode.BOTH);
                }
                return false;
            }
        });
        LinearLayoutManager layoutmanager = new LinearLayoutManager(this);
        search_mpulltoreshreshview.setLayoutManager(layoutmanager);
        adapter = new SearchSecondAdapter(this);
        search_mpulltoreshreshview.setAdapter(adapter);

        SearchView.SearchAutoComplete st = (SearchView.SearchAutoComplete) search_searchview.findViewById(R.id.search_src_text);
        if (st != null) {
            st.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        }

        // The first page is requested as soon as the views are wired.
        loadData();
    }

    private void loadData() {
        // Module and type are fixed for this screen, so each call overwrites the fields with the
        // same values.
        moduleId = "top";
        dyType = "31";
        String url = UrlInfo.baseAssetsUrl(this);
        String phoneno = PublicUtils.receivePhoneNO(this);
        RequestParams params = new RequestParams();
        params.add("phoneno", phoneno);
        params.add("test", "gcg");
        params.add("moduleId", moduleId);
        params.add("dyType", dyType);
        params.add("page", "10");

        if (lastItemIdMine != 0) {
            // The cursor is sent under the key "5", and only after the first page.
            params.add("5", lastItemIdMine + "");
        }

        JSONObject object = new JSONObject();
        try {
            // The start filter is fixed here; ioType and catagoryType come from the intent.
            object.put("from", "2018-05-28");
            object.put("ioType", ioType);
            object.put("catagoryType", catagoryType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.add("dynamic_param", object.toString());

        GcgHttpClient.getInstance(this).get(url, params, new HttpResponseListener() {

            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                // Runs on both success and failure, so the refresh spinner always stops.
                pull_sv.onRefreshComplete();
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                Log.d("views", "content: " + content);
                toParseIdle(content);
                // An empty result set hides the header row and shows a "未查询到数据" toast.
                if (list.size() < 1) {
                    Toast.makeText(SearchSecondActivity.this, "未查询到数据", Toast.LENGTH_SHORT).show();
                    ll_title_content.setVisibility(View.INVISIBLE);
                } else {
                    ll_title_content.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                Toast.makeText(SearchSecondActivity.this, "获取数据失败!", Toast.LENGTH_SHORT).show();
            }
        });

    }

    private void toParseIdle(String content) {
        // Only a first-page load clears the rows; later pages append to them.
        if (lastItemIdMine == 0) {
            list.clear();
        }
        listTitle.clear();
        if (!TextUtils.isEmpty(content)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(content);
                // Any result code other than "0000" leaves the rows as they were and does not
                // touch the adapter.
                if (jsonObject.getString("resultcode").equals("0000")) {
                    if (jsonObject.has("dynamic_data") && jsonObject.has("dynamic_title")) {
                        JSONArray arrayData = jsonObject.getJSONArray("dynamic_data");
                        JSONArray arrayTitle = jsonObject.getJSONArray("dynamic_title");
                        // An empty data or title array returns before the headers are rebuilt and
                        // before the adapter is updated.
                        if (arrayData.length() < 1 || arrayTitle.length() < 1) {
                            return;
                        }

                        for (int i = 0; i < arrayData.length(); i++) {
                            JSONArray jsonArray = arrayData.getJSONArray(i);
                            List<String> row = new ArrayList<>();
                            for (int j = 0; j < jsonArray.length(); j++) {
                                row.add(jsonArray.getString(j));

                                // Titles are collected only while reading the first row, one for
                                // each of its cells. A title array shorter than that row throws a
                                // JSONException, which the catch below swallows.
                                if (i == 0) {
                                    listTitle.add(arrayTitle.getString(j));
                                }
                            }
                            list.add(row);
                        }
                    }
                    if (lastItemIdMine == 0) {
                        initTitle();
                    }
                    adapter.setData(list);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initTitle() {
        ll_title_content.removeAllViews();
        // Stops one short, so the last column, whose cell serves as the paging cursor, gets no
        // header.
        for (int i = 0; i < listTitle.size() - 1; i++) {
            TextView tv_title = (TextView) View.inflate(this, R.layout.table_list_item_unit, null);

            tv_title.setSingleLine(false);
            tv_title.setGravity(Gravity.CENTER);
            tv_title.setLayoutParams(new LayoutParams(PublicUtils
                    .convertDIP2PX(this, 120), LayoutParams.MATCH_PARENT));

            tv_title.setTextColor(Color.rgb(0, 0, 0));
            tv_title.setTextSize(14);
            tv_title.setText(listTitle.get(i));
            ll_title_content.addView(tv_title);
        }
    }

    /**
     * Required by the listener interface; item clicks do nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

    /**
     * A row matches if any of its cells contains the query as a case-sensitive substring. For
     * example, "A1" matches the row ["xA12","3"]. Rows are added at most once.
     */
    private void filterData(String s) {
        searchList.clear();
        for (int i = 0; i < list.size(); i++) {
            List<String> strList = list.get(i);
            for (String str : strList) {
                if (str.contains(s)) {
                    searchList.add(strList);
                    break;
                }
            }
        }
        adapter.setData(searchList);
    }
}
