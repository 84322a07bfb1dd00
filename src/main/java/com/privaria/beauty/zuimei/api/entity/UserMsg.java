/*
 * Serializable pair of an account string and a passwd string, each read and written through a
 * plain getter and setter with no validation.
 */
package com.privaria.beauty.zuimei.api.entity;

import java.io.Serializable;

public class UserMsg implements Serializable {

	private static final long serialVersionUID = 1L;

	private String account;
	private String passwd;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

}
