/*
 * Shows the details of one query record as a list and lets the user hand that record on to
 * ChangeModuleFuncActivity, either for editing or, when the title is "审核" and the menu type is 4,
 * for review. initData reads the intent, then builds a DetailAdapter whose rows are drawn by
 * makeItemView. Rows of viewer types open a table, image, attachment, video or recording viewer
 * through onClick. Both hand-off paths pick a module of the needed type for the menu, then call
 * saveData. saveData first wipes the target's unsent local submits and their files through
 * cleanCurrentNoSubmit, then writes a fresh submit with one item per filled field. The module
 * field is shared state: it must be set before saveData runs, because saveData reads its type.
 */
package com.solvovan.yhshxc.activity.search;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvovan.yhshxc.R;
import com.privaria.beauty.activity.ChangeModuleFuncActivity;
import com.solvovan.yhshxc.activity.repertory.FuncImageUtil;
import com.solvovan.yhshxc.activity.repertory.ResQueryBean;
import com.solvovan.yhshxc.activity.repertory.ResQueryItem;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.bo.Menu;
import com.privaria.beauty.bo.Module;
import com.privaria.beauty.bo.Org;
import com.privaria.beauty.bo.OrgStore;
import com.privaria.beauty.bo.OrgUser;
import com.privaria.beauty.bo.Submit;
import com.privaria.beauty.bo.SubmitItem;
import com.privaria.beauty.database.DictDB;
import com.privaria.beauty.database.FuncDB;
import com.privaria.beauty.database.MainMenuDB;
import com.privaria.beauty.database.ModuleDB;
import com.privaria.beauty.database.OrgDB;
import com.privaria.beauty.database.OrgStoreDB;
import com.privaria.beauty.database.OrgUserDB;
import com.privaria.beauty.database.SubmitDB;
import com.privaria.beauty.database.SubmitItemDB;
import com.privaria.beauty.database.SubmitItemTempDB;
import com.privaria.beauty.list.activity.AttachmentReview;
import com.privaria.beauty.list.activity.RecordAuditionActivity;
import com.privaria.beauty.list.activity.ShowImageActivity;
import com.privaria.beauty.list.activity.ShowTableActivity;
import com.privaria.beauty.list.activity.VideoReview;
import com.solvovan.yhshxc.style.StatusBarUtil;
import com.privaria.beauty.utility.Constants;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.privaria.beauty.utility.ThemeColor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as the click listener for list rows, but makeItemView attaches it only to rows whose
 * function type has a viewer.
 */
public class YSQueryDetailActivity extends AppCompatActivity implements
        View.OnClickListener {
    /**
     * Chosen by verifyData or updateData from the menu's modules; saveData reads its type, so it
     * must be set before saveData is called.
     */
    private Module module = null;
    private FuncDB funcDB = null;
    /**
     * The record on display, read from the "data" serializable extra; it supplies the list rows
     * and the values saved on hand-off.
     */
    private ResQueryItem queryData = null;
    /**
     * Menu row for menuId; it is null when the lookup finds nothing. updateData checks for null,
     * and verifyData catches the failure of menu.getType().
     */
    private Menu menu = null;
    private LayoutInflater inflater = null;
    private DetailAdapter adapter;
    /**
     * Together with titleName, this decides the button's role: menu type 4 with title "审核" means
     * review, and any other pair means edit.
     */
    private int menuType;
    private int menuId;
    /**
     * Comes from the "ischange" extra with a default of true; false hides the button, so neither
     * hand-off can be started.
     */
    private boolean isChange = true;
    private String titleName;
    @BindView(R.id.rep_query_back)
    LinearLayout repQueryBack;
    @BindView(R.id.rep_query_title)
    TextView repQueryTitle;
    @BindView(R.id.res_query_detail_update)
    Button updateBtn;
    @BindView(R.id.res_query_detail_listview)
    ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is tinted with the theme colour string only on API 21 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setColor(this, Color.parseColor(ThemeColor.getThemeColor(this)), 0);
        }
        // The layout must be set before ButterKnife.bind, and binding must come before initData,
        // because initData uses the bound views.
        setContentView(R.layout.activity_res_query_detail);
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        funcDB = new FuncDB(this);
        // Every value except "ischange" comes from the nested "bundle" extra. The defaults cover
        // absent keys; for example, a missing "menuType" gives 0, which selects edit mode.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        isChange = getIntent().getBooleanExtra("ischange", true);
        menuId = bundle.getInt("menuId", 0);
        titleName = bundle.getString("title", "");
        menuType = bundle.getInt("menuType", 0);
        queryData = (ResQueryItem) bundle.getSerializable("data");
        repQueryTitle.setText(titleName + "详情");
         menu = new MainMenuDB(this).findMenuListByMenuId(menuId);
        repQueryBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The same title and menu-type test is used for the label below, so the text on the button
        // and the action it runs always agree.
        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(titleName.equals("审核")&&menuType==4){
                    verifyData();
                }else{
                    updateData();
                }

            }
        });
        if(!isChange){
            updateBtn.setVisibility(View.GONE);
        }
        if(titleName.equals("审核")&&menuType==4){
            updateBtn.setText("审核");
        }else{
            updateBtn.setText("修改数据");
        }
        // The inflater must exist before the adapter is attached, because getView inflates rows
        // with it.
        inflater = LayoutInflater.from(this);
        adapter = new DetailAdapter(queryData);
        mListView.setAdapter(adapter);
    }

    /**
     * Starts the review flow. It takes the target from the first item's function, picks the menu's
     * type-4 module, stages the record's data with saveData, opens ChangeModuleFuncActivity with
     * isNoWait set to true, and closes this screen. It returns with no effect when the group type
     * is 0 or the first item is null.
     */
    private void verifyData() {
        if (queryData.getGroupType()==0) {
            return;
        }
        // Only the first item is used; an empty items list throws at this get(0) call.
        ResQueryBean resQueryBean = queryData.getItems().get(0);
        if(resQueryBean==null){
            return;
        }
        Func func = funcDB.findFuncByFuncId(resQueryBean.getFuncId());
        int targetid = func.getTargetid();
        String patchid = queryData.getPatchid();
        Map<String, String> dataList = queryData.getDataList();
        Intent intent = new Intent(this, ChangeModuleFuncActivity.class);
        intent.putExtra("isNoWait", true);
        // If menu is null, getType() throws. The catch shows "数据异常" and stops the flow before any
        // data is deleted or written.
        try {
            intent.putExtra("menuType2", menu.getType());
        } catch (Exception e) {
            Toast.makeText(this, "数据异常", Toast.LENGTH_SHORT).show();
            return;
        }
        List<Module> modules = new ModuleDB(this).findModuleByMenuId(menuId);
        // When several modules have type 4, the last matching one in the list is kept.
        for (int i = 0; i < modules.size(); i++) {
            if (modules.get(i).getType() == 4) {
                module = modules.get(i);
            }
        }
        if (module == null) {
            Toast.makeText(this, "未配置审核", Toast.LENGTH_SHORT).show();
            return;
        }
        Bundle bundle = new Bundle();
        // For an item tied to a function (funcId not 0), the bundle also carries planId 0, wayId 0
        // and isLinkHistory true.
        if (resQueryBean.getFuncId() != 0) {
            bundle.putInt("planId", 0);
            bundle.putInt("wayId", 0);
            bundle.putBoolean("isLinkHistory", true);
        }
        // A null menu has already returned at the earlier try, so in practice this catch only
        // shows the message and lets the flow continue.
        try {
            bundle.putInt("menuType", menu.getType());
        } catch (Exception e) {
            Toast.makeText(this, "数据异常", Toast.LENGTH_SHORT).show();
        }
        bundle.putInt("targetId", targetid);
        bundle.putInt("modType", module.getType());
        bundle.putBoolean("isSqlLink", false);
        // The "taskid" entry must be a decimal integer; a missing or non-numeric value makes
        // Integer.parseInt throw NumberFormatException.
        bundle.putInt("taskId", Integer.parseInt(dataList.get("taskid")));
        bundle.putString("status", dataList.get("status"));
        bundle.putSerializable("module", module);
        bundle.putString("buttonName", "审核");
        bundle.putInt("is_store_expand", 0);
        bundle.putString("patchid",patchid);
        SubmitDB submitDB = new SubmitDB(this);
        SubmitItemDB submitItemDB = new SubmitItemDB(this);
        ArrayList<String> orgString = new ArrayList<>();
        // saveData adds at most one entry to orgString, in the form "12;2:305". "map" is put into
        // the bundle only when that entry exists.
        saveData(targetid, menu.getType(), patchid, dataList, submitDB, submitItemDB, orgString, false, 0, null);
        if (orgString != null && !orgString.isEmpty()) {
            bundle.putStringArrayList("map", orgString);
        }
        bundle.putInt("funcId", resQueryBean.getFuncId());
        intent.putExtra("bundle", bundle);
        // The next screen is started before finish(), so it replaces this one in the back stack.
        startActivity(intent);
        finish();
    }

    private void makeItemView(View itemView, ResQueryBean bean, DetailAdapter.ViewHolder holder) {
        // The bean is stored under res_tag2, apart from the ViewHolder under res_tag1, so one view
        // can carry both and onClick can find the bean of the clicked row.
        itemView.setTag(R.id.res_tag2, bean);
        if (bean.getFuncType() == 5 || bean.getFuncType() == 1 || bean.getFuncType() == 36
                || bean.getFuncType() == 37 || bean.getFuncType() == 40 || bean.getFuncType() == 46
                || bean.getFuncType() == 45
                || bean.getFuncType() == 44
                || bean.getFuncType() == 32) {
            itemView.setOnClickListener(this);
        } else {
            // Clearing the listener matters because rows are recycled; without it, a reused view
            // would keep the listener of an earlier viewer row.
            itemView.setOnClickListener(null);
        }
        holder.funcIcon.setImageResource(FuncImageUtil.getImageResId(bean.getFuncName()));
        holder.funName.setText(bean.getFuncName() + ": ");

        // Viewer rows show a blue "查看" link in place of their raw value, which onClick passes to
        // the viewer instead. The colour is set in both branches so recycled views do not keep a
        // stale colour.
        if (bean.getFuncType() == 5 || bean.getFuncType() == 1 || bean.getFuncType() == 36
                || bean.getFuncType() == 37 || bean.getFuncType() == 40 || bean.getFuncType() == 46
                || bean.getFuncType() == 45
                || bean.getFuncType() == 44
                || bean.getFuncType() == 32) {
            holder.funValue.setTextColor(Color.BLUE);
            holder.funValue.setText("查看");
        } else {
            holder.funValue.setTextColor(Color.BLACK);
            holder.funValue.setText(bean.getFuncValue());
        }
    }

    /**
     * Builds its row list once, from the record given to the constructor; later changes to the
     * record are not reflected.
     */
    class DetailAdapter extends BaseAdapter {
        private List<ResQueryBean> datas = null;

        public DetailAdapter(ResQueryItem resQueryItem) {
            datas = new ArrayList<ResQueryBean>();

            // A "状态" row carrying only a name and a value is put first, and only when the record
            // has a non-empty status name.
            if (!TextUtils.isEmpty(resQueryItem.getStatusName())) {
                ResQueryBean queryBean = new ResQueryBean();
                queryBean.setFuncName("状态");
                queryBean.setFuncValue(resQueryItem.getStatusName());
                datas.add(queryBean);
            }
            // Rows come from getItemsDetails(), while both hand-off methods read getItems(); the
            // two lists are read separately.
            datas.addAll(resQueryItem.getItemsDetails());
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public ResQueryBean getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new view is inflated only when there is none to recycle. Its holder caches the
            // three child views, so later binds skip findViewById.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.res_query_item_func, null,
                        false);
                holder = new ViewHolder(convertView);
                convertView.setTag(R.id.res_tag1, holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.id.res_tag1);
            }
            ResQueryBean queryBean = getItem(position);
            makeItemView(convertView, queryBean, holder);
            return convertView;
        }

        class ViewHolder {
            ImageView funcIcon;
            TextView funName;
            TextView funValue;

            public ViewHolder(View itemView) {
                funcIcon = (ImageView) itemView.findViewById(R.id.res_query_childs_icon);
                funName = (TextView) itemView.findViewById(R.id.res_query_childs_name);
                funValue = (TextView) itemView.findViewById(R.id.res_query_childs_value);
            }
        }
    }

    /**
     * Matches an optional sign followed by any number of digits. "-12" and "+7" match and "1.5"
     * does not; a lone "-" also matches, because the digits are optional.
     */
    public boolean isInteger(String str) {
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(str).matches();
    }

    /**
     * Starts the edit flow. It needs a menu, a group type other than 0 and a first item, picks the
     * menu's type-7 module, stages the record with saveData, opens ChangeModuleFuncActivity with
     * "isres_query" set, and closes this screen.
     */
    public void updateData() {
        if (menu == null) {
            return;
        }
        if (queryData.getGroupType()==0) {
            return;
        }
        ResQueryBean resQueryBean = queryData.getItems().get(0);
        if(resQueryBean==null){
            return;
        }
        Func func = funcDB.findFuncByFuncId(resQueryBean.getFuncId());
        int targetid = func.getTargetid();
        Intent intent = new Intent(this, ChangeModuleFuncActivity.class);
        intent.putExtra("isNoWait", menu.getIsNoWait());
        // Resetting the field first means a module chosen by an earlier call cannot stand in when
        // this menu has no type-7 module.
        module = null;
        List<Module> modules = new ModuleDB(this).findModuleByMenuId(menuId);
        for (int i = 0; i < modules.size(); i++) {
            Integer modType = modules.get(i).getType();
            if (modType == 7) {//修改
                module = modules.get(i);
            }
        }
        if (module == null) {
            Toast.makeText(this, "未配置修改", Toast.LENGTH_SHORT).show();
            return;
        }
        Bundle bundle = new Bundle();

        bundle.putInt("menuType", menu.getType());
        bundle.putInt("targetId", targetid);
        bundle.putInt("modType", module.getType());
        // The record's task id must parse as an int; otherwise Integer.parseInt throws.
        bundle.putInt("taskId", Integer.parseInt(queryData.getTaskid()));
        bundle.putString("status", queryData.getStatus());
        bundle.putSerializable("module", module);
        bundle.putString("buttonName", module.getName());
        bundle.putInt("is_store_expand", 0);
        SubmitDB submitDB = new SubmitDB(this);
        SubmitItemDB submitItemDB = new SubmitItemDB(this);
        ArrayList<String> orgString = new ArrayList<>();
        saveData(targetid, menu.getType(), queryData.getPatchid(), queryData.getDataList(), submitDB, submitItemDB, orgString, false, 0, null);
        if (orgString != null && !orgString.isEmpty()) {
            bundle.putStringArrayList("map", orgString);
        }
        bundle.putInt("funcId", 0);
        intent.putExtra("bundle", bundle);
        intent.putExtra("isres_query", true);
        startActivity(intent);
        finish();
    }

    /**
     * Replaces the target's unsent local data with a new state-0 submit built from saveItem, which
     * maps function ids (as strings) to values. It appends organisation pairs to orgString. It
     * requires module and menu to be non-null.
     */
    public void saveData(int targetId, int menuType, String patchId, Map<String, String> saveItem,
                         SubmitDB submitDB, SubmitItemDB submitItemDB,
                         ArrayList<String> orgString, boolean isLink, int submitParentId, Func linkItemFunc) {
        // The cleanup runs before the empty check, so even an empty or null saveItem deletes the
        // target's unsent submits and files.
        cleanCurrentNoSubmit(targetId);
        int funcId = 0;
        // A module type of 0 leaves the submit's modType unset at the check below.
        Integer modType = module.getType();
        if (saveItem == null || saveItem.isEmpty()) {
            return;
        }
        Submit submit = new Submit();
        submit.setTargetid(targetId);
        submit.setTargetType(menuType);
        if (modType != 0) {
            submit.setModType(modType);
        }
        // The timestamp comes from the patchId argument, then from the map's "patchid" entry; when
        // both are missing, no timestamp is set.
        if (patchId != null) {
            submit.setTimestamp(patchId);
        } else if (!TextUtils.isEmpty(saveItem.get("patchid"))) {
            submit.setTimestamp(saveItem.get("patchid"));
        }
        // "taskid" becomes the submit's double id; a non-numeric value makes Integer.valueOf
        // throw.
        if (!TextUtils.isEmpty(saveItem.get("taskid"))) {
            submit.setDoubleId(Integer.valueOf(saveItem.get("taskid")));
        }
        submit.setState(0);
        // In the link case, the parent submit gets a type-13 item naming the link function and
        // holding this submit's timestamp. Both callers in this class pass false, so this block is
        // skipped from here.
        if (isLink) {
            submit.setParentId(submitParentId);
            Submit parentSubmit = submitDB.findSubmitById(submitParentId);
            SubmitItem submitItem = new SubmitItem();
            submitItem.setSubmitId(parentSubmit.getId());
            submitItem.setType(13);
            submitItem.setParamName(linkItemFunc.getFuncId().toString());
            submitItem.setParamValue(submit.getTimestamp());
            submitItem.setIsCacheFun(linkItemFunc.getIsCacheFun());
            submitItem.setTargetId(linkItemFunc.getTargetid() + "");
            submitItemDB.insertSubmitItem(submitItem, false);
        }
        submit.setMenuId(menu.getMenuId());
        submit.setMenuType(menu.getType());
        submit.setMenuName(menu.getName());
        submitDB.insertSubmit(submit);
        // The insert's result is not used; the new submit's id is looked up by target, menu type
        // and state 0. The cleanup above has already deleted this target's other state-0 submits.
        int submitId = submitDB.selectSubmitIdNotCheckOut(null, null, null, targetId,
                menuType, 0);

        List<Func> funcLists;
        // funcId is still 0, so unless the module type is 6, the isLink false case uses the list
        // filtered by the map's "status" value.
        if (modType == 6) {
            funcLists = new FuncDB(this).findFuncListByDoubleReadOnly(targetId);
        } else if (isLink == false && funcId == 0) {
            funcLists = new FuncDB(this).findFuncListByTargetidReplash(targetId, saveItem.get("status"), false);
        } else {
            funcLists = new FuncDB(this).findFuncListByTargetid(targetId, false);
        }
        StringBuilder sb = new StringBuilder();
        String json = null;
        SubmitItem submitItem = null;
        SubmitItem submitItem_other = null;
        for (Func func : funcLists) {

            // Only functions with a non-empty value in saveItem get an item, and type-13 functions
            // are always skipped.
            if (!TextUtils.isEmpty(saveItem.get(func.getFuncId().toString()))
                    && (func.getType() != 13)) {//有数据才保存

                submitItem = new SubmitItem();
                submitItem.setSubmitId(submitId);
                submitItem.setType(func.getType());
                submitItem.setIsCacheFun(func.getIsCacheFun());
                submitItem.setTargetId(func.getTargetid() + "");
                // Org option 3 marks the item with the note "store". Option 4 copies the param
                // name of this submit's "store" item as its note, which only works if the store
                // function came earlier in funcLists.
                if (func.getOrgOption() != null && func.getOrgOption() == 3) {//门店
                    submitItem.setNote("store");
                }
                if (func.getOrgOption() != null && func.getOrgOption() == 4) {
                    SubmitItemDB subitemDB = new SubmitItemDB(this);
                    SubmitItem findSubitem = subitemDB.findSubmitItemByNote(submitId, "store");
                    if (findSubitem != null && !TextUtils.isEmpty(findSubitem.getParamValue())) {
                        submitItem.setNote(findSubitem.getParamName());
                    }
                }
                submitItem.setParamName(func.getFuncId().toString());
                // Type 35 values are a JSON array: ["a","b"] gives value "a" and note "b". Bad
                // JSON only prints a stack trace, and the item is still inserted without a value.
                if (func.getType() == 35) {
                    json = saveItem.get(func.getFuncId().toString());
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
                submitItemDB.insertSubmitItem(submitItem, false);
                //当“其他”选项时保存“其他”输入的内容
                if (func.getType() == 15 || func.getType() == 29) {
                    if (saveItem.get(func.getFuncId().toString()).equals("-1")) {
                        submitItem_other = new SubmitItem();
                        submitItem_other.setSubmitId(submitId);
                        submitItem_other.setType(func.getType());
                        submitItem_other.setParamName(func.getFuncId().toString() + "_other");
                        submitItem_other.setParamValue(saveItem.get(func.getFuncId().toString() + "_other"));
                        submitItemDB.insertSubmitItem(submitItem_other, false);
                    }
                }

                // Each org-option-1 field appends ";level:value". With target 12 and fields at
                // level 1 = 10 and level 2 = 305, the entry added below is "12;1:10;2:305".
                if (func.getOrgOption() != null && func.getOrgOption() == 1) {
                    sb.append(";");
                    sb.append(func.getOrgLevel()).append(":").append(saveItem.get(func.getFuncId().toString()));
                }
                // For type 34, a non-empty "compare_content" is stored in preferences under
                // "content_" plus the function's target, e.g. "content_8".
                if (func.getType() == 34) {
                    if (!TextUtils.isEmpty(saveItem.get("compare_content"))) {
                        SharedPreferencesUtil.getInstance(this)
                                .setCompareContent("content" + "_" + func.getTargetid(), saveItem.get("compare_content"));
                    }
                }
            }
        }
        // The entry is added only when at least one pair was appended, so orgString gains at most
        // one entry per call.
        if (sb != null && sb.length() > 1) {
            orgString.add(targetId + sb.toString());
        }

    }

    /***
     * 清除当前没有提交的数据
     */
    public void cleanCurrentNoSubmit(Integer targetId) {
        SubmitItemDB submitItemDB = new SubmitItemDB(this);
        SubmitItemTempDB submitItemTempDB = new SubmitItemTempDB(this);
        SubmitDB submitDB = new SubmitDB(this);
        // Deletes each state-0 submit of the target together with its temp items, its item rows
        // and the photo and recording files they name. It then repeats for the targets of that
        // submit's child submits.
        List<Submit> unsentSubmits = new SubmitDB(this)
                .findAllSubmitDataByStateAndTargetId(0, targetId);
        if (!unsentSubmits.isEmpty()) {
            for (int i = 0; i < unsentSubmits.size(); i++) {
                int id = unsentSubmits.get(i).getId();
                submitDB.deleteSubmitById(id);
                submitItemTempDB.deleteSubmitItemBySubmitId(id);
                // 清理指定submit数据关联的照片
                List<SubmitItem> photoSubmitItem = submitItemDB.findPhotoSubmitItemBySubmitId(id);
                if (!photoSubmitItem.isEmpty()) {
                    for (int k = 0; k < photoSubmitItem.size(); k++) {
                        // Each file path is SDCARD_PATH followed by the item's stored value; files
                        // that no longer exist are skipped.
                        String path =
                                Constants.SDCARD_PATH + photoSubmitItem.get(k).getParamValue();
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
                // 清理录音文件
                List<SubmitItem> recordSubmitItem = new SubmitItemDB(this)
                        .findSubmitItemByType(32);
                if (!recordSubmitItem.isEmpty()) {
                    for (int k = 0; k < recordSubmitItem.size(); k++) {
                        if (recordSubmitItem.get(k).getSubmitId() != id) {
                            continue;
                        }
                        String recordPath =
                                Constants.RECORD_PATH + recordSubmitItem.get(k).getParamValue();
                        File file = new File(recordPath);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
                submitItemDB.deleteSubmitItemBySubmitId(id);
                // Children are found by parent id after the parent row is gone. The recursive call
                // clears all state-0 submits of each child's target, not just the child itself.
                List<Submit> submitByParentId = new SubmitDB(this).findSubmitByParentId(id);
                // 清理当前没有提交的子任务数据
                if (!submitByParentId.isEmpty()) {
                    for (int j = 0; j < submitByParentId.size(); j++) {
                        cleanCurrentNoSubmit(submitByParentId.get(j).getTargetid());
                    }
                }
            }
        }

    }

    /**
     * Turns a stored value into display text. Type 19 holds a comma-separated list, and types 15,
     * 6 and 7 hold one value. Org option 3 reads store names, 2 user names, 1 org names, and null
     * reads dictionary text. Any other type, an empty type-19 value or an unlisted option returns
     * resultStr unchanged.
     */
    private String getFuncValue(Func linkFuns, String resultStr) {
        StringBuffer stBuffer = new StringBuffer();
        String ctrlCol = null;
        if (linkFuns.getType() == 19) {
            if (!TextUtils.isEmpty(resultStr)) {
                // With org option 3, "3,7" becomes the names of stores 3 and 7 joined by one
                // comma, with no trailing comma.
                String[] strs = resultStr.split(",");
                for (int i = 0; i < strs.length; i++) {
                    String selectStr = null;
                    if (linkFuns.getOrgOption() != null) {
                        if (linkFuns.getOrgOption() == 3) {
                            OrgStoreDB orgStoreDB = new OrgStoreDB(this);
                            OrgStore orgStore = orgStoreDB.findOrgStoreByStoreId(strs[i]);
                            selectStr = orgStore.getStoreName();
                        } else if (linkFuns.getOrgOption() == 2) {
                            OrgUserDB orgUserDB = new OrgUserDB(this);
                            // User and org ids are parsed to int, so they must be numeric; store
                            // ids are passed as strings.
                            OrgUser orgUser = orgUserDB.findUserByUserId(Integer.parseInt(strs[i]));
                            selectStr = orgUser.getUserName();
                        } else if (linkFuns.getOrgOption() == 1) {
                            OrgDB orgDb = new OrgDB(this);
                            Org org = orgDb.findOrgByOrgId(Integer.parseInt(strs[i]));
                            selectStr = org.getOrgName();
                        }
                    } else {
                        DictDB dictDb = new DictDB(this);
                        selectStr = dictDb.findDictByDid(linkFuns.getDictTable(),
                                linkFuns.getDictDataId(), strs[i]).getCtrlCol();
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
                DictDB dictDb = new DictDB(this);
                ctrlCol = dictDb.findDictByDid(linkFuns.getDictTable(),
                        linkFuns.getDictDataId(), resultStr).getCtrlCol();
                // Only the type-15 dictionary branch falls back to the raw value when the
                // looked-up text is empty; types 6 and 7 return the lookup as is.
                if (TextUtils.isEmpty(ctrlCol)) {
                    ctrlCol = resultStr;
                }
                return ctrlCol;
            } else if (linkFuns.getOrgOption() == 3) {
                OrgStoreDB orgStoreDB = new OrgStoreDB(this);
                OrgStore orgStore = orgStoreDB.findOrgStoreByStoreId(resultStr);
                return orgStore.getStoreName();
            } else if (linkFuns.getOrgOption() == 2) {
                OrgUserDB orgUserDB = new OrgUserDB(this);
                OrgUser orgUser = orgUserDB.findUserByUserId(Integer.parseInt(resultStr));
                return orgUser.getUserName();
            } else if (linkFuns.getOrgOption() == 1) {
                OrgDB orgDb = new OrgDB(this);
                Org org = orgDb.findOrgByOrgId(Integer.parseInt(resultStr));
                return org.getOrgName();
            }
        } else if (linkFuns.getType() == 6) {
            if (linkFuns.getOrgOption() == null) {
                DictDB dictDb = new DictDB(this);
                return dictDb.findDictByDid(linkFuns.getDictTable(),
                        linkFuns.getDictDataId(), resultStr).getCtrlCol();
            } else if (linkFuns.getOrgOption() == 3) {
                OrgStoreDB orgStoreDB = new OrgStoreDB(this);
                OrgStore orgStore = orgStoreDB.findOrgStoreByStoreId(resultStr);
                return orgStore.getStoreName();
            } else if (linkFuns.getOrgOption() == 2) {
                OrgUserDB orgUserDB = new OrgUserDB(this);
                OrgUser orgUser = orgUserDB.findUserByUserId(Integer.parseInt(resultStr));
                return orgUser.getUserName();
            } else if (linkFuns.getOrgOption() == 1) {
                OrgDB orgDb = new OrgDB(this);
                Org org = orgDb.findOrgByOrgId(Integer.parseInt(resultStr));
                return org.getOrgName();
            }
        } else if (linkFuns.getType() == 7) {
            if (linkFuns.getOrgOption() == null) {
                DictDB dictDb = new DictDB(this);
                return dictDb.findDictByDid(linkFuns.getDictTable(),
                        linkFuns.getDictDataId(), resultStr).getCtrlCol();
            } else if (linkFuns.getOrgOption() == 3) {
                OrgStoreDB orgStoreDB = new OrgStoreDB(this);
                OrgStore orgStore = orgStoreDB.findOrgStoreByStoreId(resultStr);
                return orgStore.getStoreName();
            } else if (linkFuns.getOrgOption() == 2) {
                OrgUserDB orgUserDB = new OrgUserDB(this);
                OrgUser orgUser = orgUserDB.findUserByUserId(Integer.parseInt(resultStr));
                return orgUser.getUserName();
            } else if (linkFuns.getOrgOption() == 1) {
                OrgDB orgDb = new OrgDB(this);
                Org org = orgDb.findOrgByOrgId(Integer.parseInt(resultStr));
                return org.getOrgName();
            }
        }
        ctrlCol = resultStr;
        return ctrlCol;
    }

    @Override
    public void onClick(View v) {
        // Views without a bean tag are ignored; the bean's function id selects the viewer.
        ResQueryBean tag = (ResQueryBean) v.getTag(R.id.res_tag2);
        if (tag != null) {
            Intent intent = null;
            Func func = funcDB.findFuncByFuncId(tag.getFuncId());
            // Type 5 opens the table viewer with menu type 3 and the row value as table JSON. An
            // empty value shows "无数据" and starts nothing.
            if (func.getType() == 5) {
                intent = new Intent(this, ShowTableActivity.class);
                intent.putExtra("menuType", 3);
                intent.putExtra("tableId", func.getTableId());
                intent.putExtra("funcName", func.getName());
                intent.putExtra("tableJson", tag.getFuncValue());
                if (TextUtils.isEmpty(tag.getFuncValue())) {
                    intent = null;
                    Toast.makeText(this, "无数据", Toast.LENGTH_SHORT).show();
                }
            } else if (func.getType() == 1 || func.getType() == 36
                    || func.getType() == 37 || func.getType() == 40 || func.getType() == 46) {
                intent = new Intent(this, ShowImageActivity.class);
                intent.putExtra("imageUrl", tag.getFuncValue());
                intent.putExtra("imageName", tag.getFuncName());
                // A signature row (type 46) with no value shows "未签字" instead of opening the image
                // viewer.
                if (func.getType() == 46 && TextUtils.isEmpty(tag.getFuncValue())) {
                    Toast.makeText(this, "未签字", Toast.LENGTH_SHORT).show();
                    intent = null;
                }
            }else if(func.getType() == 45){
                // Attachments (45) and videos (44) are opened by helper objects, so intent stays
                // null and nothing is started below.
                AttachmentReview aReview = new AttachmentReview(YSQueryDetailActivity.this);
                aReview.readAttachment(tag.getFuncValue());
            }else if(func.getType() == 44){
                VideoReview vReview = new VideoReview(YSQueryDetailActivity.this);
                vReview.readAttachment(tag.getFuncValue());
            }else if(func.getType() == 32){//语音
                intent = new Intent(this, RecordAuditionActivity.class);
                intent.putExtra("url", tag.getFuncValue());
            }
            // intent is null when a check above rejected the row or a helper has already handled
            // it.
            if (intent != null) {
                startActivity(intent);
            }
        }
    }
}
