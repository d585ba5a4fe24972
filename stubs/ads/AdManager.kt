// Stand-in for the ad library's manager. No ad is ever shown: a splash load ends, on the main
// looper, in the builder's SplashCallback.onAdFailed, so the app goes on.
package ads

import android.os.Handler
import android.os.Looper
import android.util.Log
import splash.SplashViewBuilder

class AdManager private constructor() {
    private val splashManager = SplashManager()

    fun getSplashManager(): SplashManager = splashManager

    class SplashManager {
        private var builder: SplashViewBuilder? = null

        fun setBuilder(builder: SplashViewBuilder) {
            this.builder = builder
        }

        fun load() {
            val callback = builder?.callback ?: return
            Log.i("AdManager", "splash load ${builder?.adId}: no ad")
            Handler(Looper.getMainLooper()).post { callback.onAdFailed() }
        }
    }

    companion object {
        private val instance = AdManager()

        @JvmStatic
        fun getInstance(): AdManager = instance
    }
}
