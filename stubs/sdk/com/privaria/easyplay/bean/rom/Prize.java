// Stand-in for the game service SDK's prize bean (com.privaria.easyplay, not served by any registry).
package com.privaria.easyplay.bean.rom;

public class Prize {
	private String prizeType, prizeName, picture;

	public String getPrizeType() { return prizeType; }
	public void setPrizeType(String prizeType) { this.prizeType = prizeType; }
	public String getPrizeName() { return prizeName; }
	public void setPrizeName(String prizeName) { this.prizeName = prizeName; }
	public String getPicture() { return picture; }
	public void setPicture(String picture) { this.picture = picture; }
}
