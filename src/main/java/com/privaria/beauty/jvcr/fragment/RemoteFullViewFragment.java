/*
 * Shows one camera media item full screen as a page inside RemoteFullViewActivity, and lets the
 * user see details, download or delete the matching file on the camera through AmbaCommandWrap.
 * Each menu action first asks for SD status and goes ahead only when the param is "1". A download
 * then changes directory and calls downloadFile, and the rest of its life (progress, finish,
 * timeout, errors, no space) arrives as numbered messages at the AmbaCommandHandler built in
 * onStart, whose listener is the inner AmbaHandlerNotify. Download state, the current file name
 * and the progress dialog are static, so all pages share them; they are mirrored to the host
 * activity through StateListener and to SharedPreferences, so a recreated page can resume
 * download_sd. onAttach, onCreate and onStart must run before any menu action, because they set
 * the listener, the preferences, the dialog and the command wrapper.
 */
package com.privaria.beauty.jvcr.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ActivityNotFoundException;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.ShareImage;
import com.privaria.beauty.jvcr.command.AmbaCommandHandler;
import com.privaria.beauty.jvcr.command.AmbaCommandWrap;
import com.privaria.beauty.jvcr.command.CommandCallback;
import com.privaria.beauty.jvcr.command.CommandResponse;
import com.privaria.beauty.jvcr.command.DownloadFileInfo;
import com.privaria.beauty.jvcr.command.ErrorHandler;
import com.privaria.beauty.jvcr.activity.RemoteFullViewActivity;
import com.privaria.beauty.jvcr.download.DownloadHelper;
import com.privaria.beauty.jvcr.bitmap.ImageFetcher;
import com.privaria.beauty.jvcr.bitmap.ImageRecycler;
import com.privaria.beauty.jvcr.info.CameraMessage;
import com.privaria.beauty.jvcr.utils.FileScanner;
import com.privaria.beauty.jvcr.videoeditor.TrimVideo;

import java.io.File;

/**
 * Implements MessageListener with its own notify method, but the handler built in onStart is given
 * mAmbaHandlerNotify, so download messages for that handler reach the inner class.
 */
public class RemoteFullViewFragment extends Fragment implements AmbaCommandHandler.MessageListener{
    private static final String TAG = "RemoteFullViewFragment";

    /**
     * Argument key under which newInstance stores the image path and onCreate reads it back into
     * mImageUrl.
     */
    private static final String IMAGE_DATA_EXTRA = "extra_image_data";

	/**
	 * What codes for mHandler, so that notify and command callbacks close or show dialogs through
	 * the handler's queue instead of inline.
	 */
	private static final int MSG_CLOSE_DIALOG = 1000;
	private static final int MSG_SHOW_MEDIAINFO = 1001;
    private static final int MSG_SHOW_PROCESS_DETAIL_DLG = 1002;

    /**
     * Static page scroll state written by setPageScrollState; onOptionsItemSelected ignores every
     * menu item while it is not 0.
     */
    private static int mScrollState;

    /**
     * Local path of the image or video thumbnail this page shows; the camera directory and file
     * name for every action are derived from it, and it must contain a '.' for onActivityCreated
     * to find the extension.
     */
    String  mImageUrl;
    private ImageView mImageView;
    private ImageView mVideoView;
    private ImageView mVideoFlag;
    private ImageFetcher mImageFetcher;

    /**
     * Replaced with a new wrapper bound to mAmbaHandler on every onStart; all camera commands of
     * this page go through it, so it is null before the first onStart.
     */
    public AmbaCommandWrap mAmbaCommandWrap;
    /**
     * Set by doActionDetail to true when the size was shown in KB and false for MB; showMediaInfo
     * reads it to pick the size label, so both must run on the same page.
     */
    boolean KByte;

    /**
     * Static fields are shared by every page of the pager, so mState, mCurrDownloadFile and
     * mRemoteFile describe one download for the whole activity, and the last newInstance or onAttach
     * call sets mActivity.
     */
    static Activity mActivity;
    /**
     * Handler created in onStart; it is handed to the activity as the active handler when a
     * download starts, and removed from the wrapper in onDestroy.
     */
    AmbaCommandHandler mAmbaHandler;
    
    /**
     * Camera-side name of the download in progress; "" means none. It starts as null until a
     * download is set up or onStart restores it from the "singleDownloadFile" preference.
     */
    static String mCurrDownloadFile;
    /**
     * Camera file name last computed by a menu action or by the video download choice; the
     * cancel-download choice passes it to cancelDownload.
     */
    static String mRemoteFile;
    
    /**
     * Last percentage reported by message 9014, used as progress on a dialog whose maximum is 100;
     * the continue choice re-shows the dialog only while it is below 100.
     */
    int mDetailProgress = 0;

    // callback related variables
    StateListener mStateListener;
    
    //Toast hint => downloading
    private boolean mNeedCareNotify;
    /**
     * Shown when the video flag is tapped while mState is not idle.
     */
    private Toast mDownloadingToast;
    Toast mNoSDToast;
    /**
     * Static and rebuilt in every onCreate, so the dialog created by the most recently created
     * page is the one every page shows, updates and dismisses.
     */
    static ProgressDialog mProgressDetailDialog;
    
	/**
	 * Default shared preferences, set in onCreate; they hold the download flag, the single
	 * download name, the partial file path and the album init flag.
	 */
	static SharedPreferences sp;
	
    /**
     * Of these values, only idle and download_sd are ever assigned in this class.
     */
    public enum State{idle, init_in, init_sd, download_in, download_sd, delete};
    /**
     * Shared by all pages; it is null until resumeState runs in the first onCreate, and
     * recordState persists it after each change.
     */
    static State mState;
    
    /**
     * True while the user has backed out of the progress dialog; it makes 9014 close the dialog
     * instead of showing it and stops the timeout failure toast.
     */
    static boolean downloadCancel = false;
    
    @SuppressLint("HandlerLeak") 
    Handler mHandler = new Handler(){
        public void handleMessage(Message msg) {
            Log.d(TAG, "mHandler, msg.what=" + msg.what);
            switch(msg.what){
            case MSG_CLOSE_DIALOG:
                if(mProgressDetailDialog != null){
                    mProgressDetailDialog.dismiss();
                }
                break;
            case MSG_SHOW_MEDIAINFO:
                String mediainfo =  (String)msg.obj;
                showMediaInfo(mediainfo);
                break;
            // Posted by the continue-download choice to bring back the progress dialog at the last
            // known percentage.
            case MSG_SHOW_PROCESS_DETAIL_DLG:
                Log.d(TAG, "MSG_SHOW_PROCESS_DETAIL_DLG, mDetailProgress=" + mDetailProgress);
                showProcessDetailDlg(R.string.down, R.string.downloading, 100, mDetailProgress);
                break;
            default:
                break;
            }
        }
    };
    
    MyClickListener mMyClickListener = new MyClickListener();
    
    public AmbaHandlerNotify mAmbaHandlerNotify = new AmbaHandlerNotify();
    /**
     * Implemented by the host activity, which onAttach casts; it keeps the active
     * AmbaCommandHandler, the shared State and the current download so messages and other pages
     * can see them.
     */
    public interface StateListener{
        public void setAmbaHandlerInstance(AmbaCommandHandler ch);
        public AmbaCommandHandler getAmbaHandlerInstance();
        public void setState(State s);
        public void setCurrentDownload(AmbaCommandWrap cw, String strCurrentDownload);
    }

    /**
     * Stores the activity statically before the fragment exists, because onCreate builds toasts
     * and the progress dialog from mActivity; onAttach later overwrites it with the attaching
     * activity.
     */
    public static RemoteFullViewFragment newInstance(String imageUrl,Activity m) {
    	mActivity = m;
    	final RemoteFullViewFragment f = new RemoteFullViewFragment();

        final Bundle args = new Bundle();
        args.putString(IMAGE_DATA_EXTRA, imageUrl);
        f.setArguments(args);
        Log.d(TAG, "downloadCancel= "+downloadCancel+"  mState="+mState);
        return f;
    }
    
    /**
     * Changes the camera directory and, only when rval is 0, persists the name, reports it to the
     * activity, shows the progress dialog at 0 and starts downloadFile; every failure path clears
     * mCurrDownloadFile, so the busy check in action_delete no longer blocks this name.
     */
    final void doActionDownload(final String remoteDir, final String remoteTmp){
		Log.d(TAG, "doActionDownload, remoteDir=" + remoteDir + " remoteName=" + remoteTmp);
    	try {
			mAmbaCommandWrap.changeDirectory(remoteDir, new CommandCallback() {
				@Override
				public void completed(Message msg) throws Exception {
					CommandResponse jd = (CommandResponse) msg.obj;
					CameraMessage cm = jd.cameraMessage;
					if(cm.getRval() == 0) { // change directory success
                        // When DownloadHelper is enabled it is enabled again with this page's
                        // activity and sent message 9015 before the transfer starts.
                        if (DownloadHelper.isEnabled()) {
                            DownloadHelper.enable(RemoteFullViewFragment.this.getActivity());
                            DownloadHelper.getHandler().sendEmptyMessage(9015);

                        }
						// Cleared again so progress messages for the new transfer show the dialog
						// rather than close it.
						downloadCancel = false;
						// Persisted so onStart can restore mCurrDownloadFile when the page is
						// recreated while mState is download_sd.
						sp.edit().putString("singleDownloadFile", remoteTmp).commit();
						mStateListener.setCurrentDownload(mAmbaCommandWrap, remoteTmp);
						// Progress 0 makes showProcessDetailDlg call the dialog's onStart before
						// setting the bar, so the bar begins empty for the new transfer.
						showProcessDetailDlg(R.string.down, R.string.downloading, 100, 0);
						try {
							mAmbaCommandWrap.downloadFile(remoteTmp, new CommandCallback() {
								@Override
								public void completed(Message msg) throws Exception {
									CommandResponse jd = (CommandResponse) msg.obj;
									CameraMessage cm = jd.cameraMessage;
									Log.d(TAG, "downloadRemoteFile, jd.getRval=" + cm.getRval() + " mCurrDownloadFile" + mCurrDownloadFile);
									// A non-zero rval only clears the download name, closes the
									// dialog and shows the error text. On success nothing is done here, and the finishing
									// work runs when 8000 arrives through notify.
									if(cm.getRval() != 0) { // download file fail
										mCurrDownloadFile = "";
										if(mProgressDetailDialog != null){
											mProgressDetailDialog.dismiss();
										}
										ErrorHandler.ErrorInfo errorInfo = ErrorHandler.getErrorInfo(cm, getActivity());
										Toast.makeText(getActivity(), errorInfo.getMessage(), Toast.LENGTH_SHORT).show();
									}
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							mCurrDownloadFile = "";
						}
						
					}
					else { // change directory failed
						Log.e(TAG, "doActionDownload, changeCurrentDirectory fail");
						// A directory change error leaves mState unchanged and only drops the
						// name; no dialog has been shown yet at this point.
						mCurrDownloadFile = "";
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			mCurrDownloadFile = "";
		}
    }
    
    /**
     * Deletes remoteDir + "/" + remoteTmp on the camera; on rval 0 it also deletes the local image
     * at mImageUrl, rescans it, flags the album for reload and finishes the activity. Example:
     * mImageUrl ending in "/MOV0001.THM" removes "/tmp/fuse_d/DCIM/100MEDIA/MOV0001.mp4" on the
     * camera and the local .THM file.
     */
    final void doActionDelete(final String remoteDir, final String remoteTmp){
		Log.d(TAG, "doActionDelete, remoteDir=" + remoteDir + " remoteName=" + remoteTmp+" mImageUrl="+mImageUrl);
		String file = remoteDir + "/" + remoteTmp;
		Log.d(TAG, "doActionDelete, file=" + file );
    	try {
			// delete file from remote directory
			mAmbaCommandWrap.deleteFile(file, new CommandCallback() {
				@Override
				public void completed(Message msg) throws Exception {
					Log.d(TAG, "deleteRemoteFile, delete complete!");

					CommandResponse jd = (CommandResponse) msg.obj;					
					CameraMessage cm = jd.cameraMessage;
					Log.i(TAG, "deleteFile, jd.getRval="+cm.getRval());
					if (cm.getRval() != 0) {
						// handle error
					    ErrorHandler.ErrorInfo errorInfo = ErrorHandler.getErrorInfo(cm, getActivity());
					    Toast.makeText(getActivity(), errorInfo.getMessage(), Toast.LENGTH_SHORT).show();
					} else {
						//update local file list
						File file = new File(mImageUrl);
						// The local file removed is the thumbnail or image this page displays, not
						// a downloaded video, and the result of delete is not checked.
						file.delete();
						updateGallery(mImageUrl);
						// Set to true here after onCreate reset it to false, so the flag is true
						// only when a delete succeeded since this page was created.
						sp.edit().putBoolean("remote_album_init", true).commit();
						Toast.makeText(getActivity(), R.string.del_succ, Toast.LENGTH_SHORT).show();
						getActivity().finish();
					}
				}
			});
		} catch (Exception e1) {
			e1.printStackTrace();
		}
    }
    
    /**
     * Changes directory, asks for media info and, on rval 0 at both steps, posts a slash-joined
     * string "name/thumb/size/date/resolution/duration/" to mHandler for showMediaInfo; failures
     * are only logged.
     */
    final void doActionDetail(final String remoteDir, final String remoteTmp){
		Log.d(TAG, "doActionDetail, remoteDir=" + remoteDir + " remoteName=" + remoteTmp);
    	try {
			mAmbaCommandWrap.changeDirectory(remoteDir, new CommandCallback() {
				@Override
				public void completed(Message msg) throws Exception {
					CommandResponse jd = (CommandResponse) msg.obj;
					CameraMessage cm = jd.cameraMessage;
					if(cm.getRval() == 0) { // change directory ok
						try {
							mAmbaCommandWrap.getMediaInfo(remoteTmp, new CommandCallback() {
								@Override
								public void completed(Message msg) throws Exception {
									CommandResponse jd = (CommandResponse) msg.obj;
									CameraMessage cm = jd.cameraMessage;
									if(cm.getRval() == 0) { // successfully get media info
										// The field order here must match the indexes
										// showMediaInfo reads: 0 name, 1 thumb, 2 size, 3 date, 4
										// resolution, 5 duration.
										String mediainfo = remoteTmp + "/";
										mediainfo += cm.getThumbName() + "/";
										// Sizes of 1 MB or more are rounded to whole MB, smaller
										// ones to whole KB. Example: 5,500,000 bytes gives 5 and
										// "5.0 MB/", while 500,000 bytes gives 488 and "488.0
										// KB/".
										if(cm.getSize() /(1024*1024) >= 1){
											mediainfo += (double) Math.round(cm.getSize() /(1024*1024)) + " MB/";
											KByte = false;
										}else{
											mediainfo += (double) Math.round(cm.getSize() / 1024) + " KB/";
											KByte = true;
										}
										mediainfo += cm.getDate() + "/";
										mediainfo += cm.getResolution() + "/";
										mediainfo += cm.getDuration() + "/";
										// Sent through mHandler so the alert dialog is built in
										// handleMessage rather than inside the command callback.
										Message showMsg = new Message();
										showMsg.what = MSG_SHOW_MEDIAINFO;
										showMsg.obj = mediainfo;
										mHandler.sendMessage(showMsg);		
									}
									else { // get media info failed
										Log.e(TAG, "onItemClick, Details, getMediaInfo fail");
									}
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}		
					}
					else { // change directory failed
						Log.e(TAG, "onItemClick, Details, changeCurrentDirectory fail");
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    }

    /**
     * Persists only whether the shared state is download_sd; every other value is stored as false,
     * and resumeState reads it back as idle.
     */
    final void recordState(){
    	Log.d(TAG, "recordState, mState=" + mState);
    	if(mState == State.download_sd){
            sp.edit().putBoolean("remotefullview_in_download",true).commit();
    	}
    	else{
            sp.edit().putBoolean("remotefullview_in_download",false).commit();
    	}
    }
    
    /**
     * Restores mState from the stored flag, so after this call it is download_sd or idle and never
     * null, then pushes it to the activity; sp and mStateListener must already be set.
     */
    private void resumeState(){
    	boolean inDownloadState = sp.getBoolean("remotefullview_in_download", false);
    	Log.d(TAG, "resumeState, inDownloadState=" + inDownloadState);
    	if(inDownloadState == true){
    		mState = State.download_sd;
    	}
    	else{
    		mState = State.idle;
    	}
    	mStateListener.setState(mState);
    }
    
    /**
     * Static, so one call sets the scroll state for every page; the menu handler treats 0 as
     * settled.
     */
    public static void setPageScrollState(int scrollState) {   
        mScrollState = scrollState;
        Log.d(TAG, "setPageScrollState, mScrollState=" + mScrollState);
    }

    /**
     * Reads the image path, builds the toasts and the shared progress dialog from mActivity, then
     * sets sp, resets "remote_album_init" to false and restores the download state; sp must be set
     * before resumeState, which reads it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        setHasOptionsMenu(true);
        mImageUrl = getArguments() != null ? getArguments().getString(IMAGE_DATA_EXTRA) : null;
		mDownloadingToast = Toast.makeText(mActivity,R.string.file_downloading, Toast.LENGTH_SHORT);
		mNoSDToast = Toast.makeText(mActivity, R.string.no_sdcard, Toast.LENGTH_SHORT);        
		
		mProgressDetailDialog = new ProgressDialog(mActivity);
		// Because showProcessDetailDlg makes the dialog cancelable, a back press lands here:
		// downloadCancel becomes true and a non-cancelable dialog offers to cancel the transfer,
		// close only the progress dialog, or continue.
		mProgressDetailDialog.setOnCancelListener(new DialogInterface.OnCancelListener(){
			@Override
			public void onCancel(DialogInterface dialog) {
				downloadCancel = true;
				new AlertDialog.Builder(mActivity)
				.setTitle(R.string.sel_choice)
				.setPositiveButton(R.string.sel_cancel_download, new DialogInterface.OnClickListener(){
					// Cancels the camera transfer named by mRemoteFile; once it completes it
					// deletes the partial local file stored under "currDowningFileName", if any,
					// and returns the shared state to idle.
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						Log.d(TAG, "choice->cancel download");
						try {
							Log.d(TAG, "mProgressDetailDialog.onCancel, mRemoteFile=" + mRemoteFile);
							mAmbaCommandWrap.cancelDownload(mRemoteFile, new CommandCallback() {
								@Override
								public void completed(Message msg) throws Exception {
									Log.d(TAG, "cancelDowloadFile completed");
									Toast.makeText(getActivity(), R.string.app_download_cancel, Toast.LENGTH_SHORT).show();
									String currDowningFileName = sp.getString("currDowningFileName", "");
									Log.d(TAG, "delete file path delName" + currDowningFileName);
									if (!"".equals(currDowningFileName)) {
										File file = new File(currDowningFileName);
										file.delete();
									}
									mCurrDownloadFile = "";
							        mState = State.idle;
							        mStateListener.setState(mState);
							        recordState();
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				})
				.setNeutralButton(R.string.sel_download_dlg, new DialogInterface.OnClickListener(){
					// Closes only the choice dialog; downloadCancel stays true, so the transfer
					// goes on while later 9014 messages close rather than show the progress
					// dialog.
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						Log.d(TAG, "choice->cancel download dialog");
					}
				})
				.setNegativeButton(R.string.sel_continue_download, new DialogInterface.OnClickListener(){
					// Clears downloadCancel and, while progress is below 100, marks download_sd
					// again and re-shows the progress dialog through mHandler.
					@Override
					public final void onClick(DialogInterface dialog, int which) {
						Log.d(TAG, "choice->continue download");
				    	downloadCancel = false;
						Log.d(TAG, "continue download, mDetailProgress="+mDetailProgress);
				    	if(mDetailProgress < 100){
					        mState = State.download_sd;
					        mStateListener.setState(mState);
					        recordState();
					        mHandler.sendEmptyMessage(MSG_SHOW_PROCESS_DETAIL_DLG);
				    	}
					}
				})
				.setCancelable(false)
				.create().show();				
			}
		});
		// Default preferences of the activity; the download flag, single download name and album
		// flag all live here.
		sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		sp.edit().putBoolean("remote_album_init", false).commit();
		resumeState();
    }

    /**
     * Inflates the shared detail layout and keeps its image, video thumbnail and video flag views
     * for onActivityCreated and onDestroy.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.image_detail_fragment, container, false);
        mImageView = (ImageView)v.findViewById(R.id.imageView);
        mVideoView = (ImageView)v.findViewById(R.id.videoView);
        mVideoFlag = (ImageView)v.findViewById(R.id.videoFlag);
        return v;
    }

    /**
     * Only under RemoteFullViewActivity does it take the shared ImageFetcher, hide all three views
     * and show the one that fits the file; under any other host the views keep their layout state.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.d(TAG, "mImageUrl="+mImageUrl);
        if (RemoteFullViewActivity.class.isInstance(getActivity())) {
            mImageFetcher = ((RemoteFullViewActivity)getActivity()).getImageFetcher();
            mImageView.setVisibility(View.GONE);
            mVideoView.setVisibility(View.GONE);
            mVideoFlag.setVisibility(View.GONE);
            
            // extract the extension of fileName
            String ext = mImageUrl.substring(mImageUrl.lastIndexOf("."), mImageUrl.length());
            Log.d(TAG, "ext="+ext);

            // The extension runs from the last '.' to the end, so mImageUrl must contain a '.'.
            // ".mp4" and ".thm" in any case load into mVideoView and show the tappable flag;
            // everything else loads into mImageView.
            if (ext.equalsIgnoreCase(".mp4") || ext.equalsIgnoreCase(".thm")) {
                mImageFetcher.loadImage(mImageUrl, mVideoView);
                mVideoView.setVisibility(View.VISIBLE);
                mVideoFlag.setVisibility(View.VISIBLE);
                // The tag carries the page's path to MyClickListener, which derives the local .mp4
                // name from it.
                mVideoFlag.setTag(mImageUrl);
                mVideoFlag.setOnClickListener(mMyClickListener);
            }
            else {
                mImageFetcher.loadImage(mImageUrl, mImageView);
                mImageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The host must implement StateListener or the cast throws ClassCastException; the static
     * mActivity is also replaced by this activity.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Attached before onCreate in the fragment lifecycle, so resumeState in onCreate can
        // already call setState.
        mStateListener = (StateListener)activity;
        mActivity = activity;
    }

    /**
     * Turns off the inner listener so late messages are ignored, recycles both bitmaps, and
     * detaches the last handler created in onStart from the wrapper; a failed removal is only
     * logged.
     */
    @Override
    public void onDestroy() {
    	Log.d(TAG, "onDestroy");
        super.onDestroy();
        mNeedCareNotify = false;
        if (mImageView != null) {
            ImageRecycler.recycle(mImageView);
            mImageView.setImageDrawable(null);
        }
        
        if (mVideoView != null) {
            ImageRecycler.recycle(mVideoView);
            mVideoView.setImageDrawable(null);
        }
        
        if(mAmbaCommandWrap != null && mAmbaHandler != null){
			boolean ret;
			try {
				ret = mAmbaCommandWrap.removeHandler(mAmbaHandler);
				Log.d(TAG, "onDestroy, remove mAmbaHandler:" + mAmbaHandler+", ret="+ret);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    }
    
    /**
     * Logs the new orientation only; the page keeps its views and state.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
      Log.d(TAG, "onConfigurationChanged");
      // Checks the orientation of the screen
      if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
    	  Log.d(TAG, "ORIENTATION_LANDSCAPE");
      } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
    	  Log.d(TAG, "ORIENTATION_PORTRAIT");
      }
    }
    
    /**
     * Uses the activity's inflater to add the remote full view menu to the given menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        MenuInflater activityInflater = getActivity().getMenuInflater();
        activityInflater.inflate(R.menu.remote_fullview_menu, menu);
    }
    
    /**
     * Ignores every item while the pager is still scrolling, then derives the camera directory and
     * name from mImageUrl: "_in" selects fuse_a and is cut out, and a ".THM" name (case sensitive)
     * becomes ".mp4". Example: "/x/MOV0001_in.THM" gives realFull "/x/MOV0001.THM", remoteTmp
     * "MOV0001.THM" and remoteName "MOV0001.mp4" in "/tmp/fuse_a/DCIM/100MEDIA".
     */
    @Override  
    public boolean onOptionsItemSelected(MenuItem item) { 
    	boolean consumed = false;
    	String remoteDir;
    	String remoteName;
    	String remoteTmp;
    	
    	// wait until the page scroll state is idle
    	if(mScrollState != 0){
    		Log.d(TAG, "need wait page scroll stop");
    		return true;
    	}
    	
    	if(mImageUrl.contains("_in")==true){
    		remoteDir = "/tmp/fuse_a/DCIM/100MEDIA";
    		String realFull = mImageUrl.substring(0, mImageUrl.lastIndexOf("_in"))+mImageUrl.substring(mImageUrl.lastIndexOf('.'), mImageUrl.length());
    		remoteTmp = realFull.substring(realFull.lastIndexOf("/")+1, realFull.length());
    	}
    	else{
    		remoteDir = "/tmp/fuse_d/DCIM/100MEDIA";
    		remoteName = mImageUrl.substring(mImageUrl.lastIndexOf("/")+1, mImageUrl.length());
    		remoteTmp = remoteName;
    	}
        Log.d(TAG, "remoteDir="+remoteDir+" remoteTmp="+remoteTmp);
    	if(remoteTmp.endsWith(".THM") == true){
    		String fileName = remoteTmp.substring(0,remoteTmp.lastIndexOf('.'));
    		remoteName = fileName+".mp4";
    	}    	
    	else
    		remoteName = remoteTmp;
    	
        Log.d(TAG, "remoteName="+remoteName);
    	// Set for every item before the switch, so mRemoteFile names the file of whichever page
    	// last handled a menu action.
    	mRemoteFile = remoteName;
        Log.d(TAG, "mRemoteFile="+mRemoteFile);

    	final String finalRemoteName = remoteName;
    	
		switch (item.getItemId()) {
			// Details need a card: only param "1" from the SD status query leads on to
			// doActionDetail, and anything else shows the no-SD toast.
			case R.id.action_detail:
				try {
					mAmbaCommandWrap.getSdStatus(new CommandCallback() {
						@Override
						public void completed(Message msg) throws Exception {
							CommandResponse jd = (CommandResponse) msg.obj;
							CameraMessage cm = jd.cameraMessage;
							Log.d(TAG, "action_detail, getSDStatus, rval="+cm.getRval()+" param="+cm.getParam());
							if("1".equals(cm.getParam())){
								doActionDetail(remoteDir, finalRemoteName);
							}else {
								if (mNoSDToast != null) {
									mNoSDToast.show();
								}
							}
						}
					});
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				consumed = true;
				break;
			case R.id.action_download:
				Log.d(TAG, "action_download, mState="+mState+" mCurrDownloadFile="+mCurrDownloadFile);	        	
				// mState is shared, so a download started from any page blocks this one with a
				// warning until the state returns to idle.
				if (mState == State.idle) {
					// execute download task here
					try {
						mAmbaCommandWrap.getSdStatus(new CommandCallback() {
							@Override
							public void completed(Message msg)
									throws Exception {
								CommandResponse jd = (CommandResponse) msg.obj;
								CameraMessage cm = jd.cameraMessage;
								Log.d(TAG,"action_download, getSDStatus, rval="+ cm.getRval()+ " param="+ cm.getParam());
								if ("1".equals(cm.getParam())) {
									// Makes this page's handler the active one, so the inner
									// listener accepts the download messages that carry it as
									// target.
									mStateListener.setAmbaHandlerInstance(mAmbaHandler);
									mDetailProgress = 0;
									downloadCancel = false;
									// Set right before the request is issued. The 9014 handler only
									// marks download_sd while this name is non-empty.
									mCurrDownloadFile = finalRemoteName;
									doActionDownload(remoteDir, finalRemoteName);
								} else {
									if (mNoSDToast != null) {
										mNoSDToast.show();
									}
								}
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				} else {
					Log.e(TAG, "action_download, busy, mState=" + mState);
					new AlertDialog.Builder(getActivity())
							.setTitle(R.string.warning)
							.setMessage(R.string.file_downloading)
							.setPositiveButton(R.string.ok, null).create()
							.show();
				}
				consumed = true;
				break;
			case R.id.action_delete:
				Log.d(TAG, "remoteName="+remoteName +" mCurrDownloadFile="+mCurrDownloadFile);
				// Delete is refused only when this page's camera name equals the running download;
				// deleting any other file goes on to the SD status query even during a download.
				if ("".equals(mCurrDownloadFile) == false && remoteName.equals(mCurrDownloadFile)) {
					// show busy dialog
					Log.e(TAG, "action_delete, busy, mState="+mState);
					new AlertDialog.Builder(getActivity())
					.setTitle(R.string.warning)
					.setMessage(R.string.file_downloading)
					.setPositiveButton(R.string.ok, null)
					.create().show();
				}
				else{
					// execute delete task here
					try {
						mAmbaCommandWrap.getSdStatus(new CommandCallback() {
							@Override
							public void completed(Message msg) throws Exception {
								CommandResponse jd = (CommandResponse) msg.obj;
								CameraMessage cm = jd.cameraMessage;
								Log.d(TAG, "action_delete, getSDStatus, rval="+cm.getRval()+" param="+cm.getParam());
								if("1".equals(cm.getParam())){
									doActionDelete(remoteDir, finalRemoteName);
								}else {
									if (mNoSDToast != null) {
										mNoSDToast.show();
									}
								}
							}
						});
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
				consumed = true;
				break;
			default:
				consumed = super.onOptionsItemSelected(item);
				break;
		}
    	
    	return consumed;
    }

    /**
     * Listener given to the AmbaCommandHandler built in onStart; it turns download messages into
     * state changes, dialog updates, file cleanup and toasts.
     */
    public class AmbaHandlerNotify implements AmbaCommandHandler.MessageListener{
		@Override
		public void notify(Message msg) {
			
			Log.d(TAG, "notify, mNeedCareNotify=" + mNeedCareNotify);
			// False after onDestroy and before the next onStart, so messages arriving while the
			// page is not started are ignored.
			if(mNeedCareNotify == false){
				return;
			}
			
			Log.d(TAG, "notify, msg=" + msg);
			Log.d(TAG, "notify, current active AmbaHandler=" + mStateListener.getAmbaHandlerInstance());
			
			// Download codes 8000, 9007, 9013, 9009 and 9014 are dropped unless they come from the
			// handler the activity holds as active; 9010, 9998 and 9018 are handled from any
			// handler.
			if((mStateListener.getAmbaHandlerInstance() != msg.getTarget()) && 
					(msg.what == 8000 ||
					 msg.what == 9007 ||
					 msg.what == 9013 ||
					 msg.what == 9009 ||
					 msg.what == 9014)){
				Log.d(TAG, "notify, ignore inactive AmbaHandler notification:" + msg.what);
				return;
			}

			// 8000: the finished file is scanned into the gallery under the local path, then the
			// name is cleared, the state goes idle and is persisted, and the dialog closes.
			if( msg.what == 8000 ){
    			Log.d(TAG, "notify, CC_CMD_DOWNLOAD_FINISHED");
    			    				
            	new FileScanner();
    			// Example: a local path "/p" and name "MOV0001.mp4" give "/p/MOV0001.mp4" for the
    			// media scan.
    			String currDlFullFile = FileScanner.getPath("local") + "/" + mCurrDownloadFile;

    			Log.d(TAG, "Download finish, update local album, currDlFullFile=" + currDlFullFile);
    			updateGallery(currDlFullFile);

    			mCurrDownloadFile = "";
    	        mState = State.idle;
    	        mStateListener.setState(mState);
    	        recordState();
    	        if(mHandler != null){
    		        mHandler.sendEmptyMessage(MSG_CLOSE_DIALOG);
    	        }
    	        
    	        Toast.makeText(mActivity, R.string.download_complete, Toast.LENGTH_SHORT).show();
    		}
    		else if( msg.what == 9007 ){
    			Log.d(TAG, "notify, CC_CMD_DOWNLOAD_TIMEOUT");
    			// With file info the camera transfer is cancelled and the partial local file
    			// stored under "currDowningFileName" is deleted; localFileName is only logged.
    			if(msg.obj != null){
    				DownloadFileInfo dfi = (DownloadFileInfo)msg.obj;
    				Log.d(TAG, "notify, CC_CMD_DOWNLOAD_TIMEOUT, getFileDir="+dfi.getFileDir()+
    															" getFileName="+dfi.getFileName()+
    															" isThumb="+dfi.isThumb());
                    try {
						mAmbaCommandWrap.cancelDownload(dfi.getFileName(), new CommandCallback() {
						    @Override
						    public void completed(Message msg) throws Exception {
						        Log.d(TAG, "cancelDowloadFile completed");
						    }
						 });
					} catch (Exception e) {
						e.printStackTrace();
					}
					
    				new FileScanner();
    				String localFileName = FileScanner.getPath("local") + "/" + dfi.getFileName();
    				
    				Log.d(TAG, "notify, CC_CMD_DOWNLOAD_TIMEOUT, localFileName=" + localFileName+"  currDowningFileName="+sp.getString("currDowningFileName", ""));

					String currDowningFileName = sp.getString("currDowningFileName", "");
					Log.d(TAG, "delete file path delName" + currDowningFileName);
					if (!"".equals(currDowningFileName)) {                
						try {
							File file = new File(currDowningFileName);
							file.delete();
						}catch (Exception e) {}
					}
    			}else{
    				Log.d(TAG, "notify, CC_CMD_DOWNLOAD_TIMEOUT, msg.obj==null");
    			}

    			// Runs with or without file info, so a timeout always returns the shared state to
    			// idle and closes the dialog.
    			mState = State.idle;
    	        mStateListener.setState(mState);
    	        recordState();
    	        if(mHandler != null){
    		        mHandler.sendEmptyMessage(MSG_CLOSE_DIALOG);
    	        }
    	        
    	        mCurrDownloadFile = "";
    	        // No failure toast when the user had opened the cancel choice, since the timeout
    	        // is then expected.
    	        if (downloadCancel == false) {
					Toast.makeText(mActivity, R.string.get_file_fail, Toast.LENGTH_SHORT).show();
				}
    		}
    		else if( msg.what == 9013 ){
    			// 9013 deletes the partial local file before resetting, while 9009 below resets
    			// without touching files.
    			Log.d(TAG, "notify, CC_CMD_DOWNLOAD_ERROR");
    			
				String currDowningFileName = sp.getString("currDowningFileName", "");
				Log.d(TAG, "delete file path delName" + currDowningFileName);
				if (!"".equals(currDowningFileName)) {
					File file = new File(currDowningFileName);
					file.delete();
				}
				mCurrDownloadFile = "";
				mState = State.idle;
    	        mStateListener.setState(mState);
    	        recordState();
    	        if(mHandler != null){
    		        mHandler.sendEmptyMessage(MSG_CLOSE_DIALOG);
    	        }
    			Toast.makeText(getActivity(), R.string.get_file_fail, Toast.LENGTH_SHORT).show();
    		}
    		else if( msg.what == 9009 ){
    			Log.d(TAG, "notify, CC_CMD_DOWNLOAD_ERROR");
    			mCurrDownloadFile = "";
    			mState = State.idle;
    	        mStateListener.setState(mState);
    	        recordState();
    	        if(mHandler != null){
    		        mHandler.sendEmptyMessage(MSG_CLOSE_DIALOG);
    	        }
    			Toast.makeText(getActivity(), R.string.get_file_fail, Toast.LENGTH_SHORT).show();
    		}
    		else if( msg.what == 9010 ){
    			// 9010 returns to idle and shows the busy toast but leaves mCurrDownloadFile as it
    			// was.
    			Log.d(TAG, "notify, CC_CMD_DOWNLOAD_BUSY");
    			mState = State.idle;
    	        mStateListener.setState(mState);
    	        recordState();
    	        if(mHandler != null){
    		        mHandler.sendEmptyMessage(MSG_CLOSE_DIALOG);
    	        }
    			Toast.makeText(getActivity(), R.string.busy, Toast.LENGTH_SHORT).show();
    		}
    		else if(msg.what == 9014){
    			// msg.obj must be a numeric String; anything else makes parseInt throw
    			// NumberFormatException.
    			mDetailProgress = Integer.parseInt((String) msg.obj);
    			Log.d(TAG, "notify, CC_CMD_IND_DL_DETAIL_PROGRESS..........mDetailProgress=" + mDetailProgress+" downloadCancel="+downloadCancel+" mCurrDownloadFile="+mCurrDownloadFile);
    			
    			if(!"".equals(mCurrDownloadFile)){
        	        mState = State.download_sd;
        	        mStateListener.setState(mState);
        	        recordState();
    			}

    			// While the user has backed out, progress closes the dialog instead of reopening
    			// it.
    			if(downloadCancel == false) {
    				showProcessDetailDlg(R.string.down, R.string.downloading, 100, mDetailProgress);
    			}
    			else{
    		        if(mHandler != null){
    			        mHandler.sendEmptyMessage(MSG_CLOSE_DIALOG);
    		        }
    			}
    		}else if(msg.what == 9998){
    			mActivity.finish();    			
    		}else if(msg.what == 9018){
    			Log.d(TAG, "notify, CC_CMD_NO_MORE_SPACE mState="+mState);
    			try {
					mAmbaCommandWrap.cancelDownload(mCurrDownloadFile, new CommandCallback() {
						@Override
						public void completed(Message msg) throws Exception {
							if(mHandler != null){
								mHandler.sendEmptyMessage(MSG_CLOSE_DIALOG);
							}
							
							String currDowningFileName = sp.getString("currDowningFileName", "");
							Log.d(TAG, "delete file path delName" + currDowningFileName);
							if (!"".equals(currDowningFileName)) {
								File file = new File(currDowningFileName);
								file.delete();
							}
							
							if("".equals(mCurrDownloadFile) == false){
				                Toast.makeText(mActivity, R.string.phone_no_more_space, Toast.LENGTH_SHORT).show();
							}
							
							mCurrDownloadFile = "";
							mState = State.idle;
							mStateListener.setState(mState);
							recordState();
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
    		}

		}
    }

    /**
     * Reconfigures and shows the shared dialog on every call, so repeated 9014 messages keep one
     * dialog updated; cancelable true lets back press reach the cancel listener from onCreate,
     * while outside touches do not close it.
     */
    final void showProcessDetailDlg(int title, int message, int max, int progress){
        mProgressDetailDialog.setTitle(mActivity.getResources().getString(title));
        mProgressDetailDialog.setMessage(mActivity.getResources().getString(message));
        mProgressDetailDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDetailDialog.setCancelable(true);
        mProgressDetailDialog.setCanceledOnTouchOutside(false);
        mProgressDetailDialog.setMax(max);
        mProgressDetailDialog.setIndeterminate(false);
        mProgressDetailDialog.show();
        // Only a progress of 0 calls onStart before setProgress, which happens when a new transfer
        // begins.
        if(progress == 0){
        	mProgressDetailDialog.onStart();
        }
        mProgressDetailDialog.setProgress(progress);
    }
    
    /**
     * Handles taps on the video flag: with a download running it only toasts; otherwise it offers
     * trim or play for a local .mp4 that already exists, or a download prompt.
     */
    public class MyClickListener implements View.OnClickListener{
        
		@Override
		public void onClick(View v) {
			Log.d(TAG, "MyClickListener, mState="+mState);
			if(mState != State.idle){
				if(mDownloadingToast != null){
		            mDownloadingToast.show();
				}
			}
			else{
				// Example: tag "/x/MOV0001_in.THM" gives the local path "<local>/MOV0001_in.mp4",
				// taking the text from the last '/' to the last '.' and appending ".mp4".
				String fileName = (String)v.getTag();
				Log.d(TAG, "MyClickListener, fileName="+fileName);
				new FileScanner();
				String localFile = FileScanner.getPath("local") + fileName.substring(fileName.lastIndexOf('/'), fileName.lastIndexOf('.')) + ".mp4";
				Log.d(TAG, "MyClickListener, localFile="+localFile);
				File f = new File(localFile);
				// check if this video does exists, if yes, show edit or play dlg; otherwise show download dlg.
				if(f.exists() == true){
					// The local video exists, so the choices are trim in TrimVideo or playback in
					// an external player.
					new AlertDialog.Builder(mActivity)
					.setTitle(R.string.sel_choice)
					.setPositiveButton(R.string.trim, new DialogInterface.OnClickListener(){
						@Override
						public final void onClick(DialogInterface dialog, int which) {
							// TrimVideo receives the local video path under the extra key
							// "MediaPath".
							Intent intent = new Intent(mActivity, TrimVideo.class);
							intent.putExtra("MediaPath", localFile);
							startActivity(intent);
						}
					})
					.setNeutralButton(R.string.play, new DialogInterface.OnClickListener(){
						@Override
						public final void onClick(DialogInterface dialog, int which) {
							Intent i=new Intent(Intent.ACTION_VIEW);
							//call external player    
							i.setDataAndType(FileProvider.getUriForFile(mActivity, ShareImage.AUTHORITY, f), "video/mp4");
							// The URI comes from FileProvider under ShareImage.AUTHORITY and read
							// permission is granted, so the external player can open the file;
							// with no player installed a toast is shown.
							i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							try {
								startActivity(i);
							}
							catch (ActivityNotFoundException ex) { 
								Toast.makeText(mActivity, R.string.no_way_to_play, Toast.LENGTH_SHORT).show();
							}
						}
					})
					.create().show();
				}
				else{
					// The positive button is labeled cancel and does nothing; the neutral button
					// starts the download.
					new AlertDialog.Builder(mActivity)
					.setTitle(R.string.prompt)
					.setMessage(R.string.choice_download)
					.setPositiveButton(R.string.cancel, null)
					.setNeutralButton(R.string.download, new DialogInterface.OnClickListener() {
						// Derives the camera name exactly as onOptionsItemSelected does, but
						// starts the download without the SD status query.
						@Override
						public final void onClick(DialogInterface dialog, int which) {
							String remoteDir;
							String remoteName;
							String remoteTmp;
					    	
					    	if(mImageUrl.contains("_in")==true){
					    		remoteDir = "/tmp/fuse_a/DCIM/100MEDIA";
					    		String realFull = mImageUrl.substring(0, mImageUrl.lastIndexOf("_in"))+mImageUrl.substring(mImageUrl.lastIndexOf('.'), mImageUrl.length());
					    		remoteTmp = realFull.substring(realFull.lastIndexOf("/")+1, realFull.length());
					    	}
					    	else{
					    		remoteDir = "/tmp/fuse_d/DCIM/100MEDIA";
					    		remoteName = mImageUrl.substring(mImageUrl.lastIndexOf("/")+1, mImageUrl.length());
					    		remoteTmp = remoteName;
					    	}
					        Log.d(TAG, "MyClickListener, remoteDir="+remoteDir+" remoteTmp="+remoteTmp);
					    	if(remoteTmp.endsWith(".THM") == true){
					    		String fileName = remoteTmp.substring(0,remoteTmp.lastIndexOf('.'));
					    		remoteName = fileName+".mp4";
					    	}
					    	else{
					    		remoteName=remoteTmp;
					    	}
				            Log.d(TAG, "MyClickListener, remoteName="+remoteName);
				        	mRemoteFile = remoteName;
				            Log.d(TAG, "MyClickListener, mRemoteFile="+mRemoteFile);

							// Same setup as the menu download: this handler becomes active,
							// progress and cancel flag reset, and the name is set before the
							// request.
							mStateListener.setAmbaHandlerInstance(mAmbaHandler);
							mDetailProgress = 0;
							downloadCancel = false;
							mCurrDownloadFile = remoteName;
							doActionDownload(remoteDir, remoteName);
						}
					})
					.create().show();
				}
			}
		}
    }

    /**
     * Splits the info string with limit -1, so the trailing empty field is kept and index 5
     * exists. For ".mp4" names it lists thumb, date, resolution, size and formatted duration; for
     * others only date, resolution and size. The dialog title is the file name.
     */
    final void showMediaInfo(String mediainfo){
		if(mediainfo != null){
			String[] szSplit = mediainfo.split("/", -1);
	    	if(szSplit.length > 0){
	    		String title = szSplit[0];
	    		String msg = "";
	    		if(szSplit[0].contains(".mp4")){
	    			// getThumbName joined as null turns into the text "null"; then the thumb shown
	    			// is the name with ".mp4" swapped for ".THM".
	    			if(szSplit[1] == null || szSplit[1].endsWith("null")){
	    				msg += getResources().getString(R.string.media_info_thumb) + "  " + title.substring(0, title.lastIndexOf(".mp4")) + ".THM\n\n";
	    			}
	    			else{
		    			msg += getResources().getString(R.string.media_info_thumb) + "  " + szSplit[1] + "\n\n";
	    			}
	    			msg += getResources().getString(R.string.media_info_date) + "  " + szSplit[3] + "\n\n";
	    			msg += getResources().getString(R.string.media_info_resolution) + "  " + szSplit[4] + "\n\n";
	    			if(KByte){
		    			msg += getResources().getString(R.string.media_info_size_KB) + "  " + szSplit[2] + "\n\n";
	    			}else{
		    			msg += getResources().getString(R.string.media_info_size_MB) + "  " + szSplit[2] + "\n\n";
	    			}
	    			String durationTime = "";
	    			// An empty duration skips the duration line; a non-numeric one makes parseInt
	    			// throw NumberFormatException.
	    			if(!"".equals(szSplit[5])){
	    				int duration = Integer.parseInt(szSplit[5]);	    			
	    				// Under a minute the seconds are padded into "00:00:SS": 7 gives
	    				// "00:00:07", and 0 gives an empty value.
	    				if(duration < 60){
	    					if(duration == 0){
	    						durationTime += "";
	    					}else if(duration < 10){
	    						durationTime += "00:00" + ":" + "0" + duration;
	    					}else{
	    						durationTime += "00:00" + ":" + duration;
	    					}
	    				} else if(duration >= 60 && duration < 3600){
	    					// In this range hour holds whole minutes and minute holds the leftover
	    					// seconds: 125 gives 2 and 5, so "00:02:05".
	    					int hour = duration / 60;
	    					int minute = duration % 60;
	    					if(hour == 0){
	    						durationTime += "";
	    					}else if(hour < 10){
	    						durationTime += "00" + ":" + "0" + hour;
	    					}else {
	    						durationTime += "00" + ":" + hour;
	    					}
	    					if(minute == 0){
	    						durationTime += ":00";
	    					}else if(minute < 10){
	    						durationTime += ":" + "0" + minute;
	    					}else {
	    						durationTime += ":" + minute;
	    					}
	    				} else if(duration >= 3600){
	    					// From one hour up the value is split into hours, minutes and seconds:
	    					// 3725 gives 1, 2 and 5, so "01:02:05".
	    					int hour = duration / 3600;
	    					int minute = duration % 3600 / 60;
	    					int second = (duration % 3600) % 60;
	    					if(hour == 0){
	    						durationTime += "";
	    					}else if(hour < 10){
	    						durationTime += "0" + hour;
	    					}else {	    					
	    						durationTime += hour;
	    					}
	    					if(minute == 0){
	    						durationTime += ":00";
	    					}else if(minute < 10){
	    						durationTime += ":" + "0" + minute;
	    					}else {
	    						durationTime += ":" + minute;
	    					}
	    					if(second == 0){
	    						durationTime += ":00";
	    					}else if(second < 10){
	    						durationTime += ":" + "0" + second;
	    					}else {
	    						durationTime += ":" + second;
	    					}
	    				}	    				
	    				msg += getResources().getString(R.string.media_info_duration) + "  " + durationTime;
	    			}
	    		}
	    		else{
	    			// For images the date, resolution and size use indexes 3, 4 and 2, with the
	    			// same KB or MB choice as videos.
	    			msg += getResources().getString(R.string.media_info_date) + "  " + szSplit[3] + "\n\n";
	    			msg += getResources().getString(R.string.media_info_resolution) + "  " + szSplit[4] + "\n\n";
	    			if(KByte){
		    			msg += getResources().getString(R.string.media_info_size_KB) + "  " + szSplit[2];
	    			}else{
		    			msg += getResources().getString(R.string.media_info_size_MB) + "  " + szSplit[2];
	    			}
	    		}
	            // Non-cancelable, so only the OK button closes the info dialog.
	            AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
	             .setTitle(title)
	             .setMessage(msg)
	             .setPositiveButton(R.string.ok, null)
	             .setCancelable(false)
	             .create();
	             alertDialog.show();
	    	}
		}
    }

    /**
     * Asks the media scanner to index the given path so the gallery sees the new or removed file;
     * the callback only logs the resulting URI.
     */
    final void updateGallery(String imageFileName){
        MediaScannerConnection.scanFile(mActivity,new String[]{imageFileName}, null,
                new MediaScannerConnection.OnScanCompletedListener(){
        @Override
        public void onScanCompleted(String path, Uri uri){
        Log.d(TAG, "updateGallery, onScanCompleted->" + path + " uri=" + uri);}});
    }

	/**
	 * Builds a new handler and command wrapper for this start, then for download_sd restores the
	 * name from "singleDownloadFile" when it is unset and reports state and download to the
	 * activity; notifications are enabled only at the end.
	 */
	@Override
	public void onStart() {
		mAmbaHandler = new AmbaCommandHandler(mAmbaHandlerNotify, getActivity());
		mAmbaCommandWrap = new AmbaCommandWrap(getActivity(), mAmbaHandler);
		super.onStart();
        if(mState == State.download_sd){
        	Log.d(TAG, "State.download_sd "+mCurrDownloadFile);
        	if(mCurrDownloadFile == null || "".equals(mCurrDownloadFile)){
        		// Needed after recreation, when the static name may be null or cleared while the
        		// stored flag still says download_sd.
        		mCurrDownloadFile = sp.getString("singleDownloadFile", "");
        		Log.d(TAG, "mCurrDownloadFile "+mCurrDownloadFile);
        	}
            mStateListener.setState(mState);
            mStateListener.setCurrentDownload(mAmbaCommandWrap, mCurrDownloadFile);
        }
		mNeedCareNotify = true;
		Log.d(TAG, "onStart, mAmbaHandler="+mAmbaHandler);
	}

	/**
	 * The fragment's own MessageListener method handles the same codes as the inner listener, but
	 * without the mNeedCareNotify gate or the active-handler check, and its 8000 branch shows no
	 * toast.
	 */
	@Override
	public void notify(Message msg) {
		Log.d(TAG, "msg="+msg);

		if( msg.what == 8000 ){
			Log.d(TAG, "notify, CC_CMD_DOWNLOAD_FINISHED");
			
			new FileScanner();
			String currDlFullFile = FileScanner.getPath("local") + "/" + mCurrDownloadFile;

			Log.d(TAG, "Download finish, update local album, currDlFullFile=" + currDlFullFile);
			updateGallery(currDlFullFile);

			mCurrDownloadFile = "";
	        mState = State.idle;
	        mStateListener.setState(mState);
	        recordState();
	        if(mHandler != null){
		        mHandler.sendEmptyMessage(MSG_CLOSE_DIALOG);
	        }
		}
		else if( msg.what == 9007 ){
			// Same cleanup as the inner listener's timeout branch, except that mCurrDownloadFile
			// keeps its value here.
			Log.d(TAG, "notify, CC_CMD_DOWNLOAD_TIMEOUT");
			if(msg.obj != null){
				DownloadFileInfo dfi = (DownloadFileInfo)msg.obj;
				Log.d(TAG, "notify, CC_CMD_DOWNLOAD_TIMEOUT, getFileDir="+dfi.getFileDir()+
															" getFileName="+dfi.getFileName()+
															" isThumb="+dfi.isThumb());
                try {
					mAmbaCommandWrap.cancelDownload(dfi.getFileName(), new CommandCallback() {
					    @Override
					    public void completed(Message msg) throws Exception {
					        Log.d(TAG, "cancelDowloadFile completed");
					    }
					 });
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				new FileScanner();
				String localFileName = FileScanner.getPath("local") + "/" + dfi.getFileName();
				
				Log.d(TAG, "notify, CC_CMD_DOWNLOAD_TIMEOUT, localFileName=" + localFileName+"  currDowningFileName="+sp.getString("currDowningFileName", ""));

				String currDowningFileName = sp.getString("currDowningFileName", "");
				Log.d(TAG, "delete file path delName" + currDowningFileName);
				if (!"".equals(currDowningFileName)) {                
					try {
						File file = new File(currDowningFileName);
						file.delete();
					}catch (Exception e) {}
				}
			}else{
				Log.d(TAG, "notify, CC_CMD_DOWNLOAD_TIMEOUT, msg.obj==null");
			}

			mState = State.idle;
	        mStateListener.setState(mState);
	        recordState();
	        if(mHandler != null){
		        mHandler.sendEmptyMessage(MSG_CLOSE_DIALOG);
	        }
	        
	        if (downloadCancel == false) {
				Toast.makeText(mActivity, R.string.get_file_fail, Toast.LENGTH_SHORT).show();
			}
		}
		else if( msg.what == 9013 ){
			// Deletes the partial file and returns to idle; unlike the inner listener,
			// mCurrDownloadFile is left as is.
			Log.d(TAG, "notify, CC_CMD_DOWNLOAD_ERROR");
			
			String currDowningFileName = sp.getString("currDowningFileName", "");
			Log.d(TAG, "delete file path delName" + currDowningFileName);
			if (!"".equals(currDowningFileName)) {
				File file = new File(currDowningFileName);
				file.delete();
			}
			mState = State.idle;
	        mStateListener.setState(mState);
	        recordState();
	        if(mHandler != null){
		        mHandler.sendEmptyMessage(MSG_CLOSE_DIALOG);
	        }
			Toast.makeText(getActivity(), R.string.get_file_fail, Toast.LENGTH_SHORT).show();
		}
		else if( msg.what == 9009 ){
			// Returns to idle with the failure toast without deleting files or clearing the name.
			Log.d(TAG, "notify, CC_CMD_DOWNLOAD_ERROR");
			mState = State.idle;
	        mStateListener.setState(mState);
	        recordState();
	        if(mHandler != null){
		        mHandler.sendEmptyMessage(MSG_CLOSE_DIALOG);
	        }
			Toast.makeText(getActivity(), R.string.get_file_fail, Toast.LENGTH_SHORT).show();
		}
		
		else if(msg.what == 9998){
			mActivity.finish();    			
		}

		else if( msg.what == 9010 ){
			Log.d(TAG, "notify, CC_CMD_DOWNLOAD_BUSY");
			mState = State.idle;
	        mStateListener.setState(mState);
	        recordState();
	        if(mHandler != null){
		        mHandler.sendEmptyMessage(MSG_CLOSE_DIALOG);
	        }
			Toast.makeText(getActivity(), R.string.busy, Toast.LENGTH_SHORT).show();
		}
		else if(msg.what == 9014){
			// msg.obj must be a numeric String percentage; the state becomes download_sd only
			// while a download name is set.
			mDetailProgress = Integer.parseInt((String) msg.obj);
			Log.d(TAG, "notify, CC_CMD_IND_DL_DETAIL_PROGRESS..........mDetailProgress=" + mDetailProgress+" downloadCancel="+downloadCancel+" mCurrDownloadFile="+mCurrDownloadFile);
			
			if(!"".equals(mCurrDownloadFile)){
    	        mState = State.download_sd;
    	        mStateListener.setState(mState);
    	        recordState();
			}

			if(downloadCancel == false) {
				showProcessDetailDlg(R.string.down, R.string.downloading, 100, mDetailProgress);
			}
			else{
		        if(mHandler != null){
			        mHandler.sendEmptyMessage(MSG_CLOSE_DIALOG);
		        }
			}
		}
		else if(msg.what == 9018){
			// Same no-space handling as the inner listener: cancel the current transfer, then
			// close the dialog, delete the partial file and reset in the callback.
			Log.d(TAG, "notify, CC_CMD_NO_MORE_SPACE mState="+String.valueOf(mState));
			try {
				mAmbaCommandWrap.cancelDownload(mCurrDownloadFile, new CommandCallback() {
					@Override
					public void completed(Message msg) throws Exception {
						if(mHandler != null){
					        mHandler.sendEmptyMessage(MSG_CLOSE_DIALOG);
						}
						
						String currDowningFileName = sp.getString("currDowningFileName", "");
						Log.d(TAG, "delete file path delName" + currDowningFileName);
						if (!"".equals(currDowningFileName)) {
							File file = new File(currDowningFileName);
							file.delete();
						}
						
						if("".equals(mCurrDownloadFile) == false){
					        Toast.makeText(mActivity, R.string.phone_no_more_space, Toast.LENGTH_SHORT).show();
						}
						
						mCurrDownloadFile = "";
				        mState = State.idle;
				        mStateListener.setState(mState);
				        recordState();
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
	}
}
