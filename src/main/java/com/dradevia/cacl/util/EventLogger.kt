package com.dradevia.cacl.util

import com.zenvivel.umlibrary.UMPostUtils

/**
 * The practice screens' analytics helper: each call posts one event carrying its value through
 * UMPostUtils.
 */
object EventLogger {
    val instance: EventLogger
        get() = this

    fun logEvent(eventId: String, value: Any) {
        val map = HashMap<String, String>()
        map[eventId] = value.toString()
        UMPostUtils.onEventMap(Utils.getApp(), eventId, map)
    }

    fun log(eventId: String, value: Any) = logEvent(eventId, value)

    fun logActionEvent(eventId: String, value: Any) = logEvent(eventId, value)

    fun record(eventId: String, value: Any) = logEvent(eventId, value)

    fun logCount(eventId: String, value: Any) = logEvent(eventId, value)
}
