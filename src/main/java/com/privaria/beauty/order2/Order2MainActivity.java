/*
 * Shows a menu screen with one tappable row per Module, for creating orders and for searching
 * orders. onCreate builds the Module list and passes it to initLayout, which inflates a row for
 * each entry and stores the Module in that row's tag. A click on a row sends the tagged Module to
 * onClickForModule, which chooses the screen to open from the Module type. The back image simply
 * finishes the activity.
 */
package com.privaria.beauty.order2;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.bo.Module;

import java.util.ArrayList;
import java.util.List;

public class Order2MainActivity extends AbsBaseActivity {
	 private LinearLayout ll_order2_layout;
	 private LinearLayout order2_mainactivity_topbar;
	 private ImageView order2_mainactivity_back;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order2_main_activity);
		ll_order2_layout = (LinearLayout) findViewById(R.id.ll_order2_layout);
		order2_mainactivity_topbar = (LinearLayout) findViewById(R.id.order2_mainactivity_topbar);
		order2_mainactivity_topbar.setVisibility(View.VISIBLE);
		order2_mainactivity_back = (ImageView) findViewById(R.id.order2_mainactivity_back);
		// The type codes set here (1 for create, 3 for search) must match the cases in initLayout
		// and onClickForModule, or the row gets no icon and does nothing when tapped.
		List<Module> list = new ArrayList<Module>();
		Module create = new Module();
		create.setName("创建订单");
		create.setType(1);
		list.add(create);
		Module search = new Module();
		search.setName("查询订单");
		search.setType(3);
		list.add(search);
		initLayout(list);
		
		order2_mainactivity_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
	}
	 //创建订单
	   protected void create(){      
		   Intent intent = new Intent(this,OrderCreateActivity.class);
		   startActivity(intent);
	   }
	   //查询订单
	   protected void search(){
		   Intent intent = new Intent(this,OrderSearchListActivity.class);
		   startActivity(intent);
	   }
	
	/**
	 * A null list adds no rows, and rows appear in list order; each one carries its Module as the
	 * view tag so the shared click handler can recover it.
	 */
	private void initLayout(List<Module> moduleList) {
		if (null != moduleList) {
			int len = moduleList.size();
			for (int i = 0; i < len; i++) {// 每个模块信息按顺序添加到容器中显示
				final View item = View.inflate(getApplicationContext(), R.layout.module_item, null);
				item.setTag(moduleList.get(i));
				ImageView iconLeft = (ImageView) item.findViewById(R.id.leftIcon);
				TextView label = (TextView) item.findViewById(R.id.label);
				label.setText(moduleList.get(i).getName());
				// A type other than 1 or 3 keeps the layout's default icon.
				switch (moduleList.get(i).getType()) {
				case 1:
					iconLeft.setImageResource(R.drawable.icon_take_photo);
					break;
				case 3:
					iconLeft.setImageResource(R.drawable.icon_upload);
					break;
				}
				item.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						onClickForModule((Module) v.getTag());
					}
				});

				/** 按下时改变背景颜色 */
				item.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Gives press feedback by tinting the row on down and restoring white on
						// up, cancel or outside.
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							item.setBackgroundResource(R.color.gray_light);
							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
						case MotionEvent.ACTION_OUTSIDE:
							item.setBackgroundResource(R.color.white);
							break;
						}
						// Returning false leaves the event unconsumed, so the row's click listener
						// still fires after the tint change.
						return false;
					}
				});

				// A weight of 1 for every row makes them share the container's space equally.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT, 1);

				ll_order2_layout.addView(item, lp);
			}
		}
	}

	/**
	 * Routes by type: 1 opens the order-create screen and 3 opens the order search list; any other
	 * type does nothing.
	 */
	public void onClickForModule(Module module) {
		switch (module.getType()) {
		case 1:
			create();
			break;
		case 3:
			search();
			break;
		}
	}
}
