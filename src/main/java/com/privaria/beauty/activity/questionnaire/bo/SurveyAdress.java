/*
 * Data holder for one survey address row. The semicolon-separated list stays a single string, so
 * callers split adress themselves.
 */
package com.privaria.beauty.activity.questionnaire.bo;

/**
 * The store addresses where a questionnaire is answered, separated by semicolons.
 */
public class SurveyAdress {

	private Integer id;
	private int surveyAdressId;
	private int questionnaireId;
	/**
	 * Holds the joined list as one string; no splitting or validation happens in this class.
	 */
	private String adress;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getSurveyAdressId() {
		return surveyAdressId;
	}

	public void setSurveyAdressId(int surveyAdressId) {
		this.surveyAdressId = surveyAdressId;
	}

	public int getQuestionnaireId() {
		return questionnaireId;
	}

	public void setQuestionnaireId(int questionnaireId) {
		this.questionnaireId = questionnaireId;
	}

	public String getAdress() {
		return adress;
	}

	public void setAdress(String adress) {
		this.adress = adress;
	}
}
