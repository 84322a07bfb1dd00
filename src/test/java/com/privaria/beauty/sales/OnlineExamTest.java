/*
 * Covers the online exam screens in Robolectric. One test stores a question in ExamQuestionDB,
 * opens the paper, checks its 12 blocks and the countdown after main-looper time has passed, and
 * opens the preview from the intent the paper starts to check the stored question. The other
 * destroys the paper screen and then runs three hours of looper time; no toast may appear.
 */
package com.privaria.beauty.sales;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvovan.yhshxc.R;
import com.solvovan.yhshxc.activity.onlineExamination.OnlineExamPreviewActivity;
import com.solvovan.yhshxc.activity.onlineExamination.OnlineExamQuestionActivity;
import com.solvovan.yhshxc.activity.onlineExamination.bo.ExamQuestion;
import com.solvovan.yhshxc.activity.onlineExamination.db.ExamQuestionDB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Online exam: the paper shows its blocks and counts the time down; 预览 shows the stored questions. */
@RunWith(RobolectricTestRunner.class)
public class OnlineExamTest {

	@Test
	public void paperCountsDownAndPreviewShowsStoredQuestions() {
		// The stored question with id 7 is the one the preview must show first.
		ExamQuestionDB db = new ExamQuestionDB(SalesTestSupport.context());
		db.clearAnswerOptions();
		ExamQuestion q = new ExamQuestion();
		q.setQuestionId(7);
		q.setTopic("门店陈列的标准是什么");
		db.insertExamQuestion(q);

		OnlineExamQuestionActivity exam = Robolectric.setupActivity(OnlineExamQuestionActivity.class);
		ViewGroup blocks = (ViewGroup) exam.findViewById(R.id.ll_online_add_content_item_title);
		assertEquals(12, blocks.getChildCount());
		// Main-looper time is advanced by 150 seconds, so the countdown's posted work runs without
		// any real waiting.
		ShadowLooper.idleMainLooper(150, java.util.concurrent.TimeUnit.SECONDS);
		assertEquals("剩余时间117/120分钟", ((TextView) exam.findViewById(R.id.tv_online_time)).getText().toString());

		exam.findViewById(R.id.btn_online_preview).performClick();
		Intent next = shadowOf(exam).getNextStartedActivity();
		assertEquals(OnlineExamPreviewActivity.class.getName(), next.getComponent().getClassName());
		OnlineExamPreviewActivity preview = Robolectric.buildActivity(OnlineExamPreviewActivity.class, next).setup().get();
		// The preview's list is the first child of the content frame; its first row's first child
		// is a TextView.
		ViewGroup list = (ViewGroup) ((ViewGroup) preview.findViewById(android.R.id.content)).getChildAt(0);
		TextView first = (TextView) ((ViewGroup) list.getChildAt(0)).getChildAt(0);
		// The preview prefixes the question's position, so the first topic reads "1. " followed by
		// its text.
		assertEquals("1. 门店陈列的标准是什么", first.getText().toString());
	}

	@Test
	public void leftExamShowsNoEndToast() {
		// The screen is torn down fully before time moves on, so anything it posted must not show
		// a toast afterwards.
		Robolectric.buildActivity(OnlineExamQuestionActivity.class).setup().pause().stop().destroy();
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.HOURS);
		org.junit.Assert.assertNull(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
	}
}
