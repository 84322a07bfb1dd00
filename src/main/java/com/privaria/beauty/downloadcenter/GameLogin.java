/*
 * Runs the third-party login screen: the user picks one of three buttons, the app obtains an
 * account name or OAuth result from the chosen provider, and then logs into the app's own servers.
 * The Weibo and MyWeiboSync flows fetch a user name, and loginTwoServices then logs into a
 * launcher server and a second EasyPlay server on a background thread. The QQ flow returns from
 * QQOAuthActivity and calls ApiJsonParser.combineWeibo_New on a LoginByQQThread. Every path
 * reports back through mHandler or an AsyncTask's onPostExecute on the main thread, where it
 * dismisses the shared loginPregressDialog. Success goes to loginSuccess, which stores the session
 * id in a static field and finishes the activity.
 */
package com.privaria.beauty.downloadcenter;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.AllWeiboInfo;
import com.privaria.beauty.QQOAuthActivity;
import com.privaria.beauty.R;
import com.privaria.beauty.TencentAuthorizeActivity;
import com.privaria.beauty.ThemeUtils;
import com.privaria.beauty.weibo.sina.AuthoSharePreference;
import com.privaria.beauty.weibo.sina.oauth2.AccessToken;
import com.privaria.beauty.weibo.sina.oauth2.AsyncWeiboRunner;
import com.privaria.beauty.weibo.sina.oauth2.DialogError;
import com.privaria.beauty.weibo.sina.oauth2.Token;
import com.privaria.beauty.weibo.sina.oauth2.Weibo;
import com.privaria.beauty.weibo.sina.oauth2.WeiboDialogListener;
import com.privaria.beauty.weibo.sina.oauth2.WeiboException;
import com.privaria.beauty.weibo.sina.oauth2.WeiboParameters;
import com.privaria.beauty.weibo.tencent.MyWeiboSync;
import com.privaria.beauty.weibo.tencent.WeiboContext;
import com.privaria.beauty.zuimei.BestGirlMain;
import com.privaria.beauty.zuimei.BestGirlTabActivity;
import com.privaria.beauty.zuimei.MoreOrMeAcitivity;
import com.privaria.beauty.zuimei.api.ApiBack;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.entity.UserMsg;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class GameLogin extends Activity implements View.OnClickListener {

    private static final String TAG = "GameLogin";

    private static final int REGIST_REQUEST_CODE = 0;// / 注册跳转 ，下载跳转标志号

    /**
     * Serves as the request code when QQOAuthActivity is started, and onActivityResult also checks
     * it as a result code meaning the OAuth step finished and the server login should start.
     */
    public static final int QQ_OAUTH_FINISH = 11;

    /**
     * Holds a single "no network" toast that is created once and then reused, so repeated offline
     * attempts cancel and re-show the same toast instead of queuing new ones.
     */
    private Toast toastnet = null;

    /**
     * Holds the screen_name parsed in handler case 1; it is a field so the AsyncTask started there
     * can read it later on its worker thread.
     */
    private String user_name = null;

    /**
     * Assigned only in loginSuccess. It is static, so the session id outlives this activity once
     * it finishes.
     */
    public static String mSessionid;

    /**
     * Written by loginTwoServices before the EasyPlay login is attempted, so it can hold a value
     * even when that login later fails.
     */
    public static String mPhoneNum;

    /**
     * Holds the WeiboContext singleton, taken in gotoTenxunWeibo for the request-token step and
     * again in the receiver for the verifier exchange. Both steps therefore work on the same token
     * state.
     */
    private MyWeiboSync weibo;

    /**
     * 其他方式登陆的用户名
     */
    private String qqzonenickName;

    /**
     * QQ空间的id
     */
    private static String mOpenId;
    private static String mAccessToken;

    private static String mAppid = "YOUR_QQ_APP_ID";

    private static Context mContext;

    /**
     * handler处理登录过程中发来的信息
     */
    private Handler mHandler = new Handler() {
        // Dispatches login steps that arrive as messages. Case 2 carries the QQ server result from
        // LoginByQQThread. Case 1 carries the raw users/show.json response from
        // AuthDialogListener. Case 0 starts a server login with qqzonenickName. The handler is
        // created while the activity is built, so these branches run on the main thread and may
        // touch views and dialogs.
        public void handleMessage(Message msg) {
            JSONObject js = null;
            String response = null;

            switch (msg.what) {
            // QQ登录结果
            case 2:
                // The dialog dismissed here is the one built in loginQQ and shown in
                // onActivityResult before the thread started.
                loginPregressDialog.dismiss();
                String qqmsg = msg.getData().getString("msg");
                // A missing "flag" falls back to -1 and counts as failure. This also covers the
                // empty message sent when the thread catches an ApiNetException, whose null "msg"
                // fails the first test.
                if (qqmsg != null && msg.getData().getInt("flag", -1) == 0) {
                    Log.e(TAG, "loginsuccess");
                    // The session id is everything after the first seven characters of msg. For
                    // example, a msg of seven prefix characters followed by "ab12" yields "ab12".
                    // A msg shorter than seven characters would throw here.
                    String sessionid = qqmsg.substring(7);
                    Log.e(TAG, "session_id" + sessionid);
                    // This path marks both tab activities as just logged in. It stores no
                    // user_login_info entry, unlike the other two server-login paths.
                    BestGirlTabActivity.mAfterLogin = true;
                    MoreOrMeAcitivity.mAfterLogin = true;
                    loginSuccess(sessionid);
                } else {
                    Toast.makeText(GameLogin.this,
                            getResources().getString(
                                    R.string.bestgirl_toast_login_failed),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            // Case 0 runs the same server login as the other paths, under the account type
            // "qqzone" and the name held in qqzonenickName.
            case 0:

                Log.e(TAG, "qqzonenickName:" + qqzonenickName);

                // The progress dialog is shown before the network check, so the offline branch
                // below must dismiss it again.
                loginPregressDialog = ProgressDialog.show(
                        GameLogin.this,
                        "",
                        getResources().getString(
                                R.string.bestgirl_logining), true, true);

                // A null result from loginTwoServices means the combined login failed. It can come
                // from a non-zero flag, an exception, or a failed EasyPlay login, and is reported
                // as a server error.
                if (isNetworkConnected()) {
                    new AsyncTask<Void, Void, ApiBack>() {
                        @Override
                        protected ApiBack doInBackground(Void... params) {
                            Log.e(TAG, "doInBackground");
                            return loginTwoServices("qqzone",
                                    qqzonenickName);
                        }

                        @Override
                        protected void onPostExecute(ApiBack message) {
                            if (message == null) {
                                loginPregressDialog.dismiss();
                                Toast.makeText(
                                        GameLogin.this,
                                        getResources()
                                                .getString(
                                                        R.string.bestgirl_server_error),
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                loginPregressDialog.dismiss();
                                Log.e(TAG, "message.isFlag():"
                                        + message.getFlag());
                                Log.e(TAG, message.getMsg());
                                if (message.getFlag() == 0) {
                                    // login success
                                    Log.e(TAG, "loginsuccess");
                                    // The session id is taken from the launcher ApiBack that
                                    // loginTwoServices returned, using the same seven-character
                                    // offset it already applied.
                                    String sessionid = message.getMsg()
                                            .substring(7);
                                    Log.e(TAG, "session_id" + sessionid);

                                    // Records which account and provider type logged in last.
                                    // clear() first leaves only this pair in the file, and
                                    // commit() writes it synchronously before loginSuccess
                                    // finishes the activity.
                                    SharedPreferences sp = getSharedPreferences(
                                            "user_login_info", MODE_PRIVATE);
                                    SharedPreferences.Editor ed = sp.edit();
                                    ed.clear();
                                    ed.putString("account",
                                            qqzonenickName);
                                    ed.putString("weibotype", "qqzone");
                                    ed.commit();

                                    loginSuccess(sessionid);
                                } else {
                                    // login failed
                                    Log.e(TAG, "loginfailed");
                                    if (message.getMsg().equals(
                                            "accountOrPwdError")) {
                                        Toast.makeText(
                                                GameLogin.this,
                                                getResources()
                                                        .getString(
                                                                R.string.bestgirl_toast_nameOrPwdError),
                                                Toast.LENGTH_SHORT)
                                                .show();
                                    } else {
                                        Toast.makeText(
                                                GameLogin.this,
                                                getResources()
                                                        .getString(
                                                                R.string.bestgirl_toast_login_failed),
                                                Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }

                            }
                        }
                    }.execute();
                } else {
                    // When offline, the dialog is closed and the shared toast is cancelled if it
                    // already exists, or created the first time, and then shown.
                    loginPregressDialog.dismiss();
                    if (toastnet != null) {
                        Log.v(TAG, "cancel");
                        toastnet.cancel();
                    } else {
                        Log.v(TAG, "creat");
                        toastnet = Toast
                                .makeText(
                                        GameLogin.this,
                                        getResources()
                                                .getString(
                                                        R.string.error_cannot_access_net),
                                        Toast.LENGTH_SHORT);
                    }
                    toastnet.show();
                }
                break;
            // Case 1 receives the Weibo users/show.json body as msg.obj and logs in under type
            // "xlwb" with its screen_name.
            case 1:
                response = (String) msg.obj;
                Log.e(TAG, "response:" + response.toString());
                try {
                    // Parsing happens before the dialog is shown, so a malformed response reaches
                    // the catch block with no dialog left open.
                    js = new JSONObject(response);
                    user_name = js.getString("screen_name");
                    Log.e(TAG, "user_name" + user_name);
                    Log.e(TAG, "js:" + js);
                    // Unlike case 0, this path does not check isNetworkConnected before starting
                    // the background login.
                    loginPregressDialog = ProgressDialog.show(
                            GameLogin.this,
                            "",
                            getResources().getString(
                                    R.string.bestgirl_logining),
                            true, true);
                    new AsyncTask<Void, Void, ApiBack>() {
                        @Override
                        protected ApiBack doInBackground(
                                Void... params) {
                            Log.e(TAG, "doInBackground");
                            // Runs the two-server login off the main thread, because
                            // loginTwoServices makes blocking network calls.
                            return loginTwoServices("xlwb",
                                    user_name);
                        }

                        @Override
                        protected void onPostExecute(
                                ApiBack message) {
                            if (message == null) {
                                loginPregressDialog
                                        .dismiss();
                                Toast.makeText(
                                        GameLogin.this,
                                        getResources()
                                                .getString(
                                                        R.string.bestgirl_server_error),
                                        Toast.LENGTH_SHORT)
                                        .show();
                            } else {
                                loginPregressDialog
                                        .dismiss();
                                Log.e(TAG,
                                        "message.isFlag():"
                                                + message.getFlag());
                                Log.e(TAG,
                                        message.getMsg());
                                if (message.getFlag() == 0) {
                                    // login
                                    // success
                                    Log.e(TAG,
                                            "loginsuccess");
                                    String sessionid = message
                                            .getMsg()
                                            .substring(
                                                    7);
                                    Log.e(TAG,
                                            "session_id"
                                                    + sessionid);


                                    // The saved pair is the provider user name and "xlwb", and it
                                    // replaces whatever an earlier login stored.
                                    SharedPreferences sp = getSharedPreferences("user_login_info", MODE_PRIVATE);
                                    SharedPreferences.Editor ed = sp.edit();
                                    ed.clear();
                                    ed.putString("account", user_name);

                                    ed.putString("weibotype", "xlwb");
                                    ed.commit();

                                    loginSuccess(sessionid);
                                } else {
                                    // login failed
                                    Log.e(TAG,
                                            "loginfailed");
                                    if (message
                                            .getMsg()
                                            .equals("accountOrPwdError")) {
                                        Toast.makeText(
                                                GameLogin.this,
                                                getResources()
                                                        .getString(
                                                                R.string.bestgirl_toast_nameOrPwdError),
                                                Toast.LENGTH_SHORT)
                                                .show();
                                    } else {
                                        Toast.makeText(
                                                GameLogin.this,
                                                getResources()
                                                        .getString(
                                                                R.string.bestgirl_toast_login_failed),
                                                Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                }

                            }
                        }
                    }.execute();
                } catch (JSONException e1) {
                    // A response without a screen_name, or one that is not JSON, ends here as a
                    // plain login failure.
                    e1.printStackTrace();
                    Toast.makeText(GameLogin.this,
                            getResources().getString(
                                    R.string.bestgirl_toast_login_failed),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * 判断网络连接是否由异常
     *
     * @return
     */
    private boolean isNetworkConnected() {
        // Treats the device as online exactly when ThemeUtils.getLocalIpAddress returns a non-null
        // address; no request is made to test reachability.
        if (ThemeUtils.getLocalIpAddress() == null) {
            return false;
        }
        return true;
    }

    /**
     * 登录成功
     *
     * @param sessionid
     */
    private void loginSuccess(String sessionid) {
        // The session id is stored first so it is already set when the next activity or the caller
        // runs. The value of mPersoncenter then decides whether to open GameUserEdit (value 1) or
        // to return result 1 to the starter.
        mSessionid = sessionid;

        // 如果是从个人中心启动login
        if (mPersoncenter == 1) {
            // 启动资料编辑
            Intent intent = new Intent(GameLogin.this, GameUserEdit.class);
            startActivity(intent);
        } else { // 其他启动login
            // Result code 1 is the value that onActivityResult here also treats as a completed
            // login, so login screens started for result pass success back the same way.
            setResult(1);
        }

        // Both branches finish, so this screen never stays on the back stack after a successful
        // login.
        finish();
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.game_login);

        // The broadcast receiver is registered as soon as the activity is created, so a verifier
        // sent back by TencentAuthorizeActivity can be received while this activity exists.
        // onDestroy removes it.
        initWeiboInfo();

        mContext = getApplicationContext();

        // Without extras mPersoncenter stays 0, and success then returns result 1 instead of
        // opening GameUserEdit.
        Bundle bundle = this.getIntent().getExtras();
        if (null != bundle) {
            mPersoncenter = bundle.getInt("personcenter", 0);
        }

        Log.e("", "mPersoncenter:"+mPersoncenter);

        findViewById(R.id.bt_txweibo).setOnClickListener(this);
        findViewById(R.id.bt_xinlang).setOnClickListener(this);
        findViewById(R.id.bt_QQ).setOnClickListener(this);

    }

    /**
     * Set from the "personcenter" extra in onCreate and read only by loginSuccess; 1 is the only
     * value that changes its behaviour.
     */
    int mPersoncenter = 0;

    @Override
    public void onClick(View v) {
        // Each button checks isNetworkConnected before starting its provider flow, and shows the
        // same offline toast if there is no address.
        switch (v.getId()) {
        case R.id.bt_xinlang: {
            if (isNetworkConnected()) {
                gotoXinlangWeibo();
            } else {
                Toast.makeText(this,
                        getResources()
                        .getString(R.string.error_cannot_access_net),
                        Toast.LENGTH_SHORT).show();
            }
        }
            break;
        case R.id.bt_txweibo: {
            if (isNetworkConnected()) {
                gotoTenxunWeibo();
            } else {
                Toast.makeText(this,
                        getResources()
                        .getString(R.string.error_cannot_access_net),
                        Toast.LENGTH_SHORT).show();
            }
        }
            break;
        case R.id.bt_QQ: {
            if (isNetworkConnected()) {
                loginQQ();
            } else {
                Toast.makeText(this,
                        getResources()
                        .getString(R.string.error_cannot_access_net),
                        Toast.LENGTH_SHORT).show();
            }
        }
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // Request codes 0 and 11 share one handler. Result 1 forwards success to the caller and
        // finishes. Result 11 starts the QQ server login.
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult");
        switch (requestCode) {
        case QQ_OAUTH_FINISH:
        case REGIST_REQUEST_CODE: {
            switch (resultCode) {
            case 1: {
                Log.e(TAG, "requestCode" + requestCode);
                Log.e(TAG, "resultCode" + resultCode);

                setResult(1);
                finish();
            }
                break;
            case QQ_OAUTH_FINISH: {
                // Shows the dialog that loginQQ built before launching QQOAuthActivity. This
                // branch therefore expects loginQQ to have run first and set loginPregressDialog.
                loginPregressDialog.show();
                // The server call runs on a plain thread, and its result comes back to mHandler as
                // message 2.
                LoginByQQThread loginByQQThread = new LoginByQQThread();
                loginByQQThread.start();
            }
                break;
            }
        }
            break;
        }
    }

    /**
     * 后台登陆两个服务器
     *
     * @param type
     * @param name
     * @return
     */
    public static ApiBack loginTwoServices(String type, String name) {
        // Logs into both servers in sequence and returns the launcher ApiBack only when every step
        // succeeds. Any failure or exception returns null, so a non-null result always carries
        // flag 0. It blocks on network calls and must be called off the main thread, as every
        // caller here does through doInBackground.
        ApiBack ab = null;

        try {
            // The first step registers or logs in the provider account under type "qqzone", "xlwb"
            // or "txwb" with the given name.
            ab = ApiJsonParser.combineLauncherWeibo(type, name);
            if (ab.getFlag() != 0) {
                return null;
            }
            Log.e(TAG, "login 1 success");
            // The same seven-character offset used by the callers gives the launcher session id. A
            // msg that is too short throws, and the catch turns that into null.
            String sessionid = ab.getMsg().substring(7);
            // The session id fetches the launcher user record, whose account and password are
            // reused for the EasyPlay login below.
            UserMsg userMsg = ApiJsonParser.getLauncherMsg(sessionid);

            // login to easyplay
            GameHelper gameHelper = new GameHelper();
            String userName = userMsg.getAccount();
            // The phone number is looked up and stored before the EasyPlay login is attempted.
            mPhoneNum = gameHelper.getEasyPlayPhoneno(userName); // 获取登陆手机号

            // A null from loginEasyPlay counts as failure, even though the launcher login already
            // succeeded.
            if (gameHelper.loginEasyPlay(userName, userMsg.getPasswd()) == null) {
                return null;
            }
        } catch (ApiNetException e) {
            e.printStackTrace();
            ab = null;
        } catch (Exception e) {
            ab = null;
        }

        // ab is still the first ApiBack here; its message is what callers cut the session id from.
        return ab;
    }

    private void initWeiboInfo() {
        // The same receiver is registered twice, once per action. The single unregisterReceiver
        // call in onDestroy removes both filters.
        registerReceiver(broadcastReceiver, new IntentFilter(
                "com.weibo.techface.getTencent_verifier"));
        registerReceiver(broadcastReceiver, new IntentFilter(
                "com.weibo.techface.getRenren_access_token"));
    }

    /**
     * 跳转到腾讯微博登录界面
     */
    private void gotoTenxunWeibo() {

        // Step one of the MyWeiboSync flow. The request token is fetched in the background, and
        // then the authorize URL is opened in TencentAuthorizeActivity.
        weibo = WeiboContext.getInstance();

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {

                // getAuthorizeUrl in onPostExecute is read only after this call returns, so it
                // reflects the request token fetched here.
                weibo.getRequestToken();

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {

                // This activity is started without a request code. Its result comes back as the
                // "getTencent_verifier" broadcast handled by broadcastReceiver, not through
                // onActivityResult.
                Intent intent = new Intent(
                        GameLogin.this,
                        TencentAuthorizeActivity.class);

                Bundle bundle = new Bundle();
                bundle.putString("url", weibo.getAuthorizeUrl());
                intent.putExtras(bundle);

                startActivity(intent);
            }

        }.execute();

    }

    /**
     * 跳转到新浪微博登陆界面
     */
    private void gotoXinlangWeibo() {
        // Configures the shared Weibo singleton with the consumer key, secret and redirect URL
        // before authorize, because the authorize dialog reads them from that same instance.
        // Results arrive in AuthDialogListener.
        Weibo weibo = Weibo.getInstance();

        weibo.setupConsumerConfig("YOUR_SINA_APP_KEY",
                "YOUR_SINA_APP_SECRET");
        weibo.setRedirectUrl("http://www.sina.com.cn/");
        // Completion, cancel and error callbacks of the authorize dialog all go to the new
        // listener.
        weibo.authorize(this, new AuthDialogListener());
    }

    /**
     * 新浪微博监听实现类
     */
    class AuthDialogListener implements WeiboDialogListener,
    AsyncWeiboRunner.RequestListener {

        /*
         * 认证成后实现代码
         */
        @Override
        public void onComplete(Bundle values) {
            // Receives the OAuth2 result bundle from the authorize dialog. It stores the token,
            // expiry, reminder time and uid in AuthoSharePreference, and sets the access token on
            // the singleton. It then requests the user profile off the main thread.
            String token = values.getString("access_token");
            AuthoSharePreference.putToken(GameLogin.this, token);// token

            // The token is read back from AuthoSharePreference right after it is written, so the
            // AccessToken is built from the stored value.
            String tokenString = AuthoSharePreference.getToken(GameLogin.this);
            AccessToken accessToken = new AccessToken(tokenString,
                    "YOUR_SINA_APP_SECRET");

            // The same singleton that authorize used receives the access token, and
            // retrieveSinaUserInfo then reads it back through weibo.getAccessToken().
            final Weibo weibo = Weibo.getInstance();
            weibo.setAccessToken(accessToken);
            String expires_in = values.getString("expires_in");
            AuthoSharePreference.putExpires(GameLogin.this, expires_in);// 过期时间
            String remind_in = values.getString("remind_in");
            AuthoSharePreference.putRemind(GameLogin.this, remind_in);
            String uid = values.getString("uid");
            Log.e(TAG, uid);
            AuthoSharePreference.putUid(GameLogin.this, uid);
            // The background task only issues the request. The response is delivered later to
            // onComplete(String), so onPostExecute has nothing to do.
            new AsyncTask<Void, Void, Void>() {

                @Override
                protected Void doInBackground(Void... params) {

                    retrieveSinaUserInfo(weibo, Weibo.getAppKey(),
                            weibo.getAccessToken(), uid); // 发送请求

                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {

                }

            }.execute();

        }

        /**
         * Requests the Sina user info (users/show.json); the response
         * arrives in onComplete(String).
         */
        private void retrieveSinaUserInfo(Weibo weibo, String source,
                Token token, String uid) {

            // Builds a GET to users/show.json with the access token and uid. Passing this listener
            // routes the response body to onComplete(String) and failures to onIOException or
            // onError.
            WeiboParameters bundle = new WeiboParameters();
            bundle.add("access_token", token.getToken());
            bundle.add("uid", uid);
            String url = Weibo.SERVER + "users/show.json";
            AsyncWeiboRunner weiboRunner = new AsyncWeiboRunner(weibo);
            weiboRunner.request(getApplicationContext(), url, bundle, "GET",
                    this);
        }

        /**
         * Errors are ignored here. Only a successful response reaches mHandler, so a failed
         * profile request shows no toast.
         */
        @Override
        public void onIOException(IOException e) {
        }

        @Override
        public void onError(WeiboException e) {
        }

        @Override
        public void onComplete(String response) {
            // Posting message 1 moves parsing and the server login onto the main-thread handler,
            // whatever thread the runner calls back on.
            Message msg = mHandler.obtainMessage(1, response);
            mHandler.sendMessage(msg);
        }

        @Override
        public void onCancel() {

        }

        @Override
        public void onWeiboException(WeiboException e) {

        }

        @Override
        public void onError(DialogError e) {

        }

    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy invoked");
        super.onDestroy();
        // Unregisters the receiver added in initWeiboInfo. Both of its filters are removed by this
        // one call.
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Handles the return from TencentAuthorizeActivity. With a non-null "veryfier" extra, it
     * exchanges the request token for an access token and fetches the user info. It then logs into
     * both servers as "txwb" using data.name. The second action is only logged.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "broadcastReceived");
            if (intent.getAction()
                    .equals("com.weibo.techface.getTencent_verifier")) {
                weibo = WeiboContext.getInstance();
                // When the extra is missing, nothing is started and only the verifier is logged
                // below.
                final String veryfier = intent.getExtras().getString(
                        "veryfier");
                if (null != veryfier) {
                    new AsyncTask<Void, Void, Void>() {
                        String userInfo = null;

                        @Override
                        protected Void doInBackground(Void... params) {
                            // The order matters: getAccessToken uses the request token key and
                            // secret saved by gotoTenxunWeibo. getUserInfo then reads the access
                            // token key and secret back from the same singleton.
                            weibo.getAccessToken(weibo.getTokenKey(),
                                    weibo.getTokenSecrect(), veryfier);
                            userInfo = weibo.getUserInfo(
                                    weibo.getAccessTokenKey(),
                                    weibo.getAccessTokenSecrect());
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void result) {

                            JSONObject js1 = null;

                            try {
                                // The user info must be JSON with a "data" object holding "name".
                                // Any failure in this block, including a null userInfo, is caught
                                // below and only logged.
                                js1 = new JSONObject(userInfo);// json数据
                                JSONObject data = js1
                                        .getJSONObject("data");
                                // This name is both the account passed to loginTwoServices and the
                                // account saved in user_login_info.
                                final String userId = data
                                .getString("name");
                                Log.e(TAG, "userId = " + userId);
                                Log.e(TAG, "data88888 = " + data);

                                // login to 2 servers
                                loginPregressDialog = ProgressDialog
                                .show(GameLogin.this,
                                        "",
                                        getResources()
                                        .getString(
                                                R.string.bestgirl_logining),
                                                true, true);

                                if (isNetworkConnected()) {
                                    // Same two-server login and result handling as handler case 0,
                                    // with the type "txwb".
                                    new AsyncTask<Void, Void, ApiBack>() {
                                        @Override
                                        protected ApiBack doInBackground(
                                                Void... params) {
                                            // 请求服务器
                                            return loginTwoServices(
                                                    "txwb", userId);
                                        }

                                        @Override
                                        protected void onPostExecute(
                                                ApiBack message) {
                                            if (message == null) {
                                                loginPregressDialog
                                                .dismiss();
                                                Toast.makeText(
                                                        GameLogin.this,
                                                        getResources()
                                                        .getString(
                                                                R.string.bestgirl_server_error),
                                                                Toast.LENGTH_SHORT)
                                                                .show();
                                            } else {
                                                loginPregressDialog
                                                .dismiss();
                                                Log.e(TAG,
                                                        "message.isFlag():"
                                                                + message
                                                                .getFlag());
                                                Log.e(TAG,
                                                        message.getMsg());
                                                if (message.getFlag() == 0) {
                                                    // login success
                                                    Log.e(TAG,
                                                            "loginsuccess");
                                                    String sessionid = message
                                                            .getMsg()
                                                            .substring(
                                                                    7);
                                                    Log.e(TAG,
                                                            "session_id"
                                                                    + sessionid);

                                                    // The saved pair is the user name and "txwb",
                                                    // replacing any earlier login's entry.
                                                    SharedPreferences sp = getSharedPreferences(
                                                            "user_login_info",
                                                            MODE_PRIVATE);
                                                    SharedPreferences.Editor ed = sp
                                                            .edit();
                                                    ed.clear();
                                                    ed.putString(
                                                            "account",
                                                            userId);
                                                    ed.putString(
                                                            "weibotype",
                                                            "txwb");
                                                    ed.commit();

                                                    loginSuccess(sessionid);
                                                } else {
                                                    // login failed
                                                    Log.e(TAG,
                                                            "loginfailed");
                                                    if (message
                                                            .getMsg()
                                                            .equals(
                                                                    "accountOrPwdError")) {
                                                        Toast.makeText(
                                                                GameLogin.this,
                                                                getResources()
                                                                .getString(
                                                                        R.string.bestgirl_toast_nameOrPwdError),
                                                                        Toast.LENGTH_SHORT)
                                                                        .show();
                                                    } else {
                                                        Toast.makeText(
                                                                GameLogin.this,
                                                                getResources()
                                                                .getString(
                                                                        R.string.bestgirl_toast_login_failed),
                                                                        Toast.LENGTH_SHORT)
                                                                        .show();
                                                    }
                                                }

                                            }
                                        }
                                    }.execute();
                                } else {
                                    loginPregressDialog.dismiss();
                                    if (toastnet != null) {
                                        Log.v(TAG, "cancel");
                                        toastnet.cancel();
                                    } else {
                                        Log.v(TAG, "creat");
                                        toastnet = Toast
                                                .makeText(
                                                        GameLogin.this,
                                                        getResources()
                                                                .getString(
                                                                        R.string.error_cannot_access_net),
                                                        Toast.LENGTH_SHORT);
                                    }
                                    toastnet.show();
                                }

                            } catch (Exception e) {
                                // Exceptions here are only printed, so no failure toast appears.
                                // If the throw happens after the progress dialog is shown, the
                                // dialog stays open.
                                e.printStackTrace();
                            }
                            Log.e(TAG, "" + userInfo);
                        }

                    }.execute();
                }
                Log.e(TAG, "veryfier:" + veryfier);
            }
            // This action is received and logged, but nothing more is done with it.
            if (intent.getAction().equals(
                    "com.weibo.techface.getRenren_access_token")) {
                Log.e(TAG, "abcdefgh");
            }
        }
    };

    /**
     * Shared by all login paths. Each path assigns a new dialog before starting its work and
     * dismisses it when the result arrives on the main thread.
     */
    Dialog loginPregressDialog;

    /**
     * Calls combineWeibo_New with the nick and open id held in AllWeiboInfo, which QQOAuthActivity
     * is expected to have filled. The result is posted to mHandler as message 2.
     */
    class LoginByQQThread extends Thread {
        @Override
        public void run() {
            try {
                Log.d("GameLogin", "LoginByQQThread.run");
                // Unlike the other providers, this path does not call loginTwoServices, so no
                // EasyPlay login runs and mPhoneNum is left unchanged.
                ApiBack apiBack = ApiJsonParser.combineWeibo_New(
                        "qqzone", AllWeiboInfo.TENCENT_QQZONE_NICK,
                        AllWeiboInfo.TENCENT_QQZONE_OPEN_ID);
                // The msg and flag are copied into a Bundle, because case 2 reads them from
                // getData rather than from obj.
                Message message = Message.obtain(mHandler, 2);
                Bundle bundle = new Bundle();
                bundle.putString("msg", apiBack.getMsg());
                bundle.putInt("flag", apiBack.getFlag());
                message.setData(bundle);
                message.sendToTarget();
            } catch (ApiNetException e) {
                e.printStackTrace();
                // On a network exception an empty message 2 is still sent, so the handler
                // dismisses the dialog and shows the failure toast.
                Message.obtain(mHandler, 2).sendToTarget();
            }
        }
    }


    private void loginQQ() {

        // Builds the progress dialog but does not show it. onActivityResult shows it when
        // QQOAuthActivity returns result 11.
        loginPregressDialog = new Dialog(this, R.style.bestgirl_dialog);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.bestgirl_progressdialog, null);
        TextView textview = (TextView) view.findViewById(R.id.message);
        textview.setText(R.string.bestgirl_logining);
        // The dialog content is at least 80% of BestGirlMain.ScreenWidth; for example, a width of
        // 720 gives 576 pixels.
        view.setMinimumWidth((int) (BestGirlMain.ScreenWidth * 0.8));
        loginPregressDialog.setContentView(view);
        loginPregressDialog.setCancelable(true);

        Intent intent = new Intent(this, QQOAuthActivity.class);
        // Request code 11 routes the result to the QQ_OAUTH_FINISH case in onActivityResult.
        startActivityForResult(intent, QQ_OAUTH_FINISH);
    }

}
