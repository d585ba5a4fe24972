/*
 * Asks the package manager for WeChat's package; getting its info means installed, and
 * NameNotFoundException means not.
 */
package com.dradevia.cacl.util

import android.content.Context
import android.content.pm.PackageManager

object AppInstallUtil {
    fun isWeChatInstalled(context: Context): Boolean {
        return try {
            context.packageManager.getPackageInfo("com.tencent.mm", 0)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
