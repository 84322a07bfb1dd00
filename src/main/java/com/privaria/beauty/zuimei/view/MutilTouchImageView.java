/*
 * Shows a bitmap fitted to the view and zooms it about the view centre in response to a two-finger
 * pinch. The shown image is baseMatrix, which fits and centres the bitmap and is refitted on every
 * layout, followed by suppMatrix, which holds the user's zoom and pan. getDisplayMatrix writes the
 * product into one shared displayMatrix. setImageBitmap stores the bitmap and calls setBitmap,
 * which parks the work in pendingRunnable until onLayout if the view has no width yet. Zooming
 * only acts when fitToView is true; it is capped at maxScale, and centerImage then centres the
 * image or pins its edges.
 */
package com.privaria.beauty.zuimei.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class MutilTouchImageView extends ImageView {  
    /**
     * Finger distance measured at the latest ACTION_MOVE.
     */
    private float currentDistance;
    private Bitmap image;
    /**
     * While false, zoomBy and zoomToPoint leave the image unchanged.
     */
    private boolean fitToView;  
    private Matrix baseMatrix = new Matrix();
    /**
     * Its MSCALE_X is what getScale reports, so 1 means fitted size and 2 means twice that.
     */
    private Matrix suppMatrix = new Matrix();
    /**
     * Reused on every getDisplayMatrix call, so each caller gets the same object, overwritten each
     * time.
     */
    private final Matrix displayMatrix = new Matrix();
    private final float[] matrixValues = new float[9]; 
    private int viewWidth = -1;
    private int viewHeight = -1; 
    /**
     * Upper limit for the value getScale reports.
     */
    private float maxScale = 4f;  
    /**
     * A value of -1 means no baseline distance is held yet.
     */
    public float lastDistance = -1;
    private long lastZoomTime; 
    //当布局未生成时，用来将隐藏的任务放在此处，当布局生成时自动调用
    private Runnable pendingRunnable = null; 
    private Handler handler = new Handler(); 

    public MutilTouchImageView(Context context) {
        super(context);
    } 

    public MutilTouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    /**
     * 得到对应小标位置的值
     * 
     * @param matrix
     * @param whichValue
     * @return
     */
    private float getMatrixValue(Matrix matrix, int whichValue) {
        matrix.getValues(matrixValues);
        return matrixValues[whichValue];
    }

    /**
     * 计算改图片可以展示的最大范围，等比缩放
     * 
     * @param bitmap
     * @param imageMatrix
     */
    private void fitBitmap(Bitmap bitmap, Matrix imageMatrix) {
        // Takes the smaller of the two axis ratios so the whole bitmap fits, then centres it. A
        // 540x540 bitmap in a 1080x1920 view gives ratios 2 and about 3.56, so it scales by 2 to
        // 1080x1080 and shifts down by (1920-1080)/2 = 420.
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float intrinsicWidth = bitmap.getWidth();
        float intrinsicHeight = bitmap.getHeight();
        imageMatrix.reset();
        float widthScale = viewWidth / intrinsicWidth;
        float heightScale = viewHeight / intrinsicHeight;
        float scale = Math.min(widthScale, heightScale);
        imageMatrix.postScale(scale, scale);
        imageMatrix.postTranslate((viewWidth - (intrinsicWidth * scale)) / 2F, (viewHeight - (intrinsicHeight * scale)) / 2F);
    }

    /**
     * 对图片进行缩放。如果所放量大于图片可以缩放的最大范围，停止缩放
     * 
     * @param scale
     * @param x
     * @param y
     * @return
     */
    private boolean zoomTo(float scale, float x, float y) {
        // The target scale is absolute; dividing by the current scale gives the relative factor
        // for postScale. Going from 2 to 3 scales by 1.5 about (x, y), and a target of 5 is
        // clamped to 4 and returns false.
        boolean inRange = true;
        if (scale > maxScale) {
            scale = maxScale;
            inRange = false;
        }
        scale /= getScale();
        suppMatrix.postScale(scale, scale, x, y);
        setImageMatrix(getDisplayMatrix());
        centerImage();
        return inRange;
    }

    /**
     * 正确调整图片位置。  
     */
    private void centerImage() {
        // Maps the bitmap bounds through the display matrix and fixes each axis on its own. An
        // axis smaller than the view is centred; otherwise a gap at the top or left, or failing
        // that at the bottom or right, is closed. An 800-high image in a 1000-high view with top
        // 50 moves down by 100-50 = 50.
        float deltaX = 0f;
        float deltaY = 0f;
        if (image != null) {
            Matrix matrix = getDisplayMatrix();
            RectF rect = new RectF(0, 0, image.getWidth(), image.getHeight());
            matrix.mapRect(rect);  
            float height = rect.height();
            float width = rect.width();
            int viewHeight = getHeight();
            float viewWidth = getWidth();
            if (height < viewHeight) {
                deltaY = (viewHeight - height) / 2 - rect.top;
            } else if (rect.top > 0) {
                deltaY = -rect.top;
            } else if (rect.bottom < viewHeight) {
                deltaY = getHeight() - rect.bottom;
            }
            if (width < viewWidth) {
                deltaX = (viewWidth - width) / 2 - rect.left;
            } else if (rect.left > 0) {
                deltaX = -rect.left;
            } else if (rect.right < viewWidth) {
                deltaX = viewWidth - rect.right;
            }
            translateBy(deltaX, deltaY);
            // Applied again because the translation was added after the matrix was last set.
            setImageMatrix(getDisplayMatrix());
        }
    }

    /**
     * 获取当前的显示的matrix。
     * 
     * @return
     */
    private Matrix getDisplayMatrix() {
        // Base is applied first, so suppMatrix works in view coordinates on the already fitted
        // image.
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    /**
     * 根据变换图片
     * 
     * @param x
     * @param y
     */
    private void translateBy(float x, float y) {
        suppMatrix.postTranslate(x, y);
    }

    /**
     * 获得当前的放大的比例
     * 
     * @return
     */
    public final float getScale() {
        return getMatrixValue(suppMatrix, Matrix.MSCALE_X);
    }

    /**
     * 放大图片到额外的级别指定X和Y的位置  
     * @param x
     * @param y 
     */
    public final void zoomToPoint(float x, float y) {
        // Pans so that (x, y) moves to the view centre, then zooms to scale 3 about that centre.
        if (fitToView) {
            float oldX = getWidth() / 2.0F;
            float oldY = getHeight() / 2.0F;
            translateBy(oldX - x, oldY - y);
            setImageMatrix(getDisplayMatrix());
            zoomTo(3, oldX, oldY);
            return;
        }
    }

    /**
     * 图像视图中显示位图  
     * @param bitmap 位图的形象，也就是说，上面可以显示  
     * @param resetSuppMatrix 如果要重设，第一需要整理  
     * @param fitToView 如果要重新适应视图  
     */
    public final void setBitmap(Bitmap bitmap, boolean resetSuppMatrix,
            boolean fitToView) {
        // A width of 0 means no layout yet, so the call is deferred to
        // onLayout. Only the latest deferred call is kept.
        int width = getWidth();
        this.fitToView = fitToView;
        if (width <= 0) {
            pendingRunnable = new DeferredImageTask(this, bitmap,
                    resetSuppMatrix, fitToView);
            return;
        }
        // A null bitmap leaves baseMatrix as identity.
        if (bitmap != null) {
            fitBitmap(bitmap, baseMatrix);
        } else {
            baseMatrix.reset();
        }
        // Passing false keeps the user's current zoom and pan on the new bitmap.
        if (resetSuppMatrix) {
            suppMatrix.reset();
        }
        setImageMatrix(getDisplayMatrix());
    }

    /**
     * 对多重触摸图像进行处理
     * 
     * @param event
     */
    public final void handlePinch(MotionEvent event) {
        // Reads pointers 0 and 1 before checking the action, so every event passed in must carry
        // two pointers.
        float wPoint = event.getX(1) - event.getX(0);
        float hPoint = event.getY(1) - event.getY(0);
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
        case MotionEvent.ACTION_POINTER_DOWN:
            // 记录点之间的初始距离
            lastDistance = (float) Math.sqrt(wPoint * wPoint + hPoint * hPoint);
            break;

        case MotionEvent.ACTION_MOVE:
            currentDistance = (float) Math.sqrt(wPoint * wPoint + hPoint
                    * hPoint);
            float delta = currentDistance - lastDistance;
            // A zero change skips zooming; lastDistance would not change anyway.
            if (delta == 0) {
                break;
            }
            if (lastDistance != -1) {
                // 按手指距离的变化换算缩放比例
                double d = delta * 5 / getWidth();
                float scale = getScale();
                // The change is added to the current scale. On a 1080-wide view, fingers spreading
                // 108 px give 108*5/1080 = 0.5, so scale goes from 1.0 to 1.5.
                scale = (float) (scale + d);
                // 将图片控制在某些具体的范围内
                if (scale < 0.5f)
                    scale = 0.5f;
                if (!zoomBy(scale)) {
                    // 已达到最大比例时记录时间
                    if (System.currentTimeMillis() > lastZoomTime + 3000L) {
                        // The timestamp is only refreshed when more than 3000 ms have passed since
                        // the last one.
                        lastZoomTime = System.currentTimeMillis();
                    }
                }
            }
            // Updated even when lastDistance was -1, so the first move after a pointer lifts only
            // sets the baseline.
            lastDistance = currentDistance;
            break;
        case MotionEvent.ACTION_POINTER_UP:
            // 手势结束，清除起始距离
            lastDistance = -1;
            break;
        case MotionEvent.ACTION_UP:
        default:
            break;
        }
    }

    /**
     * 以视图中心为基点缩放到指定比例
     * @param scale
     * @return 是否未超过最大比例
     */
    public final boolean zoomBy(float scale) {
        // Zooms to an absolute scale about the view centre. It returns true without zooming when
        // fitToView is false.
        if (fitToView) {
            return zoomTo(scale, getWidth() / 2.0F, getHeight() / 2.0F);
        }
        return true;
    }

    /**
     * 改变图片的位置。然后重置图片在中心 
     * @param x 
     * @param y  
     */
    protected final void translateAndCenter(float x, float y) {
        translateBy(x, y);
        centerImage();
    }

    /**
     * 判断图片是否已到达左右边缘
     * @param edgeX
     * @return
     */
    public final boolean isAtEdge(float edgeX) {
        // Reads the last matrix that getDisplayMatrix produced, using exact float comparisons. The
        // left edge counts when the X translation is 0 and edgeX <= 0. The right edge counts when
        // the view width minus the translation equals the scaled bitmap width and edgeX >= 0. For
        // example, a 540-wide bitmap at scale 4 in a 1080 view, translated to -1080, gives 2160 =
        // 540*4.
        boolean atEdge = false;
        if (displayMatrix != null && image != null) {
            float x = getMatrixValue(displayMatrix, Matrix.MTRANS_X);
            float width = getWidth() - x;
            if ((x == 0f && edgeX <= 0) || (width == (image.getWidth() * getMatrixValue(
                    displayMatrix, Matrix.MSCALE_X))
                    && edgeX >= 0)) {
                atEdge = true;
            }
        }
        return atEdge;
    }

    /**
     * 在视图重新定位或调整大小时调用
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        viewWidth = right - left;
        viewHeight = bottom - top;

        // The task is cleared before it runs, so if it defers itself again, that new task is kept
        // rather than wiped.
        if (pendingRunnable != null) {
            Runnable tempRunnable = pendingRunnable;
            pendingRunnable = null;
            tempRunnable.run();
        }
        // Refits baseMatrix to the new size while keeping suppMatrix, so the user's zoom survives
        // a resize.
        if (image != null) {
            fitBitmap(image, baseMatrix);
            setImageMatrix(getDisplayMatrix());
        }
    } 

    /**
     * 设置位图  
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            drawable.setDither(true);
        }
        // Stored before setBitmap so that onLayout can refit it later. Each new bitmap starts at
        // fitted size because the zoom is reset.
        image = bitmap;
        setBitmap(bitmap, true, true);
    }  
}
