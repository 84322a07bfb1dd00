/*
 * Supplies a list view with one fixed recommendation row whose icon, title and description come
 * from resource IDs held in ItemInfo and are bound into recommend_picker rows.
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

class SolvovanRecommendAdapter extends BaseAdapter{
	Context mContext;
	LayoutInflater mInflater;
	/**
	 * Filled once in the constructor, so getCount is 1 and position can only be 0.
	 */
	ArrayList<ItemInfo> mItems = new ArrayList<ItemInfo>();
	
	/**
	 * Holds resource IDs rather than loaded drawables or strings; getView resolves them on each
	 * bind.
	 */
	private class ItemInfo{
		public int iconID, titleID, describeID;

		public ItemInfo(int iconID, int titleID, int describeID) {
			this.iconID = iconID;
			this.titleID = titleID;
			this.describeID = describeID;
		}
	}

	public SolvovanRecommendAdapter(Context c, LayoutInflater inflater) {
		mContext = c;
		mInflater = inflater;
		
		mItems.add(new ItemInfo(R.drawable.icon_recommend, R.string.recommend_name, R.string.recommend_describe));
	}

	public int getCount() {
		return mItems.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		// A row's ID is simply its index in mItems.
		return position;
	}

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Reuses a recycled row when the list hands one back and inflates a new one only when none
        // exists, so every child view is looked up again on each bind.
        if(v == null)  v =  mInflater.inflate(R.layout.recommend_picker, null);
        TextView titleView = (TextView) v.findViewById(R.id.title);
        TextView describeView = (TextView) v.findViewById(R.id.describe);
        ImageView iv = (ImageView) v.findViewById(R.id.thumbnail);
        
        ItemInfo item = mItems.get(position);
        iv.setImageResource(item.iconID);
        titleView.setText(item.titleID);
        describeView.setText(item.describeID);

        titleView.requestLayout();
        return v;
    }
}
