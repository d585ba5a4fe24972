// Stand-in for the maker's common library: dp to pixels.
package com.zenvivel.dtcommon.utils

import android.content.Context

object DensityUtils {
    fun dpToPx(context: Context, dp: Float): Int =
        (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
