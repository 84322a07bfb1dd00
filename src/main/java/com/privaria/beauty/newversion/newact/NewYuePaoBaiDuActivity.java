package com.privaria.beauty.newversion.newact;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import android.widget.ZoomControls;

import cn.ingenic.indroidsync.SportsApp;

import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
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
public class NewYuePaoBaiDuActivity extends AbstractBaseOtherActivity implements View.OnClickListener {
	MarkerOptions markerOptions;
	View markerView;

	// 地图
	private MapView mapView = null;
	private UiSettings uiSettings;
	BaiduMap baiduMap;
	private LocationClient locationClient = null;
	private Marker marker = null;

	int selectedIndex = 0;
	PullToRefreshListView pullRefreshView = null;
	ListView listView = null;
	NearbyListAdapter adapter = null;
	Dialog loadingDialog = null;
	TextView titleText = null;
	boolean isLoading = false;
	ArrayList<NearbyUser> nearbyUsers = new ArrayList<NearbyUser>();
	List<NearbyUser> markerUsers = new ArrayList<NearbyUser>();
	List<Marker> markers = new ArrayList<Marker>();
	EditText searchEdit;
	RelativeLayout tipLayout;
	String genderFilter;
	int pageIndex;
	int sortOrder;
	SearchLoader searchLoader = null;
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
	private LayoutInflater inflater;
	public PopupWindow popupWindow = null;
	int zoom = 0;
	ActivityHelper activityHelper = null;
	int maxCount = 0;
	private TextWatcher searchWatcher = new SearchWatcher(this);
	private AdapterView.OnItemClickListener itemClickListener = new ItemClickListener(this);
	int pageOffset = 0;
	int totalCount = 0;

	@Override
	public void parseIntent(Intent intent) {
		title = getResources().getString(R.string.main_activity_yuepao);
	}

	@Override
	public void initData() {
	}

	@Override
	public void initView() {
		setContentLayout(R.layout.new_nearby_main);
		context = this;
		// The back and close buttons get ids 111 and 112 so onClick can send both to the same exit
		// path; the switch cases there must use the same numbers.
		backButton.setId(111);
		backButton.setOnClickListener(this);
		closeButton.setId(112);
		closeButton.setOnClickListener(this);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		sportsApp = (SportsApp) getApplication();
		activityHelper = new ActivityHelper(this);
		sportsApp.mNotificationManager.cancel(100);
		sportsApp.addActivity(this);
		sportUser = sportsApp.getSportUser();

		tipLayout = (RelativeLayout) this.findViewById(R.id.nearby_tip);
		tipLayout.setVisibility(View.GONE);

		// 正在加载提示框
		loadingDialog = new Dialog(context, R.style.transparentFrameWindowStyle);
		View loadingView = this.getLayoutInflater().inflate(R.layout.loading_process_dialog_anim, null);
		titleText = (TextView) loadingView.findViewById(R.id.loading_process_dialog_title);
		titleText.setText(R.string.loading_nearby);
		// The dialog is at least 80% of the screen width, so a 1080 px screen gives a minimum of
		// 864 px.
		loadingView.setMinimumWidth((int) (SportsApp.ScreenWidth * 0.8));
		loadingDialog.setContentView(loadingView);
		// Touching outside does not close the dialog, so only code dismisses it.
		loadingDialog.setCanceledOnTouchOutside(false);
		Log.i(tag, "nearby created");

		searchLoader = new SearchLoader(this);
		initRightSwitch(); // 设置标题栏切换地图和列表图标

		// 列表View
		pullRefreshView = (PullToRefreshListView) findViewById(R.id.list_nearby);
		listView = pullRefreshView.getRefreshableView();
		listView.setCacheColorHint(0);
		listView.setDivider(getResources().getDrawable(R.drawable.line));
		View header = LayoutInflater.from(context).inflate(R.layout.search_edit, null);
		searchEdit = (EditText) header.findViewById(R.id.edittext_search);

		// The search header sits at list position 0, so item click positions are shifted by one
		// against the adapter. The header is added while no adapter is set yet.
		listView.addHeaderView(header);
		searchEdit.addTextChangedListener(searchWatcher);
		listView.setOnItemClickListener(itemClickListener);
		pullRefreshView.setOnRefreshListener(new RefreshListener(this));

		// The dialog is shown before loadData so it covers the login and location wait.
		loadingDialog.show();
		// 加载初始数据
		loadData();
	}

	@Override
	public void onPageResume() {
		this.startTime = SessionTimer.currentTime();
		PageStats.onPageStart("NearbyActivity");
		// mapView stays null until startLocation runs, so a resume before that does not touch the
		// map.
		if (mapView != null)
			mapView.onResume();
	}

	@Override
	public void onPagePause() {
		// The popup is dismissed and dropped on pause so it is not left attached to a window that
		// is going away.
		if ((popupWindow != null)) {
			if ((popupWindow.isShowing())) {
				popupWindow.dismiss();
			}
			popupWindow = null;
		}
		StateActivity.clearState();
		SessionTimer.record(this, 3, this.startTime);
		PageStats.onPageEnd("NearbyActivity");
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
		// 释放百度地图相关的并把相关引用至为null
		if (null != baiduMap) {
			baiduMap.clear();
			baiduMap = null;
		}
		if (null != mapView) {
			mapView.onDestroy();
			mapView = null;
		}
		if (locationClient != null) {
			locationClient.stop();
		}
		if (markers != null) {
			markers.clear();
			markers = null;
		}
		// sportsApp is null after this line.
		sportsApp.removeActivity(this);
		sportsApp = null;
	}

	/**
	 * 标题栏右边切换按钮
	 */
	public void initRightSwitch() {
		switchView = new SwitchView(context);
		showRightBtn(switchView);
		switchView.setOnCheckedChangeListener(new SwitchListener(this));
	}

	public void loadData() {
		// Nothing happens once isLocated is true. Otherwise the shared coordinates are emptied
		// before the login task starts, so an older fix is not read as the new one.
		if (!isLocated) {
			LocationInfo.latitude = "";
			LocationInfo.longitude = "";
			new LoginTask(this).start();
		}
	}

	public void startLocation() {
		loadingDialog.show();
		// 初始化地图
		mapView = (MapView) this.findViewById(R.id.bmapView);

		// The map is set up only on the first call, but every call builds and starts a new
		// LocationClient.
		if (baiduMap == null) {
			baiduMap = mapView.getMap();

			// 隐藏缩放控件
			int childCount = mapView.getChildCount();
			// Only the first ZoomControls child of the map view is hidden; the loop stops there.
			for (int i = 0; i < childCount; i++) {
				View child = mapView.getChildAt(i);
				if (child instanceof ZoomControls) {
					child.setVisibility(View.GONE);
					break;
				}
			}
			baiduMap.setOnMapLoadedCallback(new MapLoadedCallback(this));

			uiSettings = baiduMap.getUiSettings();
			// 缩放手势打开
			uiSettings.setZoomGesturesEnabled(true);
			uiSettings.setCompassEnabled(false);
			// 开启定位图层
			baiduMap.setMyLocationEnabled(true);
			// 地图加载完成监听器
			baiduMap.setOnMapLoadedCallback(new MapLoadedListener(this));
			baiduMap.setOnMarkerClickListener(new MarkerClickListener(this));
		}

		locationListener = new LocationReceiver(this);
		locationClient = new LocationClient(context);
		LocationClientOption locationOption = new LocationClientOption();
		locationOption.setLocationMode(LocationMode.Hight_Accuracy); // 设置定位模式
		// bd09ll returns coordinates in the Baidu map's own system, so the positions line up with
		// this map's overlays.
		locationOption.setCoorType("bd09ll"); // 设置返回经纬度类型
		locationClient.registerLocationListener(locationListener); // 注册监听函数
		locationClient.setLocOption(locationOption);
		locationClient.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case 111:
		case 112:
			new ExitTask(this).start();
			this.finish();
			break;
		default:
			break;
		}
	}

	private void animateToLocation(LatLng latLng) {
		// This moves to zoom level 16 with a 1000 ms animation.
		MapStatusUpdate mapUpdate = MapStatusUpdateFactory.newLatLngZoom(latLng, 16);
		baiduMap.animateMapStatus(mapUpdate, 1000);
	}

	public LocationReceiver locationListener;

	final void loadNearbyUsers() {
		loadingDialog.show();
		(new NearbyLoader(this)).start();
	}

	final void addNearbyMarkers() {
		// markerUsers and markers grow together, one entry each per drawn user, so equal indices
		// refer to the same user.
		MarkerOptions markerOptions = new MarkerOptions();
		for (int i = 0; i < nearbyUsers.size(); i++) {
			// 如果经度纬度没解析到，则丢弃点
			if (nearbyUsers.get(i).getLongitude() == 0f || nearbyUsers.get(i).getLatitude() == 0f) {
				continue;
			}
			// Once mapReady is null, the loop stops and no further users get markers.
			if (null == mapReady) // 终止运行
				break;

			BitmapLoader bl = new BitmapLoader(context);
			bl.setMode(1);
			LatLng latLng = new LatLng(nearbyUsers.get(i).getLatitude(), nearbyUsers.get(i).getLongitude());

			markerView = ((LinearLayout) getLayoutInflater().inflate(R.layout.head_nearby_item, null)).findViewById(R.id.nearby_item_head);
			markerView.setTag(nearbyUsers.get(i));
			markerUsers.add((NearbyUser) markerView.getTag());
			TextView nameText = (TextView) markerView.findViewById(R.id.nearby_item_name);
			nameText.setText(nearbyUsers.get(i).getName());

			TextView distanceText = (TextView) markerView.findViewById(R.id.nearby_item_distance);
			String distanceContent;
			int distance = nearbyUsers.get(i).getDistance();
			// The threshold is strictly greater than 1000. So 1000 shows as "1000" m, while 1500
			// shows as "1.5" km and 1234 shows as "1.2" km.
			if (distance > 1000) { // 超过1000米，用km
				float kmNum = (float) distance / 1000;
				distanceContent = context.getString(R.string.nearby_distance)
						+ String.format("%.1f", kmNum) + context.getString(R.string.km);
			} else { // 小于1000米，用m
				distanceContent = context.getString(R.string.nearby_distance) + distance
						+ context.getString(R.string.m);
			}
			SpannableStringBuilder styleDistance = new SpannableStringBuilder(distanceContent);
			int color = getResources().getColor(R.color.gray);
			// The grey span runs from index 2 up to, but not including, the last character. The
			// text must be at least 3 characters long or setSpan throws.
			styleDistance.setSpan(new ForegroundColorSpan(color), 2, distanceContent.length() - 1,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			distanceText.setText(styleDistance);

			RoundedImage roundedImage = (RoundedImage) markerView.findViewById(R.id.user_img);
			// The image is cleared first so a user without a photo shows only a default head.
			roundedImage.setImageDrawable(null);

			if (nearbyUsers.get(i).getImg() != null) {
				if (!"".equals(nearbyUsers.get(i).getImg())) {
					if ("man".equals(nearbyUsers.get(i).getGender())) {
						roundedImage.setBackgroundResource(R.drawable.ic_head_male_def);
					} else if ("woman".equals(nearbyUsers.get(i).getGender())) {
						roundedImage.setBackgroundResource(R.drawable.ic_head_female_def);
					}
					// The exact placeholder URL is never fetched; only the gender background
					// stays.
					if (!"http://images.example".equals(nearbyUsers.get(i).getImg())) {
						Bitmap photoBitmap = bl.loadBitmap(nearbyUsers.get(i).getImg());
						roundedImage.setImageBitmap(photoBitmap);
					}
				}
			}
			// fromView takes a snapshot of the view as a bitmap, so name, distance and image must
			// all be set before this call.
			BitmapDescriptor bitmap = BitmapDescriptorFactory.fromView(markerView);
			// One MarkerOptions is reused, and icon and position are overwritten on each pass.
			marker = (Marker) baiduMap.addOverlay(markerOptions.icon(bitmap).position(latLng));
			markers.add(marker);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The popup is also closed on stop, in case onPagePause did not clear it.
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			}
			popupWindow = null;
		}
	}
}
