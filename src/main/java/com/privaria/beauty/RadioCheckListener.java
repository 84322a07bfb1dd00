package com.privaria.beauty;

import android.view.View;
import android.widget.RadioGroup;

/** The photo editor's tabs: each shows its strip (beautify, frames, cards, makeup). */
public class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {

	private final ImageProcess process;

	public RadioCheckListener(ImageProcess process) {
		this.process = process;
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		process.beautifyScroll.setVisibility(checkedId == R.id.button_beautify ? View.VISIBLE : View.GONE);
		process.frameScroll.setVisibility(checkedId == R.id.button_addframe ? View.VISIBLE : View.GONE);
		process.cardScroll.setVisibility(checkedId == R.id.button_addcard ? View.VISIBLE : View.GONE);
		process.makeupScroll.setVisibility(checkedId == R.id.button_makeup ? View.VISIBLE : View.GONE);
		// the text of a card can be written only on the cards tab, with a card chosen
		boolean card = checkedId == R.id.button_addcard && "card".equals(process.actionType);
		process.inputTextLayout.setEnabled(card);
		if (!card) {
			process.inputTextImage.setVisibility(View.GONE);
		} else {
			String text = ImageProcess.cardText;
			process.inputTextImage.setVisibility(text == null || text.length() == 0 ? View.VISIBLE : View.INVISIBLE);
		}
	}
}
