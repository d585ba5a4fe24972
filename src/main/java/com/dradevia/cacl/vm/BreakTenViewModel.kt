/*
 * Holds the options of a break-ten exercise screen as observable fields bound to the view, turns
 * them into an EquationFormBean, and reports which options were used to analytics. onOptionClicked
 * changes the two mode fields when a checkbox is clicked, and createEquation reads them, so the
 * form it builds reflects every click made before the call. previewCalc builds a two-equation form
 * on a background coroutine and puts the first two generated equations into observable fields for
 * display.
 */
package com.dradevia.cacl.vm

import android.view.View
import android.widget.CompoundButton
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

class BreakTenViewModel: ViewModel() {
    /**
     * A value of 2 means on; createEquation treats any other value, including null, as off.
     */
    private val templateMode = ObservableField<Int>()
    private val display10Mode = ObservableField<Int>()
    private val firstEquation = ObservableField<Equation>()
    private val secondEquation = ObservableField<Equation>()

    /**
     * Both options start at 2, so a form built before any click has both the template and the ten
     * shown.
     */
    init {
        templateMode.set(2)
        display10Mode.set(2)
    }

    fun getTemplateMode() = templateMode
    fun getDisplay10Mode() = display10Mode
    fun getFirstEquation() = firstEquation
    fun getSecondEquation() = secondEquation

    /**
     * Mode 2 becomes true and 1, 3 or null become false; previewCalc overwrites the count of 15
     * with 2.
     */
    fun createEquation(): EquationFormBean {
        val equation = EquationFormBean()
        equation.setEquationType(3)
        equation.setShowTemplate(templateMode.get() == 2)
        equation.setShowTen(display10Mode.get() == 2)
        // number of equations to generate
        equation.equationCount = 15
        return equation
    }
    /**
     * Sends one general event, plus one map event for each flag that is on, so with both flags on
     * three events go out and with both off only the first.
     */
    fun reportUsage(equation: EquationFormBean) {
        EventLogger.logEvent("jgsdxzs", 3)
        if (equation.isShowTemplate()) {
            val map = HashMap<String, String>()
            map["psfjsgzxzs"] = "过程模板"
            UMPostUtils.onEventMap(Utils.getApp(), "psfjsgzxzs", map)
        }
        if (equation.isShowTen()) {
            val map = HashMap<String, String>()
            map["psfjsgzxzs"] = "显示10"
            UMPostUtils.onEventMap(Utils.getApp(), "psfjsgzxzs", map)
        }
    }

    /**
     * Matches on the button's label text, so a button whose text equals neither label leaves both
     * modes unchanged.
     */
    fun onOptionClicked(view: View) {
        if (view is CompoundButton) {
            val text = view.text
            when(text) {
                "过程模版" -> {// 过程模板
                    EventLogger.logEvent("gcmbxzs", "破十法练习")
                    // Checking the template option also sets display10Mode to 1 (off); unchecking
                    // it sets templateMode to 1 and display10Mode to 3, which createEquation also
                    // reads as off.
                    if (view.isChecked) {
                        templateMode.set(2)
                        display10Mode.set(1)
                    } else {
                        templateMode.set(1)
                        display10Mode.set(3)
                    }
                }
                "显示10" -> { // 显示10
                    EventLogger.logEvent("xs10xzs", "破十法练习")
                    val isChecked = view.isChecked
                    // Only display10Mode changes here; templateMode keeps its value.
                    display10Mode.set(if (isChecked) 2 else 1)
                }
            }
        }
    }

    fun previewCalc() {
        // Generation runs on the Default dispatcher, so this method returns at once and the
        // results arrive later through the listener.
        GlobalScope.launch (Dispatchers.Default) {
            val equationFormBean = createEquation()
            // Replaces the 15 from createEquation, so only two equations are generated for the
            // preview.
            equationFormBean.equationCount = 2
            EquationFactory.createBreakTenEquations(equationFormBean, object : ProgressListener {
                override fun onEquationsGenerated(equations: ArrayList<Equation>) {
                    // A result with fewer than two equations leaves the previous preview equations
                    // in place.
                    if (equations.size >= 2) {
                        firstEquation.set(equations[0])
                        secondEquation.set(equations[1])
                    }
                }

                override fun onProgress(current: Int, total: Int, progress: Float) {

                }
            })
        }
    }
}
