/*
 * Shows a number split exercise as a numbered row with a whole and its two parts, each in a box.
 * Boxes with no value get a dashed border and an empty or computed answer. When the equation's
 * numberSplitType is 1, the split layout shows the whole above its parts, and any other type shows
 * the layout with the whole below them. Setting equation rebuilds the text, and onDraw joins the
 * whole to each part with two lines.
 */
package com.dradevia.cacl.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dradevia.cacl.R
import com.dradevia.cacl.core.Equation

/**
 * 数的分解组成
 */
class NumberSplitView : LinearLayout {

    constructor(context: Context) : this(context, null) {
    }

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {

    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Inflates the layout into this view before updateViews runs, so the lazy findViewById
        // lookups below can find their children; at this point equation is still null, so only the
        // number label is filled.
        LayoutInflater.from(context).inflate(R.layout.view_math_split, this, true)
        updateViews()
    }

    var equation: Equation? = null
        set(value) {
            field = value
            updateViews()
        }
    /**
     * Shown as the row prefix, for example "3、" for num "3"; the setter updates only that label
     * and leaves the boxes alone.
     */
    var num: String = "1"
        set(value) {
            field = value
            tvNum.text = "$num、"
        }

    /**
     * Changing this does not redraw anything; call updateViews afterwards so blank boxes show or
     * hide their answers.
     */
    var showAnswer = false


    /**
     * 分解
     */
    private val layoutDecomposition: ConstraintLayout by lazy {
        // Each view is looked up on first use and cached, which relies on the layout having been
        // inflated in the constructor.
        findViewById(R.id.layout_decomposition)
    }
    private val tvNum: TextView by lazy {
        findViewById(R.id.tv_num)
    }
    private val tvResult: TextView by lazy {
        findViewById(R.id.tv_result)
    }
    private val tvInputFirstValue: TextView by lazy {
        findViewById(R.id.tv_input_first_value)
    }
    private val tvInputSecondValue: TextView by lazy {
        findViewById(R.id.tv_input_second_value)
    }

    /**
     * 组成
     */
    private val layoutComposition: ConstraintLayout by lazy {
        findViewById(R.id.layout_composition)
    }
    private val tvResult2: TextView by lazy {
        findViewById(R.id.tv_result2)
    }
    private val tvInputFirstValue2: TextView by lazy {
        findViewById(R.id.tv_input_first_value2)
    }
    private val tvInputSecondValue2: TextView by lazy {
        findViewById(R.id.tv_input_second_value2)
    }

    fun updateViews() {
        tvNum.text = "$num、"
        // Does nothing to the boxes when equation is null, so they keep whatever they showed
        // before.
        equation?.apply {
            // A missing valueList or result, or the one at emptyIndex (-1 the result), counts as 0,
            // which this view treats as a blank box to fill in.
            val firstValue = if (emptyIndex == 0) 0 else valueList?.get(0) ?: 0
            val secondValue = if (emptyIndex == 1) 0 else valueList?.get(1) ?: 0
            val result = if (emptyIndex == -1) 0 else this.result ?: 0


            //分解和组成
            if (numberSplitType == 1) {
                layoutDecomposition.visibility = VISIBLE
                layoutComposition.visibility = GONE

                //分解
                if (firstValue == 0) {
                    // A blank part is derived from the other values, e.g. emptyIndex 0, second
                    // value 3, result 8 gives "5" when showAnswer is true and "" otherwise; a
                    // filled box clears its background with resource 0.
                    tvInputFirstValue.text = if (showAnswer) "${result - secondValue}" else ""
                    tvInputFirstValue.setBackgroundResource(R.drawable.bg_dashed_border)
                } else {
                    tvInputFirstValue.text = "$firstValue"
                    tvInputFirstValue.setBackgroundResource(0)
                }


                //分解
                if (secondValue == 0) {
                    tvInputSecondValue.text = if (showAnswer) "${result - firstValue}" else ""
                    tvInputSecondValue.setBackgroundResource(R.drawable.bg_dashed_border)
                } else {
                    tvInputSecondValue.text = "$secondValue"
                    tvInputSecondValue.setBackgroundResource(0)
                }

                //结果
                if (result == 0) {
                    // A blank whole is the sum of the parts, e.g. 5 and 3 give "8".
                    tvResult.text = if (showAnswer) "${firstValue + secondValue}" else ""
                    tvResult.setBackgroundResource(R.drawable.bg_dashed_border)
                } else {
                    tvResult.text = "$result"
                    tvResult.setBackgroundResource(0)
                }
            } else {
                // Same rules as the split branch, written to the second set of boxes.
                layoutDecomposition.visibility = GONE
                layoutComposition.visibility = VISIBLE
                //组成
                if (firstValue == 0) {
                    tvInputFirstValue2.text = if (showAnswer) "${result - secondValue}" else ""
                    tvInputFirstValue2.setBackgroundResource(R.drawable.bg_dashed_border)
                } else {
                    tvInputFirstValue2.text = "$firstValue"
                    tvInputFirstValue2.setBackgroundResource(0)
                }

                if (secondValue == 0) {
                    tvInputSecondValue2.text = if (showAnswer) "${result - firstValue}" else ""
                    tvInputSecondValue2.setBackgroundResource(R.drawable.bg_dashed_border)
                } else {
                    tvInputSecondValue2.text = "$secondValue"
                    tvInputSecondValue2.setBackgroundResource(0)
                }

                //结果
                if (result == 0) {
                    tvResult2.text = if (showAnswer) "${firstValue + secondValue}" else ""
                    tvResult2.setBackgroundResource(R.drawable.bg_dashed_border)
                } else {
                    tvResult2.text = "$result"
                    tvResult2.setBackgroundResource(0)
                }
            }
        }
    }

    /**
     * Created on first draw and reused for every line; the stroke is 3 pixels wide.
     */
    private val paint: Paint by lazy {
        Paint().apply {
            setColor(Color.parseColor("#222222"))
            strokeWidth = 3f
        }
    }

    /**
     * After the normal pass, measures each box and the number label again against this view's own
     * width and height specs.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        measureChild(tvInputFirstValue, widthMeasureSpec, heightMeasureSpec)
        measureChild(tvInputFirstValue2, widthMeasureSpec, heightMeasureSpec)
        measureChild(tvInputSecondValue, widthMeasureSpec, heightMeasureSpec)
        measureChild(tvInputSecondValue2, widthMeasureSpec, heightMeasureSpec)
        measureChild(tvResult, widthMeasureSpec, heightMeasureSpec)
        measureChild(tvResult2, widthMeasureSpec, heightMeasureSpec)
        measureChild(tvNum, widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Runs after layout, so each box's x, y, width and height are set; the branch matches the one
     * updateViews chose, with the same numberSplitType test.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val numWidth = tvNum.width
        if (equation?.numberSplitType == 1) {

            // Each line starts 10 pixels below the whole's box at its horizontal centre and ends
            // 10 pixels above a part's box. numWidth is added to each x, e.g. box x 100, width 40
            // and numWidth 30 give a start x of 150.
            val startDrawX = tvResult.x + tvResult.width / 2f + numWidth
            val startDrawY = tvResult.y + tvResult.height.toFloat() + 10

            val endDrawX = tvInputFirstValue.x + tvInputFirstValue.width / 2f + numWidth
            val endDrawY = tvInputFirstValue.y - 10

            val endDrawX2 = tvInputSecondValue.x + tvInputSecondValue.width / 2f + numWidth
            val endDrawY2 = tvInputSecondValue.y - 10

            canvas.drawLine(startDrawX, startDrawY, endDrawX, endDrawY, paint)

            canvas.drawLine(startDrawX, startDrawY, endDrawX2, endDrawY2, paint)
        } else {
            // In this layout the lines run upward, from 10 pixels above the whole's box to 10
            // pixels below each part's box.
            val startDrawX = tvResult2.x + tvResult2.width / 2f + numWidth
            val startDrawY = tvResult2.y - 10
            val endDrawX = tvInputFirstValue2.x + tvInputFirstValue2.width / 2f + numWidth
            val endDrawY = tvInputFirstValue2.y + tvInputFirstValue2.height.toFloat() + 10
            val endDrawX2 = tvInputSecondValue2.x + tvInputSecondValue2.width / 2f + numWidth
            val endDrawY2 = tvInputSecondValue2.y + tvInputSecondValue2.height.toFloat() + 10
            canvas.drawLine(startDrawX, startDrawY, endDrawX, endDrawY, paint)
            canvas.drawLine(startDrawX, startDrawY, endDrawX2, endDrawY2, paint)
        }
    }

}
