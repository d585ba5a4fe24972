/*
 * Robolectric tests of the ad paths: stored switches decide which screens ask for ads, and screens
 * keep working when a load fails. Every test starts with the switch store and the log cleared. An
 * ad request is detected through log entries under a tag, so the assertions read ShadowLog.
 * launchHome drives the splash-to-home path that two of the tests share.
 */
package com.dradevia.cacl

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.binding.PreviewPaperBinding
import com.dradevia.cacl.activity.MainActivity
import com.dradevia.cacl.activity.PreviewPaperActivity
import com.dradevia.cacl.activity.SplashActivity
import com.dradevia.cacl.activity.VipInfoActivity
import com.dradevia.cacl.ad.FullVideoActivity
import com.dradevia.cacl.util.ToolsConfig
import com.zenvivel.switchmodel.SMADVTypeEnum
import com.zenvivel.switchmodel.util.SMDataStoreUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdsTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // Switch values persist in the store across tests; clearing them makes every switch read
        // as off at the start, which adSwitchesAreOffUnlessStored relies on.
        SMDataStoreUtils.clearSync(app)
        ShadowLog.clear()
    }

    /**
     * Advances the main looper's clock by ms and runs everything due; with 0 it runs only what is
     * already queued.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** The ad stand-ins log each request under their class name. */
    private fun adRequested(tag: String) = ShadowLog.getLogsForTag(tag).isNotEmpty()

    @Test
    fun vipInfoOpensAndCloses() {
        val activity = Robolectric.buildActivity(VipInfoActivity::class.java, Intent(app, VipInfoActivity::class.java))
            .setup().get()
        for (id in intArrayOf(R.id.vipMoneyImg, R.id.vipSplitImg, R.id.vipContentImg, R.id.questionTv)) {
            assertEquals(View.VISIBLE, activity.findViewById<View>(id).visibility)
        }
        val root = activity.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        // The root layout must hold exactly one Button among its direct children; single() fails
        // the test otherwise.
        val button = (0 until root.childCount).map { root.getChildAt(it) }.filterIsInstance<Button>().single()
        button.performClick()
        // Tapping that button must not close the screen; only the back icon does, as checked next.
        assertFalse(activity.isFinishing)
        // the close icon is shown
        assertTrue(activity.findViewById<android.widget.ImageView>(R.id.backImg).drawable != null)
        activity.findViewById<View>(R.id.backImg).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun fullVideoShowsLoadingThenClosesOnFailedLoad() {
        val activity = Robolectric.buildActivity(FullVideoActivity::class.java, Intent(app, FullVideoActivity::class.java))
            .setup().get()
        // Runs queued main-thread work so the load attempt and its failure handling happen before
        // the checks.
        idle()
        val dialog = activity.loadingDialog!!
        assertEquals(dialog, ShadowDialog.getLatestDialog())
        assertEquals("视频正在加载中,请稍等...", dialog.findViewById<TextView>(R.id.msgText).text.toString())
        // With no ad loaded, the loading dialog is already hidden and the activity is finishing,
        // yet the request was still logged.
        assertFalse(dialog.isShowing)
        assertTrue(adRequested("TT_FullVideo"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun adSwitchesAreOffUnlessStored() {
        // Nothing is stored yet, so every switch reads as off.
        assertFalse(AdConfig.allowSplashAd(app))
        assertFalse(AdConfig.allowBannerAd(app))
        assertFalse(AdConfig.hasSplashAd(app))
        SMDataStoreUtils.saveIntData(app, AdConfig.KEY_SPLASH, 1)
        SMDataStoreUtils.saveIntData(app, AdConfig.KEY_BANNER, 1)
        assertTrue(AdConfig.allowSplashAd(app))
        assertTrue(AdConfig.allowBannerAd(app))
        // a splash ad also needs the sources to try
        assertFalse(AdConfig.hasSplashAd(app))
        // Types are stored as one comma-separated string and parsed in order, so "GDT,CSJ" gives
        // [GDT, CSJ].
        SMDataStoreUtils.saveString(app, AdConfig.KEY_SPLASH_TYPES, "GDT,CSJ")
        assertArrayEquals(arrayOf(SMADVTypeEnum.GDT, SMADVTypeEnum.CSJ), AdConfig.getSplashAdTypes(app))
        assertTrue(AdConfig.hasSplashAd(app))
        // Turning the switch back off overrides the stored types.
        SMDataStoreUtils.saveIntData(app, AdConfig.KEY_SPLASH, 0)
        assertFalse(AdConfig.hasSplashAd(app))
    }

    /** Launch → splash (its ad load fails or is off) → home; returns home's intent. */
    private fun launchHome(): Intent {
        // Marks the first run as done so the splash skips the privacy dialog and goes on to home.
        ToolsConfig.setFirst(app, false)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Four seconds of looper time lets the splash finish its ad step and start home.
        idle(4000)
        val home = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, home.component!!.className)
        val main = Robolectric.buildActivity(MainActivity::class.java, home).setup().get()
        idle()
        assertFalse(main.isFinishing)
        return home
    }

    @Test
    fun homeAsksForFullVideoAdOnlyWithSwitchOn() {
        // The default passed is the opposite of the expected value, so a missing extra would fail
        // the check. With the banner switch off, no full video ad is asked for.
        assertFalse(launchHome().getBooleanExtra("isHalfSplash", true))
        assertFalse(adRequested("TT_FullVideo"))

        // The stored banner switch carries into the second launch, which then sets isHalfSplash
        // and logs a full video request.
        SMDataStoreUtils.saveIntData(app, AdConfig.KEY_BANNER, 1)
        assertTrue(launchHome().getBooleanExtra("isHalfSplash", false))
        assertTrue(adRequested("TT_FullVideo"))
    }

    @Test
    fun previewAsksForExpressAdOnlyWithSwitchOnAndHidesItOnFailure() {
        // Each call builds a fresh preview and idles once, so its ad request is made before the
        // log is read.
        fun open() = Robolectric.buildActivity(PreviewPaperActivity::class.java, Intent(app, PreviewPaperActivity::class.java))
            .setup().get().also { idle() }
        open()
        assertFalse(adRequested("TT_Express"))

        // The express ad on the preview is gated by the splash switch, not the banner one.
        SMDataStoreUtils.saveIntData(app, AdConfig.KEY_SPLASH, 1)
        val preview = open()
        assertTrue(adRequested("TT_Express"))
        // The failed load hides the ad container while the preview stays open.
        assertEquals(View.GONE, (preview.getBinding() as PreviewPaperBinding).container.visibility)
        assertFalse(preview.isFinishing)
    }
}
