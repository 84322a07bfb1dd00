/*
 * Ring-shaped progress indicator drawn behind the ImageView's own image. setAngle turns a
 * done/target pair into a sweep in degrees and picks NORMAL or EXCESS. onDraw works out the ring
 * geometry from the view width on each frame. It then either draws a grey track with a coloured
 * arc from twelve o'clock, or, once the target is reached, a quarter pattern that rotates and
 * keeps invalidating itself.
 */
package com.privaria.beauty.zuimei.sport.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class DrawImageView extends ImageView {

    private Paint paint;
    private Context context;
    /**
     * Recomputed from the view width on every onDraw.
     */
    private int mFilletRadius = 80;
    private int mExcircleWidth = 10;

    private int mProgressBarA;
    private int mProgressBarR;
    private int mProgressBarG;
    private int mProgressBarB;

    private int mState = 0;
    private final int NORMAL = 0;
    private final int EXCESS = 1;
    /**
     * In NORMAL this is the arc sweep in degrees. In EXCESS it is reused as the rotation offset of
     * the pattern.
     */
    private int startAngle = 0;

    public DrawImageView(Context context) {
        super(context);
        init(context);
    }

    public DrawImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DrawImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setRadius(int r, int width) {
        mFilletRadius = r;
        mExcircleWidth = width;
    }

    public void setProgressBarColor(int a, int r, int g, int b) {
        mProgressBarA = a;
        mProgressBarR = r;
        mProgressBarG = g;
        mProgressBarB = b;
    }

    /** Progress colour at the ring's usual alpha, 200. */
    public void setColor(int r, int g, int b) {
        setProgressBarColor(200, r, g, b);
    }

    /** Same as setAngle: p done out of score. */
    public void setProgress(int p, int score) {
        setAngle(p, score);
    }

    public void setState(int s) {
        mState = s;
    }
    
    /**
     * Ignored when score is 0. For example, p=30 and score=120 give (30*360)/120 = 90, a quarter
     * ring. p=1 and score=400 give 0 by integer division, which is bumped to 1 so some progress
     * stays visible. Any p >= score switches to EXCESS.
     */
    public void setAngle(int p, int score) {
    	if (score != 0) {
    		mState = p >= score ? EXCESS : NORMAL;
    		if (p != 0) {
    			int val = (p * 360) / score;
    			startAngle = val != 0 ? val : 1;
    		} else {
    			startAngle = 0;
    		}
    		invalidate();
    	}
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float density = this.context.getResources().getDisplayMetrics().density;
        int mX = getWidth() / 2;
        // Example: width 200, density 2, mExcircleWidth 10 gives mX 100 and radius 100-20-4 = 76.
        // mY = (int)(76*2+0.5)/2 = 76 and mExcircleW = 20.
        mFilletRadius = (int) (mX - mExcircleWidth * density - 4);
        int mY = (int) (dip2px(context, (float) mFilletRadius) / density);
        int mExcircleW = dip2px(context, (float) mExcircleWidth);
        
        // Any other state set through setState draws no ring, only the image.
        switch (mState) {
            case NORMAL:
                initNormal(canvas, mX, mY, mExcircleW);
                break;
            case EXCESS:
                initExcess(canvas, mX, mY, mExcircleW);
                break;
            default:
                break;
        }
        // The image is drawn after the ring, so it sits on top of it.
        super.onDraw(canvas);
    }

    public void initNormal(Canvas canvas, int mX, int mY, int mExcircleW) {
        // The stroke is centred on this oval, so a band mExcircleW wide spans radius mY+1 to
        // mY+1+mExcircleW, between the two outline circles drawn below.
        RectF oval = new RectF(mX - (mY + 1 + mExcircleW / 2), mX - (mY + 1 + mExcircleW / 2), (mY + 1 + mExcircleW / 2) + mX, (mY + 1 + mExcircleW / 2) + mX);
        paint.setStrokeWidth(mExcircleW);
        paint.setARGB(200, 237, 237, 237);
        canvas.drawArc(oval, -90, 360, false, paint);
        paint.setARGB(mProgressBarA, mProgressBarR, mProgressBarG, mProgressBarB);
        canvas.drawArc(oval, -90, startAngle, false, paint);

        paint.setARGB(255, 70, 130, 180);
        paint.setStrokeWidth(2);
        canvas.drawCircle(mX, mX, mY, paint);

        paint.setARGB(255, 70, 130, 180);
        paint.setStrokeWidth(2);
        canvas.drawCircle(mX, mX, mY + mExcircleW, paint);
    }

    /**
     * Draws four quarter arcs offset by startAngle: opaque at +0 and +180, faint at +90 and +270,
     * giving a pattern symmetric under a half turn.
     */
    public void initExcess(Canvas canvas, int mX, int mY, int mExcircleW) {

        RectF oval = new RectF(mX - (mY + 1 + mExcircleW / 2), mX - (mY + 1 + mExcircleW / 2), (mY + 1 + mExcircleW / 2) + mX, (mY + 1 + mExcircleW / 2) + mX);
        paint.setARGB(200, 70, 130, 180);
        paint.setStrokeWidth(mExcircleW);
        canvas.drawArc(oval, startAngle + 180, 90, false, paint);
        canvas.drawArc(oval, startAngle + 0, 90, false, paint);

        paint.setARGB(30, 72, 118, 255);
        canvas.drawArc(oval, startAngle + 90, 90, false, paint);
        canvas.drawArc(oval, startAngle + 270, 90, false, paint);
        // Rotates 10 degrees per frame. The pattern repeats every 180 degrees, so it wraps back
        // below 180 once it reaches 180. invalidate keeps the animation running while in EXCESS.
        startAngle += 10;
        if (startAngle >= 180) {
            startAngle %= 180;

        }

        invalidate();
    }

    /**
     * Rounds to the nearest pixel, for example 10 dp at density 1.5 gives (int)(15.5) = 15.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + (float) 0.5);
    }

}
