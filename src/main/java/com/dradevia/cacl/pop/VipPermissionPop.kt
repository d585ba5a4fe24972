/*
 * Bottom popup that offers a VIP purchase, with a close icon and a buy button bound in onCreate.
 * The lambda passed to the constructor is the purchase action that the buy button triggers.
 */
package com.dradevia.cacl.pop

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dradevia.cacl.R
import com.lxj.xpopup.core.BottomPopupView

class VipPermissionPop(context: Context, private val func: () -> Unit): BottomPopupView(context) {

    private fun onCloseClick(view: View?) {
        dismiss()
    }

    /**
     * Buy calls dismiss() and then func(); close calls only dismiss(), so func runs only on buy.
     */
    private fun onBuyClick(view: View?) {
        dismiss()
        func()
    }

    protected override fun onCreate() {
        super.onCreate()
        val closeImg = findViewById<ImageView>(R.id.closeImg)
        closeImg.setOnClickListener { view -> onCloseClick(view) }

        val buyVipBtn = findViewById<TextView>(R.id.buyVipBtn)
        buyVipBtn.setOnClickListener { view -> onBuyClick(view) }
    }

    protected override fun getImplLayoutId(): Int {
        // The findViewById calls in onCreate look up ids inside this layout, so closeImg and
        // buyVipBtn must exist in it.
        return R.layout.pop_vip_permission_layout
    }
}
