/*
 * Holds the option state of a practice screen for operand digits, range and decimal display as
 * observable fields. It builds an EquationFormBean from that state, reports the choices to
 * analytics, and refreshes a two-item preview text. Radio-group callbacks map the checked button's
 * index to field values and then call previewCalc. The range options depend on operandDigits, so
 * setOperandDigits corrects rangeMax whenever the digit count changes.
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

class MultiplyViewModel : ViewModel() {

    /**
     * Changes only together with rangeMax in onRangeChanged: indices 0 to 3 give steps 50, 100,
     * 200 and 500.
     */
    val rangeStep = ObservableField(50)
    val operandDigits = ObservableField(3)
    val rangeMax = ObservableField(10)
    private val fractionMode = ObservableField(2)
    val decimalMode = ObservableField(0)
    val previewText = ObservableField("")

    fun buildEquation(): EquationFormBean {
        return EquationFormBean().apply {
            action = 7
            // The digit count (3 or 4) is passed as the method, and trackEquation picks its labels
            // and keys by testing method == 3.
            method = operandDigits.get() ?: 2
            chooseData = 2
            maxNumber = rangeMax.get() ?: 10
            // decimalMode 1 maps to true; 0 or null maps to false.
            isShowDecimal = (decimalMode.get() ?: 0) == 1
        }
    }

    fun trackEquation(equation: EquationFormBean, isRebuild: Boolean) {
        // isRebuild only chooses which of the two event keys is logged.
        if (isRebuild) {
            EventLogger.logEvent("yltmdjs", 7)
        } else {
            EventLogger.logEvent("jgsdxzs", 7)
        }
        val map = HashMap<String, String>()
        map["ccftxxzs"] = if (equation.method == 3) "乘法" else "除法"
        UMPostUtils.onEventMap(Utils.getApp(), "ccftxxzs", map)

        val map2 = HashMap<String, String>()
        val paramsKey = if (equation.method == 3) "cfzdcsxzs" else "cfzdcsxz"
        map2[paramsKey] = equation.maxNumber.toString()
        UMPostUtils.onEventMap(Utils.getApp(), paramsKey, map2)

        val processText = if (equation.isShowDecimal) "填空" else "运算"
        val processKey = if (equation.method == 3) "cfjsgzxzs" else "cfjsgzxz"
        // map2 still holds the range entry, so this second event is sent with both entries.
        map2[processKey] = processText
        UMPostUtils.onEventMap(Utils.getApp(), processKey, map2)
    }


    fun onRangeChanged(group: RadioGroup?, checkedId: Int) {
        val button: RadioButton? = group?.findViewById(checkedId)
        val indexOnUI = group?.indexOfChild(button)

        // The first and last options depend on digit count, e.g. index 0 gives 10 with 3 digits
        // but 20 with 4, and index 3 gives 900 versus 1000.
        var selectOption = when (indexOnUI) {
            0 -> {
                if (operandDigits.get() == 3) 10 else 20
            }
            1 -> 50
            2 -> 100
            3 -> {
                if (operandDigits.get() == 3) 900 else 1000
            }
            else -> null
        }

        var selectStep = when (indexOnUI) {
            0 -> 50
            1 -> 100
            2 -> 200
            3 -> 500
            else -> null
        }

        // Re-selecting the current range, or an index outside 0 to 3, leaves rangeMax, the step
        // and the preview untouched.
        if (selectOption != null && selectOption != rangeMax.get()) {
            rangeMax.set(selectOption)
            // 更新步长
            rangeStep.set(selectStep)
            previewCalc()
        }
    }

    fun onDecimalChanged(group: RadioGroup?, checkedId: Int) {
        val button: RadioButton? = group?.findViewById(checkedId)
        val index = group?.indexOfChild(button)
        when (index) {
            0 -> decimalMode.set(0)
            1 -> decimalMode.set(1)
            else -> {}
        }

        previewCalc()
    }

    fun setOperandDigits(digit: Int) {
        // Choosing the same digit count returns early, so no preview is regenerated.
        if (operandDigits.get() != null && digit == operandDigits.get()) {
            return
        }
        // 当前筛选器的状态值
        val currentRange = rangeMax.get()
        // 筛选器状态前后不匹配时，重置为相应的默认状态
        if (digit == 3 && currentRange == 1000) {
            rangeMax.set(900)
        } else if (digit == 4 && currentRange == 900) {
            rangeMax.set(1000)
        }

        if (digit == 3 && currentRange == 20) {
            rangeMax.set(10)
        } else if (digit == 4 && currentRange == 10) {
            rangeMax.set(20)
        }

        operandDigits.set(digit)

        previewCalc()
    }

    fun onDigitsChanged(group: RadioGroup?, checkedId: Int) {
        val button: RadioButton? = group?.findViewById(checkedId)
        val index = group?.indexOfChild(button)
        // An unexpected index yields 0, which matches no correction branch and is stored as the
        // digit count.
        val digit = when(index) {
            0 -> 3
            1 -> 4
            else -> 0
        }

        setOperandDigits(digit)
    }

    fun previewCalc() {
        GlobalScope.launch(Dispatchers.IO) {
            // Asks for only two equations, which is exactly what the preview shows.
            val equation = buildEquation().apply {
                equationCount = 2
                isHistory = false
            }
            EquationFactory.generateMultiply(equation, object : ProgressListener {
                override fun onProgress(current: Int, total: Int, progress: Float) {
                }

                override fun onEquationsGenerated(list: ArrayList<Equation>) {
                    // With fewer than two results the preview text stays as it was.
                    if (list.size >= 2) {
                        // Each item is rendered through the Equation's string form, e.g. "1、a
                        // 2、b".
                        previewText.set("1、${list[0]}        2、${list[1]}")
                    }
                }
            })
        }
    }
}
