// Stand-in for the maker's common library: the install channel from the manifest's
// "UMENG_CHANNEL" meta-data ("" when none).
package com.zenvivel.dtcommon.utils

import android.content.Context
import android.content.pm.PackageManager

object ChannelUtils {
    fun getChannel(context: Context): String {
        val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
        return info.metaData?.get("UMENG_CHANNEL")?.toString() ?: ""
    }
}
