package com.dradevia.cacl.views

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.dradevia.cacl.core.Equation
import com.dradevia.cacl.core.EquationFormBean
import com.dradevia.cacl.sudoku.GameDifficulty
import com.dradevia.cacl.sudoku.GameType
import com.dradevia.cacl.sudoku.SudokuSettings
import com.dradevia.cacl.sudoku.view.SudokuView

/**
 * The worksheet pages' items of the practice kinds 2 make ten (TenView), 3 break ten (TenViewPo),
 * 4 sudoku (SudokuView), 5 clock (ClockView) and 6 number split (NumberSplitView); the answers view
 * shows each one's result.
 */
object PracticeItems {

    // 3 items a row, 2 for the 9x9 sudoku; one page a worksheet, 18 number splits a page.
    fun columns(form: EquationFormBean): Int = if (form.kind == 4 && form.getSudokuType() == 2) 2 else 3

    fun pageSize(form: EquationFormBean): Int = if (form.kind == 6) 18 else form.equationCount

    /** The item view of a kind, or null for the kinds shown as text. */
    fun create(parent: ViewGroup, kind: Int): View? {
        val context = parent.context
        val item: View = when (kind) {
            2 -> TenView(context)
            3 -> TenViewPo(context)
            4 -> return SudokuView(context)
            5 -> ClockView(context)
            6 -> NumberSplitView(context)
            else -> return null
        }
        // white, as the page the item is drawn on
        item.setBackgroundColor(Color.WHITE)
        return FitLayout(context, item)
    }

    /** Shows [equation] in a view made by create; false when the view is not one of these items. */
    fun bind(view: View, equation: Equation, position: Int, answerMode: Boolean): Boolean {
        when (val item = if (view is FitLayout) view.item else view) {
            is TenView -> {
                item.num = "${position + 1}"
                item.showProcess = equation.showProcess
                item.showTen = equation.showTen
                item.showResult = answerMode
                item.equation = equation
            }
            is TenViewPo -> {
                item.num = "${position + 1}"
                item.showProcess = equation.showProcess
                item.showTen = equation.showTen
                item.showResult = answerMode
                item.equation = equation
            }
            is SudokuView -> {
                val type = GameType.values().first { it.size * it.size == equation.sudokuValue.size }
                item.setSettingsAndGame(SudokuSettings(0, GameDifficulty.Easy, type, equation.sudokuValue, null, null))
                item.setAnswerStyle(if (answerMode) equation.valueList?.toIntArray() else null)
            }
            is ClockView -> {
                item.hour = equation.valueList!![0]
                item.min = equation.valueList!![1]
                item.dial = equation.clockDial
                item.clockModel = if (answerMode) 2 else equation.clockMode
            }
            is NumberSplitView -> {
                item.showAnswer = answerMode
                item.num = "${position + 1}"
                item.equation = equation
            }
            else -> return false
        }
        return true
    }

    /** Holds an item at its own size, scaled down to fit the cell. */
    private class FitLayout(context: Context, val item: View) : FrameLayout(context) {
        init {
            addView(item, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        }

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            item.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
            val width = MeasureSpec.getSize(widthMeasureSpec)
            val height = MeasureSpec.getSize(heightMeasureSpec)
            val scale = minOf(1f, width / item.measuredWidth.toFloat(), height / item.measuredHeight.toFloat())
            item.pivotX = 0f
            item.pivotY = 0f
            item.scaleX = scale
            item.scaleY = scale
            setMeasuredDimension(width, height)
        }

        override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
            item.layout(0, 0, item.measuredWidth, item.measuredHeight)
        }
    }
}
