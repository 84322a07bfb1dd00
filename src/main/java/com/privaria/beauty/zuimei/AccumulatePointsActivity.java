/*
 * Shows the user's points and golds, loaded in the background with the login token, and lets the
 * user exchange points for golds. The activity is the click listener for both its own exchange
 * button and the buttons of the confirm dialog it builds. Pressing OK shows a progress dialog and
 * starts ExchangeTask, and pressing cancel closes the confirm dialog. onPause and onResume report
 * the session to Umeng analytics.
 */
package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiClient;
import com.privaria.beauty.zuimei.api.ApiException;
import com.privaria.beauty.zuimei.api.NetworkException;
import com.privaria.beauty.zuimei.api.model.PointsInfo;

public class AccumulatePointsActivity extends Activity implements View.OnClickListener{
	TextView coinsView, goldsView;
	Dialog confirmDialog, progressDialog;
	int points, golds;
	BestGirlApp app;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_change:
			// At least 10 points are needed, and the offer uses integer division, so 25 points
			// shows 2 golds.
			if (points >=  10) {
				confirmDialog = new Dialog(this, R.style.bestgirl_dialog);
				View view = getLayoutInflater().inflate(R.layout.bestgirl_dialog,
						null);
				// Both dialog buttons send their clicks back to this same onClick, which handles
				// them in the bt_ok and bt_cancel cases.
				view.findViewById(R.id.bt_ok).setOnClickListener(this);
				view.findViewById(R.id.bt_cancel).setOnClickListener(this);

				TextView message = (TextView)view.findViewById(R.id.message);
				message.setText("你现在有"+points +"积分，可兑换"+points/10+"个金币，现在兑换？\n点击\"确认\"按钮去兑换。");
				// Sizes the dialog to 80% of the screen width.
				view.setMinimumWidth((int)(BestGirlApp.screenWidth*0.8));

				confirmDialog.setCancelable(true);
				confirmDialog.setContentView(view);
				confirmDialog.show();
			} else
				Toast.makeText(this, "你的积分不够，无法兑换金币", Toast.LENGTH_SHORT).show();
			break;
		case R.id.bt_ok:
			progressDialog = new Dialog(this, R.style.bestgirl_dialog);
			View view = getLayoutInflater().inflate(R.layout.bestgirl_progressdialog,
					null);
			TextView message = (TextView) view.findViewById(R.id.message);
			message.setText(R.string.bestgirl_dialog_modifying);
			view.setMinimumWidth((int)(BestGirlApp.screenWidth*0.8));
			progressDialog.setContentView(view);
			progressDialog.show();
			// The progress dialog is shown before the exchange starts, and the task is given this
			// activity.
			new ExchangeTask(this).execute();
			break;
		case R.id.bt_cancel:
			// confirmDialog is assigned on the bt_change path, and this button exists only inside
			// that dialog.
			confirmDialog.cancel();
			break;
		default:
			break;
		}		
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.bestgirl_accumulate_points);
        app = (BestGirlApp)getApplication();
        coinsView = (TextView)findViewById(R.id.tx_coins);
        goldsView = (TextView)findViewById(R.id.tx_golds);
        // The token arrives as arg[0]. points stays 0 until the load finishes, so an early tap on
        // the button shows the not-enough toast.
        new LoadPointsTask().execute(app.getLoginToken());
        findViewById(R.id.bt_change).setOnClickListener(this);
    }
    
    private final class LoadPointsTask extends AsyncTask<String, Void, Void>{
    	/**
    	 * Set on the background thread and read by onPostExecute on the UI thread.
    	 */
    	private boolean failed;

		@Override
		protected Void doInBackground(String... arg) {
	        try{
	        	PointsInfo info = ApiClient.getPointsInfo(arg[0]);
	        	// These fields are written on the background thread and read in onPostExecute.
	        	// After an API or network error they keep their earlier values, 0 on first load,
	        	// and an error message is shown instead of them.
	        	points = info.getPoints();
	        	golds = info.getGolds();
	        	
	        } catch(ApiException aE) {
	        	aE.printStackTrace();
	        	failed = true;
	        } catch(NetworkException nE){
	        	nE.printStackTrace();
	        	failed = true;
	        }
			return null;
		}
		
		@Override
		protected void onPostExecute(Void Param){
			if (failed) {
				Toast.makeText(AccumulatePointsActivity.this, "获取积分失败，请稍后重试", Toast.LENGTH_SHORT).show();
				return;
			}
			// Adding an empty string turns the int into text, since setText(int) would treat it as
			// a resource id.
			coinsView.setText(points+"");
			goldsView.setText(golds+"");
		}
    	
    }

    @Override
    protected void onPause(){
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume(){
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
