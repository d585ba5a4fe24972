// Stand-in for XPopup's PositionPopupView: its content sits at the top left of the screen.
package com.lxj.xpopup.core

import android.content.Context
import android.view.Gravity

open class PositionPopupView(context: Context?) : BasePopupView(context) {
    override val contentGravity = Gravity.TOP or Gravity.START
}
