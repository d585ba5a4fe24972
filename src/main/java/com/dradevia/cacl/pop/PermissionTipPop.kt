/*
 * Positioned popup as wide as the screen that shows a permission tip. onCreate wires the sure
 * button and resizes the title view, and the lambda given at construction is the action behind
 * that button.
 */
package com.dradevia.cacl.pop

import android.content.Context
import android.view.View
import android.widget.TextView
import com.zenvivel.toutiaolibrary.util.UIUtils
import com.dradevia.cacl.R
import com.lxj.xpopup.core.PositionPopupView
import screen.ScreenUtils

/**
 * func runs only from the sure button, after dismiss().
 */
class PermissionTipPop(context: Context, private val func: () -> Unit) : PositionPopupView(context) {
    private fun onSureClick(view: View?) {
        dismiss()
        func()
    }

    protected override fun onCreate() {
        super.onCreate()
        val sureTv = findViewById<TextView>(R.id.sureTv)
        sureTv.setOnClickListener { view -> onSureClick(view) }

        val titleView = findViewById<View>(R.id.titleView)
        val rootParams = titleView.layoutParams
        // Sets the height on the existing params object in place, so the title view matches the
        // title bar height.
        rootParams.height = ScreenUtils.getTitleBarHeight()
    }

    protected override fun getImplLayoutId(): Int {
        return R.layout.permission_tip_layout
    }

    protected override fun getPopupWidth(): Int {
        return UIUtils.getScreenWidthInPx(getContext())
    }
}
