/*
 * Shows the leave entry screen with two rows: "我发起的" with type 1 opens InitiateLeaveActivity and
 * "我审批的" with type 3 opens ApprovalLeaveActivity. It builds the same tag-driven row list as
 * ApprovalLeaveActivity. Each Module becomes a row in ll_order3_layout that carries the Module as
 * its tag, and a tap is routed through onClickForModule by type.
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

import java.util.ArrayList;
import java.util.List;

public class AskForLeaveActivity extends AbsBaseActivity{
	private LinearLayout ll_order3_layout;
	private String storeId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This reuses attend_for_leave, but unlike ApprovalLeaveActivity it leaves the
		// tv_attend_leave header at whatever text the layout defines.
		setContentView(R.layout.attend_for_leave);
		ll_order3_layout = (LinearLayout)findViewById(R.id.ll_order3_layout);
		List<Module> modullelist = new ArrayList<Module>();
		Module create = new Module();
		create.setName("我发起的");
		create.setType(1);
		modullelist.add(create);
		Module search = new Module();
		search.setName("我审批的");
		search.setType(3);
		modullelist.add(search);
		// This must run after ll_order3_layout is found, since every generated row is appended to
		// it; rows appear in list order.
		initLayout(modullelist);
		this.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AskForLeaveActivity.this.finish();
			}
		});
	}
	private void initLayout(List<Module> modullelist) {
		if (modullelist != null) {
			for (int i = 0, size = modullelist.size(); i < size; i++) {
				final View moduleView = View.inflate(getApplicationContext(), R.layout.module_item, null);
				// The tag ties the row to its Module so the shared click handler knows which
				// action to run.
				moduleView.setTag(modullelist.get(i));
				ImageView bcakground = (ImageView) moduleView.findViewById(R.id.leftIcon);
				TextView label = (TextView) moduleView.findViewById(R.id.label);
				label.setText(modullelist.get(i).getName());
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
						// Returning false keeps the touch unconsumed so onClick still runs.
						return false;
					}
				});
				ll_order3_layout.addView(moduleView);
			}
		}
	}
	/**
	 * For example, tapping the "我审批的" row gives type 3, so search() starts ApprovalLeaveActivity;
	 * an unknown type does nothing.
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
		Intent intent = new Intent(this, InitiateLeaveActivity.class);
		this.startActivity(intent);
	}
	private void search() {
		Intent intent = new Intent(this, ApprovalLeaveActivity.class);
		this.startActivity(intent);
	}
	
}
