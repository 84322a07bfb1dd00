/*
 * Shows the photo items of one submission as a three-column thumbnail grid. Tapping a photo opens
 * it in PhotoActivity, and a mode button switches to a selection mode for deleting chosen photos
 * after a confirmation dialog. loadData rebuilds the whole list each time it runs: in onCreate,
 * after a confirmed delete, and when PhotoActivity returns RESULT_OK. The isLink and
 * isFromLinkPriview extras choose one table, either temp or main, for both reading and deleting.
 * isEditMode decides what a tap does and, through the action bar's visibility, whether selection
 * marks show.
 */
package com.privaria.beauty.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.privaria.beauty.R;
import com.privaria.beauty.bo.Func;
import com.privaria.beauty.bo.Submit;
import com.privaria.beauty.bo.SubmitItem;
import com.privaria.beauty.database.FuncDB;
import com.privaria.beauty.database.SubmitDB;
import com.privaria.beauty.database.SubmitItemDB;
import com.privaria.beauty.database.SubmitItemTempDB;
import com.privaria.beauty.database.VisitFuncDB;
import com.privaria.beauty.utility.Constants;
import com.privaria.beauty.utility.FileHelper;
import com.privaria.beauty.widget.ToastOrder;

import gcg.org.debug.JLog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PhotoPreviewActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * State of one grid cell: the submit item, its resolved Func, its thumbnail and a selection
	 * flag; loadData builds new ItemData objects, so selections reset on every reload.
	 */
	private class ItemData {
		Bitmap bitmap;

		Func func;

		boolean isSelected;

		SubmitItem si;

		ItemData(SubmitItem si, Func func) {
			this.si = si;
			this.func = func;
		}
	}

	/**
	 * A size×size photo with a 40dp hook icon pinned top-right at a 10dp margin, hidden until the
	 * item is selected in edit mode.
	 */
	private class ItemView extends FrameLayout {

		ItemData itemData;

		ImageView imgIcon;

		ImageView imgPhoto;

		public ItemView(Context context) {
			super(context);

			imgPhoto = new ImageView(context);
			addView(imgPhoto, PhotoPreviewActivity.this.size, PhotoPreviewActivity.this.size);

			int size = (int) (40 * context.getResources().getDisplayMetrics().density);
			LayoutParams params = new LayoutParams(size, size,
					Gravity.RIGHT | Gravity.TOP);
			params.topMargin = params.rightMargin = (int) (10 * context.getResources()
					.getDisplayMetrics().density);
			imgIcon = new ImageView(context);
			imgIcon.setImageResource(R.drawable.hook);
			imgIcon.setVisibility(GONE);
			addView(imgIcon, params);
		}

		void update(ItemData itemData) {
			this.itemData = itemData;

			// The mark is shown only while the action bar is visible, so leaving edit mode hides
			// marks without clearing isSelected, and they reappear if edit mode is entered again.
			if (barAction.getVisibility() != View.VISIBLE) {
				imgIcon.setVisibility(View.GONE);
			} else {
				imgIcon.setVisibility(itemData.isSelected ? View.VISIBLE
						: View.GONE);
			}

			imgPhoto.setImageBitmap(itemData.bitmap);
		}

	}

	private class BaseAdapterImpl extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, since items have no stable key here.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemView item;

			// Recycled views are reused as ItemView; this cast holds because this adapter creates
			// only ItemView cells.
			if (convertView == null) {
				item = new ItemView(grid.getContext());
			} else {
				item = (ItemView) convertView;
			}

			item.update(data.get(position));

			return item;
		}
	}

	private BaseAdapterImpl adapter;
	private View barAction;
	private Button btnDelete;
	private Button btnDialogCancel;
	private Button btnDialogOk;
	private Button btnMode;
	private Dialog dialogDelete;
	private GridView grid;

	private boolean isEditMode;

	private boolean isFromLinkPriview;
	private boolean isLink;

	private int screenW;

	private int screenH;

	private int size;

	private int submitId;

	private SubmitItemDB submitItemDB;

	private SubmitItemTempDB submitItemTempDB;

	private TextView txtTitle;

	private ExecutorService thread = Executors.newFixedThreadPool(3);
	

	/**
	 * Final list that the adapter reads; loadData clears and refills it in place, so the adapter
	 * always sees this same instance.
	 */
	private final List<ItemData> data = new ArrayList<PhotoPreviewActivity.ItemData>();

	private final Runnable loadData = new Runnable() {

		@Override
		public void run() {
			SubmitDB db = new SubmitDB(getApplicationContext());

			FuncDB funcDB = new FuncDB(getApplicationContext());
			VisitFuncDB visitFuncDB = new VisitFuncDB(getApplicationContext());

			List<SubmitItem> submitItemList;

			// A linked submission not opened from link preview reads from the temp table; onClick
			// uses the same condition when deleting, so reads and deletes hit the same store.
			if (isLink && !isFromLinkPriview) {
				submitItemList = submitItemTempDB
						.findPhotoSubmitItemBySubmitId(submitId);
			} else {
				submitItemList = submitItemDB
						.findPhotoSubmitItemBySubmitId(submitId);
			}

			List<ItemData> items = new LinkedList<ItemData>();

			Submit submit;
			for (SubmitItem si : submitItemList) {
				// Each item's own submit is fetched to choose the Func source: target type 2 uses
				// VisitFuncDB, any other type uses FuncDB.
				submit = db.findSubmitById(si.getSubmitId());

				Func func = null;
				if (submit.getTargetType() == 2) {
					func = visitFuncDB.findFuncListByFuncIdAndTargetId(
							si.getParamName(), submit.getTargetid());
				} else {
					func = funcDB.findFuncListByFuncIdAndTargetId(
							si.getParamName(), submit.getTargetid());
				}

				ItemData itemData = new ItemData(si, func);
				// The image is decoded inline on the calling thread, which is the UI thread for
				// every caller in this class.
				itemData.bitmap = loadImage(si.getParamValue());
				items.add(itemData);
			}

			// The new items are collected first and then swapped in, so data changes only after
			// every item has loaded.
			data.clear();
			data.addAll(items);
			adapter.notifyDataSetChanged();

			// With no photos, the mode button and the action bar are hidden; otherwise the bar is
			// restored only if edit mode is still on, as after a delete.
			if (data.isEmpty()) {
				btnMode.setVisibility(View.GONE);
				barAction.setVisibility(View.GONE);
			} else {
				btnMode.setVisibility(View.VISIBLE);

				if (isEditMode) {
					barAction.setVisibility(View.VISIBLE);
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_review);

		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		screenW = metric.widthPixels;
		screenH = metric.heightPixels;

		isEditMode = false;
		// Cell size is the screen width minus 10dp, divided by three; for example, 1080px at
		// density 3 gives (1080 - 30) / 3 = 350.
		int w = getResources().getDisplayMetrics().widthPixels
				- (int) (10 * getResources().getDisplayMetrics().density);
		size = w / 3;
		adapter = new BaseAdapterImpl();

		txtTitle = (TextView) findViewById(R.id.txt_title_bar_title);

		btnMode = (Button) findViewById(R.id.btn_title_bar_right);
		btnMode.setOnClickListener(this);

		barAction = findViewById(R.id.action_bar);

		btnDelete = (Button) findViewById(R.id.btn_delete);
		btnDelete.setOnClickListener(this);

		grid = (GridView) findViewById(R.id.grid);
		grid.setOnItemClickListener(this);
		grid.setAdapter(adapter);

		dialogDelete = new Dialog(this);
		// The dialog width is the screen width minus 40 pixels.
		dialogDelete.setContentView(
				View.inflate(this, R.layout.delete_dialog, null),
				new ViewGroup.LayoutParams(getResources().getDisplayMetrics().widthPixels - 40, ViewGroup.LayoutParams.WRAP_CONTENT));
		// A transparent decor background leaves only the inflated layout's own background visible.
		dialogDelete.getWindow().getDecorView().setBackgroundColor(0x00000000);
		btnDialogOk = (Button) dialogDelete.findViewById(R.id.btn_pop_ok);
		btnDialogOk.setOnClickListener(this);
		btnDialogCancel = (Button) dialogDelete
				.findViewById(R.id.btn_pop_cancel);
		btnDialogCancel.setOnClickListener(this);

		submitItemDB = new SubmitItemDB(this);
		submitItemTempDB = new SubmitItemTempDB(this);

		// Missing extras default to submitId 0 with both flags false.
		submitId = getIntent().getIntExtra("submitId", 0);
		isLink = getIntent().getBooleanExtra("isLink", false);
		isFromLinkPriview = getIntent().getBooleanExtra("isFromLinkPriview",
				false);

		// The first load runs synchronously; the adapter, btnMode and barAction must already be
		// set, because loadData uses them.
		loadData.run();
	}

	/**
	 * Decodes the file under SDCARD_PATH bounded by the screen size and turns landscape images 90°
	 * to portrait. It then scales the image to a size×size square without keeping the aspect
	 * ratio: 800×600 becomes 600×800, then 350×350. A null decode falls back to a bundled
	 * drawable, which is not scaled.
	 */
	private Bitmap loadImage(String path) {
		JLog.d("path = "+path);
		Bitmap bitmap = FileHelper.compressImagePriview(
				Constants.SDCARD_PATH + path, screenW, screenH);
		if (bitmap != null) {
			if (bitmap.getWidth() > bitmap.getHeight()) {
				Matrix matrix = new Matrix();
				matrix.setRotate(90f, bitmap.getWidth() / 2,
						bitmap.getHeight() / 2);
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), matrix, true);
			}
			bitmap = Bitmap.createScaledBitmap(bitmap, size, size, false);
		} else {
			bitmap = BitmapFactory.decodeResource(getResources(),
					R.drawable.bbs_menu_xinxiliu);
		}
		return bitmap;
	}

	@Override
	public void onClick(View v) {
		// The visibility and label are chosen from the old isEditMode value before it is flipped;
		// the refresh then redraws the cells so the marks follow barAction.
		if (v == btnMode) {
			if (isEditMode) {
				barAction.setVisibility(View.GONE);
				btnMode.setText("选择");
			} else {
				barAction.setVisibility(View.VISIBLE);
				btnMode.setText("取消");
			}

			isEditMode = !isEditMode;
			adapter.notifyDataSetChanged();

		} else if (v == btnDelete) {
			if (data.isEmpty()) {
				return;
			}

			// The dialog opens only if at least one item is selected; otherwise a toast asks the
			// user to select photos.
			boolean hasSelected = false;
			for (ItemData i : data) {
				if (i.isSelected) {
					hasSelected = true;
					break;
				}
			}

			if (hasSelected) {
				dialogDelete.show();
			} else {
				ToastOrder.makeText(this, "请选择要删除的图片", Toast.LENGTH_SHORT).show();
			}

		} else if (v == btnDialogOk) {
			// Each selected item's row is deleted from the table loadData reads, along with its
			// file, and the reload then clears all selections.
			dialogDelete.dismiss();

			// Drop data
				for (ItemData i : data) {
					if (i.isSelected) {
						if (isLink && !isFromLinkPriview) {
						
							submitItemTempDB.deleteSubmitItemById(i.si.getId());
						} else {
							submitItemDB.deleteSubmitItemById(i.si.getId());
						}
						new FileHelper().deleteFile(Constants.SDCARD_PATH
								+ i.si.getParamValue());
					}
			}
			loadData.run();

		} else if (v == btnDialogCancel) {
			dialogDelete.dismiss();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ItemData itemData = data.get(position);

		// In edit mode a tap toggles selection; otherwise the photo opens in PhotoActivity under
		// request code 1, which onActivityResult checks.
		if (isEditMode) {
			itemData.isSelected = !itemData.isSelected;
			adapter.notifyDataSetChanged();
		} else {
			Intent i = new Intent(this, PhotoActivity.class);
			i.putExtra("title", itemData.func.getName());
			i.putExtra("fileName", itemData.si.getParamValue());
			i.putExtra("submitItemId", itemData.si.getId());
			i.putExtra("isLink", isLink);
			i.putExtra("isFromLinkPriview", isFromLinkPriview);
			startActivityForResult(i, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a RESULT_OK answer to request 1 triggers a reload.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			loadData.run();
		}
	}
}
