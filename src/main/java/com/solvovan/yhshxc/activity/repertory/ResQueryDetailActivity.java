/*
 * Shows the stored detail of one query record as a list of label/value rows and lets the user open
 * an audit or an edit screen for it. initData reads the record and its menu from the launching
 * intent, fills the list through DetailAdapter, and decides the button's label and visibility.
 * Both button paths, verifyData and updateData, pick a module for the menu and store it in the
 * shared module field. They then call saveData, which first runs cleanCurrentNoSubmit and then
 * rewrites the record's values as local unsubmitted Submit and SubmitItem rows. Each path then
 * starts ChangeModuleFuncActivity and finishes this screen. Rows of viewer types send their clicks
 * back to onClick, which opens a viewer chosen by the func type stored in the database.
 */
package com.solvovan.yhshxc.activity.repertory;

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
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.bo.Menu;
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
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Serves as the click listener for viewer rows; makeItemView assigns this activity to those row
 * views and onClick reads the bean attached to each one.
 */
public class ResQueryDetailActivity extends AppCompatActivity implements View.OnClickListener {
    @BindView(R.id.res_query_detail_listview)
    ListView mListView;
    @BindView(R.id.rep_query_back)
    LinearLayout repQueryBack;
    @BindView(R.id.rep_query_title)
    TextView repQueryTitle;
    @BindView(R.id.res_query_detail_update)
    Button updateBtn;

    /**
     * Menu the record belongs to, read from the bundle with a default of 0; it is also used to
     * look up the menu's modules.
     */
    private int menuId;
    /**
     * Menu type from the bundle; 4 together with the title "审核" switches the screen to audit mode.
     */
    private int menuType;
    private String titleName;
    private DetailAdapter adapter;
    /**
     * Module chosen by verifyData (type 4) or updateData (type 7); saveData dereferences it, so it
     * must be set before saveData runs.
     */
    private com.privaria.beauty.bo.Module module = null;
    private FuncDB funcDB = null;
    /**
     * Record being shown, taken from the bundle's "data" entry; initData reads it without a null
     * check, so the caller must always supply it.
     */
    private ResQueryItem queryData = null;
    /**
     * May be null when no menu has menuId; updateData checks for this and verifyData catches the
     * failure.
     */
    private Menu menu = null;
    /**
     * Created in initData before the adapter so that getView can inflate rows.
     */
    private LayoutInflater inflater = null;
    /**
     * Comes from the "ischange" extra and defaults to true; false hides the update button.
     */
    private boolean isChange = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status bar is tinted with the theme colour only on Lollipop and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            StatusBarUtil.setColor(this, Color.parseColor(ThemeColor.getThemeColor(this)), 0);
        }
        setContentView(R.layout.activity_res_query_detail);
        // Binding has to happen before initData, which uses the bound views straight away.
        ButterKnife.bind(this);
        initData();
    }

    private void initData() {
        funcDB = new FuncDB(this);
        // The caller must put a Bundle under "bundle"; if it is missing, the getInt call below
        // fails on null.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        isChange = getIntent().getBooleanExtra("ischange", true);
        menuId = bundle.getInt("menuId", 0);
        titleName = bundle.getString("title", "");
        menuType = bundle.getInt("menuType", 0);
        queryData = (ResQueryItem) bundle.getSerializable("data");
        // The heading is the menu title followed by "详情", so a "审核" title is shown as "审核详情".
        repQueryTitle.setText(titleName + "详情");
        menu = new MainMenuDB(this).findMenuListByMenuId(menuId);

        repQueryBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        updateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is chosen when the click happens, from the same test as the label
                // below. For example, title "审核" with menuType 4 runs verifyData, while title "审核"
                // with menuType 7 runs updateData.
                if (titleName.equals("审核") && menuType == 4) {
                    verifyData();
                } else {
                    updateData();
                }
            }
        });
        if (!isChange) {
            updateBtn.setVisibility(View.GONE);
        }
        if (titleName.equals("审核") && menuType == 4) {
            updateBtn.setText("审核");
        } else {
            updateBtn.setText("修改数据");
        }
        inflater = LayoutInflater.from(this);
        // The adapter is built from queryData once and is never refreshed on this screen.
        adapter = new DetailAdapter(queryData);
        mListView.setAdapter(adapter);

        // This runs after the ischange check. For grouped data outside menuType 4 it can hide the
        // button, or show it again when updateNote is empty, menuType is 7 and ischange allows it.
        // Only the first item's func is used to find the target menu.
        if (queryData.getGroupType() != 0 && menuType != 4) {
            // Assumes the grouped record has at least one item, because get(0) on an empty list
            // throws.
            ResQueryBean resQueryBean = queryData.getItems().get(0);
            if (resQueryBean != null) {
                Func func = funcDB.findFuncByFuncId(resQueryBean.getFuncId());
                // The func's targetid names the menu that holds this record's editable data, and
                // that menu's updateNote controls whether editing is allowed.
                int targetid = func.getTargetid();
                Menu targetMenu = new MainMenuDB(this).findMenuListByMenuId(targetid);
                String updateNote = targetMenu.getUpdateNote();
                if (TextUtils.isEmpty(updateNote)) {
                    if (menuType == 7 && isChange) {
                        updateBtn.setVisibility(View.VISIBLE);
                    } else {
                        updateBtn.setVisibility(View.GONE);
                    }
                } else {
                    // updateNote is a comma-separated list of statuses in which editing is
                    // allowed, and it is matched exactly without trimming. For example, with "1,3"
                    // and status "3" the button keeps its state, while status "2" hides it. This
                    // branch can only hide the button.
                    String[] strings = updateNote.split(",");
                    boolean canUpdate = Arrays.asList(strings).contains(queryData.getStatus());
                    if (!canUpdate) {
                        updateBtn.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * 审核
     */
    private void verifyData() {
        // Ungrouped records (groupType 0) do nothing when audited.
        if (queryData.getGroupType() != 0) {
            ResQueryBean resQueryBean = queryData.getItems().get(0);
            if (resQueryBean != null) {
                Func func = funcDB.findFuncByFuncId(resQueryBean.getFuncId());
                int targetid = func.getTargetid();
                String patchid = queryData.getPatchid();
                Map<String, String> dataList = queryData.getDataList();
                Intent intent = new Intent(this, ChangeModuleFuncActivity.class);
                intent.putExtra("isNoWait", true);
                // A failure here shows a toast and ends the method.
                try {
                    // When menu is null the getType call throws; this catch stops the audit before
                    // any database work, so menu is known to be non-null further down.
                    intent.putExtra("menuType2", menu.getType());
                } catch (Exception e) {
                    Toast.makeText(this, "数据异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                List<com.privaria.beauty.bo.Module> moduleList = new ModuleDB(this).findModuleByMenuId(menuId);
                // Scans every module and keeps the last one of type 4, which is the audit module.
                for (int i = 0; i < moduleList.size(); i++) {
                    if (moduleList.get(i).getType() == 4) {
                        module = moduleList.get(i);
                    }
                }
                if (module == null) {
                    Toast.makeText(this, "未配置审核", Toast.LENGTH_SHORT).show();
                    return;
                }
                Bundle bundle = new Bundle();
                // The plan and way ids are zeroed and history linking is turned on only when the
                // first item carries a func id.
                if (resQueryBean.getFuncId() != 0) {
                    bundle.putInt("planId", 0);
                    bundle.putInt("wayId", 0);
                    bundle.putBoolean("isLinkHistory", true);
                }
                try {
                    bundle.putInt("menuType", menu.getType());
                } catch (Exception e) {
                    Toast.makeText(this, "数据异常", Toast.LENGTH_SHORT).show();
                }
                bundle.putInt("targetId", targetid);//同一数据的关联菜单id
                bundle.putInt("modType", module.getType());
                bundle.putBoolean("isSqlLink", false);
                // The "taskid" entry in the data map must hold a decimal integer, otherwise
                // parseInt throws and the screen is not opened.
                bundle.putInt("taskId", Integer.parseInt(dataList.get("taskid")));
                bundle.putString("status", dataList.get("status"));
                bundle.putSerializable("module", module);
                bundle.putString("buttonName", "审核");
                bundle.putInt("is_store_expand", 0);
                bundle.putString("patchid", patchid);
                SubmitDB submitDB = new SubmitDB(this);
                SubmitItemDB submitItemDB = new SubmitItemDB(this);
                ArrayList<String> orgString = new ArrayList<>();
                // Rebuilds the local unsubmitted data for targetid from the record's data map as a
                // top-level submit with no link parent. Org selections found along the way are
                // collected into orgString.
                saveData(targetid, menu.getType(), patchid, dataList, submitDB, submitItemDB, orgString, false, 0, null);
                // "map" is added only when saveData recorded at least one org-level selection.
                if (orgString != null && !orgString.isEmpty()) {
                    bundle.putStringArrayList("map", orgString);
                }
                bundle.putInt("funcId", resQueryBean.getFuncId());
                intent.putExtra("bundle", bundle);
                startActivity(intent);
                // Closes the detail screen so that going back skips it after the audit screen
                // opens.
                finish();
            }
        }
    }

    /**
     * Rows come from the single record given to the constructor. Holders and beans are attached to
     * each row view under two separate tag keys, so the one view can carry both.
     */
    class DetailAdapter extends BaseAdapter {
        private List<ResQueryBean> datas = null;

        /**
         * Puts a synthetic "状态" row first when the record has a status name, followed by the
         * detail items. For example, a status name plus three details gives four rows, with the
         * status at position 0.
         */
        public DetailAdapter(ResQueryItem resQueryItem) {
            datas = new ArrayList<ResQueryBean>();
            if (resQueryItem != null) {
                if (!TextUtils.isEmpty(resQueryItem.getStatusName())) {
                    ResQueryBean queryBean = new ResQueryBean();
                    queryBean.setFuncName("状态");
                    queryBean.setFuncValue(resQueryItem.getStatusName());
                    datas.add(queryBean);
                }
                // Detail items are appended as the record returns them; a null item list would
                // throw here.
                datas.addAll(resQueryItem.getItemsDetails());
            }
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
            ViewHolder holder = null;
            if (convertView == null) {
                // Inflates without attaching to the parent, and the holder is cached under
                // res_tag1 so that recycled rows skip findViewById.
                convertView = inflater.inflate(R.layout.res_query_item_func, null, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(R.id.res_tag1, holder);
            } else {
                holder = (ViewHolder) convertView.getTag(R.id.res_tag1);
            }
            // Binding is handed to the activity's makeItemView, which also stores the bean for
            // onClick.
            ResQueryBean queryBean = getItem(position);
            makeItemView(convertView, queryBean, holder);
            return convertView;
        }

        /**
         * Caches the three child views of a row layout.
         */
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

    private void makeItemView(View itemView, ResQueryBean bean, DetailAdapter.ViewHolder holder) {
        // onClick uses this tag to find which record value was tapped.
        itemView.setTag(R.id.res_tag2, bean);
        // Types whose value is opened in a viewer rather than shown as text
        if (bean.getFuncType() == 5
                || bean.getFuncType() == 1
                || bean.getFuncType() == 36
                || bean.getFuncType() == 37
                || bean.getFuncType() == 40
                || bean.getFuncType() == 46
                || bean.getFuncType() == 45
                || bean.getFuncType() == 44
                || bean.getFuncType() == 32){
            itemView.setOnClickListener(this);
        } else {
            // The listener is cleared so that a recycled view that used to hold a viewer row stops
            // reacting to taps.
            itemView.setOnClickListener(null);
        }

        // The icon is chosen from the func name, not the func type.
        holder.funcIcon.setImageResource(FuncImageUtil.getImageResId(bean.getFuncName()));
        holder.funName.setText(bean.getFuncName() + ": ");
        // This has to list the same nine types as the click check above and as the branches in
        // onClick. Those rows show a blue "查看" link in place of the raw stored value, such as a
        // table JSON or a file path.
        if (bean.getFuncType() == 5
                || bean.getFuncType() == 1
                || bean.getFuncType() == 36
                || bean.getFuncType() == 37
                || bean.getFuncType() == 40
                || bean.getFuncType() == 46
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
     * 验证字符串是否是数字
     *
     * @param value
     * @return
     */
    public boolean isInteger(String value) {
        // Accepts an optional sign followed by zero or more digits, so "-12" matches and "1.5"
        // does not. Because the digit class uses *, "" and "+" also match.
        Pattern pattern = Pattern.compile("^[-\\+]?[\\d]*$");
        return pattern.matcher(value).matches();
    }

    /**
     * 修改数据时前往修改数据界面
     */
    public void updateData() {
        // Nothing happens when the menu could not be loaded or the record is not grouped.
        if (menu != null) {
            if (queryData.getGroupType() != 0) {
                ResQueryBean resQueryBean = queryData.getItems().get(0);
                if (resQueryBean != null) {
                    Func func = funcDB.findFuncByFuncId(resQueryBean.getFuncId());
                    int targetid = func.getTargetid();
                    Intent intent = new Intent(this, ChangeModuleFuncActivity.class);
                    // Unlike the audit path, the no-wait flag comes from the menu.
                    intent.putExtra("isNoWait", menu.getIsNoWait());
                    // The field is reset first so that a module left over from an earlier audit
                    // lookup cannot be reused.
                    module = null;
                    List<com.privaria.beauty.bo.Module> moduleList = new ModuleDB(this).findModuleByMenuId(menuId);
                    for (int i = 0; i < moduleList.size(); i++) {
                        int type = moduleList.get(i).getType();
                        // Type 7 is the edit module; if there are several, the last one found
                        // wins.
                        if (type == 7) {
                            module = moduleList.get(i);
                        }
                    }
                    if (module == null) {
                        Toast.makeText(this, "未配置修改", Toast.LENGTH_SHORT).show();
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putInt("menuType", menu.getType());
                        bundle.putInt("targetId", targetid);//同一数据的关联菜单id
                        bundle.putInt("modType", module.getType());
                        // The task id comes from the record itself and not from its data map as in
                        // verifyData. It must parse as an integer.
                        bundle.putInt("taskId", Integer.parseInt(queryData.getTaskid()));
                        bundle.putString("status", queryData.getStatus());
                        bundle.putSerializable("module", module);
                        bundle.putString("buttonName", module.getName());
                        bundle.putInt("is_store_expand", 0);
                        SubmitDB submitDB = new SubmitDB(this);
                        SubmitItemDB submitItemDB = new SubmitItemDB(this);
                        ArrayList<String> orgString = new ArrayList<>();
                        // Same rebuild as in verifyData, but the patch id and data map are both
                        // read from queryData.
                        saveData(targetid, menu.getType(), queryData.getPatchid(), queryData.getDataList(), submitDB, submitItemDB, orgString, false, 0, null);
                        if (orgString != null && !orgString.isEmpty()) {
                            bundle.putStringArrayList("map", orgString);
                        }
                        // Edit launches always send func id 0, whatever the first item's func is.
                        bundle.putInt("funcId", 0);
                        intent.putExtra("bundle", bundle);
                        intent.putExtra("isres_query",true);
                        startActivity(intent);
                        finish();
                    }
                }
            }

        }
    }

    /**
     * 保存数据
     *
     * @param targetId      菜单id
     * @param menuType      菜单类型
     * @param patchId       同一组数据标识
     * @param saveItem      保存数据集合
     * @param isLink        是否是关联
     */
    public void saveData(int targetId, int menuType, String patchId,
                         Map<String, String> saveItem, SubmitDB submitDB, SubmitItemDB submitItemDB, ArrayList<String> orgString, boolean isLink, int submitParentId, Func linkItemFunc) {
        // Runs first so that the submit inserted below is the only state-0 submit for this target
        // when its id is looked up after insertion.
        cleanCurrentNoSubmit(targetId);
        // Stays 0 all the way through, so the func-list choice below depends only on modType and
        // isLink.
        int funcId = 0;
        // Reads the shared module field, so a caller that has not chosen a module makes this
        // throw.
        Integer modType = module.getType();

        // A null or empty data map leaves only the cleanup done, with nothing written and
        // orgString left unchanged.
        if (saveItem != null && !saveItem.isEmpty()) {
            Submit submit = new Submit();
            submit.setTargetid(targetId);//存的是menuId
            submit.setTargetType(menuType);

            if (modType != 0) {
                submit.setModType(modType);
            }
            // An explicit patch id is preferred; otherwise the map's "patchid" is used, and if
            // both are missing the timestamp is not set.
            if (patchId != null) {
                submit.setTimestamp(patchId);
            } else if (!TextUtils.isEmpty(saveItem.get("patchid"))) {
                submit.setTimestamp(saveItem.get("patchid"));
            }
            if (!TextUtils.isEmpty(saveItem.get("taskid"))) {
                submit.setDoubleId(Integer.valueOf(saveItem.get("taskid")));
            }
            // State 0 marks the submit as not yet sent, which is the same state
            // cleanCurrentNoSubmit deletes.
            submit.setState(0);
            // A linked submit adds a type 13 item to its parent whose value is this submit's
            // timestamp, so the parent can find it. linkItemFunc must not be null in this case,
            // and both callers in this activity pass false.
            if (isLink) {
                submit.setParentId(submitParentId);
                Submit parentSubmit = submitDB.findSubmitById(submitParentId);
                //将关联的temp添加到被关联的temp中
                SubmitItem submitItem = new SubmitItem();
                submitItem.setSubmitId(parentSubmit.getId());
                submitItem.setType(13);
                submitItem.setParamName(linkItemFunc.getFuncId().toString());
                submitItem.setParamValue(submit.getTimestamp());//添加一个关联菜单数据
                submitItem.setIsCacheFun(linkItemFunc.getIsCacheFun());//是否缓存当前数据
                submitItem.setTargetId("" + linkItemFunc.getTargetid());
                submitItemDB.insertSubmitItem(submitItem, false);
            }
            // The menu fields always come from the activity's own menu, even when targetId names a
            // different menu.
            submit.setMenuId(menu.getMenuId());
            submit.setMenuType(menu.getType());
            submit.setMenuName(menu.getName());
            submitDB.insertSubmit(submit);

            // The new id is fetched again by target, type and state rather than taken from the
            // insert.
            int submitId = submitDB.selectSubmitIdNotCheckOut(null, null, null, targetId, menuType, 0);

            List<Func> funcList = null;
            // modType 6 uses the read-only func list, an unlinked save uses the list filtered by
            // the record's status, and a linked save uses the full list for the target.
            if (modType == 6) {
                funcList = new FuncDB(this).findFuncListByDoubleReadOnly(targetId);
            } else if (!isLink && funcId == 0) {
                funcList = new FuncDB(this).findFuncListByTargetidReplash(targetId, saveItem.get("status"), false);
            } else {
                funcList = new FuncDB(this).findFuncListByTargetid(targetId, false);
            }
            StringBuilder sb = new StringBuilder();
            for (Func func : funcList) {
                // Funcs with no value in the map are skipped, so only filled fields become items.
                if (!TextUtils.isEmpty(saveItem.get(func.getFuncId().toString()))) {
                    // Type 13 is the link item type written by the link branch above, so it is
                    // never copied from the map.
                    if (func.getType() != 13) {
                        SubmitItem submitItem = new SubmitItem();
                        submitItem.setSubmitId(submitId);
                        submitItem.setType(func.getType());
                        submitItem.setIsCacheFun(func.getIsCacheFun());
                        submitItem.setTargetId("" + func.getTargetid());
                        // orgOption 3 marks the store field with the note "store" so that later
                        // fields can find it.
                        if (func.getOrgOption() != null && func.getOrgOption() == 3) {
                            submitItem.setNote("store");
                        }
                        // orgOption 4 copies the param name of the store item already inserted for
                        // this submit. This works only if the store func comes before it in
                        // funcList.
                        if (func.getOrgOption() != null && func.getOrgOption() == 4) {
                            SubmitItem item = new SubmitItemDB(this).findSubmitItemByNote(submitId, "store");
                            if (item != null && !TextUtils.isEmpty(item.getParamValue())) {
                                submitItem.setNote(item.getParamName());
                            }
                        }
                        submitItem.setParamName(func.getFuncId().toString());
                        // Type 35 values are JSON arrays of value and note. For example,
                        // ["12","Main"] stores "12" as the value and "Main" as the note. If
                        // parsing fails, the item is still inserted without a value.
                        if (func.getType() == 35) {
                            String str = saveItem.get(func.getFuncId().toString());
                            try {
                                JSONArray jsonArray = new JSONArray(str);
                                submitItem.setParamValue(jsonArray.getString(0));
                                submitItem.setNote(jsonArray.getString(1));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            submitItem.setParamValue(saveItem.get(func
                                    .getFuncId().toString()));
                        }
                        submitItemDB.insertSubmitItem(submitItem, false);
                        // For types 15 and 29 the value "-1" means another option was chosen, so a
                        // companion item is written from the "<funcId>_other" key. For example,
                        // func 8 reads "8_other".
                        if (func.getType() == 15 || func.getType() == 29) {
                            if (saveItem.get(func.getFuncId().toString()).equals("-1")) {
                                SubmitItem submitItem_other = new SubmitItem();
                                submitItem_other.setSubmitId(submitId);
                                submitItem_other.setType(func.getType());
                                submitItem_other.setParamName(func.getFuncId().toString() + "_other");
                                submitItem_other.setParamValue(saveItem.get(func.getFuncId().toString() + "_other"));
                                submitItemDB.insertSubmitItem(submitItem_other, false);
                            }
                        }
                        // Each org-level field adds ";level:value". For example, level 2 with
                        // value 305 adds ";2:305".
                        if (func.getOrgOption() != null && func.getOrgOption() == 1) {
                            sb.append(";").append(func.getOrgLevel()).append(":").append(saveItem.get(func.getFuncId().toString()));
                        }
                        // Type 34 keeps the map's "compare_content" in shared preferences under
                        // "content_" followed by the func's targetid.
                        if (func.getType() == 34) {
                            if (!TextUtils.isEmpty(saveItem.get("compare_content"))) {
                                SharedPreferencesUtil.getInstance(this).setCompareContent("content_" + func.getTargetid(), saveItem.get("compare_content"));
                            }
                        }
                    }
                }

            }
            // Leads with the target id, so target 12 with the example above gives "12;2:305". A
            // builder holding no entries adds nothing.
            if (sb != null && sb.length() > 1) {
                orgString.add(targetId + sb.toString());
            }
        }
    }

    /**
     * 清除之前未提交的数据
     *
     * @param targetId
     */
    public void cleanCurrentNoSubmit(Integer targetId) {
        SubmitItemDB submitItemDB = new SubmitItemDB(this);
        SubmitItemTempDB submitItemTempDB = new SubmitItemTempDB(this);
        SubmitDB submitDB = new SubmitDB(this);
        //从submit表里取state = 0的
        List<Submit> submitList = new SubmitDB(this).findAllSubmitDataByStateAndTargetId(0, targetId);
        if (!submitList.isEmpty()) {
            for (int i = 0; i < submitList.size(); i++) {
                int id = submitList.get(i).getId();
                submitDB.deleteSubmitById(id);
                submitItemTempDB.deleteSubmitItemBySubmitId(id);
                List<SubmitItem> submitItemList = submitItemDB
                        .findPhotoSubmitItemBySubmitId(id);
                if (!submitItemList.isEmpty()) {
                    for (int k = 0; k < submitItemList.size(); k++) {
                        // Photo items store a path relative to the SD card root, and each file is
                        // deleted if it exists.
                        String path = Constants.SDCARD_PATH
                                + submitItemList.get(k).getParamValue();
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
                // Loads every type-32 item in the table and keeps only those belonging to this
                // submit, then deletes their recording files.
                List<SubmitItem> recordItemList = new SubmitItemDB(this).findSubmitItemByType(32);
                if (!recordItemList.isEmpty()) {
                    for (int k = 0; k < recordItemList.size(); k++) {
                        if (recordItemList.get(k).getSubmitId() != id) {
                            continue;
                        }
                        String path = Constants.RECORD_PATH + recordItemList.get(k).getParamValue();
                        File file = new File(path);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
                submitItemDB.deleteSubmitItemBySubmitId(id);
                // Linked child submits are found by parent id, and cleanup recurses on each
                // child's target. This clears that target's state-0 submits along with their own
                // links.
                List<Submit> submitLinkList = new SubmitDB(this).findSubmitByParentId(id);
                if (!submitLinkList.isEmpty()) {
                    for (int j = 0; j < submitLinkList.size(); j++) {
                        cleanCurrentNoSubmit(submitLinkList.get(j).getTargetid());
                    }
                }
            }
        }
    }

    /**
     * Turns a stored value into display text by func type, using the dictionary or the store, user
     * or org tables. Anything not matched is returned unchanged.
     */
    private String getFuncValue(Func linkFuns, String resultStr) {
        String selectStr;
        StringBuffer stBuffer = new StringBuffer();
        // Type 19 is multi-select: each comma-separated id is resolved and the names are joined
        // with commas in order. For example, "3,7" becomes "nameOf3,nameOf7".
        if (linkFuns.getType() == 19) {
            if (!TextUtils.isEmpty(resultStr)) {
                String[] strings = resultStr.split(",");
                for (int i = 0; i < strings.length; i++) {
                    if (linkFuns.getOrgOption() != null) {
                        if (linkFuns.getOrgOption() == 3) {
                            OrgStoreDB orgStoreDB = new OrgStoreDB(this);
                            OrgStore orgStore = orgStoreDB.findOrgStoreByStoreId(strings[i]);
                            selectStr = orgStore.getStoreName();
                        } else if (linkFuns.getOrgOption() == 2) {
                            OrgUserDB orgUserDB = new OrgUserDB(this);
                            // User and org ids are parsed as integers, while store ids are looked
                            // up as strings.
                            OrgUser orgUser = orgUserDB.findUserByUserId(Integer.parseInt(strings[i]));
                            selectStr = orgUser.getUserName();
                        } else if (linkFuns.getOrgOption() == 1) {
                            OrgDB orgDb = new OrgDB(this);
                            Org org = orgDb.findOrgByOrgId(Integer.parseInt(strings[i]));
                            selectStr = org.getOrgName();
                        } else {
                            selectStr = null;
                        }
                    } else {
                        selectStr = new DictDB(this).findDictByDid(linkFuns.getDictTable(), linkFuns.getDictDataId(), strings[i]).getCtrlCol();
                    }
                    if (i < strings.length - 1) {
                        stBuffer.append(selectStr).append(",");
                    } else {
                        stBuffer.append(selectStr);
                    }
                }
                return stBuffer.toString();
            }
        } else if (linkFuns.getType() == 15) {
            // Type 15 falls back to the raw value when the dictionary name is empty. Types 6 and 7
            // below have no such fallback.
            if (linkFuns.getOrgOption() == null) {
                String name = new DictDB(this).findDictByDid(linkFuns.getDictTable(), linkFuns.getDictDataId(), resultStr).getCtrlCol();
                if (TextUtils.isEmpty(name)) {
                    name = resultStr;
                }
                return name;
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
                return new DictDB(this).findDictByDid(linkFuns.getDictTable(), linkFuns.getDictDataId(), resultStr).getCtrlCol();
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
                return new DictDB(this).findDictByDid(linkFuns.getDictTable(), linkFuns.getDictDataId(), resultStr).getCtrlCol();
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
        // Reached for other types, for an empty type 19 value, and for org options with no branch.
        return resultStr;
    }

    @Override
    public void onClick(View v) {
        // The bean was attached in makeItemView; rows with no bean ignore the tap.
        ResQueryBean bean = (ResQueryBean) v.getTag(R.id.res_tag2);
        if(bean != null) {
            Intent intent = null;
            // The viewer is chosen from the func type stored in the database for this func id, not
            // from the bean's own type.
            Func func = funcDB.findFuncByFuncId(bean.getFuncId());
            if (func.getType() == 5) {
                intent = new Intent(ResQueryDetailActivity.this, ShowTableActivity.class);
                // Table view is opened with menuType 3 and the row's JSON as the table data; an
                // empty value shows "无数据" instead.
                intent.putExtra("menuType", 3);
                intent.putExtra("tableId", func.getTableId());
                intent.putExtra("funcName", func.getName());
                intent.putExtra("tableJson", bean.getFuncValue());
                if (TextUtils.isEmpty(bean.getFuncValue())){
                    intent= null;
                    Toast.makeText(this,"无数据",Toast.LENGTH_SHORT).show();
                }
            } else if (func.getType() == 1
                    || func.getType() == 36
                    || func.getType() == 37
                    || func.getType() == 40
                    || func.getType() == 46) {
                intent = new Intent(ResQueryDetailActivity.this, ShowImageActivity.class);
                intent.putExtra("imageUrl", bean.getFuncValue());
                intent.putExtra("imageName", bean.getFuncName());
                // Of the image types, only 46 checks for an empty value and shows "未签字"; the
                // others open the viewer even when the value is empty.
                if ((func.getType() == 46
                ) && TextUtils.isEmpty(bean.getFuncValue())) {
                    intent = null;
                    Toast.makeText(this, "未签字", Toast.LENGTH_SHORT).show();
                }
            } else if (func.getType() == 45){
                // Attachments (45) and videos (44) are opened by helper objects directly, so no
                // intent is started for them.
                AttachmentReview aReview = new AttachmentReview(this);
                aReview.readAttachment(bean.getFuncValue());
            } else if (func.getType() == 44){
                VideoReview vReview = new VideoReview(this);
                vReview.readAttachment(bean.getFuncValue());
            } else if (func.getType() == 32){
                // Type 32 opens the recording player with the stored value as its url.
                intent = new Intent(ResQueryDetailActivity.this, RecordAuditionActivity.class);
                intent.putExtra("url", bean.getFuncValue());
            }
            // Intent stays null for the helper types, for empty tables and signatures, and for any
            // type not listed.
            if (intent != null){
                startActivity(intent);
            }
        }
    }
}
