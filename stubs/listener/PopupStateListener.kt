// Stand-in for XPopup's popup callback (named listener.PopupStateListener by the code): told when a popup shows
// and when it is dismissed.
package listener

import com.lxj.xpopup.core.BasePopupView

interface PopupStateListener {
    fun onShow(popupView: BasePopupView?)
    fun onDismiss(popupView: BasePopupView?)
}
