/*
 * Shows scan result text as a four-column grid and lets the user share it as an image. onCreate
 * builds the RecyclerView and adapter before reading the "result_code" extra, which
 * splitBySemicolon turns into the list items. ResultActions, bound through the layout, either
 * closes the page or renders the list to a PNG and opens it through FileShareHelper.
 */
package com.dradevia.cacl.activity

import app.adapters.ScanResultAdapter
import android.os.Bundle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvivel.umlibrary.UMPostUtils
import com.dradevia.cacl.BR
import com.dradevia.cacl.R
import com.dradevia.cacl.base.BaseActivity
import com.dradevia.cacl.util.Utils
import app.viewmodel.ViewModelArgs
import app.export.FileShareHelper
import app.export.PdfExporter
import app.viewmodel2.DelimitedListViewModel

class ScannerResultActivity : BaseActivity() {

    private var adapter: ScanResultAdapter? = null
    private lateinit var viewModel: DelimitedListViewModel
    private lateinit var resultRv: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initResultList()
        showResults()
    }

    /**
     * 拆分扫码结果文本并显示
     */
    private fun showResults() {
        val stringExtra = intent.getStringExtra("result_code")
        val list = viewModel.splitBySemicolon(stringExtra)
        // The ?. call skips the update if no adapter exists, so initResultList must run before
        // this method or nothing is shown.
        adapter?.setResults(list)
    }


    /**
     * 初始化扫码结果
     */
    private fun initResultList() {
        resultRv = findViewById(R.id.resultRv)
        // The grid has four columns, so items fill rows of four in list order.
        val layoutManager = GridLayoutManager(this, 4)
        resultRv.layoutManager = layoutManager
        adapter = ScanResultAdapter()
        resultRv.adapter = adapter
    }

    override fun getDataBindingConfig(): ViewModelArgs {
        return ViewModelArgs(R.layout.activity_scanner_result_activity, 8, viewModel)
            .put(BR.actions, ResultActions())

    }

    override fun initData() {
        // getDataBindingConfig reads viewModel, so it must be created here first.
        viewModel = DelimitedListViewModel()
    }


    inner class ResultActions {

        fun closePage() {
            finish()
        }

        fun shareResult() {
            // Captures resultRv as it is currently laid out; the returned path is passed straight
            // to the file opener.
            val path = PdfExporter.saveViewAsPng(resultRv)
            UMPostUtils.onEvent(Utils.getApp(), "scan_result_sharing")
            FileShareHelper.openFile(this@ScannerResultActivity, path)
        }
    }
}
