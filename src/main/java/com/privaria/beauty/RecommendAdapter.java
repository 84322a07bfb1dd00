/*
 * Supplies rows to an Android list widget from mItems, where each ItemInfo holds three resource
 * IDs for an icon, a title and a description. getCount follows the list's size and getItemId uses
 * the row position itself. getView reuses a recycled row or inflates recommend_picker, then binds
 * the entry at that position into it.
 */
package com.privaria.beauty;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

class RecommendAdapter extends BaseAdapter {
	
	Context mContext;
	LayoutInflater mInflater;
	
	ArrayList<ItemInfo> mItems = new ArrayList<ItemInfo>();
	
	public RecommendAdapter(Context context, LayoutInflater inflater) {
		mContext = context;
		mInflater = inflater;
	}
	
	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Inflate only when the list hands back no recycled row; a reused row already has the
		// three child views, so rebinding them is enough.
		if (view == null) {
			view = mInflater.inflate(R.layout.recommend_picker, null);
		}
		
		final TextView title = (TextView) view.findViewById(R.id.title);
		final TextView describe = (TextView) view.findViewById(R.id.describe);
		final ImageView iv = (ImageView) view.findViewById(R.id.thumbnail);
		// position must be below mItems.size(), which getCount reports, or get throws.
		ItemInfo mItemInfo = mItems.get(position);
		iv.setImageResource(mItemInfo.iconID);
		title.setText(mItemInfo.titleID);
		describe.setText(mItemInfo.describeID);
		
		title.requestLayout();
		return view;
	}
	
	/**
	 * Holds resource IDs rather than text or bitmaps, so getView resolves them at bind time
	 * through setImageResource and setText(int).
	 */
	private class ItemInfo {

		public int iconID;
		public int titleID;
		public int describeID;

		public ItemInfo(int iconID, int titleID, int describeID) {
			this.iconID = iconID;
			this.titleID = titleID;
			this.describeID = describeID;
		}
	}
	

}
