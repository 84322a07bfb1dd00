/*
 * Draws a battery icon: a white outlined body, a fill bar for the charge level and a small solid
 * terminal on the right. Sizes are given in units of a 1080x1920 portrait screen and scaled to the
 * display size read once in the constructor. setPower stores the level and calls invalidate so
 * onDraw repaints.
 */
package com.privaria.beauty.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class BatteryView extends View  {
	
	/**
	 * Charge level read as a percentage in onDraw; at 0 only the outline and terminal are drawn.
	 */
	private int power = 0;
	private int screenWidth;
	private int screenHeight;

	public BatteryView(Context context) {
		this(context, null);
		
	}

	public BatteryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// Both stay 0 unless set here, so every scaled coordinate would become 0.
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		Log.d("tag", "windowHeight=" + screenHeight + "  windowWidth=" + screenWidth);
		
		// keep width as the shorter side so the scaling matches portrait layout
		if(screenWidth > screenHeight){
			Log.d("tag", "BatteryView LandScape");
			screenWidth = getResources().getDisplayMetrics().heightPixels;
			screenHeight = getResources().getDisplayMetrics().widthPixels;
		}else{
			Log.d("tag", "BatteryViewPortrait");
			screenHeight = getResources().getDisplayMetrics().heightPixels;
			screenWidth = getResources().getDisplayMetrics().widthPixels;
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(4);
		paint.setStyle(Style.STROKE);
		// The outline is 50x34 reference units, so on a 720x1280 display it is 50*720/1080=33 by
		// 34*1280/1920=22 pixels.
		canvas.drawRect(new Rect(0, 0, (50*screenWidth/1080), (34*screenHeight/1920)), paint);
		float power_percent = (float)power/100;
		Log.d("tag", "power_percent=" + power_percent);
		// The copy keeps the white colour and anti-aliasing and changes only the style to fill.
		paint = new Paint(paint);
		paint.setStyle(Style.FILL);
		if(power_percent != 0){
			// The width is truncated before scaling: power 75 gives (int)(46*0.75)=34, then
			// 34*screenWidth/1080; the 4-pixel inset is not scaled.
			canvas.drawRect(new Rect(4, 4, (0+(int)(46*power_percent))*screenWidth/1080, (30*screenHeight/1920)), paint);
		}
		// The terminal spans 50–56 by 13–21 reference units, just right of the outline.
		canvas.drawRect(new Rect((50*screenWidth/1080), (13*screenHeight/1920), (56*screenWidth/1080), (21*screenHeight/1920)), paint);
	}

	/**
	 * Negative values clamp to 0.
	 */
	public void setPower(int power) {
		this.power = power;
		if(this.power < 0){
			this.power = 0;
		}
		invalidate();
	} 
}
