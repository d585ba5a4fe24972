/*
 * Shows VIP price packages, lets the user pick one and pays for it through WeChat. Prices load
 * from VipApiService into a PriceAdapter, whose selection sets fpId and fpTitle. The buy button
 * sends fpId with the stored token to submitOrder, and the returned order fields fill a WeChat
 * PayReq. A payment result arrives as an Intent carrying the boolean extra vip_pay_success, either
 * at creation or through onNewIntent, and triggers a user-info query that confirms the new expiry
 * time. The wxPayPending and paySucceeded flags decide, on each exit through refreshAndFinish,
 * whether unpaid orders are refreshed and whether RESULT_OK is returned.
 */
package com.zenvivel.paylibrary.vip.ui

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.pay.VIP_API_PAY
import com.zenvivel.paylibrary.vip.PayConfig
import com.zenvivel.paylibrary.vip.VipApiService
import com.zenvivel.paylibrary.vip.VipDialogHelper
import com.zenvivel.paylibrary.vip.VipPrefs
import com.zenvivel.paylibrary.vip.bean.PriceBean
import com.zenvivel.paylibrary.vip.bean.SubmitOrderBean
import com.zenvivel.paylibrary.vip.bean.VipUserInfo
import com.zenvivel.umlibrary.UMPostUtils
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zenvivel.paylibrary.R
import com.zenvivel.dtcommon.privacy.AgreementActivity
import adapters.PriceAdapter
import java.util.HashMap

class VipBuyActivity : AppCompatActivity() {

    private lateinit var mBackButton: ImageView
    private lateinit var recyclerView: RecyclerView
    private var adapter: PriceAdapter? = null
    private lateinit var buyButton: Button
    private lateinit var problemView: TextView
    private lateinit var userAgreementsView: TextView

    private var wxApi: IWXAPI? = null
    /**
     * Set when a payment result or a successful login result arrives, and read only by
     * refreshAndFinish to fire the refresh callback and return RESULT_OK.
     */
    private var paySucceeded = false
    /**
     * True from the moment a PayReq is handed to WeChat until a success result is handled; while
     * it is true, leaving the screen asks for the unpaid order list to be refreshed.
     */
    private var wxPayPending = false
    /**
     * Id of the selected package; the buy button treats an empty value as no selection and shows a
     * toast instead of ordering.
     */
    private var fpId = ""
    private var fpTitle = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy_vip)
        // Called with false before any request; loadPrices, submitOrder and queryVipStatus all go
        // through VipApiService.instance afterwards.
        VipApiService.init(false)
        bindViews()
        initListeners()
    }

    private fun bindViews() {
        mBackButton = findViewById(R.id.vip_buy_back)
        recyclerView = findViewById(R.id.vip_recyclerView)
        buyButton = findViewById(R.id.buy_btn)
        problemView = findViewById(R.id.vip_problem)
        userAgreementsView = findViewById(R.id.vip_user_agreements)

        mBackButton.setOnClickListener { onBackPressed() }
    }

    private fun initListeners() {
        userAgreementsView.setOnClickListener { startActivity(Intent(applicationContext, AgreementActivity::class.java)) }
        problemView.setOnClickListener { startActivity(Intent(applicationContext, PurchaseDetailActivity::class.java)) }
        buyButton.setOnClickListener {
            if (fpId != "") {
                submitOrder()
            } else {
                Toast.makeText(applicationContext, "未选择VIP套餐", Toast.LENGTH_SHORT).show()
            }
        }

        // Runs at creation so that a launch carrying the payment extra is handled at once; prices
        // are not loaded yet, so fpId and fpTitle are empty and the event's package value is just
        // "-".
        handlePayResult(intent)
        loadPrices()
    }

    private fun loadPrices() {
        VipDialogHelper.showLoading(this)
        // Both callbacks switch back with runOnUiThread before touching views, toasts or the
        // loading dialog.
        VipApiService.instance.getPrices(object : VipApiService.PriceCallback {
            override fun onSuccess(cardPrice: PriceBean) {
                runOnUiThread { showPrices(cardPrice) }
            }

            override fun error(msg: String) {
                runOnUiThread { showPriceError(msg) }
            }
        })
    }

    private fun showPrices(cardPrice: PriceBean) {
        VipDialogHelper.hideLoading()
        // Preselects the last entry: with three packages, index 2 supplies fpId and fpTitle until
        // the user taps another row. A null or empty list leaves the previous values, which are
        // empty on first load.
        if (!cardPrice.data.isNullOrEmpty()) {
            fpId = cardPrice.data!![cardPrice.data!!.size - 1].fpId!!
            fpTitle = cardPrice.data!![cardPrice.data!!.size - 1].fpTitle!!
        }

        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = PriceAdapter(cardPrice).apply {
            setOnSelectListener(object : PriceAdapter.SelectListener {
                // i indexes the same data list the adapter was built from, so the stored pair
                // matches the tapped row.
                override fun onSelect(cardPrice: PriceBean, i: Int) {
                    fpId = cardPrice.data!![i].fpId!!
                    fpTitle = cardPrice.data!![i].fpTitle!!
                }
            })
        }
        recyclerView.adapter = adapter
    }

    private fun showPriceError(msg: String) {
        VipDialogHelper.hideLoading()
        Toast.makeText(applicationContext, msg, Toast.LENGTH_SHORT).show()
    }

    private fun submitOrder() {
        val token = VipPrefs.getToken(applicationContext)
        // An empty token leads to the login dialog; confirming opens VipWxLogInActivity, and a
        // successful result calls this method again from onActivityResult.
        if (token.isNotEmpty()) {
            val purchaseMap: MutableMap<String, String> = HashMap()
            // The analytics value joins id and title with a dash, so id 3 and title "Year" give
            // "3-Year".
            purchaseMap["package"] = "$fpId-$fpTitle"
            UMPostUtils.onEventMap(applicationContext, "perchase_perchase_click", purchaseMap)
            VipApiService.instance.submitOrder(fpId, token, object : VipApiService.OrderCallback {
                override fun onSuccess(submitOrderBean: SubmitOrderBean) {
                    runOnUiThread { startWxPay(submitOrderBean) }
                }

                override fun error(msg: String) {
                    runOnUiThread { Toast.makeText(applicationContext, msg, Toast.LENGTH_SHORT).show() }
                }
            })
        } else {
            VipDialogHelper.showLogin(this, object : VipDialogHelper.DialogCallback {
                override fun onConfirm() {
                    startActivityForResult(Intent(applicationContext, VipWxLogInActivity::class.java), 55)
                }
            })
        }
    }

    private fun startWxPay(submitOrderBean: SubmitOrderBean) {
        val payConfig = PayConfig
        // A new API object is created and registered with PayConfig's app id on each order, while
        // the PayReq itself uses the appid returned with the order.
        wxApi = WXAPIFactory.createWXAPI(this, payConfig.getAppId())
        wxApi!!.registerApp(payConfig.getAppId())
        // Minimum WeChat SDK version that supports payment
        if (wxApi!!.getWXAppSupportAPI() >= 570425345) {
            val req = PayReq()
            req.appId = submitOrderBean.data!!.appid
            req.partnerId = submitOrderBean.data!!.partnerid
            req.prepayId = submitOrderBean.data!!.prepayid
            req.packageValue = "Sign=WXPay"
            req.nonceStr = submitOrderBean.data!!.noncestr
            req.timeStamp = submitOrderBean.data!!.timestamp
            req.sign = submitOrderBean.data!!.sign
            wxApi!!.sendReq(req)
            // Set only after sendReq, so an unsupported WeChat version never marks a payment as
            // pending.
            wxPayPending = true
        } else {
            Toast.makeText(applicationContext, "微信打开失败", Toast.LENGTH_SHORT).show()
        }
    }

    private fun handlePayResult(intent: Intent?) {
        // A null intent or a missing extra counts as no result, so ordinary launches do nothing
        // here.
        if (intent != null && intent.getBooleanExtra("vip_pay_success", false)) {
            paySucceeded = true
            wxPayPending = false
            val purchaseMap: MutableMap<String, String> = HashMap()
            purchaseMap["package"] = "$fpId-$fpTitle"
            UMPostUtils.onEventMap(applicationContext, "perchase_succeed", purchaseMap)
            queryVipStatus()
        }
    }

    private fun queryVipStatus() {
        val token = VipPrefs.getToken(applicationContext)
        if (token.isNotEmpty()) {
            VipApiService.instance.getUserInfo(token, object : VipApiService.UserInfoCallback {
                override fun onSuccess(vipUserInfo: VipUserInfo) {
                    // A null anywhere along this chain ends the callback with no message. A value
                    // of zero or less shows an error toast instead of being stored.
                    val expireTime = vipUserInfo.data?.userDo?.customerMemberExpireTime
                    if (expireTime != null) {
                        if (expireTime > 0) {
                            VipPrefs.setVipExpireTime(applicationContext, expireTime)
                            runOnUiThread {
                                VipDialogHelper.showSuccess(this@VipBuyActivity, "恭喜您成为尊贵的VIP用户", object : VipDialogHelper.DialogCallback {
                                    override fun onConfirm() {
                                        // Closing the success dialog uses the same exit path as
                                        // the back button, so the refresh callback and RESULT_OK
                                        // are applied.
                                        refreshAndFinish()
                                    }
                                })
                            }
                        } else {
                            runOnUiThread { Toast.makeText(applicationContext, "出现错误 请退出程序后重试", Toast.LENGTH_LONG).show() }
                        }
                    }
                }

                override fun error(msg: String) {
                    runOnUiThread { Toast.makeText(applicationContext, msg, Toast.LENGTH_SHORT).show() }
                }
            })
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handlePayResult(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 55 matches the request code used when launching VipWxLogInActivity; a cancelled login
        // changes nothing.
        if (requestCode == 55 && resultCode == RESULT_OK) {
            paySucceeded = true
            submitOrder()
        }
    }

    override fun onBackPressed() {
        refreshAndFinish()
    }

    private fun refreshAndFinish() {
        // The two checks are independent. A pending WeChat payment triggers the unpaid-order
        // refresh with the current token. A success flag calls the registered refresh callback, if
        // one exists, and sets RESULT_OK before finish.
        if (wxPayPending) {
            VIP_API_PAY.getInstance().refreshUnpaidOrderList(applicationContext, VipPrefs.getToken(applicationContext))
        }
        if (paySucceeded) {
            VIP_API_PAY.getInstance().getVipRefreshCallBack()?.refresh()
            setResult(RESULT_OK)
        }
        finish()
    }
}
