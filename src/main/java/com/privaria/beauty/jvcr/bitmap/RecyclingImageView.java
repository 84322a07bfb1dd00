package com.privaria.beauty.jvcr.bitmap;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view for recyclying image, whose parent is ImageView class.
 */

public class RecyclingImageView extends ImageView {

	public RecyclingImageView(Context paramContext) {
		super(paramContext);
	}

	public RecyclingImageView(Context paramContext,
			AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
	}

	/**
	 * Tells the drawable, or each layer of a LayerDrawable, whether it is displayed.
	 */
	private static void notifyDrawable(Drawable paramDrawable, boolean paramBoolean) {
		if ((paramDrawable instanceof RecyclingDrawable)) {
			((RecyclingDrawable) paramDrawable).setIsDisplayed(paramBoolean);
			return;
		}

		if ((paramDrawable instanceof LayerDrawable)) {
			LayerDrawable localLayerDrawable = (LayerDrawable) paramDrawable;
			int i = localLayerDrawable.getNumberOfLayers();
			for (int j = 0;; j++) {
				if (j >= i)
					break;
				notifyDrawable(localLayerDrawable.getDrawable(j), paramBoolean);
			}
		}
	}

	protected void onDetachedFromWindow() {
		// Clearing the image marks the current drawable as no longer displayed when the view
		// leaves the window.
		setImageDrawable(null);
		super.onDetachedFromWindow();
	}

	public void setImageDrawable(Drawable paramDrawable) {
		// The old drawable must be read before super replaces it, so it can be told afterwards
		// that it is no longer shown.
		Drawable localDrawable = getDrawable();
		super.setImageDrawable(paramDrawable);
		notifyDrawable(paramDrawable, true);
		notifyDrawable(localDrawable, false);
	}
}
