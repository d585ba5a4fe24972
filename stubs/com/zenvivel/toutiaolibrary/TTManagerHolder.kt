// Stand-in for the ad SDK's holder. There is no SDK to start: doInit only marks it started (the
// app calls it once the privacy policy is agreed to); its loads fail (see TT_Express,
// TT_FullVideo, ads.AdManager).
package com.zenvivel.toutiaolibrary

import android.content.Context
import android.util.Log

object TTManagerHolder {
    private var initSuccess = false

    fun doInit(context: Context) {
        Log.i("TTManagerHolder", "init ${context.packageName}")
        initSuccess = true
    }

    fun getInitSuccess(): Boolean = initSuccess
}
