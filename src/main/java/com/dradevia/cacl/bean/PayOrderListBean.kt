package com.dradevia.cacl.bean

/** The pay server's order list of a user. */
class PayOrderListBean {
    var data: List<DataBean>? = null

    class DataBean {
        /** Epoch milliseconds. */
        var order_pay_time: Long = 0
        var fp_title: String? = null
    }
}
