/*
 * Models a membership-time response: a status code and time stamp, plus a DataBean with the
 * member's expiry time and remaining time. Every field is stored as Long, but each setter takes an
 * Int and widens it.
 */
package com.zenvivel.paylibrary.vip.bean

class TimeRemainBean {

    private var statusCode: Long = 0
    private var timeStamp: Long = 0

    var data: DataBean? = null
    var dictionaryArray: DictionaryArrayBean? = null

    class DataBean {

        private var memberExpireTime: Long = 0
        private var memberSurplusTime: Long = 0

        fun getMemberExpireTime(): Long {
            return memberExpireTime
        }

        /**
         * The setter takes an Int while the getter returns a Long, so the pair cannot collapse
         * into one single-typed Kotlin property.
         */
        fun setMemberExpireTime(memberExpireTime: Int) {
            this.memberExpireTime = memberExpireTime.toLong()
        }

        fun getMemberSurplusTime(): Long {
            return memberSurplusTime
        }

        fun setMemberSurplusTime(memberSurplusTime: Int) {
            this.memberSurplusTime = memberSurplusTime.toLong()
        }
    }

    class DictionaryArrayBean

    fun getStatusCode(): Long {
        return statusCode
    }

    fun getTimeStamp(): Long {
        return timeStamp
    }

    fun setStatusCode(statusCode: Int) {
        this.statusCode = statusCode.toLong()
    }

    fun setTimeStamp(timeStamp: Int) {
        this.timeStamp = timeStamp.toLong()
    }
}
