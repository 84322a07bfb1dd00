/*
 * Inflates one record row with three text fields. It fills them either with bold column headings
 * or with a CarSales document's number, time and count, depending on the flag given to the
 * constructor.
 */
package com.privaria.beauty.activity.carSales.management;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.activity.carSales.bo.CarSales;

/** A row of the loading records (装车记录): number, time and quantity; the header row names them. */
public class LoadingRecordView {

	private View view;
	private boolean isTitle;
	private TextView tv_no, tv_time, tv_count;

	public LoadingRecordView(Context context, boolean isTitle) {
		this.isTitle = isTitle;
		view = View.inflate(context, R.layout.car_sales_loading_record_item, null);
		tv_no = (TextView) view.findViewById(R.id.tv_record_no);
		tv_time = (TextView) view.findViewById(R.id.tv_record_time);
		tv_count = (TextView) view.findViewById(R.id.tv_record_count);
	}

	public void initData(CarSales sales) {
		// The header row ignores sales, so callers may pass null for it.
		if (isTitle) {
			tv_no.setText("单号");
			tv_time.setText("装车时间");
			tv_count.setText("数量");
			tv_no.setTypeface(Typeface.DEFAULT_BOLD);
			tv_time.setTypeface(Typeface.DEFAULT_BOLD);
			tv_count.setTypeface(Typeface.DEFAULT_BOLD);
		} else if (sales != null) {
			tv_no.setText(sales.getCarSalesNo());
			tv_time.setText(sales.getCreateTime());
			// The count is shown as stored text, with no number formatting.
			tv_count.setText(sales.getCount());
		}
	}

	public View getView() {
		return view;
	}
}
