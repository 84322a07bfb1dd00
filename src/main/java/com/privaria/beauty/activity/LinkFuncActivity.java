/*
 * Drives a linked report screen built on AbsFuncActivity. It reads its context from the launching
 * intent's "bundle" extra and copies previously saved answers for the matching Submit row into the
 * temporary item table. It also gives the base class its Func lists from FuncDB, and takes the
 * title from VisitFuncDB for visit reports. Answers live in SubmitItemTempDB while editing.
 * showPreview finds or creates the Submit row, stores hidden and computed values, then opens
 * FuncDetailActivity. Back discards the temp items, while the order actions and intoLink open
 * follow-up screens that carry store and mode values along.
 */
package com.privaria.beauty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.bo.Menu;
import com.privaria.beauty.bo.OrgStore;
import com.privaria.beauty.bo.Submit;
import com.privaria.beauty.bo.SubmitItem;
import com.privaria.beauty.database.FuncDB;
import com.privaria.beauty.database.OrgStoreDB;
import com.privaria.beauty.database.SubmitDB;
import com.privaria.beauty.database.SubmitItemDB;
import com.privaria.beauty.database.SubmitItemTempDB;
import com.privaria.beauty.database.VisitFuncDB;
import com.privaria.beauty.exception.DataComputeException;
import com.privaria.beauty.func.AbsFuncActivity;
import com.privaria.beauty.func.FuncTreeForLink;
import com.privaria.beauty.order2.Order2LinkWidgetMainActivity;
import com.privaria.beauty.order3.Order3MainActivity;
import com.privaria.beauty.order3.send.Order3SendActivity;
import com.privaria.beauty.widget.ToastOrder;

import gcg.org.debug.JLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 上报
 */
public class LinkFuncActivity extends AbsFuncActivity {
    /**
     * Status from the bundle; it filters the button funcs and the type-14 funcs in showPreview,
     * and is passed on to FuncDetailActivity as ableStatus.
     */
    private String status;
    /**
     * Func id of the report itself; used for the title lookup and passed to the detail screen. It
     * is an Integer, so onSaveInstanceState writes 0 when it is null.
     */
    private Integer linkKey;//上报
    /**
     * Mode from the bundle, 0 when absent; a non-zero value is written to new Submit rows, and 5
     * switches the status filter in showPreview to "1".
     */
    private int modType;
    /**
     * When true the title Func is looked up in VisitFuncDB instead of FuncDB.
     */
    private boolean isVisit;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init runs before super.onCreate, so the bundle-derived fields, including menuType 3, are
        // already set when the base class's onCreate runs.
        init();
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so it uses whatever planId, wayId and storeId hold at that
        // point.
        initTempSubmit();
        Func link;
        if (isVisit) {//拜访上报
            link = new VisitFuncDB(this).findFuncByFuncId(linkKey);
        } else {
            link = new FuncDB(this).findFuncByFuncId(linkKey);
        }
        TextView title = (TextView) findViewById(R.id.tv_titleName);
        if (link != null) {
            title.setText(link.getName());
        } else {
            // Falls back to a fixed title when no Func matches linkKey.
            title.setText("上报");
        }
        isLinkActivity = true;
    }

    /**
     * 初始化一些全局变量
     */
    private void init() {
        // Every following line reads from this bundle, so an intent without a "bundle" extra ends
        // in a NullPointerException here.
        bundle = getIntent().getBundleExtra("bundle");
        targetId = bundle.getInt("targetId");
        status = bundle.getString("status");
        // linkId identifies this particular link and may change, while linkKey identifies the
        // report and stays fixed; both default to 0.
        linkId = bundle.getInt("linkId", 0);// 上报连接id--临时数据
        linkKey = bundle.getInt("linkKey", 0);// 上报业务id--不变
        taskId = bundle.getInt("taskId", 0);
        sqlStoreId = bundle.getInt("sqlStoreId", 0);
        linkFuncId = bundle.getInt("funcId", 0);//传过来的是上报的func的id
        modType = bundle.getInt("modType", 0);
        // menuType is fixed at 3 and written back into the bundle as targetType, and isLink is
        // set, so every screen later given this bundle sees the same values.
        menuType = 3;
        bundle.putInt("targetType", menuType);

        bundle.putBoolean("isLink", true);
        isVisit = bundle.getBoolean("isVisit");
    }

    /**
     * 初始化临时表
     */
    private void initTempSubmit() {
        // Loads the saved items of the matching Submit row (nothing happens when selectSubmitId
        // returns 0) and merges them into the temp table. Missing items are inserted and existing
        // ones overwritten, and each item is marked saved with setIsSave(1) first.
        SubmitDB submitDB = new SubmitDB(this);
        int submitId = submitDB.selectSubmitId(planId, wayId, storeId, targetId, menuType);
        if (submitId != 0) {
            List<SubmitItem> list = new SubmitItemDB(this).findSubmitItemBySubmitId(submitId);
            SubmitItemTempDB tempDB = new SubmitItemTempDB(this);
            if (!list.isEmpty()) {
                for (int i = 0; i < list.size(); i++) {
                    SubmitItem item = list.get(i);
                    item.setIsSave(1);
                    boolean isHas = tempDB.findIsHaveParamName(item.getParamName(), item.getSubmitId());
                    if (isHas) {
                        // For these types an existing temp row is kept over the saved one; for
                        // example, a type-5 item already present in the temp table is left
                        // unchanged.
                        if (item.getType() != 5
                                && item.getType() != 1
                                && item.getType() != 37
                                && item.getType() != 36
                                && item.getType() != 40) {
                            tempDB.updateSubmitItem(item);
                        }
                    } else {
                        tempDB.insertSubmitItem(item);
                    }
                }
            }
        }
    }

    @Override
    public List<Func> getFuncList() {
        List<Func> list;
        // The boolean argument is the base class's isSqlLink flag.
        if (isSqlLink) {
            list = new FuncDB(this).findFuncListByTargetid(targetId, true);
        } else {
            list = new FuncDB(this).findFuncListByTargetid(targetId, false);
        }
        return list;
    }

    @Override
    public Func getFuncByFuncId(int funcId) {
        return new FuncDB(this).findFuncByFuncId(funcId);
    }

    @Override
    public ArrayList<Func> getOrderFuncList(Integer id, int inputOrder) {
        return new FuncDB(this).findFuncListByInputOrder(targetId, id, inputOrder);
    }

    @Override
    public List<Func> getButtonFuncList() {
        return new FuncDB(this).findButtonFuncListReplenish(targetId, status);
    }

    @Override
    public Integer[] findFuncListByInputOrder() {
        return new FuncDB(this).findFuncListByInputOrder(targetId);
    }

    @Override
    protected void intoLink(Bundle bundle) {
        // Opens a nested LinkFuncActivity with the given bundle, adding modType and sqlStoreId so
        // the nested screen's init reads the same values instead of 0.
        Intent intent = new Intent(this, LinkFuncActivity.class);
        bundle.putInt("modType", modType);
        bundle.putInt("sqlStoreId", sqlStoreId);
        intent.putExtra("bundle", bundle);
        startActivity(intent);
    }

    @Override
    protected void newOrder(Func menuFunc) {
        // The chosen store is read from the temp table, so a store must be picked on this form
        // before a new order can start.
        Func storeFunc = newOrderStoreFunc();
        //拿到门店选择控件的funcId
        if (storeFunc != null) {
            OrgStore orgStore = chosedNewOrderStore(storeFunc);
            if (orgStore != null) {
                Intent newOrderIntent = new Intent(
                        LinkFuncActivity.this,
                        Order2LinkWidgetMainActivity.class);
                Bundle newOrderBundle = new Bundle();
                newOrderBundle.putString("storeId",
                        String.valueOf(orgStore.getStoreId()));
                newOrderBundle.putString("storeName",
                        orgStore.getStoreName());
                newOrderBundle.putInt("funcId",
                        menuFunc.getFuncId());
                // orderId carries the menu Func's row id, which is separate from its funcId.
                newOrderBundle.putInt("orderId",
                        menuFunc.getId());
                newOrderBundle.putInt("submitId",
                        submitId());
                newOrderIntent.putExtra("newOrderBundle", newOrderBundle);
                startActivity(newOrderIntent);
            } else {
                // Asks the user to pick the field named by the store Func; the other branch
                // reports that no store field is configured.
                ToastOrder.makeText(this,
                        "请选择" + storeFunc.getName(), Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastOrder.makeText(this,
                    "没有配置店面控件", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void threeOrder(Func menuFunc) {
        // The base action runs first, then Order3MainActivity opens with sqlStoreId as a string
        // store id.
        super.threeOrder(menuFunc);
        Intent threeIntent = new Intent(LinkFuncActivity.this,
                Order3MainActivity.class);
        threeIntent.putExtra("storeId", String.valueOf(sqlStoreId));
        startActivity(threeIntent);
    }

    @Override
    protected void threeOrderSend(Func menuFunc) {
        // Same flow as threeOrder, but it opens the send screen.
        super.threeOrderSend(menuFunc);
        Intent threeIntent = new Intent(LinkFuncActivity.this,
                Order3SendActivity.class);
        threeIntent.putExtra("storeId", String.valueOf(sqlStoreId));
        startActivity(threeIntent);
    }

    @Override
    protected OrgStore chosedNewOrderStore(Func func) {
        OrgStore orgStore = null;
        if (func != null) {
            // Temp items are keyed by the func id as text, and the item's value is used as the
            // store id. The result is null when the func is null, no item exists, or its value is
            // empty.
            SubmitItem submitItem = new SubmitItemTempDB(this)
                    .findSubmitItemByParamName(String.valueOf(func.getFuncId()));
            if (submitItem != null
                    && !TextUtils.isEmpty(submitItem.getParamValue())) {
                orgStore = new OrgStoreDB(this)
                        .findOrgStoreByStoreId(submitItem.getParamValue());
            }
        }
        return orgStore;
    }

    @Override
    public void showPreview() {
        try {
            SubmitDB submitDB = new SubmitDB(this);
            Intent intent = null;
            // Reuses the Submit row for this plan, way, store, target and menuType. When none
            // exists (id 0), a new row with state 0 is inserted and its id is read back with
            // selectSubmitIdNotCheckOut(..., 0).
            int submitId = submitDB.selectSubmitId(planId, wayId, storeId,
                    targetId, menuType);
            if (submitId == 0) {
                Submit submit = new Submit();
                submit.setPlanId(planId);
                submit.setState(0);
                submit.setStoreId(storeId);
                submit.setWayId(wayId);
                submit.setTargetid(targetId);
                submit.setTargetType(menuType);
                // A modType of 0 means none and is not written to the row.
                if (modType != 0) {
                    submit.setModType(modType);
                }
                submit.setMenuId(menuId);
                submit.setMenuType(menuType);
                submit.setMenuName(menuName);
                submitDB.insertSubmit(submit);
                submitId = submitDB.selectSubmitIdNotCheckOut(planId, wayId,
                        storeId, targetId, menuType,
                        0);
            }
            intent = new Intent(LinkFuncActivity.this, FuncDetailActivity.class);
            intent.putExtra("submitId", submitId);
            intent.putExtra("funcId", linkFuncId);
            intent.putExtra("linkKey", linkKey);//业务标识
            intent.putExtra("linkId", linkId);//连接测标识
            intent.putExtra("taskId", taskId);
            intent.putExtra("targetId", targetId);
            intent.putExtra("ableStatus", status);
            intent.putExtra("menuType", menuType);
            intent.putExtra("codeSubmitControl", codeSubmitControl);
            intent.putExtra("bundle", bundle);
            List<Func> list;
            // Loads the type-14 funcs for the target. Visit menus use VisitFuncDB; otherwise
            // FuncDB filters by status, or by "1" when modType is 5.
            if (menuType == Menu.TYPE_VISIT) {
                list = new VisitFuncDB(this).findFuncListByType(targetId,
                        14);
            } else {
                if (modType == 5) {
                    list = new FuncDB(this).findFuncListByType(targetId,
                            14,
                            "1");
                } else {
                    list = new FuncDB(this).findFuncListByType(targetId,
                            14, status);
                }
            }
            // Funcs with defaultType 13 are held back and saved after all the others; for example,
            // [A(13), B(null), C(13)] is saved in the order B, A, C.
            List<Func> listSql = new ArrayList<Func>();
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    Func f = list.get(i);
                    if (f.getDefaultType() != null && f.getDefaultType() == 13) {
                        listSql.add(f);
                    } else {
                        saveHideFunc(f, submitId);
                    }
                }
            }

            if (!listSql.isEmpty()) {
                for (int i = 0; i < listSql.size(); i++) {
                    Func f = listSql.get(i);
                    saveHideFunc(f, submitId);
                }
            }
            SubmitItemTempDB sItemDb = new SubmitItemTempDB(this);
            // Each type-4 func with defaultType 13 that already has a temp item gets its value
            // recomputed by FuncTreeForLink and written back; funcs without an item are skipped.
            List<Func> listAll = this.getFuncList();
            for (int i = 0; i < listAll.size(); i++) {
                Func f = listAll.get(i);
                if (f.getType() == 4
                        && f.getDefaultType() != null && f.getDefaultType() == 13) {
                    SubmitItem item = sItemDb.findSubmitItemBySubmitIdAndFuncId(
                            submitId, f.getFuncId());
                    if (item != null) {
                        FuncTreeForLink funcTree = new FuncTreeForLink(this, f,
                                submitId);
                        String value = funcTree.result;
                        item.setParamValue(value);
                        sItemDb.updateSubmitItem(item);
                    }
                }
            }
            // The request code is the resource id R.id.submit_succeeded, and onActivityResult
            // receives it back.
            startActivityForResult(intent, R.id.submit_succeeded);
        } catch (NumberFormatException e) {
            ToastOrder.makeText(this, "格式错误", Toast.LENGTH_SHORT).show();
            JLog.e(e);
        } catch (DataComputeException e) {
            ToastOrder.makeText(this.getApplicationContext(),
                    e.getMessage(), Toast.LENGTH_SHORT).show();
            JLog.e(e);
        }
    }

    @Override
    protected void onClickBackBtn() {
        SubmitDB submitDb = new SubmitDB(this);
        // Only the temp items of the current submit are deleted before closing, so unsaved edits
        // are discarded; this method does not touch SubmitItemDB rows.
        int submitId = submitDb.selectSubmitId(planId, wayId, storeId,
                targetId, menuType);
        new SubmitItemTempDB(this)
                .deleteTempSubmitItem(submitId);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("status", status);
        // linkKey may be null, so 0 is stored in that case; restoreConstants reads all three
        // values back.
        outState.putInt("linkKey", linkKey == null ? 0 : linkKey);
        outState.putInt("modType", modType);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void restoreConstants(Bundle savedInstanceState) {
        super.restoreConstants(savedInstanceState);
        // Missing keys give 0 for the ints and null for status.
        modType = savedInstanceState.getInt("modType");
        linkKey = savedInstanceState.getInt("linkKey");
        status = savedInstanceState.getString("status");
    }

    @Override
    protected int saveVideo(String path, Func func) {
        // Stores a video path as the answer for func in the temp table and returns the submit id
        // used. When no Submit row is found, a new row is inserted and its returned row id, cast
        // to int, is used for the item.
        SubmitDB submitDB = new SubmitDB(this);
        SubmitItemTempDB submitItemDB = new SubmitItemTempDB(this);
        SubmitItem submitItem;
        int submitId = submitDB.selectSubmitIdNotCheckOut(planId, wayId, storeId, targetId, menuType, 0);
        if (submitId != 0) {
            submitItem = new SubmitItem();
            submitItem.setSubmitId(submitId);
            submitItem.setParamName(String.valueOf(func.getFuncId()));
            submitItem.setParamValue(path);
            submitItem.setType(func.getType());
            submitItem.setIsCacheFun(func.getIsCacheFun());
            // An existing item for this func is updated; otherwise a new one is inserted.
            boolean isHas = submitItemDB.findIsHaveParamName(submitItem.getParamName(), submitId);
            if (isHas) {
                submitItemDB.updateSubmitItem(submitItem);
            } else {
                submitItemDB.insertSubmitItem(submitItem);
            }
        } else {
            Submit submit = new Submit();
            submit.setPlanId(planId);
            submit.setState(0);
            submit.setStoreId(storeId);
            submit.setWayId(wayId);
            submit.setTargetid(targetId);
            submit.setTargetType(menuType);
            if (modType != 0)
                submit.setModType(modType);
            submit.setMenuId(menuId);
            submit.setMenuType(menuType);
            submit.setMenuName(menuName);
            long submitid = submitDB.insertSubmit(submit);
            submitId = (int) submitid;
            submitItem = new SubmitItem();
            submitItem.setSubmitId(Integer.valueOf((submitid + "")));
            submitItem.setParamName(func.getFuncId() + "");
            submitItem.setParamValue(path);
            submitItem.setType(func.getType());
            submitItem.setIsCacheFun(func.getIsCacheFun());
            submitItemDB.insertSubmitItem(submitItem);
        }
        return submitId;
    }

}
