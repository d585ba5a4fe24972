package com.dradevia.cacl.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.databinding.Observable
import com.dradevia.cacl.R
import com.dradevia.cacl.account.AccountManager
import com.dradevia.cacl.base.BaseActivity
import com.dradevia.cacl.util.EventLogger
import com.dradevia.cacl.util.ScreenUtil
import com.dradevia.cacl.views.ItemChoseCallback
import com.dradevia.cacl.vm.ClockViewModel
import app.viewmodel.ViewModelArgs
import databinding.ActivityClockBinding

class ClockActivity : BaseActivity() {

    inner class ClockActions {
        fun close() {
            finish()
        }

        fun openPreview() {
            EventLogger.log("set_a_theme", 5)
            val bean = viewModel.createEquation()
            // The equation is reported before the preview opens, then handed over under the
            // "EquationFormBean" extra.
            viewModel.reportUsage(bean)
            Log.e("MainActivity", "onCreateQuestion: $bean")
            val intent = Intent(this@ClockActivity, PreviewPaperActivity::class.java)
            intent.putExtra("EquationFormBean", bean)
            startActivity(intent)
        }
    }

    private lateinit var viewModel: ClockViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AccountManager.current.init()
        AccountManager.current.attach(this)
        setupViews()
        observeViewModel()
        // Runs after the observers are registered, since property callbacks fire only on later
        // changes; publishing the preview earlier would leave the three clocks unset.
        viewModel.preview()
    }

    private fun setupViews() {
        val binding = getBinding() as ActivityClockBinding
        // Top padding equals the status bar height so the content starts below it.
        binding.clockContainer.setPadding(0, ScreenUtil.statusBarHeight(this), 0, 0)
        binding.choiceView.setItemChoseCallback(object : ItemChoseCallback {
            override fun onItemChose(pos: Int, name: String) {
                // Only the chosen position is passed on as the accuracy; the item name is ignored.
                viewModel.setAccuracy(pos)
            }
        })
    }

    private fun observeViewModel() {
        viewModel.clockModel.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                val binding = getBinding() as ActivityClockBinding
                // A null value falls back to 0, and all three clocks always receive the same
                // value.
                binding.hourClock.setClockModel(viewModel.clockModel.get() ?: 0)
                binding.minClock.setClockModel(viewModel.clockModel.get() ?: 0)
                binding.secondClock.setClockModel(viewModel.clockModel.get() ?: 0)
            }
        })
        viewModel.clockType.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                val binding = getBinding() as ActivityClockBinding
                binding.hourClock.setDial(viewModel.clockType.get() ?: 0)
                binding.minClock.setDial(viewModel.clockType.get() ?: 0)
                binding.secondClock.setDial(viewModel.clockType.get() ?: 0)
            }
        })
        viewModel.previewList.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                val binding = getBinding() as ActivityClockBinding
                // Needs at least three equations with two values each; ?: 0 covers only nulls, so
                // a shorter list throws instead of showing 0.
                val clocks = viewModel.previewList.get()
                // Each preview equation holds the hour at index 0 and the minute at index 1
                binding.hourClock.setHour(clocks?.get(0)?.valueList?.get(0) ?: 0)
                binding.hourClock.setMin(clocks?.get(0)?.valueList?.get(1) ?: 0)
                binding.minClock.setHour(clocks?.get(1)?.valueList?.get(0) ?: 0)
                binding.minClock.setMin(clocks?.get(1)?.valueList?.get(1) ?: 0)
                binding.secondClock.setHour(clocks?.get(2)?.valueList?.get(0) ?: 0)
                binding.secondClock.setMin(clocks?.get(2)?.valueList?.get(1) ?: 0)
            }
        })
    }

    override fun getDataBindingConfig(): ViewModelArgs {
        // viewModel is read here, so initViewModel must have assigned it first or the lateinit
        // access throws.
        return ViewModelArgs(R.layout.activity_clock, 9, viewModel)
            .put(3, ClockActions())
    }

    override fun initViewModel() {
        viewModel = ClockViewModel()
    }
}
