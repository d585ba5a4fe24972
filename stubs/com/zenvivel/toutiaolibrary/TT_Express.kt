// Stand-in for the ad library's express (feed) ad. No ad is ever shown: a load ends, on the main
// looper, in onError and onRenderFail (nothing rendered), unless destroyed first.
package com.zenvivel.toutiaolibrary

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.ViewGroup
import api.express.Express_API_TT

class TT_Express : Express_API_TT {
    private val handler = Handler(Looper.getMainLooper())

    override fun LoadTTExpress(
        context: Context, codeId: String, widthDp: Int, heightDp: Int, debug: Boolean,
        container: ViewGroup, listener: Express_API_TT.TTExpressListener
    ) {
        Log.i("TT_Express", "load $codeId ${widthDp}x$heightDp: no ad")
        handler.post {
            listener.onError(NO_AD, "no ad")
            listener.onRenderFail("no ad", NO_AD)
        }
    }

    override fun expressDestroy() {
        handler.removeCallbacksAndMessages(null)
    }

    companion object {
        const val NO_AD = -1
    }
}
