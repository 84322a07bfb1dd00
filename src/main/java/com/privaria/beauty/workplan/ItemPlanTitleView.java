/*
 * Inflates item_trace_title once in the constructor and keeps its plan_item_title TextView.
 * Callers add the root from getView to a layout and can change the heading through setTitle as
 * often as needed.
 */
package com.privaria.beauty.workplan;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.privaria.beauty.R;

public class ItemPlanTitleView {
    public Context context;
    private TextView tv;
    private View view;

    public ItemPlanTitleView(Context context) {
        this.context = context;
        view = View.inflate(context, R.layout.item_trace_title, null);
        tv = (TextView) view.findViewById(R.id.plan_item_title);
    }

    public View getView() {
        return view;
    }

    public void setTitle(String title) {
        tv.setText(title);
    }

}
