package com.zenvivel.paylibrary.vip

import android.graphics.Color
import android.os.Build
import com.zenvivel.paylibrary.R

/** The pay library's settings: WeChat app id, Huawei login, the "my VIP" screen's colours. */
object PayConfig {

    /** The WeChat app id (the same as the app's wxapi screens register). */
    fun getAppId(): String = "YOUR_WX_APP_ID"

    /** Huawei account login is offered on Huawei phones only. */
    fun isHwLoginAvailable(): Boolean = Build.MANUFACTURER.equals("HUAWEI", ignoreCase = true)

    fun titleBackgroundColor(): Int = Color.parseColor("#FF4A90E2")

    fun noVipBackgroundRes(): Int = R.drawable.vip_no_vip_bg
}
