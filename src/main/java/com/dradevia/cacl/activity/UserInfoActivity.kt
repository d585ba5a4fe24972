/*
 * Shows the signed-in user's avatar, nickname and payment order history, and offers logout and
 * account deletion behind confirmation dialogs. initViewModel creates the view model and fetches
 * the account and pay managers; getDataBindingConfig then hands the view model and a ClickHandler
 * to the layout. onCreate wires the list and profile views, then asks WxPayManager to load orders
 * and observes its LiveData. Button taps in the layout reach ClickHandler, which logs an analytics
 * event, shows a CommonDialog and, on confirm, delegates to AccountManager.
 */
package com.dradevia.cacl.activity

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.PayHistoryAdapter
import app.binding.UserInfoBinding
import dialog.CommonDialog
import app.viewmodel.ViewModelArgs
import app.viewmodel2.InputViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.zenvivel.umlibrary.UMPostUtils
import com.dradevia.cacl.BR
import com.dradevia.cacl.R
import com.dradevia.cacl.account.AccountManager
import com.dradevia.cacl.base.BaseActivity
import com.dradevia.cacl.bean.PayOrderListBean
import com.dradevia.cacl.pay.WxPayManager
import com.dradevia.cacl.util.Utils
import com.dradevia.cacl.views.PlaceholderView

class UserInfoActivity : BaseActivity() {

    /**
     * These three are lateinit and assigned only in initViewModel, so reading any of them before
     * that call throws UninitializedPropertyAccessException.
     */
    lateinit var userInfoVm: InputViewModel
    lateinit var accountViewModel: AccountManager
    lateinit var payViewModel: WxPayManager
    /**
     * The nullable view fields are filled in initViews; until then, safe calls on them do nothing.
     */
    private var recyclerView: RecyclerView? = null
    private var placeholderView: PlaceholderView? = null
    private var adapter: PayHistoryAdapter? = null


    /**
     * Reads userInfoVm, so initViewModel must already have run; a new ClickHandler is bound under
     * BR.actions so layout click expressions can call its public methods.
     */
    override fun getDataBindingConfig(): ViewModelArgs {
        // 7: view model variable, 3: click handler variable
        return ViewModelArgs(R.layout.activity_user_info, 7, userInfoVm)
            .put(BR.actions, ClickHandler())
    }

    override fun initViewModel() {
        userInfoVm = InputViewModel()
        accountViewModel = AccountManager.instance
        payViewModel = WxPayManager.instance
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // initViews must come first: it creates the adapter, and the observer in loadOrders feeds
        // results to it through a safe call that would drop them if it were still null.
        initViews()
        loadOrders()
    }

    private fun loadOrders() {
        // Loading is requested before observing; LiveData hands the latest value to an observer
        // when it becomes active, so a result posted first is still delivered. The observer is
        // bound to this activity's lifecycle and is dropped on destroy.
        payViewModel.loadOrderList(this)
        payViewModel.orderListLiveData.observe(this) { orders: List<PayOrderListBean.DataBean>? ->
            (mBinding as UserInfoBinding).mEmptyView.visibility =
                if (orders != null && orders.isNotEmpty()) View.GONE else View.VISIBLE
            // The list goes to the adapter even when it is null or empty.
            adapter?.setItems(orders)
        }
    }

    private fun initViews() {
        recyclerView = (mBinding as UserInfoBinding).mListView
        val linearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        recyclerView?.layoutManager = linearLayoutManager
        adapter = PayHistoryAdapter()
        recyclerView?.adapter = adapter

        placeholderView = (mBinding as UserInfoBinding).mEmptyView

        accountViewModel.memberExpireText

        // The image is cropped to fill the view first and then given 96 dp corners, converted to
        // pixels for this screen; swapping the two transforms would round the corners before
        // cropping.
        val requestOptions =
            RequestOptions().transform(CenterCrop(), RoundedCorners(Utils.dp2px(this, 96f)))
        Glide.with(this)
            .load(accountViewModel.headImgUrl)
            .placeholder(R.drawable.user_icon_placeholder)
            .apply(requestOptions)
            .into((mBinding as UserInfoBinding).mUserIcon)
        (mBinding as UserInfoBinding).mUserName.text = accountViewModel.nickName
    }

    /**
     * Declared inner so it can call the activity's finish and reach its accountViewModel.
     */
    inner class ClickHandler {


        fun close() {
            finish()
        }

        fun showDeleteAccountDialog() {
            // The event is logged before the dialog opens, so the tap counts even if the user
            // cancels.
            UMPostUtils.onEvent(Utils.getApp(), "user_detail_wipeoff_click")
            // Of the two callbacks, one deletes the account through AccountManager and the other
            // is a no-op.
            CommonDialog.Builder(this@UserInfoActivity)
                .setContent(
                    "提示",
                    "注销账户将删除您的全部信息包括您已购买的会员权益",
                    "取消",
                    "确定注销",
                    { deleteAccount(this@UserInfoActivity) },
                    { doNothing() },
                    false, R.layout.pop_distory_account_layout
                )
                .show()
        }

        fun showLogoutDialog() {
            UMPostUtils.onEvent(Utils.getApp(), "user_detail_logout_click")
            CommonDialog.Builder(this@UserInfoActivity)
                .setContent("提示",
                    "确定要退出吗？",
                    "取消",
                    "确定",
                    { logout(this@UserInfoActivity) },
                    { ignore() },
                    false, R.layout.pop_logout_layout)
                .show()

        }

        private fun ignore() {

        }

        /**
         * Logout and account deletion both pass the activity itself to AccountManager, which does
         * the work.
         */
        private fun logout(activity: UserInfoActivity) {
            activity.accountViewModel
                .logout(activity, true)
        }

        private fun doNothing() {}

        private fun deleteAccount(activity: UserInfoActivity) {
            activity.accountViewModel
                .cancelAccount(activity)

        }
    }
}
