// Stand-in for the game service SDK's recommendation bean (com.privaria.easyplay, not served by any registry).
package com.privaria.easyplay.bean.rom;

import java.util.List;

public class Recommend {
	private List<Application> apps;

	public List<Application> getApps() { return apps; }
	public void setApps(List<Application> apps) { this.apps = apps; }
}
