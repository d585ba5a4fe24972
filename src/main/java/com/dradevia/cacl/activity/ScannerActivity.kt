/*
 * Runs a QR scanner screen. Each result from the XQRCodeView callback is debounced and looked up
 * through QrCodeViewModel.findBySign. A result with no match is rejected with a toast; a match
 * sends its record's content to ScannerResultActivity. initData creates the view model, and
 * setupViews wires the binding's views after super.onCreate. ScannerToolbarActions serves the
 * layout's bound buttons and toggles the torch and its tip text. Each scan outcome also posts an
 * analytics event.
 */
package com.dradevia.cacl.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.TextView
import android.widget.Toast
import com.zenvivel.umlibrary.UMPostUtils
import com.dradevia.cacl.BR
import com.dradevia.cacl.R
import com.dradevia.cacl.base.BaseActivity
import com.dradevia.cacl.util.Utils
import com.dradevia.cacl.views.XQRCodeView
import app.viewmodel.ViewModelArgs
import app.binding.ScannerBinding
import callback.BackListener
import app.viewmodel2.QrCodeViewModel

/**
 * 扫码页面
 */
class ScannerActivity : BaseActivity() {

    /**
     * Tracks the torch state so each toggle flips it; it starts off.
     */
    private var torchOn = false
    /**
     * Together with lastResult, this drops a repeat of the same result inside 5000 ms; it changes
     * only when a result is accepted.
     */
    private var lastScanTime = 0L
    private var lastResult = ""

    lateinit var flashLightView: TextView
    lateinit var scannerXView: XQRCodeView

    private lateinit var viewModel: QrCodeViewModel


    private fun setupViews() {
        flashLightView = (getBinding() as ScannerBinding).albumButton
        scannerXView = (getBinding() as ScannerBinding).scannerView
        scannerXView.setOnBack(object : BackListener {
            override fun onResult(result: String) {
                val currentTime = System.currentTimeMillis()
                // Example: result A at 0 ms is handled, A again at 3000 ms is dropped, and A at
                // 6000 ms or B at any time is handled.
                if (TextUtils.equals(lastResult, result) && currentTime - lastScanTime < 5000){
                    return
                }
                lastScanTime = currentTime
                this@ScannerActivity.lastResult = result
                // Posting moves the lookup and navigation onto the view's UI-thread queue instead
                // of running them inside the scanner callback.
                scannerXView.post {
                    val history = viewModel.findBySign(result)
                    if (history == null) {
                        UMPostUtils.onEvent(Utils.getApp(), "sweep_code_failure")
                        Toast.makeText(this@ScannerActivity, "请使用出题手机扫码", Toast.LENGTH_SHORT)
                            .show()
                    } else {
                        UMPostUtils.onEvent(Utils.getApp(), "sweep_code_success")
                        val intent = Intent(this@ScannerActivity, ScannerResultActivity::class.java)
                        intent.putExtra("result_code", history.content)
                        startActivity(intent)
                        // Finishing takes the scanner off the back stack, so pressing back on the
                        // result screen does not return here.
                        finish()
                    }
                }
            }
        })
    }


    override fun getDataBindingConfig(): ViewModelArgs {
        return ViewModelArgs(R.layout.activity_scanner, 8, viewModel)
            .put(BR.actions, ScannerToolbarActions())
    }


    /**
     * viewModel is lateinit, so it must be assigned here before getDataBindingConfig or a scan
     * callback reads it.
     */
    override fun initData() {
        viewModel = QrCodeViewModel()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupViews()
    }

    inner class ScannerToolbarActions {


        fun toggleTorch() {
            // The tip text names what the next tap does: turning the torch off shows the turn-on
            // prompt, and turning it on shows the turn-off prompt.
            if (torchOn) {
                viewModel.tipText.set("轻触照亮")
                torchOn = false
            } else {
                viewModel.tipText.set("轻触关闭")
                torchOn = true
            }
            // This runs after the flag flips, so the view always receives the new state.
            scannerXView.setTorchState(torchOn)
        }

        fun closePage() {
            finish()
        }


    }


    /**
     * These lifecycle overrides only call the superclass.
     */
    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }


}
