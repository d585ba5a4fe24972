/*
 * Login screen that offers WeChat sign-in and, when PayConfig allows it, Huawei sign-in; both
 * buttons stay blocked until the privacy checkbox is ticked. A WeChat tap sends an authorization
 * request, and the returned code comes back in an intent (onCreate or onNewIntent) and goes to
 * VIP_API_PAY.login. A Huawei tap calls loginHW. If that fails with an ApiException, a sign-in
 * screen opens through resultLauncher, its result goes to WxLoginManager, and from there
 * WxAuthCallback passes it to loginDataHW. Every backend callback is moved to the UI thread and
 * ends in one shared error handler or one shared success handler, and loginInProgress stops logins
 * from overlapping. On success the refresh callback is notified and the activity finishes with
 * RESULT_OK.
 */
package com.zenvivel.paylibrary.vip.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import api.pay.VIP_API_PAY
import com.zenvivel.dtcommon.utils.AppInfoUtils
import com.zenvivel.paylibrary.R
import com.zenvivel.paylibrary.vip.VipDialogHelper
import com.zenvivel.paylibrary.vip.PayConfig
import com.zenvivel.umlibrary.UMPostUtils
import com.huawei.hms.common.ApiException
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import links.AgreementSpan
import login.WxLoginManager

class VipLogInActivity : AppCompatActivity() {

    /**
     * Toggled by the privacy checkbox; while it is false, both login click handlers show a toast
     * and return.
     */
    private var agreed = false
    /**
     * Blocks a second backend login while one is pending; cleared on a new intent, on error, on
     * success and when the Huawei sign-in screen is opened.
     */
    private var loginInProgress = false

    private lateinit var backButton: TextView
    private lateinit var appIcon: ImageView
    private lateinit var appName: TextView
    private lateinit var wxLoginView: LinearLayout
    private lateinit var hwLoginView: LinearLayout
    private lateinit var checkBox: ImageView
    private lateinit var privacyText: TextView

    /**
     * Registered as a field initializer because activity result launchers must be registered
     * before the activity reaches STARTED; every result goes to handleLoginResult.
     */
    private val resultLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            handleLoginResult(this, it)
        }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Clearing the flag lets the code in this new intent start a backend login even if an
        // earlier attempt left the flag set.
        loginInProgress = false
        handleLoginIntent(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        UMPostUtils.onEvent(applicationContext, "weixin_login_show")
        // initViews must run before handleLoginIntent, because handleLoginIntent reads the
        // lateinit wxLoginView and would throw if it were not yet assigned.
        initViews()
        setupPrivacyText()
        loginInProgress = false
        handleLoginIntent(intent)
    }

    /** 处理登录回调的 Intent */
    private fun handleLoginIntent(intent: Intent?) {
        // An intent without the success flag (a normal launch, or a cancelled or denied
        // authorization) re-enables the WeChat button; only a null intent shows a failure toast.
        intent?.let {
            if (it.getBooleanExtra("vip_login_success", false)) {
                // 收到 code 后登录后台
                val code = it.getStringExtra("code")
                if (code != null) {
                    startWxLogin(code)
                } else {
                    Toast.makeText(applicationContext, "登录失败 请重试 ", Toast.LENGTH_SHORT).show()
                }
            } else {
                wxLoginView.isEnabled = true
            }
        } ?: run {
            Toast.makeText(applicationContext, "登录失败 请重试 ", Toast.LENGTH_SHORT).show()
        }
    }

    /** 用微信 code 登录后台 */
    private fun startWxLogin(code: String) {
        // If a second code arrives while a login is pending, it is dropped instead of starting
        // another request.
        if (loginInProgress) return
        loginInProgress = true
        VipDialogHelper.showLoading(this@VipLogInActivity)
        VIP_API_PAY.getInstance().login(applicationContext, code,
                object : VIP_API_PAY.VipLoginCallBack {
                    override fun error(msg: String) = onLoginError(this@VipLogInActivity, msg)
                    override fun success() = onLoginSuccess(this@VipLogInActivity)
                })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses any loading dialog that is still showing, so it does not outlive the activity.
        VipDialogHelper.hideLoading()
    }

    private fun setupPrivacyText() {
        val privacyTitle = SpannableStringBuilder("我已阅读")
        val privacySpan = SpannableString("《隐私政策》")
        val andSpan = SpannableString("以及")
        val protocolSpan = SpannableString("《用户协议》")
        // The text has six characters, so the range runs from length - 5 = 1 to length - 1 = 5;
        // only the four characters between the brackets become clickable.
        privacySpan.setSpan(AgreementSpan(this, false),
            privacySpan.length - 5, privacySpan.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // This range is written as 1 to length - 1, which again gives indices 1 to 5 of the six
        // characters, with the brackets left out.
        protocolSpan.setSpan(AgreementSpan(this, true), 1,
            protocolSpan.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        privacyTitle.append(privacySpan)
        privacyTitle.append(andSpan)
        privacyTitle.append(protocolSpan)
        // Clickable spans only receive taps when LinkMovementMethod is set; the highlight color is
        // the color shown while a link is pressed.
        privacyText.movementMethod = LinkMovementMethod.getInstance()
        privacyText.text = privacyTitle
        privacyText.highlightColor = Color.WHITE
    }

    private fun initViews() {
        backButton = findViewById(R.id.vip_login_back)
        backButton.setOnClickListener { onBackClicked(this, it) }

        appIcon = findViewById(R.id.vip_login_icon)
        appName = findViewById(R.id.vip_login_app_name)
        wxLoginView = findViewById(R.id.vip_wx_login)
        hwLoginView = findViewById(R.id.vip_hw_login)

        privacyText = findViewById(R.id.vip_login_privacy)
        checkBox = findViewById(R.id.vip_login_privacy_check)

        appName.text = AppInfoUtils.getAppName(applicationContext)
        appIcon.setImageBitmap(
            AppInfoUtils.getAppIcon(applicationContext, packageName)
        )

        wxLoginView.setOnClickListener { onWxLoginClicked(this, it) }
        hwLoginView.setOnClickListener { onHwLoginClicked(this, it) }
        checkBox.setOnClickListener { onCheckBoxClicked(this, it) }

        // The Huawei button is laid out only when PayConfig reports Huawei login as available;
        // otherwise it is GONE and takes no space.
        if (PayConfig.isHwLoginAvailable()) {
            hwLoginView.visibility = View.VISIBLE
        } else {
            hwLoginView.visibility = View.GONE
        }
    }

    companion object {
        private fun onBackClicked(activity: VipLogInActivity, view: View?) {
            activity.onBackPressed()
        }

        private fun onWxLoginClicked(activity: VipLogInActivity, view: View) {
            if (!activity.agreed) {
                Toast.makeText(activity.applicationContext, "请点击我已阅读", Toast.LENGTH_SHORT).show()
                return
            }
            // The third argument turns on signature checking in the WeChat SDK.
            val wxApi = WXAPIFactory.createWXAPI(
                activity.applicationContext,
                PayConfig.getAppId(),
                true)
            if (wxApi.isWXAppInstalled) {
                val req = SendAuth.Req()
                req.scope = "snsapi_userinfo,snsapi_message,snsapi_contact"
                req.state = "none"
                wxApi.registerApp(PayConfig.getAppId())
                wxApi.sendReq(req)
                // Disabled against repeated taps; the login error path and an intent without the
                // success flag re-enable it.
                activity.wxLoginView.isEnabled = false
            } else {
                Toast.makeText(activity.applicationContext, "请先安装微信APP", Toast.LENGTH_SHORT).show()
            }
        }

        private fun onHwLoginClicked(activity: VipLogInActivity, view: View) {
            if (!activity.agreed) {
                Toast.makeText(activity.applicationContext, "请点击我已阅读", Toast.LENGTH_SHORT).show()
                return
            }
            // Disabled against repeated taps; showLoginError, or a sign-in screen that returns
            // without RESULT_OK, enables it again.
            activity.hwLoginView.isEnabled = false
            activity.startHwLogin()
        }

        private fun onCheckBoxClicked(activity: VipLogInActivity, view: View) {
            // Each tap flips agreed and swaps the checkbox image to match.
            activity.agreed = !activity.agreed
            if (activity.agreed) {
                activity.checkBox.setImageResource(R.drawable.vip_checkbox_pressed)
            } else {
                activity.checkBox.setImageResource(R.drawable.vip_checkbox_normal)
            }
        }

        /** 授权成功后用账号信息登录后台 */
        fun onWxAuthSuccess(
            activity: VipLogInActivity,
            code: String,
            openid: String,
            unionId: String,
            nickname: String,
            img: String
        ) {
            // The authorization fields feed a second backend login; if a login is already pending,
            // the loginInProgress guard ignores the call.
            activity.startHwDataLogin(
                code, openid, unionId, nickname, img)
        }

        /** 登录失败统一回调 */
        fun onLoginError(activity: VipLogInActivity, msg: String) =
            activity.postLoginError(msg)

        /** 登录成功统一回调 */
        fun onLoginSuccess(activity: VipLogInActivity) =
            activity.postLoginSuccess()

        /** 获取 Activity 结果启动器 */
        fun getResultLauncher(activity: VipLogInActivity): ActivityResultLauncher<Intent> =
            activity.resultLauncher

        private fun handleLoginResult(activity: VipLogInActivity, result: ActivityResult) {
            // A result other than RESULT_OK leaves no login pending, because startHwLogin already
            // cleared loginInProgress before it launched the screen.
            if (result.resultCode == RESULT_OK) {
                // On RESULT_OK the data is assumed non-null.
                WxLoginManager.instance.login(result.data!!, WxAuthCallback(activity))
            } else {
                // A cancelled sign-in screen hides the loading and lets the user try again.
                VipDialogHelper.hideLoading()
                activity.hwLoginView.isEnabled = true
            }
        }

        // ---- 登录状态处理（统一入口）----

        private fun showLoginError(activity: VipLogInActivity, msg: String) {
            // Shared failure path for all three login routes. It clears the pending flag and
            // enables both buttons so that either route can be retried, then notifies the optional
            // refresh callback.
            VipDialogHelper.hideLoading()
            activity.loginInProgress = false
            activity.wxLoginView.isEnabled = true
            activity.hwLoginView.isEnabled = true
            VIP_API_PAY.getInstance().vipRefreshCallBack?.error(msg)
            Toast.makeText(activity.applicationContext, "登录失败 请重试", Toast.LENGTH_SHORT).show()
        }

        private fun onLoginSucceeded(activity: VipLogInActivity) {
            VipDialogHelper.hideLoading()
            activity.loginInProgress = false
            Toast.makeText(activity.applicationContext, "登录成功", Toast.LENGTH_SHORT).show()
            // Finishing waits one second after the success toast; checkBox is used only as the
            // view that posts the delayed task.
            activity.checkBox.postDelayed({ onLoginFinished(activity) }, 1000)
        }

        private fun onLoginFinished(activity: VipLogInActivity) {
            // Listeners are told to refresh before the activity returns RESULT_OK to its caller.
            VIP_API_PAY.getInstance().vipRefreshCallBack?.refresh()
            activity.setResult(RESULT_OK)
            activity.finish()
        }
    }

    /** 用授权返回的账号信息登录后台 */
    private fun startHwDataLogin(
        code: String, openid: String, unionId: String, nickname: String, img: String
    ) {
        // Shares loginInProgress with the WeChat and Huawei paths, so a call made while another
        // backend login is pending returns without doing anything.
        if (loginInProgress) return
        loginInProgress = true
        VipDialogHelper.showLoading(this@VipLogInActivity)
        VIP_API_PAY.getInstance().loginDataHW(applicationContext, code, openid, unionId,
                nickname, img, object : VIP_API_PAY.VipLoginCallBack {
                    override fun error(msg: String) = onLoginError(this@VipLogInActivity, msg)
                    override fun success() = onLoginSuccess(this@VipLogInActivity)
                })
    }

    /** 登录结果回到主线程后统一处理 */
    private fun postLoginError(msg: String) {
        // runOnUiThread runs the task at once on the main thread and posts it from any other
        // thread, so the handlers can touch views whichever thread the API calls back on.
        runOnUiThread { showLoginError(this@VipLogInActivity, msg) }
    }

    private fun postLoginSuccess() {
        runOnUiThread { onLoginSucceeded(this@VipLogInActivity) }
    }

    private fun startHwLogin() {
        if (loginInProgress) return
        loginInProgress = true
        VipDialogHelper.showLoading(this@VipLogInActivity)

        VIP_API_PAY.getInstance().loginHW(this, object : VIP_API_PAY.VipLoginHWCallBack {
            override fun error(e: Exception) {
                // An ApiException does not end the login: the WxLoginManager sign-in screen is
                // launched instead and the loading dialog stays up. The flag is cleared because
                // loginDataHW, reached later through handleLoginResult and WxAuthCallback, checks
                // it and sets it again.
                if (e is ApiException) {
                    loginInProgress = false
                    val intent = WxLoginManager.instance.getLoginIntent()
                    // This extra asks the launched sign-in screen to open full screen.
                    intent?.putExtra("intent.extra.isfullscreen", true)
                    getResultLauncher(this@VipLogInActivity).launch(intent)
                } else {
                    // Any other exception goes straight to the shared failure path; a null message
                    // becomes the text "null".
                    onLoginError(this@VipLogInActivity, e.message.toString())
                }
            }

            override fun success() = onLoginSuccess(this@VipLogInActivity)
        })
    }
}
