/*
 * Holds pages and their titles in two lists kept in step by addFragment, so a page's title sits at
 * the same index as the page.
 */
package com.solvovan.yhshxc.activity.repertory;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of RepGoodsActivity, one per warehouse, titled with its name, in the order added.
 */
public class ResViewPagerAdapter extends FragmentPagerAdapter {

	private final List<Fragment> fragments = new ArrayList<Fragment>();
	private final List<String> titles = new ArrayList<String>();

	public ResViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	/**
	 * Pages added once the adapter is on a pager appear only after notifyDataSetChanged.
	 */
	public void addFragment(Fragment fragment, String title) {
		fragments.add(fragment);
		titles.add(title);
	}

	/**
	 * FragmentPagerAdapter keeps created pages in the fragment manager and calls this only for a
	 * position not created yet.
	 */
	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
}
