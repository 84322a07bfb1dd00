/*
 * Same month-grid date picker, wired to the topic-creation screen. The constructor requires its
 * context to be that activity, keeps it, creates both date lists after createView has run, and
 * seeds today's date through setDate. Confirm and setUpdateDate pass the chosen date together with
 * the string from setButtonTime to the activity's setUpdateDate. Rendering, month stepping and
 * single selection follow the same order: activity-time entries, then selected dates, then
 * not-selectable dates.
 */
package com.privaria.beauty.attendance.calendar;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.utility.DateUtil;
import com.privaria.beauty.wechat.topic.CreateTopicActivity;
import com.privaria.beauty.widget.ToastOrder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class CalendarCardPopupWindowCreateTopic extends BasePopupWindow implements OnItemRender, OnCellItemClick, View.OnClickListener {

	/**
	 * Assigned in createView during the superclass constructor, so no field initializer may be
	 * added here.
	 */
	private CalendarCard mCalendarCard;

	private TextView cardTitle;

	private TextView tv_actTime;

	private Button btn_previous;

	private Button btn_next;

	private Button btn_close;

	private Button btn_confirm;

	private TextView tv_selecedDate;

	private CreateTopicActivity createTopicActivity;

	private String actTimeArr[];
	
	/**
	 * Time text passed along with each update; null until setButtonTime is called.
	 */
	private String timeStr;

	/**
	 * yyyy/MM/dd strings, created in the constructor; setDate must not run before that.
	 */
	private LinkedList<String> selectedDateList;
	private LinkedList<String> notSelectDateList;

	public CalendarCardPopupWindowCreateTopic(Context context) {
		super(context);
		// Throws ClassCastException unless the context is a CreateTopicActivity.
		createTopicActivity = (CreateTopicActivity) context;
		selectedDateList = new LinkedList<String>();
		notSelectDateList = new LinkedList<String>();
		initTodayDate();
	}

	private void initTodayDate() {
		String today = DateUtil.dateToDateString(new Date(), "yyyy/MM/dd");
		setDate(today);
	}


	@Override
	public View createView() {
		View view = View.inflate(getContext(), R.layout.card_popupwindow, null);
		mCalendarCard = (CalendarCard) view.findViewById(R.id.calendarCard1);
		mCalendarCard.setOnCellItemClick(this);
		mCalendarCard.setOnItemRender(this);
		cardTitle = (TextView) view.findViewById(R.id.cardTitle);
		tv_actTime = (TextView) view.findViewById(R.id.tv_actTime);
		btn_previous = (Button) view.findViewById(R.id.btn_previous);
		btn_previous.setOnClickListener(this);
		btn_next = (Button) view.findViewById(R.id.btn_next);
		btn_next.setOnClickListener(this);
		btn_close = (Button) view.findViewById(R.id.btn_close);
		btn_close.setOnClickListener(this);
		tv_selecedDate = (TextView) view.findViewById(R.id.tv_selecedDate);
		btn_confirm = (Button) view.findViewById(R.id.btn_confirm);
		btn_confirm.setOnClickListener(this);
		return view;
	}
	public void setButtonTime(String timeStr){
		this.timeStr=timeStr;
	}

	public void setDate(String date){
		// Replaces the selection with one date and tells the activity through setDate;
		// setUpdateDate below differs only in calling the activity's setUpdateDate with timeStr.
		selectedDateList.clear();
		selectedDateList.add(date);
		createTopicActivity.setDate(date);
	}
	
	public void setUpdateDate(String date){
		selectedDateList.clear();
		selectedDateList.add(date);
		createTopicActivity.setUpdateDate(date,timeStr);
	}

	@Override
	public void show() {
		// Starts from the current month on every showing.
		setCalendarCardCurrentDate();
		super.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_close:
			dismiss();
			break;
		case R.id.btn_previous:
			changeCalendarCardMonth(-1);
			break;
		case R.id.btn_next:
			changeCalendarCardMonth(1);
			break;
		case R.id.btn_confirm:
			String time = getSelectDate();
			// Empty only when no date is held; a list from setSelected may give several
			// comma-joined dates.
			if("".equals(time)){
				ToastOrder.makeText(getContext(), "请选择日期！", Toast.LENGTH_SHORT).show();
			}else{
				createTopicActivity.setUpdateDate(time, timeStr);
				dismiss();
			}			
			break;
		}
	}

	private void setCalendarCardCurrentDate() {
		Calendar cal = Calendar.getInstance();
		mCalendarCard.setDateDisplay(cal);
		mCalendarCard.notifyChanges();
		String select = new SimpleDateFormat("yyyy年MM月", Locale.getDefault()).format(mCalendarCard.getDateDisplay()
				.getTime());
		cardTitle.setText(select);
	}

	private void changeCalendarCardMonth(int n) {
		// Mutates the card's Calendar in place, so month overflow rolls the year, e.g. January
		// minus one gives December of the previous year.
		mCalendarCard.getDateDisplay().add(Calendar.MONTH, n);
		mCalendarCard.setDateDisplay(mCalendarCard.getDateDisplay());
		mCalendarCard.notifyChanges();
		String select = new SimpleDateFormat("yyyy年MM月", Locale.getDefault()).format(mCalendarCard.getDateDisplay()
				.getTime());
		cardTitle.setText(select);
	}

	@Override
	public void onCellClick(View v, CardGridItem item) {
		// Assumes the item has a date; onRender treats null dates as days outside the shown month.
		String clickDate = DateUtil.dateToDateString(item.getDate().getTime(), "yyyy/MM/dd");
		CheckableLayout c = (CheckableLayout) v;
		cellSelect(c, clickDate);
	}
	
	private void cellSelect(CheckableLayout c, String clickDate){
		// Unchecks and restyles every cell before marking the tapped one, keeping one date in the
		// list.
		selectedDateList.clear();
		for (CheckableLayout c_ : mCalendarCard.cells) {
			c_.setChecked(false);
			setSelectedCell(c_, false);
		}
		//checkableLayout是有checked属性的，true表示选中，false表示未选中
		c.setChecked(true);
		setSelectedCell(c, true);
		selectedDateList.add(clickDate);
		tv_selecedDate.setText(getSelectDate());
	}

	@Override
	public void onRender(CheckableLayout v, CardGridItem item) {
		ImageView imageView = (ImageView) v.findViewById(R.id.imageView);
		imageView.setImageResource(0);

		TextView textView = (TextView) v.findViewById(R.id.textView);
		textView.setText(item.getDayOfMonth().toString());
		
		// Initial colour; it is set again after the activity-time checks below.
		if(v.isEnabled()){
			textView.setTextColor(getContext().getResources().getColor(R.color.black));
		}else{
			textView.setTextColor(getContext().getResources().getColor(R.color.gray_main));
		}
		
		//如果该日期是当月中日期(即非null)
		if (item.getDate() != null) {
			if(actTimeArr!=null){
				// Once any entry contains the date, later non-matching ranges leave it enabled.
				// With only single-date entries and no match, the enabled state is left as it was.
				boolean inAct=false;
				for(String per:actTimeArr){
					// Inclusive "start-end" ranges enable a date inside any entry and disable it
					// otherwise; a plain date entry only enables. Dates must be yyyy/MM/dd, since '-'
					// splits ranges.
					if(per.indexOf("-")>0){
						if(!item.getDate().getTime().before(DateUtil.getDate(per.split("-")[0], "yyyy/MM/dd"))
								&&!item.getDate().getTime().after(DateUtil.getDate(per.split("-")[1], "yyyy/MM/dd"))){
							v.setEnabled(true);
							inAct=true;
						}else if(!inAct){
							v.setEnabled(false);
						}					
					}else{
						//当前日期等于单个活动日期
						if(DateUtil.dateToDateString(item.getDate().getTime(), "yyyy/MM/dd").equals(per)){
							v.setEnabled(true);
							inAct=true;
						}
					}
				}
			}
			// Runs even when no activity time is set, so the colour matches the final enabled
			// state before selection styling overrides it.
			if(v.isEnabled()){
				textView.setTextColor(getContext().getResources().getColor(R.color.black));
			}else{
				textView.setTextColor(getContext().getResources().getColor(R.color.gray_main));
			}
		
			//已选中项需标明
			if(selectedDateList.size()>0){
				for(String s:selectedDateList){
					if (DateUtil.dateToDateString(item.getDate().getTime(), "yyyy/MM/dd").equals(s)) {
						setSelectedCell(textView, imageView, v, true);
					}
				}
			}
			// Comes after the selected style, so a date listed in both is shown as not selectable
			// and disabled.
			if(notSelectDateList.size()>0){
				for(String s:notSelectDateList){
					if (DateUtil.dateToDateString(item.getDate().getTime(), "yyyy/MM/dd").equals(s)) {
						setNotSelectCell(textView, imageView, v);
					}
				}

			}
		}
	}
	
	/**
	 * 设置选种样式
	 * @param v
	 * @param selected
	 */
	private void setSelectedCell(CheckableLayout v, boolean selected) {
		ImageView imageView = (ImageView) v.findViewById(R.id.imageView);
		TextView textView = (TextView) v.findViewById(R.id.textView);
		setSelectedCell(textView, imageView, v, selected);
	}

	private void setSelectedCell(TextView textView, ImageView imageView, CheckableLayout v, boolean selected) {
		if (selected) {
			imageView.setImageResource(R.drawable.calendar_cell_choosed);
			textView.setTextColor(getContext().getResources().getColor(R.color.white));
		} else {
			imageView.setImageResource(0);
			textView.setTextColor(getContext().getResources().getColor(R.color.black));
		}
		v.setSelected(selected);
	}
	
	private void setNotSelectCell(TextView textView, ImageView imageView, CheckableLayout v){
		// Uses the unchoose image, flags the view selected and disables it.
		imageView.setImageResource(R.drawable.calendar_cell_unchoose);
		textView.setTextColor(getContext().getResources().getColor(R.color.black));
		v.setSelected(true);
		v.setEnabled(false);
	}

	public void setActTime(String actTime) {
		// Null or empty input keeps earlier entries and label; entries are split on commas without
		// trimming.
		if(!TextUtils.isEmpty(actTime)){
			actTimeArr=actTime.split(",");
			tv_actTime.setText("活动时间： " + actTime);
		}
	}

	public String getSelectDate() {
		// Adds a leading comma per item and strips the first: [a, b] becomes "a,b"; empty gives
		// "".
		StringBuilder sb = new StringBuilder();
		for(String s:selectedDateList){
			sb.append(",").append(s);
		}
		return sb.length()>0?sb.substring(1):"";
	}

	public void setSelected(List<String> selectedDateList) {
		// Replaces the existing list, which starts out holding today's date.
		if(!selectedDateList.isEmpty()){
			// Clears only for a non-empty argument, so passing an empty list keeps the current
			// selection.
			this.selectedDateList.clear();
		}
		this.selectedDateList.addAll(selectedDateList);
	}
	
	public void setNotSelectDate(List<String> notSelectDateList){
		// Accumulates across calls until onDestroy.
		this.notSelectDateList.addAll(notSelectDateList);
	}
	
	/**
	 * 关闭窗口时清楚选定集合
	 */
	public void onDestroy(){
		// Afterwards confirm shows the prompt toast until a day is tapped.
		selectedDateList.clear();
		notSelectDateList.clear();
	}
}
