package com.privaria.beauty.nearbyVisit.comp;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.nearbyVisit.bo.NearbyStyle;

/**
 * 周边查询条件组件的基类: a row of the left menu with the condition's name over the component
 * (contentView) that takes its value.
 */
public abstract class AbsNearbyComp {

	protected Context context;
	private NearbyStyle nearbyStyle;
	private LinearLayout view;

	public AbsNearbyComp(Context context) {
		this.context = context;
	}

	/** The component that takes the value; made once the style is set. */
	protected abstract View contentView();

	/** A range's component: its two fields side by side with "~" between them. */
	protected View range(TextView start, TextView end) {
		LinearLayout layout = new LinearLayout(context);
		TextView to = new TextView(context);
		to.setText("~");
		layout.addView(start, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		layout.addView(to);
		layout.addView(end, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		return layout;
	}

	/** The value entered, or empty. */
	public abstract String getValue();

	/** Sets the condition; showName: the row shows the condition's name. */
	public void setNearbyStyle(NearbyStyle style, boolean showName) {
		this.nearbyStyle = style;
		view = (LinearLayout) View.inflate(context, R.layout.nearby_comp, null);
		TextView name = (TextView) view.findViewById(R.id.tv_nearby_comp_name);
		name.setText(style.getName());
		name.setVisibility(showName ? View.VISIBLE : View.GONE);
		view.addView(contentView());
	}

	public NearbyStyle getNearbyStyle() {
		return nearbyStyle;
	}

	public View getView() {
		return view;
	}
}
