/*
 * Shows the media stored on a connected device as a grid of thumbnails the user can select, and
 * runs thumbnail fetching, multi-file download and remote delete through one state machine held in
 * mState. On start it asks the device for the file list of /tmp/fuse_d/DCIM/100MEDIA and works out
 * which local thumbnails in the "remote" folder are missing. It fetches those one at a time; each
 * device reply reaches notify(), which advances mListIdx against mListCnt and either requests the
 * next item or ends the batch. Downloads and deletes work on the items checked in the contextual
 * action mode, recorded by grid position in mSelectMap: downloads handle /tmp/fuse_a before
 * /tmp/fuse_d, and deletes send one item per device reply. After changes the grid is rebuilt from
 * a local scan in buildFileMap, whose fileMap list backs the adapter behind one placeholder row.
 * The host activity must implement StateListener.
 */
package com.privaria.beauty.jvcr.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.jvcr.command.AmbaCommandHandler;
import com.privaria.beauty.jvcr.command.AmbaCommandWrap;
import com.privaria.beauty.jvcr.command.BaseCommandResponseCallback;
import com.privaria.beauty.jvcr.command.DownloadFileInfo;
import com.privaria.beauty.jvcr.command.ErrorHandler;
import com.privaria.beauty.jvcr.command.TempPathConfig;
import com.privaria.beauty.jvcr.activity.RemoteFullViewActivity;
import com.privaria.beauty.jvcr.download.DownloadHelper;
import com.privaria.beauty.jvcr.bitmap.BitmapUtils;
import com.privaria.beauty.jvcr.bitmap.ImageCacheParams;
import com.privaria.beauty.jvcr.bitmap.ImageFetcher;
import com.privaria.beauty.jvcr.utils.FileScanner;
import com.privaria.beauty.jvcr.widget.GridItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Acts as the grid's click and multi-choice listener and as the message listener handed to
 * AmbaCommandHandler in onCreate, so device replies, selection changes and menu actions all meet
 * in the same fields: mState, the batch counters and mSelectMap.
 */
public class RemoteAlbumFragment extends Fragment
	implements AbsListView.MultiChoiceModeListener, AdapterView.OnItemClickListener, AmbaCommandHandler.MessageListener
{
	/**
	 * Phase of the single batch that can run at a time: init_* while fetching missing thumbnails
	 * and download_* while fetching originals, where "in" stands for /tmp/fuse_a and "sd" for
	 * /tmp/fuse_d; delete while removing checked files. Menu actions and item clicks are refused
	 * in any state but idle, and notify() picks its branch from it.
	 */
	public enum State
	{
		idle,
		init_in,
		init_sd,
		download_in,
		download_sd,
		delete;
	}
	
	/**
	 * Implemented by the host activity, which onAttach casts to this type. setState hears the
	 * transitions the fragment reports, setCurrentDownload gets the wrapper, remote name and
	 * scanner of the file being fetched, and setFullViewDowning whether a download started from
	 * the full-screen view is still running.
	 */
	public static interface StateListener
	{
		public void setState(State state);
		public void setCurrentDownload(AmbaCommandWrap ambaCommandWrap, String fullFileName, FileScanner fileScanner);
		public void setFullViewDowning(boolean downloading);
	}
	
	/**
	 * Runs off the UI thread. It deletes a local thumbnail when the thumbnail belongs to mDir and
	 * no equal map is in mKeepList. Names containing "_in" belong to fuse_a and all others to fuse_d.
	 */
	private class DeleteAsyncTask extends AsyncTask<Object, Void, Void>
	{
		private List mKeepList;
		private String mDir;
		
		public DeleteAsyncTask(String dir, List keepList)
		{
			mDir = dir;
			mKeepList = keepList;
		}
		
		@Override
		protected Void doInBackground(Object... params)
		{
			try
			{
				Log.d(TAG, "DeleteAsyncTask, check invalid item...");
				boolean bChanged = false;
				
				for (int i=0; i<fileMap.size(); i++)
				{
					String file = (String)((Map)fileMap.get(i)).get("fname");
										
					// With mDir /tmp/fuse_d/DCIM/100MEDIA, a local ".../ABCD_0001.jpg" is a
					// candidate because it lacks "_in"; it is deleted only when the device listing
					// produced no map equal to its entry.
					if (((mDir.equals("/tmp/fuse_d/DCIM/100MEDIA") && !file.contains("_in")) ||
						(mDir.equals("/tmp/fuse_a/DCIM/100MEDIA") && file.contains("_in"))) &&
						!mKeepList.contains(fileMap.get(i)))
					{
						File albumFile = new File(file);
						Log.d(TAG, "DeleteAsyncTask, need delete, fname=" + file);
						albumFile.delete();
						bChanged = true;
					}
				}			
				
				Log.d(TAG, "DeleteAsyncTask, bChanged=" + bChanged);
				
				// The list the grid reads is rebuilt on the main thread.
				if (bChanged)
				{
					mHandler.post(new Runnable()
					{
						public void run()
						{
							buildFileMap();
							mAdapter.notifyDataSetChanged();
						}
					});
				}
			}
			catch (Exception e)
			{
				Log.d(TAG, "DeleteAsyncTask, Exception=" + e);
			}
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Void v)
		{
			Log.d(TAG, "DeleteAsyncTask, check invalid item complete!");
		}
	}
	
	/**
	 * Backs the grid with fileMap behind one leading row of mNumColumns placeholder cells. Grid
	 * position p at or past mNumColumns shows fileMap entry p - mNumColumns; with 4 columns,
	 * position 4 is entry 0 and position 3 is a placeholder. Until the layout pass sets the column
	 * count, the grid shows nothing.
	 */
	class RemoteMediaImageAdapter extends BaseAdapter
	{
		/**
		 * Pixel height applied to each thumbnail cell; 0 until setItemHeight is first called.
		 */
		private int mItemHeight = 0;
		/**
		 * Column count, and so also the number of placeholder cells; the fragment reads it
		 * directly to convert between grid positions and fileMap indexes.
		 */
		public int mNumColumns = 0;
		private int mActionBarHeight = 0;
		/**
		 * Layout params shared by every thumbnail cell, recreated whenever the item height
		 * changes.
		 */
		private AbsListView.LayoutParams mImageViewlp;
		private String fname;
		private final Context mContext;
		
		public RemoteMediaImageAdapter(Context context)
		{
			super();
			mContext = context;
			mImageViewlp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
			TypedValue tv = new TypedValue();
			
			// Resolves the theme's action bar size in pixels; mActionBarHeight stays 0 when the
			// attribute is missing.
			if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) 
			{
				mActionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
			}
		}
		
		@Override
		public int getCount()
		{
			// The extra mNumColumns covers the placeholder row; 0 columns means layout has not run
			// yet, so there are no cells at all. Example: 10 files on 4 columns give 14 positions.
			return getNumColumns() == 0 ? 0 : fileMap.size() + mNumColumns;
		}
		
		@Override
		public Object getItem(int position)
		{
			// Placeholders carry no data and return null.
			return position < mNumColumns ? null : (Map)fileMap.get(position - mNumColumns);
		}
		
		@Override
		public long getItemId(int position)
		{
			// Ids are fileMap indexes, which onItemClick passes on to the full-screen view; all
			// placeholders share id 0.
			return position < mNumColumns ? 0 : (position - mNumColumns);
		}
		
		@Override
		public int getItemViewType(int position)
		{
			// Type 1 for placeholders and 0 for thumbnails, so the grid only recycles a GridItem
			// into a thumbnail cell and a plain View into a placeholder; the cast of convertView
			// to GridItem below relies on this.
			return position < mNumColumns ? 1 : 0;
		}
		
		public int getNumColumns()
		{
			return mNumColumns;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup container)
		{
			View rtnView = null;
			
			// Placeholder cell, recycled only from other placeholders because of getItemViewType.
			if (position < mNumColumns)
			{
				if (convertView == null)
					convertView = new View(mContext);
							
				mActionBarHeight = 0;
				// Set empty view with fixed height
				convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mActionBarHeight));
				rtnView = convertView;
			}
			else
			{
				GridItem gridItem;
				
				if (convertView == null)
				{
					gridItem = new GridItem(mContext);
					gridItem.setLayoutParams(mImageViewlp);
				}
				else
				{
					gridItem = (GridItem)convertView;
				}
				
				// A recycled cell may still carry the previous item height, so the current params
				// are reapplied when they differ.
				if (gridItem.imageView.getLayoutParams().height != mItemHeight)
					gridItem.setLayoutParams(mImageViewlp);
								
				fname = (String)((Map)fileMap.get(position - mNumColumns)).get("fname");		

				// The suffix runs from the last dot to the end, so every name in fileMap needs a
				// dot; "ABCD_0003.THM" gives ".THM".
				String postFix = fname.substring(fname.lastIndexOf("."), fname.length());			
				// Hidden first because a recycled cell may still show the badge of a video it
				// displayed before.
				gridItem.videoFlagView.setVisibility(View.GONE);
				mImageFetcher.loadImage((String)((Map)fileMap.get(position - mNumColumns)).get("fname"), gridItem.imageView);
				
				if (postFix.equalsIgnoreCase(".mp4") || postFix.equalsIgnoreCase(".thm"))
					gridItem.videoFlagView.setVisibility(View.VISIBLE);
				
				// Checked state is looked up by grid position, the same key
				// onItemCheckedStateChanged and the menu actions store; a missing entry counts as
				// unchecked.
				gridItem.setChecked(mSelectMap.get(position)==null? false : (Boolean)mSelectMap.get(position));
				rtnView = gridItem;
			}
			
			return rtnView;
		}
		
		@Override
		public int getViewTypeCount()
		{
			return 2;
		}
		
		@Override
		public boolean hasStableIds()
		{
			return true;
		}
		
		/**
		 * Ignores a repeated height; otherwise rebuilds the shared params, tells the fetcher to
		 * size thumbnails to the new height and redraws.
		 */
		public void setItemHeight(int height)
		{
			if (height == mItemHeight)
				return;
			
			mItemHeight = height;
			mImageViewlp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemHeight);
			mImageFetcher.setImageSize(height);
			notifyDataSetChanged();
		}
		
		/**
		 * Does not redraw; both callers follow it with setItemHeight, which redraws only if the
		 * height changed.
		 */
		public void setNumColums(int numColumns)
		{
			mNumColumns = numColumns;
		}
	}

	private final static String TAG = "RemoteAlbumFragment";
	/**
	 * Menu ids added in onPrepareActionMode and handled in onActionItemClicked.
	 */
	private final static int MENU_DELETE = 1;
	private final static int MENU_SELECT_ALL = 2;
	private final static int MENU_DESELECT_ALL = 3;
	private final static int MENU_DOWNLOAD = 4;	
	
	/**
	 * Message codes for mHandler, which acts on MSG_CLOSE_DIALOG and MSG_SHOW_MEDIAINFO.
	 */
	private final static int MSG_CLOSE_DIALOG = 1000;
	private final static int MSG_SHOW_MEDIAINFO = 1001;
	private final static int MSG_SHOW_PROCESS_INIT_DLG = 1002;
	private final static int MSG_SHOW_PROCESS_SINGLE_DETAIL_DLG = 1003;
	private final static int MSG_SHOW_PROCESS_MULTI_DETAIL_DLG = 1004;

	private static final String IMAGE_CACHE_DIR = "remote_thumb";
	
	/**
	 * Thumbnail size and spacing in pixels from dimension resources; together they decide how many
	 * columns fit.
	 */
	int mImageThumbSize;
    int mImageThumbSpacing;
    /**
     * Loads thumbnail files into GridItem images; paused while the grid flings and told to exit
     * early in onPause.
     */
    ImageFetcher mImageFetcher;
    /**
     * False after buildFileMap fails to scan the local folder; onStart then skips the thumbnail
     * init.
     */
    private boolean mExtStorageOK;
    /**
     * Static gate for notify(): true from onResume until an item click opens the full-screen view
     * or the fragment is destroyed, so device messages arriving in between are dropped.
     */
    private static boolean mNeedCareNotify = false;
    
    private TextView mEmpty;
    GridView mGridView;
    private ActionMode mActionMode;
    
    @SuppressLint("UseSparseArrays")
	Map mSelectMap = new HashMap();
    RemoteMediaImageAdapter mAdapter;
    
    /**
     * Remote names of the current download batch, indexed by mListIdx.
     */
    ArrayList mFileList;
    /**
     * Remote names whose thumbnails are missing locally, indexed by mListIdx during init.
     */
    ArrayList mThumbList;
    ArrayList mTemplist; 
    
    /**
     * Local thumbnail entries, each a Map holding its path under "fname"; replaced as a whole by
     * buildFileMap and indexed by grid position minus the column count.
     */
    List fileMap;
    /**
     * Scanner from the last buildFileMap, handed to the listener with each current download.
     */
    FileScanner fileList;
      
    Toast mNoSDToast;    
    /**
     * Default shared preferences; they hold the init switch and the download state shared with the
     * full-screen view.
     */
    SharedPreferences sp;
        
    private Toast mToast;
    
    /**
     * Current batch phase; only idle lets menu actions and item clicks through.
     */
    State mState;
    
    /**
     * Zero-based index of the item in flight within the current batch.
     */
    int mListIdx;
    /**
     * Size of the current batch; the batch ends when mListIdx reaches it.
     */
    int mListCnt;
    /**
     * Grid position where the next deleteProcess scan resumes.
     */
    int mListTempLdx;
    
    /**
     * Last title, message and argument given to showProcessMultiDetailDlg.
     */
    String mArg;
    int mTitle;
    int mMsg;
        
    /**
     * Set when the user cancels a detail progress dialog; from then on progress messages close
     * dialogs instead of updating them, until onCreate or a new download from the menu clears it.
     */
    static boolean downloadCancel = false;
    /**
     * Static dialogs recreated in onCreate: mProgressDialog serves init and delete,
     * mProgressDetailDialog shows download progress.
     */
    static ProgressDialog mProgressDetailDialog;
    static ProgressDialog mProgressDialog;
    /**
     * Set when the user cancels the init dialog; afterwards every progress dialog except the
     * single-file one stays hidden until onCreate resets it.
     */
    static boolean mCancelDialogBySelf;
    
    static boolean mDeletePostpone;
    /**
     * Set in onDetach so a thumbnail or file request attempted after detach is not sent;
     * downloadRemoteThumb clears it after skipping once, downloadRemoteFile leaves it set.
     */
    static boolean mDownloadPostpone;
    /**
     * Cleared when a thumbnail or file request is sent, and set again by the finish message,
     * onCreate and onDetach.
     */
    static boolean mCurrDownloadFinished;
        
    /**
     * True while a download started in the full-screen view is running, read from preferences on
     * return and cleared by the finish message; it blocks the download menu and makes
     * deleteProcess leave that file alone.
     */
    private static boolean inDownloadState = false;

    /**
     * Host activity, set in onAttach before onCreate reports the first state.
     */
    StateListener mStateListener;

	public AmbaCommandHandler mAmbaHandler;
	public AmbaCommandWrap ambaCommandWrap;

	/**
	 * Last percent reported by message 9014.
	 */
	int mDetailProgress = 0;
	/**
	 * Chooses the KB or MB size label in showMediaInfo; the size text itself is shown as received.
	 */
	private static boolean KByte = false;

	public String myFileName;
	public String myExt;
	public String[] myFileNames;

	/**
	 * Cleared by the timeout, error, busy and invalid-size replies so the batch's completion toast
	 * is skipped; the finish branch sets it back after skipping.
	 */
	boolean mCompleteToast = true;
	
	// Video file name -> thumbnail of an earlier clip used in its place
	private Map mRelatedThumbList = new HashMap();
	
	/**
	 * Runs UI work posted by DeleteAsyncTask and the media scanner callback, and closes both
	 * progress dialogs on MSG_CLOSE_DIALOG.
	 */
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case MSG_CLOSE_DIALOG:
				// Both dialogs are closed together; the null checks cover messages handled before
				// onCreate has created them.
				if (mProgressDialog != null)
					mProgressDialog.dismiss();
				
				if (mProgressDetailDialog != null)
					mProgressDetailDialog.dismiss();
				
				break;
				
			case MSG_SHOW_MEDIAINFO:
				showMediaInfo((String)msg.obj);
				break;
			}
		}
	};
	
	/**
	 * Finds the thumbnail of the nearest earlier clip for a video that has none of its own. The
	 * number between the first '_' and the first '.' must parse as an int, and candidates must
	 * share the first four characters and end in a four-digit zero-padded index plus ".THM".
	 * Example: "ABCD_0012.mp4" tries "0011", then "0010", down to "0000", returning the first
	 * thmList name that starts with "ABCD" and ends with, say, "0011.THM"; null when none matches.
	 */
	private String checkRelatedThumbnail(ArrayList thmList, String file)
	{
		String prefix;
		
		Log.d(TAG, "checkRelatedThumbnail, videoFileName=" + file);
		
		String filePrefix = file.substring(file.indexOf('_') + 1, file.indexOf('.'));
		prefix = file.substring(0, 4);
		Log.d(TAG, "checkRelatedThumbnail, prefix=" + prefix + " suffix=" + filePrefix);
		
		for (int i=Integer.parseInt(filePrefix); i>0; i--)
		{
			int prevFile = i - 1;
			String newIndex;
			
			// Pads to four digits: 11 becomes "0011", 105 becomes "0105"; values above 999 are
			// used as they are.
			if (prevFile > 999)
				newIndex = "" + prevFile;
			else if (prevFile > 99)
				newIndex = "0" + prevFile;
			else if (prevFile > 9)
				newIndex = "00" + prevFile;
			else
				newIndex = "000" + prevFile;
			
			Log.d(TAG, "checkRelatedThumbnail, newSuffix=" + newIndex);
			
			for (int j=0; j<thmList.size(); j++)
			{
				String thmName = (String)thmList.get(j);
				Log.d(TAG, "checkRelatedThumbnail, i=" + j + " thumbName=" + thmName);
				
				if (thmName.startsWith(prefix) && thmName.endsWith(newIndex + ".THM"))
				{
					Log.d(TAG, "checkRelatedThumbnail, found related thumb=" + thmName);
					return thmName;
				}
			}
		}
			
		return null;
	}
	
    /**
     * Turns the device's listing for dir into the remote names whose local thumbnails are missing,
     * and starts DeleteAsyncTask to drop local thumbnails no longer listed. Local names encode the
     * folder: for /tmp/fuse_d "ABCD_0003.jpg" stays "ABCD_0003.jpg" and "ABCD_0004.mp4" becomes
     * "ABCD_0004.THM"; for /tmp/fuse_a they become "ABCD_0003_in.jpg" and "ABCD_0004_in.THM".
     * Returns an empty list when info is null or fileMap has not been built.
     */
    final ArrayList buildInitList(ErrorHandler.ErrorInfo info, String dir)
    {
		ArrayList fileArrayList = new ArrayList();
		ArrayList remoteFileList = null;
		Map map;
		new FileScanner();
		List initMap = new ArrayList();
		String tmpName;
		// Cleared on each call, so the related-thumbnail links only describe the listing just
		// received.
		mRelatedThumbList.clear();
		ArrayList thmList = new ArrayList();
		
		// First pass gathers every .THM name so videos without their own thumbnail can be matched
		// to an earlier one.
		if (info != null)
		{
			remoteFileList = info.getFileList();
			
			for (int i=0; i<remoteFileList.size(); i++)
			{
				tmpName = (String)remoteFileList.get(i);
								
				if (tmpName.endsWith(".THM"))
					thmList.add(tmpName);
			}
		}
		
    	if (fileMap != null && info != null)
		{    		
    		remoteFileList = info.getFileList();
    		String postFix;    		
    		
    		String localRemotePath = FileScanner.getPath("remote");
    		Log.d(TAG, "localRemotePath=" + localRemotePath);
    		
    		for (int i=0; i<remoteFileList.size(); i++)
    		{
    			map = new HashMap();
    			tmpName = (String)remoteFileList.get(i);
    			Log.d(TAG, "name=" + tmpName);   
    			
    			// The extension is upper-cased only for the supported-type check; the branches
    			// below test the name's original case (".jpg", ".mp4", ".THM").
    			postFix = tmpName.substring(tmpName.lastIndexOf(".") + 1, tmpName.length());
    			postFix = postFix.toUpperCase(Locale.ENGLISH);
    			    			
    			if (FileScanner.getSupportedTypes().contains(postFix))
    			{
    				if (dir.equals("/tmp/fuse_d/DCIM/100MEDIA"))
    				{
    					if (tmpName.endsWith(".jpg"))
    					{
    						map.put("fname", localRemotePath + "/" + tmpName);
    					}
    					else if (tmpName.endsWith(".mp4"))
    					{
    						// A video whose matching .THM appears in the listing gets that
    						// thumbnail's local name.
    						if (remoteFileList.contains(tmpName.substring(0, tmpName.lastIndexOf('.')) + ".THM"))
    							map.put("fname", localRemotePath + "/" + tmpName.substring(0, tmpName.lastIndexOf('.')) + ".THM"); 
    						else
    						{
    							// No own thumbnail: the video is kept only if an earlier clip's
    							// thumbnail exists, and its local name is still its own base plus
    							// .THM; downloadRemoteThumb later requests it under the combined
    							// name built from mRelatedThumbList.
    							String file = checkRelatedThumbnail(thmList, tmpName);
    							
    							if (file == null)
    							{
    								Log.d(TAG, "buildInitList, MEDIA_SD_DIR, name=" + tmpName + " is invalid item");
    								continue;
    							}
    							else
    							{
        							Log.d(TAG, "buildInitList, MEDIA_SD_DIR, name=" + tmpName + " use related thumb");
        							map.put("fname", localRemotePath + "/" + tmpName.substring(0, tmpName.lastIndexOf('.')) + ".THM");
        							mRelatedThumbList.put(tmpName, file);
    							}
    						}
    					}
    					else if(tmpName.endsWith(".THM"))
    					{
    						// .THM files are not grid items on their own; they only serve the
    						// matching video.
    						continue;
    					}
    				}
    				else if (dir.equals("/tmp/fuse_a/DCIM/100MEDIA"))
    				{
    					if (tmpName.endsWith(".jpg"))
    					{
    						map.put("fname", localRemotePath + "/" + tmpName.substring(0, tmpName.lastIndexOf('.')) + "_in.jpg");
    					}
    					else if (tmpName.endsWith(".mp4"))
    					{
    						// In /tmp/fuse_a there is no related-thumbnail fallback: a video
    						// without its own .THM is left out.
    						if (remoteFileList.contains(tmpName.substring(0, tmpName.lastIndexOf('.')) + ".THM"))
    						{
    							map.put("fname", localRemotePath + "/" + tmpName.substring(0, tmpName.lastIndexOf('.')) + "_in.THM"); 
    						}
    						else
    						{
    							Log.d(TAG, "buildInitList, MEDIA_INTERNAL_DIR, name=" + tmpName + " is invalid item");
    							continue;
    						}
    					}
    					else if(tmpName.endsWith(".THM"))
    					{
    						continue;
    					}
    				}
    				    				
    				// Every kept map joins the keep list for DeleteAsyncTask, whether or not it
    				// needs a download.
    				initMap.add(map);
    				String file = (String)map.get("fname");
    				Log.d(TAG, "map=" + map);    				

    				File albumFile = new File(file);
    				
    				// Missing thumbnail: the remote name, not the local one, is queued, because
    				// downloadRemoteThumb sends it to the device.
    				if(!albumFile.exists())
    				{	    					
    					fileArrayList.add(tmpName);									
    					Log.d(TAG, "need download, name=" + tmpName);
    				}
    				else 
    				{
    					Log.d(TAG, "need not download, name=" + tmpName);
    				}    	
    			}
    		}
    		
    		// Runs after the listing is processed and compares against fileMap as it stands now,
    		// so it only removes thumbnails already on disk.
    		new DeleteAsyncTask(dir, initMap).execute();
		}
		
		return fileArrayList;
    }
	
	/**
	 * Deletes every local thumbnail belonging to dir (names with "_in" for /tmp/fuse_a, without
	 * for /tmp/fuse_d), asks the media scanner to rescan each path, wipes the disk cache and
	 * rebuilds the grid.
	 */
	final void cleanUpInvalidItem(String dir)
	{
		String file;
		File albumFile;
		
		Log.d(TAG, "cleanUpInvalidItem, dir=" + dir);
		
		for (int i=0; i<fileMap.size(); i++)
		{
			file = (String)((Map)fileMap.get(i)).get("fname");
							
			if ((dir.equals("/tmp/fuse_d/DCIM/100MEDIA") && !file.contains("_in")) ||
				(dir.equals("/tmp/fuse_a/DCIM/100MEDIA") && file.contains("_in")))
			{
				albumFile = new File(file);
				Log.d(TAG, "cleanUpInvalidItem, delete:fname=" + file);
				albumFile.delete();
				updateGallery(file);
			}
		}
		
		clearCache();
		buildFileMap();
		mAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Removes the whole disk cache directory, the directory itself included.
	 */
	private void clearCache()
	{
		deleteFiles(getDiskCacheDir());
	}

	/**
	 * Recursive delete: files and subdirectories first, then filePath itself. A path that is not a
	 * directory gives null from listFiles, so only the final delete runs.
	 */
	private void deleteFiles(String filePath)
	{
		Log.d(TAG, "deleteFiles, path=" + filePath);
		File f = new File(filePath);
		File[] files = f.listFiles();
		if (files != null)
		{
			int size = files.length;
			for (int i = 0; i < size; i++)
			{
				if (files[i].isDirectory())
					deleteFiles(files[i].getAbsolutePath());
				else
					files[i].delete();
			}
		}
		// Runs last because File.delete only removes a directory once it is empty.
		f.delete();
	}

	/**
	 * Deletes checked items one per call: it scans grid positions from mListTempLdx, sends the
	 * first checked item to deleteRemoteFile and returns; the device's reply calls deleteProcess
	 * again, which resumes after that item. When the scan passes the end it ends action mode,
	 * resets counters and selection, closes the dialog a second later and rebuilds the grid.
	 * MENU_DELETE sets mListCnt to the checked count and both cursors to 0 before the first call.
	 */
	final void deleteProcess()
	{
		String currentFile;
		String tmpName = null;
		
		while (mListTempLdx < mGridView.getCount())
		{			
			if (mSelectMap!=null && mSelectMap.get(mListTempLdx)!=null && (Boolean) mSelectMap.get(mListTempLdx))
			{
				currentFile = (String) ((Map) fileMap.get(mListTempLdx-mAdapter.mNumColumns)).get("fname");				
				
				if (currentFile != null)
				{
					// While the full-screen view is downloading, each local thumbnail name is
					// mapped back to its remote name and compared with "singleDownloadFile";
					// "ABCD_0004_in.THM" becomes "ABCD_0004.mp4", "ABCD_0003_in.jpg" becomes
					// "ABCD_0003.jpg".
					if (inDownloadState)
					{
						tmpName = sp.getString("singleDownloadFile", "");
						Log.d(TAG, "deleteProcess, tempName=" + tmpName + " path=" + currentFile);
						String file = currentFile.substring(currentFile.lastIndexOf("/")+1, currentFile.length());

						if (file.contains("_in"))
						{
							if (file.endsWith("THM")) {
								file = file.substring(0, file.lastIndexOf("_in")) + ".mp4";
							}
							else {
								file = file.substring(0, file.lastIndexOf("_in")) + ".jpg";
							}
						}
						else {
							if (file.endsWith("THM")) {
								file = file.substring(0, file.lastIndexOf('.')) + ".mp4";
							}
						}
						
						Log.d(TAG, "deleteProcess, tempName=" + tmpName + " newFileName=" + file);
						
						// That file is not deleted: if it was the only one checked, a toast
						// explains and the batch stops with state and selection untouched;
						// otherwise it is skipped without counting toward mListIdx.
						if (file.equals(tmpName))
						{
							if (mListCnt == 1)
							{
								Toast.makeText(this.getActivity(), R.string.currDowning, Toast.LENGTH_SHORT).show();
								return;
							}
							else
							{
								Log.d(TAG, "deleteProcess, ignore invalid item");
								mListTempLdx++;
								continue;
							}
						}
					}
					
					// Both cursors move before the request, so the reply's call resumes past this
					// item and the dialog counter, such as "(2/3)", is one-based.
					mListIdx++;
					mListTempLdx++;
					
					Log.d(TAG, "deleteProcess,mListIdx=" + mListIdx + " path=" + currentFile);
					showProcessDeleteDlg(R.string.del, R.string.wait, "(" + mListIdx + "/" + mListCnt + ")");
					mState = State.delete;
					mStateListener.setState(mState);
					deleteRemoteFile(currentFile);
					return;
				}
			}
			
			mListTempLdx++;
		}
		
		// No checked item left after the cursor, so the batch ends.
		if (mActionMode != null)
			mActionMode.finish();
		
		mSelectMap.clear();
		mListTempLdx = 0;
		mListCnt = 0;
		mListIdx = 0;
		mHandler.sendEmptyMessageDelayed(MSG_CLOSE_DIALOG, 1000);
		mState = State.idle;
		mStateListener.setState(mState);
		buildFileMap();
		mAdapter.notifyDataSetChanged();
	}
		
	/**
	 * Maps a local thumbnail path back to the device file and asks the device to delete it. "_in"
	 * selects /tmp/fuse_a and a .THM suffix selects the video: ".../ABCD_0004_in.THM" becomes
	 * "/tmp/fuse_a/DCIM/100MEDIA/ABCD_0004.mp4", ".../ABCD_0003.jpg" becomes
	 * "/tmp/fuse_d/DCIM/100MEDIA/ABCD_0003.jpg". The local thumbnail is removed only when the
	 * reply arrives.
	 */
	private void deleteRemoteFile(final String file)
	{
		// Keeps the leading "/", which then joins folder and name.
		String filename = file.substring(file.lastIndexOf("/"), file.length());		
		Log.d(TAG, "deleteRemoteFile, file=" + file + " filename=" + filename);
		String filedir;
		
		if (filename.contains("_in"))
		{
			if (filename.endsWith("THM")) {
				filedir = "/tmp/fuse_a/DCIM/100MEDIA" + filename.substring(0, filename.lastIndexOf("_in")) + ".mp4";
			}
			else {
				filedir = "/tmp/fuse_a/DCIM/100MEDIA" + filename.substring(0, filename.lastIndexOf("_in")) + ".jpg";
			}
		}
		else
		{
			if (filename.endsWith("THM"))
				filedir = "/tmp/fuse_d/DCIM/100MEDIA" + filename.substring(0, filename.lastIndexOf('.')) + ".mp4";
			else
				filedir = "/tmp/fuse_d/DCIM/100MEDIA" + filename;
		}		
		
		Log.d(TAG, "deleteRemoteFile, filedir=" + filedir);
		
		try
		{
			ambaCommandWrap.deleteFile(filedir, new BaseCommandResponseCallback() 
			{
				@Override
				public void notifyObject(Object obj) 
				{
				}
				
				@Override
				public void notifyAllowed(int type) 
				{
				}

				@Override
				public void notifyMsgID(int msgID) 
				{
					// Remote copy is gone, drop the local thumbnail and go on with the next item
					new File(file).delete();
					updateGallery(file);
					deleteProcess();
				}			
			});
		}
		catch(Exception e)
		{
			// If the request cannot be sent, no reply comes, so deleteProcess is not called again
			// and the state stays delete.
			e.printStackTrace();
		}		
	}

	/**
	 * Starts the download batch for one device folder from the checked items, trying /tmp/fuse_a
	 * first and /tmp/fuse_d second. Items with "_in" in their local name belong to /tmp/fuse_a,
	 * the rest to /tmp/fuse_d. Collected items are unchecked at once. When a folder has items it
	 * lists that folder and, in the reply, downloads index 0; notify walks the list and calls this
	 * again for /tmp/fuse_d when the /tmp/fuse_a batch ends.
	 */
	final void downloadProcess(String filepath)
	{
		String currentFile;
		String file;

		try
		{
			while (true)
			{
				final ArrayList ls = new ArrayList();
				
				for (int i = mAdapter.mNumColumns; i < mGridView.getCount(); i++)
				{
					if (mSelectMap != null && mSelectMap.get(i) != null
							&& (Boolean) mSelectMap.get(i))
					{
						currentFile = (String) ((Map) fileMap.get(i - mAdapter.mNumColumns)).get("fname");
						file = currentFile.substring(currentFile.lastIndexOf("/") + 1, currentFile.length());
						
						// Thumbnail names map back to videos before the folder test:
						// "ABCD_0004_in.THM" becomes "ABCD_0004_in.mp4" and then, for /tmp/fuse_a,
						// "ABCD_0004.mp4".
						if (file.endsWith("THM")) {
							file = file.substring(0, file.lastIndexOf('.')) + ".mp4";
						}

						if (file.contains("_in")
								&& filepath.equals("/tmp/fuse_a/DCIM/100MEDIA"))
						{
							file = file.substring(0, file.lastIndexOf("_in"))
									+ file.substring(file.lastIndexOf('.'), file.length());							
							ls.add(file);
							mSelectMap.put(i, false);
							mGridView.setItemChecked(i, false);
						}
						else if (!file.contains("_in") && filepath.equals("/tmp/fuse_d/DCIM/100MEDIA"))
						{
							ls.add(file);
							mSelectMap.put(i, false);
							mGridView.setItemChecked(i, false);
						}
					}
				}			
				
				Log.d(TAG, "downloadProcess, ls=" + ls);
				if (ls.size() > 0)
				{
					final String dir = filepath;
					// The listing reply only starts the batch; its content is not read, and ls is
					// the list that gets downloaded.
					ambaCommandWrap.listFiles(filepath, new BaseCommandResponseCallback() 
					{
						@Override
						public void notifyObject(Object obj) 
						{
							mFileList = ls;
							mListCnt = ls.size();
							mListIdx = 0;
							mState = dir.equals("/tmp/fuse_a/DCIM/100MEDIA") ? State.download_in : State.download_sd;
							mStateListener.setState(mState);
							downloadRemoteFile(mListIdx);
						}
						
						@Override
						public void notifyAllowed(int type) 
						{
						}
			
						@Override
						public void notifyMsgID(int msgID) 
						{
						}			
					});
					return;
				}
				else 
				{
					// Nothing to fetch here: /tmp/fuse_a falls through to /tmp/fuse_d, while an
					// empty /tmp/fuse_d ends the loop and closes the dialog.
					Log.d(TAG, "downloadProcess, need not download form dir=" + filepath);
					
					if (filepath.equals("/tmp/fuse_a/DCIM/100MEDIA"))
						filepath = "/tmp/fuse_d/DCIM/100MEDIA";
					else
					{
						break;
					}
				}				
			}
			
			mHandler.sendEmptyMessage(MSG_CLOSE_DIALOG);
		}
		catch(Throwable t)
		{
			throw sneakyThrow(t);
		}			
	}

	// Rethrows without wrapping, so checked exceptions from the command wrapper reach the caller unchanged
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		throw (T) thrown;
	}

	/**
	 * Requests the original of mFileList[idx]; completion, progress and failures come back through
	 * notify. With mDownloadPostpone set, nothing is sent.
	 */
	final void downloadRemoteFile(int idx)
	{
		Log.d(TAG, "downloadRemoteFile, idx=" + idx + " file=" + (String)mFileList.get(idx) + " mDownloadPostpone=" + mDownloadPostpone);
		
		if (mDownloadPostpone)
		{
			Log.d(TAG, "downloadRemoteFile, download postpone, idx=" + idx);
		}
		else
		{
			try
			{
				if (DownloadHelper.isEnabled())
				{
					DownloadHelper.init(getActivity());
					DownloadHelper.getHandler().sendEmptyMessage(9015);
				}
				
				mCurrDownloadFinished = false;
				// The listener learns which file is in flight before the request goes out.
				mStateListener.setCurrentDownload(ambaCommandWrap, (String)mFileList.get(idx), fileList);
				ambaCommandWrap.downloadFile((String)mFileList.get(idx), new BaseCommandResponseCallback() 
				{
					@Override
					public void notifyObject(Object obj) 
					{
					}
					
					@Override
					public void notifyMsgID(int msgID) 
					{
					}

					@Override
					public void notifyAllowed(int type) 
					{
					}
				});
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Requests the thumbnail for mThumbList[idx] into the "thumb" target. A set mDownloadPostpone
	 * swallows one request and is cleared. Names ending in ".THM" are not requested. A video with
	 * a related thumbnail is requested as its own name, a dash and the related name, e.g.
	 * "ABCD_0012.mp4-ABCD_0011.THM".
	 */
	final void downloadRemoteThumb(int idx)
	{
		Log.d(TAG, "downloadRemoteThumb, idx=" + idx + " thumb=" + (String)mThumbList.get(idx) + " mDownloadPostpone=" + mDownloadPostpone);
		
		if (mDownloadPostpone)
		{
			mDownloadPostpone = false;
			Log.d(TAG, "downloadRemoteThumb, download postpone, idx=" + idx);
		}
		else if(!((String)mThumbList.get(idx)).endsWith(".THM"))
		{
			try
			{
				String thumbFile = (String)mThumbList.get(idx);
				String thumbName = "";
				
				if (mRelatedThumbList.get(thumbFile) != null)
				{
					thumbName = (String)mThumbList.get(idx) + "-" +  (String)mRelatedThumbList.get(thumbFile);
				}
				else
				{
					thumbName = thumbFile;
				}
				
				mCurrDownloadFinished = false;
				ambaCommandWrap.downloadThumbnail(thumbName, "thumb", new BaseCommandResponseCallback() 
				{
					@Override
					public void notifyObject(Object obj) 
					{
					}
					
					@Override
					public void notifyMsgID(int msgID) 
					{
					}

					@Override
					public void notifyAllowed(int type) 
					{
					}
				});
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fills the checked count into the R.string.selection format for the action mode title.
	 */
	private String formatString(int checkedItemCount)
	{
        return String.format(getString(R.string.selection), checkedItemCount);
    }
	
	/**
	 * Uses the cache subdirectory of the package's directory under external storage when
	 * storage is mounted or not removable, and the internal cache otherwise. clearCache deletes
	 * everything below that directory.
	 */
	private String getDiskCacheDir() 
	{
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !isExternalStorageRemovable() ? 
			getExternalCacheDir(getActivity()) : 
			getActivity().getCacheDir().getPath();    
	}
	
	
	/**
	 * Builds the external storage root plus /Android/data/, the package name and /cache by hand.
	 */
	private String getExternalCacheDir(Context context)
	{
		String packageName = "/Android/data/" + context.getPackageName() + "/cache";
		return Environment.getExternalStorageDirectory().getPath() + packageName;
    }
	
	/**
	 * Lists dir on the device and, in the reply, fetches each missing thumbnail in turn through
	 * downloadRemoteThumb and notify. /tmp/fuse_d gives init_sd and any other dir init_in. When
	 * nothing is missing, the dialog closes, the state returns to idle and the grid is rebuilt at
	 * once. A null reply object changes nothing.
	 */
	final void initRemoteThumbList(final String dir)
	{
		Log.d(TAG, "initRemoteThumbList, dir=" + dir + " ambaCommandWrap.isTcpChannelError()=" + ambaCommandWrap.isTcpChannelError());		
		
		// The progress dialog is shown only while the TCP channel reports no error.
		if (!ambaCommandWrap.isTcpChannelError())
			showProcessDlg(R.string.init, R.string.wait);
		
		try
		{
			ambaCommandWrap.listFiles(dir, new BaseCommandResponseCallback() 
			{
				@Override
				public void notifyObject(Object obj) 
				{
					if (obj != null)
					{
						mThumbList = buildInitList((ErrorHandler.ErrorInfo)obj, dir);
											
						if (mThumbList.size() > 0)
						{
							mListCnt = mThumbList.size();
							mListIdx = 0;
							mState = dir.equals("/tmp/fuse_d/DCIM/100MEDIA") ? State.init_sd : State.init_in;
							mStateListener.setState(mState);
							downloadRemoteThumb(mListIdx);
						}
						else
						{
							mHandler.sendEmptyMessage(MSG_CLOSE_DIALOG);
							mListCnt = 0;
							mListIdx = 0;
							mState = State.idle;
							mStateListener.setState(mState);
							buildFileMap();
							mAdapter.notifyDataSetChanged();
						}
					}
				}
				
				@Override
				public void notifyAllowed(int type) 
				{
				}
	
				@Override
				public void notifyMsgID(int msgID) 
				{
				}			
			});
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Environment.isExternalStorageRemovable exists from Gingerbread on; on earlier versions
	 * storage counts as removable.
	 */
	private boolean isExternalStorageRemovable()
	{
		return BitmapUtils.isGingerbreadOrLater() ? 
			Environment.isExternalStorageRemovable() : true;
	}
	
	/**
	 * Shows a dialog built from a "/"-separated record: field 0 is the title, 2 the size, 3 the
	 * date and 4 the resolution; for names containing ".mp4", field 1 goes under the thumbnail
	 * label and field 5 under duration. A video record needs six fields and any other five.
	 */
	final void showMediaInfo(String mediaInfo)
	{
		String parse[];
			
		if (mediaInfo != null)
		{
			parse = mediaInfo.split("/");
				
			if (parse.length > 0)
			{
				String titleText = parse[0];
				String messageText;
				
				if (parse[0].contains(".mp4"))
				{
					messageText = getResources().getString(R.string.media_info_thumb) + "  " + parse[1] + "\n\n";
					messageText = messageText + getResources().getString(R.string.media_info_date) + "  " + parse[3] + "\n\n";
					messageText = messageText + getResources().getString(R.string.media_info_resolution) + "  " + parse[4] + "\n\n";
					
					if (KByte)
						messageText = messageText + getResources().getString(R.string.media_info_size_KB) + "  " + parse[2] + "\n\n";
					else
						messageText = messageText + getResources().getString(R.string.media_info_size_MB) + "  " + parse[2] + "\n\n";
						
					messageText = messageText + getResources().getString(R.string.media_info_duration) + "  " + parse[5];
				}
				else
				{
					messageText = getResources().getString(R.string.media_info_date) + "  " + parse[3] + "\n\n";
					messageText = messageText + getResources().getString(R.string.media_info_resolution) + "  " + parse[4] + "\n\n";
					
					if (KByte)
						messageText = messageText + getResources().getString(R.string.media_info_size_KB) + "  " + parse[2];
					else
						messageText = messageText + getResources().getString(R.string.media_info_size_MB) + "  " + parse[2];
				}

				new AlertDialog.Builder(getActivity())
				.setTitle(titleText)
				.setMessage(messageText)
				.setPositiveButton(R.string.ok, null).create().show();
			}
		}
	}
	
	/**
	 * Reuses the shared indeterminate dialog with the counter appended, such as "(2/3)"; nothing
	 * is shown once the user has cancelled the init dialog. Cancelling it only closes dialogs; the
	 * delete batch keeps going.
	 */
	private void showProcessDeleteDlg(int title, int msg, String arg)
	{
		String titleText;
		String messageText;
		
		if (!mCancelDialogBySelf)
		{		
			titleText = getResources().getString(title);
			messageText = getResources().getString(msg);
			mProgressDialog.setTitle(titleText);
			mProgressDialog.setMessage(messageText+arg);
			mProgressDialog.setIndeterminate(true);
	        mProgressDialog.setCancelable(true);
	        mProgressDialog.setCanceledOnTouchOutside(false);
	        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
	        {
				public void onCancel(DialogInterface dialog)
				{
					mHandler.sendEmptyMessage(MSG_CLOSE_DIALOG);
				}				
			});
	        
	        mProgressDialog.show();
		}
	}
	
	/**
	 * Same dialog without a counter, shown while the init listing is requested.
	 */
	private void showProcessDlg(int title, int msg)
	{
		String titleText;
		String messageText;
		
		if (!mCancelDialogBySelf)
		{		
			titleText = getResources().getString(title);
			messageText = getResources().getString(msg);
			mProgressDialog.setTitle(titleText);
			mProgressDialog.setMessage(messageText);
			mProgressDialog.setIndeterminate(true);
	        mProgressDialog.setCancelable(true);
	        mProgressDialog.setCanceledOnTouchOutside(false);
	        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
	        {
				public void onCancel(DialogInterface dialog)
				{
					mHandler.sendEmptyMessage(MSG_CLOSE_DIALOG);
				}				
			});
	        
	        mProgressDialog.show();
		}
	}

	/**
	 * Init dialog with counter; its cancel listener sets mCancelDialogBySelf, after which this and
	 * the other guarded dialogs stay hidden while the thumbnail fetch carries on.
	 */
	final void showProcessInitDlg(int title, int msg, String arg)
	{
		String titleText;
		String messageText;
		
		Log.d(TAG, "showProcessInitDlg, mCancelDialogBySelf=" + mCancelDialogBySelf + " arg=" + arg);		
		
		if (!mCancelDialogBySelf)
		{		
			titleText = getResources().getString(title);
			messageText = getResources().getString(msg);
			mProgressDialog.setTitle(titleText);
			mProgressDialog.setMessage(messageText+arg);
			mProgressDialog.setIndeterminate(true);
	        mProgressDialog.setCancelable(true);
	        mProgressDialog.setCanceledOnTouchOutside(false);
	        mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
	        {
				public void onCancel(DialogInterface dialog)
				{
					mCancelDialogBySelf = true;
					dialog.cancel();
					mHandler.sendEmptyMessage(MSG_CLOSE_DIALOG);
				}				
			});
	        
	        mProgressDialog.show();    
		}
     }
	
	/**
	 * Horizontal progress for a multi-file download, remembering its arguments in mTitle, mMsg and
	 * mArg. In idle or delete state it dismisses the dialog instead, so a late progress message
	 * cannot reopen it after the batch has ended. Progress 0, sent when a new file starts, also
	 * calls onStart.
	 */
	final void showProcessMultiDetailDlg(int title, int msg, String arg, int max, int progress)
	{
		String titleText;
		String messageText;
		
		if (!mCancelDialogBySelf)
		{		
			this.mTitle = title;
			this.mMsg = msg;
			this.mArg = arg;
			titleText = getResources().getString(this.mTitle);
			messageText = getResources().getString(this.mMsg);
			mProgressDetailDialog.setTitle(titleText);
			mProgressDetailDialog.setMessage(messageText+arg);
			mProgressDetailDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDetailDialog.setCancelable(true);
			mProgressDetailDialog.setCanceledOnTouchOutside(false);
			mProgressDetailDialog.setMax(max);
			mProgressDetailDialog.setIndeterminate(false);
			// Cancelling hides progress only: downloadCancel makes later 9014 messages close
			// dialogs, and no transfer is stopped here.
			mProgressDetailDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				public void onCancel(DialogInterface dialog)
				{
					downloadCancel = true;
					mHandler.sendEmptyMessage(MSG_CLOSE_DIALOG);
				}
			});
			
			if(mState == State.idle || mState == State.delete)
			{
				mProgressDetailDialog.dismiss();
			}
			else
			{
				mProgressDetailDialog.show();
				
				if (progress == 0)
					mProgressDetailDialog.onStart();
				
				mProgressDetailDialog.setProgress(progress);
			}	
		}
	}

	/**
	 * Single-file version of the multi dialog; unlike it, it ignores mCancelDialogBySelf.
	 */
	final void showProcessSingleDetailDlg(int title, int msg, int max, int progress)
	{
		String titleText;
		String messageText;
		
		titleText = getResources().getString(title);
		messageText = getResources().getString(msg);
		mProgressDetailDialog.setTitle(titleText);
		mProgressDetailDialog.setMessage(messageText);
		mProgressDetailDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		mProgressDetailDialog.setCancelable(true);
		mProgressDetailDialog.setCanceledOnTouchOutside(false);
		mProgressDetailDialog.setMax(max);
		mProgressDetailDialog.setIndeterminate(false);
		mProgressDetailDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
		{
			public void onCancel(DialogInterface dialog)
			{
				downloadCancel = true;
				mHandler.sendEmptyMessage(MSG_CLOSE_DIALOG);
			}
		});
		
		if(mState == State.idle || mState == State.delete)
		{
			mProgressDetailDialog.dismiss();
		}
		else
		{
			mProgressDetailDialog.show();
			
			if (progress == 0)
				mProgressDetailDialog.onStart();
			
			mProgressDetailDialog.setProgress(progress);
		}	
	}
	
	/**
	 * Asks the media scanner to scan one path, so added or deleted files appear in or vanish from
	 * the gallery, then rebuilds the grid through mHandler.
	 */
	final void updateGallery(String file)
	{
		MediaScannerConnection.scanFile(getActivity(),
				new String[] {file}, null,
				new MediaScannerConnection.OnScanCompletedListener()
		{
			public void onScanCompleted(String path, Uri uri) 
			{
			    Log.i("ExternalStorage", "Scanned " + path + ":");
			    Log.i("ExternalStorage", "-> uri=" + uri);
			    
			    // The scanner answers on its own thread; the list is rebuilt on the main thread.
			    mHandler.post(new Runnable()
			    {
			    	public void run()
			    	{
			    		// Rebuilt only when idle, so a running batch keeps indexing the same
			    		// fileMap through mListTempLdx and the grid positions in mSelectMap.
			    		if (mState == State.idle)
			    		{
			    			buildFileMap();
			    			mAdapter.notifyDataSetChanged();
			    		}
			    	}
			    });
			}
		});
	}
		
	/**
	 * Rescans the local "remote" folder for supported types into a fresh fileMap and toggles the
	 * empty view. A NullPointerException from the scan is taken as unavailable external storage:
	 * mExtStorageOK is cleared, which keeps onStart from initialising, and a non-cancelable dialog
	 * finishes the activity on OK. Callers still call notifyDataSetChanged themselves.
	 */
	public void buildFileMap()
	{
		fileList = new FileScanner();
		// An empty list is in place before scanning, so a failed scan leaves fileMap empty rather
		// than stale.
		fileMap = new ArrayList();

		mExtStorageOK = true;
		
		try
		{			
			fileMap = fileList.scanFiles(FileScanner.getPath("remote"),					
				FileScanner.getSupportedTypes());
		}
		catch(NullPointerException e)
		{
			Log.e(TAG, "buildFileMap, get NullPointerException");
			mExtStorageOK = false;
			new AlertDialog.Builder(getActivity())
			.setTitle(R.string.warning)
			.setMessage(R.string.ext_storage_unavail)
			.setCancelable(false)
			.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
					getActivity().finish();
				}
			})
			.create().show();
		}
		
		if (mEmpty != null && fileMap != null)
		{
			if (fileMap.isEmpty())
				mEmpty.setVisibility(View.VISIBLE);
			else
				mEmpty.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Device messages drive every batch. Message 8000, logged as download finished, advances
	 * mListIdx in the running batch and requests the next item or ends the batch. The failure
	 * codes clean up and then feed a synthetic 8000 back through this method so the batch moves
	 * on; 9018 instead abandons the batch. Everything is dropped while mNeedCareNotify is false.
	 */
	@Override
	public void notify(Message msg)
	{
		Log.d(TAG, "notify, mNeedCareNotify=" + mNeedCareNotify);
		
		if (!mNeedCareNotify)
			return;	
		
		Log.d(TAG, "msg=" + msg);
		String file;
		
		if (msg.what == 8000)
		{
			Log.d(TAG, "notify, CC_CMD_DOWNLOAD_FINISHED, mState=" + mState);
			// Any finish also clears the full-screen view's download flag here: the shared
			// preference, the listener's flag and inDownloadState.
			SharedPreferences.Editor Ed = sp.edit();
			Ed.putBoolean("remotefullview_in_download", false);
			Ed.commit();
			mStateListener.setFullViewDowning(false);
			inDownloadState = false;
			mCurrDownloadFinished = true;
			
			if (mState == State.init_in || mState == State.init_sd)
			{
				// Only /tmp/fuse_d thumbnails are passed to the media scanner.
				if (mState == State.init_sd && mThumbList != null)
				{
					file = (String)mThumbList.get(mListIdx);
					new FileScanner();
					file = FileScanner.getPath("remote") + "/" + file;
					Log.d(TAG, "Download finish, update remote album, currDlFullFile=" + file);
					updateGallery(file);
				}
				
				mListIdx++;
				Log.d(TAG, "notify, mState=" + mState + " mListIdx=" + mListIdx + " mListCnt=" + mListCnt);
				
				// The batch is done when the incremented index reaches the count; with 3 items,
				// the third finish makes mListIdx 3.
				if (mListIdx == mListCnt)
				{
					buildFileMap();
					mAdapter.notifyDataSetChanged();
					
					// Finishing /tmp/fuse_a chains straight into the /tmp/fuse_d init.
					if (mState == State.init_in)
					{
						Log.d(TAG, "init internal media complete");
						mState = State.idle;
						mStateListener.setState(mState);
						initRemoteThumbList("/tmp/fuse_d/DCIM/100MEDIA");	
					}
					else
					{
						Log.d(TAG, "init sd media complete");
						mState = State.idle;
						mStateListener.setState(mState);
						
						if (mHandler != null)
							mHandler.sendEmptyMessage(MSG_CLOSE_DIALOG);
					}
					
					// A failure during the batch cleared mCompleteToast; the toast is skipped and
					// the flag re-armed for the next batch.
					if (mCompleteToast)
						Toast.makeText(getActivity(), R.string.init_complete, Toast.LENGTH_SHORT).show();
					else
						mCompleteToast = true;
					
				}
				else
				{
					// The next request goes out first, then the dialog shows its one-based number:
					// after the first of 3 finishes, index 1 is requested and "(2/3)" shown.
					downloadRemoteThumb(mListIdx);
					int idx = mListIdx + 1;
					
					if (mState == State.init_in)
						showProcessInitDlg(R.string.init, R.string.wait, "(" + idx + "/" + mListCnt +")");
					else
						showProcessInitDlg(R.string.init, R.string.wait, "(" + idx + "/" + mListCnt +")");
				}
			}
			else if (mState == State.download_in || mState == State.download_sd)
			{
				// Only /tmp/fuse_d originals, saved under the "local" folder, are passed to the
				// media scanner.
				if (mState == State.download_sd && mFileList != null)
				{
					file = (String)mFileList.get(mListIdx);
					new FileScanner();
					file = FileScanner.getPath("local") + "/" + file;
					Log.d(TAG, "Download finish, update local album, currDlFullFile=" + file);
					updateGallery(file);
				}
				
				mListIdx++;
				Log.d(TAG, "notify, mState=" + mState + " mListIdx=" + mListIdx + " mListCnt=" + mListCnt);
				
				if (mListIdx == mListCnt)
				{
					// /tmp/fuse_a batch done: downloadProcess starts the /tmp/fuse_d items still
					// checked.
					if (mState == State.download_in)
					{
						Log.d(TAG, "download internal media complete");
						mState = State.idle;
						mStateListener.setState(mState);
						downloadProcess("/tmp/fuse_d/DCIM/100MEDIA");
					}
					else
					{
						Log.d(TAG, "download sd media complete");
						mState = State.idle;
						mStateListener.setState(mState);
						
						if (mHandler != null)
							mHandler.sendEmptyMessage(MSG_CLOSE_DIALOG);
					}
					
					if (mCompleteToast)
						Toast.makeText(getActivity(), R.string.download_complete, Toast.LENGTH_SHORT).show();
					else
						mCompleteToast = true;
					
				}
				else
				{
					downloadRemoteFile(mListIdx);
					int idx = mListIdx + 1;
					
					// The detail bar restarts at 0 for the next file.
					if (mState == State.download_in)
						showProcessMultiDetailDlg(R.string.down, R.string.wait, "(" + idx + "/" + mListCnt +")", 100, 0);
					else
						showProcessMultiDetailDlg(R.string.down, R.string.wait, "(" + idx + "/" + mListCnt +")", 100, 0);
				}
			}
		}
		else if (msg.what == 9007)
		{
			// Timeout: cancels the transfer on the device, removes the partial local file and
			// advances as if finished, without the completion toast.
			DownloadFileInfo fileInfo = null;
			String currDlFile = null;
			String currDlFullFile = null;
			
			Log.d(TAG, "notify, CC_CMD_DOWNLOAD_TIMEOUT");
			mCompleteToast = false;
			
			if (msg.obj != null)
			{				
				fileInfo = (DownloadFileInfo)msg.obj;
				Log.d(TAG, "notify, CC_CMD_DOWNLOAD_TIMEOUT, getFileDir=" + fileInfo.getFileDir() + " getFileName=" + fileInfo.getFileName() + " getSize=" + fileInfo.getSize() + " isThumb=" + fileInfo.isThumb());
				currDlFile = fileInfo.getFileName();
				new FileScanner();
				// Rebuilds where the partial file was written: thumbnails under the "remote"
				// folder with the same "_in" and .THM naming as buildInitList, originals under
				// "local" with "_in" inserted for /tmp/fuse_a, and the "temp" folder for
				// TempPathConfig.TEMP. Example: a /tmp/fuse_a thumbnail of "ABCD_0004.mp4" maps to
				// "ABCD_0004_in.THM" in the remote folder.
				if (fileInfo.getFileDir().equals("/tmp/fuse_a/DCIM/100MEDIA"))
				{
					if (fileInfo.isThumb())
					{
						if (currDlFile.endsWith(".mp4"))
							currDlFullFile = FileScanner.getPath("remote") + "/" + currDlFile.substring(0, currDlFile.lastIndexOf('.')) + "_in.THM";
						else
							currDlFullFile = FileScanner.getPath("remote") + "/" + currDlFile.substring(0, currDlFile.lastIndexOf('.')) + "_in" + currDlFile.substring(currDlFile.lastIndexOf('.'), currDlFile.length());
					}
					else
						currDlFullFile = FileScanner.getPath("local")  + "/" + currDlFile.substring(0, currDlFile.lastIndexOf('.')) + "_in" + currDlFile.substring(currDlFile.lastIndexOf('.'), currDlFile.length());
				}
				else if (fileInfo.getFileDir().equals("/tmp/fuse_d/DCIM/100MEDIA"))
				{
					if (fileInfo.isThumb())
					{
						if (currDlFile.endsWith(".mp4"))
							currDlFullFile = FileScanner.getPath("remote") + "/" + currDlFile.substring(0, currDlFile.lastIndexOf('.')) + ".THM";
						else
							currDlFullFile =  FileScanner.getPath("remote") + "/" + fileInfo.getFileName();
					}
					else
						currDlFullFile = FileScanner.getPath("local") + "/" + fileInfo.getFileName();
				}
				else if (fileInfo.getFileDir().equals(TempPathConfig.TEMP.getPath()))
					currDlFullFile =  FileScanner.getPath("temp") + "/" + fileInfo.getFileName();
				
				String filename;
				
				// The cancel names a video's thumbnail by its .THM name and everything else by the
				// name as received.
				if (currDlFile.endsWith(".mp4"))
				{
					if (fileInfo.isThumb())
						filename = currDlFile.substring(0, currDlFile.lastIndexOf('.')) + ".THM";
					else
						filename = fileInfo.getFileName();
				}
				else
					filename = fileInfo.getFileName();
				
				Log.d(TAG, "notify, CC_CMD_DOWNLOAD_TIMEOUT, filename=" + filename);
				
				try
				{
					ambaCommandWrap.cancelDownload(filename, new BaseCommandResponseCallback() 
					{
						@Override
						public void notifyObject(Object obj) 
						{
						}
						
						@Override
						public void notifyAllowed(int type) 
						{
						}
		
						@Override
						public void notifyMsgID(int msgID) 
						{
						}			
					});
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
				Log.d(TAG, "notify, CC_CMD_DOWNLOAD_TIMEOUT, localFileName=" + currDlFullFile);
				
				// Init removes the rebuilt thumbnail path; a download batch removes the path
				// stored in "currDowningFileName".
				if (mState == State.init_in || mState == State.init_sd)
				{
					if (currDlFullFile != null)
					{					
						File albumFile = new File(currDlFullFile);
						albumFile.delete();
					}
				}
				else if (mState == State.download_in || mState == State.download_sd)
				{
					String delName = sp.getString("currDowningFileName", "");
					Log.d(TAG, "delete file path delName" + delName);
					
					if (!"".equals(delName))
					{
						File f = new File(delName);
						f.delete();
					}
				}
			}			
			else
			{
				Log.d(TAG, "notify, CC_CMD_DOWNLOAD_TIMEOUT, msg.obj==null");
			}

			// Runs the finish branch even when msg.obj was null, so the batch still advances.
			Message m = new Message();
			m.what = 8000;
			notify(m);
		}
		else if (msg.what == 9009)
		{
			Log.d(TAG, "notify, CC_CMD_DOWNLOAD_ERROR");
			// Error: no cleanup, just advance without the completion toast.
			mCompleteToast = false;
					
			Message m = new Message();
			m.what = 8000;
			notify(m);
		}
        else if (msg.what == 9010)
        {
        	Log.d(TAG, "notify, CC_CMD_DOWNLOAD_BUSY");
        	// Busy: advances like an error, then shows the busy toast.
        	mCompleteToast = false;
        	
        	Message m = new Message();
        	m.what = 8000;
        	notify(m);
        	
			if (mToast != null)
				mToast.show();
        }
		else if (msg.what == 9013)
		{
			Log.d(TAG, "notify, CC_CMD_DOWNLOAD_FAIL");
			// Failure: deletes the partial file named in preferences and advances; here the
			// completion toast still shows at batch end.
			String delName = sp.getString("currDowningFileName", "");
			Log.d(TAG, "delete file path delName" + delName);
			
			if (!"".equals(delName))
			{
				File f = new File(delName);
				f.delete();
			}
		
			Message m = new Message();
			m.what = 8000;
			notify(m);
		}
		else if (msg.what == 9014)
		{
			// Progress arrives as a decimal string in msg.obj; a one-file batch uses the plain
			// detail dialog, a larger one the counter dialog, and with mListCnt 0 nothing is
			// shown.
			mDetailProgress = Integer.parseInt((String)msg.obj);
			
			Log.d(TAG, "notify, CC_CMD_IND_DL_DETAIL_PROGRESS, downloadCancel=" + downloadCancel);
			
			if (!downloadCancel)
			{
				Log.d(TAG, "mListCnt=" + mListCnt + " mState=" + mState);
				
				if (mListCnt == 1)
				{
					Log.d(TAG, "notify, CC_CMD_IND_DL_DETAIL_PROGRESS, mDetailProgress=" + mDetailProgress);
					showProcessSingleDetailDlg(R.string.down, R.string.downloading, 100, mDetailProgress);
				}
				else if (mListCnt > 1)
				{
					Log.d(TAG, "notify, CC_CMD_IND_DL_DETAIL_PROGRESS, mArg=" + mArg + " mDetailProgress=" + mDetailProgress);
					int idx = mListIdx + 1;
 
					if (mState == State.download_in)
						showProcessMultiDetailDlg(R.string.down, R.string.wait, "(" + idx + "/" + mListCnt +")", 100, mDetailProgress);
					else
						showProcessMultiDetailDlg(R.string.down, R.string.wait, "(" + idx + "/" + mListCnt +")", 100, mDetailProgress);					
				}
			}		
			else
			{
				if (mHandler != null){
					mHandler.sendEmptyMessage(MSG_CLOSE_DIALOG);
				}
			}
		}
		else if (msg.what == 9998)
			getActivity().finish();
		else if (msg.what == 9018)
		{
			// No space: stops the current transfer or removes the current thumbnail file, then
			// abandons the whole batch and returns to idle without a synthetic finish.
			Log.d(TAG, "notify, CC_CMD_NO_MORE_SPACE mState=" + mState);
			
			if (mState == State.download_in || mState == State.download_sd)
			{
				try
				{
					ambaCommandWrap.cancelDownload((String)mFileList.get(mListIdx), new BaseCommandResponseCallback() 
					{
						@Override
						public void notifyObject(Object obj) 
						{
						}
						
						@Override
						public void notifyAllowed(int type) 
						{
						}
		
						@Override
						public void notifyMsgID(int msgID) 
						{
						}			
					});
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			else if (mState == State.init_in || mState == State.init_sd)
			{
				String dir = FileScanner.getPath("remote");
				Log.d(TAG, "delete file path dir=" + dir + "    mThumbList.get(mListIdx)=" + (String)mThumbList.get(mListIdx));
				File f = new File(dir + File.separator + (String)mThumbList.get(mListIdx));
				f.delete();
			}
			
			if (mHandler != null)
				mHandler.sendEmptyMessage(MSG_CLOSE_DIALOG);
			
			mListIdx = 0;
			mListCnt = 0;
			mState = State.idle;
			mStateListener.setState(mState);
			buildFileMap();
			mAdapter.notifyDataSetChanged();
			Toast.makeText(getActivity(), R.string.phone_no_more_space, Toast.LENGTH_SHORT).show();
		}
		else if (msg.what == 9017)
		{
			// Invalid size: during the /tmp/fuse_d init the device copy of the current item is
			// deleted and the finish is fed only when the device answers; otherwise the batch
			// advances at once without the completion toast.
			Log.d(TAG, "notify, CC_CMD_DOWNLOAD_INVALID_SIZE");
			
			file = null;
			
			// The lookup is guarded; a failed lookup leaves file null and takes the
			// immediate-advance path.
			if (mState == State.init_sd && mThumbList != null)
			{
				try
				{
					file = (String)mThumbList.get(mListIdx);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
					
			Log.d(TAG, "CC_CMD_DOWNLOAD_INVALID_SIZE, file=" + file);
			
			if (file != null)
			{
				String fullFileName = "/tmp/fuse_d/DCIM/100MEDIA/" + file;
				Log.d(TAG, "prepare delete invalid item, fullFileName=" + fullFileName);
				
				try
				{
					ambaCommandWrap.deleteFile(fullFileName, new BaseCommandResponseCallback() 
					{
						@Override
						public void notifyObject(Object obj) 
						{
						}
						
						@Override
						public void notifyAllowed(int type) 
						{
						}
		
						@Override
						public void notifyMsgID(int msgID) 
						{
							Log.d(TAG, "CC_CMD_DOWNLOAD_INVALID_SIZE, delete invalid item, msgID=" + msgID + ", notify finish" );
							
							Message m = new Message();
							m.what = 8000;
							RemoteAlbumFragment.this.notify(m);
						}			
					});
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				mCompleteToast = false;
						
				Message m = new Message();
				m.what = 8000;
				notify(m);
			}		
		}
	}
	
	/**
	 * Handles the action-mode menu. Download and delete first check the session with the device
	 * and start their batch in its reply; both refuse with a warning while any batch runs, and
	 * download also while the full-screen view is downloading. Select and deselect touch data
	 * positions only. Returns true for every item.
	 */
	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item)
	{
		switch (item.getItemId())
		{
		case MENU_DOWNLOAD:
		{
			if (inDownloadState)
			{
				new AlertDialog.Builder(getActivity())
				.setTitle(R.string.warning)
				.setMessage(R.string.file_downloading)
				.setPositiveButton(R.string.ok, null).create().show();
				break;
			}
			
			if (mState == State.idle)
			{
	        	try
	        	{
	        		ambaCommandWrap.checkSession(new BaseCommandResponseCallback() 
	        		{
	    				@Override
	    				public void notifyObject(Object obj) 
	    				{
	    					// Re-enables progress updates a previous cancel turned off, then
	    					// starts with /tmp/fuse_a.
	    					downloadCancel = false;
	    					downloadProcess("/tmp/fuse_a/DCIM/100MEDIA");
	    				}
	
	    				@Override
	    				public void notifyAllowed(int type) 
	    				{
	    				}
	    				
	    				@Override
	    				public void notifyMsgID(int msgID) 
	    				{
	    				}
	    			});
	        	}
	        	catch(Exception e)
	        	{
	        		e.printStackTrace();
	        	}
			}
			else
			{
				Log.e(TAG, "MENU_DOWNLOAD, busy, mState=" + mState);
				// The warning names the running batch: delete gives the deleting text, any other
				// state the downloading text.
				int msgID = R.string.file_downloading;
				
				if (mState == State.delete)
					msgID = R.string.file_deleting;				
				
				new AlertDialog.Builder(getActivity())
				.setTitle(R.string.warning)
				.setMessage(msgID)
				.setPositiveButton(R.string.ok, null).create().show();
				
				break;
			}				
		}
		break;
		
		case MENU_DELETE:
		{
			if (mState == State.idle)
			{
	        	try
	        	{
	        		ambaCommandWrap.checkSession(new BaseCommandResponseCallback() 
	        		{
	    				@Override
	    				public void notifyObject(Object obj) 
	    				{
	    					// Counts checked entries so the dialog can show "(i/n)" and
	    					// deleteProcess can tell a lone checked item apart.
	    					mListCnt = 0;
	    					
	    					for (Object checked : mSelectMap.values())
	    					{
	    						if (Boolean.TRUE.equals(checked))
	    							mListCnt++;
	    					}
	    					
	    					mListIdx = 0;
	    					mListTempLdx = 0;
	    					deleteProcess();
	    				}
	
	    				@Override
	    				public void notifyAllowed(int type) 
	    				{
	    				}
	    				
	    				@Override
	    				public void notifyMsgID(int msgID) 
	    				{
	    				}
	    			});	            		
	        	}
	        	catch(Exception e)
	        	{
	        		e.printStackTrace();
	        	}	
			}
			else
			{
				Log.e(TAG, "MENU_DELETE, busy, mState=" + mState);
				int msgID = R.string.file_downloading;
				
				if (mState == State.delete)
					msgID = R.string.file_deleting;
	
				new AlertDialog.Builder(getActivity())
				.setTitle(R.string.warning)
				.setMessage(msgID)
				.setPositiveButton(R.string.ok, null).create().show();
				
				break;
			}
		}
		break;
		
		case MENU_SELECT_ALL:
			// Set selection
			mSelectMap.clear();
			
			// Starts at the column count so placeholder cells are never checked; mSelectMap
			// mirrors each check by grid position.
			for (int i=mAdapter.mNumColumns; i<mGridView.getCount(); i++)
			{
				mGridView.setItemChecked(i, true);
				mSelectMap.put(i, true);
			}
			
			break;
			
		case MENU_DESELECT_ALL:
			// Clear selection
			mSelectMap.clear();
			
			for (int i=mAdapter.mNumColumns; i<mGridView.getCount(); i++)
				mGridView.setItemChecked(i, false);
			
			break;
	  }
		
	  return true;
	}
	
	/**
	 * Runs when the full-screen view returns. A broken TCP channel finishes the activity.
	 * Otherwise "remotefullview_in_download" says whether a download started there is still
	 * running; if so the listener gets the file from "singleDownloadFile", and inDownloadState now
	 * blocks the download menu and shields that file from delete.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if (ambaCommandWrap.isTcpChannelError())
		{
			Log.e(TAG, "onActivityResult, tcp channel error");
			getActivity().finish();
		}
		else
		{
			inDownloadState = sp.getBoolean("remotefullview_in_download", false);
			Log.d(TAG, "onActivityResult inDownloadState= "+inDownloadState);
			
			if (inDownloadState)
			{
				String tempName = sp.getString("singleDownloadFile", "");
				Log.d(TAG, "inDownloadStateinDownloadState " + inDownloadState + " tempName=" + tempName);
				mStateListener.setFullViewDowning(true);
				mStateListener.setCurrentDownload(ambaCommandWrap, tempName, fileList);
			}
			else
			{
				mStateListener.setFullViewDowning(false);
			}
		}
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// Throws ClassCastException if the activity does not implement StateListener; assigned
		// here, before onCreate uses it.
		mStateListener = (StateListener)activity;
	}
	
	/**
	 * Recomputes the grid from the window height: columns = height / (thumb size + spacing), item
	 * height = height / columns - spacing. Example: height 1000, size 200, spacing 10 give 1000 /
	 * 210 = 4 columns (integer division, so Math.floor has nothing left to round) and items of
	 * 1000 / 4 - 10 = 240 pixels.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		Log.d(TAG, "onConfigurationChanged");
		
	    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) 
	    	Log.d(TAG, "ORIENTATION_LANDSCAPE" );
	    else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
	    	Log.d(TAG, "ORIENTATION_PORTRAIT");
	    
	    int width = getActivity().getWindow().getDecorView().getWidth();
	    int height = getActivity().getWindow().getDecorView().getHeight();
	    
	    Log.d(TAG, "getWindow.width=" + width + " getWindow.height=" + height);
	    
	    int numColumns = (int) Math.floor(height / (mImageThumbSize + mImageThumbSpacing));
	    
	    if (numColumns > 0)
	    {
	    	int columnWidth = (height / numColumns) - mImageThumbSpacing;
	        mAdapter.setNumColums(numColumns);
	        mAdapter.setItemHeight(columnWidth);
	        Log.d(TAG, "numColumns=" + numColumns + " columnWidth=" + columnWidth);
	    }
	}
	
	/**
	 * Sets up what the batches rely on: the local scan, the thumbnail fetcher with an eighth of
	 * memory for its cache, the command handler with this fragment as listener, and the wrapper
	 * built on it. The static flags are reset because they outlive any one instance. buildFileMap
	 * runs before the view exists, so its mEmpty check skips the empty-view toggle here.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");
	 			
		buildFileMap();
		
		mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        mImageThumbSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
        mAdapter = new RemoteMediaImageAdapter(getActivity());
        
        ImageCacheParams.ImageCacheBuilder cacheBuilder = 
        	new ImageCacheParams.ImageCacheBuilder(getActivity(), IMAGE_CACHE_DIR);
        cacheBuilder.setMemCacheSizePercent(0.125f);
        
        mImageFetcher = new ImageFetcher(getActivity(), mImageThumbSize);
        mImageFetcher.init();
        mImageFetcher.addImageCache(getActivity().getSupportFragmentManager(), cacheBuilder);
        mAmbaHandler = new AmbaCommandHandler(this, getActivity());
	    
	    ambaCommandWrap = new AmbaCommandWrap(getActivity(), mAmbaHandler);
	    Log.d(TAG, "onCreate, mAmbaHandler=" + mAmbaHandler);
	    mCancelDialogBySelf = false;
	    downloadCancel = false;
	    mDeletePostpone = false;
	    mDownloadPostpone = false;
	    mCurrDownloadFinished = true;
	    mState = State.idle;
	    mStateListener.setState(mState);
		sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDetailDialog = new ProgressDialog(getActivity());
		mToast = Toast.makeText(getActivity(), R.string.busy, Toast.LENGTH_SHORT);
		mNoSDToast = Toast.makeText(getActivity(), R.string.no_sdcard, Toast.LENGTH_SHORT);
	}

	/**
	 * Starts from an empty map; onItemCheckedStateChanged then fills it.
	 */
	@Override
	public boolean onCreateActionMode(ActionMode actionMode, Menu menu)
	{
		mSelectMap.clear();
		actionMode.setTitle(this.formatString(mGridView.getCheckedItemCount()));
		mActionMode = actionMode;
		return true;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View v = inflater.inflate(R.layout.image_grid_fragment, container, false);
		mEmpty = (TextView)v.findViewById(R.id.empty);
		mGridView = (GridView) v.findViewById(R.id.gridView);
		// Modal multiple choice: a long press starts the action mode that drives selection, delete
		// and download.
		mGridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
		mGridView.setOnItemClickListener(this);
		mGridView.setMultiChoiceModeListener(this);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnScrollListener(new AbsListView.OnScrollListener()
		{			
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState)
			{
				// Pause image loading while flinging
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
                    mImageFetcher.setPauseWork(true);
                else
                    mImageFetcher.setPauseWork(false);
			}
			
			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				
			}
		});

		// The column count depends on the grid's measured height, so it is computed once after the
		// first layout pass; until then getCount returns 0.
		mGridView.getViewTreeObserver().addOnGlobalLayoutListener(
	        new OnGlobalLayoutListener()
	        {
	            @Override
	            public void onGlobalLayout()
	            {
	                // Wait for layout so that the grid has a proper width/height
	            	if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN)
	                	mGridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
	            	else
	            		mGridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	            	
	            	int width = mGridView.getWidth();
	            	int height = mGridView.getHeight();
	        
	            	Log.d(TAG, "gridView.getHeight=" + height + "gridView.getWidth =" + width);
	        
	            	// Same formula as onConfigurationChanged, using the grid's own height.
	            	int numColumns = (int) Math.floor(height / (mImageThumbSize + mImageThumbSpacing));
	            	
	            	if (numColumns > 0)
	            	{
	            		mAdapter.setNumColums(numColumns);
	            		mAdapter.setItemHeight((height / numColumns) - mImageThumbSpacing);
	            	}
	            }
	        });
		return v;
	}
	
	/**
	 * If a batch download or a full-screen download is still running, the partial file named in
	 * "currDowningFileName" is deleted; the key is emptied in every case. notify handling then
	 * stops and the handler is removed from the wrapper, so no further replies reach this
	 * instance.
	 */
	@Override
	public void onDestroy()
	{
		Log.d(TAG, "onDestroy");
		String delName;
		mImageFetcher.closeCache();
		
		if (mState == State.download_in || mState == State.download_sd || sp.getBoolean("remotefullview_in_download", false))
		{
			delName = sp.getString("currDowningFileName", "");
			Log.d(TAG, "onDestroy delName=" + delName);
			
			if (!"".equals(delName))
			{
				try
				{
					File f = new File(delName);
					Log.d(TAG, "onDestroy ddd=" + delName);
					f.delete();
				}
				catch(Exception e)
				{
					
				}
			}
		}
		
		SharedPreferences.Editor Ed = sp.edit();
		Ed.putString("currDowningFileName", "");
		Ed.commit();
		mNeedCareNotify = false;
		
		if (ambaCommandWrap != null && mAmbaHandler != null)
		{
			try
			{
				boolean bRemove = ambaCommandWrap.removeHandler(mAmbaHandler);
				Log.d(TAG, "onDestroy, remove mAmbaHandler:" + mAmbaHandler + ", ret=" + bRemove);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}
		
		super.onDestroy();
	}

	@Override
	public void onDestroyActionMode(ActionMode mode)
	{
	    // Redraws so each cell re-reads its checked state from mSelectMap.
	    mAdapter.notifyDataSetChanged();
	  
	}

	/**
	 * Drops any batch position and sets the postpone flags, so a thumbnail or file request
	 * attempted after detach is not sent. The state goes to idle without telling the listener.
	 */
	@Override
	public void onDetach()
	{
		super.onDetach();
		Log.d(TAG, "onDetach");
		mListIdx = 0;
		mListCnt = 0;
		mListTempLdx = 0;
		mState = State.idle;
		mDeletePostpone = true;
		mDownloadPostpone = true;
		mCurrDownloadFinished = true;	
	}

	@Override
	public void onItemCheckedStateChanged(ActionMode arg0, int position, long id, boolean checked)
	{
		// Keyed by grid position, matching what getView and the batch code read; invalidate makes
		// onPrepareActionMode rebuild the menu.
		mSelectMap.put(position, checked);
	    // Set the CAB title according to total checked items
	    arg0.setTitle(formatString(mGridView.getCheckedItemCount()));
	    arg0.invalidate();	
	}

	/**
	 * Opens the full-screen view for the tapped item while idle; any other state shows the same
	 * busy warning as the menu. notify handling stays off until onResume, the item's fileMap index
	 * (its adapter id) goes in "extra_image", and the result returns to onActivityResult.
	 */
	@Override
	public void onItemClick(AdapterView parent, View v, int position, long id)
	{
		String localName = (String)((Map)fileMap.get(position-mAdapter.mNumColumns)).get("fname");
		Log.d(TAG, "onItemClick, localName=" + localName);
		Log.e(TAG, "onItemClick, mState=" + mState);
		
		if (mState != State.idle)
		{
			int msgID = R.string.file_downloading;
			
			if (mState == State.delete)
				msgID = R.string.file_deleting;
			
			new AlertDialog.Builder(getActivity())
			.setTitle(R.string.warning)
			.setMessage(msgID)
			.setPositiveButton(R.string.ok, null).create().show();
			
			return;
		}
		
		if (localName != null)
		{
			mNeedCareNotify = false;
			Intent intent = new Intent(getActivity(), RemoteFullViewActivity.class);
			intent.putExtra("extra_image", (int)id);
			startActivityForResult(intent, 100);
		}
	}

	@Override
	public void onPause()
	{
		// Clears any fling pause, lets pending loads exit early and writes the image cache out.
		Log.d(TAG, "onPause");
		mImageFetcher.setPauseWork(false);
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
		super.onPause();
	}

	/**
	 * Rebuilds the menu from scratch on each invalidate so items are never added twice: delete and
	 * download as icons, select all and deselect all in the overflow.
	 */
	@Override
	public boolean onPrepareActionMode(ActionMode arg0, Menu arg1)
	{
	    arg1.clear();
	    
	    MenuItem item = arg1.add(Menu.NONE, MENU_DELETE, Menu.NONE, R.string.delete);
	    item.setIcon(android.R.drawable.ic_menu_delete);
	    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	    
	    item = arg1.add(Menu.NONE, MENU_DOWNLOAD, Menu.NONE, R.string.download);
	    item.setIcon(R.drawable.ic_menu_download);
	    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
	    
	    arg1.add(Menu.NONE, MENU_SELECT_ALL, Menu.NONE, R.string.select_all).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
	    arg1.add(Menu.NONE, MENU_DESELECT_ALL, Menu.NONE, R.string.deselect_all).setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
	    
	    return true;
	}
	
	/**
	 * Re-enables notify handling, lets the fetcher load again and redraws; the empty view is
	 * resynced because fileMap may have changed while paused.
	 */
	@Override
	public void onResume()
	{
		Log.d(TAG, "onResume");
		
		if (mEmpty != null && fileMap != null)
		{
			if (fileMap.isEmpty())
				mEmpty.setVisibility(View.VISIBLE);
			else
				mEmpty.setVisibility(View.GONE);
		}
		
		mNeedCareNotify = true;
		mImageFetcher.setExitTasksEarly(false);
		mAdapter.notifyDataSetChanged();
		super.onResume();
	}

	/**
	 * Starts the thumbnail init from /tmp/fuse_d each time the fragment starts, unless the
	 * "remote_album_init" preference (default true) is false or the local scan failed.
	 */
	@Override
	public void onStart()
	{
		super.onStart();
		Log.d(TAG, "onStart");
		boolean bNeedDoInit = sp.getBoolean("remote_album_init", true);
		Log.d(TAG, "onStart, bNeedDoInit=" + bNeedDoInit + " mExtStorageOK=" + mExtStorageOK);
		
		if (bNeedDoInit && mExtStorageOK)
			initRemoteThumbList("/tmp/fuse_d/DCIM/100MEDIA");
	}
}
