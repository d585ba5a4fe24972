/*
 * Shows a horizontal row of choice buttons in a ByRecyclerView. Each tap toggles the item's
 * checked flag and reports the tapped index and text to an optional callback. Data goes in through
 * setData to ChoiceAdapter, which draws the checked state. In single-choice mode every item is
 * cleared before the tapped one toggles.
 */
package com.dradevia.cacl.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.dradevia.cacl.R
import com.dradevia.cacl.bean.ButtonBean
import me.jingbin.library.ByRecyclerView
import callback.ItemChoseCallback

class ButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    LinearLayout(context, attrs, defStyleAttr) {

    /**
     * When true, at most one item stays checked after any tap.
     */
    private var singleChoice = true
    private val adapter = ChoiceAdapter(context, ArrayList())
    private var items: List<ButtonBean> = emptyList()
    private var recyclerView: ByRecyclerView? = null
    private var onItemChoseCallback: ItemChoseCallback? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_button, this, true)
        recyclerView = findViewById(R.id.recycler_view)
        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        val layoutManager = LinearLayoutManager(context).apply {
            this.orientation = LinearLayoutManager.HORIZONTAL
        }
        recyclerView?.layoutManager = layoutManager
        recyclerView?.adapter = adapter
        recyclerView?.setOnItemClickListener { v, position ->
            handleItemClick(this@ButtonView, v, position)
        }
    }

    private fun handleItemClick(buttonView: ButtonView, view: View, i: Int) {
        // The cast assumes every adapter item is a ButtonBean, as setData supplies.
        val item = buttonView.adapter.getItemData(i) as ButtonBean
        // In single-choice mode every other item is cleared first
        if (buttonView.singleChoice) {
            buttonView.adapter.getData().forEach {
                it.setChecked(false)
            }
        }
        // In single-choice mode the item was just cleared, so this always checks it, and
        // re-tapping a checked item keeps it checked. In multi-choice mode the item's state flips.
        item.setChecked(!item.isChecked())
        // The whole list is redrawn because any number of items may have changed.
        buttonView.adapter.notifyDataSetChanged()
        // The callback fires after the state change, with the tapped position, whether the item
        // ended up checked or not.
        buttonView.onItemChoseCallback?.onItemChose(i, item.getText())
    }

    fun setData(items: List<ButtonBean>) {
        this.items = items
        adapter.setNewData(items)
    }

    fun setOnItemChoseCallback(onItemChoseCallback: ItemChoseCallback) {
        this.onItemChoseCallback = onItemChoseCallback
    }

    fun setSingleChoice(choice: Boolean) {
        this.singleChoice = choice
    }
}
