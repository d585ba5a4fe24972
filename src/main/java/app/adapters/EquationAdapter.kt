/*
 * Shows equations as grid cells, each drawn either by PracticeItems or as numbered text, using the
 * answer form when answerMode is set. setEquations stores the list and a row count.
 * onCreateViewHolder divides the parent's height by that count, so setEquations must run before
 * any holder is created.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradevia.cacl.R
import com.dradevia.cacl.core.Equation
import com.dradevia.cacl.views.PracticeItems

class EquationAdapter(private val answerMode: Boolean) : RecyclerView.Adapter<EquationAdapter.EquationViewHolder>() {
    private var rowCount = 0
    private var equations: List<Equation>? = null

    /**
     * The row count rounds up: 10 equations in 3 columns give 10 / 3 = 3, plus 1, so 4 rows. A
     * null list counts as zero equations and zero rows.
     */
    open fun setEquations(equations: List<Equation>?, columnCount: Int) {
        this.equations = equations
        // Rows needed to lay out all equations in the given number of columns
        rowCount = if ((equations?.size ?: 0) % columnCount == 0)
            ((equations?.size ?: 0) / columnCount)
        else
            ((equations?.size ?: 0) / columnCount + 1)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EquationViewHolder {
        val itemView: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_equation_layout, parent, false)
        // Each cell takes one row's share of the parent height; an 800-pixel parent with 4 rows
        // gives 200-pixel cells.
        val lp: ViewGroup.LayoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            parent.height / rowCount
        )
        // practice kinds are drawn by their own views
        PracticeItems.create(parent, viewType)?.let { it.layoutParams = lp; return EquationViewHolder(it) }
        itemView.setLayoutParams(lp)
        return EquationViewHolder(itemView)
    }

    /**
     * The view type is the equation's kind, or 0 when the list is null, so PracticeItems can
     * choose a view per kind.
     */
    override fun getItemViewType(position: Int): Int = equations?.get(position)?.kind ?: 0

    public override fun onBindViewHolder(holder: EquationViewHolder, position: Int) {
        val equation = equations?.get(position)
        // When PracticeItems binds the view itself, the plain-text path below is skipped.
        if (PracticeItems.bind(holder.itemView, equation!!, position, answerMode)) return
        val equationStr = if (answerMode) equation.toAnswerString() else equation.toString()
        // Numbering is 1-based, so position 2 shows "3、" before the equation.
        holder.getEquationView()!!.setText("" + (position + 1) + "、" + equationStr)
    }

    public override fun getItemCount(): Int {
        return if (equations == null) 0 else equations!!.size
    }

    class EquationViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val equationView: TextView? = view.findViewById(R.id.equationTv)

        open fun getEquationView(): TextView? {
            return equationView
        }
    }
}
