/*
 * Loads the org users once, shows their names in a multi-choice list and, on confirm, collects the
 * checked rows. List position i maps to users.get(i), because the names list is built in the same
 * order. Confirming with nothing checked shows a toast and keeps the screen open.
 */
package com.solvovan.yhshxc.MeetingAgenda;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.privaria.beauty.bo.OrgUser;
import com.privaria.beauty.database.OrgUserDB;
import com.solvovan.yhshxc.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks participants among the company's users (the org users loaded at init); returns their
 * names and ids comma-joined, in the same order, as "usName" and "usId".
 */
public class MeetingUserActivity extends Activity implements View.OnClickListener {
	private ListView lv_meeting_user;
	private List<OrgUser> users;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_meeting_user);
		// Every filter argument is passed as null.
		users = new OrgUserDB(this).findOrgUserListByAuth(null, null, null, null);
		List<String> names = new ArrayList<String>();
		// Names are added in the same order as users, so a checked position in the ListView is
		// also the index into users.
		for (OrgUser u : users) {
			names.add(u.getUserName());
		}
		lv_meeting_user = (ListView) findViewById(R.id.lv_meeting_user);
		lv_meeting_user.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lv_meeting_user.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_multiple_choice, names));
		findViewById(R.id.iv_back_meetinguser).setOnClickListener(this);
		findViewById(R.id.tv_meetinguser_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.iv_back_meetinguser) {
			finish();
			return;
		}
		StringBuilder names = new StringBuilder();
		StringBuilder ids = new StringBuilder();
		// Holds only the positions whose state was recorded, and get(i) returns false for the
		// rest. A row that was checked and then unchecked also reads false.
		SparseBooleanArray checked = lv_meeting_user.getCheckedItemPositions();
		for (int i = 0; i < users.size(); i++) {
			if (checked.get(i)) {
				// A comma goes in front of every entry except the first, so names and ids stay
				// parallel, e.g. "A,B" with "3,7".
				names.append(names.length() > 0 ? "," : "").append(users.get(i).getUserName());
				ids.append(ids.length() > 0 ? "," : "").append(users.get(i).getUserId());
			}
		}
		// No row is checked, so the result is not set and the activity stays open.
		if (names.length() == 0) {
			Toast.makeText(this, "请选择参与人", Toast.LENGTH_SHORT).show();
			return;
		}
		setResult(RESULT_OK, new Intent().putExtra("usName", names.toString()).putExtra("usId", ids.toString()));
		finish();
	}
}
