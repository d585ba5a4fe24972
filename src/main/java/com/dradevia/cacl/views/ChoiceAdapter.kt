/*
 * Binds each ButtonBean to an item_choice row, showing its text and marking a checked item as
 * selected in blue text, or unselected in white text otherwise.
 */
package com.dradevia.cacl.views

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat
import adapter.RecyclerAdapter
import adapter.RecyclerHolder
import com.dradevia.cacl.R
import com.dradevia.cacl.bean.ButtonBean

class ChoiceAdapter(private val context: Context, list: ArrayList<ButtonBean>) :
    RecyclerAdapter<ButtonBean>(R.layout.item_choice, list) {

    override fun bindView(viewHolder: RecyclerHolder<ButtonBean>, beanChoice: ButtonBean?, position: Int) {
        val textView = viewHolder.getView(R.id.tv_text) as TextView
        // A null item leaves the recycled row showing its previous text and colour.
        if (beanChoice == null) return
        textView.text = beanChoice.getText()
        // The selected state lets any state-dependent drawable on the text view follow the checked
        // flag, alongside the colour set below.
        textView.isSelected = beanChoice.isChecked()
        if (beanChoice.isChecked())
        {
            textView.setTextColor(ContextCompat.getColor(context, R.color.blue))
        }
        else
        {
            textView.setTextColor(ContextCompat.getColor(context, com.zenvivel.toutiaolibrary.R.color.white))
        }
    }
}
