/*
 * Thin wrappers that read and write the VIP user's values through PayDataStoreUtils under fixed
 * keys, passing an empty string or 0L as the read default.
 */
package com.zenvivel.paylibrary.vip

import android.content.Context

/** The signed-in VIP user's stored values (token, user id, expire time in ms, vip flag). */
object VipPrefs {
    /**
     * The stored key names; renaming one leaves values already written under the old name unread.
     */
    private const val KEY_TOKEN = "vip_user_token"
    private const val KEY_USER_ID = "vip_user_id"
    private const val KEY_EXPIRE_TIME = "vip_expire_time"
    private const val KEY_VIP = "vip_is_vip"

    fun getToken(context: Context): String = PayDataStoreUtils.getValue(context, KEY_TOKEN, "")

    fun setUserToken(context: Context, token: String) = PayDataStoreUtils.putValue(context, KEY_TOKEN, token)

    fun getUserId(context: Context): String = PayDataStoreUtils.getValue(context, KEY_USER_ID, "")

    fun setUserId(context: Context, userId: String) = PayDataStoreUtils.putValue(context, KEY_USER_ID, userId)

    fun getVipExpireTime(context: Context): Long = PayDataStoreUtils.getValue(context, KEY_EXPIRE_TIME, 0L)

    fun setVipExpireTime(context: Context, expireTime: Long) =
        PayDataStoreUtils.putValue(context, KEY_EXPIRE_TIME, expireTime)

    fun setVip(context: Context, vip: Boolean) = PayDataStoreUtils.putValue(context, KEY_VIP, vip)
}
