/*
 * Callbacks that hand a confirmed location result back to the component's owner.
 */
package com.privaria.beauty.comp.location;

import com.privaria.beauty.bo.LocationResult;

public interface LocationControlListener {

	/**区域查询里面的确定按钮*/
	void areaSearchLocation(LocationResult locationData);
	
	/**
	 * 打卡和简易签到里面的确定按钮
	 */
	void confirmLocation(LocationResult locationResult);
}
