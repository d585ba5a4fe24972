/*
 * Shows a splash screen inside a host container and works through a configured list of ad sources
 * until one displays, or else reports an outcome to the builder's callback. Construction inflates
 * the layout and attaches it to the builder's container. start() then either runs a logo-only
 * countdown on the main-thread handler, or checks the network and the order list and calls showAdv
 * on the first entry. Each source's listener maps its events onto notifyCallback codes, and most
 * failures go through tryNextSdk, which advances showIndex to the next source or ends with
 * failure. Every outcome except "show" calls release(), which stops the countdown and closes the
 * builder.
 */
package app.splash

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import api.splash.Splash_API_HW
import api.splash.Splash_API_KS
import api.splash.Splash_API_TT
import api.splash.Splash_API_TT_MORE
import api.splash.Splash_API_TX

import com.zenvivel.dtcommon.utils.AppUtils
import com.zenvivel.dtcommon.utils.DeviceUtils
import com.zenvivel.dtcommon.utils.NetUtils
import com.zenvivel.switchmodel.SMADVTypeEnum
import com.zenvivel.umlibrary.UMPostUtils

import resources.R

import java.util.HashMap

/**
 * The builder supplies the context, container, callback, position ids and ad order. Because init
 * builds the views, the container already holds the splash layout before start() is called.
 */
internal class SplashView(private val splashBuilder: SplashBuilder) {

    //UI控件
    private var inflater: LayoutInflater? = null
    /**
     * Every view field is assigned once in initViews during construction, so the !! accesses in
     * the other methods rely on that having run.
     */
    private var spView: View? = null
    private var appIconView: ImageView? = null
    /**
     * Optional custom image set from ggImgResId in applyConfig. Every source's onLoaded hides it
     * so the ad underneath can be seen.
     */
    private var ggImg: ImageView? = null
    private var appNameView: TextView? = null
    private var skipBtn: TextView? = null
    private var vipView: TextView? = null
    /**
     * Hidden in every onLoaded handler together with ggImg.
     */
    private var iconLayout: RelativeLayout? = null
    /**
     * Container handed to each ad SDK to render its splash into.
     */
    private var bodyLayout: FrameLayout? = null

    /**
     * Set only by onVipClick. The timeout and dismiss handlers check it so a VIP tap is not
     * followed by a second, success outcome.
     */
    private var vipClicked = false

    //显示成功
    private val showCode = 0

    //显示成功（完任务）
    private val successCode = 1

    //点击跳转（完任务）
    private val clickCode = 2

    //广告显示失败
    private val failCode = 3

    //vip点击跳转（完任务）
    private val vipCode = 4

    //当前尝试的广告源在 advOrderArr 中的下标
    private var showIndex = 0

    //倒计时间隔
    private val tickInterval = 1000

    /**
     * Defaults to 5 and is replaced by skipCountdown in applyConfig, but only when showLogo is
     * set. The countdown only runs in logo mode.
     */
    private var countdown = 5
    private val handler = Handler(Looper.getMainLooper())
    /**
     * First posted at once by start(), then every tickInterval ms. With countdown 5: t=0 gives 4,
     * 1s gives 3, 2s gives 2, 3s gives 1, and at 4s it reports success, about four seconds in all.
     */
    private val tickRunnable: Runnable = object : Runnable {
        override fun run() {
            // At 1 it stops reposting and reports success. release() also removes any tick still
            // pending, so a skip tap ends the loop too.
            if (1 == countdown) {
                notifyCallback(successCode)
            } else {
                countdown--
                updateSkipText(countdown)
                handler.postDelayed(this, tickInterval.toLong())
            }
        }
    }

    /**
     * Stores the value back into countdown and shows it on the skip button as "跳过 N".
     */
    private fun updateSkipText(c: Int) {
        countdown = c
        skipBtn!!.text = String.format("跳过 %d", countdown)
    }

    //切换开屏广告
    private fun showAdv(smadvte: SMADVTypeEnum) {
        // Local to one showAdv call and captured by that call's listener. Once an ad is clicked,
        // its timeout or dismiss event no longer reports success, because the delayed click report
        // is the outcome.
        var clicked = false
        when (smadvte) {
            // A missing SDK instance or an empty position id both move straight on to the next
            // source.
            SMADVTypeEnum.CSJ -> {
                val csj = Splash_API_TT.getInstance()
                if (csj != null) {
                    if (!splashBuilder.csjPosId.isNullOrEmpty()) {
                        csj.LoadSplash(
                                getContext(),
                                splashBuilder.csjPosId,
                                bodyLayout,
                                splashBuilder.timeout,
                                object : Splash_API_TT.TTSplashListener {
                                    override fun onLoaded() {
                                        trackEvent("csjLoad")
                                        // On load, the app strip and custom image are hidden so
                                        // the SDK's ad in bodyLayout is visible.
                                        iconLayout!!.visibility = View.GONE
                                        ggImg!!.visibility = View.GONE
                                    }

                                    override fun onClicked() {
                                        trackEvent("csjClick")
                                        clicked = true
                                        // The click is reported 500 ms later through the handler.
                                        // clickCode then calls release().
                                        handler.postDelayed({ notifyCallback(clickCode) }, 500L)
                                    }

                                    override fun onShow() {
                                        notifyCallback(showCode)
                                        trackEvent("csjShow")
                                    }

                                    // Reports success only if neither the ad nor the VIP button
                                    // was clicked; either of those already produces its own
                                    // outcome.
                                    override fun onTimeOver() {
                                        if (!clicked && !vipClicked) {
                                            notifyCallback(successCode)
                                        }
                                    }

                                    override fun onError(code: Int, msg: String?) {
                                        Log.e("SwitchModel", "SplashView JRTTError:$code $msg")
                                        trackEvent("csjFail:code=$code msg=$msg")
                                        // A load or show error falls back to the next entry in
                                        // advOrderArr.
                                        tryNextSdk()
                                    }
                                })
                    } else {
                        Log.e("SwitchModel", "SplashView No CSJ PosID")
                        tryNextSdk()
                    }
                } else {
                    Log.e("SwitchModel", "SplashView No CSJ SDK")
                    tryNextSdk()
                }
            }
            SMADVTypeEnum.CSJMORE  ->{
                val csjMore = Splash_API_TT_MORE.getInstance()
                if (csjMore != null) {
                    if (!splashBuilder.csjMorePosId.isNullOrEmpty()) {
                        // Requires the builder's context to be an Activity because of this cast.
                        // No timeout is passed to this source.
                        csjMore.LoadSplash(getContext() as Activity, splashBuilder.csjMorePosId, bodyLayout, object : Splash_API_TT_MORE.TTSplashListener {
                            override fun onLoaded() {
                                trackEvent("csjMoreLoad")
                                iconLayout!!.visibility = View.GONE
                                ggImg!!.visibility = View.GONE
                            }

                            override fun onClicked() {
                                trackEvent("csjMoreClick")
                                clicked = true
                                handler.postDelayed({ notifyCallback(clickCode) }, 500L)
                            }

                            override fun onShow() {
                                notifyCallback(showCode)
                                trackEvent("csjMoreShow")
                            }

                            override fun onTimeOver() {
                                if (!clicked && !vipClicked) {
                                    notifyCallback(successCode)
                                }
                            }

                            override fun onError(code: Int, msg: String?) {
                                trackEvent("csjMoreFail:code=$code msg=$msg")
                                // Unlike the other sources, an error here ends the whole sequence
                                // with failure instead of trying the remaining entries.
                                finishWithFailure("csjMoreFail:code=$code msg=$msg")
                            }

                        })
                    } else {
                        Log.e("SwitchModel", "SplashView No CSJMore PosID")
                        tryNextSdk()
                    }
                } else {
                    Log.e("SwitchModel", "SplashView No CSJMore SDK")
                    tryNextSdk()
                }

            }
            // Same pattern as CSJ. Here onPresent marks the ad as shown and onDismissed is the
            // normal end.
            SMADVTypeEnum.GDT -> {
                val tx = Splash_API_TX.getInstance()
                if (tx != null) {
                    if (!splashBuilder.gdtPosId.isNullOrEmpty()) {
                        tx.loadSplashTx(
                                bodyLayout,
                                splashBuilder.gdtPosId,
                                object : Splash_API_TX.TXSplashListener {
                                    override fun onLoaded() {
                                        iconLayout!!.visibility = View.GONE
                                        ggImg!!.visibility = View.GONE
                                        trackEvent("gdtLoad")
                                    }

                                    override fun onPresent() {
                                        trackEvent("gdtShow")
                                        notifyCallback(showCode)
                                    }

                                    override fun onFailed(code: String, msg: String) {
                                        Log.e("SwitchModel", "SplashView GDTFail:$code:$msg")
                                        trackEvent("gdtFail:code=$code msg=$msg")
                                        tryNextSdk()
                                    }

                                    override fun onClick() {
                                        trackEvent("gdtClick")
                                        clicked = true
                                        handler.postDelayed(
                                            { notifyCallback(clickCode) },
                                            500L
                                        )
                                    }

                                    // Dismissal counts as success only without an ad or VIP click.
                                    override fun onDismissed() {
                                        if (!clicked && !vipClicked) {
                                            notifyCallback(successCode)
                                        }
                                    }
                                })
                    } else {
                        Log.e("SwitchModel", "SplashView No GDT PosID")
                        tryNextSdk()
                    }
                } else {
                    Log.e("SwitchModel", "SplashView No GDT SDK")
                    tryNextSdk()
                }
            }
            SMADVTypeEnum.KS -> {
                val ks = Splash_API_KS.getInstance()
                if (ks != null) {
                    // No empty check is made on the KS position id. It is converted to Long before
                    // loading.
                    ks.loadSplashKS(
                            bodyLayout,
                            splashBuilder.ksNativePosID.toLong(),
                            object : Splash_API_KS.KSSplashListener {
                                override fun onLoaded() {
                                    iconLayout!!.visibility = View.GONE
                                    ggImg!!.visibility = View.GONE
                                    trackEvent("ksLoad")
                                }

                                override fun onFailed(code: Int, msg: String) {
                                    Log.e("SwitchModel", "SplashView KSError:$code $msg")
                                    trackEvent("ksFail:code=$code msg=$msg")
                                    tryNextSdk()
                                }

                                override fun onPresent() {
                                    notifyCallback(
                                        showCode
                                    )
                                    trackEvent("ksShow")
                                }

                                override fun onClick() {
                                    trackEvent("ksClick")
                                    clicked = true
                                    handler.postDelayed(
                                        { notifyCallback(clickCode) },
                                        500L
                                    )
                                }

                                // A skip by the user ends the splash as success under the same
                                // no-click condition.
                                override fun onSkipped() {
                                    if (!clicked && !vipClicked) {
                                        notifyCallback(successCode)
                                    }
                                }

                                override fun onDismissed() {
                                    if (!clicked && !vipClicked) {
                                        notifyCallback(successCode)
                                    }
                                }

                                // Reversed condition: here success is reported only when the ad
                                // was clicked and VIP was not.
                                override fun onDownloadTipsDismiss() {
                                    if (clicked && !vipClicked) {
                                        notifyCallback(successCode)
                                    }
                                }

                                override fun onDownloadTipsCancel() {}
                                override fun onDownloadTipsShow() {}
                            })
                } else {
                    Log.e("SwitchModel", "SplashView No KS SDK")
                    tryNextSdk()
                }
            }
            SMADVTypeEnum.HW -> {
                // HW is tried only on Huawei or EMUI devices; on any other device the sequence
                // moves to the next source.
                if (!DeviceUtils.isHuawei() && !DeviceUtils.isEmui()) {
                    tryNextSdk()
                } else {
                    val hw = Splash_API_HW.getInstance()
                    if (hw != null) {
                        // Receives the builder's custom image id along with the position id.
                        hw.LoadSplash(
                                getContext(),
                                splashBuilder.hwPosId,
                                bodyLayout,
                                splashBuilder.ggImgResId,
                                object : Splash_API_HW.HWSplashListener {
                                    override fun onLoaded() {
                                        iconLayout!!.visibility = View.GONE
                                        ggImg!!.visibility = View.GONE
                                        trackEvent("hwLoad")
                                    }

                                    override fun onClicked() {
                                        trackEvent("hwClick")
                                        Log.e("SwitchModel", "SplashView  HW hwClick")
                                        clicked = true
                                        handler.postDelayed({ notifyCallback(clickCode) }, 500L)
                                    }

                                    override fun onShow() {
                                        trackEvent("hwShow")
                                        notifyCallback(showCode)
                                    }

                                    override fun onTimeOver() {
                                        Log.e("SwitchModel", "SplashView  HW onTimeOver")
                                        if (!clicked && !vipClicked) {
                                            notifyCallback(successCode)
                                        }
                                    }

                                    override fun onError(code: Int, msg: String?) {
                                        Log.e("SwitchModel", "SplashView HWError:$code $msg")
                                        trackEvent("hwFail:code=$code msg=$msg")
                                        tryNextSdk()
                                    }
                                })
                    } else {
                        Log.e("SwitchModel", "SplashView No HW SDK")
                        tryNextSdk()
                    }
                }
            }
            else -> {
                // Any enum value without a branch ends with failure at once, without trying later
                // entries.
                Log.e("SwitchModel", "SplashView No Select SDK")
                finishWithFailure("No Select SDK")
            }
        }
    }

    private fun getContext(): Context {
        return splashBuilder.context
    }

    /**
     * With no callback set, nothing happens, and release() is not called either. Codes not listed
     * in the when are ignored.
     */
    private fun notifyCallback(type: Int) {
        if (splashBuilder.callback == null) {
            return
        }

        when (type) {
            // The show code only informs the host; the splash stays up until a later outcome.
            showCode -> splashBuilder.callback?.onShow()
            successCode -> {
                splashBuilder.callback?.onSuccess()
                // Each terminal outcome releases right after the host's callback returns.
                release()
            }
            failCode ->{
                splashBuilder.callback?.onFailed()
                release()
            }
            clickCode ->{
                splashBuilder.callback?.onClick()
                release()
            }
            vipCode ->{
                splashBuilder.callback?.onVipClick()
                release()
            }
        }
    }

    /**
     * Runs from init and resets showIndex before any ad is requested.
     */
    private fun initViews() {
        showIndex = 0
        inflater = LayoutInflater.from(splashBuilder.context)
        spView = inflater!!.inflate(R.layout.splash_layout, null)

        appIconView = spView!!.findViewById(R.id.bottom_appIcon)
        // API 26 and above use the adaptive launcher icon; older versions fall back to the plain
        // app icon.
        if (Build.VERSION.SDK_INT >= 26) {
            appIconView!!.setImageBitmap(
                AppUtils.getAdaptiveIcon(
                    getContext(),
                    getContext().packageName
                )
            )
        } else {
            appIconView!!.setImageBitmap(AppUtils.getAppIcon(getContext(), getContext().packageName))
        }
        ggImg = spView!!.findViewById(R.id.GGImg)
        appNameView = spView!!.findViewById(R.id.bottom_appName)
        skipBtn = spView!!.findViewById(R.id.skipText)
        vipView = spView!!.findViewById(R.id.splash_vip)
        iconLayout = spView!!.findViewById(R.id.iconLayout)
        bodyLayout = spView!!.findViewById(R.id.sp_body_layout)
        appNameView!!.text = AppUtils.getAppName(getContext())
        val containerLayout: ViewGroup = splashBuilder.containerLayout
        // Attached during construction, so the layout is visible before start() chooses logo or ad
        // mode.
        containerLayout.addView(spView)
    }

    /**
     * Example with order [CSJ, GDT]: start shows index 0. A CSJ error moves showIndex to 1 and
     * tries GDT. A GDT error moves it to 2, which is not less than the size 2, so the sequence
     * fails. Sources that fail synchronously, such as a missing SDK, recurse straight through
     * showAdv.
     */
    private fun tryNextSdk() {
        showIndex++
        if (showIndex < splashBuilder.advOrderArr.size) {
            val smadvte: SMADVTypeEnum = splashBuilder.advOrderArr[showIndex]
            showAdv(
                smadvte
            )
        } else {
            finishWithFailure("All Sdk Failed")
        }
    }

    /**
     * Logs the reason and reports failCode, which also releases.
     */
    private fun finishWithFailure(msg: String) {
        Log.e("SwitchModel", "SplashView $msg")
        notifyCallback(failCode)
    }

    /**
     * Sends an analytics event named "adkp" with the given text as its "type" parameter.
     */
    private fun trackEvent(type: String) {
        val paramMap: MutableMap<String, String> = HashMap()
        paramMap["type"] = type
        UMPostUtils.onEventMap(getContext().applicationContext, "adkp", paramMap)
    }

    /**
     * Public, so it may also be called from outside. It removes the countdown tick and closes the
     * builder. Any exception is caught and reported as a "flash_failed" event with the file, line
     * and method of the first stack frame.
     */
    fun release() {
        try {
            handler.removeCallbacks(tickRunnable)
            splashBuilder.close()
        } catch (ex: Exception) {
            ex.printStackTrace()
            val ex1 = ex.stackTrace[0]
            val paramMap: MutableMap<String, String> = HashMap()
            paramMap["detachError"] =
                "File=" + ex1.fileName + "-Line=" + ex1.lineNumber + "-Method=" + ex1.methodName
            UMPostUtils.onEventMap(getContext().applicationContext, "flash_failed", paramMap)
        }
    }

    /**
     * Kotlin runs property initializers and init blocks in declaration order. This block comes
     * after handler and tickRunnable, so those already exist when initViews runs.
     */
    init {
        initViews()
    }

    /**
     * Called from start(), not from init. The visibility and countdown settings take effect only
     * once the splash is started.
     */
    private fun applyConfig() {
        //vip逻辑
        if (splashBuilder.vipEnabled) {
            vipView!!.visibility = View.VISIBLE
            vipView!!.setOnClickListener { v: View ->
                onVipClick(
                    v
                )
            }
        }

        //自定义广告图片
        if (splashBuilder.ggImgResId != -1) {
            // Loads the drawable with the context's theme, so theme-dependent attributes in it
            // resolve.
            val drawable = getContext().resources.getDrawable(
                splashBuilder.ggImgResId,
                getContext().theme
            )
            ggImg!!.setImageDrawable(drawable)
            ggImg!!.visibility = View.VISIBLE
        }

        //是否显示广告Logo
        if (splashBuilder.showLogo) {
            // Logo mode takes its countdown from the builder, and no ad source is requested.
            countdown = splashBuilder.skipCountdown

            //跳过逻辑
            if (splashBuilder.skipCountdown >= 3) {
                skipBtn!!.setOnClickListener { v: View ->
                    onSkipClick(
                        v
                    )
                }
                skipBtn!!.visibility = View.VISIBLE
            }
        }
    }

    private fun onVipClick(v: View) {
        // Disabling the view stops repeated taps from reporting the VIP outcome again.
        v.isEnabled = false
        vipClicked = true
        trackEvent("vipClick")
        notifyCallback(vipCode)
    }

    private fun onSkipClick(v: View) {
        // Skipping counts as success and disables the button against repeated taps.
        v.isEnabled = false
        notifyCallback(successCode)
    }

    fun start() {
        // Resets the source index, so each start begins from the first entry of advOrderArr.
        showIndex = 0
        applyConfig()
        if (splashBuilder.showLogo) {
            trackEvent("showLogo")
            // Posted without delay, so the first decrement happens straight away.
            handler.post(tickRunnable)
        } else {
            // Without a network connection, the sequence fails before any source is tried, and the
            // failure also releases.
            if (!NetUtils.isNetworkConnected(getContext())) {
                UMPostUtils.onEvent(getContext().applicationContext, "no_internet")
                Log.e("SwitchModel", "SplashView No NetWork")
                notifyCallback(failCode)
                return
            }

            // A null or empty order list likewise fails immediately.
            if (splashBuilder.advOrderArr.isNullOrEmpty()) {
                Log.e("SwitchModel", "SplashView No AdvOrderArr")
                trackEvent("noAdOrderArr")
                notifyCallback(failCode)
                return
            }
            //统计
            UMPostUtils.onEvent(getContext().applicationContext, "flash_start")
            // Only the first source is started here; later ones are reached through tryNextSdk.
            val type: SMADVTypeEnum = splashBuilder.advOrderArr[showIndex]
            showAdv(type)
        }
    }
}
