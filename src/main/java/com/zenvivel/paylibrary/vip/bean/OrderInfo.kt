package com.zenvivel.paylibrary.vip.bean

/** The order-list response; data stays null when the user has no orders. */
class OrderInfo {

    var data: List<DataBean>? = null

    class DataBean {
        var fpTitle: String? = null
        var orderPrice: Double = 0.toDouble()
        var orderCreateTime: Long = 0
    }
}
