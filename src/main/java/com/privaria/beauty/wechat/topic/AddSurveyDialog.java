/*
 * Lets the author write the choices of a survey as numbered rows, starting from firstOptions and
 * growing by one row per 添加选项 tap. Subclasses change the title, the starting rows and whether the
 * single/multiple switch is shown, through title, multipleAllowed and firstOptions, which onCreate
 * calls. 确定 runs confirm, which keeps non-blank rows, needs at least two, and passes a Survey with
 * the options as a JSON array and type 1 or 2 to CreateTopicActivity.setSurvey.
 */
package com.privaria.beauty.wechat.topic;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.wechat.bo.Survey;
import com.privaria.beauty.widget.ToastOrder;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes the choices of a survey topic: numbered rows (AddSurveySubView), one more with 添加选项,
 * single or multiple choice; 确定 hands them to the CreateTopicActivity (setSurvey).
 */
public class AddSurveyDialog extends Dialog {

	/** the choices as last confirmed */
	public List<AddSurveySub> surveySubList = new ArrayList<AddSurveySub>();
	/**
	 * The dialog must be opened from a CreateTopicActivity, as the constructor casts its Context.
	 */
	protected final CreateTopicActivity createTopicActivity;
	/**
	 * Every row added, in display order; a row's number is its position in this list plus one.
	 */
	private final List<AddSurveySubView> subViews = new ArrayList<AddSurveySubView>();
	private LinearLayout ll_survey_sub;
	private RadioButton rb_survey_multiple;

	public AddSurveyDialog(Context context) {
		super(context);
		createTopicActivity = (CreateTopicActivity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_survey_dialog);
		((TextView) findViewById(R.id.tv_survey_dialog_title)).setText(title());
		ll_survey_sub = (LinearLayout) findViewById(R.id.ll_survey_sub);
		rb_survey_multiple = (RadioButton) findViewById(R.id.rb_survey_multiple);
		// Hiding the switch does not change how the type is chosen: confirm still reads
		// rb_survey_multiple, so its state sets the type.
		findViewById(R.id.rg_survey_type).setVisibility(multipleAllowed() ? View.VISIBLE : View.GONE);
		for (String option : firstOptions()) {
			addSub(option);
		}
		findViewById(R.id.btn_survey_add).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addSub(null);
			}
		});
		findViewById(R.id.btn_survey_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
	}

	/** The dialog's title. */
	protected int title() {
		return R.string.wechat_survey_options;
	}

	/** Whether the topic may allow several choices. */
	protected boolean multipleAllowed() {
		return true;
	}

	/** The rows the dialog starts with. */
	protected String[] firstOptions() {
		return new String[] { null, null };
	}

	private void addSub(String content) {
		AddSurveySub sub = new AddSurveySub();
		// Numbers count from 1 in the order rows are added: with the two starting rows, the first
		// row added by 添加选项 gets "3".
		sub.setNumber(String.valueOf(subViews.size() + 1));
		sub.setContent(content);
		AddSurveySubView subView = new AddSurveySubView(getContext(), this);
		subView.setData(sub);
		subViews.add(subView);
		ll_survey_sub.addView(subView.getView());
	}

	private void confirm() {
		List<AddSurveySub> subs = new ArrayList<AddSurveySub>();
		JSONArray options = new JSONArray();
		for (AddSurveySubView subView : subViews) {
			AddSurveySub sub = subView.getAddSurveySub();
			// Rows whose text trims to nothing are skipped; the kept rows' texts go out trimmed,
			// in row order.
			if (!TextUtils.isEmpty(sub.getContent().trim())) {
				subs.add(sub);
				options.put(sub.getContent().trim());
			}
		}
		// Fewer than two filled rows, e.g. one filled and two blank, keeps the dialog open and
		// leaves surveySubList as it was.
		if (options.length() < 2) {
			ToastOrder.makeText(getContext(), "请至少填写两个选项", Toast.LENGTH_SHORT).show();
			return;
		}
		// surveySubList is replaced only after the check passes, so it holds the last accepted
		// set.
		surveySubList.clear();
		surveySubList.addAll(subs);
		Survey survey = new Survey();
		survey.setOptions(options.toString());
		// Type 2 marks multiple choice, 1 a single choice.
		survey.setType(rb_survey_multiple.isChecked() ? 2 : 1);
		createTopicActivity.setSurvey(survey);
		dismiss();
	}
}
