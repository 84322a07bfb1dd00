/*
 * Checks that GlideImageLoader fetches a slide's picture over HTTP from the sales test server and
 * shows it in the ImageView the loader creates. setUp serves an 8 by 6 solid red PNG under the
 * company's files. The test displays the slide, polls the view until a bitmap appears, and then
 * samples its center.
 */
package com.privaria.beauty.sales;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.privaria.beauty.sales.server.SalesServer;
import com.solvovan.yhshxc.activity.fragment.GlideImageLoader;
import com.solvovan.yhshxc.style.SlidePicture;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home banner: a slide's picture is loaded from the server's address into the banner's view. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BannerImageTest {

	private SalesServer server;

	@Before
	public void setUp() throws Exception {
		server = SalesTestSupport.server();
		// Native graphics, set on the class, gives bitmaps real pixels, so the PNG really holds
		// red and the decoded picture can be checked by color.
		Bitmap red = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
		red.eraseColor(0xFFFF0000);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		red.compress(Bitmap.CompressFormat.PNG, 100, png);
		// Served by the test server at its url plus files/slide1.png, which is the address given
		// to the slide below.
		server.user(SalesTestSupport.PHONE).company.files.put("slide1.png", png.toByteArray());
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void slidePictureIsLoadedFromItsUrl() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		GlideImageLoader loader = new GlideImageLoader();
		ImageView view = loader.createImageView(activity);
		activity.setContentView(view);
		SlidePicture slide = new SlidePicture();
		slide.setUrl(server.url() + "files/slide1.png");
		loader.displayImage(activity, slide, view);
		Bitmap shown = null;
		// Polls up to 100 times with 50 ms sleeps, about 5 s, idling the main looper each round so
		// the loaded drawable gets set on the view.
		for (int i = 0; i < 100 && shown == null; i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			Drawable d = view.getDrawable();
			if (d instanceof BitmapDrawable) {
				shown = ((BitmapDrawable) d).getBitmap();
			}
		}
		assertTrue("the slide's picture is shown", shown != null);
		// The center pixel must be opaque red, whatever size the loader decoded the picture to.
		assertEquals(0xFFFF0000, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
	}
}
