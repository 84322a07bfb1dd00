package com.privaria.beauty.order.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.privaria.beauty.bo.Dictionary;
import com.privaria.beauty.database.PSSConfDB;
import com.privaria.beauty.order.listener.OnProductChoosedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Product picker of the order screens: a label and a spinner of the configured products; the
 * listener hears each choice.
 */
public class ProductLayout extends LinearLayout {

	private OnProductChoosedListener onProductChoosedListener;
	private final Spinner spinner;
	private final List<Dictionary> productList;

	public ProductLayout(Context context) {
		this(context, Color.BLACK);
	}

	public ProductLayout(Context context, int lableColor) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		TextView label = new TextView(context);
		label.setText("产品");
		label.setTextColor(lableColor);
		addView(label);

		List<Dictionary> list = new PSSConfDB(context).findProductList();
		productList = list == null ? new ArrayList<Dictionary>() : list;
		spinner = new Spinner(context);
		ArrayAdapter<Dictionary> adapter = new ArrayAdapter<Dictionary>(context,
				android.R.layout.simple_spinner_item, productList);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				if (onProductChoosedListener != null) {
					onProductChoosedListener.onOptionsItemChoosed(productList.get(position));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		addView(spinner, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
	}

	public void setOnProductChoosedListener(OnProductChoosedListener onProductChoosedListener) {
		this.onProductChoosedListener = onProductChoosedListener;
	}
}
