/*
 * Shows one numbered exercise with two values and a result, and draws a three-segment connector
 * from under the second value to the slot holding ten. When shown, the answer splits the first
 * value into its part over ten and shows how far the second value falls short of ten. Setting
 * equation refreshes the values and calls setResult; setting showResult calls setResult alone. The
 * layout is inflated before any setter runs, since every setter reaches child views through lazy
 * lookups.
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

class TenViewPo : LinearLayout {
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
     * When false, the answer fields show empty parentheses. When true with no equation, they keep
     * their earlier text.
     */
    var showResult: Boolean = false
        set(value) {
            field = value
            setResult()
        }

    var num: String = "1"
        set(value) {
            field = value
            tvNum.text = "$field、"
        }

    var showTen: Boolean = true
        set(value) {
            field = value
            // Instead of changing visibility, this swaps the text between "(10)" and empty
            // parentheses, so the slot is always laid out.
            tvTen.text = if (field) "(10)" else "(   )"
        }

    var showProcess: Boolean = true
        set(value) {
            field = value
            // The mask is shown only when showProcess is false.
            viewMask.visibility = if (field) GONE else VISIBLE
        }

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // Uses the same TenView styleable attributes, and both flags default to true.
        val array = context.obtainStyledAttributes(attrs, R.styleable.TenView)
        LayoutInflater.from(context).inflate(R.layout.view_ten_po, this, true)
        showTen = array.getBoolean(R.styleable.TenView_showTen, true)
        showProcess = array.getBoolean(R.styleable.TenView_showProcess, true)
        array.recycle()
        // A layout group skips onDraw unless told otherwise, and the lines are drawn there.
        setWillNotDraw(false)
        refresh()
    }

    fun refresh() {
        tvNum.text = "$num、"
        equation?.let {
            // valueList must hold at least two entries, or get throws.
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
                    val overTen = list[0] - 10
                    tvInputValue1.text = "( ${overTen} )"
                    tvInputValue2.text = "( ${10 - list[1]} )"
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
        // These three children are measured again after LinearLayout's pass, and onDraw reads
        // their sizes.
        measureChild(tvSecondValue, widthMeasureSpec, heightMeasureSpec)
        measureChild(textView16, widthMeasureSpec, heightMeasureSpec)
        measureChild(tvTen, widthMeasureSpec, heightMeasureSpec)
    }

    private val paint: Paint by lazy {
        Paint().apply {
            color = Color.parseColor("#222222")
            strokeWidth = 3f
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The connector starts at the bottom centre of tvSecondValue and drops to the middle of
        // textView16. It then runs across to the centre of tvTen and ends vertically at y3.
        val x1 = tvSecondValue.x + tvSecondValue.width / 2f
        val y1 = tvSecondValue.y + tvSecondValue.height.toFloat()
        val x2 = x1
        val y2 = textView16.let { it.y + it.height / 2f }
        val x3 = tvTen.let { it.x + it.width / 2f }
        // y3 is the midpoint between the bottom of tvTen and y2.
        val y3 = tvTen.let { it.y + it.height + (y2 - (it.y + it.height)) / 2 }
        canvas.drawLine(x1, y1, x2, y2, paint)
        canvas.drawLine(x2, y2, x3, y2, paint)
        canvas.drawLine(x3, y2, x3, y3, paint)
    }
}
