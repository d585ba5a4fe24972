/*
 * Drives the launch screen: it records how the app was opened and shows a privacy dialog on first
 * run. It then either goes straight to MainActivity or waits for the ad SDK and loads a splash ad.
 * A delayed Runnable polls TTManagerHolder until the SDK is ready, and every ad callback except
 * onShow ends in navigateToMain. The navigated flag, set in onResume and cleared in onPause, lets
 * navigateToMain leave only while the activity is in the foreground. initDelayedCheck must run
 * before initSplashData, whose path reaches delayedCheck!!.
 */
package com.dradevia.cacl.activity

import ads.AdManager
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import com.zenvivel.switchmodel.SMADVTypeEnum
import com.zenvivel.toutiaolibrary.TTManagerHolder
import com.zenvivel.umlibrary.UMPostUtils
import com.dradevia.cacl.AdConfig
import com.dradevia.cacl.MyApplication
import com.dradevia.cacl.R
import com.dradevia.cacl.util.ToolsConfig
import dialog.PrivacyDialog
import splash.SplashCallback
import splash.SplashViewBuilder

class SplashActivity : AppCompatActivity() {

    private var container: FrameLayout? = null

    /**
     * Gate for navigateToMain: when true, the next call opens MainActivity and finishes; when
     * false, the call only sets it.
     */
    private var navigated = false
    private var delayScheduled = false
    /**
     * Set when the banner-ad check skips the splash ad, and passed on to MainActivity as
     * isHalfSplash.
     */
    private var halfSplash = false


    private var delayedCheck: Runnable? = null

    /**
     * Counts 500 ms re-polls; at 5 the ad is abandoned, so the wait before giving up is 300 + 5 ×
     * 500 = 2800 ms.
     */
    private var retryCount = 0

    /**
     * False when the launch intent carried isIcon=false; navigateToMain then finishes without
     * starting MainActivity.
     */
    private var isIcon = true

    /**
     * The builder is given the container in initSplashData and its ad types in
     * updateIntervalAndInit, and the splash manager loads it.
     */
    private var splashBuilder: SplashViewBuilder = SplashViewBuilder(this)
        .setAdId("YOUR_SPLASH_AD_ID")
        .setTimeout(3)
        .setDebug(false)
        .setCallback(object : SplashCallback {
            override fun onAdClosed() {
                navigateToMain()
            }

            override fun onAdFailed() {
                navigateToMain()
            }

            override fun onClick() {
                navigateToMain()
            }

            override fun onShow() {}
            override fun onSuccess() {
                navigateToMain()
            }
        })

    private val handler: Handler = Handler()


    private fun initSplashData() {
        // A missing extra counts as an icon launch.
        isIcon = intent.getBooleanExtra("isIcon", true)
        val map: MutableMap<String, String> = HashMap()
        if (isIcon) {
            map["splash"] = "isIcon"
        } else {
            map["splash"] = "noIcon"
        }
        UMPostUtils.onEventMap(applicationContext, "flash_show_in_app", map)
        splashBuilder.setContainer(container)
        AdManager.getInstance().getSplashManager().setBuilder(splashBuilder)

        // Declining keeps the first-run flag, so the dialog returns on the next launch, and only
        // initUtils runs; agreeing clears the flag and runs initSdks. Both paths then reach
        // checkAdOrDelay.
        if (ToolsConfig.isFirst(applicationContext)) {
            val privacyDialog = PrivacyDialog(
                this,
                getString(R.string.privacy_policy_text)
            )
            privacyDialog.setListener(object : PrivacyDialog.OnPolicyListener {
                override fun onDisagree() {
                    UMPostUtils.submitPolicyGrant(this@SplashActivity, false)
                    (application as MyApplication).initUtils()
                    checkAdOrDelay()
                }

                override fun onAgree() {
                    UMPostUtils.submitPolicyGrant(this@SplashActivity, true)
                    ToolsConfig.setFirst(applicationContext, false)
                    (application as MyApplication).initSdks()
                    checkAdOrDelay()
                }
            })
            privacyDialog.show()
        } else {
            checkAdOrDelay()
        }
    }

    private fun initDelayedCheck() {
        if (delayedCheck == null) {
            delayedCheck = Runnable {
                // Example: if the SDK is ready at the first check after 300 ms, the ad decision
                // happens then; if not, the Runnable re-posts itself every 500 ms.
                if (TTManagerHolder.getInitSuccess()) {
                    val needAd: Boolean = AdConfig.hasSplashAd(applicationContext)
                    if (!needAd) {
                        Log.e("SplashActivity", "SplashActivity IS OFF")
                    }

                    updateIntervalAndInit(needAd)
                } else {
                    if (retryCount >= 5) {
                        // 重试太多次仍未初始化，放弃广告
                        navigated = true
                        navigateToMain()
                    } else {
                        retryCount++
                        handler.postDelayed(
                            delayedCheck!!,
                            500
                        )
                    }
                }
            }
        }
    }

    private fun updateIntervalAndInit(isOnAd: Boolean) {

        var dspModels: Array<SMADVTypeEnum>? = null
        if (isOnAd) {
            dspModels = AdConfig.getSplashAdTypes(applicationContext)
        }
        // When no splash ad is wanted, the ad types stay null and the builder is marked closed;
        // load() runs in both cases.
        splashBuilder.setAdClosed(!isOnAd)
        splashBuilder.setAdTypes(dspModels)
        AdManager.getInstance().getSplashManager().load()
    }


    private fun navigateToMain() {
        if (navigated) {
            // Non-icon launches finish without opening MainActivity.
            if (isIcon) {
                val intent = Intent(this@SplashActivity, MainActivity::class.java)
                intent.putExtra("isSplash", true)
                intent.putExtra("isHalfSplash", halfSplash)
                startActivity(intent)
            }
            finish()
        } else {
            navigated = true
        }
    }


    private fun checkAdOrDelay() {
        // A positive banner check skips the ad wait entirely; otherwise delayScheduled keeps the
        // poll from being posted more than once.
        if (AdConfig.allowBannerAd(this)) {
            halfSplash = true
            navigateToMain()
        } else if (!delayScheduled) {
            delayScheduled = true
            handler.postDelayed(delayedCheck!!, 300)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        container = findViewById(R.id.container)

        initDelayedCheck()
        initSplashData()
    }


    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Back key-down events are not passed to the superclass, while all other keys are.
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            false
        } else super.onKeyDown(keyCode, event)
    }

    override fun onPause() {
        super.onPause()
        // Clearing the flag means a navigateToMain call during the pause only sets it back to
        // true, so the next onResume performs the navigation.
        navigated = false
        UMPostUtils.onActivityPause(this)
    }

    override fun onResume() {
        super.onResume()
        // On the first resume the flag is still false, so nothing happens; it is then set so later
        // callbacks leave immediately.
        if (navigated) {
            navigateToMain()
        }
        navigated = true
        UMPostUtils.onActivityResume(this)
    }


}
