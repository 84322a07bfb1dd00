// Stand-in for the MM in-app purchase SDK (no registry serves the SDK). A billing service: init
// finishes, and every order answers unpaid (code 401) on the main thread; nothing is charged.
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Purchase {
    public static final int INIT_OK = 100;
    public static final int ORDER_OK = 102;
    public static final int AUTH_OK = 104;
    public static final int BILL_UNPAID = 401;

    private static Purchase instance;
    private String appId;
    private String appKey;

    public static synchronized Purchase getInstance() {
        if (instance == null) {
            instance = new Purchase();
        }
        return instance;
    }

    public static String getReason(int code) {
        switch (code) {
        case INIT_OK:
            return "初始化成功";
        case ORDER_OK:
        case AUTH_OK:
            return "订购成功";
        default:
            return "未支付（" + code + "）";
        }
    }

    public void setAppInfo(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public void init(Context context, final OnPurchaseListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onInitFinish(INIT_OK);
            }
        });
    }

    public String order(Context context, final String payCode, final OnPurchaseListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                HashMap<String, String> result = new HashMap<String, String>();
                result.put("Paycode", payCode);
                listener.onBillingFinish(BILL_UNPAID, result);
            }
        });
        return null;
    }
}
