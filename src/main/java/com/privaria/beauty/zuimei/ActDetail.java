/*
 * Shows one image whose URL comes from the launching Intent's url extra. onCreate binds the
 * ImageView and the progress bar, then starts DetailsTask. The task loads the bitmap with
 * BestGirlUtilities.loadBitmap in the background. Back on the main thread, it sets the image and
 * hides the spinner.
 */
package com.privaria.beauty.zuimei;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.privaria.beauty.R;

public class ActDetail extends Activity {
	
	private ImageView actDetail;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bestgirl_actdetail);
		Intent intent =getIntent();
		String url=intent.getStringExtra("url");
		actDetail = (ImageView)findViewById(R.id.actdetail_ll);
		ProgressBar mProgressBar = (ProgressBar)findViewById(R.id.loadingProgressBar);
		// The task constructor runs here on the UI thread, so the progress bar appears before
		// loading starts.
		DetailsTask detailsTask = new DetailsTask(actDetail,mProgressBar,url);
		detailsTask.execute();
	}
	
	private class DetailsTask extends AsyncTask<Integer, String, Bitmap> {
		ImageView imageView; 

		ProgressBar mProgressBar;
		
		String mUrl ;
		
		DetailsTask(ImageView imgV, ProgressBar progressBar,String url) {
			imageView = imgV;
			mProgressBar = progressBar;
			mUrl = url;
			if ( mProgressBar != null ) mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Bitmap doInBackground(Integer... score) {
			// The varargs argument is not read; the URL comes from the constructor instead.
			return BestGirlUtilities.loadBitmap(mUrl,null);
		}

		@Override
		protected void onPostExecute(Bitmap entity) {
			// A null bitmap leaves the view as it was. The spinner is still hidden below, so a
			// failed load ends with an empty view instead of endless loading.
			if (entity != null && imageView!=null) {
				imageView.setImageBitmap(entity);
	        }
			// INVISIBLE keeps the bar's layout space, so the image does not shift when the bar
			// disappears.
			if ( mProgressBar != null ) mProgressBar.setVisibility(View.INVISIBLE);
		}
	}
}
