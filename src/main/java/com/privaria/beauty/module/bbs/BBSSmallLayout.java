/*
 * Builds one small menu entry from the layout_small_bbs layout and fills the icon and name views
 * inherited from Menu, so Menu code can set them. It exposes the inflated view and its inner
 * container.
 */
package com.privaria.beauty.module.bbs;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.comp.menu.Menu;

public class BBSSmallLayout extends Menu {
	private View view;
	private Context mContext;
	private LinearLayout ll_small;
	
	public BBSSmallLayout(Context context) {
		mContext = context;
		view = View.inflate(mContext, R.layout.layout_small_bbs,null);
		// Full width, wrapped height and weight 1 let entries in a LinearLayout split the spare
		// space evenly.
		view.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
		iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		tv_cnName = (TextView) view.findViewById(R.id.tv_cnName);
		ll_small = (LinearLayout) view.findViewById(R.id.ll_small);
	}
	
	@Override
	public View getView() {
		return view;
	}
	
	@Override
	public void setBackgroundResource(int resid) {
		ll_small.setBackgroundResource(resid);
	}
	
	public LinearLayout getLayout(){
		return ll_small;
	}
}
