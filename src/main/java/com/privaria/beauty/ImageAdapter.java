package com.privaria.beauty;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;

import java.util.ArrayList;

/**
 * ImageLists' grid: the folder's picture paths, with delete mode (a delete button on each cell).
 */
public class ImageAdapter extends ImageListAdapter {

	/** The grid's paths (the list ImageListAdapter shows). */
	final ArrayList<String> paths;

	public ImageAdapter(LayoutInflater inflater, Context context, MediaScanner scanner, Handler handler) {
		super(inflater, context, scanner, handler);
		paths = mItems;
	}

	public void setDeleteMode(boolean on) {
		setDelViewVisible(on);
		notifyDataSetChanged();
	}

	/** Drops the files deleted in delete mode from the grid and redraws it. */
	public void refresh() {
		removeTempItem();
	}
}
