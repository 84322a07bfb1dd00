/*
 * Shows a picker button, a title and a horizontally scrolling row of number cells for choosing a
 * month of a year, a week of a month or a day of a month. The button opens a year/month dialog,
 * and its pick rebuilds the row through addMonthData, addWeekData or addDayData. A tapped cell
 * goes through changeOtherButton (month, day) or changeWeekButton (week), which highlight it,
 * build a date string and pass it to the OnDateClickListener. dateSpinnerStr carries the year or
 * year-month prefix from the row builders to the tap handlers, and the init fields pick which cell
 * a rebuild preselects. With date checking on, only dates after the current moment are reported;
 * any other date is reported as an empty string and a toast names the earliest allowed date.
 */
package view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.solvovan.yhshxc.R;
import com.privaria.beauty.utility.PublicUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

public class DateSelectorView extends LinearLayout {
	public static final String DATE_TYPE_MONTH = "month";
	public static final String DATE_TYPE_WEEK = "week";
	public static final String DATE_TYPE_DAY = "day";
	/**
	 * Empty until setDateType accepts one of the three constants; getDateType treats empty as
	 * month, so the view starts in month mode.
	 */
	private String dateType = "";
	private LinearLayout select_view_layout;
	private LinearLayout number_container;
	private Button dateButton;
	private TextView dateTip;// 根据 "month week day"显示提示信息

	private Context mContext;
	private int spinner_textColor = 0, number_textColor = 0;

	/**
	 * Preselection date, with initMonth 1-based. An initYear or initMonth of 0 means unset: the
	 * picker button then falls back to today and initDate uses the current year and month. initDay
	 * defaults to 1, so day rows select day 1 until another date is set.
	 */
	private int initYear = 0; 
	private int initMonth = 0;
	public int initDay = 1;

	private boolean isUseTextSelected = true;

	/**
	 * Prefix that changeOtherButton joins with the tapped cell: the year ("2024") in month mode,
	 * year-MM ("2024-03") in day mode. After a week tap it holds the padded range that was
	 * reported.
	 */
	private String dateSpinnerStr = "";

	/**
	 * Week ranges keyed by cell index 0..n-1, each "start/end" with unpadded y-m-d parts such as
	 * "2024-2-26/2024-3-3"; changeWeekButton looks a range up by the tapped cell's index.
	 */
	private Map<Integer, String> weekData = new HashMap<Integer, String>();
	
	private OnDateClickListener dateClickListener;

	/**
	 * When true, taps on dates not after the current moment are reported as an empty string and a
	 * toast names the earliest allowed date.
	 */
	private boolean isCompareDate = false;

	/**
	 * isFristDisplay makes the auto-scroll in onWindowFocusChanged run once; initNextView is the
	 * last cell a row builder preselected and is the target of that scroll.
	 */
	private boolean isFristDisplay = false;
	NumberTextView initNextView = null;

	public HorizontalScrollView mScrollView;
	private int offset = 0;

	private int scrollViewWidth = 0;

	// 得到横向滚动条
	public HorizontalScrollView getScrollview() {
		return mScrollView;
	}

	public int getInitDay() {
		return initDay;
	}

	public DateSelectorView(Context context) {
		this(context, null);
	}

	public DateSelectorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setTextColors(int spinnerColor, int numberColor) {
		this.spinner_textColor = spinnerColor;
		this.number_textColor = numberColor;
	}

	public void setOnDateClickListener(OnDateClickListener listener) {
		this.dateClickListener = listener;
	}

	public DateSelectorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;
		// The TypedArray is recycled at the end of the constructor, after both colours are read.
		TypedArray ta = context.obtainStyledAttributes(attrs,
				R.styleable.DateSelectorView);
		// Index 0 of the styleable array is the button text colour and index 1 the cell text
		// colour; the defaults are a gray colour resource and black.
		spinner_textColor = ta.getColor(0, context.getResources().getColor(com.privaria.beauty.R.color.gray_sub));
		number_textColor = ta.getColor(1, android.graphics.Color.BLACK);

		select_view_layout = (LinearLayout) LayoutInflater.from(context)
				.inflate(com.privaria.beauty.R.layout.date_selectview, null);

		dateButton = (Button) select_view_layout
				.findViewById(com.privaria.beauty.R.id.select_view_spinner);
		mScrollView = (HorizontalScrollView) select_view_layout
				.findViewById(com.privaria.beauty.R.id.mScrollView);

		// A colour int of 0 is skipped, which leaves the layout's own button text colour.
		if (spinner_textColor != 0) {
			dateButton.setTextColor(spinner_textColor);
		}

		number_container = (LinearLayout) select_view_layout
				.findViewById(com.privaria.beauty.R.id.select_view_layout);
		dateTip = (TextView) select_view_layout
				.findViewById(com.privaria.beauty.R.id.date_type_title);

		dateButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no preselection the dialog opens on today's date.
				if(initYear == 0 || initMonth== 0){
					Calendar calendar = Calendar.getInstance(Locale.CHINA);
		            calendar.setTimeInMillis(System.currentTimeMillis()); 
					initYear = calendar.get(Calendar.YEAR);
					initMonth = calendar.get(Calendar.MONTH)+1;
					initDay = calendar.get(Calendar.DAY_OF_MONTH);
					
				}
				// A pick stored by the dialog overrides the preselection, but only when all three
				// cache fields are non-zero.
				if(cacheYear!=0 && cacheMonth!=0 && cacheDay!=0){
					 initYear = cacheYear;
					 initMonth = cacheMonth;
					 initDay = cacheDay;
				}
		 		// Only month mode passes true as the dialog's last argument; day and week modes
		 		// both pass false.
		 		boolean ishowMonth = true;
				if(getDateType().equals(DATE_TYPE_MONTH)){
					ishowMonth = true;
				}else if(getDateType().equals(DATE_TYPE_DAY)){
					ishowMonth = false;
				}else if(getDateType().equals(DATE_TYPE_WEEK)){
					ishowMonth = false;
				}
				
				// initMonth is 1-based, so it is lowered by one to the 0-based month that
				// DatePickerDialog uses; onDateSet adds one back.
				DatePickerYMDialog  dia = new DatePickerYMDialog (mContext, 
						new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						 // cacheMonth keeps monthOfYear exactly as received, 0-based.
						 cacheYear = year;
						 cacheMonth = monthOfYear;
						 
				
						// Each mode rebuilds its row for the picked period. For example, picking
						// March 2024 in day mode sets dateSpinnerStr to "2024-03", the button to
						// "2024.3" and builds 31 cells.
						if(getDateType().equals(DATE_TYPE_MONTH)){
							dateSpinnerStr = ""+year;
							dateButton.setText(""+year);
							addMonthData();
						}else if(getDateType().equals(DATE_TYPE_DAY)){
							String  m = "";
							if((monthOfYear+1)<10){
								m = "0"+(monthOfYear+1);
							}else{
								m = ""+(monthOfYear+1);
							}
							dateSpinnerStr = year+"-"+m;
							dateButton.setText(year+"."+(monthOfYear+1));
							addDayData(year+"-"+(monthOfYear+1));
							
						}else if(getDateType().equals(DATE_TYPE_WEEK)){
							dateButton.setText(year+"."+(monthOfYear+1));
							addWeekData(year+"-"+(monthOfYear+1));
						}
					}
				}, initYear, initMonth - 1, initDay, true, ishowMonth);
				dia.setCancelable(true);
				// Sets the process-wide default locale to the current configuration's locale
				// before the dialog is shown.
				Locale locale = getResources().getConfiguration().locale;
				Locale.setDefault(locale);
				dia.show();
			}
		});

		// dateType is still empty here, so this branch always runs and builds month rows for the
		// current year. initMonth is still 0, so no cell is selected.
		if (TextUtils.isEmpty(dateType)) {
			initDate(DATE_TYPE_MONTH);
			dateTip.setText(PublicUtils.getResourceString(mContext, com.privaria.beauty.R.string.month_plan));
		}

		// The inflated layout becomes this view's only child, with full width and content height.
		addView(select_view_layout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		ta.recycle();
	}

	/**
	 * Strings other than the three constants are ignored, and the previous mode stays.
	 */
	public void setDateType(String date_type) {
		if (date_type.equals(DATE_TYPE_MONTH)) {
			this.dateType = DATE_TYPE_MONTH;
			initDate(DATE_TYPE_MONTH);
		} else if (date_type.equals(DATE_TYPE_WEEK)) {
			this.dateType = DATE_TYPE_WEEK;
			initDate(DATE_TYPE_WEEK);
		} else if (date_type.equals(DATE_TYPE_DAY)) {
			this.dateType = DATE_TYPE_DAY;
			initDate(DATE_TYPE_DAY);
		}
	}

	public String getDateType() {
		return TextUtils.isEmpty(dateType) ? DateSelectorView.DATE_TYPE_MONTH
				: dateType;
	}

	/**
	 * Updates the title, dateSpinnerStr and rows for mode dt. Month mode always rebuilds its
	 * twelve cells. Week and day modes rebuild only when initYear is 0, using the current month;
	 * otherwise they only set dateSpinnerStr and leave the rows to setSpecifiedDate. initM is the
	 * current year-month unpadded, e.g. "2024-3".
	 */
	private void initDate(String dt) {
		String initM = "";
		initM = getCurrentYear()+"-"+getCurrentMonth();
		if (dt.equals(DATE_TYPE_MONTH)) {
			dateTip.setText(PublicUtils.getResourceString(mContext, com.privaria.beauty.R.string.month_plan));
			// When initYear is set, the button text is not changed here.
			if (this.initYear == 0) {
				dateSpinnerStr = getCurrentYear();
				dateButton.setText(""+dateSpinnerStr);
			} else {
				dateSpinnerStr = ""+initYear;
			}
			addMonthData();
		} else if (dt.equals(DATE_TYPE_WEEK)) {
			dateTip.setText(PublicUtils.getResourceString(mContext, com.privaria.beauty.R.string.week_plan));
			if (this.initYear == 0) {
				dateButton.setText(getCurrentYear()+"."+getCurrentMonth());
				dateSpinnerStr = getCurrentYearAndMonth();
				addWeekData(initM);
			} else {
				dateSpinnerStr = yearAndMonth(initYear, initMonth);
			}
		} else if (dt.equals(DATE_TYPE_DAY)) {
 
			dateTip.setText(PublicUtils.getResourceString(mContext, com.privaria.beauty.R.string.day_plan));
			if(this.initYear==0){
				dateSpinnerStr = getCurrentYearAndMonth();
				dateButton.setText(getCurrentYear()+"."+getCurrentMonth());
				addDayData(initM);
			}else{
				dateSpinnerStr = yearAndMonth(initYear, initMonth);
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// Cell positions are known only after layout, so the scroll to the preselected cell waits
		// for the first gain of window focus and is not repeated for later rebuilds.
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus && (!isFristDisplay)) {
			isFristDisplay = true;
			if (this.initNextView != null) {
				this.mScrollView.scrollTo(initNextView.getLeft(), 0);
			}
		}
	}

	/*** 按天显示控件 **/
	private void addDayData(String m) {
		// m is year-month, and any further parts are ignored, so a full y-m-d string also works.
		// One cell is built per day of that month, and a month outside 1..12 keeps the 30-day
		// default. For "2024-2" the leap check gives 29 cells. The cell equal to initDay goes
		// through changeOtherButton, which also reports it to the listener.
		number_container.removeAllViews();
		int initDays = 30;// 默认给它一个30
		String[] parts = m.split("-");
		boolean isLeap = isRunYear(parts[0]);

		int currMonth = Integer.parseInt(parts[1]);
		if (currMonth == 1 || currMonth == 3 || currMonth == 5
		|| currMonth == 7 || currMonth == 8 || currMonth == 10 || currMonth == 12) {
			initDays = 31;
		} else if (currMonth == 4 || currMonth == 6 || currMonth == 9 || currMonth == 11) {
			initDays = 30;
		} else if (currMonth == 2) {
			if (isLeap) {
				initDays = 29;
			} else {
				initDays = 28;
			}
		}

		for (int i = 1; i <= initDays; i++) {
			final NumberTextView n = new NumberTextView(mContext);
			n.setText(i + "");
			// With preselection off, no cell is selected and nothing is reported while the row is
			// built.
			if (this.isUseTextSelected) {
				if (initDay == i) {
					changeOtherButton(n);
					this.initNextView = n;
				}
			}

			n.showPointCircle(false);
			n.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					changeOtherButton(n);
				}
			});

			number_container.addView(n);
		}

	}

	/** 按周显示控件 **/
	private void addWeekData(String str) {
		// Splits month str (year-month) into Monday-to-Sunday weeks stored in weekData, then
		// builds one cell per week. The first week may begin in the previous month and the last
		// may end in the next one. A ParseException is only printed, and the rows built up to that
		// point stay.
		number_container.removeAllViews();
		// 1.按照当月星期的周数进行展示
		weekData.clear();
		String result = str + "-" + 1; // 构造需要转换的时间字符串
		// The parse accepts unpadded parts such as "2024-3-1".
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Calendar c = Calendar.getInstance();
		try {
			String startDate = "";
			String endDate = "";
			c.setTimeZone(TimeZone.getTimeZone("GMT+08")); // 设置时区
			c.setTime(sdf.parse(result));
			int year = c.get(Calendar.YEAR); // 获取年份
			int month = c.get(Calendar.MONTH) + 1;
			int weekday = c.get(Calendar.DAY_OF_WEEK); // 当月第一天是星期呢几？
			int moveDays = 0; // 需要后移的天数
			// moveDays is how many days the Monday of the first week lies before the 1st.
			// DAY_OF_WEEK counts Sunday as 1 and Monday as 2, so a Monday 1st gives 0 and a Sunday
			// 1st gives 6.
			switch (weekday) {
			case 1:
				moveDays = 6;
				break;
			case 2:
				moveDays = 0;
				break;
			case 3:
				moveDays = 1;
				break;
			case 4:
				moveDays = 2;
				break;
			case 5:
				moveDays = 3;
				break;
			case 6:
				moveDays = 4;
				break;
			case 7:
				moveDays = 5;
				break;
			}
			int theMonthDays = getMonthDays(str); // 当月总天数

			if (moveDays == 0) { // 如果为0，第一天就是第一周
				startDate = year + "-" + month + "-" + 1;
				endDate = year + "-" + month + "-" + 7;
			} else {
				int lastMonth = month - 1;
				// January borrows from December of the previous year, which has 31 days. A
				// Wednesday 1st (moveDays 2) gives start (year-1)-12-30 and end year-1-5. None of
				// the later branches match lastMonth 0, so these values stand.
				if (lastMonth == 0) {
					startDate = (year - 1) + "-12" + "-"
					+ (31 - moveDays + 1);
					int weekEndDay = 7 - moveDays;
					endDate = year + "-" + month + "-"
					+ weekEndDay;
				}
				moveDays = moveDays - 1;//减1是记录到当月1号
				// After the decrement, the start day is the previous month's length minus
				// moveDays. March 2024 begins on a Friday, so moveDays goes 4 then 3, the start is
				// 2024-2-26 (29-3) and the end is 2024-3-3 (7-4).
				if (lastMonth == 2) {
					if (isRunYear(year + "")) {
						int day = 29 - moveDays;
						startDate = year + "-" + lastMonth + '-'
						+ day;
						int weekEndDay = 7 - (moveDays + 1);
						if (weekEndDay < 10) {
							endDate = year + "-" + month + "-" + weekEndDay;
						} else {
							endDate = year + "-" + month + "-"
							+ weekEndDay;
						}
					} else {
						int day = 28 - moveDays;
						startDate = year + "-" + lastMonth + '-'
						+ day;
						int weekEndDay = 7 - (moveDays + 1);
						if (weekEndDay < 10) {
							endDate = year + "-" + month + "-" + weekEndDay;
						} else {
							endDate = year + "-" + month + "-"
							+ weekEndDay;
						}
					}
				} else if (lastMonth == 1 || lastMonth == 3 || lastMonth == 5
				|| lastMonth == 7 || lastMonth == 8 || lastMonth == 10
				|| lastMonth == 12) {
					int day = 31 - moveDays;
					startDate = year + "-" + lastMonth + '-' + day;
					int weekEndDay = 7 - (moveDays + 1);
					if (weekEndDay < 10) {
						endDate = year + "-" + month + "-" + weekEndDay;
					} else {
						endDate = year + "-" + month + "-" + weekEndDay;
					}
				} else if (lastMonth == 4 || lastMonth == 6 || lastMonth == 9
				|| lastMonth == 11) {
					int day = 30 - moveDays;
					startDate = year + "-" + lastMonth + '-' + day;
					int weekEndDay = 7 - (moveDays + 1);
					if (weekEndDay < 10) {
						endDate = year + "-" + month + "-" + weekEndDay;
					} else {
						endDate = year + "-" + month + "-" + weekEndDay;
					}
				}

			}
			// 第一周展示
			int lastDayFirstWeek = Integer.parseInt(endDate.split("-")[2]);
			String oneWeek = startDate + "/" + endDate;
			weekData.put(0, oneWeek);
			// 第二周展示
			startDate = year + "-" + month + "-" + (lastDayFirstWeek + 1);
			endDate = year + "-" + month + "-" + (lastDayFirstWeek + 7);
			String twoWeek = startDate + "/" + endDate;
			weekData.put(1, twoWeek);
			// 第三周展示
			startDate = year + "-" + month + "-" + (lastDayFirstWeek + 8);
			endDate = year + "-" + month + "-" + (lastDayFirstWeek + 14);
			String threeWeek = startDate + "/" + endDate;
			weekData.put(2, threeWeek);
			// 第四周展示
			startDate = year + "-" + month + "-" + (lastDayFirstWeek + 15);
			endDate = year + "-" + month + "-" + (lastDayFirstWeek + 21);
			String fourWeek = startDate + "/" + endDate;
			weekData.put(3, fourWeek);

			int end = Integer.parseInt(endDate.split("-")[2]);
			// Weeks after the fourth are added only while the fourth ends before the month's last
			// day. A non-leap February starting on a Monday stops at 22~28 with four weeks.
			if (end != theMonthDays) {
				if (end < theMonthDays) {
					startDate = year + "-" + month + "-"
					+ (lastDayFirstWeek + 22);
					endDate = year + "-" + month + "-"
					+ (lastDayFirstWeek + 28);
					end = Integer.parseInt(endDate.split("-")[2]);
					// When the fifth week ends before month end, a sixth week is added whose end
					// rolls into the next month, and December rolls into January of the next year.
					// December 2024 starts on a Sunday: anchor 1, fifth week 23~29, sixth
					// 2024-12-30/2025-1-5.
					if (end < theMonthDays) {
						String fiveWeek = startDate + "/" + endDate;
						weekData.put(4, fiveWeek);

						startDate = year + "-" + month + "-"
						+ (lastDayFirstWeek + 29);
						endDate = year + "-" + month + "-"
						+ (lastDayFirstWeek + 35);
						int nextMonthDay = Integer.parseInt(endDate
								.split("-")[2])
								- theMonthDays;
						if (month == 12) {
							endDate = (year + 1) + "-" + 1 + "-"
							+ nextMonthDay;
						} else {
							endDate = year + "-" + (month + 1) + "-"
							+ nextMonthDay;
						}

						String sixWeek = startDate + "/" + endDate;
						weekData.put(5, sixWeek);
					} else if (end > theMonthDays) {
						startDate = year + "-" + month + "-"
						+ (lastDayFirstWeek + 22);
						endDate = year + "-" + month + "-"
						+ (lastDayFirstWeek + 28);
						int nextMonthDay = Integer.parseInt(endDate
								.split("-")[2])
								- theMonthDays;
						if (month == 12) {
							endDate = (year + 1) + "-" + 1 + "-"
							+ nextMonthDay;
						} else {
							endDate = year + "-" + (month + 1) + "-"
							+ nextMonthDay;
						}
						String fiveWeek = startDate + "/" + endDate;
						weekData.put(4, fiveWeek);
					} else if (end == theMonthDays) {
						String fiveWeek = startDate + "/" + endDate;
						weekData.put(4, fiveWeek);
					}
				}
			}

			// i and j advance together, so each cell's index equals its weekData key.
			int i = 0;
			SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd");
			for (int j = 0; j < weekData.size(); j++) {
				String value = weekData.get(i);
				String[] timeArr = value.split("/");
				Date d1 = sdf2.parse(timeArr[0]);
				// A week is preselected when its start equals the init date. The cell is marked
				// directly, so unlike the month and day rows nothing is reported to the listener.
				Date d2 = sdf2.parse(initYear+"-"+initMonth+"-"+initDay);
				final NumberTextView n = new NumberTextView(mContext);
				
				if (this.isUseTextSelected) {
					if (d1.getTime() == d2.getTime()) {
						n.setTextSelected();
						this.initNextView = n;
					}
				}
				String[] startStr = timeArr[0].split("-");
				String[] endStr = timeArr[1].split("-");
				// Labels show only day numbers, e.g. "26~3" for a week that spans two months.
				String btnText = startStr[2] + "~" + endStr[2];
				n.setText(btnText);
				n.showPointCircle(false);
				n.setIndex(i);
				i++;
				n.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						changeWeekButton(n);
					}
				});
				
				number_container.addView(n);
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Selects cell n alone and zero-pads its stored range into yyyy-MM-dd/yyyy-MM-dd, so
	 * "2024-2-26/2024-3-3" becomes "2024-02-26/2024-03-03". The result is saved in dateSpinnerStr
	 * and reported. A date whose month and day are both 10 or more is copied unchanged.
	 */
	private void changeWeekButton(final NumberTextView n) {
		for (int i = 0; i < number_container.getChildCount(); i++) {
			NumberTextView numberTextView = (NumberTextView) number_container
					.getChildAt(i);
			numberTextView.setTextNoSelected();
		}
		n.setTextSelected();

		String[] weekDates = weekData.get(n.getIndex()).split("/");
		String[] startParts = weekDates[0].split("-");
		String[] endParts = weekDates[1].split("-");
		
		String startDate = startParts[0];
		String endDate = endParts[0];
		if(Integer.parseInt(startParts[1])<10 || Integer.parseInt(startParts[2])<10){
			if(Integer.parseInt(startParts[1])<10){
				startDate+="-0"+startParts[1];
			}else{
				startDate+="-"+startParts[1];
			}
			if(Integer.parseInt(startParts[2])<10){
				startDate+="-0"+startParts[2];
			}else{
				startDate+="-"+startParts[2];
			}
		}else{
			startDate = weekDates[0];
		}
		

		if(Integer.parseInt(endParts[1])<10 || Integer.parseInt(endParts[2])<10){
			if(Integer.parseInt(endParts[1])<10){
				endDate+="-0"+endParts[1];
			}else{
				endDate+="-"+endParts[1];
			}
			if(Integer.parseInt(endParts[2])<10){
				endDate+="-0"+endParts[2];
			}else{
				endDate+="-"+endParts[2];
			}
		}else{
			endDate = weekDates[1];
		}
		dateSpinnerStr = startDate +"/"+endDate;
		
		String[] sTime = dateSpinnerStr.split("/");

		if (isCompareDate) {

			// The check uses the unpadded week start, and only a week starting after the current
			// moment passes, so the current week is refused.
			if (compareCurrentDate(weekDates[0], DATE_TYPE_WEEK)) {
				if (null != dateClickListener) {
					dateClickListener.onDateSelected(dateSpinnerStr);
				}
			} else {
				if (null != dateClickListener) {
					Calendar cal = Calendar.getInstance(Locale.CHINA);
					cal.setTimeInMillis(System.currentTimeMillis());
					int year = cal.get(Calendar.YEAR);
					int month = cal.get(Calendar.MONTH);
					int day = cal.get(Calendar.DAY_OF_MONTH);
					int dayWeek = cal.get(Calendar.DAY_OF_WEEK);
					int addDays = 0;
					// addDays reaches the next Monday: Sunday +1, Wednesday +5, and Monday +7,
					// which skips today. A day set past the month end rolls over on the lenient
					// Calendar.
					switch (dayWeek) {
					case Calendar.SUNDAY:
						addDays = 1;
						break;
					case Calendar.MONDAY:
						addDays = 7;
						break;
					case Calendar.TUESDAY:
						addDays = 6;
						break;
					case Calendar.WEDNESDAY:
						addDays = 5;
						break;
					case Calendar.THURSDAY:
						addDays = 4;
						break;
					case Calendar.FRIDAY:
						addDays = 3;
						break;
					case Calendar.SATURDAY:
						addDays = 2;
						break;
					}
					cal.set(Calendar.DAY_OF_MONTH, day + addDays);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					try {
						// Parsing and then formatting zero-pads the parts, e.g. "2024-3-4" becomes
						// "2024-03-04".
						String result = sdf.format(sdf.parse(
								cal.get(Calendar.YEAR) + "-"
										+ (cal.get(Calendar.MONTH) + 1) + "-"
										+ cal.get(Calendar.DAY_OF_MONTH)));
						Toast.makeText(mContext, PublicUtils.getResourceString(mContext, com.privaria.beauty.R.string.dateselectview1) +result+PublicUtils.getResourceString(mContext, com.privaria.beauty.R.string.dateselectview2),	Toast.LENGTH_SHORT).show();
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// A refused week is reported as an empty string after the toast.
					dateClickListener.onDateSelected("");
				}
			}

		} else {
			if (null != dateClickListener) {
				dateClickListener.onDateSelected(dateSpinnerStr);
			}
		}

	}

	/** 按月显示控件 **/
	private void addMonthData() {
		// Builds twelve month cells. The cell equal to initMonth is selected through
		// changeOtherButton, which reports it; an initMonth of 0 selects none.
		number_container.removeAllViews();
		for (int i = 1; i <= 12; i++) {
			final NumberTextView n = new NumberTextView(mContext);
			n.setText(i + "");
			if (this.isUseTextSelected) {
				if (i == initMonth) {
					changeOtherButton(n);
					initNextView = n;
				}
			}
			n.showPointCircle(false);
			n.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					changeOtherButton(n);
				}
			});
			number_container.addView(n);
		}
	}

	/**
	 * Shared by month and day cells. It selects n alone, pads its number to two digits and appends
	 * it to dateSpinnerStr, which gives "2024-03" in month mode or "2024-03-05" in day mode, then
	 * reports that value. The cell text must parse as an integer.
	 */
	private void changeOtherButton(NumberTextView n) {

		for (int i = 0; i < number_container.getChildCount(); i++) {
			NumberTextView numberTextView = (NumberTextView) number_container
					.getChildAt(i);
			numberTextView.setTextNoSelected();
		}
		n.setTextSelected();
		String selectedMonth = n.getText().toString();
		if(Integer.parseInt(selectedMonth)<10){
			selectedMonth = "0"+selectedMonth;
		}
		String resultDate = dateSpinnerStr + "-" + selectedMonth;
		// 判断月份的日期是否大于当前日期
		if (isCompareDate) {
			// In month mode the value parses to the first of that month at midnight, so only later
			// months pass. In day mode today's midnight is already past, so the earliest day that
			// passes is tomorrow.
			if (compareCurrentDate(resultDate, getDateType())) {
				if (null != dateClickListener) {
					dateClickListener.onDateSelected(resultDate);
				}
			} else {// 提示可选的最早日期
				if (null != dateClickListener) {
					Calendar cal = Calendar.getInstance(Locale.CHINA);
					cal.setTimeInMillis(System.currentTimeMillis());
					int year = cal.get(Calendar.YEAR);
					int month = cal.get(Calendar.MONTH);
					int day = cal.get(Calendar.DAY_OF_MONTH);
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					// The empty report comes before the toast in this path.
					dateClickListener.onDateSelected("");
					if (getDateType().equals(DATE_TYPE_MONTH)) {
						// The earliest month is the first of next month; setting month 12 in
						// December rolls into January of the next year.
						cal.set(Calendar.MONTH, month + 1);
						cal.set(Calendar.DAY_OF_MONTH, 1);
						try {
							String result = sdf.format(sdf.parse(cal
									.get(Calendar.YEAR)
									+ "-"
									+ (cal.get(Calendar.MONTH) + 1)
									+ "-"
									+ cal.get(Calendar.DAY_OF_MONTH)));
							Toast.makeText(mContext,PublicUtils.getResourceString(mContext, com.privaria.beauty.R.string.dateselectview3) +result+PublicUtils.getResourceString(mContext, com.privaria.beauty.R.string.dateselectview2), Toast.LENGTH_SHORT).show();
						} catch (ParseException e) {
							e.printStackTrace();
						}
					} else {
						// The earliest day is tomorrow, rolling into the next month when needed.
						cal.set(Calendar.DAY_OF_MONTH, day + 1);
						try {
							String result = sdf.format(sdf.parse(cal
									.get(Calendar.YEAR)
									+ "-"
									+ (cal.get(Calendar.MONTH) + 1)
									+ "-"
									+ cal.get(Calendar.DAY_OF_MONTH)));
							Toast.makeText(mContext, PublicUtils.getResourceString(mContext, com.privaria.beauty.R.string.dateselectview4) +result+PublicUtils.getResourceString(mContext, com.privaria.beauty.R.string.dateselectview2), Toast.LENGTH_SHORT).show();
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
				}
			}
		} else {
			if (null != dateClickListener) {
				dateClickListener.onDateSelected(resultDate);
			}
		}
	}

	/** 判断年份是否是润年 **/
	private boolean isRunYear(String year) {
		// && binds before ||, so a year is leap when divisible by 4 and not by 100, or by 400:
		// 2024 and 2000 are leap, 1900 is not. The string is trimmed before parsing.
		int y = Integer.parseInt(year.trim());
		if ((y % 4 == 0) && y % 100 != 0 || (y % 400 == 0)) {
			return true;
		} else {
			return false;
		}
	}

	private String getCurrentYear() {
		// Sets the default time zone of the whole process to GMT+8, so every later
		// Calendar.getInstance() or SimpleDateFormat without its own zone works in GMT+8.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8")); // 设置时区
		Calendar calendar = Calendar.getInstance(); // 获取实例
		int year = calendar.get(Calendar.YEAR);
		return year+"";
	}

	/**
	 * Returns e.g. "2024-03", the zero-padded form that initDate stores for week and day modes.
	 */
	private String getCurrentYearAndMonth() {
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8")); // 设置时区
		Calendar c = Calendar.getInstance(); // 获取实例
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH) + 1;
		return yearAndMonth(year, month);
	}

	/** year-MM, the form that day picks start from. */
	private static String yearAndMonth(int year, int month) {
		return year + (month < 10 ? "-0" : "-") + month;
	}

	private boolean compareCurrentDate(String date, String dateType) {
		// True only when date parses and lies strictly after the current moment; a parse failure
		// or an unknown type gives false. Month mode reads yyyy-MM, and week and day modes read
		// yyyy-MM-dd, each at midnight in the default zone.
		boolean flag = false;
		if (dateType.equals(DATE_TYPE_MONTH)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
			try {
				Date d = sdf.parse(date);
				Date nowDate = new Date(System.currentTimeMillis());
				if (nowDate.before(d)) {
					flag = true;
				} else {
					flag = false;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

		} else if (dateType.equals(DATE_TYPE_WEEK)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date d = sdf.parse(date);
				Date nowDate = new Date(System.currentTimeMillis());
				if (nowDate.before(d)) {
					flag = true;
				} else {
					flag = false;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} else if (dateType.equals(DATE_TYPE_DAY)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date d = sdf.parse(date);
				Date nowDate = new Date(System.currentTimeMillis());
				if (nowDate.before(d)) {
					flag = true;
				} else {
					flag = false;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}

		return flag;
	}

	private String getCurrentMonth() {
		// Unpadded, e.g. "3"; initDate uses it for the button text and for initM.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+8")); // 设置时区
		Calendar calendar = Calendar.getInstance(); // 获取实例
		int month = calendar.get(Calendar.MONTH) + 1;
		return month+"";
	}

	private int getMonthDays(String str) {
		// Days in the month of a year-month string; a month outside 1..12 gives 0.
		int days = 0;
		String[] ym = str.split("-");
		int year = Integer.parseInt(ym[0]);
		int month = Integer.parseInt(ym[1]);
		if (month == 2) {
			if (isRunYear(year + "")) {
				days = 29;
			} else {
				days = 28;
			}
		} else if (month == 1 || month == 3 || month == 5 || month == 7
				|| month == 8 || month == 10 || month == 12) {
			days = 31;
		} else if (month == 4 || month == 6 || month == 9 || month == 11) {
			days = 30;
		}
		return days;
	}

	public interface OnDateClickListener {
		/**
		 * Receives the picked value, or an empty string when the date check refuses it.
		 */
		void onDateSelected(String dateText);
	}

	/**
	 * Filled from the dialog's onDateSet, with cacheMonth holding monthOfYear as received. The
	 * picker button copies them into the init fields only when all three are non-zero.
	 */
	private int cacheYear = 0,cacheMonth = 0,cacheDay=0;
	/**
	 * dateStr must hold at least year-month-day separated by "-". An empty or null string changes
	 * nothing. Day mode reads only year and month from it. Month mode updates only the button text
	 * and the year that month picks report, and keeps the current rows.
	 */
	public void setSpecifiedDate(String dateStr, String type) {
		if (!TextUtils.isEmpty(dateStr)) {
			String[] rDates = dateStr.split("-");
			this.initYear = Integer.parseInt(rDates[0]);
			this.initMonth = Integer.parseInt(rDates[1]);
			this.initDay = Integer.parseInt(rDates[2]);
			// Day mode passes the full string to addDayData, which reads only year and month,
			// reselects initDay and reports it.
			if (type.equals(DATE_TYPE_DAY)) {
				dateButton.setText(rDates[0]+"."+rDates[1]);
				dateSpinnerStr = yearAndMonth(initYear, initMonth);
				addDayData(dateStr);
			} else if (type.equals(DATE_TYPE_WEEK)) {
				dateButton.setText(rDates[0]+"."+rDates[1]);
				addWeekData(rDates[0]+"-"+rDates[1]);
			} else if (type.equals(DATE_TYPE_MONTH)) {
				dateButton.setText(""+rDates[0]);
				dateSpinnerStr = ""+initYear;
			}
		}
	}

	public void setDateCompare(boolean f) {
		// Turns on the future-only check for taps in all three modes.
		this.isCompareDate = f;
	}

	/** spinner的布局适配器 **/
	class DateSpinnerAdapter extends BaseAdapter {
		private List<String> data;
		private LayoutInflater inflater;
		private Context context;

		public DateSpinnerAdapter(List<String> data, Context context) {
			super();
			this.data = data;
			this.context = context;
			inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public String getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				convertView = inflater.inflate(com.privaria.beauty.R.layout.date__spinner_layout, parent,
						false);
			}
			TextView tv = (TextView) convertView
					.findViewById(com.privaria.beauty.R.id.spinner_textcontent);
			tv.setText(data.get(position));
			return convertView;
		}
	}

	public LinearLayout getContainer() {
		return number_container;
	}

	public HorizontalScrollView getScrollView() {
		return mScrollView;
	}

	public void clearAllSelected() {
		// Clears the highlight from every cell without reporting anything.
		for (int i = 0; i < number_container.getChildCount(); i++) {
			NumberTextView n = (NumberTextView) number_container.getChildAt(i);
			n.setTextNoSelected();
		}
	}

	public void isUseTextSelected(boolean flag) {
		// When false, rows built afterwards select nothing automatically, so no preselection
		// reaches the listener or becomes the auto-scroll target.
		this.isUseTextSelected = flag;
	}

}
