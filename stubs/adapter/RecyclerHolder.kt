// Stand-in for ByRecyclerView's view holder, which the code calls adapter.RecyclerHolder: finds a row's views.
package adapter

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class RecyclerHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun getView(id: Int): View = itemView.findViewById(id)
}
