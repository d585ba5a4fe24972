// Stand-in for the maker's common library: the app's name and icon (also reached as AppUtils).
package com.zenvivel.dtcommon.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas

object AppInfoUtils {
    fun getAppName(context: Context): String =
        context.packageManager.getApplicationLabel(context.applicationInfo).toString()

    fun getAppIcon(context: Context, packageName: String): Bitmap {
        val drawable = context.packageManager.getApplicationInfo(packageName, 0).loadIcon(context.packageManager)
        val w = drawable.intrinsicWidth.coerceAtLeast(1)
        val h = drawable.intrinsicHeight.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, w, h)
        drawable.draw(Canvas(bitmap))
        return bitmap
    }
}
