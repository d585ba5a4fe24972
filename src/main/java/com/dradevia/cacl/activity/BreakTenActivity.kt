/*
 * Previews two generated equations and turns them into a question paper. The layout receives the
 * view model and a PaperActions instance through data binding. Property callbacks copy view model
 * fields into firstTenView and secondTenView. Creating a question reports the form and opens
 * PreviewPaperActivity with it.
 */
package com.dradevia.cacl.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.databinding.Observable
import com.dradevia.cacl.BR
import com.dradevia.cacl.R
import com.dradevia.cacl.account.AccountManager
import com.dradevia.cacl.base.BaseActivity
import com.dradevia.cacl.databinding.ActivityBreakTenBinding
import com.dradevia.cacl.util.EventLogger
import com.dradevia.cacl.util.StatusBarUtils
import com.dradevia.cacl.vm.BreakTenViewModel
import app.viewmodel.ViewModelArgs

class BreakTenActivity : BaseActivity() {

    private lateinit var viewModel: BreakTenViewModel

    /**
     * This reads viewModel, so initViewModel must have run first or the lateinit access throws.
     */
    override fun getDataBindingConfig(): ViewModelArgs {
        // 9 and 3 are the layout's data binding variable ids
        return ViewModelArgs(R.layout.activity_break_ten, BR.vm, viewModel)
            .put(BR.actions, PaperActions())
    }

    override fun initViewModel() {
        viewModel = BreakTenViewModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AccountManager.instance.restoreUserTicket()
        AccountManager.instance.queryMemberInfo(this)

        // The callbacks are added before previewCalc, so any field changes that call makes reach
        // both views; a callback added later would miss them.
        applyTopPadding()
        observeViewModel()
        viewModel.previewCalc()
    }

    private fun applyTopPadding() {
        // The cast assumes mBinding already holds an ActivityBreakTenBinding once super.onCreate
        // has run, and the top padding equals the status bar height.
        val layout = (mBinding as ActivityBreakTenBinding).topLayout
        layout.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0)
    }

    private fun observeViewModel() {
        viewModel.getFirstEquation().addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            // get()!! throws if the field is changed to null; the view also gets the fixed label
            // "1".
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                (mBinding as ActivityBreakTenBinding).firstTenView.equation = viewModel.getFirstEquation().get()!!
                (mBinding as ActivityBreakTenBinding).firstTenView.num = "1"
            }
        })
        viewModel.getSecondEquation().addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                (mBinding as ActivityBreakTenBinding).secondTenView.equation = viewModel.getSecondEquation().get()!!
                (mBinding as ActivityBreakTenBinding).secondTenView.num = "2"
            }
        })
        viewModel.getDisplay10Mode().addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            // Both views show the ten only when the mode equals 2; any other value, such as 1,
            // hides it.
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                (mBinding as ActivityBreakTenBinding).firstTenView.showTen = (viewModel.getDisplay10Mode().get() == 2)
                (mBinding as ActivityBreakTenBinding).secondTenView.showTen = (viewModel.getDisplay10Mode().get() == 2)
            }
        })
        viewModel.getTemplateMode().addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            // The process follows the same rule: mode 2 shows it in both views, and every other
            // value hides it.
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                (mBinding as ActivityBreakTenBinding).firstTenView.showProcess = (viewModel.getTemplateMode().get() == 2)
                (mBinding as ActivityBreakTenBinding).secondTenView.showProcess = (viewModel.getTemplateMode().get() == 2)
            }
        })
    }

    inner class PaperActions {
        fun close() { finish() }

        /**
         * The form is built from the view model's current state, reported, then passed to
         * PreviewPaperActivity under the key "EquationFormBean", which the receiver must read with
         * the same key.
         */
        fun createQuestion() {
            EventLogger.logEvent("set_a_theme", 3)
            val form = viewModel.createEquation()
            viewModel.reportUsage(form)
            Log.e("MainActivity", "onCreateQuestion: $form")
            val intent = Intent(this@BreakTenActivity, PreviewPaperActivity::class.java)
            intent.putExtra("EquationFormBean", form)
            startActivity(intent)
        }
    }
}
