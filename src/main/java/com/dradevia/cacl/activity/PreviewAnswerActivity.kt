/*
 * Shows a list of answer papers passed in as JSON and lets the user share or export them as PDF.
 * The "data" extra is parsed into PaperBean objects and shown through a PaperAdapter. The share
 * and export handlers both work on that adapter's item views. If the extra is missing or empty, no
 * adapter is created, and share and export do nothing.
 */
package com.dradevia.cacl.activity

import app.adapters.PaperAdapter
import android.os.Bundle
import android.text.TextUtils
import app.viewmodel.ViewModelArgs
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dradevia.cacl.BR
import com.dradevia.cacl.R
import com.dradevia.cacl.base.BaseActivity
import com.dradevia.cacl.bean.PaperBean
import app.binding.PreviewAnswerBinding
import app.export.FileShareHelper
import app.export.PdfExporter
import app.viewmodel2.MainViewModel

class PreviewAnswerActivity : BaseActivity() {

   private var adapter: PaperAdapter? = null

    private lateinit var viewModel: MainViewModel

    private fun loadPaperData() {
        val content = intent.getStringExtra("data")
        if (!TextUtils.isEmpty(content)) {
            // A TypeToken keeps the ArrayList<PaperBean> element type that Gson needs, which a
            // plain class literal would lose to erasure.
            val typeToken = object : TypeToken<ArrayList<PaperBean>>(){}.type
            val paperInfos: ArrayList<PaperBean> =
                Gson().fromJson(
                    content,
                    typeToken
                )
            adapter = PaperAdapter(paperInfos, true)
            (getBinding() as PreviewAnswerBinding).recyclerView.adapter = adapter
        }
    }

    // Binding variable ids: 8 = view model, 3 = click handlers
    override fun getDataBindingConfig(): ViewModelArgs = ViewModelArgs(R.layout.activity_preview_answer, 8, viewModel).put(BR.actions, PreviewActions())

    override fun initData() {
        viewModel = MainViewModel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        loadPaperData()
    }
    inner class PreviewActions {
        fun onShareClick() {
            adapter?.run {
                // Share writes the PDF with the flag set to true and then passes the returned path
                // to the share helper.
                val path = PdfExporter.exportToPdf(getItemViews(), true)
                FileShareHelper.shareFile(this@PreviewAnswerActivity, path)
            }
        }
        fun onExportClick() {
            adapter?.run {
                PdfExporter.exportToPdf(
                    getItemViews(),
                    false,
                    getPapers()[0]
                )
            }
        }
        fun onBackClick() {
            finish()
        }
    }
}
