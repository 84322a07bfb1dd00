/*
 * Edits a card's text. The "cardtext" extra fills the field, OK returns the field's text under the
 * same key, and any other button cancels; either way the screen closes.
 */
package com.privaria.beauty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/** Writes the text of a card ("cardtext" in and out). */
public class AddCardText extends Activity implements View.OnClickListener {

	EditText mEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_card_text);
		mEdit = (EditText) findViewById(R.id.card_text_edit);
		String text = getIntent().getStringExtra("cardtext");
		if (text != null) {
			mEdit.setText(text);
			// Puts the cursor after the given text so typing goes on from its end.
			mEdit.setSelection(text.length());
		}
		findViewById(R.id.card_text_ok).setOnClickListener(this);
		findViewById(R.id.card_text_cancel).setOnClickListener(this);
	}

	public void onClick(View v) {
		if (v.getId() == R.id.card_text_ok) {
			setResult(RESULT_OK, new Intent().putExtra("cardtext", mEdit.getText().toString()));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
