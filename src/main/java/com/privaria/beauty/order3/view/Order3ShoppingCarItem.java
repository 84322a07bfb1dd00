/*
 * Builds one cart row and binds it to an Order3ShoppingCart through initData; the check box and
 * the number field then edit that bound object. Both listeners are set once in the constructor and
 * act on whichever line was bound last. Each writes the line back with Order3ShoppingCartDB before
 * calling OnCheckBox or OnProNumCh. The bound flag keeps them silent while initData sets the
 * views.
 */
package com.privaria.beauty.order3.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.privaria.beauty.R;
import com.privaria.beauty.order3.bo.Order3ProductCtrl;
import com.privaria.beauty.order3.bo.Order3ShoppingCart;
import com.privaria.beauty.order3.db.Order3ShoppingCartDB;
import com.privaria.beauty.utility.PublicUtils;

/**
 * A line of the shopping cart: checked for the order or not, and how many; each change is written
 * to the cart and told to the listeners.
 */
public class Order3ShoppingCarItem {

	/** A line was checked or unchecked. */
	public interface OnCheckBox {
		void allPrice(int position, boolean isCheck, Order3ProductCtrl order3ProductCtrl);
	}

	/** A line's number changed. */
	public interface OnProNumCh {
		void onProNumChanged();
	}

	private View view;
	private CheckBox cb_check;
	private TextView tv_name;
	private TextView tv_price;
	private EditText et_number;
	private TextView tv_subtotal;
	private Order3ShoppingCartDB db;
	private OnCheckBox onCheckBox;
	private OnProNumCh onProNumCh;
	private Order3ShoppingCart data;
	private int position;
	/** false while initData fills the views */
	private boolean bound;

	public Order3ShoppingCarItem(Context context, OnCheckBox onCheckBox, OnProNumCh onProNumCh) {
		this.onCheckBox = onCheckBox;
		this.onProNumCh = onProNumCh;
		// Each row opens its own cart database object for these writes.
		db = new Order3ShoppingCartDB(context);
		view = View.inflate(context, R.layout.order3_shopping_car_item, null);
		cb_check = (CheckBox) view.findViewById(R.id.cb_order3_car);
		tv_name = (TextView) view.findViewById(R.id.tv_order3_car_name);
		tv_price = (TextView) view.findViewById(R.id.tv_order3_car_price);
		et_number = (EditText) view.findViewById(R.id.et_order3_car_number);
		tv_subtotal = (TextView) view.findViewById(R.id.tv_order3_car_subtotal);
		cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// setChecked in initData fires this listener; without the guard, binding a row
				// would rewrite the cart and report a check the user never made.
				if (!bound) {
					return;
				}
				// The cart stores the check as 1 or 0, the same test initData reads back.
				data.setPitcOn(isChecked ? 1 : 0);
				Order3ShoppingCarItem.this.db.updateCart(data);
				// The listener gets a fresh Order3ProductCtrl holding the product, the unit and
				// the current number, after the row has been saved.
				Order3ShoppingCarItem.this.onCheckBox.allPrice(position, isChecked,
						new Order3ProductCtrl(data.getProductId(), data.getUnitId(), data.getNumber()));
			}
		});
		et_number.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The same guard as the check box: otherwise setText in initData would write back
				// the number it has just read.
				if (!bound) {
					return;
				}
				double number;
				try {
					// An empty or non-numeric field counts as 0, so clearing the field sets both
					// the number and the subtotal to 0.
					number = Double.parseDouble(s.toString());
				} catch (NumberFormatException e) {
					number = 0;
				}
				data.setNumber(number);
				// The subtotal is price times number; for example, price 12.5 with number 3 gives
				// 37.5.
				data.setSubtotal(data.getPrice() * number);
				tv_subtotal.setText(PublicUtils.formatDouble(data.getSubtotal()));
				// Saved before onProNumChanged, so a listener that reads the cart sees the new
				// number.
				Order3ShoppingCarItem.this.db.updateCart(data);
				Order3ShoppingCarItem.this.onProNumCh.onProNumChanged();
			}
		});
	}

	public View getView() {
		return view;
	}

	public void initData(int position, Order3ShoppingCart data) {
		// Cleared first so that the setChecked and setText calls below are ignored by both
		// listeners.
		bound = false;
		this.position = position;
		this.data = data;
		cb_check.setChecked(data.getPitcOn() == 1);
		tv_name.setText(data.getProductName());
		tv_price.setText("￥" + PublicUtils.formatDouble(data.getPrice()) + "/" + data.getUnit());
		et_number.setText(PublicUtils.formatDouble(data.getNumber()));
		tv_subtotal.setText(PublicUtils.formatDouble(data.getSubtotal()));
		bound = true;
	}
}
