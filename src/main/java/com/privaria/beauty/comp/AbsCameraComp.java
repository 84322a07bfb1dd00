package com.privaria.beauty.comp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.privaria.beauty.bo.Func;
import com.privaria.beauty.bo.LocationResult;
import com.privaria.beauty.func.AbsFuncActivity;
import com.privaria.beauty.utility.Constants;
import com.privaria.beauty.zuimei.bitmap.util.Utils;
import java.text.SimpleDateFormat;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * 拍照控件: a photo control of a form. The form takes the photo (camera or album) and hands its
 * path (under Constants.SDCARD_PATH) to resultPhoto, which keeps it as the control's value; the
 * store name (setWaterStroe) and place (setLocationResult) found for it are stamped on the photo
 * with its time (settingPhoto).
 */
public abstract class AbsCameraComp extends Component {

	public static final int REQUEST_CAMERA = 11;
	public static final int REQUEST_ALBUM = 12;

	protected Context context;
	protected Integer menuId;
	protected Integer menuType;
	protected String menuName;
	private String waterStore;
	private LocationResult locationResult;
	/** the name of the photo a table's photo control takes next */
	protected String photoName;

	public AbsCameraComp(Context context, Func func) {
		this.context = context;
		this.compFunc = func;
		this.type = func.getType();
		this.param = func.getFuncId();
		if (context instanceof AbsFuncActivity) {
			AbsFuncActivity form = (AbsFuncActivity) context;
			menuId = form.menuId;
			menuType = form.menuType;
			menuName = form.menuName;
		}
	}

	/** The photo at photoPath (under Constants.SDCARD_PATH), taken at date, becomes the value. */
	public abstract void resultPhoto(String photoPath, Date date);

	public void setWaterStroe(String store) {
		this.waterStore = store;
	}

	public void setLocationResult(LocationResult locationResult) {
		this.locationResult = locationResult;
	}

	/** Stamps the store, the place and the time on the photo, and keeps its path as the value. */
	protected void settingPhoto(String photoPath, Date date) {
		value = photoPath;
		String file = Constants.SDCARD_PATH + photoPath;
		Bitmap photo = BitmapFactory.decodeFile(file);
		if (photo == null) {
			return;
		}
		Bitmap stamped = photo.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(stamped);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.YELLOW);
		paint.setTextSize(Math.max(10, stamped.getWidth() / 24));
		float y = stamped.getHeight() - paint.getTextSize() / 2;
		String[] lines = { new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date),
				locationResult == null ? null : locationResult.getAddress(), waterStore };
		for (String line : lines) {
			if (!TextUtils.isEmpty(line)) {
				canvas.drawText(line, paint.getTextSize() / 2, y, paint);
				y -= paint.getTextSize() * 1.2f;
			}
		}
		try {
			FileOutputStream out = new FileOutputStream(file);
			stamped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			// the photo stays as taken
		}
	}

	/**
	 * Keeps the photo a camera (REQUEST_CAMERA: the picture in the result) or the album
	 * (REQUEST_ALBUM: its content) gave, as photo/<time>.jpg under Constants.SDCARD_PATH; that path,
	 * or null if it could not be kept.
	 */
	public static String savePhoto(Context context, int requestCode, Intent data) {
		String photo = "photo/" + System.currentTimeMillis() + ".jpg";
		java.io.File file = new java.io.File(Constants.SDCARD_PATH + photo);
		file.getParentFile().mkdirs();
		java.io.OutputStream out = null;
		java.io.InputStream in = null;
		try {
			out = new FileOutputStream(file);
			if (requestCode == REQUEST_CAMERA) {
				((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 90, out);
			} else {
				in = context.getContentResolver().openInputStream(data.getData());
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				in.close();
			}
			out.close();
		} catch (Exception e) {
			Utils.closeSilently(in);
			Utils.closeSilently(out);
			file.delete();
			return null;
		}
		return photo;
	}

	/** A table's photo control takes photo photoName with the camera. */
	public void startPhotoTable(String photoName) {
		this.photoName = photoName;
		((Activity) context).startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
	}

	/** A table's photo control takes a photo from the album. */
	public void startPhotoAlbumTable() {
		((Activity) context).startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"),
				REQUEST_ALBUM);
	}
}
