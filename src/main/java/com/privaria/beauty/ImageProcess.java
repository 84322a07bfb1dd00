/*
 * An Android activity for editing one decoded photo: it runs filter threads, overlays built-in or
 * downloaded frames and cards through a DrawCardView, and launches separate editor activities
 * whose results come back in onActivityResult. onCreate picks the image from the launch extras or
 * from the first ImageHandler selected path, scales it to the screen, chooses a frame set from its
 * shape and attaches this activity as the click listener for every strip item. A new frame or
 * card, and each result returned by an editor, appends a record to the static undo list. Undo and
 * redo move records between the two static lists and replay them through addCard with fromHistory
 * set. showProcessing raises inProcessing, which makes onClick ignore input until finishProcessing
 * or a delayed CARD_PROCESS_DONE message clears it. Saving writes the view's result bitmap, either
 * directly or through SaveHandler messages, and then leaves the activity.
 */
package com.privaria.beauty;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.privaria.beauty.zuimei.BestGirlApp;
import com.privaria.beauty.zuimei.NetworkUtil;
import com.privaria.beauty.zuimei.data.model.CardItem;
import com.privaria.beauty.zuimei.data.model.PhotoFrameInfo;
import com.privaria.beauty.zuimei.bitmap.util.ImageLoader2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ImageProcess extends Activity implements
		View.OnTouchListener, View.OnClickListener {
	/**
	 * Text last entered for a card. It is static, so every instance shares it. onActivityResult
	 * and undo/redo write it, and onDestroy resets it to null.
	 */
	static String cardText = null;
	/**
	 * History of edits. Each entry is a one-key Map from a cached image Uri to a five-element
	 * List: [action id Integer, card text String, action type String, downloaded Boolean,
	 * PhotoFrameInfo]. The last entry is the state on screen, so undo needs at least two entries.
	 * The list is static and is cleared in onDestroy.
	 */
	public static LinkedList undoStack = new LinkedList();
	/**
	 * Entries popped by undo, in the same format as undoStack. Every new history record clears it.
	 */
	private static LinkedList redoStack = new LinkedList();
	/**
	 * Registered in onResume and unregistered in onPause. receiverRegistered keeps onPause from
	 * unregistering a receiver that is not registered.
	 */
	private final BroadcastReceiver mediaReceiver = new MediaMountReceiver(this);
	private boolean receiverRegistered;
	/**
	 * Static guard so the one-time image-area sizing in onWindowFocusChanged runs once until
	 * onDestroy resets it.
	 */
	private static boolean layoutInitialized = false;
	Bitmap originalBitmap = null;
	/**
	 * The working bitmap that filters, frames and editor results act on. Every history record
	 * saves this bitmap, not the composed view.
	 */
	Bitmap bitmapDst = null;
	/**
	 * 当前卡片或相框的 Bitmap
	 */
	private Bitmap cardBitmap = null;
	/**
	 * Blocks a second save-and-share tap. Only onResume sets it back to true.
	 */
	private boolean canSave = true;
	/**
	 * True while an operation runs. onClick drops every click while it is set.
	 */
	private boolean inProcessing = false;
	private ProgressDialog progressDialog = null;

	int selectedId = -1;
	/**
	 * Created with the activity, so its messages run on the UI thread.
	 */
	final Handler handler = new SaveHandler();
	private float screenDensity = 1.0F;

	private String tmpName = "pure_tmp";

	/**
	 * One Intent reused for every editor launch in onClick. putExtras merges into its existing
	 * extras, so keys from earlier launches stay on it.
	 */
	private Intent intentTemplate = new Intent();
	/**
	 * True only when the launch extras carry from_bestgirl set to true. It changes both the back
	 * behaviour and the save path.
	 */
	private boolean fromBestGirl;

	/**
	 * The action id, type, downloaded flag and item from the last addCard call. onActivityResult
	 * uses them to tag the history record for an editor result.
	 */
	int recordedActionId = 0;
	String actionType = "none";
	String cardTextArg = null;

	List items;
	List moreItems;
	StorageHint storageHint;

	/**
	 * Set to the image path in onCreate and to each returned editor path. Passed to BeautifyImage
	 * as original_url.
	 */
	private Uri originalUri;
	private ProgressBar processingBar;

	private ImageButton returnButton;
	private ImageButton saveAndShareButton;
	private ImageButton undoButton;
	HorizontalScrollView frameScroll;
	private ImageButton redoButton;

	private RadioGroup radioGroup;
	private RadioButton beautifyButton;
	private RadioButton addFrameButton;
	private RadioButton addCardButton;
	private RadioButton makeupButton;
	HorizontalScrollView cardScroll;
	HorizontalScrollView makeupScroll;
	private String imagePath;

	/**
	 * Index i holds the same frame design in the portrait, landscape and square arrays. onCreate
	 * points frameResIds at one of the three, and addCard indexes it from 0 to 11 by the clicked
	 * frame id.
	 */
	private Integer[] frameResIdsPortrait = { R.drawable.photofactory_frame_01_480x640,
			R.drawable.photofactory_frame_02_480x640,
			R.drawable.photofactory_frame_03_480x640,
			R.drawable.photofactory_frame_04_480x640,
			R.drawable.photofactory_frame_05_480x640,
			R.drawable.photofactory_frame_06_480x640,
			R.drawable.photofactory_frame_07_480x640,
			R.drawable.photofactory_frame_08_480x640,
			R.drawable.photofactory_frame_09_480x640,
			R.drawable.photofactory_frame_10_480x640,
			R.drawable.photofactory_frame_11_480x640,
			R.drawable.photofactory_frame_12_480x640 };
	
	private Integer[] frameResIdsLandscape = { R.drawable.photofactory_frame_01_640x480,
			R.drawable.photofactory_frame_02_640x480,
			R.drawable.photofactory_frame_03_640x480,
			R.drawable.photofactory_frame_04_640x480,
			R.drawable.photofactory_frame_05_640x480,
			R.drawable.photofactory_frame_06_640x480,
			R.drawable.photofactory_frame_07_640x480,
			R.drawable.photofactory_frame_08_640x480,
			R.drawable.photofactory_frame_09_640x480,
			R.drawable.photofactory_frame_10_640x480,
			R.drawable.photofactory_frame_11_640x480,
			R.drawable.photofactory_frame_12_640x480 };
	
	private Integer[] frameResIdsSquare = { R.drawable.photofactory_frame_01_640x640,
			R.drawable.photofactory_frame_02_640x640,
			R.drawable.photofactory_frame_03_640x640,
			R.drawable.photofactory_frame_04_640x640,
			R.drawable.photofactory_frame_05_640x640,
			R.drawable.photofactory_frame_06_640x640,
			R.drawable.photofactory_frame_07_640x640,
			R.drawable.photofactory_frame_08_640x640,
			R.drawable.photofactory_frame_09_640x640,
			R.drawable.photofactory_frame_10_640x640,
			R.drawable.photofactory_frame_11_640x640,
			R.drawable.photofactory_frame_12_640x640 };
	
	/**
	 * Assigned in onCreate only when a bitmap was decoded.
	 */
	private Integer[] frameResIds = null;

	/**
	 * "vertical", "horizontal" or "none" (square), taken from the bitmap's width and height. It is
	 * passed to setSource for frames and mapped to a number in DownloadClickListener.
	 */
	private String orientation = null;
	/**
	 * Path of the current image handed to the eye, slimming, props and makeup editors. Undo and
	 * redo replace it with the replayed record's Uri.
	 */
	Uri pureUri;
	DrawCardView cardView;

	private RelativeLayout saveReturnLayout;
	private RelativeLayout bottomButtonLayout;
	private LinearLayout galleryLayout;
	private RelativeLayout imageLayout;

	private LinearLayout radioGroupLayout;
	// siwtch gallery
	ImageButton editNaviLeftButton;
	ImageButton editNaviRightButton;
	ImageView inputTextImage;
	RelativeLayout inputTextLayout;
	/**
	 * Whether the current overlay came from a downloaded item. Stored in each history record.
	 */
	boolean isDownloaded;
	PhotoFrameInfo currentItem;

	/**
	 * Looked up again by DownloadClickListener on every click, from the item that was clicked.
	 */
	ProgressBar downloadProgressBar;
	ImageView downloadImageView;
	
	/**
	 * Request codes match the launches in onClick: 2 is ShareImage, 3 is AddCardText, 4 is
	 * BeautifyImage, 6 is EnlargeEyes, 7 is Liquid, 8 is Props and 9 is Cosmetic.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.v("imageprocess", "requestCode = " + requestCode + " resultCode="
				+ resultCode);
		switch (requestCode) {
		case 2:
			// After sharing succeeds, the activity reports RESULT_OK to its caller and closes.
			if (resultCode == RESULT_OK) {
				setResult(RESULT_OK, new Intent());
				finish();

				returnToHome();
			}
			break;

		case 3:

			if (resultCode == RESULT_OK && data != null) {
				Bundle extras = data.getExtras();
				String text = extras.getString("cardtext");
				// A record is added only when the text changes. Clearing existing text counts as a
				// change. For example, "hi" followed by "hi" adds nothing, while "hi" followed by
				// "hello" or by null adds a record. The record is saved before cardText is
				// updated.
				if (text == null) {
					if (cardText != null) {
						saveHistoryBitmap(Integer.valueOf(recordedActionId),
								text, "card", isDownloaded, currentItem);
					}
				} else if ((cardText == null) || (!text.equals(cardText))) {
					saveHistoryBitmap(Integer.valueOf(recordedActionId), text,
							"card", isDownloaded, currentItem);
				}
				cardText = text;

				Log.v("ImageProcess", "ADD_TEXT result is" + cardText);
				String shownText;

				shownText = cardText;
				// The hint image is hidden only for non-empty text. Null or empty text leaves its
				// visibility unchanged.
				if (shownText != null) {
					if (shownText.length() > 0) {
						inputTextImage.setVisibility(View.INVISIBLE);
					}
				}
				this.cardView.setCard(this.cardBitmap, shownText);
				this.cardView.invalidate();
			}

			break;
		// 从技法修饰返回
		case 4:
			// Unlike codes 6 to 9, this result bitmap is taken from the app-level cache, not
			// decoded from the returned path. All three Uris move to the returned path, so the
			// next editor starts from this result.
			if (resultCode != RESULT_CANCELED)
				if (resultCode == RESULT_OK) {
					Bundle extras = data.getExtras();
					final String uriString = extras.getString("custom_url");
					bitmapDst = BestGirlApp.getInstance().getCachedBitmap();
					this.originalBitmap = bitmapDst;
					pureUri = Uri.parse(uriString);
					originalUri = Uri.parse(uriString);
					originalBeautyUri = Uri.parse(uriString);
					cardView.replaceBitmap(this.bitmapDst);
					// Records the path the editor returned instead of writing a new cache file, as
					// saveHistoryBitmap would.
					recordHistoryUri(Integer.valueOf(recordedActionId),
							Uri.parse(uriString), actionType, isDownloaded,
							currentItem);
				}
			break;
		// 从大眼返回
		case 6:
			// The enlarged-eyes result is decoded from eye_url and becomes both the working and
			// the original bitmap.
			if (resultCode != RESULT_CANCELED)
				if (resultCode == RESULT_OK) {
					Bundle extras = data.getExtras();
					final String uriString = extras.getString("eye_url");
					bitmapDst = BitmapUtil.decodeFile(uriString);
					this.originalBitmap = bitmapDst;

					pureUri = Uri.parse(uriString);
					Log.d("ImageProcess", "pure_url from enlarge eyes:"
							+ pureUri);
					originalUri = Uri.parse(uriString);
					originalBeautyUri = Uri.parse(uriString);
					cardView.replaceBitmap(this.bitmapDst);
					recordHistoryUri(Integer.valueOf(recordedActionId),
							Uri.parse(uriString), actionType, isDownloaded,
							currentItem);
				}
			break;
		// 从瘦身返回
		case 7:
			// Same flow as code 6, with the slimming result read from liquid_url.
			if (resultCode != RESULT_CANCELED)
				if (resultCode == RESULT_OK) {
					Bundle extras = data.getExtras();
					final String uriString = extras.getString("liquid_url");
					bitmapDst = BitmapUtil.decodeFile(uriString);
					this.originalBitmap = bitmapDst;
					pureUri = Uri.parse(uriString);
					originalUri = Uri.parse(uriString);
					originalBeautyUri = Uri.parse(uriString);
					cardView.replaceBitmap(this.bitmapDst);
					recordHistoryUri(Integer.valueOf(recordedActionId),
							Uri.parse(uriString), actionType, isDownloaded,
							currentItem);
				}
			break;
		// 从道具返回
		case 8:
			// Same flow, with the result read from props_url. This branch also redraws cardView
			// right away.
			if (resultCode != RESULT_CANCELED)
				if (resultCode == RESULT_OK) {
					Bundle extras = data.getExtras();
					final String uriString = extras.getString("props_url");
					bitmapDst = BitmapUtil.decodeFile(uriString);
					this.originalBitmap = bitmapDst;

					pureUri = Uri.parse(uriString);
					originalUri = Uri.parse(uriString);
					originalBeautyUri = Uri.parse(uriString);
					cardView.replaceBitmap(this.bitmapDst);
					cardView.invalidate();

					recordHistoryUri(Integer.valueOf(recordedActionId),
							Uri.parse(uriString), actionType, isDownloaded,
							currentItem);
				}
			break;
		// 从化妆返回
		case 9:
			// Same flow, with the makeup result read from cosmetic_url.
			if (resultCode != RESULT_CANCELED) {
				if (resultCode == RESULT_OK) {
					Bundle extras = data.getExtras();
					final String uriString = extras.getString("cosmetic_url");
					bitmapDst = BitmapUtil.decodeFile(uriString);
					this.originalBitmap = bitmapDst;

					pureUri = Uri.parse(uriString);
					originalUri = Uri.parse(uriString);
					originalBeautyUri = Uri.parse(uriString);
					cardView.replaceBitmap(this.bitmapDst);
					recordHistoryUri(Integer.valueOf(recordedActionId),
							Uri.parse(uriString), actionType, isDownloaded,
							currentItem);
				}
			}
			break;
		default:
			break;
		}
	}

	private void returnToHome() {
		Log.d("ImageProcess", "ReturnToHome invoked");
		setResult(RESULT_OK, new Intent());
		finish();
	}

	/**
	 * Records an existing image Uri as a history entry without writing a new file. Slot 1 (card
	 * text) is stored as null. The redo list is cleared first, just as a new edit does.
	 */
	private Uri recordHistoryUri(Integer record_id, Uri uri,
			String action_type, boolean is_downloaded,
			PhotoFrameInfo current_item) {
		redoStack.clear();
		// The slot order must match the reads in onClick's undo and redo branches: 0 is id, 1 is
		// text, 2 is type, 3 is downloaded and 4 is item.
		List record_parameters = new ArrayList();
		record_parameters.add(record_id);
		record_parameters.add(null);
		record_parameters.add(action_type);
		record_parameters.add(Boolean.valueOf(is_downloaded));
		record_parameters.add(current_item);

		Map uri_parameter = new HashMap();
		uri_parameter.put(uri, record_parameters);
		undoStack.addLast(uri_parameter);

		// The first entry is the baseline to return to, so undo is enabled from two entries on.
		if (undoStack.size() >= 2) {
			undoButton.setEnabled(true);
			undoButton.postInvalidate();
		}
		// redoStack was cleared at the top of this method, so this always takes the else branch
		// and disables redo.
		if (redoStack.size() > 0) {
			redoButton.setEnabled(true);
			redoButton.postInvalidate();
		} else {
			redoButton.setEnabled(false);
			redoButton.postInvalidate();
		}
		Log.d("ImageProcess", "mHistoryBmps_undoList.size():"
				+ undoStack.size());
		Log.d("ImageProcess", "mHistoryBmps_redoList.size():"
				+ redoStack.size());
		return uri;
	}

	/**
	 * Marks the no-frame item as selected and returns its view id.
	 */
	static int selectNoFrame(ImageProcess process) {
		process.selectedId = R.id.frame_none_layout;
		return R.id.frame_none_layout;
	}

	/**
	 * 根据存储卡状态显示或隐藏提示
	 */
	static void updateStorageHint(ImageProcess process) {
		String message;
		if (!BitmapUtil.hasStorage()) {
			if ("checking".equals(Environment.getExternalStorageState())) {
				message = process.getString(R.string.preparing_sd);
			} else {
				message = process.getString(R.string.no_storage);
			}
		} else {
			message = null;
		}
		if (message != null) {
			if (process.storageHint == null) {
				process.storageHint = StorageHint.make(process, message);
			} else {
				process.storageHint.setText(message);
			}
			process.storageHint.show();
		} else if (process.storageHint != null) {
			process.storageHint.cancel();
			process.storageHint = null;
		}
	}

	/**
	 * Applies a downloaded item with no text and records it in history, since fromHistory is false
	 * and downloaded is true.
	 */
	static void applyDownloadedCard(ImageProcess process, Integer actionId,
			String type, PhotoFrameInfo frameItem) {
		process.addCard(actionId, null, false, type, true, frameItem);
	}

	/**
	 * Clears inProcessing so onClick accepts clicks again. It always returns false.
	 */
	static boolean finishProcessing(ImageProcess process) {
		process.inProcessing = false;
		return false;
	}

	/**
	 * 在图片上加卡片或相框; fromHistory 为 true 时来自撤销/重做，不再记录历史
	 */
	private void addCard(Integer actionId, String text, boolean fromHistory,
			String type, boolean downloaded, PhotoFrameInfo frameItem) {
		// Kept in fields so a later editor result in onActivityResult can be tagged with the
		// current overlay.
		recordedActionId = actionId;
		this.actionType = type;
		this.cardTextArg = text;
		this.isDownloaded = downloaded;
		this.currentItem = frameItem;
		Log.d("ImageProcess", "recorded_action_id:" + recordedActionId);
		// Sets inProcessing. The delayed message at the end of this method clears it again.
		showProcessing();
		this.cardView.setVisibility(View.VISIBLE);
		selectedId = actionId;
		// The clicked view id picks the drawable. For example, frame_diamond_layout gives
		// frameResIds[2], which for a portrait image is photofactory_frame_03_480x640. The two
		// "none" ids reset recordedActionId to 0 and use drawable 0.
		Integer resId = selectedId;
		Log.d("ImageProcess", "addcard invoked");
		Log.d("ImageProcess", "resId:" + resId);
		int drawableId;
		switch (resId) {
		case R.id.card_none_layout:
			recordedActionId = 0;
			drawableId = 0;
			break;
		case R.id.card_green_layout:
			drawableId = R.drawable.photofactory_postcard_02;
			break;
		case R.id.card_purple_layout:
			drawableId = R.drawable.photofactory_postcard_03;
			break;
		case R.id.card_wishes_layout:
			drawableId = R.drawable.photofactory_postcard_04;
			break;
		case R.id.card_naughty_layout:
			drawableId = R.drawable.photofactory_postcard_05;
			break;
		case R.id.card_envelop_layout:
			drawableId = R.drawable.photofactory_postcard_01;
			break;
		case R.id.frame_none_layout:
			recordedActionId = 0;
			drawableId = 0;
			break;
		case R.id.frame_classical_layout:
			drawableId = frameResIds[0];
			break;
		case R.id.frame_lanse_yaoji_layout:
			drawableId = frameResIds[1];
			break;
		case R.id.frame_diamond_layout:
			drawableId = frameResIds[2];
			break;
		case R.id.frame_film_layout:
			drawableId = frameResIds[3];
			break;
		case R.id.frame_curtain_layout:
			drawableId = frameResIds[4];
			break;
		case R.id.frame_paris_layout:
			drawableId = frameResIds[5];
			break;
		case R.id.frame_gift_layout:
			drawableId = frameResIds[6];
			break;
		case R.id.frame_lily_layout:
			drawableId = frameResIds[7];
			break;
		case R.id.frame_crystal_layout:
			drawableId = frameResIds[8];
			break;
		case R.id.frame_vedio_layout:
			drawableId = frameResIds[9];
			break;
		case R.id.frame_fillin_layout:
			drawableId = frameResIds[10];
			break;
		case R.id.frame_perl_layout:
			drawableId = frameResIds[11];
			break;
		// Any other id, such as a downloaded item's id, gives drawable 0. Downloaded items take
		// their bitmap from frameItem below instead.
		default:
			drawableId = 0;
			break;
		}
		Log.d("ImageProcess", "download:" + downloaded);
		// Built-in overlays load from the resource id. Downloaded ones are decoded from the frame
		// file with 640 by 640 as the requested size.
		if (!downloaded) {
			this.cardBitmap = ImageHandler.loadBitmap(this,
					Integer.valueOf(drawableId));
		} else {
			Log.d("ImageProcess", "downloadPhotoFrames.getPhotoFrame():"
					+ frameItem.getFramePath());
			this.cardBitmap = BitmapUtil.decodeSampledFile(
					frameItem.getFramePath(), 640, 640);
		}
		Log.d("ImageProcess", "mBitmapCard:" + this.cardBitmap);
		Log.d("ImageProcess", "history:" + fromHistory);
		// A replay from undo or redo sets the text controls from the selected tab. The frame tab
		// always disables text entry. The card tab enables it only when the record's type is
		// "card", and shows the hint only when there is no text.
		if (fromHistory) {
			if (addFrameButton.isChecked()) {
				inputTextLayout.setEnabled(false);
				inputTextImage.setVisibility(View.GONE);
				if ("card".equals(type)) {
					inputTextLayout.setEnabled(false);
					inputTextImage.setVisibility(View.GONE);
				}
			} else if (addCardButton.isChecked()) {
				inputTextLayout.setEnabled(true);
				inputTextImage.setVisibility(View.VISIBLE);
				if (text != null) {
					inputTextImage.setVisibility(View.INVISIBLE);
				}
				if (!"card".equals(type)) {
					inputTextLayout.setEnabled(false);
					inputTextImage.setVisibility(View.GONE);
				}
			}
			this.cardView.showText = true;
			if (this.cardBitmap != null) {
				int width = this.cardBitmap.getWidth();
				int height = this.cardBitmap.getHeight();
				Log.d("ImageProcess", "mBitmapCard.getWidth():"
						+ this.cardBitmap.getWidth());
				Log.d("ImageProcess", "mBitmapCard.getHeight():"
						+ this.cardBitmap.getHeight());
				// The mode comes from the overlay's shape: wider gives "horizontal", taller gives
				// "vertical" and equal gives "none". Any "card" record forces "vertical". For
				// example, a 640x480 frame replays as "horizontal".
				String shape = width > height ? "horizontal"
						: width < height ? "vertical" : "none";
				String mode = "card".equals(this.actionType) ? "vertical"
						: shape;
				this.cardView.setSource(bitmapDst, false, mode);
			} else {
				// A record with no overlay bitmap, such as a "none" item, just shows the image.
				this.cardView.setBitmap(bitmapDst);
			}
		} else if (addFrameButton.isChecked()) {
			if (drawableId == 0) {
				this.cardView.setSource(bitmapDst, true, orientation);
			} else {
				this.cardView.setSource(bitmapDst, false, orientation);
			}
		} else if (addCardButton.isChecked()) {
			if (drawableId == 0) {
				this.cardView.setSource(bitmapDst, true, "card");
			} else {
				this.cardView.setSource(bitmapDst, false, "card");
			}
		}
		Log.d("ImageProcess", "cardText:" + text);
		this.cardView.setCard(this.cardBitmap, text);
		this.cardView.invalidate();
		// Only new clicks are recorded. Replays skip this, so undo and redo never push their own
		// entries.
		if (!fromHistory) {
			saveHistoryBitmap(Integer.valueOf(selectedId), text, type,
					this.isDownloaded, this.currentItem);
		}
		// CARD_PROCESS_DONE hides the progress bar and clears inProcessing after 200
		// ms. Until then onClick ignores every click.
		handler.sendEmptyMessageDelayed(SaveHandler.CARD_PROCESS_DONE, 200L);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// A held-down menu key is consumed after its first event. Other keys pass through.
		if ((event.getRepeatCount() > 0) && (event.getKeyCode() == KeyEvent.KEYCODE_MENU)) {
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * In the best-girl flow, back returns RESULT_CANCELED to the caller and closes. Otherwise the
	 * default handling runs.
	 */
	@Override
	public void onBackPressed() {
		if (fromBestGirl) {
			Intent intent = new Intent();
			setResult(RESULT_CANCELED, intent);
			Log.d("ImageProcess", "onBackPressed:");
			finish();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		Log.d("ImageProcess", "mInProcessing:" + inProcessing);
		Log.d("ImageProcess", "mInProcessing:" + !v.isEnabled());
		Log.d("ImageProcess", "mInProcessing:"
				+ ((v.getId() != R.id.button_returntoMain) && (!BitmapUtil
						.hasStorage())));
		// Clicks are ignored on disabled views, while an operation runs, and, for every control
		// except return, while storage is missing. Return is still accepted, so the user can leave
		// without storage.
		if ((!v.isEnabled()) || (inProcessing)
				|| ((v.getId() != R.id.button_returntoMain) && (!BitmapUtil
						.hasStorage()))) {
			return;
		}

		switch (v.getId()) {
		case R.id.button_returntoMain:
			confirmExit();
			break;
		case R.id.button_redo:
			// Redo moves the newest redo entry back onto undo, decodes its cached image into
			// bitmapDst and replays it through addCard with fromHistory true. cardText is restored
			// from slot 1.
			if (redoStack.size() <= 0) {
				this.redoButton.setEnabled(false);
				this.redoButton.postInvalidate();
			} else {
				Log.d("redo", "normal invoked");
				undoStack.addLast(redoStack.getLast());
				redoStack.removeLast();
				Map uri_parameter = (Map) undoStack.getLast();

				// Entries built in this class hold a single key, so this loop runs once.
				Iterator iterator = uri_parameter.keySet().iterator();
				while (iterator.hasNext()) {
					Uri temp_uri = (Uri) iterator.next();
					Log.d("ImageProcess", "uri in redo:"
							+ temp_uri.toString());
					this.bitmapDst = BitmapUtil.decodeFile(temp_uri.toString());
					Log.d("ImageProcess", "mBitmapDst:" + this.bitmapDst);
					pureUri = temp_uri;

					Integer record_id = (Integer) ((List) uri_parameter
							.get(temp_uri)).get(0);
					String temp_cardtext = (String) ((List) uri_parameter
							.get(temp_uri)).get(1);
					cardText = (String) ((List) uri_parameter.get(temp_uri))
							.get(1);
					String action_type = (String) ((List) uri_parameter
							.get(temp_uri)).get(2);
					boolean is_downloaded = ((Boolean) ((List) uri_parameter
							.get(temp_uri)).get(3)).booleanValue();
					PhotoFrameInfo current_item = (PhotoFrameInfo) ((List) uri_parameter
							.get(temp_uri)).get(4);
					Log.d("ImageProcess", "record_id" + record_id);
					addCard(record_id, temp_cardtext, true, action_type,
							is_downloaded, current_item);
				}

				Log.d("ImageProcess", "mHistoryBmps_undoList.size() in button re do:"
								+ undoStack.size());
				if (redoStack.size() <= 0) {
					this.redoButton.setEnabled(false);
					this.redoButton.postInvalidate();
				}
				if (undoStack.size() > 0) {
					this.undoButton.setEnabled(true);
					this.undoButton.postInvalidate();
				}
			}
			break;
		case R.id.button_undo:
			// The last undo entry is what is on screen, so undo needs two entries. For example,
			// undo [A,B,C] becomes [A,B] with redo [C], and B is shown. A second undo leaves [A]
			// with redo [C,B] and disables undo. Redo then restores B first.
			if (undoStack.size() <= 1) {
				this.undoButton.setEnabled(false);
				this.undoButton.postInvalidate();
			} else {
				Log.d("ImageProcess", "normal flow invoked");
				redoStack.addLast(undoStack.getLast());
				undoStack.removeLast();
				Log.d("ImageProcess", "mHistoryBmps_undoList.size() in undo:"
								+ undoStack.size());
				Map undoEntry = (Map) undoStack.getLast();

				for (Uri uri : (Set<Uri>)undoEntry.keySet()) {
					this.bitmapDst = BitmapUtil.decodeFile(uri.toString());
					pureUri = uri;
					Integer record_id = (Integer) ((List) undoEntry.get(uri))
							.get(0);
					String  temp_cardtext = (String) ((List) undoEntry.get(uri))
							.get(1);
					cardText = (String) ((List) undoEntry.get(uri)).get(1);
					String action_type = (String) ((List) undoEntry.get(uri))
							.get(2);
					boolean is_downloaded = ((Boolean) ((List) undoEntry.get(uri))
							.get(3)).booleanValue();
					PhotoFrameInfo current_item = (PhotoFrameInfo) ((List) undoEntry
							.get(uri)).get(4);
					addCard(record_id, temp_cardtext, true, action_type,
							is_downloaded, current_item);
				}
				Log.d("ImageProcess", "mHistoryBmps_redoList.size() in undo:"
								+ redoStack.size());
				if (redoStack.size() > 0) {
					this.redoButton.setEnabled(true);
					this.redoButton.postInvalidate();
				}

				if (undoStack.size() <= 1) {
					this.undoButton.setEnabled(false);
					this.undoButton.postInvalidate();
				}
			}
			break;
		// Each filter shows the progress bar and starts its own thread, passing this activity.
		// onClick stays blocked until finishProcessing or CARD_PROCESS_DONE clears inProcessing.
		case R.id.natural_layout:
			Log.d("ImageProcess", "nature_layout invoked");
			showProcessing();
			new NaturalFilterThread(this).start();
			break;
		case R.id.slight_layout:
			showProcessing();
			new SlightFilterThread(this).start();
			break;
		case R.id.nebulated_layout:
			showProcessing();
			new NebulatedFilterThread(this).start();
			break;
		case R.id.sexy_layout:
			showProcessing();
			new SexyFilterThread(this).start();
			break;
		case R.id.blackwhite_layout:
			showProcessing();
			new BlackWhiteFilterThread(this).start();
			break;
		case R.id.pure_layout:
			showProcessing();
			new PureFilterThread(this).start();
			break;
		case R.id.countryside_layout:
			showProcessing();
			new CountrysideFilterThread(this).start();
			break;
		case R.id.sweet_layout:
			showProcessing();
			new SweetFilterThread(this).start();
			break;
		// Passes both original Uris to BeautifyImage. The result comes back as request 4.
		case R.id.custom_layout:
			Log.d("ImageProcess", "custom_layout invoked");
			MobclickAgent.onEvent(appContext, "bbsee");
			Bundle bundel = new Bundle();
			bundel.putString("original_beauty_url",
					this.originalBeautyUri.toString());
			bundel.putString("original_url", this.originalUri.toString());
			intentTemplate.putExtras(bundel);

			intentTemplate.setClass(this, BeautifyImage.class);
			startActivityForResult(intentTemplate, 4);
			break;
		// Choosing no card hides text entry and card text before the "none" choice is recorded.
		case R.id.card_none_layout:
			inputTextLayout.setEnabled(false);
			inputTextImage.setVisibility(View.GONE);
			// 隐藏文字
			cardView.showText = false;
			addCard(Integer.valueOf(v.getId()), null, false, "none", false,
							null);
			MobclickAgent.onEvent(appContext, "postcard");
			break;
		// Every frame id, including the no-frame id, is recorded with type "frame". In addCard the
		// no-frame id maps to drawable 0.
		case R.id.frame_none_layout:
		case R.id.frame_classical_layout:
		case R.id.frame_lanse_yaoji_layout:
		case R.id.frame_diamond_layout:
		case R.id.frame_film_layout:
		case R.id.frame_curtain_layout:
		case R.id.frame_paris_layout:
		case R.id.frame_gift_layout:
		case R.id.frame_lily_layout:
		case R.id.frame_crystal_layout:
		case R.id.frame_vedio_layout:
		case R.id.frame_fillin_layout:
		case R.id.frame_perl_layout:
			addCard(Integer.valueOf(v.getId()), null, false, "frame", false,
							null);
			MobclickAgent.onEvent(appContext, "photoframe");
			break;
		case R.id.card_green_layout:
		case R.id.card_purple_layout:
		case R.id.card_wishes_layout:
		case R.id.card_naughty_layout:
		case R.id.card_envelop_layout:
			// Text entry is enabled for every card. The hint stays visible only while no text
			// exists. The existing cardText is passed on, so switching between cards keeps the
			// text.
			if ((cardText == null) || (cardText.length() == 0)) {
				inputTextLayout.setEnabled(true);
				inputTextImage.setVisibility(View.VISIBLE);
				cardView.showText = true;
			} else {
				inputTextLayout.setEnabled(true);
				inputTextImage.setVisibility(View.INVISIBLE);
				cardView.showText = true;
			}
			addCard(Integer.valueOf(v.getId()), cardText, false, "card", false,
							null);
			MobclickAgent.onEvent(appContext, "postcard");
			break;
		// Opens AddCardText with the current text. The edited text returns as request 3.
		case R.id.input_text_layout:
			Bundle bundle = new Bundle();
			bundle.putString("cardtext", cardText);
			Intent intent = new Intent();
			intent.setClass(this, AddCardText.class);
			intent.putExtras(bundle);
			startActivityForResult(intent, 3);
			break;
		case R.id.bigeye_layout:
			Log.d("ImageProcess", "pure_url:" + this.pureUri);
			// The editors are launched only once pureUri is known, either from the image path in
			// onCreate or from a returned editor result.
			if (this.pureUri != null) {
				MobclickAgent.onEvent(appContext, "bigeyes");
				Log.d("ImageProcess", "bigeye_layout invoked");
				Bundle bundel_ = new Bundle();
				bundel_.putString("pure_url", this.pureUri.toString());
				intentTemplate.putExtras(bundel_);

				intentTemplate.setClass(this, EnlargeEyes.class);
				startActivityForResult(intentTemplate, 6);
			}
			break;
		case R.id.slimming_layout:
			if (this.pureUri != null) {
				Log.d("ImageProcess", "slimming_layout invoked");
				MobclickAgent.onEvent(appContext, "slimming");
				Bundle bundel_ = new Bundle();
				bundel_.putString("pure_url", this.pureUri.toString());
				intentTemplate.putExtras(bundel_);
				intentTemplate.setClass(this, Liquid.class);
				startActivityForResult(intentTemplate, 7);
			}
			break;
		case R.id.props_layout:
			if (this.pureUri != null) {
				Log.d("ImageProcess", "props_layout invoked");
				MobclickAgent.onEvent(appContext, "prop");
				Bundle bundel_ = new Bundle();
				bundel_.putString("pure_url", this.pureUri.toString());
				intentTemplate.putExtras(bundel_);
				intentTemplate.setClass(this, Props.class);
				startActivityForResult(intentTemplate, 8);
			}
			break;
		case R.id.makeup_layout:
			if (this.pureUri != null) {
				Log.d("ImageProcess", "makeup_layout invoked");
				MobclickAgent.onEvent(appContext, "cosmetics");
				Bundle bundel_ = new Bundle();
				bundel_.putString("pure_url", this.pureUri.toString());
				intentTemplate.putExtras(bundel_);
				intentTemplate.setClass(this, Cosmetic.class);
				startActivityForResult(intentTemplate, 9);
			}
			break;
		case R.id.button_saveAndShare:
			Log.d("ImageProcess", "save in imageprocess invoked");
			// canSave stays false after the first tap until the next onResume, even when there is
			// no bitmap to save.
			if (canSave) {
				canSave = false;
				if (bitmapDst != null) {
					progressDialog = ProgressDialog
							.show(this, "",
									getText(R.string.progress_saving), true,
									false);
					// 如果在最美女生中 就直接添加
					if (fromBestGirl) {
						// 写回到最美女生的sd卡 再返回最美女生
						Log.d("ImageProcess", "back to best girl");
						// The ready flag is cleared while the composed bitmap is written and set
						// again afterwards. The best-girl path saves synchronously and then
						// closes.
						BitmapUtil.ready = false;
						savedPath = BitmapUtil.saveBitmap(this,
								cardView.getResultBitmap());
						Log.d("ImageProcess",
								"bitmap in imageprocess saved successfully");
						BitmapUtil.ready = true;
						finish();
					} else {
						// SAVE_PROCESS_START saves the image on the main thread. The dialog is dismissed
						// 200 ms later, and then the toast is shown.
						handler.sendEmptyMessage(SaveHandler.SAVE_PROCESS_START);
						intentTemplate.setClass(this, ShareImage.class);
						startActivityForResult(intentTemplate, 2);
						Log.d("ImageProcess",
								"startActivityForResult finished");
						returnToHome();
					}
				}
			}
			break;
		default:
			break;
		}
		
	}
	private View frameContent;

	/**
	 * 保存后的图片路径
	 */
	private String savedPath;

	Context appContext;
	private BestGirlApp bestGirlApp;

	private LinearLayout bigEyeLayout;
	private LinearLayout slimmingLayout;
	private LinearLayout propsLayout;
	Uri originalBeautyUri;
	private LinearLayout makeupLayout;
	private LinearLayout customLayout;
	LinearLayout frameContainer;
	HorizontalScrollView beautifyScroll;
	DownloadClickListener downloadListener;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    /**
     * Recycles the working bitmap, the card bitmap and the app's cached bitmap, and releases the
     * card view. It also resets the static state (cardText, layoutInitialized and both history
     * lists), so the next instance starts with empty history.
     */
    @Override
	protected void onDestroy() {
		Log.d("ImageProcess", "onDestroy invoked");
		super.onDestroy();
		cardText = null;
		if (bitmapDst != null) {
			if (!bitmapDst.isRecycled()) {
				bitmapDst.recycle();
				bitmapDst = null;
			}
		}
		if (cardBitmap != null) {
			if (!cardBitmap.isRecycled()) {
				cardBitmap.recycle();
				cardBitmap = null;
			}
		}
		if (cardView != null) {
			cardView.release();
		}
		if (bestGirlApp.getCachedBitmap() != null) {
			if (!bestGirlApp.getCachedBitmap().isRecycled()) {
				bestGirlApp.getCachedBitmap().recycle();
				bestGirlApp.setCachedBitmap((Bitmap) null);
			}
		}
		layoutInitialized = false;
		undoStack.clear();
		redoStack.clear();
		ImageHandler.releaseAll();
		System.gc();
	}

	/**
	 * Back opens the exit confirmation and consumes the key. Every other key gets the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// 弹出dialog 提示退出信息
			confirmExit();
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	/**
	 * Unregisters the media receiver only if onResume registered it, and dismisses any open saving
	 * dialog.
	 */
	@Override
	protected void onPause() {
		Log.d("ImageProcess", "onPause invoked");
		super.onPause();
		MobclickAgent.onPause(this);
		if (receiverRegistered) {
			unregisterReceiver(mediaReceiver);
			receiverRegistered = false;
		}
		dismissProgressDialog();
		Log.d("imageprocess", "on pause invoked");
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		Log.d("ImageProcess", "on resume invoked");
		// The filter needs the "file" data scheme because these media broadcasts carry a file data
		// Uri. A filter without a scheme does not match intents that have data.
		IntentFilter filter = new IntentFilter(
				Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
		filter.addAction(Intent.ACTION_MEDIA_CHECKING);
		filter.addDataScheme("file");
		registerReceiver(mediaReceiver, filter);
		receiverRegistered = true;
		// Reopens saving whenever the activity comes back to the foreground.
		canSave = true;
	}

	@Override
	protected void onStart() {
		Log.d("ImageProcess", "on onStart invoked");
		super.onStart();
	}

	@Override
	public void onCreate(Bundle savedInstance) {
		super.onCreate(savedInstance);
		Log.v("ImageProcess", "imageprogress in");
		setContentView(R.layout.imageprocess);
		appContext = this;
		bestGirlApp = (BestGirlApp) getApplication();
		imageLoader = BestGirlApp.initCacheLoader(appContext);
		long startTime = System.currentTimeMillis();
		ViewGroup rootView = (ViewGroup) findViewById(R.id.root);
		Context rootContext = rootView.getContext();
		DisplayMetrics dm = new DisplayMetrics();
		screenDensity = rootContext.getApplicationContext().getResources()
				.getDisplayMetrics().density;
		imageView = (ImageView) findViewById(R.id.image);
		imageView.setVisibility(View.VISIBLE);
		// 保存和返回图层
		this.saveReturnLayout = (RelativeLayout) findViewById(R.id.save_return_layout);
		// 代表美化 加框 加卡的图层
		this.galleryLayout = (LinearLayout) findViewById(R.id.gallery_linearlayout);
		this.radioGroupLayout = (LinearLayout) findViewById(R.id.radiogroup_layout);
		this.imageLayout = (RelativeLayout) findViewById(R.id.image_layout);
		this.bottomButtonLayout = (RelativeLayout) findViewById(R.id.bottomButtonLayout);
		this.imageLayout.setOnTouchListener(this);
		Bundle entry = getIntent().getExtras();
		imagePath = null;
		Display display = getWindowManager().getDefaultDisplay();

		// Decoding targets three quarters of the display. For example, a 720x1280 display gives
		// 540x960.
		int target_w = display.getWidth() * 3 / 4;
		int target_h = display.getHeight() * 3 / 4;
		Log.d("ImageProcess", "ImageHandler.mBmpItems.size() "
				+ ImageHandler.bmpItems.size());
		// Sources are tried in order: best-girl extras with imagePath, then the image_uri extra,
		// then the first ImageHandler selected path. In the best-girl branch, bitmapDst ends up as
		// the decoded file.
		if ((entry != null) && (entry.getBoolean("from_bestgirl"))) {
			Log.d("ImageProcess", "image from bestgirl");
			fromBestGirl = true;
			imagePath = entry.getString("imagePath");
			Log.d("ImageProcess", "image from bestgirl:" + imagePath);
			bitmapDst = bestGirlApp.getCachedBitmapZ();
			fromBestGirl = true;
			imagePath = entry.getString("imagePath");
			Log.d("ImageProcess", "image from bestgirl:" + imagePath);
			bitmapDst = BitmapUtil.decodeSampledFile(imagePath, target_w,
					target_h);
		} else if (entry != null) {
			// When extras exist without from_bestgirl, image_uri must be present, or toString
			// throws.
			Log.d("ImageProcess", entry.get("image_uri").toString());
			imagePath = entry.get("image_uri").toString();
			bitmapDst = BitmapUtil.decodeSampledFile(imagePath, target_w,
					target_h);
		} else if (ImageHandler.selectedPaths.size() > 0) {
			imagePath = ImageHandler.selectedPaths.get(0);
			long beforeProcess = System.currentTimeMillis();
			bitmapDst = BitmapUtil.decodeSampledFile(ImageHandler.selectedPaths.get(0),
					target_w, target_h);
			Log.d("ImageProcess", "time waste to decode the image:"
					+ (System.currentTimeMillis() - beforeProcess));
		}
		if (bitmapDst != null) {
			Log.d("ImageProcess", "mBitmapDst.getWidth()" + bitmapDst.getWidth());
			Log.d("ImageProcess", "mBitmapDst.getHeight()" + bitmapDst.getHeight());
		}
		Log.d("ImageProcess", "target_w:" + target_w);
		Log.d("ImageProcess", "target_h" + target_h);
		// Scaling runs when width reaches the target width or height passes the target height. It
		// is then sized against the screen width. With a 720-wide screen, a 900x1200 image (ratio
		// 0.75) becomes 540x720, and a 1600x1200 image becomes 720x540. A portrait image shorter
		// than the screen width keeps its size.
		if ((bitmapDst != null)
				&& ((bitmapDst.getWidth() >= target_w) || (bitmapDst.getHeight() > target_h))) {
			// 宽或高超出目标尺寸时缩放
			int dstWidth = bitmapDst.getWidth();
			int dstHeight = bitmapDst.getHeight();

			int targetWidth = bitmapDst.getWidth();
			int targetHeight = bitmapDst.getHeight();

			int screenWidth = display.getWidth();

			float  scale_originalbitmap = (float) dstWidth / dstHeight;

			Log.d("ImageProcess", "original scale :" + scale_originalbitmap);
			// 竖向或正方形Bitmap
			if (scale_originalbitmap <= 1) {
				if (dstHeight >= screenWidth) {
					targetWidth = (int) (screenWidth * scale_originalbitmap);
					targetHeight = screenWidth;
				}
			} else if (scale_originalbitmap > 1) {
				// 横向Bitmap
				if (dstWidth >= screenWidth) {
					targetWidth = screenWidth;
					targetHeight = (int) (screenWidth / scale_originalbitmap);
				} else {
					targetHeight = dstHeight;
				}
			}

			bitmapDst = Bitmap.createScaledBitmap(bitmapDst, targetWidth,
					targetHeight, true);
			Log.d("ImageProcess", "mBitmapDst.getWidth() after rescaled"
					+ bitmapDst.getWidth());
			Log.d("ImageProcess", "mBitmapDst.getHeight()"
					+ bitmapDst.getHeight());

		}

		// 根据图片的宽高比判定是 horizontal，vertical，none
		if (bitmapDst != null) {
			if (bitmapDst.getWidth() < bitmapDst.getHeight()) {
				this.orientation = "vertical";
				frameResIds = frameResIdsPortrait;
			} else if (bitmapDst.getWidth() > bitmapDst.getHeight()) {
				this.orientation = "horizontal";
				frameResIds = frameResIdsLandscape;
			} else {
				this.orientation = "none";
				frameResIds = frameResIdsSquare;
			}
		}

		// 在图片上显示相册
		cardView = (DrawCardView) findViewById(R.id.image_view_with_card);
		Log.d("ImageProcess", "mCardViewWithCard onDraw has invoked?");
		// All three Uris start as the loaded path.
		if (imagePath != null) {
			pureUri = Uri.parse(imagePath);
			originalUri = Uri.parse(imagePath);
			originalBeautyUri = Uri.parse(imagePath);
		}
		// 进度条
		processingBar = (ProgressBar) findViewById(R.id.progressBarImageProcessing);

		this.beautifyButton = (RadioButton) findViewById(R.id.button_beautify);
		// 加框
		this.addFrameButton = (RadioButton) findViewById(R.id.button_addframe);
		// 加卡
		this.addCardButton = (RadioButton) findViewById(R.id.button_addcard);

		// 修饰
		this.makeupButton = (RadioButton) findViewById(R.id.button_makeup);

		// 底部的返回按钮
		this.returnButton = (ImageButton) findViewById(R.id.button_returntoMain);
		// 分享照片
		this.saveAndShareButton = (ImageButton) findViewById(R.id.button_saveAndShare);
		this.undoButton = (ImageButton) findViewById(R.id.button_undo);
		this.redoButton = (ImageButton) findViewById(R.id.button_redo);

		editNaviLeftButton = (ImageButton) findViewById(R.id.bt_edit_navi_left);
		editNaviRightButton = (ImageButton) findViewById(R.id.bt_edit_navi_right);

		// 滑动的visibility
		beautifyScroll = (HorizontalScrollView) findViewById(R.id.horizontal_beautify);
		View beautifyContent = View.inflate(this, R.layout.beautify_content,
				null);
		beautifyScroll.addView(beautifyContent);
		
		View makeupContent = View.inflate(this, R.layout.makeup_content, null);
		makeupScroll = (HorizontalScrollView) findViewById(R.id.horizontal_makeup);
		makeupScroll.addView(makeupContent);

		frameContainer = new LinearLayout(this);
		// Frame items are inflated into frameContainer, not directly into frameScroll as the other
		// strips are.
		frameContent = View.inflate(this, R.layout.frame_content, null);
		frameContainer.addView(frameContent);
		
		downloadListener = new DownloadClickListener();
		
		frameScroll = (HorizontalScrollView) findViewById(R.id.horizontal_frame);

		View cardContent = View.inflate(this, R.layout.card_content, null);
		cardScroll = (HorizontalScrollView) findViewById(R.id.horizontal_card);
		cardScroll.addView(cardContent);

		// Only the beautify strip is shown at start.
		beautifyScroll.setVisibility(View.VISIBLE);
		frameScroll.setVisibility(View.GONE);
		cardScroll.setVisibility(View.GONE);
		makeupScroll.setVisibility(View.GONE);
		// 添加监听
		this.radioGroup = (RadioGroup) findViewById(R.id.radio_group);
		this.radioGroup
				.setOnCheckedChangeListener(new RadioCheckListener(this));

		bigEyeLayout = (LinearLayout) findViewById(R.id.bigeye_layout);
		slimmingLayout = (LinearLayout) findViewById(R.id.slimming_layout);
		propsLayout = (LinearLayout) findViewById(R.id.props_layout);
		makeupLayout = (LinearLayout) findViewById(R.id.makeup_layout);

		bigEyeLayout.setOnClickListener(this);
		slimmingLayout.setOnClickListener(this);
		propsLayout.setOnClickListener(this);
		makeupLayout.setOnClickListener(this);

		findViewById(R.id.natural_layout).setOnClickListener(this);
		findViewById(R.id.slight_layout).setOnClickListener(this);
		findViewById(R.id.nebulated_layout).setOnClickListener(this);
		findViewById(R.id.sexy_layout).setOnClickListener(this);
		findViewById(R.id.blackwhite_layout).setOnClickListener(this);
		findViewById(R.id.pure_layout).setOnClickListener(this);
		findViewById(R.id.countryside_layout).setOnClickListener(this);
		findViewById(R.id.sweet_layout).setOnClickListener(this);
		customLayout = (LinearLayout) findViewById(R.id.custom_layout);

		customLayout.setOnClickListener(this);
		this.returnButton.setOnClickListener(this);
		this.saveAndShareButton.setOnClickListener(this);
		this.undoButton.setOnClickListener(this);
		// Undo and redo start disabled. The history code enables them once entries exist.
		this.undoButton.setEnabled(false);
		this.redoButton.setOnClickListener(this);
		this.redoButton.setEnabled(false);

		frameContent.findViewById(R.id.frame_none_layout).setOnClickListener(this);
		// 初始化框
		frameContent.findViewById(R.id.frame_classical_layout)
				.setOnClickListener(this);
		frameContent.findViewById(R.id.frame_lanse_yaoji_layout)
				.setOnClickListener(this);
		frameContent.findViewById(R.id.frame_diamond_layout)
				.setOnClickListener(this);
		frameContent.findViewById(R.id.frame_film_layout).setOnClickListener(this);
		frameContent.findViewById(R.id.frame_curtain_layout)
				.setOnClickListener(this);
		frameContent.findViewById(R.id.frame_paris_layout).setOnClickListener(this);
		frameContent.findViewById(R.id.frame_gift_layout).setOnClickListener(this);
		frameContent.findViewById(R.id.frame_lily_layout).setOnClickListener(this);
		frameContent.findViewById(R.id.frame_crystal_layout)
				.setOnClickListener(this);
		frameContent.findViewById(R.id.frame_vedio_layout).setOnClickListener(this);
		frameContent.findViewById(R.id.frame_fillin_layout)
				.setOnClickListener(this);
		frameContent.findViewById(R.id.frame_perl_layout).setOnClickListener(this);

		
		// 文字确定
		inputTextImage = (ImageView) findViewById(R.id.input_text_imageview);
		inputTextLayout = (RelativeLayout) findViewById(R.id.input_text_layout);
		inputTextLayout.setOnClickListener(this);
		// Text entry starts disabled. Choosing a card enables it.
		inputTextLayout.setEnabled(false);
		// 加卡按钮
		cardContent.findViewById(R.id.card_none_layout)
								.setOnClickListener(this);
		cardContent.findViewById(R.id.card_green_layout)
								.setOnClickListener(this);
		cardContent.findViewById(R.id.card_purple_layout)
								.setOnClickListener(this);
		cardContent.findViewById(R.id.card_wishes_layout)
								.setOnClickListener(this);
		cardContent.findViewById(R.id.card_naughty_layout)
								.setOnClickListener(this);
		cardContent.findViewById(R.id.card_envelop_layout)
								.setOnClickListener(this);

		// Runs asynchronously, so onCreate continues without waiting for it.
		new InitResourcesTask(this).execute();
		Log.d("ImageProcess", "time waste to initRes:"
				+ (System.currentTimeMillis() - startTime));
		if (imageView != null) {
			imageView.setImageBitmap(bitmapDst);
		}
		if (bitmapDst != null) {
			Log.d("ImageProcess", "mBitmapDst.getWidth()"
					+ bitmapDst.getWidth());
			Log.d("ImageProcess", "mBitmapDst.getHeight()"
					+ bitmapDst.getHeight());
		}
		BitmapUtil.ready = true;
		startTime = System.currentTimeMillis();
		// With a bitmap, SmartBlurThread starts behind the progress bar, so onClick is blocked
		// until processing is cleared.
		if (bitmapDst != null) {
			Log.d("ImageProcess", "SmartBlurProcess invoked");
			showProcessing();
			new SmartBlurThread(this).start();
		}
		Log.d("ImageProcess", "time waste in NaturalProcess:"
				+ (System.currentTimeMillis() - startTime));
	}
	
	ImageView imageView;

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Log.d("ImageProcess", "on touch invoked");
		boolean result = false;
		Log.d("ImageProcess", "v.getId()" + v.getId());
		// 美化面板下按住显示原图，松开恢复
		if ((v.getId() == R.id.image_layout) && (beautifyButton.isChecked())) {
			result = true;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				Log.d("ImageProcess", "action down  invoked");
				// The original is decoded from imagePath again on every press.
				this.cardView.replaceBitmap(BitmapUtil.decodeFile(this.imagePath));

				bottomButtonLayout.setVisibility(View.INVISIBLE);
				saveReturnLayout.setVisibility(View.INVISIBLE);
				galleryLayout.setVisibility(View.INVISIBLE);
				this.radioGroupLayout.setVisibility(View.INVISIBLE);

				break;
			case MotionEvent.ACTION_UP:
				this.cardView.replaceBitmap(this.bitmapDst);
				saveReturnLayout.setVisibility(View.VISIBLE);
				bottomButtonLayout.setVisibility(View.VISIBLE);
				galleryLayout.setVisibility(View.VISIBLE);
				radioGroupLayout.setVisibility(View.VISIBLE);
				this.cardView.setVisibility(View.VISIBLE);
				this.inputTextLayout.setEnabled(false);
				inputTextImage.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}

		return result;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		Log.d("ImageProcess", "onWindowFocusChanged");
		// Runs once per static flag, and only when a bitmap exists. The image area takes the full
		// display width, and the display height minus the bottom bar and save button heights. For
		// example, 1280 - 120 - 80 gives 1080.
		if ((hasFocus) && (!layoutInitialized) && (bitmapDst != null)) {
			layoutInitialized = true;

			Display display = getWindowManager().getDefaultDisplay();
			Log.d("ImageProcess", "display.getWidth()" + display.getWidth());
			Log.d("ImageProcess", "display.getHeight()" + display.getHeight());
			Log.d("ImageProcess", "bottomButtonLayout.getHeight()"
					+ bottomButtonLayout.getHeight());
			Log.d("ImageProcess", "mSaveAndShareBt.getHeight()"
					+ saveAndShareButton.getHeight());

			ViewGroup.LayoutParams layout = imageLayout.getLayoutParams();
			layout.width = (display.getWidth());
			layout.height = (display.getHeight()
					- bottomButtonLayout.getHeight() - saveAndShareButton
					.getHeight());
			imageLayout.setLayoutParams(layout);
			DrawCardView drawView = this.cardView;
			int layoutWidth = imageLayout.getWidth();
			int layoutHeight = imageLayout.getHeight();
			// The card view is given imageLayout's current width and height as its drawing bounds
			// before the bitmap is set.
			drawView.screenWidth = layoutWidth;
			drawView.screenHeight = layoutHeight;
			Log.d("DrawCardView", "screenW:" + drawView.screenWidth);
			Log.d("DrawCardView", "screenH:" + drawView.screenHeight);

			Log.d("ImageProcess", "image_layout.getWidth():"
					+ imageLayout.getWidth());
			Log.d("ImageProcess", "image_layout.getHeight():"
					+ imageLayout.getHeight());

			cardView.setVisibility(View.VISIBLE);
			Log.d("ImageProcess", "mBitmapDst:" + bitmapDst);
			cardView.setBitmap(bitmapDst);
			cardView.invalidate();
		}
	}

	private void confirmExit() {
		// The same ExitConfirmListener handles both dialog buttons, and it receives the cancel
		// wrapper as well.
		ExitCancelListener dialogWrapper = new ExitCancelListener(
				this);
		String title = getString(R.string.confirm_exit_title);
		String confirmExit = getString(R.string.confirm_to_exit_and_return);
		ExitConfirmListener listener = new ExitConfirmListener(this,
				dialogWrapper);

		AlertDialog dialog = new AlertDialog.Builder(this)
				.setIcon(android.R.drawable.ic_dialog_alert).setTitle(title)
				.setMessage(confirmExit)
				.setPositiveButton(android.R.string.ok, listener)
				.setNegativeButton(android.R.string.cancel, listener).create();
		dialog.show();
	}

	private final class SaveHandler extends Handler {
		private ImageProcess activity;

		SaveHandler() {
			this.activity = ImageProcess.this;
		}

		@Override
		public final void handleMessage(Message message) {
			// CARD_PROCESS_DONE hides the bar and clears inProcessing. Saving runs as a chain:
			// SAVE_PROCESS_START writes the bitmap on the UI thread and schedules
			// SAVE_DIALOG_DISMISS 200 ms later, which then posts SHOW_TOAST. RESET_SAVE_FLAG does
			// nothing, and unknown codes are only logged.
			switch (message.what) {
			case CARD_PROCESS_DONE:
				activity.processingBar.setVisibility(View.INVISIBLE);
				ImageProcess.finishProcessing(activity);
				break;
			case SAVE_PROCESS_START:
				BitmapUtil.ready = false;
				activity.savedPath = BitmapUtil
						.saveBitmap(activity,activity.cardView
								.getResultBitmap());
				Log.d("ImageProcess", "bitmap in imageprocess saved successfully");
				BitmapUtil.ready = true;
				activity.handler.sendEmptyMessageDelayed(SAVE_DIALOG_DISMISS, 200L);
				break;
			case SAVE_DIALOG_DISMISS:
				activity.dismissProgressDialog();
				activity.handler.sendEmptyMessage(SHOW_TOAST);
				break;
			case SHOW_TOAST:
				Toast.makeText(activity,
						R.string.saved_successfully_notification_text,
						Toast.LENGTH_SHORT).show();
				break;
			case RESET_SAVE_FLAG:
				break;
			default:
				Log.v("ImageProcess",
						(new StringBuilder()).append("Unhandled message: ")
								.append(message.what).toString());
				break;
			}

		}

		/**
		 * 加卡片或滤镜处理已经完成
		 */
		private final static int CARD_PROCESS_DONE = 1;

		/**
		 * 保存 Bitmap
		 */
		private final static int SAVE_PROCESS_START = 2;

		/**
		 * 表示save Dialog 可以消失
		 */
		private final static int SAVE_DIALOG_DISMISS = 3;

		/**
		 * 提示保存成功
		 */
		private final static int SHOW_TOAST = 4;

		private final static int RESET_SAVE_FLAG = 5;
	}

	/**
	 * 保存当前图片到历史记录，供撤销/重做使用
	 */
	public final Uri saveHistoryBitmap(Integer action_id, String cardText,
			String btn_mType, boolean downloaded, PhotoFrameInfo frame_item) {
		Uri uri = null;
		// Without a bitmap, no entry is recorded, the redo list is kept and null is returned.
		if (bitmapDst == null) {
			return uri;
		}
		long time = System.currentTimeMillis();

		// 如果存储了Undo的历史，但是又做了一个操作，本质上从Undo的地方就断档了
		// 所以，要清除这种情况下Redo的历史记录
		redoStack.clear();

		List record_parameter = new ArrayList();
		record_parameter.add(action_id);
		record_parameter.add(cardText);
		record_parameter.add(btn_mType);
		record_parameter.add(Boolean.valueOf(downloaded));
		record_parameter.add(frame_item);
		Map record = new HashMap();
		// bitmapDst is written to the cache. The returned Uri is the entry's key, and undo and
		// redo later decode it to restore the image.
		uri = BitmapUtil.saveToCache(bitmapDst);
		record.put(uri, record_parameter);
		undoStack.addLast(record);
		if (undoStack.size() >= 2) {
			undoButton.setEnabled(true);
			undoButton.postInvalidate();
		} 
		if (redoStack.size() > 0) {
			redoButton.setEnabled(true);
			redoButton.postInvalidate();
		} else {
			redoButton.setEnabled(false);
			redoButton.postInvalidate();
		}
		Log.d("ImageProcess", "mHistoryBmps_undoList.size():"
				+ undoStack.size());
		Log.d("ImageProcess", "mHistoryBmps_redoList.size():"
				+ redoStack.size());
		Log.d("ImageProcess", "time waste to updatehistory_record:"
				+ (System.currentTimeMillis() - time));
		return uri;
	}

	/**
	 * 边下边贴 直接应用从服务器端下载的条目
	 * 
	 * @param frameItem
	 *            从服务器下载的条目
	 */
	public final void applyDownloadedItem(PhotoFrameInfo frameItem) {
		// Applies a downloaded item through SaveCardTask, which receives this activity and the
		// item.
		new SaveCardTask(this, frameItem).execute();
	}

	/**
	 * 显示处理中进度条
	 */
	private void showProcessing() {
		this.inProcessing = true;
		// Brought to the front so the bar draws above the card view.
		this.processingBar.bringToFront();
		this.processingBar.setVisibility(View.VISIBLE);
	}

	/**
	 * 关闭progress
	 */
	private synchronized void dismissProgressDialog() {
		Log.d("ImageProcess", "mProgressDialog invoked:" + this.progressDialog);
		// Cleared after dismissing, so repeated calls from onPause and SaveHandler do nothing.
		if (this.progressDialog != null) {
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}
	}

	/**
	 * Handles taps on downloadable items. Each view's tag must be a CardItem, and its progress bar
	 * and download image are found three parents up. An item in the "noDownload" state starts
	 * DownloadTask, but only when the network is available. Any other state applies the stored
	 * item as a downloaded "card".
	 */
	final class DownloadClickListener implements View.OnClickListener {
		public DownloadClickListener() {
		}

		@Override
		public final void onClick(View view) {
			CardItem item = (CardItem) view.getTag();
			final int id = item.getFrameInfo().getId();
			View tagView = (View)view.getParent().getParent().getParent();
			downloadProgressBar = (ProgressBar) tagView.findViewById(R.id.progressBar1);
			downloadImageView = (ImageView) tagView.findViewById(R.id.imagedownload);
			if("noDownload".equals(BestGirlApp.getImageLoader().getDownloadInfo(id).getState())) {
				boolean loaded = NetworkUtil.isNetworkAvailable(ImageProcess.this);
				if (!loaded) {
					Toast.makeText(ImageProcess.this,
							ImageProcess.this.getString(R.string.bestgirl_comment_neterror), Toast.LENGTH_LONG).show();
				} else {
					// 开启下载
					new DownloadTask(this, id).execute();
				}
			}
			// 已经下载显示本地
			else {
				// The orientation string maps to the loader's code: vertical is 1, none is 2 and
				// horizontal is 3. Any other value leaves 0. The card item for that code is then
				// looked up by id.
				int orientation = 0;
				if ("vertical".equals(ImageProcess.this.orientation)) {
					orientation = 1;
				} else if ("horizontal".equals(ImageProcess.this.orientation)) {
					orientation = 3;
				} else if ("none".equals(ImageProcess.this.orientation)) {
					orientation = 2;
				}
				item = BestGirlApp.getImageLoader().getCardItem(id, orientation);
				Log.e("localEnter", item.getFrameInfo().toString());
				addCard(item.getFrameInfo().getId(), null, false, "card",
						true, item.getFrameInfo());
			}
			
		}
	}

	/**
	 * Cache loader obtained from BestGirlApp.initCacheLoader in onCreate.
	 */
	ImageLoader2 imageLoader;

}
