/*
 * Plain data holder for one answer option row, filled by AnswerOptionsDB from the ANSWER_OPTIONS
 * table and written back through its setters; it holds no logic of its own.
 */
package com.privaria.beauty.activity.questionnaire.bo;

/**
 * An option of a choice question (problemId); isSave 1 marks the option chosen in an answer sheet kept for later.
 */
public class AnswerOptions {

	/**
	 * Row id as an Integer, so a NULL column can stay null, while the other ids are stored as
	 * plain ints.
	 */
	private Integer id;
	private int optionsId;
	private int problemId;
	private int questionnaireId;
	private String options;
	private String optionsRemarks;
	/**
	 * Written back through AnswerOptionsDB.updateOption, which matches rows only by optionsId, so
	 * that id must be unique for the update to touch a single row.
	 */
	private int isSave;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getOptionsId() {
		return optionsId;
	}

	public void setOptionsId(int optionsId) {
		this.optionsId = optionsId;
	}

	public int getProblemId() {
		return problemId;
	}

	public void setProblemId(int problemId) {
		this.problemId = problemId;
	}

	public int getQuestionnaireId() {
		return questionnaireId;
	}

	public void setQuestionnaireId(int questionnaireId) {
		this.questionnaireId = questionnaireId;
	}

	public String getOptions() {
		return options;
	}

	public void setOptions(String options) {
		this.options = options;
	}

	public String getOptionsRemarks() {
		return optionsRemarks;
	}

	public void setOptionsRemarks(String optionsRemarks) {
		this.optionsRemarks = optionsRemarks;
	}

	public int getIsSave() {
		return isSave;
	}

	public void setIsSave(int isSave) {
		this.isSave = isSave;
	}
}
