/*
 * Models a price-list response: a status code, a time stamp and a list of DataBean entries, each
 * one priced item.
 */
package com.zenvivel.paylibrary.vip.bean

class PriceBean{

    var statusCode: Int = 0
    var timeStamp: Int = 0

    var data: List<DataBean>? = null

    var dictionaryArray: DictionaryArrayBean? = null

    class DictionaryArrayBean

    class DataBean {
        var fpId: String? = null
        var fpApplicationId: String? = null
        var fpCreateTime: Long = 0
        var fpUpdateTime: Long = 0
        var fpTitle: String? = null
        var fpPrice: Double = 0.toDouble()
        /**
         * The current price is a Double, but the original price is kept as a String.
         */
        var fpOriginalPrice: String? = null
        var fpDuration: Int = 0
        var fpNo: Int = 0
        var isFpIsDeleted: Boolean = false

    }
}
