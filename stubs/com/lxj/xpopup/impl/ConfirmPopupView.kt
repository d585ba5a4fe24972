// Stand-in for XPopup's ConfirmPopupView: title, content, a cancel and a confirm button (ids tv_title,
// tv_content, tv_cancel, tv_confirm in its layout); each button dismisses it, then runs its listener.
package com.lxj.xpopup.impl

import android.content.Context
import android.view.View
import android.widget.TextView
import com.dradevia.cacl.R
import com.lxj.xpopup.core.CenterPopupView

class ConfirmPopupView(context: Context, private val bindLayoutId: Int) : CenterPopupView(context) {
    internal var title: CharSequence? = null
    internal var content: CharSequence? = null
    internal var cancelText: CharSequence? = null
    internal var confirmText: CharSequence? = null
    internal var confirmListener: (() -> Unit)? = null
    internal var cancelListener: (() -> Unit)? = null
    internal var isHideCancel = false

    override fun getImplLayoutId(): Int = if (bindLayoutId != 0) bindLayoutId else R.layout.pop_confirm_layout

    override fun onCreate() {
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<TextView>(R.id.tv_content).text = content
        val cancel = findViewById<TextView>(R.id.tv_cancel)
        val confirm = findViewById<TextView>(R.id.tv_confirm)
        if (cancelText != null) cancel.text = cancelText
        if (confirmText != null) confirm.text = confirmText
        if (isHideCancel) cancel.visibility = View.GONE
        cancel.setOnClickListener {
            dismiss()
            cancelListener?.invoke()
        }
        confirm.setOnClickListener {
            dismiss()
            confirmListener?.invoke()
        }
    }
}
