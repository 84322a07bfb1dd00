/*
 * Shows one ranked user's score and wealth figures. onCreate reads "uid" and "sex" from the intent
 * extras, so getExtras must not be null. It pre-fills the labels for the chosen sex and then calls
 * init. init shows a progress dialog and starts one AsyncTask, which fetches a UserDetail with
 * ApiJsonParser.seeUser using the app's session id. When the task finishes, the dialog is closed
 * and, if a detail came back, the labels are rewritten with the values appended. Sex 0 shows the
 * kind fields and sex 1 the charm fields, and both also show wealth.
 */
package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;
import com.privaria.beauty.zuimei.api.entity.UserDetail;

/**
 * 排行用户详情（帅哥或美女）
 */
public class RankManorGirlActivity extends Activity implements View.OnClickListener {
	/**
	 * 照片对应评论
	 */
	private TextView textView;
	/**
	 * 亲和值总排名：
	 */
	private TextView totalRankText;
	/**
	 * 亲和值：
	 */
	private TextView scoreText;
	/**
	 * 当日分值上升 
	 */
	private TextView dailyRiseText;
	/**
	 * 亲和值增加方式
	 */
	private TextView scoreWaysText;
	/**
	 * 喜欢ta的照片
	 */
	private TextView likeWayText;
	/**
	 *送ta礼物
	 */
	private TextView giftWayText;
	/**
	 * 关注ta
	 */
	private TextView followWayText;
	/**
	 *财富值总排名
	 */
	private TextView wealthRankText;
	/**
	 *财富值
	 */
	private TextView wealthText;
	/**
	 *当日分值上升
	 */
	private TextView wealthDailyRiseText;
	/**
	 * 此条显示的用户ID
	 */
	private int userID;
	/**
	 * 0:帅哥 1美女
	 */
	private int sex;
	/**
	 * 程序
	 */
	private BestGirlApp bestGirlApp;
	/**
	 * 加载数据进度框
	 */
	private Dialog loadProgressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bestgirl_rank_manorgirl);
		// The application object must be a BestGirlApp, or this cast throws ClassCastException.
		bestGirlApp = (BestGirlApp) this.getApplication();
		textView = (TextView) this.findViewById(R.id.textView);
		totalRankText = (TextView) this.findViewById(R.id.textView1);
		scoreText = (TextView) this.findViewById(R.id.textView2);
		dailyRiseText = (TextView) this.findViewById(R.id.textView3);
		scoreWaysText = (TextView) this.findViewById(R.id.textView4);
		likeWayText = (TextView) this.findViewById(R.id.textView5);
		giftWayText = (TextView) this.findViewById(R.id.textView6);
		followWayText = (TextView) this.findViewById(R.id.textView7);
		wealthRankText = (TextView) this.findViewById(R.id.textView8);
		wealthText = (TextView) this.findViewById(R.id.textView9);
		wealthDailyRiseText = (TextView) this.findViewById(R.id.textView10);

		this.findViewById(R.id.bt_back).setOnClickListener(this);
		Bundle bundle = this.getIntent().getExtras();
		// Missing extras default to 0, so an intent without "sex" takes the sex-0 labels and
		// request.
		userID = bundle.getInt("uid", 0);
		sex = bundle.getInt("sex", 0);
		// The labels are filled before the request so the screen reads correctly while loading.
		// They also stay in place if the request returns null, because onPostExecute then leaves
		// every text as it is.
		if (sex == 0) {
			totalRankText.setText("亲和值总排名：");
			scoreText.setText("亲和值：");
			dailyRiseText.setText("当日分值上升：");
			scoreWaysText.setText("亲和值增加方式：");
			likeWayText.setText("喜欢ta的照片");
			giftWayText.setText("送ta礼物");
			followWayText.setText("关注ta");
			textView.setText("评论ta的照片");
		} else {
			totalRankText.setText("魅力值总排名：");
			scoreText.setText("魅力值：");
			dailyRiseText.setText("当日分值上升：");
			scoreWaysText.setText("魅力值增加方式：");
			likeWayText.setText("收到喜欢");
			giftWayText.setText("收到礼物");
			followWayText.setText("被关注");
			textView.setText("");
		}
		
		init();
	}
	
	private void init(){
		loadProgressDialog = new Dialog(this, R.style.bestgirl_dialog);
		View progress_dialog = getLayoutInflater().inflate(R.layout.bestgirl_progressdialog, null);
		((TextView) progress_dialog.findViewById(R.id.message)).setText(R.string.bestgirl_wait);
		// Sets the dialog body to 80% of BestGirlMain.ScreenWidth, so 720 gives 576.
		progress_dialog.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));
		loadProgressDialog.setContentView(progress_dialog);
		loadProgressDialog.show();
		
		// A sex value other than 0 or 1 starts no request, and nothing in this class dismisses the
		// dialog.
		switch (sex) {
		case 0:
			gotoMan();
			break;
		case 1:
			gotoGirl();
			break;
		default:
			break;
		}
	}
	
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			this.finish();
			break;
		}
	}

	private void gotoMan() {
		new AsyncTask<Void, Void, UserDetail>() {

			@Override
			protected UserDetail doInBackground(Void... arg0) {
				UserDetail userDetail = null;
				try {
					userDetail = ApiJsonParser.seeUser(bestGirlApp.getSessionId(), userID);
				} catch (ApiNetException e) {
					e.printStackTrace();
				} catch (ApiSessionOutException e) {
					e.printStackTrace();
				}
				return userDetail;
			}

			@Override
			protected void onPostExecute(UserDetail result) {
				// The dialog is dismissed before the null check, so it closes on failure as well
				// as success.
				loadProgressDialog.dismiss();
				if (result != null){
					// Each getter's value is joined to its label by string concatenation, so a
					// value of 12 shows as the label followed by 12.
					totalRankText.setText("亲和值总排名："+result.getKindrank());
					scoreText.setText("亲和值："+result.getKind());
					dailyRiseText.setText("当日分值上升："+result.getUpkind());
					scoreWaysText.setText("亲和值增加方式：");
					likeWayText.setText("喜欢ta的照片");
					giftWayText.setText("送ta礼物");
					followWayText.setText("关注ta");
					textView.setText("评论ta的照片");
					
					wealthRankText.setText("财富值总排名："+result.getWealthsrank());
					wealthText.setText("财富值："+result.getWealths());
					wealthDailyRiseText.setText("当日分值上升："+result.getUpwealths());
					loadProgressDialog.dismiss();
				}
			}
		}.execute();
	}

	/**
	 * Follows the same flow as gotoMan but shows the charm getters. Because the comment line is
	 * cleared, the sex-1 screen shows no text there.
	 */
	private void gotoGirl() {
		new AsyncTask<Void, Void, UserDetail>() {

			@Override
			protected UserDetail doInBackground(Void... arg0) {
				UserDetail userDetail = null;
				try {
					userDetail = ApiJsonParser.seeUser(bestGirlApp.getSessionId(), userID);
				} catch (ApiNetException e) {
					e.printStackTrace();
				} catch (ApiSessionOutException e) {
					e.printStackTrace();
				}
				return userDetail;
			}

			@Override
			protected void onPostExecute(UserDetail result) {
				loadProgressDialog.dismiss();
				if (result != null){
					totalRankText.setText("魅力值总排名："+result.getCharmsrank());
					scoreText.setText("魅力值："+result.getCharms());
					dailyRiseText.setText("当日分值上升："+result.getUpcharms());
					scoreWaysText.setText("魅力值增加方式：");
					likeWayText.setText("收到喜欢");
					giftWayText.setText("收到礼物");
					followWayText.setText("被关注");
					textView.setText("");
					
					wealthRankText.setText("财富值总排名："+result.getWealthsrank());
					wealthText.setText("财富值："+result.getWealths());
					wealthDailyRiseText.setText("当日分值上升："+result.getUpwealths());
					loadProgressDialog.dismiss();
				}
			}
		}.execute();
	}
}
