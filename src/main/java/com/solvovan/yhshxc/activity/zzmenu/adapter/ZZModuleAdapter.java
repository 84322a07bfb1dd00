/*
 * Feeds a list view with CollectPhoto records, filling each recycled row with a Glide-loaded
 * photo, name, code and status text. Rows whose status is one of two borrow labels get a blue,
 * clickable status tag that reports the row position through CallBackListener. All other rows get
 * a grey tag that cannot be clicked. A ViewHolder kept in each row's tag lets recycled rows skip
 * the view lookups, so every field is rewritten on every getView call.
 */
package com.solvovan.yhshxc.activity.zzmenu.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solvovan.yhshxc.R;
import com.solvovan.yhshxc.bo.CollectPhoto;

import java.util.List;

public class ZZModuleAdapter extends BaseAdapter {

	private Context mContext;
	private List<CollectPhoto> data;
	private LayoutInflater inflater;
	private CallBackListener callBackListener;
	private RequestOptions requestOptions;
	/**
	 * Implemented by the host to react when a row's status tag is tapped; it receives the adapter
	 * position of that row.
	 */
	public interface CallBackListener{
		/**
		 * 回调方法
		 */
		public void callBack(int position);
	}
	
	public ZZModuleAdapter(Context context, List<CollectPhoto> data, CallBackListener callBackListener) {
		this.mContext = context;
		this.data = data;
		this.callBackListener = callBackListener;
		inflater = LayoutInflater.from(context);
		requestOptions = new RequestOptions();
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// The holder is created only for a freshly inflated row and cached in its tag, so
			// later binds of this view reuse the same child references.
			convertView = inflater.inflate(R.layout.zz_module_mine_item, null);
			holder = new ViewHolder();
			holder.imageView = (ImageView) convertView.findViewById(R.id.zzmodule_mine_func_icon);
			holder.title = (TextView) convertView.findViewById(R.id.zzmodule_mine_func_cotent);
			holder.id = (TextView) convertView.findViewById(R.id.zrmodule_mine_func_id);
			holder.time = (TextView) convertView.findViewById(R.id.zrmodule_mine_func_time);
			holder.type_tx = (TextView) convertView.findViewById(R.id.type_tx);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Glide.with(mContext).setDefaultRequestOptions(requestOptions).asBitmap().load(data.get(position).getPhotoUrl()).into(holder.imageView);
		holder.title.setText(data.get(position).getCollectName());
		holder.id.setText(data.get(position).getCollectZcode());
		holder.time.setText("预计归还时间:"+data.get(position).getExpectTime());
		// The expected-return text is still filled in, but the view is hidden on every bind, so it
		// never shows.
		holder.time.setVisibility(View.GONE);
		holder.type_tx.setText(data.get(position).getCollectType());
		// Styling and listener are decided on each bind because a recycled row keeps the previous
		// row's background, colour and listener; the else branch resets all three.
		if ("已借用".equals(data.get(position).getCollectType())|| "借用中".equals(data.get(position).getCollectType())) {
			holder.type_tx.setBackgroundResource(R.drawable.btn_selector_blue4);
			holder.type_tx.setTextColor(Color.parseColor("#1B8AFF"));
			holder.type_tx.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// position is captured per bind, so a recycled tag reports the row it
					// currently shows rather than the one it was first built for.
					callBackListener.callBack(position);
				}
			});
		}else {
			holder.type_tx.setBackgroundResource(R.color.white);
			holder.type_tx.setTextColor(Color.parseColor("#797979"));
			holder.type_tx.setOnClickListener(null);
			// Android's setOnClickListener marks a view clickable even when given null, so
			// clickable has to be turned off after it.
			holder.type_tx.setClickable(false);
		}
		return convertView;
	}

	/**
	 * Holds the row's child views so recycled rows skip findViewById.
	 */
	class ViewHolder {
		public TextView title;
		public TextView id;
		public TextView time;
		public TextView type_tx;
		public ImageView imageView;
	}

}
