/*
 * Binds a list of StationBean records to rows of the stationlist_item layout. Each row shows the
 * station's formatted name and, depending on a manage flag, the assigned person's name, a release
 * control and an edit icon. The owner supplies the list and a click callback at construction, and
 * can swap the list through refresh. setManage only stores the flag, which takes effect the next
 * time rows are drawn. In normal mode, taps on the release control or the name area go to the
 * callback with the row position; in manage mode no row listeners are set.
 */
package com.solvovan.yhshxc.activity.stationReserve.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvovan.yhshxc.R;
import com.solvovan.yhshxc.bo.StationBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class StationReserveListAdapter extends BaseAdapter {
	private List<StationBean> list;
	private Context context;
	private OnClickItemListener onClickItemListener;
	/**
	 * When true, rows are shown read-only. getView reads it on every call, and it defaults to
	 * false.
	 */
	private boolean isManage;

	public StationReserveListAdapter(Context context,
			List<StationBean> list, OnClickItemListener onClickItemListener) {
		this.context = context;
		this.list = list;
		this.onClickItemListener=onClickItemListener;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if(null == vh){
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.stationlist_item, null);
			
			vh.station_name = (TextView) convertView.findViewById(R.id.station_name);
			vh.station_time = (TextView) convertView.findViewById(R.id.station_time);
			vh.release_station= (TextView) convertView.findViewById(R.id.release_station);
			vh.per_name= (TextView) convertView.findViewById(R.id.per_name);
			vh.modify_per_icon= (ImageView) convertView.findViewById(R.id.modify_per_icon);
			vh.pername_layout= (LinearLayout) convertView.findViewById(R.id.pername_layout);
			convertView.setTag(vh);
		} else {
			vh=(ViewHolder)convertView.getTag();
		}
		
		// getGswnName reformats the raw station name, so a name that does not split into exactly
		// three dash-separated parts shows as blank.
		vh.station_name.setText(getGswnName(list.get(position).getGwname()));
		if(isManage){
			// A person name counts as present only if it is non-null, non-empty and not the
			// literal text "null". In manage mode a present name is shown, but neither it nor its
			// layout reacts to taps.
			if(list.get(position).getYgHaoName()!=null&&(!"".equals(list.get(position).getYgHaoName()))&&(!"null".equals(list.get(position).getYgHaoName()))){
				vh.release_station.setVisibility(View.GONE);
				vh.per_name.setVisibility(View.VISIBLE);
				vh.modify_per_icon.setVisibility(View.GONE);
				vh.per_name.setText(list.get(position).getYgHaoName());
				
				vh.per_name.setClickable(false);
				vh.pername_layout.setClickable(false);
			}else{
				
				vh.per_name.setVisibility(View.GONE);
				vh.modify_per_icon.setVisibility(View.GONE);
				vh.release_station.setVisibility(View.GONE);
				vh.pername_layout.setClickable(false);
			}
		}else{
			// In normal mode the release control is always visible, and the edit icon appears in
			// place of the name only when no person is assigned.
			vh.release_station.setVisibility(View.VISIBLE);
			if(list.get(position).getYgHaoName()!=null&&(!"".equals(list.get(position).getYgHaoName()))&&(!"null".equals(list.get(position).getYgHaoName()))){
				vh.per_name.setVisibility(View.VISIBLE);
				vh.modify_per_icon.setVisibility(View.GONE);
				vh.per_name.setText(list.get(position).getYgHaoName());
			}else{
				vh.per_name.setVisibility(View.GONE);
				vh.modify_per_icon.setVisibility(View.VISIBLE);
			}
			
			
			// Both listeners capture the final position, so the callback gets the row index plus
			// the tapped view, which tells the two targets apart.
			vh.release_station.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickItemListener.clickItem(position, v);
				}
			});
			
			vh.pername_layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onClickItemListener.clickItem(position, v);
				}
			});
		}
	
		
		return convertView;
	}
	
	/**
	 * Keeps the given list itself as the backing data and asks the list view to redraw every row.
	 */
	public void refresh(List<StationBean> list){
		this.list=list;
		this.notifyDataSetChanged();
	}
	
	private String getMeetTime(String startTime,String endTime){
		StringBuffer buffer=new StringBuffer();
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm");
		SimpleDateFormat sdf2=new SimpleDateFormat("MM月dd日 HH:mm");
		SimpleDateFormat sdf1=new SimpleDateFormat("HH:mm");
		try {
			Date sd=sdf.parse(startTime);
			Date ed=sdf.parse(endTime);
			buffer.append(sdf2.format(sd)).append("-").append(sdf1.format(ed));
		} catch (ParseException e) {
		
			e.printStackTrace();
		}
		
		return buffer.toString();
	}
	
	
	public void setManage(boolean isManage){
		this.isManage=isManage;
	}
	
	
	public interface OnClickItemListener{
		abstract void clickItem(int postion,View view);
	}
	
	/**
	 * Turns a name such as "A-3-12" into "A座 3层 12" by splitting on dashes. Null, empty, or any
	 * input that does not split into exactly three parts yields an empty string.
	 */
	private String getGswnName(String gswnName){
		StringBuffer buffer=new StringBuffer();
		if(gswnName!=null&&!"".equals(gswnName)){
			String[]split=gswnName.split("-");
			if(split!=null&&split.length==3){
				buffer.append(split[0]).append("座 ")
				.append(split[1]).append("层 ")
				.append(split[2]);
			}
		}
		return buffer.toString();
	}
	
	
	class ViewHolder{
		 public TextView station_name;  
		 public TextView station_time;
		 public TextView release_station;
		 public TextView per_name;
		 public ImageView modify_per_icon;
		 public LinearLayout pername_layout;
	}

}
