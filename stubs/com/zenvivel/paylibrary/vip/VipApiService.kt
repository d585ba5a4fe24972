// Stand-in for the pay library's billing server: lists the plans from the shipped assets/vip_prices.json,
// refuses every order, answers not logged in, no orders, and cannot cancel an account.
package com.zenvivel.paylibrary.vip

import android.util.Log
import com.dradevia.cacl.util.Utils
import com.google.gson.Gson
import com.zenvivel.paylibrary.vip.bean.OrderInfo
import com.zenvivel.paylibrary.vip.bean.PriceBean
import com.zenvivel.paylibrary.vip.bean.SubmitOrderBean
import com.zenvivel.paylibrary.vip.bean.VipUserInfo

class VipApiService private constructor() {

    interface PriceCallback {
        fun onSuccess(cardPrice: PriceBean)
        fun error(msg: String)
    }

    interface OrderCallback {
        fun onSuccess(submitOrderBean: SubmitOrderBean)
        fun error(msg: String)
    }

    interface UserInfoCallback {
        fun onSuccess(vipUserInfo: VipUserInfo)
        fun error(msg: String)
    }

    interface OrderListCallback {
        fun onSuccess(bean: OrderInfo)
        fun error(msg: String)
    }

    interface CancelOrderCallback {
        fun success()
        fun error(msg: String)
    }

    fun getPrices(callback: PriceCallback) {
        val prices = try {
            Utils.getApp().assets.open("vip_prices.json").bufferedReader().use { Gson().fromJson(it, PriceBean::class.java) }
        } catch (e: Exception) {
            Log.w(TAG, "plans not readable", e)
            null
        }
        if (prices != null) callback.onSuccess(prices) else callback.error("获取会员套餐失败")
    }

    fun submitOrder(fpId: String, token: String, callback: OrderCallback) {
        Log.i(TAG, "order $fpId refused")
        callback.error("支付服务暂不可用，未下单")
    }

    fun getUserInfo(token: String, callback: UserInfoCallback) = callback.error("未登录")

    fun queryOrders(userId: String, callback: OrderListCallback) = callback.onSuccess(OrderInfo())

    fun cancelOrder(userId: String, callback: CancelOrderCallback) = callback.error("服务暂不可用")

    companion object {
        private const val TAG = "VipApiService"
        val instance = VipApiService()

        fun init(debug: Boolean) {
            Log.i(TAG, "init debug=$debug")
        }
    }
}
