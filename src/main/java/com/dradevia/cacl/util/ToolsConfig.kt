/*
 * Keeps a few app flags and one timestamp in the private "tools_config" SharedPreferences file,
 * each exposed as a getter and setter pair that reopens the file on every call. Setters write with
 * apply(), so the disk write is queued in the background while a read right after already sees the
 * new in-memory value. When a key has never been written, the flags read false, the runtime reads
 * 0 and the first-run flag reads true.
 */
package com.dradevia.cacl.util

import android.content.Context

object ToolsConfig {

    /**
     * The two thumb-up keys are separate entries, so the shown state and the done state are stored
     * and read independently.
     */
    private const val thumbUpKey = "show_thumbup"
    private const val thumbUpDoneKey = "show_thumb_up_ed"

    private const val lastRuntimeKey = "last_runtime"

    private const val uriTreeKey = "uriTree"

    private const val splashLimitTimeKey = "ShowSplashLimitTime"

    fun getShowThumbUp(context: Context) =
        context.getSharedPreferences("tools_config", Context.MODE_PRIVATE)
            .getBoolean(thumbUpKey, false)

    fun setShowThumbUp(context: Context, state: Boolean) {
        context.getSharedPreferences("tools_config", Context.MODE_PRIVATE)
            .edit().putBoolean(thumbUpKey, state).apply()
    }


    fun getThumbUpDone(context: Context) =
        context.getSharedPreferences("tools_config", Context.MODE_PRIVATE)
            .getBoolean(thumbUpDoneKey, false)

    fun setThumbUpDone(context: Context, state: Boolean) {
        context.getSharedPreferences("tools_config", Context.MODE_PRIVATE)
            .edit().putBoolean(thumbUpDoneKey, state).apply()
    }


    /**
     * Returns 0 until setLastRuntime has stored a value, so callers can treat 0 as never recorded.
     */
    fun getLastRuntime(context: Context) =
        context.getSharedPreferences("tools_config", Context.MODE_PRIVATE)
            .getLong(lastRuntimeKey, 0)

    fun setLastRuntime(context: Context, time: Long) {
        context.getSharedPreferences("tools_config", Context.MODE_PRIVATE)
            .edit().putLong(lastRuntimeKey, time).apply()
    }

    /**
     * Defaults to true, so a fresh install reads as a first run until setFirst(false) is written.
     */
    fun isFirst(context: Context) =
        context.getSharedPreferences("tools_config", Context.MODE_PRIVATE)
            .getBoolean("is_first", true)

    fun setFirst(context: Context, value: Boolean) {
        context.getSharedPreferences("tools_config", Context.MODE_PRIVATE)
            .edit().putBoolean("is_first", value).apply()
    }


    /**
     * Uses a literal key rather than a constant; getSaveTip must keep the same string or it will
     * read a different entry.
     */
    fun setSaveTip(context: Context, value: Boolean) {
        context.getSharedPreferences("tools_config", Context.MODE_PRIVATE)
            .edit().putBoolean("save_tip", value).apply()
    }

    fun getSaveTip(context: Context) =
        context.getSharedPreferences("tools_config", Context.MODE_PRIVATE)
            .getBoolean("save_tip", false)

}
