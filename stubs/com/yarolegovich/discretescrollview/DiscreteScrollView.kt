// Stand-in for DiscreteScrollView (com.yarolegovich, served by no registry): a horizontal list that snaps to one
// item at a time and lays out setOffscreenItems(n) item widths beyond each edge.
package com.yarolegovich.discretescrollview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

class DiscreteScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    RecyclerView(context, attrs) {
    private var offscreenItems = 0

    init {
        layoutManager = object : LinearLayoutManager(context, HORIZONTAL, false) {
            override fun calculateExtraLayoutSpace(state: State, extraLayoutSpace: IntArray) {
                val space = offscreenItems * maxOf(width, getChildAt(0)?.width ?: 0)
                extraLayoutSpace[0] = space
                extraLayoutSpace[1] = space
            }
        }
        PagerSnapHelper().attachToRecyclerView(this)
    }

    fun setOffscreenItems(items: Int) {
        offscreenItems = items
        requestLayout()
    }
}
