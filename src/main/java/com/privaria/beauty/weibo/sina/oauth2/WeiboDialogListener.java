/*
 * Callback contract for a Weibo dialog, with one success method that receives a Bundle and
 * separate exception, error and cancel outcomes.
 */
package com.privaria.beauty.weibo.sina.oauth2;

import android.os.Bundle;

public interface WeiboDialogListener {
	abstract public void onComplete(Bundle values);

	abstract public void onWeiboException(WeiboException e);

	abstract public void onError(DialogError e);

	abstract public void onCancel();
}
