/*
 * Shows one inventory task passed in through the launching Intent: it fills header texts and
 * splits the task's comma-separated id strings into arrays that feed three switchable lists (wait,
 * already and over). The wait and already lists load asset details from the assets endpoint ten
 * ids at a time, and pageWait and pageAlready hold the offset of the next slice. The over list is
 * rebuilt whole from a separate CheckPanYing call keyed by pdid. A popup menu either starts a
 * barcode scan or opens AssetSurplusActivity directly. A scanned code is looked up and opens
 * AssetAlterActivity, or AssetSurplusActivity when the response lacks the data keys. The row
 * lists, adapters and refresh views are shared between the loaders and their asynchronous
 * callbacks.
 */
package com.solvovan.yhshxc.activity.zrmenu;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.zxing.activity.CaptureActivity;
import com.loopj.android.http.RequestParams;
import com.privaria.pulltorefresh.library.PullToRefreshBase;
import com.privaria.pulltorefresh.library.PullToRefreshListView;
import com.solvovan.yhshxc.R;
import com.solvovan.yhshxc.activity.zrmenu.adapter.InventoryAdapter;
import com.solvovan.yhshxc.activity.zrmenu.adapter.MenuAdapter;
import com.solvovan.yhshxc.activity.zrmenu.module.AssetBean;
import com.solvovan.yhshxc.activity.zrmenu.module.Surplus;
import com.solvovan.yhshxc.bo.AssetsBean;
import com.solvovan.yhshxc.core.ApiRequestFactory;
import com.solvovan.yhshxc.core.ApiRequestMethods;
import com.solvovan.yhshxc.core.ToastUtils;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.solvovan.yhshxc.style.StatusBarUtil;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.privaria.beauty.utility.ThemeColor;
import com.privaria.beauty.utility.UrlInfo;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssetInventoryActivity extends AppCompatActivity {

    /**
     * Request code for the scanner; onActivityResult matches it to pass the scanned text on to
     * requestCode.
     */
    private static final int SCAN = 0x6f;
    /**
     * Request code used when toParseIdle3 opens AssetAlterActivity; a successful result for it
     * reloads the over list through getPandYingData.
     */
    private static final int ALTER = 222;
    @BindView(R.id.zrmodule_back)
    ImageView zrmoduleBack;
    @BindView(R.id.zrmodule_menu)
    LinearLayout zrmoduleMenu;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.number)
    TextView number;
    @BindView(R.id.wait)
    TextView wait;
    @BindView(R.id.complete)
    TextView complete;
    @BindView(R.id.over)
    TextView over;
    @BindView(R.id.wait_list_view)
    PullToRefreshListView waitListView;
    @BindView(R.id.already_list_view)
    PullToRefreshListView alreadyListView;
    @BindView(R.id.over_list_view)
    PullToRefreshListView overListView;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.zrmodule_title)
    TextView zrmoduleTitle;

    /**
     * Backing rows for the wait, already and over adapters. The item click handlers index these
     * lists directly, so they must hold the same rows, in the same order, as the adapters display.
     */
    private List<AssetsBean> waitAssetList;
    private List<AssetsBean> alreadyAssetList;
    private List<AssetsBean> overAssetList;
    /**
     * Popup menu labels. showDialog switches on these exact strings, so a label changed here must
     * also change in that switch.
     */
    private List<String> listMenu;
    private InventoryAdapter waitAdapter;
    private InventoryAdapter alreadyAdapter;
    private InventoryAdapter overAdapter;
    /**
     * Task received under the "date" extra; it is forwarded unchanged to AssetAlterActivity as
     * "bean".
     */
    private AssetBean.DataBean dataBean;
    /**
     * Ids parsed from dataBean's comma-separated strings. An array stays null when its source
     * string was null or empty, and the loaders then request nothing for it.
     */
    private String[] dpzichanid;
    private String[] ypzichanid;
    private String[] pyzichanid;
    /**
     * Last scanned code, kept so toParseIdle3 can forward it to AssetSurplusActivity once the
     * lookup returns.
     */
    private String code;
    /**
     * Task id as a string, sent to AssetSurplusActivity and to the CheckPanYing call.
     */
    private String pdid;
    /**
     * Offset into dpzichanid of the next slice to load. It grows by 10 only after a parsed
     * response, and a pull-down resets it to 0 so the next result replaces the rows rather than
     * appending.
     */
    private int pageWait = 0;
    private int pageAlready = 0;
    private SharedPreferencesUtil share;
    /**
     * Set just before each assets request: requestData(list, typ) uses dyType 9 and requestCode
     * uses 3.
     */
    private String moduleId;
    private String dyType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar tint is applied only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setColor(this, Color.parseColor(ThemeColor.getThemeColor(this)),0);
        }
        setContentView(R.layout.activity_asset_inventory);
        ButterKnife.bind(this);
        // initData runs after binding because it writes into the bound TextViews. initView must
        // come before requestData because the response callbacks push rows into the adapters and
        // stop refresh views set up there.
        initData();
        initView();
        requestData();
    }

    /**
     * Reads the task, fills the header texts and splits each id string on commas; for example
     * "12,15,20" gives three ids.
     */
    private void initData() {
        Intent intern = getIntent();
        if (intern!=null) {
            dataBean = (AssetBean.DataBean) intern.getExtras().getSerializable("date");
        }
        if (dataBean!=null) {
            content.setText(dataBean.getName());
            name.setText(dataBean.getAdminname());
            number.setText(dataBean.getZichannum());
            wait.setText(dataBean.getDpnum());
            complete.setText(dataBean.getYpnum());
            over.setText(dataBean.getPynum());
            String dpId = dataBean.getDpzichanid();
            if (dpId!=null && !dpId.equals("")){
                dpzichanid = dpId.split(",");
            }
            String ypId = dataBean.getYpzichanid();
            if (ypId!=null && !ypId.equals("")){
                ypzichanid = ypId.split(",");
            }
            String pyId = dataBean.getPyzichanid();
            if (pyId!=null && !pyId.equals("")){
                pyzichanid = pyId.split(",");
            }
            // Concatenating with an empty string turns the id into its text form.
            pdid ="" + dataBean.getId();
        }
        share = SharedPreferencesUtil.getInstance(this);
        // Menu entries in display order; showDialog also sizes the popup from this count.
        listMenu = new ArrayList<>();
        listMenu.add("扫描");
        listMenu.add("盘盈");
    }

    private void initView() {
        RelativeLayout title_view = (RelativeLayout) findViewById(R.id.title_view);
        ThemeColor.setBackGround(this, title_view);
        initWait();
        initAlready();
        initOver();
    }

    /**
     * Initial load. It creates the three row lists, requests the first slice of each id array, and
     * then asks for the over list. It runs from onCreate while both offsets are still 0, so each
     * request starts at the first id.
     */
    private void requestData() {

        waitAssetList = new ArrayList<>();
        alreadyAssetList = new ArrayList<>();
        overAssetList = new ArrayList<>();
        List<String> list;
        if (dpzichanid!=null && !"".equals(dpzichanid)) {
            // If the rest of the array fits in one page, every id from the offset is requested;
            // otherwise exactly ten are taken. With 23 ids and pageWait 0, 23 > 10, so ids 0 to 9
            // are sent.
            if (dpzichanid.length<=pageWait+10){
                List<String> list1 = new ArrayList<>();
                for (int i=pageWait;i<dpzichanid.length;i++){
                    list1.add(dpzichanid[i]);
                }
                requestData(list1, 0);
            }else {
                list = new ArrayList<>();
                for (int i=pageWait;i<pageWait+10;i++){
                    list.add(dpzichanid[i]);
                }
                requestData(list, 0);
            }
        }
        if (ypzichanid!=null && !"".equals(ypzichanid)){
            if (ypzichanid.length<=pageAlready+10){
                list = new ArrayList<>();
                for (int i=pageAlready;i<ypzichanid.length;i++){
                    list.add(ypzichanid[i]);
                }
                requestData(list, 1);
            }else {
                List<String> list1 = new ArrayList<>();
                for (int i=pageAlready;i<pageAlready+10;i++){
                    list1.add(ypzichanid[i]);
                }
                requestData(list1, 1);
            }
        }
        // The over list is fetched separately and does not use the paging offsets.
        getPandYingData();
    }

    /**
     * The over list only gets a check toggle; no refresh listener is registered for it here.
     */
    private void initOver() {
        overAdapter = new InventoryAdapter(this,2);
        overListView.setAdapter(overAdapter);
        overAdapter.setOnItemClick(new InventoryAdapter.OnItemClick() {
            @Override
            public void click(int position, View view) {
                // Flips the row's check flag and redraws so the adapter shows the new state.
                boolean check = overAssetList.get(position).isCheck();
                if (check){
                    check = false;
                }else {
                    check = true;
                }
                overAssetList.get(position).setCheck(check);
                overAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initAlready() {
        alreadyAdapter = new InventoryAdapter(this,1);
        // Stamps the pull header with the current date and time once, when the list is set up.
        String label = DateUtils.formatDateTime(getApplicationContext(),
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        alreadyListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // 设置上下刷新
        alreadyListView.setMode(PullToRefreshBase.Mode.BOTH);
        alreadyListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting to 0 makes the success handler clear alreadyAssetList before adding
                // the first slice.
                pageAlready = 0;
                if (ypzichanid!=null && !ypzichanid.equals("")) {
                    if (ypzichanid.length <= pageAlready + 10) {
                        List<String> list = new ArrayList<>();
                        for (int i = pageAlready; i < ypzichanid.length; i++) {
                            list.add(ypzichanid[i]);
                        }
                        // An empty slice means nothing is left to load, so only the refresh
                        // indicator is stopped.
                        if (list.size() == 0) {
                            alreadyListView.onRefreshComplete();
                        } else {
                            requestData(list, 1);
                        }
                    } else {
                        List<String> list = new ArrayList<>();
                        for (int i = pageAlready; i < pageAlready + 10; i++) {
                            list.add(ypzichanid[i]);
                        }
                        if (list.size() == 0) {
                            alreadyListView.onRefreshComplete();
                        } else {
                            requestData(list, 1);
                        }
                    }
                }else {
                    alreadyListView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up continues from pageAlready. With 23 ids and pageAlready 20, 23 <= 30, so
                // ids 20 to 22 are sent. Once pageAlready reaches 30 the slice is empty and the
                // refresh just completes.
                if (ypzichanid!=null && !ypzichanid.equals("")) {
                    if (ypzichanid.length <= pageAlready + 10) {
                        List<String> list = new ArrayList<>();
                        for (int i = pageAlready; i < ypzichanid.length; i++) {
                            list.add(ypzichanid[i]);
                        }
                        if (list.size() == 0) {
                            alreadyListView.onRefreshComplete();
                        } else {
                            requestData(list, 1);
                        }
                    } else {
                        List<String> list = new ArrayList<>();
                        for (int i = pageAlready; i < pageAlready + 10; i++) {
                            list.add(ypzichanid[i]);
                        }
                        if (list.size() == 0) {
                            alreadyListView.onRefreshComplete();
                        } else {
                            requestData(list, 1);
                        }
                    }
                }else {
                    alreadyListView.onRefreshComplete();
                }
            }
        });
        alreadyListView.setAdapter(alreadyAdapter);
        alreadyAdapter.setOnItemClick(new InventoryAdapter.OnItemClick() {
            @Override
            public void click(int position, View view) {
                boolean check = alreadyAssetList.get(position).isCheck();
                if (check){
                    check = false;
                }else {
                    check = true;
                }
                alreadyAssetList.get(position).setCheck(check);
                alreadyAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Same paging setup as initAlready but for the wait list, plus a row tap that opens
     * AssetAlterActivity.
     */
    private void initWait() {
        waitAdapter = new InventoryAdapter(this,0);
        String label = DateUtils.formatDateTime(getApplicationContext(),
                System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        waitListView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // 设置上下刷新
        waitListView.setMode(PullToRefreshBase.Mode.BOTH);
        waitListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Back to the first slice; the next successful response clears waitAssetList
                // before adding.
                pageWait = 0;
                if (dpzichanid!=null && !dpzichanid.equals("")) {
                    if (dpzichanid.length <= pageWait + 10) {
                        List<String> list = new ArrayList<>();
                        for (int i = pageWait; i < dpzichanid.length; i++) {
                            list.add(dpzichanid[i]);
                        }
                        if (list.size() == 0) {
                            waitListView.onRefreshComplete();
                        } else {
                            requestData(list, 0);
                        }
                    } else {
                        // When more than ten ids remain from offset 0, the slice always holds ten,
                        // so this branch needs no empty check.
                        List<String> list = new ArrayList<>();
                        for (int i = pageWait; i < pageWait + 10; i++) {
                            list.add(dpzichanid[i]);
                        }
                        requestData(list, 0);
                    }
                }else {
                    waitListView.onRefreshComplete();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Loads the slice after the rows already shown. pageWait advances in the success
                // handler, not here, so a failed request leaves the offset where it was.
                if (dpzichanid!=null && !dpzichanid.equals("")) {
                    if (dpzichanid.length <= pageWait + 10) {
                        List<String> list = new ArrayList<>();
                        for (int i = pageWait; i < dpzichanid.length; i++) {
                            list.add(dpzichanid[i]);
                        }
                        if (list.size() == 0) {
                            waitListView.onRefreshComplete();
                        } else {
                            requestData(list, 0);
                        }
                    } else {
                        List<String> list = new ArrayList<>();
                        for (int i = pageWait; i < pageWait + 10; i++) {
                            list.add(dpzichanid[i]);
                        }
                        if (list.size() == 0) {
                            waitListView.onRefreshComplete();
                        } else {
                            requestData(list, 0);
                        }
                    }
                }else {
                    waitListView.onRefreshComplete();
                }
            }
        });
        waitListView.setAdapter(waitAdapter);
        waitAdapter.setOnItemClick(new InventoryAdapter.OnItemClick() {
            @Override
            public void click(int position, View view) {
                boolean check = waitAssetList.get(position).isCheck();
                if (check){
                    check = false;
                }else {
                    check = true;
                }
                waitAssetList.get(position).setCheck(check);
                waitAdapter.notifyDataSetChanged();
            }
        });
        // Row taps open AssetAlterActivity with the asset row, the task and the matching id.
        waitListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(AssetInventoryActivity.this, AssetAlterActivity.class);
                Bundle bundle = new Bundle();
                // The position is shifted down by one before indexing. Both waitAssetList and
                // dpzichanid are read at that index, which relies on the rows lining up with the
                // ids in dpzichanid.
                bundle.putSerializable("data", waitAssetList.get(position-1));
                bundle.putSerializable("bean",dataBean);
                bundle.putString("id",dpzichanid[position-1]);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    @OnClick({R.id.zrmodule_back, R.id.zrmodule_menu, R.id.wait_ll, R.id.already_ll, R.id.over_ll})
    public void onViewClicked(View view) {
        // Back closes the screen and the menu button opens the popup. Each of the three header
        // areas shows its own list and hides the other two.
        switch (view.getId()) {
            case R.id.zrmodule_back:
                finish();
                break;
            case R.id.zrmodule_menu:
                showDialog();
                break;
            case R.id.wait_ll:
                alreadyListView.setVisibility(View.GONE);
                overListView.setVisibility(View.GONE);
                waitListView.setVisibility(View.VISIBLE);
                break;
            case R.id.already_ll:
                waitListView.setVisibility(View.GONE);
                overListView.setVisibility(View.GONE);
                alreadyListView.setVisibility(View.VISIBLE);
                break;
            case R.id.over_ll:
                waitListView.setVisibility(View.GONE);
                alreadyListView.setVisibility(View.GONE);
                overListView.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Builds the popup menu under the title bar and dims the window while it is open.
     */
    private void showDialog() {
        MenuAdapter adapter = new MenuAdapter(this, listMenu);
        View view = LayoutInflater.from(this).inflate(R.layout.popmenu_list_menu, null);
        ListView menuListView = (ListView) view.findViewById(R.id.popwindow_listview);
        menuListView.setAdapter(adapter);
        int px = PublicUtils.convertDIP2PX(this, 130);
        // Height grows with the number of entries: two entries give 114 dp converted to pixels,
        // and 40 pixels are added after the conversion.
        int py = PublicUtils.convertDIP2PX(this, listMenu.size()*57);
        final PopupWindow popupWindow = new PopupWindow(view, px, py+40);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.asset_showwindows_bg));
        // The window is dimmed to half opacity here and restored to full opacity in the dismiss
        // listener below.
        backgroundAlpha(0.5f);
        // Focusable plus outside-touchable lets a tap outside close the popup, which also runs the
        // dismiss listener.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        // These offsets are raw pixels and are not converted from dp.
        popupWindow.showAsDropDown(zrmoduleTitle,300,50);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
        menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Dismissing first runs the dismiss listener, which clears the dimming before
                // another screen opens.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                String str = listMenu.get(position);
                switch (str) {
                    case "扫描":
                        scan();
                        break;
                    case "盘盈":
                        // A null code opens the surplus screen with only the task id.
                        surplus(null);
                        break;
                }
            }
        });
    }

    /**
     * Sets the alpha of this activity's whole window, from 0 (transparent) to 1 (opaque).
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    private void scan() {
        Intent i = new Intent(this, CaptureActivity.class);
        // The result comes back to onActivityResult under SCAN.
        startActivityForResult(i, SCAN);
    }

    /**
     * The code extra is added only when it is non-null, so opening from the menu passes just the
     * task id.
     */
    private void surplus(String code) {
        Intent intent = new Intent(this, AssetSurplusActivity.class);
        if (code!=null){
            intent.putExtra("code",code);
        }
        intent.putExtra("id",pdid);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both branches need a success result code, so a cancelled scan or edit does nothing.
        super.onActivityResult(requestCode, resultCode, data);
        // The scanner may also report R.id.scan_succeeded as its result code.
        if (RESULT_OK == resultCode || resultCode == R.id.scan_succeeded) {
            if (requestCode == SCAN) {
                // The scanner returns its text under the SCAN_RESULT extra, and that text is then
                // looked up on the server.
                String code = data.getStringExtra("SCAN_RESULT");
                requestCode(code);
            }
            if (requestCode == ALTER){
                // Returning from an edit refreshes only the over list; the wait and already lists
                // keep their rows.
                getPandYingData();
            }
        }
    }

    /**
     * Fetches details for one slice of ids and routes the parsed rows by typ: 0 for the wait list,
     * 1 for the already list.
     */
    private void requestData(final List<String> ids, final int typ) {
        moduleId = "top";
        dyType = "9";
        // Joins the ids with commas and leaves no trailing comma, so ["a","b","c"] becomes
        // "a,b,c".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            if (i==ids.size()-1){
                sb.append(ids.get(i));
            }else {
                sb.append(ids.get(i)).append(",");
            }
        }
        String url = UrlInfo.baseAssetsUrl(AssetInventoryActivity.this);
        String phoneno = PublicUtils.receivePhoneNO(AssetInventoryActivity.this);
        RequestParams params = new RequestParams();
        params.add("phoneno", phoneno);
        params.add("test", "gcg");
        params.add("moduleId", moduleId);
        params.add("dyType", dyType);
        params.add("5", sb.toString());
        GcgHttpClient.getInstance(this).get(url, params, new HttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // toParseIdle4 returns null for any unusable response, and then only the refresh
                // view for typ is stopped.
                List<AssetsBean> list = toParseIdle4(content);
                if (list!=null){
                    switch (typ){
                        case 0:
                            waitListView.onRefreshComplete();
                            // On the first page the old rows are cleared, so a pull-down replaces
                            // the list; later pages append.
                            if (pageWait==0){
                                waitAssetList.clear();
                            }
                            waitAssetList.addAll(list);
                            waitAdapter.setAssetList(waitAssetList);
                            // The offset moves by the full page size even if the server returned
                            // fewer rows, so the next pull-up starts after this slice.
                            pageWait += 10;
                            break;
                        case 1:
                            alreadyListView.onRefreshComplete();
                            if (pageAlready==0){
                                alreadyAssetList.clear();
                            }
                            alreadyAssetList.addAll(list);
                            alreadyAdapter.setAssetList(alreadyAssetList);
                            pageAlready += 10;
                            break;
                    }
                } else if (typ == 0) {
                    waitListView.onRefreshComplete();
                } else {
                    // Any typ other than 0 lands here, the same as in the failure handler.
                    alreadyListView.onRefreshComplete();
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                // Failure stops the matching refresh view and leaves the page offset unchanged, so
                // pulling again retries the same slice.
                if (typ == 0) {
                    waitListView.onRefreshComplete();
                } else {
                    alreadyListView.onRefreshComplete();
                }
                ToastUtils.disPlayShort(AssetInventoryActivity.this, "加载失败");
            }
        });
    }

    /**
     * Looks up a scanned code. It stores the code for the surplus fallback and sends it as the
     * scan_cols field of a JSON dynamic_param.
     */
    private void requestCode(String code) {
        this.code = code;
        moduleId = "top";
        dyType = "3";
        String url = UrlInfo.baseAssetsUrl(AssetInventoryActivity.this);
        String phoneno = PublicUtils.receivePhoneNO(AssetInventoryActivity.this);
        RequestParams params = new RequestParams();
        params.add("phoneno", phoneno);
        params.add("test", "gcg");
        params.add("moduleId", moduleId);
        params.add("dyType", dyType);
        StringBuilder sb = new StringBuilder();
        JSONObject dynamicParam = new JSONObject();
        try {
            // If put throws, the exception is only printed and the request still goes out with
            // whatever dynamicParam holds.
            dynamicParam.put("scan_cols",code);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.add("dynamic_param",dynamicParam.toString());
        GcgHttpClient.getInstance(this).get(url, params, new HttpResponseListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {

            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // toParseIdle3 decides the whole outcome: the alter screen, the surplus screen, or
                // nothing.
                toParseIdle3(content);
            }

            // A failed lookup gives no feedback and opens no screen.
            @Override
            public void onFailure(Throwable error, String content) {

            }
        });
    }

    /**
     * Turns a response into AssetsBean rows. Each dynamic_data entry is an array read by position:
     * columns 0 to 13 fill the value fields, and dynamic_title positions 0 to 13 fill the matching
     * tip fields, so every row carries the same labels.
     */
    private List<AssetsBean> toParseIdle4(String content) {
        // Returns null for empty content, a result code other than "0000", missing keys or empty
        // arrays. The success handler then only stops the refresh indicator.
        List<AssetsBean> list = null;
        List<AssetsBean> list1 = null;
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                // getString throws if resultcode is missing, which goes to the catch while list1
                // is still null.
                if (jsonObject.getString("resultcode").equals("0000")) {
                    if (jsonObject.has("dynamic_data") && jsonObject.has("dynamic_title")) {
                        JSONArray arrayData = jsonObject.getJSONArray("dynamic_data");
                        JSONArray arrayTitle = jsonObject.getJSONArray("dynamic_title");
                        // Both arrays must be non-empty. A row or title array shorter than 14
                        // entries throws at the first missing index, which ends the loop.
                        if (arrayData.length() >= 1 && arrayTitle.length() >= 1) {
                            list1 = new ArrayList<>();
                            for (int i=0 ;i<arrayData.length();i++){
                                AssetsBean assetsBean = new AssetsBean();
                                JSONArray jsonArray = arrayData.getJSONArray(i);
                                assetsBean.setId(jsonArray.getString(0));
                                assetsBean.setState(jsonArray.getString(1));
                                assetsBean.setUrl(jsonArray.getString(2));
                                assetsBean.setTitle(jsonArray.getString(3));
                                assetsBean.setCode(jsonArray.getString(4));
                                assetsBean.setSn(jsonArray.getString(5));
                                assetsBean.setArea(jsonArray.getString(6));
                                assetsBean.setPutAddress(jsonArray.getString(7));
                                assetsBean.setUseCompany(jsonArray.getString(8));
                                assetsBean.setUsePart(jsonArray.getString(9));
                                assetsBean.setKind(jsonArray.getString(10));
                                assetsBean.setFineKind(jsonArray.getString(11));
                                assetsBean.setProKind(jsonArray.getString(12));
                                assetsBean.setBelongKind(jsonArray.getString(13));
                                assetsBean.setIdTip(arrayTitle.getString(0));
                                assetsBean.setStateTip(arrayTitle.getString(1));
                                assetsBean.setUrlTip(arrayTitle.getString(2));
                                assetsBean.setTitleTip(arrayTitle.getString(3));
                                assetsBean.setCodeTip(arrayTitle.getString(4));
                                assetsBean.setSnTip(arrayTitle.getString(5));
                                assetsBean.setAreaTip(arrayTitle.getString(6));
                                assetsBean.setPutAddressTip(arrayTitle.getString(7));
                                assetsBean.setUseCompanyTip(arrayTitle.getString(8));
                                assetsBean.setUsePartTip(arrayTitle.getString(9));
                                assetsBean.setKindTip(arrayTitle.getString(10));
                                assetsBean.setFineKindTip(arrayTitle.getString(11));
                                assetsBean.setProKindTip(arrayTitle.getString(12));
                                assetsBean.setBelongKindTip(arrayTitle.getString(13));
                                list1.add(assetsBean);
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Rows parsed before a JSON error are still returned
            list = list1;
        }
        return list;
    }

    /**
     * Handles the scan lookup. A success with data opens AssetAlterActivity for a result under
     * ALTER, and a success without the data keys opens AssetSurplusActivity with the scanned code.
     * An empty data array, another result code or a parse error does nothing.
     */
    private void toParseIdle3(String content){
        if (!TextUtils.isEmpty(content)) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                if (jsonObject.getString("resultcode").equals("0000")) {
                    if (jsonObject.has("dynamic_data") && jsonObject.has("dynamic_title")) {
                        JSONArray arrayData = jsonObject.getJSONArray("dynamic_data");
                        JSONArray arrayTitle = jsonObject.getJSONArray("dynamic_title");
                        if (arrayData.length() >= 1 && arrayTitle.length() >= 1) {
                            AssetsBean assetsBean = new AssetsBean();
                            // Only the first row is used, even when the server returns several.
                            JSONArray jsonArray = arrayData.getJSONArray(0);
                            assetsBean.setId(jsonArray.getString(0));
                            assetsBean.setState(jsonArray.getString(1));
                            assetsBean.setUrl(jsonArray.getString(2));
                            assetsBean.setTitle(jsonArray.getString(3));
                            assetsBean.setCode(jsonArray.getString(4));
                            assetsBean.setSn(jsonArray.getString(5));
                            assetsBean.setArea(jsonArray.getString(6));
                            assetsBean.setPutAddress(jsonArray.getString(7));
                            assetsBean.setUseCompany(jsonArray.getString(8));
                            assetsBean.setUsePart(jsonArray.getString(9));
                            assetsBean.setKind(jsonArray.getString(10));
                            assetsBean.setFineKind(jsonArray.getString(11));
                            assetsBean.setProKind(jsonArray.getString(12));
                            assetsBean.setBelongKind(jsonArray.getString(13));
                            assetsBean.setIdTip(arrayTitle.getString(0));
                            assetsBean.setStateTip(arrayTitle.getString(1));
                            assetsBean.setUrlTip(arrayTitle.getString(2));
                            assetsBean.setTitleTip(arrayTitle.getString(3));
                            assetsBean.setCodeTip(arrayTitle.getString(4));
                            assetsBean.setSnTip(arrayTitle.getString(5));
                            assetsBean.setAreaTip(arrayTitle.getString(6));
                            assetsBean.setPutAddressTip(arrayTitle.getString(7));
                            assetsBean.setUseCompanyTip(arrayTitle.getString(8));
                            assetsBean.setUsePartTip(arrayTitle.getString(9));
                            assetsBean.setKindTip(arrayTitle.getString(10));
                            assetsBean.setFineKindTip(arrayTitle.getString(11));
                            assetsBean.setProKindTip(arrayTitle.getString(12));
                            assetsBean.setBelongKindTip(arrayTitle.getString(13));
                            Intent intent = new Intent(this, AssetAlterActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("data", assetsBean);
                            bundle.putSerializable("bean",dataBean);
                            intent.putExtras(bundle);
                            // Started for a result, so onActivityResult can reload the over list
                            // when the edit ends with RESULT_OK. Unlike a wait-row tap, no "id"
                            // extra is added.
                            startActivityForResult(intent, ALTER);
                        }
                    }else {
                        // Unknown asset: open the surplus screen with the scanned code
                        Intent intent = new Intent(this, AssetSurplusActivity.class);
                        intent.putExtra("code",code);
                        intent.putExtra("id",pdid);
                        startActivity(intent);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the over list for task pdid using the company and user ids stored in shared
     * preferences.
     */
    private void getPandYingData() {

        ApiRequestMethods.CheckPanYing(this, pdid, share.getCompanyId(), share.getUserId(), new ApiRequestFactory.HttpCallBackListener() {
            @Override
            public void onSuccess(String response, String url, int id) {
                JSONObject object = null;
                try {
                    object = new JSONObject(response).getJSONObject("data");
                    // Flags -3 and -1 show a message and stop; flag 0 without an inner data key
                    // stops silently. Flag 0 with data, and any other flag, go on to parsing.
                    int flag = object.getInt("flag");
                    switch (flag){
                        case -3 :
                            ToastUtils.disPlayShort(AssetInventoryActivity.this, "参数为空");
                            return;

                        case -1 :
                            ToastUtils.disPlayShort(AssetInventoryActivity.this, "提交失败");
                            return;
                        case 0 :
                            if (!object.has("data")){
                                return;
                            }
                            break;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
                // Gson maps the inner data object onto Surplus, not the whole response.
                Gson gson = new Gson();
                Surplus surplus = gson.fromJson(object.toString(), Surplus.class);
                if (surplus!=null){
                    List<Surplus.DataBean> list = surplus.getData();
                    overAssetList.clear();
                    for (Surplus.DataBean bean: list
                         ) {
                        AssetsBean data = toConversions(bean);
                        // Each response replaces the earlier over rows.
                        overAssetList.add(data);
                    }
                    overAdapter.setAssetList(overAssetList);
                }
            }

            // Request failures are ignored, which leaves the previous over rows in place.
            @Override
            public void failure(Call call, Exception e, int id) {

            }
        },true);
    }

    /**
     * Copies only the thumbnail, name, unit and bumen_id value into an AssetsBean; the id and
     * every other field are left unset here.
     */
    private AssetsBean toConversions(Surplus.DataBean bean) {
        AssetsBean assetsBean = new AssetsBean();
        assetsBean.setUrl(bean.getThumb());
        assetsBean.setTitle(bean.getZcname());
        assetsBean.setUseCompany(bean.getUnit());
        assetsBean.setUsePart(bean.getBumen_id());
        return assetsBean;
    }
}
