/*
 * Shows a read-only preview of a questionnaire. From the intent it reads a questionnaire id, an
 * optional store-address id and the preselected address. It fills a disabled spinner with that
 * store's addresses and shows the chosen one. For every question loaded with argument 1, it builds
 * a QuestionnaireContentView holding that question's child questions. It then shows the total
 * number of child questions and how many have no stored answer. The back button closes the screen,
 * the explain button opens QuestionExplainActivity when the questionnaire record exists, and the
 * submit button stays hidden.
 */
package com.privaria.beauty.activity.questionnaire;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.activity.questionnaire.bo.FindIngDetail;
import com.privaria.beauty.activity.questionnaire.bo.Question;
import com.privaria.beauty.activity.questionnaire.bo.Questionnaire;
import com.privaria.beauty.activity.questionnaire.bo.SurveyAdress;
import com.privaria.beauty.activity.questionnaire.db.FindIngDetailDB;
import com.privaria.beauty.activity.questionnaire.db.QuestionDB;
import com.privaria.beauty.activity.questionnaire.db.QuestionnaireDB;
import com.privaria.beauty.activity.questionnaire.db.SurveyAdressDB;

import java.util.ArrayList;
import java.util.List;

public class QuestionPreviewActivity extends AbsBaseActivity {

    private Button btn_question_preview_back;
    private Spinner sp_qusetion_preview;
    private LinearLayout ll_question_preview_item_title;
    private Button btn_question_preview_submit;
    private List<String> list = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private Button btn_preview_to_explain;
    private List<QuestionnaireContentView> questionnaireContentViews = new ArrayList<QuestionnaireContentView>();
    private QuestionDB questionDB;
    private SurveyAdressDB surveyAdressDB;
    private int qId;
    private List<Question> questionList = new ArrayList<Question>();
    private TextView tv_nums;
    private TextView tv_surplus_nums;
    private List<Question> problemList = new ArrayList<Question>();
    private List<FindIngDetail> findIngDetailList = new ArrayList<FindIngDetail>();
    private FindIngDetailDB findIngDetailDB;
    /**
     * Spinner index of the address equal to addressSelected. It stays 0 when nothing matches or
     * there is no address list.
     */
    private int intSelected;
    private String addressSelected = "";

    private QuestionnaireDB questionnaireDB;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_preview);

        questionnaireDB = new QuestionnaireDB(this);
        init();
    }

    private void init() {
        questionDB = new QuestionDB(this);
        surveyAdressDB = new SurveyAdressDB(this);
        findIngDetailDB = new FindIngDetailDB(this);
        btn_question_preview_back = (Button) findViewById(R.id.btn_question_preview_back);
        sp_qusetion_preview = (Spinner) findViewById(R.id.sp_qusetion_preview);
        // The spinner is disabled so the preview shows the address without letting the user change
        // it.
        sp_qusetion_preview.setEnabled(false);
        ll_question_preview_item_title = (LinearLayout) findViewById(R.id.ll_question_preview_item_title);
        btn_preview_to_explain = (Button) findViewById(R.id.btn_preview_to_explain);
        tv_nums = (TextView) findViewById(R.id.tv_nums);
        tv_surplus_nums = (TextView) findViewById(R.id.tv_surplus_nums);
        btn_question_preview_back.setOnClickListener(this);
        btn_preview_to_explain.setOnClickListener(this);

        btn_question_preview_submit = (Button) findViewById(R.id.btn_question_preview_submit);
        // Submitting is not offered in preview.
        btn_question_preview_submit.setVisibility(View.GONE);

        sp_qusetion_preview
                .setOnItemSelectedListener(new android.widget.AdapterView.OnItemSelectedListener() {

                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view,
                                               int position, long id) {
                        // Records the chosen address and shrinks the row text. The cast works
                        // because simple_spinner_item rows are TextViews.
                        addressSelected = list.get(position);
                        ((TextView) view).setTextSize(14.0f);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });
        // initData must run before addView, because addView reads qId, which initData sets.
        initData();

        addView();
    }

    private void initData() {
        // "sId" and "qId" arrive as String extras. "sId" is missing when the questionnaire has no
        // store addresses; a non-numeric sId, or a missing or non-numeric qId, makes parseInt throw.
        String sId = getIntent().getStringExtra("sId");
        qId = Integer.parseInt(getIntent().getStringExtra("qId"));
        addressSelected = getIntent().getStringExtra("addressSelected");
        // Without an sId the lookup is skipped and the spinner stays empty.
        SurveyAdress surveyAdress = sId == null ? null : surveyAdressDB.findSurveyAdressById(Integer.parseInt(sId));
        if (surveyAdress != null) {
            if (!TextUtils.isEmpty(surveyAdress.getAdress())) {
                // ASCII semicolons are converted to full-width ones before splitting, so both
                // separators work. "A;B；C" becomes A, B, C. If the same address appears twice, the
                // later index wins.
                String[] sStr = surveyAdress.getAdress().replace(";", "；").split("；");
                for (int i = 0; i < sStr.length; i++) {
                    list.add(sStr[i]);
                    if (sStr[i].equals(addressSelected)) {
                        intSelected = i;
                    }
                }
            }
        }
        adapter = new ArrayAdapter<String>(QuestionPreviewActivity.this, android.R.layout.simple_spinner_item,
                list);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sp_qusetion_preview.setAdapter(adapter);
        sp_qusetion_preview.setSelection(intSelected, true);
    }

    public void addView() {
        //问卷内容item
        questionList = questionDB.findQuestionListById(qId, 1);
        int size = 0;
        int answeredSize = 0;
        for (int i = 0; i < questionList.size(); i++) {
            QuestionnaireContentView questionnaireContentView = new QuestionnaireContentView(QuestionPreviewActivity.this, false);
            Question question = questionList.get(i);
            problemList = questionDB.findQuestionListByCId(qId, 2, question.getQuestionId());
            // Reloaded on every outer pass. A question counts once if any stored detail matches
            // it.
            findIngDetailList = findIngDetailDB.findAllFindIngDetail();
            for (int j = 0; j < problemList.size(); j++) {
                for (int f = 0; f < findIngDetailList.size(); f++) {
                    int problemId = problemList.get(j).getQuestionId();
                    int answeredId = findIngDetailList.get(f).getQuestionId();
                    if (problemId == answeredId) {
                        answeredSize++;
                        break;
                    }
                }
            }
            // The total counts every child question, answered or not.
            size = size + problemList.size();
            questionnaireContentView.setQuestion(question);
            // The section index i is passed along with the child questions.
            questionnaireContentView.setQuestionContent(problemList, i);
            ll_question_preview_item_title.addView(questionnaireContentView.getView());
            questionnaireContentViews.add(questionnaireContentView);
        }
        tv_nums.setText("题目数量 " + size + "题");
        // Unanswered count equals the total minus the answered count, for example 10 - 4 = 6.
        int surplusSize = size - answeredSize;
        tv_surplus_nums.setText("" + String.valueOf(surplusSize) + "题");

    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_question_preview_back:
                this.finish();
                break;
            case R.id.btn_preview_to_explain:
                // The explain screen opens only when a questionnaire record exists. qId is sent as
                // an int extra, while this activity reads its own qId as a String extra.
                Questionnaire questionnaire = questionnaireDB.findQuestionnaireById(qId);
                if (questionnaire != null) {
                    Intent intent_content = new Intent(getApplicationContext(), QuestionExplainActivity.class);
                    intent_content.putExtra("qId", qId);
                    startActivity(intent_content);
                } else {
                    Toast.makeText(this, "问卷说明不存在", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }
}
