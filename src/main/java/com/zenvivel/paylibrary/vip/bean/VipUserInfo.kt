package com.zenvivel.paylibrary.vip.bean

/** The user-info response; the member expire time (ms) stays null when the response carries none. */
class VipUserInfo {

    var data: DataBean? = null

    class DataBean {
        var userDo: UserDoBean? = null
    }

    class UserDoBean {
        var customerMemberExpireTime: Long? = null
    }
}
