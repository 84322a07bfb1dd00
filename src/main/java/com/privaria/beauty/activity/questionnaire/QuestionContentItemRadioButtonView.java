/*
 * Represents one option of a single-choice question. Clicking an unselected row first deselects
 * every selected sibling in the parent's questionContentItemRadioButtonViews list and saves each
 * with isSave 0. It then resets to 0 every option returned by findAnswerOptionById for qId and
 * this problem. Finally it marks its own option with isSave 1 and saves it. Clicking a selected
 * row only clears the icon and flag. Binding restores the selection when a FindIngDetail exists
 * for the option id and no activity has been set.
 */
package com.privaria.beauty.activity.questionnaire;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.questionnaire.bo.AnswerOptions;
import com.privaria.beauty.activity.questionnaire.bo.FindIngDetail;
import com.privaria.beauty.activity.questionnaire.db.AnswerOptionsDB;
import com.privaria.beauty.activity.questionnaire.db.FindIngDetailDB;

import java.util.ArrayList;
import java.util.List;

public class QuestionContentItemRadioButtonView {

	private TextView tv_option_content;
	private EditText ed_option_content;
	private TextView tv_option_choice;
	private LinearLayout ll_option_content;
	private QuestionnaireContentActivity questionnaireContentActivity;

	private View view;
	private Context context;
	private ImageView rb_question_comment_item;
	private LinearLayout ll_question_comment_item;
	private QuestionContentItemView questionContentItemView;

	private Boolean isSelected = false;
	private Boolean isResult = false;

	private AnswerOptions answerOptions;
	private int qId;
	private List<AnswerOptions> answerOptionsList = new ArrayList<AnswerOptions>();

	private Boolean ifEdit;
	private boolean isPreview;

	private FindIngDetailDB findIngDetailDB;
	private AnswerOptionsDB answerOptionsDB;

	public QuestionContentItemRadioButtonView(Context context,
			final QuestionContentItemView questionContentItemView,boolean isPreview) {

		this.context = context;
		this.questionContentItemView = questionContentItemView;
		this.isPreview = isPreview;
		findIngDetailDB = new FindIngDetailDB(context);
		answerOptionsDB = new AnswerOptionsDB(context);
		// 初始化控件，加载布局
		view = View.inflate(context,
				R.layout.activity_qusetion_content_item_radio_button, null);
		// 获取对应id的控件

		rb_question_comment_item = (ImageView) view
				.findViewById(R.id.rb_question_comment_item);
		ll_question_comment_item = (LinearLayout) view
				.findViewById(R.id.ll_question_comment_item);

		tv_option_content = (TextView) view
				.findViewById(R.id.tv_option_content);
		ed_option_content = (EditText) view.findViewById(R.id.ed_option_content);
		ll_option_content = (LinearLayout) view.findViewById(R.id.ll_option_content);
		tv_option_choice = (TextView) view.findViewById(R.id.tv_option_choice);
		
		// Clicks work only when isPreview is true.
		ll_question_comment_item.setEnabled(isPreview);
		// 监听点击事件
		ll_question_comment_item.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Single choice is enforced by clearing every selected sibling before selecting
				// this one.
				if (!isSelected) {
					// 单选：先取消同一题中其他选项的选中状态
					for (int i = 0; i < questionContentItemView.questionContentItemRadioButtonViews
							.size(); i++) {
						QuestionContentItemRadioButtonView radioButtonView = questionContentItemView.questionContentItemRadioButtonViews
								.get(i);
						if (radioButtonView.getSelected()) {
							radioButtonView.setSelected(false);
							
								// Each sibling that was selected is written back with isSave 0.
								radioButtonView.answerOptions.setIsSave(0);
							
							answerOptionsDB.updateOption(radioButtonView.answerOptions);
						}

					}
					// A second pass resets, in the database, every option the lookup returns for
					// qId and this problem, whether or not it was shown as selected.
					answerOptionsList = answerOptionsDB.findAnswerOptionById(qId, answerOptions.getProblemId());
					for (int i = 0; i < answerOptionsList.size(); i++) {
						AnswerOptions ao = answerOptionsList.get(i);
						ao.setIsSave(0);
						answerOptionsDB.updateOption(ao);
					}

					isSelected = true;

					rb_question_comment_item
							.setBackgroundResource(R.drawable.pic_question_radio_selected);
					// This runs after both resets, so the chosen option ends with isSave 1 even if
					// the reset pass just cleared it.
					answerOptions.setIsSave(1);
					
					// Only the option whose text is exactly "其他" copies the typed text into its
					// remarks before saving.
					if(answerOptions.getOptions().equals("其他")){
						answerOptions.setOptionsRemarks(getContent());
					}
					
					answerOptionsDB.updateOption(answerOptions);
				} else {

					// Deselecting does not touch the database, so the stored isSave stays 1.
					isSelected = false;
					rb_question_comment_item
							.setBackgroundResource(R.drawable.pic_question_radio);
				}

			}
		});
	}

	public void setQuestionContentItemRadioButtonView(
			AnswerOptions answerOptions, Boolean ifEdit) {
		this.answerOptions = answerOptions;
		this.ifEdit = ifEdit;
		// The lookup is keyed by option id; any stored detail for that id counts as selected.
		FindIngDetail f = findIngDetailDB.findFindIngDetailById(answerOptions.getOptionsId());
		// 选项内容
		if (ifEdit) {
			tv_option_content.setVisibility(View.GONE);
			tv_option_choice.setVisibility(View.GONE);
			ll_option_content.setVisibility(View.VISIBLE);
			ed_option_content.setHint(answerOptions.getOptions());
		} else {
			ll_option_content.setVisibility(View.GONE);
			tv_option_content.setVisibility(View.VISIBLE);
			// Read-only mode shows the remarks in the content field and the option text in the
			// choice field.
			tv_option_content.setText(answerOptions.getOptionsRemarks());
			tv_option_choice.setText(answerOptions.getOptions());
		}
		
		// The saved selection and typed text are restored only while no activity has been set.
		if(questionnaireContentActivity==null && f!=null){
			isSelected = true;
			rb_question_comment_item.setBackgroundResource(R.drawable.pic_question_radio_selected);
			if(ifEdit){
				ed_option_content.setText(f.getFillOptions());
			}
		}
	}

	/**
	 * This sets text only in edit mode; otherwise it does nothing.
	 */
	public void setText(String text){
		if(ifEdit){
			ed_option_content.setText(text);
		}
	}
	
	public void setIsResult() {
		isResult = true;
	}


	public void setQActivity4(Context mContext) {
		questionnaireContentActivity = (QuestionnaireContentActivity) mContext;

	}
	public View getView() {
		return view;
	}

	/**
	 * Changes only the flag and the icon; nothing is saved.
	 */
	public void setSelected(Boolean selected) {
		this.isSelected = selected;
		if (selected) {
			rb_question_comment_item
					.setBackgroundResource(R.drawable.pic_question_radio_selected);
		} else {
			rb_question_comment_item
					.setBackgroundResource(R.drawable.pic_question_radio);
		}
	}
	/**
	 * Unlike setText(String), this writes the filled text whether or not the row is in edit mode.
	 */
	public void setText(FindIngDetail detail) {
		ed_option_content.setText(detail.getFillOptions());
	}
	public Boolean getSelected() {
		return isSelected;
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
