/*
 * A touch x goes through valueAt to a value, snap clamps it to [min, max] and rounds it to
 * minInterval, and moveTo stores it in the thumb, redraws and tells the listener. onDraw maps the
 * value back to x with xOf. The track ends sit 16dp inside the padding, leaving room for the 10dp
 * thumb, and touch and drawing both use them, so the two agree.
 */
package com.dradevia.cacl.views.seek;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dradevia.cacl.R;

import java.text.DecimalFormat;

/**
 * A seek bar with one thumb (the left one) over a range [min, max]: tick texts under the track, a mark
 * for each of the steps, the value above the thumb in the indicator format. The value moves in whole
 * multiples of the minimum interval.
 */
public class RangeSeekBar extends View {
    /**
     * The constructor takes these from attributes (defaults 0 and 100) without clamping; setRange
     * keeps max at least min.
     */
    private float minProgress;
    private float maxProgress;
    /**
     * Only setRange changes it; zero or below turns rounding off, and snap then just clamps.
     */
    private float minInterval = 1f;
    /**
     * The number of gaps between the track's dots, which are placed by count alone; the dots match
     * snapped values only when (max - min) / minInterval equals steps.
     */
    private int steps;
    private CharSequence[] tickMarkTextArray;
    private String indicatorTextDecimalFormat = "0";
    private OnRangeChangedListener onRangeChangedListener;
    private final SeekBar leftSeekBar = new SeekBar();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RangeSeekBar);
        minProgress = a.getFloat(R.styleable.RangeSeekBar_rsb_min, 0f);
        maxProgress = a.getFloat(R.styleable.RangeSeekBar_rsb_max, 100f);
        steps = a.getInt(R.styleable.RangeSeekBar_rsb_steps, 0);
        tickMarkTextArray = a.getTextArray(R.styleable.RangeSeekBar_rsb_tick_mark_text_array);
        a.recycle();
        leftSeekBar.progress = minProgress;
    }

    public void setRange(float min, float max, float minInterval) {
        minProgress = min;
        maxProgress = Math.max(min, max);
        this.minInterval = minInterval;
        // Re-snaps the value to the new range without calling the listener: 7 under setRange(0,
        // 10, 5) becomes 5.
        leftSeekBar.progress = snap(leftSeekBar.progress);
        invalidate();
    }

    public void setSteps(int steps) {
        this.steps = steps;
        invalidate();
    }

    public int getSteps() {
        return steps;
    }

    public void setTickMarkTextArray(CharSequence[] tickMarkTextArray) {
        this.tickMarkTextArray = tickMarkTextArray;
        invalidate();
    }

    public CharSequence[] getTickMarkTextArray() {
        return tickMarkTextArray;
    }

    public void setIndicatorTextDecimalFormat(String format) {
        indicatorTextDecimalFormat = format;
        invalidate();
    }

    public String getIndicatorTextDecimalFormat() {
        return indicatorTextDecimalFormat;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        onRangeChangedListener = listener;
    }

    public OnRangeChangedListener getOnRangeChangedListener() {
        return onRangeChangedListener;
    }

    public SeekBar getLeftSeekBar() {
        return leftSeekBar;
    }

    private float snap(float value) {
        // Clamps first, then rounds the offset from min to the nearest whole interval. The final
        // min catches rounding up past max: with min 0, max 10, interval 4 and value 10,
        // round(2.5) gives 3 intervals, which is 12, capped to 10.
        float v = Math.max(minProgress, Math.min(maxProgress, value));
        if (minInterval > 0) {
            v = minProgress + Math.round((v - minProgress) / minInterval) * minInterval;
        }
        return Math.min(maxProgress, v);
    }

    private float trackLeft() {
        return getPaddingLeft() + 16 * density;
    }

    private float trackRight() {
        return getWidth() - getPaddingRight() - 16 * density;
    }

    private float valueAt(float x) {
        float width = trackRight() - trackLeft();
        // On a track from 100 to 300, x = 250 is 75%, giving 75 for the range 0 to 100; a
        // zero-width track gives min.
        float percent = width <= 0 ? 0 : (x - trackLeft()) / width;
        return minProgress + Math.max(0f, Math.min(1f, percent)) * (maxProgress - minProgress);
    }

    private float xOf(float value) {
        float range = maxProgress - minProgress;
        float percent = range <= 0 ? 0 : (value - minProgress) / range;
        return trackLeft() + percent * (trackRight() - trackLeft());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true on ACTION_DOWN keeps the rest of the gesture coming to this view. The
        // down, every move and the final up or cancel position all set the value.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (onRangeChangedListener != null) {
                    onRangeChangedListener.onStartTouch(this, true);
                }
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                moveTo(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveTo(event.getX());
                if (onRangeChangedListener != null) {
                    onRangeChangedListener.onStopTouch(this, true);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveTo(float x) {
        leftSeekBar.progress = snap(valueAt(x));
        invalidate();
        if (onRangeChangedListener != null) {
            // Fires on each touch event even when the snapped value is unchanged; here rightValue
            // is maxProgress and isFromUser is true.
            onRangeChangedListener.onRangeChanged(this, leftSeekBar.progress, maxProgress, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fixed 64dp content height: the track sits at 32dp, with the value text above it and the
        // tick texts 24dp below.
        int height = (int) (64 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float trackY = getPaddingTop() + 32 * density;
        int main = ContextCompat.getColor(getContext(), R.color.main_color);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4 * density);
        paint.setColor(0xFFDDDDDD);
        canvas.drawLine(trackLeft(), trackY, trackRight(), trackY, paint);
        // With steps 4 there are five dots, at 0, 25, 50, 75 and 100% of the track, drawn in the
        // grey still set on paint.
        for (int i = 0; steps > 0 && i <= steps; i++) {
            float x = trackLeft() + i * (trackRight() - trackLeft()) / steps;
            canvas.drawCircle(x, trackY, 3 * density, paint);
        }
        float thumbX = xOf(leftSeekBar.progress);
        paint.setColor(main);
        canvas.drawLine(trackLeft(), trackY, thumbX, trackY, paint);
        paint.setTextSize(12 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        if (tickMarkTextArray != null && tickMarkTextArray.length > 0) {
            paint.setColor(0xFF666666);
            for (int i = 0; i < tickMarkTextArray.length; i++) {
                // n texts are spread end to end with n - 1 gaps, so three labels land at the left
                // end, the middle and the right end; a single label sits at the left end.
                float x = tickMarkTextArray.length == 1 ? trackLeft()
                        : trackLeft() + i * (trackRight() - trackLeft()) / (tickMarkTextArray.length - 1);
                canvas.drawText(tickMarkTextArray[i].toString(), x, trackY + 24 * density, paint);
            }
        }
        paint.setColor(main);
        canvas.drawCircle(thumbX, trackY, 10 * density, paint);
        canvas.drawText(leftSeekBar.indicatorShowFormat().format(leftSeekBar.progress), thumbX, trackY - 16 * density, paint);
    }

    /** The thumb: its value and the format of its indicator text. */
    public class SeekBar {
        private float progress;

        public float getProgress() {
            return progress;
        }

        public DecimalFormat indicatorShowFormat() {
            // Builds a new format from the current pattern on each call, so
            // setIndicatorTextDecimalFormat takes effect on the next draw: "0.0" shows 7.5 as 7.5,
            // and "0" shows 7.0 as 7.
            return new DecimalFormat(indicatorTextDecimalFormat);
        }

        public DecimalFormat getIndicatorTextDecimalFormat() {
            return indicatorShowFormat();
        }
    }
}
