/*
 * Represents one option of a multiple-choice question as a toggleable row. Binding stores an
 * AnswerOptions and shows either a plain label or an edit box with the option text as its hint. It
 * then restores a saved selection from the FindIngDetail stored for the question. Clicks toggle
 * the selection only in memory. Callers collect the answer through getSelected, getAId and
 * getContent. Saved state is restored only when setQActivity4 has not been called before binding.
 */
package com.privaria.beauty.activity.questionnaire;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.questionnaire.bo.AnswerOptions;
import com.privaria.beauty.activity.questionnaire.bo.FindIngDetail;
import com.privaria.beauty.activity.questionnaire.db.FindIngDetailDB;

public class QuestionContentItemMoreButtonView implements OnClickListener {

	private TextView tv_option_content; // 复选题选项内容
	private EditText ed_option_content;
	private LinearLayout ll_option_content;
	private View view;
	private Context context;
	private FindIngDetailDB findIngDetailDB;

	private QuestionnaireContentActivity questionnaireContentActivity;
	// 图片更多
	private ImageView iv_pic_question_more;
	private LinearLayout ll_pic_question_more; // 更多选项
	
	private boolean isPreview;

	/**
	 * The selection starts false and is changed by restore, onClick and setSelect.
	 */
	private Boolean ifSelected = false;

	private AnswerOptions answerOptions;
	private Boolean ifEdit;

	public QuestionContentItemMoreButtonView(Context context,boolean isPreview) {

		this.context = context;
		findIngDetailDB = new FindIngDetailDB(context);
		this.isPreview = isPreview;
		// 初始化控件，加载布局
		view = View.inflate(context,
				R.layout.activity_qusetion_content_item_more_button, null);
		// 获取对应id的控件

		iv_pic_question_more = (ImageView) view
				.findViewById(R.id.iv_pic_question_more);

		tv_option_content = (TextView) view
				.findViewById(R.id.tv_option_content);
		ll_pic_question_more = (LinearLayout) view.findViewById(R.id.ll_pic_question_more);
		ll_option_content = (LinearLayout) view
				.findViewById(R.id.ll_option_content);
		ed_option_content = (EditText) view.findViewById(R.id.ed_option_content);

		// The row responds to clicks only when isPreview is true.
		ll_pic_question_more.setEnabled(isPreview);
		// 监听点击事件
		ll_pic_question_more.setOnClickListener(this);

	}

	public void setOptionsContent(String answerOptionsStr){
		ed_option_content.setText(answerOptionsStr);
	}

	public void setQuestionContentItemRadioButtonView(
			AnswerOptions answerOptions, Boolean ifEdit) {
		this.answerOptions = answerOptions;
		this.ifEdit = ifEdit;

		// 选项内容
		if (ifEdit) {
			// ifEdit is unboxed here, so it must not be null. Edit mode hides the label and uses
			// the option text as the input hint.
			tv_option_content.setVisibility(View.GONE);
			ll_option_content.setVisibility(View.VISIBLE);
			ed_option_content.setHint(answerOptions.getOptions());
		} else {
			ll_option_content.setVisibility(View.GONE);
			tv_option_content.setVisibility(View.VISIBLE);
			tv_option_content.setText(answerOptions.getOptions());
		}

		// 初始化已填写的数据
		FindIngDetail f = findIngDetailDB.findFindIngDetailByQId(getQId());
		// Saved choices are a comma-separated list of option ids. For example, "3,7" selects the
		// row whose option id is 7; empty pieces and the text "null" are skipped.
		if (f != null && !TextUtils.isEmpty(f.getChoiceOptions())) {
			String[] fStr = f.getChoiceOptions().split(",");

			try {
				if (fStr.length > 0) {
					for (int i = 0; i < fStr.length; i++) {
						if (!TextUtils.isEmpty(fStr[i])
								&& !fStr[i].equals("null")) {
							// A match restores the selection only while no activity has been set.
							if (Integer.parseInt(fStr[i]) == getAId() && questionnaireContentActivity==null) {
								ifSelected = true;
								
								iv_pic_question_more
										.setBackgroundResource(R.drawable.pic_question_more_selected);
								if (ifEdit) {
									ed_option_content.setText(f.getFillOptions());
								}
								// The restored text stays editable only in preview mode.
								ed_option_content.setEnabled(isPreview);
							}
						}
					}
				}
			} catch (Exception e) {
				// A piece that is not a number makes parseInt throw, which ends the loop. The
				// whole stored string is then compared with the option text, so a stored "其他"
				// selects the option labelled "其他".
				e.printStackTrace();
				if (f.getChoiceOptions().equals(answerOptions.getOptions())) {
					ifSelected = true;
					iv_pic_question_more.setBackgroundResource(R.drawable.pic_question_more_selected);
					if(ifEdit){
						ed_option_content.setText(f.getFillOptions());
					}
				}
				
			}

		}

	}

	public View getView() {
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_pic_question_more:
			// Toggling changes only the icon and the flag; nothing is written to the database
			// here.
			if (ifSelected) {
				ifSelected = false;
				iv_pic_question_more
						.setBackgroundResource(R.drawable.pic_question_more);
			} else {
				ifSelected = true;
				iv_pic_question_more
						.setBackgroundResource(R.drawable.pic_question_more_selected);
			}
			break;
		default:
			break;

		}

	}

	/**
	 * Sets the selection from outside without a click, keeping the icon in step with the flag.
	 */
	public void setSelect(boolean b) {
		this.ifSelected = b;
		if (b) {
			iv_pic_question_more
					.setBackgroundResource(R.drawable.pic_question_more_selected);
		} else {
			iv_pic_question_more
					.setBackgroundResource(R.drawable.pic_question_more);
		}
	}
	
	
	public void setQActivity4(Context mContext) {
		questionnaireContentActivity = (QuestionnaireContentActivity) mContext;

	}
	
	public Boolean getSelected() {
		return ifSelected;
	}

	/**
	 * answerOptions must be bound first, or this dereferences null.
	 */
	public int getQId() {

		return answerOptions.getProblemId();
	}

	public int getAId() {
		return answerOptions.getOptionsId();

	}

	public Boolean getIfEdit() {
		return ifEdit;
	}

	public String getContent() {
		return ed_option_content.getText().toString();
	}

}
