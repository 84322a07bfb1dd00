/*
 * Builds the on-screen body of one questionnaire question. The constructor inflates a layout
 * holding a title, a description and an empty container. setQuestionContentItemView then loads the
 * question's answer options from the local database and adds one child view per option, picking
 * the child type from the question's discriminate code (1 to 5). setId and setQActivity3 must run
 * before that call to take effect: setId loads the stored answer details that decide which options
 * start selected, and setQActivity3 makes every new child also register in the activity's own
 * lists. Each option's starting state comes from a fixed sequence of overrides: the clear flag,
 * the stored details, a saved flag in shared preferences and preview mode.
 */
package com.privaria.beauty.activity.questionnaire;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.questionnaire.bo.AnswerOptions;
import com.privaria.beauty.activity.questionnaire.bo.FindIngDetail;
import com.privaria.beauty.activity.questionnaire.bo.Question;
import com.privaria.beauty.activity.questionnaire.db.AnswerOptionsDB;
import com.privaria.beauty.activity.questionnaire.db.FindIngDetailDB;
import com.privaria.beauty.utility.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：条目内容
 */
public class QuestionContentItemView {
    private View view;
    private TextView tv_title;
    private TextView tv_desc;
    private LinearLayout ll_add_item_view;
    private Context context;
    private boolean isPreview;
    /**
     * Radio-style children created for codes 1 and 2. This class never clears the list, so calling
     * setQuestionContentItemView twice keeps the older entries as well.
     */
    public List<QuestionContentItemRadioButtonView> questionContentItemRadioButtonViews = new ArrayList<QuestionContentItemRadioButtonView>();
    private List<QuestionContentItemMoreButtonView> questionContentItemMoreButtonViews = new ArrayList<QuestionContentItemMoreButtonView>();
    private List<QuestionContentItemEditTextView> questionContentItemEditTextViews = new ArrayList<QuestionContentItemEditTextView>();
    private Question question;
    private List<AnswerOptions> answerOptionList = new ArrayList<AnswerOptions>();
    private AnswerOptionsDB answerOptionsDB;
    private QuestionnaireContentActivity questionnaireContentActivity;
    /**
     * Stays -1 until setId runs. Code 2 treats any other value as result mode, and every branch
     * matches option problem ids against it.
     */
    private int pId = -1;
    private int rId;
    /**
     * Empty until setId loads it, so without setId no option is preselected from stored details.
     */
    private List<FindIngDetail> findIngDetailList = new ArrayList<FindIngDetail>();
    private FindIngDetailDB findIngDetailDB;

    public QuestionContentItemView(Context context, boolean isPreview) {
        this.context = context;
        this.isPreview = isPreview;
        view = View.inflate(context, R.layout.activity_question_content_item_view_one, null);
        findIngDetailDB = new FindIngDetailDB(context);
        answerOptionsDB = new AnswerOptionsDB(context);
        ll_add_item_view = (LinearLayout) view.findViewById(R.id.ll_add_item_view);
        tv_title = (TextView) view.findViewById(R.id.tv_title);
        tv_desc = (TextView) view.findViewById(R.id.tv_desc);
    }

    /**
     * Stores both ids and loads the stored details for them. rId is later passed to the text-entry
     * child for code 5.
     */
    public void setId(int pId, int rId) {
        this.pId = pId;
        this.rId = rId;
        findIngDetailList = findIngDetailDB.findFindIngDetailListByQId(pId, rId);
    }

    /**
     * The cast throws ClassCastException unless the context is a QuestionnaireContentActivity.
     */
    public void setQActivity3(Context context) {
        questionnaireContentActivity = (QuestionnaireContentActivity) context;
    }

    public void setQuestionContentItemView(Question question, boolean isClearOptions) {
        this.question = question;
        tv_title.setText(question.getTopic());
        tv_desc.setText(question.getRemarks());
        // Options are looked up by questionnaire id and question id. An empty result adds no
        // children for codes 1 to 4.
        answerOptionList = answerOptionsDB.findAnswerOptionById(question.getQuestionnaireId(), question.getQuestionId());

        // Code 1 is single choice. Every option gets a radio view with no input box.
        if (question.getQuestionDiscriminate() == 1) {
            for (int i = 0; i < answerOptionList.size(); i++) {
                AnswerOptions an = answerOptionList.get(i);
                QuestionContentItemRadioButtonView qradio = new QuestionContentItemRadioButtonView(context, this, isPreview);
                if (questionnaireContentActivity != null) {
                    qradio.setQActivity4(questionnaireContentActivity);
                }
                qradio.setQuestionContentItemRadioButtonView(an, false);
                //是否清除评选项
                if (isClearOptions) {
                    qradio.setSelected(false);
                }
                //单选
                if (an.getProblemId() == pId && findIngDetailList.size() > 0) {
                    if (String.valueOf(an.getOptionsId()).equals(findIngDetailList.get(0).getChoiceOptions())) {
                        qradio.setSelected(true);
                    } else {
                        qradio.setSelected(false);
                    }
                }
                // Preview clears the selection here, but the saved-flag check below runs
                // afterwards and can select the option again.
                if (isPreview) {
                    qradio.setSelected(false);
                }
                ll_add_item_view.addView(qradio.getView());
                questionContentItemRadioButtonViews.add(qradio);

                //保存
                if (an.getIsSave() == 1) {
                    if (SharedPreferencesUtil.getInstance(context).getIfSave(question.getQuestionnaireId() + "save").equals("是")) {
                        qradio.setSelected(true);
                    }
                }
                if (questionnaireContentActivity != null) {
                    questionnaireContentActivity.questionContentItemRadioButtonViews.add(qradio);
                }
            }
        } else if (question.getQuestionDiscriminate() == 2) {
            for (int i = 0; i < answerOptionList.size(); i++) {
                AnswerOptions an = answerOptionList.get(i);
                QuestionContentItemRadioButtonView qradio = new QuestionContentItemRadioButtonView(context, this, isPreview);

                if (pId != -1) {
                    // Result mode is switched on for any pId set by setId.
                    qradio.setIsResult();
                }
                //有输入框操作
                if (i == answerOptionList.size() - 1) {
                    qradio.setQuestionContentItemRadioButtonView(an, true);
                } else {
                    qradio.setQuestionContentItemRadioButtonView(an, false);
                }
                //是否清除评选项
                if (isClearOptions) {
                    qradio.setSelected(false);
                }
                if (an.getProblemId() == pId) {
                    // Text is emptied first, so it keeps only the fillOptions of a stored detail
                    // that matches this option.
                    qradio.setText("");
                    if (findIngDetailList.size() > 0) {
                        if (String.valueOf(an.getOptionsId()).equals(findIngDetailList.get(0).getChoiceOptions())) {
                            qradio.setSelected(true);
                            qradio.setText(findIngDetailList.get(0).getFillOptions());
                        }
                    }
                }
                ll_add_item_view.addView(qradio.getView());
                questionContentItemRadioButtonViews.add(qradio);
                if (an.getIsSave() == 1) {
                    if (SharedPreferencesUtil.getInstance(context).getIfSave(question.getQuestionnaireId() + "save").equals("是")) {
                        qradio.setSelected(true);
                        // A saved option titled "其他" also gets its remarks back as its text.
                        if (an.getOptions().equals("其他")) {
                            qradio.setText(an.getOptionsRemarks());
                        }
                    }
                }

                // This branch applies preview last, so in preview every option ends up unselected
                // and empty regardless of the saved flag.
                if (isPreview) {
                    qradio.setText("");
                    qradio.setSelected(false);
                }
                if (questionnaireContentActivity != null) {
                    questionnaireContentActivity.questionContentItemRadioButtonViews.add(qradio);
                }
            }
        } else if (question.getQuestionDiscriminate() == 3) {
            if (questionnaireContentActivity != null) {
                questionnaireContentActivity.questionContentItemMoreButtonViews.clear();
            }
            for (int i = 0; i < answerOptionList.size(); i++) {
                AnswerOptions an = answerOptionList.get(i);
                QuestionContentItemMoreButtonView questionContentItemMoreButtonView = new QuestionContentItemMoreButtonView(context, isPreview);
                if (questionnaireContentActivity != null) {
                    questionContentItemMoreButtonView.setQActivity4(questionnaireContentActivity);
                }
                questionContentItemMoreButtonView.setQuestionContentItemRadioButtonView(an, false);
                //多选
                if (an.getProblemId() == pId) {
                    // Unlike code 4, the clear flag here applies only to options whose problem id
                    // equals pId.
                    if (isClearOptions) {
                        questionContentItemMoreButtonView.setSelect(false);
                    }
                    if (findIngDetailList.size() > 0) {
                        // Every stored detail is scanned, so each option matched by any detail is
                        // selected.
                        for (int j = 0; j < findIngDetailList.size(); j++) {
                            if (String.valueOf(an.getOptionsId()).equals(findIngDetailList.get(j).getChoiceOptions())) {
                                questionContentItemMoreButtonView.setSelect(true);
                            }
                        }
                    }
                }
                if (isPreview) {
                    questionContentItemMoreButtonView.setSelect(false);
                }
                ll_add_item_view.addView(questionContentItemMoreButtonView.getView());
                questionContentItemMoreButtonViews.add(questionContentItemMoreButtonView);
                if (questionnaireContentActivity != null) {
                    questionnaireContentActivity.questionContentItemMoreButtonViews.add(questionContentItemMoreButtonView);
                }
            }
        } else if (question.getQuestionDiscriminate() == 4) {
            for (int i = 0; i < answerOptionList.size(); i++) {
                AnswerOptions an = answerOptionList.get(i);
                QuestionContentItemMoreButtonView questionContentItemMoreButtonView = new QuestionContentItemMoreButtonView(context, isPreview);
                if (i == answerOptionList.size() - 1) {
                    questionContentItemMoreButtonView.setQuestionContentItemRadioButtonView(an, true);
                } else {
                    questionContentItemMoreButtonView.setQuestionContentItemRadioButtonView(an, false);
                }

                // Clearing resets both the check state and the typed content.
                if (isClearOptions) {
                    questionContentItemMoreButtonView.setSelect(false);
                    questionContentItemMoreButtonView.setOptionsContent("");
                }
                if (an.getProblemId() == pId) {
                    if (findIngDetailList.size() > 0) {
                        for (int j = 0; j < findIngDetailList.size(); j++) {
                            if (String.valueOf(an.getOptionsId()).equals(findIngDetailList.get(j).getChoiceOptions())) {
                                questionContentItemMoreButtonView.setSelect(true);
                                //多选
                                if (i == answerOptionList.size() - 1) {
                                    questionContentItemMoreButtonView.setOptionsContent(findIngDetailList.get(j).getFillOptions());
                                }
                            }
                        }
                    }
                }
                if (isPreview) {
                    questionContentItemMoreButtonView.setSelect(false);
                }
                ll_add_item_view.addView(questionContentItemMoreButtonView.getView());
                questionContentItemMoreButtonViews.add(questionContentItemMoreButtonView);
                if (questionnaireContentActivity != null) {
                    questionnaireContentActivity.questionContentItemMoreButtonViews.add(questionContentItemMoreButtonView);
                }
            }
        } else if (question.getQuestionDiscriminate() == 5) {
            QuestionContentItemEditTextView questionContentItemEditTextView = new QuestionContentItemEditTextView(context, isPreview, rId);
            questionContentItemEditTextView.setQuestionContentItemRadioButtonView(question);
            ll_add_item_view.addView(questionContentItemEditTextView.getView());
            questionContentItemEditTextViews.add(questionContentItemEditTextView);
            if (questionnaireContentActivity != null) {
                questionnaireContentActivity.questionContentItemEditTextViews.add(questionContentItemEditTextView);
            }
        }
    }

    public void getDanxuanList() {

    }

    /**
     * Returns the root inflated in the constructor. The caller adds it to its own hierarchy.
     */
    public View getView() {
        return view;
    }
}
