// Stand-in for XPopup's AttachListPopupView: a list of texts shown just below its anchor view; a tap on a row
// dismisses it and reports the row. The list layout's root holds the rows; each row shows its text in tv_text.
package com.lxj.xpopup.impl

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import com.dradevia.cacl.R
import com.lxj.xpopup.core.BasePopupView

class AttachListPopupView(context: Context, private val bindLayoutId: Int, private val bindItemLayoutId: Int) :
    BasePopupView(context) {
    internal var data: Array<String> = emptyArray()
    internal var selectListener: ((Int, String) -> Unit)? = null

    override val contentGravity = Gravity.TOP or Gravity.START

    override fun getImplLayoutId(): Int = bindLayoutId

    override fun onCreate() {
        val list = popupContent.getChildAt(0) as ViewGroup
        data.forEachIndexed { i, text ->
            val row = LayoutInflater.from(context).inflate(bindItemLayoutId, list, false)
            row.findViewById<TextView>(R.id.tv_text).text = text
            row.setOnClickListener {
                dismiss()
                selectListener?.invoke(i, text)
            }
            list.addView(row)
        }
    }

    override fun placeContent(host: ViewGroup, params: LayoutParams) {
        val anchor = atView ?: return
        val a = IntArray(2).also { anchor.getLocationInWindow(it) }
        val h = IntArray(2).also { host.getLocationInWindow(it) }
        params.leftMargin = a[0] - h[0]
        params.topMargin = a[1] - h[1] + anchor.height
    }
}
