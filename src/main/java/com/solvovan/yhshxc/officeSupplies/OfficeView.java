/*
 * Builds one list row that shows a kind and its quantity and has a delete icon. The icon reports
 * the row's stored position to the DeleteListner given at construction, so initData must be called
 * to set that position and the texts before the row is used.
 */
package com.solvovan.yhshxc.officeSupplies;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.solvovan.yhshxc.R;

public class OfficeView {
	private Context context;
	private View view;
	private TextView tv_contract_name;
	private TextView tv_number_list;
	private ImageView iv_delete_ad;
	private DeleteListner listner;
	/**
	 * Defaults to 0 until initData sets it.
	 */
	private int posion;

	public OfficeView(Context context, DeleteListner listner) {
		this.context = context;
		this.listner = listner;

		view = View.inflate(context, R.layout.txr_item_contract_list, null);
		tv_contract_name = (TextView) view.findViewById(R.id.tv_contract_name);
		tv_number_list = (TextView) view.findViewById(R.id.tv_number_list);
		iv_delete_ad = (ImageView) view.findViewById(R.id.iv_delete_ad);
		iv_delete_ad.setImageResource(R.drawable.menu_del);

		iv_delete_ad.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listner.delete(posion);
			}
		});
	}

	public void initData(String name, String number, int positon) {
		tv_contract_name.setText(name);
		tv_number_list.setText(number);
		posion = positon;
	}

	public View getView() {
		return view;
	}

	/**
	 * Implemented by the owning screen, which removes the entry at the given index.
	 */
	interface DeleteListner {
		void delete(int position);
	}
}
