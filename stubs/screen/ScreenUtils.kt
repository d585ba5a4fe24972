// Stand-in for the maker's screen helper: the height of the system's top bar (status bar), in pixels.
package screen

import android.content.res.Resources

object ScreenUtils {
    fun getTitleBarHeight(): Int {
        val res = Resources.getSystem()
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }
}
