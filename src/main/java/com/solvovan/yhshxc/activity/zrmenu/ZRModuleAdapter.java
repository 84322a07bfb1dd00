/*
 * A list adapter that draws AssetsBean rows from the caller's list, which is kept by reference,
 * not copied. The constructor's type picks one of two row layouts. getView loads each row's image
 * from its URL with Glide and shows either the state or a count, depending on the isCanClick flag.
 * getSelectData returns the items marked as checked.
 */
package com.solvovan.yhshxc.activity.zrmenu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvovan.yhshxc.R;
import com.solvovan.yhshxc.bo.AssetsBean;

import java.util.ArrayList;
import java.util.List;

public class ZRModuleAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private List<AssetsBean> data;
	/**
	 * False by default and changed only through setIsCanClickItem. The adapter does not refresh
	 * itself, so a change shows on rows drawn afterwards.
	 */
	private boolean isCanClick = false;
	/**
	 * Must be 1 or 2. getView inflates a row layout only for those two values.
	 */
	private int type;
	private RequestOptions requestOptions ;
	
	public ZRModuleAdapter(Context context,List<AssetsBean> data,int type){
		this.mContext = context;
		this.data =data;
		this.type = type;
		this.inflater = LayoutInflater.from(context);
		// Set once and applied to every row through setDefaultRequestOptions: image_loading shows
		// while a URL loads and image_failed shows if the load fails.
		requestOptions =  new RequestOptions();
		requestOptions.placeholder(R.drawable.image_loading);
		requestOptions.error(R.drawable.image_failed);
	}
	@Override
	public int getCount() {
		return data.size();
	}
	@Override
	public Object getItem(int position) {
		return data.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The row id is just the position, so ids are not stable if the list changes.
		return position;
	}
	
	class ViewHolder {
		public ImageView imageView;
		public TextView  title;
		public TextView  id;
		public TextView  status;
		public ImageView  jumpIcon;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New rows are inflated and their views are cached in a ViewHolder stored as the tag.
		// Recycled rows reuse that holder, so each field below must be reset on every call.
		if (convertView == null) {
			if(type ==1) {
				convertView = inflater.inflate(R.layout.zr_module_mine_item1, null);
			}else if (type ==2){
				convertView = inflater.inflate(R.layout.zr_module_mine_item2, null);
			}
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView .findViewById(R.id.zrmodule_mine_func_icon);
			holder.title = (TextView) convertView.findViewById(R.id.zrmodule_mine_func_title);
			holder.id = (TextView) convertView .findViewById(R.id.zrmodule_mine_func_id);
			holder.status = (TextView) convertView .findViewById(R.id.zrmodule_mine_func_status);
			holder.jumpIcon = (ImageView) convertView .findViewById(R.id.zrmodule_mine_func_jump);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AssetsBean assetsBean =data.get(position);
		holder.title.setText(assetsBean.getTitle());

		// Loading into a recycled ImageView replaces any earlier Glide request for that view, so a
		// row never keeps a stale image.
		Glide.with(mContext)
				.setDefaultRequestOptions(requestOptions)
				.asBitmap()
				.load(data.get(position).getUrl())
				.into(holder.imageView);


		holder.id.setText(assetsBean.getCode());
		// Both branches show the jump icon; only the status text differs. When clickable, getNum()
		// of 3 gives "( 3 )".
		if(!isCanClick) {
			holder.status.setText(assetsBean.getState());
			holder.jumpIcon.setVisibility(View.VISIBLE);
		}else{
			holder.status.setText("("+" "+assetsBean.getNum()+" )");
			holder.jumpIcon.setVisibility(View.VISIBLE);
        }
		return convertView;
	}

	/**
	 * Builds a new list of checked items in list order. It is empty when nothing is checked, and
	 * the adapter's own list is not changed.
	 */
	public List<AssetsBean> getSelectData(){
		List<AssetsBean> slData = new ArrayList<>();
		for (int i = 0; i < data.size(); i++) {
			AssetsBean as = data.get(i);
			if(as.isCheck()) {
				slData.add(as);
			}
		}
		return slData;
	}
	public void setIsCanClickItem(boolean isCanClickItem){
		this.isCanClick = isCanClickItem;
	}

}
