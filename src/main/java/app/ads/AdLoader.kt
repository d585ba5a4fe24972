/*
 * Starts express banner ads and full-screen video ads through TT_Express and TT_FullVideo, and
 * reports some of their events to analytics through UMPostUtils. Each loader builds a new ad
 * object, gives it a listener and returns it. The express listener logs errors and hides the
 * banner container when rendering fails.
 */
package app.ads

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.util.Log
import android.view.View
import android.view.ViewGroup
import api.express.Express_API_TT
import api.fullvideo.FullVideo_API_TT
import com.zenvivel.dtcommon.utils.ScreenUtils
import com.zenvivel.toutiaolibrary.TT_Express
import com.zenvivel.toutiaolibrary.TT_FullVideo
import com.zenvivel.umlibrary.UMPostUtils

object AdLoader {
    /**
     * Holds only the most recent full video ad, since each loadFullVideoAd call replaces it.
     */
    private var fullVideoAd: TT_FullVideo? = null

    fun loadExpressAd(context: Context, mBannerContainer: ViewGroup): TT_Express {
        val ad = TT_Express()
        val pix = ScreenUtils.getScreenWidth(context)
        val d = Resources.getSystem().displayMetrics.density
        // Converts the screen width from pixels to density-independent units and leaves 20 for
        // margin: a 1080-pixel screen at density 3.0 gives 360 − 20 = 340.
        val wd = (pix / d - 20).toInt()
        ad.LoadTTExpress(
            context, "YOUR_EXPRESS_CODE_ID", wd, 0, false,
            mBannerContainer,
            ExpressAdListener(context, mBannerContainer)
        )
        return ad
    }

    fun loadFullVideoAd(cxt: Activity, page: String, posid: String): TT_FullVideo? {
        fullVideoAd = TT_FullVideo()
        fullVideoAd?.LoadTTFullVideo(
            cxt, posid, 1,
            FullVideoAdListener(page, cxt)
        )
        return fullVideoAd
    }

    class ExpressAdListener(private val context: Context, private val bannerContainer: ViewGroup) :
        Express_API_TT.TTExpressListener {
        override fun onLoad(code: Int) {
            UMPostUtils.onEvent(context, "feedad_get")
        }

        override fun onObClicked(code: Int) {}

        override fun onDislike() {}

        override fun onObShow(code: Int) {
            UMPostUtils.onEvent(context, "feedad_show")
        }

        override fun onError(code: Int, message: String) {
            Log.e("TT", "$code--$message")
        }

        override fun onRenderSuccess() {}

        /**
         * A failed render takes the empty container out of the layout.
         */
        override fun onRenderFail(s: String?, code: Int) {
            bannerContainer.visibility = View.GONE
        }
    }

    class FullVideoAdListener(private val page: String, private val activity: Activity) :
        FullVideo_API_TT.TTFullVideoListener {
        override fun onVideoComplete() {}

        override fun onObClose() {}

        override fun onSkippedVideo() {}

        override fun onError(code: Int, message: String) {}

        /**
         * Only shows on the page named "MainActivity" are reported; shows on other pages send no
         * event.
         */
        override fun onObShow() {
            if (page == "MainActivity") UMPostUtils.onEvent(activity, "insertad_show")
        }

        override fun onObVideoBarClick() {}
    }
}
