/*
 * Lets the user share one local image with editable text to Huaban. onCreate reads the image path
 * and the starting text from intent extras, shows the decoded image, and limits the text field to
 * TEXT_MAX characters through a watcher. The send button goes straight to sendImageAndText when
 * the app has a Huaban login and a non-empty session id; otherwise it asks whether to log in
 * first. Sending runs two background tasks in sequence: LoadUserBoardsTask finds or creates the
 * board named BESTGIRL_BOARD_NAME, and its completion starts UploadTask, which pins the image to
 * that board. UploadTask reports its outcome to the handler, which shows a toast and finishes the
 * activity with RESULT_OK.
 */
package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.huaban.api.APIException;
import com.huaban.api.model.Board;
import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.weibo.sina.InfoHelper;

import java.util.ArrayList;

public class ShareToHuaban extends Activity implements android.view.View.OnClickListener{
	
	private static final String TAG = "ShareToHuaban";
	
	private Context mContext;
	private ImageView mDisplayImage;
	private Bitmap mBitmapSrc = null;
	private EditText mInputText;
	/**
	 * Set in beforeTextChanged and read in afterTextChanged to decide whether the text is over
	 * TEXT_MAX.
	 */
	private CharSequence mTempText;
	/**
	 * Limit enforced by mTextWatcher; the initial text from the extras is never trimmed, because
	 * initRes adds the watcher only after setText.
	 */
	private static final int TEXT_MAX = 140;
	private int selectionStart;
	private int selectionEnd;
	private BestGirlApp mBestGirlApp;
	/**
	 * Shared by sendImageAndText, both tasks and the handler; it is cancelable, so the user can
	 * hide it while the tasks keep running.
	 */
	private ProgressDialog dialog = null;
	/**
	 * Local image path, used both for the preview decode and as the file argument passed to pin.
	 */
	private String thisLarge = null;
	private String thisMessage = null;
	private String strResult;
	/**
	 * Snapshot of the edit field taken when sending starts, so edits made during the upload do not
	 * change what is sent.
	 */
	private String msg = null;
	/**
	 * Kept across shares in this activity: once a board is found or created, later shares skip the
	 * create step.
	 */
	private String bestGirlBoardID = null;
	private static String BESTGIRL_BOARD_NAME = "最美女孩";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.huaban_upload);		
		mContext = this;
		mBestGirlApp = (BestGirlApp) getApplication();
		
		dialog = new ProgressDialog(this);
		dialog.setMessage(getString(R.string.sharing));
		dialog.setIndeterminate(false);
		dialog.setCancelable(true);
		
		Intent fromStart = getIntent();
		Bundle bundle = fromStart.getExtras();
		
		// Without extras both fields stay null; a missing key gives an empty string instead.
		if( bundle != null ){
			thisLarge = bundle.containsKey("thisLarge") ? bundle.getString("thisLarge") : "";
			thisMessage = bundle.containsKey("thisMessage") ? bundle.getString("thisMessage") : "";
		}		
		
		initRes();
		
		mBitmapSrc = BestGirlUtilities.decodeFile(thisLarge);
		mDisplayImage.setImageBitmap(mBitmapSrc);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(mContext);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}	

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void initRes(){
		mDisplayImage = (ImageView)findViewById(R.id.share_image);
		findViewById(R.id.button_sendto).setOnClickListener(this);
		TextView titleText = (TextView) findViewById(R.id.title_text);

		titleText.setText(getString(R.string.share_to) + getString(R.string.text_huaban_share));
        
        mInputText = (EditText) findViewById(R.id.shareto_edittext);
        mInputText.setText(thisMessage);
        mInputText.addTextChangedListener(mTextWatcher);
        findViewById(R.id.bt_back).setOnClickListener(this);
	}
	/**
	 * Caps the edit field at TEXT_MAX characters by cutting the overflow just before the caret.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			mTempText = s;
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		public void afterTextChanged(Editable s) {
			selectionStart = mInputText.getSelectionStart();
			selectionEnd = mInputText.getSelectionEnd();
			Log.i("guangbiao1", "" + selectionStart);
			// Example: with the caret at 141 and no selection, delete(140, 141) removes the one
			// character just before the caret; a longer paste loses its last characters over the
			// limit.
			if (mTempText.length() > TEXT_MAX) {
				Toast.makeText(ShareToHuaban.this, R.string.edit_content_limit, Toast.LENGTH_SHORT).show();
				// For example, 145 characters with the caret at 50 gives an excess of 5 and
				// removes positions 45 to 49; Math.max keeps the start at 0 when the caret is
				// closer to the start than the excess.
				int excess = s.length() - TEXT_MAX;
				int deleteStart = Math.max(0, selectionEnd - excess);
				s.delete(deleteStart, deleteStart + excess);
				int tempSelection = deleteStart;
				// Restores the caret to where the cut began, so typing continues at the same spot.
				mInputText.setText(s);
				mInputText.setSelection(tempSelection);
			}
		}
	};
	
	/**
	 * Positive opens LoginActivity; negative shares anyway, and sendImageAndText still applies its
	 * own Huaban login check.
	 */
	private void ConfirmAction(Context context, String strTitle, String strMessage){
	    DialogInterface.OnClickListener dialogOnclicListener = new DialogInterface.OnClickListener(){
	        public void onClick(DialogInterface dialog, int which) {
	            switch(which){
	                case DialogInterface.BUTTON_POSITIVE:
	                	Intent loging_intent = new Intent(ShareToHuaban.this, LoginActivity.class);          
	                	startActivity(loging_intent);
	                	break;
	                case DialogInterface.BUTTON_NEGATIVE:
	                	sendImageAndText();
	                	break;
	            }
	        }
	    };
	    new AlertDialog.Builder(context)
	    .setIcon(android.R.drawable.ic_dialog_alert)
	    .setTitle(strTitle)
	    .setMessage(strMessage)
	    .setPositiveButton(R.string.login_before_share,dialogOnclicListener)
	    .setNegativeButton(R.string.share_without_login,dialogOnclicListener)
	    .create()
	    .show();
	}


	/**
	 * Send requires the Huaban login flag and a non-null, non-empty session id ("".endsWith(x) is
	 * true only for an empty x).
	 */
	public void onClick(View v) {		
		switch (v.getId()) {
		case R.id.bt_back:
			finish();
			break;
		case R.id.button_sendto:
			if(mBestGirlApp.isHuaBanLogin()
				&& mBestGirlApp.getSessionId() != null
				&& !"".endsWith(mBestGirlApp.getSessionId()))
			{
				sendImageAndText();
			} else {
				ConfirmAction(mContext, getString(R.string.confirm_share_title), getString(R.string.confirm_share_before_login));
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Without a network connection only a toast is shown. The progress dialog is posted through
	 * the handler before the login check runs.
	 */
	private void sendImageAndText(){
		if (!InfoHelper.checkNetWork(mContext)) {
			Toast.makeText(mContext, getString(R.string.acess_server_error),
					Toast.LENGTH_LONG).show();
			
		} else {
			
			handle.post(new Runnable() {
				
				public void run() {
					if(dialog != null){
						if(!dialog.isShowing()){
							dialog.show();
						}
					}
				}
			});
			if(!mBestGirlApp.isHuaBanLogin())
			{
				Toast.makeText(mContext, "尚未登录花瓣网", Toast.LENGTH_LONG).show();
			} else {
				msg = mInputText.getText().toString();
				Log.d(TAG, "bestGirlBoardID:"+bestGirlBoardID);
				Log.d(TAG, "thisLarge:"+thisLarge);
				Log.d(TAG, "msg:"+msg);
				// Board lookup runs first; its onPostExecute starts the upload.
				new LoadUserBoardsTask().execute();
			}		
			
		}
	}	
	
	//Get board id then upload picture
	private class LoadUserBoardsTask extends AsyncTask<Void, Void, ArrayList<Board>> 
    {
        /**
         * Set on API failure in the background thread and read in onPostExecute on the UI thread
         * to choose between the error toast and the upload.
         */
        APIException mEx;
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            dialog.show();
        }
        @Override
        protected ArrayList<Board> doInBackground(Void... params)
        {
        	// Depends on getHuabanUser() returning a user; sendImageAndText starts this task only
        	// when isHuaBanLogin() is true.
        	String strUserId = mBestGirlApp.getHuabanUser().userid;
            ArrayList<Board> boards = null;
            ArrayList<Board> otherboards = new ArrayList<Board>();
            try {
				boards = mBestGirlApp.getAPI().getUserAPI().getBoards(strUserId, "\'", "", 100);
				Log.d(TAG, "boards:"+boards.size());
				//Get 最美女孩 board id
				for(int i=0; i<boards.size(); i++){
					Log.d(TAG, "boards:"+boards.get(i).boardName);
					if(BESTGIRL_BOARD_NAME.equals(boards.get(i).boardName)){
						bestGirlBoardID = boards.get(i).boardid;
						break;
					} 
				}
				//add the board
				if(bestGirlBoardID == null){
					Board bestgirlboard = mBestGirlApp.getAPI().getBoardAPI().add(BESTGIRL_BOARD_NAME, null);
					if(bestgirlboard == null){
						// Toasts have to run on the UI thread, so the failure message is posted
						// through the handler.
						handle.post(new Runnable() {
							public void run() {
								Toast.makeText(ShareToHuaban.this, "创建画板分类失败", Toast.LENGTH_SHORT).show();
							}
						});
					}
					if(bestgirlboard != null){
						bestGirlBoardID = bestgirlboard.boardid;
					}
				}
            } catch (APIException e)
            {
                e.printStackTrace();
                mEx = e;
            }
            // onPostExecute uses only mEx and the bestGirlBoardID field, not this returned list.
            return boards;
        }
        @Override
        protected void onPostExecute(ArrayList<Board> result)
        {
            super.onPostExecute(result);
            // Only an APIException stops the chain here; otherwise the upload starts with whatever
            // bestGirlBoardID holds.
            if(mEx != null){
            	dialog.dismiss();
            	Log.d(TAG, "error message in get board:"+ mEx.getMessage());
            	Toast.makeText(ShareToHuaban.this, "获取画板分类失败", Toast.LENGTH_SHORT).show();
            } else {
            	// UploadTask reads these by position: board id, description, file path.
            	new UploadTask().execute(bestGirlBoardID, msg, thisLarge);
            }
        }
    }
	
	//upload the picture to the board
	private class UploadTask extends AsyncTask<String, Void, Void>
    {
        APIException mEx;
        
        @Override
        protected Void doInBackground(String... params){
        	
			String strBoardid = params[0];
			String strDes = params[1];
			String strFilePath = params[2];
			
			try {
				mBestGirlApp.getAPI().getPinAPI().pin(strBoardid, strDes, strFilePath);
			} catch (APIException e) {
				e.printStackTrace();
				mEx = e;
			}
      
            return null;
        }
        @Override
        protected void onPostExecute(Void  result){
            super.onPostExecute(result);
            dialog.dismiss();
            // what is 1 on success and -1 on failure; the handler only tests what > 0.
            Message message = new Message();
            if (mEx != null){
            	Log.d(TAG, "error message in upload:"+ mEx.getMessage());
            	message.what = -1;
            }    
            else{
            	
            	message.what = 1;
            	
            }
            handle.sendMessage(message);
        }
    }
	
	/**
	 * Created with the activity on the main thread, so it can touch views and show toasts. Success
	 * and failure both end in returnToHome.
	 */
	Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			Log.d(TAG, "msg.what:" + msg.what);
			if (msg.what > 0) {
				Toast.makeText(mContext,
						getString(R.string.shared_success_add_coins),
						Toast.LENGTH_LONG).show();
				MobclickAgent.onEvent(mContext, "shareweibo", "huabanwang");				
				Log.d(TAG, "mBestGirlApp has session id:"+(mBestGirlApp.getSessionId() != null));
				Log.d(TAG, "mBestGirlApp.isLogin():"+mBestGirlApp.isLogin());
				if (mBestGirlApp.isLogin()
						&& mBestGirlApp.getSessionId() != null
						&& !"".endsWith(mBestGirlApp.getSessionId())) {
					
					
				}
			} else {

				Toast.makeText(mContext, getString(R.string.shared_failed),
						Toast.LENGTH_LONG).show();

			}			

			returnToHome();

		}
	};
	
	/**
	 * Shows each board's id and name. getCount and getItem treat an unset list as empty, while
	 * getView expects setBoards to have been called.
	 */
	private class BoardsAdapter extends BaseAdapter
    {
        ArrayList<Board> mBoards;
        Context mContext;
        LayoutInflater mInflater;
        public void setBoards(ArrayList<Board> b)
        {
            mBoards = b;
        }

        public BoardsAdapter(Context ctx)
        {
            mContext = ctx;
            mInflater = LayoutInflater.from(ctx);
        }
        
        public int getCount()
        {
            return mBoards == null ? 0 : mBoards.size();
        }

        public Object getItem(int position)
        {
            return mBoards == null ? null : mBoards.get(position);
        }

        public long getItemId(int position)
        {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Inflates a new row on every call without reusing convertView.
            View view = mInflater.inflate(R.layout.huaban_item_board, null);
            
            TextView tvBoardId = (TextView) view.findViewById(R.id.tv_board_id);
            TextView tvBoardName = (TextView) view.findViewById(R.id.tv_board_name);
            Board board = mBoards.get(position);
            tvBoardId.setText(board.boardid);
            tvBoardName.setText(board.boardName);
            
           
            return view;
        }
    }

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keycode = event.getKeyCode();
		// Swallows auto-repeated Menu key events from holding the key down; a single press still
		// passes through.
		if (event.getRepeatCount() > 0 && keycode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	private void returnToHome() {
		// When reached from the handler this runs after both success and failure, so RESULT_OK
		// only marks the end of the share flow.
		setResult(Activity.RESULT_OK, new Intent());
		finish();
		Log.d(TAG, "finish invoked");
	}
	
	
}
