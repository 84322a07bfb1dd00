package com.privaria.beauty.newversion.newact;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.ingenic.indroidsync.SportsApp;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.SupportMapFragment;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.privaria.beauty.AbstractBaseOtherActivity;
import com.privaria.beauty.ActivityHelper;
import com.privaria.beauty.BitmapLoader;
import com.privaria.beauty.NearbyListAdapter;
import com.privaria.beauty.R;
import com.privaria.beauty.StateActivity;
import com.privaria.beauty.zuimei.LocationInfo;
import com.privaria.beauty.zuimei.bitmap.util.RoundedImage;
import com.privaria.beauty.zuimei.view.PullToRefreshListView;
import com.privaria.beauty.view.SwitchView;
import entity.NearbyUser;
import entity.SportUser;
import session.SessionTimer;
import analytics.PageStats;

import java.util.ArrayList;
import java.util.List;

/**
 * 附近
 */
public class NewYuePaoGaoDeActivity extends AbstractBaseOtherActivity implements
		View.OnClickListener {
	private MarkerOptions markerOptions;
	private View markerView;

	// 地图
	private SupportMapFragment mapFragment;

	private AMap aMap;

	private UiSettings uiSettings;

	private Marker selectedMarker = null;
	private Marker lastMarker = null;

	int selectedIndex = 0;
	PullToRefreshListView pullRefreshView = null;
	ListView listView = null;
	NearbyListAdapter adapter = null;
	Dialog loadingDialog = null;
	TextView titleText = null;
	boolean isLoading = false;
	List<NearbyUser> markerUsers = new ArrayList<NearbyUser>();
	List<Marker> markerList = new ArrayList<Marker>();
	EditText searchEdit;
	RelativeLayout tipLayout;
	String genderFilter;
	int pageIndex;
	int sortOrder;
	ArrayList<NearbyUser> nearbyUsers = new ArrayList<NearbyUser>();
	GaodeHandler handler = null;

	private int currentPage = 0;

	boolean isRefreshing = false;

	SportsApp sportsApp;
	Context context;
	SportUser sportUser = null;

	private final int genderAll = 0, genderMale = 1;
	int radius = 0;
	private long startTime = 0;
	boolean isLocated = false;
	boolean isSearching = false;
	private SwitchView switchView;
	private String[] genderNames = new String[] { "全部", "男", "女" };
	public PopupWindow popupWindow = null;
	int zoom = 0;
	public Dialog dialog = null;
	ActivityHelper activityHelper = null;
	int maxCount = 0;
	private TextWatcher searchWatcher = new GaodeSearchWatcher(this);
	private AdapterView.OnItemClickListener itemClickListener = new GaodeItemClickListener(this);
	private int pageOffset = 0;
	private int totalCount = 0;
	private int lastCount = 0;

	@Override
	public void parseIntent(Intent intent) {
		title = getResources().getString(R.string.main_activity_yuepao);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initView() {
		setContentLayout(R.layout.new_nearby_main_gaode);
		context = this;
		// The back and close buttons get ids 111 and 112 so onClick sends both to the exit path;
		// the switch cases there must use the same numbers.
		backButton.setId(111);
		backButton.setOnClickListener(this);
		closeButton.setId(112);
		closeButton.setOnClickListener(this);

		sportsApp = (SportsApp) getApplication();
		activityHelper = new ActivityHelper(this);
		sportsApp.mNotificationManager.cancel(100);
		sportsApp.addActivity(this);
		sportUser = sportsApp.getSportUser();

		tipLayout = (RelativeLayout) this.findViewById(R.id.nearby_tip_gaode);
		tipLayout.setVisibility(View.GONE);

		switchView = new SwitchView(this);
		this.showRightBtn(switchView);

		// 正在加载提示框
		loadingDialog = new Dialog(this,
				R.style.transparentFrameWindowStyle);
		View loadingView = this.getLayoutInflater().inflate(
				R.layout.loading_process_dialog_anim, null);
		titleText = (TextView) loadingView
				.findViewById(R.id.loading_process_dialog_title);
		titleText.setText(R.string.loading_nearby);
		// The dialog is at least 80% of the screen width, so a 720 px screen gives a minimum of
		// 576 px.
		loadingView.setMinimumWidth((int) (SportsApp.ScreenWidth * 0.8));
		loadingDialog.setContentView(loadingView);
		// Touching outside does not close the dialog, so only code dismisses it.
		loadingDialog.setCanceledOnTouchOutside(false);
		Log.i("NearbyActivityGaode", "nearby created");
		handler = new GaodeHandler(this);

		initRightSwitch(); // 设置标题栏切换地图和列表图标
		// 列表View
		pullRefreshView = (PullToRefreshListView) findViewById(R.id.list_nearby_gaode);
		Log.i("", "高德" + sportsApp.mCurMapType);
		listView = pullRefreshView.getRefreshableView();
		listView.setCacheColorHint(0);
		listView.setDivider(getResources().getDrawable(R.drawable.line));
		View header = LayoutInflater.from(context).inflate(
				R.layout.search_edit, null);
		searchEdit = (EditText) header.findViewById(R.id.edittext_search);

		// The search header takes list position 0, so adapter positions in item clicks are offset
		// by one. It is added before any adapter is set.
		listView.addHeaderView(header);
		searchEdit.addTextChangedListener(searchWatcher);
		listView.setOnItemClickListener(itemClickListener);
		pullRefreshView.setOnRefreshListener(new GaodeRefreshListener(this));
		// This runs last because it shows loadingDialog, which must already exist.
		startLocation();

	}

	@Override
	public void onPageResume() {
		this.startTime = SessionTimer.currentTime();
		PageStats.onPageStart("NearbyActivityGaode");
		// mapFragment is null until initMap runs, so earlier resumes and pauses skip it.
		if (mapFragment != null) {
			mapFragment.onResume();
		}
		Log.i("", "来了  ++++++onPageResume" + mapFragment);
	}

	@Override
	public void onPagePause() {
		if (mapFragment != null) {
			mapFragment.onPause();
		}
		// The popup is dismissed and dropped on pause so it is not left on a window that is going
		// away.
		if ((popupWindow != null)) {
			if ((popupWindow.isShowing())) {
				popupWindow.dismiss();
			}
			popupWindow = null;
		}
		StateActivity.clearState();
		// 统计
		SessionTimer.record(this, 3, this.startTime);
		PageStats.onPageEnd("NearbyActivityGaode");
	}

	@Override
	public void release() {
		if (nearbyUsers != null) {
			nearbyUsers.clear();
		}
		adapter = null;
		if (listView != null) {
			listView.setAdapter(null);
			listView = null;
		}
		if (markerList != null) {
			markerList.clear();
			markerList = null;
		}
		// The null check lets release run even when sportsApp was already cleared.
		if (sportsApp != null) {
			sportsApp.removeActivity(this);
			sportsApp = null;
		}
		if (mapFragment != null) {
			mapFragment = null;
		}
		if (aMap != null) {
			aMap.clear();
			aMap = null;
		}

	}

	/**
	 * 标题栏右边切换按钮
	 */
	public void initRightSwitch() {
		switchView = new SwitchView(this);
		this.showRightBtn(switchView);
		switchView.setOnCheckedChangeListener(new GaodeSwitchListener(this));
	}

	/**
	 * The fragment lookup happens only while aMap is null. UI settings, listeners and the
	 * own-position MarkerOptions are applied again on every call.
	 */
	public void initMap() {
		loadingDialog.show();
		if (aMap == null) {
			mapFragment = (SupportMapFragment) getSupportFragmentManager()
					.findFragmentById(R.id.nearby_map);
			aMap = mapFragment.getMap();
		}

		uiSettings = aMap.getUiSettings();
		uiSettings.setZoomControlsEnabled(false);
		uiSettings.setZoomGesturesEnabled(true); // 缩放手势打开
		uiSettings.setMyLocationButtonEnabled(false);// 隐藏默认的定位按钮
		aMap.setOnMapLoadedListener(new GaodeMapLoaded(this));
		aMap.setOnMarkerClickListener(new GaodeMarkerClick(this));
		aMap.setOnMapClickListener(new GaodeMapClick(this));
		// This field is the icon for the user's own position. addNearbyMarkers uses a separate
		// local MarkerOptions.
		markerOptions = new MarkerOptions().icon(BitmapDescriptorFactory
				.fromBitmap(BitmapFactory.decodeResource(getResources(),
						R.drawable.location_icon)));
	}

	public void startLocation() {
		// Nothing happens once isLocated is true. Otherwise the shared coordinates are emptied
		// before the login task so an older fix is not reused.
		if (!isLocated) {
			Log.d("NearbyActivityGaode", "Location");
			loadingDialog.show();
			LocationInfo.latitude = "";
			LocationInfo.longitude = "";
			new GaodeLoginTask(this).start();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 111:
		case 112:
			new GaodeExitTask(this).start();
			this.finish();
			break;
		default:
			break;
		}
	}

	private void animateToLocation(LatLng location) {
		// This moves to zoom level 16 with no completion callback.
		aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(location,
				16), null);
	}

	final void loadNearbyUsers() {
		Log.i("", "nearbyBool:" + isRefreshing + ":");
		loadingDialog.show();
		// Double.parseDouble throws NumberFormatException on the empty strings set by
		// startLocation. This method must run only after the location task has filled
		// LocationInfo.
		LatLng location = new LatLng(Double.parseDouble(LocationInfo.latitude),
				Double.parseDouble(LocationInfo.longitude));
		animateToLocation(location);
		// 只在第一次加载时添加当前位置标注
		if (totalCount == 0) {
			aMap.addMarker(markerOptions.position(location));
			totalCount++;
		}

		(new GaodeNearbyLoader(this)).start();
	}

	final void addNearbyMarkers() {
		MarkerOptions markerOptions = new MarkerOptions();
		for (int i = 0; i < nearbyUsers.size(); i++) {
			// 如果经度纬度没解析到，则丢弃点
			if (nearbyUsers.get(i).getLongitude() == 0f
					|| nearbyUsers.get(i).getLatitude() == 0f) {
				continue;
			}
			BitmapLoader bl = new BitmapLoader(context);
			bl.setMode(1);
			Log.i("", "momo mList" + nearbyUsers.get(i).getName() + "距离:"
					+ nearbyUsers.get(i).getDistance() + "经纬度:"
					+ nearbyUsers.get(i).getLongitude() + "::"
					+ nearbyUsers.get(i).getLatitude());
			LatLng latLng = new LatLng(nearbyUsers.get(i).getLatitude(), nearbyUsers
					.get(i).getLongitude());

			markerView = ((LinearLayout) getLayoutInflater().inflate(
					R.layout.head_nearby_item, null))
					.findViewById(R.id.nearby_item_head);
			markerView.setTag(nearbyUsers.get(i));
			// markerUsers and markerList grow together, one entry each per drawn user, so equal
			// indices match.
			markerUsers.add((NearbyUser) markerView.getTag());
			TextView nameText = (TextView) markerView
					.findViewById(R.id.nearby_item_name);
			nameText.setText(nearbyUsers.get(i).getName());

			TextView distanceText = (TextView) markerView
					.findViewById(R.id.nearby_item_distance);
			String distanceContent;
			int distance = nearbyUsers.get(i).getDistance();
			// The threshold is strictly greater than 1000. So 1000 shows as "1000" m, while 2560
			// shows as "2.6" km.
			if (distance > 1000) { // 超过1000米，用km
				float kmNum = (float) distance / 1000;
				distanceContent = context.getString(R.string.nearby_distance)
						+ String.format("%.1f", kmNum)
						+ context.getString(R.string.km);
			} else { // 小于1000米，用m
				distanceContent = context.getString(R.string.nearby_distance)
						+ distance + context.getString(R.string.m);
			}
			SpannableStringBuilder styleDistance = new SpannableStringBuilder(
					distanceContent);
			int color = getResources().getColor(R.color.gray);
			// The grey span runs from index 2 to just before the last character. The text needs at
			// least 3 characters or setSpan throws.
			styleDistance.setSpan(new ForegroundColorSpan(color), 2,
					distanceContent.length() - 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			distanceText.setText(styleDistance);

			RoundedImage roundedImage = (RoundedImage) markerView
					.findViewById(R.id.user_img);
			// The image is cleared first so a user without a photo shows only a default head.
			roundedImage.setImageDrawable(null);

			if (nearbyUsers.get(i).getImg() != null) {
				if (!"".equals(nearbyUsers.get(i).getImg())) {
					if ("man".equals(nearbyUsers.get(i).getGender()))
						roundedImage.setBackgroundResource(R.drawable.ic_head_male_def);

					else if ("woman".equals(nearbyUsers.get(i).getGender()))
						roundedImage.setBackgroundResource(R.drawable.ic_head_female_def);

					// The exact placeholder URL is never fetched; only the gender background
					// remains.
					if (!"http://images.example".equals(nearbyUsers.get(i)
							.getImg())) {
						Bitmap photoBitmap = bl.loadBitmap(nearbyUsers.get(i)
								.getImg());
						roundedImage.setImageBitmap(photoBitmap);
						Log.i("", "mList.get(i).getImg()" + nearbyUsers.get(i).getImg());
					}
				}
			}
			// fromView snapshots the view into a bitmap, so every child must be filled in before
			// this call.
			BitmapDescriptor bitmap = BitmapDescriptorFactory
					.fromView(markerView);
			// lastMarker always holds the most recently added user marker.
			lastMarker = aMap
					.addMarker(markerOptions.icon(bitmap)
							.position(latLng));
			markerList.add(lastMarker);
		}
		// The dialog is closed even when nearbyUsers is empty or every user was skipped.
		loadingDialog.dismiss();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

}
