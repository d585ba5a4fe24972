// Stand-in for the maker's account server client (WeChat code login, user info, unregister). No account
// service is reachable here: each request is answered, on a worker thread as a network reply would be, with
// a refusal.
package com.dradevia.cacl.account

import android.content.Context
import android.util.Log

class AccountApi {
    fun loginByWx(context: Context, code: String, callback: AccountManager.AccountCallback) =
        refuse("loginByWx", callback)

    fun queryUserInfo(context: Context, customerId: String, callback: AccountManager.AccountCallback) =
        refuse("queryUserInfo", callback)

    fun unRegister(context: Context, customerId: String, callback: AccountManager.AccountCallback) =
        refuse("unRegister", callback)

    private fun refuse(request: String, callback: AccountManager.AccountCallback) {
        Log.i("AccountApi", "$request: account service not available")
        Thread { callback.onError("账户服务不可用") }.start()
    }
}
