/*
 * Shows query result rows in a RecyclerView, one row per ResQueryItem, with a cell for each bean
 * flagged for display, and sends row taps to different screens by menu type. setData supplies the
 * rows and the menu type, and setMenuId, setMenuName and setCreditStatusOk supply what the detail
 * screens receive; click listeners read these fields when tapped, not when bound. Types 3 and 7
 * open a detail activity with the whole row. Type 4 finds the target menu and module from the
 * row's beans, writes the row's values into a fresh local Submit with SubmitItems through
 * saveData, then opens ChangeModuleFuncActivity. saveData first clears the target's unsubmitted
 * records through cleanCurrentNoSubmit and recurses for linked-function values, tying each nested
 * record to its parent.
 */
package com.solvovan.yhshxc.activity.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvovan.yhshxc.R;
import com.privaria.beauty.activity.ChangeModuleFuncActivity;
import com.solvovan.yhshxc.activity.repertory.ResQueryBean;
import com.solvovan.yhshxc.activity.repertory.ResQueryDetailActivity;
import com.solvovan.yhshxc.activity.repertory.ResQueryItem;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.bo.Menu;
import com.privaria.beauty.bo.ReplenishSearchResult;
import com.privaria.beauty.bo.Submit;
import com.privaria.beauty.bo.SubmitItem;
import com.privaria.beauty.database.FuncDB;
import com.privaria.beauty.database.MainMenuDB;
import com.privaria.beauty.database.ModuleDB;
import com.privaria.beauty.database.SubmitDB;
import com.privaria.beauty.database.SubmitItemDB;
import com.privaria.beauty.database.SubmitItemTempDB;
import com.privaria.beauty.list.activity.ShowImageActivity;
import com.privaria.beauty.list.activity.ShowTableActivity;
import com.privaria.beauty.parser.ReplenishParse;
import com.privaria.beauty.utility.Constants;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.SharedPreferencesUtil;

import gcg.org.debug.JLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class YSSecondAdapter extends
        RecyclerView.Adapter<YSSecondAdapter.MyViewHolder> {

    /**
     * Rows shown by the adapter; setData copies callers' rows into this list instead of keeping
     * their list.
     */
    private List<ResQueryItem> list = new ArrayList<ResQueryItem>();
    private Context context;
    /**
     * Set by setData and checked in the row click: 3 and 7 open detail screens, 4 builds a local
     * record; any other value makes the row tap do nothing.
     */
    private int menuType;
    private int menuId;
    private String menuName;
    private MainMenuDB mainMenuDB;
    /**
     * targetMenu and module are set by a type-4 click and read inside saveData, so saveData may
     * only run after both are found non-null.
     */
    private Menu targetMenu;
    private ModuleDB moduleDB;
    private FuncDB funcDB = null;
    /**
     * Starts false; passed into the type-4 bundle and to the function lookups in saveData.
     */
    protected boolean isSqlLink = false;
    private com.privaria.beauty.bo.Module module;
    /**
     * Holds the last bean's function id from the latest type-4 click; saveData also reads it to
     * choose which function list to load.
     */
    private int funcId;
    /**
     * Decides the ischange extra for detail screens: true when this is false, false when it is
     * true.
     */
    private boolean creditStatusOk = false;

    /**
     * The context given here is also used to inflate cells, show toasts and start activities, so
     * it must be able to start activities.
     */
    public YSSecondAdapter(Context context) {
        this.context = context;
        this.funcDB = new FuncDB(this.context);
        mainMenuDB = new MainMenuDB(context);
        moduleDB = new ModuleDB(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int arg1) {
        // Passing the parent with false takes layout params from the RecyclerView without
        // attaching the view, which RecyclerView does itself.
        View view = LayoutInflater.from(context).inflate(
                R.layout.search_result_item_t2, viewGroup, false);
        MyViewHolder myViewHolder = new MyViewHolder(view);
        return myViewHolder;
    }

    public void setCreditStatusOk(boolean creditStatusOk) {
        this.creditStatusOk = creditStatusOk;
    }

    @Override
    public void onBindViewHolder(MyViewHolder myViewHolder, final int i) {
        // Both are final so the listeners below capture this row's data rather than reading the
        // position later.
        final List<ResQueryBean> items = list.get(i).getItems();
        final ResQueryItem queryItem = list.get(i);
        // Rows without items get no click listener and no cells.
        myViewHolder.item.setOnClickListener(null);
        myViewHolder.ll_item_content.removeAllViews();
        if (items.size() > 0) {
            myViewHolder.item.setOnClickListener(new View.OnClickListener() {
                // Kept in the listener so each row's listener has its own value; it is overwritten
                // on every type-4 click.
                private int targetId;

                @Override
                public void onClick(View v) {
                    // Types 3 and 7 differ only in the activity opened; both pass the row as a
                    // serializable "data" entry with the title and menu id inside a "bundle"
                    // extra.
                    if (menuType == 3) {
                        Intent intent = new Intent(context,
                                YSQueryDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", queryItem);
                        bundle.putString("title", menuName);
                        bundle.putInt("menuId", menuId);
                        intent.putExtra("bundle", bundle);
                        if (creditStatusOk) {
                            intent.putExtra("ischange", false);
                        } else {
                            intent.putExtra("ischange", true);
                        }
                        context.startActivity(intent);
                    } else if (menuType == 7) {
                        Intent intent = new Intent(context,
                                ResQueryDetailActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("data", queryItem);
                        bundle.putString("title", menuName);
                        bundle.putInt("menuId", menuId);
                        intent.putExtra("bundle", bundle);
                        if (creditStatusOk) {
                            intent.putExtra("ischange", false);
                        } else {
                            intent.putExtra("ischange", true);
                        }
                        context.startActivity(intent);
                    } else if (menuType == 4) {
                        // Only the last bean's function id and target id are kept. The menu and
                        // module fields are refreshed only for group type 1 with a non-zero
                        // target. Otherwise they stay null and the click does nothing.
                        targetMenu = null;
                        module = null;
                        // Example in a group-type-1 row with beans targeting 5 then 0: the first
                        // bean loads menu 5 and its module, the second keeps them but sets
                        // targetId to 0, and that 0 is what the bundle receives.
                        for (ResQueryBean resQueryBean : items) {
                            funcId = resQueryBean.getFuncId();
                            this.targetId = resQueryBean.getTargetId();
                            if (queryItem.getGroupType() == 1 && targetId != 0) {
                                targetMenu = mainMenuDB.findMenuListByMenuId(targetId);
                                // The module is found by the resolved menu's id with type 4.
                                module = moduleDB.findModuleByTargetId(targetMenu.getMenuId(), 4);
                            }
                        }
                        if (targetMenu == null || module == null) {
                            return;
                        }
                        String patchid = queryItem.getPatchid();
                        Map<String, String> dataList = queryItem.getDataList();
                        Intent intent = new Intent(context,
                                ChangeModuleFuncActivity.class);
                        Bundle bundle = new Bundle();
                        intent.putExtra("isNoWait", true);
                        intent.putExtra("menuType2", targetMenu.getType());
                        // A non-zero function id on the last bean zeroes the plan and way ids and
                        // sets the history-link flag; funcId itself is put in the bundle either
                        // way.
                        if (funcId != 0) {
                            bundle.putInt("planId", 0);
                            bundle.putInt("wayId", 0);
                            bundle.putBoolean("isLinkHistory", true);
                        }
                        bundle.putInt("menuType", targetMenu.getType());
                        bundle.putInt("targetId", targetId);
                        bundle.putInt("modType", module.getType());
                        bundle.putBoolean("isSqlLink", isSqlLink);
                        // The row's "taskid" is parsed as the task id; saveData stores the same
                        // value as the Submit's double id.
                        bundle.putInt("taskId", Integer.parseInt(dataList.get("taskid")));
                        bundle.putString("status", dataList.get("status"));
                        bundle.putSerializable("module", module);
                        bundle.putString("buttonName", "审核");
                        bundle.putInt("is_store_expand", 0);
                        bundle.putString("patchid", patchid);

                        SubmitDB submitDB = new SubmitDB(context);
                        SubmitItemDB submitItemDB = new SubmitItemDB(context);

                        // saveData fills this with "targetId;level:value..." strings; it reaches
                        // the bundle only when something was added.
                        ArrayList<String> orgString = new ArrayList<String>();
                        // Top-level call, so isLink is false with no parent id or link function;
                        // it runs before startActivity so the records are written when the screen
                        // is launched.
                        saveData(targetId, targetMenu.getType(), patchid, dataList,
                                submitDB, submitItemDB, orgString, false, 0, null);

                        if (orgString != null && !orgString.isEmpty()) {
                            bundle.putStringArrayList("map", orgString);
                        }
                        bundle.putInt("funcId", funcId);
                        intent.putExtra("bundle", bundle);
                        context.startActivity(intent);
                    }
                }
            });
            myViewHolder.ll_item_content.removeAllViews();
            // Cells follow bean order; beans whose isShowColumn is not 1 get no cell, so a row can
            // have fewer cells than beans.
            for (int k = 0; k < items.size(); k++) {
                final ResQueryBean bean = items.get(k);
                if (bean.getIsShowColumn() == 1) {
                    final TextView tv_title = (TextView) View.inflate(context,
                            R.layout.table_list_item_unit, null);
                    tv_title.setGravity(Gravity.CENTER);
                    // Each cell is a fixed 100 dp wide and fills the row height.
                    tv_title.setLayoutParams(new ViewGroup.LayoutParams(
                            PublicUtils.convertDIP2PX(context, 100),
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    // Function types 5, 1, 36, 37, 40 and 46 show a blue link that opens the
                    // value; every other type shows the value as black text.
                    if (bean.getFuncType() == 5 || bean.getFuncType() == 1
                            || bean.getFuncType() == 36
                            || bean.getFuncType() == 37
                            || bean.getFuncType() == 40
                            || bean.getFuncType() == 46) {
                        tv_title.setTextColor(Color.BLUE);
                        tv_title.setText("查看");
                        tv_title.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                Intent intent = null;
                                // The click reloads the function by id and branches on its stored
                                // type, not the bean's: type 5 opens a table view, the image types
                                // open an image viewer.
                                Func func = new FuncDB(context)
                                        .findFuncByFuncId(bean.getFuncId());
                                if (func.getType() == 5) {
                                    intent = new Intent(context,
                                            ShowTableActivity.class);
                                    intent.putExtra("menuType", 3);
                                    intent.putExtra("tableId",
                                            func.getTableId());
                                    intent.putExtra("funcName",
                                            func.getName());
                                    intent.putExtra("tableJson",
                                            bean.getFuncValue());
                                    // An empty table value drops the intent and shows a short
                                    // toast instead.
                                    if (TextUtils.isEmpty(bean
                                            .getFuncValue())) {
                                        intent = null;
                                        Toast.makeText(context, "无数据",
                                                Toast.LENGTH_SHORT).show();
                                    }
                                } else if (func.getType() == 1
                                        || func.getType() == 36
                                        || func.getType() == 37
                                        || func.getType() == 40
                                        || func.getType() == 46) {
                                    intent = new Intent(context,
                                            ShowImageActivity.class);
                                    intent.putExtra("imageUrl",
                                            bean.getFuncValue());
                                    intent.putExtra("imageName",
                                            bean.getFuncName());
                                }
                                // intent stays null when the stored type matches neither branch or
                                // the table value was empty, so nothing is opened.
                                if (intent != null) {
                                    context.startActivity(intent);
                                }
                            }
                        });
                    } else {
                        tv_title.setTextColor(Color.rgb(0, 0, 0));
                        tv_title.setText(bean.getFuncValue());
                    }
                    tv_title.setTextSize(14);
                    myViewHolder.ll_item_content.addView(tv_title);
                }
            }
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * A null list keeps the current rows and skips the refresh, yet menuType is still changed; an
     * empty list clears all rows.
     */
    public void setData(List<ResQueryItem> list, int menuType) {
        this.menuType = menuType;
        if (list != null) {
            this.list.clear();
            this.list.addAll(list);
            notifyDataSetChanged();
        }
    }

    public void setMenuId(int menuid) {
        this.menuId = menuid;
    }

    public void setMenuName(String menuname) {
        this.menuName = menuname;
    }

    /**
     * Replaces the target's unsubmitted local data with one Submit in state 0 and one SubmitItem
     * per function that has a non-empty value in saveItem, keyed by function id as a string. A
     * null or empty saveItem only clears. Linked calls also write an item into the parent record
     * pointing at this one.
     */
    private void saveData(int targetId, int menuType, String patchId,
                          Map<String, String> saveItem, SubmitDB submitDB,
                          SubmitItemDB submitItemDB, ArrayList<String> orgString, boolean isLink,
                          int submitParentId, Func linkItemFunc) {
        //先清除上一次任务数据
        cleanCurrentNoSubmit(targetId);

        // Null arrives here when parseLinkJson fails or finds no result; the target's old records
        // have still been cleared.
        if (saveItem != null && !saveItem.isEmpty()) {
            Submit submit = new Submit();
            submit.setTargetid(targetId);
            submit.setTargetType(menuType);
            // A module type of 0 leaves the Submit's mod type at its default.
            if (module.getType() != 0) {
                submit.setModType(module.getType());
            }
            // patchId is stored as the timestamp; the parent's link item below copies it as its
            // value.
            submit.setTimestamp(patchId);
            if (!TextUtils.isEmpty(saveItem.get("taskid"))) {
                submit.setDoubleId(Integer.valueOf(saveItem.get("taskid")));
            }
            submit.setState(0);
            // For a linked call, writes a type-13 item into the parent record whose name is the
            // link function's id and whose value is this record's timestamp, tying parent and
            // child.
            if (isLink) {
                submit.setParentId(submitParentId);
                Submit parentSubmit = submitDB.findSubmitById(submitParentId);
                SubmitItem submitItem = new SubmitItem();
                submitItem.setSubmitId(parentSubmit.getId());
                submitItem.setType(13);
                submitItem.setParamName(linkItemFunc.getFuncId().toString());
                submitItem.setParamValue(submit.getTimestamp());
                submitItem.setIsCacheFun(linkItemFunc.getIsCacheFun());
                submitItem.setTargetId("" + linkItemFunc.getTargetid());
                submitItemDB.insertSubmitItem(submitItem, false);
            }
            // Menu id and name always come from the clicked target menu, even in nested calls for
            // another target.
            submit.setMenuId(targetMenu.getMenuId());
            submit.setMenuType(menuType);
            submit.setMenuName(targetMenu.getName());
            submitDB.insertSubmit(submit);

            List<Func> funcs;

            // The new record's id is read back by target, menu type and state 0 rather than taken
            // from the insert; the clean-up above removed the target's earlier state-0 records.
            int submitId = submitDB.selectSubmitIdNotCheckOut(null, null, null, targetId, menuType, 0);
            // Module type 4 loads the read-only double list; a linked call or non-zero funcId
            // loads the target's full list; otherwise the list is filtered by the row's status.
            if (module.getType() == 4) {
                funcs = funcDB.findFuncListByDoubleReadOnly(targetId);
            } else if (isLink || funcId != 0) {
                funcs = funcDB.findFuncListByTargetid(targetId, isSqlLink);
            } else {
                funcs = funcDB.findFuncListByTargetidReplash(targetId, saveItem.get("status"), isSqlLink);
            }

            StringBuilder sb = new StringBuilder();
            // Functions with no value in saveItem are skipped, so only filled fields are stored.
            for (Func func : funcs) {
                if (TextUtils.isEmpty(saveItem.get(func.getFuncId().toString()))) {
                    continue;
                }
                if (func.getType() == 13) {// 关联功能
                    // A linked function's value is JSON; its first result becomes the map for a
                    // nested save on the function's menu id, with this record as parent and the
                    // same orgString list.
                    saveData(func.getMenuId(), menuType, patchId, parseLinkJson(saveItem.get(func.getFuncId().toString())), submitDB, submitItemDB, orgString, true, submitId, func);
                } else {
                    SubmitItem submitItem = new SubmitItem();
                    submitItem.setSubmitId(submitId);
                    submitItem.setType(func.getType());
                    submitItem.setIsCacheFun(func.getIsCacheFun());
                    submitItem.setTargetId("" + func.getTargetid());
                    // orgOption 4 copies the name of this record's "store" item into its note, so
                    // it finds one only if an orgOption 3 function came earlier in funcs.
                    if (func.getOrgOption() != null && func.getOrgOption() == 3) {// 双重表选择设备时
                        submitItem.setNote("store");
                    }
                    if (func.getOrgOption() != null && func.getOrgOption() == 4) {// 双重表修改下级头时
                        SubmitItemDB sid = new SubmitItemDB(context);
                        SubmitItem item = sid.findSubmitItemByNote(submitId,
                                "store");
                        if (item != null && !TextUtils.isEmpty(item.getParamValue())) {
                            submitItem.setNote(item.getParamName());
                        }
                    }
                    submitItem.setParamName(func.getFuncId().toString());
                    // Type 35 values are a JSON array: element 0 becomes the value and element 1
                    // the note; on a parse error the value stays unset and the item is still
                    // inserted.
                    if (func.getType() == 35) {
                        // 高级关联行政区选择赋值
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

                    submitItemDB.insertSubmitItem(submitItem, false);
                    JLog.d("TAG", "submitItem=====ParamName-->" + submitItem.getParamName() + "<=====>ParamValue-->" + submitItem.getParamValue());
                    // Types 15 and 29 with the value "-1" also store the "<funcId>_other" entry as
                    // a second item of the same type.
                    if ((func.getType() == 15 || func.getType() == 29)
                            && saveItem.get(func.getFuncId().toString())
                            .equals("-1")) {
                        SubmitItem submitItem_other = new SubmitItem();
                        submitItem_other.setSubmitId(submitId);
                        submitItem_other.setType(func.getType());
                        submitItem_other.setParamName(func.getFuncId().toString() + "_other");
                        submitItem_other.setParamValue(saveItem.get(func.getFuncId().toString() + "_other"));
                        submitItemDB.insertSubmitItem(submitItem_other, false);
                    }
                    // Example: an orgOption-1 function at level 2 with value 88 on target 12
                    // appends ";2:88", giving "12;2:88" below.
                    if (func.getOrgOption() != null
                            && func.getOrgOption() == 1) {
                        sb.append(";").append(func.getOrgLevel()).append(":")
                                .append(saveItem.get(func.getFuncId().toString()));
                    }

                    // 报表功能，缓存数据。
                    if (func.getType() == 34) {
                        // Type 34 caches the row's compare_content in shared preferences under
                        // "content_" plus the function's target id, only when it is non-empty.
                        if (!TextUtils.isEmpty(saveItem.get("compare_content"))) {
                            SharedPreferencesUtil.getInstance(context).setCompareContent("content_" + func.getTargetid(),
                                    saveItem.get("compare_content"));
                        }
                    }
                }
            }

            // Every appended part starts with ";" and more text, so a length above 1 means at
            // least one part; nested saves add their own entries to the same list.
            if (sb != null && sb.length() > 1) {
                orgString.add(targetId + sb.toString());
            }
        }
    }

    /**
     * 清理当前未提交的任务
     */
    public void cleanCurrentNoSubmit(Integer targetId) {
        // For each state-0 record of the target, deletes the record and its temp items, then the
        // photo and recording files named by its items, then its items, then recurses into records
        // whose parent it is. Files are looked up before the items are deleted because their paths
        // come from those items.
        SubmitItemDB submitItemDB = new SubmitItemDB(context);
        SubmitItemTempDB submitItemTempDB = new SubmitItemTempDB(context);
        SubmitDB submitDB = new SubmitDB(context);
        List<Submit> notSubmit = new SubmitDB(context).findAllSubmitDataByStateAndTargetId(0, targetId);
        if (!notSubmit.isEmpty()) {
            for (int i = 0; i < notSubmit.size(); i++) {
                int id = notSubmit.get(i).getId();
                //删除提交任务
                submitDB.deleteSubmitById(id);
                //删除任务的子数据
                submitItemTempDB.deleteSubmitItemBySubmitId(id);

                //删除缓存的图片文件
                List<SubmitItem> itemList = submitItemDB.findPhotoSubmitItemBySubmitId(id);
                if (!itemList.isEmpty()) {
                    for (int k = 0; k < itemList.size(); k++) {
                        String tempPath = Constants.SDCARD_PATH + itemList.get(k).getParamValue();
                        File tempFile = new File(tempPath);
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                    }
                }
                //删除缓存的录制文件
                List<SubmitItem> recordItemList = new SubmitItemDB(context).findSubmitItemByType(32);
                if (!recordItemList.isEmpty()) {
                    for (int k = 0; k < recordItemList.size(); k++) {
                        if (recordItemList.get(k).getSubmitId() != id) {
                            continue;
                        }
                        String tempPath = Constants.RECORD_PATH + recordItemList.get(k).getParamValue();
                        File tempFile = new File(tempPath);
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                    }
                }
                //删除提交的项目
                submitItemDB.deleteSubmitItemBySubmitId(id);

                //查询相关联的任务，并删除
                List<Submit> linkSubmit = new SubmitDB(context).findSubmitByParentId(id);
                if (!linkSubmit.isEmpty()) {
                    for (int j = 0; j < linkSubmit.size(); j++) {
                        cleanCurrentNoSubmit(linkSubmit.get(j).getTargetid());
                    }
                }
            }
        }
    }

    /**
     * Returns the first parsed result map, or null when the list is null or empty or parsing
     * throws; a null map makes the nested save only clear.
     */
    private Map<String, String> parseLinkJson(String linkJson) {
        try {
            List<Map<String, String>> linkItemList = parseJson(linkJson);
            if (linkItemList != null && !linkItemList.isEmpty()) {
                return linkItemList.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Exceptions from the parser pass up to parseLinkJson, which catches them.
     */
    private List<Map<String, String>> parseJson(String json) throws Exception {
        ReplenishSearchResult searchResult = new ReplenishParse()
                .parseSearchResult(json);
        return searchResult.getResultList();
    }

    /**
     * item is the whole row view that takes the row click; ll_item_content is the container the
     * cells are added to and cleared from on each bind.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_item_content;
        View item;

        private MyViewHolder(View itemView) {
            super(itemView);
            item = itemView;
            ll_item_content = (LinearLayout) itemView.findViewById(R.id.ll_item_content);

        }
    }

}
