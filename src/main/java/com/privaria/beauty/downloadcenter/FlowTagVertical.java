package com.privaria.beauty.downloadcenter;

import android.content.res.Resources;
import android.os.Environment;

/**
 * What a FlowViewVertical shows: the picture's URL, its id in the list and its width, and where the
 * picture is kept on the card once loaded (DOWNLOAD_TEMP_SAVE_PATH + package name + ".jpg").
 */
public class FlowTagVertical {

	public static final String DOWNLOAD_TEMP_SAVE_PATH = Environment.getExternalStorageDirectory().getPath()
			+ FileCache.DOWNLOAD_TEMP_SAVE_PATH;

	private int flowId;
	private String url;
	private int itemWidth;
	private String belongsTo;
	private String packageName;
	private int resId;
	private Resources resource;

	public int getFlowId() {
		return flowId;
	}

	public void setFlowId(int flowId) {
		this.flowId = flowId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getItemWidth() {
		return itemWidth;
	}

	public void setItemWidth(int itemWidth) {
		this.itemWidth = itemWidth;
	}

	/** The pictures are icons: as high as wide. */
	public int getItemHeight() {
		return itemWidth;
	}

	public void setBelongsTo(String belongsTo) {
		this.belongsTo = belongsTo;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	/** The saved picture, or null when there is no name to save it under. */
	public String getFileName() {
		return packageName == null ? null : getPathName();
	}

	public String getPath() {
		return DOWNLOAD_TEMP_SAVE_PATH;
	}

	public String getPathName() {
		return DOWNLOAD_TEMP_SAVE_PATH + packageName + ".jpg";
	}

	/** A picture from the app's resources instead of the URL; 0 for none. */
	public int getResId() {
		return resId;
	}

	public Resources getResource() {
		return resource;
	}
}
