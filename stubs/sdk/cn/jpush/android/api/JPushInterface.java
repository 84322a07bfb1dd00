// Stand-in for the JPush client SDK (not served by any registry): the broadcast actions and extras its
// push service sends to the app's receiver; init, alias and tag setting, which keep the app and its
// alias and tags on this device; and push, the push service's side that the app's server calls: a
// custom message reaches this device's receiver when its alias or one of its tags is addressed.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushInterface {
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

	private static final Set<String> tags = new LinkedHashSet<String>();
	private static String alias;
	private static Context app;

	/** The app's process starts the SDK: pushes go to this application; no alias or tags set yet. */
	public static void init(Context context) {
		synchronized (tags) {
			app = context.getApplicationContext();
			alias = null;
			tags.clear();
		}
	}

	/** Sets the device's alias; the callback gets 0 (done) and the alias. */
	public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
		synchronized (tags) {
			alias = newAlias;
		}
		if (callback != null) {
			callback.gotResult(0, newAlias, null);
		}
	}

	/** Replaces the device's tags; the callback gets 0 (done) and the tags now set. */
	public static void setTags(Context context, Set<String> newTags, TagAliasCallback callback) {
		synchronized (tags) {
			tags.clear();
			tags.addAll(newTags);
		}
		if (callback != null) {
			callback.gotResult(0, null, newTags);
		}
	}

	/**
	 * The push service: a custom message (text, extras) for the devices of these aliases or of tag
	 * (either may be null). This device gets it when its alias is one of them or tag is one of its
	 * tags: the broadcast ACTION_MESSAGE_RECEIVED to the app's package, sent on its main looper.
	 */
	public static void push(Collection<String> aliases, String tag, String message, String extras) {
		final Context context;
		synchronized (tags) {
			boolean mine = (aliases != null && alias != null && aliases.contains(alias)) || (tag != null && tags.contains(tag));
			context = mine ? app : null;
		}
		if (context == null) {
			return;
		}
		final Intent intent = new Intent(ACTION_MESSAGE_RECEIVED).setPackage(context.getPackageName())
				.putExtra(EXTRA_MESSAGE, message).putExtra(EXTRA_EXTRA, extras);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				context.sendBroadcast(intent);
			}
		});
	}
}
