/*
 * Holds the options of an addition and subtraction worksheet form as observable fields bound to
 * radio groups and check boxes: mode, operand count, range and four rule flags. It builds an
 * EquationFormBean from those fields. Each handler stores the chosen value and calls
 * refreshPreview, which generates two equations on an IO coroutine and writes them as one numbered
 * line into preview. Changing mode or range first runs updateFlags, which resets carry and borrow
 * from that pair. reportEquation sends analytics for a built form: one event per field and one per
 * enabled rule.
 */
package com.dradevia.cacl.vm

import android.view.View
import android.widget.CompoundButton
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

class PlusMinusViewModel : ViewModel() {

    val limit = ObservableField<Int>(50)
    val mode = ObservableField<Int>(0)
    val range = ObservableField<Int>(10)
    val operandCount = ObservableField<Int>(2)
    /**
     * The flag fields carry, borrow, repeat and blank use 2 for on and 1 for off, as set by
     * onCheckChanged. updateFlags also writes 3, and buildEquation treats every value except 2 as
     * false.
     */
    val carry = ObservableField<Int>(3)
    val borrow = ObservableField<Int>(3)
    val repeat = ObservableField<Int>(2)
    val blank = ObservableField<Int>(1)
    /**
     * Empty until a preview with at least two equations arrives.
     */
    val preview = ObservableField<String>("")

    /**
     * Range 10 sets both flags to 3 whatever the mode. Otherwise mode 0 gives carry 1 and borrow
     * 3, mode 1 the reverse, and mode 2 sets both to 1; any other mode leaves them as they were.
     * Example: range 20 with mode 1 gives carry 3 and borrow 1, so both build as false until the
     * borrow box sets 2.
     */
    private fun updateFlags() {
        if (range.get() != 10) {
            when (mode.get()) {
                0 -> {
                    carry.set(1)
                    borrow.set(3)
                }
                1 -> {
                    carry.set(3)
                    borrow.set(1)
                }
                2 -> {
                    carry.set(1)
                    borrow.set(1)
                }
            }
        } else {
            carry.set(3)
            borrow.set(3)
        }
    }

    /**
     * Only value 2 turns a rule on. refreshPreview overrides repeat to false, but a form built by
     * a direct call keeps the chosen value.
     */
    fun buildEquation(): EquationFormBean {
        val form = EquationFormBean()
        form.kind = 1
        form.mode = mode.get() ?: 0
        form.operandCount = operandCount.get() ?: 2
        form.range = range.get() ?: 10
        form.setBorrow(borrow.get() == 2)
        form.setCarry(carry.get() == 2)
        form.setBlank(blank.get() == 2)
        form.setRepeat(repeat.get() == 2)
        return form
    }

    /**
     * Going by the labels, mode 0 is addition, 1 is subtraction and anything else is mixed. The
     * first three events always fire. Each rule event fires only when that rule is set on the
     * form, so zero to four events share the one rule key.
     */
    fun reportEquation(equation: EquationFormBean, share: Boolean) {
        if (share) {
            EventLogger.logEvent("yltmdjs", 1)
        } else {
            EventLogger.logEvent("jgsdxzs", 1)
        }
        var maps = HashMap<String, String>()
        //运算符
        maps["kstxxzs"] = when (equation.mode) {
            0 -> {
                "加法"
            }
            1 -> {
                "减法"
            }
            else -> {
                "混合运算"
            }
        }
        UMPostUtils.onEventMap(Utils.getApp(), "kstxxzs", maps)

        //运算数
        maps = HashMap()
        maps["ksyssxzs"] = equation.operandCount.toString()
        UMPostUtils.onEventMap(Utils.getApp(), "ksyssxzs", maps)

        //数值范围
        maps = HashMap()
        maps["ksjsfwxzs"] = equation.range.toString()
        UMPostUtils.onEventMap(Utils.getApp(), "ksjsfwxzs", maps)

        //规则
        if (equation.canBorrow()) {
            maps = HashMap()
            maps["ksjsgzxzs"] = "可退位"
            UMPostUtils.onEventMap(Utils.getApp(), "ksjsgzxzs", maps)
        }
        if (equation.canCarry()) {
            maps = HashMap()
            maps["ksjsgzxzs"] = "可进位"
            UMPostUtils.onEventMap(Utils.getApp(), "ksjsgzxzs", maps)
        }
        if (equation.canRepeat()) {
            maps = HashMap()
            maps["ksjsgzxzs"] = "可重复"
            UMPostUtils.onEventMap(Utils.getApp(), "ksjsgzxzs", maps)
        }
        if (equation.hasBlank()) {
            maps = HashMap()
            maps["ksjsgzxzs"] = "填空"
            UMPostUtils.onEventMap(Utils.getApp(), "ksjsgzxzs", maps)
        }
    }

    /**
     * Positions 0..2 give 2, 3 or 4 operands; any other position leaves the count as it was. The
     * preview refreshes even when nothing changed, unlike the range and mode handlers, which skip
     * unchanged values.
     */
    fun onOperandCountChecked(group: RadioGroup?, checkId: Int) {
        val child = group?.findViewById<RadioButton>(checkId)
        val index = group?.indexOfChild(child)
        when (index) {
            0 -> {
                operandCount.set(2)
            }
            1 -> {
                operandCount.set(3)
            }
            2 -> {
                operandCount.set(4)
            }
        }
        refreshPreview()
    }

    /**
     * Uses the same presets as the number-split form, except that range 10 pairs with limit 50. A
     * new range resets the carry and borrow flags before the preview.
     */
    fun onRangeChecked(group: RadioGroup?, checkId: Int) {
        val child = group?.findViewById<RadioButton>(checkId)
        val index = group?.indexOfChild(child)
        var range: Int? = null
        var limit: Int? = null
        when (index) {
            0 -> {
                range = 10
                limit = 50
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
            updateFlags()
            refreshPreview()
        }
    }

    /**
     * Matches the control's text against four labels to pick the flag. Unmatched text, or a view
     * that is not a CompoundButton, changes nothing but still triggers a preview.
     */
    fun onCheckChanged(view: View) {
        if (view is CompoundButton) {
            val txt = view.getText()
            if (txt == "可进位") {
                carry.set(if (view.isChecked) 2 else 1)
            } else if (txt == "可退位") {
                borrow.set(if (view.isChecked) 2 else 1)
            } else if (txt == "可重复") {
                repeat.set(if (view.isChecked) 2 else 1)
            } else if (txt == "填空题") {
                blank.set(if (view.isChecked) 2 else 1)
            }
        }
        refreshPreview()
    }

    /**
     * updateFlags must run before refreshPreview so the preview is built with the flags for the
     * new mode.
     */
    fun setMode(mode: Int) {
        if (mode != this.mode.get()) {
            this.mode.set(mode)
            updateFlags()
            refreshPreview()
        }
    }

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
     * Forces two equations and no repetition for the preview only; the fields themselves are left
     * untouched.
     */
    fun refreshPreview() {
        GlobalScope.launch(Dispatchers.IO) {
            val form = buildEquation()
            form.equationCount = 2
            form.setRepeat(false)
            EquationFactory.generatePlusMinus(form, object : ProgressListener {
                override fun onProgress(current: Int, total: Int, progress: Float) {

                }

                override fun onEquationsGenerated(equations: ArrayList<Equation>) {
                    if (equations.size >= 2) {
                        // The result is "1、", the first equation, eight spaces, "2、" and then the
                        // second equation.
                        preview.set(
                            "1、" + equations[0].toString() + "        2、" + equations[1].toString()
                        )
                    }
                }

            })
        }
    }
}
