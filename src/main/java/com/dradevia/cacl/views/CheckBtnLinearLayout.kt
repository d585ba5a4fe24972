/*
 * A clickable row that shows the chosen entry from a fixed list of three labels and opens a
 * dropdown list popup anchored to itself. Picking an entry runs onItemChosen, which updates the
 * label through setChosePos and then passes the index and text to itemChoseCallback. The popup's
 * show and dismiss callbacks flip expanded and call updateStyle. While the popup is open the row
 * has a filled background, white text and an up arrow; otherwise it has an outline, the main
 * colour and a down arrow.
 */
package com.dradevia.cacl.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.dradevia.cacl.R
import com.lxj.xpopup.core.BasePopupView
import com.lxj.xpopup.enums.PopupAnimation
import com.lxj.xpopup.impl.AttachListPopupView
import dialog.CommonDialog
import listener.PopupStateListener
import callback.ItemChoseCallback

class CheckBtnLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(
    context, attrs, defStyleAttr
) {

    private var contentView: TextView? = null
    private var statusView: ImageView? = null

    /**
     * Assigned at the end of init; the click listener refers to it earlier, but a click can only
     * arrive after construction has finished.
     */
    private val popupView: AttachListPopupView

    private var expanded = false

    private var items = arrayOf("加法", "减法", "加减混合")

    private var chosenText: String? = null
    /**
     * Stays null, and the label keeps its layout text, until setChosePos receives an index within
     * the list.
     */
    private var chosePos: Int? = null

    var itemChoseCallback: ItemChoseCallback? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.check_btn_linearlayout, this, true)

        contentView = findViewById(R.id.contentTv)
        statusView = findViewById(R.id.statusImg)

        // Runs with expanded still false, so a new row always starts in the outlined, arrow-down
        // style.
        updateStyle()

        setOnClickListener { v ->
            showPopup(v)
        }

        // Anchored to this view without a shadow or animation; the two layout ids supply the popup
        // container and each row, and a selection is routed to onItemChosen.
        popupView =
            CommonDialog.Builder(context).popupAnimation(PopupAnimation.NoAnimation).hasShadowBg(false).setPopupCallback(object :
                PopupStateListener {
                override fun onShow(popupView: BasePopupView?) {
                    expanded = true
                    updateStyle()
                }

                override fun onDismiss(popupView: BasePopupView?) {
                    expanded = false
                    updateStyle()
                }
            }).atView(this@CheckBtnLinearLayout)
                .asAttachList(items, null, { i: Int, s: String -> onItemChosen(i, s) },
                    R.layout.dialog_calc_type_layout, R.layout.item_dialog_calc_type_layout)
    }

    private fun showPopup(v: View) {
        popupView.show()
    }

    private fun onItemChosen(i: Int, s: String) {
        // Updating the label first means the callback already sees the new text on screen when it
        // runs.
        setChosePos(i)
        itemChoseCallback?.onItemChose(i, s)
    }


    fun updateStyle() {
        if (expanded) {
            contentView?.setBackgroundResource(R.drawable.solid_2163ff_r6)
            contentView?.setTextColor(ContextCompat.getColor(context, R.color.white))
            statusView?.setImageResource(R.drawable.xiala_up)
        } else {
            contentView?.setBackgroundResource(R.drawable.stroke_2163ff_r6)
            contentView?.setTextColor(ContextCompat.getColor(context, R.color.main_color))
            statusView?.setImageResource(R.drawable.xiala_down)
        }
    }

    fun setChosePos(chosePos: Int) {
        // Indices past the end are ignored; with three items, setChosePos(3) returns and leaves
        // the text and chosePos unchanged.
        if (items.isEmpty() || items.size - 1 < chosePos) {
            return
        }
        this.chosenText = items[chosePos]
        this.chosePos = chosePos
        contentView?.text = chosenText
    }

}
