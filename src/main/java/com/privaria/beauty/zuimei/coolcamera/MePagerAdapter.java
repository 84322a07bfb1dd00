/*
 * Serves the given fragments as pager pages in list order, and the count is the list's size.
 * FragmentPagerAdapter keeps the fragments it has created, so it asks getItem for a position only
 * when no fragment exists there yet.
 */
package com.privaria.beauty.zuimei.coolcamera;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The four pages of the Me tab: posts, collected, followed and praised.
 */
public class MePagerAdapter extends FragmentPagerAdapter {
	private final List<Fragment> fragments;

	public MePagerAdapter(FragmentManager fm, List<Fragment> fragments, Context context) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
