/*
 * Adapter that turns a list of ImageDetail records into rows showing calories gained, time of day,
 * title and an image loaded through ImageResizer. Rows are recycled with an ImageViewHolder kept
 * in each view's tag, so later binds skip the view lookups. Tapping a row's image opens
 * SlimDetails with a one-entry list built from that record. getItem and getItemId return null and
 * 0 rather than real values.
 */
package com.privaria.beauty.zuimei.sport.pedometer;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privaria.beauty.AlwaysMarqueeTextView;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.entity.ImageDetail;
import com.privaria.beauty.zuimei.api.entity.PicsAndIds;
import com.privaria.beauty.zuimei.bitmap.util.ImageResizer;
import com.privaria.beauty.zuimei.sport.activity.SlimDetails;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 运动图片的适配器
 * 
 */
public class SportImageAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference, not copied; getCount and getView read it directly, so changes to the list
	 * show up on the next redraw.
	 */
	private List<ImageDetail> mImageDetails;
	ImageResizer mImageWorker;

	public SportImageAdapter(Context context,
			List<ImageDetail> imageDetails, ImageResizer imageWorker) {
		this.mContext = context;
		this.mImageDetails = imageDetails;
		this.mImageWorker = imageWorker;
	}

	@Override
	public int getCount() {
		return mImageDetails.size();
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
		ImageViewHolder viewHodler = null;
		// A new view is inflated only when none is recycled; otherwise the saved holder supplies
		// the child views.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.sportcondition_image_item, null);
			ImageView image = (ImageView) convertView.findViewById(R.id.sportcondition_item_image);
			// FIT_XY stretches the image to fill the view and ignores its aspect ratio.
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			TextView timeText  =  (TextView) convertView.findViewById(R.id.sportcondition_item_time);
			TextView caloriesText  = (TextView) convertView.findViewById(R.id.sportcondition_item_calories);
			AlwaysMarqueeTextView titleText =  (AlwaysMarqueeTextView) convertView.findViewById(R.id.sportcondition_image_title);
			viewHodler = new ImageViewHolder();
			viewHodler.imageview = image;
			viewHodler.caloriesView = caloriesText;
			viewHodler.timeView =timeText;
			viewHodler.titleView = titleText;
			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ImageViewHolder) convertView.getTag();
		}
		final ImageDetail imageDetail=mImageDetails.get(position);
		// Appends the unit to the calorie count, so 120 shows as "120卡".
		viewHodler.caloriesView.setText(String.valueOf(imageDetail.getGainCalories()+"卡"));
		// addTime is in seconds and is multiplied by 1000 to get milliseconds for Date; it is
		// shown as 24-hour HH:mm in the default time zone.
		Date date=new Date(imageDetail.getAddTime()*1000);
		Log.v("TAG","imageDetail.getAddTime() "+imageDetail.getAddTime());
		SimpleDateFormat format = new SimpleDateFormat("HH:mm");
		String time = format.format(date);
		viewHodler.timeView.setText(time);
		viewHodler.titleView.setText(imageDetail.getPtitle());
		final ImageView imageView = viewHodler.imageview;
		// Called on every bind, so a recycled view is given this row's image instead of showing
		// the previous one.
		mImageWorker.loadImage(imageDetail.getPimg(), viewHodler.imageview,null,null,false);
		// A fresh listener replaces the one from any earlier row, and it captures this row's final
		// imageDetail.
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.v("TAG", "imageView position : "+position);
				List<PicsAndIds> list = new ArrayList<PicsAndIds>();
				PicsAndIds p = new PicsAndIds();
				p.setId(imageDetail.getPid());
				p.setImgUrl(imageDetail.getPimg());
				p.setLikes(imageDetail.getLikes());
				p.setImgDetail(imageDetail);
				list.add(p);
				// Index 0 selects the only entry in the list.
				SlimDetails.startSelf(mContext, list, 0,-1);
			}
		});
		return convertView;
	}

	/**
	 * Caches a row's child views so getView looks them up only once per inflated view.
	 */
	static class ImageViewHolder {
		ImageView imageview;
		TextView  caloriesView,timeView;
		AlwaysMarqueeTextView  titleView;
	}
}
