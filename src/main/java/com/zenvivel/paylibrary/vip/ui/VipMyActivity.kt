/*
 * Shows the signed-in user's membership page: name, round avatar, membership state with days left,
 * and the user's order history fetched from the server. onCreate binds the views and then calls
 * refreshUserInfo, which reads stored preferences and the VIP_API_PAY singleton, then loads orders
 * asynchronously. Both purchase panels open VipBuyActivity, and a successful result there redraws
 * the page. A purchase, a logout or an account cancellation sets needRefresh, and finishWithResult
 * turns that flag into RESULT_OK plus the shared refresh callback. Logout clears the stored user
 * fields locally, while cancellation asks the server first and logs out only on success.
 */
package com.zenvivel.paylibrary.vip.ui

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import api.pay.VIP_API_PAY

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.zenvivel.paylibrary.vip.PayConfig
import com.zenvivel.paylibrary.vip.VipApiService
import com.zenvivel.paylibrary.vip.VipDialogHelper
import com.zenvivel.paylibrary.vip.VipPrefs
import com.zenvivel.paylibrary.vip.bean.OrderInfo
import com.zenvivel.umlibrary.UMPostUtils

import com.zenvivel.paylibrary.R

import adapter.OrderAdapter

class VipMyActivity : AppCompatActivity() {

    private lateinit var backIcon: ImageView
    private lateinit var titleBackground: ImageView
    private lateinit var recyclerView: RecyclerView
    private lateinit var iconView: ImageView
    private lateinit var nameText: TextView
    private lateinit var contactUsView: TextView
    private lateinit var noVipLayout: RelativeLayout
    private lateinit var isVipLayout: RelativeLayout
    private lateinit var noPayRecordLayout: LinearLayout
    private lateinit var vipDescText: TextView
    private lateinit var expireText: TextView
    private lateinit var logOutButton: Button
    private lateinit var cancellationButton: Button
    /**
     * Stays null until the first order load that returns a non-empty list, and is replaced on each
     * later one.
     */
    private var orderAdapter: OrderAdapter? = null
    /**
     * Set after a successful purchase or a logout, so finishWithResult can tell the caller and the
     * pay singleton that the user state changed.
     */
    private var needRefresh = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_vip)
        UMPostUtils.onEvent(applicationContext, "user_detail_show")
        initViews()
        // Must run after initViews, because refreshUserInfo writes to the lateinit views.
        refreshUserInfo()
    }

    private fun initViews() {
        backIcon = findViewById(R.id.vip_my_back)
        backIcon.setOnClickListener { onBackClick(it) }

        contactUsView = findViewById(R.id.vip_my_contactUs)
        titleBackground = findViewById(R.id.title_bg)
        iconView = findViewById(R.id.my_icon)
        nameText = findViewById(R.id.my_name)
        noVipLayout = findViewById(R.id.no_vip_layout)
        isVipLayout = findViewById(R.id.is_vip_layout)
        noPayRecordLayout = findViewById(R.id.no_pay_record_layout)
        recyclerView = findViewById(R.id.vip_pay_recyclerView)
        vipDescText = findViewById(R.id.isVipText)
        expireText = findViewById(R.id.vip_expire_text)
        logOutButton = findViewById(R.id.vip_logout_btn)
        cancellationButton = findViewById(R.id.vip_cancel_btn)

        // Both colours come from PayConfig, so the library's host app can restyle this screen
        // without editing the layout.
        titleBackground.setBackgroundColor(PayConfig.titleBackgroundColor())
        noVipLayout.setBackgroundResource(PayConfig.noVipBackgroundRes())

        contactUsView.setOnClickListener { onContactUsClick(it) }
        isVipLayout.setOnClickListener { onVipClick(it) }
        noVipLayout.setOnClickListener { onNoVipClick(it) }
        cancellationButton.setOnClickListener { onCancellationClick(it) }
        logOutButton.setOnClickListener { showLogoutDialog(it) }
    }

    private fun onBackClick(view: View) {
        finishWithResult()
    }

    private fun onContactUsClick(view: View) {
        VipDialogHelper.showContactUs(this)
    }

    private fun onVipClick(view: View) {
        UMPostUtils.onEvent(applicationContext, "user_detail_purchase_click")
        // Uses the same request code as onNoVipClick, so onActivityResult handles both purchase
        // entry points in one branch.
        startActivityForResult(Intent(applicationContext, VipBuyActivity::class.java), 66)
    }

    private fun onNoVipClick(view: View) {
        UMPostUtils.onEvent(applicationContext, "user_detail_purchase_click")
        startActivityForResult(Intent(applicationContext, VipBuyActivity::class.java), 66)
    }

    private fun onCancellationClick(view: View) {
        VipDialogHelper.showConfirmDialog(this,
            getString(R.string.dialog_tips),
            getString(R.string.dialog_cancellation_tips),
            object : VipDialogHelper.DialogCallback {
                override fun onConfirm() {
                    UMPostUtils.onEvent(applicationContext, "user_detail_wipeoff_click")
                    // The user id is read when the dialog is confirmed, not when it is opened.
                    cancelAccount(VipPrefs.getUserId(applicationContext))
                }
            })
    }

    private fun showLogoutDialog(view: View) {
        VipDialogHelper.showConfirmDialog(this,
            getString(R.string.dialog_tips),
            getString(R.string.dialog_logout_tips),
            object : VipDialogHelper.DialogCallback {
                override fun onConfirm() {
                    UMPostUtils.onEvent(applicationContext, "user_detail_logout_click")
                    logoutAccount()
                }
            })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed purchase leaves the page as it is and keeps needRefresh unchanged.
        if (requestCode == 66 && resultCode == RESULT_OK) {
            needRefresh = true
            refreshUserInfo()
        }
    }

    override fun onBackPressed() {
        finishWithResult()
    }

    private fun logoutAccount() {
        // Resetting these fields puts the stored state back to signed out, and refreshUserInfo
        // treats an empty user id as signed out.
        VipPrefs.setVipExpireTime(applicationContext, 0)
        VipPrefs.setUserId(applicationContext, "")
        VipPrefs.setVip(applicationContext, false)
        VipPrefs.setUserToken(applicationContext, "")
        needRefresh = true
        finishWithResult()
    }

    private fun finishWithResult() {
        // When nothing changed, the activity just finishes with the default result and the refresh
        // callback is not called.
        if (needRefresh) {
            setResult(RESULT_OK)
            VIP_API_PAY.getInstance().vipRefreshCallBack?.refresh()
        }
        finish()
    }

    private fun refreshUserInfo() {
        val userId = VipPrefs.getUserId(applicationContext)
        // With an empty id, no view is updated and no orders are fetched, so the views keep their
        // layout defaults.
        if (userId != "") {
            nameText.text = VIP_API_PAY.getInstance().getUserName(applicationContext)
            Glide.with(applicationContext)
                .load(VIP_API_PAY.getInstance().getUserBitmap(applicationContext))
                .apply(RequestOptions.bitmapTransform(CircleCrop()))
                .into(iconView)

            // Membership comes from the pay singleton, but the expiry time is read straight from
            // VipPrefs.
            if (!VIP_API_PAY.getInstance().isVip(applicationContext)) {
                isVipLayout.visibility = View.INVISIBLE
                noVipLayout.visibility = View.VISIBLE
            } else {
                isVipLayout.visibility = View.VISIBLE
                noVipLayout.visibility = View.INVISIBLE
                val expireTime = VipPrefs.getVipExpireTime(applicationContext)
                // Whole days left until the VIP expiry time
                val remainDays = if (expireTime > 0) {
                    (expireTime - System.currentTimeMillis()) / 24 / 3600 / 1000
                } else {
                    // A non-positive expiry time is treated as zero days.
                    0L
                }
                // Zero and one day each get a fixed one-character label, and every other count is
                // shown as digits.
                vipDescText.text = when (remainDays) {
                    0L -> "今"
                    1L -> "明"
                    else -> remainDays.toString()
                }
            }

            // The logout and cancel buttons are shown only once a signed-in user is found.
            logOutButton.visibility = View.VISIBLE
            cancellationButton.visibility = View.VISIBLE

            loadPayOrders(userId)
        }
    }

    private fun loadPayOrders(userId: String) {
        // The loading dialog opened here is hidden in both callbacks, so it clears on success and
        // on error.
        VipDialogHelper.showLoading(this)
        VipApiService.instance.queryOrders(userId, object : VipApiService.OrderListCallback {
            override fun onSuccess(bean: OrderInfo) {
                // The callback may arrive on any thread, so all view work is posted to the UI
                // thread.
                runOnUiThread {
                    VipDialogHelper.hideLoading()
                    // A null or empty order list shows the no-records placeholder and leaves any
                    // earlier adapter in place.
                    if (!bean.data.isNullOrEmpty()) {
                        // A new layout manager and adapter are set on each successful load.
                        recyclerView.layoutManager = LinearLayoutManager(this@VipMyActivity)
                        orderAdapter = OrderAdapter(bean)
                        recyclerView.adapter = orderAdapter
                        noPayRecordLayout.visibility = View.GONE
                    } else {
                        noPayRecordLayout.visibility = View.VISIBLE
                    }
                }
            }

            override fun error(msg: String) {
                runOnUiThread {
                    VipDialogHelper.hideLoading()
                    Toast.makeText(this@VipMyActivity, "服务器繁忙 请退出程序后重试", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    private fun cancelAccount(userId: String) {
        // No loading dialog is shown here, and the stored state is cleared only after the server
        // reports success.
        VipApiService.instance.cancelOrder(userId, object : VipApiService.CancelOrderCallback {
            override fun success() {
                runOnUiThread {
                    // The toast uses the application context, so it stays on screen after
                    // logoutAccount finishes this activity.
                    Toast.makeText(applicationContext, "注销成功", Toast.LENGTH_SHORT).show()
                    logoutAccount()
                }
            }

            override fun error(msg: String) {
                runOnUiThread {
                    // On failure the user stays signed in and the page stays open.
                    Toast.makeText(this@VipMyActivity, "服务器繁忙 请退出程序后重试", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }
}
