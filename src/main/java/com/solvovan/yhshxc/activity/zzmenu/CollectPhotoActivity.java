/*
 * Lists the user's collected license records in a pull-to-refresh list, opens a detail popup for a
 * tapped row, lets the user confirm returning a record, and offers a drop-down of related menus.
 * Paging runs through load(), whose response toParseIdle parses into dataList, the list the
 * adapter shows; lastItemIdMine is the paging cursor shared by the refresh listeners, load and the
 * return flow. A return confirmation starts from the adapter's callBack, submits a form request,
 * then reloads from the first page. Choosing a single-id menu starts setOrder3Time, which fetches
 * a network date on a worker thread and hands it to mHanlder to open the menu through the home
 * menu fragment.
 */
package com.solvovan.yhshxc.activity.zzmenu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.privaria.pulltorefresh.library.PullToRefreshBase;
import com.privaria.pulltorefresh.library.PullToRefreshListView;
import com.solvovan.yhshxc.R;
import com.privaria.beauty.activity.fragment.HomeMenuFragment;
import com.solvovan.yhshxc.activity.zrmenu.AssetDiscoveryActivity;
import com.solvovan.yhshxc.activity.zrmenu.ZRMduleMenuAdapter;
import com.solvovan.yhshxc.activity.zrmenu.ZRMyBillsActivity;
import com.solvovan.yhshxc.activity.zzmenu.adapter.ZZModuleAdapter;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.solvovan.yhshxc.bo.CollectPhoto;
import com.privaria.beauty.bo.Menu;
import com.solvovan.yhshxc.bo.ShiHuaMenu;
import com.solvovan.yhshxc.core.ApiRequestFactory;
import com.solvovan.yhshxc.core.ApiRequestMethods;
import com.privaria.beauty.database.MainMenuDB;
import com.privaria.beauty.dialog.MyProgressDialog;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.solvovan.yhshxc.inspection.InspectionMenuActivity;
import com.solvovan.yhshxc.style.StatusBarUtil;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.privaria.beauty.utility.ThemeColor;
import com.privaria.beauty.utility.UrlInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The adapter reports a row's return action through callBack, passing the row position as a
 * dataList index.
 */
public class CollectPhotoActivity extends Activity implements View.OnClickListener,ZZModuleAdapter.CallBackListener{
    private TextView zzmodule_title;
    private View popView;
    private PopupWindow popWindow;
    private PullToRefreshListView zzmodule_listview_mine;
    private ZZModuleAdapter zzModuleAdapter;
    /**
     * Backing list shared with zzModuleAdapter. It is created once in initDate and only cleared or
     * appended in place afterwards, so notifyDataSetChanged is enough for the list view to see
     * changes.
     */
    private List<CollectPhoto> dataList;
    private PopupWindow releaseWindow = null;

    /**
     * Paging cursor passed to getCollectZZ. A value of 0 asks for the first page and makes the
     * success callback clear dataList first; any other value is the id of the last loaded row, so
     * the next page continues after it.
     */
    private int lastItemIdMine = 0;
    private int company_id;
    private int uid;
    Dialog dilog;

    private ShiHuaMenu menu;
    /**
     * Drop-down menu entries built in initDate from the intent's ShiHuaMenu; showDropMenu shows
     * nothing while this is empty.
     */
    private List<Menu> list;
    MainMenuDB db;
    /**
     * Index into list of the last single-id menu tapped. mHanlder reads it later instead of
     * getting it from the message, so it has to be set before setOrder3Time runs.
     */
    int posit;
    /**
     * Replaced on every setOrder3Time call and cancelled in onDestroy; it is created as a daemon
     * timer, so its thread does not keep the process alive.
     */
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The status bar takes the theme color only on Lollipop and later; older devices keep the
        // default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setColor(this, Color.parseColor(ThemeColor.getThemeColor(this)), 0);
        }

        setContentView(R.layout.activity_collect_photo);

        // Both ids are read once here; uid is later sent with each return request in
        // surePopWindow.
        SharedPreferencesUtil s = SharedPreferencesUtil.getInstance(this);
        company_id = s.getCompanyId();
        uid = s.getUserId();

        // initView has to run first: initDate reads db, which initView opens, and load's callbacks
        // use the list view that initView finds.
        initView();
        initDate();
    }

    private void initView() {
        RelativeLayout titleview = (RelativeLayout)findViewById(R.id.title_view);
        ThemeColor.setBackGround(this,titleview);

        db = new MainMenuDB(this);
        zzmodule_title = (TextView)findViewById(R.id.zzmodule_title);
        findViewById(R.id.zzmodule_back).setOnClickListener(this);
        findViewById(R.id.zzmodule_menu).setOnClickListener(this);

        //我的证照列表
        zzmodule_listview_mine = (PullToRefreshListView) findViewById(R.id.zzmodule_listview_mine);
        // BOTH turns on pull-down, which reloads from the first page, and pull-up, which fetches
        // the next page.
        zzmodule_listview_mine.setMode(PullToRefreshBase.Mode.BOTH);
        // The last-updated label is fixed at creation time as an abbreviated date and time;
        // refreshes do not update it.
        String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        zzmodule_listview_mine.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        zzmodule_listview_mine.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Resetting the cursor makes load's success callback clear the old rows before the
                // first page is appended.
                lastItemIdMine = 0;
                load();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-up uses the last row's id as the cursor. With an empty list the cursor is
                // left as it is, which is 0 after an empty first load, so the first page is
                // fetched again. A non-numeric id makes Integer.parseInt throw.
                if (dataList != null && dataList.size() >= 1) {
                    CollectPhoto collectPhoto = dataList.get(dataList.size() - 1);
                    lastItemIdMine = Integer.parseInt(collectPhoto.getId());
                }
                load();
            }
        });
        zzmodule_listview_mine.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
               // The click position is one ahead of the dataList index, so position 1 opens
               // dataList[0].
               showInfoPop(dataList.get(position-1));
            }
        });
    }
    private void initDate() {
        // Starts empty, so without a ShiHuaMenu extra the drop-down menu never opens.
        list =new ArrayList<>();
        if(getIntent()!=null){
            menu = (ShiHuaMenu) getIntent().getSerializableExtra("shiHuaMenu");

            if(menu != null){
                List<Menu> listAll = menu.getMenuList();
                // The loop variable shadows the menu field, so the field keeps holding the intent
                // extra.
                for (Menu menu : listAll) {
                    // Only the first id of each entry is looked up. An entry with an empty id list
                    // or a non-numeric id throws here and is not caught.
                    Menu m = db.findMenuListByMenuId(Integer.parseInt(menu.getMenuIdList().get(0)));
                    if (m != null) {
                        // An entry is kept only when the database knows its id and the stored name
                        // is not the return entry. The stored name then overwrites the entry's own
                        // name.
                        if(!"证照归还".equals(m.getName())){
                            menu.setName(m.getName());
                            list.add(menu);
                        }
                    }
                }
            }

        }
        // dataList must exist before the first load, because toParseIdle appends into it.
        dataList = new ArrayList<>();
        load();
    }

    private void load() {
        // Fetches one page for this phone number and cursor. On success, a cursor of 0 empties
        // dataList and refreshes the adapter before toParseIdle appends the new rows. On failure
        // only the refresh spinner is stopped and the list stays as it was.
        ApiRequestMethods.getCollectZZ(this, PublicUtils.receivePhoneNO(this), lastItemIdMine, new ApiRequestFactory.HttpCallBackListener() {
            @Override
            public void onSuccess(String response, String url, int id) {
                if (lastItemIdMine == 0 && dataList != null) {
                    dataList.clear();
                    if (zzModuleAdapter != null) {
                        zzModuleAdapter.notifyDataSetChanged();
                    }
                }
                toParseIdle(response);
            }

            @Override
            public void failure(Call call, Exception e, int id) {
                zzmodule_listview_mine.onRefreshComplete();
            }
        }, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer keeps a pending TimerTask from posting to mHanlder after the
        // activity is gone.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.zzmodule_back:
                finish();
                break;
            case R.id.zzmodule_menu:
                showDropMenu();
                break;
        }

    }

    /**
     * Builds a fresh detail popup for one row on every call, unless one is already showing, in
     * which case the tap is ignored. The views tv1 to tv15 take the row's fields in parse order;
     * the photo URL is not shown.
     */
    private void showInfoPop(CollectPhoto collectPhoto) {
        if (popWindow == null || !popWindow.isShowing()) {
            LayoutInflater inflater = LayoutInflater.from(this);
            LinearLayout myView = (LinearLayout) inflater.inflate(R.layout.zhengzhao_popup_window, null);

            TextView typeText = (TextView) myView.findViewById(R.id.tv1);
            TextView typeSortText = (TextView) myView.findViewById(R.id.tv2);
            TextView codeText = (TextView) myView.findViewById(R.id.tv3);
            TextView nameText = (TextView) myView.findViewById(R.id.tv4);
            TextView categoryText = (TextView) myView.findViewById(R.id.tv5);
            TextView zcodeText = (TextView) myView.findViewById(R.id.tv6);
            TextView startTimeText = (TextView) myView.findViewById(R.id.tv7);
            TextView endTimeText = (TextView) myView.findViewById(R.id.tv8);
            TextView companyCodeText = (TextView) myView.findViewById(R.id.tv9);
            TextView areaCodeText = (TextView) myView.findViewById(R.id.tv10);
            TextView positionCodeText = (TextView) myView.findViewById(R.id.tv11);
            TextView remarksText = (TextView) myView.findViewById(R.id.tv12);
            TextView collectTimeText = (TextView) myView.findViewById(R.id.tv13);
            TextView expectTimeText = (TextView) myView.findViewById(R.id.tv14);
            TextView factTimeText = (TextView) myView.findViewById(R.id.tv15);

            typeText.setText(collectPhoto.getCollectType());
            typeSortText.setText(collectPhoto.getCollectTypeSort());
            codeText.setText(collectPhoto.getCollectCode());
            nameText.setText(collectPhoto.getCollectName());
            categoryText.setText(collectPhoto.getCollectCategory());
            zcodeText.setText(collectPhoto.getCollectZcode());
            startTimeText.setText(collectPhoto.getCollectStartTime());
            endTimeText.setText(collectPhoto.getCollectEndTime());
            companyCodeText.setText(collectPhoto.getCompanyCode());
            areaCodeText.setText(collectPhoto.getAreaCode());
            positionCodeText.setText(collectPhoto.getPositionCode());
            remarksText.setText(collectPhoto.getRemarks());
            collectTimeText.setText(collectPhoto.getCollectTime());
            expectTimeText.setText(collectPhoto.getExpectTime());
            factTimeText.setText(collectPhoto.getFactTime());


            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth(); // 屏幕宽度

            // The popup is 40 px narrower than the screen, so a 1080 px screen gives 1040 px.
            // Being focusable, outside-touchable and backed by a drawable lets a tap outside the
            // popup dismiss it.
            popWindow = new PopupWindow(myView, width - 40, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popWindow.setAnimationStyle(R.style.AnimationPopup);
            popWindow.setOutsideTouchable(true);
            popWindow.setBackgroundDrawable(new BitmapDrawable());

            // Every way of closing the popup runs this listener, so the dimming set below is
            // always undone.
            popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
            // The window was just created, so this check passes and the popup is shown and the
            // page dimmed together.
            if (!popWindow.isShowing()) {
                popWindow.showAtLocation(zzmodule_title, Gravity.CENTER, 0, 0);
                backgroundAlpha(0.5f);
            }
        }
    }

    /**
     * 设置页面背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        // Dims or restores the whole activity window by setting its alpha: popups set 0.5 when
        // shown and 1 in their dismiss listeners.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    /**
     * Asks for confirmation before returning the record at position, a dataList index as passed by
     * the adapter, with no header offset. Nothing happens while a confirmation window is already
     * showing.
     */
    private void surePopWindow(final int position) {
        if (releaseWindow == null || !releaseWindow.isShowing()) {
            LinearLayout myView = (LinearLayout) LayoutInflater.from(this).inflate(
                    R.layout.surecancle_layout, null);

            TextView refreshTx = (TextView) myView.findViewById(R.id.message_tx);
            refreshTx.setText("您是否确定归还此证照？");
            (myView.findViewById(R.id.bt_ok))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Dismissing first also restores the page alpha through the dismiss
                            // listener, before the progress dialog appears.
                            releaseWindow.dismiss();
                            // The list can be reloaded between the adapter's callback and the OK
                            // tap. An index that is no longer inside dataList sends nothing.
                            if (dataList!=null&&dataList.size()>0&&dataList.size()>position) {
                                // The progress dialog is created on the first return and reused
                                // for later ones.
                                if (dilog == null) {
                                    dilog = new MyProgressDialog(CollectPhotoActivity.this,R.style.CustomProgressDialog, PublicUtils.getResourceString(CollectPhotoActivity.this,R.string.init));
                                }
                                dilog.show();
                                String url = UrlInfo.getUrlSubmit(CollectPhotoActivity.this);
                                RequestParams params = new RequestParams();
                                params.add("2045083", dataList.get(position).getRemarks());//备注
                                params.add("2045082", dataList.get(position).getFactTime());//归还时间
                                params.add("2045080 ", "用途");//用途
                                // The current time in milliseconds gives each submission a
                                // different batch value.
                                params.add("patchId",System.currentTimeMillis()+"");
                                params.add("2045078", uid+"");//归还人
                                params.add("2047239", dataList.get(position).getId());//证照id
                                params.add("2045079", dataList.get(position).getCollectTime());//领用时间
                                params.add("2045081", dataList.get(position).getExpectTime());//预计归还时间
                                params.add("2045084", "1");//领用状态
                                params.add("tableId", "2032063");// 表名 2032063

                                // The form is sent as a GET with these parameters. Both onFinish
                                // and onSuccess dismiss the dialog; the isShowing guards make the
                                // second dismiss do nothing.
                                GcgHttpClient.getInstance(CollectPhotoActivity.this).get(url, params, new HttpResponseListener() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onFinish() {
                                        if(dilog != null && dilog.isShowing()){
                                            dilog.dismiss();
                                        }
                                    }

                                    @Override
                                    public void onSuccess(int statusCode, String content) {
                                        Log.i("callBack", statusCode + content);
                                        if(dilog != null && dilog.isShowing()){
                                            dilog.dismiss();
                                        }
                                        try {
                                            JSONObject json = new JSONObject(content);
                                            // A result code of "0000" counts as success: the
                                            // cursor goes back to 0 and the list reloads from the
                                            // first page, so the returned record's new state
                                            // shows. A missing key throws, and the catch below
                                            // only hides the dialog, with no message.
                                            if (json.getString("resultcode").equals("0000")) {
                                                Toast.makeText(CollectPhotoActivity.this, "归还成功!", Toast.LENGTH_SHORT).show();
                                                lastItemIdMine = 0;
                                                load();

                                            }else{
                                                Toast.makeText(CollectPhotoActivity.this, "归还失败!", Toast.LENGTH_SHORT).show();
                                            }

                                        } catch (Exception e) {
                                            if(dilog != null && dilog.isShowing()){
                                                dilog.dismiss();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Throwable error, String content) {
                                        Log.i("callBack", error + content);
                                        if(dilog != null && dilog.isShowing()){
                                            dilog.dismiss();
                                        }
                                        Toast.makeText(CollectPhotoActivity.this, "归还失败!", Toast.LENGTH_SHORT).show();
                                    }
                                });

                            }
                        }

                    });
            (myView.findViewById(R.id.bt_cancel))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            releaseWindow.dismiss();
                        }
                    });
            // The confirmation is two thirds of the screen width, so a 1080 px screen gives a 720
            // px window.
            WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth(); // 屏幕宽度

            releaseWindow = new PopupWindow(myView, width * 2 / 3, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            releaseWindow.setAnimationStyle(R.style.AnimationPopup);
            releaseWindow.setOutsideTouchable(true);
            releaseWindow.setBackgroundDrawable(new BitmapDrawable());

            releaseWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
            if (!releaseWindow.isShowing()) {
                releaseWindow.showAtLocation(zzmodule_title, Gravity.CENTER, 0,
                        0);
                backgroundAlpha(0.5f);
            }
        }
    }

    /**
     * Appends one page of rows from the response to dataList. The response needs result code
     * "0000" and both dynamic_data, an array of row arrays, and dynamic_title, an array of column
     * titles. An empty string, another code, or a missing or empty array adds nothing. The spinner
     * is stopped first so it ends whatever the response holds.
     */
    private void toParseIdle(String json){
        zzmodule_listview_mine.onRefreshComplete();
        if(!TextUtils.isEmpty(json)){
            try {
                JSONObject jsonObject = new JSONObject(json);
                //拿到data
                if(jsonObject.getString("resultcode").equals("0000")){
                    if(jsonObject.has("dynamic_data")&&jsonObject.has("dynamic_title")){
                        JSONArray arrayData = jsonObject.getJSONArray("dynamic_data");
                        JSONArray arrayTitle = jsonObject.getJSONArray("dynamic_title");
                        if(arrayData.length()>=1&&arrayTitle.length()>=1) {
                            // Each row is read by fixed column: 0 is the id, 1 to 11 the
                            // descriptive fields, 12 the photo URL, 13 the remarks, and 14 to 16
                            // the collect, expected and actual return times. The title at the same
                            // index is stored as the matching Tip. Any row or title array shorter
                            // than 17 entries throws JSONException and ends the loop; rows already
                            // appended stay in dataList, but the adapter is not notified.
                            for(int i =0;i<arrayData.length();i++){

                                CollectPhoto collectPhoto = new CollectPhoto();
                                JSONArray jsonArray = arrayData.getJSONArray(i);
                                collectPhoto.setId(jsonArray.getString(0));
                                collectPhoto.setIdTip(arrayTitle.getString(0));
                                collectPhoto.setCollectType(jsonArray.getString(1));
                                collectPhoto.setCollectTypeTip(arrayTitle.getString(1));
                                collectPhoto.setCollectTypeSort(jsonArray.getString(2));
                                collectPhoto.setCollectTypeSortTip(arrayTitle.getString(2));
                                collectPhoto.setCollectCode(jsonArray.getString(3));
                                collectPhoto.setCollectCodeTip(arrayTitle.getString(3));
                                collectPhoto.setCollectName(jsonArray.getString(4));
                                collectPhoto.setCollectNameTip(arrayTitle.getString(4));
                                collectPhoto.setCollectCategory(jsonArray.getString(5));
                                collectPhoto.setCollectCategoryTip(arrayTitle.getString(5));
                                collectPhoto.setCollectZcode(jsonArray.getString(6));
                                collectPhoto.setCollectZcodeTip(arrayTitle.getString(6));
                                collectPhoto.setCollectStartTime(jsonArray.getString(7));
                                collectPhoto.setCollectStartTimeTip(arrayTitle.getString(7));
                                collectPhoto.setCollectEndTime(jsonArray.getString(8));
                                collectPhoto.setCollectEndTimeTip(arrayTitle.getString(8));
                                collectPhoto.setCompanyCode(jsonArray.getString(9));
                                collectPhoto.setCompanyCodeTip(arrayTitle.getString(9));
                                collectPhoto.setAreaCode(jsonArray.getString(10));
                                collectPhoto.setAreaCodeTip(arrayTitle.getString(10));
                                collectPhoto.setPositionCode(jsonArray.getString(11));
                                collectPhoto.setPositionCodeTip(arrayTitle.getString(11));
                                collectPhoto.setPhotoUrl(jsonArray.getString(12));
                                collectPhoto.setPhotoUrlTip(arrayTitle.getString(12));
                                collectPhoto.setRemarks(jsonArray.getString(13));
                                collectPhoto.setRemarksTip(arrayTitle.getString(13));
                                collectPhoto.setCollectTime(jsonArray.getString(14));
                                collectPhoto.setCollectTimeTip(arrayTitle.getString(14));
                                collectPhoto.setExpectTime(jsonArray.getString(15));
                                collectPhoto.setExpectTimeTip(arrayTitle.getString(15));
                                collectPhoto.setFactTime(jsonArray.getString(16));
                                collectPhoto.setFactTimeTip(arrayTitle.getString(16));
                                dataList.add(collectPhoto);
                            }
                            // The adapter is created on the first page that has rows and is bound
                            // to dataList itself, so later pages only need a notify.
                            if (zzModuleAdapter == null) {
                                zzModuleAdapter = new ZZModuleAdapter(this, dataList,this);
                                zzmodule_listview_mine.setAdapter(zzModuleAdapter);
                            } else {
                                zzModuleAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens a drop-down of the menus built in initDate, anchored under the title. A single-id
     * entry is checked against the database and opened through setOrder3Time; other entries open
     * by name or go to InspectionMenuActivity.
     */
    private void showDropMenu() {
        ZRMduleMenuAdapter adapter = new ZRMduleMenuAdapter(this);
        if (list.size() >= 1) {
            adapter.setList(list);
            View view = LayoutInflater.from(this).inflate(R.layout.popmenu_list_menu, null);
            ListView menuListView = (ListView) view.findViewById(R.id.popwindow_listview);
            menuListView.setAdapter(adapter);

            // The width is 160 dp, and the height is 57 dp per entry plus 40 px. For 3 entries
            // that is 171 dp converted to pixels, plus 40.
            int px = PublicUtils.convertDIP2PX(this, 160);
            int py = PublicUtils.convertDIP2PX(this, list.size() * 57);
            final PopupWindow popupWindow = new PopupWindow(view, px, py + 40);
            popupWindow.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.asset_showwindows_bg));
            // The page is dimmed before the popup is shown; the dismiss listener set below
            // restores it.
            backgroundAlpha(0.5f);
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // The popup is shifted 300 px right and 50 px down from the title's lower-left corner.
            popupWindow.showAsDropDown(zzmodule_title, 300, 50);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    backgroundAlpha(1f);
                }
            });
            menuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    // Entries with exactly one menu id take the date-checked path. The name checks
                    // below are reached only by entries with any other number of ids.
                    if (list.get(position).getMenuIdList().size() == 1) {
                        posit=position;
                        BestGirlApp.getInstance().getHomeMenuFragment();
                        Menu menu = null;
                        // Parse and index errors are caught here, leaving menu null, so a bad id
                        // ends in the InvalidMenu toast instead of a crash.
                        try {
                            menu=db.findMenuListByMenuId(Integer.parseInt(list.get(position).getMenuIdList().get(0)));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(menu==null){
                            Toast.makeText(CollectPhotoActivity.this, "InvalidMenu", Toast.LENGTH_LONG).show();

                        }else{
                            // The tapped row view is passed on so the home menu fragment gets it
                            // together with the fetched date.
                            setOrder3Time(view);
                        }
                    } else if ("我的单据".equals(list.get(position).getName())) {
                        Intent intent_bills = new Intent(CollectPhotoActivity.this, ZRMyBillsActivity.class);
                        startActivity(intent_bills);
                    } else if ("盘点".equals(list.get(position).getName())) {
                        startActivity(new Intent(CollectPhotoActivity.this, AssetDiscoveryActivity.class));
                    } else {
                        // Any other entry is passed whole to InspectionMenuActivity under
                        // "menuIdList". The Serializable cast succeeds only if the Menu object is
                        // serializable at runtime.
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("menuIdList", (Serializable) list.get(position));
                        Intent intent = new Intent(CollectPhotoActivity.this, InspectionMenuActivity.class);
                        intent.putExtras(bundle);
                        startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * True while a tap waits for its date. The first message mHanlder handles clears it, so any
     * later message for the same tap is dropped.
     */
    private boolean flagOrder3Time=true;
    /**
     * 获取网络时间后打开所选菜单
     * @param view
     */
    private void setOrder3Time(final View view){
        // Each call re-arms the flag, so the next message reaching mHanlder opens the menu for the
        // current posit.
        flagOrder3Time=true;
        if(timer!=null){
            timer.cancel();
        }
        // The previous timer is cancelled so at most one is alive at a time.
        timer=new Timer(true);
        // task was never scheduled, so cancel() answers false and no timeout is set: the menu
        // opens once the date request ends (a timer message would only drop the tap).
        if(task.cancel()){
            timer.schedule(task, 3000, 100000000);
        }
        // The network date is fetched off the main thread. The date and the tapped view travel to
        // mHanlder together in a MyData object.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Date date=PublicUtils.getNetDate();
                Message msg=Message.obtain();
                MyData m = new MyData();
                m.setDa(date);
                m.setView(view);
                msg.obj=m;
                mHanlder.sendMessage(msg);
            }
        }).start();
    }

    /**
     * Created while the activity is built on the main thread, so handleMessage runs there and can
     * show toasts and call into the fragment.
     */
    Handler mHanlder = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(flagOrder3Time){
                flagOrder3Time=false;
                if(task!=null){
                    task.cancel();
                }
                // A message without a MyData object, such as the empty one the timer task would
                // post, clears the flag but opens nothing.
                MyData m = (MyData) msg.obj;
                if(m!=null){
                    HomeMenuFragment homeMenuFragment=BestGirlApp.getInstance().getHomeMenuFragment();
                    Menu menu = null;
                    try {
                        // The menu is looked up again from list by posit, so the entry that opens
                        // is the one recorded at tap time, not one carried in the message.
                        menu = db.findMenuListByMenuId(Integer.parseInt(list.get(posit).getMenuIdList().get(0)));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if(menu==null){
                        Toast.makeText(CollectPhotoActivity.this, "InvalidMenu", Toast.LENGTH_LONG).show();

                    }else{
                        // Hands the database menu, the tapped view and the fetched date to the
                        // home menu fragment, which opens the menu.
                        homeMenuFragment.onItemclickMenu(menu,m.getView(), m.getDa());
                    }
                }

            }

        }
    } ;
    /**
     * A single instance shared by every setOrder3Time call; when run, it would post an empty
     * message of type 1 to mHanlder.
     */
    TimerTask task = new TimerTask() {
        public void run() {
            mHanlder.sendEmptyMessage(1);
        }
    };

    @Override
    public void callBack(int positon) {
        surePopWindow(positon);
    }

    /**
     * Carries the fetched date and the tapped view from the worker thread to mHanlder in one
     * message object.
     */
    class MyData{
        private Date da;
        private View view;

        public Date getDa() {
            return da;
        }

        public void setDa(Date da) {
            this.da = da;
        }

        public View getView() {
            return view;
        }

        public void setView(View view) {
            this.view = view;
        }
    }
}
