// Stand-in for the game service SDK's app bean (com.privaria.easyplay, not served by any registry).
package com.privaria.easyplay.bean.rom;

import java.util.List;

public class Application {
	private Integer id;
	private String appName, downloadUrl, description, icon, packageName, size;
	private List<OnlinePicture> pics;

	public Integer getId() { return id; }
	public void setId(Integer id) { this.id = id; }
	public String getAppName() { return appName; }
	public void setAppName(String appName) { this.appName = appName; }
	public String getDownloadUrl() { return downloadUrl; }
	public void setDownloadUrl(String downloadUrl) { this.downloadUrl = downloadUrl; }
	public String getDescription() { return description; }
	public void setDescription(String description) { this.description = description; }
	public String getIcon() { return icon; }
	public void setIcon(String icon) { this.icon = icon; }
	public String getPackageName() { return packageName; }
	public void setPackageName(String packageName) { this.packageName = packageName; }
	public String getSize() { return size; }
	public void setSize(String size) { this.size = size; }
	public List<OnlinePicture> getPics() { return pics; }
	public void setPics(List<OnlinePicture> pics) { this.pics = pics; }
}
