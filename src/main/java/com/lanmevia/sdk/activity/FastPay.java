/*
 * Activity that runs a payment flow. onCreate reads the bindid and mparamurl extras; if the
 * network is up, it checks the local key and either requests a sign key or goes straight to
 * requestPayment. Requests go through RequestManager with callback objects. checkConfigVersion
 * fetches a newer config or moves on to queryBankCard, and finishWithResult returns signValue with
 * the card info to the caller. State lives in static fields shared with those callbacks, so
 * onCreate must set activityContext before fetchOrder, showErrorDialog or finishWithResult run.
 */
package com.lanmevia.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.WindowManager.LayoutParams;
import android.widget.Toast;

import com.lanmevia.sdk.activity.dialog.ConfirmDialog;
import com.lanmevia.sdk.activity.dialog.TipDialog;
import com.lanmevia.sdk.activity.model.common.ClientInfo;
import com.lanmevia.sdk.activity.model.request.BankCardQueryRequest;
import com.lanmevia.sdk.activity.model.request.ConfigRequest;
import com.lanmevia.sdk.activity.model.request.OrderRequest;
import com.lanmevia.sdk.activity.model.request.PayRequest;
import com.lanmevia.sdk.activity.model.request.SignKeyRequest;
import com.lanmevia.sdk.activity.model.response.InitResponse;
import com.lanmevia.sdk.activity.net.RequestManager;
import com.lanmevia.sdk.activity.res2jar.ResString;
import com.lanmevia.sdk.activity.utils.DesProxy;
import com.lanmevia.sdk.activity.utils.DeviceUtils;
import com.lanmevia.sdk.activity.utils.KeyChecker;
import com.lanmevia.sdk.activity.utils.KeyInfo;
import com.lanmevia.sdk.activity.utils.LogUtil;
import com.lanmevia.sdk.activity.utils.PreferenceStore;
import com.lanmevia.sdk.activity.utils.RandomKey;
import com.lanmevia.sdk.activity.utils.SdkConfig;
import com.lanmevia.sdk.activity.utils.SignKeyInfo;

public class FastPay extends Activity
{
    /**
     * Set in onCreate to the running instance; the static methods and every request below use it
     * as their context.
     */
    static Activity activityContext;
    
    /**
     * 保存签名
     */
    static String signValue; 

    /**
     * 当前进行中的任务
     */
    static PendingTask pendingCallback;
    /**
     * The mparamurl extra: onCreate starts the flow only when it is non-empty, and queryBankCard
     * sends it later.
     */
    String paramUrl;
    /**
     * Both are reset to "" in onCreate before each flow; requestPayment stores a new random key in
     * returnUrl.
     */
    public static String resultCode;
    public static String returnUrl;
    /**
     * 绑定卡ID
     */
    String bindId;
    String configVersion;
    /**
     * 获取订单接口
     */
    public static void fetchOrder()
    {
        OrderRequest orderRequest = new OrderRequest();
        // 发送网络请求，获取订单
        RequestManager.getInstance().send(activityContext, orderRequest, new OrderCallback());
    }

    /**
     * 配置版本与本地不同时更新配置，否则直接查询
     */
    private void checkConfigVersion(InitResponse response)
    {
        String serverVersion = response.getConfigVersion();
        // "0.0" is the fallback both when nothing is stored and when reading the store throws.
        String localVersion = "0.0";
        try
        {
            localVersion = configStore.getString("cfgversion", "0.0");
        } catch (Exception e)
        {
            // 读取失败时使用默认版本
        }
        configVersion = TextUtils.isEmpty(localVersion) ? "0.0" : localVersion;
        // Config is fetched only when the server sends a non-empty version that differs from the
        // local one. For example, local "0.0" and server "1.2" send a ConfigRequest for "1.2";
        // server "" or "0.0" goes straight to the bank card query.
        if (!configVersion.equals(serverVersion) && !TextUtils.isEmpty(serverVersion))
        {
            configVersion = serverVersion;
            ConfigRequest configRequest = new ConfigRequest();
            configRequest.setVersion(configVersion);
            RequestManager.getInstance().send(activityContext, configRequest, new ConfigCallback(this));
        } else
        {
            queryBankCard(paramUrl);
        }
    }

    
    private void checkAndRequest(PendingTask paramX)
    {
        // Stored first, so showErrorDialog can dismiss this task if a later step fails.
        FastPay.pendingCallback = paramX;
        
        /**
         * 检查key是否合法
         */
        boolean flag = KeyChecker.isKeyLegal();
        LogUtil.log((new StringBuilder("isLelagal = ")).append(flag)
            .toString());
        // An illegal key sends a SignKeyRequest built from the device id, app type, key index and
        // version, and the sign key with its IV, handing signInfo to SignKeyCallback; payment is
        // not requested on this path.
        if (!flag)
        {
            int appType = DesProxy.getAppType();
            /**
             * 设备id
             */
            String deviceId = DeviceUtils.getDeviceId(activityContext);
            KeyInfo keyInfo = DesProxy.getKeyInfo();
            /**
             * key索引
             */
            int keyIndex = keyInfo.getKeyIndex();
            /**
             * key版本号
             */
            int keyVersion = keyInfo.getKeyVersion();
            SignKeyInfo signInfo = DesProxy.getSignKeyInfo();
            /**
             * 签名key
             */
            String signKey = signInfo.getSignKey();
            /**
             * 签名key初始向量
             */
            String signKeyIv = signInfo.getSignKeyIv();
            SignKeyRequest request = new SignKeyRequest(deviceId, appType, keyIndex,
                keyVersion, signKey, signKeyIv,
                "AndroidPlug_1.0.0");
            RequestManager.getInstance().send(activityContext, request,  new SignKeyCallback(this, signInfo));
            return;
        } else
        {
            requestPayment();
            return;
        }
    }
    /**
     * 错误提示对话框
     */
    public static void showErrorDialog(String errorMessage)
    {
        // The pending task is cast to ProgressTask, so any task stored in pendingCallback must be
        // one. It is cleared so that a second error does not dismiss it again.
        if (pendingCallback != null)
        {
            ((ProgressTask) pendingCallback).dismiss();
            pendingCallback = null;
        }
        
        TipDialog dialog = new TipDialog(activityContext);

        dialog.setMessage(errorMessage).singleButton().setListener(new ErrorDialogListener()).show();
    }

    /**
     * 返回结果并关闭页面
     */
    public static void finishWithResult(String s)
    {
        Intent intent = new Intent();
        // signValue stays null until something sets it; the caller receives it under "signvalue"
        // and s under "BindCardInfo", with result code 0.
        intent.putExtra("signvalue", signValue);
        intent.putExtra("BindCardInfo", s);
        activityContext.setResult(0, intent);
        activityContext.finish();
    }

    /**
     * 查询银行卡
     */
    final void queryBankCard(String s)
    {
        BankCardQueryRequest queryRequest;        
        queryRequest = new BankCardQueryRequest();
        queryRequest.paramUrl = s;

        RequestManager.getInstance().send(activityContext, queryRequest, new BankCardCallback(this));
    }

    /**
     * 请求支付操作
     */
    final void requestPayment()
    {
        // Each payment request gets a fresh random key, kept in the static returnUrl and sent only
        // as cipher text made by DesProxy with the SdkConfig password key and mac.
        returnUrl = RandomKey.generate();
       
        PayRequest payInfoRequest;
        ClientInfo orderInfoRequest;
        String mac;
        String desPwdkey;
                    
        payInfoRequest = new PayRequest();
        payInfoRequest.setDeviceId(DeviceUtils.getDeviceId(activityContext));
        
        desPwdkey = SdkConfig.getInstance().getDesPwdKey();
        mac = SdkConfig.getInstance().getMac();
        
        payInfoRequest.setCipherText(DesProxy.encrypt(returnUrl, desPwdkey, mac));
        orderInfoRequest = new ClientInfo();
        
        payInfoRequest.getDeviceId();

        // Fixed client info strings; the version string matches the one sent in the sign key
        // request.
        orderInfoRequest.setPlatform("2");
        orderInfoRequest.setMode("0");
        orderInfoRequest.setVersion("AndroidPlug_1.0.0");
        payInfoRequest.setClientInfo(orderInfoRequest);
        RequestManager.getInstance().send(activityContext, payInfoRequest, new PayCallback(this));
    }

    /**
     * Created in onCreate before checkAndRequest; checkConfigVersion reads the stored "cfgversion"
     * from it.
     */
    PreferenceStore configStore;

	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Window settings come before super.onCreate, since requestWindowFeature must run before
        // any content is added.
        getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        requestWindowFeature(1);
        getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
            LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        
        Intent intent = getIntent();
        if(intent == null)
        {
        	ResString.init(activityContext);
        	Toast.makeText(activityContext, ResString.getString("fastpay_pay_fail", new Object[0]) , Toast.LENGTH_LONG).show();
        	activityContext.setResult(RESULT_OK);
        	activityContext.finish();
        }else{
        	activityContext = this;
	        bindId = intent.getStringExtra("bindid");
	        // An empty extra, or the literal text "null" in any case, becomes "".
	        if (TextUtils.isEmpty(bindId) || bindId.equalsIgnoreCase("null"))
	        {
	            bindId = "";
	        }
	        paramUrl = intent.getStringExtra("mparamurl");
	            
	        
	        // Without mparamurl no request is made, and the flow stops at the error dialog.
	        if (TextUtils.isEmpty(paramUrl))
	        {
	            ResString.init(activityContext);
	            showErrorDialog(ResString.getString("fastpay_pay_params", new Object[0]));
	        } else
	        {
	            // Clears results left in the static fields by an earlier run before a new flow
	            // starts.
	            returnUrl = "";
	            resultCode = "";
	            configStore = new PreferenceStore(this);
	            SdkConfig.getInstance().init(activityContext);
	            if (DeviceUtils.isNetworkAvailable(activityContext))
	            {
	                ResString.init(activityContext);
	                checkAndRequest(new InitTask(this, activityContext, ResString.getString("fastpay_pay_init", new Object[0])));
	            } else
	            {
	                ResString.init(activityContext);
	                showErrorDialog(ResString.getString("fastpay_not_network", new Object[0]));
	            }
	     
	        }
     
        }
    }

    @Override
    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        // Only the first back-key event is consumed here; repeats and other keys return false.
        if (i == KeyEvent.KEYCODE_BACK && keyevent.getRepeatCount() == 0)
        {
            // With no popup open, back asks to confirm exit through ExitDialogListener. With one
            // open, back hides it and clears PopupState.currentPopup instead of leaving.
            if (PopupState.currentPopup == null)
            {
                ConfirmDialog dialog = new ConfirmDialog(activityContext);
                ResString.init(activityContext);
            	String exitConfrimMessage = ResString.getString("fastpay_is_exit", new Object[0]);
                dialog.setMessage(exitConfrimMessage).twoButtons().setListener(new ExitDialogListener(this)).show();
                return true;
            } else
            {
            	PopupState.currentPopup = null;
            	PopupState.popupView.setVisibility(8);
            	return true;
            }
        } else 
        {
            return false;
        }
    }

}
