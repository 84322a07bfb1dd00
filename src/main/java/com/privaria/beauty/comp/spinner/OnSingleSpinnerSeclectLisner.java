/*
 * Declares one choice callback with the same arguments as
 * AdapterView.OnItemClickListener.onItemClick.
 */
package com.privaria.beauty.comp.spinner;

import android.view.View;
import android.widget.AdapterView;

public interface OnSingleSpinnerSeclectLisner
{
    void onSingleChoice(AdapterView<?> parent, View view, int position, long id);
}
