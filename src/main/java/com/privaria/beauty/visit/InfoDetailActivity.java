/*
 * Shows one store's information record as a read-only list of name and value rows, with an edit
 * entry point when the caller grants edit rights. On creation it reads the launch intent and a
 * saved info id, loads that id's function definitions (hidden ones included) from the local
 * database, shows a progress dialog and posts a query with the info id, store id and phone number.
 * A successful response is parsed on a worker thread into infoData, and the outcome goes back to
 * the main thread through mHandler, which either builds the rows with laodUI or shows a toast.
 * Choosing edit copies infoData into the local submit tables, then opens UpdateStoreFuncActivity
 * and closes this screen.
 */
package com.privaria.beauty.visit;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.bo.Dictionary;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.bo.Org;
import com.privaria.beauty.bo.OrgStore;
import com.privaria.beauty.bo.OrgUser;
import com.privaria.beauty.bo.ReplenishSearchResult;
import com.privaria.beauty.bo.Submit;
import com.privaria.beauty.bo.SubmitItem;
import com.privaria.beauty.bo.VisitStore;
import com.privaria.beauty.comp.PreviewTable;
import com.privaria.beauty.database.DictDB;
import com.privaria.beauty.database.FuncDB;
import com.privaria.beauty.database.OrgDB;
import com.privaria.beauty.database.OrgStoreDB;
import com.privaria.beauty.database.OrgUserDB;
import com.privaria.beauty.database.SubmitDB;
import com.privaria.beauty.database.SubmitItemDB;
import com.privaria.beauty.database.VisitStoreDB;
import com.privaria.beauty.dialog.MyProgressDialog;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.parser.ReplenishParse;
import com.privaria.beauty.parser.TableParse;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.SharedPreferencesUtil2;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.widget.ToastOrder;

import gcg.org.debug.JLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * State is filled in a fixed order: init sets the ids, store and funcList, the parse thread sets
 * infoData, and laodUI and editInfo read both, so those two only work after a PARSE_OK message.
 */
public class InfoDetailActivity extends AbsBaseActivity {

    private LinearLayout showDataLayout;
    /**
     * Keys are function ids as strings, plus "<funcId>_other" for custom select text and "patchid"
     * and "taskid"; holds only the first result row and stays null until parsing succeeds.
     */
    private Map<String,String> infoData;//查询到的信息数据
    private Dialog loadDialog;//加载数据对话框
    /**
     * Read from shared preferences in init; sent as the query's task id, used as the target id for
     * the function lookup, and used as the target id of the saved submit.
     */
    private int infoId;
    private List<Func> funcList;
    /**
     * Rebuilt on every postSearch call and copied entry by entry into the request parameters.
     */
    private HashMap<String, String> params;
    private VisitStore store;
    /**
     * PARSE_FAIL and PARSE_OK are the only codes the parse thread sends; mHandler treats any other
     * code as a connection error.
     */
    protected static final int PARSE_FAIL = 97;// Json解析失败  
    protected static final int PARSE_OK = 98;// Json解析成功   
    /**
     * Stays 0 when the intent carries no "storeType" extra, which init treats as no permission and
     * closes the screen.
     */
    private int storeType;//1表示查看信息，2表示编辑信息
    private String funcName;
    private int menuId;
    private String menuName;
    private int storeId;
    /**
     * Written both as target type and as menu type, in the submit record and in the intent extras
     * for the edit screen.
     */
    private int targetType = 3;//信息类
    
    /**
     * Created while the activity is being built on the main thread, so handleMessage runs there
     * and may touch views even though the message comes from the parse thread.
     */
    private Handler mHandler = new Handler(){
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case PARSE_FAIL:
                dismissLoadDialog();
                ToastOrder.makeText(InfoDetailActivity.this, "没有查询到相关数据!", Toast.LENGTH_LONG).show();
                JLog.d(TAG, "Json 解析异常");
                break;
            case PARSE_OK:
                // Rows are built before the dialog is dismissed, so the dialog stays up while the
                // list is filled.
                laodUI();
                dismissLoadDialog();
                break;
            default:
                dismissLoadDialog();
                ToastOrder.makeText(InfoDetailActivity.this, "连接异常,请稍后重试!", Toast.LENGTH_LONG).show();
                break;
            }
        };
    };

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.info_detail);

        // init must come before postSearch, because the request reads infoId and storeId and the
        // progress dialog it shows is dismissed by the request and parse callbacks.
        initBase();
        init();
        postSearch();
        
        // Set after init because titleName reads funcName, which init fills from the intent.
        TextView title = (TextView) findViewById(R.id.tv_title);
        title.setText(titleName());
    }

    /**
     * Falls back to the default store-information title when the "funcName" extra is missing or
     * empty.
     */
    public String titleName() {
        return (TextUtils.isEmpty(funcName) ? "店面信息" : funcName);
    }
    
   
    /**
     * Reads the permission, ids and store record from the intent and preferences, loads the
     * function list and shows the loading dialog. finish() in the no-permission branch only
     * schedules closing, so the rest of init and onCreate still run.
     */
    private void init() {
        //店面类型  1表示查看信息，2表示编辑信息
        storeType = setStoreType();
        if(storeType == 2){
            LinearLayout update_visit = (LinearLayout)findViewById(R.id.ll_change_info_detail_data);
            update_visit.setVisibility(View.VISIBLE);
            // Clicks reach onClick, which routes this view's id to editInfo.
            update_visit.setOnClickListener(this);
            
            final ImageView iv_update=(ImageView)findViewById(R.id.visit_view_update_iv);
            final TextView tv_update=(TextView)findViewById(R.id.visit_view_update_tv);
            // Any action other than ACTION_UP (down, move, cancel) shows the pressed icon and text
            // colour; ACTION_UP restores the normal look.
            update_visit.setOnTouchListener(new View.OnTouchListener() {
                
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_UP){
                        iv_update.setBackgroundResource(R.drawable.visit_update1);
                        tv_update.setTextColor(getResources().getColor(R.color.visit_view_update_text));
                    }else{
                        iv_update.setBackgroundResource(R.drawable.visit_update2);
                        tv_update.setTextColor(getResources().getColor(R.color.visit_view_update_text_click));
                    }
                    // Returning false leaves the event unconsumed, so the view's normal click
                    // handling still fires onClick.
                    return false;
                }
            });
            
        }else if(storeType == 1){
            findViewById(R.id.ll_change_info_detail_data).setVisibility(View.GONE);
        }else{
            ToastOrder.makeText(this, "您没有权限查看店面信息!", Toast.LENGTH_LONG).show();
            finish();
        }

        // The info id comes from preferences rather than the intent, so it must have been saved
        // there before this screen opens.
        infoId = SharedPreferencesUtil2.getInstance(this).getStoreInfoId();
        showDataLayout = (LinearLayout) findViewById(R.id.ll_info_detail_add_data);

        // The "bundle" extra is required; getInt returns 0 for any absent key, and getString
        // returns null, so a missing menuName stays null.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        int wayId = 0;
        int planId = 0;
        wayId = bundle.getInt("wayId",0);
        planId = bundle.getInt("planId",0);
        storeId = bundle.getInt("storeId");
        menuId = bundle.getInt("menuId");
        menuName = bundle.getString("menuName");
        int targetId = bundle.getInt("targetId");
        // May be null when no stored visit matches all four keys; storeName then shows an empty
        // name.
        store = visitStore(wayId,targetId,storeId,planId);

        funcName = getIntent().getStringExtra("funcName");
        //包含隐藏的功能项
        funcList = new FuncDB(this).findFuncListContainHiddenByTargetid(infoId);

        // Shown before postSearch so it covers the whole request; closed by the failure and
        // no-data callbacks, by either handler branch, or in onDestroy.
        loadDialog = new MyProgressDialog(this, R.style.CustomProgressDialog, getResources().getString(R.string.initTable));
        loadDialog.show();
    }
    
    /** 店面类型 1表示查看信息，2表示编辑信息**/
    public int setStoreType(){
        storeType = getIntent().getIntExtra("storeType", 0);
        return storeType;
    }
    
    /**
     * Looks up the stored visit by route, target, store and plan ids; routes and plans default to
     * 0 when the bundle lacks them.
     */
    public VisitStore visitStore(int wayId,int targetId,int storeId,int planId){
        return new VisitStoreDB(this)
        .findVisitStore(wayId,targetId,storeId,planId);
    }
    
    public String storeName() {
        return (store != null ? store.getName() : "");
    }

    /**
     * Adds the store-name row first, then one row per function whose display value is non-empty,
     * in funcList order. Functions of type 5 hold a table as JSON and get a header row followed by
     * a PreviewTable. Views are only appended, so each call adds a full new set of rows.
     */
    protected void laodUI() {
        //店名
        InfoDetailItem showDataViewName = new InfoDetailItem(this, null);
        showDataViewName.setName("店名");
        showDataViewName.setValue(storeName());
        showDataLayout.addView(showDataViewName.getView());
        
        for (final Func func : funcList) {
            String value = getShowValue(func);
            if (!TextUtils.isEmpty(value)) {
                //表格
                if (func.getType() == 5) {
                    InfoDetailItem showDataView = new InfoDetailItem(this, func);
                    
                    // The table's column definitions are looked up by this function's table id;
                    // their order sets the column order of the cells.
                    List<Func> funcTableList = new FuncDB(this).findFuncListByTargetid(func.getTableId(), false);
                    String name = func.getName();
                    showDataView.setName(name);
                    
                    List<HashMap<String, String>> tableList = getTableList(value);
                    // Cells come back flattened row by row; for example 2 JSON rows and 3 columns
                    // give 6 strings, and the row count passed to PreviewTable is 2.
                    List<String> contentList = getTableContent(tableList,funcTableList);
                    
                    View tableView = new PreviewTable(this,tableList.size(),contentList, funcTableList).getObject();
                    showDataLayout.addView(showDataView.getView());
                    showDataLayout.addView(tableView);
                } else {
                    InfoDetailItem showDataView = new InfoDetailItem(this, func);
                    showDataView.setName(func.getName());

                    showDataView.setValue(value);
                    showDataLayout.addView(showDataView.getView());
                }
            }
        }
    }
    
    /** * 信息展示项 * */
    private class InfoDetailItem{
        private LinearLayout ll_info_detail_item;
        private Func func;
        
        public InfoDetailItem(Context context, Func func){
            this.func = func;
            ll_info_detail_item = (LinearLayout)View.inflate(context, R.layout.info_detail_item, null);
        }
        
        public void setName(String name){
            ((TextView)ll_info_detail_item.findViewById(R.id.tv_info_detail_item_name)).setText(name);
        }
        
        public void setValue(String value){
            // Fields with check type 5 or 6 get phone-number links; the mask is set before setText
            // because TextView applies auto-linking when text is set.
            if(func != null && func.getCheckType() != null && (func.getCheckType() == 6 ||
                                    func.getCheckType() == 5)){
               
                ((TextView)ll_info_detail_item.findViewById(R.id.tv_info_detail_item_value)).setAutoLinkMask(Linkify.PHONE_NUMBERS);
            }
            ((TextView)ll_info_detail_item.findViewById(R.id.tv_info_detail_item_value)).setText(value);
        }
        
        public View getView(){
            return ll_info_detail_item;
        }
    }
    
    /** * 预构建功能点值   * */
    private String getShowValue(Func func) {
        String value = "";
        String defValue = infoData.get(("" + func.getFuncId()));
        value = defValue;
        switch (func.getType()) {
        case 6:
        case 7:
            value = getSelectCompValue(func, defValue);
            break;
        case 15:
        case 29:
            value = getSelectOtherCompValue(func,infoData, defValue);
            break;
        case 19:
        case 28:
            value = getMultiSelectCompValue(func, defValue);
            break;
        default:
            break;
        }

        return value;
    }
    
    /**
     * 获取单选组件的值
     * 包涵自定义
     */
    private String getSelectOtherCompValue(Func func,Map<String,String> itemData,String key) {
        String tvValue = "";

        if (!TextUtils.isEmpty(key)) {
            if ("-1".equals(key)) {
                tvValue = itemData.get(func.getFuncId()+ "_other");
            } else {
                tvValue = getSelectCompValue(func, key);
            }
        }
        return tvValue;
    }
    
    
    
    /**
     * 获取多选组件的值
     */
    protected String getMultiSelectCompValue(Func func, String mIds) {
        String tvValue = "";

        if (!TextUtils.isEmpty(mIds)) {
            if (func.getOrgOption() != null && func.getOrgOption() == 3) {//店面
                List<OrgStore> orgStoreList = new OrgStoreDB(this).findOrgListByStoreId(mIds);
                StringBuffer sb = new StringBuffer();
                for (int j = 0; j < orgStoreList.size(); j++) {
                    OrgStore orgStore = orgStoreList.get(j);
                    sb.append(",").append(orgStore.getStoreName());
                }
                if (sb.length() > 0) {
                    tvValue = sb.substring(1).toString();
                } else {
                    tvValue = mIds;
                }
            } else if (func.getOrgOption() != null && func.getOrgOption() == 2) {//人员
                List<OrgUser> orgUserList = new OrgUserDB(this).findOrgUserByUserId(mIds);
                StringBuffer sb = new StringBuffer();
                for (int j = 0; j < orgUserList.size(); j++) {
                    OrgUser orgUser = orgUserList.get(j);
                    sb.append(",").append(orgUser.getUserName());
                }
                if (sb.length() > 0) {
                    tvValue = sb.substring(1).toString();
                } else {
                    tvValue = mIds;
                }
            } else if (func.getOrgOption() != null && func.getOrgOption() == 1) {//架构
                List<Org> orgList = new OrgDB(this).findOrgByOrgId(mIds);
                StringBuffer sb = new StringBuffer();
                for (int j = 0; j < orgList.size(); j++) {
                    Org org = orgList.get(j);
                    sb.append(",").append(org.getOrgName());
                }
                if (sb.length() > 0) {
                    tvValue = sb.substring(1).toString();
                } else {
                    tvValue = mIds;
                }
            } else {
                tvValue = new DictDB(this).findDictMultiChoiceValueStr(mIds,
                        func.getDictDataId(), func.getDictTable());
            }
        }

        return tvValue;
    }

    /**
     * 获取单选组件的值
     */
    protected String getSelectCompValue(Func func, String key) {
        String tvValue = "";

        if (!TextUtils.isEmpty(key)) {
            if (func.getOrgOption() != null && func.getOrgOption() == 3) {
                List<OrgStore> orgStoreList = new OrgStoreDB(this).findOrgListByStoreId(key);
                StringBuffer sb = new StringBuffer();
                for (int j = 0; j < orgStoreList.size(); j++) {
                    OrgStore orgStore = orgStoreList.get(j);
                    sb.append(",").append(orgStore.getStoreName());
                }
                if (sb.length() > 0) {
                    tvValue = sb.substring(1).toString();
                } else {
                    tvValue = key;
                }
            } else if (func.getOrgOption() != null && func.getOrgOption() == 2) {
                List<OrgUser> orgUserList = new OrgUserDB(this).findOrgUserByUserId(key);
                StringBuffer sb = new StringBuffer();
                for (int j = 0; j < orgUserList.size(); j++) {
                    OrgUser orgUser = orgUserList.get(j);
                    sb.append(",").append(orgUser.getUserName());
                }
                if (sb.length() > 0) {
                    tvValue = sb.substring(1).toString();
                } else {
                    tvValue = key;
                }
            } else if (func.getOrgOption() != null && func.getOrgOption() == 1) {
                List<Org> orgList = new OrgDB(this).findOrgByOrgId(key);
                StringBuffer sb = new StringBuffer();
                for (int j = 0; j < orgList.size(); j++) {
                    Org org = orgList.get(j);
                    sb.append(",").append(org.getOrgName());
                }
                if (sb.length() > 0) {
                    tvValue = sb.substring(1).toString();
                } else {
                    tvValue = key;
                }
            } else {
                String tableName = func.getDictTable();
                String dataId = func.getDictDataId();
                Dictionary dic = new DictDB(this).findDictListByTable(tableName,dataId,key);

                if (dic != null) {
                    tvValue = dic.getCtrlCol();
                }
            }
        }

        return tvValue;
    }
    
    /**
     * 填充编辑表格行项目值
     * @param tablelist  文本填充项
     * @param funcTableList  表格的功能项集表
     * **/
    private List<String> getTableContent(List<HashMap<String,String>> tablelist,List<Func> funcTableList){
        List<String> sList = new ArrayList<String>();
        for(int i = 0;i<tablelist.size();i++){
            HashMap<String, String> table =  tablelist.get(i);
            for(int j = 0;j<funcTableList.size();j++){
                Func func = funcTableList.get(j);
                String did = table.get("" + func.getFuncId());
                // These types show the cell as stored, which is null when the row has no value for
                // that column.
                if (func.getType() == 3 || 
                        func.getType() == 31
                        || func.getType() == 11) {
                    sList.add(did);
                } else if (func.getType() == 15) {
                    // "-1" takes the custom text from "<funcId>_other", an empty cell becomes "",
                    // and anything else is looked up in the dictionary, with "" when there is no
                    // match.
                    if("-1".equals(did)){
                        sList.add(table.get(func.getFuncId()+ "_other"));
                    }else if(TextUtils.isEmpty(did)){
                        sList.add("");
                    }else{
                        String tableName = func.getDictTable();
                        String dataId = func.getDictDataId();
                        Dictionary dic = new DictDB(this).findDictListByTable(tableName,dataId,did);
                        sList.add(dic != null ? dic.getCtrlCol() : "");
                    }
                } else if (func.getOrgOption() != null && func.getOrgOption() != 4) {// 组织架构
                    if (func.getOrgOption() == 3) {// 店面
                        List<OrgStore> orgStoreList = new OrgStoreDB(this).findOrgListByStoreId(did);
                        StringBuffer sb = new StringBuffer();
                        for (int k = 0; k < orgStoreList.size(); k++) {
                            sb.append(",").append(orgStoreList.get(k).getStoreName());
                        }
                        if (sb.length() > 0) {
                            did = sb.substring(1).toString();
                        }
                        sList.add(did);
                    } else if (func.getOrgOption() == 2) {// 人员
                        List<OrgUser> orgUserList = new OrgUserDB(this).findOrgUserByUserId(did);
                        StringBuffer sb = new StringBuffer();
                        for (int k = 0; k < orgUserList.size(); k++) {
                            sb.append(",").append(orgUserList.get(k).getUserName());
                        }
                        if (sb.length() > 0) {
                            did = sb.substring(1).toString();
                        }
                        sList.add(did);
                    } else if (func.getOrgOption() == 1) {// 架构
                        List<Org> orgList = new OrgDB(this).findOrgByOrgId(did);
                        StringBuffer sb = new StringBuffer();
                        for (int k = 0; k < orgList.size(); k++) {
                            sb.append(",").append(orgList.get(k).getOrgName());
                        }
                        if (sb.length() > 0) {
                            did = sb.substring(1).toString();
                        }
                        sList.add(did);
                    }
                } else {//字典项
                    // An empty cell skips the dictionary lookup and adds "", so the cell list
                    // stays aligned with the columns.
                    String tableName = func.getDictTable();
                    String dataId = func.getDictDataId();
                    if(!TextUtils.isEmpty(did)){
                        Dictionary dic = new DictDB(this).findDictListByTable(tableName,dataId,did);
                        sList.add(dic != null ? dic.getCtrlCol() : "");
                    }else{
                        sList.add("");
                    }
                    
                }
                
            }
        }
         
        return sList;
    }
    
    /**
     * 根据JSON获取表格内容list
     * @param json
     * **/
    private List<HashMap<String, String>> getTableList(String json){
        // Turns the table function's JSON value into row maps keyed by column function id, the
        // keys getTableContent reads.
        return new TableParse().parseJason(json);
    }
    
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        case R.id.ll_change_info_detail_data:
            editInfo();
            break;
        }
    }

    
    /**
     * Checks the permission again, because the click listener is only attached when storeType is
     * 2. The current values are written to the local submit tables before the edit screen opens,
     * and this screen finishes so back navigation skips it.
     */
    private void editInfo() {
        if (storeType == 2) {
            Intent intent = new Intent(this,UpdateStoreFuncActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("targetId", infoId);
            bundle.putInt("infoType",1);
            bundle.putInt("storeId",storeId);
            bundle.putInt("targetType", targetType);//信息类
            bundle.putInt("menuType", targetType);//信息类
            bundle.putString("funcName", getIntent().getStringExtra("funcName"));
            SubmitDB submitDB = new SubmitDB(this);
            SubmitItemDB submitItemDB = new SubmitItemDB(this);
            ArrayList<String> orgString = new ArrayList<String>();
            saveData(infoId,infoData,submitDB,submitItemDB,orgString,false);
            // The "map" extra is added only when saveData found at least one org-structure field
            // with a value.
            if(orgString != null && !orgString.isEmpty()){
                bundle.putStringArrayList("map",orgString);
            }
            intent.putExtra("bundle", bundle);
            startActivity(intent);
            finish();
        }else{
            ToastOrder.makeText(this, "您没有权限修改店面信息!", Toast.LENGTH_LONG).show();
        }
    }
    
    /**
     * 更新本地提交数据
     * @param targetId
     * @param saveItem
     * @param submitDB
     * @param submitItemDB
     * @param orgString
     * @param isLink
     */
    private void saveData(int targetId,Map<String,String> saveItem,SubmitDB submitDB,
            SubmitItemDB submitItemDB,ArrayList<String> orgString,boolean isLink){
       if(saveItem != null && !saveItem.isEmpty()){
           Submit submit = new Submit();
           submit.setTargetid(targetId);
           if (!TextUtils.isEmpty(saveItem.get("patchid"))) {
               // The server's patch id is kept as the submit's timestamp.
               submit.setTimestamp(saveItem.get("patchid"));
               JLog.d(TAG, "PATCH_ID=========>" + saveItem.get("patchid"));
           }
           if (!TextUtils.isEmpty(saveItem.get("taskid"))) {
               // Integer.valueOf throws NumberFormatException unless taskid is a plain integer.
               submit.setDoubleId(Integer.valueOf(saveItem.get("taskid")));
           }
           JLog.d(TAG, "clickItem.get(\"taskid\")=========>"+ saveItem.get("taskid"));
           submit.setStoreId(storeId);
           submit.setTargetType(targetType);
           submit.setState(0);
           submit.setMenuId(menuId);
           submit.setMenuType(targetType);
           submit.setMenuName(menuName);
           submitDB.insertSubmit(submit);
           // Relies on the insert above having run, so the query finds the row just written and
           // its id links the items below.
           int submitId = submitDB.selectSubmitIdNotCheckOut(null, null,
                   null, targetId, targetType, 0);
           
           StringBuilder sb = new StringBuilder();
           for(Func func : funcList){
               //过滤掉不需要提交的功能点
               if(func.getType() != 1 
                       && func.getType() != 37
                       && func.getType() != 40
                       && func.getType() != 36
                       && func.getType() != 2
                       && func.getType() != 16
                       && (func.getDefaultType() == null || 
                       (func.getDefaultType() != 99 && 
                       func.getDefaultType() != 98)) 
                       
                       && !TextUtils.isEmpty(saveItem.get(func.getFuncId().toString()))){
                   SubmitItem submitItem = new SubmitItem();
                   submitItem.setSubmitId(submitId);
                   submitItem.setType(Integer.valueOf(func.getType()));
                   submitItem.setTargetId(func.getTargetid()+"");
                   submitItem.setParamName(func.getFuncId().toString());
                   
                   submitItem.setParamValue(saveItem.get(func.getFuncId().toString()));
                   submitItem.setIsCacheFun(func.getIsCacheFun());
                   submitItemDB.insertSubmitItem(submitItem);
                   
                   JLog.d(TAG, "submitItem=====ParamName-->" + submitItem.getParamName()
                           + "<=====>ParamValue-->"+submitItem.getParamValue());
                   // A "-1" selection also saves the custom text as a separate "<funcId>_other"
                   // item, matching how getSelectOtherCompValue reads it.
                   if((func.getType() == 15 ||
                           func.getType() == 29) && 
                           saveItem.get(func.getFuncId().toString()).equals("-1")){
                       SubmitItem submitItem_other = new SubmitItem();
                       submitItem_other.setSubmitId(submitId);
                       submitItem_other.setType(Integer.valueOf(func.getType()));
                       submitItem_other.setTargetId(func.getTargetid()+"");
                       submitItem_other.setParamName(func.getFuncId().toString()+ "_other");
                       submitItem_other.setParamValue(saveItem.get(func.getFuncId().toString()+ "_other"));
                       submitItemDB.insertSubmitItem(submitItem_other);
                   }
                   if(func.getOrgOption() != null && func.getOrgOption() == 1){
                       sb.append(";").append(func.getOrgLevel()).append(":")
                           .append(saveItem.get(func.getFuncId().toString()));
                   }
               }
           }
           // Any non-empty builder starts with ";", so a length above 1 means at least one pair
           // was added.
           if(sb != null && sb.length() > 1){
               orgString.add(targetId + sb.toString());
           }
       }
    }

    /** * 信息查询 * */
    private void postSearch() {
        params = new HashMap<String, String>();
        params.put("taskid",String.valueOf(infoId));
        params.put("storeid", String.valueOf(storeId));
        params.put("phoneno", PublicUtils.receivePhoneNO(this));

        RequestParams requestParams = new RequestParams();
        for (Map.Entry<String, String> e : params.entrySet()) {
            JLog.d(TAG, "params  <<< " + e.getKey() + "==>" + e.getValue());
            requestParams.put(e.getKey(), e.getValue());
        }

        // 提交请求
        GcgHttpClient.getInstance(this).post(
        UrlInfo.getUrlReplenish(this),
        requestParams,
        new HttpResponseListener() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // Only this exact body counts as no data; any other successful body is handed to
                // the parser.
                if ("{\"resultcode\":\"0001\"}".equals(content)) {
                    // {"resultcode":"0001"}
                    ToastOrder.makeText(InfoDetailActivity.this, "没有查询到相关数据!", Toast.LENGTH_LONG).show();
                    dismissLoadDialog();
                } else {
                    JLog.d(TAG, "JSON   =======>>>>>" + content);
                    parseInfoJsonOnThread(content);
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                dismissLoadDialog();
                ToastOrder.makeText(InfoDetailActivity.this, "连接异常,请稍后重试!", Toast.LENGTH_LONG).show();
                JLog.d(TAG,"<<<<<<<<<<<msg.obj" + content);
            }
        });
       
    }

    /**
     * The message starts as PARSE_FAIL and becomes PARSE_OK only when at least one result row
     * exists, of which only the first is kept. The finally block sends the message even when
     * parsing throws, so the loading dialog is always closed. infoData is written on this thread
     * before the send, and the handler reads it afterwards on the main thread.
     */
    private void parseInfoJsonOnThread(final String json) {
        new Thread() {
            public void run() {
                Message msg = new Message();
                msg.what = PARSE_FAIL;
                ReplenishParse searchParse;
                try {
                    searchParse = new ReplenishParse();
                    ReplenishSearchResult searchResult = searchParse.parseSearchResult(json);
                    List<Map<String, String>> resultList = searchResult.getResultList();
                    if (resultList != null && resultList.size() > 0) {
                        infoData = resultList.get(0);
                        msg.what = PARSE_OK;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mHandler.sendMessage(msg);
                }
            };
        }.start();
    }

    /**
     * Several paths call this, so the check keeps an already closed or never created dialog from
     * being dismissed again.
     */
    private void dismissLoadDialog() {
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog still showing when the activity is destroyed mid-request, before the
        // base class tears down.
        dismissLoadDialog();
        super.onDestroy();
    }

}
