package com.privaria.beauty.comp.page;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

/**
 * The page numbers under a paged list: one cell per page of rows, the selected one marked; a tap
 * hands the page's index (0 for the first) to the listener.
 */
public class PageComp {

	private GridView view;
	private PagingAdapter adapter;
	private int pages;

	public PageComp(Context context, final PageCompListener listener) {
		view = new GridView(context);
		view.setNumColumns(GridView.AUTO_FIT);
		view.setColumnWidth(com.privaria.beauty.utility.PublicUtils.convertDIP2PX(context, 44));
		adapter = new PagingAdapter(context);
		view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				adapter.setItemViewSelected(position);
				listener.pageSelect(position);
			}
		});
	}

	/** rows a page and the number of all rows. */
	public void settingPage(int rows, int totals) {
		pages = rows <= 0 ? 0 : (totals + rows - 1) / rows;
		String[] src = new String[pages];
		for (int i = 0; i < pages; i++) {
			src[i] = String.valueOf(i + 1);
		}
		adapter.setDataSrc(src);
		view.setAdapter(adapter);
		adapter.setItemViewSelected(0);
	}

	/** Only more than one page needs the numbers. */
	public boolean isShowPageComp() {
		return pages > 1;
	}

	public View getView() {
		return view;
	}
}
