/*
 * Holds the option state of a make-ten practice screen as observable fields, turns that state into
 * an EquationFormBean, reports the chosen options to analytics, and produces two preview
 * equations. Check-box callbacks and the radio-group callback write the fields. Only the
 * split-mode change goes on to call previewCalc. previewCalc rebuilds the form through
 * buildEquation on the IO dispatcher and stores the first two generated equations in the two
 * preview fields. trackEquation reads only the form it is given, not the fields.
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MakeTenViewModel : ViewModel() {

    /**
     * Holds the index of the checked split-mode radio button (0, 1 or 2), which buildEquation
     * copies into method unchanged.
     */
    val splitMode = ObservableField(0)
    /**
     * Both flags count as on only when they hold 2; 1 and 3 both mean off, so buildEquation yields
     * false for either.
     */
    val processTemplate = ObservableField(2)
    val show10 = ObservableField(2)

    val firstPreview = ObservableField<Equation>()
    val secondPreview = ObservableField<Equation>()

    fun buildEquation(): EquationFormBean {
        return EquationFormBean().apply {
            action = 2
            method = this@MakeTenViewModel.splitMode.get() ?: 0
            // A null field falls back to 3, which is not 2, so an unset option becomes false.
            isProcess = (processTemplate.get() ?: 3) == 2
            isTen = (show10.get() ?: 3) == 2

            equationCount = 15
        }
    }

    fun trackEquation(equation: EquationFormBean) {
        EventLogger.logEvent("jgsdxzs", 2)
        val map = HashMap<String, String>()
        // Methods 0 and 1 get their own labels; any other value, including 2 from the third radio
        // button, is reported with the third label.
        when (equation.method) {
            0 -> map["csftxxzs"] = "拆小数"
            1 -> map["csftxxzs"] = "拆大数"
            else -> map["csftxxzs"] = "不限制"
        }
        UMPostUtils.onEventMap(Utils.getApp(), "csftxxzs", map)

        // Each enabled flag sends its own event under the same key, so with both on two events are
        // sent.
        if (equation.isProcess) {
            val stringHashMap = HashMap<String, String>()
            stringHashMap["csfjsgzxzs"] = "过程模板"
            UMPostUtils.onEventMap(Utils.getApp(), "csfjsgzxzs", stringHashMap)
        }

        if (equation.isTen) {
            val stringHashMap = HashMap<String, String>()
            stringHashMap["csfjsgzxzs"] = "显示10"
            UMPostUtils.onEventMap(Utils.getApp(), "csfjsgzxzs", stringHashMap)
        }
    }

    /**
     * Buttons are matched by their text, so a button whose label is not one of these literals
     * changes nothing. None of these branches refreshes the preview.
     */
    fun onViewChecked(view: View) {
        if (view is CompoundButton) {
            when (view.text) {
                "过程模版" -> {
                    EventLogger.logEvent("gcmbxzs", "凑十法练习")
                    // Checking the template gives processTemplate 2 and show10 1, so isProcess is
                    // true and isTen is false until the second box is checked again.
                    if (view.isChecked) {
                        processTemplate.set(2)
                        show10.set(1)
                    } else {
                        processTemplate.set(1)
                        show10.set(3)
                    }
                }
                "显示10" -> {
                    EventLogger.logEvent("xs10xzs", "凑十法练习")
                    show10.set(if (view.isChecked) 2 else 1)
                }
            }
        }
    }

    fun onSplitModeChanged(group: RadioGroup?, checkedId: Int) {
        // A null group, or an id not found in it, gives a null index and falls through to mode 0.
        val button = group?.findViewById<RadioButton>(checkedId)
        val index = group?.indexOfChild(button)

        splitMode.set(when (index) {
            0 -> 0
            1 -> 1
            2 -> {
                UMPostUtils.onEvent(Utils.getApp(), "bxzxzs")
                2
            }
            else -> 0
        })

        previewCalc()
    }

    fun previewCalc() {
        // Generation runs off the main thread, so the preview fields are set from the IO thread
        // through the listener callback.
        GlobalScope.launch(Dispatchers.IO) {
            val equation = buildEquation().apply {
                equationCount = 15
            }
            EquationFactory.generateMakeTen(equation, object : ProgressListener {
                override fun onProgress(current: Int, total: Int, progress: Float) {
                }

                override fun onEquationsGenerated(list: ArrayList<Equation>) {
                    // With fewer than two results the previews keep their earlier equations.
                    if (list.size >= 2) {
                        firstPreview.set(list[0])
                        secondPreview.set(list[1])
                    }
                }
            })
        }
    }
}
