package com.dradevia.cacl

import android.app.Application
import android.content.Context
import com.dradevia.cacl.util.ToolsConfig
import com.dradevia.cacl.util.Utils
import com.zenvivel.toutiaolibrary.TTManagerHolder
import com.zenvivel.umlibrary.UMPostUtils

class MyApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        appContext = this
        initUtils()
        // The SDKs start only once the privacy policy was agreed to (SplashActivity asks on the first run).
        if (!ToolsConfig.isFirst(this)) {
            initSdks()
        }
    }

    fun initUtils() {
        Utils.init(this)
    }

    fun initSdks() {
        UMPostUtils.init(this)
        TTManagerHolder.doInit(this)
    }

    companion object {
        private var appContext: Context? = null

        /** True while a full-screen ad screen is in front. */
        private var appFlag = false

        fun getAppContext(): Context? = appContext

        fun setAppFlag(flag: Boolean) {
            appFlag = flag
        }
    }
}
