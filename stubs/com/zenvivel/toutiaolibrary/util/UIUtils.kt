// Stand-in for the ad library's UI helper: screen width and dp conversion.
package com.zenvivel.toutiaolibrary.util

import android.content.Context

object UIUtils {
    fun getScreenWidthInPx(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun dp2px(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
