/*
 * Draws a small battery icon: a white outlined body, a filled bar whose width follows the power
 * level, and a filled terminal nub on the right. Every size is scaled from a 1080x1920 reference
 * using screen dimensions read once in the constructor and forced to portrait order. setPower
 * stores the level and calls invalidate, so onDraw repaints with the new fill.
 */
package com.privaria.beauty.jvcr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class BatteryView extends View {
	private int power = 0;
	private int windowHeight;
	private int windowWidth;
	public BatteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		windowHeight = getResources().getDisplayMetrics().heightPixels;
		windowWidth = getResources().getDisplayMetrics().widthPixels;
		Log.d("tag", "windowHeight="+windowHeight+"  "+ "windowWidth="+windowWidth);
		// Swapping keeps windowWidth the shorter side, so the icon scales the same whatever the
		// orientation at construction time.
		if(windowWidth > windowHeight){
			Log.d("tag", "BatteryView LandScape");
			windowWidth = getResources().getDisplayMetrics().heightPixels;
			windowHeight = getResources().getDisplayMetrics().widthPixels;
		}else {
			Log.d("tag", "BatteryViewPortrait");
			windowHeight = getResources().getDisplayMetrics().heightPixels;
			windowWidth = getResources().getDisplayMetrics().widthPixels;
		}
	}

	public final void setPower(int power) {
		this.power = power;
		// Only negative values are clamped, and a level of 0 leaves the fill bar undrawn.
		if (this.power < 0)
			this.power = 0;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int battery_left = 0;
		int battery_top = 0;
		// On a 1080-wide screen the body is 50px wide; on a 720-wide screen it is 720*50/1080 =
		// 33px.
		int battery_body_width = windowWidth * 50 / 1080; 
		int battery_body_height = windowHeight * 34 / 1920;

		Paint body_paint = new Paint();
		body_paint.setColor(Color.WHITE);
		body_paint.setAntiAlias(true);
		body_paint.setStrokeWidth(4);
		body_paint.setStyle(Style.STROKE);

		canvas.drawRect(new Rect(battery_left, battery_top, battery_body_width, battery_body_height), body_paint);

		// For example, a power of 75 gives 0.75.
		float power_percent = power / 100.0f;
		Log.d("tag", "power_percent="+power_percent);

		Paint power_paint = new Paint(body_paint);
		power_paint.setStyle(Style.FILL);

		int max_power_width = 46;

		if (power_percent != 0) {
			// The product is truncated before scaling: 46*0.75 = 34.5 becomes 34, which is 34px at
			// 1080 wide. The bar starts at 4,4 so it sits inside the 4px stroke.
			int power_width = windowWidth * (((int) (max_power_width * power_percent)) + 0) / 1080;
			int power_height = windowHeight * 30 / 1920;

			canvas.drawRect(new Rect(4, 4, power_width, power_height), power_paint);
		}

		// battery terminal on the right side of the body
		int symble_left = windowWidth * 50 / 1080;
		int symble_top = windowHeight * 13 / 1920;
		int symble_right = windowWidth * 56 / 1080;
		int symble_bottom = windowHeight * 21 / 1920;

		canvas.drawRect(new Rect(symble_left, symble_top, symble_right, symble_bottom), power_paint);
	}
}
