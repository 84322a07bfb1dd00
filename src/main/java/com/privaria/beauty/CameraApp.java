/*
 * Runs the legacy android.hardware.Camera API inside the activity lifecycle: the camera is opened
 * in onResume and released in onPause. The preview starts only once both the camera and the
 * SurfaceView's surface exist, whichever arrives second. Every preview frame is kept as it
 * arrives, so onShot has something to fall back on. A shot is turned upright, written as a JPEG
 * and announced to the media scanner before its path goes on to the next screen.
 */
package com.privaria.beauty;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The phone-camera capture screen: the camera's live preview, the shutter, and a switch between
 * the back and front cameras. The shot is saved to DCIM/Camera and shown in CapturePreview, from
 * where it goes on to the photo editor. Opened with "forAuth", the shot's path is given back
 * instead.
 */
public class CameraApp extends Activity implements View.OnClickListener, SurfaceHolder.Callback {

	private static final String TAG = "CameraApp";

	Camera mCamera;
	/**
	 * Index into the device's cameras; 0 at start, and advanced by the switch button.
	 */
	int mCameraId;
	SurfaceHolder mHolder;
	/**
	 * Set and cleared by the surface callbacks, so openCamera knows whether it may start the
	 * preview itself.
	 */
	boolean mSurfaceReady;
	/** The newest preview frame (NV21), used when the camera gives an empty JPEG. */
	private byte[] mLastFrame;
	/**
	 * Size of the preview at the moment mLastFrame was kept, read back when the frame is
	 * converted.
	 */
	private int mFrameWidth;
	private int mFrameHeight;
	/**
	 * Blocks a second takePicture while one is in flight; cleared on a failed shot or by
	 * closeCamera.
	 */
	private boolean mTaking;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera_app);
		SurfaceView preview = (SurfaceView) findViewById(R.id.camera_preview);
		mHolder = preview.getHolder();
		mHolder.addCallback(this);
		findViewById(R.id.camera_shutter).setOnClickListener(this);
		findViewById(R.id.camera_switch).setOnClickListener(this);
		findViewById(R.id.camera_album).setOnClickListener(this);
		findViewById(R.id.camera_switch).setVisibility(Camera.getNumberOfCameras() > 1 ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		openCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		closeCamera();
	}

	void openCamera() {
		// Opening twice is a no-op, so onResume after a camera switch holds only one camera.
		if (mCamera != null) {
			return;
		}
		try {
			mCamera = Camera.open(mCameraId);
		} catch (RuntimeException e) {
			Log.e(TAG, "cannot open camera " + mCameraId, e);
		}
		// A thrown RuntimeException leaves mCamera null, so both failure paths end in this toast.
		if (mCamera == null) {
			Toast.makeText(this, R.string.camera_unavailable, Toast.LENGTH_LONG).show();
			return;
		}
		mCamera.setPreviewCallback(new Camera.PreviewCallback() {
			public void onPreviewFrame(byte[] data, Camera camera) {
				// The size is read on every frame, so the kept frame and its dimensions always
				// match, even after a switch.
				Camera.Size size = camera.getParameters().getPreviewSize();
				if (size != null) {
					mFrameWidth = size.width;
					mFrameHeight = size.height;
					mLastFrame = data;
				}
			}
		});
		// If the surface is not ready yet, surfaceCreated starts the preview later.
		if (mSurfaceReady) {
			startPreview();
		}
	}

	private void startPreview() {
		try {
			mCamera.setPreviewDisplay(mHolder);
			mCamera.startPreview();
		} catch (IOException e) {
			Log.e(TAG, "no preview", e);
		}
	}

	void closeCamera() {
		if (mCamera != null) {
			// The callback is removed before release, so no frame is delivered for a camera that
			// is gone.
			mCamera.setPreviewCallback(null);
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
		// Clears the guard, so a shot still pending when the screen paused does not lock the
		// shutter afterwards.
		mTaking = false;
	}

	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceReady = true;
		if (mCamera != null) {
			startPreview();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		mSurfaceReady = false;
		if (mCamera != null) {
			// The preview is stopped because its surface is gone; surfaceCreated restarts it.
			mCamera.stopPreview();
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.camera_shutter:
			if (mCamera != null && !mTaking) {
				// Set before the call, so a second tap arriving before the callback is ignored.
				mTaking = true;
				mCamera.takePicture(null, null, new Camera.PictureCallback() {
					public void onPictureTaken(byte[] data, Camera camera) {
						onShot(data);
					}
				});
			}
			break;
		case R.id.camera_switch:
			closeCamera();
			// The old camera is released first; the index then wraps round, so with two cameras it
			// goes 0, 1, 0.
			mCameraId = (mCameraId + 1) % Camera.getNumberOfCameras();
			openCamera();
			break;
		case R.id.camera_album:
			startActivity(new Intent(this, AlbumsLists.class));
			break;
		default:
			break;
		}
	}

	void onShot(byte[] jpeg) {
		// An empty or undecodable JPEG gives null here, which triggers the preview-frame fallback.
		Bitmap shot = jpeg != null && jpeg.length > 0 ? BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length) : null;
		if (shot == null && mLastFrame != null) {
			shot = fromNv21(mLastFrame, mFrameWidth, mFrameHeight);
		}
		// Turned upright before saving; path stays null if there was no picture or the write
		// failed.
		String path = shot == null ? null : save(upright(shot));
		if (path == null) {
			mTaking = false;
			Toast.makeText(this, R.string.camera_capture_failed, Toast.LENGTH_LONG).show();
			if (mCamera != null) {
				// Restarts the preview, which stops after takePicture, so the user can shoot
				// again.
				mCamera.startPreview();
			}
			return;
		}
		// A caller that asked with "forAuth" gets the path back and this screen closes.
		if (getIntent().getBooleanExtra("forAuth", false)) {
			setResult(RESULT_OK, new Intent().putExtra("image_url", path));
			finish();
			return;
		}
		startActivity(new Intent(this, CapturePreview.class).putExtra("image_url", path));
	}

	/** Turns the sensor's picture the way the camera is mounted (and mirrors the front camera). */
	private Bitmap upright(Bitmap shot) {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(mCameraId, info);
		Matrix m = new Matrix();
		// Rotates by the mounting angle: a back camera at 90 turns a 1280 by 720 picture into 720
		// by 1280.
		m.postRotate(info.orientation);
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			m.postScale(-1, 1);
		}
		// A back camera mounted at 0 needs no change, so the same bitmap is returned without a
		// copy.
		if (m.isIdentity()) {
			return shot;
		}
		return Bitmap.createBitmap(shot, 0, 0, shot.getWidth(), shot.getHeight(), m, true);
	}

	private String save(Bitmap shot) {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
		dir.mkdirs();
		File file = new File(dir, "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + ".jpg");
		if (!BitmapUtil.write(shot, file, Bitmap.CompressFormat.JPEG, 95)) {
			return null;
		}
		// Tells the media scanner about the new file so galleries list it.
		sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		return file.getPath();
	}

	/** A camera preview frame (NV21: the Y plane, then interleaved V and U at half size) as a picture. */
	static Bitmap fromNv21(byte[] data, int width, int height) {
		// NV21 needs width × height luma bytes plus half as many chroma bytes; a shorter array or
		// a zero size gives null.
		if (width <= 0 || height <= 0 || data.length < width * height * 3 / 2) {
			return null;
		}
		int[] argb = new int[width * height];
		int frame = width * height;
		for (int j = 0; j < height; j++) {
			// Chroma rows are shared by two luma rows: at width 4, rows 0 and 1 both read the
			// chroma from offset width × height.
			int uvp = frame + (j >> 1) * width;
			int u = 0, v = 0;
			for (int i = 0; i < width; i++) {
				// Luma has 16 taken off and is floored at 0 before the fixed-point maths.
				int y = Math.max(0, (0xff & data[j * width + i]) - 16);
				// Each V, U pair serves two neighbouring pixels, so it is read only on even
				// columns.
				if ((i & 1) == 0) {
					v = (0xff & data[uvp++]) - 128;
					u = (0xff & data[uvp++]) - 128;
				}
				int y1192 = 1192 * y;
				int r = clamp(y1192 + 1634 * v);
				int g = clamp(y1192 - 833 * v - 400 * u);
				int b = clamp(y1192 + 2066 * u);
				// Channels are 18-bit values with 10 fraction bits; each shift keeps bits 10 to
				// 17, the value divided by 1024, as one byte.
				argb[j * width + i] = 0xff000000 | ((r << 6) & 0xff0000) | ((g >> 2) & 0xff00) | ((b >> 10) & 0xff);
			}
		}
		return Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888);
	}

	private static int clamp(int v) {
		// 262143 is the largest 18-bit value, so each channel's top byte stays within 0..255.
		return v < 0 ? 0 : v > 262143 ? 262143 : v;
	}
}
