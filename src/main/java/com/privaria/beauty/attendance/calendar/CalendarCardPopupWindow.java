/*
 * Month-grid date picker popup for the scheduling screen. Construction builds the view through
 * createView, then seeds the selection with today's date and forwards it via setDate. show resets
 * the grid to the current month and the arrow buttons step it; on each redraw onRender styles
 * every cell from the activity-time entries, selectedDateList and notSelectDateList. Tapping a day
 * makes it the only selection, and confirm hands the selected string to setDate on the activity
 * before dismissing.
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
import com.privaria.beauty.attendance.SchedulingActivity;
import com.privaria.beauty.utility.DateUtil;
import com.privaria.beauty.widget.ToastOrder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

public class CalendarCardPopupWindow extends BasePopupWindow implements OnItemRender, OnCellItemClick, View.OnClickListener {

	/**
	 * These view fields are set in createView, which runs during the superclass constructor; they
	 * must keep having no initializer, or Java would reset them to null after super returns.
	 */
	private CalendarCard mCalendarCard;

	private TextView cardTitle;

	private TextView tv_actTime;

	private Button btn_previous;

	private Button btn_next;

	private Button btn_close;

	private Button btn_confirm;

	private TextView tv_selecedDate;

	private SchedulingActivity schedulingActivity;

	/**
	 * Comma-separated entries from setActTime; stays null until a non-empty string arrives, and
	 * while null onRender enables or disables no cell by date.
	 */
	private String actTimeArr[];

	/**
	 * Dates as yyyy/MM/dd strings. Their initializers run after createView but before
	 * initTodayDate, so the seeded date survives; createView must not touch them.
	 */
	private LinkedList<String> selectedDateList = new LinkedList<String>();
	private LinkedList<String> notSelectDateList = new LinkedList<String>();

	public CalendarCardPopupWindow(Context context) {
		super(context);
		initTodayDate();
	}

	private void initTodayDate() {
		String today = DateUtil.dateToDateString(new Date(), "yyyy/MM/dd");
		setDate(today);
	}
	
	public void setSchedulingActivity(SchedulingActivity schedulingActivity) {
		this.schedulingActivity = schedulingActivity;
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

	/**
	 * Replaces the selection with one date and forwards it to the activity; the constructor calls
	 * it before any activity has been set.
	 */
	public void setDate(String date){
		selectedDateList.clear();
		selectedDateList.add(date);
		if(schedulingActivity!=null){
			schedulingActivity.setDate(date);
		}else{
			SchedulingActivity schedulingActivity=new SchedulingActivity();
			schedulingActivity.setDate(date);
		}
		
	}
	
	public void setUpdateDate(String date){
		selectedDateList.clear();
		selectedDateList.add(date);
		if(schedulingActivity!=null){
			schedulingActivity.setDate(date);
		}else{
			SchedulingActivity schedulingActivity=new SchedulingActivity();
			schedulingActivity.setDate(date);
		}
		
	}

	@Override
	public void show() {
		// Resets the grid to the current month each time, so a month reached with the arrows is
		// not kept between showings.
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
			// Empty only when selectedDateList is empty, e.g. after onDestroy; otherwise one date,
			// or several comma-joined ones given through setSelected.
			String time = getSelectDate();
			if("".equals(time)){
				ToastOrder.makeText(getContext(), "请选择日期！", Toast.LENGTH_SHORT).show();
			}else{
				if(schedulingActivity!=null){
					schedulingActivity.setDate(time);
				}else{
					SchedulingActivity schedulingActivity=new SchedulingActivity();
					schedulingActivity.setDate(time);
				}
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
		// Shifts the card's own Calendar in place; Calendar.add carries across years, so December
		// plus one becomes January of the next year. Passing it back to setDateDisplay and calling
		// notifyChanges lets the card re-render.
		mCalendarCard.getDateDisplay().add(Calendar.MONTH, n);
		mCalendarCard.setDateDisplay(mCalendarCard.getDateDisplay());
		mCalendarCard.notifyChanges();
		String select = new SimpleDateFormat("yyyy年MM月", Locale.getDefault()).format(mCalendarCard.getDateDisplay()
				.getTime());
		cardTitle.setText(select);
	}

	@Override
	public void onCellClick(View v, CardGridItem item) {
		// Expects a non-null date; onRender treats a null date as a cell outside the shown month.
		String clickDate = DateUtil.dateToDateString(item.getDate().getTime(), "yyyy/MM/dd");
		CheckableLayout c = (CheckableLayout) v;
		cellSelect(c, clickDate);
	}
	
	private void cellSelect(CheckableLayout c, String clickDate){
		// Single selection: every cell is unchecked and restyled plain first, which also drops the
		// not-selectable image until the next render, then only the tapped cell is marked and its
		// date becomes the whole list.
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
		
		// The colour follows the cell's current enabled state and is set again once the
		// activity-time checks below change it.
		if(v.isEnabled()){
			textView.setTextColor(getContext().getResources().getColor(R.color.black));
		}else{
			textView.setTextColor(getContext().getResources().getColor(R.color.gray_main));
		}
		
		//如果该日期是当月中日期(即非null)
		if (item.getDate() != null) {
			// Entries are inclusive "start-end" ranges or single dates, all yyyy/MM/dd, since '-'
			// splits ranges. Any matching entry enables the date; a range disables it only while
			// no entry has matched; a single date only enables.
			if(actTimeArr!=null){
				// Tracks whether any entry matched, so a later non-matching range cannot disable a
				// date an earlier entry enabled. If every entry is a single date and none matches,
				// the cell keeps its previous enabled state.
				boolean actMatched = false;
				for(String per:actTimeArr){
					if(per.indexOf("-")>0){
						if(!item.getDate().getTime().before(DateUtil.getDate(per.split("-")[0], "yyyy/MM/dd"))
								&&!item.getDate().getTime().after(DateUtil.getDate(per.split("-")[1], "yyyy/MM/dd"))){
							v.setEnabled(true);
							actMatched = true;
						}else if(!actMatched){
							v.setEnabled(false);
						}					
					}else{
						//当前日期等于单个活动日期
						if(DateUtil.dateToDateString(item.getDate().getTime(), "yyyy/MM/dd").equals(per)){
							v.setEnabled(true);
							actMatched = true;
						}
					}
				}
				textView.setTextColor(getContext().getResources().getColor(v.isEnabled() ? R.color.black : R.color.gray_main));
			}
		
			//已选中项需标明
			if(selectedDateList.size()>0){
				for(String s:selectedDateList){
					if (DateUtil.dateToDateString(item.getDate().getTime(), "yyyy/MM/dd").equals(s)) {
						setSelectedCell(textView, imageView, v, true);
					}
				}
			}
			// Applied after the selected style, so a date in both lists ends up with the
			// not-selectable look and disabled.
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
	
	/**
	 * Shows the unchoose image, marks the view selected and disables it.
	 */
	private void setNotSelectCell(TextView textView, ImageView imageView, CheckableLayout v){
		imageView.setImageResource(R.drawable.calendar_cell_unchoose);
		textView.setTextColor(getContext().getResources().getColor(R.color.black));
		v.setSelected(true);
		v.setEnabled(false);
	}

	public void setActTime(String actTime) {
		// A null or empty string leaves the previous entries and label in place. Entries are not
		// trimmed, so a space after a comma stops a single date from matching.
		if(!TextUtils.isEmpty(actTime)){
			actTimeArr=actTime.split(",");
			tv_actTime.setText("活动时间： " + actTime);
		}
	}

	public String getSelectDate() {
		// Prefixes each date with a comma and drops the first one: [a, b] gives "a,b", an empty
		// list gives "".
		StringBuilder sb = new StringBuilder();
		for(String s:selectedDateList){
			sb.append(",").append(s);
		}
		return sb.length()>0?sb.substring(1):"";
	}

	public void setSelected(List<String> selectedDateList) {
		// Replaces the current selection, including today's seeded date.
		this.selectedDateList.clear();
		this.selectedDateList.addAll(selectedDateList);
	}
	
	public void setNotSelectDate(List<String> notSelectDateList){
		// Appends without clearing, so repeated calls accumulate until onDestroy.
		this.notSelectDateList.addAll(notSelectDateList);
	}
	
	/**
	 * 关闭窗口时清楚选定集合
	 */
	public void onDestroy(){
		// Leaves the window usable; confirm then shows the prompt until a day is tapped again.
		selectedDateList.clear();
		notSelectDateList.clear();
	}
}
