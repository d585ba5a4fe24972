/*
 * Keeps the default settings for generating a practice paper as observable fields bound to radio
 * groups and checkboxes: operation type, number range, operand count, and the carry, borrow,
 * repeat and blank options. The radio and checkbox handlers update these fields. Changing the
 * operation type or the range resets carry and borrow to the defaults for that combination.
 * buildEquation copies the fields into a PaperForm, and trackEquation reports that form's settings
 * as analytics events.
 */
package app.viewmodel2

import android.view.View
import android.widget.CompoundButton
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import com.zenvivel.umlibrary.UMPostUtils
import com.dradevia.cacl.core.PaperForm
import com.dradevia.cacl.util.Utils

/*
* 这个对象用来保存当前默认的出题模式，比如减法，连退位的那种
* 每次出题的时候用这个对象来出
* */

class EquationViewModel : ViewModel() {

    //当前默认的计算类型
    private val operationType = ObservableField(0)

    //当前默认计算的范围
    val rangeLimit = ObservableField(10)
    /**
     * Set to 2, 3 or 4 by onOperandDigitsChanged and passed on as calcValueCount.
     */
    val operandDigits = ObservableField(2)
    /**
     * The four option flags use 2 for checked, 1 for unchecked and 3 for the reset state, and
     * buildEquation treats only 2 as enabled.
     */
    val carry = ObservableField(3)//进位。。。
    val borrow = ObservableField(3)//退位。。。
    val repeat = ObservableField(2)
    val blank = ObservableField(1)

    //返回指定范围内可出题最大数量
    val maxResult = ObservableField(50)

    // 更新进位和退位的默认值
    private fun updateCarryAndBorrow() {
        val rangeLimit = rangeLimit.get()
        // At range 10 both flags reset to 3. At any other range, or a null range, the reset
        // depends on the type: for example, subtraction at range 20 gives carry 3 and borrow 1. A
        // type outside 0 to 2 leaves both flags unchanged.
        if (rangeLimit == null || rangeLimit != 10) {
            when (operationType.get()) {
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
            return
        }

        carry.set(3)
        borrow.set(3)
    }

    fun buildEquation(): PaperForm {
        return PaperForm().apply {
            // Null fields fall back to defaults. Blank falls back to 3 although it starts at 1,
            // but both values map to false.
            calcType = operationType.get() ?: 0
            calcValueCount = operandDigits.get() ?: 2
            maxLimit = rangeLimit.get() ?: 10
            isTui = (borrow.get() ?: 3) == 2
            isJin = (carry.get() ?: 3) == 2
            isEmpty = (blank.get() ?: 3) == 2
            isRepeat = (repeat.get() ?: 3) == 2
        }
    }

    fun trackEquation(equation: PaperForm) {
        if (equation.isTui) UMPostUtils.onEvent(Utils.getApp(), "can_abdicate")
        if (equation.isJin) UMPostUtils.onEvent(Utils.getApp(), "can_carry")
        if (equation.isRepeat) UMPostUtils.onEvent(Utils.getApp(), "repeatable")
        if (equation.isEmpty) UMPostUtils.onEvent(Utils.getApp(), "completion")
        // Only 0 and 1 name a specific type, so any other value, including 2, is reported as mixed
        // practice.
        UMPostUtils.onEvent(Utils.getApp(), when (equation.calcType) {
            0 -> "addition"
            1 -> "subtraction"
            else -> "mixed_practice"
        })
        // Any limit other than 20, 50 or 100 is reported as ten, and any operand count other than
        // 3 or 4 is reported as two.
        UMPostUtils.onEvent(Utils.getApp(), when (equation.maxLimit) {
            20 -> "twenty"
            50 -> "fifty"
            100 -> "one_hundred"
            else -> "ten"
        })
        UMPostUtils.onEvent(Utils.getApp(), when (equation.calcValueCount) {
            3 -> "three"
            4 -> "four"
            else -> "two"
        })
    }

    fun onOperandDigitsChanged(group: RadioGroup?, checkedId: Int) {
        // Maps the checked button's position in the group to 2, 3 or 4. Any other position, or a
        // null group, leaves the value unchanged.
        when (group?.indexOfChild(group.findViewById<RadioButton>(checkedId))) {
            0 -> {
                operandDigits.set(2)
            }
            1 -> operandDigits.set(3)
            2 -> operandDigits.set(4)
        }
    }

    fun onRangeChanged(group: RadioGroup?, checkedId: Int) {
        val rangeLimit: Int?
        val maxResult: Int?
        when (group?.indexOfChild(group.findViewById<RadioButton>(checkedId))) {
            0 -> {
                rangeLimit = 10
                maxResult = 50
            }
            1 -> {
                rangeLimit = 20
                maxResult = 100
            }
            2 -> {
                rangeLimit = 50
                maxResult = 200
            }
            3 -> {
                rangeLimit = 100
                maxResult = 500
            }
            else -> {
                rangeLimit = null
                maxResult = null
            }
        }
        // Only a real change updates both fields and resets carry and borrow, so reselecting the
        // current range keeps the user's toggles. For example, the third button sets 50 and 200.
        if (rangeLimit != null && rangeLimit != this.rangeLimit.get()) {
            this.rangeLimit.set(rangeLimit)
            this.maxResult.set(maxResult)
            updateCarryAndBorrow()
        }
    }

    //进位，退位，重复和填空选项，通过checkbox的check状态变化更新
    // 这里只是暂存一下，到点了会用上，这时从这里取值
    fun onOptionToggled(checkbox: View) {
        //复选框的状态变化，更新到viewModel中。
        if (checkbox is CompoundButton) {
            // Matches on the checkbox's visible label text, so a label that differs from these
            // four strings updates nothing.
            when (checkbox.text) {
                "可进位" -> carry.set(if (checkbox.isChecked) 2 else 1)
                "可退位" -> borrow.set(if (checkbox.isChecked) 2 else 1)
                "可重复" -> repeat.set(if (checkbox.isChecked) 2 else 1)
                "填空题" -> blank.set(if (checkbox.isChecked) 2 else 1)
            }
        }
    }

    //更新基本运算类型
    fun setOperationType(type: Int) {
        // Resetting only on change keeps the carry and borrow toggles when the same type is
        // selected again.
        if (type != operationType.get()) {
            operationType.set(type)
            updateCarryAndBorrow()
        }
    }
}
