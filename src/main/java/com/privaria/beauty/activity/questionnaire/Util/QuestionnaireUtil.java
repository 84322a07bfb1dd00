/*
 * Turns the JSON arrays of a questionnaire sync into rows of four local tables, and builds the
 * JSON text of one answer sheet. The questionnaire and address parsers upsert: they look up each
 * id and then update or insert. The question and option parsers delete all rows of a questionnaire
 * the first time its id appears in the array, then insert, so each questionnaire sent is replaced
 * as a whole. parserQuestionItem only builds objects and writes nothing. An element missing a
 * required id makes getInt throw JSONException, and rows written before it stay in place.
 */
package com.privaria.beauty.activity.questionnaire.Util;

import android.content.Context;

import com.privaria.beauty.activity.questionnaire.bo.AnswerOptions;
import com.privaria.beauty.activity.questionnaire.bo.FindIngDetail;
import com.privaria.beauty.activity.questionnaire.bo.Question;
import com.privaria.beauty.activity.questionnaire.bo.Questionnaire;
import com.privaria.beauty.activity.questionnaire.bo.SurveyAdress;
import com.privaria.beauty.activity.questionnaire.db.AnswerOptionsDB;
import com.privaria.beauty.activity.questionnaire.db.QuestionDB;
import com.privaria.beauty.activity.questionnaire.db.QuestionnaireDB;
import com.privaria.beauty.activity.questionnaire.db.SurveyAdressDB;
import com.privaria.beauty.utility.DateUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the questionnaire answers of the server into the local tables, and writes an answer
 * sheet for submitting.
 */
public class QuestionnaireUtil {

	private QuestionnaireDB questionnaireDB;
	private SurveyAdressDB surveyAdressDB;
	private QuestionDB questionDB;
	private AnswerOptionsDB answerOptionsDB;

	public QuestionnaireUtil(Context context) {
		questionnaireDB = new QuestionnaireDB(context);
		surveyAdressDB = new SurveyAdressDB(context);
		questionDB = new QuestionDB(context);
		answerOptionsDB = new AnswerOptionsDB(context);
	}

	/** The questionnaires to answer ("question"); each is stored, or updated when already held. */
	public List<Questionnaire> parserQuestionListItem(JSONArray array) throws JSONException {
		List<Questionnaire> list = new ArrayList<Questionnaire>();
		for (int i = 0; i < array.length(); i++) {
			Questionnaire q = questionnaire(array.getJSONObject(i));
			// Looking up the id first keeps a repeated sync from inserting the same questionnaire
			// twice.
			if (questionnaireDB.findQuestionnaireById(q.getQuestionId()) != null) {
				questionnaireDB.updateQuestionnaireResult(q);
			} else {
				questionnaireDB.insertQuestionnaire(q);
			}
			list.add(q);
		}
		return list;
	}

	/** The questionnaires answered, with the number of sheets handed in ("qa"). */
	public List<Questionnaire> parserQuestionItem(JSONArray array) throws JSONException {
		List<Questionnaire> list = new ArrayList<Questionnaire>();
		for (int i = 0; i < array.length(); i++) {
			Questionnaire q = questionnaire(array.getJSONObject(i));
			// count is read from the same element as the questionnaire; when absent it is 0.
			q.setCount(array.getJSONObject(i).optInt("count"));
			list.add(q);
		}
		return list;
	}

	/** The store addresses of the questionnaires ("address"). */
	public void parserAddressListItem(JSONArray array) throws JSONException {
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			SurveyAdress a = new SurveyAdress();
			a.setSurveyAdressId(o.getInt("surveyAdressId"));
			a.setQuestionnaireId(o.getInt("questionnaireId"));
			a.setAdress(o.optString("adress"));
			if (surveyAdressDB.findSurveyAdressById(a.getSurveyAdressId()) != null) {
				surveyAdressDB.updateSurveyAdress(a);
			} else {
				surveyAdressDB.insertSurveyAdress(a);
			}
		}
	}

	/** The questions ("problem"); they replace those held for their questionnaires. */
	public void parserProblemListItem(JSONArray array) throws JSONException {
		Set<Integer> cleared = new HashSet<Integer>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			Question q = new Question();
			q.setQuestionId(o.getInt("questionId"));
			q.setQuestionnaireId(o.getInt("questionnaireId"));
			// level defaults to 2 when absent, and parentId to 0.
			q.setLevel(o.optInt("level", 2));
			q.setParentId(o.optInt("parentId"));
			q.setTopic(o.optString("topic"));
			q.setRemarks(o.optString("remarks"));
			q.setQuestionDiscriminate(o.optInt("questionDiscriminate"));
			q.setIsAnswer(o.optInt("isAnswer"));
			// Set.add is true only for the first element of each questionnaire. For questionnaire
			// ids 5, 5, 7, questionnaire 5 is cleared once and 7 once. Clearing on every element
			// would delete the questions just inserted. Questionnaires absent from the array keep
			// their old questions.
			if (cleared.add(q.getQuestionnaireId())) {
				questionDB.clearQuestionByQId(q.getQuestionnaireId());
			}
			questionDB.insertQuestion(q);
		}
	}

	/** The options of the choice questions ("option"); they replace those held. */
	public void parserOptionListItem(JSONArray array) throws JSONException {
		Set<Integer> cleared = new HashSet<Integer>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			AnswerOptions a = new AnswerOptions();
			a.setOptionsId(o.getInt("optionsId"));
			a.setProblemId(o.getInt("problemId"));
			a.setQuestionnaireId(o.getInt("questionnaireId"));
			a.setOptions(o.optString("options"));
			a.setOptionsRemarks(o.optString("optionsRemarks"));
			// Clearing is keyed by questionnaire id, not problem id, so all options of a
			// questionnaire are deleted once before any of its new options are inserted.
			if (cleared.add(a.getQuestionnaireId())) {
				answerOptionsDB.clearOptionsByQId(a.getQuestionnaireId());
			}
			answerOptionsDB.insertOption(a);
		}
	}

	/**
	 * One answer sheet: the questionnaire, its address, when answering began and ended, where it
	 * was handed in, and the answers.
	 */
	public String submitQuestionJson(Questionnaire questionnaire, SurveyAdress adress,
			List<FindIngDetail> details, String startTime, Double longitude, Double latitude,
			String address) throws JSONException {
		JSONObject o = new JSONObject();
		o.put("questionnaireId", questionnaire.getQuestionId());
		// With no address, surveyAdressId is left out of the object entirely.
		if (adress != null) {
			o.put("surveyAdressId", adress.getSurveyAdressId());
		}
		o.put("startTime", startTime);
		// endTime is the moment this JSON is built, not a value passed in.
		o.put("endTime", DateUtil.getCurDateTime());
		// Coordinates are sent as strings via toString; null becomes an empty string.
		o.put("lon", longitude == null ? "" : longitude.toString());
		o.put("lat", latitude == null ? "" : latitude.toString());
		o.put("address", address == null ? "" : address);
		JSONArray answers = new JSONArray();
		for (FindIngDetail d : details) {
			// Null choice or fill answers are sent as empty strings, so every detail object has
			// all three keys.
			answers.put(new JSONObject().put("questionId", d.getQuestionId())
					.put("choiceOptions", d.getChoiceOptions() == null ? "" : d.getChoiceOptions())
					.put("fillOptions", d.getFillOptions() == null ? "" : d.getFillOptions()));
		}
		o.put("detail", answers);
		return o.toString();
	}

	private Questionnaire questionnaire(JSONObject o) throws JSONException {
		Questionnaire q = new Questionnaire();
		// questionId is required and throws if missing; the text fields fall back to empty and
		// numbers to 0.
		q.setQuestionId(o.getInt("questionId"));
		q.setName(o.optString("name"));
		q.setExplain(o.optString("explain"));
		q.setStartDate(o.optString("startDate"));
		q.setEndDate(o.optString("endDate"));
		q.setNumbers(o.optInt("numbers"));
		return q;
	}
}
