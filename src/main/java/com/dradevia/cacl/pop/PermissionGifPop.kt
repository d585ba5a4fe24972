package com.dradevia.cacl.pop

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dradevia.cacl.R
import com.lxj.xpopup.core.CenterPopupView

/**
 * func is set by the one who shows the popup, before OK is tapped; reading it unset throws
 * UninitializedPropertyAccessException.
 */
class PermissionGifPop protected constructor() : CenterPopupView(null) {
    lateinit var func: () -> Unit

    private fun onOkClick(view: View) {
        // OK calls dismiss() and then func(); close calls only dismiss(), so func runs only on OK.
        dismiss()
        func()
    }

    private fun onCloseClick(view: View) {
        dismiss()
    }

    protected override fun onCreate() {
        super.onCreate()
        val okBtn = findViewById<TextView>(R.id.okBtn)
        okBtn.setOnClickListener { view -> onOkClick(view) }

        val closeImg = findViewById<ImageView>(R.id.closeImg)
        closeImg.setOnClickListener { view -> onCloseClick(view) }
    }

    protected override fun getImplLayoutId(): Int {
        return R.layout.pop_permission_gif_layout
    }
}
