/*
 * A FuncTree whose leaf values come from the temporary submit items saved under a given submitId.
 * Children are built as FuncTreeForLink nodes for the same target and submitId, so the whole tree
 * reads from one source.
 */
package com.privaria.beauty.func;

import android.content.Context;
import android.text.TextUtils;

import com.privaria.beauty.bo.Func;
import com.privaria.beauty.database.FuncDB;
import com.privaria.beauty.database.SubmitItemTempDB;
import com.privaria.beauty.exception.DataComputeException;

public class FuncTreeForLink extends FuncTree {

	public FuncTreeForLink(Context context, Func func, int submitId) throws DataComputeException {
		super(context, func, submitId);
	}

	/**
	 * A hidden func takes the activity's default value, so context must be an AbsFuncActivity. Any
	 * other func takes its stored param value, and a missing or empty value leaves result
	 * unchanged.
	 */
	protected void setValueForNoChlidNote(){
		 if(func.getType()==AbsFuncActivity.TYPE_HIDDEN){
			result = ((AbsFuncActivity)context).getDefaultVaiueByType(func);
		 }else{
			submitItem = new SubmitItemTempDB(context)
					.findSubmitItem(submitId,""+func.getFuncId() );
			if(submitItem != null && !TextUtils.isEmpty(submitItem.getParamValue())){
				result = submitItem.getParamValue();
			}
		}
	}

	/**
	 * The child func is found by the reference and the parent's target id.
	 */
	protected FuncTree insert(String ref) throws DataComputeException{
		Func childFunc = new FuncDB(context).findFuncListByFuncIdAndTargetId(ref, func.getTargetid());
		return new FuncTreeForLink(context, childFunc, submitId);
	}
}
