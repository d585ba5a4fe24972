/*
 * Shows a clock screen with three clock views (hour, minute and second) whose mode, dial and
 * preset times follow observable fields of ClockViewModel, plus a choice row that sends the picked
 * accuracy index back to the view model. onCreate restores the account, builds the views and
 * registers the observers, and only then asks the view model to preview, so the first values reach
 * the clocks. ClockActions is handed to the layout through data binding, and its openPreview
 * builds an equation bean from the current settings and passes it to PreviewPaperActivity.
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
import com.dradevia.cacl.util.EventLogger
import com.dradevia.cacl.util.StatusBarUtils
import callback.ItemChoseCallback
import com.dradevia.cacl.bean.ButtonBean
import com.dradevia.cacl.vm.ClockViewModel
import app.viewmodel.ViewModelArgs
import databinding.ActivityClockBinding

class ClockActivity : BaseActivity() {

    /**
     * Bound to the layout as the actions variable; both methods work through the outer activity
     * and its viewModel.
     */
    inner class ClockActions {
        fun close() {
            finish()
        }

        fun openPreview() {
            EventLogger.logEvent("set_a_theme", 5)
            // The bean reflects whatever settings the view model holds at the moment of the tap,
            // and it is reported before the preview screen starts.
            val bean = viewModel.createEquation()
            viewModel.reportUsage(bean)
            Log.e("MainActivity", "onCreateQuestion: $bean")
            val intent = Intent(this@ClockActivity, PreviewPaperActivity::class.java)
            intent.putExtra("EquationFormBean", bean)
            startActivity(intent)
        }
    }

    /**
     * lateinit: assigned only in initViewModel, which must have run before onCreate's setup steps,
     * or the first access throws.
     */
    private lateinit var viewModel: ClockViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AccountManager.instance.restoreUserTicket()
        AccountManager.instance.queryMemberInfo(this)
        setupViews()
        observeViewModel()
        // Called after the observers are registered, because property callbacks only fire on later
        // changes; previewing first would leave the clocks at their defaults.
        viewModel.preview()
    }

    private fun setupViews() {
        val binding = getBinding() as ActivityClockBinding
        binding.clockContainer.setPadding(0, StatusBarUtils.getStatusBarHeight(this), 0, 0)
        // One button per clock_accuracy entry, and only index 0 starts selected; for example,
        // three entries give selected flags true, false, false.
        binding.choiceView.setData(resources.getStringArray(R.array.clock_accuracy).mapIndexed { i, s -> ButtonBean(s, i == 0) })
        binding.choiceView.setOnItemChoseCallback(object : ItemChoseCallback {
            override fun onItemChose(pos: Int, name: String) {
                // pos is the index into clock_accuracy, so the view model receives the position in
                // the string array's order.
                viewModel.setAccuracy(pos)
            }
        })
    }

    private fun observeViewModel() {
        viewModel.getClockMode().addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                val binding = getBinding() as ActivityClockBinding
                // The same mode goes to all three clocks, and a null field falls back to 0.
                binding.hourClock.clockModel = viewModel.getClockMode().get() ?: 0
                binding.minClock.clockModel = viewModel.getClockMode().get() ?: 0
                binding.secondClock.clockModel = viewModel.getClockMode().get() ?: 0
            }
        })
        viewModel.getClockStyle().addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                val binding = getBinding() as ActivityClockBinding
                // The dial style is likewise shared by the three clocks, with 0 when the field is
                // null.
                binding.hourClock.dial = viewModel.getClockStyle().get() ?: 0
                binding.minClock.dial = viewModel.getClockStyle().get() ?: 0
                binding.secondClock.dial = viewModel.getClockStyle().get() ?: 0
            }
        })
        viewModel.getEquations().addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                val binding = getBinding() as ActivityClockBinding
                // Equation 0 drives hourClock, 1 drives minClock and 2 drives secondClock; a null
                // list leaves every clock at hour 0, minute 0.
                val clocks = viewModel.getEquations().get()
                // Each preview equation holds the hour at index 0 and the minute at index 1
                binding.hourClock.hour = clocks?.get(0)?.valueList?.get(0) ?: 0
                binding.hourClock.min = clocks?.get(0)?.valueList?.get(1) ?: 0
                binding.minClock.hour = clocks?.get(1)?.valueList?.get(0) ?: 0
                binding.minClock.min = clocks?.get(1)?.valueList?.get(1) ?: 0
                binding.secondClock.hour = clocks?.get(2)?.valueList?.get(0) ?: 0
                binding.secondClock.min = clocks?.get(2)?.valueList?.get(1) ?: 0
            }
        })
    }

    override fun getDataBindingConfig(): ViewModelArgs {
        // Binds the view model to the layout's vm variable and a new ClockActions to actions,
        // using activity_clock as the layout.
        return ViewModelArgs(R.layout.activity_clock, BR.vm, viewModel)
            .put(BR.actions, ClockActions())
    }

    override fun initViewModel() {
        viewModel = ClockViewModel()
    }
}
