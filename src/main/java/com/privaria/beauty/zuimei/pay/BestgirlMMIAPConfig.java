/*
 * Holds the MM purchase app constants and the preference names for unsent charges, maps pay codes
 * to prices, and resends a charge that an earlier server report failed to deliver.
 */
package com.privaria.beauty.zuimei.pay;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.api.ApiBack;
import com.privaria.beauty.zuimei.api.ApiJsonParser;
import com.privaria.beauty.zuimei.api.ApiNetException;
import com.privaria.beauty.zuimei.api.ApiSessionOutException;

public class BestgirlMMIAPConfig { 
		
	public static final String APPID = "YOUR_MM_APP_ID";
	public static final String APPKEY = "YOUR_MM_APP_KEY";
	public static final String MMIAP_SP = "mmiap_sp";
	public static final String MMIAP_PRICE_KEY = "mmiap_price";
	
    /**
     * @param payCode
     * 			MMIAP传过来的计费代码
     * @return 价格
     * <br> "30000284562401" == 1
     * <br> "30000284562402" == 2
     * <br> "30000284562403" == 5
     * <br> "30000284562404" == 10
     * <br> "30000284562405" == 15
     * <br> "30000284562406" == 20
     * <br> "30000284562407" == 25
     */
    public int getPrice(String payCode) { //根据计费代码返回对应的价格
		// Calling equals on the literal keeps a null payCode from throwing; any unlisted or null
		// code returns 0, while for example "30000284562403" returns 5.
		int result = 0; 
    	if ("30000284562401".equals(payCode)) result = 1;
    	else if ("30000284562402".equals(payCode)) result = 2;
    	else if ("30000284562403".equals(payCode)) result = 5; 
    	else if ("30000284562404".equals(payCode)) result = 10;   	
    	else if ("30000284562405".equals(payCode)) result = 15; 
    	else if ("30000284562406".equals(payCode)) result = 20; 
    	else if ("30000284562407".equals(payCode)) result = 25;
    	return result;
    }
    
    /**
     * 检测用户是否充值成功发送信息后遗漏的信息
     */
    public static void checkException(final Context context) {
    	final SharedPreferences sp = context.getSharedPreferences(BestgirlMMIAPConfig.MMIAP_SP, 
    			Context.MODE_PRIVATE);
    	final int price = sp.getInt(MMIAP_PRICE_KEY, 0);	
    	
    	// A stored price of 0, or no entry at all, means nothing is pending, so no request is
    	// made.
    	if (price == 0) return;
    	
    	new AsyncTask<Integer, Integer, ApiBack>() {//异步重新发送信息
    		@Override
    		protected void onPostExecute(ApiBack result) {
    			// The whole preference file is cleared only when the server answers with flag 0;
    			// otherwise the price stays for the next call.
    			if (result != null &&  result.getFlag() == 0) {
    				sp.edit().clear().commit();
    			}
    		}
        	@Override
    		protected ApiBack doInBackground(Integer... params) {
    			ApiBack back = null;
    			try {					
    				// The session id is read from the app singleton when the task runs, not when
    				// checkException was called.
    				back = ApiJsonParser.cmcc(BestGirlApp.getInstance()
    						.getSessionId(), price);	
    			} catch (ApiNetException e) {
    				// Errors are only printed; back stays null, so onPostExecute keeps the stored
    				// price.
    				e.printStackTrace();
        		} catch (ApiSessionOutException e) {
        			e.printStackTrace();
        		}	
    			return back;
    		}
    	}.execute();
    }
}
