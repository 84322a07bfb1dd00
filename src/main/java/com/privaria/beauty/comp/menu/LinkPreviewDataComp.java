/*
 * Builds a nested preview of linked submissions. initUI looks up the submit item for a link func
 * id and takes its Func from VisitFuncDB when the submit's target type is 2, otherwise from
 * FuncDB. It appends a LinkPreviewDataItem row tagged with that item. It then finds the submit for
 * the same plan, way, store and the func's menu, and recurses into each of its link items. The
 * shared level field holds the current depth during recursion, so each row carries its nesting
 * depth.
 */
package com.privaria.beauty.comp.menu;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.privaria.beauty.R;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.bo.Submit;
import com.privaria.beauty.bo.SubmitItem;
import com.privaria.beauty.database.FuncDB;
import com.privaria.beauty.database.SubmitDB;
import com.privaria.beauty.database.SubmitItemDB;
import com.privaria.beauty.database.VisitFuncDB;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkPreviewDataComp extends Menu{
	
	private Context context;
	private View view;
	private LinearLayout ll_link_priview_content;
	private Func func;
	/**
	 * Depth of the row being added. initUI raises it before visiting children and lowers it
	 * afterwards, so it returns to its starting value.
	 */
	private int level = 0;
	private int preLevel = 0;
	
	public LinkPreviewDataComp(Context context,Func func){
		this.context = context;
		this.func = func;
		view = View.inflate(context, R.layout.link_priview_data_comp, null);
		ll_link_priview_content = (LinearLayout) view.findViewById(R.id.ll_link_priview_content);
	}
	
	public void addShowDataContent(View view){
		ll_link_priview_content.addView(view);
	}
	
	@Override
	public View getView() {
		return view;
	}

	@Override
	public void setBackgroundResource(int resId) {
		view.setBackgroundResource(resId);
	}
	
	/**
	 * 显示link的详情
	 */
	public void initUI(int linkfuncid){
		SubmitItemDB submitItemDB = new SubmitItemDB(context);
		SubmitDB submitDB = new SubmitDB(context);
		FuncDB funcdb = new FuncDB(context);
		// Expects both the item and its submit to exist; a null lookup result would throw
		// NullPointerException on the next call.
		SubmitItem linkSubmitIte = submitItemDB.findSubmitItemByFuncId(linkfuncid);
		Submit submit = submitDB.findSubmitById(linkSubmitIte.getSubmitId());
		if (submit.getTargetType() == 2) {
			func = new VisitFuncDB(context).findFuncListByFuncIdAndTargetId(
					linkSubmitIte.getParamName(), submit.getTargetid());
		} else {
			func = funcdb.findFuncListByFuncIdAndTargetId(
					linkSubmitIte.getParamName(), submit.getTargetid());
		}
		LinkPreviewDataItem linkpreviewDataItem = new LinkPreviewDataItem(context);
		linkpreviewDataItem.setLinkName(func.getName());
		linkpreviewDataItem.setLevel(level);
		View linkview = linkpreviewDataItem.getView();
		// The row's view carries its SubmitItem so it can be retrieved from the view later.
		linkview.setTag(linkSubmitIte);
		addShowDataContent(linkview);
		int linksubmitid = submitDB.selectSubmitIdNotCheckOut(
				submit.getPlanId(), submit.getWayId(),
				submit.getStoreId(), 
				func.getMenuId(), 3, 0);
		List<SubmitItem> submitItems = submitItemDB.findLinkSubmitItemBySubmitId(linksubmitid);
		// No linked items ends the recursion for this branch.
		if(submitItems.isEmpty()){
			return;
		}else{
			// Example: a root row gets level 0, its two linked rows get 1, and a row linked from
			// one of those gets 2. After all calls return, level is 0 again.
			level = level+1;
			for (int i = 0; i < submitItems.size(); i++) {
				// Each linked item's param name must be an integer func id, or parseInt throws
				// NumberFormatException.
				initUI(Integer.parseInt(submitItems.get(i).getParamName()));
			}
			level = level-1;
		}
	}
	
	
	/**
	 * 利用正则表达式判断字符串是否是数字
	 */
	public boolean isOther(String str) {
		// matches requires the whole string to be digits: "12" gives true, while "" and "1a" give
		// false.
		Pattern pattern = Pattern.compile("\\d+");
		Matcher isOther = pattern.matcher(str);
			return isOther.matches();
	}

}
