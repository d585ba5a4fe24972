// Stand-in for the maker's analytics library (UMeng wrapper): records each event to the log.
package com.zenvivel.umlibrary

import android.content.Context
import android.util.Log

object UMPostUtils {
    private const val TAG = "UMPostUtils"

    fun init(context: Context) {
        Log.i(TAG, "init ${context.packageName}")
    }

    fun onEvent(context: Context, eventId: String) {
        Log.i(TAG, "event $eventId")
    }

    fun onEventMap(context: Context, eventId: String, map: Map<String, String>) {
        Log.i(TAG, "event $eventId $map")
    }

    fun submitPolicyGrant(context: Context, granted: Boolean) {
        Log.i(TAG, "policy granted=$granted")
    }

    fun onActivityPause(context: Context) {
        Log.i(TAG, "pause ${context.javaClass.simpleName}")
    }

    fun onActivityResume(context: Context) {
        Log.i(TAG, "resume ${context.javaClass.simpleName}")
    }
}
