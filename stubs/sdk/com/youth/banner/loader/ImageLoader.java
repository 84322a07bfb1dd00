// Stand-in for the banner view library's image loader base (com.youth.banner, not served): the
// banner hands each item and an ImageView to displayImage; createImageView makes that view.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
