/*
 * Row view for one nearby visit search result: the constructor inflates the layout and looks up
 * four text views, setData fills them from the item's four tags, and getView returns the inflated
 * root for a list to show.
 */
package com.privaria.beauty.nearbyVisit.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.nearbyVisit.bo.NearbyListItem;

public class NearbyVisitSearchResultItem {

	private View view;
	private TextView tv_1,tv_2,tv_3,tv_4;
	private NearbyListItem item;
	/**
	 * Public and not assigned anywhere in this class.
	 */
	public String storeID,taskID;
	private Context context;
	
	public NearbyVisitSearchResultItem(Context mContext) {
		context = mContext;
		view = View.inflate(mContext, R.layout.nearby_visit_search_result_item, null);
		tv_1=(TextView)view.findViewById(R.id.tv_nearby_search_result_item_1);
		tv_2=(TextView)view.findViewById(R.id.tv_nearby_search_result_item_2);
		tv_3=(TextView)view.findViewById(R.id.tv_nearby_search_result_item_3);
		tv_4=(TextView)view.findViewById(R.id.tv_nearby_search_result_item_4);
	}
	
	public void setData(NearbyListItem data){
		item=data;
		// Empty or null tags write "", so a row filled a second time does not keep text from its
		// previous item.
		if(!TextUtils.isEmpty(data.getTag_1())){
			tv_1.setText(data.getTag_1());
		}else{
			tv_1.setText("");
		}
		if(!TextUtils.isEmpty(data.getTag_2())){
			tv_2.setText(data.getTag_2());
		}else{
			tv_2.setText("");
		}
		if(!TextUtils.isEmpty(data.getTag_3())){
			tv_3.setText(data.getTag_3());
		}else{
			tv_3.setText("");
		}
		if(!TextUtils.isEmpty(data.getTag_4())){
			tv_4.setText(data.getTag_4());
		}else{
			tv_4.setText("");
		}
	}
	
	public View getView() {
		return view;
	}

	
	
	
}
