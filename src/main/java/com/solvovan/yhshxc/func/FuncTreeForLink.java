/*
 * Builds a FuncTree whose leaf values come from the temporary submit items saved under submitId.
 * For type 14 leaves, the value comes from the activity's default value instead. Child nodes are
 * built as further FuncTreeForLink instances, so the whole tree reads the same submit.
 */
package com.solvovan.yhshxc.func;

import android.content.Context;
import android.text.TextUtils;

import com.privaria.beauty.bo.Func;
import com.privaria.beauty.database.FuncDB;
import com.solvovan.yhshxc.database.SubmitItemTempDB;
import com.solvovan.yhshxc.exception.DataComputeException;

public class FuncTreeForLink extends FuncTree {

	public FuncTreeForLink(Context context, Func rootFunc, int submitId) throws DataComputeException {
		super(context, rootFunc, submitId);
	}
	
	@Override
	protected void setValueForNoChlidNote() {
		// Type 14 leaves ask the activity for a default, so context must be an AbsFuncActivity. A
		// missing item or an empty value leaves result as it was.
		if(func.getType().intValue() == 14){
			result = ((AbsFuncActivity)context).getDefaultVaiueByType(func);
		}else{
			submitItem = new SubmitItemTempDB(context).findSubmitItem(submitId, func.getFuncId()+"");
			if(submitItem != null && !TextUtils.isEmpty(submitItem.getParamValue())){
				result = submitItem.getParamValue();
			}
		}
	}
	
	@Override
	protected FuncTree insert(String targetFuncId) throws DataComputeException {
		
		// The child func is looked up by its id within this node's targetid.
		Func f = new FuncDB(context).findFuncListByFuncIdAndTargetId(targetFuncId, func.getTargetid());
		FuncTree funtreeforlink = new FuncTreeForLink(context,f,submitId);
		return funtreeforlink;
	}

}
