package com.privaria.beauty.listener;

import com.privaria.beauty.bo.Dictionary;

/** A row of the big-data list was chosen (isChoice) or cleared. */
public interface SqlBigDataListener {

	void selected(Dictionary dictionary, boolean isChoice);
}
