/*
 * Builds a settings screen listing three options, each a title with an icon, through a custom list
 * adapter, and can show a confirmation dialog whose buttons are handled by separate listener
 * classes. initData needs initView to have run first, because it sets the adapter on the list view
 * that initView finds. initData clears and refills the shared item list, so calling it again
 * yields the same three rows.
 */
package com.privaria.beauty.zuimei;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.R;
import com.privaria.beauty.zuimei.coolcamera.AbstractBaseActivity;

import java.util.ArrayList;

public class SettingActivity extends AbstractBaseActivity {

	/**
	 * Shows a confirmation dialog with the given message.
	 */
	void showMessageDialog(String message) {
		// A new dialog is built on each call and stored in messageDialog, replacing the reference
		// to any earlier one.
		messageDialog = new Dialog(this, R.style.bestgirl_dialog);
		View view = getLayoutInflater().inflate(R.layout.bestgirl_dialog, null);
		((TextView) view.findViewById(R.id.message)).setText(message);
		view.findViewById(R.id.bt_ok).setOnClickListener(new MessageDialogOkListener(this));
		view.findViewById(R.id.bt_cancel).setOnClickListener(new MessageDialogCancelListener(this));
		// The minimum width is 80% of the screen width held by the app: a 1080 px screen gives
		// (int) 864.0 = 864 px.
		view.setMinimumWidth((int) (BestGirlApp.screenWidth * 0.8));
		messageDialog.setCancelable(true);
		// The back key can cancel the dialog, but a tap outside it cannot, so the user must press
		// a button or back.
		messageDialog.setCanceledOnTouchOutside(false);
		messageDialog.setContentView(view);
		messageDialog.show();
	}

	@Override
	public final void initView() {
		setMainContentLayout(R.layout.bestgirl_setting);
		listView = (ListView) findViewById(R.id.list_options);
	}

	@Override
	public final void initData() {

		app = (BestGirlApp) getApplication();
		// Clearing first keeps a repeated initData from appending duplicate rows to a list the
		// adapter already shows.
		items.clear();
		items.add(new SettingItem(getResources().getString(R.string.bestgirl_modifypwd), R.drawable.bestgirl_setting_modifypwd));
		items.add(new SettingItem(getResources().getString(R.string.bestgirl_delcache), R.drawable.bestgirl_setting_delcache));
		// Preferences are opened privately under PrefKeys.PREF_NAME and kept in prefs; the row
		// order is unaffected by this step.
		prefs = getSharedPreferences(PrefKeys.PREF_NAME,
				Context.MODE_PRIVATE);
		items.add(new SettingItem(getResources().getString(R.string.bestgirl_logout), R.drawable.bestgirl_setting_logout));
		adapter = new OptionAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new SettingItemClickListener(this));

	}

	@Override
	public final void onResumeWork() {
		MobclickAgent.onPageStart("SettingActivity");
	}

	@Override
	public final void onPauseWork() {
		MobclickAgent.onPageEnd("SettingActivity");
	}

	@Override
	public final void onDestroyWork() {

	}

	@Override
	public final void handleIntent(Intent intent) {
		// The screen title comes from a resource string; the incoming intent is not read.
		title = getResources().getString(R.string.bestgirl_setting);
	}

	/**
	 * The adapter is given this same list object, so changes made here, such as the clear in
	 * initData, also change what the adapter shows.
	 */
	private ArrayList items = new ArrayList();
	private ListView listView;
	private SharedPreferences prefs = null;
	private OptionAdapter adapter = null;
	BestGirlApp app;
	Dialog loadingDialog;
	Dialog messageDialog;

	/**
	 * Serves SettingItem rows from the list it was given, binding each row's title and icon
	 * resource into a recycled item layout.
	 */
	public final class OptionAdapter extends BaseAdapter {
		private ArrayList items;
		private Context context;

		public OptionAdapter(Context context, ArrayList items) {
			this.items = items;
			this.context = context;
		}

		@Override
		public final int getCount() {
			return items.size();
		}

		@Override
		public final Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public final long getItemId(int position) {
			// The row position doubles as the id, so ids are stable only while the list order
			// stays fixed.
			return position;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			LayoutInflater layoutInflater = LayoutInflater.from(context);
			// A new row is inflated only when there is no view to recycle; recycled rows reuse the
			// holder stored in their tag and skip the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.bestgirl_setting_item, parent, false);
				holder.label = (TextView) convertView.findViewById(R.id.tx_item);
				holder.icon = (ImageView) convertView.findViewById(R.id.image_icon);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// With an empty list the row is returned without binding, but getCount is then 0, so
			// no rows are requested.
			if (!items.isEmpty()) {
				SettingItem item = (SettingItem) items.get(position);
				holder.label.setText(item.getTitle());
				holder.icon.setImageResource(item.getIconRes());
			}
			return convertView;
		}

		protected final class ViewHolder {
			public TextView label;
			public ImageView icon;
		}
	}



}
