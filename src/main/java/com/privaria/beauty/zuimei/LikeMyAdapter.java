/*
 * Binds each UserMyLikes into a row showing an avatar, name, sex icon, age, when the like
 * happened, and the liked photo. Tapping the avatar opens BestGirlUserBrowse with the liker's uid.
 * Tapping the photo runs GetImageDetailTask, which fetches the photo's detail off the main thread
 * and opens BestGirlDetails on a one-item list. Both taps do nothing while LikeMyActivity.isFlag
 * is set. The list is the one the activity passed in, so the activity's changes show after
 * notifyDataSetChanged.
 */
package com.privaria.beauty.zuimei;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;
import com.privaria.beauty.zuimei.api.entity.ImageDetail;
import com.privaria.beauty.zuimei.api.entity.PicsAndIds;
import com.privaria.beauty.zuimei.api.entity.UserMyLikes;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 喜欢我的适配器
 */
public class LikeMyAdapter extends BaseAdapter {

	private ArrayList<UserMyLikes> mList = null;
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private BestGirlApp mBestgirlApp = BestGirlApp.getInstance();
	
	private ImageDownloader mDownloader = null;
	private ImageDownloader mIconDownloader = null;

	public LikeMyAdapter(ArrayList<UserMyLikes> list, Context context) {
		mContext = context;
		mList = list;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		mDownloader = new ImageDownloader(mContext);
		// Two downloaders: one for the liked photo and one for avatars at 90 by 90.
		mDownloader.setType(2);
		
		mIconDownloader = new ImageDownloader(mContext);
		mIconDownloader.setSize(90, 90);
		mIconDownloader.setType(1);
	}

	@Override
	public int getCount() {
		return mList.size();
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

		Log.d("GiftsMyAdapter",mList.get(position).toString());
		
		RelativeLayout layout = null;
		if (convertView == null) {
			layout = (RelativeLayout) mInflater.inflate(
					R.layout.bestgirl_gz_upload, null);
		} else {
			layout = (RelativeLayout) convertView;
		}

		ImageView icon = (ImageView) layout.findViewById(R.id.focus_image_icon);
		// Clears the drawable left from a recycled row so the old avatar does not show while the
		// new one downloads.
		icon.setImageDrawable(null);
		// Sex "man" gets the male placeholder background; any other value, null included, gets the
		// other one.
		if("man".equals(mList.get(position).getSex())){
			icon.setBackgroundResource(R.drawable.bestgirl_user_edit_portrait_male);
		}else{
			icon.setBackgroundResource(R.drawable.bestgirl_user_edit_portrait);
		}
		mIconDownloader.download(mList.get(position).getUimg(), icon, null);
		 
		icon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignored while the activity is fetching; the size check guards against a list
				// shrunk by a pull-down since this row was bound.
				if (!LikeMyActivity.isFlag) {
					if (mList != null) {
						if (position < mList.size()) {
							Intent intent = new Intent(mContext,
									BestGirlUserBrowse.class);
							intent.putExtra("ID", mList.get(position).getUid());
							mContext.startActivity(intent);
						}
					}
				}
			}

		});

		TextView nameTxt = (TextView) layout.findViewById(R.id.focus_name_txt);
		nameTxt.setText(mList.get(position).getUname());
		
		ImageView sexImg = (ImageView) layout.findViewById(R.id.img_sex);
		if (mList.get(position).getSex().equals("man")) {
			sexImg.setImageResource(R.drawable.sex_boy);
		} else {
			sexImg.setImageResource(R.drawable.sex_girl);
		}
		TextView tx_age = (TextView)layout.findViewById(R.id.tx_age);
		BestGirlUtilities.setAge(mList.get(position).getBirthday(), tx_age);
		
		TextView timeTxt = (TextView) layout.findViewById(R.id.tx_message);
		// addTime is in seconds. Example: a like 90 s ago gives 90000 ms, which is above one
		// minute and within one hour, so 90000 / 1000 / 60 = 1 minute is shown. Past one hour,
		// only the yyyy-MM-dd date is shown.
		long l_time = System.currentTimeMillis() - mList.get(position).getAddTime()*1000L;
		if (l_time <= 60 * 1000) {
			timeTxt.setText("刚刚喜欢了我的照片");
		} else if (l_time <= 60 * 60 * 1000) {
			int l_min = (int) (l_time / 1000 / 60);
			timeTxt.setText(l_min + "分钟前喜欢了我的照片");
		} else {
			SimpleDateFormat tmpTime = new SimpleDateFormat("yyyy-MM-dd");
			timeTxt.setText(tmpTime.format(mList.get(position).getAddTime()*1000L)+"  喜欢了我的照片");
		}
		
		ImageView uploadIcon = (ImageView) layout.findViewById(R.id.upload_image_icon);
		mDownloader.download(mList.get(position).getPimg(), uploadIcon, null);
		
		uploadIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!LikeMyActivity.isFlag) {
					if (mList != null) {
						if (position < mList.size()) {
							// Fetches the photo's detail in the background before opening the
							// viewer.
							GetImageDetailTask task = new GetImageDetailTask(mList.get(position).getPid());
							task.execute();
						}
					}
				}
			}

		});

		return layout;
	}
	
	class GetImageDetailTask extends AsyncTask<Integer, Integer, ImageDetail> {

		private int picId = 0;

		public GetImageDetailTask(int picId) {
			this.picId = picId;
		}

		@Override
		protected ImageDetail doInBackground(Integer... params) {

			try {
				// Either failure is posted to the app's exception handler and null is returned.
				return ApiJsonParser.getImgDetail(mBestgirlApp.getSessionId(), picId);
			} catch (ApiNetException e) {
				Message.obtain(mBestgirlApp.getmExceptionHandler(), BestgirlExceptionHandler.NET_ERROR)
						.sendToTarget();
				e.printStackTrace();
			} catch (ApiSessionOutException e) {
				Message.obtain(mBestgirlApp.getmExceptionHandler(),
						BestgirlExceptionHandler.SESSION_OUT).sendToTarget();
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(ImageDetail result) {
			// the error was already reported to the exception handler
			if (result == null) {
				return;
			}
			// Wraps the single detail into a one-item list and opens the viewer at index 0.
			List<PicsAndIds> list = new ArrayList<PicsAndIds>();
			PicsAndIds pic = new PicsAndIds();
			pic.setId(result.getPid());
			pic.setImgUrl(result.getPimg());
			pic.setLikes(result.getLikes());

			pic.setImgDetail(result);
			list.add(pic);

			BestGirlDetails.startSelf(mContext, list, 0, -1);
		}
	}
}
