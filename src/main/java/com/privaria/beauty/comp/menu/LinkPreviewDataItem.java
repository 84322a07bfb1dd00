package com.privaria.beauty.comp.menu;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.privaria.beauty.R;

/**
 * One link of LinkPreviewDataComp's chain: the link control's name, indented by its level (0 the
 * form's own links, 1 the links inside those, ...).
 */
public class LinkPreviewDataItem extends Menu {

	private final Context context;
	private final View view;
	private final TextView name;

	public LinkPreviewDataItem(Context context) {
		this.context = context;
		view = View.inflate(context, R.layout.link_priview_data_item, null);
		name = (TextView) view.findViewById(R.id.tv_link_name);
	}

	@Override
	public View getView() {
		return view;
	}

	public void setLinkName(String linkName) {
		name.setText(linkName);
	}

	public void setLevel(int level) {
		int indent = (int) (20 * level * context.getResources().getDisplayMetrics().density);
		view.setPadding(indent, view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
	}
}
