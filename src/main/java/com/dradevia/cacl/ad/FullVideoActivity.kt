/*
 * Shows a TT_FullVideo ad behind a loading dialog and closes itself when the ad closes or fails.
 * onCreate reads the distribution channel into a flag that only chooses between "fullscreen_" and
 * "halfscreen_" analytics event names. Listener callbacks dismiss the dialog, log events and
 * finish. MyApplication's app flag is set true while the activity lives and false in onDestroy,
 * and every finish runs with no transition animation.
 */
package com.dradevia.cacl.ad

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import api.fullvideo.FullVideo_API_TT
import app.ads.LoadingDialog
import com.zenvivel.dtcommon.utils.ChannelUtils
import com.zenvivel.toutiaolibrary.TT_FullVideo
import com.zenvivel.umlibrary.UMPostUtils
import com.dradevia.cacl.MyApplication

class FullVideoActivity : AppCompatActivity() {

    /**
     * Kept so onDestroy can release the ad.
     */
    private var fullVideo: TT_FullVideo? = null
    /**
     * Readable from outside, but only this class can replace it.
     */
    var loadingDialog: LoadingDialog? = null
        private set

    private fun loadFullVideoAd(isFullScreen: Boolean){

        fullVideo = TT_FullVideo()
        fullVideo!!.LoadTTFullVideo(this, "YOUR_FULL_VIDEO_CODE_ID", 1,
            object :FullVideo_API_TT.TTFullVideoListener{
                override fun onObShow() {
                    // The ad is now on screen, so the loading dialog is no longer needed.
                    loadingDialog?.dismiss()
                    if (isFullScreen){
                        UMPostUtils.onEvent(applicationContext, "fullscreen_chaping_show")
                    } else{
                        UMPostUtils.onEvent(applicationContext, "halfscreen_chaping_show")
                    }

                }

                // Closing the ad ends the activity.
                override fun onObClose() {
                    finish()
                }

                override fun onObVideoBarClick() {
                    if (isFullScreen){
                        UMPostUtils.onEvent(applicationContext, "fullscreen_chaping_show")
                    } else{
                        UMPostUtils.onEvent(applicationContext, "halfscreen_chaping_show")
                    }

                }

                override fun onVideoComplete() {

                }

                // On failure the dialog is dismissed and the activity finishes, so the user is not
                // left on an empty screen.
                override fun onError(code: Int, message: String) {
                    loadingDialog?.dismiss()
                    if (isFullScreen){
                        UMPostUtils.onEvent(applicationContext, "fullscreen_chaping_fail")
                    } else{
                        UMPostUtils.onEvent(applicationContext, "halfscreen_chaping_fail")
                    }
                    Log.e("FullVideoError", message+"--"+code)
                    finish()
                }

                override fun onSkippedVideo() {
                    if (isFullScreen){
                        UMPostUtils.onEvent(applicationContext, "fullscreen_chaping_show")
                    } else{
                        UMPostUtils.onEvent(applicationContext, "halfscreen_chaping_show")
                    }
                }

            })
    }

    override fun finish() {
        super.finish()
        // Passing 0 and 0 turns off the exit animation for every finish path, including the ad
        // callbacks.
        overridePendingTransition(0, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        loadingDialog = LoadingDialog(this, "视频正在加载中,请稍等...")
        loadingDialog!!.show()
        val channel = ChannelUtils.getChannel(this)
        // A channel of "huawei" gives false, so halfscreen_* events are logged; any other channel
        // gives true and fullscreen_* events.
        val isFullScreen = !channel.equals("huawei")



        loadFullVideoAd(isFullScreen)
        MyApplication.setAppFlag(true)
    }

    override fun onDestroy() {
        MyApplication.setAppFlag(false)
        super.onDestroy()
        // The ad is released after the activity's own teardown; the safe call does nothing if it
        // was never created.
        fullVideo?.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Analytics pause and resume are paired with the activity's own lifecycle callbacks.
        UMPostUtils.onActivityPause(this)
    }

    override fun onResume() {
        super.onResume()
        UMPostUtils.onActivityResume(this)
    }
}
