package com.dradevia.cacl.util

import kotlin.math.cos
import kotlin.math.sin

/** Clock-face geometry: hand angles in degrees clockwise from 12 o'clock, and a point on the dial. */
object ClockUtils {
    fun getHourAngle(hour: Int, min: Int): Float = (hour % 12) * 30f + min * 0.5f

    fun getMinuteAngle(min: Int): Float = min * 6f

    /** The point at [radius] from (cx, cy) in the direction [angle] (degrees, 0 = 3 o'clock, clockwise). */
    fun calcPoint(angle: Float, radius: Float, cx: Float, cy: Float): FloatArray {
        val rad = Math.toRadians(angle.toDouble())
        return floatArrayOf(cx + radius * cos(rad).toFloat(), cy + radius * sin(rad).toFloat())
    }
}
