// Stand-in for the game service SDK's picture bean (com.privaria.easyplay, not served by any registry).
package com.privaria.easyplay.bean.rom;

public class OnlinePicture {
	private String address;

	public String getAddress() { return address; }
	public void setAddress(String address) { this.address = address; }
}
