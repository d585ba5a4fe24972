/*
 * Decides on each call whether to show a notice dialog and stores the user's answers in
 * ToolsConfig. Cancelling or dismissing the dialog records today's day stamp, so it does not show
 * again until a later day. Confirming, or ticking the checkbox, sets the done flag that stops it
 * for good.
 */
package com.dradevia.cacl.util

import android.app.Activity
import dialog.NoticeDialog
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

object NoticeHelper {
    /**
     * yyyyMMdd has a fixed width, so its Long value orders the same way as calendar days in the
     * device's time zone.
     */
    private val dateFormat: DateFormat = SimpleDateFormat("yyyyMMdd")
    fun showIfNeeded(activity: Activity) {
        if (ToolsConfig.getThumbUpDone(activity.applicationContext)) {
            return
        }

        val lastRuntime = ToolsConfig.getLastRuntime(activity.applicationContext)
        val date = Date(System.currentTimeMillis())
        val formatDate = dateFormat.format(date)

        if (ToolsConfig.getShowThumbUp(activity.applicationContext)) {
            if (lastRuntime == 0L) {
                showNoticeDialog(activity)
                return
            }
            if (formatDate.toLong() > lastRuntime) {
                showNoticeDialog(activity)
                return
            }
        }
        // Reached when the show flag was off, so the first call only turns the flag on and the
        // dialog can appear from the next call. Also reached on any day that is not after the
        // stored stamp.
        ToolsConfig.setShowThumbUp(activity.applicationContext, true)
    }

    private fun showNoticeDialog(activity: Activity) {
        NoticeDialog(activity, NoticeDialogCallback(activity)).show()
    }

    private class NoticeDialogCallback(private val activity: Activity) : NoticeDialog.Callback {
        override fun onCancel() {
            val date = Date(System.currentTimeMillis())
            val formatDate = dateFormat.format(date)
            ToolsConfig.setLastRuntime(activity.applicationContext, formatDate.toLong())
        }

        override fun onDismiss() {
            val date = Date(System.currentTimeMillis())
            val formatDate = dateFormat.format(date)
            ToolsConfig.setLastRuntime(activity.applicationContext, formatDate.toLong())
        }

        override fun onConfirm() {
            ToolsConfig.setThumbUpDone(activity.applicationContext, true)
        }

        override fun onCheckChanged(done: Boolean) {
            ToolsConfig.setThumbUpDone(activity.applicationContext, done)
        }
    }
}
