/*
 * Handles the confirm button of a dialog by asking VIPSubManagerActivity to refresh the
 * subscription state of the given activity.
 */
package com.zenvivel.paylibrary.vip.ui

import com.zenvivel.paylibrary.vip.DialogUtils

internal class ConfirmCallback(private val activity: VIPSubManagerActivity) :
    DialogUtils.OnConfirmListener {

    override fun onConfirm() {
        VIPSubManagerActivity.refreshSubscription(activity)
    }
}
