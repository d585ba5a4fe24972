/*
 * Lists scan results as numbered answer strings, one row per string. setResults replaces the list
 * and redraws all rows, and null results show an empty list.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dradevia.cacl.R

class ScanResultAdapter(private var results: List<String>? = null) :
    RecyclerView.Adapter<ScanResultViewHolder>() {
    open fun setResults(results: List<String>?) {
        this.results = results
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ScanResultViewHolder {
        val itemView: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_sanner_result_layout, parent, false)
        return ScanResultViewHolder(itemView)
    }

    public override fun onBindViewHolder(holder: ScanResultViewHolder, position: Int) {
        // Labels are 1-based with a trailing comma, so the first result reads "1,".
        holder.getNoView().setText("" + (position + 1) + ",")
        holder.getAnswerView().setText(results?.get(position))
    }

    public override fun getItemCount(): Int {
        return if (results == null) 0 else results!!.size
    }
}
