package com.privaria.beauty.nearbyVisit.bo;

import com.privaria.beauty.bo.Func;

/**
 * 周边的查询条件: one condition of the left menu, its mark (the search key: "prop1".."prop4" or
 * "f_<funcId>"), its name, the component type (1 text, 2 list, 3 date, 4 range, 5 multiple choice)
 * and, for a form's control, the control.
 */
public class NearbyStyle {

	private String mark;
	private String name;
	private int type;
	private Func func;

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Func getFunc() {
		return func;
	}

	public void setFunc(Func func) {
		this.func = func;
	}
}
