/*
 * Signs a user in with WeChat for VIP features. The button sends a SendAuth request only after the
 * agreement box is ticked and WeChat is installed. The result arrives as an intent through
 * onCreate or onNewIntent, and startLogin passes its code to VIP_API_PAY. On success the screen
 * waits a second, calls the shared refresh callback, returns RESULT_OK and closes. The agreed and
 * loggingIn flags and the static current reference are the state these steps share.
 */
package com.zenvivel.paylibrary.vip.ui

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import api.pay.VIP_API_PAY
import com.zenvivel.dtcommon.utils.AppInfoUtils
import com.zenvivel.paylibrary.vip.PayConfig
import com.zenvivel.paylibrary.vip.VipDialogHelper
import com.zenvivel.umlibrary.UMPostUtils
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import links.AgreementSpan
import com.zenvivel.paylibrary.R

class VipWxLogInActivity : AppCompatActivity() {

    private lateinit var mBack: TextView
    private lateinit var mLogIn: Button
    private lateinit var mIcon: ImageView
    private lateinit var mName: TextView
    private lateinit var mPrivacy: TextView
    private lateinit var mCheckBox: ImageView
    /**
     * The checkbox toggles this flag; while it is false, the login button only shows a toast.
     */
    private var agreed = false
    /**
     * This flag stops startLogin from sending a second login while one is in flight; both login
     * callbacks clear it, and so does each new result intent.
     */
    private var loggingIn = false

    // The WeChat auth result arrives as intent extras carrying the auth code
    private fun handleLoginResult(data: Intent?) {
        // A null intent or one without the success flag (an ordinary launch, or a cancelled or
        // denied authorization) only enables the login button again.
        if (data == null || !data.getBooleanExtra("vip_login_success", false)) { mLogIn.isEnabled = true; return }
        val code = data.getStringExtra("code")
        if (code != null) {
            startLogin(code)
        } else {
            Toast.makeText(applicationContext, "登陆失败 请重试", Toast.LENGTH_SHORT).show()
        }
    }

    private fun setupPrivacyText() {
        val span = SpannableStringBuilder("我已阅读")
        val privacy = SpannableString("《隐私政策》")
        val and = SpannableString("以及")
        val policy = SpannableString("《用户协议》")
        // Both bracketed strings are six characters long, so 1 to 5 and 6-5 to 6-1 each cover the
        // four characters between the brackets, leaving the brackets themselves unlinked.
        policy.setSpan(AgreementSpan(this, true), 1, policy.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        privacy.setSpan(AgreementSpan(this, false), privacy.length - 5, privacy.length - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        span.append(privacy)
        span.append(and)
        span.append(policy)
        // LinkMovementMethod lets the text view pass taps to the clickable spans; the highlight
        // colour is what shows behind a pressed link.
        mPrivacy.movementMethod = LinkMovementMethod.getInstance()
        mPrivacy.text = span
        mPrivacy.highlightColor = Color.WHITE
    }

    private fun initViews() {
        mBack = findViewById(R.id.vip_login_back)
        mBack.setOnClickListener { onBackPressed() }
        mIcon = findViewById(R.id.vip_login_icon)
        mName = findViewById(R.id.vip_login_app_name)
        mLogIn = findViewById(R.id.vip_wx_login)
        mPrivacy = findViewById(R.id.vip_login_privacy)
        mCheckBox = findViewById(R.id.vip_login_privacy_check)
        mName.text = AppInfoUtils.getAppName(applicationContext)
        mIcon.setImageBitmap(AppInfoUtils.getAppIcon(applicationContext, packageName))
        mLogIn.setOnClickListener {
            if (agreed) {
                // The third argument asks the SDK to check the app signature, and the app is
                // registered under the configured id before the request is sent.
                val api = WXAPIFactory.createWXAPI(applicationContext, PayConfig.getAppId(), true)
                if (api.isWXAppInstalled) {
                    val req = SendAuth.Req()
                    req.scope = "snsapi_userinfo,snsapi_message,snsapi_contact"
                    req.state = "none"
                    api.registerApp(PayConfig.getAppId())
                    api.sendReq(req)
                    // The button stays disabled after the auth request goes out, so it cannot be
                    // sent twice. The login error callback or a result without the success flag
                    // enables it again.
                    mLogIn.isEnabled = false
                } else {
                    Toast.makeText(applicationContext, "请先安装微信APP", Toast.LENGTH_SHORT).show()
                }
            } else {
                Toast.makeText(applicationContext, "请点击我已阅读", Toast.LENGTH_SHORT).show()
            }
        }

        mCheckBox.setOnClickListener {
            agreed = !agreed
            if (agreed) {
                mCheckBox.setImageResource(R.drawable.vip_checkbox_pressed)
            } else {
                mCheckBox.setImageResource(R.drawable.vip_checkbox_normal)
            }
        }
    }

    private fun startLogin(code: String) {
        // A second call while loggingIn is true returns at once, so a repeated result intent
        // cannot start two logins.
        if (loggingIn) return
        loggingIn = true
        VipDialogHelper.showLoading(this)
        // The callbacks may arrive off the main thread, so each one wraps its UI work in
        // runOnUiThread.
        VIP_API_PAY.getInstance().login(applicationContext, code, object : VIP_API_PAY.VipLoginCallBack {
            override fun error(msg: String) {
                runOnUiThread {
                    VipDialogHelper.hideLoading()
                    loggingIn = false
                    // On failure the button is enabled again, and the error is forwarded to the
                    // shared refresh callback if one is set.
                    mLogIn.isEnabled = true
                    VIP_API_PAY.getInstance().vipRefreshCallBack?.error(msg)
                    Toast.makeText(applicationContext, "登陆失败 请重试", Toast.LENGTH_SHORT).show()
                }
            }

            override fun success() {
                runOnUiThread {
                    VipDialogHelper.hideLoading()
                    loggingIn = false
                    Toast.makeText(applicationContext, "登陆成功", Toast.LENGTH_LONG).show()
                    val handler = Handler(Looper.getMainLooper())
                    // The button stays disabled on success; after 1000 ms the refresh callback
                    // runs, RESULT_OK is set and the screen closes.
                    handler.postDelayed(
                        {
                            VIP_API_PAY.getInstance().vipRefreshCallBack?.refresh()
                            setResult(RESULT_OK)
                            finish()
                        },
                        1000
                    )
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is set first, so the static reference points at this screen from creation until
        // onDestroy.
        current = this
        setContentView(R.layout.activity_wx_login)
        UMPostUtils.onEvent(applicationContext, "weixin_login_show")
        initViews()
        setupPrivacyText()
        loggingIn = false
        // A plain launch carries no success flag, so this call only enables the login button.
        handleLoginResult(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // The new intent is handled directly; getIntent still returns the launch intent.
        loggingIn = false
        handleLoginResult(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        // It is cleared only when it still points here, so a newer instance that has already
        // replaced it keeps its reference.
        if (current == this) current = null
    }

    companion object {
        /** The login screen on show, which WeChat's auth result screen closes after a login. */
        var current: VipWxLogInActivity? = null
    }
}
