/*
 * Shows a list of sport photos on a Baidu map. Each photo is a numbered marker, and the photos
 * also appear as a thumbnail strip below the map. onCreate makes sure the application-wide map
 * manager exists, then wires a reverse-geocode search. It reads the photo list from the intent
 * extra "images" and, only when that list has entries, builds the map through initMap and fills
 * the strip. Tapping a marker or a thumbnail clears the current address label and starts a reverse
 * geocode of that point. The result arrives later in onGetAddrResult, which pans the map there and
 * places the label. The address label and popup layer are created by initMap, so they exist only
 * once the map has been built.
 */
package com.privaria.beauty.zuimei.sport.pedometer;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.map.PopupOverlay;
import com.baidu.mapapi.search.MKAddrInfo;
import com.baidu.mapapi.search.MKBusLineResult;
import com.baidu.mapapi.search.MKDrivingRouteResult;
import com.baidu.mapapi.search.MKPoiResult;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.mapapi.search.MKShareUrlResult;
import com.baidu.mapapi.search.MKSuggestionResult;
import com.baidu.mapapi.search.MKTransitRouteResult;
import com.baidu.mapapi.search.MKWalkingRouteResult;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.AlwaysMarqueeTextView;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.api.entity.ImageDetail;
import com.privaria.beauty.zuimei.bitmap.util.ImageResizer;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SportMapActivity extends Activity implements View.OnClickListener{
	private MapView mMapView = null;
	private MapController mMapController = null; 
	/**
	 * Overlay holding one marker per photo; its tap callbacks start the address search for the
	 * tapped point.
	 */
	private MyOverlay mOverlay = null;
	/**
	 * Non-null only after initMap has run, so the handlers use it as the test that the map and the
	 * address label both exist.
	 */
	private PopupOverlay   pop  = null;//泡泡
	/**
	 * Address label placed above the last searched point. It is removed from the map before each
	 * new search, so that the next result can attach it again.
	 */
	private Button button = null;
	private MapView.LayoutParams layoutParam = null;
	MKSearch mSearch = null;	// 搜索模块
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BestGirlApp app = (BestGirlApp)this.getApplication();
		// The manager is kept on the application object and created only once. That way the search
		// module and the map view below share one initialised instance.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this);
			/**
			 * 如果BMapManager没有初始化则初始化BMapManager
			 */
			app.mBMapManager.init("YOUR_BAIDU_MAP_KEY",
					new BestGirlApp.MyGeneralListener());
		}
		setContentView(R.layout.sport_map);
		MobclickAgent.onEvent(getApplicationContext(), "sportsmap");
		mSearch = new MKSearch();
		// Of all the search callbacks, only the reverse-geocode address callback does anything
		// here.
		mSearch.init(app.mBMapManager, new MKSearchListener() {
			@Override
			public void onGetAddrResult(MKAddrInfo res, int error) {
				// A failed or empty search leaves the map unmoved and shows no label.
				if (error != 0 || res == null) {
					return;
				}
				mMapView.getController().animateTo(res.geoPt);
				//在坐标点上方弹出显示地址的按钮
				if (res.type == 1){
					String strInfo = res.strAddr;
					button.setText(strInfo);
					layoutParam
					= new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
							MapView.LayoutParams.WRAP_CONTENT, res.geoPt,
							0, -32, 81);
					mMapView.addView(button, layoutParam);
				}
			}
			@Override
			public void onGetPoiResult(MKPoiResult arg0, int arg1, int arg2) {
			}
			@Override
			public void onGetPoiDetailSearchResult(int arg0, int arg1) {
			}
			@Override
			public void onGetDrivingRouteResult(MKDrivingRouteResult arg0,
					int arg1) {
			}
			@Override
			public void onGetTransitRouteResult(MKTransitRouteResult arg0,
					int arg1) {
			}
			@Override
			public void onGetWalkingRouteResult(MKWalkingRouteResult arg0,
					int arg1) {
			}
			@Override
			public void onGetBusDetailResult(MKBusLineResult arg0, int arg1) {
			}
			@Override
			public void onGetSuggestionResult(MKSuggestionResult arg0, int arg1) {
			}
			@Override
			public void onGetShareUrlResult(MKShareUrlResult arg0, int arg1,
					int arg2) {
			}
		});
		ImageButton back = (ImageButton)findViewById(R.id.sport_map_back);
		back.setOnClickListener(this);
		LinearLayout layout = (LinearLayout)findViewById(R.id.sport_horizontal_layout);
		// Without this container there is nothing to fill, so the map is never set up either.
		if(layout != null){
			List<ImageDetail> imageDetails = (List<ImageDetail>)getIntent().getSerializableExtra("images");
			Log.v("TAG","imageDetails "+imageDetails);
			// When there are no photos, initMap is skipped and mMapView stays null. This is why
			// every lifecycle method below checks it before forwarding.
			if(imageDetails !=null && imageDetails.size()>0){
				initMap(imageDetails);
				ImageResizer mImageWorker = ((BestGirlApp)getApplication()).getImageWorker(getApplicationContext(), 100, 100);
				SportMapImageAdapter adapter = new SportMapImageAdapter(getApplicationContext(), imageDetails, mImageWorker);
				layout.removeAllViews();
				// Each row is built by calling the adapter directly with no view to reuse. Every
				// photo therefore gets its own inflated row, and the strip is a plain LinearLayout
				// with no recycling.
				for(int i =0;i<adapter.getCount();i++){
					layout.addView(adapter.getView(i, null, null));
				}
			}else{
				Toast.makeText(getApplicationContext(), "没有地图信息", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Looks up the map view at most once; later calls leave the existing zoom and position
	 * unchanged.
	 */
	private void initMapView() {
		if (mMapView == null) {
			mMapView = (MapView) findViewById(R.id.bmapView);
			mMapController = mMapView.getController();
			mMapController.enableClick(true);
			mMapController.setZoom(14);
			mMapView.setBuiltInZoomControls(false);
		}
	}
	/**
	 * Builds one numbered marker per photo, adds the overlay, creates the address label and popup
	 * layer, and centres on the first photo.
	 */
	private void initMap(List<ImageDetail> imageDetails){
		initMapView();
		//显示覆盖物
		mOverlay = new MyOverlay(getResources().getDrawable(R.drawable.icon_marka), mMapView);
		int size = imageDetails.size();
		for(int i =0;i<size;i++){
			Log.e("TAG","gepoint "+imageDetails.get(i).getLng()*1E6+" "+imageDetails.get(i).getLat()*1E6);
			// Degrees are scaled to integer millionths, e.g. 116.404 becomes 116404000; the cast
			// drops anything smaller. A sport photo's lat holds the fix's x (longitude) and lng its
			// y (latitude), as LocateFunc stores and uploads them, so lng is the latitude here.
			GeoPoint p = new GeoPoint((int)(imageDetails.get(i).getLng()*1E6),(int)(imageDetails.get(i).getLat()*1E6));
			OverlayItem item = new OverlayItem(p, "覆盖物"+i, "");
			// Marker numbers start at 0 and follow list order: the third photo shows "2".
			item.setMarker(digitalPainting(i));
			mOverlay.addItem(item);
		}

		//添加覆盖物到地图中
		mMapView.getOverlays().add(mOverlay);
        mMapView.refresh();
		button = new Button(this);
		button.setBackgroundResource(R.drawable.popup);

		//创建 弹出泡泡图层
		pop = new PopupOverlay(mMapView,null);
		
		// Photos are stored with lng holding the latitude, so the centre point repeats the swapped
		// argument order used for the markers.
		if(size>0){
			//地图移动至该点
			GeoPoint p = new GeoPoint((int)(imageDetails.get(0).getLng()*1E6),(int)(imageDetails.get(0).getLat()*1E6));
			mMapController.setCenter(p);
		}
	}
	 
	@Override
	protected void onPause() {
		MobclickAgent.onPause(this.getApplicationContext());
		// Null when no photos were passed in, because the map view is looked up only inside
		// initMap.
		if (mMapView != null) {
			mMapView.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		MobclickAgent.onResume(this.getApplicationContext());
		if (mMapView != null) {
			mMapView.onResume();
		}
		super.onResume();
	}
	@Override
	protected void onDestroy() {
       // Releases the map's resources before the activity is torn down; skipped when the map was
       // never built.
       if(mMapView!=null){
    	   mMapView.destroy();
       }
		super.onDestroy();
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Lets the map view keep its own state, such as position and zoom, across re-creation.
		if (mMapView != null) {
			mMapView.onSaveInstanceState(outState);
		}
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (mMapView != null) {
			mMapView.onRestoreInstanceState(savedInstanceState);
		}
	}

	@Override
	public Dialog onCreateDialog(int id, Bundle args) {
		Dialog dialog = null;
		switch (id) {
		case 1:
			ProgressDialog mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setTitle("正在加载...");
			mProgressDialog.setMessage("请稍等...");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			mProgressDialog.setCancelable(true);
			dialog = mProgressDialog;
			break;
		default:
			dialog = null;
			break;
		}
		return dialog;
	}

	/**
	 * Date i days from now as yyyy-MM-dd in the device time zone; for example -1 gives yesterday
	 * and 0 gives today.
	 */
	public String getFormatTime(int i) {
		Calendar ca = Calendar.getInstance();// 得到当前Calendar实例
		ca.add(Calendar.DATE, i);// 往后推i天
		Date mDate = ca.getTime(); // 结果
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		return sdf.format(mDate);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.sport_map_back:
			this.finish();
			break;
		default:
			break;
		}
	}
	/**
	 * 在图标上描绘数字
	 */
	private Bitmap generatorCountIcon(Bitmap icon,int count) {
		// The new bitmap is the icon's size and has an alpha channel, so transparent parts of the
		// icon stay transparent under the number.
		Bitmap contactIcon= Bitmap.createBitmap(icon.getWidth(), icon.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(contactIcon);
		Paint iconPaint=new Paint();
		iconPaint.setDither(true);
		iconPaint.setFilterBitmap(true);
		Rect src=new Rect(0, 0, icon.getWidth(), icon.getHeight());
		Rect dst=new Rect(0, 0, icon.getWidth(), icon.getHeight());
		canvas.drawBitmap(icon, src, dst, iconPaint);
		Paint countPaint=new Paint(Paint.ANTI_ALIAS_FLAG|Paint.DEV_KERN_TEXT_FLAG);
		countPaint.setColor(Color.WHITE);
		// Text is placed by its baseline, just below the centre. One digit at size 14 starts 4 px
		// left of centre; more digits at size 13 start 8 px left. For a 30×40 icon, count 5 is
		// drawn at x 11, y 22.
		if(count<10){
			countPaint.setTextSize(14);
			canvas.drawText(String.valueOf(count), contactIcon.getWidth()/2-4, contactIcon.getHeight()/2+2, countPaint);	
		}else{
			countPaint.setTextSize(13);
			canvas.drawText(String.valueOf(count), contactIcon.getWidth()/2-8, contactIcon.getHeight()/2+2, countPaint);	
		}
		return contactIcon;
	}
	//Drawable转换成Bitmap
	public  Bitmap drawableToBitmap(Drawable drawable) {
		// 取 drawable 的长宽
		int w = drawable.getIntrinsicWidth();
		// Both sizes must be positive, because Bitmap.createBitmap rejects zero or negative
		// dimensions. Drawables with no intrinsic size report -1.
		int h = drawable.getIntrinsicHeight();
		// 取 drawable 的颜色格式
		Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ?
				Bitmap.Config.ARGB_8888: Bitmap.Config.RGB_565;
		// 建立对应 bitmap
		Bitmap bitmap = Bitmap.createBitmap(w, h, config);
		// 建立对应 bitmap 的画布
		Canvas canvas = new Canvas(bitmap);
		// A drawable paints only inside its bounds, which start empty. Without this call nothing
		// would be drawn onto the bitmap.
		drawable.setBounds(0, 0, w, h);
		// 把 drawable 内容画到画布中
		drawable.draw(canvas);
		return bitmap;
	}  
	//Bitmap转换成Drawable
	public  Drawable bitmappToDrawable(Bitmap bitmap) {    
		 return new BitmapDrawable(bitmap);  
	}        
	/**
	 * 描绘数字气泡
	 */
	public Drawable digitalPainting(int count){
		// Decodes the base marker again on every call, so each marker gets its own copy to draw
		// its number on.
		Bitmap drawable= BitmapFactory.decodeResource(getResources(), R.drawable.icon_gcoding);
		Bitmap con=generatorCountIcon(drawable, count);
		return bitmappToDrawable(con);
	}
	/**
	 * 继承ItemizedOverlay重写onTap实现点击处理
	 * 
	 */
	public class MyOverlay extends ItemizedOverlay{
		/**
		 * 构造函数
		 * @param mark 覆盖物图片
		 * @param view 地图view
		 */
		public MyOverlay(Drawable mark, MapView view) {
			super(mark,view);
		}

		@Override
		public boolean onTap(int index) {
			// Returning true consumes the tap. The address label appears only once onGetAddrResult
			// receives the search result.
			OverlayItem item = getItem(index);
			if(pop!=null){
				pop.hidePop();
				mMapView.removeView(button);
			}
			//检索该覆盖物坐标点的地址
			mSearch.reverseGeocode(item.getPoint());
			return true;
		}

		@Override
		public boolean onTap(GeoPoint point, MapView mapView) {
			//点击地图时隐藏弹出泡泡
			if(pop!=null){
				pop.hidePop();
				mapView.removeView(button);
			}
			// Returning false leaves map taps unconsumed, so the map's own gesture handling still
			// runs.
			return false;
		}

	}

	
	/**
	 * Caches a row's child views in the row's tag so they can be refilled without looking them up
	 * again.
	 */
	static class ImageViewMapHolder {
		ImageView imageview;
		TextView timeView;
		TextView caloriesView;
		AlwaysMarqueeTextView titleView;
	}
	
	/**
	 * Used only through getCount and getView, whose rows are added by hand to the strip in
	 * onCreate.
	 */
	public class SportMapImageAdapter extends BaseAdapter {

		private Context mContext;
		private List<ImageDetail> mImageDetails;
		private ImageResizer mImageWorker;

		public SportMapImageAdapter(Context context, List<ImageDetail> images, ImageResizer imageWorker) {
			mContext = context;
			mImageDetails = images;
			mImageWorker = imageWorker;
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ImageViewMapHolder viewHodler;
			// A new row is inflated and its views are cached in the tag; a reused row takes its
			// views from the tag instead.
			if (convertView == null) {
				convertView = ((LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.sportcondition_image_item, null);
				ImageView image = (ImageView) convertView.findViewById(R.id.sportcondition_item_image);
				image.setScaleType(ImageView.ScaleType.FIT_XY);
				TextView timeText = (TextView) convertView.findViewById(R.id.sportcondition_item_time);
				TextView caloriesText = (TextView) convertView.findViewById(R.id.sportcondition_item_calories);
				AlwaysMarqueeTextView titleText = (AlwaysMarqueeTextView) convertView.findViewById(R.id.sportcondition_image_title);
				viewHodler = new ImageViewMapHolder();
				viewHodler.imageview = image;
				viewHodler.caloriesView = caloriesText;
				viewHodler.timeView = timeText;
				viewHodler.titleView = titleText;
				convertView.setTag(viewHodler);
			} else {
				viewHodler = (ImageViewMapHolder) convertView.getTag();
			}
			// Declared final so the click listener below can read this row's photo.
			final ImageDetail imageDetail = mImageDetails.get(position);
			viewHodler.caloriesView.setText(imageDetail.getGainCalories()+"卡");
			
			// addTime is in seconds. Multiplying by a long keeps large values from overflowing
			// int: 1400000000 becomes 1400000000000 ms.
			Date date = new Date(imageDetail.getAddTime()*1000L);
			Log.v("TAG","imageDetail.getAddTime() "+imageDetail.getAddTime());
			// Only the hour and minute of the photo's time are shown, in the device time zone.
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
			String mTime = sdf.format(date);
			viewHodler.timeView.setText(mTime);
			viewHodler.titleView.setText(imageDetail.getPtitle());
			viewHodler.titleView.setTextColor(Color.rgb(217,225,255));
			viewHodler.titleView.setTextSize(16);
			ImageView imageView = viewHodler.imageview;
			mImageWorker.loadImage(imageDetail.getPimg(), viewHodler.imageview, null, null, false);
			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clears any label from an earlier search before a new one is started.
					if(pop!=null){
						pop.hidePop();
						mMapView.removeView(button);
					}
					GeoPoint p = new GeoPoint((int)(imageDetail.getLng()*1E6),(int)(imageDetail.getLat()*1E6));
					// Uses the same swapped latitude and longitude order as the markers, so the
					// label lands on this photo's marker.
					mSearch.reverseGeocode(p);
				}
			});
			return convertView;
		}

	}
}
