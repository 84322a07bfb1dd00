/*
 * Shows one month of attendance on a calendar card, with three counters and a detail panel for the
 * selected day. Each load posts the phone number and a month key to the attendance query and
 * parses the reply into infos. updateInfos then expands that list into infosAll, one slot per day,
 * and tallies the counters. When the newest request finishes, initTodayDate writes the counters
 * and redraws the card, which calls onRender for every cell. onRender applies the allowed dates,
 * the selection and a status dot. A sequence number drops replies to requests that were replaced
 * by a newer one.
 */
package com.solvovan.yhshxc.attendance.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.solvovan.yhshxc.R;
import com.solvovan.yhshxc.attendance.attendCalendar.AttendCalendarCard;
import com.solvovan.yhshxc.attendance.attendCalendar.AttendanceInfo;
import com.solvovan.yhshxc.attendance.attendCalendar.AttendanceInfoView;
import com.privaria.beauty.attendance.calendar.CardGridItem;
import com.privaria.beauty.attendance.calendar.CheckableLayout;
import com.privaria.beauty.attendance.calendar.OnCellItemClick;
import com.privaria.beauty.attendance.calendar.OnItemRender;
import com.privaria.beauty.http.GcgHttpClient;
import com.privaria.beauty.http.HttpResponseListener;
import com.privaria.beauty.parser.CarSalesParse;
import com.privaria.beauty.utility.DateUtil;
import com.privaria.beauty.utility.PublicUtils;
import com.privaria.beauty.utility.UrlInfo;
import com.privaria.beauty.widget.ToastOrder;

import gcg.org.debug.JLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * 展示考勤记录
 *
 */
public class RecordFragment extends Fragment implements OnItemRender, OnCellItemClick, View.OnClickListener{

private final String TAG = "AttendanceCalendarActivity";
	
	/**
	 * Set from getActivity() in onCreateView; the null checks in onStart and the callbacks skip
	 * work before the view has been created.
	 */
	private Context context;
	private AttendCalendarCard mCalendarCard;
	// 操作记录日历过滤所选时间
	private LinkedList<String> selectedDateList = new LinkedList<String>();
	// 不允许操作记录日历过滤所选时间
	private LinkedList<String> notSelectDateList = new LinkedList<String>();
	private TextView cardTitle;
	private LinearLayout btn_previous;
	private LinearLayout btn_next;
	private Button btn_close;
	/**
	 * Filled by setActTime from comma-separated text; each entry is either one yyyy/MM/dd date or
	 * a start-end range joined by '-'. Stays null until non-empty text arrives.
	 */
	private String[] actTimeArr;
	private TextView tv_actTime;
	private Date nowTime;
	/**
	 * Month key for the first load; updateInfos appends "-dd" to it, so it must match the yyyy-MM
	 * prefix of record times.
	 */
	private String nowMoth;
	private List<AttendanceInfo> infos = new ArrayList<AttendanceInfo>();
	/**
	 * Slot i holds the record for day i+1 of the loaded month, or a blank AttendanceInfo when
	 * there is none. onRender and setRefresh index it by day of month.
	 */
	private List<AttendanceInfo> infosAll = new ArrayList<AttendanceInfo>();
	private int chidaoNum;
	private int zaotuiNum;
	private int qingjiaNum;
	private int qitaNum;
	private TextView chidaoTV;
	private TextView zaoZuiTV;
	private TextView wangdakaTV;
	private TextView xiuxiTV;
	private LinearLayout ll_all_record;
	private View rootView;
	/**
	 * Incremented per initData call; callbacks compare it with their captured value, so after
	 * requests 1 and 2, a late reply to 1 is ignored.
	 */
	private int requestSeq;
	
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		 // The view is kept across view recreation. An existing view is detached from its old
		 // parent so it can be returned again, because Android rejects adding a view that already
		 // has a parent. Only the first call inflates and wires it up.
		 if (rootView != null) {
	            ViewGroup parent = (ViewGroup) rootView.getParent();
	            if (parent != null) {
	                parent.removeView(rootView);
	            }
	        } else {
	        	rootView = inflater.inflate(R.layout.fragment_record, container, false);
				nowMoth = DateUtil.getDateByMonth(DateUtil.getCurrentDate());
				nowTime = DateUtil.getCurrentDate();
				// Seeds the selection with today in yyyy/MM/dd, the form onRender compares against
				// after replacing '-' with '/'.
				String today = DateUtil.dateToDateString(nowTime, "yyyy/MM/dd");
				setDate(today);
				init(rootView);
	        }

		return rootView;
	}

	
	@Override
	public void onStart() {
		super.onStart();
		// Reloads nowMoth with offset 0. When it finishes, the card is set back to the current
		// month even if another month was showing.
		if(context != null)
			initData(nowMoth, 0);
	}

	public void refreshData() {
		if(context != null)
			initData(nowMoth, 0);
	}
	/**
	 * 获取网络数据
	 */
	private void initData(final String nowMoth, final int monthOffset){
		
		// Captured per request so every callback can tell whether a newer request has started
		// since.
		final int seq = ++requestSeq;
		String url = UrlInfo.queryAttendListInfo(context);
		RequestParams param = searchParams(nowMoth);
		GcgHttpClient.getInstance(context.getApplicationContext()).post(
				url, param, new HttpResponseListener() {

					@Override
					public void onSuccess(int statusCode, String content) {
						JLog.d(TAG,"onSuccess:" + content);
						if (seq != requestSeq) return;
						String resultCode = "";
						try {
							JSONObject obj = new JSONObject(content);
							resultCode = obj.getString("resultcode");
							// A result code other than "0000" skips the update. The catch below
							// empties the counters and infosAll for this month and tells the user.
							if (!"0000".equals(resultCode)) {
								throw new Exception();
							}
							// Cleared first so that a reply without "data" yields an empty month
							// rather than the previous one.
							infos.clear();
							if(obj.has("data")){
								JSONObject dataObject = obj.optJSONObject("data");
								infos = new CarSalesParse(
										context.getApplicationContext())
										.parserSearchAttendInfoItem(dataObject);

							}
							// Uses the month this request asked for, not the nowMoth field, so a
							// load for another month fills slots keyed by that month.
							updateInfos(infos,nowMoth);
						} catch (Exception e) {
							e.printStackTrace();
							updateInfos(new ArrayList<AttendanceInfo>(), nowMoth);
							if(context != null)
								ToastOrder.makeText(context.getApplicationContext(),
										R.string.retry_net_exception, Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Throwable error, String content) {
						JLog.d(TAG,"onFailure:" + content);
						// A transport failure leaves infosAll as it was; changeCalendarCardMonth
						// has already emptied it for a month switch.
						if (seq != requestSeq) return;
						if(context != null)
							ToastOrder.makeText(context.getApplicationContext(),
									R.string.retry_net_exception, Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onStart() {
					}
					
					@Override
					public void onFinish() {
						// Redraws only for the newest request and only while the fragment is
						// attached, since drawing needs its views and resources.
						if(seq == requestSeq && RecordFragment.this.isAdded()){
							initTodayDate(monthOffset);
						}
					}
				});
	}

	private RequestParams searchParams(String nowMoth) {
		RequestParams param = new RequestParams();
		param.put("phoneno", PublicUtils.receivePhoneNO(context.getApplicationContext()));
		param.put("month", nowMoth);
		return param;
	}
	
	/**
	 * 处理数据
	 */
	private void updateInfos(List<AttendanceInfo> infos,String nowMonth) {
		// Taken as the number of days in the month and used as the slot count, so infosAll ends
		// with exactly this many entries.
		int number = PublicUtils.getNumberByMonth(nowMonth);
		
		infosAll.clear();
		
		chidaoNum = 0;
		zaotuiNum = 0;
		qingjiaNum = 0;
		qitaNum = 0;
		
		// For day index i the key is month plus "-" plus the day padded to two digits, so i=4
		// gives "-05". The first record whose time equals the key fills the slot, and break
		// ignores any later duplicate for that day. Only matched records add to the counters.
		for(int i = 0; i < number; i++){
			AttendanceInfo info = null;
			boolean istrue = false;
			for(int j = 0; j < infos.size(); j++){
				String newData = nowMonth+ "-" +String.format("%02d", i+1);
				if(newData.equals(infos.get(j).getTime())){
					istrue = true;
					info = infos.get(j);
					//isExp异常代码,0上下班都已打卡，1迟到12下班合并，2休息，3请假，9其他打卡
					if("9".equals(info.getIsExp())){
						qitaNum = qitaNum+1;
					}
					//isExp_cd早退0否，1是
					if(info.getIsExp_cd().equals("1")){
						zaotuiNum = zaotuiNum+1;
					}
					//isExp_zt迟到0否，1是
					if(info.getIsExp_zt().equals("1")){
						chidaoNum = chidaoNum +1;
					}
					break;
				}
			}
			// Days without a record get an empty object rather than null, so the list stays
			// day-aligned.
			if(!istrue){
				info = new AttendanceInfo();
			}
			infosAll.add(info);
		}
	}
	/**
	 * 更新考勤日历数据
	 */
	private void initTodayDate(final int monthOffset) {
		chidaoTV.setText(String.valueOf(chidaoNum)+"次");
		zaoZuiTV.setText(String.valueOf(zaotuiNum)+"次");
		wangdakaTV.setText(String.valueOf(qitaNum)+"次");
		setCalendarCardCurrentDate(monthOffset);
	}
	
	/**
	 * 设置选中的时间
	 */
	private void setDate(String today) {
		selectedDateList.clear();
		// 添加当前时间
		selectedDateList.add(today);

	}

	private void init(View view) {
		mCalendarCard = (AttendCalendarCard) view.findViewById(R.id.calendarCard1);
		// 设置日历的点击监听
		mCalendarCard.setOnCellItemClick(this);
		// 设置日历的绘制监听
		mCalendarCard.setOnItemRender(this);

		cardTitle = (TextView) view.findViewById(R.id.cardTitle);
		tv_actTime = (TextView) view.findViewById(R.id.tv_actTime);

		btn_previous = (LinearLayout) view.findViewById(R.id.btn_previous);
		btn_previous.setOnClickListener(this);
		btn_next = (LinearLayout) view.findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		
		btn_close = (Button) view.findViewById(R.id.btn_close);
		btn_close.setOnClickListener(this);
		btn_close.setVisibility(View.INVISIBLE);

		ll_all_record = (LinearLayout) view.findViewById(R.id.ll_all_record);
		ll_all_record.setVisibility(View.GONE);
		
		chidaoTV = (TextView) view.findViewById(R.id.chidao_tv);
		xiuxiTV = (TextView) view.findViewById(R.id.xiuxi_tv);
		zaoZuiTV = (TextView) view.findViewById(R.id.zaotui_tv);
		wangdakaTV = (TextView) view.findViewById(R.id.wangdaka_tv);
		

	}

	/**
	 * Offset 0 moves the card to the current month. A non-zero offset means
	 * changeCalendarCardMonth has already moved it, so the card is only redrawn. The title is then
	 * read back from the card's displayed date.
	 */
	private void setCalendarCardCurrentDate(int monthOffset) {
		if (monthOffset == 0) {
			Calendar cal = Calendar.getInstance();
			mCalendarCard.setDateDisplay(cal);
			mCalendarCard.notifyChanges();
		} else {
			mCalendarCard.notifyChanges();
		}

		// 刷新title
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
		String select = f.format(mCalendarCard.getDateDisplay().getTime());
		cardTitle.setText(select);
	}

	/**
	 * Replaces the selection with one date; onRender normalises '-' to '/', so either separator
	 * matches a cell.
	 */
	public void setUpdateDate(String date) {
		selectedDateList.clear();
		selectedDateList.add(date);
	}


	/**
	 * 单选逻辑处理
	 * c 当前控件
	 * clickDate  点击的日期
	 */
	private void cellSelect(CheckableLayout c, String clickDate) {
		selectedDateList.clear();

		for (CheckableLayout c_ : mCalendarCard.cells) {
			c_.setChecked(false);
			setSelectedCell(c_, false);
		}

		c.setChecked(true);
		setSelectedCell(c, true);
		
			selectedDateList.add(clickDate);
		
		setRefresh(clickDate);
	}
	
	@SuppressLint("NewApi")
	private void setSelectedCell(TextView attend_point, TextView textView, LinearLayout imageView, CheckableLayout v, boolean flag){
		// Selected cells get the selected background and white text. Unselected cells get the
		// plain background, with a text colour that depends on whether the cell is enabled.
		if (flag) {
			imageView.setBackground(getResources().getDrawable(R.drawable.attend_calend_shape_selected));
			textView.setTextColor(getResources().getColor(R.color.white));
		} else {
			imageView.setBackground(getResources().getDrawable(R.drawable.attend_calend_shape_unselect));
			if (v.isEnabled()) {
				textView.setTextColor(getResources().getColor(R.color.gray_main));
			}else{
				textView.setTextColor(getResources().getColor(R.color.attend_number_date));
			}
		}
		v.setSelected(flag);
	}
	
	/**
	 * The day is read from the third '-' part, so "...-07" reads slot 6. The panel shows only when
	 * that slot's time equals the clicked date exactly, which hides it for blank slots and for
	 * dates from another month. An index past the list leaves the panel as it is.
	 */
	private void setRefresh(String clickDate){
		String[] str = clickDate.split("-");
		if(infosAll.size()>0){
			if(str.length > 2){
				int index= Integer.parseInt(str[2])-1;
				if(index < infosAll.size()){
					AttendanceInfo in = infosAll.get(index);
					if( in != null){
						if(!TextUtils.isEmpty(in.getTime())&& in.getTime().equals(clickDate)){
							ll_all_record.setVisibility(View.VISIBLE);
							setDetailInfo(in);
						}else{
							ll_all_record.removeAllViews();
							ll_all_record.setVisibility(View.GONE);
						}
					}
				}
			}
		}else{
			ll_all_record.removeAllViews();
			ll_all_record.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 设置详情
	 * @param in
	 */
	private void setDetailInfo(final AttendanceInfo in){
		if(!TextUtils.isEmpty(in.getIsExp())){
			if(in.getIsExp().equals("0")){
				ll_all_record.removeAllViews();
				//显示全部正常打卡的
				AttendanceInfoView view = new AttendanceInfoView(context);
				view.setDataIn(in);
				ll_all_record.addView(view.getView());
				AttendanceInfoView view1 = new AttendanceInfoView(context);
				view1.setDataOut(in);
				ll_all_record.addView(view1.getView());
				//校车上车
				if(!TextUtils.isEmpty(in.getInTimeJ())){
					AttendanceInfoView view2 = new AttendanceInfoView(context);
					view2.setDataInJ(in);
					ll_all_record.addView(view2.getView());
				}
				//校车下车
				if(!TextUtils.isEmpty(in.getOutTimeJ())){
					AttendanceInfoView view3 = new AttendanceInfoView(context);
					view3.setDataOutJ(in);
					ll_all_record.addView(view3.getView());
				}
			}else if(in.getIsExp().equals("1")){
				ll_all_record.removeAllViews();
				//迟到12
				AttendanceInfoView view = new AttendanceInfoView(context);
				view.setDataInLate(in);
				ll_all_record.addView(view.getView());
				//早退34
				AttendanceInfoView view1 = new AttendanceInfoView(context);
				view1.setDataOutEarly(in);
				ll_all_record.addView(view1.getView());
				//校车上车
				if(!TextUtils.isEmpty(in.getInTimeJ())){
					AttendanceInfoView view2 = new AttendanceInfoView(context);
					view2.setDataInJ(in);
					ll_all_record.addView(view2.getView());
				}
				//校车下车
				if(!TextUtils.isEmpty(in.getOutTimeJ())){
					AttendanceInfoView view3 = new AttendanceInfoView(context);
					view3.setDataOutJ(in);
					ll_all_record.addView(view3.getView());
				}
			}else if(in.getIsExp().equals("3") || in.getIsExp().equals("9") || in.getIsExp().equals("2")){
				ll_all_record.removeAllViews();
				if(TextUtils.isEmpty(in.getInTime()) && 
					TextUtils.isEmpty(in.getOutTime())&&
					TextUtils.isEmpty(in.getInTimeJ())&&
					TextUtils.isEmpty(in.getOutTimeJ())){
					//请假
					if(in.getIsExp().equals("3")){
						AttendanceInfoView view = new AttendanceInfoView(context);
						view.setDataLeave(in);
						ll_all_record.addView(view.getView());
					}else if(in.getIsExp().equals("2")){
						AttendanceInfoView view = new AttendanceInfoView(context);
						view.setDateRest(in);
						ll_all_record.addView(view.getView());
					}
				}else{
					if(!TextUtils.isEmpty(in.getInTime())){
						AttendanceInfoView view = new AttendanceInfoView(context);
						view.setDataIn(in);
						ll_all_record.addView(view.getView());
					}
					if(!TextUtils.isEmpty(in.getOutTime())){
						AttendanceInfoView view1 = new AttendanceInfoView(context);
						view1.setDataOutEarly(in);
						ll_all_record.addView(view1.getView());
					}
					//校车上车
					if(!TextUtils.isEmpty(in.getInTimeJ())){
						AttendanceInfoView view2 = new AttendanceInfoView(context);
						view2.setDataInJ(in);
						ll_all_record.addView(view2.getView());
					}
					//校车下车
					if(!TextUtils.isEmpty(in.getOutTimeJ())){
						AttendanceInfoView view3 = new AttendanceInfoView(context);
						view3.setDataOutJ(in);
						ll_all_record.addView(view3.getView());
					}
				}
			}
		}
	}
	
	private void setSelectedCell(CheckableLayout v, boolean flag) {
		// Looks up the cell's child views by id, so every cell layout must contain these three
		// ids.
		LinearLayout attend_ll = (LinearLayout) v.findViewById(R.id.attend_ll);
		TextView textView = (TextView) v.findViewById(R.id.attend_textView);
		TextView attend_point = (TextView) v.findViewById(R.id.attend_point);
		setSelectedCell(attend_point, textView, attend_ll,
				v, flag);
	}
	
	public String getSelectDate() {
		StringBuilder sb = new StringBuilder();
		for (String s : selectedDateList) {
			sb.append(",").append(s);
		}

		// Joined with a leading comma that substring(1) drops: ["a","b"] gives "a,b", and an empty
		// list gives "".
		return sb.length() > 0 ?  sb.substring(1) : "";
	}

	
	private void setNotSelectCell(TextView textView, LinearLayout imageView,
			CheckableLayout v) {
		// Marks the cell selected and disabled so it cannot be picked.
		textView.setTextColor(getResources().getColor(R.color.gray_main));
		v.setSelected(true);
		v.setEnabled(false);
	}
	
	/**
	 * Empty input leaves the previous ranges in place. tv_actTime must already exist, so this
	 * needs onCreateView to have run.
	 */
	public void setActTime(String actTime) {
		if(!TextUtils.isEmpty(actTime)){
			this.actTimeArr = actTime.split(",");
			tv_actTime.setText(PublicUtils.getResourceString(context, R.string.date_comlpe1) + "： " + actTime);
		}
	}
	
	private void changeCalendarCardMonth(int monthOffset){
		// Shifts the card's own Calendar in place and reassigns it so the card picks up the
		// change.
		mCalendarCard.getDateDisplay().add(Calendar.MONTH, monthOffset);
		mCalendarCard.setDateDisplay(mCalendarCard.getDateDisplay());
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
		String select = f.format(mCalendarCard.getDateDisplay().getTime());
		cardTitle.setText(select);
		
		SimpleDateFormat fdf = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
		String selct = fdf.format(mCalendarCard.getDateDisplay().getTime());
		// Empties the slots and zeroes the counters before the request, so the new month is drawn
		// without the old month's dots while it loads.
		updateInfos(new ArrayList<AttendanceInfo>(), selct);
		initTodayDate(monthOffset);
		if(context != null)
			initData(selct, monthOffset);
	}
	
	@Override
	public void onClick(View v) {
		// Only the two month buttons act; btn_close falls through to default.
		switch (v.getId()) {
		case R.id.btn_previous:
			changeCalendarCardMonth(-1);
			break;
			
		case R.id.btn_next:
			changeCalendarCardMonth(1);
			break;
			
		default:
			break;
		}
	}
	
	@Override
	public void onRender(CheckableLayout v, CardGridItem item) {
		// Each draw first resets the background, the text colour and the dot by enabled state; the
		// steps below then override them.
		LinearLayout imageView = (LinearLayout) v.findViewById(R.id.attend_ll);
		imageView.setBackground(getResources().getDrawable(R.drawable.attend_calend_shape_unselect));
		TextView textView = (TextView) v.findViewById(R.id.attend_textView);
		textView.setText(item.getDayOfMonth().toString());
		TextView attend_point= (TextView) v.findViewById(R.id.attend_point);
		if (v.isEnabled()) {
			textView.setTextColor(getResources().getColor(R.color.gray_main));
			attend_point.setVisibility(View.VISIBLE);
		}else{
			textView.setTextColor(getResources().getColor(R.color.attend_number_date));
			attend_point.setVisibility(View.INVISIBLE);
		}

		// Cells without a date keep only the reset styling.
		if (item.getDate() != null) {
			// 实际时间
			if (actTimeArr != null) {
				// A date inside any range or equal to any single date is enabled. When ranges
				// exist, a date matching no entry is disabled. Single-date entries can only enable.
				boolean matched = false;
				boolean hasRange = false;
				for (String per : actTimeArr) {
					// Any '-' after the first character marks a range; the two halves are parsed
					// as yyyy/MM/dd. Dates strictly before the start or after the end count as
					// outside.
					if (per.indexOf("-") > 0) {
						if (item.getDate().getTime().before(DateUtil.getDate(per.split("-")[0], "yyyy/MM/dd"))
								|| item.getDate().getTime().after(DateUtil.getDate(per.split("-")[1], "yyyy/MM/dd"))) {
							hasRange = true;
						} else {
							matched = true;
						}
					} else if (DateUtil.dateToDateString(item.getDate().getTime(), "yyyy/MM/dd").equals(per)) {
						matched = true;
					}
				}
				if (matched) {
					v.setEnabled(true);
				} else if (hasRange) {
					v.setEnabled(false);
				}

			}
			// 选中
			if (selectedDateList.size() > 0) {
				for (String s : selectedDateList) {
					String s1 = s.replace("-", "/");
					if (DateUtil.dateToDateString(item.getDate().getTime(), "yyyy/MM/dd").equals(s1)) {
						setSelectedCell(attend_point, textView, imageView, v, true);
						
					}
					String clickDate = s1.replace("/", "-");
					setRefresh(clickDate);
				}

			}
			// 不可选
			if(notSelectDateList.size() > 0){
				for(String s : notSelectDateList){
					// Compared without conversion, so these entries must already be in yyyy/MM/dd.
					if (DateUtil.dateToDateString(item.getDate().getTime(), "yyyy/MM/dd").equals(s)) {
						setNotSelectCell(textView, imageView, v);
					}
				}
			}
			
			
			// The slot is chosen by day of month. The dot keeps its visibility only when the
			// record's time has three '-' parts and its day equals the cell's day; blank or
			// missing slots hide it.
			if(infosAll.size()>0 && infosAll.size() >= item.getDayOfMonth()){
				AttendanceInfo in = infosAll.get(item.getDayOfMonth()-1);
				if(in!=null){
					int day = item.getDayOfMonth();
					if(TextUtils.isEmpty(in.getTime())){
						attend_point.setVisibility(View.INVISIBLE);
					}else{
						String[] str = in.getTime().split("-");
						if(str.length == 3 && day == Integer.parseInt(str[2])){
							// "0", "1" and the group "2", "3", "9" each get their own drawable.
							// Other codes keep whatever dot background the cell already had.
							if(in.getIsExp().equals("0")){
								attend_point.setBackground(getResources().getDrawable(R.drawable.attend_calend_shape));
							}else if(in.getIsExp().equals("1")){
								//迟到12
								attend_point.setBackground(getResources().getDrawable(R.drawable.attend_calend_shape_yichang));
							}else if(in.getIsExp().equals("3") || in.getIsExp().equals("9")|| in.getIsExp().equals("2")){
								//其他打卡9   请假3 休息2 
								attend_point.setBackground(getResources().getDrawable(R.drawable.attend_calend_shape_commen));
							}
						}
								
					}
				}else{
					attend_point.setVisibility(View.INVISIBLE);
				}
			}else{
				attend_point.setVisibility(View.INVISIBLE);
			}
			
		}
	}

	@Override
	public void onCellClick(View v, CardGridItem item) {
		// Formatted with '-' separators to match the record times that setRefresh compares
		// against.
		String clickDate = DateUtil.dateToDateString(item.getDate().getTime(), "yyyy-MM-dd");
		CheckableLayout c = (CheckableLayout) v;
		cellSelect(c, clickDate);
		
	}

	
}
