package com.solvovan.yhshxc.activity.repertory;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.solvovan.yhshxc.R;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

/**
 * A second page of the stock goods: a search box over a pull-to-load-more list (the views its
 * binding names). Nothing in the program adds it to the pager.
 */
public class ResTwoFragment extends Fragment {

    @BindView(R.id.search_mSearchview)
    SearchView searchMSearchview;
    @BindView(R.id.fragment_two_res_recyview)
    PullLoadMoreRecyclerView recyview;

    Unbinder unbinder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_res_two, container, false);
        unbinder = ButterKnife.bind(this, view);
        recyview.setLinearLayout();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
