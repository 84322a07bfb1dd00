/*
 * Binds the user's photos to rows showing title, like count, upload time and thumbnail, each with
 * either a delete button or a checkbox. Selection is kept twice: checkboxesState holds one flag
 * per position and each PhotoDetail carries its own ischeck flag, and the init, check-all and
 * click methods update both. getselectorPicIds and getcheckboxesCheckCount read only the array, so
 * it must be rebuilt with initCheckStatus or initCheckStatus2 whenever the list length changes. A
 * delete button asks for confirmation, calls deleteImg in a background task, and on success
 * removes the row and rebuilds the array from the items' flags.
 */
package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiBack;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends BaseAdapter {
	private static final String TAG = "PhotoAdapter";
	/**
	 * The confirmation dialog of the latest delete click; its OK and Cancel handlers dismiss
	 * whichever dialog this field holds.
	 */
	private Dialog alertDialog;
	private ImageDownloader imageDownloader;
	
	/**
	 * true shows delete buttons and hides checkboxes, false shows checkboxes for multi-select.
	 * getView reads it on every bind, so a change shows only after notifyDataSetChanged.
	 */
	public boolean isdeletebuttonshowing = true;
	
	public Context context;
	public ArrayList<PhotoDetail> photodetailList;
	/**
	 * Checked flags indexed by list position; its length matches the list size right after
	 * initCheckStatus or initCheckStatus2.
	 */
	public boolean[] checkboxesState;
	public int[] checkboxesVisibility;
	public Dialog dellProgressDialog;
	private BestGirlApp mBestGirlApp;

	class PhotoHolder {
		
		public CheckBox checkbox;
		public ImageView icon;
		public TextView title;
		public TextView liketimes;
		public TextView addtime;
		public String imgurl;
		public Button btdel;
	}

	/**
	 * The list is stored by reference, so changes made to it elsewhere need a matching re-init of
	 * checkboxesState.
	 */
	public PhotoAdapter(Context con, ArrayList<PhotoDetail> arr, BestGirlApp bestGirlApp) {
		this.context = con;
		mBestGirlApp = bestGirlApp;
		imageDownloader = ImageDownloader.getInstance();
		// Converts 80 dp to pixels for the downloader's target size; at density 2.0 that is 160 px
		// square.
		int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80, context.getResources().getDisplayMetrics());
		Log.v(TAG, "size ="+px);
		imageDownloader.setSize(px, px);
		imageDownloader.setType(0);
		this.photodetailList = arr;
		photodetailList.toString();
		Log.e(TAG, arr.toString());
		initCheckStatus();
	}

	@Override
	public int getCount() {
		return photodetailList.size();
	}

	@Override
	public PhotoDetail getItem(int position) {
		return photodetailList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertview, ViewGroup parent) {
		PhotoHolder holder;
		LayoutInflater mInflater = LayoutInflater.from(context);
		// Inflates a row only when no recycled view is offered; recycled rows reuse the holder
		// stored in their tag.
		if (convertview == null) {
			holder = new PhotoHolder();
			convertview = mInflater.inflate(R.layout.bestgirl_photo_list_item,
					parent, false);
			holder.icon = (ImageView) convertview.findViewById(R.id.image_icon);
			holder.title = (TextView) convertview.findViewById(R.id.tx_title);
			holder.checkbox = (CheckBox) convertview.findViewById(R.id.checkbox);
			holder.checkbox.setButtonDrawable(R.drawable.bestgirl_checkbox_status);
			holder.liketimes = (TextView) convertview.findViewById(R.id.tx_liketimes);
			holder.addtime = (TextView) convertview.findViewById(R.id.tx_addtime);
			holder.btdel = (Button) convertview.findViewById(R.id.bt_del);
			convertview.setTag(holder);
		} else {
			holder = (PhotoHolder) convertview.getTag();
		}
		PhotoDetail photodetail = getItem(position);
		holder.liketimes.setText(context.getResources().getString(R.string.bestgirl_detail_xihuan) + photodetail.getLikes()
				+ context.getResources().getString(R.string.bestgirl_detail_ci));
		// Add time is in seconds and Date takes milliseconds, so 60 becomes 60000.
		Date date = new Date(1000L*(photodetail.getAddtimes()));
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String sDate = format.format(date);
		holder.addtime.setText(sDate);
		Log.e(TAG, photodetail.getPurl());
		// Takes the file name between the last slash and the last dot of the URL, e.g.
		// ".../img/photo123.jpg" gives "photo123", used as the cached file name; the URL is
		// expected to have a dot after its last slash.
		String cache = photodetail.getPurl().substring(photodetail.getPurl().lastIndexOf("/") + 1, photodetail.getPurl().lastIndexOf("."));
		Log.e(TAG, photodetail.getPid() + "");
		holder.title.setText(photodetail.getPtitle());
			if (isdeletebuttonshowing) {
				holder.checkbox.setVisibility(View.INVISIBLE);
				holder.btdel.setVisibility(View.VISIBLE);
			} else {
				holder.checkbox.setVisibility(View.VISIBLE);
				holder.btdel.setVisibility(View.INVISIBLE);
			}
			// Checkbox state comes from the array, not the recycled view, so each row shows its
			// own selection.
			holder.checkbox.setChecked(checkboxesState[position]);
			// New listeners on each bind capture this position, so a recycled view acts on the row
			// it currently shows.
			holder.checkbox.setOnClickListener(new listener(checkboxesState,
					position));
			holder.btdel.setOnClickListener(new dellistener(position, photodetail, context));
		Log.e(TAG, "ok");
		// Shows the placeholder first, then any cached file under zuimei/.download on external
		// storage, then starts a download of the URL into the same view.
		holder.icon.setImageResource(R.drawable.bestgirl_user_edit_portrait);
		holder.icon.setImageURI(Uri.fromFile(new File(Environment
				.getExternalStorageDirectory().toString()
				+ "/zuimei/.download/" + cache)));
		imageDownloader.download(photodetail.getPurl(),holder.icon,null);
		convertview.setTag(holder);
		return convertview;
		
		
	}

	/**
	 * Resets both selection records to unchecked and sizes the array to the current list.
	 */
	public void initCheckStatus() {
		checkboxesState = new boolean[getCount()];
		for (int i = 0; i < checkboxesState.length; i++) {
			checkboxesState[i] = false;
			getItem(i).setIscheck(false);
		}
	}
	
	/**
	 * Rebuilds the array from the items' own flags, so after a removal each remaining item keeps
	 * its selection at its new position.
	 */
	public void initCheckStatus2() {
		checkboxesState = new boolean[getCount()];
		for (int i = 0; i < checkboxesState.length; i++) {
			checkboxesState[i] =  getItem(i).isIscheck();
		}
	}

	/**
	 * Marks every row in both records; the caller refreshes the list itself.
	 */
	public void checkall() {
		for (int i = 0; i < checkboxesState.length; i++) {
			checkboxesState[i] = true;
			getItem(i).setIscheck(true);
		}
	}

	public void uncheckall() {
		for (int i = 0; i < checkboxesState.length; i++) {
			checkboxesState[i] = false;
			getItem(i).setIscheck(false);
		}
	}
	public int getcheckboxesCheckCount()
	{
		int count = 0;
		for (int i = 0; i < checkboxesState.length; i++) {
			if (checkboxesState[i]) {
				count++;
			}
		}
		return count;
	}
	/**
	 * Returns the pid of each checked position in list order, or an empty list when none is
	 * checked.
	 */
	public List<Integer> getselectorPicIds()
	{
		List<Integer> picIds = new ArrayList<Integer>();
		for (int i = 0; i < checkboxesState.length; i++) {
			if (checkboxesState[i]) {
				int picid = getItem(i).getPid();
				picIds.add(picid);
			}
		}
		return picIds;
	}
	/**
	 * Copies the clicked checkbox state into both selection records for its row.
	 */
	public class listener implements View.OnClickListener {
		int position;
		boolean[] checkboxesState;

		public listener(boolean[] checkbo, int pos) {
			position = pos;
			checkboxesState = checkbo;
		}

		@Override
		public void onClick(View v) {
			CheckBox cb = (CheckBox) v;
			Log.e(TAG, "postion" + position);
			Log.e(TAG, "" + cb.isChecked());
			checkboxesState[position] = cb.isChecked();
			photodetailList.get(position).setIscheck(cb.isChecked());
		}
	}

	/**
	 * Handles a row's delete button: a confirmation dialog, then a progress dialog and a one-photo
	 * deleteImg request.
	 */
	public class dellistener implements View.OnClickListener {
		int position;
		Context con;
		PhotoDetail photodetail;

		public dellistener(int pos, PhotoDetail photodetail, Context con) {
			position = pos;
			this.photodetail = photodetail;
			this.con = con;
		}

		@Override
		public void onClick(View v) {
			// A new dialog is built on each click; the context must be an Activity because its
			// layout inflater is used.
			alertDialog = new Dialog(con, R.style.bestgirl_dialog);
			View dialogView = ((Activity) con).getLayoutInflater().inflate(
					R.layout.bestgirl_dialog, null);
			((TextView) dialogView.findViewById(R.id.message))
					.setText(R.string.bestgirl_delete_current);
			dialogView.findViewById(R.id.bt_ok).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							alertDialog.dismiss();
							dellProgressDialog = new Dialog(context, R.style.bestgirl_dialog);
							View progressView = ((Activity) context).getLayoutInflater().inflate(
									R.layout.bestgirl_progressdialog, null);
							((TextView) progressView.findViewById(R.id.message))
									.setText(R.string.bestgirl_dialog_deleteing);
							progressView.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));
							dellProgressDialog.setContentView(progressView);
							dellProgressDialog.show();

							new AsyncTask<Void, Void, ApiBack>() {
								@Override
								protected ApiBack doInBackground(Void... params) {
									// Only this row's photo is deleted, sent as a one-element id
									// list.
									List<Integer> picIds = new ArrayList<Integer>();
									picIds.add(photodetail.getPid());
									try {
										return ApiJsonParser.deleteImg(mBestGirlApp.getSessionId(), picIds);
									} catch (ApiNetException e) {
										e.printStackTrace();
									} catch (ApiSessionOutException e) {
										e.printStackTrace();
									}
									// Network and session errors are logged and reach
									// onPostExecute as null, which shows the failure toast.
									return null;
								}

								@Override
								protected void onPostExecute(ApiBack apiBack) {
									dellProgressDialog.dismiss();
									if ((apiBack == null)) {
										Toast
												.makeText(
														context,
														context
																.getResources()
																.getString(
																		R.string.bestgirl_delete_failed),
														Toast.LENGTH_SHORT)
												.show();
									} else {
										// Flag 0 is handled as success; any other flag shows the
										// failure toast and keeps the row.
										if((apiBack.getFlag()==0)){
											Log.e(TAG,apiBack.getFlag()+"");
											Log.e(TAG,apiBack.getMsg());
											Toast
													.makeText(
															context,
															context
																	.getResources()
																	.getString(
																			R.string.bestgirl_delete_successed),
															Toast.LENGTH_SHORT)
													.show();
											
									// Removes by the position captured at bind time, rebuilds the
									// array from the items' flags at the new length and refreshes
									// the list.
									photodetailList.remove(position);
									initCheckStatus2();
									notifyDataSetChanged();
										} else {
											Log.e(TAG,apiBack.getFlag()+"");
											Log.e(TAG,apiBack.getMsg());
											Toast.makeText(context,
													context.getResources().getString(R.string.bestgirl_delete_failed),
													Toast.LENGTH_SHORT).show();
										}
									}
								}
							}.execute();
						}
					});
			dialogView.findViewById(R.id.bt_cancel).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							alertDialog.dismiss();
						}
					});
			dialogView.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));
			// The back key can close the confirmation without deleting anything.
			alertDialog.setCancelable(true);
			alertDialog.setContentView(dialogView);
			alertDialog.show();
		}
	}

}
