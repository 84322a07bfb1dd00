/*
 * Builds a vertical LinearLayout with a TextView that starts hidden, an EditText and a submit
 * button. A click with text that isn't blank turns that text into an Assess for the plan id last
 * given to setPlanId and for the user held by SharedPreferencesUtil. It inserts that Assess
 * through AssessDB and then calls the listener. The form stays visible after a submit; only
 * initData hides it.
 */
package com.privaria.beauty.workplan;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.privaria.beauty.workplan.bo.Assess;
import com.privaria.beauty.workplan.db.AssessDB;

/**
 * One assessment of a plan: shown as "name: remark" after initData, or, before that, a text box
 * with a submit button that stores the logged-in user's assessment and tells the listener.
 */
public class AssessItemView {

	public interface AssessSubmitSucessListener {
		void onSubmitSucess();
	}

	private Context mContext;
	private LinearLayout view;
	private TextView tvAssess;
	private EditText etAssess;
	private Button btnSubmit;
	/**
	 * 0 until setPlanId is called; a submit uses the value held at click time.
	 */
	private int planId;
	private AssessSubmitSucessListener listener;

	public AssessItemView(Context context) {
		this.mContext = context;
		view = new LinearLayout(context);
		view.setOrientation(LinearLayout.VERTICAL);
		tvAssess = new TextView(context);
		tvAssess.setVisibility(View.GONE);
		view.addView(tvAssess);
		etAssess = new EditText(context);
		etAssess.setHint("点评");
		view.addView(etAssess);
		btnSubmit = new Button(context);
		btnSubmit.setText("提交点评");
		view.addView(btnSubmit);
		btnSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text that is blank or only whitespace is ignored, with no message.
				if (TextUtils.isEmpty(etAssess.getText().toString().trim())) {
					return;
				}
				SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance(mContext);
				// The numeric user id is turned into text for the Assess; the stored remark is the
				// untrimmed text.
				new AssessDB(mContext).insertAssess(
						getAssessData(planId, sp.getUserId() + "", sp.getUserName()));
				if (listener != null) {
					listener.onSubmitSucess();
				}
			}
		});
	}

	public View getView() {
		return view;
	}

	public void setPlanId(int planId) {
		this.planId = planId;
	}

	public void setAssessSubmitListener(AssessSubmitSucessListener listener) {
		this.listener = listener;
	}

	/** The assessment typed in, by the given user. */
	public Assess getAssessData(int planId, String userId, String userName) {
		Assess assess = new Assess();
		assess.setPlan_id(planId);
		assess.setUser_id(userId);
		assess.setUser_name(userName);
		// Taken as typed, untrimmed, although the blank check trims.
		assess.setMarks(etAssess.getText().toString());
		return assess;
	}

	public void initData(Assess assess) {
		// Only the display changes; the plan id and the listener stay as they were set.
		tvAssess.setText(assess.getUser_name() + ": " + assess.getMarks());
		tvAssess.setVisibility(View.VISIBLE);
		etAssess.setVisibility(View.GONE);
		btnSubmit.setVisibility(View.GONE);
	}
}
