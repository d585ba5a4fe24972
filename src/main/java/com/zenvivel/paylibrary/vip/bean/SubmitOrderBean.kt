/*
 * Models an order-submission response whose DataBean carries payment-request fields: app and
 * partner ids, prepay id, nonce, timestamp, package and signature.
 */
package com.zenvivel.paylibrary.vip.bean

import com.google.gson.annotations.SerializedName

class SubmitOrderBean {

    var statusCode: Int = 0
    var timeStamp: Int = 0

    var data: DataBean? = null
    var dictionaryArray: DictionaryArrayBean? = null

    class DictionaryArrayBean

    class DataBean {
        var appid: String? = null
        var partnerid: String? = null
        var prepayid: String? = null
        var noncestr: String? = null
        var timestamp: String? = null
        /**
         * "package" is a Kotlin keyword, so Gson maps that JSON key onto packageX.
         */
        @SerializedName("package")
        var packageX: String? = null
        var sign: String? = null
    }
}
