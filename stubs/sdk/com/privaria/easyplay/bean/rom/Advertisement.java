// Stand-in for the game service SDK's advertisement bean (com.privaria.easyplay, not served by any registry).
package com.privaria.easyplay.bean.rom;

public class Advertisement {
	private Application application;

	public Application getApplication() { return application; }
	public void setApplication(Application application) { this.application = application; }
}
