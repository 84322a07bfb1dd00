// Stand-in for the quick-pay (bank card) payment SDK, which no registry serves. How the SDK's server answers a request.
package com.lanmevia.sdk.activity;

public interface RequestCallback {
    void onSuccess(Object response);

    void onFailure(String message);
}
