/*
 * Takes a picture with the camera activity under Robolectric and follows it to the preview screen
 * and the editor. The test registers a back camera mounted at 90 degrees and fires the preview
 * surface callbacks itself. It then sets a 40 × 30 preview, feeds one grey NV21 frame and presses
 * the shutter. The saved shot must come out upright and grey, and the preview screen must pass the
 * same file path on to ImageProcess.
 */
package com.privaria.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSurfaceView;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraTest {

	@Test
	public void shotGoesThroughThePreviewToTheEditor() {
		// The shot is written to external storage, so storage has to read as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// A 90-degree sensor orientation is why the saved shot's width and height come out
		// swapped.
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);

		CameraApp app = Robolectric.setupActivity(CameraApp.class);
		SurfaceView view = app.findViewById(R.id.camera_preview);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		// The surface callbacks are fired by hand; the activity opens the camera and starts the
		// preview from them.
		for (SurfaceHolder.Callback cb : holder.getCallbacks()) {
			cb.surfaceCreated(holder);
		}
		Camera camera = app.mCamera;
		assertTrue(shadowOf(camera).isPreviewing());

		// the host's camera: a 40x30 preview frame, mid grey, and an empty JPEG
		Camera.Parameters p = camera.getParameters();
		p.setPreviewSize(40, 30);
		camera.setParameters(p);
		// An NV21 frame holds w × h bytes of luma plus half as much interleaved chroma: 40 × 30 ×
		// 3 / 2 = 1800 bytes.
		byte[] nv21 = new byte[40 * 30 * 3 / 2];
		// 128 in every byte gives mid luma and neutral chroma, which is a flat grey frame.
		Arrays.fill(nv21, (byte) 128);
		shadowOf(camera).invokePreviewCallback(nv21);
		app.findViewById(R.id.camera_shutter).performClick();

		Intent preview = shadowOf(app).getNextStartedActivity();
		assertEquals(CapturePreview.class.getName(), preview.getComponent().getClassName());
		String path = preview.getStringExtra("image_url");
		Bitmap shot = BitmapUtil.decodeFile(path);
		// The 40 × 30 frame is rotated 90 degrees, giving 30 wide by 40 high.
		assertEquals(30, shot.getWidth()); // turned upright: the sensor is mounted at 90 degrees
		assertEquals(40, shot.getHeight());
		// The green channel must land within 6 of 130, allowing for colour conversion and JPEG
		// loss on the grey frame.
		assertEquals(130, Color.green(shot.getPixel(5, 5)), 6);

		CapturePreview capture = Robolectric.buildActivity(CapturePreview.class, preview).setup().get();
		capture.findViewById(R.id.capture_use).performClick();
		Intent edit = shadowOf(capture).getNextStartedActivity();
		assertEquals(ImageProcess.class.getName(), edit.getComponent().getClassName());
		// The editor receives the same path under a different extra name, image_uri instead of
		// image_url.
		assertEquals(path, edit.getStringExtra("image_uri"));
	}
}
