/*
 * Shows attendance records in an expandable list that loads them in pages. Search parameters are
 * built from a stored filter string. Each page is fetched through the base class, parsed on a
 * worker thread, and merged into dataList on the main thread. The last record's sign-in time is
 * the cursor for the next page. The "load more" footer is removed once a page returns fewer than
 * 20 rows. Group rows are coloured by sign-in and sign-out status. Child rows show the details of
 * each sign-in or sign-out, with a link that opens its photo.
 */
package com.privaria.beauty.attendance;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.bo.Attendance;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.list.activity.AbsSearchListActivity;
import com.privaria.beauty.list.activity.ShowImageActivity;
import com.privaria.beauty.parser.AttendanceParse;
import com.privaria.beauty.utility.DateUtil;
import com.privaria.beauty.utility.SharedPreferencesUtil;
import com.privaria.beauty.utility.UrlInfo;

import gcg.org.debug.JLog;

import java.util.HashMap;
import java.util.List;

/**
 * 考勤记录列表
 */
public class AttendanceListActivity extends AbsSearchListActivity {

	/**
	 * The footer is inflated in addPaging and removed in afterSuccessParse once there is nothing
	 * more to load.
	 */
	private View loadMoreView = null;
	private TextView loadMoreButton = null;
	/**
	 * Holds the row count of the most recent page. It is written on the worker thread before the
	 * merge is posted, and read by afterSuccessParse to decide whether the footer stays.
	 */
	private int lastPageSize = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.attendance_list;
	}

	// 初始化标题
	@Override
	protected void initTitle(List<Func> viewCoum, LinearLayout ll_title) {

	}

	/**
	 * 添加分页查看更多
	 */
	@Override
	public void addPaging() {
		loadMoreView = getLayoutInflater().inflate(R.layout.load_more, null);
		loadMoreButton = (TextView) loadMoreView
				.findViewById(R.id.loadMoreButton);
		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling the button stops a second request from starting while one is running.
				// dismissLoadDialog turns it back on and restores its label.
				loadMoreButton.setClickable(false);
				loadMoreButton.setText("正在加载中...");
				netWorkInThread();
			}
		});
		elv_search.addFooterView(loadMoreView);
	}

	@Override
	public void dismissLoadDialog() {
		super.dismissLoadDialog();
		// The null check covers calls that arrive before addPaging has created the button.
		if (loadMoreButton != null) {
			loadMoreButton.setClickable(true);
			loadMoreButton.setText("查看更多...");
		}
	}

	// 分页就加加载更多
	@Override
	protected void doInbackGroundInThread(String result) throws Exception {
		final List retList = getDataListOnThread(result);
		// A null page is counted as 0 rows. For example, a page of 7 sets lastPageSize to 7, which
		// later removes the footer.
		lastPageSize = retList == null ? 0 : retList.size();

		// The first load replaces dataList and later loads append to it, on the main thread that
		// the list's adapter reads it on. An empty later page sends NO_MORE instead of PARSE_OK and
		// leaves the list unchanged.
		mHandler.post(new Runnable() {
			public void run() {
				if (dataList == null || dataList.isEmpty()) {
					// The first page becomes dataList itself, so later addAll calls grow the
					// parser's list. If the first response is null, dataList becomes null and
					// PARSE_OK is still sent.
					dataList = retList;
					mHandler.sendEmptyMessage(PARSE_OK);
				} else if (retList == null || retList.isEmpty()) {
					mHandler.sendEmptyMessage(NO_MORE);
				} else {
					dataList.addAll(retList);
					mHandler.sendEmptyMessage(PARSE_OK);
				}
			}
		});
	}

	@Override
	public void initBase() {
		super.initBase();
		// addPaging must run after super.initBase, because it attaches the footer to elv_search.
		addPaging();
	}

	// 分页启用之后，如果返回数据小于20条就移除加载更多按钮
	@Override
	protected void afterSuccessParse() {
		// Checks the size of the last page returned. With 20 or more rows in that page the
		// footer stays.
		if (dataList == null || dataList.isEmpty() || lastPageSize < 20) {
			// For example, pages of 20 and then 7 keep the footer after the first page and drop it
			// after the second. An empty first result also drops it.
			elv_search.removeFooterView(loadMoreView);
		}
		super.afterSuccessParse();
	}

	// 在这里解析json字符串
	@Override
	protected List getDataListOnThread(String result) throws Exception {
		List<Attendance> attendanceList = new AttendanceParse()
				.parseAttendance(result);
		// The log line is written only when rows came back. A null or empty result is returned
		// unchanged.
		if (attendanceList != null && attendanceList.size() > 0) {
			JLog.d(TAG, "数据返回成功,刷新列表,共返回==>" + attendanceList.size()
					+ "<==条数据");
		}
		return attendanceList;
	}

	@Override
	protected String getSearchUrl() {
		return UrlInfo.getUrlSearcheAttendance(this);
	}

	/**
	 * 拿到参数，供检索使用
	 */
	@Override
	protected HashMap<String, String> getSearchParams() {
		HashMap<String, String> paramMap = new HashMap<String, String>();

		// The stored string holds entries split by the literal "$@@"; the regex escapes "$". Each
		// entry is "id,value", split only at the first comma, so values may contain commas.
		// Entries without a comma are skipped.
		String valueStr = SharedPreferencesUtil.getInstance(this)
				.getReplenish();

		// 若储存种拼接字符串存在--拿到参数
		if (!TextUtils.isEmpty(valueStr)) {

			String[] split = TextUtils.split(valueStr, "\\$@@");

			for (String str : split) {
				if (str.contains(",")) {
					// 分割参数array[0]参数ID,array[1]参数值
					String[] array = str.split(",", 2);
					// A non-numeric id makes Integer.valueOf throw NumberFormatException. Ids
					// other than -4, -5 and -6 are ignored.
					switch (Integer.valueOf(array[0])) {
					case -4:
						paramMap.put("roleId", array[1]);
						break;
					case -5:
						paramMap.put("userId", array[1]);
						break;
					case -6:

						// A -6 value must hold two dates joined by "~@@". For example, "-6,A~@@B"
						// yields startTime dateZeroize(A) and endTime dateZeroize(B). A value
						// without the separator has no second element, and reading it throws.
						String value = array[1];
						String[] dateStr = value.split("~@@");
						dateStr[0] = DateUtil.dateZeroize(dateStr[0]);
						dateStr[1] = DateUtil.dateZeroize(dateStr[1]);

						paramMap.put("startTime", dateStr[0]);
						paramMap.put("endTime", dateStr[1]);
						break;
					default:
						break;
					}
				}
			}
			// 最后成装截取到的参数map容器返回
			return paramMap;
		}

		// When nothing is stored, an empty map is returned and the search runs without filters.
		return paramMap;
	}

	/**
	 * 设置分页需要额外的参数
	 * 
	 * @param paramMap
	 */
	@Override
	protected void setPageParams(HashMap<String, String> paramMap) {
		// The first request sends no "page" value. Later requests send the sign-in time of the
		// last loaded record, so the server continues after that record.
		if (dataList != null && !dataList.isEmpty()) {
			int lastIndex = dataList.size() - 1;
			Attendance mAttendance = (Attendance) dataList.get(lastIndex);
			paramMap.put("page", mAttendance.getInTime());
			JLog.d(TAG, "page=" + mAttendance.getInTime());
		}
	}

	/**
	 * 返回列表的二级列表子条目数目
	 */
	@Override
	protected int getCurChildrenCount(int groupPosition) {
		// The count must match getCurChildView, where child 0 is the sign-in and child 1 is the
		// sign-out. So a sign-out time with no sign-in time still gives 0 children.
		Attendance mAttendance = (Attendance) dataList.get(groupPosition);
		if (mAttendance != null) {
			if (!TextUtils.isEmpty(mAttendance.getInTime())) {
				if (!TextUtils.isEmpty(mAttendance.getOutTime())) {
					// 签到,签退都完成,子条目为2条
					return 2;
				} else {
					// 只有签到,子条目为1条
					return 1;
				}
			} else {
				// 无签到.不显子条目
				return 0;
			}
		} else {
			return 0;
		}
	}

	/**
	 * 返回二级列表的每个条目
	 */
	@Override
	protected View getCurGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		Attendance mAttendance = (Attendance) dataList.get(groupPosition);
		final ExpendGroupViewHolder viewHolder;

		// A new row caches its child views in a holder stored as the tag. A recycled row reads the
		// holder back instead of searching for the views again.
		if (convertView == null) {
			convertView = View.inflate(this, R.layout.attendance_list_item,
					null);
			viewHolder = new ExpendGroupViewHolder();
			viewHolder.iv_isExpend = (ImageView) convertView
					.findViewById(R.id.iv_attendance_item_isExpanded);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_attendance_item_user);
			viewHolder.tv_date = (TextView) convertView
					.findViewById(R.id.tv_attendance_item_date);
			viewHolder.ll_color = (LinearLayout) convertView
					.findViewById(R.id.ll_attendance_item_color);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ExpendGroupViewHolder) convertView.getTag();
		}

		viewHolder.tv_name.setText(mAttendance.getUserName());
		viewHolder.tv_date.setText(mAttendance.getCreateTime());
		// 根据情况设置不同的颜色
		if (isExpanded) {
			// 展开.全部显示白字
			viewHolder.iv_isExpend.setImageResource(R.drawable.att_cut);
			// Every branch sets the icon, the text colours and the background, because a recycled
			// row may still carry the look of another record.
			viewHolder.tv_name.setTextColor(Color.rgb(255, 255, 255));
			viewHolder.tv_date.setTextColor(Color.rgb(255, 255, 255));
			viewHolder.ll_color.setBackgroundResource(R.color.att_bg_color_blue);
		} else {
			// 合拢,显示标题头颜色
			viewHolder.iv_isExpend.setImageResource(R.drawable.att_puls);
			viewHolder.tv_name.setTextColor(Color.rgb(0, 0, 0));
			viewHolder.tv_date.setTextColor(Color.rgb(0, 0, 0));
			// 1:获取数据,判断考勤记录的状态
			if (!TextUtils.isEmpty(mAttendance.getInTime())) {
				// 已经签到
				if (!TextUtils.isEmpty(mAttendance.getOutTime())) {
					// 签到和签退记录正常
					viewHolder.ll_color
							.setBackgroundResource(R.color.att_bg_color_normal);
				} else {
					// 有签到,未签退
					viewHolder.ll_color
							.setBackgroundResource(R.color.att_bg_color_yellow);
				}
			} else {
				// 没有签到,直接就是旷勤
				viewHolder.ll_color
						.setBackgroundResource(R.color.att_bg_color_red);
			}
		}

		return convertView;
	}

	/**
	 * 返回二级列表每一项的子条目
	 */
	@Override
	protected View getCurChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A fresh view is inflated on every call. The detail rows below are only ever switched to
		// VISIBLE and never back, so a reused view would keep rows from an earlier record.
		View view = View.inflate(this, R.layout.attendance_list_item_children,
				null);
		TextView tv_state = (TextView) view
				.findViewById(R.id.tv_attendance_item_children_state);// 上下班标志
		TextView tv_time = (TextView) view
				.findViewById(R.id.tv_attendance_item_children_time);// 时间
		TextView tv_des = (TextView) view
				.findViewById(R.id.tv_attendance_item_children_des);// 说明
		LinearLayout ll_des = (LinearLayout) view
				.findViewById(R.id.ll_attendance_item_children_des);// 说明
		TextView tv_image = (TextView) view
				.findViewById(R.id.tv_attendance_item_children_image);// 资料超链接
		LinearLayout ll_image = (LinearLayout) view
				.findViewById(R.id.ll_attendance_item_children_image);// 资料超链接
		TextView tv_loc = (TextView) view
				.findViewById(R.id.tv_attendance_item_children_location);// 地点
		LinearLayout ll_loc = (LinearLayout) view
				.findViewById(R.id.ll_attendance_item_children_location);// 地点
		TextView tv_lon = (TextView) view
				.findViewById(R.id.tv_attendance_item_children_lon);// 经度
		LinearLayout ll_lon = (LinearLayout) view
				.findViewById(R.id.ll_attendance_item_children_lon);// 经度
		TextView tv_lat = (TextView) view
				.findViewById(R.id.tv_attendance_item_children_lat);// 纬度
		LinearLayout ll_lat = (LinearLayout) view
				.findViewById(R.id.ll_attendance_item_children_lat);// 纬度
		TextView tv_type = (TextView) view
				.findViewById(R.id.tv_attendance_item_children_gisType);// 类型
		LinearLayout ll_type = (LinearLayout) view
				.findViewById(R.id.ll_attendance_item_children_gisType);// 类型

		final Attendance mAttendance = (Attendance) dataList.get(groupPosition);
		String att_state = null;
		String att_time = null;
		String att_des = null;
		String att_loc = null;
		String att_lon = null;
		String att_lat = null;
		String att_type = null;
		String att_image_url = null;

		// Any childPosition other than 0 or 1 leaves every field null, including att_state.
		if (childPosition == 0) {
			// 签到
			att_state = "上班  :  ";
			att_time = mAttendance.getInTime();
			if (!TextUtils.isEmpty(mAttendance.getInComment())) {
				att_des = mAttendance.getInComment();
				ll_des.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(mAttendance.getInAddress())) {
				att_loc = mAttendance.getInAddress();
				ll_loc.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(mAttendance.getInLon())) {
				att_lon = mAttendance.getInLon();
				ll_lon.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(mAttendance.getInLat())) {
				att_lat = mAttendance.getInLat();
				ll_lat.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(mAttendance.getInGisType())) {
				att_type = mAttendance.getInGisType();
				ll_type.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(mAttendance.getInImage())) {
				att_image_url = mAttendance.getInImage();
				ll_image.setVisibility(View.VISIBLE);
			}
		} else if (childPosition == 1) {
			// 签退
			att_state = "下班  :  ";
			att_time = mAttendance.getOutTime();
			if (!TextUtils.isEmpty(mAttendance.getOutComment())) {
				att_des = mAttendance.getOutComment();
				ll_des.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(mAttendance.getOutAddress())) {
				att_loc = mAttendance.getOutAddress();
				ll_loc.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(mAttendance.getOutLon())) {
				att_lon = mAttendance.getOutLon();
				ll_lon.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(mAttendance.getOutLat())) {
				att_lat = mAttendance.getOutLat();
				ll_lat.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(mAttendance.getOutGisType())) {
				att_type = mAttendance.getOutGisType();
				ll_type.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(mAttendance.getOutImage())) {
				att_image_url = mAttendance.getOutImage();
				ll_image.setVisibility(View.VISIBLE);
			}
		}
		tv_state.setText(att_state);
		tv_time.setText(att_time);
		tv_des.setText(att_des);
		tv_loc.setText(att_loc);
		tv_lon.setText(att_lon);
		tv_lat.setText(att_lat);
		// For example, "1" shows GPS satellite positioning, while any other code, including null,
		// shows mixed positioning.
		tv_type.setText(getTypeValue(att_type));

		// 资料超连接设置
		tv_image.getPaint().setUnderlineText(true);
		// The photo URL travels in the view's tag and is read back in the click handler. It may be
		// null when the record has no photo.
		tv_image.setTag(att_image_url);
		// att_state has 7 characters, so substring(0, 3) keeps the label plus one space. For a
		// sign-in, that gives createTime + " - 上班 ". This relies on childPosition being 0 or 1;
		// otherwise att_state is null.
		final String imageName = mAttendance.getCreateTime() + " - "
				+ att_state.substring(0, att_state.length() - 4);
		tv_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(AttendanceListActivity.this,
						ShowImageActivity.class);
				intent.putExtra("imageUrl", (String) v.getTag());
				intent.putExtra("imageName", imageName);
				startActivity(intent);
			}
		});

		return view;
	}

	/**
	 * 根据编号获取数值
	 * 
	 * @param att_type
	 * @return
	 */
	private String getTypeValue(String att_type) {
		String type;
		// Comparing against the literal keeps a null att_type from throwing.
		if ("1".equals(att_type)) {
			type = "GPS卫星定位";
		} else {
			type = "混合定位";
		}
		return type;
	}

	/**
	 * 二级列表组视图
	 * 
	 */
	private final class ExpendGroupViewHolder {
		/**
		 * Caches the expand icon, the name and date text views, and the colour strip of one group
		 * row.
		 */
		ImageView iv_isExpend;
		TextView tv_name;
		TextView tv_date;
		LinearLayout ll_color;
	}

}
