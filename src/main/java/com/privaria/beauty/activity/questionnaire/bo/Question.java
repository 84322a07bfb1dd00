package com.privaria.beauty.activity.questionnaire.bo;

/**
 * A question of a questionnaire. level 1 is a heading whose level-2 questions (parentId = its questionId) are answered; questionDiscriminate: 1 single choice, 2 single choice with a text for the last option, 3 multiple choice, 4 multiple choice with a text for the last option, 5 text; isAnswer 2 means it must be answered.
 */
public class Question {

	private Integer id;
	private int questionId;
	private int questionnaireId;
	private int level;
	private int parentId;
	private String topic;
	private String remarks;
	private int questionDiscriminate;
	private int isAnswer;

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

	public int getQuestionnaireId() {
		return questionnaireId;
	}

	public void setQuestionnaireId(int questionnaireId) {
		this.questionnaireId = questionnaireId;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public int getQuestionDiscriminate() {
		return questionDiscriminate;
	}

	public void setQuestionDiscriminate(int questionDiscriminate) {
		this.questionDiscriminate = questionDiscriminate;
	}

	public int getIsAnswer() {
		return isAnswer;
	}

	public void setIsAnswer(int isAnswer) {
		this.isAnswer = isAnswer;
	}
}
