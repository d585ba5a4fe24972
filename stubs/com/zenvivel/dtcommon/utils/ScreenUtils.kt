// Stand-in for the maker's common library: the screen width in pixels.
package com.zenvivel.dtcommon.utils

import android.content.Context

object ScreenUtils {
    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels
}
