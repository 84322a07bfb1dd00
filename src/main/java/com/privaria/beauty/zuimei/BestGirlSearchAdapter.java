/*
 * Fills a list of search results with rows that show either users or pictures, and the constructor
 * picks the mode once by checking which list is non-null. The constructor also sets the target
 * size and type on the downloader from ImageDownloader.getInstance before any download runs.
 * getCount reports the size of whichever list was kept. getView inflates or recycles a row and
 * fills it from the item at that position, resetting each view the mode touches because recycled
 * rows keep the previous row's state.
 */
package com.privaria.beauty.zuimei;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.entity.ImgSearch;
import com.privaria.beauty.zuimei.api.entity.UserSearch;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class BestGirlSearchAdapter extends BaseAdapter {

	/**
	 * Only one of the two lists is ever kept; the other stays null, and that null decides the row
	 * mode in every method below.
	 */
	private ArrayList<UserSearch> mUserList = null;
	private ArrayList<ImgSearch> mPicList = null;
	private ImageDownloader mDownloader = null;
	private LayoutInflater mInflater = null;
	private Context mContext = null;

	public BestGirlSearchAdapter(Context context, ArrayList<UserSearch> mUserList, ArrayList<ImgSearch> mPicList) {
		mContext = context;
		this.mDownloader = ImageDownloader.getInstance();
		// This converts 80 dp to pixels for this screen, so a density of 2.0 gives 160 px, and the
		// downloader gets a square of that size.
		final int picSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, mContext.getResources()
				.getDisplayMetrics());
		this.mDownloader.setSize(picSize, picSize);
		// If both lists are passed, the user list wins and the picture list is dropped; if both
		// are null, the adapter stays empty.
		if(mUserList!=null){
			this.mUserList = new ArrayList<UserSearch>();
			this.mUserList = mUserList;
			this.mDownloader.setType(1);
		}else if(mPicList!=null){
			this.mPicList = new ArrayList<ImgSearch>();
			this.mPicList = mPicList;
			this.mDownloader.setType(0);
		}
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// This uses the same order as the constructor: the user count, else the picture count,
		// else 0.
		return mUserList!=null?mUserList.size():(mPicList!=null?mPicList.size():0);
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		RelativeLayout listViewLayout;
		// A recycled row already has this layout, so inflation happens only for new rows.
		if (convertView == null) {
			 listViewLayout = (RelativeLayout) mInflater.inflate(R.layout.bestgirl_search_listview_layout,
					null);
		} else {
			listViewLayout = (RelativeLayout) convertView;
		}
		ImageView img = (ImageView) listViewLayout.findViewById(R.id.bestgirl_search_listview_pic);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		TextView title = (TextView) listViewLayout.findViewById(R.id.bestgirl_search_listview_title_textview);
		TextView uname = (TextView) listViewLayout.findViewById(R.id.bestgirl_search_listview_name_textview);
		TextView likes = (TextView) listViewLayout.findViewById(R.id.bestgirl_search_listview_like_textview);
		TextView time = (TextView) listViewLayout.findViewById(R.id.bestgirl_search_listview_time_textview);
		ImageView sex = (ImageView) listViewLayout.findViewById(R.id.bestgirl_search_listview_sex_img);
		if (mUserList!=null) {
			sex.setVisibility(View.VISIBLE);
			if ("man".equals(mUserList.get(position).getSex())) {
				img.setBackgroundResource(R.drawable.bestgirl_user_edit_portrait_male);
				sex.setBackgroundResource(R.drawable.sex_boy);
			} else if ("woman".equals(mUserList.get(position).getSex())) {
				img.setBackgroundResource(R.drawable.bestgirl_user_edit_portrait);
				sex.setBackgroundResource(R.drawable.sex_girl);
			} else {
				// An unrecognised or null sex clears both backgrounds, so a recycled row does not
				// keep the previous user's placeholder.
				img.setBackgroundDrawable(null);
				sex.setBackgroundDrawable(null);
			}
			mDownloader.download(mUserList.get(position).getImg(), img, null);
			uname.setVisibility(View.GONE);
			title.setText(mUserList.get(position).getName());
			// In user mode the likes view shows whatever BestGirlUtilities.setAge writes from the
			// birthday, not a like count.
			BestGirlUtilities.setAge(mUserList.get(position).getBirthday(), likes);
		}else if(mPicList!=null){
			sex.setBackgroundDrawable(null);
			sex.setVisibility(View.INVISIBLE);
			mDownloader.download(mPicList.get(position).getImg(), img, null);
			title.setText(mPicList.get(position).getTitle());
			uname.setVisibility(View.VISIBLE);
			uname.setText(mPicList.get(position).getUname());
			likes.setText(mContext.getResources().getString(R.string.bestgirl_detail_xihuan)+String.valueOf(mPicList.get(position).getLikes())+mContext.getResources().getString(R.string.bestgirl_detail_ci));
			SimpleDateFormat simpleDate = new SimpleDateFormat("MM-dd HH:mm");
			// addTime is multiplied by 1000L to turn seconds into the milliseconds Date expects,
			// so 90 becomes 90000; formatting uses the device's default time zone.
			String date = simpleDate.format(new Date(mPicList.get(position).getAddTime()*1000L));
			time.setText(date);
		}
		return listViewLayout;
	}

}
