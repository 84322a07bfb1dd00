/*
 * Builds one menu row holding up to two order-menu tiles, each showing an OrderMenu's name, count,
 * icon and, for some types, an availability window. The constructor inflates the layout and fills
 * the second tile (or hides it when absent) before the first. For each tile it calls controlMenu,
 * which loads the PSSConf record and enables or greys the tile depending on whether the current
 * time and weekday fall inside the configured window. Tapping an enabled tile reads its OrderMenu
 * tag and starts the screen for that menu type, passing the store fields set by setStoreInfo.
 * intervalType and weekly are shared scratch fields: checkIsEnable writes them and checkForType
 * reads them straight after.
 */
package com.privaria.beauty.order.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.database.PSSConfDB;
import com.privaria.beauty.order.CreateOrderActivity;
import com.privaria.beauty.order.OrderPurchaseActivity;
import com.privaria.beauty.order.OrderQueryActivity;
import com.privaria.beauty.order.OrderReturnedListActivity;
import com.privaria.beauty.order.OrderSalePreviewActivity;
import com.privaria.beauty.order.OrderStockList;
import com.privaria.beauty.order.bo.OrderMenu;
import com.privaria.beauty.order.bo.PSSConf;
import com.privaria.beauty.utility.DateUtil;

import java.util.Calendar;
import java.util.Date;

public class OrderMenuItem {

	/**
	 * The first and the second tile of the item, as controlMenu's index.
	 */
	private final int INDEX_1 = 0;
	private final int INDEX_2 = 1;
	/**
	 * Interval codes parsed from the PSSConf time-conf strings; checkForType switches on
	 * intervalType against these.
	 */
	private final int TYPE_WORKDAY = 1;
	private final int TYPE_EVERYDAY = 2;
	private final int TYPE_WEEKLY = 3;
	/**
	 * Overwritten by each checkIsEnable call that finds a complete time config, so it only has
	 * meaning during that call's checkForType.
	 */
	private int intervalType;
	/**
	 * Seven-character 0/1 day mask, Monday first; it is parsed as binary in checkForType and read
	 * by index in getShowWeekDay.
	 */
	private String weekly;
	private Context context;

	private View currentView;
	private LinearLayout ll_first;
	private LinearLayout ll_second;
	private LinearLayout ll_order_menu_number_first;
	private LinearLayout ll_order_menu_number_second;
	private TextView tv_name_first;
	private TextView tv_name_second;
	private TextView tv_date_first;
	private TextView tv_date_second;
	private TextView tv_number_first;
	private TextView tv_number_second;
	private ImageView iv_icon_first;
	private ImageView iv_icon_second;

	private String storeId;
	String storeName;

	/**
	 * Shared by both tiles. The OrderMenu tag set in the constructor picks the target screen:
	 * types 1 to 6 each open one screen, and any other type or a missing tag does nothing.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			OrderMenu orderMenu = (OrderMenu) v.getTag();
			if (orderMenu != null) {
				switch (orderMenu.getType()) {
				case 1:
					createOrder();
					break;
				case 2:
					orderSearch();
					break;
				case 3:
					orderStockReport();
					break;
				case 4:
					orderSalesReport();
					break;
				case 5:
					orderReturnManagement();
					break;
				case 6:
					stockControl();
					break;
				default:
					break;
				}
			}
		}
	};

	public OrderMenuItem(Context mContext, OrderMenu firstMenu,
			OrderMenu secondMenu) {
		context = mContext;
		// The layout is inflated with no parent, so the caller must add getView() to its own
		// container.
		currentView = View.inflate(mContext, R.layout.order_menu_item, null);
		ll_first = (LinearLayout) currentView
				.findViewById(R.id.ll_order_menu_first);
		ll_second = (LinearLayout) currentView
				.findViewById(R.id.ll_order_menu_second);
		ll_order_menu_number_first = (LinearLayout) currentView
				.findViewById(R.id.ll_order_menu_number_first);
		ll_order_menu_number_second = (LinearLayout) currentView
				.findViewById(R.id.ll_order_menu_number_second);
		tv_name_first = (TextView) currentView
				.findViewById(R.id.tv_order_menu_name_first);
		tv_name_second = (TextView) currentView
				.findViewById(R.id.tv_order_menu_name_second);
		tv_date_first = (TextView) currentView
				.findViewById(R.id.tv_order_menu_date_first);
		tv_date_second = (TextView) currentView
				.findViewById(R.id.tv_order_menu_date_second);
		tv_number_first = (TextView) currentView
				.findViewById(R.id.tv_order_number_first);
		tv_number_second = (TextView) currentView
				.findViewById(R.id.tv_order_number_second);
		iv_icon_first = (ImageView) currentView.findViewById(R.id.iv_order_menu_icon_first);
		iv_icon_second = (ImageView) currentView
				.findViewById(R.id.iv_order_menu_icon_second);

		// A null secondMenu makes the tile INVISIBLE, not GONE, so it still takes up its layout
		// space; it gets no tag and no listener.
		if (secondMenu == null) {
			ll_second.setVisibility(View.INVISIBLE);
		} else {
			setIconByMenuType(secondMenu.getType(), iv_icon_second);
			ll_second.setTag(secondMenu);
			ll_second.setOnClickListener(onClickListener);
			tv_name_second.setText(secondMenu.getOrderMenuName());
			tv_number_second.setText(secondMenu.getNumber() + "");
			this.controlMenu(secondMenu.getType(), INDEX_2, secondMenu);
		}
		// firstMenu is dereferenced without a check, so it must not be null.
		tv_name_first.setText(firstMenu.getOrderMenuName());
		tv_number_first.setText(firstMenu.getNumber() + "");
		ll_first.setTag(firstMenu);
		ll_first.setOnClickListener(onClickListener);
		setIconByMenuType(firstMenu.getType(), iv_icon_first);
		this.controlMenu(firstMenu.getType(), INDEX_1, firstMenu);
	}

	/**
	 * Types outside 1 to 6 fall back to the create-order icon.
	 */
	private void setIconByMenuType(int type, ImageView iv) {
		switch (type) {
		case 1:
			iv.setBackgroundResource(R.drawable.order_create);
			break;
		case 2:
			iv.setBackgroundResource(R.drawable.order_search);
			break;
		case 3:
			iv.setBackgroundResource(R.drawable.order_stock_report);
			break;
		case 4:
			iv.setBackgroundResource(R.drawable.order_sales_report);
			break;
		case 5:
			iv.setBackgroundResource(R.drawable.order_return_management);
			break;
		case 6: 
			iv.setBackgroundResource(R.drawable.order_stock_control);
			break;
		default:
			iv.setBackgroundResource(R.drawable.order_create);
			break;
		}
	}

	/**
	 * The background is replaced before setAlpha, so the alpha applies to the new drawable.
	 * setEnabled(false) stops the tile from delivering clicks to onClickListener.
	 */
	private void setFirstMenuEnable(boolean enabled) {
		if (enabled) {
			ll_first.setBackgroundResource(R.drawable.order_menu_click);
		} else {
			ll_first.setBackgroundResource(R.color.order_menu_gary);
		}
		ll_first.setEnabled(enabled);
		ll_first.getBackground().setAlpha(240);
	}

	private void setSecondMenuEnable(boolean enabled) {
		if (enabled) {
			ll_second.setBackgroundResource(R.drawable.order_menu_click);
		} else {
			ll_second.setBackgroundResource(R.color.order_menu_gary);
		}
		ll_second.setEnabled(enabled);
		ll_second.getBackground().setAlpha(240);
	}

	/**
	 * This screen and stockControl use the extra keys "storeId" and "storeName". The other four
	 * screens use "storeid" and "title", so each key must match what its target activity reads.
	 */
	private void createOrder() {
		Intent intent = new Intent(context, CreateOrderActivity.class);
		intent.putExtra("storeId", storeId);
		intent.putExtra("storeName", storeName);
		context.startActivity(intent);
	}

	private void orderSearch() {
		Intent intent = new Intent(context, OrderQueryActivity.class);
		intent.putExtra("storeid", storeId);
		intent.putExtra("title", storeName);
		context.startActivity(intent);
	}

	private void orderStockReport() {
		Intent intent = new Intent(context, OrderPurchaseActivity.class);
		intent.putExtra("storeid", storeId);
		intent.putExtra("title", storeName);
		context.startActivity(intent);
	}
	
	private void orderSalesReport() {
		Intent intent = new Intent(context, OrderSalePreviewActivity.class);
		intent.putExtra("storeid", storeId);
		intent.putExtra("title", storeName);
		context.startActivity(intent);
	}

	private void orderReturnManagement() {
		Intent intent = new Intent(context, OrderReturnedListActivity.class);
		intent.putExtra("storeid", storeId);
		intent.putExtra("title", storeName);
		context.startActivity(intent);
	}
	private void stockControl() {
		Intent intent = new Intent(context, OrderStockList.class);
		intent.putExtra("storeId", storeId);
		intent.putExtra("storeName", storeName);
		context.startActivity(intent);
	}

	/**
	 * Returns the inflated row; it is ready to attach once the constructor returns.
	 */
	public View getView() {
		return currentView;
	}

	/**
	 * control whether the menu is enable
	 * 
	 * @param type
	 *            menu type
	 * @param index
	 *            INDEX_1 or INDEX_2
	 */
	private void controlMenu(int type, int index, OrderMenu orderMenu) {

		// A new PSSConfDB is created for every tile. When findPSSConf returns null, the tile's
		// enabled state and date label are left untouched.
		PSSConfDB pssConfDB = new PSSConfDB(context);
		PSSConf pssConf = pssConfDB.findPSSConf();
		boolean enabled = true;
		if (pssConf != null) {
			// Only types 1, 4 and 5 have time windows. Every other type stays enabled, but it
			// still gets its date label set below.
			switch (type) {
			case 1:// create order
				enabled = checkIsEnable(1, pssConf, orderMenu);
				break;
			case 4:
				enabled = checkIsEnable(4, pssConf, orderMenu);
				break;
			case 5:// return management
				enabled = checkIsEnable(5, pssConf, orderMenu);
				break;
			default:
				break;
			}

			if (index == INDEX_1) {
				this.setFirstMenuEnable(enabled);
				// getEffectiveDate is read after checkIsEnable, because checkForType may just have
				// written a label into this OrderMenu.
				tv_date_first.setText(orderMenu.getEffectiveDate());
			} else {
				this.setSecondMenuEnable(enabled);
				tv_date_second.setText(orderMenu.getEffectiveDate());
			}

		}

	}
	
	/**
	 * Returns true unless all three config strings for the type are non-empty and the time check
	 * fails. Menu types without a case also return true. parseInt throws NumberFormatException if
	 * the time-conf value is not numeric.
	 */
	private boolean checkIsEnable( int menuType , PSSConf pssConf , OrderMenu orderMenu ){
		boolean enabled = true;
		switch (menuType) {
		case 1:{
			String timeConf = pssConf
					.getCreateOrderTimeConf();
			String startTime = pssConf.getCreateOrderStartTime();
			String endTime = pssConf.getCreateOrderEndTime();
			if (!TextUtils.isEmpty(startTime)
					&& !TextUtils.isEmpty(endTime)
					&& !TextUtils.isEmpty(timeConf)) {
				// The interval type and day mask are handed over through fields rather than
				// arguments, so they must be assigned right before checkForType runs.
				intervalType = Integer
						.parseInt(timeConf);
				weekly = pssConf
						.getCreateOrderTimeWeekly();
				enabled = this.checkForType(enabled,
						startTime, endTime, orderMenu);
			}
			break;
		}
		case 4:{
			String timeConf = pssConf.getSalesTimeConf();
			String startTime = pssConf.getSalesStartTime();
			String endTime = pssConf.getSalesEndTime();
			if (!TextUtils.isEmpty(startTime)
					&& !TextUtils.isEmpty(endTime)
					&& !TextUtils.isEmpty(timeConf)) {
				intervalType = Integer
						.parseInt(timeConf);
				weekly = pssConf
						.getCreateOrderTimeWeekly();
				enabled = this.checkForType(enabled,
						startTime, endTime, orderMenu);
			}
			break;
		}
		case 5:{
			String timeConf = pssConf
					.getReturnedTimeConf();
			String startTime = pssConf.getReturnedStartTime();
			String endTime = pssConf
					.getReturnedEndTime();
			if (!TextUtils.isEmpty(startTime)
					&& !TextUtils.isEmpty(endTime)
					&& !TextUtils.isEmpty(timeConf)) {
				intervalType = Integer
						.parseInt(timeConf);
				weekly = pssConf
						.getReturnedTimeWeekly();
				enabled = this.checkForType(enabled,
						startTime, endTime, orderMenu);
			}
			break;
		}
		
	}
		return enabled;
	}

	/**
	 * check type by weekly or other
	 * 
	 * @param enabled
	 *            whether the menu is enabled when no check applies
	 * @param start
	 *            start time
	 * @param end
	 *            end time
	 * @param orderMenu
	 *            menu whose effective date is set
	 * @return boolean type
	 */
	private boolean checkForType(boolean enabled, String start, String end,
			OrderMenu orderMenu) {
		// Builds the current time as zero-padded "HH:mm" by adding 100 and dropping the first
		// digit: hour 9 gives "109", then "09"; minute 5 gives "05", so the result is "09:05". The
		// string comparisons below only order times correctly if start and end use the same padded
		// format.
		Date date = new Date();
		String hourstr = new StringBuffer(DateUtil.getHour(date) + 100 + "")
				.substring(1).toString();
		String minstr = new StringBuffer(DateUtil.getMin(date) + 100 + "")
				.substring(1).toString();
		String currentTime = new StringBuilder(hourstr).append(":")
				.append(minstr).toString();
		// An unknown interval type leaves enabled as passed in and the effective date unchanged.
		switch (intervalType) {
		case TYPE_WORKDAY:
			if (DateUtil.todayIsWorkDay()) {
				// Both bounds are exclusive, so the tile is disabled at exactly the start or end
				// minute.
				if (currentTime.compareTo(start) > 0
						&& currentTime.compareTo(end) < 0) {
					enabled = true;
				} else {
					enabled = false;
				}
			} else {
				enabled = false;
			}
			orderMenu.setEffectiveDate("仅工作日 " + start + "-" + end);
			break;
		case TYPE_EVERYDAY:
			if (currentTime.compareTo(start) > 0
					&& currentTime.compareTo(end) < 0) {
				enabled = true;
			} else {
				enabled = false;
			}
			orderMenu.setEffectiveDate("仅每日 " + start + "-" + end);
			break;
		case TYPE_WEEKLY:
			if (!TextUtils.isEmpty(weekly)) {
				// DAY_OF_WEEK runs Sunday=1 to Saturday=7. Subtracting 1 and mapping 0 to 7 gives
				// Monday=1 through Sunday=7.
				int currentDay = Calendar.getInstance().get(
						Calendar.DAY_OF_WEEK)
						- 1;
				if (currentDay == 0) {
					currentDay = 7;
				}
				// Shifting moves the bit for today into the lowest position, with Monday as the
				// leftmost character. Example: for weekly "0100000" (value 32) on Tuesday (2), 32
				// >> 5 = 1, which is odd, so Tuesday is selected. On Monday, 32 >> 6 = 0, which is
				// even, so the tile is disabled.
				currentDay = Integer.valueOf(weekly, 2) >> (7 - currentDay);
				if (currentDay % 2 == 1) {
					if (currentTime.compareTo(start) > 0
							&& currentTime.compareTo(end) < 0) {
						enabled = true;
					} else {
						enabled = false;
					}
				} else {
					enabled = false;
				}
				// getShowWeekDay reads indexes 0 to 6, so a weekly string shorter than seven
				// characters throws here.
				String dayString = getShowWeekDay(weekly);
				// If no day bit is set, the label keeps its previous value.
				if (dayString.length() > 0) {
					orderMenu.setEffectiveDate("仅每" + dayString + " " + start
							+ "-" + end);
				}
			} else {
				// An empty mask enables the tile at any time and leaves the date label unchanged.
				enabled = true;
			}
			break;
		default:
			break;
		}
		return enabled;
	}

	/**
	 * get week in chinese
	 * 
	 * @param weekly
	 *            1000000 : 周一 <br/>
	 *            1100000 : 周一周二
	 * @return the chosen week days
	 */
	private String getShowWeekDay(String weekly) {
		// Day names are concatenated in Monday-to-Sunday order with no separator; characters other
		// than '1' are skipped.
		StringBuffer sb = new StringBuffer();
		if (weekly.charAt(0) == '1')
			sb.append("周一");
		if (weekly.charAt(1) == '1')
			sb.append("周二");
		if (weekly.charAt(2) == '1')
			sb.append("周三");
		if (weekly.charAt(3) == '1')
			sb.append("周四");
		if (weekly.charAt(4) == '1')
			sb.append("周五");
		if (weekly.charAt(5) == '1')
			sb.append("周六");
		if (weekly.charAt(6) == '1')
			sb.append("周日");
		return sb.toString();
	}

	/**
	 * The store fields are read only when a tile is tapped, so this may be called after
	 * construction.
	 */
	public void setStoreInfo(String storeId, String storeName) {
		this.storeId = storeId;
		this.storeName = storeName;
	}

}
