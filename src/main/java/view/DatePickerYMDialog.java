package view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import com.privaria.beauty.R;
import com.privaria.beauty.utility.PublicUtils;

import java.util.Locale;

public class DatePickerYMDialog extends DatePickerDialog{
	private boolean isHidDay = false;//隐藏日
	private boolean isHidMonth = false;//隐藏月
	private Context context;

	/**
	 * The day field is hidden here, so the title shows only year and month.
	 */
	public DatePickerYMDialog(Context context, int theme,DatePickerDialog.OnDateSetListener callBack, int year, int monthOfYear,int dayOfMonth) {
		super(context, theme, callBack, year, monthOfYear, dayOfMonth);
		this.context = context;
		this.isHidDay = true;
		setTitle(year + PublicUtils.getResourceString(context, R.string.year) + (monthOfYear + 1) + PublicUtils.getResourceString(context, R.string.month));
		// The day field is looked up by its platform id, whatever the locale's field order.
		hideField("day");
	}

	private void hideField(String name) {
		View field = getDatePicker().findViewById(Resources.getSystem().getIdentifier(name, "id", "android"));
		if (field != null)
			field.setVisibility(View.GONE);
	}
	
	public DatePickerYMDialog(Context context, DatePickerDialog.OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth) {
		super(context, callBack, year, monthOfYear, dayOfMonth);
		this.context = context;
	}

	/**
	 * 省略号中表示是否显示月和日，默认最大时间段显示到日，最小时间段显示到年
	 * 
	 * @param context
	 *            上下文
	 * @param callBack
	 *            点击确定按钮回调
	 * @param year
	 *            初始年
	 * @param monthOfYear
	 *            初始月
	 * @param dayOfMonth
	 *            初始日
	 * @param isHidDay
	 *            是否隐藏日
	 * @param isHidMonth
	 *            是否隐藏月
	 */
	public DatePickerYMDialog(Context context,
			OnDateSetListener callBack, int year, int monthOfYear,
			int dayOfMonth, boolean isHidDay, boolean isHidMonth) {
		// The day and month fields are looked up by their platform ids; each is hidden only if it
		// exists.
		super(context, callBack, year, monthOfYear, dayOfMonth);
		this.context = context;
		this.isHidDay = isHidDay;
		this.isHidMonth = isHidMonth;
		if(isHidDay){
			//隐藏日期
			hideField("day");
		}
		if(isHidMonth){
			//隐藏月份
			hideField("month");
		}
		Locale locale = context.getResources().getConfiguration().locale;
		// This changes the process-wide default locale, not just this dialog's.
		Locale.setDefault(locale);
	}
	@Override
	public void onDateChanged(DatePicker view, int year, int month, int day) {
		super.onDateChanged(view, year, month, day);
		if(isHidDay && !isHidMonth){
			setTitle(year + PublicUtils.getResourceString(context, R.string.year) + (month + 1) + PublicUtils.getResourceString(context, R.string.month));
		}
		if(isHidMonth&&isHidDay){
			setTitle(year + PublicUtils.getResourceString(context, R.string.year));
		}
	}
	@Override
	protected void onStop() {
		// 不调用父类实现
	}
}
