package com.privaria.beauty.submitManager.bo;

import java.util.HashMap;

/**
 * One request to be queued for the background upload: what it is (title, content shown in the
 * upload queue screen), where it goes (url, methodType 12001 = GET, else POST) and what it sends.
 */
public class PendingRequestVO {

	private String title;
	private String content;
	private int methodType;
	private int type = TablePending.TYPE_DATA;
	private String url;
	private HashMap<String, String> params;
	private HashMap<String, String> files;
	private String imagePath;
	/** a car-sales (车销) request: listed by CarSalesSubmitManagerActivity */
	private boolean carSales;

	public boolean isCarSales() {
		return carSales;
	}

	public void setCarSales(boolean carSales) {
		this.carSales = carSales;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getMethodType() {
		return methodType;
	}

	public void setMethodType(int methodType) {
		this.methodType = methodType;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public HashMap<String, String> getParams() {
		return params;
	}

	public void setParams(HashMap<String, String> params) {
		this.params = params;
	}

	public HashMap<String, String> getFiles() {
		return files;
	}

	public void addFiles(String key, String path) {
		if (files == null) {
			files = new HashMap<String, String>();
		}
		files.put(key, path);
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
