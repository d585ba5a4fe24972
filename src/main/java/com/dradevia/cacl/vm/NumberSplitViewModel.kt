/*
 * Holds the option state of a number-split worksheet form as observable fields bound to radio
 * groups, and turns that state into an EquationFormBean. Each radio handler maps the checked
 * button's position to a value and stores it only when it differs from the current one. It then
 * calls refreshPreview, which builds a form on an IO coroutine, asks
 * EquationFactory.generateNumberSplit for two equations and publishes them to results.
 * reportEquation is separate: it sends analytics for a form already built, keyed on its mode,
 * range and blankMode.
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
import java.util.HashMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class NumberSplitViewModel : ViewModel() {
    /**
     * Shown alongside the range; onRangeChecked sets it together with range, for example 45 with
     * 10.
     */
    val limit = ObservableField<Int>(45)
    val mode = ObservableField<Int>(0)
    val range = ObservableField<Int>(10)
    private val parts = ObservableField<Int>(2)
    val splitMode = ObservableField<Int>(0)
    /**
     * Stays null until the first preview with at least two equations arrives; it is set from the
     * IO coroutine, not from the main thread.
     */
    val results = ObservableField<List<Equation>>()

    /**
     * Null fields fall back to the same defaults the fields start with. refreshPreview sets the
     * equation count and repeat again before generating, so those two values here matter only to
     * direct callers.
     */
    fun buildEquation(): EquationFormBean {
        val form = EquationFormBean()
        form.kind = 6
        form.mode = mode.get() ?: 0
        form.operandCount = 2
        form.equationCount = 2
        form.range = range.get() ?: 10
        form.splitMode = splitMode.get() ?: 0
        form.setRepeat(false)
        return form
    }

    /**
     * share picks which of two events is logged, both with 6. Modes 0 and 1 get their own labels;
     * any other mode, such as 2, falls to the last label.
     */
    fun reportEquation(equation: EquationFormBean, share: Boolean) {
        if (share) {
            EventLogger.logEvent("yltmdjs", 6)
        } else {
            EventLogger.logEvent("jgsdxzs", 6)
        }
        var maps = HashMap<String, String>()
        maps["szdfjyzctxxzs"] = when (equation.mode) {
            0 -> {
                "不限制"
            }
            1 -> {
                "仅分解"
            }
            else -> {
                "仅组成"
            }
        }
        UMPostUtils.onEventMap(Utils.getApp(), "szdfjyzctxxzs", maps)

        //范围
        maps = HashMap()
        maps["szdfjyzcjsfwxzs"] = equation.range.toString()
        UMPostUtils.onEventMap(Utils.getApp(), "szdfjyzcjsfwxzs", maps)

        //规则
        maps["szdfjyzcjsgzxzs"] = if (equation.blankMode == 0) {
            "运算"
        } else {
            "填空"
        }
        UMPostUtils.onEventMap(Utils.getApp(), "szdfjyzcjsgzxzs", maps)
    }

    /**
     * The button position picks a preset pair: position 2 gives range 50 and limit 200. A position
     * outside 0..3, or a null group, leaves range null, so nothing changes. Choosing the range
     * already set also skips the preview.
     */
    fun onRangeChecked(group: RadioGroup?, checkId: Int) {
        val child = group?.findViewById<RadioButton>(checkId)
        val index = group?.indexOfChild(child)
        var range: Int? = null
        var limit: Int? = null
        when (index) {
            0 -> {
                range = 10
                limit = 45
            }
            1 -> {
                range = 20
                limit = 100
            }
            2 -> {
                range = 50
                limit = 200
            }
            3 -> {
                range = 100
                limit = 500
            }
        }
        if (range != null && range != this.range.get()) {
            this.range.set(range)
            this.limit.set(limit)
            refreshPreview()
        }
    }

    /**
     * Only the second button (position 1) yields split mode 1; any other position, or a null
     * group, yields 0.
     */
    fun onSplitChecked(group: RadioGroup?, checkId: Int) {
        val child = group?.findViewById<RadioButton>(checkId)
        val index = group?.indexOfChild(child)
        val split = if (index == 1) {
            1
        } else {
            0
        }
        if (split != splitMode.get()) {
            splitMode.set(split)
            refreshPreview()
        }
    }

    fun setMode(mode: Int) {
        if (mode != this.mode.get()) {
            this.mode.set(mode)
            refreshPreview()
        }
    }

    /**
     * Positions 1 and 2 pass through unchanged; position 0, an unknown position or a null group
     * all give mode 0.
     */
    fun onModeChecked(group: RadioGroup?, checkId: Int) {
        val child = group?.findViewById<RadioButton>(checkId)
        val index = group?.indexOfChild(child)
        setMode(
            when (index) {
                1 -> 1
                2 -> 2
                else -> 0
            }
        )
    }

    /**
     * GlobalScope is not tied to this ViewModel's lifecycle, so the generation keeps running after
     * the ViewModel is cleared.
     */
    fun refreshPreview() {
        GlobalScope.launch(Dispatchers.IO) {
            val form = buildEquation()
            form.equationCount = 2
            form.setRepeat(false)
            EquationFactory.generateNumberSplit(form, object : ProgressListener {
                override fun onProgress(current: Int, total: Int, progress: Float) {

                }

                override fun onEquationsGenerated(equations: ArrayList<Equation>) {
                    // Lists shorter than two are ignored, so the previous preview stays in
                    // results.
                    if (equations.size >= 2) {
                        results.set(equations)
                    }
                }

            })
        }
    }
}
