/*
 * Builds the nearby-visit search side menu and turns its filters into a search request. The
 * constructor reads a JSON style list stored under the activity's menuId, turns each entry into a
 * NearbyStyle and adds one filter component for each into a layout, plus a fixed distance spinner.
 * On search, if a distance is chosen but no coordinates are known yet, it starts a location
 * request and onReceiveResult resumes the search once coordinates are set. Otherwise each
 * component's value goes into a flat JSON object keyed by mark, which is passed to
 * NearbyVisitActivity.search; the string "$$" marks a failed check and stops the search.
 */
package com.privaria.beauty.nearbyVisit;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.bo.LocationResult;
import com.privaria.beauty.database.FuncDB;
import com.privaria.beauty.dialog.MyProgressDialog;
import com.privaria.beauty.location.ReceiveLocationListener;
import com.privaria.beauty.location2.LocationFactoy;
import com.privaria.beauty.nearbyVisit.bo.NearbyStyle;
import com.privaria.beauty.nearbyVisit.comp.AbsNearbyComp;
import com.privaria.beauty.nearbyVisit.comp.NearbyCompDate;
import com.privaria.beauty.nearbyVisit.comp.NearbyCompDistanceSpinner;
import com.privaria.beauty.nearbyVisit.comp.NearbyCompEdit;
import com.privaria.beauty.nearbyVisit.comp.NearbyCompEditRange;
import com.privaria.beauty.nearbyVisit.comp.NearbyCompMultipleSpinner;
import com.privaria.beauty.nearbyVisit.comp.NearbyCompSpinner;
import com.privaria.beauty.utility.SharedPreferencesUtilForNearby;
import com.privaria.beauty.widget.GCGScrollView;

import gcg.org.debug.JLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NearbyVisitLeftMenu implements ReceiveLocationListener,NearbyCompDistanceSpinner.OnLocation,NearbyCompSpinner.OnSearchListner,NearbyCompMultipleSpinner.OnMultiListner{
    private Context context;
    private GCGScrollView gcgScrollView;

    private View view;
    private Button nearby_left_menu_search;
    private LinearLayout ll_nearby_left_menu;

    private List<AbsNearbyComp> nearbyCompList;//查询条件集合组件

    private NearbyVisitActivity nearbyVisitActivity;


    public NearbyCompDistanceSpinner distanceSpinner;

    /**
     * The Context must be a NearbyVisitActivity, because it is cast and later read for menuId and
     * for running the search.
     */
    public NearbyVisitLeftMenu(Context mContext) {
        context = mContext;
        nearbyCompList = new ArrayList<AbsNearbyComp>();
        nearbyVisitActivity = (NearbyVisitActivity) mContext;
        view = View.inflate(mContext, R.layout.nearby_visit_left_menu, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        gcgScrollView = (GCGScrollView) view.findViewById(R.id.sv_nearby_left_menu);

        ll_nearby_left_menu = (LinearLayout) view.findViewById(R.id.ll_nearby_left_menu);

        nearby_left_menu_search = (Button) view.findViewById(R.id.nearby_left_menu_search);
        nearby_left_menu_search.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                search();
            }
        });//查询
        // Must run after the views are looked up, since it fills ll_nearby_left_menu and uses
        // gcgScrollView.
        initLeftMenu();//所有左菜单

        initNearbyDistance();
    }

    private void initNearbyDistance() {
        //距离组
        LinearLayout ll = (LinearLayout)view.findViewById(R.id.ll_nearby_comp_distance);
        // Passing this registers the menu as the spinner's OnLocation listener. The spinner is
        // kept outside nearbyCompList, so searchParam never adds its value.
        distanceSpinner = new NearbyCompDistanceSpinner(context,NearbyVisitLeftMenu.this);
        View distanceView = distanceSpinner.getView();
        distanceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        ll.addView(distanceView);

    }

    public void initLeftMenu() {//调用左菜单
        List<NearbyStyle> styleList =  parderNearbyStyle();
        // With an empty style list the views already in the layout are left as they are.
        if (!styleList.isEmpty()) {
            ll_nearby_left_menu.removeAllViews();
            for (int i = 0; i < styleList.size(); i++) {
                AbsNearbyComp nearbyComp = null;
                NearbyStyle style = styleList.get(i);
                // Style type picks the component: 1 edit, 2 spinner, 3 date, 4 edit range, 5
                // multi-select spinner. Any other type leaves nearbyComp null, and the entry is
                // skipped below.
                switch (style.getType()) {
                    case 1:
                        nearbyComp = new NearbyCompEdit(context);
                        break;
                    case 2:
                        nearbyComp = new NearbyCompSpinner(context,this);
                        break;
                    case 3:
                        nearbyComp = new NearbyCompDate(context);
                        break;
                    case 4:
                        nearbyComp = new NearbyCompEditRange(context);
                        break;
                    case 5:
                        nearbyComp = new NearbyCompMultipleSpinner(context,this);//多选
                        break;
                }
                if (nearbyComp != null) {
                    nearbyComp.setNearbyStyle(style, true);
                    ll_nearby_left_menu.addView(nearbyComp.getView());//动态添加布局
                    nearbyCompList.add(nearbyComp);
                }
            }
        }
        gcgScrollView.setViewTouchMode(true);//触碰模式
    }

    /**
     * The stored style is a JSON array of two-item arrays [mark, name]. Marks other than prop1 to
     * prop4 must hold an integer func id after the first underscore, so mark "x_12" looks up func
     * 12. A mark with no underscore or no number throws, which ends the whole loop rather than
     * skipping only that entry.
     */
    private List<NearbyStyle> parderNearbyStyle() {
        List<NearbyStyle> list = new ArrayList<NearbyStyle>();
        try {
            String style = SharedPreferencesUtilForNearby.getInstance(context)
                    .getNearbyStyle(nearbyVisitActivity.menuId);

            if (TextUtils.isEmpty(style)) {// 样式为空
                return list;
            }

            JSONArray array = new JSONArray(style);
            for (int i = 0; i < array.length(); i++) {
                NearbyStyle nearbyStyle = new NearbyStyle();

                JSONArray arr = array.getJSONArray(i);
                String mark = arr.getString(0);
                String name = arr.getString(1);
                nearbyStyle.setMark(mark);
                nearbyStyle.setName(name);

                if ("prop1".equals(mark) || "prop2".equals(mark)
                        || "prop3".equals(mark) || "prop4".equals(mark)) {
                    // 不考虑参数，直接使用文本
                    nearbyStyle.setType(1);
                } else {
                    // Only the piece between the first and second underscore is used: "x_12_y"
                    // also gives "12".
                    String funcId = mark.split("_")[1];
                    // A new FuncDB is opened for each entry that needs a lookup.
                    FuncDB db = new FuncDB(context);
                    Func func = db.findFuncByFuncId(Integer.parseInt(funcId));
                    if (func == null) {// 菜单里添加了不存在的问题id，属于数据问题了
                        continue;
                    }

                    /**
                     * CheckType为1，或DataType为2、1、3任一时，使用范围查询
                     */
                    if ((func.getType().intValue() == 3)) {// 单行输入框
                        // A null checkType or dataType counts as not matching, so such a func
                        // falls through to the plain edit type 1.
                        if ((func.getCheckType() != null && func.getCheckType().intValue() == 1)
                                || (func.getDataType() != null
                                && (func.getDataType().intValue() == 2
                                || func.getDataType().intValue() == 1 || func
                                .getDataType().intValue() == 3))) {
                            nearbyStyle.setType(4);// 范围查询
                        } else {
                            nearbyStyle.setType(1);// 单行输入框
                        }
                    } else if ((func.getType().intValue() == 6
                            || func.getType().intValue() == 15 || func.getType()
                            .intValue() == 29)) {
                        // Choice funcs that have an orgOption are dropped and get no component.
                        if (func.getOrgOption() != null) {
                            continue;
                        }
                        nearbyStyle.setType(2);// 下拉列表
                    } else if ((func.getType().intValue() == 19 || func
                            .getType().intValue() == 28)) {
                        nearbyStyle.setType(5);// 级联下拉框(多选)
                    } else if (func.getType().intValue() == 11) {
                        nearbyStyle.setType(3);// 日期组件
                    } else {
                        // Any func type not listed above is left out of the menu.
                        continue;
                    }
                    // Only func-backed entries carry a Func; prop1 to prop4 entries keep none.
                    nearbyStyle.setFunc(func);// 如果是菜单问题才添加func
                }
                list.add(nearbyStyle);
            }

        } catch (Exception e) {
            // 解析失败时返回已解析的部分
            e.printStackTrace();
        }

        return list;
    }

    public View getView() {
        return view;
    }

    /***
     * 搜索
     */
    public void search() {
        // Coordinates are needed only when a distance is chosen. Without them the search pauses
        // here, and onReceiveResult calls search again after setting lonLat, which lets this check
        // pass. A failed location leaves lonLat empty, so the next search tries to locate again.
        if(distanceSpinner != null && !TextUtils.isEmpty(distanceSpinner.getValue())){
            if (TextUtils.isEmpty(distanceSpinner.getLonLat())) {
                location();
                return;
            }
        }

        String searchParam = searchParam();
        // "$$" means searchParam has already shown a toast for a bad range, so nothing is sent.
        if("$$".equals(searchParam)){
            return;
        }

        if (nearbyVisitActivity != null) {
            nearbyVisitActivity.search(searchParam());
        }
    }

    @Override
    public void startToSearch(){
    }

    /***
     * 搜索参数
     */
    public String searchParam() {
        // Components with an empty value are skipped. Values are stored by mark in a map, so if
        // two components share a mark, the later one replaces the earlier.
        StringBuffer buf = new StringBuffer();
        Map<String, String> param = new HashMap<String, String>();
        if (!nearbyCompList.isEmpty()) {
            for (int i = 0; i < nearbyCompList.size(); i++) {
                AbsNearbyComp comp = nearbyCompList.get(i);
                NearbyStyle style = comp.getNearbyStyle();
                String value = comp.getValue();
                if (!TextUtils.isEmpty(value)) {
                    if (comp instanceof NearbyCompDate) {
                        // A date value is expected as start and end joined by "~@@".
                        String[] date = value.split("~@@");
                        String start = date[0];
                        String end = date[1];
                        // The dates are compared as text, so the order matches the real order only
                        // when both sides use the same fixed-width format. Equal ends give a
                        // single mark key, start before end gives mark_from and mark_to, and start
                        // after end is rejected.
                        if (start.compareTo(end) == 0) {
                            param.put(style.getMark(), start);
                            buf.append(",").append(style.getMark());
                        } else if (start.compareTo(end) < 0) {
                            param.put(style.getMark() + "_from", start);
                            param.put(style.getMark() + "_to", end);
                        } else if (start.compareTo(end) > 0) {
                            Toast.makeText(context, style.getName() + "请输入正确的日期范围", Toast.LENGTH_SHORT).show();
                            return "$$";
                        }
                    } else if (comp instanceof NearbyCompEditRange) {
                        NearbyCompEditRange editComp = (NearbyCompEditRange) comp;
                        String startValue = editComp.startValue();
                        String endValue = editComp.endValue();
                        if (!TextUtils.isEmpty(startValue)
                                && !TextUtils.isEmpty(endValue)) {
                            // Both bounds must be numeric text or the range is rejected. For example "5"
                            // and "10" give mark_from=5 and mark_to=10, while "7" and "7" give
                            // mark=7.
                            double start;
                            double end;
                            try {
                                start = Double.parseDouble(startValue);
                                end = Double.parseDouble(endValue);
                            } catch (NumberFormatException e) {
                                Toast.makeText(context, style.getName() + "请输入正确的范围", Toast.LENGTH_SHORT).show();
                                return "$$";
                            }
                            if (start > end) {
                                Toast.makeText(context, style.getName() + "请输入正确的范围", Toast.LENGTH_SHORT).show();
                                return "$$";
                            }
                            // The original text is sent, so "7" and "7.0" parse as equal and give
                            // mark=7.
                            if (start == end) {
                                param.put(style.getMark(), startValue);
                            } else {
                                param.put(style.getMark() + "_from",
                                        startValue);
                                param.put(style.getMark() + "_to", endValue);
                            }
                        } else if (!TextUtils.isEmpty(startValue)) {
                            // A single bound is sent as typed, without checking that it is a
                            // number.
                            param.put(style.getMark() + "_from", startValue);
                        } else if (!TextUtils.isEmpty(endValue)) {
                            param.put(style.getMark() + "_to", endValue);
                        }
                    } else {
                        // Edit, spinner and multi-select values are sent unchanged under their
                        // mark.
                        param.put(style.getMark(), value);
                    }
                }
            }
        }
        // For example, an edit with mark prop1 set to "abc" and a range on mark x_12 from 5 to 10
        // give {"prop1":"abc","x_12_from":"5","x_12_to":"10"}. Key order is not fixed.
        JSONObject json = new JSONObject(param);
        return json.toString();
    }

    /**
     * A new LocationFactoy is created on each call with this as the receiver. The dialog is shown
     * before location starts so that onReceiveResult can dismiss it.
     */
    private void location() {
        LocationFactoy locationFactory = new LocationFactoy(context,this);
        locationLoadingDialog = new MyProgressDialog(context,R.style.CustomProgressDialog,"正在定位...");
        locationLoadingDialog.show();
        locationFactory.startLocationHH();//开始定位
    }

    /**
     * Shared between location() and onReceiveResult, which dismisses whichever dialog was last
     * shown.
     */
    private Dialog locationLoadingDialog;

    @Override
    public void onReceiveResult(LocationResult locationResult) {//接收定位
        // The dialog is closed on every result, whether it succeeded or failed.
        if((locationLoadingDialog != null) && locationLoadingDialog.isShowing()){
            locationLoadingDialog.dismiss();
        }
        try {
            if(locationResult != null && locationResult.isStatus()){
                String lon = String.valueOf(locationResult.getLongitude());//经度
                String lat = String.valueOf(locationResult.getLatitude());//纬度
                // Stored as "longitude,latitude": longitude 12.5 and latitude 45.25 give
                // "12.5,45.25". The next search then passes the coordinate check.
                distanceSpinner.setLonLat(lon + "," + lat);
                JLog.d("就近拜访经纬度" + lon + "," + lat);
                search();
                return;
            }
        } catch (Exception e) {
            JLog.e(e);
        }
        // Reached when the result is null, its status is false, or reading it throws.
        Toast.makeText(context,"定位失败,请选择不限或重试",Toast.LENGTH_SHORT).show();
    }

    @Override
    public void startToLocation() {
    }

    @Override
    public void onMultiSearch() {
    }

}
