/*
 * Receives the result of WxLoginManager.login. A successful authorization forwards the account
 * fields to the activity's backend login, and an error prints the stack trace and shows a retry
 * toast.
 */
package com.zenvivel.paylibrary.vip.ui

import android.widget.Toast
import login.WxLoginManager

internal class WxAuthCallback(private val activity: VipLogInActivity) : WxLoginManager.Callback {
    override fun onAuthSuccess(
        code: String, openid: String, unionId: String, displayName: String, headUrl: String
    ) {
        // displayName and headUrl become the nickname and img arguments of the backend login.
        VipLogInActivity.onWxAuthSuccess(activity, code, openid, unionId, displayName, headUrl)
    }

    override fun error(e: Exception) {
        e.printStackTrace()
        Toast.makeText(activity.applicationContext, "登录失败 请重试", Toast.LENGTH_SHORT).show()
    }
}
