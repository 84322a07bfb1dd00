/*
 * Decides whether a store has reached its required number of visits in the current cycle. Cycles
 * are counted in days, weeks or months from a start date; the module type uses no cycle.
 * setCycleCount, setVisitCount and setStartDate must be called before any check, since cycle
 * numbers are measured from startDate and divided by cycleCount. When a store's last submission
 * falls in a different cycle from today, its submit count is reset to 0 and saved through
 * VisitStoreDB, so counting starts again.
 */
package com.privaria.beauty.visit;

import android.content.Context;
import android.text.TextUtils;

import com.privaria.beauty.bo.VisitStore;
import com.privaria.beauty.database.VisitStoreDB;
import com.privaria.beauty.utility.DateUtil;

import gcg.org.debug.JLog;

import java.text.ParseException;

public class VisitCycleUtil {

	/**
	 * Cycle length in the unit of the chosen type; a 0 makes every cycle number 0, because the
	 * division error is caught.
	 */
	private int cycleCount;
	private String startDate;
	private int visitCount;
	private VisitStoreDB visitStoreDB;

	public VisitCycleUtil(Context context) {
		visitStoreDB = new VisitStoreDB(context);
	}

	// 按天
	public boolean dayVisitType(VisitStore visitStore) throws ParseException {
		// An empty submit date means no visit has been recorded, so the result stays false and
		// nothing is reset.
		boolean isFinish = false;

		String submitDate = visitStore.getSubmitDate();
		if (!TextUtils.isEmpty(submitDate)) {
			int submitNumber = visitStore.getSubmitNum();
			// Only a "date time" string with exactly one space is cut down to its date part; any
			// other shape is passed on unchanged.
			String[] dataStr = submitDate.split(" ");
			if (dataStr.length == 2) {
				submitDate = dataStr[0];
			}
			String nowDateStr = DateUtil.getCurDate();

			int subCycle = cycleNumber(submitDate, cycleCount);

			int nowCycle = cycleNumber(nowDateStr, cycleCount);

			// In the same cycle the store is done once submitNumber reaches visitCount, for
			// example 3 of 3. In a different cycle the count is zeroed and saved and the result is
			// false, though the log still prints the old count.
			if (subCycle == nowCycle) {
				if (submitNumber >= visitCount) {
					isFinish = true;
				}
			} else {
				visitStore.setSubmitNum(0);
				visitStoreDB.updateVisitStoreById(visitStore);
			}
			JLog.d("访店(" + visitStore.getName() + "):" + isFinish + ","
					+ submitNumber + "/" + submitDate + "," + nowDateStr + "/"
					+ subCycle + "," + nowCycle);
		} else {
			JLog.d("访店(" + visitStore.getName() + "):" + isFinish + ","
					+ visitStore.getSubmitNum() + "/" + submitDate);
		}
		return isFinish;
	}

	// 按周
	public boolean weekVisitType(VisitStore visitStore) throws ParseException {
		boolean isFinish = false;

		String submitDate = visitStore.getSubmitDate();
		if (!TextUtils.isEmpty(submitDate)) {
			int submitNumber = visitStore.getSubmitNum();
			String[] dataStr = submitDate.split(" ");
			if (dataStr.length == 2) {
				submitDate = dataStr[0];
			}
			String nowDateStr = DateUtil.getCurDate();

			// Both dates are first moved to the start of their week, so cycles begin on week
			// boundaries; with cycleCount 2 the time is split into 14-day blocks.
			String firstDayInNowDate = DateUtil.getFirstDateByWeek(DateUtil
					.getDate(nowDateStr, "yyyy-MM-dd"));
			String firstDayInSubDate = DateUtil.getFirstDateByWeek(DateUtil
					.getDate(submitDate, "yyyy-MM-dd"));

			int subCycle = cycleNumber(firstDayInSubDate, cycleCount * 7);

			int nowCycle = cycleNumber(firstDayInNowDate, cycleCount * 7);

			if (subCycle == nowCycle) {
				if (submitNumber >= visitCount) {
					isFinish = true;
				}
			} else {
				visitStore.setSubmitNum(0);
				visitStoreDB.updateVisitStoreById(visitStore);
			}
			JLog.d("访店(" + visitStore.getName() + "):" + isFinish + ","
					+ submitNumber + "/" + submitDate + "," + nowDateStr + "/"
					+ subCycle + "," + nowCycle);
		} else {
			JLog.d("访店(" + visitStore.getName() + "):" + isFinish + ","
					+ visitStore.getSubmitNum() + "/" + submitDate);
		}
		return isFinish;
	}

	// 按月
	public boolean monthVisitType(VisitStore visitStore) throws ParseException {
		boolean isFinish = false;

		String submitDate = visitStore.getSubmitDate();
		if (!TextUtils.isEmpty(submitDate)) {
			String[] dataStr = submitDate.split(" ");
			if (dataStr.length == 2) {
				submitDate = dataStr[0];
			}
			int submitNumber = visitStore.getSubmitNum();
			String nowDateStr = DateUtil.getCurDate();

			// Cycles are counted in whole months here: 5 months after startDate with cycleCount 3
			// gives cycle 1.
			int subCycle = monthTypeCycleNumber(submitDate, cycleCount);
			int nowCycle = monthTypeCycleNumber(nowDateStr, cycleCount);

			if (subCycle == nowCycle) {
				if (submitNumber >= visitCount) {
					isFinish = true;
				}
			} else {
				visitStore.setSubmitNum(0);
				visitStoreDB.updateVisitStoreById(visitStore);
			}
			JLog.d("访店(" + visitStore.getName() + "):" + isFinish + ","
					+ submitNumber + "/" + submitDate + "," + nowDateStr + "/"
					+ subCycle + "," + nowCycle);
		} else {
			JLog.d("访店(" + visitStore.getName() + "):" + isFinish + ","
					+ visitStore.getSubmitNum() + "/" + submitDate);
		}
		return isFinish;
	}

	/**
	 * Returns the whole intervals passed since startDate: 17 days with interval 7 gives 2. Integer
	 * division truncates toward zero, so a date 3 days before the start also gives 0. Any
	 * exception, including a zero interval or a date that cannot be parsed, is printed and yields
	 * 0.
	 */
	public int cycleNumber(String dateStr, int interval) {
		int number = 0;
		try {
			int days = DateUtil.daysBetween(startDate, dateStr);
			number = days / interval;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return number;
	}

	public int monthTypeCycleNumber(String dateStr, int cycle) {
		int number = 0;
		try {
			// Same scheme in months: 7 months with cycle 3 gives 2, and a failure gives 0.
			int difderMonth = DateUtil.getMonthSpace(startDate, dateStr);
			number = difderMonth / cycle;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return number;
	}

	// 按模块
	public boolean moduleVisitType(VisitStore visitStore) throws ParseException {
		// Dates and cycles are ignored here: the store is finished only when its stored count has
		// reached visitCount, and the count is never reset.
		boolean isFinish = false;

		String submitDate = visitStore.getSubmitDate();
		if (!TextUtils.isEmpty(submitDate)) {
			int submitNumber = visitStore.getSubmitNum();
			if (submitNumber >= visitCount) {
				isFinish = true;
			}

			JLog.d("访店(" + visitStore.getName() + "):" + isFinish + ","
					+ submitNumber + "/" + submitDate);
		} else {
			JLog.d("访店(" + visitStore.getName() + "):" + isFinish + ","
					+ visitStore.getSubmitNum() + "/" + submitDate);
		}
		return isFinish;
	}

	public void setCycleCount(int cycleCount) {
		this.cycleCount = cycleCount;
	}

	public void setVisitCount(int visitCount) {
		this.visitCount = visitCount;
	}

	public void setStartDate(String startDate) {
		// Whatever format DateUtil.getDate accepts is reduced to yyyy-MM-dd, dropping any time
		// part, so differences are counted between dates only.
		this.startDate = DateUtil.dateToDateString(
				DateUtil.getDate(startDate), "yyyy-MM-dd");
	}
}
