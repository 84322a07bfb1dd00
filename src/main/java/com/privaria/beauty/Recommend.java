/*
 * Lists recommendations through SolvovanRecommendAdapter. Any entry, whatever its position, starts
 * SolvoVanWebViewActivity with a bare intent, so every entry opens the same screen.
 */
package com.privaria.beauty;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/** Apps and pages the makers recommend; an entry opens its page. */
public class Recommend extends Activity {

	ListView mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend);
		mList = (ListView) findViewById(R.id.list);
		mList.setAdapter(new SolvovanRecommendAdapter(this, getLayoutInflater()));
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Neither the position nor the id is passed on, so the started screen cannot tell
				// which entry was tapped.
				startActivity(new Intent(Recommend.this, SolvoVanWebViewActivity.class));
			}
		});
	}
}
