/*
 * Holds one syncable dictionary entry (its id, name, update URL and type), set and read through
 * plain getters and setters.
 */
package com.privaria.beauty.activity.synchrodata;

public class SyncItem{
	
	/**
	 * These are instance constants, not static, so they are read through an object; values 1 to 3
	 * follow the org, user and store order used by getOrg in SyncInitData.
	 */
	public final int TYPE_ORG = 1;
	public final int TYPE_USER = 2;
	public final int TYPE_STORE = 3;
	public final int TYPE_SPINNER = 4;
	
	private int dataId;//字典id
	private String name;//字典名称
	private String syncUrl;//字典更新的url
	private int type;//字典类型
	
	public int getDataId() {
		return dataId;
	}
	public void setDataId(int dataId) {
		this.dataId = dataId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSyncUrl() {
		return syncUrl;
	}
	public void setSyncUrl(String syncUrl) {
		this.syncUrl = syncUrl;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	
}
