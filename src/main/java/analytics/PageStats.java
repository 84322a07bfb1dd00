package analytics;

import com.umeng.analytics.MobclickAgent;

/**
 * Page views, handed on to the analytics agent.
 */
public class PageStats {

	public static void onPageStart(String page) {
		MobclickAgent.onPageStart(page);
	}

	public static void onPageEnd(String page) {
		MobclickAgent.onPageEnd(page);
	}
}
