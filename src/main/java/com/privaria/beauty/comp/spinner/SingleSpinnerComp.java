/*
 * Builds a single-choice spinner field, fills it from getDateSrc and tracks the chosen entry's did
 * in value. setInitData loads the list, then preselects from a default query, a saved submit item
 * or the replenish bundle, and setSelected maps a did to a spinner row. The spinner reports
 * choices to onSingleChoice. That method updates state, pushes a filter into nextComp, may raise
 * the entry's select count and finally notifies lisner.
 */
package com.privaria.beauty.comp.spinner;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.privaria.beauty.R;
import com.privaria.beauty.bo.Dictionary;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.bo.SubmitItem;
import com.privaria.beauty.comp.CompDialog;
import com.privaria.beauty.database.DictDB;
import com.privaria.beauty.database.SubmitItemDB;
import com.privaria.beauty.database.SubmitItemTempDB;

import gcg.org.debug.JLog;

import java.util.List;

public class SingleSpinnerComp extends AbsSelectComp implements OnSingleSpinnerSeclectLisner
{
    private String TAG = "SpinnerComp";
    public SingleSpinner spinner;
    /**
     * Optional values keyed by the func id as a string; when set, setInitData preselects from it
     * instead of from the saved submit item.
     */
    private Bundle replenishBundle = null;
    /**
     * Notified at the end of each onSingleChoice call; it stays null with the first constructor.
     */
    private OnMuktiChiceSelecteLister lisner;

    public Bundle getReplenishBundle()
    {
        return replenishBundle;
    }

    public void setReplenishBundle(Bundle replenishBundle)
    {
        this.replenishBundle = replenishBundle;
    }

    public String selected;

    public SingleSpinnerComp(Context context, Func func, String queryWhere, Bundle data)
    {
        super(context, func, queryWhere, data);
        this.context = context;
        this.func = func;
        this.compFunc = func;
        init();
    }

    /**
     * Reads compDialog's type, way, plan, store and target ids, its replenish bundle and its org
     * map, so compDialog must be non-null; init runs last.
     */
    public SingleSpinnerComp(Context context, Func func, String queryWhere, Bundle data, CompDialog compDialog,OnMuktiChiceSelecteLister lisner)
    {
        super(context, func, queryWhere, data);
        this.compFunc = func;
        this.context = context;
        this.lisner=lisner;
        this.func = func;
        putData(compDialog.type, compDialog.wayId, compDialog.planId, compDialog.storeId, compDialog.targetid, compDialog.targetType);
        this.setReplenishBundle(compDialog.replenish);
        this.setOrgLevelMap(compDialog.getOrgMap());
        init();
    }

    /**
     * Creates the spinner that setDataForSelectComp, setSelected and setIsEnable use, and routes
     * its choices to onSingleChoice; both constructors call this.
     */
    private void init()
    {
        view = View.inflate(context, R.layout.select_comp_single, null);
        spinner = (SingleSpinner)view.findViewById(R.id.selectComp);
        spinner.setOnMultiChoiceConfirmListener(this);
    }

    @Override
    public void notifyDataSetChanged()
    {
        JLog.d(TAG, "queryWhere" + queryWhere);
        // Loads using queryWhereForDid, not queryWhere; the spinner is refilled only when
        // dataSrcList is non-null.
        getDataSrcList(null, queryWhereForDid);
        if (dataSrcList != null)
        {
            setDataForSelectComp(dataSrcList);

        }
    }

    public void setDataForSelectComp(List<Dictionary> srcDictList)
    {
        String[] str = getDateSrc();
        spinner.setDataSrc(str);
        if (srcDictList == null || srcDictList.isEmpty())
        {
            // Position -1 with id -100 is the no-choice signal that onSingleChoice checks, so an
            // empty list clears value and resets nextComp.
            this.onSingleChoice(null, null, -1, -100);
        }
    }

    @Override
    public void setSelected(String did)
    {

        // An empty did reloads the list and then clears the choice through the -100 signal.
        if (TextUtils.isEmpty(did))
        {
            notifyDataSetChanged();
            this.onSingleChoice(null, null, -1, -100);
        }
        else
        {
            value = did;
            // With no entries there is no row to select, so the stored did is dropped.
            if (dataSrcList == null || dataSrcList.isEmpty() || TextUtils.isEmpty(did))
            {
                value = "";
                return;
            }
            JLog.d(TAG, "did==>" + did);
            int i = 0;
            // Linear search by did: for dids a, b, c and did b the loop stops at i = 1 and selects
            // row 1. With no match, value keeps did and the spinner row is unchanged.
            for (Dictionary dict : dataSrcList)
            {
                JLog.d(TAG, "" + dataSrcList.get(i).getCtrlCol());
                if (dict.getDid().equals(did))
                {
                    selectedValue = dict.getNote();

                    JLog.d(TAG, func.getName() + "=>seleced:" + i);
                    spinner.setSelection(i);
                    break;
                }
                i++;
            }
        }
    }

    public void setInitData()
    {
        // The null test comes first because comparing a null Integer with 11 would unbox it and
        // throw NullPointerException.
        if (func.getDefaultType() != null && func.getDefaultType() == 11)
        {
            String itemValue = getDefaultSql();

            if (!TextUtils.isEmpty(itemValue))
            {
                queryWhereForDid = itemValue;
            }
            else
            {
                // When getDefaultSql returns nothing, the fixed query -99 is used so the list
                // still reloads.
                queryWhereForDid = "-99";
            }

            notifyDataSetChanged();
            JLog.d(TAG, "itemValue==>" + itemValue);
        }
        else
        {
            // Loading first gives setSelected a list to scan.
            notifyDataSetChanged();
            SubmitItem item = null;
            // isLink picks the temporary store; both lookups use the same plan, way, store, target
            // and func id keys.
            if (this.isLink)
            {
                item = new SubmitItemTempDB(context).findSubmitItem(null, Integer.valueOf(0), planId, wayId, storeId, targetid, targetType, String
                        .valueOf(func.getFuncId()));
            }
            else
            {
                item = new SubmitItemDB(context).findSubmitItem(null, Integer.valueOf(0), planId, wayId, storeId, targetid, targetType, String
                        .valueOf(func.getFuncId()));
            }

            // The saved item is used only when no replenish bundle is set; value is reassigned
            // after setSelected so it keeps the stored string even when setSelected cleared it, as
            // on an empty list.
            if (item != null && replenishBundle == null)
            {
                String itemValue = item.getParamValue();
                setSelected(itemValue);
                value = itemValue;
                JLog.d(TAG, "itemValue==>" + itemValue);
            }
            else if (replenishBundle != null && replenishBundle.containsKey("" + func.getFuncId()))
            {
                setSelected(replenishBundle.getString("" + func.getFuncId()));
                value = replenishBundle.getString("" + func.getFuncId());
                JLog.d(TAG, "itemValue==>" + value);
            }
        }
    }

    @Override
    public void setIsEnable(boolean isEnable)
    {
        spinner.setEnabled(isEnable);
    }

    @Override
    public void onSingleChoice(android.widget.AdapterView<?> parent, View view, int position, long id)
    {
        // Three cases: a real choice, the -100 signal on a non-empty list, and an empty list; the
        // last two clear the choice the same way.
        if (dataSrcList != null && !dataSrcList.isEmpty())
        {
            if (id != -100)
            {
                selected = dataSrcList.get(position).getCtrlCol();
                value = dataSrcList.get(position).getDid();
                selectedValue = dataSrcList.get(position).getCtrlCol();
                // On a real choice nextComp is refiltered only in table mode: with queryWhere p1
                // and value d7 it gets p1@d7, then oneToMany runs.
                if (nextComp != null && isInTable)
                {
                    if (queryWhere == null)
                    {
                        nextComp.queryWhere = value;
                    }
                    else
                    {
                        nextComp.queryWhere = queryWhere + "@" + value;
                    }
                    oneToMany();
                }
            }
            else
            {
                value = "";
                selectedValue = "";
                // On a clear, table mode passes -2 through the same @ chain, while other modes
                // just reload nextComp.
                if (nextComp != null)
                {
                    if (isInTable)
                    {
                        if (queryWhere == null)
                        {
                            nextComp.queryWhere = "-2";
                        }
                        else
                        {
                            nextComp.queryWhere = queryWhere + "@" + "-2";
                        }
                        oneToMany();
                    }
                    else
                    {
                        nextComp.notifyDataSetChanged();
                    }
                }

            }
        }
        else
        {
            value = "";
            selectedValue = "";
            if (nextComp != null)
            {
                if (isInTable)
                {
                    if (queryWhere == null)
                    {
                        nextComp.queryWhere = "-2";
                    }
                    else
                    {
                        nextComp.queryWhere = queryWhere + "@" + "-2";
                    }
                    oneToMany();
                }
                else
                {
                    nextComp.notifyDataSetChanged();
                }
            }
        }

        // value is non-empty only after a real choice, so position indexes a valid entry here;
        // that entry's select count plus one is saved to the func's dictionary table.
        if (isInTable && "1".equals(func.getShowColor()) && !TextUtils.isEmpty(value))
        {
            int count = dataSrcList.get(position).getSelectCount() + 1;
            new DictDB(context).updateDictSelectCount(func.getDictTable(), value, count);
        }

        // dataName mirrors selected, and lisner is then notified on every path, clears included.
        this.dataName = selected;
        if (lisner != null)
        {
        	lisner.onMuktiConfirm();
        }
    }

}
