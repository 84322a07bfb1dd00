/*
 * Multi-select dropdown field for the nearby visit list form. When its view is built, dictionary
 * rows described by the style's Func are loaded from the local database into the DropDown, and any
 * comma-separated ids held in value become the selected entries. When the user confirms a choice,
 * onResult joins the chosen dids into value and calls the OnMultiListner, and getValue hands that
 * string out.
 */
package com.privaria.beauty.nearbyVisit.comp;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.privaria.beauty.R;
import com.privaria.beauty.bo.Dictionary;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.database.DictDB;
import com.privaria.beauty.widget.DropDown;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近铺访列表表单类，多项下拉控件。
 *
 */
public class NearbyCompMultipleSpinner extends AbsNearbyComp implements DropDown.OnResultListener{

	/**
	 * Starts empty so the class has a list before initData replaces it with the database result.
	 */
	private List<Dictionary> srcDictList = new ArrayList<Dictionary>();
	private DropDown spinner;
	private String value;
	private OnMultiListner multiListner;

	public NearbyCompMultipleSpinner(Context mContext,OnMultiListner multiListner) {
		super(mContext);
		this.multiListner=multiListner;
	}

	@Override
	protected View contentView() {
		View view=View.inflate(this.context, R.layout.nearby_comp_multiple_spinner, null);
		spinner=(DropDown)view.findViewById(R.id.sp_nearby_comp_multi);
		spinner.setOnResultListener(this);
		// Must run after spinner is assigned, because initData writes the list and the selection
		// into it.
		initData();
		return view;
	}

	private void initData(){
		Func func=getNearbyStyle().getFunc();
		if(func!=null){
			DictDB dictDB=new DictDB(context);
			srcDictList=dictDB.findDictList(func.getDictTable(),func.getDictCols(),func.getDictDataId(),func.getDictOrderBy(),func.getDictIsAsc(),null,null,null);
			spinner.setSrcDictList(srcDictList);
			setSelectDate();
		}
	}

	private void setSelectDate(){
		// value is only assigned in onResult, so when the view is first built this usually takes
		// the empty-selection branch.
		if(!TextUtils.isEmpty(value)){
			List<Dictionary> selectList=new ArrayList<Dictionary>();
			// Example: value "3,7" selects the first entries whose did is "3" and then "7"; an id
			// with no matching entry is dropped.
			String[] select=value.split(",");
			for(int i=0;i<select.length;i++){
				for(int j=0;j<srcDictList.size();j++){
					Dictionary dic=srcDictList.get(j);
					if(select[i].equals(dic.getDid())){
						selectList.add(dic);
						break;
					}
				}
			}
			spinner.setSelected(selectList);
		}else{
			spinner.setSelected(new ArrayList<Dictionary>());
		}
	}

	public String[] getDateSrc(){
		if(srcDictList==null){
			return null;
		}else{
			String[] dateArray=new String[srcDictList.size()];
			int i=0;
			for(Dictionary dict:srcDictList){
				// A null display column becomes "", so the returned array holds no null elements.
				dateArray[i]=dict.getCtrlCol()==null? "":dict.getCtrlCol();
				i++;
			}
			return dateArray;
		}
	}

	@Override
	public String getValue() {
		return value;
	}

	public void setValueSelected(String did) {


	}

	/**多选框选择后的回调事件处理*/
	@Override
	public void onResult(List<Dictionary> result) {
		// A null or empty result keeps the earlier value and skips the callback.
		if(result==null||result.isEmpty())return;
		StringBuffer builder=new StringBuffer();
		for(int i=0;i<result.size();i++){
			builder.append(",").append(result.get(i).getDid());
		}
		// Each id gets a leading comma, so dropping the first character turns ",3,7" into "3,7".
		value=builder.substring(1);
		//建立回调
		multiListner.onMultiSearch();
	}

	/**多选框的回调，监听多选框选择的变化*/
	public interface OnMultiListner{
		void onMultiSearch();
	}


}
