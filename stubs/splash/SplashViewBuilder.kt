// Stand-in for the ad library's splash builder: holds the splash settings; ads.AdManager's load
// ends in the callback's onAdFailed.
package splash

import android.app.Activity
import android.view.ViewGroup
import com.zenvivel.switchmodel.SMADVTypeEnum

class SplashViewBuilder(val activity: Activity) {
    var adId: String? = null
        private set
    var timeout = 0
        private set
    var debug = false
        private set
    var callback: SplashCallback? = null
        private set
    var container: ViewGroup? = null
        private set
    var adClosed = false
        private set
    var adTypes: Array<SMADVTypeEnum>? = null
        private set

    fun setAdId(adId: String) = apply { this.adId = adId }
    fun setTimeout(seconds: Int) = apply { timeout = seconds }
    fun setDebug(debug: Boolean) = apply { this.debug = debug }
    fun setCallback(callback: SplashCallback) = apply { this.callback = callback }
    fun setContainer(container: ViewGroup?) = apply { this.container = container }
    fun setAdClosed(closed: Boolean) = apply { adClosed = closed }
    fun setAdTypes(types: Array<SMADVTypeEnum>?) = apply { adTypes = types }
}
