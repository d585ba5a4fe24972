/*
 * Shows the account settings page. Each onStart refreshes member data through the AccountManager
 * singleton and redraws the avatar, name and VIP expiry line. initData must run before
 * getDataBindingConfig, because the binding config reads settingVm. The account field holds the
 * same singleton that onStart also calls directly. SettingActions serves the layout's buttons:
 * feedback email, policy and agreement pages, the user center or login, and the VIP purchase page.
 */
package com.dradevia.cacl.activity

import android.content.Intent
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.zenvivel.dtcommon.privacy.AgreementActivity
import com.zenvivel.dtcommon.privacy.PrivacyPolicyActivity
import com.dradevia.cacl.util.Utils
import com.zenvivel.umlibrary.UMPostUtils
import com.dradevia.cacl.BR
import com.dradevia.cacl.R
import com.dradevia.cacl.account.AccountManager
import com.zenvivel.paylibrary.vip.ui.VipWxLogInActivity
import com.dradevia.cacl.base.BaseActivity
import com.zenvivel.paylibrary.vip.ui.VipBuyActivity
import app.viewmodel.ViewModelArgs
import app.binding.SettingBinding
import app.viewmodel2.ScanResultViewModel

class SettingActivity : BaseActivity() {

    private lateinit var settingVm: ScanResultViewModel

    private lateinit var accountViewModel: AccountManager

    override fun getDataBindingConfig(): ViewModelArgs {
        return ViewModelArgs(R.layout.activity_setting, 5, settingVm)
            .put(BR.actions, SettingActions())
    }


    override fun initData() {
        settingVm = ScanResultViewModel()
        accountViewModel = AccountManager.instance
    }

    /**
     * Runs on every return to the page, so changes made in the login or purchase screens show up
     * here; queryMemberInfo and restoreUserTicket come before the redraw so it reads their state.
     */
    override fun onStart() {
        super.onStart()
        AccountManager.instance.queryMemberInfo(this)
        accountViewModel.restoreUserTicket()
        refreshUserInfo()
    }

    private fun refreshUserInfo() {
        // Logged-in users get their head image, center-cropped and rounded, with the placeholder
        // shown while it loads, plus their nickname; others get the placeholder and a WeChat login
        // prompt.
        if (accountViewModel.isLoggedIn()) {
            val requestOptions = RequestOptions()
                .transform(CenterCrop(), RoundedCorners(Utils.dp2px(this, 96f)))
            Glide.with(this)
                .load(accountViewModel.headImgUrl)
                .placeholder(R.drawable.user_icon_placeholder)
                .apply(requestOptions).into((mBinding as SettingBinding).userIcon)
            (mBinding as SettingBinding).userName.text = accountViewModel.nickName
        } else {
            Glide.with(this).load(R.drawable.user_icon_placeholder)
                .placeholder(R.drawable.user_icon_placeholder)
                .into((mBinding as SettingBinding).userIcon)
            (mBinding as SettingBinding).userName.text = "点击微信登录"
        }
        // VIPs see the expiry text with a due suffix; others get an empty string, which clears any
        // date left from an earlier state.
        if (accountViewModel.isVip) {
            settingVm.result.set(accountViewModel.memberExpireText + "到期")
        } else {
            settingVm.result.set("")
        }
    }


    inner class SettingActions {
        fun closePage() {
            finish()
        }

        fun sendFeedback() {
            // Opens an email to the feedback address with a fixed subject.
            Utils.sendEmail(
                this@SettingActivity,
                "feedback@mail.example",
                "意见反馈"
            )
        }

        fun openPrivacyPolicy() {
            startActivity(Intent(this@SettingActivity, PrivacyPolicyActivity::class.java))
        }

        fun onUserCenterClick() {
            // Login state is read at tap time: logged-in users go to their profile, others to
            // WeChat login.
            if (accountViewModel.isLoggedIn()) {
                val intent = Intent(this@SettingActivity, UserInfoActivity::class.java)
                startActivity(intent)
            } else {
                val intent = Intent(this@SettingActivity, VipWxLogInActivity::class.java)
                startActivity(intent)
            }
        }

        fun openAgreement() {
            startActivity(Intent(this@SettingActivity, AgreementActivity::class.java))
        }

        fun openPrice() {
            // The analytics event is posted before the purchase screen opens.
            UMPostUtils.onEvent(this@SettingActivity, "setting_page_click_to_view_click")
            startActivity(Intent(this@SettingActivity, VipBuyActivity::class.java))
        }
    }
}
