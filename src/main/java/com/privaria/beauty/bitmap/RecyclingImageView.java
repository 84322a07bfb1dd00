package com.privaria.beauty.bitmap;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RecyclingImageView extends ImageView {

    public RecyclingImageView(Context context) {
        super(context);
    }

    public RecyclingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param recycled true when the drawable is set on this view, false when it is replaced
     */
    private static void markRecycled(Drawable drawable, boolean recycled) {
        if (drawable instanceof RecyclingDrawable) {
            ((RecyclingDrawable) drawable).setRecycled(recycled);
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            int layerCount = layerDrawable.getNumberOfLayers();
            // Recursion also reaches LayerDrawables nested inside layers. Drawables of any other
            // type, and null, are left alone.
            for (int i = 0; i < layerCount; ++i) {
                // Set layer recycled flag
                markRecycled(layerDrawable.getDrawable(i), recycled);
            }
        }
    }

    /**
     * Clears the drawable so the previous one gets its flag reset.
     */
    @Override
    protected void onDetachedFromWindow() {
        // Passing null makes setImageDrawable flag the current drawable false before the view
        // leaves the window.
        setImageDrawable(null);
        super.onDetachedFromWindow();
    }

    /**
     * Flags the new drawable and resets the flag of the previous one.
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        // Read before super.setImageDrawable replaces what getDrawable returns, so the old
        // drawable can still be flagged false afterwards.
        Drawable previousDrawable = getDrawable();
        super.setImageDrawable(drawable);
        markRecycled(drawable, true);
        markRecycled(previousDrawable, false);
    }
}
