/*
 * Binds the current user's comment records to list rows. Each row shows the commenter's avatar,
 * name, sex and age, when the comment was made, and the commented photo, followed by either the
 * comment text or a playable voice clip. Taps open the commenter's profile, load the photo's
 * detail and open it on the detail screen, or start, pause and resume the voice clip. Playback
 * runs on worker threads that lock mPlayLock and share one MediaPlayer and a set of flags across
 * all rows. The workers and player callbacks report through mHandler, which swaps the play
 * button's images and also applies like and play counts posted by updateLikePic.
 */
package com.privaria.beauty.zuimei;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;
import com.privaria.beauty.zuimei.api.entity.ImageDetail;
import com.privaria.beauty.zuimei.api.entity.LikesAndWavtimes;
import com.privaria.beauty.zuimei.api.entity.PicsAndIds;
import com.privaria.beauty.zuimei.api.entity.UserMeComments;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CommentsMyAdapter extends BaseAdapter 
{
	/**
	 * Backing rows; getCount reads its size directly and modifyCommentList replaces its contents
	 * in place, so the caller's list object is changed too.
	 */
	private ArrayList<UserMeComments> mList = null;
	private Context mContext = null;
	private LayoutInflater mInflater = null;
	private BestGirlApp mBestgirlApp = BestGirlApp.getInstance();

	/**
	 * Two downloaders configured with different type codes in the constructor: this one loads the
	 * commented photo, the icon one loads the commenter's avatar.
	 */
	private ImageDownloader mDownloader = null;
	private ImageDownloader mIconDownloader = null;

	/**
	 * True from a RECORD_LOADING message until the player is prepared, paused, finished or fails;
	 * while set, taps on a voice row are ignored.
	 */
	private boolean mIsLoading = false;

	private static final int MSG_LIKEIMG = 1;
	private static final int MSG_LIKESTATUS = 2;
	private static final int MSG_PROGRESSBAR = 13;
	private static final int UPDATE_PIC_INFO = 14;
	private static final int RESULT_ERROR = 15; 
	private static final int MSG_COMMENT = 3;
	private static final int MSG_NETERROR = 4;
	private static final int FLAG_COMMENT = 9;
	private static final int FLAG_COMMENT_MORE = 10;
	private static final int FLAG_RUNWAV = 11;

	/**
	 * Playback states posted to mHandler; each message carries the row's play ImageView as obj.
	 */
	private static final int RECORD_LOADING = 5;
	private static final int RECORD_PREPARED = 6;
	private static final int RECORD_FINISH = 7;
	private static final int RECORD_PAUSE = 8;
	private static final int RECORD_ERROR = 12;

	private boolean isPause = false;
	private boolean isStart = false;
	private ImageView lastWaveView = null;
	private ImageView iv;
	ImageView mWavBegin;

	/**
	 * The "1" flags describe the shared player: isStart1 true means no clip is running, isPause1
	 * true means it was paused or completed, and currentDuration1 holds the paused position in
	 * milliseconds.
	 */
	private boolean isPause1 = false;
	private boolean isStart1;
	private boolean isWaving1 = false;
	private boolean isWaving = false;

	private int currentDuration;
	private int currentDuration1;
	/**
	 * Row index of the clip the flags above refer to; tapping a different row resets them.
	 */
	private int curRecordPos;

	private RecordHelper mRecorder = null;
	MediaPlayer mPlayer = null;
	/**
	 * Held both by the click handler and by the playback worker, so a worker started from a click
	 * waits until that click's checks and flag resets are done.
	 */
	private final Object mPlayLock = new Object();

	private BestGirlDetails.RefreshObj toClearObj = null;
	private int mCurrentPosition = 0;
	/**
	 * Looked up by mCurrentPosition when a MSG_COMMENT message arrives.
	 */
	private HashMap<Integer, CommentsMyAdapter> mCurAdapterMap = new HashMap<Integer, CommentsMyAdapter>();

	private List<PicsAndIds> mItemList;
	private ViewPager mPager;	

	public CommentsMyAdapter(ArrayList<UserMeComments> list, Context context) 
	{
		// Playback is created per clip through startPlaybackNet on this helper, which also stops
		// playback when the player reports an error.
		mRecorder = new RecordHelper();
		mContext = context;
		mList = list;
		
		mInflater = (LayoutInflater) context
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDownloader = new ImageDownloader(mContext);
		mDownloader.setType(2);
		mIconDownloader = new ImageDownloader(mContext);
		mIconDownloader.setType(1);
	}

	/**
	 * Reads the pager's current item, then on a new thread queries its like status and its like,
	 * play and comment counts. It posts them to mHandler as MSG_LIKESTATUS, with the given object
	 * passed on as obj, where the handler treats it as the row's BindView. Does nothing unless
	 * mItemList is set.
	 */
	public void updateLikePic(Object message) 
	{
		if (mItemList != null) 
		{
			if(mItemList.get(mPager.getCurrentItem()) == null)
			{
				return;
			}

			final int picId = mItemList.get(mPager.getCurrentItem()).getId();

			new Thread() 
			{
				public void run() 
				{
					boolean like = ApiJsonParser.likeStatus(mBestgirlApp
							.getSessionId(), picId);
					// Zero counts are the fallback used when likesAndWav throws a network
					// exception, so the message is still sent.
					LikesAndWavtimes law = new LikesAndWavtimes(0, 0, 0);
					try 
					{
						law = ApiJsonParser.likesAndWav(picId);
					} 
					catch (ApiNetException e) 
					{
						e.printStackTrace();
					}
					Message msg = Message.obtain(mHandler, MSG_LIKESTATUS,
							message);
					Bundle bundle = new Bundle();
					bundle.putInt("like", like ? 1 : 0);
					bundle.putInt("likes", law.getLikes());
					bundle.putInt("wavtimes", law.getWavtimes());
					bundle.putInt("comments", law.getCommentCount());
					msg.setData(bundle);
					msg.sendToTarget();
				}
			}.start();
		}
	}

	/**
	 * Always returns an empty string, so every count text built with it is just the number.
	 */
	protected String getString(int bestgirlCommentNumber) 
	{
		return "";
	}

	/**
	 * A no-argument Handler binds to the looper of the thread that creates the adapter, so all
	 * view updates below run there rather than on the worker threads.
	 */
	Handler mHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg) 
		{
			switch (msg.what) {
			case MSG_LIKEIMG:
				MobclickAgent.onEvent(mContext, "likeimg");	
				updateLikePic(msg.obj);
				break;

			case RESULT_ERROR: 
			{
				String str = (String)msg.obj;
				Toast.makeText(mContext, str, Toast.LENGTH_LONG).show();
			}
			break;
			case UPDATE_PIC_INFO:
			{
				int comments = msg.getData().getInt("comments");
				BestGirlDetails.BindView bindView = (BestGirlDetails.BindView) msg.obj;
				final ImageView likesImage = bindView.likesImage;
				final TextView wavTimesText = bindView.userWavTimes;
				final TextView likesText = bindView.likesText;
				final TextView mCommentTxt = bindView.cCount;
				// Zero comments shows the fixed no-comment text instead of a count.
				if(comments == 0)
				{
					mCommentTxt.setText(R.string.bestgirl_no_comment);
				}
				else
				{
					mCommentTxt.setText(msg.getData().getInt("comments")
							+ getString(R.string.bestgirl_comment_number));
				}
				if (msg.getData().getBoolean("like")) 
				{
					likesImage.setImageResource(R.drawable.like2);
				} 
				else
				{
					likesImage.setImageResource(R.drawable.likenot2);
				}

				likesText.setText(msg.getData().getInt("likes") + "");
				wavTimesText.setText(msg.getData().getInt("wavtimes")
						+ getString(R.string.bestgirl_play_number));
			}
			break;

			case MSG_LIKESTATUS: 
			{
				BestGirlDetails.BindView bindView = (BestGirlDetails.BindView) msg.obj;
				final ImageView likesImage = bindView.likesImage;
				final TextView wavTimesText = bindView.userWavTimes;
				final TextView likesText = bindView.likesText;
				likesText.setText(msg.getData().getInt("likes") + "");
				wavTimesText.setText(msg.getData().getInt("wavtimes") + getString(R.string.bestgirl_play_number));
				Drawable drawable = null;
				if (msg.getData().getInt("like") == 1) 
				{
					drawable = mContext.getResources().getDrawable(
							R.drawable.like2);
				}
				else
				{
					drawable = mContext.getResources().getDrawable(
							R.drawable.likenot2);
				}
				likesImage.setImageDrawable(drawable);
			}
			break;

			case MSG_COMMENT: 
			{
				CommentsMyAdapter mGiftAdapter;
				mGiftAdapter = mCurAdapterMap.get(mCurrentPosition);
				mGiftAdapter.notifyDataSetChanged();
				BestGirlDetails.RefreshObj Obj = (BestGirlDetails.RefreshObj) msg.obj;
				Obj.getPullListView().onRefreshComplete();
				toClearObj = Obj;
			}
			break;

			// Finish and error clear the tag that marks the last clicked button as active, then
			// fall through to the pause case and reset the button to its idle image.
			case RECORD_FINISH:
			case RECORD_ERROR:
			if(lastWaveView != null){
				lastWaveView.setTag(null);

				lastWaveView = null;
			}
			case RECORD_PAUSE:
			{
				ImageView iv = (ImageView)msg.obj;
				iv.setImageResource(R.drawable.record_play);
				// Re-enables taps and marks both start flags as not running, so the next tap
				// begins or resumes a clip.
				mIsLoading = false;
				isStart = true;
				isStart1 = true;
			}
				break;
			// Shows the running animation once the player has been prepared or resumed; the
			// AnimationDrawable must be started explicitly to animate.
			case RECORD_PREPARED:
				((ImageView)msg.obj).setImageResource(R.anim.record_run);
				mWavBegin = (ImageView) msg.obj;
				AnimationDrawable ad1 = (AnimationDrawable)mWavBegin.getDrawable();
				ad1.start();
				iv.setTag(1);
				break;
			// Returns any previously loading button to its idle image before taking over the new
			// one, so only one row shows the loading animation.
			case RECORD_LOADING:
				mIsLoading = true;
				if (iv != null) {
					iv.setImageResource(R.drawable.record_play);
				}
				iv = (ImageView) msg.obj;
				iv.setImageResource(R.anim.record_loading);
				AnimationDrawable ad = (AnimationDrawable) iv.getDrawable();
				ad.start();
				iv.setTag(1);
				break;			
			case FLAG_RUNWAV:
				TextView wavTimesText = (TextView)msg.obj;
				String cont = wavTimesText.getText().toString();
				if(!"".equals(cont) && cont!=null)
				{
					int number = Integer.parseInt(cont
							.split(getString(R.string.bestgirl_play_number))[0])+1;
					wavTimesText.setText(Integer
							.toString(number)+getString(R.string.bestgirl_play_number));
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Fetches one photo's detail off the main thread and opens the detail screen with it as a
	 * single-item list.
	 */
	class GetImageDetailTask extends AsyncTask<Integer, Integer, ImageDetail> 
	{
		private int picId = 0;

		public GetImageDetailTask(int id) 
		{
			picId = id;
		}

		@Override
		protected ImageDetail doInBackground(Integer... params) 
		{
			try 
			{
				// On network or session failure the app's exception handler gets the matching code
				// and the task returns null, so onPostExecute does nothing.
				return ApiJsonParser.getImgDetail(mBestgirlApp.getSessionId(),
						picId);
			} 
			catch (ApiNetException e) 
			{
				Message.obtain(mBestgirlApp.getmExceptionHandler(),
						BestgirlExceptionHandler.NET_ERROR).sendToTarget();
				e.printStackTrace();
			} 
			catch (ApiSessionOutException e) 
			{
				Message.obtain(mBestgirlApp.getmExceptionHandler(),
						BestgirlExceptionHandler.SESSION_OUT).sendToTarget();
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(ImageDetail result) 
		{
			if (result == null)
			{
				return;
			}
			List<PicsAndIds> list = new ArrayList<PicsAndIds>();
			PicsAndIds p = new PicsAndIds();
			p.setId(result.getPid());
			p.setImgUrl(result.getPimg());
			p.setLikes(result.getLikes());
			p.setImgDetail(result);
			list.add(p);

			// Index 0 selects the only item in the list.
			BestGirlDetails.startSelf(mContext, list, 0, -1);
		}
	}

	@Override
	public int getCount() 
	{
		return mList.size();
	}

	/**
	 * Rows are bound straight from mList by position, so no item or id is exposed here.
	 */
	@Override
	public Object getItem(int position) 
	{
		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		return 0;
	}

	/**
	 * Puts the new comments in front and then trims from the end until the size equals the new
	 * count, which leaves exactly the new comments. For example, 5 old and 3 new give 8 entries
	 * trimmed back to the 3 new ones; an empty input clears the list.
	 */
	public void modifyCommentList(List<UserMeComments> newComments)
	{		
		int newsize = newComments.size();
		mList.addAll(0, newComments);
		while (mList.size() > newsize ) 
		{
			mList.remove(mList.size()-1);
		}
	}
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		RelativeLayout view = null;
		// An empty list yields a null row view.
		if (mList == null || mList.size() == 0) 
		{
			return null;
		}
		mCurrentPosition = position;
		final int pos = position;
		Log.d("GiftsMyAdapter",mList.get(pos).toString());
		// Rows are recycled, so every view below is reset or overwritten for the new position.
		if (convertView == null) 
		{
			view = (RelativeLayout) mInflater.inflate(
					R.layout.bestgirl_my_comment, null);
		} 
		else
		{
			view = (RelativeLayout) convertView;
		}

		final ImageView icon = (ImageView) view.findViewById(R.id.focus_image_icon);
		// The sex-based placeholder background shows until the avatar download fills the image.
		icon.setImageDrawable(null);
		if ("man".equals(mList.get(pos).getSex()))
		{
			icon.setBackgroundResource(R.drawable.bestgirl_user_edit_portrait_male);
		} 
		else
		{
			icon.setBackgroundResource(R.drawable.bestgirl_user_edit_portrait);
		}
		mIconDownloader.download(mList.get(pos).getUimg(), icon, null);

		icon.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// A static flag on the activity disables every tap in the rows while it is set.
				if(CommentsMyActivity.isFlag) return;
				if (mList != null)
				{
					if(position < mList.size())
					{
						Intent it = new Intent(mContext, BestGirlUserBrowse.class);
						it.putExtra("ID",mList.get(position).getUid());
						mContext.startActivity(it);
					}
				}
			}
		});
		TextView nametxt = (TextView) view.findViewById(R.id.focus_name_txt);
		nametxt.setText(mList.get(pos).getUname());
		ImageView mSex = (ImageView) view.findViewById(R.id.img_sex);
		if (mList.get(pos).getSex().equals("man"))
		{
			mSex.setImageResource(R.drawable.sex_boy);
		}
		else
		{
			mSex.setImageResource(R.drawable.sex_girl);
		}

		TextView mAge = (TextView) view.findViewById(R.id.tx_age);

		BestGirlUtilities.setAge(mList.get(pos).getBirthday(), mAge);

		TextView message = (TextView) view.findViewById(R.id.tx_message);
		// addTime is in seconds, so it is scaled to milliseconds before subtracting. For example,
		// a comment 150 s old gives 150000 ms, which passes the one-minute limit but not the
		// one-hour one, and shows 150000/1000/60 = 2 minutes.
		long time = System.currentTimeMillis() - mList.get(pos).getAddTime() * 1000L;
		if(time <= 60*1000)
		{
			message.setText("刚刚评论了照片");
		}
		else if(time <= 60*60*1000)
		{
			long min = (time/1000)/60;//分钟
			message.setText(""+min+"分钟前评论了照片");
		}
		else
		{
			// Comments older than an hour show their calendar date instead of a relative time.
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			message.setText((df.format((mList.get(pos).getAddTime() * 1000)))+"评论了照片");
		}
	
		final ImageView uploadIcon = (ImageView) view
				.findViewById(R.id.upload_image_icon);

		mDownloader.download(mList.get(pos).getPimg(), uploadIcon, null);

		uploadIcon.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The tapped position is stored on the activity even when the static flag then
				// blocks the tap.
				CommentsMyActivity.index = pos;
				if(CommentsMyActivity.isFlag) return;
				if (mList != null) 
				{
					if(position < mList.size())
					{
						new GetImageDetailTask(mList.get(pos).getPid())
								.execute();
					}
				}
			}
		});

		final ImageView commentBegin = (ImageView) view.findViewById(R.id.comment_begin);
		final TextView commentMessage = (TextView) view.findViewById(R.id.comment_message);
		LinearLayout commentRecord = (LinearLayout) view.findViewById(R.id.comment_record);
		
		// A positive duration marks a voice comment: the record widget shows the length and the
		// text line shows only the label.
		if (mList.get(pos).getWavDuration() > 0) 
		{
			commentRecord.setVisibility(View.VISIBLE);
			commentMessage.setText("评论：");
			TextView durations = (TextView) view .findViewById(R.id.comment_durations);
			durations.setText((mList.get(pos).getWavDuration())+"");
		}
		else
		{
			commentRecord.setVisibility(View.GONE);
			commentMessage.setVisibility(View.VISIBLE);
			commentMessage.setText("评论：" + mList.get(pos).getCommentText());
		}
		
		final Object lock = mPlayLock;
		commentRecord.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if(CommentsMyActivity.isFlag) return;
				if(mIsLoading)return;
				// A paused state is cleared here, before the worker runs, by dropping the last
				// button's active tag.
				if (isPause) 
				{
					if (lastWaveView != null) 
					{
						lastWaveView.setTag(null);
					}
					isPause = false;
					isStart = true;
				} 
				else if (isWaving && !isStart)
				{
					if (mPlayer != null) 
					{
						try 
						{
							mPlayer.stop();
						}catch(IllegalStateException e)
						{
							e.printStackTrace();
						}
					}
				}
				

				
				synchronized (lock) 
				{
					// Rows whose clip URL is empty or ends in "null" do nothing.
					if (mList.size() > pos && (!"".equals(mList.get(pos).getCommentWav().toString()) 
							&& mList.get(pos).getCommentWav().toString() != null && !mList
							.get(pos).getCommentWav().toString().endsWith("null"))) {
						
						isStart = true;

						currentDuration = 0;
						
						// Switching to another row discards the saved position and start state of
						// the previous clip.
						if (pos != curRecordPos) {
							
							isStart1 = true;
							
							currentDuration1 = 0;
							
							curRecordPos = pos;
						}
					} else {
						return;
					}
					
					

					new Thread() {

						@Override
						public void run() {
							synchronized (lock) {
							lastWaveView = commentBegin;
							// Resume branch: the button is marked active and the clip was paused
							// or completed, so the worker restarts the shared player and seeks to
							// the saved position.
							if (lastWaveView.getTag() != null
									&& (Integer) (lastWaveView.getTag()) == 1
									&& isStart1 && isPause1 ) {//已经停了

								mHandler.sendMessage(mHandler.obtainMessage(
												RECORD_PREPARED, commentBegin));
								isStart1 = false;
								isPause1 = false;
								if (mPlayer != null) 
								{
									mPlayer.start();
									mPlayer.seekTo(currentDuration1);
									currentDuration1 = 0;
								}
								
							} 
							else 
							{
								
								// Pause branch: a clip is running on this button, so the worker
								// pauses it and saves its position. If pausing throws, the player
								// is dropped and the saved position is reset to 0, so the next tap
								// starts the clip from the beginning.
								if (!isStart1 && lastWaveView.getTag() != null ) 
								{
								
									if(!isStart1)
									{
										
										isStart1 = true;
									
										if(mPlayer != null) 
										{
											try{
											mPlayer.pause();
											
											isStart1 = true;
											isPause1 = true;
											currentDuration1 = mPlayer.getCurrentPosition();
											mHandler.sendMessage(mHandler.obtainMessage(RECORD_PAUSE, commentBegin));
											}catch(Exception e)
											{
												Log.e("hjtest","exception 2");
										
												
												mPlayer=null;
												isStart1 = true;
												isPause1 = true;
												currentDuration1 = 0;
												mHandler.sendMessage(mHandler.obtainMessage(RECORD_PAUSE, commentBegin));
												
											}
										}
									}
								} 
								else 
								{
									// Fresh-start branch: marks the button active, shows the
									// loading animation and asks the helper for a player for the
									// clip URL.
									isWaving1 = true;
									
									lastWaveView = commentBegin;

									lastWaveView.setTag(1);
									
									mHandler.sendMessage(mHandler.obtainMessage(RECORD_LOADING, commentBegin));
									
									isStart1 = false;
									
								
									mPlayer = mRecorder.startPlaybackNet(mContext, mList.get(pos).getCommentWav().toString());
									if(!isPause1){
									mPlayer = mRecorder.startPlaybackNet(mContext, mList.get(pos).getCommentWav().toString());
									}
									
									if (mPlayer == null)
									{
										mPlayer = mRecorder.startPlaybackNet(mContext, mList.get(pos).getCommentWav().toString());
								
										mHandler.sendMessage(mHandler.obtainMessage(RECORD_LOADING, commentBegin));
									}
									
									// If no player could be created after the retries above, the
									// button is reset through RECORD_ERROR.
									if (mPlayer == null)
									{
										isStart1 = true;
										currentDuration1 = 0;
										mHandler.sendMessage(mHandler.obtainMessage(RECORD_ERROR, commentBegin));
										return;
									}
									
									// Completion marks the clip as stopped and paused, so the next
									// tap on the same button takes the resume branch.
									mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() 
									{
										@Override
										public void onCompletion(MediaPlayer mp) 
										{
									
										
											isWaving1 = false;
											isStart1 = true;
											isPause1 = true;
											mIsLoading = false;
											mHandler.sendMessage(mHandler.obtainMessage(RECORD_FINISH,commentBegin));
						
										}
									});

									// Returning true tells MediaPlayer the error was handled, so
									// the completion listener is not called afterwards.
									mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener()
									{
										@Override
										public boolean onError(MediaPlayer mp,int what, int extra) 
										{
					
											isWaving1 = false;
											isStart1 =true;					
											currentDuration = 0;
											mRecorder
													.stopPlayback();
											mHandler.sendMessage(mHandler.obtainMessage(RECORD_ERROR, commentBegin));
							
											return true;
										}
									});
									mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
										@Override
										public void onPrepared(MediaPlayer mp) {
											mIsLoading = false;
											if(mPlayer == null)
											{

												mHandler.sendMessage(mHandler.obtainMessage(RECORD_PAUSE,commentBegin)); 
											}
											else 
											{
										
												mHandler.sendMessage(mHandler.obtainMessage(RECORD_PREPARED,commentBegin));
											}
										}
									});

									try 
									{
										// A clip that was never paused must be prepared before
										// start; a paused one is only restarted, and the running
										// image is shown at once because no prepare callback
										// follows.
										if(!isPause1){
										mPlayer.prepare();
										mPlayer.start();
										}
										else{
											mPlayer.start();
											mHandler.sendMessage(
													mHandler
															.obtainMessage(
																	RECORD_PREPARED,
																	commentBegin));
										}
									} 
									catch (IllegalStateException e) 
									{
									
										mPlayer = null;
										isStart1 = true; 
										currentDuration1 = 0;
									
										mHandler.sendMessage(mHandler.obtainMessage(RECORD_PAUSE,commentBegin));
									}
									catch (Exception e)
									{
									
										mPlayer = null;
										isStart1 = true; 
										currentDuration1 = 0;
									
										mHandler.sendMessage(mHandler.obtainMessage(RECORD_PAUSE,commentBegin));
									}
									
									// Runs after either start path when a position was saved or
									// the clip was paused: it clears the pause flag and starts the
									// player again, or, if the player was dropped, creates a new
									// one and resets the button to idle.
									if (currentDuration1 > 0
											|| isPause1) 
									{
										isPause1 = false;
										if (mPlayer != null) 
										{
											mPlayer.start();
										}
										else 
										{
											mPlayer = mRecorder.startPlaybackNet(mContext, mList.get(pos).getCommentWav().toString());
											isPause1 = false;
											mHandler.sendMessage(mHandler.obtainMessage(RECORD_FINISH,commentBegin));
									
										}
										currentDuration1 = 0;
									}
								}
							}
						
							}
						}
					}.start();

				}

			}

		});

		return view;
	}
}
