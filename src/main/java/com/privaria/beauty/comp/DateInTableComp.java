/*
 * Shows a date field inside a table as a button whose text is the current value, or a placeholder
 * string when the value is empty. Tapping the button opens a DatePickerDialog preset from the
 * value. Confirming writes the chosen date back through setValue, which updates both the button
 * text and value. getObject must be called for the tap to work, since it attaches the click
 * listener.
 */
package com.privaria.beauty.comp;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.privaria.beauty.R;
import com.privaria.beauty.bo.Func;

import java.util.Calendar;

public class DateInTableComp extends Component {
	private Context context;
	private Func func;
	private View view;
	private Button currentButton;
	private String tempValue;
	DatePickerDialog pcikDialog = null;
	private int year;
	private int month ;
	private int day;
	public DateInTableComp(Context context, Func func) {
		this.context = context;
		this.func = func;
		this.type = func.getType();
		this.param = func.getFuncId();
		this.compFunc = func;
		view = View.inflate(context, R.layout.date_in_table_comp, null);
		currentButton = (Button) view.findViewById(R.id.date_in_table_Comp);
	}

	public Func getFunc() {
		return func;
	}

	public void setValue(String value) {
		if (!TextUtils.isEmpty(value)) {
			currentButton.setText(value);

		} else {
			currentButton.setText(context.getResources().getString(
					R.string.table_date_comp));
		}
		this.value = value;
		tempValue = value;
	}

	@Override
	public View getObject() {
		currentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A value holding a date and a time separated by one space is cut to its date
				// part. The field itself is overwritten, so the time is lost even if the dialog is
				// cancelled.
				if(!TextUtils.isEmpty(value)){
					String [] str =value.split(" ");
					if(str.length==2){
						value = str[0];
					}
				}
				dateDialog(value == null ? "" : value).show();
			}
		});
		return view;
	}

	@Override
	public void setIsEnable(boolean isEnable) {
		currentButton.setEnabled(isEnable);
	}
	
	public Button getCurrentButton() {
		return currentButton;
	}
	private Dialog dateDialog(final String dataContent) {

		String[] dateParts = dataContent.split("-");
		// Anything that is not three '-'-separated parts, including an empty value, opens the
		// picker on today's date.
		if (TextUtils.isEmpty(dataContent) || dateParts.length != 3) {
			Calendar calendar = Calendar.getInstance();
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);
		} else {
			year = Integer.parseInt(dateParts[0]);
			// DatePicker months are zero-based: a stored month of 5 becomes 4 here, and the
			// confirm handler adds 1 back.
			month = Integer.parseInt(dateParts[1]) - 1;
			day = Integer.parseInt(dateParts[2]);
		}
		// The dialog style depends on the API level: 21 and above get NewDatePickerDialog, older
		// versions NewDatePickerDialogOld.
		if (Integer.parseInt(Build.VERSION.SDK) >= 21) {
			pcikDialog = new DatePickerDialog(context, R.style.NewDatePickerDialog, null, year, month, day);
		}else{
			pcikDialog = new DatePickerDialog(context, R.style.NewDatePickerDialogOld, null, year, month, day);
		}
		final DatePicker datePicker = pcikDialog.getDatePicker();
		pcikDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DatePickerDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				if (pcikDialog != null && pcikDialog.isShowing()) {
					pcikDialog.dismiss();
				}
			}
		});
		pcikDialog.setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DatePickerDialog.OnClickListener() {
			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				// Month and day are not zero-padded, so month 3, day 7 is written as '-3-7'; this
				// is the form the split above reads back.
				String dateStr = datePicker.getYear() + "-"
						+ (datePicker.getMonth() + 1) + "-"
						+ datePicker.getDayOfMonth();
				setValue(dateStr);
			}
		});
		pcikDialog.setCanceledOnTouchOutside(false);
		return pcikDialog;
	}
}
