/*
 * Fragment listing dictionary entries with a check icon per row, paging more entries in when the
 * user pulls up from the end of the list. It leaves data and selection to its host activity: a
 * pull calls the activity's result(), which loads entries back through addItemAndRefresh. Rows and
 * clicks read the activity's selected map to choose an icon, and a click reports the toggled entry
 * through selected(). Views must exist before addItemAndRefresh runs, since it uses the adapter
 * and list built in onViewCreated.
 */
package com.privaria.beauty.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privaria.pulltorefresh.extras.listfragment.PullToRefreshListFragment;
import com.privaria.pulltorefresh.library.PullToRefreshBase;
import com.privaria.pulltorefresh.library.PullToRefreshListView;
import com.privaria.beauty.R;
import com.privaria.beauty.bo.Dictionary;
import com.privaria.beauty.utility.PublicUtils;

import java.util.HashMap;
import java.util.List;

public class SqlBigDataFragment extends PullToRefreshListFragment implements PullToRefreshBase.OnRefreshListener<ListView>{
	private DictAdapter adapter;
	private PullToRefreshListView mPullRefreshListView;
	private SqlBigDataActivity activity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a SqlBigDataActivity, or this cast throws a ClassCastException.
		this.activity = (SqlBigDataActivity)getActivity();
	}

	@Override
	protected PullToRefreshListView onCreatePullToRefreshListView(LayoutInflater inflater,
			Bundle savedInstanceState) {
		// Inflated with no parent; the base fragment places the returned view itself.
		return (PullToRefreshListView)inflater.inflate(R.layout.ptr_list, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mPullRefreshListView = getPullToRefreshListView();
		mPullRefreshListView.setOnRefreshListener(this);
		// Only pulling up at the end of the list triggers onRefresh; there is no pull-down
		// refresh.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		mPullRefreshListView.getLoadingLayoutProxy()
		.setPullLabel(PublicUtils.getResourceString(getActivity(),
				R.string.up_refresh));
		mPullRefreshListView.getLoadingLayoutProxy()
				.setReleaseLabel(PublicUtils.getResourceString(getActivity(), R.string.up_refresh1));
		mPullRefreshListView.getLoadingLayoutProxy()
				.setRefreshingLabel(PublicUtils.getResourceString(getActivity(), R.string.loading_));
		adapter = new DictAdapter();
		mPullRefreshListView.setAdapter(adapter);
		setListShown(true);	
	}
	
	/**
	 * 加载数据
	 */
	protected void addItemAndRefresh(List<Dictionary> list, boolean isClear) {
		// isClear drops the rows shown, even for a null or empty list (a new search that found
		// nothing); otherwise a null or empty list leaves them. The refresh indicator always stops.
		if (isClear) {
			adapter.clear();
		}
		if (list != null && !list.isEmpty()) {
			// ArrayAdapter.addAll exists only from Honeycomb (API 11), so older devices add
			// entries one at a time.
			if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB) {
				for (Dictionary dict : list) {
					adapter.add(dict);
				}
			} else {
				adapter.addAll(list);
			}
			adapter.notifyDataSetChanged();
		}
		mPullRefreshListView.onRefreshComplete();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.result();
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		HashMap<String, String> selectedMap = activity.getSelectedMap();
		ViewHolder vh = (ViewHolder)v.getTag();
		// Toggles by whether the row's stored id is already in the selected map. The icon is
		// changed on the clicked view directly, so the row shows the new state without waiting for
		// a redraw.
		if(selectedMap != null && selectedMap.containsKey(vh.dicId)){
			vh.img.setImageResource(R.drawable.sql_big_data_search_unchoice);
			// The list position is treated as one more than the adapter index: a click at position
			// 3 reports adapter item 2.
			activity.selected(adapter.getItem(position-1), false);
		}else{
			vh.img.setImageResource(R.drawable.sql_big_data_search_choice);
			activity.selected(adapter.getItem(position-1), true);
		}
	}
	
	@Override
	public void onDestroyView() {
		// Empties the adapter before the base class tears down the view.
		adapter.clear();
		super.onDestroyView();
	}
	private final class DictAdapter extends ArrayAdapter<Dictionary> {

		@SuppressWarnings({ "unchecked" })
		public DictAdapter() {
			// Resource id 0 is passed because getView inflates its own row layout and never uses
			// the adapter's default one.
			super(getActivity(), 0);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Recycled rows keep their ViewHolder as the view tag, which saves a findViewById
			// lookup per row.
			if(convertView==null){
				convertView = View.inflate(getContext(), R.layout.sql_big_data_item, null);
				viewHolder = new ViewHolder();
				viewHolder.text = (TextView)convertView.findViewById(R.id.textView1);
				viewHolder.img = (ImageView)convertView.findViewById(R.id.imageView1);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			Dictionary dict = getItem(position);
			viewHolder.text.setText(dict.getCtrlCol());
			HashMap<String, String> selectedMap = activity.getSelectedMap();
			
			// Both branches set the icon, so a recycled row never keeps the previous entry's check
			// mark.
			if(selectedMap != null && selectedMap.containsKey(dict.getDid())){
				viewHolder.img.setImageResource(R.drawable.sql_big_data_search_choice);
			}else{
				viewHolder.img.setImageResource(R.drawable.sql_big_data_search_unchoice);
			}
			// Saved so onListItemClick can look the entry up in the selected map.
			viewHolder.dicId = dict.getDid();
			return convertView;
		}

	}
	/**
	 * Holds a row's views and the id of the entry it currently shows.
	 */
	private final class ViewHolder {
		public TextView text;
		public ImageView img;
		public String dicId;
	}
}
