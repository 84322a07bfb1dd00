package com.solvovan.yhshxc.activity.onlineExamination.bo;

import java.io.Serializable;

/**
 * The answer given to one question of an exam result (table EXAM_RESULT_DETAIL): the chosen
 * options' ids, the text filled in and an attachment's URL. id is the row id, null before the row is
 * stored.
 */
public class ExamResultDetail implements Serializable {
	private Integer id;
	private int resultId;
	private int questionId;
	private String optionIds;
	private String fillContent;
	private String attachmentUrl;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getResultId() {
		return resultId;
	}

	public void setResultId(int resultId) {
		this.resultId = resultId;
	}

	public int getQuestionId() {
		return questionId;
	}

	public void setQuestionId(int questionId) {
		this.questionId = questionId;
	}

	public String getOptionIds() {
		return optionIds;
	}

	public void setOptionIds(String optionIds) {
		this.optionIds = optionIds;
	}

	public String getFillContent() {
		return fillContent;
	}

	public void setFillContent(String fillContent) {
		this.fillContent = fillContent;
	}

	public String getAttachmentUrl() {
		return attachmentUrl;
	}

	public void setAttachmentUrl(String attachmentUrl) {
		this.attachmentUrl = attachmentUrl;
	}
}
