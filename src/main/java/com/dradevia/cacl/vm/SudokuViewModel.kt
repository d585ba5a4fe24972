/*
 * Holds the choices of a sudoku setup screen as observable indexes and turns them into an
 * EquationFormBean with equation type 4. It reports the chosen type and difficulty through
 * EventLogger and UMPostUtils. Each radio-group callback maps the checked button's position to an
 * index, stores it, and regenerates a small preview on the IO dispatcher. createEquation reads
 * both indexes when it is called, so they must be set first.
 */
package com.dradevia.cacl.vm

import android.widget.RadioButton
import android.widget.RadioGroup

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel

import com.zenvivel.umlibrary.UMPostUtils
import com.dradevia.cacl.core.Equation
import com.dradevia.cacl.core.EquationFactory
import com.dradevia.cacl.core.EquationFormBean
import com.dradevia.cacl.core.ProgressListener
import com.dradevia.cacl.sudoku.GameDifficulty
import com.dradevia.cacl.sudoku.GameType
import com.dradevia.cacl.util.EventLogger
import com.dradevia.cacl.util.Utils

import java.util.ArrayList
import java.util.HashMap

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SudokuViewModel : ViewModel() {

    val gameTypeIndex = ObservableField<Int>().also {
        it.set(0)
    }

    val difficultyIndex = ObservableField<Int>().also {
        it.set(0)
    }

    val previewEquations = ObservableField<List<Equation>>()

    fun getDefaultDifficulty(): GameDifficulty {
        return GameDifficulty.Easy
    }

    fun getGameType(): GameType {
        // A null index matches neither branch and yields Default_9x9.
        return when (gameTypeIndex.get()) {
            0 -> {
                GameType.Unspecified
            }
            1 -> {
                GameType.Default_6x6
            }
            else -> {
                GameType.Default_9x9
            }
        }
    }

    fun createEquation(): EquationFormBean {
        val equation = EquationFormBean()
        equation.setEquationType(4)
        // Unset indexes fall back to 0 here, so the sudoku type and difficulty are never null.
        equation.setSudokuType(gameTypeIndex.get() ?: 0)
        equation.setDifficulty(difficultyIndex.get() ?: 0)
        // For example, index 1 requests 9 equations; any other index, including null, requests 4.
        equation.equationCount = when (gameTypeIndex.get()) {
            0 -> { 12 }
            1 -> { 9 }
            else -> { 4 }
        }

        return equation
    }

    fun trackEquation(equation: EquationFormBean) {
        EventLogger.logEvent("jgsdxzs", 4)
        var map = HashMap<String, String>()
        // Each event posts a fresh single-entry map whose key matches the event name.
        map.put("sdtxxzs", when (equation.getSudokuType()) {
            0 -> "\u56db\u5bab\u6570\u72ec"
            1 -> "\u516d\u5bab\u6570\u72ec"
            else -> "\u4e5d\u5bab\u6570\u72ec"
        })
        UMPostUtils.onEventMap(Utils.getApp(), "sdtxxzs", map)

        map = HashMap<String, String>()
        map.put("sdndxzs", when (equation.getDifficulty()) {
            0 -> "\u7b80\u5355"
            1 -> "\u4e00\u822c"
            else -> "\u56f0\u96be"
        })
        UMPostUtils.onEventMap(Utils.getApp(), "sdndxzs", map)
    }

    fun onGameTypeChecked(group: RadioGroup?, i: Int) {
        val checked = group?.findViewById<RadioButton>(i)
        // A null group or an unmatched button falls to index 0. Only positions 0 and 1 post a UM
        // event.
        val typeIndex = when (group?.indexOfChild(checked)) {
            0 -> { UMPostUtils.onEvent(Utils.getApp(), "sgsdxzs"); 0 }
            1 -> { UMPostUtils.onEvent(Utils.getApp(), "lgsdxzs"); 1 }
            2 -> 2
            else -> 0
        }
        gameTypeIndex.set(typeIndex)
        updatePreview()
    }

    fun onDifficultyChecked(group: RadioGroup?, i: Int) {
        val checked = group?.findViewById<RadioButton>(i)
        difficultyIndex.set(when (group?.indexOfChild(checked)) {
            0 -> 0
            1 -> 1
            2 -> 2
            else -> 0
        })
        updatePreview()
    }

    fun updatePreview() {
        // Each selection launches its own coroutine, so several generations can overlap, and
        // whichever finishes last sets the preview.
        GlobalScope.launch(Dispatchers.IO) {
            val equation = createEquation()
            // The preview only needs a few puzzles
            equation.equationCount = when (gameTypeIndex.get()) {
                0, 1 -> 3
                else -> 2
            }
            EquationFactory.generate(equation, object : ProgressListener {
                override fun onProgress(current: Int, total: Int, progress: Float) {
                }

                override fun onEquationsGenerated(list: ArrayList<Equation>) {
                    // A list shorter than the requested count is dropped, leaving the previous
                    // preview in place.
                    if (list.size >= equation.equationCount) {
                        previewEquations.set(list)
                    }
                }
            })
        }
    }

}
