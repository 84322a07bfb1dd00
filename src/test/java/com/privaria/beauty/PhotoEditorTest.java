/*
 * Exercises the ImageProcess editor on JPEGs from TestPhotos under native graphics. until advances
 * the main looper's clock in 10 ms steps until a condition holds, and fails if it never does.
 * openEditor starts the editor on a photo and waits for its first step. Each test drives filters,
 * frames, cards, text, undo, redo, save, and the big-eye and custom tools. The undo stack is
 * static and shared, so it is cleared before each editor opens, and its size counts the steps
 * taken.
 */
package com.privaria.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorTest {

	/**
	 * Unlike settle in AlbumsTest, this fails the test if the condition is still false after 300
	 * steps.
	 */
	static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			// idleFor moves the looper's clock forward, so delayed posts run as well as ready
			// ones.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
		}
		assertTrue(done.getAsBoolean());
	}

	/** Opens the editor on the photo handed as image_uri, once its first step, the smoothed photo, is made. */
	private static ImageProcess openEditor(File photo) throws InterruptedException {
		// The undo stack is static, so steps left from another test would make the count wrong.
		ImageProcess.undoStack.clear();
		ActivityController<ImageProcess> c = Robolectric.buildActivity(ImageProcess.class,
				new Intent().putExtra("image_uri", photo.getPath())).setup();
		c.windowFocusChanged(true);
		ImageProcess p = c.get();
		// The first step counts as ready when the stack holds one entry and the spinner is gone.
		until(() -> ImageProcess.undoStack.size() == 1 && p.findViewById(R.id.progressBarImageProcessing).getVisibility() != View.VISIBLE);
		return p;
	}

	@Test
	public void filterFrameUndoAndSave() throws Exception {
		File photo = TestPhotos.photo(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
				"p.jpg", 240, 320, Color.rgb(200, 120, 100));
		ImageHandler.selectedPaths.clear();
		// No image_uri is passed here, so the editor reads the photo from
		// ImageHandler.selectedPaths.
		ImageHandler.selectedPaths.add(photo.getPath());
		ImageProcess.undoStack.clear();
		ActivityController<ImageProcess> c = Robolectric.buildActivity(ImageProcess.class).setup();
		c.windowFocusChanged(true);
		ImageProcess p = c.get();
		// the smoothed photo is the first step
		until(() -> ImageProcess.undoStack.size() == 1 && p.findViewById(R.id.progressBarImageProcessing).getVisibility() != View.VISIBLE);
		// The smoothed first-step bitmap is kept so the test can later check that undo stopped
		// short of it.
		Bitmap smooth = p.bitmapDst;

		p.findViewById(R.id.blackwhite_layout).performClick();
		until(() -> ImageProcess.undoStack.size() == 2);
		int px = p.bitmapDst.getPixel(10, 10);
		// Pixel (10, 10) lies in the coloured left half; after black and white its red and blue
		// must agree within 2.
		assertEquals(Color.red(px), Color.blue(px), 2);
		assertTrue(p.findViewById(R.id.button_undo).isEnabled());

		p.findViewById(R.id.button_addframe).performClick();
		assertEquals(View.VISIBLE, p.frameScroll.getVisibility());
		until(() -> p.findViewById(R.id.progressBarImageProcessing).getVisibility() != View.VISIBLE);
		p.findViewById(R.id.frame_classical_layout).performClick();
		// Framing the 240 × 320 photo gives a 480 × 640 result, twice each side.
		assertEquals(480, p.cardView.getResultBitmap().getWidth());
		assertEquals(640, p.cardView.getResultBitmap().getHeight());

		// Each action waits for the spinner to clear, because a click during processing may be
		// ignored.
		until(() -> p.findViewById(R.id.progressBarImageProcessing).getVisibility() != View.VISIBLE);
		p.findViewById(R.id.button_undo).performClick();
		// Undo after the frame leaves 2 steps on the stack, which enables redo.
		assertEquals(2, ImageProcess.undoStack.size());
		assertTrue(p.findViewById(R.id.button_redo).isEnabled());
		// The shown bitmap is not the smoothed one, so undo went back a single step and not to the
		// start.
		assertNotSame(smooth, p.bitmapDst);

		until(() -> p.findViewById(R.id.progressBarImageProcessing).getVisibility() != View.VISIBLE);
		p.findViewById(R.id.button_saveAndShare).performClick();
		Intent share = shadowOf(p).getNextStartedActivity();
		assertEquals(ShareImage.class.getName(), share.getComponent().getClassName());
		// Saving happens off the click, so the test waits for the saved toast before reading
		// lastSavedPath.
		until(() -> "The photo was saved".equals(ShadowToast.getTextOfLatestToast()));
		File saved = new File(BitmapUtil.lastSavedPath);
		assertEquals(BitmapUtil.saveFolder(), saved.getParentFile());
		// The saved file is 240 wide, the photo's own width, since the frame was undone.
		assertEquals(240, BitmapUtil.decodeFile(saved.getPath()).getWidth());
	}

	@Test
	public void bigEyesAndCardTextComeBackAsSteps() throws Exception {
		File photo = TestPhotos.photo(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
				"q.jpg", 200, 200, Color.rgb(90, 60, 40));
		ImageProcess p = openEditor(photo);

		p.findViewById(R.id.bigeye_layout).performClick();
		Intent open = shadowOf(p).getNextStartedActivity();
		assertEquals(EnlargeEyes.class.getName(), open.getComponent().getClassName());
		EnlargeEyes eyes = Robolectric.buildActivity(EnlargeEyes.class, open).setup().get();
		// A lift at (100, 100), the centre of the 200 × 200 photo, marks where the eyes are
		// enlarged.
		eyes.onPhotoTouch(android.view.MotionEvent.ACTION_UP, 100, 100);
		eyes.findViewById(R.id.tool_ok).performClick();
		Intent back = shadowOf(eyes).getResultIntent();
		// The eye result is handed back by hand; it adds a step and replaces pureUri with the
		// returned eye_url.
		shadowOf(p).receiveResult(open, android.app.Activity.RESULT_OK, back);
		assertEquals(2, ImageProcess.undoStack.size());
		assertEquals(back.getStringExtra("eye_url"), p.pureUri.toString());

		p.findViewById(R.id.button_addcard).performClick();
		p.findViewById(R.id.card_green_layout).performClick();
		until(() -> p.findViewById(R.id.progressBarImageProcessing).getVisibility() != View.VISIBLE);
		p.findViewById(R.id.input_text_layout).performClick();
		Intent write = shadowOf(p).getNextStartedActivity();
		assertEquals(AddCardText.class.getName(), write.getComponent().getClassName());
		shadowOf(p).receiveResult(write, android.app.Activity.RESULT_OK, new Intent().putExtra("cardtext", "Hello"));
		assertEquals("Hello", ImageProcess.cardText);
		// The card and its text take the stack from 2 to 4 steps.
		assertEquals(4, ImageProcess.undoStack.size());
		// Once text is set, its input image is hidden.
		assertEquals(View.INVISIBLE, p.inputTextImage.getVisibility());
	}

	@Test
	public void customToolOpensOnTheOpenedPhoto() throws Exception {
		File photo = TestPhotos.photo(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
				"c.jpg", 200, 200, Color.rgb(90, 60, 40));
		ImageProcess p = openEditor(photo);

		p.findViewById(R.id.custom_layout).performClick();
		Intent open = shadowOf(p).getNextStartedActivity();
		assertEquals(BeautifyImage.class.getName(), open.getComponent().getClassName());
		// The custom tool receives the opened file's path, not a processed copy.
		assertEquals(photo.getPath(), open.getStringExtra("original_beauty_url"));
	}
}
