/*
 * Serializable data holder for one generated worksheet page: its equations, their count and type
 * name, column layout, page number, creation time, and optional answer and QR sign strings.
 */
package com.dradevia.cacl.bean

import com.dradevia.cacl.core.Equation
import java.io.Serializable

data class PaperBean(
    var equationCount: Int = 0,
    var calcTypeName: String = "",
    var createTime: Long = 0,
    var curPage: Int = 0,
    var paperColumnCount: Int = 0,
    var equations: List<Equation>,
    var answerString: String? = null,
    var qrCodeSign: String? = null,
) : Serializable {
}
