/*
 * Shows one row per entry in bean.data, filling each row's title, price and creation time from the
 * entry at the bound position. A null data list counts as zero rows, so onBindViewHolder, which
 * unwraps data with !!, is only reached while the list exists.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenvivel.paylibrary.R
import com.zenvivel.paylibrary.vip.bean.OrderInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The user's VIP orders: plan, price, time. */
class OrderAdapter(private val bean: OrderInfo) : RecyclerView.Adapter<OrderAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = view.findViewById(R.id.vip_order_title)
        val price: TextView = view.findViewById(R.id.vip_order_price)
        val time: TextView = view.findViewById(R.id.vip_order_time)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_vip_order, parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val order = bean.data!![position]
        holder.title.text = order.fpTitle
        // Two decimals after the sign: an orderPrice of 19.9 shows as ¥19.90.
        holder.price.text = String.format("¥%.2f", order.orderPrice)
        // orderCreateTime goes to Date as milliseconds since the epoch, and a new formatter is
        // built on every bind.
        holder.time.text = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date(order.orderCreateTime))
    }

    override fun getItemCount() = bean.data?.size ?: 0
}
