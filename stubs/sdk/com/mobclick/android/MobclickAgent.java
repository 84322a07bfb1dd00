// Stand-in for the Umeng analytics agent under its old package (com.mobclick.android.MobclickAgent): the same agent as
// com.umeng.analytics.MobclickAgent, whose counts it shares.
package com.mobclick.android;

public class MobclickAgent extends com.umeng.analytics.MobclickAgent {
}
