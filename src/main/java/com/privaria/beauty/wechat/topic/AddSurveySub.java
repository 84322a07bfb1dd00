package com.privaria.beauty.wechat.topic;

/**
 * One numbered choice of a survey being written (AddSurveyDialog).
 */
public class AddSurveySub {

	private String number;
	private String content;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
