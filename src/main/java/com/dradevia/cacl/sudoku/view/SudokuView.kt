/*
 * Shows a sudoku board over a background image that depends on the game type, and passes answer
 * styling and settings on to the inner field layout. The lazy lookups work only because the init
 * block has already inflated and attached the children they look up.
 */
package com.dradevia.cacl.sudoku.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatImageView
import com.dradevia.cacl.R
import com.dradevia.cacl.sudoku.GameType
import com.dradevia.cacl.sudoku.SudokuSettings

class SudokuView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val sudokuField: SudokuFieldLayout by lazy {
        findViewById(R.id.sudoku_field_layout)
    }

    private val ivBackground: AppCompatImageView by lazy {
        findViewById(R.id.iv_background)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_sudoku_view, this, true)
    }

    fun setAnswerStyle(answers: IntArray?) {
        this.sudokuField.setAnswerStyle(answers)
    }

    fun setSettingsAndGame(container: SudokuSettings) {
        // Unspecified and Default_6x6 each get their own background, and every other game type
        // shares the third one. The field is configured after the background is set.
        when (container.getGameType()) {
            GameType.Unspecified -> ivBackground.setImageResource(R.drawable.bg_game1)
            GameType.Default_6x6 -> ivBackground.setImageResource(R.drawable.bg_game2)
            else -> ivBackground.setImageResource(R.drawable.bg_game3)
        }
        sudokuField.setSettingsAndGame(container)
    }
}
