/*
 * Lets the user pick how many multiplication questions to generate using the left thumb of a range
 * seek bar, then either opens PreviewPaperActivity with the built equation or hands it back to the
 * caller as a result. MultiplyViewModel supplies rangeStep, and each change to it rescales the bar
 * and its tick labels and refreshes the count text. The count is taken from the left thumb by
 * formatting its position with pattern "0" and parsing the text back. In append mode the screen
 * also shows origin_amount plus the selected count as a running total.
 */
package com.dradevia.cacl.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.databinding.Observable
import app.viewmodel.ViewModelArgs
import com.dradevia.cacl.BR
import com.dradevia.cacl.R
import com.dradevia.cacl.base.BaseActivity
import com.dradevia.cacl.util.EventLogger
import com.dradevia.cacl.util.StatusBarUtils
import com.dradevia.cacl.views.seek.OnRangeChangedListener
import com.dradevia.cacl.views.seek.RangeSeekBar
import com.dradevia.cacl.vm.MultiplyViewModel
import databinding.ActivityMultiplyBinding

/**
 * Sets how many multiplication questions to add and opens the preview.
 */
class MultiplyActivity : BaseActivity() {

    companion object {
        /**
         * Lower end of the seek bar range and the count shown before the bar is moved; with
         * rangeStep 100 the bar spans 30 to 100.
         */
        private const val AMOUNT_DEFAULT_VALUE = 30
    }

    private lateinit var viewModel: MultiplyViewModel

    /**
     * Read once from the launching intent and false when the extra is absent; it switches the
     * screen between confirm mode and append mode and is passed to trackEquation.
     */
    private val isAppend by lazy { intent.getBooleanExtra("is_append", false) }
    /**
     * Questions already present according to the caller, 0 when absent; used only for the total in
     * updateCountText.
     */
    private val originAmount by lazy { intent.getIntExtra("origin_amount", 0) }

    /**
     * Reads viewModel, so initViewModel must have assigned it first or the lateinit access throws;
     * the actions object is bound as a second variable so the layout can reach MultiplyActions.
     */
    override fun getDataBindingConfig(): ViewModelArgs =
        ViewModelArgs(R.layout.activity_multiply, BR.vm, viewModel)
            .put(BR.actions, MultiplyActions())

    override fun initViewModel() {
        viewModel = MultiplyViewModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        observeViewModel()

        setupSeekBar()

        // Called after the observer and seek bar are set up, so any rangeStep change it makes
        // reaches the callback and replaces the default scale.
        viewModel.previewCalc()
    }

    private fun setupSeekBar() {
        (mBinding as ActivityMultiplyBinding).run {
            // Pads the top by the status bar height so content starts below it.
            rootLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(this@MultiplyActivity), 0, 0)
            // Pattern "0" is also what the listener and handlers below rely on to turn float
            // positions into whole counts.
            cgSeekRange.setIndicatorTextDecimalFormat("0")
            cgSeekRange.setSteps(1)
            cgSeekRange.setTickMarkTextArray(resources.getTextArray(R.array.multiply_amount_scale_1))

            cgSeekRange.setOnRangeChangedListener(object : OnRangeChangedListener {
                override fun onRangeChanged(view: RangeSeekBar?, leftValue: Float, rightValue: Float, isFromUser: Boolean) {
                    // Formats leftValue with the "0" pattern and parses the text, turning a float
                    // position into a whole count; rightValue is ignored.
                    updateCountText(cgSeekRange.leftSeekBar.indicatorShowFormat().format(leftValue).toInt())
                }

                override fun onStartTouch(view: RangeSeekBar?, isLeft: Boolean) {}
                override fun onStopTouch(view: RangeSeekBar?, isLeft: Boolean) {}
            })
            // Fills the texts before any range change, so with origin_amount 20 the total starts
            // at 50.
            updateCountText(AMOUNT_DEFAULT_VALUE)

            // Append mode hides the confirm view and shows the added and total counts; otherwise
            // the reverse.
            if (isAppend) {
                tvConfirm.visibility = View.GONE
                tvAppendCount.visibility = View.VISIBLE
                tvAppendCountDetail.visibility = View.VISIBLE
            } else {
                tvConfirm.visibility = View.VISIBLE
                tvAppendCount.visibility = View.GONE
                tvAppendCountDetail.visibility = View.GONE
            }
        }
    }

    private fun observeViewModel() {
        viewModel.rangeStep.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                (mBinding as ActivityMultiplyBinding).run {
                    // Rescales the bar from 30 to the view model's limit; get()!! throws if
                    // rangeStep holds null.
                    cgSeekRange.setRange(AMOUNT_DEFAULT_VALUE.toFloat(), viewModel.rangeStep.get()!!.toInt().toFloat(), 1f)
                    with(viewModel) {
                        // Each known limit picks a step count and tick-label array, e.g. 200 gives
                        // 3 steps and multiply_amount_scale_3; any other value keeps the previous
                        // steps and labels while the range still changes.
                        when (rangeStep.get()!!.toInt().toFloat()) {
                            50f -> {
                                cgSeekRange.setSteps(1)
                                cgSeekRange.setTickMarkTextArray(cgSeekRange.resources.getTextArray(R.array.multiply_amount_scale_1))
                            }
                            100f -> {
                                cgSeekRange.setSteps(2)
                                cgSeekRange.setTickMarkTextArray(cgSeekRange.resources.getTextArray(R.array.multiply_amount_scale_2))
                            }
                            200f -> {
                                cgSeekRange.setSteps(3)
                                cgSeekRange.setTickMarkTextArray(cgSeekRange.resources.getTextArray(R.array.multiply_amount_scale_3))
                            }
                            500f -> {
                                cgSeekRange.setSteps(4)
                                cgSeekRange.setTickMarkTextArray(cgSeekRange.resources.getTextArray(R.array.multiply_amount_scale_4))
                            }
                        }
                    }
                    // Recomputes the count from the left thumb's progress after rescaling, with
                    // the same format-and-parse step as the listener.
                    updateCountText(cgSeekRange.leftSeekBar.indicatorShowFormat().format(cgSeekRange.leftSeekBar.progress).toInt())
                }
            }
        })
    }

    /**
     * Refresh count text.
     *
     * @param equationCount new equation count
     */
    private fun updateCountText(equationCount: Int) {
        (mBinding as ActivityMultiplyBinding).run {
            tvAppendCount.text = "新增加了${equationCount}道题目"
            // Total is origin_amount plus the new count, e.g. 20 + 30 = 50.
            tvAppendCountDetail.text = "（共${originAmount + equationCount}道题）预览题目"
        }
    }

    /**
     * Click handlers bound through getDataBindingConfig; inner so they can read the binding,
     * isAppend and viewModel.
     */
    inner class MultiplyActions {
        fun onCancel() {
            if (isAppend) {
                // Cancel is logged only in append mode.
                EventLogger.logEvent("cancel_additional_topics_click", 7)
            }
            finish()
        }

        fun onPreview() {
            EventLogger.logEvent("set_a_theme", 7)
            val equation = viewModel.buildEquation()
            // trackEquation gets the equation before equationCount is overwritten below.
            viewModel.trackEquation(equation, isAppend)
            val format = (mBinding as ActivityMultiplyBinding).cgSeekRange.leftSeekBar.indicatorShowFormat()
            // The count is read from the left thumb at click time; updateCountText only renders
            // text and stores nothing.
            equation.equationCount =
                format.format((mBinding as ActivityMultiplyBinding).cgSeekRange.leftSeekBar.progress).toInt()
            Log.e("MainActivity", "onCreateQuestion: $equation")
            val intent = Intent(this@MultiplyActivity, PreviewPaperActivity::class.java)
            intent.putExtra("EquationFormBean", equation)
            // Opens the preview while this screen stays on the back stack.
            startActivity(intent)
        }

        /**
         * Builds the equation as onPreview does, but returns it to the caller with RESULT_OK and
         * closes instead of opening the preview.
         */
        fun onConfirm() {
            val equation = viewModel.buildEquation()
            viewModel.trackEquation(equation, isAppend)
            val format = (mBinding as ActivityMultiplyBinding).cgSeekRange.leftSeekBar.indicatorShowFormat()
            equation.equationCount =
                format.format((mBinding as ActivityMultiplyBinding).cgSeekRange.leftSeekBar.progress).toInt()
            Log.e("MainActivity", "onCreateQuestion: $equation")
            val intent = Intent(this@MultiplyActivity, PreviewPaperActivity::class.java)
            intent.putExtra("EquationFormBean", equation)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
