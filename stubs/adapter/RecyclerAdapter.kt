// Stand-in for ByRecyclerView's list adapter, which the code calls adapter.RecyclerAdapter: one row layout, a
// list of items, bindView per row.
package adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

abstract class RecyclerAdapter<T>(private val layoutId: Int, private var data: List<T>) :
    RecyclerView.Adapter<RecyclerHolder<T>>() {

    abstract fun bindView(viewHolder: RecyclerHolder<T>, bean: T?, position: Int)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RecyclerHolder<T>(LayoutInflater.from(parent.context).inflate(layoutId, parent, false))

    override fun onBindViewHolder(holder: RecyclerHolder<T>, position: Int) = bindView(holder, data.getOrNull(position), position)

    override fun getItemCount() = data.size

    fun getItemData(position: Int): T? = data.getOrNull(position)

    fun getData(): List<T> = data

    fun setNewData(list: List<T>) {
        data = list
        notifyDataSetChanged()
    }
}
