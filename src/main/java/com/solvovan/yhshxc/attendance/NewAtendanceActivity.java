/*
 * Hosts the punch page and the record page as two fragments in one container, switched by two
 * tabs. On first creation both fragments are added under the tags "attend" and "record", with the
 * record page hidden. After recreation, the fragments are found again by those tags. Tab clicks
 * show one fragment and hide the other. Choosing the record tab, or calling refreshRecordFragment,
 * makes the record page reload.
 */
package com.solvovan.yhshxc.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solvovan.yhshxc.R;
import com.solvovan.yhshxc.activity.attendancestting.AttendanceSttingActivity;
import com.solvovan.yhshxc.attendance.fragment.NewAttendFragment;
import com.solvovan.yhshxc.attendance.fragment.RecordFragment;

/**
 * 新版考勤 (home menu type 13): the punch page (NewAttendFragment, check in and out inside the
 * company's fence) and the record page (RecordFragment, the month's attendance), as two tabs; the
 * title's 提醒 opens the punch reminders (AttendanceSttingActivity).
 */
public class NewAtendanceActivity extends AppCompatActivity implements View.OnClickListener {
	private NewAttendFragment attendFragment;
	private RecordFragment recordFragment;
	private TextView tv_tab_punch;
	private TextView tv_tab_record;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_attendance);
		// The menu name replaces the title only when it is not empty. It is also handed to the
		// punch fragment as "name".
		String name = getIntent().getStringExtra("menuName");
		if (!TextUtils.isEmpty(name)) {
			((TextView) findViewById(R.id.tv_new_attend_title)).setText(name);
		}
		tv_tab_punch = (TextView) findViewById(R.id.tv_tab_punch);
		tv_tab_record = (TextView) findViewById(R.id.tv_tab_record);
		tv_tab_punch.setOnClickListener(this);
		tv_tab_record.setOnClickListener(this);
		findViewById(R.id.iv_back_new_attend).setOnClickListener(this);
		findViewById(R.id.tv_attend_remind).setOnClickListener(this);
		// After recreation, the fragment manager has already restored the tagged fragments; adding
		// new ones here would put duplicates in the container.
		if (savedInstanceState != null) {
			attendFragment = (NewAttendFragment) getSupportFragmentManager().findFragmentByTag("attend");
			recordFragment = (RecordFragment) getSupportFragmentManager().findFragmentByTag("record");
		}
		// If either fragment is missing, both are created fresh and added. The record page is
		// hidden, so the punch tab starts selected.
		if (attendFragment == null || recordFragment == null) {
			attendFragment = new NewAttendFragment();
			Bundle args = new Bundle();
			args.putString("name", name);
			attendFragment.setArguments(args);
			recordFragment = new RecordFragment();
			getSupportFragmentManager().beginTransaction().add(R.id.fl_attend_content, attendFragment, "attend")
					.add(R.id.fl_attend_content, recordFragment, "record").hide(recordFragment).commit();
			tv_tab_punch.setSelected(true);
		} else {
			// For restored fragments, the tab selection follows whichever fragment is hidden.
			tv_tab_punch.setSelected(recordFragment.isHidden());
			tv_tab_record.setSelected(!recordFragment.isHidden());
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.iv_back_new_attend) {
			finish();
		} else if (id == R.id.tv_attend_remind) {
			startActivity(new Intent(this, AttendanceSttingActivity.class));
		} else {
			// Any other click is a tab. The record tab shows the record page and hides the punch
			// page, and any other tab does the reverse.
			boolean record = id == R.id.tv_tab_record;
			show(record ? recordFragment : attendFragment, record ? attendFragment : recordFragment);
			tv_tab_punch.setSelected(!record);
			tv_tab_record.setSelected(record);
			if (record) {
				// The record page reloads each time its tab is chosen.
				recordFragment.refreshData();
			}
		}
	}

	private void show(Fragment shown, Fragment hidden) {
		// Show and hide keep both fragments alive, so switching tabs does not lose either page's
		// state.
		getSupportFragmentManager().beginTransaction().show(shown).hide(hidden).commit();
	}

	/** A punch was accepted: the record page loads the month again. */
	public void refreshRecordFragment() {
		// The null check means nothing happens when the record fragment has not been assigned yet.
		if (recordFragment != null) {
			recordFragment.refreshData();
		}
	}
}
