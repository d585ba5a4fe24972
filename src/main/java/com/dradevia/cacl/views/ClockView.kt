/*
 * Draws an analogue clock over a dial image, with optional digital hour and minute labels, from
 * XML attributes or properties. Setting hour, min, dial or clockModel updates the bound views at
 * once. onDraw then computes the hand end points from angles supplied by ClockUtils, centred on
 * the dial and sized relative to the edge view. clockModel 1 hides the hands and shows the labels,
 * 0 shows only the hands, and any other value shows both.
 */
package com.dradevia.cacl.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.dradevia.cacl.R
import com.dradevia.cacl.util.ClockUtils
import databinding.ViewClockBinding

class ClockView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Inflating with this view as parent attaches the layout's children to the clock, so the
     * binding's views are the ones measured and drawn here.
     */
    val binding :ViewClockBinding = ViewClockBinding.inflate(LayoutInflater.from(context),this)


    /**
     * Paint for the minute hand. The hour hand uses paintHour, which is twice as thick.
     */
    private val paint: Paint by lazy {
        Paint().apply {
            color = Color.parseColor("#222222")
            strokeWidth = 2f
        }
    }

    private val paintHour: Paint by lazy {
        Paint().apply {
            color = Color.parseColor("#222222")
            strokeWidth = 4f
        }
    }


    var clockModel = 0
        set(value) {
            field = value
            when (field) {
                0 -> {
                    binding.tvHour.visibility = INVISIBLE
                    binding.tvMinute.visibility = INVISIBLE
                    requestLayout()
                }

                1 -> {
                    binding.tvHour.visibility = VISIBLE
                    binding.tvMinute.visibility = VISIBLE
                }

                else -> {
                    binding.tvHour.visibility = VISIBLE
                    binding.tvMinute.visibility = VISIBLE
                }
            }
        }

    var min = 0
        set(value) {
            field = value
            // A single digit gets a leading zero, so 5 shows as "05" and 12 as "12".
            binding.tvMinute.text = if (min < 10) "0$field" else "$field"
            requestLayout()
        }

    var hour = 0
        set(value) {
            field = value
            binding.tvHour.text = if (hour < 10) "0$field" else "$field"
            invalidate()
        }

    var dial = 0
        set(value) {
            field = value
            // Only 0, 1 and 2 choose a background. Any other value leaves the current one in
            // place.
            when (field) {
                0 -> {
                    binding.clockDial.setBackgroundResource(R.drawable.bg_dial1)
                }

                1 -> {
                    binding.clockDial.setBackgroundResource(R.drawable.bg_dial2)
                }

                2 -> {
                    binding.clockDial.setBackgroundResource(R.drawable.bg_dial3)
                }
            }
        }

    init {
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.ClockView)
        val hourValue = typeArray.getInt(R.styleable.ClockView_clockHour, 0)
        val minValue = typeArray.getInt(R.styleable.ClockView_clockMinute, 0)
        // Defaults are hour 0, minute 0 and dial 2. Assigning them here runs the setters, so the
        // labels and dial are filled before the first draw.
        val dialValue = typeArray.getInt(R.styleable.ClockView_clockDial, 2)
        hour = hourValue
        min = minValue
        dial = dialValue
        typeArray.recycle()
        // A layout group skips onDraw unless told otherwise, and the hands are drawn there.
        setWillNotDraw(false)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Hands are drawn from the centre of the dial
        if (clockModel != 1) {
            val fCircleViewX = binding.clockDial.x + binding.clockDial.width / 2f
            val fCircleViewY = binding.clockDial.y + binding.clockDial.height / 2f
            val hourD = ClockUtils.getHourAngle(hour, min)
            val minD = ClockUtils.getMinuteAngle(min)
            // The length runs from the dial centre to the edge view's left side, less 10 pixels.
            // The hour hand gets two thirds of it, so a 90 px minute hand gives a 60 px hour hand.
            val handLength = fCircleViewX - binding.clockEdge.x - 10
            // Both angles are shifted by 90 degrees before calcPoint turns them into end points at
            // the given length from the centre.
            val points = ClockUtils.calcPoint(
                hourD - 90, handLength / 3 * 2, fCircleViewX, fCircleViewY
            )
            val minPoints = ClockUtils.calcPoint(minD - 90, handLength, fCircleViewX, fCircleViewY)
            canvas.drawLine(fCircleViewX, fCircleViewY, points[0], points[1], paintHour)
            canvas.drawLine(fCircleViewX, fCircleViewY, minPoints[0], minPoints[1], paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // The dial and edge are measured again with this view's own specs, and onDraw reads their
        // resulting sizes and positions.
        measureChild(binding.clockDial, widthMeasureSpec, heightMeasureSpec)
        measureChild(binding.clockEdge, widthMeasureSpec, heightMeasureSpec)
    }

}
