/*
 * A FuncTree whose leaf values come from a list of on-screen Components, matched by func id. Each
 * node builds its subtree and computes its result inside the constructor, then logs name, id and
 * default value against that result. Child nodes receive the same component list.
 */
package com.privaria.beauty.func;

import android.content.Context;
import android.util.Log;

import com.privaria.beauty.activity.TableCompActivity;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.comp.Component;
import com.privaria.beauty.database.FuncDB;
import com.privaria.beauty.exception.DataComputeException;

import gcg.org.debug.JLog;

import java.util.Iterator;
import java.util.List;

public class FuncTreeForTable extends FuncTree {
	private List<Component> comList;


	/**
	 * comList is stored before setTree() and result() are called here, because leaf evaluation in
	 * setValueForNoChlidNote reads it.
	 */
	public FuncTreeForTable(Context context, Func func, List<Component> data) throws DataComputeException {
		super(context, func);
		comList = data;
		setTree();
		result();
		String error = "("+func.getName()+"/"+func.getFuncId()+"/"+func.getDefaultValue()+")";
		JLog.d("FuncTree", error + "=" + result);
	}

	@Override
	protected void setValueForNoChlidNote(){
		 // A null func leaves result untouched. A hidden func requires the context to be a
		 // TableCompActivity.
		 if(func!=null){
		 if(func.getType()==AbsFuncActivity.TYPE_HIDDEN){
			  result = ((TableCompActivity) context).getHiddenValue(func);
		 }else{
			 Component com = null;
			 for (Component tmpCom : comList) {
				 Log.e("FuncTree", func.getFuncId()+"=>"+tmpCom.compFunc.getFuncId());
				 // Ids are compared with intValue() so that Integer object identity is not what
				 // decides the match. The first matching component wins.
				 if(tmpCom.compFunc.getFuncId().intValue() == func.getFuncId().intValue()){
					 com = tmpCom;
					 break;
				 }
			 }
			 
			 // Without a matching component the previous result is kept
			 if(com!=null){
				 result = com.value;
			 }
		 }
		 }
	}

	protected FuncTree insert(String ref) throws DataComputeException{
		Func childFunc = new FuncDB(context).findFuncListByFuncIdAndTargetId(ref, func.getTargetid());
		return new FuncTreeForTable(context, childFunc, comList);
	}
}
