package com.privaria.beauty.activity.questionnaire.bo;

/**
 * The answer to one question: the chosen option ids (comma separated), the text written, an attachment; findIngId is the answer sheet it belongs to.
 */
public class FindIngDetail {

	private Integer id;
	private int findIngId;
	private int questionId;
	private String choiceOptions;
	private String fillOptions;
	private String attachment;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getFindIngId() {
		return findIngId;
	}

	public void setFindIngId(int findIngId) {
		this.findIngId = findIngId;
	}

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public String getChoiceOptions() {
		return choiceOptions;
	}

	public void setChoiceOptions(String choiceOptions) {
		this.choiceOptions = choiceOptions;
	}

	public String getFillOptions() {
		return fillOptions;
	}

	public void setFillOptions(String fillOptions) {
		this.fillOptions = fillOptions;
	}

	public String getAttachment() {
		return attachment;
	}

	public void setAttachment(String attachment) {
		this.attachment = attachment;
	}
}
