// Stand-in for the game service SDK's user bean (com.privaria.easyplay, not served by any registry).
package com.privaria.easyplay.bean.rom;

public class User {
	private String userName, tel;

	public String getUserName() { return userName; }
	public void setUserName(String userName) { this.userName = userName; }
	public String getTel() { return tel; }
	public void setTel(String tel) { this.tel = tel; }
}
