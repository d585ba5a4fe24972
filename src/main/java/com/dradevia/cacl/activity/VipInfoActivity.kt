/*
 * Shows member info from activity_vip_info, bound to a new StartViewModel and a ClickHandler.
 * Besides that binding, it only closes itself when the layout calls close().
 */
package com.dradevia.cacl.activity

import android.os.Bundle
import app.viewmodel.ViewModelArgs
import app.viewmodel2.StartViewModel
import com.dradevia.cacl.BR
import com.dradevia.cacl.R
import com.dradevia.cacl.account.AccountManager
import com.dradevia.cacl.base.BaseActivity

class VipInfoActivity : BaseActivity() {


    private lateinit var vipInfoVm: StartViewModel
    private lateinit var accountViewModel: AccountManager

    /**
     * vipInfoVm is lateinit, so initViewModel has to run before this reads it.
     */
    override fun getDataBindingConfig(): ViewModelArgs {
        // 9: view model variable, 3: click handler variable
        return ViewModelArgs(R.layout.activity_vip_info, 9, vipInfoVm)
            .put(BR.actions, ClickHandler())
    }

    override fun initViewModel() {
        vipInfoVm = StartViewModel()
        accountViewModel = AccountManager.instance
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    /**
     * Gives the layout a close action that finishes the activity and a doNothing action that has
     * no effect.
     */
    inner class ClickHandler {


        fun close() {
            finish()
        }

        fun doNothing() {}


    }




}
