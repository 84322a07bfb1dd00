/*
 * Wires ResQueryActivity's views to its fields by finding each required id in the source view and
 * casting it to the field's type. For the back and add-new views it also installs click listeners
 * that forward to the activity's onClick. Those two views are kept in fields so that unbind can
 * detach their listeners before dropping the references. unbind nulls all seven fields and the
 * target, and throws if it is called a second time.
 */
package com.solvovan.yhshxc.activity.repertory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvovan.yhshxc.R;

import view.CustomRefreshListView;

public class ResQueryActivity_ViewBinding<T extends ResQueryActivity> implements Unbinder {
    protected T target;

    private View repQueryBackView;

    private View resAddNewView;

    @UiThread
    public ResQueryActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Lookup and cast are split so the same View can be both stored in the field and given a
        // listener; the description string is used in the error if the id is absent.
        view = Utils.findRequiredView(source, R.id.rep_query_back, "field 'repQueryBack' and method 'onClick'");
        target.repQueryBack = Utils.castView(view, R.id.rep_query_back, "field 'repQueryBack'", LinearLayout.class);
        repQueryBackView = view;
        // DebouncingOnClickListener ignores rapid repeat taps, so a quick double tap calls onClick
        // only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.repQueryTitle = Utils.findRequiredViewAsType(source, R.id.rep_query_title, "field 'repQueryTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.res_add_new, "field 'resAddNew' and method 'onClick'");
        target.resAddNew = Utils.castView(view, R.id.res_add_new, "field 'resAddNew'", LinearLayout.class);
        resAddNewView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.search_mSearchview = Utils.findRequiredViewAsType(source, R.id.search_mSearchview, "field 'search_mSearchview'", SearchView.class);
        target.ll_search = Utils.findRequiredViewAsType(source, R.id.ll_search, "field 'll_search'", LinearLayout.class);
        target.resQueryListview = Utils.findRequiredViewAsType(source, R.id.res_query_listview, "field 'resQueryListview'", CustomRefreshListView.class);
        target.search_searchtip = Utils.findRequiredViewAsType(source, R.id.search_searchtip, "field 'search_searchtip'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.repQueryBack = null;
        target.repQueryTitle = null;
        target.resAddNew = null;
        target.search_mSearchview = null;
        target.ll_search = null;
        target.resQueryListview = null;
        target.search_searchtip = null;

        // The anonymous listeners hold target, so they are detached here to stop the views from
        // keeping a reference to the activity.
        repQueryBackView.setOnClickListener(null);
        repQueryBackView = null;
        resAddNewView.setOnClickListener(null);
        resAddNewView = null;

        this.target = null;
    }
}
