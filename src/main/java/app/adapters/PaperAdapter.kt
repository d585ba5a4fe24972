/*
 * Lays out generated papers as cards, each with header fields, a QR code area and an inner grid of
 * equations filled by a fresh EquationAdapter. readOnly does two things: it hides the QR area and
 * skips building its codes, and it switches the inner adapter to answer mode. The paper layout and
 * checkbox of every created holder are also collected into two lists that callers can read.
 */
package app.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenvivel.umlibrary.UMPostUtils
import com.dradevia.cacl.R
import com.dradevia.cacl.bean.PaperBean
import com.dradevia.cacl.core.PaperWorker
import com.dradevia.cacl.util.DateUtils
import com.dradevia.cacl.util.Utils
import java.util.ArrayList
import java.util.Date

class PaperAdapter(
    private val papers: ArrayList<PaperBean>,
    private var readOnly: Boolean = false
) : RecyclerView.Adapter<PaperAdapter.PaperViewHolder>() {
    /**
     * Filled in onCreateViewHolder, one entry per holder created. Holders are reused, so entry i
     * is the i-th holder made, not paper i.
     */
    private val itemViews = ArrayList<View>()

    open fun getItemViews(): ArrayList<View> {
        return itemViews
    }

    open fun getCheckBoxes(): ArrayList<CheckBox> {
        return checkBoxes
    }

    private val checkBoxes = ArrayList<CheckBox>()

    open fun getPapers(): ArrayList<PaperBean> {
        return papers
    }

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaperViewHolder {
        val itemView: View =
            LayoutInflater.from(parent.context).inflate(R.layout.item_preview_paper_layout, parent, false)
        // The grid's column count comes from the first paper and is fixed for each holder's layout
        // manager. setEquations still receives each paper's own count for row sizing, so a paper
        // with a different count gets rows sized for its count in the first paper's grid.
        val paperColumnCount = papers[0].paperColumnCount
        val holder = PaperViewHolder(itemView, paperColumnCount)
        itemViews.add(holder.getPaperLayout())
        checkBoxes.add(holder.getCheckBox())
        return holder
    }

    public override fun onBindViewHolder(holder: PaperViewHolder, position: Int) {
        // A new inner adapter on every bind replaces whatever a recycled holder showed before.
        // Passing readOnly as answerMode makes read-only previews show the answers.
        val adapter = EquationAdapter(readOnly)
        holder.getEquationList().setAdapter(adapter)
        val paper = papers[position]
        adapter.setEquations(paper.equations, paper.paperColumnCount)
        holder.getCalcTypeView().setText("口算练习:" + paper.calcTypeName)
        holder.getEquationCountView().setText("题数:" + paper.equationCount)
        // createTime is read as milliseconds since the epoch, as Date(Long) expects.
        holder.getDateView().setText(DateUtils.formatDate(Date(paper.createTime)))
        // curPage is 0-based, so page 0 is shown as "1".
        holder.getPageView().setText("" + (paper.curPage + 1))
        holder.getQrCodeLayout().setVisibility(if (readOnly) View.GONE else View.VISIBLE)
        // The checkbox label is the position out of the total, so the second of five papers reads
        // "2/5".
        holder.getCheckBox().setText("" + (position + 1) + '/' + papers.size)
        // QR codes are built only when their area is visible.
        if (!readOnly) PaperWorker.createQrCodes(paper, holder.getQrCodeImg())
    }

    public override fun getItemCount(): Int {
        return papers.size
    }

    class PaperViewHolder(view: View, columnCount: Int) : RecyclerView.ViewHolder(view) {
        private val calcTypeView: TextView = view.findViewById(R.id.calcTypeTv)

        private val equationCountView: TextView = view.findViewById(R.id.calcCountTv)

        private val dateView: TextView = view.findViewById(R.id.dataTv)

        private val pageView: TextView = view.findViewById(R.id.pageTv)

        private val qrCodeLayout: LinearLayout = view.findViewById(R.id.qrCodeLayout)

        private val qrCodeImg: ImageView = view.findViewById(R.id.qrCodeImg)

        open fun getEquationList(): RecyclerView {
            return equationList
        }

        private val equationList: RecyclerView = view.findViewById(R.id.equationList)

        open fun getPageView(): TextView {
            return pageView
        }

        private val paperLayout: ConstraintLayout =
            view.findViewById(R.id.paperLayout)

        open fun getCheckBox(): CheckBox {
            return checkBox
        }

        private val checkBox: CheckBox = view.findViewById(R.id.checkbox)

        init {
            // The inner grid gets the column count passed at creation, which setEquations also
            // uses to work out rows and cell heights.
            equationList.setLayoutManager(GridLayoutManager(view.context, columnCount))
            // Fires only when the box is cleared, not when it becomes checked.
            checkBox.setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener { button, isChecked ->
                if (!isChecked) UMPostUtils.onEvent(Utils.getApp(), "title_preview_uncheck")
            })
        }

        open fun getDateView(): TextView {
            return dateView
        }

        open fun getCalcTypeView(): TextView {
            return calcTypeView
        }

        open fun getEquationCountView(): TextView {
            return equationCountView
        }

        open fun getPaperLayout(): ConstraintLayout {
            return paperLayout
        }

        open fun getQrCodeLayout(): LinearLayout {
            return qrCodeLayout
        }

        open fun getQrCodeImg(): ImageView {
            return qrCodeImg
        }
    }
}
