// Stand-in for the maker's pay server client (prices, orders, order history). No billing service is
// reachable here: each request is answered, on a worker thread as a network reply would be, with an error,
// so nothing is listed and no order is placed.
package com.dradevia.cacl.pay

import android.content.Context
import android.util.Log

class PayApi {
    interface ApiCallback {
        fun onSuccess(json: String)
        fun error(msg: String)
    }

    fun queryOrderList(context: Context, customerId: String, callback: ApiCallback) =
        refuse("queryOrderList", callback)

    fun getFixedPrices(callback: ApiCallback) = refuse("getFixedPrices", callback)

    fun submitOrder(context: Context, fixedPriceId: String, userId: String, callback: ApiCallback) =
        refuse("submitOrder", callback)

    private fun refuse(request: String, callback: ApiCallback) {
        Log.i("PayApi", "$request: pay service not available")
        Thread { callback.error("支付服务不可用") }.start()
    }
}
