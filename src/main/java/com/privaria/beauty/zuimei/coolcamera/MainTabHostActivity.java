/*
 * Runs the main screen, which has four bottom tabs that swap fragments inside one container. A
 * pop-up camera menu starts album, photo and video intents, and left and right sliding menus open
 * other screens. onCreate routes every clickable view to the single onClick dispatcher, recovers
 * tab fragments by tag, and registers a MessageHandler with the app so badge counts can be
 * refreshed from elsewhere. Request codes 1 to 3 come back from the capture intents and 4 from
 * PicCameraBrowse; onActivityResult turns each into a path or URI for the preview, or relaunches a
 * capture. onWindowFocusChanged measures layout heights for the app and adds the comment input
 * view, whose handler onResume and onPause rely on.
 */
package com.privaria.beauty.zuimei.coolcamera;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.slidingmenu.lib.SlidingMenu;
import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.SolvoVanWebViewActivity;
import com.privaria.beauty.UpdataApplication;
import com.privaria.beauty.jvcr.activity.FinderViewActivity;
import com.privaria.beauty.jvcr.activity.LocalAlbumActivity;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.CameraMain;
import com.privaria.beauty.zuimei.FansListActivity;
import com.privaria.beauty.zuimei.Invite;
import com.privaria.beauty.zuimei.MessageBox;
import com.privaria.beauty.zuimei.NetworkUtil;
import com.privaria.beauty.zuimei.SettingActivity;
import com.privaria.beauty.zuimei.data.entity.UserStatus;
import com.privaria.beauty.zuimei.recommend.PicCameraBrowse;
import com.privaria.beauty.zuimei.view.EditInputView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Implements OnCommentSendListener so that a send from the EditInputView added in
 * onWindowFocusChanged arrives in onSend.
 */
public class MainTabHostActivity extends FragmentActivity implements View.OnClickListener, EditInputView.OnCommentSendListener {
	private static final String tag = "MainTabHostActivity";

	/****************************************************************************************************** Fields */

	Context context;
	/**
	 * Application instance taken from getApplication in onCreate; the input and badge handlers,
	 * the layout heights and the login token are all read and written through it.
	 */
	BestGirlApp app;
	/**
	 * Assigned only through setTabHandler; onDestroy clears any pending 999997 messages from
	 * whichever handler it holds at that point.
	 */
	Handler tabHandler;

	private LinearLayout recommendationLayout;
	private LinearLayout shareLayout;
	private LinearLayout activityLayout;
	private LinearLayout meLayout;
	private LinearLayout cameraLayout;

	private ImageButton recommendationImg;
	private TextView recommendationTxt;
	private RecommendateFragment recommendateFragment;

	private ImageButton shareImg;
	private TextView shareTxt;
	private ShareFragment shareFragment;

	private ImageButton meImg;
	private TextView meTxt;
	private MeFragment meFragment;

	private ImageButton activityImg;
	private TextView activityTxt;
	private ActivityFragment activityFragment;

	private FragmentManager fragmentManager;

	private ImageButton cameraImg;
	private LinearLayout cameraMenuLayout;
	private LinearLayout albumsLayout;
	private TextView albumsLabelB;
	private TextView albumsLabelC;
	private TextView albumsLabelD;
	private ImageButton albumsImg;
	private LinearLayout photographLayout;
	private ImageButton photographImg;
	private LinearLayout videoLayout;
	private ImageButton videoImg;

	/**
	 * Name of the last camera thumbnail written to disk, built as the current milliseconds plus
	 * ".jpg".
	 */
	private String photoFileName;
	private RelativeLayout mainView;
	private FrameLayout bottomCameraLayout;

	private RelativeLayout titleLayout; // 标题

	private TextView titleView;
	private Button menuLeftButton;
	private Button menuRightButton;
	private SlidingMenu slidingMenu;

	private EditInputView editInputView;

	/**
	 * True means cameraMenuLayout is treated as hidden; only toggleCameraMenu and hideCameraMenu
	 * change it, always together with the layout's visibility.
	 */
	private Boolean menuHidden = true;

	/**
	 * Static, so it is shared by every instance of this activity; it is set in onCreate, read by
	 * the remote-control click and nulled in onDestroy.
	 */
	private static WifiManager wifiManager;
	/**
	 * Created anew on every onSend and dismissed in onPause if it is still showing.
	 */
	Dialog progressDialog;
	Dialog exitDialog;

	/**
	 * Registered with the app as its badge handler for the lifetime of this activity.
	 */
	private MessageHandler uiHandler;
	private Button msgCountButton;
	private Button fansCountButton;

	/**
	 * UserStatus reference captured once in onCreate; the my-fans click reads its fans count from
	 * it.
	 */
	private UserStatus userStats;

	private DialogInterface.OnClickListener dialogListener = new DialogClickListener(this);

	/***************************************************************************************************** Methods */

	/**
	 * 刷新消息条目未读数
	 */
	private void refreshMessageBadge() {
		// A non-zero count shows the badge, and counts of 100 or more are capped as text, e.g. 100
		// shows "99+" and 99 shows "99". Zero uses INVISIBLE rather than GONE, so the badge keeps
		// its place in the layout.
		if (BestGirlApp.getInstance().getUserStatus().getUnreadMessageCount() != 0) {
			msgCountButton.setVisibility(View.VISIBLE);
			if (BestGirlApp.getInstance().getUserStatus().getUnreadMessageCount() >= 100) {
				msgCountButton.setText("99+");
			} else {
				msgCountButton.setText(String.valueOf(BestGirlApp.getInstance().getUserStatus().getUnreadMessageCount()));
			}
		} else {
			msgCountButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 刷新粉丝条目未读数
	 */
	private void refreshFansBadge() {
		// Follows the same display rule as the message badge, applied to the new-fans count.
		if (BestGirlApp.getInstance().getUserStatus().getNewFansCount() != 0) {
			fansCountButton.setVisibility(View.VISIBLE);
			if (BestGirlApp.getInstance().getUserStatus().getNewFansCount() >= 100) {
				fansCountButton.setText("99+");
			} else {
				fansCountButton.setText(String.valueOf(BestGirlApp.getInstance().getUserStatus().getNewFansCount()));
			}
		} else {
			fansCountButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 切换底部四个Tab
	 * @param index　下标
	 */
	private void selectTab(int index) {
		// Puts all four tabs in their unfocused look first, so only the chosen tab is highlighted
		// afterwards.
		recommendationImg.setBackgroundResource(R.drawable.recommendation_click);
		recommendationTxt.setTextColor(getResources().getColor(R.color.white));
		shareImg.setBackgroundResource(R.drawable.share_click);
		shareTxt.setTextColor(getResources().getColor(R.color.white));
		activityImg.setBackgroundResource(R.drawable.activity_click);
		activityTxt.setTextColor(getResources().getColor(R.color.white));
		meImg.setBackgroundResource(R.drawable.me_click);
		meTxt.setTextColor(getResources().getColor(R.color.white));

		// One transaction hides every fragment that already exists and then adds or shows the
		// chosen one, so exactly one tab fragment is visible after the commit.
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

		if (recommendateFragment != null) {
			fragmentTransaction.hide(recommendateFragment);
		}
		if (shareFragment != null) {
			fragmentTransaction.hide(shareFragment);
		}
		if (activityFragment != null) {
			fragmentTransaction.hide(activityFragment);
		}
		if (meFragment != null) {
			fragmentTransaction.hide(meFragment);
		}

		// Indexes 0 to 2 pick recommendation, share and activity; any other value, not only 3,
		// falls through to the me tab.
		switch (index) {
		case 0:
			titleView.setText(getResources().getString(R.string.recommendation_title));
			recommendationImg.setBackgroundResource(R.drawable.recommendation_focus);
			recommendationTxt.setTextColor(getResources().getColor(R.color.my_yellow));

			// Each fragment is created and added on its first selection only, under the tag
			// onCreate uses with findFragmentByTag, so a recreated activity reuses restored
			// fragments instead of adding duplicates.
			if (recommendateFragment == null) {
				recommendateFragment = new RecommendateFragment();
				fragmentTransaction.add(R.id.tabcontent, recommendateFragment, "recommendate");
			} else {
				fragmentTransaction.show(recommendateFragment);
			}
			break;
		case 1:
			titleView.setText(getResources().getString(R.string.share_title));
			shareImg.setBackgroundResource(R.drawable.share_focus);
			shareTxt.setTextColor(getResources().getColor(R.color.my_yellow));

			if (shareFragment == null) {
				shareFragment = new ShareFragment();
				fragmentTransaction.add(R.id.tabcontent, shareFragment, "share");
			} else {
				fragmentTransaction.show(shareFragment);
			}
			break;
		case 2:
			titleView.setText(getResources().getString(R.string.activity_title));
			activityImg.setBackgroundResource(R.drawable.activity_focus);
			activityTxt.setTextColor(getResources().getColor(R.color.my_yellow));

			if (activityFragment == null) {
				activityFragment = new ActivityFragment();
				fragmentTransaction.add(R.id.tabcontent, activityFragment, "activity");
			} else {
				fragmentTransaction.show(activityFragment);
			}
			break;
		default:
			titleView.setText(getResources().getString(R.string.me_title));
			meImg.setBackgroundResource(R.drawable.me_focus);
			meTxt.setTextColor(getResources().getColor(R.color.my_yellow));

			if (meFragment == null) {
				meFragment = new MeFragment();
				fragmentTransaction.add(R.id.tabcontent, meFragment, "me");
			} else {
				fragmentTransaction.show(meFragment);
			}
			break;
		}
		// Nothing above is applied until this commit runs.
		fragmentTransaction.commit();
	}

	/**
	 * 打开拍照Preview
	 * @param what 【１】从相册　【２】相机拍照　【３】摄像
	 * @param uri 图片绝对路径
	 */
	private void openPicBrowser(int what, String uri) {
		// PicCameraBrowse receives the source kind (1 album, 2 photo, 3 video) under "kind" and
		// the path or URI string under "uri".
		Bundle bundle = new Bundle();
		bundle.putInt("kind", what);
		bundle.putString("uri", uri);
		Intent intent = new Intent(MainTabHostActivity.this, PicCameraBrowse.class);
		intent.putExtras(bundle);
		// Request code 4 brings the preview's result back to onActivityResult, which reads "kind"
		// from it to start a new capture.
		startActivityForResult(intent, 4);
	}

	/**
	 * 按类型选择当前使用的Handler
	 */
	static void setTabHandler(MainTabHostActivity activity, String type) {
		// type must be non-null because equals is called on it; any string other than the five
		// listed selects the app's default handler.
		if (type.equals("find")) {
			activity.tabHandler = BestGirlApp.getInstance().getFindHandler();
		} else if (type.equals("myfind")) {
			activity.tabHandler = BestGirlApp.getInstance().getMyFindHandler();
		} else if (type.equals("favorite")) {
			activity.tabHandler = BestGirlApp.getInstance().getFavoriteHandler();
		} else if (type.equals("like")) {
			activity.tabHandler = BestGirlApp.getInstance().getLikeHandler();
		} else if (type.equals("follow")) {
			activity.tabHandler = BestGirlApp.getInstance().getFollowHandler();
		} else {
			activity.tabHandler = BestGirlApp.getInstance().getDefaultHandler();
		}
	}

	/**
	 * 显示或隐藏底部cameraMenuLayout
	 */
	private void toggleCameraMenu() {
		// Showing resets the three entries to the unpressed sk_bg2 background, because the pick,
		// photo and video methods leave their entry in the pressed sk_bg2_click state.
		if (menuHidden) {

			albumsLayout.setBackgroundResource(R.drawable.sk_bg2);
			photographLayout.setBackgroundResource(R.drawable.sk_bg2);
			videoLayout.setBackgroundResource(R.drawable.sk_bg2);

			cameraMenuLayout.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_in_from_bottom);
			cameraMenuLayout.startAnimation(animation);
			menuHidden = false;
		} else {
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_out_to_bottom);
			cameraMenuLayout.startAnimation(animation);
			// Hiding sets the layout GONE right after starting the slide-out animation and flips
			// menuHidden back, keeping the flag in step with the visibility.
			cameraMenuLayout.setVisibility(View.GONE);
			menuHidden = true;
		}
	}

	/**
	 * 隐藏
	 */
	private void hideCameraMenu() {
		// Does nothing when the menu is already hidden, so tab and sliding-menu clicks can call it
		// without checking first.
		if (!menuHidden) {
			Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_out_to_bottom);
			cameraMenuLayout.startAnimation(animation);
			cameraMenuLayout.setVisibility(View.GONE);
			menuHidden = true;
		}
	}

	/**
	 * 相册选择
	 */
	private void pickFromAlbum() {
		// Request code 1; the result is a content URI that onActivityResult resolves to a file
		// path through MediaStore.
		Intent it = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

		startActivityForResult(it, 1);
		// Marks the entry as pressed; toggleCameraMenu resets the background the next time the
		// menu opens.
		albumsLayout.setBackgroundResource(R.drawable.sk_bg2_click);
	}

	/**
	 * 拍照
	 */
	private void takePhoto() {
		Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

		// Request code 2 with no EXTRA_OUTPUT, so the camera app may return either a small bitmap
		// in the "data" extra or a content URI, and onActivityResult handles both shapes.
		startActivityForResult(it, 2);
		photographLayout.setBackgroundResource(R.drawable.sk_bg2_click);
	}

	/**
	 * 摄像
	 */
	private void recordVideo() {
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.putExtra("autofocus", true);
		// Quality 0 asks for low-quality video, and the duration limit is given in seconds, so
		// recording stops after 30 seconds; results come back as request code 3.
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		intent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 30);
		startActivityForResult(intent, 3);
		videoLayout.setBackgroundResource(R.drawable.sk_bg2_click);
	}

	/**
	 * Sends what=1 to whatever handler the app holds through setInputHandler, normally the
	 * EditInputView's. Does nothing while none is registered. Called on tab and menu switches and
	 * in onPause.
	 */
	private void sendHandlerMessage() {
		Handler handler = app.getInputHandler();
		if (null != handler) {
			handler.sendMessage(handler.obtainMessage(1));
		}
	}

	/**
	 * Registered with the app through setBadgeHandler in onCreate and unregistered in onDestroy.
	 * 888888 refreshes the fans badge, 898989 the message badge; other codes are ignored.
	 */
	final class MessageHandler extends Handler {
		private MainTabHostActivity activity = MainTabHostActivity.this;

		@Override
		public final void handleMessage(Message message) {
			switch (message.what) {
			// 刷新粉丝数目
			case 888888:
				activity.refreshFansBadge();
				break;
			// 刷新消息数目
			case 898989:
				activity.refreshMessageBadge();
				break;
			}

		}
	}

	/**
	 * Shows a wait dialog and then starts SendCommentTask with the comment fields; the dialog is
	 * kept in progressDialog so that onPause can dismiss it.
	 */
	@Override
	public final void onSend(int id, String commentId, String content, String modTime, String networkAddress, String mac, String netServer, String netName) {
		String waitPublish = getResources().getString(R.string.comment_wait);
		// 创建一个自定义Dialog风格的Dialog
		progressDialog = new Dialog(context, R.style.sharefragmentlist_dialog);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.bestgirl_progressdialog, null);
		TextView textView = (TextView) view.findViewById(R.id.message);
		textView.setText(waitPublish);

		// Sets the dialog content to at least 80% of the screen width, e.g. 864 px when
		// BestGirlApp.screenWidth is 1080.
		view.setMinimumWidth((int) (BestGirlApp.screenWidth * 0.8));

		progressDialog.setContentView(view);
		progressDialog.show();

		Log.e(tag, "comment-----------" + content);
		// The task is started after the dialog is shown, so the wait message is already visible
		// while the send runs.
		new SendCommentTask(this, commentId, content, modTime, networkAddress, mac, netName, id).execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Cursor cursor = null;
		Uri imageUri = null;
		String[] proj = null;

		// Results other than RESULT_OK, such as a cancelled picker or camera, skip every branch;
		// super.onActivityResult still runs at the end.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 从相册选择一张图片
			case 1:
				if (data != null) {
					Log.i("ALBUMS", "ALBUMS:" + data.getData());

					imageUri = data.getData();
					// Asks MediaStore for the DATA column of the picked URI, which holds the
					// image's file path on disk.
					proj = new String[] { MediaStore.Images.Media.DATA };
					CursorLoader cursorLoader = new CursorLoader(this, imageUri, proj, null, null, null);
					// loadInBackground is called directly here, so the query runs on the calling
					// thread before the path is read.
					cursor = cursorLoader.loadInBackground();
					cursor.moveToFirst();
					int column_index = cursor.getColumnIndex(proj[0]);
					String imgPath = cursor.getString(column_index);
					cursor.close();
					// A null or empty path opens no preview.
					if (imgPath != null && imgPath.length() > 0) {

						openPicBrowser(1, imgPath);
					}
				} else {
					Log.i("ALBUMS", "ALBUMS is null");
				}
				break;
			// 照相机拍照一张照片
			case 2:

				if (data != null) {
					Log.i("CAMERA", "CAMERA:" + data);
					Log.i("CAMERA", "CAMERA:" + data.getExtras());
					Log.i("CAMERA", "CAMERA:" + data.getDataString());
					// When external storage is not mounted, a toast is shown and the method
					// returns early, so super.onActivityResult is not reached on that path.
					String state = Environment.getExternalStorageState();
					if (!state.equals(Environment.MEDIA_MOUNTED)) {
						Toast.makeText(context, "SD卡不存在", Toast.LENGTH_SHORT).show();
						return;
					}
					// Thumbnail shape: the bitmap in the "data" extra is written as a new JPEG
					// under NetworkUtil.photoPath, and the preview is opened on that file.
					if (data.getExtras() != null) {
						photoFileName = System.currentTimeMillis() + ".jpg";
						Bundle extras = data.getExtras();
						Bitmap bitmap = (Bitmap) extras.get("data");
						// Creates the photo directory, including missing parents, before the first
						// write.
						File f = new File(NetworkUtil.photoPath);
						if (!f.exists()) {
							f.mkdirs();
						}
						String imgPath = f.getPath() + File.separator + photoFileName;
						FileOutputStream fOut = null;
						try {
							fOut = new FileOutputStream(imgPath);
							// Quality 100 is the highest JPEG quality, so the thumbnail is saved
							// with the least compression loss.
							bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
						} catch (FileNotFoundException e1) {
							e1.printStackTrace();
						} finally {
							// The stream is flushed and closed in finally, so the file is closed
							// whether or not compress completed.
							if (fOut != null) {
								try {
									fOut.flush();
									fOut.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
						}
						openPicBrowser(2, imgPath);
					} else if (data.getDataString() != null) {
						Log.i("CAMERA", "CAMERA:" + data.getData());

						imageUri = data.getData();
						proj = new String[] { MediaStore.Images.Media.DATA };
						CursorLoader cursorLoader = new CursorLoader(this, imageUri, proj, null, null, null);
						cursor = cursorLoader.loadInBackground();
						cursor.moveToFirst();
						int column_index = cursor.getColumnIndex(proj[0]);
						String imgPath = cursor.getString(column_index);
						cursor.close();
						if (imgPath != null && imgPath.length() > 0) {
							openPicBrowser(2, imgPath);
						}
					}
				} else {
					Log.i("CAMERA", "CAMERA is null");
				}
				break;
			// 照相机拍摄一小段视频
			case 3:
				if (data != null) {
					Log.i("VIDEO", "VIDEO:" + data.getData());
					// Concatenating with "" passes the video URI to the preview as a string.
					openPicBrowser(3, data.getData() + "");
				} else {
					Log.i("VIDEO", "VIDEO is null");
				}
				break;
			case 4:
				// The preview returns the kind the user wants to redo, and the matching capture is
				// started again: 1 album, 2 photo, 3 video; any other value does nothing.
				switch (data.getExtras().getInt("kind")) {
				case 1:
					pickFromAlbum();
					break;
				case 2:
					takePhoto();
					break;
				case 3:
					recordVideo();
					break;
				}
				break;

			}
		}
		// Runs for every request code and result, apart from the unmounted-storage return above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Left empty, so the back key never finishes the activity through this method; onKeyDown shows
	 * the exit dialog instead.
	 */
	@Override
	public void onBackPressed() {

	}

	/**
	 * 通用按键监听
	 */
	@Override
	public void onClick(View v) {

		// Each action is reached from several ids, usually a layout and its image and text, so a
		// tap anywhere on an item does the same thing.
		switch (v.getId()) {

		/* 标题区域 */
		case R.id.message_img:
		case R.id.message_txt:
		case R.id.message_layout:
			startActivity(new Intent(MainTabHostActivity.this, MessageBox.class)); // 消息
			break;

		/* 底部Tab参数 */
		case R.id.recommendation_img:
		case R.id.recommendation_layout:
		case R.id.recommendation_txt:
			// Switching tabs first closes the camera menu and sends what=1 to the input handler,
			// then selects the tab.
			hideCameraMenu();
			sendHandlerMessage();
			selectTab(0);
			break;
		// The share tab closes the camera menu but does not call sendHandlerMessage.
		case R.id.share_img:
		case R.id.share_layout:
		case R.id.share_txt:
			hideCameraMenu();
			selectTab(1);
			break;
		case R.id.activity_img:
		case R.id.activity_layout:
		case R.id.activity_txt:
			hideCameraMenu();
			sendHandlerMessage();
			selectTab(2);
			break;
		case R.id.me_img:
		case R.id.me_layout:
		case R.id.me_txt:
			hideCameraMenu();
			sendHandlerMessage();
			selectTab(3);
			break;

		/* 弹框开关 */
		case R.id.camera_img:
		case R.id.camera_layout:
			// Opens the camera menu when it is hidden and closes it when it is shown.
			toggleCameraMenu();
			break;

		case R.id.albums_txt:
		case R.id.albums_img:
		case R.id.albums_layout:
			// These entries are only clickable while the menu is visible, so the toggle after the
			// launch closes the menu.
			pickFromAlbum();
			toggleCameraMenu();
			break;
		case R.id.photograph_txt:
		case R.id.photograph_img:
		case R.id.photograph_layout:
			takePhoto();
			toggleCameraMenu();
			break;
		case R.id.video_txt:
		case R.id.video_img:
		case R.id.video_layout:
			recordVideo();
			toggleCameraMenu();
			break;

		/* 遥控相机 */
		case R.id.remote_control_img:
		case R.id.remote_control_txt:
		case R.id.remote_control_layout:
			// The remote-control screen opens only when Wi-Fi is enabled, an SSID is reported and
			// the device address lies in 192.168.42.x; otherwise a warning dialog is shown.
			boolean validAmbaAP = false;
			if (WifiManager.WIFI_STATE_ENABLED == wifiManager.getWifiState()) {
				String ssid = wifiManager.getConnectionInfo().getSSID();
				String bssid = wifiManager.getConnectionInfo().getBSSID();
				int ipAddress = wifiManager.getConnectionInfo().getIpAddress();

				StringBuffer ip = new StringBuffer();
				int temp = ipAddress;
				ip.append(temp & 0xFF).append('.').append((temp >>= 8) & 0xFF).append('.').append((temp >>= 8) & 0xFF).append('.').append((temp >>= 8) & 0xFF);
				Log.d(tag, "getSSID=" + ssid + " getBSSID=" + bssid + " getIpAddress=" + ip.toString());

				if (null != ssid) {
					validAmbaAP = true;
					// startsWith on the dotted text matches any address whose first three octets
					// are 192, 168 and 42.
					if (!ip.toString().startsWith("192.168.42")) {
						validAmbaAP = false;
					}
				} else if (null == ssid) {
					Log.d(tag, "onClick, ssid null");
				}

			}

			Log.d(tag, "validAmbaAP=" + validAmbaAP);

			// The warning dialog cannot be cancelled and its only button closes it, so the user
			// stays on this screen.
			if (!validAmbaAP) {
				new AlertDialog.Builder(this).setTitle(R.string.warning).setMessage(R.string.wifi_connection_lost)
						.setPositiveButton(android.R.string.ok, null).setCancelable(false).create().show();
			} else {
				startActivity(new Intent(MainTabHostActivity.this, FinderViewActivity.class));
			}
			break;

		/* 浮动弹框区域 */
		case R.id.camera_my_gallery_img:
		case R.id.camera_my_gallery_layout:
			startActivity(new Intent(MainTabHostActivity.this, LocalAlbumActivity.class));
			break;
		case R.id.cloud_fox_mall_img:
		case R.id.cloud_fox_mall_txt:
		case R.id.cloud_fox_mall_layout:
			// 进入商城
			startActivity(new Intent(MainTabHostActivity.this, SolvoVanWebViewActivity.class));
			break;

		/* 侧滑参数 */
		case R.id.menu_btn_left:
		case R.id.menu_btn_left_layout:
			hideCameraMenu();
			sendHandlerMessage();
			// Opens or closes the left menu with animation; the right button below opens the
			// secondary menu only.
			slidingMenu.toggle(true);
			break;
		case R.id.menu_btn_right:
		case R.id.menu_btn_right_layout:
			hideCameraMenu();
			sendHandlerMessage();
			slidingMenu.showSecondaryMenu();
			break;

		case R.id.invite_friends_layout:
		case R.id.invite_friends_img:
		case R.id.invite_friends_txt:
			startActivity(new Intent(MainTabHostActivity.this, Invite.class));
			break;
		case R.id.set_layout:
		case R.id.set_img:
		case R.id.set_txt:
			startActivity(new Intent(MainTabHostActivity.this, SettingActivity.class));
			break;
		case R.id.search_layout:
		case R.id.search_img:
		case R.id.search_txt:
			startActivity(new Intent(MainTabHostActivity.this, AddFriendActivity.class));
			break;
		case R.id.attention_me_layout:
		case R.id.attention_me_img:
		case R.id.attention_me_txt:
			// The attention list receives the attention count from the app's current UserStatus,
			// with type 2 and uid 0.
			Intent intent_0 = new Intent();
			intent_0.setClass(MainTabHostActivity.this, FansListActivity.class);
			Bundle bundle_0 = new Bundle();

			Log.e("MainTabHostActivity", "跳转前-------" + BestGirlApp.getInstance().getUserStatus().getAttentionCount());
			bundle_0.putInt("number", BestGirlApp.getInstance().getUserStatus().getAttentionCount());
			bundle_0.putInt("type", 2);
			bundle_0.putInt("uid", 0);
			intent_0.putExtras(bundle_0);
			startActivity(intent_0);

			break;
		case R.id.my_fans_layout:
		case R.id.my_fans_img:
		case R.id.my_fans_txt:
			Intent intent = new Intent();
			intent.setClass(MainTabHostActivity.this, FansListActivity.class);
			Bundle bundle = new Bundle();
			// The fans list receives the count from the userStats reference taken in onCreate,
			// with type 1 and uid 0.
			bundle.putInt("number", userStats.getFansCount());
			bundle.putInt("type", 1);
			bundle.putInt("uid", 0);
			intent.putExtras(bundle);
			startActivity(intent);
			break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Assigned first because toggleCameraMenu and onSend use context to load animations and
		// build dialogs.
		context = MainTabHostActivity.this;
		app = (BestGirlApp) getApplication();

		// The layout must be set before any findViewById call below; the SlidingMenu is built next
		// but only attached further down.
		setContentView(R.layout.main_tabhost);
		slidingMenu = new SlidingMenu(this);
		userStats = BestGirlApp.getInstance().getUserStatus();

		// 去除下拉图标
		app.notificationManager.cancel(100);

		/* Top区域 */
		titleView = (TextView) findViewById(R.id.tx_title);

		/* Tab区域 */
		recommendationLayout = (LinearLayout) findViewById(R.id.recommendation_layout);
		shareLayout = (LinearLayout) findViewById(R.id.share_layout);
		activityLayout = (LinearLayout) findViewById(R.id.activity_layout);
		meLayout = (LinearLayout) findViewById(R.id.me_layout);
		cameraMenuLayout = (LinearLayout) findViewById(R.id.my_camera);

		recommendationLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);
		activityLayout.setOnClickListener(this);
		meLayout.setOnClickListener(this);

		recommendationImg = (ImageButton) findViewById(R.id.recommendation_img);
		shareImg = (ImageButton) findViewById(R.id.share_img);
		activityImg = (ImageButton) findViewById(R.id.activity_img);
		meImg = (ImageButton) findViewById(R.id.me_img);

		recommendationImg.setOnClickListener(this);
		shareImg.setOnClickListener(this);
		activityImg.setOnClickListener(this);
		meImg.setOnClickListener(this);

		recommendationTxt = (TextView) findViewById(R.id.recommendation_txt);
		shareTxt = (TextView) findViewById(R.id.share_txt);
		activityTxt = (TextView) findViewById(R.id.activity_txt);
		meTxt = (TextView) findViewById(R.id.me_txt);

		recommendationTxt.setOnClickListener(this);
		shareTxt.setOnClickListener(this);
		activityTxt.setOnClickListener(this);
		meTxt.setOnClickListener(this);

		cameraLayout = (LinearLayout) findViewById(R.id.camera_layout);
		cameraImg = (ImageButton) findViewById(R.id.camera_img);
		cameraLayout.setOnClickListener(this);
		cameraImg.setOnClickListener(this);

		/* 相机菜单区域 */
		albumsLayout = (LinearLayout) findViewById(R.id.albums_layout);
		photographLayout = (LinearLayout) findViewById(R.id.photograph_layout);
		videoLayout = (LinearLayout) findViewById(R.id.video_layout);
		mainView = (RelativeLayout) findViewById(R.id.main_view);
		bottomCameraLayout = (FrameLayout) findViewById(R.id.layout_bottom_camera);
		titleLayout = (RelativeLayout) findViewById(R.id.layout_title);

		albumsLayout.setOnClickListener(this);
		photographLayout.setOnClickListener(this);
		videoLayout.setOnClickListener(this);

		albumsImg = (ImageButton) findViewById(R.id.albums_img);
		photographImg = (ImageButton) findViewById(R.id.photograph_img);
		videoImg = (ImageButton) findViewById(R.id.video_img);

		albumsImg.setOnClickListener(this);
		photographImg.setOnClickListener(this);
		videoImg.setOnClickListener(this);

		albumsLabelB = (TextView) findViewById(R.id.albums_txt);
		albumsLabelC = (TextView) findViewById(R.id.albums_txt);
		albumsLabelD = (TextView) findViewById(R.id.albums_txt);

		albumsLabelB.setOnClickListener(this);
		albumsLabelC.setOnClickListener(this);
		albumsLabelD.setOnClickListener(this);

		/* FragmentTab区域 */
		fragmentManager = getSupportFragmentManager();
		// Looks up fragments the fragment manager may have restored, before selectTab(0), so
		// existing instances are hidden or shown rather than added again.
		recommendateFragment = (RecommendateFragment) fragmentManager.findFragmentByTag("recommendate");
		shareFragment = (ShareFragment) fragmentManager.findFragmentByTag("share");
		activityFragment = (ActivityFragment) fragmentManager.findFragmentByTag("activity");
		meFragment = (MeFragment) fragmentManager.findFragmentByTag("me");
		// Always opens on the recommendation tab, even when the activity is recreated.
		selectTab(0);

		/* SlidingMenu区域 */
		menuLeftButton = (Button) findViewById(R.id.menu_btn_left);
		menuRightButton = (Button) findViewById(R.id.menu_btn_right);

		menuLeftButton.setOnClickListener(this);
		menuRightButton.setOnClickListener(this);

		findViewById(R.id.menu_btn_left_layout).setOnClickListener(this);
		findViewById(R.id.menu_btn_right_layout).setOnClickListener(this);

		slidingMenu.setMode(SlidingMenu.LEFT_RIGHT);
		// TOUCHMODE_NONE means a swipe over the content opens neither menu; only the two menu
		// buttons do.
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The menus behind the content take two fifths of the screen width, e.g. 1080 px gives 432
		// px.
		slidingMenu.setBehindWidth(dm.widthPixels * 2 / 5);

		slidingMenu.setFadeDegree(0.35f);
		// SLIDING_CONTENT places only the content area under the menu, not the whole window.
		slidingMenu.attachToActivity(MainTabHostActivity.this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu(R.layout.left_menu);
		slidingMenu.setSecondaryMenu(R.layout.right_menu);
		slidingMenu.setSecondaryShadowDrawable(R.drawable.right_shadow);

		findViewById(R.id.invite_friends_layout).setOnClickListener(this);
		findViewById(R.id.invite_friends_img).setOnClickListener(this);
		findViewById(R.id.invite_friends_txt).setOnClickListener(this);

		findViewById(R.id.attention_me_layout).setOnClickListener(this);
		findViewById(R.id.attention_me_img).setOnClickListener(this);
		findViewById(R.id.attention_me_txt).setOnClickListener(this);

		findViewById(R.id.my_fans_layout).setOnClickListener(this);
		findViewById(R.id.my_fans_img).setOnClickListener(this);
		findViewById(R.id.my_fans_txt).setOnClickListener(this);

		fansCountButton = (Button) findViewById(R.id.my_fans_number);
		// The badge buttons live in the sliding-menu layouts set above, so they are looked up and
		// first refreshed only after setMenu and setSecondaryMenu.
		refreshFansBadge();

		findViewById(R.id.message_layout).setOnClickListener(this);
		findViewById(R.id.message_img).setOnClickListener(this);
		findViewById(R.id.message_txt).setOnClickListener(this);

		msgCountButton = (Button) findViewById(R.id.msg_number);
		refreshMessageBadge();

		findViewById(R.id.set_layout).setOnClickListener(this);
		findViewById(R.id.set_img).setOnClickListener(this);
		findViewById(R.id.set_txt).setOnClickListener(this);

		findViewById(R.id.search_layout).setOnClickListener(this);
		findViewById(R.id.search_img).setOnClickListener(this);
		findViewById(R.id.search_txt).setOnClickListener(this);

		findViewById(R.id.remote_control_layout).setOnClickListener(this);
		findViewById(R.id.remote_control_img).setOnClickListener(this);
		findViewById(R.id.remote_control_txt).setOnClickListener(this);

		findViewById(R.id.camera_my_gallery_layout).setOnClickListener(this);
		findViewById(R.id.camera_my_gallery_img).setOnClickListener(this);

		findViewById(R.id.cloud_fox_mall_layout).setOnClickListener(this);
		findViewById(R.id.cloud_fox_mall_img).setOnClickListener(this);
		findViewById(R.id.cloud_fox_mall_txt).setOnClickListener(this);

		app.addActivity(this);

		uiHandler = new MessageHandler();
		// From here on, code that posts 888888 or 898989 to the app's badge handler refreshes this
		// activity's badges; onDestroy unregisters it.
		app.setBadgeHandler(uiHandler);

		app.addActivity(this);

		// Must be set before any remote-control click, which calls getWifiState on it.
		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

		String gameId = getString(R.string.config_game_id);

		Log.e(tag, "gameId:" + gameId);

		// 检查版本更新
		Log.v(tag, "UpdateApp in");
		// The update check runs inside try and catch, so a failure is only logged and onCreate
		// still completes.
		UpdataApplication updater = new UpdataApplication(this);
		try {
			Log.v(tag, "UpdateAppBackground begin");
			updater.UpdateAppBackground(true);
			Log.v(tag, "UpdateAppBackground end");
		} catch (Exception e) {
			e.printStackTrace();
			Log.v(tag, "UpdateAppBackground err");

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Resets the app-wide download flag whenever this activity is destroyed.
		BestGirlApp.isDownloading = false;

		app.removeActivity(this);
		// The badge handler is cleared before its pending messages are removed, so no refresh can
		// be posted to this activity once it is gone.
		app.setBadgeHandler(null);
		if (uiHandler != null) {
			// Drops queued badge refreshes so handleMessage cannot run against a destroyed
			// activity.
			uiHandler.removeMessages(898989);
			uiHandler.removeMessages(888888);
		}
		if (tabHandler != null) {
			tabHandler.removeMessages(999997);
		}

		// Because the field is static, clearing it also clears the reference for any other
		// instance of this activity.
		if (wifiManager != null) {
			wifiManager = null;
		}

		if (fragmentManager != null) {
			fragmentManager = null;
		}

		// Only the references are cleared; the fragments themselves are left to the fragment
		// manager.
		recommendateFragment = null;
		shareFragment = null;
		activityFragment = null;
		meFragment = null;
	}

	/**
	 * 退出应用须做完操作
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		Log.e(tag, "*************keyCode*" + keyCode);
		// Only the back key opens the confirm-exit dialog; the confirm and cancel buttons hand
		// this activity to their listeners.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 提示对话框的标题
			String confirmExitTitle = getString(R.string.confirm_exit_title);
			// 提示对话框的内容
			String confirmExit = getString(R.string.confirm_exit);
			// 创建一个自定义Dialog风格的Dialog
			exitDialog = new Dialog(this, R.style.bestgirl_dialog);

			View view = getLayoutInflater().inflate(R.layout.bestgirl_dialog, null);
			TextView message = (TextView) view.findViewById(R.id.message);
			message.setText(confirmExit);
			View bt_ok = view.findViewById(R.id.bt_ok);
			// Both listener objects receive this activity, so they can act on it and on
			// exitDialog.
			bt_ok.setOnClickListener(new ExitConfirmClickListener(this));
			View bt_cancel = view.findViewById(R.id.bt_cancel);
			bt_cancel.setOnClickListener(new ExitCancelClickListener(this));
			view.setMinimumWidth((int) (BestGirlApp.screenWidth * 0.8));
			// The dialog can be closed with back but not with a tap outside it.
			exitDialog.setCancelable(true);
			exitDialog.setCanceledOnTouchOutside(false);
			exitDialog.setContentView(view);
			exitDialog.show();

		}

		// Returns false for every key, the back key included, so the event is never reported as
		// consumed here.
		return false;
	}

	@Override
	protected void onPause() {
		super.onPause();

		// MobclickAgent pause and resume calls are paired, one in onPause and one in onResume.
		MobclickAgent.onPause(this);

		// A wait dialog left open by onSend is dismissed, so it does not stay on screen when the
		// activity leaves the foreground.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Sends what=1 to the app's input handler, usually the EditInputView's, each time the
		// activity pauses.
		sendHandlerMessage();
	}

	@Override
	protected void onResume() {
		super.onResume();

		MobclickAgent.onResume(this);

		// Points the app's input handler back at this activity's EditInputView on every resume;
		// before the first focus gain the view is null and nothing is registered.
		if (editInputView != null) {
			Handler h = editInputView.handler;
			app.setInputHandler(h);
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// 去除下拉图标
		app.notificationManager.cancel(100);
		// 已有账号但登录信息丢失时返回登录页
		SharedPreferences save = getSharedPreferences("user_login_info", Context.MODE_PRIVATE);
		// An empty string means no account was ever saved, so the check below only applies to
		// users with a stored account.
		String username = save.getString("account", "");
		final boolean isHasAccount = !"".equals(username);
		final String lastToken = app.getLoginToken();

		// Sends the user to CameraMain only when all three hold: a saved account, an empty or null
		// token, and isNetworkAvailable false.
		if (isHasAccount && (lastToken == null || lastToken.equals("")) && !BestGirlApp.isNetworkAvailable) {
			Toast.makeText(this, getResources().getString(R.string.camera_except_data_one), Toast.LENGTH_SHORT).show();
			BestGirlApp.isDownloading = false;
			// Resets the network flag to true before leaving, so the next screen starts from the
			// default state.
			BestGirlApp.isNetworkAvailable = true;
			app.setLoggedIn(false);
			app.setLoginToken("");
			// Finishes every tracked activity and this one, then starts CameraMain; the return
			// skips nothing, since no code follows.
			app.removeAllActivity();
			finish();
			startActivity(new Intent(this, CameraMain.class));
			return;
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * 键盘处理
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.d(tag, "onWindowFocusChanged");
		// Heights are only measured on a focus gain, since the views have been laid out by then.
		if (hasFocus) {
			int mainHeight = mainView.getHeight(); // 主Layout
			int tabHeight = bottomCameraLayout.getHeight();
			int titleHeight = titleLayout.getHeight();
			int statusHeight = NetworkUtil.getStatusBarHeight(this);

			app.tabBarHeight = tabHeight;
			// If the main view fills the whole screen, the status bar lies inside it and is
			// subtracted too, e.g. 1920-144-168-72=1536; otherwise only title and tab are
			// subtracted, e.g. 1848-144-168=1536.
			if (mainHeight == BestGirlApp.screenHeight) {
				app.tabContentHeight = mainHeight - titleHeight - tabHeight - statusHeight;
			} else {
				app.tabContentHeight = mainHeight - titleHeight - tabHeight;
			}

			// The input view is created and registered once, on the first focus gain; the null
			// check stops later focus changes from adding a second view.
			if (null == editInputView) {
				editInputView = new EditInputView(this);
				mainView.addView(editInputView);
				app.setInputHandler(editInputView.handler);
				editInputView.setCommentSendListener(this);
			}

			Log.v(tag, "wmh mainHeight is " + mainHeight);
			Log.v(tag, "wmh BestGirlApp.ScreenHeight is " + BestGirlApp.screenHeight);
			Log.v(tag, "wmh statusHeight is " + statusHeight);
			Log.v(tag, "wmh titleHeight is " + titleHeight);
			Log.v(tag, "wmh tabHeight is " + tabHeight);
			Log.v(tag, "wmh mTabContentHeight is " + app.tabContentHeight);
		}
	}
}
