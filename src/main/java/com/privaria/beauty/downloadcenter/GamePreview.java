/*
 * Shows a detail screen for one game entry read from a shared helper. The screen lets the user
 * open or download the game, share a message about it, and page through its preview pictures.
 * onCreate reads the helper and index, fills in the text, and calls initMyGallery, which gives
 * every preview URL a placeholder picture. loadOnlineBitmap then starts one background task for
 * the icon and one per preview; each preview task replaces the placeholder at its own index and
 * refreshes the gallery. onResume checks the install state again, so the main button switches
 * between open and download.
 */
package com.privaria.beauty.downloadcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.ThemeUtils;
import com.privaria.beauty.zuimei.WeiboBaseActivity;

import java.util.HashMap;
import java.util.Iterator;

public class GamePreview extends WeiboBaseActivity implements View.OnClickListener{
	private static final String TAG = "GamePreview" ; 
	private Button mOpenCloseButton ; // 展开/收缩
	private Button mShareButton ;
	private ImageView mIconView ;
	private TextView mNameText;
	private TextView mSizeText;
	private TextView mDetailText;
	private ImageView mDotView1; 
	private ImageView mDotView2; 
	private ImageView mDotView3; 
	private Button mDownLoadButton;
	
	/**
	 * Supplies name, size, description, URLs and package name for the entry at mIndex.
	 */
	private GameHelper mGH ;
	private int mIndex ;
	
	private Bitmap mIconBitmap ;
	private MyGallery mPreviewGallery;
	private PreviewAdapter mPreviewAapter ;
	/**
	 * Starts false because the detail text begins collapsed; onClick flips it on each
	 * expand/collapse tap.
	 */
	private boolean mDetailsOpen = false ;
	/**
	 * Built on the first share tap and reused after that, so the four share-button listeners are
	 * attached only once.
	 */
	private PopupWindow popupWindow = null;    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.game_preview);
		
		// Both values come from static fields on TabGamesActivity, so that activity must set them
		// before starting this screen. Every mGH call below uses this one index. A page the system
		// restores in a new process finds no helper and closes.
		mGH = TabGamesActivity.preGameHelper ;
		mIndex = TabGamesActivity.preIndex ;
		if(mGH == null)
		{
			finish() ;
			return ;
		}
		// Both values are set before any share button can be pressed: a .jpg path named after the
		// package under the temporary download folder, and a message naming the app with its
		// download URL.
		thisLarge = FlowTagVertical.DOWNLOAD_TEMP_SAVE_PATH+mGH.getPackageName(mIndex)+".jpg";
		thisMessage = "Hi，我在@美美相机上下载了  "+mGH.getAppName(mIndex)+" ，非常不错，快去试试吧："+mGH.getDownloadUrl(mIndex) ;			
		
		mShareButton = (Button)findViewById(R.id.share_button) ;
		mShareButton.setOnClickListener(this) ;
		mOpenCloseButton = (Button)findViewById(R.id.openclose_button) ;
		mOpenCloseButton.setOnClickListener(this) ;
		mIconView = (ImageView)findViewById(R.id.icon_image) ;
		mNameText = (TextView)findViewById(R.id.name_text) ;
		mSizeText = (TextView)findViewById(R.id.size_text) ;
		mDetailText = (TextView)findViewById(R.id.detail_text) ;
		mPreviewGallery = (MyGallery)findViewById(R.id.preview) ;
		mDotView1 = (ImageView)findViewById(R.id.dotimageView1);
		mDotView2 = (ImageView)findViewById(R.id.dotimageView2); 	
		mDotView3 = (ImageView)findViewById(R.id.dotimageView3); 
		mDownLoadButton = (Button)findViewById(R.id.download_button);
		mDownLoadButton.setOnClickListener(this) ;
		
		// Lights exactly one of the three page dots after first resetting all of them. Position 0
		// lights the first dot, 1 the second, and any higher position the third, so with five
		// previews, positions 2 to 4 all light the third dot.
		AdapterView.OnItemSelectedListener listListener = new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mDotView1.setImageResource(R.drawable.preview_page_dot) ;
				mDotView2.setImageResource(R.drawable.preview_page_dot) ;
				mDotView3.setImageResource(R.drawable.preview_page_dot) ;
				if(position==0)
				{				
					mDotView1.setImageResource(R.drawable.preview_page_dot_h) ;
				}
				else if(position==1)
					mDotView2.setImageResource(R.drawable.preview_page_dot_h) ;
				else
					mDotView3.setImageResource(R.drawable.preview_page_dot_h) ;				
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		} ;
		mPreviewGallery.setOnItemSelectedListener(listListener) ;
		
		mNameText.setText(mGH.getAppName(mIndex)) ;
		mSizeText.setText("大小："+mGH.getApkSize(mIndex)+"M") ;
		mDetailText.setText(mGH.getDescription(mIndex)) ;
		mPreviewAapter = new PreviewAdapter(this);
		
		updateState();
		initMyGallery() ;
		loadOnlineBitmap() ;
	}
	
	@Override
    protected void onResume() {
		Log.e(TAG,"onResume ");
        super.onResume();
        updateState();    
    }
	
	@Override
    protected void onPause() 
	{                                          
		Log.e(TAG,"onPause ");		
		super.onPause();
    }
	
	
	public void onClick(View v) {
		switch(v.getId())
		{
		case R.id.share_button:
			// Acts as a toggle: a tap while the popup is showing closes it, otherwise the popup is
			// created if needed and shown.
			if(popupWindow == null || !popupWindow.isShowing()) 
			{
				share(v) ;
			}
			else
			{
				popupWindow.dismiss() ;
			}
			break ;
		case R.id.openclose_button:
			// Switches the description between 5 and 50 visible lines. The button label names the
			// action the next tap will perform.
			if(mDetailsOpen)
			{
				mDetailText.setMaxLines(5) ;
				mOpenCloseButton.setText(R.string.expand) ;
			}
			else
			{
				mDetailText.setMaxLines(50) ;
				mOpenCloseButton.setText(R.string.collapse ) ;
			}
			mDetailsOpen = !mDetailsOpen ;
			break ;
		case R.id.download_button:
			String packageName = mGH.getPackageName(mIndex) ;
			// Launches an installed game directly; otherwise it needs a network and then hands the
			// URL, a confirmation text and the package name to ApkInstaller.
			if(isAppInstalled(mIndex))
			{
				PackageManager packageManager = getPackageManager() ;
				Intent intent = packageManager.getLaunchIntentForPackage(packageName) ;
				startActivity(intent);
			}
			else
			{
				// A null local IP address is treated as no network, and the only result is a
				// toast.
				if(ThemeUtils.getLocalIpAddress()==null)
				{
					Toast.makeText(this, R.string.error_cannot_access_net, Toast.LENGTH_LONG).show();	
				}
				else
				{
					String url = mGH.getDownloadUrl(mIndex) ;
					
					String strHintMsg = "是否下载游戏 " + mGH.getAppName(mIndex) + "?" ;
					ApkInstaller apkInstaller = new ApkInstaller(url, strHintMsg);
							
					apkInstaller.Download17veeApk(GamePreview.this, "", packageName); 				
				}
			}
			break;
		// Each share target closes the popup first and then calls its inherited share method.
		case R.id.sina_button:
			if(popupWindow != null && popupWindow.isShowing())
			{
				popupWindow.dismiss() ;
			}				
			shareToXinlangWeibo() ;
			break ;
		case R.id.qq_button:
			if(popupWindow != null && popupWindow.isShowing())
			{
				popupWindow.dismiss() ;
			}				
			shareToTenxunWeibo() ;
			break ;
		case R.id.renren_button:
			if(popupWindow != null && popupWindow.isShowing())
			{
				popupWindow.dismiss() ;
			}				
			shareToRenrenWeibo() ;
			break ;
		case R.id.baidu_button:
			if(popupWindow != null && popupWindow.isShowing())
			{
				popupWindow.dismiss();
			}
			shareToBaiduPCS();
			break;
		}
	}
	
	/**
	 * Keeps one bitmap per gallery position in a map keyed by index. getCount is the map size, so
	 * the keys must run from 0 to n-1 without gaps. initMyGallery makes this true by filling every
	 * index first; later downloads overwrite the same keys, so the count does not change.
	 */
	public class PreviewAdapter extends BaseAdapter {
		/** The parent context */
		Context mcontext;
		private LayoutInflater mLayoutInflater;
			
		private HashMap<Integer, Bitmap> map ; 
		/** Simple constructor to save the 'parent' context. */
		
		
		public PreviewAdapter(Context c) {
			mcontext = c;
			mLayoutInflater = ((Activity)mcontext).getLayoutInflater();
			map = new HashMap<Integer, Bitmap>() ;
		}

		public int getCount() {
			return map.size();
		}

		public void AddItem(int idx, Bitmap bitmap)
		{
			map.put(idx, bitmap) ;
		}
		
		public Object getItem(int idx) {
			return map.get(idx);
		}

		public long getItemId(int i) {
			return i;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Make an ImageView to show a preview

			ImageView previewImage = new ImageView(mcontext);
			// Reuses the view the gallery passes back; otherwise it inflates a fresh item from the
			// preview layout.
			if (convertView == null) {
				previewImage = (ImageView) mLayoutInflater.inflate(
						R.layout.theme_preview_item, parent, false);
			} else {
				previewImage = (ImageView) convertView;
			}

			if(position<=map.size())
			{
				if(map.get(position)!=null)
				{
				previewImage.setImageBitmap(map.get(position));	
				previewImage.setAdjustViewBounds(true);
					previewImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
					// Turns on dithering for the drawable just set. A null drawable is only
					// logged.
					Drawable thumbDrawable = previewImage.getDrawable();
					if (thumbDrawable != null) {
						thumbDrawable.setDither(true);
					} else {
						Log.e(TAG, "Error decoding thumbnail resId=" + position);
					}
				}

			}
			return previewImage;
		}
		/**
		 * Recycles each bitmap that is not already recycled and removes its entry, leaving the map
		 * empty so getCount returns 0.
		 */
		public void clear()
		{
			Iterator it = map.keySet().iterator() ;
			while(it.hasNext())
			{
				Object key = it.next() ;
				Bitmap val = map.get(key) ;
				if(val!=null&&!val.isRecycled())
				{
					val.recycle();
				}	
				it.remove();
				map.remove(key) ;
			}
			// Only asks the VM to collect the recycled bitmaps; it does not force a collection.
			System.gc();
			}

		}
	private void share(View parent)
	{
        if(popupWindow == null) {       	        
            popupWindow = new PopupWindow(this);
                             
            // The layout holds the four share buttons, whose clicks go back to onClick.
            View view = getLayoutInflater().inflate(R.layout.game_share_view, null);
            popupWindow.setContentView(view);
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);       	             
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);                                          
            popupWindow.setFocusable(true);
            // A background drawable is set so that the focusable popup closes when the user
            // touches outside it.
            popupWindow.setBackgroundDrawable(new BitmapDrawable());    
            
            view.findViewById(R.id.sina_button).setOnClickListener(this);
            view.findViewById(R.id.qq_button).setOnClickListener(this);
            view.findViewById(R.id.renren_button).setOnClickListener(this);
            view.findViewById(R.id.baidu_button).setOnClickListener(this);
        }                
        int xOffset = 10 ;
        // Places the popup 10 px from the right edge and below the button. For example, a 48 px
        // button gives an offset of 48 + 24 + 10 = 82 px from the top.
        int yOffset = mShareButton.getHeight() + 24+10   ;        	                
        mShareButton.getTop();

        popupWindow.showAtLocation(parent, Gravity.TOP|Gravity.RIGHT, xOffset, yOffset );                        
	}
		
	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, so the
	 * result is true only when the lookup succeeds.
	 */
	private boolean isAppInstalled(int pos)
	{
		String packageName = mGH.getPackageName(pos);

		PackageManager pm = this.getPackageManager();
		boolean installed = false;
		try {
		    pm.getPackageInfo(packageName,PackageManager.GET_ACTIVITIES);
		    installed = true;
		} catch (PackageManager.NameNotFoundException e) {
		    installed = false;
		}
		return installed ;
	}
	
	/**
	 * Called from both onCreate and onResume, so returning from an install or uninstall updates
	 * the label.
	 */
	private void updateState()
	{
		if(isAppInstalled(mIndex))
		{
			mDownLoadButton.setText(R.string.download_manager_button_open) ;
		}
		else
		{
			mDownLoadButton.setText(R.string.download_manager_button_download) ;
		}
	}

	private void initMyGallery() {

		// Recycles any earlier bitmaps before the placeholders are added, which keeps the keys
		// contiguous from 0.
		mPreviewAapter.clear();
		for (int i = 0; i < mGH.getPreviewPics(mIndex).size(); i++) { // 加载预览图
			// Decodes a separate placeholder for each index, so clear can recycle each one on its
			// own.
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.game_preview_default) ;
			mPreviewAapter.AddItem(i, bitmap);
			mPreviewAapter.notifyDataSetChanged();
		}
		mPreviewGallery.setAdapter(mPreviewAapter);

	}
	
	
	/**
	 * With no network nothing is fetched: the placeholders stay and the icon view keeps its layout
	 * default.
	 */
	private void loadOnlineBitmap() {
		String ipaddr = ThemeUtils.getLocalIpAddress();
		if (ipaddr != null) {
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					// Stored in a field so that onPostExecute, which runs on the UI thread, can
					// display it.
					mIconBitmap = AsyncImageLoader.loadBitmapFromUrl(mGH.getIconUrl(mIndex), GamePreview.this) ;
					return null;
				}

				@Override
				protected void onPostExecute(Void result) {
					if (!isCancelled() && mIconBitmap != null) {
						mIconView.setImageBitmap(mIconBitmap) ;
					}
				}
			}.execute();
			
			// One task per preview URL. Each copies the loop counter into a final local so the
			// anonymous task keeps its own position.
			for (int i = 0; i < mGH.getPreviewPics(mIndex).size(); i++) { // 加载预览图
				final int index = i;
				new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						Bitmap bitmap = AsyncImageLoader.loadBitmapFromUrl(mGH.getPreviewPics(mIndex).get(index), GamePreview.this) ;
						if(bitmap!=null)
						{
							// Replaces the placeholder at the same key, so the gallery count stays
							// the same. A failed download leaves the placeholder in place.
							mPreviewAapter.AddItem(index, bitmap);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						if (!isCancelled()) {
							// Refreshes the gallery after each preview finishes, so pictures
							// appear one by one as they arrive.
							mPreviewAapter.notifyDataSetChanged();
						}
					}
				}.execute();
			}
		}
	}
	
}
