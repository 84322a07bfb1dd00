package com.privaria.beauty.activity.todo;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.privaria.beauty.R;

/** 
 * @description 显示某个TO DO的数据。提供初始化，设定数据的接口。
 *
 */
public class ToDoListItem {

	private View view = null;	
	private TextView tv_mName;
	private TextView tv_sName;
	private TextView tv_num;
	
	public ToDoListItem(Context context){
		view = View.inflate(context, R.layout.todo_list_item, null);
		tv_mName = (TextView) view.findViewById(R.id.tv_todo_m_name);
		tv_sName = (TextView) view.findViewById(R.id.tv_todo_s_name);
		tv_num = (TextView) view.findViewById(R.id.tv_todo_num);
	}
	
	/** 
	 * @discription 将单个ToDo赋值给Item
	 * @param info
	 */
	public void setData(Todo info){
		if(info == null)
			return;
		String mName = info.getMenuName();
		if(!TextUtils.isEmpty(mName))
			tv_mName.setText(mName);
		else
			tv_mName.setText("");
		
		String sName = info.getStateName();
		if(!TextUtils.isEmpty(sName))
			tv_sName.setText(sName);
		else
			tv_sName.setText("");
		
		int num = info.getTodoNum();
		// Any nonzero count is shown, so 3 gives "未审批 3 条". Zero makes the view INVISIBLE, which
		// still keeps its layout space.
		if(num != 0){
			tv_num.setText("未审批 "+num+" 条");
			tv_num.setVisibility(View.VISIBLE);
		}
		else			
			tv_num.setVisibility(View.INVISIBLE);		
	}
	
	/** 
	 * @discription 获取当前Item的视图，供Activity调用
	 */
	public View getView(){
		return view;
	}
}
