/*
 * Builds a vertical, horizontally centred pair in code: a TextView holding the number and a small
 * red square beneath it. Callers set the text, switch between the selected and unselected colours,
 * and show or hide the square. They may also keep an int index on the view.
 */
package view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A number button of the date selector: the number, and a dot under it that marks a date
 * which has plans.
 */
public class NumberTextView extends LinearLayout {

	/**
	 * Padding set on this view is in raw pixels, not density-scaled units.
	 */
	private final TextView number;
	private final View point;
	private int index;

	public NumberTextView(Context context) {
		this(context, null);
	}

	public NumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		number = new TextView(context);
		number.setGravity(Gravity.CENTER);
		number.setPadding(12, 6, 12, 2);
		addView(number, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		point = new View(context);
		point.setBackgroundColor(Color.RED);
		// The square is 8 by 8 raw pixels and starts visible, because nothing here hides it; a
		// caller must call showPointCircle(false) to clear it.
		addView(point, new LayoutParams(8, 8));
		setTextNoSelected();
	}

	public void setText(CharSequence text) {
		number.setText(text);
	}

	public String getText() {
		return number.getText().toString();
	}

	public void showPointCircle(boolean show) {
		// INVISIBLE rather than GONE keeps the square's slot, so the number does not shift up or
		// down when the square toggles.
		point.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
	}

	public void setTextSelected() {
		number.setTextColor(Color.WHITE);
		number.setBackgroundColor(Color.rgb(0x33, 0x99, 0xcc));
	}

	public void setTextNoSelected() {
		number.setTextColor(Color.BLACK);
		number.setBackgroundColor(Color.TRANSPARENT);
	}

	public void setIndex(int index) {
		// The index is a plain tag for the caller; it stays 0 until set, and nothing in this class
		// reads it.
		this.index = index;
	}

	public int getIndex() {
		return index;
	}
}
