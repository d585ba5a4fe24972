/*
 * Holds one puzzle's size, givens and optional answers, and each setter stores its part and
 * redraws. onDraw splits the width into n equal cells and draws n+1 lines each way. It then writes
 * the givens in dark grey and, in blank cells with a nonzero answer, the answer in red.
 */
package com.dradevia.cacl.sudoku.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.dradevia.cacl.sudoku.GameType
import com.dradevia.cacl.sudoku.SudokuSettings

/** Draws a sudoku grid (thick lines between boxes), its given numbers and, in the answer style, the solution. */
class SudokuFieldLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var gameType = GameType.Default_9x9
    private var fixedValues = IntArray(0)
    private var answers: IntArray? = null

    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#222222") }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { textAlign = Paint.Align.CENTER }

    /**
     * Answers set earlier stay, so a new puzzle shows them in its blanks until setAnswerStyle runs
     * again.
     */
    fun setSettingsAndGame(settings: SudokuSettings) {
        gameType = settings.getGameType()
        fixedValues = settings.fixedValues
        invalidate()
    }

    fun setAnswerStyle(answers: IntArray?) {
        this.answers = answers
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // An unspecified height lets the width decide both sides; otherwise the smaller side wins,
        // so 900 by 600 becomes 600 by 600.
        val side = minOf(measuredWidth, if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) measuredWidth else measuredHeight)
        setMeasuredDimension(side, side)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val n = gameType.size
        val cell = width.toFloat() / n
        textPaint.textSize = cell * 0.6f
        for (i in 0..n) {
            // For 6x6, the vertical lines at i = 0, 3, 6 and the horizontal ones at 0, 2, 4, 6 are
            // thick, outlining boxes two rows high and three columns wide.
            linePaint.strokeWidth = if (i % gameType.sectionWidth == 0) 4f else 1f
            canvas.drawLine(i * cell, 0f, i * cell, n * cell, linePaint)
            linePaint.strokeWidth = if (i % gameType.sectionHeight == 0) 4f else 1f
            canvas.drawLine(0f, i * cell, n * cell, i * cell, linePaint)
        }
        for (index in 0 until minOf(n * n, fixedValues.size)) {
            val given = fixedValues[index]
            val value = if (given != 0) given else answers?.getOrNull(index) ?: 0
            if (value == 0) continue
            textPaint.color = if (given != 0) Color.parseColor("#222222") else Color.parseColor("#E53935")
            val x = (index % n + 0.5f) * cell
            // Ascent is negative, so this lowers the baseline to centre the digits on the cell.
            val y = (index / n + 0.5f) * cell - (textPaint.descent() + textPaint.ascent()) / 2
            canvas.drawText(value.toString(), x, y, textPaint)
        }
    }
}
