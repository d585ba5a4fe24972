/*
 * Turns a PaperForm from the launching Intent into generated worksheet pages, then lets the user
 * switch between a question preview and an answer view and share, save or print them as PDF.
 * PreviewPaperActivity starts generation on an IO coroutine in onCreate and shows a progress bar
 * while EquationFactory reports progress. When generation finishes, the listener hides the ad and
 * loading views and builds two PaperAdapters over the same pages. The `importing` flag in
 * PaperImportViewModel decides which adapter the share, save and back actions use. `true` selects
 * the answer list and `false` selects the question preview.
 */
package com.dradevia.cacl.activity

import app.adapters.PaperAdapter
import app.ads.AdLoader
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import dialog.CommonDialog
import app.binding.PreviewPaperBinding
import com.zenvivel.toutiaolibrary.TT_Express
import com.zenvivel.umlibrary.UMPostUtils
import com.dradevia.cacl.AdConfig
import com.dradevia.cacl.BR
import com.dradevia.cacl.R
import com.dradevia.cacl.account.AccountManager
import com.dradevia.cacl.base.BaseActivity
import com.dradevia.cacl.core.Equation
import com.dradevia.cacl.core.EquationFactory
import com.dradevia.cacl.core.PaperForm
import com.dradevia.cacl.core.PaperWorker
import com.dradevia.cacl.core.ProgressListener
import com.zenvivel.paylibrary.vip.ui.VipBuyActivity
import com.dradevia.cacl.pop.VipPermissionPop
import com.dradevia.cacl.util.ToolsConfig
import com.dradevia.cacl.util.Utils
import app.viewmodel.ViewModelArgs
import app.export.FileShareHelper
import app.export.PdfExporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import app.viewmodel2.PaperImportViewModel

class PreviewPaperActivity : BaseActivity() {

    /**
     * Both adapters stay null until showPreview runs after generation, so click handlers use them
     * only through null checks.
     */
    private var previewAdapter: PaperAdapter? = null
    private var answerAdapter: PaperAdapter? = null
    private lateinit var viewModel: PaperImportViewModel
    private lateinit var accountViewModel: AccountManager
    private lateinit var progressBar: ProgressBar
    private lateinit var progressTv: TextView

    //题目页是否已保存
    private var questionsSaved = false
    //答案页是否已保存
    private var answersSaved = false
    private var expressAd: TT_Express? = null
    private var loadJob: Job? = null

    /**
     * Reads viewModel, so initViewModel must already have run; otherwise the lateinit access
     * throws. The `actions` variable is bound to a ClickProxy, so the layout's click handlers call
     * its methods.
     */
    override fun getDataBindingConfig(): ViewModelArgs {
        return ViewModelArgs(R.layout.activity_preview_paper, 8, viewModel)
            .put(BR.actions, ClickProxy())
    }

    override fun initViewModel() {
        viewModel = PaperImportViewModel()
        accountViewModel = AccountManager.instance
    }


    override fun onBackPressed() {
        handleBack()
    }

    /**
     * mBinding is read only after super.onCreate. The express ad is loaded into the binding's
     * container only when AdConfig.allowSplashAd permits it; otherwise expressAd stays null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (AdConfig.allowSplashAd(this)) {
            expressAd = AdLoader.loadExpressAd(this, (mBinding as PreviewPaperBinding).container)
        }
        // bindViews must run before generatePapers, which sets progressBar.max through the lateinit
        // field.
        bindViews()
        generatePapers()
    }

    /**
     * Cancels the generation job's children and then the job itself, so the listener stops being
     * driven after the activity is gone. Any exception from cancelling is printed rather than
     * rethrown.
     */
    override fun onDestroy() {
        super.onDestroy()
        try {
            loadJob?.cancelChildren()
            loadJob?.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Back steps out of the answer view first: the first press sets `importing` to false, and only
     * a press from the question preview closes the activity.
     */
    private fun handleBack() {
        if (viewModel.importing.get() == true) {
            viewModel.importing.set(false)//切换到预览
        } else {
            finish()//退出预览
        }
    }


    /**
     * Holds the click targets bound as `actions` in the layout; each handler reads `importing` to
     * decide which page set it acts on.
     */
    inner class ClickProxy {
        fun onBackClick() {
            handleBack()
        }

        /**
         * A null previewAdapter means generation has not finished, so a toast is shown instead of
         * toggling. Otherwise each tap flips between preview and answers, and the event is logged
         * only when switching to answers.
         */
        fun onShowResultsClick() {
            if (previewAdapter == null) {
                Toast.makeText(this@PreviewPaperActivity, "数据未准备好", Toast.LENGTH_SHORT).show()
            } else {
                if (viewModel.importing.get() == true) {
                    viewModel.importing.set(false)//切换到预览
                } else {
                    UMPostUtils.onEvent(Utils.getApp(), "show_results")
                    viewModel.importing.set(true)//切换到答案
                }
            }
        }

        fun onShareClick() {
            // While importing is true the answer list (answerAdapter) is showing, otherwise the
            // question preview. The same rule picks the adapter in checkPreviewReady.
            val adapter = if (viewModel.importing.get() == true) answerAdapter else previewAdapter
            if (viewModel.importing.get() == true) {
                UMPostUtils.onEvent(Utils.getApp(), "display_result_sharing")
            } else {
                UMPostUtils.onEvent(Utils.getApp(), "title_preview_sharing")//预览界面
            }
            adapter?.let { paperAdapter ->
                FileShareHelper.shareFile(
                    this@PreviewPaperActivity,
                    PdfExporter.exportToPdf(paperAdapter.getItemViews(), true)
                )
            }
        }

        /**
         * Each page set can be saved only once: a successful save sets answersSaved or
         * questionsSaved, and later taps only show a toast. If the save tip flag is unset, a
         * dialog comes first. Both of its callbacks go on to checkPreviewReady, and the second
         * also stores the flag, so later saves skip the dialog.
         */
        fun onSaveClick() {
            if (viewModel.importing.get() == true) {//答案界面
                if (answersSaved) {
                    Toast.makeText(this@PreviewPaperActivity, "已经保存过了", Toast.LENGTH_SHORT).show()
                } else {
                    UMPostUtils.onEvent(Utils.getApp(), "display_result_save")
                    if (ToolsConfig.getSaveTip(this@PreviewPaperActivity)) {
                        checkPreviewReady()
                    } else {
                        CommonDialog.Builder(this@PreviewPaperActivity)
                            .setContent(
                                "提示",
                                "保存到本地和分享后的二维码要用本手机才能扫描哦！",
                                "不再提示",
                                "我知道啦",
                                { checkPreviewReady() },
                                {
                                    ToolsConfig.setSaveTip(this@PreviewPaperActivity, true)
                                    checkPreviewReady()
                                },
                                false
                            )
                            .show()
                    }
                }
            } else {
                if (questionsSaved) {
                    Toast.makeText(this@PreviewPaperActivity, "已经保存过了", Toast.LENGTH_SHORT).show()
                } else {
                    UMPostUtils.onEvent(Utils.getApp(), "title_preview_save")//预览界面
                    if (ToolsConfig.getSaveTip(this@PreviewPaperActivity)) {
                        checkPreviewReady()
                    } else {
                        CommonDialog.Builder(this@PreviewPaperActivity)
                            .setContent(
                                "提示",
                                "保存到本地和分享后的二维码要用本手机才能扫描哦！",
                                "不再提示",
                                "我知道啦",
                                { checkPreviewReady() },
                                {
                                    ToolsConfig.setSaveTip(this@PreviewPaperActivity, true)
                                    checkPreviewReady()
                                },
                                false
                            )
                            .show()
                    }
                }
            }
        }

        /**
         * Non-VIP users get a permission popup whose callback opens VipBuyActivity, and the
         * attempt is logged as print_failed. For VIP users, printing always uses previewAdapter,
         * whatever `importing` says.
         */
        fun onPrintClick() {
            UMPostUtils.onEvent(Utils.getApp(), "direct_printing")
            if (!accountViewModel.isVip) {
                CommonDialog.Builder(this@PreviewPaperActivity)
                    .dismissOnTouchOutside(false)
                    .asCustom(
                        VipPermissionPop(this@PreviewPaperActivity,
                            {
                                UMPostUtils.onEvent(Utils.getApp(), "display_result_sharing_click")//跳转到价格页面
                                startActivity(
                                    Intent(
                                        this@PreviewPaperActivity,
                                        VipBuyActivity::class.java
                                    )
                                )
                            })
                    )
                    .show()
                UMPostUtils.onEvent(Utils.getApp(), "print_failed")
            } else {
                // Counts checked page checkboxes; only checked pages are exported. For example,
                // with three pages and two checked, count is 2 and only those two item views go
                // into the PDF.
                previewAdapter?.let { paperAdapter ->
                    var count = 0
                    for (checkbox in paperAdapter.getCheckBoxes()) {
                        if (checkbox.isChecked) {
                            count++
                        }
                    }
                    if (count == 0) {
                        UMPostUtils.onEvent(Utils.getApp(), "print_failed")
                        Toast.makeText(this@PreviewPaperActivity, "请至少选择一页", Toast.LENGTH_SHORT).show()
                    } else {
                        PdfExporter.printFile(
                            this@PreviewPaperActivity,
                            PdfExporter.exportToPdf(
                                PdfExporter.filterCheckedViews(
                                    paperAdapter.getItemViews(),
                                    paperAdapter.getCheckBoxes()
                                ), true
                            )
                        )
                        UMPostUtils.onEvent(Utils.getApp(), "print_success")
                    }
                }
            }
        }

        /**
         * Despite its name, this performs the save: it exports the current adapter's views with
         * the second argument false and the first paper. It assumes at least one paper exists,
         * since it indexes `[0]`. The saved flag is set only when the export returns a non-empty
         * string, so a failed export leaves saving available.
         */
        private fun checkPreviewReady() {
            val adapter = if (viewModel.importing.get() == true) answerAdapter else previewAdapter
            adapter?.let { paperAdapter ->
                if (!TextUtils.isEmpty(
                        PdfExporter.exportToPdf(paperAdapter.getItemViews(), false, paperAdapter.getPapers()[0])
                    )
                ) {
                    if (viewModel.importing.get() == true) {//答案界面
                        answersSaved = true
                    } else {
                        questionsSaved = true
                    }
                }
            }
        }
    }

    /**
     * A missing extra falls back to a default PaperForm. progressBar.max is set to equationCount
     * before launching, so the progress values reported later fill the bar against that total.
     */
    private fun generatePapers() {
        val form = intent.getParcelableExtra<PaperForm>("EquationFormBean") ?: PaperForm()
        progressBar.max = form.equationCount
        // The job is kept in loadJob so onDestroy can cancel it; GlobalScope alone would not tie
        // it to the activity's lifetime.
        loadJob = GlobalScope.launch(Dispatchers.IO) {
            EquationFactory
                .makeWorksheet(form, object : ProgressListener {
                    override fun onProgress(progress: Int, max: Int, ratio: Float) {
                        progressBar.progress = progress
                        // Shows the ratio as a whole percentage; for example, 0.456 becomes 45.6
                        // and truncates to "45 %".
                        progressTv.text = "${(ratio * 100).toInt()} %"
                    }

                    // Once all equations exist, the ad is released, the ad container and loading
                    // layout are hidden, and the pages are built.
                    override fun onEquationsGenerated(equationList: ArrayList<Equation>) {
                        expressAd?.expressDestroy()
                        (mBinding as PreviewPaperBinding).container.visibility = View.GONE
                        (mBinding as PreviewPaperBinding).loadingLayout.visibility = View.GONE
                        showPreview(form, equationList)
                    }
                })
        }
    }

    /**
     * Caches the progress views in lateinit fields and sets the offscreen item counts on both
     * lists.
     */
    private fun bindViews() {
        progressBar = (mBinding as PreviewPaperBinding).progressBar
        progressTv = (mBinding as PreviewPaperBinding).progressText
        (mBinding as PreviewPaperBinding).pageList.setOffscreenItems(100)
        (mBinding as PreviewPaperBinding).scrollView.setOffscreenItems(100)
    }

    /**
     * Papers are handed to the view model and then to both adapters. The question list uses
     * pageList and the answer list uses scrollView.
     */
    private fun showPreview(form: PaperForm, equationList: ArrayList<Equation>) {
        val papers = PaperWorker.buildPapers(form, equationList)
        viewModel.importPapers(papers)
        // Both adapters wrap the same papers list; the second is built with the read-only flag
        // set, which shows the answers.
        previewAdapter = PaperAdapter(papers)
        answerAdapter = PaperAdapter(papers, true)
        (mBinding as PreviewPaperBinding).pageList.adapter = previewAdapter
        (mBinding as PreviewPaperBinding).scrollView.adapter = answerAdapter
    }
}
