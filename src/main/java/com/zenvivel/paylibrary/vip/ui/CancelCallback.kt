/*
 * Handles the confirm button of a cancellation dialog. When both the product ID and the
 * subscription ID are present, it cancels the subscription through VIPSubManagerActivity;
 * otherwise it shows a toast.
 */
package com.zenvivel.paylibrary.vip.ui

import android.text.TextUtils
import android.widget.Toast
import com.zenvivel.paylibrary.vip.DialogUtils

internal class CancelCallback(private val activity: VIPSubManagerActivity) :
    DialogUtils.OnConfirmListener {

    override fun onConfirm() {
        // TextUtils.isEmpty treats null and "" alike, so if either value is missing the cancel
        // call is never made.
        if (TextUtils.isEmpty(VIPSubManagerActivity.getProductId(activity)) || TextUtils.isEmpty(
                VIPSubManagerActivity.getSubscriptionId(activity)
            )
        ) {
                Toast.makeText(activity, "缺少订阅信息，无法取消，请在设置页中的订阅管理中取消", Toast.LENGTH_SHORT).show()
        } else {
                VIPSubManagerActivity.cancelSubscription(activity, VIPSubManagerActivity.getProductId(activity), VIPSubManagerActivity.getSubscriptionId(activity))
        }
    }
}
