/*
 * Shows the media files of one local directory as a multi-select grid, where the user can open,
 * share or delete them. onResume starts an InitAsyncTask that scans the directory into fileMap, a
 * list of maps whose "fname" entry holds a path, then creates MediaImageAdapter. The adapter adds
 * one row of mNumColumns blank padding cells at the top, so a grid position minus mNumColumns
 * gives the fileMap index. Checked state is kept in mSelectMap by grid position and read by share,
 * delete and select-all, while mHandler carries UI work to the main thread. The hosting activity
 * must implement MediaPreViewFragmentCallBack.
 */
package com.privaria.beauty.jvcr.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.ShareImage;
import com.privaria.beauty.jvcr.bitmap.BitmapUtils;
import com.privaria.beauty.jvcr.bitmap.ImageCacheParams;
import com.privaria.beauty.jvcr.bitmap.ImageFetcher;
import com.privaria.beauty.jvcr.utils.FileScanner;
import com.privaria.beauty.jvcr.widget.GridItem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocalAlbumFragment extends Fragment implements  AbsListView.MultiChoiceModeListener
                                 ,AdapterView.OnItemClickListener {
	
	/**
	 * Log tag used by every Log call in the fragment.
	 */
	private static final String TAG = "LocalAlbumFragment";
	
	// 本地相册缓存目录
	private static final String IMAGE_CACHE_DIR = "local_thumb";
	
	// 本地相册初始化成功
	private static final int MSG_INIT_COMPLETE = 1001;
	
	// 显示Waitting Empty图标
	private static final int MSG_SHOW_EMPTY_IND = 1002;
	
	// 显示删除对话框
	private static final int MSG_SHOW_DELETE_DIALOG = 1003;
	
	// 继续执行在后台发起的删除动作
	private static final int MSG_CONTINUE_DO_DELETE = 1004;
	
	// 全选中
	private static final int MSG_DO_SELECT_ALL = 1005;
	
	// 全取消
	private static final int MSG_DO_UNSELECT_ALL = 1006;
	
	// 显示初始化对话框
	private static final int MSG_SHOW_INIT_DIALOG = 1000;
	
	/**
	 * Set in onAttach and cleared in onDetach; onItemClick uses it to open an image by id or a
	 * video by path.
	 */
	MediaPreViewFragmentCallBack mCallBack;
	/**
	 * Read in onResume for the "local_album_init" flag; a missing key counts as true, so the scan
	 * then runs on that resume.
	 */
	private SharedPreferences mSp;
	
	// grid view
	GridView mGridView;
	
	// waitting, 查找文件时是否显示该对话框
	ProgressDialog mProgressDialog;
	
	// grid view中的文本控件，显示在第一次进入gridview, 文件数等于零时显示
	TextView mEmpty;
	
	// local album, 初始化时用到
	private InitAsyncTask mInitAsyncTask;
	
	// if true, then set up the grid view adapter
	private boolean bNeedInitAdapter = true;
	/**
	 * A new instance is made for each delete request, because an AsyncTask can be executed only
	 * once.
	 */
	private DeleteAsyncTask mDeleteAsyncTask; 
	
	/**
	 * Index i holds the file shown at grid position i + mNumColumns; it is null until the runnable
	 * posted by buildFileMap has run on the main thread.
	 */
	List fileMap;
	/**
	 * Shown instead of acting when a click arrives while bInDeleting is set.
	 */
	private Toast mDeletingToast;
	/**
	 * Shown instead of acting when a click arrives while bInSelect is set.
	 */
	private Toast mSelectToast;
	/**
	 * Path of the last clicked item, kept in a field so the video dialog's button listeners can
	 * read it later.
	 */
	public String myFileName;
	/**
	 * Extension including the dot, written by isImage.
	 */
	public String myExt;
	/**
	 * Thumbnail edge in pixels from resources; together with the spacing it decides how many
	 * columns fit.
	 */
	int mImageThumbSize;
	int mImageThumbSpacing;
	/**
	 * Null until the first InitAsyncTask finishes; created only once for each fragment instance.
	 */
	MediaImageAdapter mAdapter;
	/**
	 * Created in onCreate, paused and resumed by the scroll listener, flushed in onStop and closed
	 * in onDestroy.
	 */
	ImageFetcher mImageFetcher;
	
	// true while files are being deleted
	boolean bInDeleting = false;
	
	// true while select all / deselect all runs
	boolean bInSelect = false;
	
	// fragment already destroyed, maybe update gallery after get this event
	boolean mbAlreadyDestroy = false;
	
	// checked state by grid position
	@SuppressLint("UseSparseArrays")
	Map mSelectMap = new HashMap();
	
	// 主线程消息处理
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
            // Messages are dropped once onDestroy has set mbAlreadyDestroy, because the dialog and
            // grid they touch belong to a destroyed view.
            public void handleMessage(Message msg) {
            	
            	Log.d(TAG, "mHandler, msg.what=" + msg.what + " mbAlreadyDestroy=" + mbAlreadyDestroy);
            	
            	if(!mbAlreadyDestroy) {
            		
            		switch(msg.what) {
    				case MSG_SHOW_INIT_DIALOG:
    					// Sent only when onResume counts more than 600 files; MSG_INIT_COMPLETE
    					// dismisses the dialog again.
    					showProcessDlg(R.string.prompt, R.string.album_loading);
    					break;
    				
    				case MSG_INIT_COMPLETE:
    					if(null != mProgressDialog) {
    						mProgressDialog.dismiss();
    					}
    					break;
    					
    				case MSG_SHOW_EMPTY_IND:
    					// buildFileMap posts the runnable that assigns fileMap before it sends
    					// this message, so the same handler queue runs the assignment first and
    					// the check sees the new list.
    					if(null != mEmpty && null != fileMap) {
    						if(fileMap.isEmpty()) {
    							mEmpty.setVisibility(View.VISIBLE);
    						}
    						else {
    							mEmpty.setVisibility(View.GONE);
    						}
    					}
    					break;
    				
    				case MSG_SHOW_DELETE_DIALOG:
    					showProcessDlg(R.string.prompt, R.string.album_deleting);
    					break;
    					
    				case MSG_CONTINUE_DO_DELETE: {
    					
    					Log.d(TAG, "MSG_CONTINUE_DO_DELETE, begin");
    					// Starts at mNumColumns to skip the padding cells; with 3 columns and 5
    					// files it checks positions 3 to 7 and unchecks every position the delete
    					// task removed.
    					for (int j = mAdapter.mNumColumns; j < mGridView.getCount(); j++) {
    						if (null != mSelectMap && null != mSelectMap.get(j) && (Boolean) mSelectMap.get(j)) {
    							mSelectMap.put(j, false);
    							mGridView.setItemChecked(j, false);
    							bInDeleting = true; 
    						}
    					}
    					
    					Log.d(TAG, "MSG_CONTINUE_DO_DELETE, OK");
    					bInDeleting = false;
    					// Runs on the main thread here; the new list is assigned by the runnable
    					// it posts, which runs after this message and notifies the adapter again.
    					buildFileMap();
    					mAdapter.notifyDataSetChanged();
    					
    					if(null != mProgressDialog) {
    						mProgressDialog.dismiss();
    					}
    					break;
    				}
    				
    				case MSG_DO_SELECT_ALL: {
    					
    					// 先计目录下有多少文件
    					FileScanner fileScanner = new FileScanner();
    					// The count is only logged; selection covers whatever the grid currently
    					// holds.
    					int fileCount = fileScanner.countFiles(FileScanner.getDirectory("local"));
    					Log.d(TAG, "MSG_DO_SELECT_ALL, file count=" + fileCount);
    					
    					// Clearing first drops entries for positions beyond the current count left
    					// from an earlier, longer list.
    					mSelectMap.clear();
    					for(int j=mAdapter.mNumColumns; j<mGridView.getCount(); j++) {
    						mGridView.setItemChecked(j, true);
    						// Recorded as true so share and delete, which read only mSelectMap,
    						// include this position.
    						mSelectMap.put(j, true);
    						bInSelect = true;
    					}
    					
    					bInSelect = false;
    					Log.d(TAG, "MSG_DO_SELECT_ALL, OK");
    					
    					break;
    				}
    				
    				case MSG_DO_UNSELECT_ALL: {
    					
    					FileScanner fileScanner = new FileScanner();
    					int fileCount = fileScanner.countFiles(FileScanner.getDirectory("local"));
    					Log.d(TAG, "MSG_DO_UNSELECT_ALL, file count=" + fileCount);
    					
    					// No false entries are written; readers treat a missing key as unchecked,
    					// so the cleared map means nothing is selected.
    					mSelectMap.clear();
    					for(int j=mAdapter.mNumColumns; j<mGridView.getCount(); j++) {
    						mGridView.setItemChecked(j, false);
    						bInSelect = true;
    					}
    					
    					bInSelect = false;
    					Log.d(TAG, "MSG_DO_UNSELECT_ALL, OK");
    					break;
    				}
    				
    				default:
    					break;
    					}
            		}
            	}
            };
		
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		Log.d(TAG, "onCreateView");
		
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        final View v = inflater.inflate(R.layout.image_grid_fragment, container, false);
        mEmpty = (TextView) v.findViewById(R.id.empty);
        
        mGridView = (GridView) v.findViewById(R.id.gridView);
        // Modal multiple choice: a long press starts an action mode that uses this fragment's
        // MultiChoiceModeListener methods.
        mGridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        mGridView.setMultiChoiceModeListener(this);
        
        mGridView.setOnItemClickListener(this);
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Thumbnail loading is paused during a fling only on versions before Honeycomb;
                // any other scroll state resumes it.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                	if(!BitmapUtils.hasHoneycomb()) {
                		mImageFetcher.setPauseWork(true);	
                	}
                    
                } else {
                    mImageFetcher.setPauseWork(false);
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem,
                    int visibleItemCount, int totalItemCount) {
            }
        });
        
        return v;
    }
	
	@SuppressWarnings("deprecation")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
       
        // A single dialog instance is reused by showProcessDlg for both loading and deleting.
        mProgressDialog = new ProgressDialog(getActivity());
        mSp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        mImageThumbSize = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_size);
        mImageThumbSpacing = getResources().getDimensionPixelSize(R.dimen.image_thumbnail_spacing);
        
        ImageCacheParams.ImageCacheBuilder cacheParams = new ImageCacheParams.ImageCacheBuilder(getActivity(), IMAGE_CACHE_DIR);
        cacheParams.setMemCacheSizePercent(0.125f); 	// Set memory cache to 12.5% of app memory

        // The ImageFetcher takes care of loading images into our ImageView children asynchronously
        mImageFetcher = new ImageFetcher(getActivity(), mImageThumbSize);
        mImageFetcher.init();
        mImageFetcher.addImageCache(getActivity().getSupportFragmentManager(), cacheParams);
        
        mDeletingToast = Toast.makeText(getActivity(), R.string.album_deleting, Toast.LENGTH_SHORT);
        mSelectToast = Toast.makeText(getActivity(), R.string.album_selecting, Toast.LENGTH_SHORT);
        
        // Resets the flags for a new instance so the first completed scan builds the adapter.
        bNeedInitAdapter = true;
        bInDeleting = false;
        bInSelect = false;
    }
	
    // 构建 file map list
    public void buildFileMap() {
    	
    	// 给fileMap赋值,并赋值给adaptor.
        List files = new ArrayList();
        
        // If scanFiles throws NullPointerException, files stays the empty list, so the grid is
        // emptied and a warning dialog is posted.
        try {
        	
        	FileScanner fileScanner = new FileScanner();
        	files = fileScanner.scanFiles(FileScanner.getDirectory("local"), FileScanner.getFileFilter());
        	
		} catch (NullPointerException e) {
			
			Log.e(TAG, "buildFileMap, get NullPointerException");
			// Shown on the main thread, as the background scan has no looper for a dialog.
			mHandler.post(new Runnable() {
				public void run() {
					new AlertDialog.Builder(getActivity()).setTitle(R.string.warning)
					.setMessage(R.string.ext_storage_unavail)
					.setCancelable(false)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				
						@Override
						public final void onClick(DialogInterface arg0, int arg1) {
				        	// The dialog cannot be cancelled, so this button is its only way out
				        	// and it closes the whole activity.
				        	getActivity().finish();
						}
					})
					.create().show();
				}
			});
			
		}
        
        // buildFileMap also runs on the InitAsyncTask background thread, so the new list replaces
        // fileMap, together with the grid's refresh, and the empty indicator is updated through
        // mHandler and not directly.
        final List scanned = files;
        mHandler.post(new Runnable() {
        	public void run() {
        		fileMap = scanned;
        		if (null != mAdapter) {
        			mAdapter.notifyDataSetChanged();
        		}
        	}
        });
        mHandler.sendEmptyMessage(MSG_SHOW_EMPTY_IND);
    }
    
    // 视频或图片
    public boolean isImage(String file) {
        // Takes the text from the last dot to the end, for example "clip.MP4" gives ".MP4", which
        // is not an image; every other extension counts as an image. A name with no dot makes
        // lastIndexOf return -1, and substring then throws.
        myExt = file.substring(file.lastIndexOf("."), file.length());
        if(myExt.equalsIgnoreCase(".mp4")) {
        	return false;
        }
        return true;
    }
    
    /**
     * Asks the media scanner to scan the path again so the system media store reflects a deleted
     * file; the completion callback only logs.
     */
    private void updateGallery(String filename) {
        MediaScannerConnection.scanFile(getActivity(),
                new String[] { filename }, null,
                new MediaScannerConnection.OnScanCompletedListener() {
               public void onScanCompleted(String path, Uri uri) {
               	Log.d(TAG, "updateGallery, onScanCompleted->" + path + " uri=" + uri);
            }
        });
    }
	
	@Override
	public void onResume() {
		super.onResume();
		
		boolean bNeedDoInit = mSp.getBoolean("local_album_init", true);
		
		Log.d(TAG, "onResume, bNeedDoInit=" + bNeedDoInit);
		
		// 在运行初始化时，如果文件总数大于600，
		// 则显示waitting dlg
		// 然后在后台更新Adaptor
		if (bNeedDoInit) {
			FileScanner fileScanner = new FileScanner();
			int fileCount = fileScanner.countFiles(FileScanner.getDirectory("local"));
			Log.d(TAG, "onResume, file count=" + fileCount);
			// Below this count the scan runs without a dialog; above it a waiting dialog is shown
			// until MSG_INIT_COMPLETE.
			if (fileCount > 600) {
				mHandler.sendEmptyMessage(MSG_SHOW_INIT_DIALOG);
			}

			// A new task is needed on each resume, because an AsyncTask instance can run only
			// once.
			mInitAsyncTask = new InitAsyncTask();
			mInitAsyncTask.execute();
		}
		
		mbAlreadyDestroy = false;
		// Undoes the early exit set in onStop so thumbnail loads run again.
		mImageFetcher.setExitTasksEarly(false);
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override  
	public void onStop() {
		super.onStop();
		
		Log.d(TAG, "onStop");
		
		// 不显示waitting dlg
		if(mHandler.hasMessages(MSG_SHOW_INIT_DIALOG)){
			mHandler.removeMessages(MSG_SHOW_INIT_DIALOG);
		}
		
		if(mHandler.hasMessages(MSG_INIT_COMPLETE)){
			mHandler.removeMessages(MSG_INIT_COMPLETE);
		}
		
		// photo cacher
		mImageFetcher.setPauseWork(false);
		// Makes pending thumbnail work end early and writes the cache out before the fragment is
		// hidden.
		mImageFetcher.setExitTasksEarly(true);
		mImageFetcher.flushCache();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
		
		// After this, mHandler ignores any message that a running task still sends.
		mImageFetcher.closeCache();
		
		// 已执行onDestroy标志
		mbAlreadyDestroy = true;
	}
	
	/**
	 * 一种初始化任务<b>InitAsyncTask</b>
	 */
	class InitAsyncTask extends AsyncTask<Object, Void, Void> {
		/**
		 * Private constructor, so only this fragment creates the task.
		 */
		private InitAsyncTask() {}

		@Override
		protected Void doInBackground(Object... params) {
			Log.d(TAG, "InitAsyncTask, doInBackground");
			
			// WARNING: do not operate UI in here!
			buildFileMap();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Log.d(TAG, "InitAsyncTask, onPostExecute, bNeedInitAdapter=" + bNeedInitAdapter);
			// A scan that ends after onDestroy (the screen was turned) has no activity or grid to fill.
			if (mbAlreadyDestroy) {
				return;
			}
			// The flag is cleared so later resumes reuse the existing adapter and only refresh it.
			if (bNeedInitAdapter) {
				bNeedInitAdapter = false;
				
				// set up grid view
		        mAdapter = new MediaImageAdapter(getActivity());
		        mGridView.setAdapter(mAdapter);
		        
		        // This listener lets us grab the nice measurements for the columns  
		        mGridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
		            
		            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		            public void onGlobalLayout() {
		            	// Columns stay at 0 until the grid has a width, and getCount returns 0
		            	// until then. Example: width 1080, thumb 300 and spacing 20 give 1080 /
		            	// 320 = 3 columns by integer division, and a column width of 1080 / 3 - 20
		            	// = 340.
		            	if (mAdapter.getNumColumns() == 0) {
		            		final int numColumns = (int) Math.floor(mGridView.getWidth() / (mImageThumbSize + mImageThumbSpacing));
		            		if (numColumns > 0) {
		            			Log.i(TAG, "columns > 0");
		            			final int columnWidth = (mGridView.getWidth() / numColumns) - mImageThumbSpacing;
		            			mAdapter.setNumColums(numColumns);
		            			mAdapter.setItemHeight(columnWidth);
		            			// The listener is removed once the columns are set; the method was
		            			// renamed in Jelly Bean, hence the version check.
		            			if(BitmapUtils.hasJellyBean()) {
		            				mGridView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
		            			}
		            			else {
		            				mGridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		            			}
		            			
		            		}
		            	}
		            }
		        });
			}

			// Refreshes the grid with the scanned list; MSG_INIT_COMPLETE then dismisses the
			// loading dialog if one is shown.
			mAdapter.notifyDataSetChanged();
			mHandler.sendEmptyMessage(MSG_INIT_COMPLETE);
		}
		
	}
	
	/**
	 * 删除任务<b>DeleteAsyncTask</b>
	 */
	private class DeleteAsyncTask extends AsyncTask<Object, Void, Void> {
		
		@Override
		protected Void doInBackground(Object... arg0) {
			Log.d(TAG, "DeleteAsyncTask, doInBackground");
			
			// 先计目录下有多少文件
			FileScanner fileScanner = new FileScanner();
			// The count only decides whether the deleting dialog is shown.
			int fileCount = fileScanner.countFiles(FileScanner.getDirectory("local"));
			Log.d(TAG, "DeleteAsyncTask, file count=" + fileCount);
			
			if(fileCount > 600) {
				mHandler.sendEmptyMessage(MSG_SHOW_DELETE_DIALOG);
			}
			
			// 再删文件
			int j = mAdapter.mNumColumns;
			while (j < mGridView.getCount()) {
				if (null != mSelectMap && null != mSelectMap.get(j) && (Boolean) mSelectMap.get(j)) {
					
					String path = (String) (((Map) fileMap.get(j - mAdapter.mNumColumns)).get("fname"));
					if (path != null) {
						File file = new File(path);
						// The directory is scanned again afterwards, so the grid shows what is on
						// disk whether or not this delete succeeded.
						file.delete();
						
						if(!mbAlreadyDestroy) {
							updateGallery(path);
						}
						
						bInDeleting = true;
					}
				}
				++j;
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Log.d(TAG, "DeleteAsyncTask, onPostExecute");
			
			// Continue MSG_CONTINUE_DO_DELETE
			mHandler.sendEmptyMessage(MSG_CONTINUE_DO_DELETE);
		}
		
	}

	/** 
	 * The main adapter that backs the GridView. The number of columns in the GridView
     * is used to create a fake top row of empty views.
     */
	@SuppressWarnings("unchecked")
	class MediaImageAdapter extends BaseAdapter {
	    private final Context mContext;
	    /**
	     * Cell height in pixels, set from the measured column width; 0 until setItemHeight is
	     * called.
	     */
	    private int mItemHeight = 0;
	    private String fname;
	    /**
	     * Public so the fragment can convert positions; 0 means the grid has not been measured
	     * yet.
	     */
	    public int mNumColumns = 0;
	    /**
	     * Action bar height from the theme, in pixels.
	     */
	    private int mActionBarHeight = 0;
	    private AbsListView.LayoutParams mImageViewlp;

	    public MediaImageAdapter(Context context) {
	        super();
	        mContext = context;
	        // Cells fill their parent until setItemHeight replaces these params with the column
	        // height.
	        mImageViewlp = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	        TypedValue tv = new TypedValue();

	        // Calculate ActionBar height
	        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
	            // Converts the theme's dimension value into pixels for the current display.
	            mActionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
	        }
	    }
	
	    @Override
	    public int getViewTypeCount() {
	    	
	        // Two types of views, the normal ImageView and the top row of empty views
	    	// (第二项指出Fake Item)
	        return 2;
	    }
	
	    @Override
	    public int getItemViewType(int position) {
	        // Padding cells are type 1 and file cells type 0, so a recycled view is only reused
	        // for a cell of its own kind.
	        return (position < mNumColumns) ? 1 : 0;
	    }
	
	    @Override
	    public boolean hasStableIds() {
	        // Ids come from file indices, which getItemId returns, and are reported as stable.
	        return true;
	    }
	
	    @Override
	    public int getCount() {
	    	
	    	// 列数等于零时，意味着gridview还未被创建
	        if(getNumColumns() == 0) {
	        	return 0;
	        }
	        else {
	        	// Files plus one padding row; 5 files in 3 columns give a count of 8.
	        	return fileMap.size() + mNumColumns;
	        }
	    	
	    }
	
	    @Override
	    public Object getItem(int position) {
	        // Padding cells have no item, so they return null.
	        return position < mNumColumns ?
	                null : (Map) fileMap.get(position - mNumColumns);
	    }
	
	    @Override
	    public long getItemId(int position) {
	        // Padding cells all get id 0; a file's id is its fileMap index, which onItemClick
	        // passes to startImageActivity.
	        return position < mNumColumns ? 0 : position - mNumColumns;
	    }
	
	    @Override
	    public View getView(int position, View convertView, ViewGroup container) {
	        // Pad out with 'numColumns' worth of empty views if needed
	        if (position < mNumColumns) {
	            if (convertView == null) {
	                convertView = new View(mContext);
	            }
	            // The height read in the constructor is replaced with 0 here, so each padding cell
	            // is laid out with zero height.
	            mActionBarHeight = 0;
	            // Set empty view with height of ActionBar
	            convertView.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, mActionBarHeight));
	            
	        } else {
	        	
	        	final GridItem v;
	        	if(convertView == null) {
	        		v = new GridItem(mContext);
	        		convertView = v;
	        		
	        		// Fresh cells get the current params, which are sized to the column once
	        		// setItemHeight has run.
	        		convertView.setLayoutParams(mImageViewlp);
	        	}
	        	else {
	        		v = (GridItem) convertView;
	        		convertView = v;
	        	}
	        	
	        	// Check the height matches our calculated column width
                if ((v.imageView.getLayoutParams()).height != mItemHeight) {
                    convertView.setLayoutParams(mImageViewlp);
                }
                
                fname = (String) (((Map) fileMap.get(position - mNumColumns)).get("fname"));
                // Extension with the dot, taken the same way as in isImage.
                String ext = fname.substring(fname.lastIndexOf("."), fname.length());
                
                // 重用视频标志
                v.videoFlagView.setVisibility(View.GONE);
                
                // 显示图片
                mImageFetcher.loadImage((String) (((Map) fileMap.get(position - mNumColumns)).get("fname")), v.imageView);
                
                // Recycled cells have their video flag hidden first, so only .mp4 files show it.
                if(ext.equalsIgnoreCase(".mp4")) {
                	v.videoFlagView.setVisibility(View.VISIBLE);
                }
                
                // check
                v.setChecked(mSelectMap.get(position) == null ? false : (Boolean) mSelectMap.get(position));
	        }
	
	        return convertView;
	    }
	
	    /**
	     * Sets the item height. Useful for when we know the column width so the height can be set
	     * to match.
	     *
	     * @param height
	     */
	    public void setItemHeight(int height) {
	    	
	        // An unchanged height needs no refresh, which avoids a redraw on every layout pass.
	        if(height == mItemHeight) {
	            return;
	        }
	        mItemHeight = height;
	        
	        // A new params object is made so later getView calls apply the new height.
	        mImageViewlp =
	        		new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, mItemHeight);
	        
	        // Thumbnails are then decoded at the new cell height.
	        mImageFetcher.setImageSize(height);
	        notifyDataSetChanged();
	    }
	
	    /**
	     * Does not refresh the grid; the layout listener calls setItemHeight next, which does.
	     */
	    public void setNumColums(int numColumns) {
	    	mNumColumns = numColumns;
	    }
	
	    public int getNumColumns() {
	        return mNumColumns;
	    }
	    
	}
	
	private String formatString(int count) {
		// Fills the count into the R.string.selection format for the action mode title.
		return String.format(getString(R.string.selection), count);
	}
	
	@Override
	public void onDestroyActionMode(ActionMode mode) {
		// Redraws the cells so their checked look matches mSelectMap once the action mode ends.
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemCheckedStateChanged(ActionMode mode, int position,
			long id, boolean checked) {
		// Stored by grid position, the same key share and delete use; invalidate makes
		// onPrepareActionMode rebuild the menu.
		mSelectMap.put(position, checked);
		mode.setTitle(formatString(mGridView.getCheckedItemCount()));
		mode.invalidate();
		
	}

	@Override
	public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
		
		switch (item.getItemId()) {
		    case R.id.share: {
		    	
		    	if(bInDeleting) {
		    		if(null != mDeletingToast) {
						mDeletingToast.show();
					}
					break;
		    	}
		    	
		    	if(bInSelect) {
		    		if(null != mSelectToast) {
						mSelectToast.show();
					}
					break;
		    	}
		    	
		    	// Walks all file positions, collects the selected paths and unchecks every cell as
		    	// it goes, so the selection is used up by sharing.
		    	int i = mAdapter.mNumColumns;
		    	ArrayList<String> paths=new ArrayList<String>();
		    	boolean isAllImage = true;
		    	boolean isAllVideo = true;
                while(i < mGridView.getCount()) {
                	if (null != mSelectMap && null != mSelectMap.get(i) && (Boolean) mSelectMap.get(i)) {
                		
                		String path = (String) (((Map) fileMap.get(i-mAdapter.mNumColumns)).get("fname"));
                		if(path != null) {
                			paths.add(path);
                		}
                		
                        if(path.endsWith("jpg")) {
                        	isAllVideo = false;
                        } else {
                        	isAllImage = false;
                        }
                    }
                    mGridView.setItemChecked(i, false);
                    i++;
                }
                
                mSelectMap.clear();
                if(paths.size() > 0) {
                    Intent share = null;
                    String shareType = "*/*";
                    if(isAllImage) {
                    	shareType = "image/*";
                    } else if(isAllVideo){
                    	shareType = "video/*";
                    }
                    // One file is sent with ACTION_SEND and a single stream; more files with
                    // ACTION_SEND_MULTIPLE and a URI list.
                    if(paths.size() == 1) {
                    	share = new Intent(Intent.ACTION_SEND);
                        // Files are exposed as content URIs through the FileProvider authority
                        // ShareImage.AUTHORITY.
                        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(getActivity(), ShareImage.AUTHORITY, new File(paths.get(0))));
                        share.setType(shareType);
                    } else {
                    	ArrayList<Uri> uriList=new ArrayList<Uri>();
                    	int size = paths.size();
                    	for(int m=0;m<size;m++){
                    		uriList.add(FileProvider.getUriForFile(getActivity(), ShareImage.AUTHORITY, new File(paths.get(m))));
                        }
                    	share = new Intent(Intent.ACTION_SEND_MULTIPLE);
                        share.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uriList);
                        share.setType(shareType);
                    }
                    // Lets the receiving app read the content URIs without holding storage
                    // permission.
                    share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                	try {
                		startActivity(Intent.createChooser(share, getString(R.string.share)));
                		} catch (ActivityNotFoundException e) {
                		// Shown when no installed app can take the share intent.
                		Toast.makeText(getActivity(), R.string.no_way_to_share, Toast.LENGTH_SHORT).show();
                		}
                }
                break;
		    }
        case R.id.delete:
        	
        	// The same guards as for share: no new delete while deleting or selecting.
        	if(bInDeleting) {
        		if(null != mDeletingToast) {
    				mDeletingToast.show();
    			}
    			break;
        	}
        	
        	if(bInSelect) {
        		if(null != mSelectToast) {
    				mSelectToast.show();
    			}
    			break;
        	}
        	
        	// 在后台删除选中的文件
            mDeleteAsyncTask = new DeleteAsyncTask();
            mDeleteAsyncTask.execute();
					break;
            	
        	// Guarded like share and delete; the selection itself is done in mHandler.
        	case R.id.select_all: {
        		if(bInDeleting) {
        			if(null != mDeletingToast) {
	    				mDeletingToast.show();
	    			}
	    			break;
        		}
        		
        		if(bInSelect) {
        			if(null != mSelectToast) {
	    				mSelectToast.show();
	    			}
	    			break;
        		}
        		
        		mHandler.sendEmptyMessage(MSG_DO_SELECT_ALL);
        		break;
        	}
				
        	// Guarded like select all; mHandler clears the selection.
        	case R.id.deselect_all: {
        		
        		if(bInDeleting) {
        			if(null != mDeletingToast) {
	    				mDeletingToast.show();
	    			}
	    			break;
        		}
        		
        		if(bInSelect) {
        			if(null != mSelectToast) {
	    				mSelectToast.show();
	    			}
	    			break;
        		}
        		
        		mHandler.sendEmptyMessage(MSG_DO_UNSELECT_ALL);
        		break;
        	}
	    }
		// Every item click is reported as handled.
		return true;
	}

	@Override
	public boolean onCreateActionMode(ActionMode mode, Menu menu) {
		// A new action mode starts with an empty map, so earlier selections are not reused.
		mSelectMap.clear();
		mode.setTitle(formatString(mGridView.getCheckedItemCount()));
		return true;
	}

	@Override
	public boolean onPrepareActionMode(ActionMode mode, Menu menu) {	
		// Cleared first because invalidate calls this again and would otherwise add the menu items
		// twice.
		menu.clear();
		getActivity().getMenuInflater().inflate(R.menu.local_album_menu, menu);
		return true;
	}
	
	@Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
		// Clicks are ignored while a delete or select-all is running, with a toast instead.
		if (bInDeleting) {
			if(null != mDeletingToast) {
				mDeletingToast.show();
			}
			return;
		}
		
		if (bInSelect) {
			if(null != mSelectToast) {
				mSelectToast.show();
			}
			return;
		}
        // Position minus the padding columns gives the fileMap index; with 3 columns, position 4
        // is file 1.
        myFileName = ((Map) fileMap.get(position - mAdapter.getNumColumns())).get("fname").toString();
        // Images go to the callback by id; videos get a dialog to trim or play.
        if(isImage(myFileName)) {
            mCallBack.startImageActivity(id);
            
        } else {
        	new AlertDialog.Builder(getActivity()).setTitle(R.string.sel_choice)
                    .setPositiveButton(R.string.trim, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        	mCallBack.startVideoActivity(myFileName);
                        }
                    }).setNeutralButton(R.string.play, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        	Intent play = new Intent(Intent.ACTION_VIEW);
                            // Plays the file in an external app with type video/mp4 via a
                            // FileProvider URI.
                            play.setDataAndType(FileProvider.getUriForFile(getActivity(), ShareImage.AUTHORITY, new File(myFileName)), "video/mp4");
                            play.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            try {
                                startActivity(play);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(getActivity(), R.string.no_way_to_play, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).create().show();
        }
    }
	
	/**
	 * The dialog can be dismissed with back, but not by touching outside it.
	 */
	final void showProcessDlg(int titleRID, int magRID) {
		String title = getResources().getString(titleRID);
		String msg = getResources().getString(magRID);
		
        mProgressDialog.setTitle(title);
        mProgressDialog.setMessage(msg);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(true);
        mProgressDialog.setCanceledOnTouchOutside(false);
        mProgressDialog.show();
    }

	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails fast when the host cannot receive the callbacks that onItemClick needs.
        if(!(activity instanceof MediaPreViewFragmentCallBack)) {
            throw new IllegalStateException(
                    "MediaPreViewFragementActivity should implments MediaPreViewFragmentCallBack");
        }
        mCallBack = (MediaPreViewFragmentCallBack) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment does not keep the detached activity.
        mCallBack = null;
    }

    // 媒体预览回调
    public interface MediaPreViewFragmentCallBack {
        /**
         * Receives the adapter id of the clicked image, which is its fileMap index.
         */
        void startImageActivity(long id);
        /**
         * Receives the file path of a video the user chose to trim.
         */
        void startVideoActivity(String path);
    }
    
}
