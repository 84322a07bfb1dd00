/*
 * Banner image loader that treats every banner item as a Fristpage_bean and loads its image URL
 * into the target view with Glide. An item of any other type fails the cast with a
 * ClassCastException before any loading starts.
 */
package com.solvovan.yhshxc.activity.fragment.reportbean;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;
import com.solvovan.yhshxc.bo.Fristpage_bean;

public class NewsImageLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {

            /**
             注意：
             1.图片加载器由自己选择，这里不限制，只是提供几种使用方法
             2.返回的图片路径为Object类型，由于不能确定你到底使用的那种图片加载器，
             传输的到的是什么格式，那么这种就使用Object接收和返回，你只需要强转成你传输的类型就行，
             切记不要胡乱强转！
             */

            //Glide 加载图片简单用法

            Fristpage_bean data = (Fristpage_bean) path;
            Glide.with(context).load(data.getImageUrl()).into(imageView);
        }


}
