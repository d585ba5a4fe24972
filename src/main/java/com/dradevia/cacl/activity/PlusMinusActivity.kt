/*
 * Lets the user choose how many plus/minus questions to generate with a range seek bar, then
 * either opens a paper preview or hands the built equation back to the caller. The view model's
 * limit sets the bar's maximum and tick layout, and every change of the thumb or of the limit
 * redraws the added-count and running-total texts. In append mode the activity returns its
 * equation to the caller through setResult. Otherwise the preview button is shown, and tapping it
 * starts PreviewPaperActivity.
 */
package com.dradevia.cacl.activity

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.databinding.Observable
import com.dradevia.cacl.BR
import com.dradevia.cacl.R
import com.dradevia.cacl.account.AccountManager
import com.dradevia.cacl.base.BaseActivity
import com.dradevia.cacl.util.EventLogger
import com.dradevia.cacl.util.StatusBarUtils
import com.dradevia.cacl.views.seek.OnRangeChangedListener
import com.dradevia.cacl.views.seek.RangeSeekBar
import com.dradevia.cacl.vm.PlusMinusViewModel
import app.viewmodel.ViewModelArgs
import databinding.ActivityPlusMinusBinding

class PlusMinusActivity : BaseActivity() {

    private lateinit var viewModel: PlusMinusViewModel
    /**
     * Read lazily from the launching intent; false when the extra is absent, and then the preview
     * button is shown instead of the count texts.
     */
    private val isAppend:Boolean by lazy { intent.getBooleanExtra("is_append",false) }
    /**
     * Number of questions already present, defaulting to 0; it is only added to the chosen amount
     * for the total text.
     */
    private val originAmount:Int by lazy { intent.getIntExtra("origin_amount",0) }

    override fun getDataBindingConfig(): ViewModelArgs {
        // binding variable ids for the view model and the click handler
        return ViewModelArgs(R.layout.activity_plus_minus, 5, viewModel)
            .put(BR.actions, PlusMinusActions())
    }

    override fun initViewModel() {
        viewModel = PlusMinusViewModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AccountManager.instance.restoreUserTicket()
        AccountManager.instance.queryMemberInfo(this)

        // The limit callback is attached before the views are configured, and the view model's
        // refresh runs inside observeViewModel.
        observeViewModel()
        setupViews()
    }

    private fun setupViews() {
        val binding = mBinding as ActivityPlusMinusBinding
        binding.headerLayout.setPadding(0,StatusBarUtils.getStatusBarHeight(this),0,0)

        // Initial bar setup for the 50 case; the limit callback later replaces steps and tick
        // labels for other limits.
        binding.seekBar.indicatorTextDecimalFormat = "0"
        binding.seekBar.steps = 1
        binding.seekBar.tickMarkTextArray = resources.getTextArray(R.array.indicator_range_50)

        binding.seekBar.onRangeChangedListener = object:OnRangeChangedListener{
            override fun onRangeChanged(
                view: RangeSeekBar?,
                leftValue: Float,
                rightValue: Float,
                isFromUser: Boolean
            ) {
                // The float thumb value is formatted and parsed to an Int, so a fractional
                // position becomes a whole question count.
                val num = binding.seekBar.leftSeekBar.indicatorTextDecimalFormat.format(leftValue).toInt()
                showAddedQuestions(num)
            }

            override fun onStartTouch(view: RangeSeekBar?, isLeft: Boolean) {

            }

            override fun onStopTouch(view: RangeSeekBar?, isLeft: Boolean) {

            }
        }
        // Seeds the texts with 30, the bar's lower bound used in setRange.
        showAddedQuestions(30)

        // Append mode shows the count and total texts, while the normal mode shows only the
        // preview button.
        if (isAppend) {

            binding.previewButton.visibility = View.GONE
            binding.addedAmountText.visibility = View.VISIBLE
            binding.previewTotalText.visibility = View.VISIBLE
        }else{
            binding.previewButton.visibility = View.VISIBLE
            binding.addedAmountText.visibility = View.GONE
            binding.previewTotalText.visibility = View.GONE
        }
    }

    private fun observeViewModel() {
        viewModel.limit.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                val binding = mBinding as ActivityPlusMinusBinding
                val seekBar = binding.seekBar
                // The value must be non-null here, or the !! throws.
                val limit = viewModel.limit.get()!!
                // The lower bound stays 30 and only the maximum follows the limit; limits other
                // than 50, 100, 200 and 500 keep the previous steps and tick labels.
                seekBar.setRange(30F,limit.toFloat(),1F)
                if (limit == 50){
                    seekBar.steps = 1
                    seekBar.tickMarkTextArray = seekBar.resources.getTextArray(R.array.indicator_range_50)
                }else if (limit == 100){
                    seekBar.steps = 2
                    seekBar.tickMarkTextArray = seekBar.resources.getTextArray(R.array.indicator_range_100)
                }else if (limit == 200){
                    seekBar.steps = 3
                    seekBar.tickMarkTextArray = seekBar.resources.getTextArray(R.array.indicator_range_200)
                }else if (limit == 500){
                    seekBar.steps = 4
                    seekBar.tickMarkTextArray = seekBar.resources.getTextArray(R.array.indicator_range_500)
                }
                // Re-reads the thumb after the range change and refreshes the texts with it.
                val num = seekBar.leftSeekBar.indicatorTextDecimalFormat.format(seekBar.leftSeekBar.progress).toInt()
                showAddedQuestions(num)
            }

        })
        viewModel.refreshPreview()
    }

    private fun showAddedQuestions(amount:Int){
        val binding = mBinding as ActivityPlusMinusBinding
        binding.addedAmountText.text = "新增加了${amount}道题目"
        // For example, with originAmount 20 and amount 30 the total text reports 50.
        binding.previewTotalText.text = "（共${originAmount + amount}道题）预览题目"
    }

    inner class PlusMinusActions {

        fun onPreview(){
            EventLogger.logEvent("set_a_theme",1)
            val equationFormBean = viewModel.buildEquation()
            // reportEquation receives the bean before equationCount is overwritten with the seek
            // bar value.
            viewModel.reportEquation(equationFormBean,isAppend)

            val binding = mBinding as ActivityPlusMinusBinding
            val amount = binding.seekBar.leftSeekBar.indicatorTextDecimalFormat.format(binding.seekBar.leftSeekBar.progress).toInt()
            equationFormBean.equationCount = amount

            Log.e("MainActivity","onCreateQuestion: $equationFormBean")
            val intent = Intent(this@PlusMinusActivity,PreviewPaperActivity::class.java)
            intent.putExtra("EquationFormBean",equationFormBean)
            startActivity(intent)
        }

        /**
         * Builds the same bean as onPreview but returns it in the result intent with RESULT_OK and
         * closes, without logging the theme event.
         */
        fun onConfirm(){
            val equationFormBean = viewModel.buildEquation()
            viewModel.reportEquation(equationFormBean,isAppend)

            val binding = mBinding as ActivityPlusMinusBinding
            val amount = binding.seekBar.leftSeekBar.indicatorTextDecimalFormat.format(binding.seekBar.leftSeekBar.progress).toInt()
            equationFormBean.equationCount = amount

            Log.e("MainActivity","onCreateQuestion: $equationFormBean")
            val intent = Intent(this@PlusMinusActivity,PreviewPaperActivity::class.java)
            intent.putExtra("EquationFormBean",equationFormBean)
            setResult(RESULT_OK,intent)
            finish()
        }

        fun onCancel(){
            // The cancel event is logged only in append mode, but the activity finishes in both
            // modes.
            if (isAppend){
                EventLogger.logEvent("cancel_additional_topics_click",1)
            }
            finish()
        }
    }
}
