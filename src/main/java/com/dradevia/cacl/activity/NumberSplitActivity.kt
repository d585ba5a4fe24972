/*
 * Lets the user pick how many number-split questions to generate using the left thumb of a range
 * seek bar, shows two sample equations, then either opens PreviewPaperActivity with the built
 * equation or returns it to the caller. NumberSplitViewModel drives the screen through two
 * observables: limit rescales the bar and its tick labels, and results fills the two preview
 * lines. onCreate restores account state and queries member info, registers both observers, sets
 * up the bar, and only then calls refreshPreview so any changes it makes reach the callbacks. In
 * append mode the count text also shows origin_amount plus the selected count.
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
import com.dradevia.cacl.account.AccountManager
import com.dradevia.cacl.base.BaseActivity
import com.dradevia.cacl.util.EventLogger
import com.dradevia.cacl.util.StatusBarUtils
import com.dradevia.cacl.views.seek.OnRangeChangedListener
import com.dradevia.cacl.views.seek.RangeSeekBar
import com.dradevia.cacl.vm.NumberSplitViewModel
import databinding.ActivityNumberSplitBinding

/**
 * Sets how many number-split questions to add and opens the preview.
 */
class NumberSplitActivity : BaseActivity() {

    companion object {
        /**
         * Lower end of the bar range and the count shown before the bar is moved; with limit 45
         * the bar spans 30 to 45.
         */
        private const val AMOUNT_DEFAULT_VALUE = 30
    }

    private lateinit var viewModel: NumberSplitViewModel

    /**
     * Read once from the launching intent and false when absent; it switches between confirm mode
     * and append mode and is passed to reportEquation.
     */
    private val isAppend by lazy { intent.getBooleanExtra("is_append", false) }
    /**
     * Questions already present according to the caller, 0 when absent; used only for the total in
     * updateCountText.
     */
    private val originAmount by lazy { intent.getIntExtra("origin_amount", 0) }

    /**
     * Reads viewModel, so initViewModel must have assigned it first or the lateinit access throws;
     * the actions object is bound as a second variable so the layout can reach NumberSplitActions.
     */
    override fun getDataBindingConfig(): ViewModelArgs =
        ViewModelArgs(R.layout.activity_number_split, BR.vm, viewModel)
            .put(BR.actions, NumberSplitActions())

    override fun initViewModel() {
        viewModel = NumberSplitViewModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Account state is restored before queryMemberInfo is called with this activity.
        AccountManager.instance.restoreUserTicket()
        AccountManager.instance.queryMemberInfo(this@NumberSplitActivity)

        observeViewModel()

        setupSeekBar()

        // Runs after both observers are registered, so new limit or results values it sets update
        // the bar and preview lines.
        viewModel.refreshPreview()
    }

    private fun setupSeekBar() {
        (mBinding as ActivityNumberSplitBinding).run {
            // Pads the top by the status bar height so content starts below it.
            rootLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(this@NumberSplitActivity), 0, 0)
            // Pattern "0" is also what the listener, observer and handlers rely on to turn float
            // positions into whole counts.
            cgSeekRange.setIndicatorTextDecimalFormat("0")
            cgSeekRange.setSteps(1)
            // One step with number_split_amount_scale_0 matches the 45 branch in observeViewModel.
            cgSeekRange.setTickMarkTextArray(resources.getTextArray(R.array.number_split_amount_scale_0))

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
        viewModel.limit.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                (mBinding as ActivityNumberSplitBinding).run {
                    // Rescales the bar from 30 to limit; get()!! throws if limit holds null.
                    cgSeekRange.setRange(AMOUNT_DEFAULT_VALUE.toFloat(), viewModel.limit.get()!!.toInt().toFloat(), 1f)
                    with(viewModel) {
                        // 45 uses the number-split labels with 1 step, while 100, 200 and 500
                        // reuse the multiply_amount_scale_2 to 4 arrays with 2 to 4 steps; any
                        // other value keeps the previous steps and labels while the range still
                        // changes.
                        when (limit.get()!!.toInt().toFloat()) {
                            45f -> {
                                cgSeekRange.setSteps(1)
                                cgSeekRange.setTickMarkTextArray(cgSeekRange.resources.getTextArray(R.array.number_split_amount_scale_0))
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

        // Each new non-null results value shows its first two equations as preview lines numbered
        // 1 and 2; it needs at least two entries or the indexing throws.
        viewModel.results.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                // A null result leaves the preview lines unchanged.
                val equations = viewModel.results.get() ?: return

                (mBinding as ActivityNumberSplitBinding).run {
                    line1.num = "1"
                    line1.equation = equations[0]

                    line2.num = "2"
                    line2.equation = equations[1]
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
        (mBinding as ActivityNumberSplitBinding).run {
            tvAppendCount.text = "新增加了${equationCount}道题目"
            // Total is origin_amount plus the new count, e.g. 20 + 30 = 50.
            tvAppendCountDetail.text = "（共${originAmount + equationCount}道题）预览题目"
        }
    }

    /**
     * Click handlers bound through getDataBindingConfig; inner so they can read the binding,
     * isAppend and viewModel.
     */
    inner class NumberSplitActions {
        fun onCancel() {
            if (isAppend) {
                // Cancel is logged only in append mode.
                EventLogger.logEvent("cancel_additional_topics_click", 6)
            }
            finish()
        }

        fun onPreview() {
            EventLogger.logEvent("set_a_theme", 6)
            val equation = viewModel.buildEquation()
            // reportEquation gets the equation before equationCount is overwritten below.
            viewModel.reportEquation(equation, isAppend)
            val format = (mBinding as ActivityNumberSplitBinding).cgSeekRange.leftSeekBar.indicatorShowFormat()
            // The count is read from the left thumb at click time; updateCountText only renders
            // text and stores nothing.
            equation.equationCount =
                format.format((mBinding as ActivityNumberSplitBinding).cgSeekRange.leftSeekBar.progress).toInt()
            Log.e("MainActivity", "onCreateQuestion: $equation")
            val intent = Intent(this@NumberSplitActivity, PreviewPaperActivity::class.java)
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
            viewModel.reportEquation(equation, isAppend)
            val format = (mBinding as ActivityNumberSplitBinding).cgSeekRange.leftSeekBar.indicatorShowFormat()
            equation.equationCount =
                format.format((mBinding as ActivityNumberSplitBinding).cgSeekRange.leftSeekBar.progress).toInt()
            Log.e("MainActivity", "onCreateQuestion: $equation")
            val intent = Intent(this@NumberSplitActivity, PreviewPaperActivity::class.java)
            intent.putExtra("EquationFormBean", equation)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }
}
