// Stand-in for XPopup's BasePopupView (com.lxj.xpopup, served by no registry): a popup laid over the
// activity's content view; a tap outside its content dismisses it (unless turned off).
package com.lxj.xpopup.core

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import listener.PopupStateListener

open class BasePopupView(context: Context?) : FrameLayout(context) {
    internal var dismissOnTouchOutside = true
    internal var destroyOnDismiss = false
    internal var hasShadowBg = true
    internal var popupCallback: PopupStateListener? = null
    internal var atView: View? = null
    protected val popupContent = FrameLayout(context)
    private var created = false

    init {
        popupContent.isClickable = true
        setOnClickListener { if (dismissOnTouchOutside) dismiss() }
    }

    protected open fun getImplLayoutId(): Int = 0

    protected open fun getPopupWidth(): Int = 0

    protected open fun onCreate() {}

    internal open val contentGravity = Gravity.CENTER
    internal open val defaultWidth = ViewGroup.LayoutParams.WRAP_CONTENT

    internal open fun placeContent(host: ViewGroup, params: LayoutParams) {}

    fun show(): BasePopupView {
        if (parent != null) return this
        var c = context
        while (c !is Activity && c is ContextWrapper) c = c.baseContext
        val host = (c as Activity).findViewById<ViewGroup>(android.R.id.content)
        if (!created) {
            if (getImplLayoutId() != 0) LayoutInflater.from(context).inflate(getImplLayoutId(), popupContent, true)
            val width = getPopupWidth()
            addView(popupContent, LayoutParams(if (width > 0) width else defaultWidth, LayoutParams.WRAP_CONTENT, contentGravity))
            created = true
            onCreate()
        }
        setBackgroundColor(if (hasShadowBg) 0x80000000.toInt() else Color.TRANSPARENT)
        placeContent(host, popupContent.layoutParams as LayoutParams)
        host.addView(this, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        popupCallback?.onShow(this)
        return this
    }

    fun dismiss() {
        val host = parent as? ViewGroup ?: return
        host.removeView(this)
        if (destroyOnDismiss) {
            removeAllViews()
            popupContent.removeAllViews()
            created = false
        }
        popupCallback?.onDismiss(this)
    }
}
