package com.dradevia.cacl.util

import com.zenvivel.umlibrary.UMPostUtils

/**
 * The practice screens' analytics helper: each call posts one event carrying its value through
 * UMPostUtils.
 */
object EventLogger {
    fun logEvent(eventId: String, value: Any) {
        val map = HashMap<String, String>()
        map[eventId] = value.toString()
        UMPostUtils.onEventMap(Utils.getApp(), eventId, map)
    }
}
