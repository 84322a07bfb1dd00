/*
 * Banner image loader for local pictures: each item must be a SlidePicture, whose drawable
 * resource id is decoded into a Bitmap on the calling thread.
 */
package com.solvovan.yhshxc.activity.fragment.reportbean;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.youth.banner.loader.ImageLoader;
import com.solvovan.yhshxc.style.SlidePicture;

public class NormalImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            SlidePicture data = (SlidePicture) path;
            // Null options decode with default settings and no sample size, so a large image is
            // loaded in full.
            Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), data.getImageRes(), null);
            imageView.setImageBitmap(bitmap);
        }


}
