// Stand-in for the ad library's full-screen video ad API and its listener.
package api.fullvideo

import android.app.Activity

interface FullVideo_API_TT {
    fun LoadTTFullVideo(activity: Activity, codeId: String, orientation: Int, listener: TTFullVideoListener)

    fun onDestroy()

    interface TTFullVideoListener {
        fun onObShow()
        fun onObClose()
        fun onObVideoBarClick()
        fun onVideoComplete()
        fun onError(code: Int, message: String)
        fun onSkippedVideo()
    }
}
