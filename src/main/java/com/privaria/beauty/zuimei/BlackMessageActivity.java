/*
 * Shows one received comment, either as text or as a playable voice clip, and lets the user reply
 * with typed text or with a held-down voice recording. A tap on the voice area starts a background
 * thread that loads, pauses or resumes a MediaPlayer through RecordHelper. That thread chooses its
 * path from the tag on commentBegin and the isStart1/isPause1 flags, and posts RECORD_* codes to
 * mHandler, which swaps the icon and animation on the main thread. Replies go through
 * UploadThread, which calls ApiJsonParser.upComments with the session id from BestGirlApp and
 * reports to FinishHandler, which closes the dialog opened by initProgressDialog.
 */
package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiBack;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;

/**
 * The activity itself listens for clicks only on the back button; the recording, toggle and send
 * controls use Sk2ClickListener instances.
 */
public class BlackMessageActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Codes read by mHandler: the RECORD_* ones drive the playback icon, and the others update
	 * like, comment and play counters or show an error toast.
	 */
	private final static int MSG_LIKEIMG = 1;
	private final static int MSG_LIKESTATUS = 2;
	private final static int MSG_COMMENT = 3;
	private final static int MSG_NETERROR = 4;
	private final static int RECORD_LOADING = 5;
	private final static int RECORD_PREPARED = 6;
	private final static int RECORD_FINISH = 7;
	private final static int RECORD_PAUSE = 8;
	private final static int FLAG_COMMENT = 9;
	private final static int FLAG_COMMENT_MORE = 10;
	private final static int FLAG_RUNWAV = 11;
	private final static int RECORD_ERROR = 12;
	private final static int MSG_PROGRESSBAR = 13;
	private final static int UPDATE_PIC_INFO = 14;
	private final static int RESULT_ERROR = 15;
	
	/**
	 * Codes for FinishHandler only; their values may overlap those above because each handler
	 * reads only the messages aimed at it.
	 */
	private final static int COMMENT_SUCC = 1;
	private final static int COMENT_FAIL = 2;
	
	private Button sk2PressBtn;
	private Button sk2TextBtn;
	private Button upcommentSend;
	private LinearLayout upcommentText;
	private LinearLayout layoutVoice;
	private EditText upcommentEdittext;
	/**
	 * True while the text input row is shown in place of the hold-to-record button; flipped by the
	 * toggle in Sk2ClickListener.onClick.
	 */
	private Boolean upTypeText;
	
	/**
	 * Set when the loading animation appears and cleared on prepare, pause, finish or error; while
	 * it is true, taps on the voice area are ignored. It is volatile because the playback thread
	 * and the player callbacks write it as well as the main thread.
	 */
	private volatile boolean mIsLoading = false;
	private boolean isStart;
	private boolean isPause = false;
	/**
	 * View whose tag RECORD_FINISH and RECORD_ERROR reset to null, so that the next tap starts a
	 * fresh load.
	 */
	private volatile ImageView lastWaveView = null;
	private int currentDuration;
	private ImageView currentWaveView;
	
	/**
	 * Playback state of the voice clip: isStart1 and isPause1 both true means paused at
	 * currentDuration1 milliseconds, and isStart1 false means loading or playing.
	 */
	private volatile boolean isStart1;
	private volatile boolean isPause1 = false;
	private volatile int currentDuration1;
	private View wavLayout;
	private TextView wavDurationText;
	private ImageView commentBegin;
	
	ImageView mWavBegin;
	
	private RecordHelper mRecorder;
	private TextView titleText;
	private String commentText;
	private String commentWav;
	private String uName;
	private int wavDuration;
	private int pid;
	private int uid;
	private Context mContext;
	
	private boolean isWaving1 = false;
	private boolean isWaving = false;
	MediaPlayer mPlayer = null;
	/**
	 * Never shown; a non-null value only records that a long press started a recording, which
	 * ACTION_UP checks before uploading.
	 */
	private Dialog dialog;
	private BestGirlApp mBestGirlApp;
	
	/**
	 * Created at field init, so it is bound to the looper of the thread that builds the activity;
	 * UploadThread posts to it from its worker thread.
	 */
	FinishHandler finishHandler = new FinishHandler();
	private TextView messageText;
	private Dialog uploadProgressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Toasts made with this application context are not tied to the activity, which
		// UploadThread may already have finished.
		mContext = this.getApplicationContext();  
		mRecorder = new RecordHelper();
		setContentView(R.layout.bestgirl_black_message);
		
		Bundle bundle = getIntent().getExtras();
		commentText = bundle.getString("blackMessage");
		commentWav = bundle.getString("wavMessage");
		uName = bundle.getString("uName");
		wavDuration = bundle.getInt("wavDuration");
		pid = bundle.getInt("pid");
		uid =  bundle.getInt("uid");
		mBestGirlApp = (BestGirlApp) this.getApplication();
		initViews();
	}
	
	/**
	 * Opens a cancelable uploading dialog that is 80 percent of the screen width, e.g. 576 pixels
	 * when BestGirlMain.ScreenWidth is 720. Each call builds a new dialog and overwrites the
	 * field, so only the latest one is dismissed later.
	 */
	private void initProgressDialog()
	{
		uploadProgressDialog = new Dialog(this, R.style.bestgirl_dialog);
		View v = this.getLayoutInflater().inflate(R.layout.bestgirl_progressdialog, null);
		TextView tv = (TextView)v.findViewById(R.id.message);
		tv.setText(R.string.uploading);
		v.setMinimumWidth((int)(BestGirlMain.ScreenWidth*0.8));
		uploadProgressDialog.setContentView(v);
		uploadProgressDialog.setCancelable(true);
		uploadProgressDialog.show();
	}
	
	private void initViews()
	{
		upTypeText = false;
		titleText = (TextView)findViewById(R.id.titleText);
		titleText.setText(getString(R.string.bestgirl_back_comment));
		View btn_back  = findViewById(R.id.button_back);
		btn_back.setOnClickListener(this);
		// The field first points at the toggle button, with this activity as its click listener;
		// further down, the field is repointed to the press button and the toggle gets a
		// Sk2ClickListener instead.
		sk2PressBtn = (Button)findViewById(R.id.sk2_text_btn);
		sk2PressBtn.setOnClickListener(this);
		commentBegin = (ImageView)findViewById(R.id.comment_begin);
		
		layoutVoice = (LinearLayout)findViewById(R.id.layoutVoice);
		messageText = (TextView)findViewById(R.id.messageText);
		wavDurationText = (TextView)findViewById(R.id.comment_durations);
		sk2PressBtn = (Button)findViewById(R.id.sk2_press_btn);
		// One listener class handles the long click, which starts recording, and the touch event,
		// which stops the recording and uploads it on release.
		sk2PressBtn.setOnLongClickListener(new Sk2ClickListener());
		sk2PressBtn.setOnTouchListener(new Sk2ClickListener());
		
		sk2TextBtn = (Button)findViewById(R.id.sk2_text_btn);
		sk2TextBtn.setOnClickListener(new Sk2ClickListener());
		
		upcommentText = (LinearLayout)findViewById(R.id.upcomment_text);
		
		upcommentSend = (Button)findViewById(R.id.upcomment_send);
		upcommentSend.setOnClickListener(new Sk2ClickListener());
		
		upcommentEdittext = (EditText)findViewById(R.id.upcomment_edittext);
		
		wavLayout = findViewById(R.id.comment_record);
		// Lock shared by every tap on this single listener, so one tap's file check and flag reset
		// finish before the next tap's begin.
		Object lock = new Object();
		wavLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				// A tap while the clip is still loading is dropped.
				if(mIsLoading){
					return; 
				}
				
				if (isPause) {
					if(lastWaveView != null){
						lastWaveView.setTag(null);
					}
					isPause = false;
					isStart = true;
				}else{
					if(isWaving && !isStart && null != mPlayer){
						try {
							mPlayer.stop();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						}
					}
				}
				synchronized (lock) {
					//Not have voice file
					if("".equals(commentWav) || commentWav == null || commentWav.endsWith("null")){  
						return;
					}
					
					// Only currentDuration is reset here; the resume point used by the thread
					// below is currentDuration1.
					isStart = true;
					currentDuration = 0;
					// Playback runs off the main thread because prepare blocks until the stream is
					// ready; all view changes go back through mHandler.
					new Thread()
					{
						public void run()
						{
							lastWaveView = commentBegin;
							// Resume branch: tag 1 with isStart1 and isPause1 both true means the
							// clip is paused. RECORD_PREPARED restarts the running animation,
							// playback continues from the saved position (e.g. 4200 ms), and the
							// saved position returns to 0.
							if(commentBegin.getTag() != null && ((Integer)commentBegin.getTag()) == 1
									&& isStart1 && isPause1){
								mHandler.sendMessage(mHandler.obtainMessage(
										RECORD_PREPARED,commentBegin));
								isStart1 = false;
								isPause1 = false;
								if (null != mPlayer) {
									mPlayer.start();
									mPlayer.seekTo(currentDuration1);
									currentDuration1 = 0;
								}
							}else if(!isStart1 && commentBegin.getTag() != null){
								if(!isStart1){
									isStart1 = true;
									if (null != mPlayer) {
										try {
											mPlayer.pause();
											isStart1 = true;
											isPause1 = true;
											
											currentDuration1 = mPlayer.getCurrentPosition();
											mHandler.sendMessage(mHandler.obtainMessage(
													RECORD_PAUSE,commentBegin));
										} catch (Exception e) {
											Log.e("hjtest", "exception 2");
											mPlayer = null; 
											isStart1 = true;
											isPause1 = true;
											
											currentDuration1 = 0;
											mHandler.sendMessage(mHandler.obtainMessage(
													RECORD_PAUSE,commentBegin));
										}
									}
								}
							}else{
								// Fresh-load branch, taken on the first tap or after finish or
								// error has cleared the tag. Tag 1 and RECORD_LOADING show the
								// loading animation while the player is built.
								isWaving1 = true;
								lastWaveView = commentBegin;
								commentBegin.setTag(1);
								mHandler.sendMessage(mHandler.obtainMessage(
										RECORD_LOADING,commentBegin));
								isStart1 = false;
								
								// RecordHelper builds the player for the clip URL; if it returns
								// null, one more attempt is made and the loading state is posted
								// again.
								mPlayer = mRecorder.startPlaybackNet(mContext,commentWav);
								if(!isPause1){
									mPlayer = mRecorder.startPlaybackNet(mContext,commentWav);
								}
								if(mPlayer == null){
									mPlayer = mRecorder.startPlaybackNet(mContext,commentWav);
									mHandler.sendMessage(mHandler.obtainMessage(
											RECORD_LOADING,commentBegin));
								}
								// After completion, RECORD_FINISH clears the tag, so the next tap
								// takes the fresh-load branch, which prepares the new player again.
								mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(MediaPlayer arg0) {
										isWaving1 = false;
										isStart1 = true;
										isPause1 = false;
										mIsLoading = false;
										mHandler.sendMessage(mHandler.obtainMessage(
												RECORD_FINISH,commentBegin));
									}
								});
								// Returning true marks the error as handled, so MediaPlayer does
								// not also call the completion listener; RECORD_ERROR clears the
								// tag so the next tap loads afresh.
								mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
									@Override
									public boolean onError(MediaPlayer arg0, int arg1,
											int arg2) {
										isWaving1 = false;
										isStart1 = true;
										currentDuration = 0;
										mRecorder.stopPlayback();
										mHandler.sendMessage(mHandler.obtainMessage(
												RECORD_ERROR,commentBegin));
										return true;
									}
								});
								// Clears the loading block and switches to the running animation,
								// or back to the play icon if the player field has been dropped.
								mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
									@Override
									public void onPrepared(MediaPlayer arg0) {
										mIsLoading = false;
										if(mPlayer == null){
											mHandler.sendMessage(mHandler.obtainMessage(
													RECORD_PAUSE,
													commentBegin));
										}else{
											mHandler.sendMessage(mHandler.obtainMessage(
													RECORD_PREPARED,
													commentBegin));
										}
									}
								});
								// With no pause pending, the player is prepared synchronously and
								// then started. With isPause1 set, it is started directly and
								// RECORD_PREPARED is posted here. Any exception drops the player,
								// and RECORD_PAUSE resets the icon and clears mIsLoading.
								try{
									if(!isPause1){
										mPlayer.prepare();
										mPlayer.start();
									}else{
										mPlayer.start();
										mHandler.sendMessage(mHandler.obtainMessage(
												RECORD_PREPARED,
												commentBegin));
									}
								} catch (IllegalStateException e) {
									mPlayer = null;
									isStart1 = true;
									currentDuration1 = 0;
									mHandler.sendMessage(mHandler.obtainMessage(
											RECORD_PAUSE,commentBegin));
								}catch (Exception e) {
									mPlayer = null;
									isStart1 = true;
									currentDuration1 = 0;
									mHandler.sendMessage(mHandler.obtainMessage(
											RECORD_PAUSE,commentBegin));					
								}
								// A leftover resume position or pause flag is cleared here: either
								// the existing player starts, or a new one is built and
								// RECORD_FINISH resets the view for the next tap.
								if(currentDuration1 > 0 || isPause1){
									isPause1 = false;
									if(mPlayer != null){
										mPlayer.start();
									}else{
										mPlayer = mRecorder.startPlaybackNet(mContext,commentWav);
										isPause1 = false;
										mHandler.sendMessage(mHandler.obtainMessage(
												RECORD_FINISH,commentBegin));
									}
									currentDuration1 = 0;
								}
							}
						}
					}.start();
				}
			}
		});
		// A positive duration selects the voice display: wavDuration 5 shows the play area with 5
		// beside it and only the name in the label. With 0, the play area is hidden and
		// commentText is appended to the name.
		if (wavDuration > 0) {
			wavLayout.setVisibility(View.VISIBLE);
			messageText.setText(uName + "    评论：");
			wavDurationText.setText(wavDuration + "");
		} else{
			wavLayout.setVisibility(View.INVISIBLE);
			messageText.setVisibility(View.VISIBLE);
			messageText.setText(uName + "    评论：" + commentText);
		}
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.button_back:
			this.finish();
			return;
		default:
			break;
		}
	}
	
	/**
	 * Built at field init, so it runs on the looper of the constructing thread; the playback
	 * thread and the player callbacks post here so that only this handler touches the views.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
			// Expects msg.obj to be a BestGirlDetails.BindView and the data bundle to hold likes,
			// wavtimes and like, where like equal to 1 shows the liked icon.
			case MSG_LIKESTATUS:
			{
				BestGirlDetails.BindView mBindView = (BestGirlDetails.BindView)msg.obj;
				ImageView likesImage = mBindView.likesImage;
				TextView wavTimesText = mBindView.userWavTimes;
				TextView likesText = mBindView.likesText;
				
				likesText.setText("" + msg.getData().getInt("likes"));
				wavTimesText.setText(msg.getData().getInt("wavtimes") + getString(R.string.bestgirl_play_number));
				int dId;
				if (msg.getData().getInt("like") == 1) {
					dId = R.drawable.like2;
				} else {
					dId = R.drawable.likenot2;
				}
				Drawable topDrawable = mContext.getResources().getDrawable(dId);
				likesImage.setImageDrawable(topDrawable);
				break;
			}
			// Uses the same view holder, but like is read as a boolean here. A comments count of 0
			// shows the no-comment text; otherwise, e.g. 3 shows 3 followed by the comment-number
			// suffix.
			case UPDATE_PIC_INFO:
			{
				int comments = msg.getData().getInt("comments");
				BestGirlDetails.BindView bindView = (BestGirlDetails.BindView)msg.obj;
				ImageView mLikesImage = bindView.likesImage;
				TextView mUserWavTimes = bindView.userWavTimes;
				TextView mLikesText = bindView.likesText;
				TextView mCommentTxt = bindView.cCount;
				if (comments == 0) {
					mCommentTxt.setText(R.string.bestgirl_no_comment);
				} else {
					mCommentTxt.setText(msg.getData().getInt("comments") + getString(R.string.bestgirl_comment_number));
				}

				if (msg.getData().getBoolean("like") == true) {
					mLikesImage.setImageResource(R.drawable.like2);
				} else {
					mLikesImage.setImageResource(R.drawable.likenot2);
				}
				mLikesText.setText("" + msg.getData().getInt("likes"));
				mUserWavTimes.setText(msg.getData().getInt("wavtimes") + getString(R.string.bestgirl_play_number));
				break;
			}
			case MSG_NETERROR:
			{
				break;
			}
			case MSG_COMMENT:
			{
				break;
			}
			// Restores the previous view to the play icon before animating the new one, so only
			// one view shows the loading animation.
			case RECORD_LOADING:
			{
				mIsLoading = true;
				if(currentWaveView != null){
					currentWaveView.setImageResource(R.drawable.record_play);
				}
				ImageView wavBegin = (ImageView)msg.obj;
				currentWaveView = wavBegin;
				wavBegin.setImageResource(R.anim.record_loading);
				// The cast holds only if R.anim.record_loading is an animation list.
				AnimationDrawable ad1 = (AnimationDrawable) wavBegin.getDrawable();
				ad1.start();
				currentWaveView.setTag(1);
				break;
			}
			case RECORD_PREPARED:
			{
				// Switches to the running animation; currentWaveView must already have been set by
				// an earlier RECORD_LOADING.
				ImageView wavBegin = (ImageView)msg.obj;
				wavBegin.setImageResource(R.anim.record_run);
				mWavBegin = (ImageView)msg.obj;
				AnimationDrawable ad2 = (AnimationDrawable) ((ImageView)msg.obj).getDrawable();
				ad2.start();
				currentWaveView.setTag(1);
				break;
			}
			// Finish and error fall through into the pause case after clearing the tag, so all
			// three end with the play icon, mIsLoading false and isStart1 true.
			case RECORD_ERROR:
			case RECORD_FINISH:
				if(lastWaveView != null){
					lastWaveView.setTag(null);  //不是播放状态.
					lastWaveView = null;
				}
			case RECORD_PAUSE:
			{
				ImageView wavBegin = (ImageView)msg.obj;
				wavBegin.setImageResource(R.drawable.record_play);
				mIsLoading = false;
				isStart = true;
				isStart1 = true;
				break;
			}
			// Increments a counter written as a number followed by the play-number suffix, e.g. 12
			// becomes 13; if the text before the suffix is not an integer, parseInt throws.
			case FLAG_RUNWAV:
			{
				TextView tv = (TextView)msg.obj;
				String cont = tv.getText().toString();
				if("".equals(cont) || cont == null){
				}else{
					String[] con = cont.split(getString(R.string.bestgirl_play_number));
					int number = Integer.parseInt(con[0]) + 1;
					tv.setText(Integer.toString(number) + getString(R.string.bestgirl_play_number));
				}
				break;
			}
			case MSG_PROGRESSBAR:
			{
				break;
			}
			case RESULT_ERROR:
			{
				// msg.obj must be the error text to show.
				String result = (String)msg.obj;
				Toast.makeText(mContext, result, Toast.LENGTH_LONG).show();
				break;
			}
			}
		}
		
	};
	
	/**
	 * Receives the upload outcome on the main thread; both codes dismiss the uploading dialog
	 * before showing a short success or failure toast.
	 */
	class FinishHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COMMENT_SUCC:
				if (uploadProgressDialog != null) {
					uploadProgressDialog.dismiss();
				}
				

				Toast.makeText(mContext, "回复成功", Toast.LENGTH_SHORT)
				.show();
				break;
			case COMENT_FAIL:
				if (uploadProgressDialog != null) {
					uploadProgressDialog.dismiss();
				}
				Toast.makeText(mContext, "回复失败", Toast.LENGTH_SHORT)
						.show();
				break;
			}
		}	
	}
	
	/**
	 * Sends one reply: a voice reply passes the file path and duration with an empty comment, and
	 * a text reply passes the comment with an empty path and 0.
	 */
	class UploadThread extends Thread {
		private String wav;
		private String comment;
		private int wavDurations;
		
		public UploadThread (String wav, String comment, int wavDurations) {
			this.wav = wav;
			this.comment = comment;
			this.wavDurations = wavDurations;
		}
		@Override
		public void run() {
			new ApiBack();
			try {
				// A null or empty session id skips the upload, dismisses the dialog and opens
				// LoginActivity, leaving this activity open.
				if(!"".equals(mBestGirlApp.getSessionId()) && mBestGirlApp.getSessionId() != null){
					// A flag of 0 from upComments counts as success and any other value as
					// failure; in both cases the outcome is posted and the activity finishes.
					if (ApiJsonParser.upComments(mBestGirlApp.getSessionId(), pid, comment, wav, wavDurations, uid).getFlag() == 0) {
						Message msg = Message.obtain(finishHandler, COMMENT_SUCC);
						msg.sendToTarget();		 
						BlackMessageActivity.this.finish();
					}else{
						Message msg = Message.obtain(finishHandler, COMENT_FAIL);
						msg.sendToTarget();		 
						BlackMessageActivity.this.finish();
					}
				}else{
					//跳到登录页面
					if (uploadProgressDialog != null) {
						uploadProgressDialog.dismiss();
					}
					Intent intent = new Intent(BlackMessageActivity.this,LoginActivity.class);
					startActivity(intent);
				}
			} catch (ApiNetException e) {
				e.printStackTrace();
				Message.obtain(finishHandler, COMENT_FAIL).sendToTarget();
			} catch (ApiSessionOutException e) {
				e.printStackTrace();
				Message.obtain(finishHandler, COMENT_FAIL).sendToTarget();
			}
		}
		
	}
	
	/**
	 * Several instances are attached to different buttons, so each method checks which view fired.
	 */
	class Sk2ClickListener implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			switch (event.getAction()){
			case MotionEvent.ACTION_UP:
				// On release of the press button the recorder stops; the upload follows only when
				// dialog is set, that is, when a long press started the recording.
				if (v == sk2PressBtn) {
					mRecorder.stop();
					if (dialog != null) {
						dialog.dismiss();
						dialog = null;
						layoutVoice.setVisibility(View.GONE);
						
						// A sample length below 1 is rejected with a toast, and nothing is
						// uploaded.
						if (mRecorder.sampleLength() < 1) {
							Toast.makeText(
									BlackMessageActivity.this,
									getResources().getString(R.string.bestgirl_record_fail),
									Toast.LENGTH_SHORT).show();
							return false;
						}
						
						initProgressDialog();
						// The path joins /sdcard/Recording/ with the name of the file RecordHelper
						// just wrote, and the duration comes from its static sample length.
						UploadThread t = new UploadThread("/sdcard/Recording/" + RecordHelper.mSampleFile.getName(), "", RecordHelper.mSampleLength);
						t.start();
					}
				}
				break;
			default :
				break;
			}
			// Returning false leaves the event to the button's own handling, which is what detects
			// the long press.
			return false;
		}
		
		@Override
		public boolean onLongClick(View v) {
			if (v == sk2PressBtn) {
				mRecorder.startRecording(0, ".mp3", BlackMessageActivity.this);
				dialog = new Dialog(BlackMessageActivity.this, R.style.share_dialog2);
				layoutVoice.setVisibility(View.VISIBLE);
			}
			return true;
		}
		@Override
		public void onClick(View v) {
			if (v == sk2TextBtn) {
				// Switches between the hold-to-record button and the text input row, and swaps the
				// toggle's background to match.
				if (!upTypeText) {
					upTypeText = true;
					sk2PressBtn.setVisibility(View.GONE);
					upcommentText.setVisibility(View.VISIBLE);
					sk2TextBtn.setBackgroundResource(R.drawable.sk2voice);
				} else {
					upTypeText = false;
					sk2PressBtn.setVisibility(View.VISIBLE);
					upcommentText.setVisibility(View.GONE);
					sk2TextBtn.setBackgroundResource(R.drawable.sk2text);
				}
			}
			if (v == upcommentSend) {
				String content = upcommentEdittext.getText().toString();
				// Text made only of whitespace is rejected; otherwise the untrimmed text is
				// uploaded and the box is cleared before the thread starts.
				if (content.trim().length() == 0) {
					Toast.makeText(
							BlackMessageActivity.this,
							getString(R.string.bestgirl_comment_empty),
							Toast.LENGTH_SHORT).show();
				} else {
					initProgressDialog();
					UploadThread t = new UploadThread("", upcommentEdittext.getText().toString(), 0);
					upcommentEdittext.setText("");
					t.start();
				}
				
			}			
		}
	}
	
}
