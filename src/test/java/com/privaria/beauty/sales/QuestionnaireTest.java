/*
 * Builds one questionnaire on the server with two addresses and a top problem that has two
 * problems under it: one with two options, one answered in a text box. The test then walks the app
 * through listing, opening, answering and handing it in. A GPS fix is planted on the shadow
 * LocationManager before the answer screen starts, so the sheet it hands in carries that
 * longitude. The second test adds a questionnaire with no addresses and checks the question count
 * on its preview.
 */
package com.privaria.beauty.sales;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.questionnaire.QuestionPreviewActivity;
import com.privaria.beauty.activity.questionnaire.QuestionnaireActivity;
import com.privaria.beauty.activity.questionnaire.QuestionnaireContentActivity;
import com.privaria.beauty.sales.server.ModuleData;
import com.privaria.beauty.sales.server.SalesServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A questionnaire of the server is listed, answered and handed in with the place it was answered. */
@RunWith(RobolectricTestRunner.class)
public class QuestionnaireTest {

	private SalesServer server;
	/**
	 * The company's module data: questionnaires are added to it, and the sheets that are handed in
	 * are collected in its sheets list.
	 */
	private ModuleData data;

	@Before
	public void setUp() throws Exception {
		server = SalesTestSupport.server();
		data = server.modules(server.user(SalesTestSupport.PHONE).company);
		// Problems 71 and 72 name 70 as their parent; 71 has options 710 and 711 and 72 takes
		// typed text, matching the choiceOptions and fillOptions read at the end.
		data.questionnaire(7, "门店满意度", "请如实填写", "2026-01-01", "2026-12-31").address(1, 7, "朝阳店;海淀店")
				.problem(70, 7, 1, 0, "服务", 1, 0).problem(71, 7, 2, 70, "店员态度如何", 1, 2)
				.option(710, 71, 7, "满意").option(711, 71, 7, "不满意").problem(72, 7, 2, 70, "建议", 5, 0);
		// Logging in before any activity starts makes the list request go out for this phone.
		SalesTestSupport.login(SalesTestSupport.PHONE);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void answeredQuestionnaireIsHandedIn() throws Exception {
		QuestionnaireActivity list = Robolectric.setupActivity(QuestionnaireActivity.class);
		ListView lv = ((com.privaria.pulltorefresh.library.PullToRefreshListView) list.findViewById(R.id.lv_questionnaire))
				.getRefreshableView();
		// The list loads on a worker thread; a count of 2 is the pull header row plus the one
		// questionnaire.
		SalesTestSupport.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		assertEquals("门店满意度", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_question_item_title)).getText().toString());
		// the pull header row comes first: the first questionnaire is position 1
		lv.performItemClick(null, 1, 1);
		// The click only records the next activity in the shadow; the test builds that activity
		// itself from this intent.
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals("7", open.getStringExtra("qId"));

		// The fix is set before the answer screen is built, so the screen can read it as the last
		// known GPS location.
		LocationManager lm = (LocationManager) SalesTestSupport.context().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.91);
		fix.setLongitude(116.4);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		QuestionnaireContentActivity answer = Robolectric.buildActivity(QuestionnaireContentActivity.class, open).setup().get();
		// The first option is already chosen when the screen opens.
		assertEquals("满意", ((TextView) answer.findViewById(R.id.tv_option_choice)).getText().toString());
		// Opening the comment item reveals the text box that then receives the answer.
		answer.findViewById(R.id.ll_question_comment_item).performClick();
		((EditText) answer.findViewById(R.id.ed_question_content_item)).setText("多备货");
		answer.findViewById(R.id.btn_question_submit).performClick();
		// Handing in asks for confirmation, and the confirm button of the latest dialog is what
		// sends the sheet.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_back_confirm).performClick();
		// The upload runs off the main thread, and the finishing screen is the sign that it ended.
		SalesTestSupport.waitFor(() -> answer.isFinishing());

		assertEquals(1, data.sheets.size());
		JSONObject sheet = data.sheets.get(0);
		// The longitude of the planted fix is sent as a string.
		assertEquals("116.4", sheet.getString("lon"));
		JSONArray detail = sheet.getJSONArray("detail");
		// One detail per answered problem, in problem order: the chosen option id, then the typed
		// text.
		assertEquals(2, detail.length());
		assertEquals("710", detail.getJSONObject(0).getString("choiceOptions"));
		assertEquals("多备货", detail.getJSONObject(1).getString("fillOptions"));
	}

	@Test
	public void questionnaireWithoutStoresIsPreviewed() throws Exception {
		// Questionnaire 8 gets no address call, so it exists with no stores attached.
		data.questionnaire(8, "新品试用", "", "2026-01-01", "2026-12-31").problem(80, 8, 1, 0, "试用", 1, 0)
				.problem(81, 8, 2, 80, "建议", 5, 0);
		QuestionnaireActivity list = Robolectric.setupActivity(QuestionnaireActivity.class);
		ListView lv = ((com.privaria.pulltorefresh.library.PullToRefreshListView) list.findViewById(R.id.lv_questionnaire))
				.getRefreshableView();
		// Three rows are now listed: the pull header and the two questionnaires. Position 2 opens
		// the one added second, 8.
		SalesTestSupport.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
		lv.performItemClick(null, 2, 2);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals("8", open.getStringExtra("qId"));

		QuestionnaireContentActivity answer = Robolectric.buildActivity(QuestionnaireContentActivity.class, open).setup().get();
		// The preview button starts the preview activity, which is built here from the intent the
		// shadow recorded.
		answer.findViewById(R.id.btn_question_preview).performClick();
		QuestionPreviewActivity preview = Robolectric.buildActivity(QuestionPreviewActivity.class,
				shadowOf(answer).getNextStartedActivity()).setup().get();
		// Only one question is counted, although questionnaire 8 holds two problems.
		assertEquals("题目数量 1题", ((TextView) preview.findViewById(R.id.tv_nums)).getText().toString());
	}
}
