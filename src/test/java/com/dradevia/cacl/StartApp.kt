package com.dradevia.cacl

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dradevia.cacl.views.seek.RangeSeekBar
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/**
 * The start: not a test (its name matches no surefire pattern), run by name:
 *   mvn test -Dtest=StartApp [-Dstart.taps="同意|生成题卡"] [-Dstart.launches=2]
 *                            [-Dstart.activity=com.dradevia.cacl.activity.ClockActivity] [-Dstart.extras="k=v;k2=v2"]
 * Launches the manifest's launcher activity (or start.activity, with start.extras: true/false and
 * numbers are booleans and ints) under Robolectric, then does each step of start.taps in turn: a text
 * taps the view showing it (in the dialog on top, else in the screen); "drag:<view id>=<value>" drags
 * that seek bar to the value; "grant:<permission>" grants the permission last asked for; "back" presses
 * back. It follows every activity started and writes each screen's PNG and shown texts to
 * target/start/. start.launches launches the app again in the same run (the stored data stays).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp-xhdpi")
class StartApp {
    private val dir = File(System.getProperty("start.dir", "target/start")).apply { mkdirs() }
    private var shot = 0
    private val activities = mutableListOf<Activity>()

    @Test
    fun start() {
        val taps = System.getProperty("start.taps", "同意").split('|').filter { it.isNotEmpty() }
        val launches = System.getProperty("start.launches", "2").toInt()
        val first = System.getProperty("start.activity")
        for (launch in 1..launches) {
            val intent = if (first != null) extras(Intent().setClassName("com.dradevia.cacl", first))
            else Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.dradevia.cacl", "com.dradevia.cacl.activity.SplashActivity")
            open(intent)
            for (step in if (launch == 1) taps else emptyList()) {
                println("[start] $step")
                when {
                    step == "back" -> current().onBackPressed()
                    step.startsWith("drag:") -> drag(step.substringAfter(":").substringBefore("="),
                        step.substringAfter("=").toFloat())
                    step.startsWith("grant:") -> grant("android.permission." + step.substringAfter(":"))
                    else -> (findByText(step) ?: error("no view shows \"$step\"")).performClick()
                }
                settle()
            }
        }
    }

    private fun extras(intent: Intent): Intent {
        for (pair in System.getProperty("start.extras", "").split(';').filter { it.contains('=') }) {
            val (key, value) = pair.split('=', limit = 2)
            when {
                value == "true" || value == "false" -> intent.putExtra(key, value.toBoolean())
                value.toIntOrNull() != null -> intent.putExtra(key, value.toInt())
                else -> intent.putExtra(key, value)
            }
        }
        return intent
    }

    /** Drags the seek bar with id [idName] from its left end to [value], as a finger would. */
    private fun drag(idName: String, value: Float) {
        val activity = current()
        val bar = activity.findViewById<RangeSeekBar>(activity.resources.getIdentifier(idName, "id", activity.packageName))
        val left = bar.paddingLeft + 16 * bar.resources.displayMetrics.density
        val right = bar.width - bar.paddingRight - 16 * bar.resources.displayMetrics.density
        // the bar's range: from its value at the left end to its value at the right end
        val touch = { action: Int, x: Float -> bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 10f, 0)) }
        touch(MotionEvent.ACTION_DOWN, right)
        val max = bar.leftSeekBar.progress
        touch(MotionEvent.ACTION_MOVE, left)
        val min = bar.leftSeekBar.progress
        touch(MotionEvent.ACTION_UP, left + (right - left) * (value - min) / (max - min))
    }

    private fun grant(permission: String) {
        val activity = current()
        shadowOf(activity.application).grantPermissions(permission)
        val request = shadowOf(activity).lastRequestedPermission ?: error("no permission was asked for")
        activity.onRequestPermissionsResult(request.requestCode, arrayOf(permission), intArrayOf(PackageManager.PERMISSION_GRANTED))
    }

    private fun open(intent: Intent) {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        activities += Robolectric.buildActivity(cls, intent).setup().get()
        settle()
    }

    /** Runs what is due, records the screen, and opens the activities it started. */
    private fun settle() {
        // background work (e.g. the worksheet generator) posts its steps back to the main thread: give it time
        repeat(150) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        record()
        for (activity in activities.toList()) {
            val next = shadowOf(activity).nextStartedActivity ?: continue
            if (next.component == null) {
                println("[start] ${activity.javaClass.simpleName} started $next")
                continue
            }
            open(next)
        }
    }

    private fun current(): Activity = activities.last { !it.isFinishing && !it.isDestroyed }

    private fun topDialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    private fun findByText(text: String): View? {
        topDialog()?.let { d -> find(d.window!!.decorView, text)?.let { return it } }
        return find(current().window.decorView, text)
    }

    /** The view showing [text], or its nearest clickable parent: what a tap on that text clicks. */
    private fun find(view: View, text: String): View? {
        if (view.visibility != View.VISIBLE) return null
        if (view is TextView && view.text?.toString() == text) {
            var v: View = view
            while (!v.isClickable && v.parent is View) v = v.parent as View
            return if (v.isClickable) v else view
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), text)?.let { return it }
        return null
    }

    private fun texts(view: View, out: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && !view.text.isNullOrBlank()) out += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) texts(view.getChildAt(i), out)
    }

    private fun record() {
        val activity = activities.lastOrNull { !it.isFinishing && !it.isDestroyed } ?: return
        val root = activity.window.decorView
        if (root.width == 0) return
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        val shown = mutableListOf<String>()
        texts(root, shown)
        topDialog()?.window?.decorView?.let { d ->
            canvas.save()
            canvas.translate((root.width - d.width) / 2f, (root.height - d.height) / 2f)
            canvas.drawARGB(0x66, 0, 0, 0)
            d.draw(canvas)
            canvas.restore()
            shown += "--- dialog ---"
            texts(d, shown)
        }
        ShadowToast.getTextOfLatestToast()?.let { shown += "--- toast: $it" }
        val name = "%02d-%s".format(++shot, activity.javaClass.simpleName)
        File(dir, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        File(dir, "$name.txt").writeText(shown.joinToString("\n", postfix = "\n"))
        println("[start] $name: ${shown.joinToString(" | ")}")
    }
}
