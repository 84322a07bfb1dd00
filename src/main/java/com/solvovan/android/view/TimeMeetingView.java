/*
 * Draws a horizontal day timeline from hour 8 to hour 19 along the bottom of the view. Each hour
 * gets a tall tick with a text label, with three shorter ticks between hours, and filled bands
 * mark the time ranges passed to setData. onMeasure must run before onDraw because it sets
 * textHeight, which places the labels. onDraw rebuilds the tick list on every pass, then fillColor
 * paints the bands using the tick positions and hour spacing onDraw has just computed. Range
 * strings and tick labels are both read back through the shared HH:mm formatter.
 */
package com.solvovan.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.privaria.beauty.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TimeMeetingView extends View {

    private static final String formatStr = "HH:mm";
    /**
     * Shared by every instance and by getDate; parse reads from the start of the text, so a value
     * such as 09:55:00 parses as 09:55 and the seconds are ignored.
     */
    private static SimpleDateFormat sdf = new SimpleDateFormat(formatStr);
    private Adapter mAdapter;
    /**
     * These dimensions are converted from dp once, when the instance is created; at densityDpi
     * 480, 12 dp becomes 36 px.
     */
    private int hourLineHeight = (int) dip2px(12);
    private int textHeight;
    private int hourLineColor = getResources().getColor(R.color.time_meeting_linebig);
    private int hourLineWidth = (int) dip2px(1);
    private int minuLineHeight = (int) dip2px(8);
    private int minuLineWidth = (int) dip2px(0.5f);
    private int minuLineColor = getResources().getColor(R.color.time_meeting_linesmall);
    private int afterColor = getResources().getColor(R.color.time_meeting_lineselect);
    private int textColor = getResources().getColor(R.color.time_meeting_text);
    private int backgroudColor = getResources().getColor(R.color.blue);
    private int textSize = (int) dip2px(10);
    private int textPadding = (int) dip2px(10);
    private int topPadding = (int) dip2px(20);
    /**
     * First and last labelled hours, both inclusive, so count() gives 19 - 8 + 1 = 12 hour ticks.
     */
    private int startTime = 8;
    private int endTime = 19;
    /**
     * Quarter divisions per hour; every hour but the last adds one hour point and three minute
     * points, which is why findStartIndex steps through points by this value.
     */
    private static int INTERVAL_COUNT = 4;
    private Paint mHourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mMinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint mSelectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Rebuilt in each onDraw; for 8 to 19 it holds 12 hour points and 11 × 3 minute points, 45 in
     * all, with hour points at indices 0, 4, 8 up to 44.
     */
    private List<TimePoint> points = new ArrayList<>();
    /**
     * Range strings of the form start-end, each side in HH:mm; null means no bands are drawn.
     */
    private String[] strs;

    public TimeMeetingView(Context context) {
        this(context, null);
    }

    public TimeMeetingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TimeMeetingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mHourPaint.setColor(hourLineColor);
        mHourPaint.setStrokeWidth(hourLineWidth);

        mMinPaint.setColor(minuLineColor);
        mMinPaint.setStrokeWidth(minuLineWidth);

        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(textColor);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setStyle(Paint.Style.FILL);
        mSelectPaint.setColor(afterColor);
        mSelectPaint.setStyle(Paint.Style.FILL);

        setAdapter(new TestAdapter());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode == MeasureSpec.EXACTLY) {
            // With an exact height the given size is kept, but getMinHeight still runs for its
            // side effect of setting textHeight, which onDraw needs to place the labels.
            getMinHeight();
            heightSize = MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.EXACTLY);
        } else if (heightMode == MeasureSpec.AT_MOST) {
            // AT_MOST takes the smaller of the required height and the limit, and UNSPECIFIED
            // below takes the required height; either way the result is passed on as EXACTLY.
            heightSize = MeasureSpec.makeMeasureSpec(Math.min(getMinHeight(), heightSize), MeasureSpec.EXACTLY);
        } else {
            heightSize = MeasureSpec.makeMeasureSpec(getMinHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightSize);
    }

    /**
     * Measures the sample text 3.00 to set textHeight, then adds hour tick height, top and text
     * padding and one pixel to get the smallest height that fits a label above the ticks.
     */
    private int getMinHeight() {
        Rect rect = new Rect();
        mTextPaint.getTextBounds("3.00", 0, "3.00".length(), rect);
        textHeight = rect.height();
        return hourLineHeight + textHeight + topPadding + textPadding + 1;
    }

    private int count() {
        return endTime - startTime + 1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(getResources().getColor(R.color.time_meeting_bg));
        points.clear();
        int count = count();
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int height = getMeasuredHeight();
        // Integer division, then plus one: a content width of 1000 gives 1000 / 11 = 90, so ticks
        // are 91 apart and the 19:00 tick lands 11 × 91 = 1001 past the left padding.
        mHourSpace = width / (count - 1) + 1;
        for (int i = 0; i < count; i++) {
            int currentHour = startTime + i;
            float translateSpace = mHourSpace * i + getPaddingLeft();
            // Runs upward from the bottom edge by hourLineHeight, shifted left by half the stroke
            // width so the line is centred on its position.
            TimePoint hourPoint = new TimePoint(translateSpace - hourLineWidth / 2, height,
                    translateSpace - hourLineWidth / 2, height - hourLineHeight);

            // Unpadded hour such as 8:00 or 13:00; findStartIndex and drawColor parse it back to
            // read the hour.
            hourPoint.currentTime = String.valueOf(currentHour + ":00");
            hourPoint.isHour = true;
            points.add(hourPoint);
            if (i != count - 1) {//不能为最后一小时
                // With 91 per hour, quarter ticks are 91 / 4 = 22.75 apart.
                mMinSpace = mHourSpace / INTERVAL_COUNT;

                for (int j = 0; j < INTERVAL_COUNT - 1; j++) {
                    // Minute ticks sit one, two and three quarters of the hour spacing past the
                    // hour tick.
                    float mintranslateSpace = translateSpace + mMinSpace * (j + 1);
                    TimePoint minPoint = new TimePoint(mintranslateSpace - minuLineWidth / 2, height,
                            mintranslateSpace - minuLineWidth / 2, height - minuLineHeight);
                    minPoint.isHour = false;
                    minPoint.currentTime = String.valueOf(currentHour + ":" + j * 15);
                    points.add(minPoint);
                }
            }
        }
        // Bands are painted before the ticks so ticks and labels stay visible on top of them.
        fillColor(canvas);
        for (int i = 0; i < points.size(); i++) {
            TimePoint point = points.get(i);

            canvas.drawLine(point.startX, point.startY, point.endX, point.endY, point.isHour ? mHourPaint : mMinPaint);
            if (point.isHour) {
                // With centred text alignment x is the tick position; y is the text baseline,
                // raised above the minute-tick height by the text padding and the text height.
                canvas.drawText(point.currentTime, point.startX, height - minuLineHeight - textPadding - textHeight, mTextPaint);
            }
        }
    }

    private void fillColor(Canvas canvas) {
        Log.d("aaa", "点的个数" + points.size());
        String[] strs = this.strs;
        if (strs != null) {
            for (int i = 0; i < strs.length; i++) {
                // Only entries that split into exactly two parts on a dash are used; any other
                // entry is skipped and the loop goes on.
                String[] datas = strs[i].split("-");
                if (datas != null && datas.length == 2) {
                    Date startTime = getDate(datas[0]);
                    Date endTime = getDate(datas[1]);
                    // A side that fails to parse, or a start after its end, ends the method, so no
                    // later entry in the array is drawn either.
                    if (startTime == null || endTime == null)
                        return;
                    if (startTime.after(endTime))
                        return;
                    drawColor(canvas, startTime, endTime);
                }
            }
        }

    }

    /**
     * x starts at the start hour's tick, offset by minutes as a fraction of mHourSpace. For
     * 13:30-17:40 the band begins half an hour past the 13:00 tick and ends (4 + 40/60) hours past
     * it. The band is minuLineHeight tall, with its bottom at the view height.
     */
    private void drawColor(Canvas canvas, Date startTime, Date endTime) {
        int startHour = startTime.getHours();
        int startMinu = startTime.getMinutes();

        int endHour = endTime.getHours();
        int endMinu = endTime.getMinutes();

        // When no hour tick matches, index 0 is used; the offset below is measured from that
        // tick's own hour, so a start hour of 7 still lands one hour spacing left of the 8:00
        // tick.
        int startIndex = findStartIndex(startHour);//找到 开始的点  找到的点的画点的开始的x
        TimePoint point = points.get(startIndex);
        int baseHour = getDate(point.currentTime).getHours();
        float startX = point.startX + ((startHour - baseHour) + (startMinu / 60f)) * mHourSpace;
        float startY = minuLineHeight;

        // With spacing 91 and the 13:00 tick as base, 17:40 ends (17 - 13 + 40/60) × 91 ≈ 424.7 px
        // past that tick.
        float endX = point.startX + ((endHour - baseHour) + (endMinu / 60f)) * mHourSpace;
        float endY = 0;
        RectF rectF = new RectF(startX, getMeasuredHeight() - startY, endX, getMeasuredHeight() - endY);
        canvas.drawRect(rectF, mSelectPaint);
    }

    /**
     * Checks only every fourth point, the hour points, parsing each label; hour 13 is found at
     * index (13 - 8) × 4 = 20, and 0 is returned when no hour matches.
     */
    private int findStartIndex(int startHour) {
        for (int i = 0; i < points.size(); i += INTERVAL_COUNT) {
            TimePoint point = points.get(i);
            Date date = getDate(point.currentTime);
            if (startHour == date.getHours()) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Stores the adapter and schedules a redraw; postInvalidate may be called from a thread other
     * than the UI thread.
     */
    public void setAdapter(Adapter adapter) {
        this.mAdapter = adapter;
        postInvalidate();
    }

    /**
     * Pixel spacing between hour ticks, set in onDraw before fillColor reaches drawColor, which
     * reads it.
     */
    private float mHourSpace;
    private float mMinSpace;

    /**
     * One tick: a vertical line from (startX, startY) on the bottom edge up to (endX, endY), with
     * its label text and whether it marks a full hour.
     */
    private static final class TimePoint {
        public float startX;
        public float startY;
        public float endX;
        public float endY;
        public String currentTime;
        public boolean isHour;

        public TimePoint(float startX, float startY, float endX, float endY) {
            this.startX = startX;
            this.startY = startY;
            this.endX = endX;
            this.endY = endY;
        }
    }

    public interface Adapter {
        int getCount();

        String getItemData(int position);
    }

    /**
     * Scales by densityDpi / 160, so 480 dpi gives a factor of 3 and 0.5 dp becomes 1.5 px, which
     * the int casts at the field initialisers truncate to 1.
     */
    private float dip2px(float dipValue) {
        int densityDpi = getResources().getDisplayMetrics().densityDpi;
        return densityDpi / 160f * dipValue;
    }

    /**
     * Returns null after printing the stack trace when the text cannot be parsed; fillColor checks
     * for that null.
     */
    private static Date getDate(String str) {
        Date date = null;
        try {
            date = sdf.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * Fixed sample ranges; the first one carries seconds, which the HH:mm parse ignores.
     */
    public static class TestAdapter implements Adapter {

        String[] ss = new String[]{
                "09:55:00-10:59:00",
                "12:00-13:00",
                "13:30-17:40"
        };

        @Override
        public int getCount() {
            return ss.length;
        }

        @Override
        public String getItemData(int postion) {
            return ss[postion];
        }
    }

    /**
     * Keeps the given array itself and schedules a redraw; passing null removes all bands.
     */
    public void setData(String[] strs) {
        this.strs = strs;
        postInvalidate();
    }

}
