/*
 * Shows a looping carousel of ad images whose taps trigger one of three actions chosen by the ad's
 * status: opening an activity detail page, opening a user's page, or downloading and installing an
 * APK. getView maps the adapter's effectively endless positions back onto the ad list, and
 * mImageWorker loads each thumbnail, so setImageWorker must be called before any view is built.
 * Work off the UI thread (the activity lookup and the file download) reports back through
 * mHandler, which shows dialogs, toasts and new activities. The ViewFlow's auto-scroll timer is
 * stopped before the download confirmation appears and restarted when that flow ends.
 */
package com.privaria.beauty.zuimei;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.privaria.beauty.FileDownloader;
import com.privaria.beauty.R;
import com.privaria.beauty.ShareImage;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.entity.Ads;
import com.privaria.beauty.zuimei.bitmap.util.ImageResizer;

import java.io.File;
import java.util.List;

public class ViewFlowPlazzaAdapter extends ArrayAdapter<Ads> {
	private final static String TAG = "ViewFlowImageAdapter";
	private Context mContext;
	private LayoutInflater mInflater;
	private BestGirlApp bestGirlApp;
	private List<Ads> adsList;
	private List<String> titles = null;
	private ImageDownloader imageDownloader;

	private int mItemHeight = 0;
	private int mItemWidth = 0;
	private String savePathString;
	ProgressDialog m_dialog;
	private ImageResizer mImageWorker;
	private ViewFlow viewFlow;
	
	public ViewFlowPlazzaAdapter(Context context, List<Ads> ads,
			BestGirlApp bestgirlapp, ViewFlow vf) {
		super(context, 0, ads);
		this.mContext = context;
		this.bestGirlApp = bestgirlapp;
		this.adsList = ads;
		this.viewFlow = vf;
		// Every download writes to this single cache path, and the install step in mHandler reads
		// the file back from the same path, so a new download replaces the previous one.
		savePathString = context.getCacheDir() + "/tmp.apk";
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	/**
	 * The count is reported as Integer.MAX_VALUE so the ViewFlow can keep paging forward, and
	 * getView folds each position back into the real list with a modulo.
	 */
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	public long getItemId(int position) {
		return (long) position;
	}

	/**
	 * After this runs, mContext and adsList are null, so getView, the click handlers and mHandler
	 * must not be reached again for this adapter.
	 */
	public void clear() {
		this.mContext = null;
		if (imageDownloader != null) {
			imageDownloader = null;
		}
		adsList = null;
	}

	// function to handle UI operations
	protected static final int MSG_ACT = 4;
	protected static final int MSG_NOACT = 5;
    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter, so
     * background threads can post here and have the dialogs and activities started on that thread.
     */
    private Handler mHandler = new Handler(){
        @SuppressWarnings({ "deprecation", "unchecked", "rawtypes" })
        @Override
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) {
                switch (msg.what) {
                case 1:
                	// Progress is a percentage of the total length: 250 of 1000 bytes gives
                	// 250*100/1000 = 25. The 100L keeps the multiplication in long arithmetic.
                	int x=(int) (fd.getDownedFileLength()*100L/fd.getFileLength());
                    m_dialog.setProgress(x);
                    break;
                case 2:
                	m_dialog.dismiss();                    
                    //Need To Reset AutoFlow Timer After Dialog Rendering 
            		viewFlow.startAutoFlowTimer();  
                	File apkfile = new File(savePathString);
                    MessageBox(Toast.LENGTH_SHORT, mContext.getString(R.string.download_finished));
                    // Install APK
					Intent intent = new Intent();
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.setAction(Intent.ACTION_VIEW);
					// The APK is handed over as a FileProvider content URI under
					// ShareImage.AUTHORITY, and the read-permission flag lets the installer open
					// it.
					intent.setDataAndType(FileProvider.getUriForFile(mContext, ShareImage.AUTHORITY, apkfile), "application/vnd.android.package-archive");
					mContext.startActivity(intent);
                    break;
                case 3:
                	m_dialog.dismiss();
                	MessageBox(Toast.LENGTH_SHORT, mContext.getString(R.string.download_recommend_apk_failed));
                    break;
                case MSG_ACT:
                	//go detail page
                	Intent act_intent = new Intent(mContext, ActDetail.class);
            		// msg.obj carries the response string that the background thread in getView
            		// received and checked, and it is passed on as the "url" extra.
            		act_intent.putExtra("url", (String)msg.obj);
            		mContext.startActivity(act_intent);
            		break;
                case MSG_NOACT:
                	Toast.makeText(mContext, R.string.bestgirl_noac, Toast.LENGTH_LONG).show();
                	break;
                }
            }
        }
    };
	
	

	public View getView(final int position, View convertView, ViewGroup parent) {
		Log.d(TAG, "position in ViewFlowImageAdapter:" + position);
		// A position is wrapped onto the list: with 3 ads, position 7 gives 7 % 3 = 1. The list
		// must not be empty, because a zero divisor throws ArithmeticException.
		final int realPosition = position % adsList.size();
		Log.d(TAG, "realPosition:" + realPosition);
        // Each call inflates a new item view rather than reusing convertView.
        View v = mInflater.inflate(R.layout.bestgirl_viewflow_image_item, null);
        ImageView image = (ImageView) v.findViewById(R.id.imgView);
        
        image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Log.d(TAG, "ADS STATUS:"+adsList.get(realPosition).getStatus());
				switch(adsList.get(realPosition).getStatus()){
				case 1:
					// The activity-detail request runs on its own thread, and its result reaches
					// the UI only as a message to mHandler.
					new Thread() {
                        public void run() {
                            try {
                            	String msg =  ApiJsonParser.getActDetail();
                            	// A response that contains "Beauty" is sent as MSG_ACT and opens
                            	// the detail page. Any other response is sent as MSG_NOACT and
                            	// only shows a toast.
                            	if(msg.contains("Beauty"))
                            	mHandler.sendMessage(mHandler.obtainMessage(MSG_ACT, msg));
                            	else 
                            	mHandler.sendMessage(mHandler.obtainMessage(MSG_NOACT, msg));
                            } catch (ApiNetException e) {
                               e.printStackTrace();
                               // Network failures go to the app-wide exception handler as
                               // NET_ERROR rather than to mHandler.
                               Message.obtain(bestGirlApp.getmExceptionHandler(), BestgirlExceptionHandler.NET_ERROR).sendToTarget();
                            }
                        }
                    }.start();
					break;
				case 2:
					int uid = adsList.get(realPosition).getUid();
					Intent userdetail_intent = new Intent(mContext,BestGirlUserBrowse.class);
					userdetail_intent.putExtra("ID", uid);
					mContext.startActivity(userdetail_intent);
					break;
				case 3:
					Log.d(TAG, "ads url:"+adsList.get(realPosition).getUrl());
            		// Auto-scroll is paused while the confirmation and progress dialogs are up.
            		// Cancelling either dialog, or message 2 in mHandler, restarts it.
            		viewFlow.stopAutoFlowTimer();
            		ConfirmtoDownloadAPK(adsList.get(realPosition).getUrl());
					break;
				}
			}
        });
        
        String thumbnailUrl = adsList.get(realPosition).getImgUrl();
        mImageWorker.loadImage(thumbnailUrl, image, null, null, false);
        return v;

	}
	
	public void setItemHeight(int width, int height) {
        // Only a change of height reloads: a call with a new width but the same height returns
        // here and leaves the image size unchanged.
        if (height == mItemHeight) {
            return;
        }
        mItemHeight = height;
        mImageWorker.setImageSize(width, height);
        notifyDataSetChanged();
    }
	
	public void setImageWorker(ImageResizer imageWorker) {
        mImageWorker = imageWorker;
    }
	
	
	/**
	 * Shows a confirmation dialog; runs the action on OK and restarts
	 * the auto flow timer on cancel.
	 */
	private void ConfirmAction(final Context context, String title, String msg,
			final Runnable action) {
		// The positive button runs the action, which may be null, and the negative button restarts
		// the ViewFlow timer. Dismissing the dialog by other means does neither.
		DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case DialogInterface.BUTTON_POSITIVE:
					if (action != null) {
						action.run();
					}
					break;

				case DialogInterface.BUTTON_NEGATIVE:
					
					//Need To Reset AutoFlow Timer After Dialog Rendering 
					viewFlow.startAutoFlowTimer();
					break;
				}
			}
		};

		new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_alert)
		.setTitle(title).setMessage(msg).setPositiveButton(android.R.string.ok, l).setNegativeButton(android.R.string.cancel, l)
		.create().show();
	}

	private void MessageBox(int lengthShrort, String string) {
		Toast toast = Toast.makeText(mContext, string, lengthShrort);
		toast.show();
	}	
	
	
	
	
	
	
	private FileDownloader fd;
	private String download_url;
	/**
	 * The action is prepared here but runs only if the user confirms. It replaces the shared fd,
	 * download_url and m_dialog fields that mHandler and the cancel listeners read.
	 */
	private void ConfirmtoDownloadAPK(final String url) {
        final Runnable action = new Runnable() {
            public void run() {
            	fd = new FileDownloader(mContext, mHandler, savePathString);
                download_url = url;
                m_dialog = new ProgressDialog(mContext);
                m_dialog.setTitle(mContext.getString(R.string.downloading_new_apk));
                m_dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                // The positive slot is labelled as a cancel button. Calling cancel() on the dialog
                // also fires the OnCancelListener below, so the timer is restarted there.
                m_dialog.setButton(DialogInterface.BUTTON_POSITIVE, mContext.getString(R.string.button_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    	fd.setCancel(true);
                    	m_dialog.cancel();
                    }
                });
                // Both the button and other ways of cancelling the dialog end here, setting the
                // downloader's cancel flag and resuming auto-scroll.
                m_dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {
                    	fd.setCancel(true);
                    	m_dialog.dismiss();
                    	//Need To Reset AutoFlow Timer After Dialog Rendering 
                		viewFlow.startAutoFlowTimer();
                    }
                });
                
                m_dialog.show();
                
                // Start DownFile
                Thread th1 = new Thread() {
                    public void run() {
                        try {
                        	// Exceptions thrown by the download are only printed. The dialog is
                        	// closed only by a handler message or by the user cancelling.
                        	fd.DownFile(download_url);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }                        
                    }
                };
                th1.start();
                
                
            }
        };

        ConfirmAction(mContext, mContext.getString(R.string.confirm_download_title),
                mContext.getString(R.string.confirm_download_apk),
                action);
    }
	
	
}
