/*
 * Hosts a ViewPager whose only page is a PictureFragment, nested through the child fragment
 * manager. onActivityCreated builds the pager and registers the host activity with the app, and
 * onDestroy removes it again, so the two calls come in pairs. onResume and onPause report page
 * start and end to the analytics agent under the same page name.
 */
package com.privaria.beauty.zuimei.coolcamera;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.recommend.PictureFragment;

import java.util.ArrayList;

public class RecommendateFragment extends Fragment implements View.OnClickListener {

	private View rootView;
	private ViewPager pager;
	private ArrayList fragments;
	
	/**
	 * Only cleared in onDestroy when non-null.
	 */
	private TabHost tabHost;
	
	private BestGirlApp app;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false; the container only supplies layout parameters and the fragment
		// manager attaches the view.
		rootView = inflater.inflate(R.layout.recommendate_fragment, container,
					false);

		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		app = (BestGirlApp)getActivity().getApplication();
		app.addActivity(getActivity());
		
		// The pager is looked up in the activity's view tree rather than in rootView; by
		// onActivityCreated the fragment's view is attached, so the id can be found there.
		pager = (ViewPager) getActivity().findViewById(R.id.viewpager);
		fragments = new ArrayList();

		PictureFragment fragment = new PictureFragment();
		fragments.add(fragment);

		// The child fragment manager is used because the pages live inside this fragment.
		pager.setAdapter(new PictureAdapter(getChildFragmentManager(), fragments));
		pager.setCurrentItem(0);
		// Keeps up to two pages on each side of the current one alive; with one page this has no
		// visible effect.
		pager.setOffscreenPageLimit(2);
		pager.setOnPageChangeListener(new PageChangeListener());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(tabHost != null) {
			tabHost.removeAllViews();
		}
		app.removeActivity(getActivity());
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Removes the fragment with id recommend_picture from the parent manager;
		// commitAllowingStateLoss avoids the exception a plain commit throws once state has been
		// saved.
		Fragment fragment = getFragmentManager().findFragmentById(R.id.recommend_picture);
		if(fragment != null) {
			getFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.v("RecommendateFragment", "wmh hidden is " + hidden);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.v("RecommendateFragment", "wmh onPause");
		MobclickAgent.onPageEnd("RecommendateFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("RecommendateFragment");
	}

	/**
	 * Every callback is empty, so scrolling or selecting pages has no further effect.
	 */
	final class PageChangeListener implements ViewPager.OnPageChangeListener {
		private RecommendateFragment owner;

		PageChangeListener() {
			super();
			owner = RecommendateFragment.this;
		}

		public final void onPageSelected(int position) {
		}

		public final void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		public final void onPageScrollStateChanged(int state) {
		}
	}

	/**
	 * A state pager adapter can destroy off-screen page fragments and save their state; getItem
	 * returns the instance held in the list instead of creating a new one, and getCount is the
	 * list size.
	 */
	final class PictureAdapter extends FragmentStatePagerAdapter {
		private RecommendateFragment owner;
		private ArrayList fragments;

		public PictureAdapter(FragmentManager fm, ArrayList fragments) {
			super(fm);
			owner = RecommendateFragment.this;
			this.fragments = fragments;
		}

		@Override
		public final Fragment getItem(int position) {
			return (Fragment) fragments.get(position);
		}

		@Override
		public final int getCount() {
			return fragments.size();
		}
	}
}
