// Stand-in for the iapppay payment SDK's IPayResultCallback (com.iapppay.mpay.ifmgr; no registry serves it).
package com.iapppay.mpay.ifmgr;

public interface IPayResultCallback {

	void onPayResult(int resultCode, String signValue, String resultInfo);
}
