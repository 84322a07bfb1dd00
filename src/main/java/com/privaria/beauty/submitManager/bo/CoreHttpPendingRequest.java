package com.privaria.beauty.submitManager.bo;

import java.util.HashMap;

/**
 * The request part of a queued entry, as SubmitWorkService sends it.
 */
public class CoreHttpPendingRequest {

	private int requestID;
	private String url;
	private int execType;
	private HashMap<String, String> params;
	private HashMap<String, String> files;

	public int getRequestID() {
		return requestID;
	}

	public void setRequestID(int requestID) {
		this.requestID = requestID;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** 12001 is sent as GET, everything else as POST. */
	public int getExecType() {
		return execType;
	}

	public void setExecType(int execType) {
		this.execType = execType;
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

	public void setFiles(HashMap<String, String> files) {
		this.files = files;
	}
}
