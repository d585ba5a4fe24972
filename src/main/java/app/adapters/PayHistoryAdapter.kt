/*
 * Shows purchase history rows, each with a formatted payment time and the fp_title text of one
 * DataBean. setItems replaces the whole list and redraws every row, and a null list shows no rows.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradevia.cacl.R
import com.dradevia.cacl.bean.PayOrderListBean
import com.dradevia.cacl.util.DateUtils
import java.util.Date

class PayHistoryAdapter : RecyclerView.Adapter<PayHistoryAdapter.PayHistoryViewHolder>() {
    private var items: List<PayOrderListBean.DataBean>? = null

    open fun setItems(datas: List<PayOrderListBean.DataBean>?) {
        items = datas
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayHistoryViewHolder {
        val itemView: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_buy_history_layout, parent, false)
        return PayHistoryViewHolder(itemView)
    }

    public override fun onBindViewHolder(holder: PayHistoryViewHolder, position: Int) {
        // order_pay_time is converted to Long and read by Date as milliseconds since the epoch;
        // for example, 0 formats as the epoch start.
        holder.getDateView().setText(DateUtils.formatDate(Date(items!![position].order_pay_time.toLong())))
        holder.getFpTitleView().setText(items!![position].fp_title)
    }

    public override fun getItemCount(): Int {
        return if (items == null) 0 else items!!.size
    }

    /**
     * Looks up the row's text views once when the holder is created, so each bind only sets text
     * instead of searching the layout again.
     */
    class PayHistoryViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val dateView: TextView = view.findViewById(R.id.dateTv)
        private val priceView: TextView = view.findViewById(R.id.priceTv)
        private val fpTitleView: TextView = view.findViewById(R.id.fpTitleTv)

        open fun getDateView(): TextView {
            return dateView
        }

        open fun getFpTitleView(): TextView {
            return fpTitleView
        }
    }
}
