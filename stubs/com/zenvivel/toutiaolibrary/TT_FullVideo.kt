// Stand-in for the ad library's full-screen video ad. No ad is ever shown: a load ends, on the
// main looper, in onError, unless destroyed first.
package com.zenvivel.toutiaolibrary

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.util.Log
import api.fullvideo.FullVideo_API_TT

class TT_FullVideo : FullVideo_API_TT {
    private val handler = Handler(Looper.getMainLooper())

    override fun LoadTTFullVideo(
        activity: Activity, codeId: String, orientation: Int,
        listener: FullVideo_API_TT.TTFullVideoListener
    ) {
        Log.i("TT_FullVideo", "load $codeId: no ad")
        handler.post { listener.onError(TT_Express.NO_AD, "no ad") }
    }

    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
    }
}
