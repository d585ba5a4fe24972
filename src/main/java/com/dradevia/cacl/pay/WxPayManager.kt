/*
 * Handles in-app payment through the WeChat SDK and exposes the results as LiveData. initWxApi
 * must run first, because submitOrder's success path passes the server's prepay fields to
 * sendPayRequest, which dereferences wxApi with !!. loadPrice and loadOrderList post their results
 * into priceLiveData and orderListLiveData on the Activity's UI thread. Every network call goes
 * through the one PayApi held here and reports back through a PayApi.ApiCallback.
 */
package com.dradevia.cacl.pay

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenvivel.umlibrary.UMPostUtils
import com.google.gson.Gson
import com.dradevia.cacl.account.WxLoginConfig
import com.dradevia.cacl.bean.PayOrderListBean
import com.zenvivel.paylibrary.vip.bean.PriceBean
import com.zenvivel.paylibrary.vip.bean.SubmitOrderBean
import com.dradevia.cacl.util.Utils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * A process-wide singleton reached through instance, so its LiveData outlives any one Activity
 * that observes it.
 */
class WxPayManager : ViewModel() {

    private var wxApi: IWXAPI? = null
    private val gson = Gson()//json解析
    private val payApi= PayApi()//网络实例
    val priceLiveData = MutableLiveData<PriceBean>()//价格实体
    val orderListLiveData=MutableLiveData<List<PayOrderListBean.DataBean>>()
    /**
     * Only ever set to true in this class, by the price callback on both success and error;
     * nothing here resets it to false.
     */
    val loadingLiveData=MutableLiveData<Boolean>()

    companion object {

        // Volatile, so the unlocked first null check in instance sees a fully built object; the
        // second check inside the lock stops two threads from each creating one.
        @Volatile
        private var singleton: WxPayManager? = null

        val instance:WxPayManager
            get() {
                if (null == singleton) {
                    synchronized(WxPayManager::class.java) {
                        if (null == singleton) {
                            singleton = WxPayManager()
                        }
                    }
                }
                return singleton!!
            }
    }
    //唤起微信
    private fun sendPayRequest(bean: SubmitOrderBean) {
        val request = PayReq()
        // A response whose data block is null throws NullPointerException here, on whichever
        // thread the submit callback runs.
        request.appId = bean.data!!.appid
        request.nonceStr = bean.data!!.noncestr
        request.partnerId = bean.data!!.partnerid
        request.prepayId = bean.data!!.prepayid
        request.packageValue = "Sign=WXPay"
        request.timeStamp = bean.data!!.timestamp
        request.sign = bean.data!!.sign
        //发起支付
        wxApi!!.sendReq(request)
    }

    /**
     * Both outcomes move to the Activity's UI thread before touching LiveData, because setting
     * value off the main thread throws.
     */
    private class PriceRequestCallback(private val activity: Activity, private val manager: WxPayManager): PayApi.ApiCallback{
        override fun onSuccess(json: String) {

            activity.runOnUiThread {
                handlePriceJson(manager, json)
            }
        }

        override fun error(msg: String) {
            activity.runOnUiThread {
                notifyLoadingDone(manager)
            }
        }
        private fun notifyLoadingDone(manager: WxPayManager){
        manager.loadingLiveData.value = true
        }
        private fun handlePriceJson(manager: WxPayManager, json: String){
            // The flag is set before parsing, so it flips even when the JSON has no data, and
            // priceLiveData then keeps its previous value.
            manager.loadingLiveData.value = true
            val priceBean = manager.gson.fromJson(json, PriceBean::class.java)
            if (priceBean == null || null == priceBean.data) {
                return
            }
            manager.priceLiveData.value = priceBean
        }
    }



    //获取订单列表
    fun loadOrderList(activity: Activity){
        val ticket=WxLoginConfig.getTicket()
        // With no saved login ticket, customerId is null and the !! below throws before any
        // request is sent.
        val customerId= ticket?.data?.userDo?.customerId
        payApi.queryOrderList(activity, customerId!!,object : PayApi.ApiCallback{
            override fun onSuccess(json: String) {
                val orderList= gson.fromJson(json,PayOrderListBean::class.java)
                // An empty or data-less list is not posted, so observers keep the previous list;
                // errors are dropped the same way.
                if (orderList!=null&&null!=orderList.data&&orderList.data!!.isNotEmpty()){
                    activity.runOnUiThread {
                        orderListLiveData.value = orderList.data
                    }
                }
            }

            override fun error(msg: String) {

            }

        })
    }
    //注册
    fun initWxApi(context: Context) {
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WX_APP_ID")
        wxApi?.registerApp("YOUR_WX_APP_ID")
    }
    //获取价格
    fun loadPrice(act: Activity) {
        payApi.getFixedPrices(PriceRequestCallback(act, this))
    }
    //提交订单

    fun submitOrder(cxt: Context,fixedPriceId:String,userId:String) {
        payApi.submitOrder(cxt,fixedPriceId,userId,object: PayApi.ApiCallback{
            override fun onSuccess(json: String) {
                // Runs on the callback's own thread and sends the SDK request without first moving
                // to the UI thread.
                Log.e("aabb",json)
                val bean = gson.fromJson(json, SubmitOrderBean::class.java)
                sendPayRequest(bean)
            }

            override fun error(msg: String) {

                Log.e("aabb",msg)
                // The same event name is recorded for every failed submit, whatever fixedPriceId
                // was ordered.
                UMPostUtils.onEvent(Utils.getApp(), "membership_for_one_month_purchase_failed")
            }

        })
    }
}
