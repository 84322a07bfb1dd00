/*
 * Menu row that inflates the module item layout and exposes its view. The name goes into the inner
 * text view. The background is applied to the inner layout rather than the root view.
 */
package com.privaria.beauty.comp.menu;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.beauty.R;

public class ModuleComp extends Menu{
	private Context mContext;
	private View view;
	private TextView textView;
	private LinearLayout linearLayout;
	
	public ModuleComp(Context context){
		this.mContext = context;
		view = View.inflate(mContext, R.layout.module_item, null);
		textView = (TextView) view.findViewById(R.id.tv_module_name);
		linearLayout = (LinearLayout) view.findViewById(R.id.ll_module_item);
	}
	
	@Override
	public View getView() {
		return view;
	}
	
	public void setModuleCompName(String name){
		textView.setText(name);
	}
	
	@Override
	public void setBackgroundResource(int resId){
		// Unlike getView's root, only the inner layout takes the background.
		linearLayout.setBackgroundResource(resId);
	}
	
}
