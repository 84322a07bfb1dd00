/*
 * A button that acts as a single-choice spinner. setDataSrc loads the choices and clears any
 * choice. A click opens a dialog of the choices with the current one checked. Picking one updates
 * the button's text, closes the dialog and notifies the listener.
 */
package com.privaria.beauty.comp.spinner;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * A single choice: shows the chosen text; a click lists the texts (setDataSrc), and choosing one
 * tells the listener (position and id both the row's index).
 */
public class SingleSpinner extends Button implements View.OnClickListener {

	private String[] dataSrc = new String[0];
	/**
	 * A value of -1 means nothing is chosen, and the dialog then shows no item checked.
	 */
	private int selection = -1;
	private OnSingleSpinnerSeclectLisner listener;
	public AlertDialog dialog;

	public SingleSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
	}

	public void setDataSrc(String[] dataSrc) {
		// A null list becomes an empty one, so onClick and setSelection never read a null array.
		this.dataSrc = dataSrc == null ? new String[0] : dataSrc;
		selection = -1;
		setText("");
	}

	public void setSelection(int position) {
		selection = position;
		setText(position >= 0 && position < dataSrc.length ? dataSrc[position] : "");
	}

	public void setOnMultiChoiceConfirmListener(OnSingleSpinnerSeclectLisner listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		dialog = new AlertDialog.Builder(getContext()).setSingleChoiceItems(dataSrc, selection,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						setSelection(which);
						d.dismiss();
						if (listener != null) {
							listener.onSingleChoice(null, SingleSpinner.this, which, which);
						}
					}
				}).create();
		dialog.show();
	}
}
