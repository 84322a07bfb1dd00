/*
 * Builds a full-screen popup that lists the questions of the QA table in id order. The rows are
 * read once in the constructor. Tapping a question opens QuestionDetailActivity with the question
 * and answer as extras "Q" and "A", then closes the popup. show centres it over the given parent.
 */
package com.privaria.beauty.help;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.privaria.beauty.R;
import com.privaria.beauty.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 使用帮助: the company's questions and answers (table QA, from init); a question opens its
 * answer in QuestionDetailActivity.
 */
public class HelpPopupWindow {

	private final Context context;
	private final PopupWindow popupWindow;

	public HelpPopupWindow(Context context) {
		this.context = context;
		View view = View.inflate(context, R.layout.help_popup_window, null);
		// The last argument makes the popup focusable, so it takes input while it is shown.
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
		// Semi-transparent black fills the area around the layout's content.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0x66000000));
		// Declared final so the click listener can read it; questions is built in the same order,
		// so a list position indexes the same row here.
		final List<String[]> qa = findQA();
		List<String> questions = new ArrayList<String>();
		for (String[] item : qa) {
			questions.add(item[0]);
		}
		ListView list = (ListView) view.findViewById(R.id.lv_help_question);
		// The empty view appears in place of the list when the table has no rows.
		list.setEmptyView(view.findViewById(R.id.tv_help_empty));
		list.setAdapter(new ArrayAdapter<String>(context, R.layout.help_question_item, R.id.tv_help_question, questions));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(HelpPopupWindow.this.context, QuestionDetailActivity.class);
				intent.putExtra("Q", qa.get(position)[0]);
				intent.putExtra("A", qa.get(position)[1]);
				HelpPopupWindow.this.context.startActivity(intent);
				// Dismissing after startActivity leaves the popup closed behind the detail screen.
				popupWindow.dismiss();
			}
		});
		view.findViewById(R.id.btn_help_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
	}

	public void show(View parent) {
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}

	public boolean isShowing() {
		return popupWindow.isShowing();
	}

	private List<String[]> findQA() {
		List<String[]> list = new ArrayList<String[]>();
		DatabaseHelper helper = DatabaseHelper.getInstance(context);
		// The query runs on the calling thread while the popup is being built, before it is shown.
		Cursor cursor = helper.query("select question,answer from " + helper.QA_TABLE + " order by id", null);
		while (cursor.moveToNext()) {
			list.add(new String[] { cursor.getString(0), cursor.getString(1) });
		}
		cursor.close();
		return list;
	}
}
