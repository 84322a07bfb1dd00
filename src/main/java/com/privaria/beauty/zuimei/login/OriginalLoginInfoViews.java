/*
 * Holds the input views, the progress dialog and the success and failure message codes for a login
 * that reads the name and password straight from their EditText fields.
 */
package com.privaria.beauty.zuimei.login;

import android.app.Dialog;
import android.widget.EditText;

/***
 * 非信息流登录需要的参数
 */
public class OriginalLoginInfoViews {
	/**
	 * Keeps the EditText itself rather than its text, so callers see whatever is typed at the
	 * moment they read it.
	 */
	private EditText name;
	private EditText password;
	private Dialog progressDialog;
	/**
	 * Message codes that the login sends back on success and on failure.
	 */
	private int loginFinish = 0;
	private int loginFail = 0;
		
	public OriginalLoginInfoViews(EditText name, EditText password, 
			Dialog progressDialog, int loginFinish, int loginFail) {
		super();
		this.name = name;
		this.password = password;
		this.progressDialog = progressDialog;
		this.loginFail = loginFail;
		this.loginFinish = loginFinish;
	}
	public int getLoginFinish() {
		return loginFinish;
	}
	public int getLoginFail() {
		return loginFail;
	}
	public Dialog getProgressDialog() {
		return progressDialog;
	}
	public EditText getName() {
		return name;
	}
	public EditText getPassword() {
		return password;
	}
}
