/*
 * Serves one page of a shared emoji list to a grid: the constructor cuts that page's slice once,
 * and each cell is a square ImageView, about 32 dp wide, showing the item's drawable.
 */
package com.privaria.beauty.zuimei.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.privaria.beauty.zuimei.model.bean.EmojiItem;

import java.util.List;

/**
 * One page (21 keys) of the emoji grid of the comment input.
 */
public class EmojiPageAdapter extends BaseAdapter {
	static final int PAGE_SIZE = 21;
	private final Context context;
	private final List<EmojiItem> items;

	public EmojiPageAdapter(Context context, List items, int page) {
		this.context = context;
		// Both bounds are clamped to the list size, so with 50 items page 2 covers 42 to 50 (eight
		// keys) and page 3 covers 50 to 50, an empty page, instead of making subList throw.
		int end = Math.min(items.size(), (page + 1) * PAGE_SIZE);
		this.items = ((List<EmojiItem>) items).subList(Math.min(page * PAGE_SIZE, end), end);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		int size = (int) (32 * context.getResources().getDisplayMetrics().density);
		view.setLayoutParams(new AbsListView.LayoutParams(size, size));
		view.setImageResource(items.get(position).getResId());
		return view;
	}
}
