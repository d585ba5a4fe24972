/*
 * Keeps the signed-in user's account state and turns it into display values such as name, avatar,
 * VIP status and expiry text. The ticket itself lives in WxLoginConfig. restoreUserTicket reloads
 * it from the JSON saved under "userinfo_json". queryMemberInfo refreshes it from AccountApi,
 * saves the raw response and publishes it through userTicketLiveData on the UI thread. A locally
 * saved head image and nickname take priority over the ticket's values. logout and cancelAccount
 * clear the ticket and the saved JSON, and cancelAccount reports its outcome through logoutResult.
 * Callers share one instance through the companion's instance property.
 */
package com.dradevia.cacl.account

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.google.gson.Gson
import com.dradevia.cacl.bean.ThirdUserTicket
import com.dradevia.cacl.util.AppInstallUtil
import com.dradevia.cacl.util.DateUtils
import com.dradevia.cacl.util.PreferencesUtil

class AccountManager  : ViewModel() {
    private val gson = Gson()

    private val accountApi = AccountApi()

    /**
     * Returns the URL saved by setHeadImgUrl if it is non-empty, otherwise the ticket's
     * cmHeadImgUrl, otherwise an empty string.
     */
    val headImgUrl: String
        get() {
            val localPic = PreferencesUtil.getString("head_img_url", "")
            if (!TextUtils.isEmpty(localPic)) {
                return localPic
            }

            val ticket = WxLoginConfig.getTicket()
            return if (ticket?.data?.thirdTokenDo != null) {
                ticket.data!!.thirdTokenDo!!.cmHeadImgUrl!!
            } else {
                ""
            }
        }

    /**
     * Uses the same lookup order as headImgUrl, but falls back to the not-logged-in label instead
     * of an empty string.
     */
    val nickName: String
        get() {
            val localName = PreferencesUtil.getString("nickName", "")
            if (!TextUtils.isEmpty(localName)) {
                return localName
            }

            val ticket = WxLoginConfig.getTicket()
            return if (ticket?.data?.thirdTokenDo != null) {
                ticket.data!!.thirdTokenDo!!.cmNickname!!
            } else {
                "未登录"
            }
        }

    val userInfoJson: String
        get() = PreferencesUtil.getString("userinfo_json")

    val userTicketLiveData = MutableLiveData<ThirdUserTicket?>()

    val logoutResult = MutableLiveData<Boolean>()

    interface AccountCallback {
        fun onError(msg: String)
        fun onSuccess(s: String)
    }

    /**
     * Blank JSON, or JSON without data.userDo, returns early and leaves whatever ticket
     * WxLoginConfig already holds.
     */
    fun restoreUserTicket() {
        val userInfoJson = userInfoJson
        if (TextUtils.isEmpty(userInfoJson)) {
            return
        }

        val user = gson.fromJson(userInfoJson, ThirdUserTicket::class.java)

        if (user?.data == null || user.data!!.userDo == null) {
            return
        }
        WxLoginConfig.setTicket(user)
        Log.e("aabb", "用户id:" + WxLoginConfig.getTicket()?.data?.userDo?.customerId)
    }

    fun isLoggedIn(): Boolean {
        return WxLoginConfig.getTicket()?.data?.userDo != null
    }

    /**
     * Builds the expiry label. It is empty when there is no expiry time, when less than a second
     * remains, or when any step throws, because the catch swallows the exception and falls through
     * to the empty return.
     */
    val memberExpireText: String
        get() {
            try {
                if (WxLoginConfig.getTicket()?.data?.userDo?.customerMemberExpireTime == null) {
                    return ""
                }
                val serverTimeStamp = WxLoginConfig.getTicket()!!.timeStamp.toLong()
                val expireTimeStamp = WxLoginConfig.getTicket()?.data?.userDo?.customerMemberExpireTime
                val expireTimeText: String
                val deltaMs = expireTimeStamp!! - System.currentTimeMillis()
                // The division is done in integers before the comparison, so 999 ms remaining
                // gives 0 and counts as expired.
                if ((deltaMs / 1000).toFloat() > 0) {
                    if (DateUtils.isSameDay(serverTimeStamp, expireTimeStamp / 1000)) {
                        expireTimeText =
                            " 今天" + DateUtils.formatTime(expireTimeStamp / 1000) + " "
                    } else {
                        // More than one day left gives the days-between label. For example, 30
                        // hours left gives 1.25, which is above 1. Anything from one second up to
                        // one day on a different calendar day gives the tomorrow label.
                        if ((deltaMs / 1000).toFloat() / 60 / 60 / 24 > 1) {
                            expireTimeText =
                                " " + DateUtils.daysBetween(
                                    serverTimeStamp,
                                    expireTimeStamp / 1000
                                ) + " 天后"
                        } else {
                            expireTimeText = " 明天 "
                        }
                    }
                    return expireTimeText
                }

            } catch (e: Exception) {
            }
            return ""
        }

    /**
     * Uses the same one-second threshold as memberExpireText, measured against the device clock,
     * so an expiry 500 ms away already reads as not VIP.
     */
    val isVip: Boolean
        /**
         * vip是否有效
         */
        get() {
            val expireTime = WxLoginConfig.getTicket()?.data?.userDo?.customerMemberExpireTime
            if (expireTime != null) {
                val expire = (expireTime - System.currentTimeMillis()) / 1000
                return expire > 0
            }
            return false
        }

    /**
     * 打开微信授权登录
     */
    fun loginWeChat(context: Context) {
        // Without WeChat installed, the user gets a toast and no auth request is sent.
        if (!AppInstallUtil.isWeChatInstalled(context)) {
            Toast.makeText(context, "手机中未安装微信，请先安装微信客户端", Toast.LENGTH_LONG).show()
            return
        }
        WeChatAuthManager.instance.loginWeChat(context)
    }

    /**
     * 退出登录
     */
    fun logout(activity: Activity, needFinishActivity: Boolean = false) {
        // Stores an empty ticket rather than null, and blanks the saved JSON so restoreUserTicket
        // cannot bring the session back. The saved head image and nickname are left as they are.
        WxLoginConfig.setTicket(ThirdUserTicket())
        PreferencesUtil.putValue("userinfo_json", "")
        if (needFinishActivity) {
            activity.finish()
        }
    }

    /**
     * 查询用户信息，确认vip
     */
    fun queryMemberInfo(activity: Activity) {
        // This guard is what makes the userDo dereference in the next call non-null.
        if (!isLoggedIn()) {
            return
        }
        accountApi.queryUserInfo(activity, WxLoginConfig.getTicket()!!.data!!.userDo!!.customerId,
            object : AccountCallback {
                override fun onError(msg: String) {
                    activity.runOnUiThread {
                        Toast.makeText(activity, "用户VIP查询失败:$msg", Toast.LENGTH_LONG).show()
                    }
                    // A user-does-not-exist error shows a second toast and logs out on the UI
                    // thread, without finishing the activity.
                    if ("用户不存在" == msg) {
                        activity.runOnUiThread {
                            Toast.makeText(activity, "查询用户已不存在,即将退出登录,如有问题请联系客服", Toast.LENGTH_LONG)
                                .show()
                            logout(activity)
                        }
                    }
                }

                override fun onSuccess(s: String) {
                    val data = gson.fromJson<ThirdUserTicket?>(s, ThirdUserTicket::class.java)
                    if (data == null) {
                        return
                    }
                    // Only status 200 updates state. The ticket and saved JSON change first, then
                    // the LiveData value is set through runOnUiThread, because setValue must run
                    // on the main thread.
                    if (data.statusCode == 200) {
                        saveUserInfoJson(s)
                        WxLoginConfig.setTicket(data)
                        activity.runOnUiThread {
                            userTicketLiveData.value = data
                        }
                    }
                }
            })
    }

    fun setHeadImgUrl(url: String) {
        PreferencesUtil.putValue("head_img_url", url)
    }

    fun setNickName(nickName: String) {
        PreferencesUtil.putValue("nickName", nickName)
    }

    /**
     * 用户信息存在本地
     */
    fun saveUserInfoJson(response: String) {
        if (TextUtils.isEmpty(response)) {
            return
        }
        PreferencesUtil.putValue("userinfo_json", response)
    }
    /**
     * 注销用户
     */
    fun cancelAccount(activity: Activity) {
        // Unlike queryMemberInfo there is no isLoggedIn check, so calling this without a ticket
        // throws a NullPointerException.
        accountApi.unRegister(activity, WxLoginConfig.getTicket()!!.data!!.userDo!!.customerId,
            object : AccountCallback {
                override fun onError(msg: String) {
                    activity.runOnUiThread { logoutResult.value = false }
                }

                override fun onSuccess(s: String) {
                    // Success means the response contains "SUCCESS" anywhere in it. Any other
                    // body, or an error, posts false.
                    if (s.indexOf("SUCCESS") > -1) {
                        activity.runOnUiThread {
                            Toast.makeText(activity, "用户注销成功", Toast.LENGTH_LONG).show()
                            // Clearing the local overrides makes headImgUrl and nickName fall back
                            // to the ticket, which logout then empties. The activity is finished
                            // before logoutResult becomes true.
                            setHeadImgUrl("")
                            setNickName("")
                            logout(activity, true)
                            logoutResult.value = true
                        }
                    } else {
                        activity.runOnUiThread { logoutResult.value = false }
                    }
                }
            })
    }
    /**
     * 单例实现
     */
    companion object AccountSingleton {
        /**
         * Volatile plus the second null check inside the lock means concurrent first calls create
         * only one AccountManager.
         */
        @Volatile
        private var singleton: AccountManager? = null

        val instance: AccountManager
            get() {
                if (singleton == null) {
                    synchronized(AccountManager::class.java) {
                        if (singleton == null) {
                            singleton = AccountManager()
                        }
                    }
                }
                return singleton!!
            }
    }
}
