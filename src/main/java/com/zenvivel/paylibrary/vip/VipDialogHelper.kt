/*
 * Builds plain AlertDialogs on the given activity; confirm-style dialogs run the callback only
 * from their positive button.
 */
package com.zenvivel.paylibrary.vip

import android.app.Activity
import android.app.AlertDialog

/** The pay library's dialogs: loading, login needed, success, contact us, confirm. */
object VipDialogHelper {

    interface DialogCallback {
        fun onConfirm()
    }

    /**
     * The one loading dialog in view; showLoading dismisses any earlier one first, and hideLoading
     * drops the reference.
     */
    private var loading: AlertDialog? = null

    fun showLoading(activity: Activity) {
        hideLoading()
        loading = AlertDialog.Builder(activity).setMessage("加载中…").setCancelable(false).show()
    }

    fun hideLoading() {
        loading?.takeIf { it.isShowing }?.dismiss()
        loading = null
    }

    fun showLogin(activity: Activity, callback: DialogCallback) {
        showConfirmDialog(activity, "提示", "请先登录后再开通会员", callback, "去登录")
    }

    fun showSuccess(activity: Activity, msg: String, callback: DialogCallback) {
        // Not cancelable, so the back key cannot close it without the callback.
        AlertDialog.Builder(activity)
            .setMessage(msg)
            .setCancelable(false)
            .setPositiveButton("确定") { _, _ -> callback.onConfirm() }
            .show()
    }

    fun showContactUs(activity: Activity) {
        AlertDialog.Builder(activity)
            .setTitle("联系我们")
            .setMessage("购买或会员问题请发邮件至 feedback@mail.example")
            .setPositiveButton("确定", null)
            .show()
    }

    /**
     * The negative button and the back key close it without the callback; ok lets showLogin
     * relabel the positive button.
     */
    fun showConfirmDialog(activity: Activity, title: String, msg: String, callback: DialogCallback, ok: String = "确定") {
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(msg)
            .setPositiveButton(ok) { _, _ -> callback.onConfirm() }
            .setNegativeButton("取消", null)
            .show()
    }
}
