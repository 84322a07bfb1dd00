/*
 * Builds a read-only work summary view: the constructor inflates the layout and finds a text view
 * and two row containers, and setSummaryModle then fills them from the model. Each picture URL
 * becomes a fixed-size thumbnail that loads through ImageLoader and, when tapped, opens a dialog
 * with a larger copy. Each recording entry becomes a text row that plays its audio when tapped and
 * shows a toast when playback ends. Callers construct the object, call setSummaryModle, and attach
 * the root from getView.
 */
package com.privaria.beauty.workSummary;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.privaria.beauty.R;
import com.privaria.beauty.utility.PublicUtils;

import java.util.List;

public class SummaryContentView {

	private View mView;
	private TextView tv_summary_content;
	private LinearLayout ll_summary_photo;
	private LinearLayout ll_summay_voice;
	private Context mContext;
	private WorkSummaryModle summaryModle;

	public SummaryContentView(Context context) {
		mContext = context;
		// Inflated with no parent, so the caller decides where the root is attached.
		mView = LayoutInflater.from(context).inflate(
				R.layout.work_summary_detail_view, null);
		tv_summary_content = (TextView) mView
				.findViewById(R.id.tv_summary_content);
		ll_summary_photo = (LinearLayout) mView
				.findViewById(R.id.ll_summary_photo);
		ll_summay_voice = (LinearLayout) mView
				.findViewById(R.id.ll_summay_voice);
	}

	/**
	 * The model's picture and record lists must be non-null, since both loops call size() on them.
	 * Rows are added without clearing earlier ones.
	 */
	public void setSummaryModle(WorkSummaryModle modle) {
		summaryModle = modle;
		initAllInfo();
	}

	// 设置基础信息
	private void initAllInfo() {
		// 文本信息
		tv_summary_content.setText(summaryModle.getSumMarks());
		// 图片
		List<String> picUrls = summaryModle.getPicUrl();
		 // Thumbnails are 80 by 60 dp converted to pixels. The tap dialog doubles both, giving 160
		 // by 120 dp.
		 final int widthPic = PublicUtils.convertDIP2PX(mContext, 80);
		final int heightPic = PublicUtils.convertDIP2PX(mContext, 60);
		for (int i = 0; i < picUrls.size(); i++) {
			final ImageView img = new ImageView(mContext);
			img.setLayoutParams(new ViewGroup.LayoutParams(widthPic, heightPic));
					img.setScaleType(ScaleType.FIT_XY);
			img.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// the thumbnail already sits in the photo row, so the dialog gets its own view
					ImageView bigImg = new ImageView(mContext);
					bigImg.setLayoutParams(new ViewGroup.LayoutParams(
							widthPic*2, heightPic*2));
					bigImg.setScaleType(ScaleType.FIT_XY);
					// Reuses whatever drawable the thumbnail holds at tap time, so a tap before
					// loading finishes shows that partial state.
					bigImg.setImageDrawable(img.getDrawable());
					AlertDialog dialog = new AlertDialog.Builder(mContext,
							R.style.NewAlertDialogStyle).setView(bigImg).create();
					dialog.setCancelable(true);
					dialog.show();

				}
			});
			ImageLoader.getInstance().displayImage(picUrls.get(i), img);
			// Inserted at index i, so thumbnails keep the order of the URL list.
			ll_summary_photo.addView(img, i);
		}

		// 录音
		List<String> recUrls = summaryModle.getRecordUrl();
		for (int i = 0; i < recUrls.size(); i++) {

			TextView recordText = new TextView(mContext);
			recordText.setLayoutParams(new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			// Each entry is split at its first colon: piece 0 is the label, piece 1, the rest, is
			// played. An entry with no colon throws ArrayIndexOutOfBoundsException.
			String[] record = recUrls.get(i).split(":", 2);
			String recordName = record[0];
			// Final so the click listener below can capture it.
			final String recordUrl = record[1];
			recordText.setText(recordName);
			recordText.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					RecordPlayUtil.playSound(recordUrl,
							new MediaPlayer.OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer mp) {
									Toast.makeText(mContext, "播放完毕",
											Toast.LENGTH_SHORT).show();

								}
							});
				}
			});
			ll_summay_voice.addView(recordText, i);
		}

	}

	public View getView() {
		return mView;
	}

}
