/*
 * Shows one numbered exercise with two values and a result, and draws a three-segment connector
 * from under the first value. Setting equation calls refresh, which fills the two values and then
 * calls setResult. Setting showResult calls setResult alone, so the answer fields follow whichever
 * of the two was assigned last. Every setter reaches child views through lazy lookups, so the
 * layout has to be inflated before any setter runs. onMeasure and onDraw then read the same
 * children to place the lines.
 */
package com.dradevia.cacl.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dradevia.cacl.R
import com.dradevia.cacl.core.Equation

class TenView : LinearLayout {
    private val tvNum: TextView by lazy { findViewById<TextView>(R.id.tvNum) }
    private val tvFirstValue: TextView by lazy { findViewById<TextView>(R.id.tvFirstValue) }
    private val tvChar: TextView by lazy { findViewById<TextView>(R.id.tvChar) }
    private val tvSecondValue: TextView by lazy { findViewById<TextView>(R.id.tvSecondValue) }
    private val tvEqual: TextView by lazy { findViewById<TextView>(R.id.tvEqual) }
    private val tvResult: TextView by lazy { findViewById<TextView>(R.id.tvResult) }
    private val textView12: TextView by lazy { findViewById<TextView>(R.id.textView12) }
    private val textView14: TextView by lazy { findViewById<TextView>(R.id.textView14) }
    private val tvInputValue1: TextView by lazy { findViewById<TextView>(R.id.tvInputValue1) }
    private val tvInputValue2: TextView by lazy { findViewById<TextView>(R.id.tvInputValue2) }
    private val textView16: TextView by lazy { findViewById<TextView>(R.id.textView16) }
    private val tvTen: TextView by lazy { findViewById<TextView>(R.id.tvTen) }
    private val viewMask: View by lazy { findViewById<View>(R.id.viewMask) }

    /**
     * Assigning a value refills the values and answer fields. Assigning null calls refresh but
     * leaves the earlier text as it was.
     */
    var equation: Equation? = null
        set(value) {
            field = value
            refresh()
        }

    /**
     * When false, every answer field shows empty parentheses. When true but equation is null, the
     * fields keep their earlier text.
     */
    var showResult: Boolean = false
        set(value) {
            field = value
            setResult()
        }

    /**
     * The label is shown with a trailing "、", so "3" becomes "3、".
     */
    var num: String = "1"
        set(value) {
            field = value
            tvNum.text = "$field、"
        }

    var showTen: Boolean = true
        set(value) {
            field = value
            // INVISIBLE hides tvTen but keeps its space, so the rest of the row does not shift.
            tvTen.visibility = if (field) VISIBLE else INVISIBLE
        }

    var showProcess: Boolean = true
        set(value) {
            field = value
            // The mask is visible only when showProcess is false; when true it is GONE and takes
            // no space.
            viewMask.visibility = if (field) GONE else VISIBLE
        }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.TenView)
        // The layout is inflated before the setters below, because they look up child views that
        // exist only after inflation.
        LayoutInflater.from(context).inflate(R.layout.view_ten, this, true)
        showTen = array.getBoolean(R.styleable.TenView_showTen, true)
        showProcess = array.getBoolean(R.styleable.TenView_showProcess, true)
        array.recycle()
        // A layout group skips onDraw unless told otherwise, and the lines are drawn there.
        setWillNotDraw(false)
        // Fills the number label and any equation already set.
        refresh()
    }

    fun refresh() {
        tvNum.text = "$num、"
        equation?.let {
            // valueList must hold at least two entries here, or get throws.
            tvFirstValue.text = it.valueList?.get(0).toString()
            tvSecondValue.text = it.valueList?.get(1).toString()
            setResult()
        }
    }

    fun setResult() {
        if (showResult) {
            equation?.let {
                tvResult.text = "( ${it.result} )"

                it.valueList?.let { list ->
                    // amount needed to make the first value up to ten
                    val toTen = 10 - list[0]
                    // For example, values 8 and 5 give toTen = 2 and a second part of 5 - 2 = 3.
                    tvInputValue1.text = "( ${toTen} )"
                    tvInputValue2.text = "( ${list[1] - toTen} )"
                }
            }
        } else {
            tvResult.text = "(   )"
            tvInputValue1.text = "(   )"
            tvInputValue2.text = "(   )"
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // After LinearLayout's own pass, these three children are measured again against this
        // view's specs, so their measured sizes come from these calls.
        measureChild(tvFirstValue, widthMeasureSpec, heightMeasureSpec)
        measureChild(textView16, widthMeasureSpec, heightMeasureSpec)
        measureChild(tvInputValue1, widthMeasureSpec, heightMeasureSpec)
    }

    private val paint: Paint by lazy {
        Paint().apply {
            color = Color.parseColor("#222222")
            strokeWidth = 3f
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The connector starts at the bottom centre of tvFirstValue and drops to the vertical
        // middle of textView16. It then runs across to the centre of tvInputValue1 and ends
        // vertically at y3.
        val x1 = tvFirstValue.x + tvFirstValue.width / 2f
        val y1 = tvFirstValue.y + tvFirstValue.height.toFloat()
        val x2 = x1
        val y2 = textView16.let { it.y + it.height / 2f }
        val x3 = tvInputValue1.let { it.x + it.width / 2f }
        // y3 is halfway between the bottom of tvInputValue1 and y2; a bottom of 100 and a y2 of
        // 140 give 120.
        val y3 = tvInputValue1.let { it.y + it.height + (y2 - (it.y + it.height)) / 2 }
        canvas.drawLine(x1, y1, x2, y2, paint)
        canvas.drawLine(x2, y2, x3, y2, paint)
        canvas.drawLine(x3, y2, x3, y3, paint)
    }
}
