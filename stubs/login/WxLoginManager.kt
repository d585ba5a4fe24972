// Stand-in for the pay library's Huawei account sign-in helper (HMS Account Kit is not served). Its sign-in
// screen is not installed here, so nothing answers getLoginIntent(); login() reads the account a sign-in screen
// returns in its result and refuses a result without one.
package login

import android.content.Intent
import com.huawei.hms.common.ApiException

class WxLoginManager private constructor() {

    interface Callback {
        fun onAuthSuccess(code: String, openid: String, unionId: String, displayName: String, headUrl: String)
        fun error(e: Exception)
    }

    fun getLoginIntent(): Intent? = Intent(ACTION_SIGN_IN)

    fun login(data: Intent, callback: Callback) {
        val code = data.getStringExtra("code")
        if (code == null) {
            callback.error(ApiException("未登录华为账号"))
            return
        }
        callback.onAuthSuccess(
            code, data.getStringExtra("openid") ?: "", data.getStringExtra("unionId") ?: "",
            data.getStringExtra("displayName") ?: "", data.getStringExtra("headUrl") ?: ""
        )
    }

    companion object {
        const val ACTION_SIGN_IN = "login.action.HUAWEI_SIGN_IN"
        val instance = WxLoginManager()
    }
}
