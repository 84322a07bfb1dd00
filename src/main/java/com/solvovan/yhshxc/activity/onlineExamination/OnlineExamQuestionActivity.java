/*
 * Shows an exam-answering screen with a two-hour countdown. onCreate starts the timer before
 * initView. initView looks up the views and attaches one shared click listener, then addView fills
 * the container with twelve ExamContentView blocks. Each block gets a freshly generated list of
 * twelve sample questions. The listener closes the screen on back and opens the explanation or
 * preview screen. The timer refreshes the remaining-minutes label once a minute, shows a toast
 * when it runs out, and is cancelled in onDestroy so no ticks arrive after the activity is gone.
 */
package com.solvovan.yhshxc.activity.onlineExamination;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvovan.yhshxc.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.solvovan.yhshxc.activity.onlineExamination.bo.ExamQuestion;
import com.solvovan.yhshxc.activity.onlineExamination.view.ExamContentView;

import java.util.ArrayList;
import java.util.List;

public class OnlineExamQuestionActivity extends AbsBaseActivity {
    private LinearLayout ll_online_content_back;
    private LinearLayout ll_online_content_explain;
    private Button btn_online_preview;
    private Button btn_online_submit;
    private TextView tv_online_time;
    private TextView tv_online_numer;
    private LinearLayout ll_online_add_content_item_title;
    private MyCountDownTimer timer;
    private List<ExamQuestion> exams = new ArrayList<ExamQuestion>();
    /**
     * Holds the ExamContentView objects added by addView, in display order.
     */
    private List<ExamContentView> views = new ArrayList<ExamContentView>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.online_exam_content);
        // 2 * 60 * 60 * 1000 = 7,200,000 ms, that is two hours, with a tick every 60,000 ms.
        timer = new MyCountDownTimer(2 * 60 * 60 * 1000, 60000);
        // start() only posts a message to the main thread's handler, so the first onTick runs
        // after onCreate returns, by which time initView has assigned tv_online_time.
        timer.start();
        initView();
    }

    @Override
    protected void onDestroy() {
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    private void initView() {
        ll_online_content_back = (LinearLayout) findViewById(R.id.ll_online_content_back);
        ll_online_content_explain = (LinearLayout) findViewById(R.id.ll_online_content_explain);
        ll_online_add_content_item_title = (LinearLayout) findViewById(R.id.ll_online_add_content_item_title);

        btn_online_preview = (Button) findViewById(R.id.btn_online_preview);
        btn_online_submit = (Button) findViewById(R.id.btn_online_submit);

        tv_online_time = (TextView) findViewById(R.id.tv_online_time);
        tv_online_numer = (TextView) findViewById(R.id.tv_online_numer);
        ll_online_content_explain.setOnClickListener(listener);
        ll_online_content_back.setOnClickListener(listener);
        btn_online_preview.setOnClickListener(listener);
        btn_online_submit.setOnClickListener(listener);
        addView();
    }

    private void addView() {
        // Drops references from any earlier call before the list is rebuilt.
        views.clear();
        for (int i = 0; i < 12; i++) {
            ExamContentView examContentView = new ExamContentView(this);
            // Each pass replaces exams with a new twelve-question list, so after the loop the
            // field holds only the last one.
            exams = getQuestionList();
            examContentView.setQuestionContent(exams);
            ll_online_add_content_item_title.addView(examContentView
                    .getView());
            views.add(examContentView);
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.ll_online_content_back:
                    finish();
                    break;
                case R.id.ll_online_content_explain:
                    explain();
                    break;
                case R.id.btn_online_preview:
                    preview();
                    break;
            }
        }

    };
    private List<ExamQuestion> getQuestionList() {
        List<ExamQuestion> questions = new ArrayList<ExamQuestion>();
        for (int i = 0; i < 12; i++) {
            ExamQuestion question = new ExamQuestion();
            // Sample data: every question gets the same topic text and difficulty 1.
            question.setTopic("1+1等于几");
            question.setQuestionsDif(1);
            questions.add(question);
        }
        return questions;
    }

    private void preview() {
        Intent intent = new Intent(this, OnlineExamPreviewActivity.class);
        startActivity(intent);
    }

    private void explain() {
        Intent intent = new Intent(this, OnlineExamExplainationActivity.class);
        startActivity(intent);
    }

    class MyCountDownTimer extends CountDownTimer {
        public MyCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division rounds down to whole minutes: 5,399,000 ms left becomes 5399 s,
            // then 89, shown as "剩余时间89/120分钟".
            tv_online_time.setText("剩余时间" + millisUntilFinished / 1000 / 60 + "/120分钟");
        }
        @Override
        public void onFinish() {
            // Only a toast is shown; the activity stays open.
            Toast.makeText(OnlineExamQuestionActivity.this, "考试结束", Toast.LENGTH_LONG).show();
        }
    }


}
