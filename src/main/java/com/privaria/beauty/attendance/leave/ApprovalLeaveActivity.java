/*
 * Shows a screen with two tappable rows built from Module entries: "待审批" with type 1 and "已审批"
 * with type 3. Tapping a row opens Order3HomeActivity or Order3SearchActivity. onCreate builds the
 * list and initLayout turns each entry into a row tagged with its Module. Each row's click handler
 * reads that tag back and passes it to onClickForModule, which switches on the type. The container
 * view must be looked up before initLayout runs, because each row is added to it.
 */
package com.privaria.beauty.attendance.leave;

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
import com.privaria.beauty.order3.Order3HomeActivity;
import com.privaria.beauty.order3.Order3SearchActivity;

import java.util.ArrayList;
import java.util.List;

public class ApprovalLeaveActivity extends AbsBaseActivity {
	private LinearLayout ll_order3_layout;
	private TextView tv_attend_leave;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attend_for_leave);
		ll_order3_layout = (LinearLayout)findViewById(R.id.ll_order3_layout);
		tv_attend_leave = (TextView)findViewById(R.id.tv_attend_leave);
		// The layout is shared with AskForLeaveActivity, which never sets this header and so shows
		// the layout's own text there.
		tv_attend_leave.setText("我审批的");
		List<Module> modullelist = new ArrayList<Module>();
		Module create = new Module();
		create.setName("待审批");
		create.setType(1);
		modullelist.add(create);
		Module search = new Module();
		search.setName("已审批");
		search.setType(3);
		modullelist.add(search);
		initLayout(modullelist);
		
		this.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ApprovalLeaveActivity.this.finish();
			}
		});
	}
	
	
	private void initLayout(List<Module> modullelist) {
		if (modullelist != null) {
			for (int i = 0, size = modullelist.size(); i < size; i++) {
				final View moduleView = View.inflate(getApplicationContext(), R.layout.module_item, null);
				// Storing the Module as the view's tag lets one shared click handler find out
				// which entry was tapped without tracking indexes.
				moduleView.setTag(modullelist.get(i));
				ImageView bcakground = (ImageView) moduleView.findViewById(R.id.leftIcon);
				TextView label = (TextView) moduleView.findViewById(R.id.label);
				label.setText(modullelist.get(i).getName());
				// Only types 1 and 3 get an icon; any other type keeps the image the item layout
				// defines.
				switch (modullelist.get(i).getType()) {
				case 1:
					bcakground.setImageResource(R.drawable.icon_upload);
					break;
				case 3:
					bcakground.setImageResource(R.drawable.icon_order);
					break;
				default:
					break;
				}
				moduleView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						onClickForModule((Module) view.getTag());
					}
				});
				moduleView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							break;
						case MotionEvent.ACTION_UP:
							break;
						}
						// Returning false leaves the touch unconsumed, so the click listener set
						// above still fires.
						return false;
					}
				});
				ll_order3_layout.addView(moduleView);
			}
		}
	}
	
	/**
	 * Types other than 1 and 3 fall to default and do nothing, and mod must be non-null because
	 * getType is called on it directly; for example, the "已审批" row carries type 3 and so goes to
	 * search().
	 */
	public void onClickForModule(Module mod) {
		switch (mod.getType()) {
		case 1:
			create();
			break;
		case 3:
			search();
			break;
		default:
			break;
		}
	}
	private void create() {
		Intent intent = new Intent(this, Order3HomeActivity.class);
		this.startActivity(intent);
	}
	private void search() {
		Intent intent = new Intent(this, Order3SearchActivity.class);
		this.startActivity(intent);
	}

}
