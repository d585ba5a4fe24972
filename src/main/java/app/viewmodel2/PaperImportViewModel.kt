/*
 * Writes scanned papers into the local Room database as history records, one per paper, and
 * exposes an observable importing flag.
 */
package app.viewmodel2

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import app.dao.HistoryEntity
import com.dradevia.cacl.bean.PaperBean
import com.dradevia.cacl.core.room.PaperDaoBase
import com.dradevia.cacl.util.Utils

class PaperImportViewModel : ViewModel() {

    private val paperDao = PaperDaoBase.getDatabase(Utils.getApp()).paperDao


    val importing = ObservableField(false)

    fun importPapers(papers: ArrayList<PaperBean>) {
        // Each row is named by the paper's QR sign and stores its answer string. Inserts run one
        // at a time on the calling thread.
        for (p in papers) paperDao.insert(
            HistoryEntity(
                name = p.qrCodeSign,
                content = p.answerString
            )
        )
    }
}
