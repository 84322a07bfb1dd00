/*
 * Shows a six-row list for exposing a user, named by the "name" extra, either through a Sina or
 * Tencent microblog share or by paying gold for a 20, 50 or 100 person exposure. Each share row
 * first checks for a stored account: if there is none, it runs that service's OAuth flow and
 * stores the account before opening ExposureSendActivity, with "what" 0 for Sina and 1 for
 * Tencent. The gold rows show a confirm dialog, call ApiJsonParser.sunshine in the background and,
 * on success, lower the shared gold balance held by the app's user object. The gold field is
 * loaded by the adapter when it builds row 2 and is then read and updated by the three pay
 * dialogs.
 */
package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.TencentAuthorizeActivity;
import com.privaria.beauty.weibo.sina.AccessInfo;
import com.privaria.beauty.weibo.sina.AccessInfoHelper;
import com.privaria.beauty.weibo.sina.AuthoSharePreference;
import com.privaria.beauty.weibo.sina.InfoHelper;
import com.privaria.beauty.weibo.sina.oauth2.AccessToken;
import com.privaria.beauty.weibo.sina.oauth2.AsyncWeiboRunner;
import com.privaria.beauty.weibo.sina.oauth2.DialogError;
import com.privaria.beauty.weibo.sina.oauth2.Token;
import com.privaria.beauty.weibo.sina.oauth2.Weibo;
import com.privaria.beauty.weibo.sina.oauth2.WeiboDialogListener;
import com.privaria.beauty.weibo.sina.oauth2.WeiboException;
import com.privaria.beauty.weibo.sina.oauth2.WeiboParameters;
import com.privaria.beauty.TencentAuthorizeActivity;
import com.privaria.beauty.weibo.tencent.DataBaseContext;
import com.privaria.beauty.weibo.tencent.MyWeiboSync;
import com.privaria.beauty.weibo.tencent.TencentDataHelper;
import com.privaria.beauty.weibo.tencent.UserInfo;
import com.privaria.beauty.weibo.tencent.WeiboContext;
import com.privaria.beauty.zuimei.api.ApiBack;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Activity is also the click listener for the back button; list rows use a separate item
 * listener set up in init().
 */
public class ExposureActivity extends Activity implements OnClickListener {

	/**
	 * Each dialog field keeps the most recent dialog of its kind so that its button listeners and
	 * AsyncTasks can dismiss it; each show method replaces the old one.
	 */
	private Dialog alertDialog;
	private Dialog exposeTo20Dialog;
	private Dialog exposeTo50Dialog;
	private Dialog exposeTo100Dialog;
	
	/**
	 * Created by dialog() in each pay task's onPreExecute and dismissed in its onPostExecute, so
	 * it only refers to the progress dialog of the latest request.
	 */
	private Dialog uploadProgressDialog;
	
	TextView goldText;
	/**
	 * Local copy of the user's gold. getView() loads it when it builds row 2, and a successful pay
	 * subtracts from it before it is written back to the app user.
	 */
	private int gold = 0;
	
	private ListView mListView = null;
	private ExposureListviewAdapter adapter;
	
	private BestGirlApp mBestGirlApp;
	/**
	 * Holds six entries in display order: Sina, Tencent, a null at index 2 for the balance row,
	 * then the 20, 50 and 100 person rows.
	 */
	private List<ExposureModle> mExosureList = new ArrayList<ExposureActivity.ExposureModle>();
	private MyWeiboSync weibo;
	private MyWeiboSync tencent_weibo;
	private TencentDataHelper tencent_dataHelper;

	private AccessInfo xinlang_AccessInfo = null;
	 private String name;
	 /**
	  * Screen name of the Sina account. AuthDialogListener.onComplete(String) sets it, and it
	  * stays null if that response never arrives or cannot be parsed.
	  */
	 private String user_name = null;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bestgirl_exposure);
		mBestGirlApp = (BestGirlApp) getApplication();
		// Needs the launching Intent to carry extras with a "name" string. That value is passed on
		// to every ExposureSendActivity started from here.
		name=this.getIntent().getExtras().getString("name");
		this.findViewById(R.id.bt_back).setOnClickListener(this);
		
		init();
	}


	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}



	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}



	@Override
	protected void onStart() {
		super.onStart();
		 // A new adapter is built on every start. mListView must already be set, which holds
		 // because onCreate runs init() before onStart.
		 adapter = new ExposureListviewAdapter();
		 mListView.setAdapter(adapter);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registerReceiver call in init(); the receiver stays registered for the whole
		// life of the Activity.
		unregisterReceiver(broadcastReceiver);
	}

	private void init() {
		tencent_dataHelper = DataBaseContext.getInstance(this);
		// Listens for the verifier broadcast that ends the Tencent authorize flow begun in
		// gotoTenxunWeibo().
		registerReceiver(broadcastReceiver, new IntentFilter("com.weibo.techface.getTencent_verifier"));
		mListView = (ListView) this.findViewById(R.id.listView1);
		
		ExposureModle sinaModle = new ExposureModle(R.drawable.share_to_xinlang, "向新浪微博好友曝光");
		ExposureModle tencentModle = new ExposureModle(R.drawable.share_to_tengxun, "向腾讯微博好友曝光");
		mExosureList.add(sinaModle);
		mExosureList.add(tencentModle);
		// Placeholder for the balance row. The adapter builds position 2 from its own layout and
		// never reads this entry, so the null is not dereferenced.
		mExosureList.add(null);
		
		ExposureModle expose20Modle = new ExposureModle(0, "向20人曝光，需花费100金币");
		ExposureModle expose50Modle = new ExposureModle(0, "向50人曝光，需花费200金币");
		ExposureModle expose100Modle = new ExposureModle(0, "向100人曝光，需花费400金币");
		mExosureList.add(expose20Modle);
		mExosureList.add(expose50Modle);
		mExosureList.add(expose100Modle);
		
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int id,
					long arg3) {
				// The switch is on the row position, not a database id. Position 2, the balance
				// row, has no case, so tapping it does nothing.
				switch (id) {
				case 0:
					 // A stored Sina AccessInfo means the user authorized before, so the share
					 // screen opens directly with request code 1; otherwise the OAuth dialog runs
					 // and AuthDialogListener finishes the flow.
					 xinlang_AccessInfo = InfoHelper.getAccessInfo(ExposureActivity.this);
					 if(xinlang_AccessInfo !=null){  
						    Intent intent = new Intent();
						    intent.setClass(ExposureActivity.this
						    		, ExposureSendActivity.class);
						    Bundle bundle = new Bundle();
							 bundle.putString("name", name);
							 bundle.putInt("what", 0);
							 intent.putExtras(bundle);
						    startActivityForResult(intent, 1);
					}else {
						Weibo weibo = Weibo.getInstance();
						weibo.setupConsumerConfig("YOUR_SINA_APP_KEY",
								"YOUR_SINA_APP_SECRET");
						weibo.setRedirectUrl("http://www.sina.com.cn/");
						weibo.authorize(ExposureActivity.this, new AuthDialogListener());
					}
					break;
				case 1:
					
					// Reads the stored Tencent accounts (GetUserList(true)). The list must be
					// non-null, since size() is called on it right away.
					List<UserInfo> TuserInfoList = tencent_dataHelper.GetUserList(true);
			        Log.d("EXPOSURE", ""+TuserInfoList.size());
					if (TuserInfoList.isEmpty()) { // no stored Tencent account yet: authorize first
						gotoTenxunWeibo();
					} else {
					    // Request code 2 marks the Tencent share; onActivityResult does not tell
					    // results apart, so the codes are only labels.
					    Intent intent = new Intent();
					    Bundle bundle = new Bundle();
						 bundle.putString("name", name);
						 bundle.putInt("what", 1);
						 intent.putExtras(bundle);
					    intent.setClass(ExposureActivity.this, ExposureSendActivity.class);
					    startActivityForResult(intent,2);
					}
					
					break;
				case 3:
					showExposeTo20Dialog(ExposureActivity.this);
					break;
				case 4:
					showExposeTo50Dialog(ExposureActivity.this);
					break;
				case 5:
					showExposeTo100Dialog(ExposureActivity.this);
					break;
				}
				
			}
		});
		
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.bt_back:
			this.finish();
			break;

		default:
			break;
		}
		
	}
	 BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context arg0, Intent intent) {
				// Only this action is registered, so the check holds for every broadcast this
				// receiver gets; a missing "veryfier" extra is ignored without any feedback.
				if (intent.getAction().equals("com.weibo.techface.getTencent_verifier")) {
					Log.e(" ni lai le ma","0");
					tencent_weibo = WeiboContext.getInstance();
					final String veryfier = intent.getExtras().getString("veryfier");
					if (veryfier == null) {
						
					} else {
						Log.e(" ni lai le ma","1");
						new AsyncTask<Void, Void, Void>(){   //下面全部是腾讯得到TOken 新增 后登陆成功
							String userInfo = null;
							@Override
							protected Void doInBackground(Void... params) {
								// Network work runs off the UI thread: the request token and
								// verifier are exchanged for an access token, and that token then
								// fetches the user info JSON.
								tencent_weibo.getAccessToken(tencent_weibo.getTokenKey(), tencent_weibo
										.getTokenSecrect(), veryfier);
								userInfo = tencent_weibo.getUserInfo(tencent_weibo.getAccessTokenKey(),
										tencent_weibo.getAccessTokenSecrect());
								return null;
							}
							@Override
							protected void onPostExecute(Void result) {
								Log.e(" ni lai le ma","2");
								try {
									Log.e(" ni lai le ma","3");
									// The response must hold a "data" object with "name" and
									// "nick"; a missing key or a null userInfo lands in one of the
									// catch blocks and shows a connection error toast.
									JSONObject tencent_id = new JSONObject(userInfo);
									JSONObject data = tencent_id.getJSONObject("data");
									if(data.getString("head") !=null && !"".equals(data.getString("head"))){
										String ddddString = data.getString("head")+"/100";
										
									}
									
									String userId = data.getString("name");
									String userName = data.getString("nick");
									UserInfo info = new UserInfo();
									info.setUserId(userId);
									info.setUserName(userName);
									info.setToken(tencent_weibo.getAccessTokenKey());
									info.setTokenSecret(tencent_weibo.getAccessTokenSecrect());
									Long aLong = Long.valueOf(0);
									// "name" is the key for the stored account, so authorizing the
									// same Tencent account again updates its row instead of adding
									// a second one.
									if (tencent_dataHelper.HaveUserInfo(userId)) {
										
										tencent_dataHelper.UpdateUserInfo(info);
										
									} else {
										
										tencent_dataHelper.SaveUserInfo(info);
										
									}
									Log.e(" ni lai le ma","4");
									
						        	Intent intent = new Intent();
									Bundle bundle = new Bundle();
									bundle.putString("accessToken", info.getToken());
									bundle.putString("accessSecret", info.getTokenSecret());
									bundle.putString("name", name);
									bundle.putInt("what", 1);
									intent.putExtras(bundle);
									intent.setClass(ExposureActivity.this, ExposureSendActivity.class);
									startActivity(intent);
									// Closes the authorize screen opened by gotoTenxunWeibo() once
									// the account is saved, so Back does not return to it.
									if (TencentAuthorizeActivity.authInstance != null) {
										TencentAuthorizeActivity.authInstance.finish();
									}
								} catch (JSONException e) {
									e.printStackTrace();
									Toast.makeText(ExposureActivity.this, R.string.progress_server_connecting_error,
											Toast.LENGTH_SHORT).show();
								}catch(Exception e){
									e.printStackTrace();
									Toast.makeText(ExposureActivity.this, R.string.progress_server_connecting_error,
											Toast.LENGTH_SHORT).show();
								}
							}
							
						}.execute();						
					}
				}
			}
		};
		
		/**
		 * Confirm dialog for the 20 person exposure. Level 1 is sent to the server, and 100 gold
		 * is taken from the local balance when the server reports success.
		 */
		private void showExposeTo20Dialog(Context con) {
			exposeTo20Dialog = new Dialog(con, R.style.bestgirl_dialog);
			View v = this.getLayoutInflater().inflate(R.layout.bestgirl_dialog, null);
			v.findViewById(R.id.bt_ok).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					
					new AsyncTask<Void, Void, Void>() {
						ApiBack back = null;
						@Override
						protected Void doInBackground(Void... arg0) {
							try {
								// Network or session-timeout errors are only logged, which leaves
								// back null; onPostExecute treats null as a connection failure.
								back = ApiJsonParser.sunshine(
										mBestGirlApp.getSessionId(),1);
							} catch (ApiNetException e) {
								e.printStackTrace();
							} catch (ApiSessionOutException e) {
								e.printStackTrace();
							}
							return null;
						}

						@Override
						protected void onPreExecute() {
							super.onPreExecute();
							// onPreExecute runs on the UI thread before doInBackground, so the
							// confirm dialog closes and the progress dialog is shown before the
							// request starts.
							exposeTo20Dialog.dismiss();
							dialog(ExposureActivity.this);
						}

						@Override
						protected void onPostExecute(Void result) {
							
							if (back == null) {
								Toast.makeText(ExposureActivity.this, R.string.progress_server_connecting_error,
										Toast.LENGTH_SHORT).show();
							}
							// Two conditions must both hold before gold is taken: the local
							// balance covers the cost and the server gave a result. Flag 0 means
							// success, -1 shows the server's own message, and any other flag shows
							// nothing.
							if (gold>= 100 && back != null) {
								if (back.getFlag() == 0) {
									// Finds the balance text through the third visible child of
									// the list, which is the balance row as long as the list
									// starts at its first row.
									TextView goldText = (TextView) mListView.getChildAt(2).findViewById(R.id.textView1);
									Log.e("gold1>>>>>>>>>>>>>>>>>>>>>>>>",gold+"");
									// For example, gold 250 and success leave 150. That value is
									// shown, written to the app's user object and reported to
									// analytics as a "sunshine" event worth 100.
									gold = gold-100;
									MobclickAgent.onEvent(ExposureActivity.this, "sunshine", 100);
									goldText.setText("向最美女孩用户曝光（我的金币余额："+gold+"）");
									BestGirlApp.getInstance().getBestgirlUser().setGolds(gold);
								
									Toast.makeText(ExposureActivity.this, "曝光成功", Toast.LENGTH_SHORT).show();
								} else if (back.getFlag() == -1) {
									Toast.makeText(ExposureActivity.this, back.getMsg(), Toast.LENGTH_SHORT).show();
								}
							}
							// Checked after any deduction. With gold 80 the request still goes
							// out, nothing is taken, and the insufficient-gold dialog opens.
							if (gold < 100) {
								showDialog(ExposureActivity.this);
							}
							// uploadProgressDialog was set by dialog() in onPreExecute, so the
							// progress dialog of this request is the one closed.
							uploadProgressDialog.dismiss();
						}

					}.execute();
				}
			});
			v.findViewById(R.id.bt_cancel).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					exposeTo20Dialog.dismiss();
				}
			});
			TextView message = (TextView) v.findViewById(R.id.message);
			message.setText("曝光自己需要花费相应的金币，愿意继续么？");

			v.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));

			exposeTo20Dialog.setCancelable(true);
			exposeTo20Dialog.setContentView(v);
			exposeTo20Dialog.show();
		}
		/**
		 * Same flow as the 20 person dialog, but it sends level 2 and uses 200 gold for both the
		 * check and the deduction.
		 */
		private void showExposeTo50Dialog(Context con) {
			exposeTo50Dialog = new Dialog(con, R.style.bestgirl_dialog);
			View v = this.getLayoutInflater().inflate(R.layout.bestgirl_dialog, null);
			v.findViewById(R.id.bt_ok).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					
					new AsyncTask<Void, Void, Void>() {
						ApiBack back = null;
						@Override
						protected Void doInBackground(Void... arg0) {
							try {
								back = ApiJsonParser.sunshine(
										mBestGirlApp.getSessionId(),2);
							} catch (ApiNetException e) {
								e.printStackTrace();
							} catch (ApiSessionOutException e) {
								e.printStackTrace();
							}
							return null;
						}

						@Override
						protected void onPreExecute() {
							super.onPreExecute();
							exposeTo50Dialog.dismiss();
							dialog(ExposureActivity.this);
						}

						@Override
						protected void onPostExecute(Void result) {
							if (back == null) {
								Toast.makeText(ExposureActivity.this, R.string.progress_server_connecting_error,
										Toast.LENGTH_SHORT).show();
							}
							if (gold>= 200 && back != null) {
								if (back.getFlag() == 0) {
									TextView goldText = (TextView) mListView.getChildAt(2).findViewById(R.id.textView1);
									Log.e("gold2>>>>>>>>>>>>>>>>>>>>>>>>",gold+"");
									gold = gold-200;
									MobclickAgent.onEvent(ExposureActivity.this, "sunshine", 200);
									goldText.setText("向最美女孩用户曝光（我的金币余额："+gold+"）");
									BestGirlApp.getInstance().getBestgirlUser().setGolds(gold);
									Toast.makeText(ExposureActivity.this, "曝光成功", Toast.LENGTH_SHORT).show();
								} else if (back.getFlag() == -1) {
									Toast.makeText(ExposureActivity.this, back.getMsg(), Toast.LENGTH_SHORT).show();
								}
							}
							if (gold < 200) {
								showDialog(ExposureActivity.this);
							}
							uploadProgressDialog.dismiss();
						}

					}.execute();
				}
			});
			v.findViewById(R.id.bt_cancel).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					exposeTo50Dialog.dismiss();
				}
			});
			TextView message = (TextView) v.findViewById(R.id.message);
			message.setText("曝光自己需要花费相应的金币，愿意继续么？");

			v.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));

			exposeTo50Dialog.setCancelable(true);
			exposeTo50Dialog.setContentView(v);
			exposeTo50Dialog.show();
		}
		/**
		 * Same flow as the 20 person dialog, but it sends level 3 and uses 400 gold for both the
		 * check and the deduction.
		 */
		private void showExposeTo100Dialog(Context con) {
			exposeTo100Dialog = new Dialog(con, R.style.bestgirl_dialog);
			View v = this.getLayoutInflater().inflate(R.layout.bestgirl_dialog, null);
			v.findViewById(R.id.bt_ok).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					
					new AsyncTask<Void, Void, Void>() {
						ApiBack back = null;
						@Override
						protected Void doInBackground(Void... arg0) {
							try {
								back = ApiJsonParser.sunshine(
										mBestGirlApp.getSessionId(),3);
							} catch (ApiNetException e) {
								e.printStackTrace();
							} catch (ApiSessionOutException e) {
								e.printStackTrace();
							}
							return null;
						}

						@Override
						protected void onPreExecute() {
							super.onPreExecute();
							exposeTo100Dialog.dismiss();
							dialog(ExposureActivity.this);
						}

						@Override
						protected void onPostExecute(Void result) {
							
							if (back == null) {
								Toast.makeText(ExposureActivity.this, R.string.progress_server_connecting_error,
										Toast.LENGTH_SHORT).show();
							}
							if (gold>= 400 && back != null) {
								if (back.getFlag() == 0) {
									TextView goldText = (TextView) mListView.getChildAt(2).findViewById(R.id.textView1);
									Log.e("gold3>>>>>>>>>>>>>>>>>>>>>>>>",gold+"");
									gold = gold-400;
									MobclickAgent.onEvent(ExposureActivity.this, "sunshine", 400);
									goldText.setText("向最美女孩用户曝光（我的金币余额："+gold+"）");
									BestGirlApp.getInstance().getBestgirlUser().setGolds(gold);
									Toast.makeText(ExposureActivity.this, "曝光成功", Toast.LENGTH_SHORT).show();
								} else if (back.getFlag() == -1) {
									Toast.makeText(ExposureActivity.this, back.getMsg(), Toast.LENGTH_SHORT).show();
								}
							}
							if (gold < 400) {
								showDialog(ExposureActivity.this);
							}
							uploadProgressDialog.dismiss();
						}

					}.execute();
				}
			});
			v.findViewById(R.id.bt_cancel).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					exposeTo100Dialog.dismiss();
				}
			});
			TextView message = (TextView) v.findViewById(R.id.message);
			message.setText("曝光自己需要花费相应的金币，愿意继续么？");

			v.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));

			exposeTo100Dialog.setCancelable(true);
			exposeTo100Dialog.setContentView(v);
			exposeTo100Dialog.show();
		}
		/**
		 * Only passes results to the superclass. The request codes 0, 1 and 2 used in this class
		 * are not handled here, and the balance is not reloaded after a return.
		 */
		@Override
		protected void onActivityResult(int arg0, int arg1, Intent arg2) {
			super.onActivityResult(arg0, arg1, arg2);
		}

		/*============================================ dialog ===========================================================*/

		private void showDialog(Context con) {
			// Insufficient-gold prompt. OK opens BestGirlGetGold with request code 0 and closes
			// the prompt; Cancel only closes it.
			alertDialog = new Dialog(con, R.style.bestgirl_dialog);
			View v = this.getLayoutInflater().inflate(R.layout.bestgirl_dialog, null);
			v.findViewById(R.id.bt_ok).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ExposureActivity.this.startActivityForResult(new Intent(ExposureActivity.this, BestGirlGetGold.class),
							0);
					alertDialog.dismiss();
				}
			});
			v.findViewById(R.id.bt_cancel).setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					alertDialog.dismiss();
				}
			});
			TextView message = (TextView) v.findViewById(R.id.message);
			message.setText("您的金币余额不足，现在去获取金币？");

			v.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));

			alertDialog.setCancelable(true);
			alertDialog.setContentView(v);
			alertDialog.show();
		}

		private void dialog(Context con) {
			// Builds the progress dialog on this Activity, whatever context is passed in, and
			// stores it in uploadProgressDialog for the calling task to dismiss.
			uploadProgressDialog = new Dialog(this, R.style.bestgirl_dialog);
			View v = this.getLayoutInflater().inflate(R.layout.bestgirl_progressdialog, null);
			TextView message = (TextView) v.findViewById(R.id.message);
			message.setText("加载中,请稍后...");

			v.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));

			uploadProgressDialog.setContentView(v);
			// Cancelable, so the user can close it with Back while the request is still running;
			// onPostExecute will still call dismiss on it.
			uploadProgressDialog.setCancelable(true);
			uploadProgressDialog.show();
		}

		/**
		 * Opens the Sina share screen with "what" 0 and request code 1, the same Intent the first
		 * list row builds for an already authorized user.
		 */
		private void gotoshareXinlang() {
			Intent intent = new Intent();
		    intent.setClass(this, ExposureSendActivity.class);
		    Bundle bundle = new Bundle();
			 bundle.putString("name", name);
			 bundle.putInt("what", 0);
			 intent.putExtras(bundle);
		    startActivityForResult(intent, 1);
		}
		
		private void gotoTenxunWeibo() {
			// The request token must be fetched off the UI thread before getAuthorizeUrl() can be
			// read, which is why the authorize screen is started in onPostExecute.
			weibo = WeiboContext.getInstance(); // 得到个实例
	        new AsyncTask<Void, Void, Void>() {
	         @Override
	         protected Void doInBackground(Void... params) {
	          weibo.getRequestToken();
	          return null;	          
	         }

	         @Override
	         protected void onPostExecute(Void result) {
	          Intent intent = new Intent(ExposureActivity.this, TencentAuthorizeActivity.class);
			  Bundle bundle = new Bundle();
			  bundle.putString("url", weibo.getAuthorizeUrl());
			  intent.putExtras(bundle);
			  startActivity(intent);
	         }
	        }.execute();
		}
		
		/**
		 * Handles the Sina OAuth dialog result (WeiboDialogListener) and the user info request
		 * that follows it (RequestListener). The two onComplete overloads tell the flows apart by
		 * argument type.
		 */
		class AuthDialogListener implements WeiboDialogListener,AsyncWeiboRunner.RequestListener {
			@Override
			public void onComplete(Bundle values) {
				// The token, expiry, remind time and uid from the OAuth bundle are each saved to
				// preferences before any network call is made.
				String token = values.getString("access_token");
				AuthoSharePreference.putToken(ExposureActivity.this, token);
				// The token is read back from preferences, not from the bundle, so the AccessToken
				// and the stored AccessInfo both use the saved value.
				final String tokenString = AuthoSharePreference.getToken(ExposureActivity.this);
				AccessToken accessToken = new AccessToken(tokenString, "YOUR_SINA_APP_SECRET");
				final Weibo weibo = Weibo.getInstance();
				weibo.setAccessToken(accessToken);
				String expires_in = values.getString("expires_in");
				AuthoSharePreference.putExpires(ExposureActivity.this, expires_in);
				String remind_in = values.getString("remind_in");
				AuthoSharePreference.putRemind(ExposureActivity.this, remind_in);
				final String uid = values.getString("uid");
				AuthoSharePreference.putUid(ExposureActivity.this, uid);
				new AsyncTask<Void, Void, Void>(){   //下面全部是新浪得到TOken 新增 后登陆成功
					@Override
					protected Void doInBackground(Void... arg0) {
						// Runs in the background and passes this listener as the callback. Its
						// onComplete(String) is what fills in user_name.
						retrieveSinaUserInfo(weibo, Weibo.getAppKey(), weibo.getAccessToken(), uid);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						//get user name success or not  , goto sina send
						AccessInfo aAccessInfo = new AccessInfo();
						// Runs whether or not the user info call worked; the nickname is whatever
						// user_name holds at this moment, possibly null.
						aAccessInfo.setUserID(uid);
						aAccessInfo.setAccessToken(tokenString);
						aAccessInfo.setAccessSecret("YOUR_SINA_APP_SECRET");
						aAccessInfo.setNickName(user_name);
						
						// The helper is opened, given one create call and closed right away, so no
						// connection is held after the account is stored.
						AccessInfoHelper dbHelper = new AccessInfoHelper(ExposureActivity.this);
						dbHelper.open();
						dbHelper.create(aAccessInfo);
						dbHelper.close();
						
						gotoshareXinlang();  
					}
					
				}.execute();
				
				
			}

			private void retrieveSinaUserInfo(Weibo weibo, String consumer,
					Token token, String uid) {
				WeiboParameters bundle = new WeiboParameters();
				bundle.add("access_token", token.getToken());
				bundle.add("uid", uid);
				// Builds a GET to the users/show.json endpoint with the access token and uid; the
				// JSON response comes back through this listener.
				String url = Weibo.SERVER + "users/show.json";
				AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
				weiboRunner.request(getApplicationContext(), url, bundle, "GET", this);
			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(DialogError e) {
				e.printStackTrace();
			}

			@Override
			public void onWeiboException(WeiboException e) {
			}

			@Override
			public void onComplete(String arg0) {
				try {
					JSONObject js = new JSONObject(arg0);
					// Only "screen_name" is read. If the key is missing, the JSONException is
					// logged and user_name keeps its previous value.
					user_name = js.getString("screen_name");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onIOException(IOException e) {
			}

			@Override
			public void onError(WeiboException e) {
				e.printStackTrace();
			}
		}
	
	
	
	
	
	/**
	 * Uses two row layouts: item2 for the balance row at position 2 and item1 for every other row.
	 * The view tag records which layout a view was built from.
	 */
	class ExposureListviewAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		
		ExposureListviewAdapter(){
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return mExosureList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		
		/**
		 * A private helper rather than getItemViewType, so the ListView may recycle a balance-row
		 * view into another position. getView checks the tag to handle this.
		 */
		public int getType(int position){
			if (position==2) {
				return 2;
			}else{
				return 1;
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			// The balance row is inflated fresh every time, and it also reloads the gold field
			// from the app user. Each redraw of this row therefore resets the local balance to the
			// stored one.
			if (getType(position)==2) {
				Log.e("ni lai le ma ", "wo lai le ");
				convertView = mInflater.inflate(R.layout.bestgirl_exposure_listview_item2, null);
				convertView.setTag(2);
				goldText = (TextView) convertView.findViewById(R.id.textView1);
				gold = BestGirlApp.getInstance().getBestgirlUser().getGolds();
				Log.e("View GOLD",""+gold);
				goldText.setText("向最美女孩用户曝光（我的金币余额："+String.valueOf(gold)+"）");
			}else{
				
				// A recycled view is reused only if it came from item1; a view tagged 2 holds the
				// balance layout and has to be replaced. The cast is valid because this adapter
				// always sets an Integer tag.
				if (convertView ==null || (Integer)convertView.getTag()==2 ) {
					convertView = mInflater.inflate(R.layout.bestgirl_exposure_listview_item1, null);
				}
				ExposureModle modle = mExosureList.get(position);
				
				LinearLayout layout2 = (LinearLayout) convertView.findViewById(R.id.layout2);
				LinearLayout layout1 = (LinearLayout) convertView.findViewById(R.id.layout1);
				// image_id 0 marks a text-only row (the three gold rows), which shows layout2. The
				// two share rows have a drawable and show layout1 with an icon.
				if (modle.image_id == 0) {
					layout1.setVisibility(View.GONE);
					layout2.setVisibility(View.VISIBLE);
					TextView txt2 = (TextView)convertView.findViewById(R.id.textView2);
					txt2.setText(mExosureList.get(position).getText());
				}else{
					layout1.setVisibility(View.VISIBLE);
					layout2.setVisibility(View.GONE);

					ImageView img = (ImageView) convertView.findViewById(R.id.imageView1);
					img.setImageResource(mExosureList.get(position).image_id);
					TextView txt1 = (TextView)convertView.findViewById(R.id.textView1);
					txt1.setText(mExosureList.get(position).text);
				}
				// Set only after the row is bound, so a later recycle of this view sees it as an
				// item1 layout.
				convertView.setTag(1);
			}
			return convertView;
		}
		
	}
	
	/**
	 * One list row's icon resource and label. An image_id of 0 means the row has no icon.
	 */
	class ExposureModle{
		int image_id;
		String text;
		
		public ExposureModle(int image_id, String text){
			this.image_id = image_id;
			this.text = text;
		}

		public int getImage_id() {
			return image_id;
		}

		public void setImage_id(int image_id) {
			this.image_id = image_id;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}	
		
	}
		
}
