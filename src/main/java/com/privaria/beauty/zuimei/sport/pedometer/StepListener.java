/*
 * Callback contract for step events and handing on a value.
 */
package com.privaria.beauty.zuimei.sport.pedometer;

public interface StepListener {
	public void onStep();
	public void passValue();
}
