/*
 * Callback interface that receives the Dictionary entry a user has chosen.
 */
package com.privaria.beauty.order.listener;

import com.privaria.beauty.bo.Dictionary;

public interface OnProductChoosedListener {
	public void onOptionsItemChoosed(Dictionary dict);
}
