/*
 * Looks up a stored history record by the sign read from a QR code and holds the tip text for the
 * scan screen.
 */
package app.viewmodel2

import androidx.databinding.ObservableField
import androidx.lifecycle.ViewModel
import app.dao.HistoryEntity
import com.dradevia.cacl.core.room.PaperDaoBase
import com.dradevia.cacl.util.Utils

class QrCodeViewModel : ViewModel() {

    private val paperDao = PaperDaoBase.getDatabase(Utils.getApp()).paperDao

    /**
     * The return type is nullable, so callers must handle an unknown sign.
     */
    fun findBySign(sign: String): HistoryEntity? = paperDao.findByName(sign)

    val tipText = ObservableField("轻触照亮")
}
