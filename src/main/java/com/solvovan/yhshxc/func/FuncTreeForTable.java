/*
 * Builds a FuncTree evaluated against the components of a table screen and computes its result
 * inside the constructor, then logs it. A type 14 leaf takes the hidden value from
 * TableCompActivity, so context must be that activity. Any other leaf takes the value of the
 * component whose compFunc id equals the leaf's func id. Children are built as FuncTreeForTable
 * with the same component list.
 */
package com.solvovan.yhshxc.func;

import android.content.Context;
import android.util.Log;

import com.solvovan.yhshxc.activity.TableCompActivity;
import com.privaria.beauty.bo.Func;
import com.solvovan.yhshxc.comp.Component;
import com.privaria.beauty.database.FuncDB;
import com.solvovan.yhshxc.exception.DataComputeException;

import gcg.org.debug.JLog;

import java.util.List;

public class FuncTreeForTable extends FuncTree {

	private List<Component> comList;
	
	public FuncTreeForTable(Context context, Func rootFunc,
			List<Component> comList) throws DataComputeException {
		super(context, rootFunc);
		// comList is assigned before setTree and result run, so any leaf lookup made during them
		// finds the list.
		this.comList = comList;
		setTree();
		result();

		String tag = "FuncTree";
		String tmpfulfuncS = "(" + rootFunc.getName() + "/"
				+ rootFunc.getFuncId() + "/" + rootFunc.getDefaultValue() + ")";
		JLog.d(tag, tmpfulfuncS + "=" + result);
	}
	@Override
	protected void setValueForNoChlidNote() {
		if(func!=null){
			//隐藏项的默认值
			if(func.getType().intValue()==14){
				result = ((TableCompActivity)context).getHiddenValue(func);
			}else{
				Component com = null;
				for(Component c : comList){
					Log.e("FuncTree", func.getFuncId()+"=>"+c.compFunc.getFuncId());
					// Compares int values rather than Integer references. The first matching
					// component wins.
					if(c.compFunc.getFuncId().intValue() == func.getFuncId().intValue()){
						com = c;
						break;
					}
				}
				// 未找到对应控件时保留原值
				if (com != null) {
					result = com.value;
				}
			}
		}
		
	}

	@Override
	protected FuncTree insert(String targetFuncId) throws DataComputeException {
		Func f = new FuncDB(context).findFuncListByFuncIdAndTargetId(targetFuncId, func.getTargetid());
		// Children share the parent's comList, so every level reads the same on-screen values.
		FuncTree funtreeforlink = new FuncTreeForTable(context,f,comList);
		return funtreeforlink;
	}

}
