/*
 * Keeps the options of a clock exercise (mode, style, time format and accuracy) as observable
 * fields, filled by radio-group callbacks and setAccuracy, and turns them into an EquationFormBean
 * of type 5. reportUsage sends analytics events whose keys depend on the clock mode, and it reuses
 * one map, so later events also carry the earlier entries. Changes to the time format and the
 * accuracy start a preview, which generates three equations on a background coroutine and
 * publishes them as a list; changes to the mode and the style do not start one.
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
import com.dradevia.cacl.util.EventLogger
import com.dradevia.cacl.util.Utils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class ClockViewModel: ViewModel() {
    /**
     * Each option holds the position of the chosen radio button in its group; init sets the style
     * to 2 and the other options to 0.
     */
    private val clockMode = ObservableField<Int>()
    private val clockStyle = ObservableField<Int>()
    private val timeFormat = ObservableField<Int>()
    private val accuracy = ObservableField<Int>()
    private val equations = ObservableField<List<Equation>>()

    init {
        clockMode.set(0)
        clockStyle.set(2)
        timeFormat.set(0)
        accuracy.set(0)
    }

    /**
     * A null field falls back to 0, so an unset option behaves like the first choice.
     */
    fun createEquation(): EquationFormBean {
        val equationFormBean = EquationFormBean()
        equationFormBean.setEquationType(5)
        // number of equations to generate
        equationFormBean.equationCount = 9
        equationFormBean.setClockMode(clockMode.get() ?: 0)
        equationFormBean.setClockStyle(clockStyle.get() ?: 0)
        equationFormBean.setAccuracy(accuracy.get() ?: 0)
        equationFormBean.setTimeFormat(timeFormat.get() ?: 0)
        return equationFormBean
    }

    fun getClockMode() = clockMode
    fun getTimeFormat() = timeFormat
    fun getClockStyle() = clockStyle
    fun getEquations() = equations
    /**
     * Every event reuses the same map, so in mode 1 the last event carries four entries: the mode,
     * the face style, the minute accuracy and the time format.
     */
    fun reportUsage(equation: EquationFormBean) {
        EventLogger.logEvent("jgsdxzs", 5)
        val map = HashMap<String, String>()
        map["rsszmsxzs"] = if (equation.getClockMode() == 0) "认识时间" else "刻画时间"
        UMPostUtils.onEventMap(Utils.getApp(), "rsszmsxzs", map)

        // Style 2, or any value other than 0 and 1, is reported with the third label.
        val boundPattern = when(equation.getClockStyle()) {
            0 -> "阿拉伯数字"
            1 -> "罗马数字"
            else -> "无"
        }
        val boundMapKey:String = if (equation.getClockMode() == 0) {
            "rsszbpxzs"
        } else {
            "khszbpxzs"
        }
        map[boundMapKey] = boundPattern
        UMPostUtils.onEventMap(Utils.getApp(), boundMapKey, map)

        // Any accuracy other than 0 or 1 is reported with the third label.
        val minuteAccuracy = when(equation.getAccuracy()) {
            0 -> "任意时间"
            1 -> "每五分钟"
            else -> "仅整点"
        }
        val minuteAccuracyMapKey = if (equation.getClockMode() == 0) {
            "rsszfzxzs"
        } else {
            "khszfzxzs"
        }
        map[minuteAccuracyMapKey] = minuteAccuracy
        UMPostUtils.onEventMap(Utils.getApp(), minuteAccuracyMapKey, map)

        // The time format is reported only in mode 1.
        if (equation.getClockMode() == 1) {
            val timeStyle = if (equation.getTimeFormat() == 0) "12时计时法" else "24时计时法"
            map["khszgzxzs"] = timeStyle
            UMPostUtils.onEventMap(Utils.getApp(), "khszgzxzs", map)
        }
    }

    /**
     * The index comes from the checked button's position; a null group gives null and an id
     * outside the group gives -1, and both fall back to mode 0.
     */
    fun onClockModeChecked(radioGroup: RadioGroup?, id: Int) {
        val index = radioGroup?.indexOfChild(radioGroup.findViewById<RadioButton>(id))
        val mode = if (index == 0) {
            0
        } else if (index == 1) {
            // This extra event is sent only when the second button is chosen.
            UMPostUtils.onEvent(Utils.getApp(), "khsjxzs")
            1
        } else {
            0
        }
        clockMode.set(mode)
    }

    /**
     * Maps the index the same way as the clock mode, then refreshes the preview with the new
     * format.
     */
    fun onTimeFormatChecked(radioGroup: RadioGroup?, id: Int) {
        val index = radioGroup?.indexOfChild(radioGroup.findViewById<RadioButton>(id))
        val format = if (index == 0) {
            0
        } else if (index == 1) {
            1
        } else {
            0
        }
        timeFormat.set(format)
        preview()
    }

    /**
     * Indices 0 to 2 pass through, and anything else, including -1 or null, becomes 0; no preview
     * is started.
     */
    fun onClockStyleChecked(radioGroup: RadioGroup?, id: Int) {
        val index = radioGroup?.indexOfChild(radioGroup.findViewById<RadioButton>(id))
        val style = if (index == 0) {
            0
        } else if (index == 1) {
            1
        } else if (index == 2) {
            2
        } else {
            0
        }
        clockStyle.set(style)
    }

    /**
     * When the value equals the current one, the set and the preview are skipped, so repeated
     * calls with the same value do not generate again; a null current value always updates.
     */
    fun setAccuracy(value: Int) {
        val currentValue = accuracy.get()
        if (currentValue == null || value != currentValue) {
            accuracy.set(value)
            preview()
        }
    }

    fun preview() {
        GlobalScope.launch (Dispatchers.Default) {
            val equation = createEquation()
            // Replaces the 9 from createEquation, so only three equations are generated for the
            // preview.
            equation.equationCount = 3
            EquationFactory.createClockEquations(equation, object : ProgressListener {
                override fun onEquationsGenerated(mList: ArrayList<Equation>) {
                    // A result with fewer than three equations keeps the previous list.
                    if (mList.size >= 3) {
                        equations.set(mList)
                    }
                }

                override fun onProgress(
                    current: Int,
                    total: Int,
                    progress: Float
                ) {

                }
            })

        }
    }
}
