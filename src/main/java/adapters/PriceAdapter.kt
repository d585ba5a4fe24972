/*
 * Lists the plans in cardPrice.data and keeps one selected index, marking that row's view as
 * selected. A tap stores the tapped row's position and rebinds every row, so the row chosen before
 * loses its selected state. It then reports the whole PriceBean with the new index to the
 * listener, if one is set.
 */
package adapters

import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenvivel.paylibrary.R
import com.zenvivel.paylibrary.vip.bean.PriceBean

/** The VIP plans; the last one starts selected (as the buy screen preselects it), a tap selects another. */
class PriceAdapter(private val cardPrice: PriceBean) : RecyclerView.Adapter<PriceAdapter.Holder>() {

    interface SelectListener {
        fun onSelect(cardPrice: PriceBean, i: Int)
    }

    private var listener: SelectListener? = null
    /**
     * Computed during construction, after cardPrice is set. Three plans give 2, while a null or
     * empty list gives -1, so no row starts selected.
     */
    private var selected = itemCount - 1

    fun setOnSelectListener(listener: SelectListener) {
        this.listener = listener
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.vip_price_title)
        val price: TextView = view.findViewById(R.id.vip_price_price)
        val original: TextView = view.findViewById(R.id.vip_price_original)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_vip_price, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val plan = cardPrice.data!![position]
        holder.title.text = plan.fpTitle
        holder.price.text = String.format("¥%.2f", plan.fpPrice)
        holder.original.text = "¥${plan.fpOriginalPrice}"
        // The strike flag is added with or, so any other paint flags on a recycled row stay in
        // place.
        holder.original.paintFlags = holder.original.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
        holder.itemView.isSelected = position == selected
        holder.itemView.setOnClickListener {
            selected = holder.adapterPosition
            notifyDataSetChanged()
            listener?.onSelect(cardPrice, selected)
        }
    }

    override fun getItemCount() = cardPrice.data?.size ?: 0
}
