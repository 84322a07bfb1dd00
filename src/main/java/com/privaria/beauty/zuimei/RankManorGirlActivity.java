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
	private TextView textView1;
	/**
	 * 亲和值：
	 */
	private TextView textView2;
	/**
	 * 当日分值上升 
	 */
	private TextView textView3;
	/**
	 * 亲和值增加方式
	 */
	private TextView textView4;
	/**
	 * 喜欢ta的照片
	 */
	private TextView textView5;
	/**
	 *送ta礼物
	 */
	private TextView textView6;
	/**
	 * 关注ta
	 */
	private TextView textView7;
	/**
	 *财富值总排名
	 */
	private TextView textView8;
	/**
	 *财富值
	 */
	private TextView textView9;
	/**
	 *当日分值上升
	 */
	private TextView textView10;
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

	/**
	 * The launching intent must carry extras, because "uid" and "sex" are read from them directly.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bestgirl_rank_manorgirl);
		bestGirlApp = (BestGirlApp) this.getApplication();
		textView = (TextView) this.findViewById(R.id.textView);
		textView1 = (TextView) this.findViewById(R.id.textView1);
		textView2 = (TextView) this.findViewById(R.id.textView2);
		textView3 = (TextView) this.findViewById(R.id.textView3);
		textView4 = (TextView) this.findViewById(R.id.textView4);
		textView5 = (TextView) this.findViewById(R.id.textView5);
		textView6 = (TextView) this.findViewById(R.id.textView6);
		textView7 = (TextView) this.findViewById(R.id.textView7);
		textView8 = (TextView) this.findViewById(R.id.textView8);
		textView9 = (TextView) this.findViewById(R.id.textView9);
		textView10 = (TextView) this.findViewById(R.id.textView10);

		this.findViewById(R.id.bt_back).setOnClickListener(this);
		Bundle bundle = this.getIntent().getExtras();
		userID = bundle.getInt("uid", 0);
		sex = bundle.getInt("sex", 0);
		// Placeholder labels are set here so the screen reads sensibly while the request runs. Sex
		// 0 gets affinity labels and any other value gets charm labels.
		if (sex == 0) {
			textView1.setText("亲和值总排名：");
			textView2.setText("亲和值：");
			textView3.setText("当日分值上升：");
			textView4.setText("亲和值增加方式：");
			textView5.setText("喜欢ta的照片");
			textView6.setText("送ta礼物");
			textView7.setText("关注ta");
			textView.setText("评论ta的照片");
		} else {
			textView1.setText("魅力值总排名：");
			textView2.setText("魅力值：");
			textView3.setText("当日分值上升：");
			textView4.setText("魅力值增加方式：");
			textView5.setText("收到喜欢");
			textView6.setText("收到礼物");
			textView7.setText("被关注");
			textView.setText("");
		}
		
		init();
	}
	
	private void init(){
		loadProgressDialog = new Dialog(this, R.style.bestgirl_dialog);
		View progress_dialog = getLayoutInflater().inflate(R.layout.bestgirl_progressdialog, null);
		((TextView) progress_dialog.findViewById(R.id.message)).setText(R.string.bestgirl_wait);
		// The dialog is at least 80% of the screen width. For example, a 480-wide screen gives
		// 384.
		progress_dialog.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));
		loadProgressDialog.setContentView(progress_dialog);
		loadProgressDialog.show();
		
		// Only 0 and 1 start a request. Any other value keeps the labels set in onCreate.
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

	/**
	 * Loads the user detail off the main thread and fills in the affinity figures. gotoGirl makes
	 * the same call and shows charm figures instead.
	 */
	private void gotoMan() {
		new AsyncTask<Void, Void, UserDetail>() {

			@Override
			protected UserDetail doInBackground(Void... arg0) {
				UserDetail userDetail = null;
				try {
					// Network and session-expiry errors are only logged. They come back as null,
					// which leaves the placeholder labels unchanged.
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
					textView1.setText("亲和值总排名："+result.getKindrank());
					textView2.setText("亲和值："+result.getKind());
					textView3.setText("当日分值上升："+result.getUpkind());
					textView4.setText("亲和值增加方式：");
					textView5.setText("喜欢ta的照片");
					textView6.setText("送ta礼物");
					textView7.setText("关注ta");
					textView.setText("评论ta的照片");
					
					// Wealth figures are shown for both sexes.
					textView8.setText("财富值总排名："+result.getWealthsrank());
					textView9.setText("财富值："+result.getWealths());
					textView10.setText("当日分值上升："+result.getUpwealths());
					loadProgressDialog.dismiss();
				}
			}
		}.execute();
	}

	/**
	 * Same request as gotoMan; only the fields shown differ.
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
					textView1.setText("魅力值总排名："+result.getCharmsrank());
					textView2.setText("魅力值："+result.getCharms());
					textView3.setText("当日分值上升："+result.getUpcharms());
					textView4.setText("魅力值增加方式：");
					textView5.setText("收到喜欢");
					textView6.setText("收到礼物");
					textView7.setText("被关注");
					textView.setText("");
					
					textView8.setText("财富值总排名："+result.getWealthsrank());
					textView9.setText("财富值："+result.getWealths());
					textView10.setText("当日分值上升："+result.getUpwealths());
					loadProgressDialog.dismiss();
				}
			}
		}.execute();
	}
}
