/*
 * Lets the user compose a community post from text, an optional camera photo and an optional
 * located address, then uploads it. A tap on the publish area runs publish, which sends the text
 * and address first. Only when that request succeeds and a photo name is held does submitPhoto
 * upload the image, and the activity closes after the last successful step. The photo name set by
 * camera is shared through photoFileName with onActivityResult, which rescales the shot into the
 * content folder that submitPhoto later reads. Location results arrive through the
 * LocationControlListener callbacks and are kept in locationContent.
 */
package com.privaria.beauty.module.bbs;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.privaria.beauty.R;
import com.privaria.beauty.activity.AbsBaseActivity;
import com.privaria.beauty.bo.LocationResult;
import com.privaria.beauty.comp.location.LocationControlListener;
import com.privaria.beauty.comp.location.LocationForBBS;
import com.privaria.beauty.dialog.MyProgressDialog;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.utility.Constants;
import com.privaria.beauty.utility.FileHelper;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.widget.ToastOrder;

import gcg.org.debug.JLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 社区发布
 */
public class BBSPublishActivity extends AbsBaseActivity implements
		LocationControlListener {
	private final String TAG = "BBSPublishActivity";

	private EditText input;
	private ImageView location;
	private ImageView photo;
	private LinearLayout llPublish;

	private LocationForBBS locationForBBS;

	/**
	 * Name of the current photo: null before any shot, a millisecond timestamp plus .jpg once
	 * camera runs, and empty again after a cancelled shot. publish and both uploads test it with
	 * TextUtils.isEmpty, which treats null and empty alike as no photo.
	 */
	String photoFileName;

	private Dialog dialog;

	/**
	 * Address from the last area-search location; it stays empty until one succeeds, and
	 * submitData sends address only when it is non-empty.
	 */
	private String locationContent = "";
	/**
	 * Cleared after a successful location, so later taps on the location icon only show a toast
	 * instead of locating again. It is also the value passed to initLocation, so that call always
	 * requests area search.
	 */
	private boolean location_flag = true;

	private boolean isFinishData = true;
	private boolean isFinishFhoto = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_publish);

		initBase();
		init();
	}

	private void init() {
		input = (EditText) findViewById(R.id.et_input);
		location = (ImageView) findViewById(R.id.iv_location);
		photo = (ImageView) findViewById(R.id.iv_photo);
		llPublish = (LinearLayout) findViewById(R.id.ll_tv_bbs_publish);

		llPublish.setOnClickListener(this);
		dialog = this.initDialog(this.getResources().getString(
				R.string.waitForAMoment));
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_location:
			if (!location_flag) {
				ToastOrder.makeText(BBSPublishActivity.this, "已获取定位", Toast.LENGTH_LONG).show();
			} else {
				initLocation(location_flag);
			}
			break;
		case R.id.iv_camera:
			camera();
			break;
		case R.id.ll_tv_bbs_publish:
			publish();
			break;
		}
	}

	/**
	 * 摄像头
	 */
	private void camera() {
		// 调用的照相机，然后再根据照相的页面进行是否确定和取消
		Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// Timestamp names keep successive shots from reusing one file; the same name is used later
		// in the content folder and sent to the server.
		photoFileName = System.currentTimeMillis() + ".jpg";
		String tempPath = Constants.SDCARD_PATH + "/temp/";
		File tmpFile = new File(tempPath);
		if (!tmpFile.exists()) {
			// mkdir creates only the last folder, so this needs SDCARD_PATH to exist already.
			tmpFile.mkdir();
		}
		File file = new File(tempPath, photoFileName);
		Uri originalUri = Uri.fromFile(file);
		// EXTRA_OUTPUT makes the camera write the full image to this file instead of returning a
		// thumbnail in the result intent; onActivityResult looks for it by the same path.
		mIntent.putExtra(MediaStore.EXTRA_OUTPUT, originalUri);
		// 跳转
		startActivityForResult(mIntent, 100);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Neither requestCode nor resultCode is checked; whether the camera wrote the temp file
		// decides between cancel and success.
		String tempPath = Constants.SDCARD_PATH + "/temp/" + photoFileName;
		File tempFile = new File(tempPath);
		if (!tempFile.exists()) {
			ToastOrder.makeText(this, "拍照已取消", Toast.LENGTH_LONG).show();
			// Resetting the name keeps publish and submitData from treating a cancelled shot as an
			// attached photo.
			photoFileName = "";
		} else {
			// 缩放图片
			Bitmap bitmap = new FileHelper().readImageFile(tempPath, 320);

			// 得到缩放图片后存储到手机
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The scaled bitmap, not the original shot, is what gets saved and later uploaded;
			// quality 100 keeps JPEG loss to a minimum.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			saveFile(baos.toByteArray(), photoFileName);

			// 在ImageView中显示图片
			photo.setImageBitmap(bitmap);

			if (tempFile.exists()) {
				// Only the scaled copy in CONTENTIV_PATH is kept; the full-size temp shot is
				// removed.
				tempFile.delete();
			}
		}
	}

	private void publish() {
		String content = input.getText().toString().trim();
		// A post needs text or a photo, and either one alone is enough. Text made only of
		// whitespace counts as empty because of the trim above.
		if (TextUtils.isEmpty(content) && TextUtils.isEmpty(photoFileName)) {
			ToastOrder.makeText(BBSPublishActivity.this, "发布的内容不能为空！",
					Toast.LENGTH_LONG).show();
			return;
		}

		submitData(content);
	}

	private void submitData(String content) {
		// Each submission builds its own dialog in the shared field, which the listener's onStart
		// and onFinish then show and dismiss.
		dialog = initDialog("正在提交数据，请稍候！");
		RequestParams rp = new RequestParams();
		// The text goes as partakecontent even when it is empty, which happens when only a photo
		// is posted.
		rp.put("partakecontent", content);
		if (!TextUtils.isEmpty(photoFileName)) {
			// Only the file name is sent here; the image bytes follow in submitPhoto.
			rp.put("photo", photoFileName);
		}
		if (!TextUtils.isEmpty(locationContent)) {
			rp.put("address", locationContent);
		}

		GcgHttpClient.getInstance(BBSPublishActivity.this).post(
				UrlInfo.getUrlBbsSubmitInfo(this), rp,
				new HttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						// Posting has two steps, text first and then the photo. The activity
						// closes only after the last step succeeds. The input is cleared once
						// its text is posted; a failed post keeps it.
						input.setText("");
						if (TextUtils.isEmpty(photoFileName)) {
							BBSPublishActivity.this.finish();
						} else {
							submitPhoto();
						}
					}

					@Override
					public void onStart() {
						dialog.show();
					}

					@Override
					public void onFinish() {
						dialog.dismiss();
					}

					@Override
					public void onFailure(Throwable error, String content) {
						// On failure the activity stays open and nothing is retried, so the user
						// can tap publish again.
						ToastOrder.makeText(
								BBSPublishActivity.this, "网络异常，发布失败!",
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	private void submitPhoto() {
		// RequestParams.put with a File throws FileNotFoundException when the file is missing.
		// That lands in the catch below, and no upload starts.
		try {
			dialog = initDialog("正在提交图片，请稍候！");
			RequestParams p = new RequestParams();
			p.put("name", photoFileName);
			// Reads the scaled copy written by saveFile in onActivityResult, not the camera's temp
			// file, which has been deleted by then.
			p.put("photo", new File(Constants.CONTENTIV_PATH + photoFileName));
			// companyid comes from stored preferences and is sent as a decimal string.
			p.put("companyid", String
					.valueOf(SharedPreferencesUtil.getInstance(this)
							.getCompanyId()));
			GcgHttpClient.getInstance(BBSPublishActivity.this).post(
					UrlInfo.getUrlBbsSubmitImg(this), p,
					new HttpResponseListener() {

						@Override
						public void onSuccess(int statusCode, String content) {
							BBSPublishActivity.this.finish();
						}

						@Override
						public void onStart() {
							dialog.show();
						}

						@Override
						public void onFinish() {
							dialog.dismiss();
						}

						@Override
						public void onFailure(Throwable error, String content) {
							// By now the text part is posted and the input is cleared, so tapping
							// publish again sends empty text followed by the photo.
							ToastOrder.makeText(
									BBSPublishActivity.this, "网络异常，图片上传失败!",
									Toast.LENGTH_SHORT).show();
						}
					});
		} catch (Exception e) {
			ToastOrder.makeText(BBSPublishActivity.this, "图片不存在",
					Toast.LENGTH_SHORT).show();
		}
	}

	private Dialog initDialog(String content) {
		Dialog initDialog = new Dialog(this, R.style.transparentDialog);
		// Not cancelable, so the back key cannot dismiss it while a request runs; the listener's
		// onFinish closes it.
		initDialog.setCancelable(false);
		View view = View.inflate(this, R.layout.bbs_location_dialog, null);
		TextView initContent = (TextView) view
				.findViewById(R.id.tv_init_content);
		initContent.setText(content);
		initDialog.setContentView(view);
		return initDialog;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void saveFile(byte[] data, String fileName) {
		OutputStream os = null;
		try {
			File dir = new File(Constants.CONTENTIV_PATH);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			File file = new File(Constants.CONTENTIV_PATH + fileName);
			if (!file.exists()) {
				file.createNewFile();
			}
			// FileOutputStream truncates an existing file, so a file already present under this
			// name is overwritten.
			os = new FileOutputStream(file);
			os.write(data, 0, data.length);
		} catch (Exception e) {
			// Errors are only printed and the caller gets no signal; a missing file shows up
			// later, when submitPhoto tries to attach it.
			e.printStackTrace();
		} finally {
			try {
				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The progress dialog is handed to LocationForBBS along with this activity, whose
	 * areaSearchLocation and confirmLocation methods take the result.
	 */
	private void initLocation(boolean isAreaSearchLocation) {
		dialog = new MyProgressDialog(
				BBSPublishActivity.this,
				R.style.CustomProgressDialog,
				getResources().getString(R.string.waitForAMoment));
		locationForBBS = new LocationForBBS(this, BBSPublishActivity.this);
		locationForBBS.setLoadDialog(dialog);
		locationForBBS.setAreaSearchLocation(isAreaSearchLocation);
		locationForBBS.startLocation();
	}

	@Override
	public void confirmLocation(LocationResult locationResult) {
	}

	@Override
	public void areaSearchLocation(LocationResult locationResult) {
		location_flag = false;
		ToastOrder.makeText(BBSPublishActivity.this, "定位成功！",
				Toast.LENGTH_LONG).show();
		location.setImageResource(R.drawable.bbs_location);
		// The address is kept for submitData, and the icon change marks that a location is
		// attached.
		locationContent = locationResult.getAddress();
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Only this message code is handled, and it only writes a debug log.
			case 18001:
				JLog.d(TAG, "InitActivity => 返回成功");
				break;
			}
		};
	};

}
