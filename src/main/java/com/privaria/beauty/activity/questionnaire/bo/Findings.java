/*
 * Data holder for one FINDINGS row, built by FindingsDB.findFindingsByQId and stored by
 * FindingsDB.insertFindings; it only carries values.
 */
package com.privaria.beauty.activity.questionnaire.bo;

/**
 * An answer sheet handed in for a questionnaire.
 */
public class Findings {

	/**
	 * Local row id, null when the column is NULL; insertFindings leaves it out of the values it
	 * writes.
	 */
	private Integer id;
	private int findIngId;
	private int questionnaireId;
	/**
	 * Kept as the text FindingsDB stores and reads, with no parsing here.
	 */
	private String createTime;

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

	public int getQuestionnaireId() {
		return questionnaireId;
	}

	public void setQuestionnaireId(int questionnaireId) {
		this.questionnaireId = questionnaireId;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
