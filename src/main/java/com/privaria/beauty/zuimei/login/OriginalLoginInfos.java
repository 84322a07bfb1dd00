/*
 * Carries the name, password, sex and the two result message codes for a login, as built by
 * BestGirlSimpleRegist.
 */
package com.privaria.beauty.zuimei.login;

/**
 * 非信息流登录需要的参数
 */
public class OriginalLoginInfos {

	private String name = "";
	private String pwd = "";
	private String sex = "";
	/**
	 * Message codes such as LOGIN_FINISH (1) and LOGIN_FAIL (2); the constructor takes them in
	 * that order, finish first.
	 */
	private int loginFinish = 0;
	private int loginFail = 0;
	
	public OriginalLoginInfos(String name,String pwd, String sex, 
			int loginFinish, int loginFail) {
		super();
		this.name = name;
		this.pwd = pwd;
		this.sex = sex;
		this.loginFail = loginFail;
		this.loginFinish = loginFinish;
	}

	public int getLoginFinish() {
		return loginFinish;
	}
	public int getLoginFail() {
		return loginFail;
	}
	public String getName() {
		return name;
	}
	public String getPwd() {
		return pwd;
	}
	public String getSex() {
		return sex;
	}	
}
