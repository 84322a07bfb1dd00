/*
 * Shows one store's detail screen, built from a JSON string passed in the launching intent, and
 * routes the user to visit, history and store-info screens. onCreate fixes the order: the intent
 * extras supply menuId, menuId selects the module list and button labels, and the views must exist
 * before the store data is written into them. A location fix, started through LocationFactoy,
 * comes back in onReceiveResult. locationType decides whether that fix opens the map screen or
 * offers to save the fix as the store's position on the server. A matching in-app broadcast closes
 * the screen.
 */
package com.privaria.beauty.nearbyVisit;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.bo.LocationResult;
import com.privaria.beauty.bo.Module;
import com.privaria.beauty.database.ModuleDB;
import com.privaria.beauty.dialog.MyProgressDialog;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.location.ReceiveLocationListener;
import com.privaria.beauty.location2.LocationFactoy;
import com.privaria.beauty.nearbyVisit.view.NearbyVisitStoreDetailItem;
import com.privaria.beauty.utility.Constants;
import com.privaria.beauty.utility.SharedPreferencesUtilForNearby;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.widget.ToastOrder;

import gcg.org.debug.JLog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearbyVisitStoreDetailActivity extends AbsBaseActivity implements ReceiveLocationListener
{
    // --------------------------------------------------CONSTANBTS
    public static final String KEY = "YOUR_MAP_KEY"; //地图key
    /**
     * Static, so these values are shared by every instance; they are written in initKey on each
     * creation.
     */
    private static String mAppPath = null;  //地图应用路径
    private static String mAppName = null;
    private static int mDensityDpi = 0;
    // --------------------------------------------------VARIABLE
    private String patchId;         // 标示一次上传过程
    private int storeId;            // 门店ID
    private String storeName;       // 门店名字
    private String menuId;
    /**
     * JSON array text whose first element is itself an array: [patchId, storeId, header joined by
     * "~$$", then one "label~$$value" row per extra detail line].
     */
    private String storeInfoData;   // 门店详细信息
    /**
     * storeLat and storeLon stay 0 until the header or a successful upload sets them;
     * initStoreLocation treats the store as located only when both are above 0.
     */
    private double storeLat;        //门店纬度
    private double storeLon;        //门店经度
    // --------------------------------------------------WIDGET
    private TextView tv_nearby_store_title;         // 门店标题

    private LinearLayout ll_nearby_store_info;      // 门店信息

    private LinearLayout ll_nearby_visit_detail_btn_data;       // 资料铺货
    private LinearLayout ll_nearby_visit_detail_btn_history;    // 历史修改
    private LinearLayout ll_nearby_visit_detail_btn_store_info; // 门店信息修改
    private LinearLayout ll_nearby_visit_detail_btn_visit;      // 拜访

    private TextView tv_nearby_visit_detail_btn_data;           // 资料铺货
    private TextView tv_nearby_visit_detail_btn_history;        // 历史修改
    private TextView tv_nearby_visit_detail_btn_store_info;     // 门店信息修改
    private TextView tv_nearby_visit_detail_btn_visit;          // 拜访

    private TextView tv_nearby_store_info_location; //门店地址
    private TextView tv_nearby_store_info_contacts; //联系人和电话

    private LinearLayout ll_nearby_store_info_location; //门店地址
    private LinearLayout ll_nearby_store_info_contacts; //联系人和电话
    private LinearLayout ll_nearby_store_info_contacts_line;
    /**
     * Records which action started the current location request so onReceiveResult can branch on
     * it; it is reset to 0 after each result.
     */
    private int locationType;
    private final int LOCATION_TYPE_MAP = 1;
    private final int LOCATION_TYPE_STORE = 2;
    private final int LOCATION_TYPE_LOCATION = 3; //仅定位

    private ImageView iv_nearby_visit_location; // 重新定位按钮

    private Dialog locationLoadingDialog;

    /**
     * Filled by initModuleList before initWidget; the button checks call isEmpty on it, so it must
     * be non-null by then.
     */
    private List<Module> moduleList = null;

    // --------------------------------------------------OVERRIDE_METHOD
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nearby_visit_store_detail_activity);
        // Must run first: menuId feeds Integer.parseInt in initModuleList and the preference
        // lookups in initWidget.
        getIntentData();
        initModuleList();
        // Views are looked up here, before initStoreInfo writes the title, address, contacts and
        // detail rows into them.
        initWidget();
        initStoreInfo(storeInfoData);
        // The receiver is not exported, so only broadcasts from within this app reach it;
        // onDestroy unregisters it.
        registerReceiver(receive, new IntentFilter("BROADCAST_ACTION_NEARBY_COPY"), RECEIVER_NOT_EXPORTED);
        initKey();
    }

    /**
     * Builds the map application folder under Constants.SDCARD_PATH, sets a fixed application
     * name, and reads the density in dpi from the default display into the static fields.
     */
    private void initKey()
    {
        mAppPath = Constants.SDCARD_PATH + "/mapbar/app";
        mAppName = "GRIRMS4.0";
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        mDensityDpi = dm.densityDpi;
    }

    /**
     * 获取传输数据
     * 
     * @declare
     */
    private void getIntentData()
    {
        // Either extra may be null if the caller omitted it; a null or non-numeric menuId makes
        // initModuleList throw.
        storeInfoData = getIntent().getStringExtra("storeInfoData");
        menuId = getIntent().getStringExtra("menuId");
    }

    /**
     * 初始化门店地址
     */
    private void initStoreLocation(String location)
    {
        // Both coordinates must be strictly positive, so a store stored at (0, 0) or with any zero
        // or negative value counts as unlocated and shows the relocate button.
        if (storeLat > 0 && storeLon > 0)
        {
            if (TextUtils.isEmpty(location))
            {
                tv_nearby_store_info_location.setText("该店面暂无详细地址");
            }
            else
            {
                tv_nearby_store_info_location.setText(location);
            }
            // Once the store has a position the relocate button is hidden; it is shown again only
            // when coordinates are missing.
            iv_nearby_visit_location.setVisibility(View.GONE);
        }
        else
        {
            iv_nearby_visit_location.setVisibility(View.VISIBLE);
            tv_nearby_store_info_location.setText("该店面还未被初始化位置");
        }

        // Tapping the address row always starts a fix in map mode, whether or not the store is
        // located; calling this method again replaces the previous listener.
        ll_nearby_store_info_location.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                location(LOCATION_TYPE_MAP);
            }
        });
    }

    /**
     * 初始化联系人与电话
     * 
     * @param contacts
     */
    private void initContacts(String contacts)
    {
        // An empty or null contact string hides both the contact row and its separator line, so no
        // blank row is left behind.
        if (TextUtils.isEmpty(contacts))
        {
            ll_nearby_store_info_contacts.setVisibility(View.GONE);
            ll_nearby_store_info_contacts_line.setVisibility(View.GONE);
        }
        else
        {
            ll_nearby_store_info_contacts.setVisibility(View.VISIBLE);
            ll_nearby_store_info_contacts_line.setVisibility(View.VISIBLE);
            tv_nearby_store_info_contacts.setText(contacts);
        }
    }

    /**
     * 初始化门店信息
     * 
     * @declare
     */
    private void initStoreInfo(String storeInfoData)
    {
    	// Parses storeInfoData once and fills the title, coordinates, address, contacts and extra
    	// detail rows; any exception stops the loop, keeps the rows already added, and shows a
    	// data-error toast.
    	JLog.d(this.TAG,storeInfoData);
        JSONArray infoArr = null;
        String[] fields;
        try
        {
            // A null storeInfoData or malformed JSON throws here and is handled by the catch block
            // below.
            JSONArray array = new JSONArray(storeInfoData);
            if (array != null && array.length() > 0)
            {
                infoArr = array.getJSONArray(0);
            }
            else
            {
                // An empty outer array leaves every view with its layout defaults and shows no
                // error.
                return;
            }
            for (int i = 0; i < infoArr.length(); i++)
            {
                if (i == 0)
                {
                    Object obj = infoArr.get(i);
                    // patchId is set only when the value is a Long or an Integer. Any other type
                    // leaves patchId null, and the later screens receive that null.
                    if (obj != null && (obj instanceof Long || obj instanceof Integer))
                    {
                        Long l = infoArr.getLong(i);
                        if (l != null)
                        {
                            patchId = String.valueOf(infoArr.getLong(i));
                        }
                    }
                }
                else if (i == 1)
                {
                    // getInt throws for a value it cannot read as a number, which ends parsing
                    // through the catch block.
                    storeId = infoArr.getInt(i);
                }
                else if (i == 2)
                {
                    // 字段以 "~$$" 分隔：[1]名称 [2]经度 [3]纬度 [4]地址 [5]联系人
                    fields = infoArr.getString(i).split("\\~\\$\\$");
                    // The field count picks the branch: 2 gives the name only, 4 adds longitude
                    // fields[2] and latitude fields[3], 5 adds the address, 6 adds contacts. Other
                    // counts set nothing. Example: "x~$$Shop A~$$116.3~$$39.9~$$Road 1~$$Tom 123"
                    // splits into 6 parts, giving name "Shop A", lat 39.9, lon 116.3, address
                    // "Road 1" and contacts "Tom 123".
                    if (fields != null)
                    {
                        if (fields.length == 2)
                        {
                            storeName = fields[1];
                            setTitle(storeName);
                            initStoreLocation("");
                            initContacts("");
                        }
                        else if (fields.length == 4)
                        {
                            storeName = fields[1];
                            setTitle(storeName);
                            if (!TextUtils.isEmpty(fields[3]) && !TextUtils.isEmpty(fields[2]))
                            {
                                // Latitude comes from fields[3] and longitude from fields[2],
                                // matching setStroeLatLon's (lat, lon) order; a non-numeric value
                                // throws NumberFormatException into the catch block.
                                setStroeLatLon(Double.parseDouble(fields[3]), Double.parseDouble(fields[2]));
                            }
                            initStoreLocation("");
                            initContacts("");
                        }
                        else if (fields.length == 5)
                        {
                            storeName = fields[1];
                            setTitle(storeName);
                            if (!TextUtils.isEmpty(fields[3]) && !TextUtils.isEmpty(fields[2]))
                            {
                                setStroeLatLon(Double.parseDouble(fields[3]), Double.parseDouble(fields[2]));
                            }
                            if (!TextUtils.isEmpty(fields[4]))
                            {
                                initStoreLocation(fields[4]);
                            }
                            else
                            {
                                initStoreLocation("");
                            }
                        }
                        else if (fields.length == 6)
                        {
                            storeName = fields[1];
                            setTitle(storeName);

                            if (!TextUtils.isEmpty(fields[3]) && !TextUtils.isEmpty(fields[2]))
                            {
                                setStroeLatLon(Double.parseDouble(fields[3]), Double.parseDouble(fields[2]));
                            }

                            if (!TextUtils.isEmpty(fields[4]))
                            {
                                initStoreLocation(fields[4]);
                            }
                            else
                            {
                                initStoreLocation("");
                            }

                            if (!TextUtils.isEmpty(fields[5]))
                            {
                                initContacts(fields[5]);
                            }
                            else
                            {
                                initContacts("");
                            }
                        }
                    }
                    else
                    {
                        setTitle("");
                    }
                }
                else
                {
                    // Every later element is one detail row. "Area~$$North" becomes label "Area"
                    // and value "North"; "Area" alone, or "a~$$b~$$c", keeps fields[0] as the
                    // label with an empty value.
                    fields = infoArr.getString(i).split("\\~\\$\\$");
                    NearbyVisitStoreDetailItem item = new NearbyVisitStoreDetailItem(this);
                    if (fields != null && fields.length == 2)
                    {
                        item.setData(fields[0], fields[1]);
                    }
                    else
                    {
                        item.setData(fields[0], "");
                    }
                    // Rows are appended in array order below the fixed store info views.
                    ll_nearby_store_info.addView(item.getView());
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ToastOrder.makeText(this, "数据异常", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 设置标题
     * 
     * @param name
     */
    private void setTitle(String name)
    {
        // A String argument resolves to this overload rather than Activity.setTitle(CharSequence),
        // so the text goes to the in-layout title view, not the window title.
        tv_nearby_store_title.setText(name);
    }
    
    /**
     *  设置门店经纬度
     * @param lat
     * @param lon
     */
    private void setStroeLatLon(double lat,double lon)
    {
        // Argument order is latitude first; every caller in this class passes values in that
        // order.
        this.storeLat=lat;
        this.storeLon=lon;
    }

    /**
     * 初始化Widget
     * 
     * @declare
     */
    private void initWidget()
    {
        // Binds the views and gives the five clickable views the shared listener. Button labels
        // are read per menuId from SharedPreferencesUtilForNearby, and button visibility comes
        // from the module list and the store-info preference.
        tv_nearby_store_title = (TextView) findViewById(R.id.tv_nearby_store_title);
        
        iv_nearby_visit_location=(ImageView)findViewById(R.id.iv_nearby_visit_location);
        iv_nearby_visit_location.setOnClickListener(listener);

        ll_nearby_store_info = (LinearLayout) findViewById(R.id.ll_nearby_store_info);

        ll_nearby_visit_detail_btn_data = (LinearLayout) findViewById(R.id.ll_nearby_visit_detail_btn_data);
        ll_nearby_visit_detail_btn_data.setOnClickListener(listener);

        ll_nearby_visit_detail_btn_history = (LinearLayout) findViewById(R.id.ll_nearby_visit_detail_btn_history);
        ll_nearby_visit_detail_btn_history.setOnClickListener(listener);

        ll_nearby_visit_detail_btn_store_info = (LinearLayout) findViewById(R.id.ll_nearby_visit_detail_btn_store_info);
        ll_nearby_visit_detail_btn_store_info.setOnClickListener(listener);

        ll_nearby_visit_detail_btn_visit = (LinearLayout) findViewById(R.id.ll_nearby_visit_detail_btn_visit);
        ll_nearby_visit_detail_btn_visit.setOnClickListener(listener);

        tv_nearby_visit_detail_btn_data = (TextView) findViewById(R.id.tv_nearby_visit_detail_btn_data);
        tv_nearby_visit_detail_btn_history = (TextView) findViewById(R.id.tv_nearby_visit_detail_btn_history);
        tv_nearby_visit_detail_btn_store_info = (TextView) findViewById(R.id.tv_nearby_visit_detail_btn_store_info);
        tv_nearby_visit_detail_btn_visit = (TextView) findViewById(R.id.tv_nearby_visit_detail_btn_visit);
        tv_nearby_visit_detail_btn_data.setText(SharedPreferencesUtilForNearby.getInstance(this).getNearbyBtnMdl(menuId));
        tv_nearby_visit_detail_btn_history.setText(SharedPreferencesUtilForNearby.getInstance(this).getNearbyBtnHistry(
                menuId));
        tv_nearby_visit_detail_btn_store_info.setText(SharedPreferencesUtilForNearby.getInstance(this).getNearbyBtnStore(
                menuId));
        tv_nearby_visit_detail_btn_visit.setText(SharedPreferencesUtilForNearby.getInstance(this).getNearbyBtnVisit(
                menuId));

        ll_nearby_store_info_location = (LinearLayout) findViewById(R.id.ll_nearby_store_info_location);
        ll_nearby_store_info_contacts = (LinearLayout) findViewById(R.id.ll_nearby_store_info_contacts);
        ll_nearby_store_info_contacts_line = (LinearLayout) findViewById(R.id.ll_nearby_store_info_contacts_line);

        tv_nearby_store_info_location = (TextView) findViewById(R.id.tv_nearby_store_info_location);
        tv_nearby_store_info_contacts = (TextView) findViewById(R.id.tv_nearby_store_info_contacts);

        // The visit button is made visible only when a module of type 1 exists; otherwise it keeps
        // the visibility set in the layout.
        if (visitBtnShowControl())
        {
            ll_nearby_visit_detail_btn_visit.setVisibility(View.VISIBLE);
        }

        // The data button is always hidden, whatever the modules contain.
        ll_nearby_visit_detail_btn_data.setVisibility(View.GONE);

        // Shown when any of the history popup's three module types is present, so the popup opened
        // from it has at least one button to enable.
        if (histryBtnShowControl())
        {
            ll_nearby_visit_detail_btn_history.setVisibility(View.VISIBLE);
        }

        // The store-info button appears only when a store-info mode is configured for this menu;
        // storeInfoControl reads the same value.
        if (!TextUtils.isEmpty(SharedPreferencesUtilForNearby.getInstance(NearbyVisitStoreDetailActivity.this)
                .getNearbyStoreInfo(menuId)))
        {
            ll_nearby_visit_detail_btn_store_info.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Linear scan that returns true on the first module of type 1; an empty list gives false.
     */
    private boolean visitBtnShowControl()
    {
        if (!moduleList.isEmpty())
        {
            for (int i = 0; i < moduleList.size(); i++)
            {
                Module module = moduleList.get(i);
                if (module.getType() == 1)
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Types 3, 4 and 7 are the same types that enable the three buttons in showHistoryPopup; an
     * empty list gives false.
     */
    private boolean histryBtnShowControl()
    {
        if (!moduleList.isEmpty())
        {
            for (int i = 0; i < moduleList.size(); i++)
            {
                Module module = moduleList.get(i);
                int type = module.getType();
                if (type == 3 || type == 4 || type == 7)
                {
                    return true;
                }
            }
        }
        return false;
    }

    private List<Module> initModuleList()
    {
        // Integer.parseInt throws on a null or non-numeric menuId; the result is kept in the field
        // as well as returned.
        moduleList = new ModuleDB(this).findModuleByMenuId(Integer.parseInt(menuId));
        return moduleList;
    }

    // --------------------------------------------------NEW_CLASS_METHOD

    // 获取定位
    private void location(int locType)
    {
        // The type is stored before the request starts so the callback can tell map mode from
        // store mode.
        locationType = locType;
        // Shown until onReceiveResult dismisses it, on success or failure alike.
        locationLoadingDialog = new MyProgressDialog(this, R.style.CustomProgressDialog, "正在定位...");
        locationLoadingDialog.show();
        // This activity is passed as the ReceiveLocationListener, so the fix arrives in
        // onReceiveResult; a new factory is created for each request.
        new LocationFactoy(this, this).startLocationHH();
    }

    /**
     * One listener shared by the five clickable views, dispatching by view id; unknown ids are
     * ignored.
     */
    private OnClickListener listener = new OnClickListener()
    {

        @Override
        public void onClick(View view)
        {
            switch (view.getId())
            {
            case R.id.iv_nearby_visit_location:
                location(LOCATION_TYPE_STORE);
                break;
            case R.id.ll_nearby_visit_detail_btn_data:
                dataStencil();
                break;
            case R.id.ll_nearby_visit_detail_btn_history:
                showHistoryPopup();
                break;
            case R.id.ll_nearby_visit_detail_btn_store_info:
                storeInfoControl();

                break;
            case R.id.ll_nearby_visit_detail_btn_visit:
                visit();
                break;
            default:
                break;
            }
        }
    };

    private void dataStencil()
    {}

    private void historyStencil(int type)
    {
        // Passes the same bundle shape for all three history modes; only "type" changes, while
        // "menuType" is always 7 and "targetId" is menuId parsed as an int.
        Bundle bundle = new Bundle();
        bundle.putInt("storeId", storeId);
        bundle.putString("patchId", patchId);
        bundle.putInt("targetId", Integer.parseInt(menuId));
        bundle.putString("storeName", storeName);
        bundle.putInt("menuType", 7);
        /**
         * 3：补货查询 4：陈列验证 7：历史修改
         */
        bundle.putInt("type", type);
        Intent replenishIntent = new Intent(NearbyVisitStoreDetailActivity.this, NearbyVisitHistoryActivity.class);
        replenishIntent.putExtra("bundle", bundle);
        startActivity(replenishIntent);
    }

    // 门店信息：1、2 直接打开对应页面，其他值弹出选择窗口
    private void storeInfoControl()
    {
        // An empty value does nothing, which matches initWidget hiding this button in that case.
        String storeInfo = SharedPreferencesUtilForNearby.getInstance(NearbyVisitStoreDetailActivity.this)
                .getNearbyStoreInfo(menuId);

        if (!TextUtils.isEmpty(storeInfo))
        {
            if ("1".equals(storeInfo))
            {
                storeInfo(1);
            }
            else if ("2".equals(storeInfo))
            {
                storeInfo(2);
            }
            else
            {
                showStoreInfo();
            }
        }

    }

    private void storeInfo(int type)
    {
        // The type is passed as the "storeInfo" extra: the check button sends 1, the update button
        // sends 2, and the preference values "1" and "2" map directly.
        Intent intent = new Intent(NearbyVisitStoreDetailActivity.this, NearbyVisitStoreInfoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("storeId", storeId);
        bundle.putInt("targetId", Integer.parseInt(menuId));
        bundle.putString("storeName", storeName);
        bundle.putInt("storeInfo", type);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    // 拜访
    private void visit()
    {
        Intent intent = new Intent(NearbyVisitStoreDetailActivity.this, NearbyVisitFuncActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("targetId", Integer.parseInt(menuId));
        bundle.putInt("storeId", storeId);
        bundle.putString("storeName", storeName);
        bundle.putString("patchId", patchId);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
        // This detail screen is finished once the visit screen starts, so back navigation does not
        // return to it.
        finish();
    }

    public void showHistoryPopup()
    {
        // Each of the three buttons keeps its layout visibility unless a module of the matching
        // type exists; several modules of the same type just set it visible again.
        View contentView = View.inflate(NearbyVisitStoreDetailActivity.this,
                R.layout.nearby_visit_history_popupwindow2, null);
        final Button quertBtn = (Button) contentView.findViewById(R.id.btn_nearby_visit_history_pup_search);
        final Button updateBtn = (Button) contentView.findViewById(R.id.btn_nearby_visit_history_pup_update);
        final Button verifyBtn = (Button) contentView.findViewById(R.id.btn_nearby_visit_history_pup_verify);

        for (int i = 0; i < moduleList.size(); i++)
        {
            Module module = moduleList.get(i);
            int type = module.getType();
            if (type == 3)
            {
                quertBtn.setVisibility(View.VISIBLE);
            }
            else if (type == 4)
            {
                verifyBtn.setVisibility(View.VISIBLE);
            }
            else if (type == 7)
            {
                updateBtn.setVisibility(View.VISIBLE);
            }
        }

        // Full-screen and focusable; the background drawable set below lets PopupWindow handle
        // outside touches and the back key.
        final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.popupwindow);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // Anchored to the bottom bar view and aligned to the bottom centre of the window.
        popupWindow.showAtLocation((View) findViewById(R.id.ll_nearby_bottom), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        quertBtn.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Each button opens the history screen in its mode (3, 7 or 4), then closes the
                // popup.
                historyStencil(3);
                popupWindow.dismiss();
            }
        });
        updateBtn.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                historyStencil(7);
                popupWindow.dismiss();
            }
        });
        verifyBtn.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                historyStencil(4);
                popupWindow.dismiss();
            }
        });
    }

    public void showStoreInfo()
    {
        // Same popup pattern as showHistoryPopup, but both buttons are always offered: check opens
        // store info mode 1 and update opens mode 2.
        View contentView = View.inflate(NearbyVisitStoreDetailActivity.this, R.layout.nearby_visit_storeinfo, null);
        final Button quertBtn = (Button) contentView.findViewById(R.id.btn_nearby_visit_store_info_check);
        final Button updateBtn = (Button) contentView.findViewById(R.id.btn_nearby_visit_store_info_update);
        final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, true);
        popupWindow.setAnimationStyle(R.style.popupwindow);
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.showAtLocation((View) findViewById(R.id.ll_nearby_bottom), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        quertBtn.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                storeInfo(1);
                popupWindow.dismiss();
            }
        });
        updateBtn.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                storeInfo(2);
                popupWindow.dismiss();
            }
        });
    }

    @Override
    public void onReceiveResult(LocationResult result)
    {
        // The loading dialog is closed first, whatever the result, so a failed fix never leaves it
        // on screen.
        if (locationLoadingDialog != null && locationLoadingDialog.isShowing())
        {
            locationLoadingDialog.dismiss();
        }
        if (result != null && result.isStatus())
        {
            // Map mode passes both the device fix and the store coordinates; storeLat and storeLon
            // are 0 when the store has no position.
            if (locationType == LOCATION_TYPE_MAP)
            {
                double lat=result.getLatitude();
                double lon=result.getLongitude();
                String adress=result.getAddress();

                Intent intent=new Intent(NearbyVisitStoreDetailActivity.this,NearbyVisitStoreMapForBDActivity.class);
                intent.putExtra("lat", lat);
                intent.putExtra("lon", lon);
                intent.putExtra("adress", adress);
                intent.putExtra("storeName", storeName);
                intent.putExtra("storeLat",storeLat);
                intent.putExtra("storeLon",storeLon);
                startActivity(intent);
            }
            else if (locationType == LOCATION_TYPE_STORE)
            {
                try
                {
                    // Store mode asks the user to confirm before uploading the fix; any exception
                    // while building that dialog is turned into a toast instead of a crash.
                    storeLocationDialog(result);
                }
                catch (Exception e)
                {
                    JLog.e(e);
                    ToastOrder.makeText(NearbyVisitStoreDetailActivity.this, "定位结果异常,请重新定位", Toast.LENGTH_LONG).show();
                }
            }
        }
        else
        {
            // A null result or a false status both end here with a network hint; any other
            // locationType value, such as 0, does nothing.
            ToastOrder.makeText(NearbyVisitStoreDetailActivity.this, "定位失败,请检查网络", Toast.LENGTH_SHORT).show();
        }
        // Clearing the type means a later stray callback matches neither branch until a new
        // request sets it.
        locationType=0;
    }

    /**
     * Shows the fix's address, or a fallback string when it is empty, followed by the location
     * method. Cancel closes the dialog, confirm uploads the fix, and the new-location button
     * starts another store-mode fix. The caller passes only a non-null, successful result.
     */
    public void storeLocationDialog(final LocationResult locationResult)
    {
        final Dialog dialog = new Dialog(NearbyVisitStoreDetailActivity.this, R.style.transparentDialog);
        View view = View.inflate(NearbyVisitStoreDetailActivity.this, R.layout.init_nearby_store_location_dialog, null);
        LinearLayout confirm = (LinearLayout) view.findViewById(R.id.ll_location_dialog_confirm);
        LinearLayout newLocation = (LinearLayout) view.findViewById(R.id.ll_location_dialog_newlocation);
        LinearLayout cancel = (LinearLayout) view.findViewById(R.id.iv_location_dialog_cancle);
        // 定位相关的数据
        TextView locationContent = (TextView) view.findViewById(R.id.tv_location_dialog_content);
        StringBuffer buffer = new StringBuffer();
        if (locationResult != null)
        {
            buffer.append("\n").append("定位方式：").append(locationResult.getLocType());
        }

        String adress = locationResult.getAddress();
        if (TextUtils.isEmpty(adress))
        {
            locationContent.setText(getResources().getString(R.string.location_success_no_addr) + buffer.toString());
        }
        else
        {
            locationContent.setText(adress + buffer.toString());
        }

        cancel.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();

            }
        });

        confirm.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                submitStoreLocation(locationResult);

            }
        });
        newLocation.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                location(LOCATION_TYPE_STORE);

            }
        });

        dialog.setContentView(view);
        // Not cancelable, so only the three buttons can close it.
        dialog.setCancelable(false);
        dialog.show();
    }
    /**
     * 提交门店地址
     * @param result
     */
    private void submitStoreLocation(final LocationResult result)
    {
        // Posts the fix as the store's position; the progress dialog is shown in onStart and
        // closed in onFinish, around the request.
        final Dialog dialog = new MyProgressDialog(NearbyVisitStoreDetailActivity.this, R.style.CustomProgressDialog, "正在提交...");
        RequestParams params = new RequestParams();
        params.put("storeid", String.valueOf(storeId));
        params.put("lon", result.getLongitude());
        params.put("lat", result.getLatitude());
        params.put("address", result.getAddress());
        params.put("action", "getaddr");
        params.put("version", "3");
        params.put("status", result.getPosType());
        params.put("acc", result.getRadius());
        GcgHttpClient.getInstance(NearbyVisitStoreDetailActivity.this).post(UrlInfo.doStoreAddressInfo(this), params, new HttpResponseListener()
        {
            @Override
            public void onSuccess(int statusCode, String content)
            {
                try
                {
                    JSONObject obj=new JSONObject(content);
                    String resultCode=obj.getString("resultcode");
                    // Only resultcode "0000" counts as success; any other code leaves the local
                    // coordinates unchanged.
                    if("0000".equals(resultCode))
                    {
                        // Updating the fields first matters: initStoreLocation then sees positive
                        // coordinates, shows the new address and hides the relocate button.
                        setStroeLatLon(result.getLatitude(), result.getLongitude());
                        initStoreLocation(result.getAddress());
                    }
                    else
                    {
                        ToastOrder.makeText(NearbyVisitStoreDetailActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
                    }
                }
                catch (Exception e)
                {
                    // A body that is not JSON or has no "resultcode" lands here.
                    ToastOrder.makeText(NearbyVisitStoreDetailActivity.this, "数据异常", Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onStart() {
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            }

            @Override
            public void onFinish() {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
            @Override
            public void onFailure(Throwable error, String content) {
                // A transport failure offers a retry with the same fix instead of discarding it.
                submitStoreLocationFail(result);
            }
        });
    }
    
    /**
     * Confirm dismisses the dialog and resubmits the same result, so retries can repeat as long as
     * the user keeps confirming; cancel just closes it.
     */
    public void submitStoreLocationFail(final LocationResult result)
    {
        final Dialog dialog = new Dialog(NearbyVisitStoreDetailActivity.this, R.style.transparentDialog);
        View view = View.inflate(NearbyVisitStoreDetailActivity.this, R.layout.submit_store_loc_fail, null);
        Button confirm = (Button) view.findViewById(R.id.btn_back_confirm);
        Button cancel = (Button) view.findViewById(R.id.btn_back_cancel);
        confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
                submitStoreLocation(result);
            }
        });

        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();

            }
        });

        dialog.setContentView(view);
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // These keys must match those read in restoreConstants; moduleList is not saved and is
        // rebuilt from menuId.
        outState.putString("patchId", patchId);
        outState.putString("storeName", storeName);
        outState.putString("menuId", menuId);
        outState.putString("storeInfoData", storeInfoData);
        outState.putInt("storeId", storeId);
        outState.putDouble("storeLat", storeLat);
        outState.putDouble("storeLon", storeLon);
        outState.putInt("locationType", locationType);
    }

    /**
     * Any broadcast with the registered action closes this screen; the intent contents are
     * ignored.
     */
    private BroadcastReceiver receive = new BroadcastReceiver()
    {

        @Override
        public void onReceive(Context context, Intent intent)
        {
            finish();
        }
    };

    @Override
    protected void onDestroy()
    {
        // Pairs with the single registerReceiver call in onCreate.
        unregisterReceiver(receive);
        super.onDestroy();
    }

    @Override
    protected void restoreConstants(Bundle savedInstanceState)
    {
        // Reads back the keys written by onSaveInstanceState; a missing key yields null for
        // strings and 0 for numbers.
        super.restoreConstants(savedInstanceState);
        patchId = savedInstanceState.getString("patchId");
        storeName = savedInstanceState.getString("storeName");
        menuId = savedInstanceState.getString("menuId");
        storeInfoData = savedInstanceState.getString("storeInfoData");
        storeId = savedInstanceState.getInt("storeId");
        storeLat = savedInstanceState.getDouble("storeLat");
        storeLon = savedInstanceState.getDouble("storeLon");
        locationType=savedInstanceState.getInt("locationType");
    }

}
