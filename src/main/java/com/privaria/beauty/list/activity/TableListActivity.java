/*
 * Shows search results as an expandable table and turns a chosen row into local draft records for
 * editing. Rows come from a search request built by getSearchParams, or from JSON passed in as the
 * "linkJson" or "sqlLinkJson" extras; every path goes through parseJson, which also updates
 * paging. initTitle fills viewCoum, unViewCoum and btName, and it relies on linkFunc, which
 * initIntentData loads. The group view, child view and click handler all read these fields. The
 * action button copies the row into Submit and SubmitItem records through saveData, which recurses
 * into linked tables, then opens ChangeModuleFuncActivity; link cells open viewers for images,
 * tables, nested lists, recordings, videos or attachments.
 */
package com.privaria.beauty.list.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.ChangeModuleFuncActivity;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.bo.Query;
import com.privaria.beauty.bo.ReplenishSearchResult;
import com.privaria.beauty.bo.Submit;
import com.privaria.beauty.bo.SubmitItem;
import com.privaria.beauty.database.FuncDB;
import com.privaria.beauty.database.QueryDB;
import com.privaria.beauty.database.SubmitDB;
import com.privaria.beauty.database.SubmitItemDB;
import com.privaria.beauty.database.SubmitItemTempDB;
import com.privaria.beauty.database.VisitFuncDB;
import com.privaria.beauty.module.replenish.QueryFuncActivity;
import com.privaria.beauty.parser.ReplenishParse;
import com.privaria.beauty.utility.Constants;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.widget.ToastOrder;

import gcg.org.debug.ELog;
import gcg.org.debug.JLog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Supplies the data-source, title, row-view and click hooks that AbsSearchListActivity calls.
 */
public class TableListActivity extends AbsSearchListActivity {

    /**
     * Bundle keys read in init. A nested list opened from a type-13 cell gets "is_link" set to
     * true in onClick.
     */
    public static final String TAG_IS_LINK = "is_link";
    public static final String TAG_IS_HISTORY = "is_history";
    protected boolean isLink;
    protected boolean isHistory;

    protected ImageView imgQuery;
    protected ViewGroup queryIconContainer;
    protected Bitmap bitmapQuery;
    protected Bitmap bitmapQueryPressed;

    // -----Extra-----
    private String linkJson;
    /**
     * Same as linkJson, but selects the SQL-link mode, which changes the button label, the button
     * visibility and the function lookups in saveData.
     */
    private String sqlLinkJson;


    /**
     * Default column width from computeViewWidth, used when a Func has a null or zero colWidth.
     */
    public int unitViewWidth;
    /**
     * Columns drawn in the group row. Cell indexes in GroupViewHodler.tvs follow this list's
     * order.
     */
    public List<Func> viewCoum;
    /**
     * Columns shown only in the expanded child rows, as name/value lines.
     */
    public List<Func> unViewCoum;
    /**
     * Child-button label. An empty label hides the button, and then getCurChildrenCount depends
     * only on the hidden values.
     */
    public String btName;
    /**
     * Non-zero when the list was opened for a link control. It drops the leading status cell,
     * sends storeid and linkCtrlId instead of type, and makes the edit flow wait for a result
     * instead of finishing.
     */
    private int funcId = 0;
    private int storeId = 0;
    /**
     * Link control loaded by funcId. When it is null, every isSearchModify check is skipped.
     */
    private Func linkFunc;
    /**
     * Copied onto every Submit written by saveData.
     */
    public int menuId;
    public String menuName;
    
    /**
     * Cell cache stored as the group view's tag. tvs has viewCoum.size() cells in linked mode, or
     * one more with the status cell first.
     */
    public class GroupViewHodler {
        public TextView[] tvs;
        public ImageView iv_isExpanded;
    }

    @Override
    protected void init() {
        super.init();

        isLink = bundle.getBoolean(TAG_IS_LINK);
        isHistory = bundle.getBoolean(TAG_IS_HISTORY);
        imgQuery = (ImageView) findViewById(R.id.img_query);
        queryIconContainer = (ViewGroup) imgQuery.getParent();

        // The query icon is made visible only for a top-level list. Link and history lists leave
        // the container as the layout defines it.
        if (!isLink && !isHistory) {
            queryIconContainer.setVisibility(View.VISIBLE);
            // Returning true consumes every event, so swapping the image acts as a pressed state.
            // Only ACTION_UP opens the query screen.
            queryIconContainer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            imgQuery.setImageResource(R.drawable.query_pressed);
                            break;
                        case MotionEvent.ACTION_UP:
                            imgQuery.setImageResource(R.drawable.query);
                            intentQuery();
                            break;
                        // Cancel and outside events restore the normal image without querying,
                        // falling through to default.
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_OUTSIDE:
                            imgQuery.setImageResource(R.drawable.query);
                        default:
                            break;
                    }
                    return true;
                }
            });
        }
    }

    private void intentQuery() {
        // Opens QueryFuncActivity with the bundle from setQueryBundle, passed under the key
        // "bundle".
        Bundle bundle = setQueryBundle();

        List<Func> funcList = new FuncDB(this).findFuncListReplenish(
                (module == null) ? targetId : module.getMenuId(), null, 1, null);

        if (funcList == null || funcList.isEmpty()) {
            Intent intent = new Intent(TableListActivity.this, QueryFuncActivity.class);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        } else {
            Intent intent = new Intent(TableListActivity.this, QueryFuncActivity.class);
            intent.putExtra("bundle", bundle);
            startActivity(intent);
        }
    }

    protected Bundle setQueryBundle() {
        // Plan, way, store and check-in/out values are zero or null, so the query screen works
        // only from targetId, module and menuType. targetId is the module's menu id when a module
        // exists.
        Bundle bundle = new Bundle();
        bundle.putInt("planId", 0);
        bundle.putInt("awokeType", 0);
        bundle.putInt("wayId", 0);
        bundle.putInt("storeId", 0);
        bundle.putInt("targetId", (module == null) ? targetId : module.getMenuId());
        bundle.putString("storeName", null);
        bundle.putString("wayName", null);
        bundle.putInt("isCheckin", 0);
        bundle.putInt("isCheckout", 0);
        bundle.putSerializable("module", module);
        bundle.putInt("menuType", menuType);
        return bundle;
    }

    @Override
    public void initIntentData() {
        super.initIntentData();
        // linkJson is checked first, so it wins over sqlLinkJson when both are present. Either one
        // turns off isNeedSearch. When neither is present, the flags keep whatever the superclass
        // set.
        linkJson = getIntent().getStringExtra("linkJson");
        sqlLinkJson = getIntent().getStringExtra("sqlLinkJson");
        if (!TextUtils.isEmpty(linkJson)) {
            isNeedSearch = false;
            isSqlLink = false;
        } else if (!TextUtils.isEmpty(sqlLinkJson)) {
            isNeedSearch = false;
            isSqlLink = true;
        }

        // funcId and storeId are read only from a non-empty bundle; otherwise they stay 0, the
        // non-linked mode.
        if (bundle != null && !bundle.isEmpty()) {
            funcId = bundle.getInt("funcId");
            storeId = bundle.getInt("storeId");
        }

        // linkFunc is looked up only for a link control, so it stays null in the normal mode.
        if (funcId != 0) {
            linkFunc = new VisitFuncDB(this).findFuncByFuncId(funcId);
        }
        
        menuId = bundle.getInt("menuId");
        menuName= bundle.getString("menuName");
    }

    @Override
    public void initBase() {
        super.initBase();
        // Paging is added after the base setup; parseJson later fills it through settingPage.
        addPaging();
    }

    @Override
    protected List<Map<String, String>> getDataListOnThread(String json) throws Exception {
        // Response of the request built from getSearchUrl and getSearchParams.
        return parseJson(json);
    }

    @Override
    protected List<Map<String, String>> getDataListOnThread() throws Exception {
        // Path used when a parent list passed linkJson, so no request is made.
        return parseJson(linkJson);
    }

    @Override
    protected List<Map<String, String>> getDataListOnThreadForSql() throws Exception {
        // Path used in SQL-link mode with the JSON from the "sqlLinkJson" extra.
        return parseJson(sqlLinkJson);
    }

    /**
     * Every load path runs here, so paging always gets the response's cacherows and total before
     * the rows are returned. A parse failure propagates to the caller as an exception.
     */
    private List<Map<String, String>> parseJson(String json) throws Exception {
        ReplenishParse parse = new ReplenishParse();
        ReplenishSearchResult result = parse.parseSearchResult(json);
        settingPage(result.getCacherows(), result.getTotal());
        return result.getResultList();
    }

    @Override
    protected String getSearchUrl() {
        // Used only when isNeedSearch is still true, that is, when no linkJson or sqlLinkJson was
        // given.
        return UrlInfo.getUrlReplenish(this);
    }

    @Override
    protected void initTitle(List<Func> viewCoum, LinearLayout ll_title) {
        // The second argument of findFuncListReplenish is 1 for visible columns and 0 for hidden
        // ones.
        FuncDB funcDB = new FuncDB(this);

        // With a link control that has a non-zero menu id, both column lists come from that menu
        // and the caller's viewCoum is replaced. Otherwise only the hidden list is loaded, for
        // targetId.
        if (linkFunc != null && linkFunc.getMenuId() != null && linkFunc.getMenuId() != 0) {
            viewCoum = funcDB.findFuncListReplenish(linkFunc.getMenuId(), 1, null, null);
            unViewCoum = funcDB.findFuncListReplenish(linkFunc.getMenuId(), 0, null, null);
        } else {
            unViewCoum = funcDB.findFuncListReplenish(targetId, 0, null, null);
        }

        // With no visible columns, a toast is shown and the activity finishes. The early return
        // leaves btName unset.
        if (viewCoum == null || viewCoum.isEmpty()) {
            ToastOrder.makeText(this, "\u672a\u914d\u7f6e\u5217,\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458!", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        this.viewCoum = viewCoum;

        unitViewWidth = computeViewWidth(viewCoum.size(), null);

        // Normal mode adds a 62 dp header cell. Its width matches the first cell of each group row
        // in getCurGroupView, which keeps headers aligned with the values.
        if(funcId == 0){
      
            TextView tv_title_1 = (TextView) View.inflate(this, R.layout.table_list_item_unit, null);
            tv_title_1.setGravity(Gravity.CENTER);
            tv_title_1.setLayoutParams(new ViewGroup.LayoutParams(PublicUtils.convertDIP2PX(this, 62), ViewGroup.LayoutParams.WRAP_CONTENT));
            tv_title_1.setText("\u72b6\u6001");
            tv_title_1.setTextColor(Color.rgb(255, 255, 255));
            tv_title_1.setTextSize(18);
            ll_title.addView(tv_title_1);
        
        }else{
            // Linked mode may replace targetId with the bundle's "target_id", a different key from
            // "targetId". A value of 0 is ignored.
            int target_id = bundle.getInt("target_id",0);
            if(target_id != 0){
                targetId = target_id;
            }
        }
        for (Func func : viewCoum) {
            TextView tv_title = (TextView) View.inflate(this, R.layout.table_list_item_unit, null);
            // A null or zero colWidth falls back to unitViewWidth, the same rule the group cells
            // use.
            int colWidth = ((func.getColWidth() != null) && (func.getColWidth() != 0)) ? func.getColWidth(): unitViewWidth;
            tv_title.setGravity(Gravity.CENTER);
            tv_title.setLayoutParams(new ViewGroup.LayoutParams(colWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            tv_title.setText(func.getName());
            tv_title.setTextColor(Color.rgb(255, 255, 255));
            tv_title.setTextSize(18);
            ll_title.addView(tv_title);
        }

        btName = getButtonName();

        // Any non-null isSearchModify forces menuType 3, which later goes into bundles and into
        // Submit records.
        if (linkFunc != null && linkFunc.getIsSearchModify() != null) {
            menuType = 3;
        }
    }

    /**
     * Rules in order: non-empty linkJson gives an empty label. SQL-link mode gives the edit label.
     * isSearchModify 2 gives that same label, 1 gives none, and 0 shows a toast, finishes and
     * gives none. Otherwise module types 4, 6 and 7 get their own labels, and every other case
     * gets none.
     */
    public String getButtonName() {
        if (TextUtils.isEmpty(linkJson)) {
            if (isSqlLink) {
                return "\u4fee\u6539";
            } else if (linkFunc != null && linkFunc.getIsSearchModify() != null) {
                if (linkFunc.getIsSearchModify() == 2) {
                    return "\u4fee\u6539";
                } else if (linkFunc.getIsSearchModify() == 1) {
                    return "";
                } else if (linkFunc.getIsSearchModify() == 0) {
                    ToastOrder.makeText(this, "\u60a8\u6ca1\u6709\u6743\u9650\u67e5\u770b\u6570\u636e!", Toast.LENGTH_SHORT).show();
                    finish();
                    return "";
                }
            }
            if (module != null && module.getType() != null) {
                switch (module.getType()) {
                    case 4:
                        return "\u5ba1\u6838";
                    case 6:
                        return "\u6539\u6d3e";
                    case 7:
                        return "\u4fee\u6539";
                    default:
                        return "";
                }
            }
        }
        return "";
    }

    @Override
    protected HashMap<String, String> getSearchParams() {
        // taskid is always sent. Linked mode sends storeid and linkCtrlId, and the normal mode
        // sends type.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("taskid", String.valueOf(targetId));
        if (funcId != 0) {
            params.put("storeid", String.valueOf(storeId));
            params.put("linkCtrlId", String.valueOf(funcId));
        } else {
            params.put("type", String.valueOf(modType));
        }
        if (module != null) {
            // Adds saved query conditions for the module's menu, keyed by their funcId. "~@@"
            // separators become commas, so "a~@@b" is sent as "a,b".
            List<Query> querys = new QueryDB(this).findQueryByMid((module == null ? targetId : module.getMenuId()));
            if (querys != null) {
                for (Query q : querys) {
                	// The condition whose funcId is "-8968" goes under the key "doubleUser"
                	// instead of its funcId.
                	if(q.getFuncId().equals("-8968")){
                		params.put("doubleUser", q.getValue().replace("~@@", ","));
                	}else{
                		params.put(q.getFuncId(), q.getValue().replace("~@@", ","));
                	}
                }
            }
        }
        ELog.d("Params:" + params);
        return params;
    }

    @Override
    protected int getCurChildrenCount(int groupPosition) {
        // A row is expandable when a button label exists. Otherwise it needs a hidden column,
        // other than types 16 and 14, whose shown value is non-empty. Type-14 values alone never
        // make a row expandable, though the child view would list them.
        if (!TextUtils.isEmpty(btName)) {
            return 1;
        } else {
            Map<String,String> itemData = dataList.get(groupPosition);
            for (Func func : unViewCoum) {
                if(func.getType()!= 16 && func.getType() != 14){
                    String tvValue = itemData.get(func.getFuncId().toString());
                    if(!TextUtils.isEmpty(tvValue)){
                        if(!TextUtils.isEmpty(getShowValue(itemData,func,tvValue))){
                            return 1;
                        }
                    }
                }
            }
            return 0;
        }
    }

    @Override
    protected View getCurGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Cells are built only when there is no view to reuse, and are then cached in the holder.
        // A reused view keeps its cells and only gets new values below.
        Map<String,String> itemData = dataList.get(groupPosition);
        GroupViewHodler hodler = null;
        LinearLayout view;
        if (convertView == null) {

            view = (LinearLayout) View.inflate(this, R.layout.table_list_item, null);
            hodler = new GroupViewHodler();
            hodler.iv_isExpanded = (ImageView) view.findViewById(R.id.iv_table_list_item_isExpanded);
            // i starts at 1 to skip the status cell at index 0. Linked mode sizes the array
            // without that cell and starts at 0.
            int i=1;
            if(funcId != 0){
                hodler.tvs = new TextView[viewCoum.size()];
                i = 0;
            }else{
                hodler.tvs = new TextView[viewCoum.size()+1];
                
                hodler.tvs[0] = (TextView)View.inflate(this, R.layout.replenish_list_item_unit, null);
                hodler.tvs[0].setLayoutParams(new ViewGroup.LayoutParams(PublicUtils.convertDIP2PX(this, 62), ViewGroup.LayoutParams.WRAP_CONTENT));
                view.addView(hodler.tvs[0]);
            }
          
            for (; i < hodler.tvs.length; i++) {
                Func _func;
                if(funcId == 0){
                    // In normal mode cell i shows column i-1. For example, 3 columns give 4 cells,
                    // and tvs[1] to tvs[3] show columns 0 to 2.
                    _func = viewCoum.get(i-1);
                }else{
                    _func = viewCoum.get(i);
                }
                hodler.tvs[i] = (TextView) View.inflate(this, R.layout.replenish_list_item_unit, null);
                int colWidth = ((_func.getColWidth() != null) && (_func.getColWidth() != 0)) ? _func.getColWidth() : unitViewWidth;
                hodler.tvs[i].setLayoutParams(new ViewGroup.LayoutParams(colWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
                // getGravity maps the column's print alignment code, with LEFT for unknown codes.
                hodler.tvs[i].setGravity(getGravity(_func.getPrintAlignment()));
                hodler.tvs[i].setPadding(2, 0, 2, 0);
                view.addView(hodler.tvs[i]);
            }

            view.setTag(hodler);

        } else {
            view = (LinearLayout) convertView;
            hodler = (GroupViewHodler) view.getTag();
        }

        // j tracks the cell for the next value: 1 past the status cell, or 0 in linked mode.
        // Type-16 columns get no value but still advance j.
        int j = 1;
        if(funcId != 0){
            j = 0;
        }else{
             // The first cell shows the row's "status_name" value.
             hodler.tvs[0].setText(itemData.get("status_name"));
        }
        // add value to ui
        for (Func func : viewCoum) {
            if(func.getType() != 16){
                String tvText;
                // A missing value becomes "" before getShowValue formats it for display.
                if(itemData.get(func.getFuncId().toString())!=null){
                    tvText = itemData.get(func.getFuncId().toString());
                }else{
                    tvText = "";
                }
                
                tvText = getShowValue(itemData,func,tvText);
                
                // Media, table, nested-list and recording types, plus check types 5 and 6, render
                // as blue underlined links. Since cells are reused, each branch resets
                // clickability and styling so a cell never keeps an earlier row's link look.
                if (func.getType() == 32 || func.getType() == 44 || func.getType() == 45
                        || func.getType() == 1 || func.getType() == 37 || func.getType() == 36 || func.getType() == 40
                        || func.getType() == 5 || func.getType() == 13  
                        || ((func.getCheckType() != null) && (func.getCheckType() == 6 || func.getCheckType() == 5))) {
                    hodler.tvs[j].setClickable(true);
                    hodler.tvs[j].setTextColor(Color.rgb(0, 0, 255));
                    hodler.tvs[j].getPaint().setUnderlineText(true);
                    // The id holds the row position and the tag holds the column. onClick uses
                    // both to find the value, and a non-null tag sends it down the link branch.
                    hodler.tvs[j].setId(groupPosition);
                    hodler.tvs[j].setTag(func);
                    // For check types 5 and 6, the value and cell are given to
                    // PublicUtils.intentPhone instead of this activity's click listener. An empty
                    // value leaves the cell unclickable.
                    if (func.getCheckType() != null && (func.getCheckType() == 6 || func.getCheckType() == 5)) {
                        hodler.tvs[j].setTextSize(14);
                        if (!TextUtils.isEmpty(tvText)) {
                            PublicUtils.intentPhone(this, tvText, hodler.tvs[j]);
                        } else {
                            hodler.tvs[j].setClickable(false);
                        }
                    } else {
                        // Other link types send their clicks to onClick.
                        hodler.tvs[j].setTextSize(16);
                        hodler.tvs[j].setOnClickListener(this);
                    }
                } else {
                    hodler.tvs[j].setTextSize(14);
                    hodler.tvs[j].setTextColor(Color.rgb(0, 0, 0));
                    hodler.tvs[j].setClickable(false);
                    hodler.tvs[j].getPaint().setUnderlineText(false);
                }

                hodler.tvs[j].setText(tvText);
            }
            j++;
        }

        // The expand icon follows the expanded state passed in by the list.
        hodler.iv_isExpanded.setImageResource(isExpanded ? R.drawable.icon_reduce : R.drawable.icon_plus);

        return view;
    }
    
    /**
     * Holds the row's status and taskid with the whole row map. It is built per child view and
     * passed to btnControl.
     */
    public class BtnBo{
        private String status;
        private String taskid;
        private Map<String,String> itemData;
        
        public BtnBo(Map<String,String> itemData) {
            this.status = itemData.get("status");
            this.taskid = itemData.get("taskid");
            this.itemData = itemData;
        }
        
        public String getStatus() {
            return status;
        }
        
        public String getTaskid() {
            return taskid;
        }
        
        public Map<String,String> getItemData() {
            return itemData;
        }
        
    }
    
    
    /**
     * The button gets the row position as its id and no tag, so onClick takes the save-and-edit
     * branch. In SQL-link mode, it is hidden when no functions exist for the target and the row's
     * status.
     */
    public void btnControl(View parentView,int groupPosition,BtnBo bo){
        Button bt_do = (Button) parentView.findViewById(R.id.bt_table_list_item_children_do);
        if (!TextUtils.isEmpty(btName)) {
            bt_do.setVisibility(View.VISIBLE);
            bt_do.setText(btName);
            bt_do.setOnClickListener(this);
            bt_do.setId(groupPosition);
            if(isSqlLink){
                 List<Func> funcList = new FuncDB(TableListActivity.this).findFuncListByTargetidReplash(targetId, bo.getStatus(),true);
                 if(funcList.isEmpty()){
                     bt_do.setVisibility(View.GONE);
                 }
            }
        } else {
            bt_do.setVisibility(View.GONE);
        }
    }

    @Override
    protected View getCurChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        Map<String,String> itemData = dataList.get(groupPosition);
        // A new layout is inflated on every call with no reuse, so a child row never shows stale
        // lines.
        RelativeLayout view = (RelativeLayout) View.inflate(this, R.layout.table_list_item_children, null);
        LinearLayout ll_child = (LinearLayout) view.findViewById(R.id.ll_table_list_item_children);

        BtnBo bo = new BtnBo(itemData);
        btnControl(view,groupPosition,bo);

        boolean isShowCount = false;
        for (Func func : unViewCoum) {
            String tvValue;
            if(itemData.get(func.getFuncId().toString())!=null){
                tvValue = itemData.get(func.getFuncId().toString());
            }else{
                tvValue = "";
            }

            // Only type 16 is skipped here. getCurChildrenCount also skips type 14.
            if(!TextUtils.isEmpty(tvValue) && (func.getType()!= 16)){
                tvValue = getShowValue(itemData,func,tvValue);
                if(!TextUtils.isEmpty(tvValue)){
                    LinearLayout ll_unit = (LinearLayout)View.inflate(this,R.layout.table_list_item_children_unit, null);
                    TextView tv_name = (TextView) ll_unit.findViewById(R.id.tv_table_item_children_unit_name);
                    TextView tv_value = (TextView) ll_unit.findViewById(R.id.tv_table_item_children_unit_value);
                    tv_name.setText(func.getName());
                    tv_value.setText(tvValue);
                    // Same link rule as the group cells. The id and tag let onClick find the row
                    // and the column.
                    if (func.getType() == 32 || func.getType() == 44 || func.getType() == 45
                            || func.getType() == 1 || func.getType() == 37 
                            || func.getType() == 36 || func.getType() == 40 || func.getType() == 5 
                            || func.getType() == 13 || 
                            ((func.getCheckType() != null) && (func.getCheckType() == 6 || func.getCheckType() == 5))) {
                        tv_value.setTextSize(16);
                        tv_value.setTextColor(Color.rgb(0, 0, 255));
                        tv_value.getPaint().setUnderlineText(true);
                        tv_value.setOnClickListener(this);
                        tv_value.setId(groupPosition);
                        tv_value.setTag(func);
                        // Phone-style check types hand the value to PublicUtils.intentPhone; the
                        // rest use this activity's listener.
                        if (func.getCheckType() != null&& (func.getCheckType() == 6 || func.getCheckType() == 5)) {
                            tv_value.setTextSize(14);
                            PublicUtils.intentPhone(this,tvValue,tv_value);
                        }else{
                            tv_value.setTextSize(16);
                            tv_value.setOnClickListener(this);
                        }
                    }
                    ll_child.addView(ll_unit);
                    isShowCount = true;
                }
            }
        }

        // The value container is hidden when nothing was added, leaving only the button area.
        if (isShowCount) {
            ll_child.setVisibility(View.VISIBLE);
        } else {
            ll_child.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onClick(View v) {
        // Both the button and link cells carry the row position as their id. A null tag means the
        // button, and a Func tag means a link cell.
        Map<String,String> clickItem = dataList.get(v.getId());
        if (v.getTag() == null) {
            // A link control with isSearchModify set to anything but 2 blocks editing with a toast
            // and finishes this list.
            if (linkFunc != null && linkFunc.getIsSearchModify() != null && linkFunc.getIsSearchModify() != 2) {
                ToastOrder.makeText(this, "\u60a8\u6ca1\u6709\u6743\u9650\u4fee\u6539\u6570\u636e!", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            Intent intent = new Intent(this, ChangeModuleFuncActivity.class);
            intent.putExtra("isNoWait", isNoWait);
            
            int targetid = targetId;
            int menutype = menuType;
            // Linked mode edits the linked menu as menuType 3, with zero plan and way and
            // isLinkHistory set. These go into the shared bundle field, so they stay for later
            // clicks in this activity.
            if (funcId != 0) {
                targetid = linkFunc.getMenuId();
                menutype = 3;
                bundle.putInt("planId", 0);
                bundle.putInt("wayId", 0);
                bundle.putBoolean("isLinkHistory",true);
            }

            bundle.putInt("menuType", menutype);
            bundle.putInt("targetId", targetid);
            bundle.putInt("modType", modType);
            bundle.putBoolean("isSqlLink", isSqlLink);
            bundle.putString("sqlLinkJson", sqlLinkJson);
            // Integer.parseInt throws if the row's taskid is missing or not numeric.
            bundle.putInt("taskId", Integer.parseInt(clickItem.get("taskid")));
            bundle.putString("status", clickItem.get("status"));
            bundle.putSerializable("module", module);
            bundle.putString("buttonName", getButtonName());
            bundle.putInt("is_store_expand", is_store_expand);

            SubmitDB submitDB = new SubmitDB(TableListActivity.this);
            SubmitItemDB submitItemDB = new SubmitItemDB(TableListActivity.this);
            ArrayList<String> orgString = new ArrayList<String>();

            // saveData first clears earlier unsubmitted records for the target, then writes this
            // row. Columns with orgOption 1 add entries to orgString.
            saveData(targetid, menutype, clickItem, submitDB, submitItemDB, orgString, false, 0, null);

            // "map" is added only when at least one orgOption-1 column had a value.
            if (orgString != null && !orgString.isEmpty()) {
                bundle.putStringArrayList("map", orgString);
            }

            bundle.putInt("funcId", funcId);
            intent.putExtra("bundle", bundle);
            // Linked mode waits for a result with R.id.link_history_return as the request code and
            // stays open. The normal mode opens the editor and closes this list.
            if (funcId != 0) {
                startActivityForResult(intent, R.id.link_history_return);
            } else {
                startActivity(intent);
                finish();
            }
        } else {
            // An empty value for the clicked column only shows a toast, and nothing is opened.
            if(TextUtils.isEmpty(clickItem.get(((Func) v.getTag()).getFuncId().toString()))){
                ToastOrder.makeText(this, "\u6ca1\u6709\u6570\u636e\u53ef\u4f9b\u67e5\u770b!", Toast.LENGTH_SHORT).show();
            }else{
                Intent intent = null;
                int type = ((Func) v.getTag()).getType();
                // Image types 1, 36, 37 and 40 treat the cell value as the image URL.
                if (type == 1 || type == 36 || type == 37 || type == 40) {
                    intent = new Intent(this, ShowImageActivity.class);
                    intent.putExtra("imageUrl", clickItem.get(((Func) v.getTag()).getFuncId().toString()));
                    intent.putExtra("imageName", ((Func) v.getTag()).getName());
                } else if (type == 5) {
                    // The table viewer gets the raw JSON. Linked mode passes menuType 3.
                    int menutype = menuType;
                    if (funcId != 0) {
                        menutype = 3;
                    }
                    intent = new Intent(this, ShowTableActivity.class);
                    intent.putExtra("menuType", menutype);
                    intent.putExtra("tableId", ((Func) v.getTag()).getTableId());
                    intent.putExtra("funcName", ((Func) v.getTag()).getName());
                    intent.putExtra("tableJson", clickItem.get(((Func) v.getTag()).getFuncId().toString()));
                } else if (type == 13) {
                   ELog.d("Open TableListActivity");
                    // Opens a nested list that gets its rows from linkJson. "is_link" keeps the
                    // query icon from being made visible. In linked mode funcId is reset to 0, so
                    // the nested list draws the status column and uses the normal search
                    // parameters.
                    intent = new Intent(this, TableListActivity.class);
                    bundle.putBoolean("is_link", true);
                    bundle.putInt("menuType", menuType);
                    bundle.putInt("modType", modType);
                    if (funcId != 0) {
                        bundle.putInt("funcId", 0);
                        bundle.putInt("planId", 0);
                        bundle.putInt("wayId", 0);
                        bundle.putInt("menuType", 3);
                    }
                    bundle.putInt("targetId", ((Func) v.getTag()).getMenuId());
                    intent.putExtra("bundle", bundle);
                    intent.putExtra("linkJson", clickItem.get(((Func) v.getTag()).getFuncId().toString()));
                } else if (type == 32) {
                    String url = clickItem.get(((Func) v.getTag()).getFuncId().toString());
                    // An empty URL shows a toast and returns before anything starts.
                    intent = new Intent(this, RecordAuditionActivity.class);
                    intent.putExtra("url", url);
                    if (TextUtils.isEmpty(url)) {
                        ToastOrder.makeText(this, "\u65e0\u6548\u64ad\u653e\u5730\u5740!", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } else if (type == 44) {
                    String url = clickItem.get(((Func) v.getTag()).getFuncId().toString());
                    // Types 44 and 45 are opened by the review helpers themselves. intent stays
                    // null, so nothing else is started.
                    VideoReview vReview = new VideoReview(this);
                    vReview.readAttachment(url);
                } else if (type == 45) {
                    String url = clickItem.get(((Func) v.getTag()).getFuncId().toString());
                    AttachmentReview aReview = new AttachmentReview(this);
                    aReview.readAttachment(url);
                }
                if (intent != null) {
                    startActivity(intent);
                }
            }
        }
    }

    /**
     * Copies a row into one pending Submit and its SubmitItems. For each type-13 column, it
     * recurses with isLink true: the child Submit gets parentId set to the caller's submit, and
     * the parent gets a type-13 item whose value is the child's timestamp.
     */
    public void saveData(int targetId, int menuType, Map<String, String> saveItem, SubmitDB submitDB, SubmitItemDB submitItemDB,
            ArrayList<String> orgString, boolean isLink, int submitParentId, Func linkItemFunc) {

        // All state-0 submits for this target are deleted first, child submits included, so one
        // pending copy per target remains. In recursion, each linked target is cleared before its
        // child is written.
        cleanCurrentNoSubmit(targetId);
        
        // A null or empty row, such as a null from parseLinkJson, writes nothing after the
        // cleanup.
        if (saveItem == null || saveItem.isEmpty()) {
        } else {
            Submit submit = new Submit();
            submit.setTargetid(targetId);
            submit.setTargetType(menuType);
            if (modType != 0) {
                submit.setModType(modType);
            }

            // The row's patchid becomes the timestamp. In the linked case, that value is what the
            // parent's type-13 item stores.
            if (!TextUtils.isEmpty(saveItem.get("patchid"))) {
                submit.setTimestamp(saveItem.get("patchid")); // PATCH_ID
                JLog.d(TAG, "PATCH_ID=========>" + saveItem.get("patchid"));
            }
            if (!TextUtils.isEmpty(saveItem.get("taskid"))) {
                submit.setDoubleId(Integer.valueOf(saveItem.get("taskid")));
            }
            
            // Store id is saved only when the link control allows editing (isSearchModify 2).
            if (linkFunc != null && linkFunc.getIsSearchModify() != null && linkFunc.getIsSearchModify() == 2) {
                submit.setStoreId(storeId);
            }
            JLog.d(TAG, "clickItem.get(\"taskid\")=========>" + saveItem.get("taskid"));
            submit.setState(0);
            if (isLink) {
                submit.setParentId(submitParentId);
                // submitParentId is the id the caller read back for its own submit.
                Submit parentSubmit = submitDB.findSubmitById(submitParentId);
            
                    SubmitItem submitItem = new SubmitItem();
                    submitItem.setSubmitId(parentSubmit.getId());
                    submitItem.setType(13);
                    submitItem.setParamName(linkItemFunc.getFuncId().toString());
                    submitItem.setParamValue(submit.getTimestamp());
                    submitItem.setIsCacheFun(linkItemFunc.getIsCacheFun());
                    submitItem.setTargetId(linkItemFunc.getTargetid() + "");
                    submitItemDB.insertSubmitItem(submitItem);
                
            }
            
            submit.setMenuId(menuId);
            submit.setMenuType(menuType);
            submit.setMenuName(menuName);
            submitDB.insertSubmit(submit);

            // The new id is read back by target, menu type and state 0. The cleanup above removed
            // older pending submits for this target.
            int submitId = submitDB.selectSubmitIdNotCheckOut(null, null, null, targetId, menuType, 0);

            List<Func> funcs;

            // modType 6 uses read-only double functions. Linked saves, both recursive and funcId
            // mode, take all functions of the target. Otherwise the functions depend on the row's
            // status.
            if (modType == 6) {
                funcs = new FuncDB(this).findFuncListByDoubleReadOnly(targetId);
            } else if (isLink || funcId != 0) {
                funcs = new FuncDB(this).findFuncListByTargetid(targetId, isSqlLink);
            } else {
                funcs = new FuncDB(this).findFuncListByTargetidReplash(targetId, saveItem.get("status"), isSqlLink);
            }

            StringBuilder sb = new StringBuilder();
            
            for (Func func : funcs) {
                // Media types and type 16 are never copied, and neither are empty values.
                if (func.getType() == 44 || func.getType() == 45 || func.getType() == 1 || func.getType() == 37
                        || func.getType() == 40 || func.getType() == 36 || func.getType() == 16 || TextUtils.isEmpty(saveItem.get(func.getFuncId().toString()))) {
                    continue;
                } else {
                    if (func.getType() == 13) {
                        // linked table: saved as a child submit
                        saveData(func.getMenuId(), menuType, parseLinkJson(saveItem.get(func.getFuncId().toString())), submitDB, submitItemDB,
                                orgString, true, submitId, func);
                    } else {
                        SubmitItem submitItem = new SubmitItem();
                        submitItem.setSubmitId(submitId);
                        submitItem.setType(func.getType());
                        submitItem.setIsCacheFun(func.getIsCacheFun());
                        submitItem.setTargetId(func.getTargetid() + "");
                        // orgOption 3 marks the item as "store". A later orgOption-4 item takes
                        // that item's param name, its funcId, as its note, but only if the store
                        // item was inserted earlier in funcs order and has a value.
                        if (func.getOrgOption() != null && func.getOrgOption() == 3) {
                            submitItem.setNote("store");
                        }
                        if (func.getOrgOption() != null && func.getOrgOption() == 4) {
                            SubmitItemDB submitItemDB1 = new SubmitItemDB(TableListActivity.this);
                            SubmitItem storeItem = submitItemDB1.findSubmitItemByNote(submitId, "store");
                            if(storeItem != null && !TextUtils.isEmpty(storeItem.getParamValue())){
                                submitItem.setNote(storeItem.getParamName());
                            }
                        }

                        submitItem.setParamName(func.getFuncId().toString());
                        // A type-35 value is a JSON array of value then note: ["12","A"] saves
                        // value "12" and note "A". On a parse error the item is still inserted,
                        // with no value set.
                        if (func.getType() == 35) {
                            String json = saveItem.get(func.getFuncId().toString());
                            try {
                                JSONArray array = new JSONArray(json);
                                submitItem.setParamValue(array.getString(0));
                                submitItem.setNote(array.getString(1));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            submitItem.setParamValue(saveItem.get(func.getFuncId().toString()));
                        }

                        submitItemDB.insertSubmitItem(submitItem);

                        JLog.d(TAG,
                                "submitItem=====ParamName-->" + submitItem.getParamName() + "<=====>ParamValue-->"
                                        + submitItem.getParamValue());

                        // Types 15 and 29 with the value "-1" also save the row's "<funcId>_other"
                        // text. For funcId 88, the extra item is named "88_other".
                        if (((func.getType() == 15) || (func.getType() == 29))
                                && saveItem.get(func.getFuncId().toString()).equals("-1")) {
                            SubmitItem submitItem_other = new SubmitItem();
                            submitItem_other.setSubmitId(submitId);
                            submitItem_other.setType(func.getType());

                            submitItem_other.setParamName(func.getFuncId().toString() + "_other");
                            submitItem_other.setParamValue(saveItem.get(func.getFuncId().toString() + "_other"));
                            submitItemDB.insertSubmitItem(submitItem_other);
                        }
                        // Builds ";level:value" entries. Levels 2 and 3 with values 10 and 20 on
                        // target 5 give "5;2:10;3:20" in orgString.
                        if (func.getOrgOption() != null && func.getOrgOption() == 1) {
                            sb.append(";").append(func.getOrgLevel()).append(":").append(saveItem.get(func.getFuncId().toString()));
                        }
                        
                         // Type 34 keeps the row's compare_content in shared preferences under
                         // "content_" plus the function's target id.
                         if(func.getType() == 34 && !TextUtils.isEmpty(saveItem.get("compare_content"))){
                             SharedPreferencesUtil.getInstance(this).setCompareContent("content_"+func.getTargetid(), saveItem.get("compare_content"));
                         }
                       
                    }
                }
            }

            // A length above 1 means at least one ";level:value" entry was added.
            if (sb != null && sb.length() > 1) {
                orgString.add(targetId + sb.toString());
            }
        }
    }

    public Map<String,String> parseLinkJson(String linkJson){
        try {
            // Parsed directly, so the nested result's counts leave this list's paging untouched.
            List<Map<String,String>> linkItemList = new ReplenishParse().parseSearchResult(linkJson).getResultList();
            if(linkItemList == null){
                return null;
            }
            if (linkItemList.isEmpty()) {
                return null;
            } else {
                return linkItemList.get(0);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code other than R.id.link_history_return closes this list as well; that code
        // keeps it open.
        if (resultCode != R.id.link_history_return) {
            finish();
        }
    }

    /**
     * For each pending (state 0) submit of the target, it deletes the submit row, its temp items,
     * its photo files and its type-32 recording files, then the items, and then recurses into
     * child submits. Items are deleted only after the file loops, because those loops read file
     * names from them.
     */
    public void cleanCurrentNoSubmit(Integer targetId) {
        SubmitItemDB submitItemDB = new SubmitItemDB(this);
        SubmitItemTempDB submitItemTempDB = new SubmitItemTempDB(this);
        SubmitDB submitDB = new SubmitDB(this);
        List<Submit> notSubmit = new SubmitDB(this).findAllSubmitDataByStateAndTargetId(0, targetId);
        if (!notSubmit.isEmpty()) {
            for (int i = 0; i < notSubmit.size(); i++) {
                int id = notSubmit.get(i).getId();
                submitDB.deleteSubmitById(id);
                submitItemTempDB.deleteSubmitItemBySubmitId(id);
                
                List<SubmitItem> itemList = submitItemDB.findPhotoSubmitItemBySubmitId(id);
                
                if (!itemList.isEmpty()) {
                    for (int k = 0; k < itemList.size(); k++) {
                        // Photo item values are paths relative to Constants.SDCARD_PATH. Missing
                        // files are skipped.
                        String tempPath = Constants.SDCARD_PATH + itemList.get(k).getParamValue();
                        File tempFile = new File(tempPath);
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                    }
                }
                
                // This lookup takes only the type, so items of other submits are skipped below.
                List<SubmitItem> recordItemList = new SubmitItemDB(TableListActivity.this).findSubmitItemByType(32);
                if (!recordItemList.isEmpty()) {
                    for (int k = 0; k < recordItemList.size(); k++) {
                        if (!Integer.valueOf(id).equals(recordItemList.get(k).getSubmitId())) {
                            continue;
                        }
                        // Recording item values are relative to Constants.RECORD_PATH.
                        String tempPath = Constants.RECORD_PATH + recordItemList.get(k).getParamValue();
                        File tempFile = new File(tempPath);
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                    }
                }
                
                submitItemDB.deleteSubmitItemBySubmitId(id);
                
                // Children are found by parentId. Each recursive call clears every pending submit
                // for the child's target, not only this child.
                List<Submit> linkSubmit = new SubmitDB(this).findSubmitByParentId(id);
                if (!linkSubmit.isEmpty()) {
                    for (int j = 0; j < linkSubmit.size(); j++) {
                        cleanCurrentNoSubmit(linkSubmit.get(j).getTargetid());
                    }
                }
            }
        }
    }

    // maps the print alignment code to a gravity value
    private int getGravity(int align) {
        // Codes 0 and 1 give LEFT, 3 gives CENTER and 2 gives RIGHT. Any other code keeps the LEFT
        // default.
        int gravity = Gravity.LEFT;
        switch (align) {
            case 0:
                gravity = Gravity.LEFT;
                break;
            case 3:
                gravity = Gravity.CENTER;
                break;
            case 2:
                gravity = Gravity.RIGHT;
                break;
            case 1:
                gravity = Gravity.LEFT;
                break;
        }
        return gravity;
    }
}
