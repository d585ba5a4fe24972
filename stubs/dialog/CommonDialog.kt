// Stand-in for XPopup's builder, which the code calls dialog.CommonDialog.Builder: settings for the next
// popup, then the popup itself.
package dialog

import android.content.Context
import android.view.View
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.AttachListPopupView
import com.lxj.xpopup.impl.ConfirmPopupView
import listener.PopupStateListener

class CommonDialog {
    class Builder(private val context: Context) {
        private var destroyOnDismiss: Boolean? = null
        private var dismissOnTouchOutside: Boolean? = null
        private var hasShadowBg: Boolean? = null
        private var callback: PopupStateListener? = null
        private var atView: View? = null

        fun destroyOnDismiss(destroy: Boolean) = apply { destroyOnDismiss = destroy }

        fun dismissOnTouchOutside(dismiss: Boolean) = apply { dismissOnTouchOutside = dismiss }

        // The popups here never animate, which NoAnimation asks for.
        fun popupAnimation(animation: PopupAnimation) = this

        fun hasShadowBg(shadow: Boolean) = apply { hasShadowBg = shadow }

        fun setPopupCallback(listener: PopupStateListener) = apply { callback = listener }

        fun atView(view: View) = apply { atView = view }

        fun <T : BasePopupView> asCustom(popup: T): T {
            destroyOnDismiss?.let { popup.destroyOnDismiss = it }
            dismissOnTouchOutside?.let { popup.dismissOnTouchOutside = it }
            hasShadowBg?.let { popup.hasShadowBg = it }
            callback?.let { popup.popupCallback = it }
            atView?.let { popup.atView = it }
            return popup
        }

        fun asAttachList(
            data: Array<String>, iconIds: IntArray?, listener: (Int, String) -> Unit,
            bindLayoutId: Int, bindItemLayoutId: Int
        ): AttachListPopupView = asCustom(AttachListPopupView(context, bindLayoutId, bindItemLayoutId).also {
            it.data = data
            it.selectListener = listener
        })

        fun setContent(
            title: CharSequence?, content: CharSequence?, cancelBtnText: CharSequence?, confirmBtnText: CharSequence?,
            confirmListener: (() -> Unit)?, cancelListener: (() -> Unit)?, isHideCancel: Boolean, bindLayoutId: Int = 0
        ): ConfirmPopupView = asCustom(ConfirmPopupView(context, bindLayoutId).also {
            it.title = title
            it.content = content
            it.cancelText = cancelBtnText
            it.confirmText = confirmBtnText
            it.confirmListener = confirmListener
            it.cancelListener = cancelListener
            it.isHideCancel = isHideCancel
        })
    }
}
