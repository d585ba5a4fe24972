// Stand-in for ByRecyclerView (me.jingbin.library, served by no registry): a RecyclerView that reports a tap on
// a row with the row's adapter position.
package me.jingbin.library

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ByRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {
    fun interface OnItemClickListener {
        fun onClick(v: View, position: Int)
    }

    private var itemClickListener: OnItemClickListener? = null

    init {
        addOnChildAttachStateChangeListener(object : OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                view.setOnClickListener { v ->
                    val position = getChildAdapterPosition(v)
                    if (position != NO_POSITION) itemClickListener?.onClick(v, position)
                }
            }

            override fun onChildViewDetachedFromWindow(view: View) {}
        })
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        itemClickListener = listener
    }
}
