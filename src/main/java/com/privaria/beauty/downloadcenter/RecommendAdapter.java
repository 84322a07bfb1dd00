/*
 * Adapter for a list that starts with a single entry built from resource ids for an icon, a title
 * and a description. getView inflates or reuses a row and binds those ids to it; getItem returns
 * null, so callers must work from the position.
 */
package com.privaria.beauty.downloadcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privaria.beauty.R;

import java.util.ArrayList;

class RecommendAdapter extends BaseAdapter {
	
	/**
	 * Holds resource ids only; the drawable and strings are resolved when the row is bound.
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
    
    ArrayList<ItemInfo> mItems = new ArrayList<ItemInfo>();
    Context mContext;
    LayoutInflater mInflater;

    public RecommendAdapter(Context context, LayoutInflater inflater) {
        mContext = context;
        mInflater = inflater;
        // The list starts with this one entry.
        mItems.add(new ItemInfo(R.drawable.icon_recommend,R.string.recommend_name,R.string.recommend_describe));
    }

    public int getCount() {
        return mItems.size();
    }

    public Object getItem(int position) {
        // Returns null for every position, since the row data is kept in mItems.
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        // A recycled row keeps its old contents, so every field is set again below.
        if (convertView == null) {
            v = mInflater.inflate(R.layout.recommend_picker, null);
        } else {
            v = convertView;
        }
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
