/*
 * Shows the signed-in user's uploaded photos in a list and lets them be selected and deleted on
 * the server. onCreate fetches every page of pictures on a background task into photeDetailList,
 * then wraps that list in a PhotoAdapter, and the select-all and delete buttons act only once that
 * adapter exists. The menu key toggles the bottom bar, and its visibility is mirrored into the
 * adapter's isdeletebuttonshowing flag and into the static isBottomShowing. Deletion sends the
 * checked ids to the server and, on a zero flag, removes the same rows from the adapter's list.
 */
package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiBack;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;
import com.privaria.beauty.zuimei.api.entity.ImageDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 操作个人相册
 * </p>
 */
public class PhotoEditActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "PhotoEditActivity";
	private PhotoAdapter adapter;
	private ListView photoListview;
	private BestGirlApp mBestGirlApp;
	/**
	 * 底部布局 包括全选 删除所选 返回按钮
	 */
	private View bottom;
	/**
	 * 加载进度条
	 */
	private Dialog loadProgressDialog = null;
	/**
	 * 删除进度条
	 */
	public Dialog dellProgressDialog;

	/**
	 * Zero-based page index passed to getUserPics; it advances once per full page, so for 70
	 * photos it ends at 2 after pages of 32, 32 and 6.
	 */
	private int time = 0;
	/**
	 * 相片详细列表
	 */
	private ArrayList<PhotoDetail> photeDetailList = new ArrayList<PhotoDetail>();

	Dialog alertDialog;

	/**
	 * Static, so the value is shared by every instance of this activity and outlives it; only the
	 * menu key handler changes it.
	 */
	public static boolean isBottomShowing = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.bestgirl_photo_edit);
		mBestGirlApp = (BestGirlApp) getApplication();
		photoListview = (ListView) findViewById(R.id.list_photo);
		bottom = findViewById(R.id.layout_bottom);
		findViewById(R.id.bt_fanhui).setOnClickListener(this);
		findViewById(R.id.bt_delselected).setOnClickListener(this);
		findViewById(R.id.bt_selectall).setOnClickListener(this);

		// Without a connection no load runs and adapter stays null, so the select-all and delete
		// buttons do nothing.
		if (Tools.isNetworkConnected(this)) {
			// 加载等待
			loadProgressDialog = new Dialog(this, R.style.bestgirl_dialog);
			View loadDailogView = getLayoutInflater().inflate(
					R.layout.bestgirl_progressdialog, null);
			TextView messageText = (TextView) loadDailogView
					.findViewById(R.id.message);
			messageText.setText(R.string.bestgirl_wait);
			// The dialog is made 80% as wide as the width held in BestGirlMain.ScreenWidth; the
			// delete dialogs use the same sizing.
			loadDailogView.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));
			loadProgressDialog.setContentView(loadDailogView);
			loadProgressDialog.show();

			new AsyncTask<Void, Void, Void>() {
				// Set when either API exception ends paging early; rows collected from pages
				// fetched before the failure stay in photeDetailList and are still shown.
				private boolean loadFailed = false;

				@Override
				protected Void doInBackground(Void... params) {
					List<ImageDetail> detailList;
					try {
						detailList = ApiJsonParser.getUserPics(
								mBestGirlApp.getSessionId(), time);
						Log.e(TAG, "detailList.size()" + detailList.size());
						for (int i = 0; i < detailList.size(); i++) {
							Log.e(TAG, "$$$$$$$$$$$");
							ImageDetail temp = detailList.get(i);
							PhotoDetail photoDetail = new PhotoDetail();
							photoDetail.setPid(temp.getPid());
							photoDetail.setPtitle(temp.getPtitle());
							// The stored URL is the image path passed through ImgProcess with
							// argument 2, not the raw getPimg value.
							photoDetail.setPurl(ApiJsonParser.ImgProcess(temp
									.getPimg(), 2));
							photoDetail.setLikes(temp.getLikes());
							photoDetail.setAddtimes(temp.getAddTime());
							photoDetail.setIscheck(false);
							photeDetailList.add(photoDetail);
						}
						// 每页32张，满页时继续加载下一页
						while (detailList.size() == 32) {
							// The index is bumped before the request so the page already read is
							// not fetched again.
							time++;
							detailList = ApiJsonParser.getUserPics(
									mBestGirlApp.getSessionId(), time);
							Log.e(TAG, "detailList.size()" + detailList.size());
							for (int i = 0; i < detailList.size(); i++) {
								Log.e(TAG, "$$$$$$$$$$$");
								ImageDetail temp = detailList.get(i);
								PhotoDetail photoDetail = new PhotoDetail();
								photoDetail.setPid(temp.getPid());
								photoDetail.setPtitle(temp.getPtitle());
								photoDetail.setPurl(ApiJsonParser.ImgProcess(temp
										.getPimg(), 2));
								photoDetail.setLikes(temp.getLikes());
								photoDetail.setAddtimes(temp.getAddTime());
								photoDetail.setIscheck(false);
								photeDetailList.add(photoDetail);
							}
						}
					} catch (ApiNetException e) {
						e.printStackTrace();
						loadFailed = true;
					} catch (ApiSessionOutException e) {
						e.printStackTrace();
						loadFailed = true;
					}
					return null;
				}

				protected void onPostExecute(Void result) {
					loadProgressDialog.dismiss();
					if (loadFailed)
						Toast.makeText(
								PhotoEditActivity.this,
								getString(R.string.error_cannot_access_net),
								Toast.LENGTH_SHORT).show();
					Log.e(TAG, "" + photeDetailList.size());
					Log.e(TAG, photeDetailList.toString());
					// The adapter is built even after a failure, so a partial or empty list still
					// appears and the buttons become usable.
					adapter = new PhotoAdapter(PhotoEditActivity.this,
							photeDetailList, mBestGirlApp);
					// The menu key may have shown the bottom bar while the photos were loading.
					adapter.isdeletebuttonshowing = bottom.getVisibility() != View.VISIBLE;
					photoListview.setAdapter(adapter);
				}

			}.execute();

		} else
			Toast.makeText(
					this,
					this.getResources().getString(
							R.string.error_cannot_access_net),
					Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_fanhui:// 返回
			this.finish();
			break;
		case R.id.bt_delselected:// 删除所选
			if (adapter == null)
				break;
			// Delete with nothing checked stops at a toast and never opens the confirmation
			// dialog.
			if (adapter.getcheckboxesCheckCount() == 0) {
				Toast.makeText(
						this,
						this.getResources().getString(
								R.string.bestgirl_no_phote_selected),
						Toast.LENGTH_SHORT).show();
				break;
			}

			alertDialog = new Dialog(PhotoEditActivity.this,
					R.style.bestgirl_dialog);
			View dialogView = getLayoutInflater().inflate(
					R.layout.bestgirl_dialog, null);
			TextView messageText = (TextView) dialogView
					.findViewById(R.id.message);
			messageText.setText(R.string.bestgirl_delete_selected);

			View bt_ok = dialogView.findViewById(R.id.bt_ok);
			bt_ok.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
					dellProgressDialog = new Dialog(PhotoEditActivity.this,
							R.style.bestgirl_dialog);
					View dellProgressDailogView = getLayoutInflater().inflate(R.layout.bestgirl_progressdialog, null);
					TextView  progresstext = (TextView)dellProgressDailogView
							.findViewById(R.id.message);
					progresstext.setText(R.string.bestgirl_dialog_deleteing);
					dellProgressDailogView.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));
					dellProgressDialog.setContentView(dellProgressDailogView);
					dellProgressDialog.show();
					new AsyncTask<Void, Void, ApiBack>() {
						@Override
						protected ApiBack doInBackground(Void... params) {

							// Ids come from the adapter's check state as it is when the background
							// task runs.
							List<Integer> pids = adapter
									.getselectorPicIds();
							try {
								return ApiJsonParser.deleteImg(
										mBestGirlApp.getSessionId(), pids);
							} catch (ApiNetException e) {
								e.printStackTrace();
							} catch (ApiSessionOutException e) {
								e.printStackTrace();
							}
							// Reached only after one of the two exceptions, so a null result means
							// the request failed and onPostExecute shows the failure toast.
							return null;
						}

						protected void onPostExecute(ApiBack result) {
							if (result != null) {
								// A non-zero flag from the server counts as failure and leaves the
								// list untouched; only a zero flag removes rows.
								if (result.getFlag() != 0) {
									dellProgressDialog.dismiss();
									Log.e(TAG, "" + result.getFlag());
									Log.e(TAG, result.getMsg());
									Toast
											.makeText(
													PhotoEditActivity.this,
													getString(R.string.bestgirl_delete_failed),
													Toast.LENGTH_SHORT).show();
								} else {

									Log.e(TAG, "" + result.getFlag());
									Log.e(TAG, result.getMsg());
									Toast
											.makeText(
													PhotoEditActivity.this,
													getString(R.string.bestgirl_delete_successed),
													Toast.LENGTH_SHORT).show();
									// Walks from the end so each removal shifts only rows already
									// visited; going forward with rows 1 and 2 checked, removing
									// row 1 would move row 2 into slot 1 and skip it.
									int i = adapter.photodetailList.size() - 1;
									for (; i >= 0; i--) {
										if (adapter.photodetailList.get(i)
												.isIscheck()) {
											Log.e(TAG, ""
													+ adapter.photodetailList
															.get(i).isIscheck());
											adapter.photodetailList.remove(i);
										}
									}
									dellProgressDialog.dismiss();
									// Check state is reset after the rows are removed, then the
									// list is redrawn.
									adapter.initCheckStatus();
									adapter.notifyDataSetChanged();
								}
							} else {
								dellProgressDialog.dismiss();
								Toast
										.makeText(
												PhotoEditActivity.this,
												getString(R.string.bestgirl_delete_failed),
												Toast.LENGTH_SHORT).show();
							}
						}

					}.execute();
				}
			});

			View bt_cancel = dialogView.findViewById(R.id.bt_cancel);
			bt_cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});

			dialogView
					.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));
			alertDialog.setCancelable(true);

			alertDialog.setContentView(dialogView);
			alertDialog.show();
			break;
		case R.id.bt_selectall:// 全选
			if (adapter == null)
				break;

			// Toggle: when every row is checked one tap clears all, otherwise it checks all; an
			// empty list has 0 of 0 checked and so takes the uncheck branch.
			if (adapter.getCount() == adapter.getcheckboxesCheckCount())
				adapter.uncheckall();
			 else 
				adapter.checkall();

			adapter.notifyDataSetChanged();
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of the menu key acts, so holding it does not keep flipping the bar;
		// returning true consumes the key.
		if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
			if (bottom.getVisibility() == View.VISIBLE) {
				// isdeletebuttonshowing is kept the opposite of the bar's visibility, matching how
				// onPostExecute sets it for an adapter built later.
				bottom.setVisibility(View.GONE);
				isBottomShowing = false;
				if (adapter != null)
					adapter.isdeletebuttonshowing = true;
			} else {
				bottom.setVisibility(View.VISIBLE);
				isBottomShowing = true;
				if (adapter != null)
					adapter.isdeletebuttonshowing = false;
			}
			if (adapter != null)
				adapter.notifyDataSetChanged();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng analytics is told of each pause and resume so it can time the visit.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
