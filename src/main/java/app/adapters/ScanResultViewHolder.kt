/*
 * Holds one scan-result row's number and answer text views, found once at creation so
 * ScanResultAdapter can fill them on each bind.
 */
package app.adapters

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradevia.cacl.R

class ScanResultViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    private val noView: TextView = view.findViewById(R.id.noTv)
    private val answerView: TextView = view.findViewById(R.id.answerTv)

    open fun getNoView(): TextView {
        return noView
    }

    open fun getAnswerView(): TextView {
        return answerView
    }
}
