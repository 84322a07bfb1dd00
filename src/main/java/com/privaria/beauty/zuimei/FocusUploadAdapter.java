/*
 * List adapter for rows telling that a user uploaded a photo, each row a UserFollowMsg. getView
 * fills a recycled or new row with the uploader's avatar, name, sex icon, age, upload time and the
 * photo itself, downloaded through two ImageDownloaders of type 1 and 2. Tapping the avatar opens
 * BestGirlUserBrowse. Tapping the photo runs GetImageDetailTask, which fetches that picture's
 * detail in the background and then opens BestGirlDetails on it. Network and session failures in
 * the task are posted to the app's exception handler rather than shown here.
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
import com.privaria.beauty.zuimei.api.entity.UserFollowMsg;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 关注上传照片adapter
 * 
 */
public class FocusUploadAdapter extends BaseAdapter {
	/** 关注类 */
	private ArrayList<UserFollowMsg> mList = new ArrayList<UserFollowMsg>();
	/** 上下文 */
	private Context mContext = null;
	/** Inflater */
	private LayoutInflater mInflater = null;
	/** 下载器 */
	private ImageDownloader mDownloader = null;
	private ImageDownloader mIconDownloader = null;
	/**
	 * App singleton read by GetImageDetailTask for the session id and the exception handler.
	 */
	private BestGirlApp mBestgirlApp = BestGirlApp.getInstance();

	public FocusUploadAdapter(Context context) {
		super();
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDownloader = new ImageDownloader(mContext);
		mDownloader.setType(2);
		mIconDownloader = new ImageDownloader(mContext);
		mIconDownloader.setType(1);
	}

	public FocusUploadAdapter(Context context, ArrayList<UserFollowMsg> list) {
		super();
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDownloader = new ImageDownloader(mContext);
		mDownloader.setType(2);
		mIconDownloader = new ImageDownloader(mContext);
		mIconDownloader.setType(1);
		// The caller's list itself is kept, so addItem and clearList also change it.
		mList = list;
	}

	public int getCount() {
		return mList.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public void clearList() {
		mList.clear();
	}

	public void addItem(UserFollowMsg um) {
		mList.add(um);
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		RelativeLayout view;
		Log.d("GiftsMyAdapter", mList.get(position) .toString());
		if (convertView == null) {
			view = (RelativeLayout) mInflater.inflate(
					R.layout.bestgirl_gz_upload, null);
		} else {
			view = (RelativeLayout) convertView;
		}

		ImageView imgIcon = (ImageView) view
				.findViewById(R.id.focus_image_icon);
		// Cleared because the row may be recycled, so the old avatar does not linger while the new
		// one downloads; the background then shows a male or default placeholder.
		imgIcon.setImageDrawable(null);
		if ("man".equals(mList.get(position) .getSex())) {
			imgIcon.setBackgroundResource(R.drawable.bestgirl_user_edit_portrait_male);
		} else {
			imgIcon.setBackgroundResource(R.drawable.bestgirl_user_edit_portrait);
		}
		mIconDownloader.download(mList.get(position) .getImg(), imgIcon, null);
		imgIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mList != null && position < mList.size()) {
					Intent intent = new Intent(mContext,
							BestGirlUserBrowse.class);
					intent.putExtra("ID", mList.get(position) .getId());
					mContext.startActivity(intent);
				}
			}
		});

		TextView txtTitle = (TextView) view.findViewById(R.id.focus_name_txt);
		txtTitle.setText(mList.get(position) .getName());

		ImageView imgSex = (ImageView) view.findViewById(R.id.img_sex);
		if (mList.get(position) .getSex().equals("man")) {
			imgSex.setImageResource(R.drawable.sex_boy);
		} else {

			imgSex.setImageResource(R.drawable.sex_girl);
		}

		TextView txtAge = (TextView) view.findViewById(R.id.tx_age);
		BestGirlUtilities.setAge(mList.get(position) .getBirthday(), txtAge);

		TextView txtReceived = (TextView) view.findViewById(R.id.tx_message);
		// Times are in seconds. Example: 30 s ago gives 30000 ms, at most one minute, so the
		// just-uploaded text is shown; 45 min ago gives 2700000 ms, so m = 45; older uploads show
		// the yyyy-MM-dd date.
		long elapsedMillis = System.currentTimeMillis() - mList.get(position) .getAddTime() * 1000L;
		if (elapsedMillis <= 1000 * 60) {
			txtReceived.setText("刚刚上传了照片");
		} else if (elapsedMillis <= 1000 * 60 * 60) {
			int m = (int) (elapsedMillis / 1000 / 60);
			txtReceived.setText(m + "分钟前上传了照片");

		} else {
			SimpleDateFormat sfd = new SimpleDateFormat("yyyy-MM-dd");

			String time = sfd.format(Long.valueOf(mList.get(position) .getAddTime() * 1000L));
			txtReceived.setText(time + "  上传了照片");
		}

		// 上传的照片
		ImageView imgUpload = (ImageView) view
				.findViewById(R.id.upload_image_icon);
		mDownloader.download(mList.get(position) .getPimg(), imgUpload, null);
		imgUpload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The bound position is checked again at click time since the list may have
				// shrunk; a fresh task is built per tap because an AsyncTask runs only once.
				if (mList != null && position < mList.size()) {
					GetImageDetailTask getDetailTask = new FocusUploadAdapter.GetImageDetailTask(
							mList.get(position) .getPid());
					getDetailTask.execute();
				}

			}
		});

		return view;
	}

	/**
	 * Inner rather than static, so it can use the adapter's mContext and mBestgirlApp; the picture
	 * id comes through the constructor, and execute() is called with no parameters.
	 */
	class GetImageDetailTask extends AsyncTask<Integer, Integer, ImageDetail> {

		private int picId = 0;

		public GetImageDetailTask(int picId) {
			super();
			this.picId = picId;
		}

		@Override
		protected ImageDetail doInBackground(Integer... params) {
			try {
				return ApiJsonParser.getImgDetail(
						mBestgirlApp.getSessionId(), picId);
			} catch (ApiNetException e) {
				Message.obtain(mBestgirlApp.getmExceptionHandler(),
						BestgirlExceptionHandler.NET_ERROR).sendToTarget();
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
			// The single detail is wrapped as a one-element PicsAndIds list so BestGirlDetails
			// opens at index 0 with that picture's id, URL, likes and detail.
			List<PicsAndIds> list = new ArrayList<PicsAndIds>();

			PicsAndIds p = new PicsAndIds();
			p.setId(result.getPid());
			p.setImgUrl(result.getPimg());
			p.setLikes(result.getLikes());
			p.setImgDetail(result);
			list.add(p);
			BestGirlDetails.startSelf(mContext, list, 0, -1);
		}

	}
}
