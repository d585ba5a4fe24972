/*
 * Drives the launch flow and the home screen on Robolectric by tapping views found through their
 * visible text. launch starts the splash, answers the privacy dialog when one shows, and returns
 * the next started intent. The tests check that agreeing clears the first-run flag while
 * disagreeing keeps it. They also check that the home options reach the preview intact in the form
 * passed to it.
 */
package com.dradevia.cacl

import android.content.Intent
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dradevia.cacl.activity.MainActivity
import com.dradevia.cacl.activity.PreviewPaperActivity
import com.dradevia.cacl.activity.SplashActivity
import com.dradevia.cacl.core.PaperForm
import com.dradevia.cacl.util.ToolsConfig
import com.dradevia.cacl.views.seek.RangeSeekBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LaunchAndHomeTest {

    /**
     * Five seconds of looper time covers delayed work posted by the splash and home screens.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))

    /** The view showing [text], or its nearest clickable parent: what a tap on that text clicks. */
    private fun find(view: View, text: String): View? {
        if (view is TextView && view.text.toString() == text) {
            var v: View = view
            // Climbs to the first clickable ancestor, since a label may sit inside a clickable
            // row; if there is none, the text view itself is returned.
            while (!v.isClickable && v.parent is View) v = v.parent as View
            return if (v.isClickable) v else view
        }
        // The search is depth-first, so the first match in child order wins.
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    /** Launches the splash, taps [answer] in the privacy dialog if one shows; returns the next screen. */
    private fun launch(answer: String?): Intent? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idle()
        // Only a dialog that is still showing counts, so one dismissed earlier is not mistaken for
        // a new prompt.
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        if (answer == null) {
            assertNull("no privacy dialog after the first run", dialog)
        } else {
            assertNotNull("the privacy dialog shows", dialog)
            find(dialog!!.window!!.decorView, answer)!!.performClick()
            idle()
        }
        return shadowOf(splash).nextStartedActivity
    }

    @Test
    fun firstRunAgreeGoesHomeAndIsNotAskedAgain() {
        val home = launch("同意")
        assertEquals(MainActivity::class.java.name, home!!.component!!.className)
        assertFalse(ToolsConfig.isFirst(RuntimeEnvironment.getApplication()))
        // Clears the recorded dialogs so the second launch sees only its own.
        ShadowDialog.reset()
        assertEquals(MainActivity::class.java.name, launch(null)!!.component!!.className)
    }

    @Test
    fun disagreeGoesHomeAndAsksAgainNextLaunch() {
        assertEquals(MainActivity::class.java.name, launch("不同意")!!.component!!.className)
        // Disagreeing still goes home but leaves the first-run flag set, so the next launch asks
        // again.
        assertTrue(ToolsConfig.isFirst(RuntimeEnvironment.getApplication()))
        ShadowDialog.reset()
        assertNotNull(launch("不同意"))
    }

    @Test
    fun homeOptionsAreHandedToThePreview() {
        ToolsConfig.setFirst(RuntimeEnvironment.getApplication(), false)
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val root = home.window.decorView
        // the drop-down: 加法 -> 减法
        find(root, "加法")!!.performClick()
        idle()
        find(root, "减法")!!.performClick()
        idle()
        find(root, "20以内")!!.performClick()
        find(root, "3个数")!!.performClick()
        idle()
        // subtraction: carry does not apply, borrow does
        assertFalse(find(root, "可进位")!!.isEnabled)
        assertTrue(find(root, "可退位")!!.isEnabled)
        val bar = root.findViewById<RangeSeekBar>(R.id.rangeSeekBar)!!
        // range 20 allows 30..100 questions: drag the thumb to 60
        val left = bar.paddingLeft + 16 * bar.resources.displayMetrics.density
        val x = left + (bar.width - 2 * left) * (60 - 30) / 70f
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10f, 0))
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 10f, 0))
        find(root, "生成题卡")!!.performClick()
        idle()
        val next = shadowOf(home).nextStartedActivity
        assertEquals(PreviewPaperActivity::class.java.name, next.component!!.className)
        val form = next.getParcelableExtra<PaperForm>("EquationFormBean")!!
        assertEquals(1, form.calcType)
        assertEquals(20, form.maxLimit)
        assertEquals(3, form.calcValueCount)
        assertEquals(60, form.equationCount)
        assertFalse(form.isJin)
        assertFalse(form.isEmpty)
        // Repeats are on by default, since the test never touches that option.
        assertTrue(form.isRepeat)
    }
}
