package com.privaria.beauty.activity.carSales.scene.view;

import android.text.Editable;
import android.widget.EditText;

import com.privaria.beauty.activity.carSales.zhy.tree.bean.Node;

/** The rows of the van's product tree where a quantity is entered. */
public class ReturnGoodsView {

	/** What the screen holding the rows hears of them. */
	public interface OnList {
		/** A product row shows its quantity box. */
		void onPutView(Node node, EditText editText);

		/** The quantity of a row was edited (also when it is filled in from the stored value). */
		void onListNum(Editable s, Node node, EditText editText);
	}
}
