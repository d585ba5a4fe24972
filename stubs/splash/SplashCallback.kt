// Stand-in for the ad library's splash callback (ads are never shown here: see ads.AdManager).
package splash

interface SplashCallback {
    fun onAdClosed()
    fun onAdFailed()
    fun onClick()
    fun onShow()
    fun onSuccess()
}
