package com.dradevia.cacl.bean

/** The account server's login/user answer: status, server time (seconds), the user and the WeChat profile. */
class ThirdUserTicket {
    @JvmField
    var statusCode: Int = 0
    @JvmField
    var timeStamp: Int = 0
    @JvmField
    var data: DataBean? = null

    class DataBean {
        @JvmField
        var userDo: UserDo? = null
        @JvmField
        var thirdTokenDo: ThirdTokenDo? = null
    }

    class UserDo {
        @JvmField
        var customerId: String = ""
        /** Epoch milliseconds. */
        @JvmField
        var customerMemberExpireTime: Long? = null
    }

    class ThirdTokenDo {
        @JvmField
        var cmHeadImgUrl: String? = null
        @JvmField
        var cmNickname: String? = null
    }
}
