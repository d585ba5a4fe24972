/*
 * Callbacks from RangeSeekBar for each value change and for the start and end of a touch.
 */
package com.dradevia.cacl.views.seek;

public interface OnRangeChangedListener {
    void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);

    void onStartTouch(RangeSeekBar view, boolean isLeft);

    void onStopTouch(RangeSeekBar view, boolean isLeft);
}
