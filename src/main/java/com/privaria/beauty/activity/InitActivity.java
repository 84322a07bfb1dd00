/*
 * Runs the app's startup sequence: it requests the init configuration, and on result code 0000 an
 * AsyncTask wipes the local cache, stores each configured field through the preference helpers and
 * CacheData, and downloads the company logo. getOrg then walks types 1 to 3, requesting each of
 * the org, user and store lists the account may use and parsing each reply in a second AsyncTask;
 * orgType advances after every reply or failure. Past type 3, initFinsh marks the app initialised,
 * clears push registration on the primary URL and then the mirror, and opens the home page. The
 * shared isRun flag, cleared by the back key, stops later steps; below API 16 the two handlers,
 * not onPostExecute, carry the chain forward.
 */
package com.privaria.beauty.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.login.LoginActivity;
import com.privaria.beauty.attendance.SharedPrefsAttendanceUtil;
import com.privaria.beauty.database.DatabaseHelper;
import com.privaria.beauty.help.SharedPreferencesHelp;
import com.privaria.beauty.http.CoreHttpHelper;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.http.download.apk.Dao;
import com.privaria.beauty.http.listener.ResponseListener;
import com.privaria.beauty.location.backstage.SharedPrefsBackstageLocation;
import com.privaria.beauty.parser.CacheData;
import com.privaria.beauty.parser.GetOrg;
import com.privaria.beauty.parser.OrgParser;
import com.privaria.beauty.parser.ParsePSS;
import com.privaria.beauty.utility.Constants;
import com.privaria.beauty.utility.DateUtil;
import com.privaria.beauty.utility.HttpHelper;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.privaria.beauty.utility.SharedPreferencesUtil2;
import com.privaria.beauty.utility.URLWrapper;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.widget.NumberProgressBar;

import gcg.org.debug.JLog;

import org.json.JSONException;
import org.json.JSONObject;

public class InitActivity extends AbsBaseActivity implements ResponseListener {

	/**
	 * Created while the activity is constructed; paserJson sends most menu, module and feature
	 * sections through it.
	 */
	private CacheData cacheDate = new CacheData(this);
	
	private GetOrg getOrg;
	/**
	 * Lookup step last handled: 1 requests the org list, 2 users, 3 stores, and any value above 3
	 * ends the chain. It is set from the type GetOrg reports back or when a step is skipped, and
	 * the org parse task reads it on its background thread.
	 */
	private int orgType = 1;
	private NumberProgressBar progressBar;
	private TextView tv_info;
	private TextView tv_name;
	private ImageView initlogo;
	/**
	 * Cleared only by the back key; getOrg, initFinsh, clearPush, inputHome and the init task's
	 * doInBackground each check it and stop.
	 */
	private boolean isRun = true;
	private CoreHttpHelper request = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.init);
		
		this.tv_name = (TextView) findViewById(R.id.tv_name);
		this.progressBar = (NumberProgressBar) findViewById(R.id.progressBar);
		this.initlogo = (ImageView) findViewById(R.id.init_logo);
		this.tv_name.setText("点点销售");
		this.tv_info = (TextView) findViewById(R.id.tv_info);
		// The reply comes back through receive, because this activity is registered as the
		// helper's ResponseListener.
		request = new CoreHttpHelper(this);
		request.setResponseListener(this);
		request.performQueryRequest(new URLWrapper(UrlInfo.getUrlInit(this)).getRequestURL());

	}

	/**
	 * 接收初始化返回的数据
	 */
	@Override
	public void receive(int requestCode, Object dataObj) {
		// 声明返回的主体数据
		String result = null;
		String resultcode = null;
		JSONObject jsonObject = null;

		// 取出代码和数据
		result = (String) dataObj;
		// 将字符串转为json对象
		try {
			// A reply that is not valid JSON, or has no resultcode, lands in the catch and only
			// shows the failure text; no cache is cleared on this path.
			jsonObject = new JSONObject(result);
			resultcode = jsonObject.getString("resultcode");
			if (resultcode.equalsIgnoreCase("0000")) {
				JLog.d(TAG, result);
				// Only 0000 starts the init task, which wipes the cache first and then parses this
				// same string.
				new InitAnsyncTask().execute(result);
			} else if (resultcode.equalsIgnoreCase("0002")) {
				tv_info.setText("未检测到该用户，请联系管理员！");
				String versions = getResources().getString(R.string.PROJECT_VERSIONS);
				// On an unknown user, only builds whose PROJECT_VERSIONS resource matches
				// APP_VERSION_4_5 forget the stored mobile number; other builds keep it.
				if(versions.equalsIgnoreCase(Constants.APP_VERSION_4_5)){
					SharedPreferences preferences = getApplicationContext().getSharedPreferences("MOBILE_MDN_PREF",MODE_PRIVATE);
					preferences.edit().remove("MOBILE_MDN_NO_PREF").commit();
				}
				JLog.d(TAG, result);
			} else {
				tv_info.setText("初始化失败");
			}
		} catch (JSONException e) {
			tv_info.setText("初始化失败");
			e.printStackTrace();
			JLog.d(TAG, "json异常===>"+e.getMessage());
		}

	}

	/**
	 * 
	 * @param jsonObject
	 * @param key
	 *            需要判断的对象
	 * @return 判断该对象是否为空
	 * @throws JSONException
	 */
	public boolean isValid(JSONObject jsonObject, String key)
			throws JSONException {
		// True only when the key exists, is not JSON null and its string form is non-empty:
		// {"loc_level":3} gives true because getString yields "3", while {"loc_level":""} or
		// {"loc_level":null} give false. A missing key gives false without throwing.
		boolean flag = false;

		if (jsonObject.has(key)) {
			if (!jsonObject.isNull(key)) {
				if ("".equals(jsonObject.getString(key))) {
					flag = false;
				} else {
					flag = true;
				}
			}
		}

		return flag;
	}

	public void initFinsh() {
		if(!isRun){
			JLog.d(TAG, "已停止");
		}else{
		// Progress reaches 100 only here, after getOrg has passed type 3.
		progressBar.setProgress(100);
		tv_info.setText("初始化完成");
			SharedPreferencesUtil.getInstance(getApplicationContext()).setIsInit(true);
			SharedPreferencesUtil.getInstance(this).setGrirmsUserIsCodeOne("2");
			// The push cleanup ends in inputHome whether it succeeds or fails, so the home page
			// opens even when neither push server answers.
			clearPush(UrlInfo.clearPushInfo(this) + "?test=200");
		}
	}
	private void clearPush(final String url) {
		if(!isRun){
			JLog.d(TAG, "已停止");
		}else{
		// mdn is appended per request instead of being stored in url, so bak can compare the bare
		// URL to tell the primary from the mirror.
		GcgHttpClient.getInstance(this,GcgHttpClient.TIME_OUT_SHORT).get(url+"&mdn="+PublicUtils.receivePhoneNO(this), null, new HttpResponseListener() {
			
			@Override
			public void onSuccess(int statusCode, String content) {
				String verifyReturnValue = PublicUtils.verifyReturnValue(content);
				// An empty verified value counts as a business error and goes to the mirror just
				// like a network failure.
				if(!TextUtils.isEmpty(verifyReturnValue)){
					inputHome();
				}else{
					bak(url);//当业务返回异常时，请求备用地址
				}
			}
			
			@Override
			public void onStart() {
			}
			
			@Override
			public void onFinish() {
			}
			
			@Override
			public void onFailure(Throwable error, String content) {
				bak(url);//当请求失败（404，timeout...）时，请求备用地址
			}
		});
		}
	}
	private void bak(final String url){
		// At most two attempts: the primary URL fails this test, so its failure retries on the
		// mirror; the mirror URL passes it, so a second failure goes home instead of looping.
		if(url.contains(UrlInfo.clearPushMirrorInfo(this) + "?test=200")){
			inputHome();//当二个地址都请求失败时，调用进入主页
		}else{
			//当主站点返回异常时，请求备用站点进行注销
			clearPush(UrlInfo.clearPushMirrorInfo(this) + "?test=200");
		}
	}
	/**
	 * Keeps a push reply that arrives after back was pressed from opening the home page.
	 */
	private void inputHome(){
		if(!isRun){
			return;
		}
		Intent intent = new Intent(this, HomePageActivity.class);
		startActivity(intent);
		// Finishing removes this screen from the back stack, so back from the home page does not
		// return to it.
		finish();
	}
	@Override
	protected void onDestroy() {
		if(request.isOpenedHttp()){
			request.releaseHttp();
		}
		super.onDestroy();
	}
/**
 * Created on the main thread along with the activity, so a message sent from the org parse task's
 * background thread below API 16 runs getOrg on the main thread for the type after orgType.
 */
private Handler initHandler = new Handler() {

	@Override
	public void handleMessage(Message msg) {

		getOrg(orgType + 1);
	}

};
	/**
	 * 定义orghander 用于初始化时的机构，人员和门店更新。
	 */
private Handler orgHandler = new Handler() {

	@Override
	public void handleMessage(Message msg) {
		// obj is the Boolean init result sent by isContinue at progress 85, which always sets it.
		boolean flag = (Boolean) msg.obj;

		// Success starts the lookup chain at the current orgType, 1 on a fresh start; failure
		// mirrors the branch onPostExecute takes on API 16 and later.
		if (flag) {
			getOrg(orgType);
		} else {
			clearCache("allInfo数据不完整");
			tv_info.setText("初始化失败");
			SharedPreferencesUtil.getInstance(getApplicationContext()).setIsInit(false);
		}
	}

};
/**
 * 按类型依次请求机构、人员和门店
 * 
 */
	private void getOrg(int type){
		// Each call builds a fresh GetOrg and issues at most one request; the chain continues only
		// when getOrgResponseListener reports back. Disallowed types are skipped recursively: with
		// types 1 and 2 both disallowed, getOrg(1) sets orgType to 1 and calls getOrg(2), which
		// sets 2 and calls getOrg(3).
		if(!isRun){
			JLog.d(TAG, "已停止");
		}else{
		getOrg = new GetOrg(this, getOrgResponseListener);
		if (type == 1 && getOrg.getOrgOperation()) {
			getOrg.getOrg();
			progressBar.setProgress(90);
		} else if (type == 2 && (getOrg.getUserOperation() || CacheData.isWechat)) {//加入微信权限判断
			getOrg.getUser();
			progressBar.setProgress(95);
		} else if (type == 3 && getOrg.getStoreOperation()) {
			getOrg.getStore();
			progressBar.setProgress(99);
		} else if (type > 3) {
			initFinsh();
		} else {
			orgType = type;
			getOrg(orgType + 1);
		}
		}
	}

private GetOrg.ResponseListener getOrgResponseListener = new GetOrg.ResponseListener() {

	@Override
	public void onSuccess(int type, String result) {

		// orgType follows the type GetOrg reports, so the next step requested is that type plus
		// one.
		orgType = type;
		try {
			receiveOrgReq(result);
		} catch (JSONException e) {
			e.printStackTrace();
			// A reply that cannot be read moves on to the next type instead of failing startup.
			getOrg(orgType + 1);
		}
	}

	@Override
	public void onFailure(int type) {
		orgType = type;
		// A failed request also moves on, so one missing list does not keep the home page from
		// opening.
		getOrg(orgType + 1);
	}

};

	public void receiveOrgReq(String result) throws JSONException{
		String resultcode = null;
		JSONObject jsonObject = null;
			jsonObject = new JSONObject(result);
			resultcode = jsonObject.getString("resultcode");
			// Any other code skips this type without parsing.
			if (resultcode.equalsIgnoreCase("0000")) {
				JLog.d(TAG, result);
				new initORGAnsyncTask().execute(result);
			}else{
				getOrg(orgType + 1);
			}

		
	}
	public void isOrgAsync() {
		// Below API 16 the next step goes through initHandler from this background thread; on API
		// 16 and later onPostExecute takes it, so each level advances once per reply.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			Message message = initHandler.obtainMessage();

			message.sendToTarget();
		}
	}
	private class initORGAnsyncTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			String result = params[0];
			boolean falg;
			try {
				OrgParser parser = new OrgParser(InitActivity.this);
				// orgType still holds the type set by onSuccess, since the next step is issued
				// only after this parse.
				parser.batchParseByType(result, orgType);
				falg = true;
			} catch (Exception e) {
				falg = false;
				e.printStackTrace();
			}
			// Called whether or not parsing threw, so a bad payload for one type still lets the
			// chain continue; onPostExecute ignores the Boolean result.
			isOrgAsync();
			return falg;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				return;// initHandler takes the next step below API 16
			}
			getOrg(orgType + 1);
		}

	}
	private class InitAnsyncTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before doInBackground, so the wipe finishes before any new
			// value is written.
			super.onPreExecute();
			// 先清缓存，在解析数据
			clearCache("初始paserJson");
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// A stopped run returns false; on API 16 and later onPostExecute then takes the
			// failure branch, while below API 16 no orgHandler message is sent because isContinue
			// is never reached.
			if(!isRun){
			    JLog.d(TAG, "已停止");
				return false;
			}else{
			boolean falg = true;
			String result = params[0];
			try {
				paserJson(result, falg);
				String phoneLogoPath = SharedPreferencesUtil.getInstance(InitActivity.this).getPhoneLogoPath();
				if (!TextUtils.isEmpty(phoneLogoPath)) {
					// The path is read back from preferences, where paserJson saves
					// phone_logo_path when the reply has it; an empty path skips the download.
					new HttpHelper(InitActivity.this).downloadFile(phoneLogoPath, Constants.COMPANY_LOGO_PATH);
				}
				isContinue(80, falg);
			} catch (Exception e) {
			    // falg is still true here and 0 is not 85, so this call only resets the bar; the
			    // failure is reported by the isContinue(85) call after the catch.
			    isContinue(0, falg);
				falg = false;
				e.printStackTrace();
				JLog.d(TAG, "initAnsyncTask =>" + e.toString());

			}
			// Reached on both paths; below API 16 this 85 call is what posts the result to
			// orgHandler in place of onPostExecute.
			isContinue(85, falg);
			return falg;
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			progressBar.setProgress(values[0]);
		}

		private void isContinue(Integer proress, final Boolean result) {

			// On API 16 and later progress goes through publishProgress to onProgressUpdate on the
			// main thread; below that the bar is updated by post and the final result is handed to
			// orgHandler.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				InitAnsyncTask.this.publishProgress(proress);
			} else {
				final int pro = proress;

				progressBar.post(new Runnable() {

					@Override
					public void run() {
						progressBar.setProgress(pro);
					}
				});
				// 85 is passed only once, at the end of doInBackground, so orgHandler gets exactly
				// one message per run.
				if (pro == 85) {//只有当优先执行完角色权限，再发送异步信息
					Message message = orgHandler.obtainMessage();
					message.obj = result;
					message.sendToTarget();
				}
			}
		}
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				return;// orgHandler takes the next step below API 16
			}
			// Starts the lookup chain at orgType, which is 1 on a fresh start.
			if(result){
				getOrg(orgType);
				
			}else{
				clearCache("allInfo数据不完整");
				tv_info.setText("初始化失败");
				SharedPreferencesUtil.getInstance(getApplicationContext()).setIsInit(false);
			}
			
		}

		/**
		 * Any JSONException from getInt, getString or getJSONObject, such as a non-numeric userid,
		 * stops parsing and propagates to doInBackground, which treats it as a failed init; values
		 * saved before that point stay written. Progress steps from 5 to 55 are published only for
		 * sections present, so with no menu key but a mod key the bar jumps from 5 to 15.
		 */
		private void paserJson(String result, boolean falg) throws Exception {
			// 将字符串转为json对象
			JSONObject jsonObject = new JSONObject(result);
			String temp= null;
			
			if (jsonObject.has("phone_fixed_module_name")) {
				SharedPreferencesUtil.getInstance(InitActivity.this)
						.setFixedName(jsonObject.getString("phone_fixed_module_name"));
			}
			//“一键拨号”的语音提示时间配置
			if (jsonObject.has("voice_time")) {
				// voice_time arrives as a number and is stored as text, so 30 becomes "30".
				SharedPreferencesUtil.getInstance(InitActivity.this).setVoiceTime(int2String(jsonObject.getInt("voice_time")));
				
			}
			if (jsonObject.has("loginid")) {
				SharedPreferencesHelp.getInstance(InitActivity.this)
						.setLoginId(jsonObject.getString("loginid"));
			}
			if (jsonObject.has("userid")) {
				SharedPreferencesUtil.getInstance(getApplicationContext())
						.setUserId(jsonObject.getInt("userid"));
				// 极光推送 reaches the user's pushes (私信 and the like) by his id as the device's alias
				cn.jpush.android.api.JPushInterface.setAlias(getApplicationContext(), jsonObject.getString("userid"), null);
			}
			if (jsonObject.has("roleid")) {
				SharedPreferencesUtil.getInstance(getApplicationContext())
						.setRoleId(jsonObject.getInt("roleid"));
			}
			if (jsonObject.has("orgid")) {
				SharedPreferencesUtil.getInstance(getApplicationContext())
						.setOrgId(jsonObject.getInt("orgid"));
			}
			if (jsonObject.has("username")) {
				SharedPreferencesUtil.getInstance(getApplicationContext())
						.setUserName(jsonObject.getString("username"));
			}
			if (jsonObject.has("rolename")) {
				SharedPreferencesUtil.getInstance(getApplicationContext())
						.setUserRoleName(jsonObject.getString("rolename"));
			}
			if (jsonObject.has("rolename")) {
				SharedPreferencesUtil.getInstance(getApplicationContext())
				.setUserRoleName(jsonObject.getString("rolename"));
			}
			if (jsonObject.has("service")) {
				SharedPreferencesUtil.getInstance(getApplicationContext())
				.setHelpName(jsonObject.getString("service"));
			}
			if (jsonObject.has("phone")) {
				SharedPreferencesUtil.getInstance(getApplicationContext())
				.setHelpTel(jsonObject.getString("phone"));
			}
			if (jsonObject.has("exp")) {
				SharedPreferencesUtil2.getInstance(getApplicationContext())
						.saveStoreInfoId(jsonObject.getInt("exp"));

			}
			if (jsonObject.has("attendAuth")) {
				SharedPreferencesUtil.getInstance(getApplicationContext())
						.saveAttendAuth(jsonObject.getString("attendAuth"));

			}
			if (jsonObject.has("companyname")) {
				SharedPreferencesUtil.getInstance(getApplicationContext())
				.setCompanyName(jsonObject.getString("companyname"));
				
			}
			if (jsonObject.has("over_attendAuth")) {
				SharedPreferencesUtil.getInstance(getApplicationContext()).saveNewAttendAuth(jsonObject.getString("over_attendAuth"));
			}
			
			if (jsonObject.has("attend_func")) {
				SharedPrefsAttendanceUtil.getInstance(getApplicationContext()).setAttendFunc(jsonObject.getString("attend_func"));
			}
			if (jsonObject.has("pai_flg")) {
				SharedPrefsAttendanceUtil.getInstance(getApplicationContext()).setPaiFlg(jsonObject.getString("pai_flg"));
			}
			if (jsonObject.has("phone_logo_path")) {
				SharedPreferencesUtil.getInstance(getApplicationContext()).savePhoneLogoPath(jsonObject.getString("phone_logo_path"));
			}
			// loc_level is saved only when non-empty and not null, while most keys here only need
			// to exist.
			if (isValid(jsonObject,"loc_level")) {
				SharedPreferencesUtil.getInstance(getApplicationContext()).setLocLevel(jsonObject.getString("loc_level"));
			}
			if (jsonObject.has("phone_name1")) {
				SharedPreferencesUtil.getInstance(getApplicationContext()).savePhoneName1(jsonObject.getString("phone_name1"));
			}
			if (jsonObject.has("phone_name1_size")) {
				SharedPreferencesUtil.getInstance(getApplicationContext()).savePhoneName1Size(jsonObject.getString("phone_name1_size"));
			}
			if (jsonObject.has("phone_name1_align_type")) {
				SharedPreferencesUtil.getInstance(getApplicationContext()).savePhoneName1AlignType(jsonObject.getString("phone_name1_align_type"));
			}
			if (jsonObject.has("phone_name2")) {
				SharedPreferencesUtil.getInstance(getApplicationContext()).savePhoneName2(jsonObject.getString("phone_name2"));
			}
			if (jsonObject.has("phone_name2_size")) {
				SharedPreferencesUtil.getInstance(getApplicationContext()).savePhoneName2Size(jsonObject.getString("phone_name2_size"));
			}
			if (jsonObject.has("phone_name2_align_type")) {
				SharedPreferencesUtil.getInstance(getApplicationContext()).savePhoneName2AlignType(jsonObject.getString("phone_name2_align_type"));
			}
			if (jsonObject.has("phone_name3")) {
				SharedPreferencesUtil.getInstance(getApplicationContext()).savePhoneName3(jsonObject.getString("phone_name3"));
			}
			if (jsonObject.has("phone_name3_size")) {
				SharedPreferencesUtil.getInstance(getApplicationContext()).savePhoneName3Size(jsonObject.getString("phone_name3_size"));
			}
			if (jsonObject.has("phone_name3_align_type")) {
				SharedPreferencesUtil.getInstance(getApplicationContext()).savePhoneName3AlignType(jsonObject.getString("phone_name3_align_type"));
			}
			// trace_fence goes through CacheData's own check rather than the isValid above.
			if (cacheDate.isValid(jsonObject,"trace_fence")) {
				SharedPrefsBackstageLocation.getInstance(getApplicationContext()).saveTraceFence(jsonObject.getInt("trace_fence"));
			}
			if (jsonObject.has("location_acc")) {
				SharedPreferencesUtil.getInstance(getApplicationContext()).setLocationValidAcc(jsonObject.getInt("location_acc"));
			}
			if (jsonObject.has("newStoreTitle")) {
				SharedPreferencesUtil.getInstance(getApplicationContext()).setXDSB(jsonObject.getString("newStoreTitle"));
			}
			// 解析服务菜单
			cacheDate.parseISVisit(jsonObject);
			cacheDate.parseISNotify(jsonObject);
			cacheDate.parseIsAttendance(jsonObject);
			cacheDate.parseIsNewAttendance(jsonObject);//新增考勤
			cacheDate.parseISBBS(jsonObject);
			cacheDate.parseIsHelp(jsonObject);
			cacheDate.parseIsToDo(jsonObject);
			cacheDate.parserStyle(jsonObject);
			cacheDate.parserNearbyConf(jsonObject);
			
			//--------微信端-------
			cacheDate.parseISStoreAddMod(jsonObject);
			cacheDate.parserWeiChat(jsonObject);	
			
			//----------通讯录------------
			cacheDate.parserIsMailList(jsonObject);
			cacheDate.parserQuestion(jsonObject);
			
			//----------请假外出-----
			cacheDate.parseisLeave(jsonObject);
			cacheDate.parseIsCompanyWeb(jsonObject);
			
			//工作计划和工作总结配置
			cacheDate.parserWorkPlan(jsonObject);
			cacheDate.parserWorkSum(jsonObject);
			// The same attend_must_items string feeds both the old and the new visit settings.
			if (jsonObject.has("attend_must_items")) {
				SharedPreferencesUtil.getInstance(getApplicationContext())
				.setAttendanceMustDo(jsonObject.getString("attend_must_items"));
				SharedPreferencesUtil.getInstance(getApplicationContext())
				 .setAttendanceMustDoNew(jsonObject
						 .getString("attend_must_items")); // 新版拜访               
			}
			
			if (jsonObject.has("availstart")) {
				SharedPreferencesUtil.getInstance(getApplicationContext())
				.setUsefulStartDate(jsonObject.getString("availstart"));
			}
			if (jsonObject.has("availend")) {
				SharedPreferencesUtil.getInstance(getApplicationContext())
				.setUsefulEndDate(jsonObject.getString("availend"));
			}
			isContinue(5, falg);
			// 菜单配置
			if (jsonObject.has("menu")) {
				String jsonForMenu = jsonObject.getString("menu");
				cacheDate.parseMenu(jsonForMenu);
				isContinue(10, falg);
			}
			// 模块配置
			if (jsonObject.has("mod")) {			
				String jsonForMod = jsonObject.getString("mod");
				cacheDate.parseMod(jsonForMod);
				isContinue(15, falg);
			}
			// 拜访配置
			if (jsonObject.has("visit")) {
				String jsonForVisit = jsonObject.getString("visit");
				cacheDate.parseVisit(jsonForVisit);
				isContinue(20, falg);
			}
			if (jsonObject.has("basefunc")) {
				String jsonForBasefunc = jsonObject.getString("basefunc");
				cacheDate.parseBaseFunc(jsonForBasefunc);
				isContinue(25, falg);
			}
			if (jsonObject.has("visitfunc")) {
				String jsonForVisitFunc = jsonObject.getString("visitfunc");
				cacheDate.parseVisitFunc(jsonForVisitFunc);
				isContinue(30, falg);
			}

			// 数据字典
			if (jsonObject.has("dict")) {
				String jsonForDict = jsonObject.getString("dict");
				cacheDate.parseBatchDictionary(jsonForDict);
				isContinue(35, falg);
			}
			// 提醒配置
			if (jsonObject.has("notify")) {
				String jsonForNotify = jsonObject.getString("notify");
				cacheDate.parseNotify(jsonForNotify);
				isContinue(40, falg);
			}
			// 自定义工作
			if (jsonObject.has("task")) {
				String jsonForTask = jsonObject.getString("task");
				cacheDate.parseCustom(jsonForTask);
				isContinue(45, falg);
			}
			
			// 双人拜访
			if (jsonObject.has("double")) {
				String doubleJson = jsonObject.getString("double");
				cacheDate.parseDouble(doubleJson,true);
				isContinue(50, falg);
			}

			// 拜访规则
			if (jsonObject.has("locationtask")) {
				String locationTaskJson = jsonObject.getString("locationtask");
				cacheDate.parseLocationRule(locationTaskJson,false,false);
				isContinue(55, falg);
			}

			// 版本信息
			if (jsonObject.has("version")) {
				// version must be a JSON object; any other value throws and fails the whole init.
				JSONObject versionObj = jsonObject.getJSONObject("version");
				if (versionObj.has("md5code")) {
							temp = versionObj.getString("md5code");
					SharedPreferencesUtil.getInstance(getApplicationContext()).saveMD5Code(temp);
				}
				
				if (versionObj.has("url")) {
						temp = versionObj.getString("url");
					SharedPreferencesUtil.getInstance(getApplicationContext()).saveDownUrl(temp);
				}
				if(versionObj.has("version")){
					temp = versionObj.getString("version");
					SharedPreferencesUtil.getInstance(getApplicationContext()).saveNewVersion(temp);
				}
				if(versionObj.has("size")){
					temp = versionObj.getString("size");
					SharedPreferencesUtil.getInstance(getApplicationContext()).saveApkSize(temp);
				}
			}
			// 报表
			if (jsonObject.has("report")) {
				String jsonReport = jsonObject.getString("report");
				cacheDate.parseReport(jsonReport,10);
			}
			if (jsonObject.has("report2")) {
				String jsonReport = jsonObject.getString("report2");
				cacheDate.parseReport(jsonReport,11);
			}
			if (jsonObject.has("reportwhere")) {
				SharedPreferencesUtil2.getInstance(getApplicationContext()).saveReportWhere(jsonObject.getString("reportwhere"));
			}
			if (jsonObject.has("reportwhere2")) {
				SharedPreferencesUtil2.getInstance(getApplicationContext()).saveReportWhere2(jsonObject.getString("reportwhere2"));
			}
			if (jsonObject.has("repmenu")) {
				String jsonWebReport = jsonObject.getString("repmenu");
				cacheDate.parseWebReport(jsonWebReport);
			}
			if (jsonObject.has("role")) {
				String jsonRole = jsonObject.getString("role");
				cacheDate.parseRole(jsonRole);
			}
			if (jsonObject.has("role")) {
				String jsonRole = jsonObject.getString("role");
				cacheDate.parseRole(jsonRole);
			}
			// PSS配置 和 pss检查哪些过程的开关
			if (jsonObject.has("pss")) {			
				String jsonPss = jsonObject.getString("pss");
				new ParsePSS(InitActivity.this).pssconfig(jsonPss);
				isContinue(60, falg);
			}
			//----------自动签到
			if(jsonObject.has("inwork")){
				String jsonInWord = jsonObject.getString("inwork");
				// Only the exact value "1" records the current time with a "do" suffix as the
				// start-work time; any other value leaves the stored time unchanged.
				if (!TextUtils.isEmpty(jsonInWord)&&jsonInWord.equals("1")) {
					String date = DateUtil.getCurDateTime();
					SharedPreferencesUtil.getInstance(InitActivity.this).setStartWorkTime(date+"do");
				}
			}
			//----------自动签退
			if(jsonObject.has("outwork")){
				String jsonOutWord = jsonObject.getString("outwork");
				if (!TextUtils.isEmpty(jsonOutWord)&&jsonOutWord.equals("1")) {
					String date = DateUtil.getCurDateTime();
					SharedPreferencesUtil.getInstance(InitActivity.this).setStopWorkTime(date+"do");
				}
			}
			
			//----------自动签到
			if(jsonObject.has("over_inwork")){
				// The over_ keys are stored as given whenever non-empty, with no check of their
				// value.
				String jsonInWord = jsonObject.getString("over_inwork");
				if (!TextUtils.isEmpty(jsonInWord)) {
					SharedPreferencesUtil.getInstance(InitActivity.this).setNewAttendanceStart(jsonInWord);
				}
			}
			//----------自动签退
			if(jsonObject.has("over_outwork")){
				String jsonOutWord = jsonObject.getString("over_outwork");
				if (!TextUtils.isEmpty(jsonOutWord)) {
					SharedPreferencesUtil.getInstance(InitActivity.this).setNewAttendanceEnd(jsonOutWord);
				}
			}
			//----------自动签到！
			if(jsonObject.has("over_inwork_exp")){
				String jsonInWord = jsonObject.getString("over_inwork_exp");
				if (!TextUtils.isEmpty(jsonInWord)) {
					SharedPreferencesUtil.getInstance(InitActivity.this).setNewAttendanceStartOver(jsonInWord);
				}
			}
			//----------自动签退！
			if(jsonObject.has("over_outwork_exp")){
				String jsonOutWord = jsonObject.getString("over_outwork_exp");
				if (!TextUtils.isEmpty(jsonOutWord)) {
					SharedPreferencesUtil.getInstance(InitActivity.this).setNewAttendanceEndOver(jsonOutWord);
				}
			}
			
			//------------考勤新增配置
			if(jsonObject.has("overconf")){
				String jsonAttendance = jsonObject.getString("overconf");
				if (!TextUtils.isEmpty(jsonAttendance)) {
					cacheDate.parseNewAttendance(jsonAttendance);
				}
			}
			
			//----------轨迹提示类型
			if(jsonObject.has("loc_tips")){
				int tipType = jsonObject.getInt("loc_tips");
				SharedPrefsBackstageLocation.getInstance(InitActivity.this).saveLocationTipType(tipType);
				// A tip type of 1 resets the user-tip flag to false; other types leave it as
				// stored.
				if(tipType==1){
					//重置提醒标志--“关闭定位、提醒”
					SharedPreferencesUtil.getInstance(InitActivity.this).setIsTipUser(false);
				}
			}
			//----------新增考勤外出提醒的等待开关和时间，未配置时默认开启
			if (isValid(jsonObject,"over_attend_wait")) {
				// Absent, null or empty values fall back to 1: {"over_attend_wait":0} stores 0,
				// while a missing key stores 1.
				int wait = jsonObject.getInt("over_attend_wait");
				SharedPreferencesUtil.getInstance(InitActivity.this).setOverAttendWait(wait);
			}else{
				SharedPreferencesUtil.getInstance(InitActivity.this).setOverAttendWait(1);
			}
			// Same rule as over_attend_wait: missing, null or empty stores 1.
			if (isValid(jsonObject,"attend_wait")) {
				int wait = jsonObject.getInt("attend_wait");
				SharedPreferencesUtil.getInstance(InitActivity.this).setAttendWait(wait);
			}else{
				SharedPreferencesUtil.getInstance(InitActivity.this).setAttendWait(1);
			}
			//--------------临时任务---------------
			if (isValid(jsonObject,"todo")) {
				String toDoJson = jsonObject.getString("todo");
				cacheDate.parserToDo(toDoJson);
			}
			
			//---------订货单2解析-------
			cacheDate.parseOrder2(jsonObject);
			// These four order steps publish 62, 65, 67 and 70 every time, since their parsers
			// take the whole object rather than one sub-key.
			isContinue(62, falg);
			//---------订货单3解析------
			cacheDate.parseOrder3(jsonObject);
			isContinue(65, falg);
			
			//-----------新增订单配置
			cacheDate.parseOrder3Send(jsonObject);
			isContinue(67, falg);
			//----------新增汽车销售配置
			cacheDate.parseCarSales(jsonObject);
			isContinue(70, falg);
			cacheDate.parseShiHuaMenu(jsonObject);
		}

	}
	/**
	 * 清除本地数据表和缓存中的各项数据
	 */
		private void clearCache(String reason){
			
			// Logs the calling thread's name with the reason; every caller here runs on the main
			// thread: onPreExecute, onPostExecute and orgHandler.
			JLog.writeErrorLog(Thread.currentThread().getName() + "(" + reason + ")"
					+ "=>删除全部缓存", TAG);
			// Only these four stores are wiped: SharedPreferencesUtil2, the backstage location
			// prefs, every database table and the Dao store; values saved through
			// SharedPreferencesUtil are not touched here.
			SharedPreferencesUtil2.getInstance(getApplicationContext()).clearAll();
			SharedPrefsBackstageLocation.getInstance(getApplicationContext()).clearAll();
			DatabaseHelper.getInstance(this).deteleAllTable();
			new Dao(this).delete();
		}
		
		
		private String int2String(int nu){
			return ""+nu;
		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) {//停止后续的初始化
				// Steps that check isRun stop from here on; requests already sent still return,
				// but their follow-up steps halt at those checks.
				isRun = false;
				// In demo mode back just closes this screen; otherwise the login screen is opened
				// first.
				if(!PublicUtils.ISDEMO){
					Intent intent = new Intent(this, LoginActivity.class);
					startActivity(intent);
				}
				finish();
				
			}
			return super.onKeyDown(keyCode, event);
		}
}
