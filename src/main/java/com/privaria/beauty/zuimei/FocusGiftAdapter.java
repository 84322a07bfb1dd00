/*
 * List adapter for gift rows, each a UserFollowMsg. getView fills a recycled or new row with the
 * sender's avatar, name, sex icon and age, a relative or dated receipt time, the receiver's avatar
 * and the gift picture. Avatars go through one ImageDownloader set to type 1, and the gift image
 * through another set to type 2. Tapping either avatar opens BestGirlUserBrowse with the matching
 * user id. Callers fill the list through the constructor, addItem or clearList.
 */
package com.privaria.beauty.zuimei;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.entity.UserFollowMsg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * 礼物adapter
 */
public class FocusGiftAdapter extends BaseAdapter{
	
	/**
	 * With the two-argument constructor this field holds the caller's own list, so addItem and
	 * clearList change that list too.
	 */
	private ArrayList<UserFollowMsg> mList = new ArrayList<UserFollowMsg>();
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private ImageDownloader mDownloader = null;
	private ImageDownloader mIconDownloader = null;

	
	
	
	public FocusGiftAdapter(Context context) {
		super();
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDownloader = new ImageDownloader(mContext);
		mDownloader.setType(2);
		mIconDownloader = new ImageDownloader(mContext);
		mIconDownloader.setType(1);
	}

	public FocusGiftAdapter(Context context, ArrayList<UserFollowMsg> list) {
		super();
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDownloader = new ImageDownloader(mContext);
		mDownloader.setType(2);
		mIconDownloader = new ImageDownloader(mContext);
		// Only this constructor fixes the avatar size at 90 by 90; the context-only constructor
		// leaves the downloader's default size.
		mIconDownloader.setSize(90, 90);
		mIconDownloader.setType(1);
		mList = list;
	}

	
	public void clearList()
	{
		mList.clear();
	}
	
	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public void addItem(UserFollowMsg um)
	{
		mList.add(um);
	}
	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		RelativeLayout view;
		
		Log.d("GiftsMyAdapter", mList.get(position).toString());
		// Rows are recycled, so every view set below must be overwritten on each call; the
		// setImageDrawable(null) calls stop a previous row's picture from showing while the new
		// one downloads.
		if (convertView == null) {
			view = (RelativeLayout) mInflater.inflate(R.layout.bestgril_gz_gift, null);
		} else {
			view = (RelativeLayout) convertView;
		}
		
		
		ImageView imgIcon = (ImageView)view.findViewById(R.id.focus_image_icon);
		imgIcon.setImageDrawable(null);
		if("man".equals(mList.get(position).getSex())){
        	imgIcon.setBackgroundResource(R.drawable.bestgirl_user_edit_portrait_male);  
        }else{
        	imgIcon.setBackgroundResource(R.drawable.bestgirl_user_edit_portrait);  
        }
		mIconDownloader.download(mList.get(position).getImg(), imgIcon, null);
		
		imgIcon.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		  		// Checked at click time because the list may have been cleared or shortened since
		  		// this row was bound.
		  		if(mList!=null && position<mList.size())
				{
					Intent intent = new Intent(mContext, BestGirlUserBrowse.class);
		    		intent.putExtra("ID", mList.get(position) .getId());
		    		mContext.startActivity(intent);
				}		    		
		    }
		});
		
		TextView txtTitle = (TextView)view.findViewById(R.id.focus_name_txt);
		txtTitle.setText(mList.get(position) .getName());
		
		ImageView imgSex = (ImageView)view.findViewById(R.id.img_sex);
		if (mList.get(position).getSex().equals("man")) {
			imgSex.setImageResource(R.drawable.sex_boy);
		} else {

			imgSex.setImageResource(R.drawable.sex_girl);
		}
		
		TextView txtAge = (TextView)view.findViewById(R.id.tx_age);
		BestGirlUtilities.setAge(mList.get(position).getBirthday(), txtAge);
		TextView txtReceived = (TextView)view.findViewById(R.id.tx_message);
		// getAddTime is in seconds, so it is scaled by 1000L in long arithmetic. Example: 150 s
		// ago gives 150000 ms, which is above one minute and within an hour, so m = 150000/1000/60
		// = 2 and the minutes-ago text uses 2; past an hour the yyyy-MM-dd date is shown instead.
		long elapsedMillis = System.currentTimeMillis() - mList.get(position) .getAddTime() * 1000L;
		if (elapsedMillis <= 1000 * 60) {
			txtReceived.setText("刚刚收到了");
		} else if (elapsedMillis <= 1000 * 60 * 60) {
			int m = (int) (elapsedMillis / 1000 / 60);
			txtReceived.setText(m + "分钟前收到了");

		} else {
			SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd");

			String time = sfd.format(Long.valueOf(mList.get(position) .getAddTime() * 1000L));
			txtReceived.setText(time + "  收到了");
		}

		//被礼物者
		imgIcon = (ImageView)view.findViewById(R.id.upload_image_icon);
		imgIcon.setImageDrawable(null);
		if("man".equals(mList.get(position).getSex())){
			imgIcon.setBackgroundResource(R.drawable.bestgirl_user_edit_portrait_male);  
	    }else{
	    	imgIcon.setBackgroundResource(R.drawable.bestgirl_user_edit_portrait);  
	    }
		// The second avatar comes from getOimg and its click uses getOid, while the first avatar
		// used getImg and getId.
		mIconDownloader.download(mList.get(position).getOimg(), imgIcon, null);
		imgIcon.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		    	if(mList!=null && position<mList.size())
				{
					Intent intent = new Intent(mContext, BestGirlUserBrowse.class);
		    		intent.putExtra("ID", mList.get(position) .getOid());
		    		mContext.startActivity(intent);
				}
		    }
		});
		
		ImageView imgGift = (ImageView) view.findViewById(R.id.img_gift);
		mDownloader.download(mList.get(position) .getGiftPic(), imgGift, null);
		
		return view;
	}

}
