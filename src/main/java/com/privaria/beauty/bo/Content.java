package com.privaria.beauty.bo;

import java.io.Serializable;

/**
 * One column of a row to store: its name (key) and value.
 */
public class Content implements Serializable {

	private static final long serialVersionUID = 1L;

	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
