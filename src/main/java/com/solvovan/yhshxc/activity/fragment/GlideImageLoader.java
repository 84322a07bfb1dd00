/*
 * Banner image loader that treats each banner item as a SlidePicture and has Glide load its URL
 * into the target view. Any other item type fails the cast with ClassCastException.
 */
package com.solvovan.yhshxc.activity.fragment;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;
import com.solvovan.yhshxc.style.SlidePicture;

public class GlideImageLoader extends ImageLoader{

	@Override
	public void displayImage(Context context, Object path, ImageView imageView) {
		SlidePicture beanCourse= (SlidePicture) path;
		Glide.with(context).load(beanCourse.getUrl()).into(imageView);
	}

}
