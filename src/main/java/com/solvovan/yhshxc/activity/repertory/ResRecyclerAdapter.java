/*
 * Shows query result rows in a RecyclerView, where each row is a strip of fixed-width text cells
 * built at bind time and ends in an edit icon. Cells of some function types become a link that
 * opens a table or image viewer. The edit icon works only after setMenu has supplied a menu. It
 * then rebuilds a local draft: cleanCurrentNoSubmit removes unsent drafts and their files for the
 * target, saveData writes a Submit with one SubmitItem per filled field from the row's data map,
 * and the edit screen is started with a bundle describing the module, task and status.
 */
package com.solvovan.yhshxc.activity.repertory;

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
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.bo.Menu;
import com.privaria.beauty.bo.Module;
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
import com.privaria.beauty.utility.Constants;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.SharedPreferencesUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class ResRecyclerAdapter extends RecyclerView.Adapter<ResRecyclerAdapter.MyViewHolder> {
    private Context context;
    /**
     * The adapter's own copy of the rows; setData copies into it, so later changes to the caller's
     * list do not reach the adapter.
     */
    private List<ResQueryItem> list=new ArrayList<>();
    /**
     * Null until setMenu is called; edit clicks are ignored while it is null, and saveData reads
     * the menu id and name from it.
     */
    private Menu mMenu = null;
    private FuncDB funcDB = null;

    public ResRecyclerAdapter(Context context) {
        this.context = context;
        funcDB = new FuncDB(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed so the root gets its layout params, but the view is not attached
        // because RecyclerView attaches it itself.
        View view= LayoutInflater.from(context).inflate(R.layout.search_result_item_t2,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        List<ResQueryBean> items = list.get(position).getItems();
        // Holders are recycled, so cells from the row previously shown in this holder must be
        // removed or they would pile up.
        holder.ll_item_content.removeAllViews();
        // A row with no beans gets neither cells nor the edit icon.
        if (items.size()>0) {
            for (int i = 0;i < items.size(); i++) {
                final  ResQueryBean bean=items.get(i);
                // Beans with isShowColumn other than 1 get no cell, but they stay in the row, and
                // the first bean is still used by intentToUpdate.
                if (bean.getIsShowColumn() == 1) {
                    TextView tv_title = (TextView) View.inflate(context,
                            R.layout.table_list_item_unit, null);
                    tv_title.setGravity(Gravity.CENTER);
                    // Every cell is 85 dp wide, converted to pixels, and fills the row height, so
                    // columns line up from row to row.
                    tv_title.setLayoutParams(new ViewGroup.LayoutParams(
                            PublicUtils.convertDIP2PX(context, 85),
                            ViewGroup.LayoutParams.MATCH_PARENT));
                    // For these function types the cell shows a blue "查看" link instead of the
                    // value; the click handler reloads the Func and branches on its stored type.
                    if (bean.getFuncType() == 5 || bean.getFuncType() == 1 || bean.getFuncType() == 36||bean.getFuncType() == 37 || bean.getFuncType() == 40
                            ||bean.getFuncType() == 46) {
                        tv_title.setTextColor(Color.BLUE);
                        tv_title.setText("查看");
                        tv_title.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = null;
                                Func func = new FuncDB(context).findFuncByFuncId(bean.getFuncId());
                                if (func.getType()==5) { // 表格
                                    intent = new Intent(context,ShowTableActivity.class);
                                    intent.putExtra("menuType", 3);
                                    intent.putExtra("tableId", func.getTableId());
                                    intent.putExtra("funcName", func.getName());
                                    intent.putExtra("tableJson", bean.getFuncValue());
                                    // An empty table JSON drops the intent and shows a "无数据" toast
                                    // instead, so no screen opens.
                                    if (TextUtils.isEmpty(bean.getFuncValue())) {
                                        intent = null;
                                        Toast.makeText(context, "无数据", Toast.LENGTH_SHORT).show();
                                    }
                                } else if (func.getType()==1 || func.getType()==36||func.getType()==37 || func.getType()==40
                                        ||func.getType()==46){ // 查看图片
                                    intent = new Intent(context, ShowImageActivity.class);
                                    intent.putExtra("imageUrl", bean.getFuncValue());
                                    intent.putExtra("imageName", bean.getFuncName());
                                }

                                // The intent is still null when the stored type matches neither
                                // branch or the table data is empty.
                                if (intent != null) {
                                    context.startActivity(intent);
                                }
                            }
                        });
                    } else {
                        tv_title.setText(bean.getFuncValue());

                        //判断操作预警
                        try {
                            // Only funcId 2051792 with a nonzero warn number is coloured: a value
                            // of "3" with warn number 5 turns red, and "7" turns black. Text that
                            // is not a number throws, is caught below and leaves the default
                            // colour.
                            if (bean.getFuncId() == 2051792 && bean.getWarnNumber() != 0) {
                                if (Integer.parseInt(bean.getFuncValue()) < bean.getWarnNumber()) {
                                    tv_title.setTextColor(Color.RED);
                                } else {
                                    tv_title.setTextColor(Color.rgb(0, 0, 0));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    tv_title.setTextSize(14);
                    holder.ll_item_content.addView(tv_title);
                }
            }
            // The edit icon is added once after the cells of each non-empty row and has the same
            // 85 dp width.
            View imageView = View.inflate(context,R.layout.res_imageview_item,null);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(PublicUtils.convertDIP2PX(context, 85),ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setOnClickListener(new View.OnClickListener() {//菜单点击修改数据事件
                @Override
                public void onClick(View v) {
                    // The position used here is the one captured when this row was bound.
                    if(mMenu != null){
                        intentToUpdate(position);
                    }
                }
            });
            holder.ll_item_content.addView(imageView);
        }

    }
    public void setMenu(Menu menu){
        mMenu=menu;
    }

    @Override
    public long getItemId(int i) {
        // Item ids equal positions, so an id follows the position and not the row's data.
        return i;
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * Holds only the horizontal container that onBindViewHolder fills with cells.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        LinearLayout ll_item_content;

        private MyViewHolder(View itemView) {
            super(itemView);
            ll_item_content = (LinearLayout) itemView.findViewById(R.id.ll_item_content);
        }
    }

    public void setData(List<ResQueryItem> list){
        // A null list is ignored and the current rows stay; otherwise the rows are replaced and
        // the whole list is redrawn.
        if (list!=null) {
            this.list.clear();
            this.list.addAll(list);
            this.notifyDataSetChanged();
        }

    }
    //菜单点击修改数据事件
    private void intentToUpdate(int position){
        ResQueryItem queryData=list.get(position);
        // The icon exists only for non-empty rows, so index 0 is present; the Func of the first
        // bean gives the target id of the menu to edit.
        ResQueryBean resQueryBean= queryData.getItems().get(0);
        if(resQueryBean != null){

            Func func = funcDB.findFuncByFuncId(resQueryBean.getFuncId());
            int targetid = func.getTargetid();
            Intent intent = new Intent(context, ChangeModuleFuncActivity.class);
            intent.putExtra("isNoWait", mMenu.getIsNoWait());
            int menutype = mMenu.getType();
            Module module = null;
            //获取修改菜单
            List<Module> moduleList = new ModuleDB(context).findModuleByMenuId(mMenu.getMenuId());
            // The last module of type 7 found for the menu is used; if there is none, a "未配置修改"
            // toast is shown and nothing opens.
            for (int i = 0; i < moduleList.size(); i++) {
                Module mod = moduleList.get(i);
                if (mod.getType() == 7) {
                    module = mod;
                }
            }
            if (module == null) {
                Toast.makeText(context, "未配置修改", Toast.LENGTH_SHORT).show();
            }
            else{
                //处理修改条件检查
                String updateNote =new MainMenuDB(context).findMenuListByMenuId(targetid).getUpdateNote();
                if(!TextUtils.isEmpty(updateNote)){
                    List<String> statusList = Arrays.asList(updateNote.split(","));
                    if(!statusList.contains(queryData.getStatus())){
                        Toast.makeText(context, "当前数据不可修改", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                Bundle bundle = new Bundle();
                bundle.putInt("menuType", menutype);
                bundle.putInt("targetId", targetid);
                bundle.putInt("modType", module.getType());
                // The row's task id must be numeric text, because it is parsed to an int.
                bundle.putInt("taskId", Integer.parseInt(queryData.getTaskid()));
                bundle.putString("status",queryData.getStatus());
                bundle.putSerializable("module", module);
                bundle.putString("buttonName", module.getName());
                bundle.putInt("is_store_expand", 0);
                    SubmitDB submitDB = new SubmitDB(context);
                    SubmitItemDB submitItemDB = new SubmitItemDB(context);
                    ArrayList<String> orgString = new ArrayList<String>();
                    // Writes the row as a fresh unsent draft for the target, not linked and with
                    // parent 0, and collects the single-person org selections into orgString.
                    saveData(module, targetid, menutype, queryData.getDataList(), submitDB, submitItemDB, orgString, false, 0,null);
                    //选择机构人归位
                if(orgString != null && !orgString.isEmpty()){
                    bundle.putStringArrayList("map", orgString);
                }
                bundle.putInt("funcId", 0);
                //修改提交接口增加参数传递
                intent.putExtra("bundle",bundle);
                intent.putExtra("isres_query",true);
                context.startActivity(intent);

            }

        }
    }
    /**
     * Always deletes the unsent drafts of targetId first; a null or empty saveItem then ends the
     * call, leaving nothing saved. saveItem maps function ids as strings to field values, plus
     * keys such as "patchid", "taskid", "status" and "compare_content".
     */
    public void saveData(Module module,int targetId,int menuType,Map<String, String> saveItem,SubmitDB submitDB,SubmitItemDB submitItemDB,ArrayList<String> orgString,boolean isLink,int submitParentId,Func linkItemFunc) {

        this.cleanCurrentNoSubmit(targetId);
        // funcId is 0 throughout, so every non-link call whose modType is not 6 takes the
        // status-aware function lookup below.
        int funcId = 0 ;
        Integer modType = module.getType();
        if(saveItem != null && !saveItem.isEmpty()){
            Submit submit = new Submit();
            submit.setTargetid(targetId);
            submit.setTargetType(menuType);
            //功能模块类型
            if(modType != 0){
                submit.setModType(modType);
            }
            //版本号
            if(!TextUtils.isEmpty(saveItem.get("patchid"))){
                submit.setTimestamp(saveItem.get("patchid"));
            }
            //双菜单类型
            if(!TextUtils.isEmpty(saveItem.get("taskid"))){
                submit.setDoubleId(Integer.valueOf(saveItem.get("taskid")));
            }
            submit.setState(0);
            //环节
            if(isLink){
                submit.setParentId(submitParentId);

                Submit submit2 = submitDB.findSubmitById(submitParentId);
                SubmitItem submitItem = new SubmitItem();
                submitItem.setSubmitId(submit2.getId());
                submitItem.setType(13);
                submitItem.setParamName(linkItemFunc.getFuncId().toString());
                submitItem.setParamValue(submit.getTimestamp());
                submitItem.setIsCacheFun(linkItemFunc.getIsCacheFun());
                submitItem.setTargetId(linkItemFunc.getTargetid() + "");
                submitItemDB.insertSubmitItem(submitItem,false);
            }
            submit.setMenuId(mMenu.getMenuId());
            submit.setMenuType(menuType);
            submit.setMenuName(mMenu.getName());
            submitDB.insertSubmit(submit);

            // Reads back the id of the draft just inserted, found by target, menu type and state
            // 0; the cleanup at the start leaves this as the only state 0 draft for the target.
            int submitId = submitDB.selectSubmitIdNotCheckOut(null, null, null, targetId, menuType, 0);

            List<Func> funcs;
            // Module type 6 takes the read-only function list of the target.
            if(modType == 6){
                funcs = new FuncDB(context).findFuncListByDoubleReadOnly(targetId);
            }else{
                if (!isLink && funcId == 0){
                    //非链接类型和非突发类型才执行查找操作按钮的动作
                    funcs = new FuncDB(context).findFuncListByTargetidReplash(targetId,saveItem.get("status"),false);
                }
                else{
                    funcs = new FuncDB(context).findFuncListByTargetid(targetId,false);
                }
            }
            StringBuilder sb = new StringBuilder();
            for(Func func :funcs){
                // A field is saved only when the map has a non-empty value under its function id
                // and its type is not 13.
                if(!TextUtils.isEmpty(saveItem.get(func.getFuncId().toString())) && func.getType() != 13){
                    SubmitItem submitItem = new SubmitItem();
                    submitItem.setSubmitId(submitId);
                    submitItem.setType(func.getType());
                    submitItem.setIsCacheFun(func.getIsCacheFun());
                    submitItem.setTargetId(func.getTargetid() + "");
                    // 选择过一次不再选择的机构，标记为 store
                    if(func.getOrgOption() != null && func.getOrgOption() == 3){
                        submitItem.setNote("store");
                    }
                    // 按选择的存：取已标记为 store 的项的编号
                    if(func.getOrgOption() != null && func.getOrgOption() == 4){
                        SubmitItem storeItem = new SubmitItemDB(context).findSubmitItemByNote(submitId, "store");
                        if(storeItem != null && !TextUtils.isEmpty(storeItem.getParamValue())){
                            submitItem.setNote(storeItem.getParamName());
                        }
                    }
                    submitItem.setParamName(func.getFuncId().toString());
                    // A type 35 value is a JSON array: element 0 becomes the value and element 1
                    // the note, replacing any store note. For example, ["a","b"] gives value "a"
                    // and note "b". Malformed JSON is printed, and the item is saved with no value
                    // set.
                    if ( func.getType() == 35) { //坐标
                        String json = saveItem.get(func.getFuncId().toString());
                        try {
                            JSONArray array = new JSONArray(json);
                            submitItem.setParamValue(array.getString(0));
                            submitItem.setNote(array.getString(1));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    else
                        submitItem.setParamValue(saveItem.get(func.getFuncId().toString()));
                    submitItemDB.insertSubmitItem(submitItem,false);
                    // Types 15 and 29 with value "-1" also save a companion item named
                    // "<funcId>_other", holding the map's value under that key.
                    if((func.getType() == 15&&saveItem.get(func.getFuncId().toString()).equals("-1"))
                            ||(func.getType() == 29&&saveItem.get(func.getFuncId().toString()).equals("-1"))){
                        SubmitItem submitItem_other = new SubmitItem();
                        submitItem_other.setSubmitId(submitId);
                        submitItem_other.setType(func.getType());
                        submitItem_other.setParamName(func.getFuncId().toString()+"_other");
                        submitItem_other.setParamValue(saveItem.get(func.getFuncId().toString()+"_other"));
                        submitItemDB.insertSubmitItem(submitItem_other,false);
                    }

                    // 0 不选择， 1 选择单个人， 2 选择多个人 3 选择过一次不再选择，返回暂存的值 4按选择的存
                    if(func.getOrgOption() != null && func.getOrgOption() == 1){
                        sb = sb.append(";").append(func.getOrgLevel()).append(":").append(saveItem.get(func.getFuncId().toString()));
                    }

                    // For type 34, the map's "compare_content" is kept in shared preferences under
                    // "content_" plus the function's target id.
                    if (func.getType() == 34
                            && !TextUtils.isEmpty(saveItem.get("compare_content"))) { // 拍照对比，保存原始图片数据
                        SharedPreferencesUtil.getInstance(context).setCompareContent("content_" + func.getTargetid(),
                                saveItem.get("compare_content"));
                    }
                }
            }
            if(sb != null &&  sb.length() > 1){
                orgString.add(targetId + sb.toString());
            }
        }
    }
    /**
     * Deletes each state 0 submit of the target: its row, its temp items, photo files under
     * SDCARD_PATH, its type 32 recording files under RECORD_PATH and its item rows. File paths are
     * read from the item rows before those rows are deleted. It then recurses into child submits
     * found by parent id, clearing every unsent draft of each child's target.
     */
    public void cleanCurrentNoSubmit(Integer targetId){
        SubmitItemDB submitItemDB = new SubmitItemDB(context);
        SubmitItemTempDB submitItemTempDB = new SubmitItemTempDB(context);
        SubmitDB submitDB = new SubmitDB(context);
        List<Submit> notSubmit = new SubmitDB(context).findAllSubmitDataByStateAndTargetId(0, targetId);
        if(!notSubmit.isEmpty()){
            for(int i = 0; i < notSubmit.size(); i++){
                int id = notSubmit.get(i).getId();
                submitDB.deleteSubmitById(id);
                submitItemTempDB.deleteSubmitItemBySubmitId(id);
                List<SubmitItem> itemList=submitItemDB.findPhotoSubmitItemBySubmitId(id);
                if(!itemList.isEmpty()){
                    for (int k = 0; k < itemList.size(); k++) {
                        String tempPath=Constants.SDCARD_PATH+itemList.get(k).getParamValue();
                        File tempFile=new File(tempPath);
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                    }
                }
                // 录音文件
                List<SubmitItem> recordItemList=new SubmitItemDB(context).findSubmitItemByType(32);
                if(!recordItemList.isEmpty()){
                    for (int k = 0; k < recordItemList.size(); k++) {
                        if (recordItemList.get(k).getSubmitId() != id) {
                            continue;
                        }
                        String tempPath=Constants.RECORD_PATH+ recordItemList.get(k).getParamValue();
                        File tempFile=new File(tempPath);
                        if (tempFile.exists()) {
                            tempFile.delete();
                        }
                    }
                }
                // The item rows are deleted only after both file loops, because the file paths
                // come from these rows.
                submitItemDB.deleteSubmitItemBySubmitId(id);

                List<Submit> linkSubmit = new SubmitDB(context).findSubmitByParentId(id);
                if(!linkSubmit.isEmpty()){
                    for(int j = 0; j < linkSubmit.size(); j++){
                        this.cleanCurrentNoSubmit(linkSubmit.get(j).getTargetid());
                    }
                }
            }
        }
    }


}
