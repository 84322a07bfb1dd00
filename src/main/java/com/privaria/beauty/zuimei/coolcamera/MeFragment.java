/*
 * Shows the signed-in user's profile screen and lets them replace its background picture.
 * onActivityCreated binds the views, builds four child pages behind a ViewPager and registers a
 * MessageHandler with the app object. Profile data is fetched in UserInfoTask and applied on the
 * UI thread; onResume, onHiddenChanged and handler messages retry the fetch while dataLoaded is
 * false. The background flow runs from a tap on the image to a popup menu, then the camera or
 * gallery, then the crop activity (all through onActivityResult), then a save to backgroundPath, a
 * progress dialog and BackgroundUploadTask. Header highlighting is kept in step with the pager by
 * calling selectTab from both the click handlers and the page listener.
 */
package com.privaria.beauty.zuimei.coolcamera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.ImageLoader2;
import com.privaria.beauty.zuimei.NetworkUtil;
import com.privaria.beauty.zuimei.NetworkUtils;
import com.privaria.beauty.zuimei.PersonalSettingsActivity;
import com.privaria.beauty.zuimei.api.model.PointsInfo;
import com.privaria.beauty.zuimei.api.model.UserInfo;
import com.privaria.beauty.zuimei.api.ApiException;
import com.privaria.beauty.zuimei.api.ApiClient;
import com.privaria.beauty.zuimei.api.NetworkException;
import com.privaria.beauty.zuimei.bitmap.util.RoundedImage;
import com.privaria.beauty.zuimei.bitmap.util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * One onClick switch keyed by view id serves the tab headers, their number and label views, the
 * avatar and the three popup-menu buttons; onDismiss covers every way the popup can close.
 */
public class MeFragment extends Fragment implements OnClickListener,
		OnDismissListener {
    private int screenWidth;
    private int screenHeight;
	ImageView bgImage;
	/**
	 * The crop activity is told to write here (EXTRA_OUTPUT in cropImage), and the PHOTO_CROP
	 * branch reads this file back and saves over it.
	 */
	static final String backgroundPath = StoragePaths.baseDir + "/background.jpg";
	private RoundedImage userPhoto; // 用户头像
	/**
	 * Request codes that onActivityResult switches on; they must stay distinct from each other.
	 */
	private static final int PHOTO_CAPTURE = 0;
	private static final int PHOTO_PICK = 1; 
	private static final int PHOTO_CROP = 2; 
	private PopupWindow popupWindow; // 弹出窗口
	private RelativeLayout postsLayout; // 帖子
	private RelativeLayout collectLayout; // 收藏
	private RelativeLayout attentionLayout; // 关注
	private RelativeLayout praiseLayout; // 赞
	private TextView postsNum; // 帖子
	private TextView postsLabel; // 帖子
	private TextView collectNum; // 收藏
	private TextView collectLabel; // 收藏
	private TextView attentionNum; // 关注
	private TextView attentionLabel; // 关注
	private TextView praiseNum; // 赞
	private TextView praiseLabel; // 赞
	private TextView attentionCount; // 关注
	private TextView fansCount; // 粉丝
	private TextView charismaCount;// 魅力
	private TextView wealthCount; // 大款
	private TextView userName; // 用户名称
	private ImageView sexIcon; // 性别
	private TextView goldCount; // 金币数
	private ViewPager viewPager; // 页卡内容
	/**
	 * Updated only by PageChangeListener.onPageSelected.
	 */
	private int currentPage = 0; // 当前页卡编号
    private ImageLoader2 imageLoader;
	private View rootView; // 根视图
	private List<Fragment> fragments; // Fragment列表
	private MePagerAdapter  pagerAdapter; // 适配器
	private boolean firstLoad = true; // 首次加载

	private String userId; // 用户ID
	private PointsInfo userDetail;

	private Dialog progressDialog = null;
	private LinearLayout popupView;
	/**
	 * Set true only after a non-null profile has been applied in UserInfoTask.onPostExecute; while
	 * false, onResume, onHiddenChanged and handler message 1 all call loadUserData again.
	 */
	private boolean dataLoaded = false;
	private RelativeLayout menuBackground; // 弹出菜单背景
	/**
	 * Registered with the app object so other components can post what=1 or what=99999 messages
	 * here; onDestroy unregisters it.
	 */
	private MessageHandler handler;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		app = (BestGirlApp) getActivity().getApplication();
		bgImage = (ImageView) rootView.findViewById(R.id.me_bg);
		bgImage.setOnClickListener(new BgClickListener());
		attentionCount = (TextView) rootView
				.findViewById(R.id.attention_txtview);
		fansCount = (TextView) rootView.findViewById(R.id.fans_txt);
		charismaCount = (TextView) rootView.findViewById(R.id.charisma_txt);
		wealthCount = (TextView) rootView.findViewById(R.id.wealth_txt);
		userName = (TextView) rootView.findViewById(R.id.user_name);
		goldCount = (TextView) rootView.findViewById(R.id.gold_txt);
		sexIcon = (ImageView) rootView.findViewById(R.id.user_sex);
		userPhoto = (RoundedImage) rootView.findViewById(R.id.cover_user_photo);
		postsLayout = (RelativeLayout) rootView.findViewById(R.id.posts_layout);
		collectLayout = (RelativeLayout) rootView.findViewById(R.id.collect_layout);
		attentionLayout = (RelativeLayout) rootView.findViewById(R.id.attention_layout);
		praiseLayout = (RelativeLayout) rootView.findViewById(R.id.praise_layout);
		DisplayMetrics dm = new DisplayMetrics();
		float d = getResources().getDisplayMetrics().density; 
		// On screens with density below 2 the posts header height is multiplied by the density,
		// e.g. a height of 60 at density 1.5 becomes 90. The same LayoutParams instance is then
		// given to all four headers, so all of them share that height and the 10 px left margin.
		if(d < 2){
			LinearLayout.LayoutParams lp =  (LinearLayout.LayoutParams) postsLayout.getLayoutParams();
			lp.height = (int) (lp.height * d);
			Log.v("MeFragment", "dev density is "+d+" lp.height is "+lp.height);
			postsLayout.setLayoutParams(lp);
			lp.leftMargin = 10;
			collectLayout.setLayoutParams(lp);
			attentionLayout.setLayoutParams(lp);
			praiseLayout.setLayoutParams(lp);
		}
		postsLayout.setOnClickListener(this);
		collectLayout.setOnClickListener(this);
		attentionLayout.setOnClickListener(this);
		praiseLayout.setOnClickListener(this);
		userPhoto.setOnClickListener(this);
		postsNum = (TextView) rootView.findViewById(R.id.posts_num);
		postsLabel = (TextView) rootView.findViewById(R.id.posts_txt);
		postsNum.setOnClickListener(this);
		postsLabel.setOnClickListener(this);
		collectNum = (TextView) rootView.findViewById(R.id.collect_num);
		collectLabel = (TextView) rootView.findViewById(R.id.collect_txt);
		collectNum.setOnClickListener(this);
		collectLabel.setOnClickListener(this);
		attentionNum = (TextView) rootView.findViewById(R.id.attention_num);
		attentionLabel = (TextView) rootView.findViewById(R.id.attention_txt);
		attentionNum.setOnClickListener(this);
		attentionLabel.setOnClickListener(this);
		praiseNum = (TextView) rootView.findViewById(R.id.praise_num);
		praiseLabel = (TextView) rootView.findViewById(R.id.praise_txt);
		praiseNum.setOnClickListener(this);
		praiseLabel.setOnClickListener(this);
		menuBackground = (RelativeLayout) rootView.findViewById(R.id.send_menu_background);

		viewPager = (ViewPager) rootView.findViewById(R.id.id_stickynavlayout_viewpager);
		// The order added below fixes the page indices (0 posts, 1 collect, 2 attention, 3
		// praise), which selectTab and the onClick cases depend on; praiseFragment is created
		// second but added last.
		fragments = new ArrayList<Fragment>();
		Fragment postsFragment = new PostsFragment();
		Fragment praiseFragment = new PraiseFragment();
		Fragment collectFragment = new CollectFragment();
		Fragment attentionFragment = new AttentionFragment();

		fragments.add(postsFragment);
		fragments.add(collectFragment);
		fragments.add(attentionFragment);
		fragments.add(praiseFragment);

		pagerAdapter = new MePagerAdapter(getChildFragmentManager(), fragments,getActivity());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		// A limit of 4 covers the three pages besides the current one, so no page is destroyed and
		// rebuilt while switching tabs.
		viewPager.setOffscreenPageLimit(4);
		viewPager.setOnPageChangeListener(new PageChangeListener());

		// app.getUserInfo() must return a non-null value here, because getUserId is called on it
		// directly.
		userDetail = app.getUserInfo();
		userId = "" + userDetail.getUserId();
        imageLoader = new ImageLoader2(getActivity());
        screenWidth = BestGirlApp.screenWidth;
        screenHeight = BestGirlApp.screenHeight;
		handler = new MessageHandler();
		app.setMeHandler(handler);
		app.addActivity(getActivity());
		Log.e("MeFragment", "----------onActivityCreated--------");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case PHOTO_CAPTURE:
            if (resultCode != Activity.RESULT_OK) break;
            // The camera was given this same external-storage file as EXTRA_OUTPUT in the
            // btn_paizhao case, so the photo is read from there and passed to the crop activity,
            // which writes to backgroundPath instead.
            if(NetworkUtils.isSdCardAvailable()){
                File capPhoto = new File(Environment.getExternalStorageDirectory(), "background.jpg");
                cropImage(Uri.fromFile(capPhoto));// 裁剪图片
            }else{
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.sports_toast_nosdcard), Toast.LENGTH_LONG).show();
            }
            break;
        case PHOTO_PICK:
            if (data != null && data.getData() != null) {
                cropImage(data.getData()); 
            }
            break;
            
        case PHOTO_CROP:
            // Nothing is saved, shown or uploaded unless the crop succeeds and
            // saveBitmap succeeds.
            if(resultCode == Activity.RESULT_OK){
                Log.i("data != null","data != null" + data);
                // Uses the URI returned by the crop activity when there is one; otherwise reads
                // the file passed as EXTRA_OUTPUT in cropImage, since it is called with
                // return-data false.
                Bitmap cropPhoto = loadBitmap(data != null && data.getData() != null
                        ? data.getData() : Uri.fromFile(new File(backgroundPath)));
                
                if(NetworkUtils.saveBitmap(backgroundPath, cropPhoto)){
                    // The dialog is built once and reused on later uploads; its minimum width is
                    // 80% of the screen, e.g. 576 px on a 720 px screen. Outside touches do not
                    // close it; dismissProgress does, and onPause calls it.
                    if(progressDialog == null){
                        progressDialog = new Dialog(getActivity(),R.style.bestgirl_dialog);
                        LayoutInflater m_LF = getActivity().getLayoutInflater();
                        View content = m_LF.inflate(R.layout.bestgirl_progressdialog, null); 
                        TextView msg = (TextView)content.findViewById(R.id.message);
                        msg.setText(getResources().getString(R.string.bestgirl_wait_desperately));
                        
                        content.setMinimumWidth((int)(BestGirlApp.screenWidth*0.8));
                        progressDialog.setContentView(content);  
                        progressDialog.setCanceledOnTouchOutside(false);  
                    }
                    if(progressDialog != null){
                        if(!progressDialog.isShowing()){
                            progressDialog.show();
                        }
                    }
                    
                    // Hands this fragment and the cropped bitmap to BackgroundUploadTask.
                    new BackgroundUploadTask(this,cropPhoto).execute();
                }
            }
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public void onClick(View v) {
		// A header's layout, number and label all lead to the same tab index. Whether selectTab
		// runs before or after setCurrentItem, onPageSelected also calls selectTab when the page
		// changes, so the highlighted header ends up the same.
		switch (v.getId()) {
		case R.id.cover_user_photo:
			Intent intent = new Intent(getActivity(),PersonalSettingsActivity.class);
			startActivity(intent);
			break;
		case R.id.posts_layout:
            viewPager.setCurrentItem(0);
			selectTab(0);
			break;
		case R.id.collect_layout:
			selectTab(1);
			viewPager.setCurrentItem(1);
			break;
		case R.id.attention_layout:
			selectTab(2);
			viewPager.setCurrentItem(2);
			break;
		case R.id.praise_layout:
			selectTab(3);
			viewPager.setCurrentItem(3);
			break;
		case R.id.posts_num:
            viewPager.setCurrentItem(0);
			selectTab(0);
			break;
		case R.id.posts_txt:
            viewPager.setCurrentItem(0);
			selectTab(0);
			break;
		case R.id.collect_num:
			selectTab(1);
			viewPager.setCurrentItem(1);
			break;
		case R.id.collect_txt:
			selectTab(1);
			viewPager.setCurrentItem(1);
			break;
		case R.id.attention_num:
			selectTab(2);
			viewPager.setCurrentItem(2);
			break;
		case R.id.attention_txt:
			selectTab(2);
			viewPager.setCurrentItem(2);
			break;
		case R.id.praise_num:
			selectTab(3);
			viewPager.setCurrentItem(3);
			break;
		case R.id.praise_txt:
			selectTab(3);
			viewPager.setCurrentItem(3);
			break;
		// The output file is set only when external storage is available. Without it the camera
		// still starts, and the PHOTO_CAPTURE result then shows the no-SD-card toast. Each menu
		// button hides the dim background and closes the popup.
		case R.id.btn_paizhao:	//相 机
			Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			Log.e("MeFragment", "btn_paizhao");
			if(NetworkUtils.isSdCardAvailable()){
			    captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "background.jpg")));
			    Log.e("MeFragment", "btn_paizhao1111111");
			}
			startActivityForResult(captureIntent, PHOTO_CAPTURE);
			menuBackground.setVisibility(View.GONE);
			popupWindow.dismiss();
			break;
		case R.id.btn_select_pic://图 库
			// Opens a picker over external images; the chosen URI arrives in the PHOTO_PICK result
			// and goes straight to cropping.
			Intent pickIntent = new Intent(Intent.ACTION_PICK, null);    
	        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");  
	        startActivityForResult(pickIntent, PHOTO_PICK);  
	        menuBackground.setVisibility(View.GONE);
	        popupWindow.dismiss();
			break;
		case R.id.btn_cancle://取 消
		    menuBackground.setVisibility(View.GONE);
	        popupWindow.dismiss();
			break;
		default:
			break;
		}
	}

	/**
	 * 选择页卡
	 */
	private void selectTab(int tab_postion) {
		switch (tab_postion) {
		case 0:
			postsLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_personal_center_focus));
			collectLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_personal_center));
			attentionLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_personal_center));
			praiseLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_personal_center));
			break;
		case 1:
			postsLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_personal_center));
			collectLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_personal_center_focus));
			attentionLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_personal_center));
			praiseLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_personal_center));
			break;
		case 2:
			postsLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_personal_center));
			collectLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_personal_center));
			attentionLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_personal_center_focus));
			praiseLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_personal_center));
			break;
		case 3:
			postsLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_personal_center));
			collectLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_personal_center));
			attentionLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_personal_center));
			praiseLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.button_personal_center_focus));
			break;

		default:
			break;
		}
		postsLayout.setPadding(5, 2, 5, 2);
		collectLayout.setPadding(5, 2, 5, 2);
		attentionLayout.setPadding(5, 2, 5, 2);
		praiseLayout.setPadding(5, 2, 5, 2);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.me_fragment, container, false);
		Log.e("MeFragment", "----------onCreateView--------");
		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (handler != null) {
			handler.removeMessages(99999);
		}
		if(fragments!=null){
			fragments.clear();
			fragments = null;
		}
		app.setMeHandler(null);
		app.removeActivity(getActivity());
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDismiss() {
		menuBackground.setVisibility(View.GONE);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.v("MeFragment", "dev hidden is "+hidden);
		if(!hidden){
			if(!dataLoaded){
				loadUserData();
				
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Log.v("MeFragment", "dev onPause");
		MobclickAgent.onPageEnd("MeFragment");
		dismissProgress();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.e("MeFragment", "----------onResume--------");
		if(!dataLoaded){
			loadUserData();
		}
		if(BestGirlApp.isUpdating){
			userDetail = app.getUserInfo();
			Log.d("MeFragment", "--------userDetail:"+userDetail+"---------");
			if(userDetail != null){
				userName.setText(userDetail.getNickName());
				if(userDetail.getSex().equals("man")){
					//男性
					sexIcon.setImageDrawable(getResources().getDrawable(R.drawable.bestgirl_sexradio_man_yes));
					userPhoto.setBackgroundResource(R.drawable.bestgirl_user_edit_portrait_male);
				}else{
					//女性
					sexIcon.setImageDrawable(getResources().getDrawable(R.drawable.bestgirl_sexradio_woman_no));
					userPhoto.setBackgroundResource(R.drawable.bestgirl_user_edit_portrait_woman);
				}
				if(userDetail.getAvatarUrl() != null && !userDetail.getAvatarUrl().equals("")){
                    // A separate ImageLoader2 with image type 1 is created for this refresh
                    // instead of using the shared field.
                    ImageLoader2 imageLoader = new ImageLoader2(getActivity());
                    imageLoader.setImageType(1);
                    imageLoader.loadImage(userDetail.getAvatarUrl(), userPhoto, null);
                }
			}
		}
		// The flag is cleared whether or not a refresh was done, so each update triggers only one
		// refresh.
		BestGirlApp.isUpdating = false;
		MobclickAgent.onPageStart("MeFragment");
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.e("mymymy", "--------onStart-------------");
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			if(firstLoad){
				firstLoad = false;
			}
		}
	}

	/** 
	 * 读取用户数据 
	 */
	private void loadUserData(){
		if (!NetworkUtil.isNetworkAvailable(getActivity())) {
			Toast.makeText(getActivity(), getResources().getString(R.string.acess_server_error), Toast.LENGTH_LONG).show();
		} else {
			new UserInfoTask().execute();
		}
	}
	
	/**
	 * 获取用户信息线程
	 */
	private final class UserInfoTask extends AsyncTask {

		@Override
		protected final void onPreExecute() {
		}

		@Override
		protected final Object doInBackground(Object... arg0) {
			return fetchUserInfo();
		}

		@Override
		protected final void onPostExecute(Object object) {
			UserInfo userInfo = (UserInfo) object;
			super.onPostExecute(userInfo);
			if (userInfo != null) {
				userName.setText(userInfo.getNickName());
				if ("man".equals(userInfo.getSex())) {
					sexIcon.setImageDrawable(getResources().getDrawable(R.drawable.bestgirl_sexradio_man_yes));
				} else {
					sexIcon.setImageDrawable(getResources().getDrawable(R.drawable.bestgirl_sexradio_woman_no));
				}
				// The old avatar image is cleared before the placeholder is set, so an empty
				// avatar URL shows the placeholder rather than the previous picture. A sex value
				// that is neither "man" nor "woman" leaves the placeholder background unchanged.
				userPhoto.setImageDrawable(null);
				if ("man".equals(userInfo.getSex())) {
					userPhoto.setBackgroundResource(R.drawable.bestgirl_user_edit_portrait_male);
				} else if ("woman".equals(userInfo.getSex())) {
				    userPhoto.setBackgroundResource(R.drawable.bestgirl_user_edit_portrait_woman);
                }
				if(userInfo.getAvatarUrl() != null && !userInfo.getAvatarUrl().equals("")){
				    imageLoader.setImageType(1);
				    imageLoader.loadImage(userInfo.getAvatarUrl(), userPhoto, null);
				}
				// Forces the background image to the full screen width; the cast means bgImage's
				// parent must be a FrameLayout.
				FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) bgImage.getLayoutParams();
                params.width = screenWidth;
                bgImage.setLayoutParams(params);
                
				if (userInfo.getBgImg() != null && !userInfo.getBgImg().equals("")) {
				    Log.e("MeFragment", "--------userInfo.getBgImg()"+userInfo.getBgImg());
					imageLoader.loadImage(userInfo.getBgImg(), bgImage, null);
				}else if(userInfo.getBgImg() == null){
				}else if(userInfo.getBgImg().equals("")){
				}
				attentionCount.setText(userInfo.getFollowCount() + "关注");
				fansCount.setText(userInfo.getFansCount() + "粉丝");

				postsNum.setText(userInfo.getPostsCount());
				collectNum.setText(userInfo.getCollectCount());
				attentionNum.setText(userInfo.getAttentionCount());
				praiseNum.setText(userInfo.getPraiseCount());
				// After this, onResume, onHiddenChanged and message 1 stop reloading; only message
				// 99999 still forces a reload.
				dataLoaded = true; 
			}
		}

		/**
		 * 获取用户信息的数据请求方法
		 */
		private UserInfo fetchUserInfo() {
			// Both exception types are only printed and turned into a null return, which
			// onPostExecute treats as "not loaded".
			try {
				return ApiClient.getUserInfo(app.getLoginToken(), userId);
			} catch (ApiException e) {
				e.printStackTrace();
			} catch (NetworkException e) {
				e.printStackTrace();
			}
			return null;
		}

	}

	/**
	 * ViewPager监听器
	 */
	public final class PageChangeListener implements OnPageChangeListener {

		@Override
		public final void onPageScrollStateChanged(int i) {
		}

		@Override
		public final void onPageScrolled(int i, float v, int j) {
		}

		@Override
		public final void onPageSelected(int position) {
			currentPage = position;
			Log.e("MeFragment", "currIndex" + currentPage);
			Log.e("MeFragment", "ViewPager.getCurrentItem()" + viewPager.getCurrentItem());
			selectTab(position);
		}
	}

	/**
	 * 消息处理
	 */
	final class MessageHandler extends Handler {
		@SuppressWarnings("unused")
		@Override
		public final void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (!dataLoaded) {
					loadUserData();
				}
				break;
			case 99999:
			    loadUserData();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * The 48:29 aspect ratio matches the 480x290 output size (both are 10 times the ratio).
	 * return-data false means the result is written to backgroundPath rather than returned in the
	 * intent, which is why the PHOTO_CROP branch falls back to that file.
	 */
	private void cropImage(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 48);
		intent.putExtra("aspectY", 29);
		intent.putExtra("outputX", 480);
		intent.putExtra("outputY", 290);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(backgroundPath)));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); 
		startActivityForResult(intent, PHOTO_CROP);
	}
	
	/**
	 * Returns null when the URI cannot be opened or the stream does not decode; the stream is
	 * closed in finally on every path.
	 */
	private Bitmap loadBitmap(Uri uri){
	    Bitmap map = null;
	    InputStream in = null;
	    try {  
	        in = getActivity().getContentResolver().openInputStream((uri));
	        map = BitmapFactory.decodeStream(in);    
	    } catch (FileNotFoundException e) {  
	        e.printStackTrace();   
	    } finally {
	        Utils.closeSilently(in);
	    }
	    return map;
	}

	BestGirlApp app;

	/**
	 * Does nothing when the dialog was never created or is already hidden, so onPause can call it
	 * at any time.
	 */
	final void dismissProgress(){
		if(progressDialog != null){
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	public final void showPopupMenu(){
	    LayoutInflater inflater = LayoutInflater.from(getActivity()); 
        popupView = (LinearLayout) inflater.inflate(R.layout.select_images_from_local, null); 
        popupView.findViewById(R.id.btn_paizhao).setOnClickListener(this);
        popupView.findViewById(R.id.btn_select_pic).setOnClickListener(this);
        popupView.findViewById(R.id.btn_cancle).setOnClickListener(this);
        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        
        popupWindow.setAnimationStyle(R.style.AnimationPopup);
        popupWindow.setOutsideTouchable(true); 
        popupWindow.setBackgroundDrawable(new BitmapDrawable()); 
        popupWindow.showAtLocation(viewPager, Gravity.BOTTOM, 0, 0); 
        popupWindow.setOnDismissListener(this);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_bottom);
        popupView.startAnimation(animation);
        menuBackground.setVisibility(View.VISIBLE);
	}

	/**
	 * Tapping the background image is the only entry point to the camera, gallery and crop flow.
	 */
	private final class BgClickListener implements OnClickListener{

		@Override
		public final void onClick(View v) {
		    showPopupMenu();
		}
		
	}
	
}
