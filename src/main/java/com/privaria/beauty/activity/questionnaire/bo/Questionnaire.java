/*
 * Data holder for one questionnaire, made only of getters and setters. Nothing in it computes or
 * checks a value, so each field holds exactly what a caller last set.
 */
package com.privaria.beauty.activity.questionnaire.bo;

/**
 * A questionnaire (调查问卷): questionId is its id on the server, count the number of answer sheets handed in.
 */
public class Questionnaire {

	/**
	 * Local row id, boxed so an absent value can stay null; questionId is a separate int field.
	 */
	private Integer id;
	private int questionId;
	private String name;
	private String explain;
	/**
	 * Start and end dates are kept as strings with no format enforced here, so any comparison of
	 * them has to parse them first.
	 */
	private String startDate;
	private String endDate;
	/**
	 * numbers and count are independent ints, and nothing in this class keeps them in step or
	 * limits their range.
	 */
	private int numbers;
	private int questionnaireState;
	private int findingState;
	private int count;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public int getNumbers() {
		return numbers;
	}

	public void setNumbers(int numbers) {
		this.numbers = numbers;
	}

	public int getQuestionnaireState() {
		return questionnaireState;
	}

	public void setQuestionnaireState(int questionnaireState) {
		this.questionnaireState = questionnaireState;
	}

	public int getFindingState() {
		return findingState;
	}

	public void setFindingState(int findingState) {
		this.findingState = findingState;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}
}
