package com.dradevia.cacl.account

import com.dradevia.cacl.bean.ThirdUserTicket

/** The signed-in user's login ticket for this process; AccountManager keeps its JSON in the preferences. */
class WxLoginConfig {
    companion object {
        @Volatile
        private var current: ThirdUserTicket? = null

        fun getTicket(): ThirdUserTicket? = current

        fun setTicket(ticket: ThirdUserTicket?) {
            current = ticket
        }
    }
}
