/*
 * Shows the equation setup screen and hands its result to other screens. The item chooser sets the
 * operation type on an EquationViewModel, and changes to its maxResult resize the range seek bar.
 * Create-question builds an equation bean, adds the count from the seek bar and opens
 * PreviewPaperActivity with it. Scan opens ScannerActivity at once if the camera permission is
 * held; otherwise it shows a tip popup and requests the permission, and the granted callback opens
 * the scanner and closes the popup.
 */
package com.dradevia.cacl.activity

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.databinding.Observable
import app.ads.AdLoader
import app.viewmodel.ViewModelArgs
import callback.ItemChoseCallback
import com.zenvivel.umlibrary.UMPostUtils
import com.dradevia.cacl.BR
import com.dradevia.cacl.R
import com.dradevia.cacl.account.AccountManager
import com.dradevia.cacl.base.BaseActivity
import com.dradevia.cacl.pop.PermissionTipPop
import com.dradevia.cacl.util.NoticeHelper
import com.dradevia.cacl.util.StatusBarUtils
import com.dradevia.cacl.util.Utils
import com.lxj.xpopup.core.BasePopupView
import databinding.ActivityMainBinding
import dialog.CommonDialog
import permissionhelper.PermissionHelper
import permissions.PermissionCallbacks
import app.viewmodel2.EquationViewModel

class MainActivity : BaseActivity(), PermissionCallbacks.Listener {

    /**
     * Holds the permission tip popup between the request and the grant, so openScanner can close
     * it.
     */
    private var popupView: BasePopupView? = null

    private lateinit var viewModel: EquationViewModel

    private fun initSplash() {
    }

    // Binding variable ids: 4 = view model, 3 = click proxy
    override fun getDataBindingConfig(): ViewModelArgs = ViewModelArgs(R.layout.activity_main, 4, viewModel).put(BR.actions, ClickProxy())

    override fun initData() {
        // The binding config, listeners and observer all read this lateinit field, so each of them
        // throws if it runs before this assignment.
        viewModel = EquationViewModel()
    }

    private fun initListeners() {
        (getBinding() as ActivityMainBinding).itemChooser.itemChoseCallback = object : ItemChoseCallback {
            override fun onItemChose(position: Int, name: String) {
                // Only the chosen position reaches the view model; the display name is ignored.
                viewModel.setOperationType(position)
            }
        }
        (getBinding() as ActivityMainBinding).rangeSeekBar.setIndicatorTextDecimalFormat("0")
    }

    private fun observeViewModel() {
        viewModel.maxResult.addOnPropertyChangedCallback(object : Observable.OnPropertyChangedCallback() {
            override fun onPropertyChanged(sender: Observable?, propertyId: Int) {
                (getBinding() as ActivityMainBinding).rangeSeekBar.apply {
                    // The range always starts at 30 with a step of 1, and the step count spans the
                    // rest; for example, a maxResult of 100 gives a range of 30 to 100 in 70
                    // steps. The `!!` throws if maxResult holds null.
                    setRange(30F, viewModel.maxResult.get()!!.toInt().toFloat(), 1f)
                    setSteps(viewModel.maxResult.get()!!.toInt() - 30)
                }
            }
        })
    }

    inner class ClickProxy {

        fun onScanClick() {
            UMPostUtils.onEvent(this@MainActivity, "scan")
            // With the permission already held, no popup is created and popupView keeps its old
            // value.
            if (PermissionHelper.getInstance().hasPermission(this@MainActivity, Manifest.permission.CAMERA)) {
                openScanner()
            } else {
                popupView = CommonDialog.Builder(this@MainActivity)
                    .destroyOnDismiss(true)
                    .dismissOnTouchOutside(true)
                    .asCustom(PermissionTipPop(this@MainActivity) {})
                    .show()
                // Request code 1 with a rationale text; on a grant the result comes back through
                // onRequestPermissionsResult and onPermissionsGranted, which opens the scanner.
                PermissionHelper.getInstance().requestPermissions(
                    this@MainActivity,
                    "\u76f8\u673a\u6743\u9650\uff1a\u7528\u4e8e\u626b\u63cf\u6253\u5370\u7eb8\u8d28\u7248\u4e2d\u7684\u4e8c\u7ef4\u7801\u67e5\u770b\u7b54\u6848\uff0c\u4ee5\u53ca\u62cd\u6444\u7167\u7247\u4e0a\u4f20\u5934\u50cf\uff0c\u4e3a\u4e86\u4fdd\u8bc1\u529f\u80fd\u6b63\u5e38\u8fd0\u884c\uff0c\u8bf7\u5728\u7cfb\u7edf\u6743\u9650\u63d0\u793a\u7a97\u53e3\u9009\u62e9\u540c\u610f\u6216\u5141\u8bb8\u3002",
                    1,
                    Manifest.permission.CAMERA
                )
            }
        }
        fun onCreateQuestionClick() {
            UMPostUtils.onEvent(Utils.getApp(), "set_a_theme")
            val bean = viewModel.buildEquation()
            viewModel.trackEquation(bean)
            // The count comes from the left thumb's progress truncated to Int, so 45.7 becomes 45.
            // It is set after trackEquation, so the tracked bean does not yet carry it.
            bean.equationCount = (getBinding() as ActivityMainBinding).rangeSeekBar.leftSeekBar.progress.toInt()
            Log.e("MainActivity", "onCreateQuestion: $bean")
            val intent = Intent(this@MainActivity, PreviewPaperActivity::class.java)
            intent.putExtra("EquationFormBean", bean)
            startActivity(intent)
        }

        fun onSettingClick() {
            startActivity(Intent(this@MainActivity, SettingActivity::class.java))
        }
    }

    fun openScanner() {
        // A no-op when no popup was ever shown, as on the direct path when the permission is
        // already held.
        popupView?.dismiss()
        startActivity(Intent(this@MainActivity, ScannerActivity::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AccountManager.instance.restoreUserTicket()
        AccountManager.instance.queryMemberInfo(this)
        NoticeHelper.showIfNeeded(this)
        observeViewModel()
        initSplash()
        (getBinding() as ActivityMainBinding).topLayout.setPadding(
            0,
            StatusBarUtils.getStatusBarHeight(this),
            0,
            0
        )
        // Runs after the binding exists, because the listeners are attached to its views.
        initListeners()
        checkHalfSplash()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent?.getBooleanExtra("isSplash", false) == true) {
            initSplash()
        }
        // Checks the half-splash flag again each time the activity receives a new intent.
        checkHalfSplash()
    }

    private fun checkHalfSplash() {
        // Reads the activity's intent property; only a true isHalfSplash extra loads the full
        // video ad.
        if (intent?.getBooleanExtra("isHalfSplash", false) == true) {
            AdLoader.loadFullVideoAd(this, "MainActivity", "YOUR_AD_SLOT_ID")
        }
    }



    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to PermissionHelper, which reports back through the
        // PermissionCallbacks.Listener methods below.
        PermissionHelper.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults)
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {

    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        openScanner()
    }
}
