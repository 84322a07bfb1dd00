/*
 * A Component with no view: getObject returns null and setIsEnable does nothing.
 */
package com.privaria.beauty.comp;

import android.view.View;

public class HiddenCompInTable extends Component {

	@Override
	public View getObject() {
		return null;
	}

	@Override
	public void setIsEnable(boolean isEnable) {
	}

}
