/*
 * Starts WeChat OAuth login through the WeChat Open SDK. Each loginWeChat call builds a new
 * IWXAPI, then sends a SendAuth request with the userinfo scope and a fixed state string. A single
 * shared instance is reached through instance.
 */
package com.dradevia.cacl.account

import android.content.Context
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WeChatAuthManager private constructor() {

    private var api: IWXAPI? = null

    /**
     * 打开微信授权登录
     */
    fun loginWeChat(context: Context) {
        // api is null until initApi runs, so it must come first. The API object is recreated on
        // every login attempt.
        initApi(context)
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "wechat_auth_shici"
        api!!.sendReq(req)
    }

    fun initApi(context: Context) {
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true)
    }

    /**
     * 单例实现
     */
    companion object WeChatAuthSingleton {
        /**
         * Uses the same double-checked locking as AccountManager, so only one instance is created
         * across threads.
         */
        @Volatile
        private var singleton: WeChatAuthManager? = null

        val instance: WeChatAuthManager
            get() {
                if (singleton == null) {
                    synchronized(WeChatAuthManager::class.java) {
                        if (singleton == null) {
                            singleton = WeChatAuthManager()
                        }
                    }
                }
                return singleton!!
            }
    }
}
