/*
 * Base for the app's activities. On creation it forces the resources to a fixed density and lays
 * the window out behind a transparent status bar. Both steps run after the framework's onCreate,
 * and the status bar setup is open so subclasses can replace it.
 */
package com.dradevia.cacl.base

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.dradevia.cacl.util.Utils

abstract class IBaseActivity : AppCompatActivity() {

    /**
     * 固定屏幕密度
     */
    private fun setDensity(context: Context) {
        // The density override applies only from API 24; on older devices the system density
        // stays. It rewrites the shared resources configuration in place.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            val configuration = context.resources.configuration
            configuration.densityDpi = Utils.getSystemDensityDpi()
            context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
        }
    }

    /**
     * 设置状态栏透明
     */
    open fun setStatusBarTransparent(activity: Activity) {
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // ORs into the existing visibility flags rather than replacing them, so content is laid
        // out under the status bar without dropping flags already set.
        val option = window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.decorView.systemUiVisibility = option
        window.statusBarColor = Color.TRANSPARENT
    }

    open override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDensity(this)
        setStatusBarTransparent(this)
    }
}
