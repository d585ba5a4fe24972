// Stand-in for XPopup's BottomPopupView: its content spans the bottom of the screen.
package com.lxj.xpopup.core

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup

open class BottomPopupView(context: Context?) : BasePopupView(context) {
    override val contentGravity = Gravity.BOTTOM
    override val defaultWidth = ViewGroup.LayoutParams.MATCH_PARENT
}
