/*
 * Builds one row view from attend_info_item and fills its label, time and address; each setData
 * method picks a label resource and which AttendanceInfo time and address to show, and hands them
 * to set.
 */
package com.solvovan.yhshxc.attendance.attendCalendar;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solvovan.yhshxc.R;

/**
 * One line of a day's attendance detail under the record calendar (R.layout.attend_info_item): what
 * it is (上班, 下班, 迟到, ...), its time and its place.
 */
public class AttendanceInfoView {
	private final View view;
	private final TextView type;
	private final TextView time;
	private final TextView address;

	public AttendanceInfoView(Context context) {
		// The null parent means the row is not attached here; the caller adds getView() to its
		// container, which then supplies the layout params.
		view = View.inflate(context, R.layout.attend_info_item, null);
		type = (TextView) view.findViewById(R.id.tv_attend_info_type);
		time = (TextView) view.findViewById(R.id.tv_attend_info_time);
		address = (TextView) view.findViewById(R.id.tv_attend_info_address);
	}

	public View getView() {
		return view;
	}

	/**
	 * Each setData call ends here and overwrites all three views, so one row can be refilled; a
	 * null time or address is shown as empty text.
	 */
	private void set(int typeRes, String timeText, String addressText) {
		type.setText(typeRes);
		time.setText(timeText == null ? "" : timeText);
		address.setText(addressText == null ? "" : addressText);
	}

	public void setDataIn(AttendanceInfo in) {
		set(R.string.attend_info_in, in.getInTime(), in.getInAddress());
	}

	public void setDataOut(AttendanceInfo in) {
		set(R.string.attend_info_out, in.getOutTime(), in.getOutAddress());
	}

	/** Check-in, marked late where isExp_zt says so. */
	public void setDataInLate(AttendanceInfo in) {
		set("1".equals(in.getIsExp_zt()) ? R.string.attend_info_late : R.string.attend_info_in, in.getInTime(),
				in.getInAddress());
	}

	/** Check-out, marked early where isExp_cd says so. */
	public void setDataOutEarly(AttendanceInfo in) {
		set("1".equals(in.getIsExp_cd()) ? R.string.attend_info_early : R.string.attend_info_out, in.getOutTime(),
				in.getOutAddress());
	}

	/**
	 * The J, leave and rest rows pass an empty address, so their place line is blank.
	 */
	public void setDataInJ(AttendanceInfo in) {
		set(R.string.attend_info_in_j, in.getInTimeJ(), "");
	}

	public void setDataOutJ(AttendanceInfo in) {
		set(R.string.attend_info_out_j, in.getOutTimeJ(), "");
	}

	public void setDataLeave(AttendanceInfo in) {
		set(R.string.attend_info_leave, in.getTime(), "");
	}

	public void setDateRest(AttendanceInfo in) {
		set(R.string.attend_info_rest, in.getTime(), "");
	}
}
