/*
 * Robolectric tests of the account flow around AccountManager.instance: restoring the login ticket
 * from the stored userinfo_json preference, membership state and expiry text, the confirmations on
 * the user info screen, and the WeChat login and pay callback activities. setUp calls resetAccount
 * before each test. Tests then seed a member with a chosen expiry, open screens through the
 * settings screen, and use waitFor for results that arrive later. The callback intents are built
 * by the WeChat SDK's own sender and taken from the shadow application's started-activity queue,
 * so the entry activities parse intents the SDK produced.
 */
package com.dradevia.cacl.account

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dradevia.cacl.R
import com.dradevia.cacl.activity.UserInfoActivity
import com.dradevia.cacl.util.DateUtils
import com.dradevia.cacl.util.PreferencesUtil
import com.dradevia.cacl.wxapi.WXEntryActivity
import com.dradevia.cacl.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    /**
     * A getter, so every use reads the current singleton.
     */
    private val account get() = AccountManager.instance

    @Before
    fun setUp() = resetAccount()

    /** The Intent WeChat sends back to the app's wxapi screen, built by the SDK's own sender. */
    private fun fromWeChat(target: Class<*>, toBundle: (Bundle) -> Unit): Intent {
        val args = MMessageActV2.Args()
        args.targetPkgName = app.packageName
        args.targetClassName = target.name
        args.content = "weixin://sendresp"
        args.token = "com.tencent.mm.openapi.token"
        args.bundle = Bundle().also(toBundle)
        // send starts an activity from the application; Robolectric only records the start, and
        // the intent is popped from the queue below.
        MMessageActV2.send(app, args)
        // WeChat marks its replies with this token
        return shadowOf(app).nextStartedActivity.putExtra("wx_token_key", "com.tencent.mm.openapi.token")
    }

    /**
     * Reaches the user info screen through the settings screen's user icon, checking that the
     * intent targets UserInfoActivity before building it.
     */
    private fun openUserInfo(): UserInfoActivity {
        val settings = openSettings()
        val intent = clickNext(settings, R.id.settingUserIcon)
        assertEquals(UserInfoActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(UserInfoActivity::class.java, intent).setup().get().also { idle() }
    }

    @Test
    fun userInfoShowsEmptyHistoryAndLogoutReturnsToLoggedOut() {
        // An expiry 84 hours ahead keeps the seeded user a member for the whole test.
        seedMember(System.currentTimeMillis() + 84 * 3600_000L)
        val info = openUserInfo()
        assertEquals("小明", info.findViewById<TextView>(R.id.userName).text.toString())
        // A real 200 ms sleep followed by idle gives the history load time to post its result
        // before the empty list and empty view are checked.
        Thread.sleep(200)
        idle()
        assertEquals(0, info.findViewById<RecyclerView>(R.id.listVm).adapter!!.itemCount)
        assertEquals(View.VISIBLE, info.findViewById<View>(R.id.emptyView).visibility)

        findText(info.window.decorView, "退出登录")!!.performClick()
        idle()
        assertTrue(findText(info.window.decorView, "确定要退出吗？") != null)
        findText(info.window.decorView, "确定")!!.performClick()
        // Confirming logout finishes the screen, clears the login and the stored JSON. A settings
        // screen opened afterwards shows the logged-out prompt.
        assertTrue(info.isFinishing)
        assertFalse(account.isLoggedIn())
        assertEquals("", PreferencesUtil.getString("userinfo_json"))
        assertEquals("点击微信登录", openSettings().findViewById<TextView>(R.id.userName).text.toString())
    }

    @Test
    fun deleteAccountIsConfirmedAndARefusalKeepsTheUser() {
        seedMember(System.currentTimeMillis() + 84 * 3600_000L)
        val info = openUserInfo()
        // Clearing logoutResult first means the wait below can only see the value this deletion
        // produces.
        account.logoutResult.value = null
        findText(info.window.decorView, "注销账户")!!.performClick()
        idle()
        findText(info.window.decorView, "确定注销")!!.performClick()
        // false means the service refused the deletion, so the user stays logged in and the screen
        // stays open.
        waitFor { account.logoutResult.value == false }
        assertTrue(account.isLoggedIn())
        assertFalse(info.isFinishing)
    }

    @Test
    fun authResponseWithACodeIsRefusedByTheServiceAndLeavesTheUserLoggedOut() {
        val resp = SendAuth.Resp().apply { code = "wx-code"; errCode = BaseResp.ErrCode.ERR_OK }
        val entry = Robolectric.buildActivity(WXEntryActivity::class.java, fromWeChat(WXEntryActivity::class.java) { resp.toBundle(it) })
            .setup().get()
        // Even a successful auth response with a code ends logged out, because the service refuses
        // it; the entry screen finishes and no login-success toast appears.
        waitFor { entry.isFinishing }
        assertFalse(account.isLoggedIn())
        assertFalse(ShadowToast.showedToast("登录成功"))

        val req: BaseReq = GetMessageFromWX.Req()
        val request = Robolectric.buildActivity(WXEntryActivity::class.java, fromWeChat(WXEntryActivity::class.java) { req.toBundle(it) })
            .setup().get()
        // A request from WeChat, rather than a response, makes the entry screen finish without any
        // waiting.
        assertTrue(request.isFinishing)
    }

    @Test
    fun payResultsToastAndCloseAndSuccessReReadsTheMembership() {
        seedMember(System.currentTimeMillis() + 84 * 3600_000L)
        // Restoring loads the seeded ticket, so the pay success path has a user whose membership
        // it can query again.
        account.restoreUserTicket()
        val paid = Robolectric.buildActivity(WXPayEntryActivity::class.java,
            fromWeChat(WXPayEntryActivity::class.java) { PayResp().apply { errCode = 0 }.toBundle(it) }).setup().get()
        idle()
        assertTrue(ShadowToast.showedToast("购买成功"))
        assertTrue(paid.isFinishing)
        // After a successful payment the membership is queried again, and the awaited toast is
        // that query's failure message.
        waitFor { ShadowToast.showedToast("用户VIP查询失败:账户服务不可用") }

        // errCode -2 is the SDK's user-cancel code. The failure toast shows immediately and the
        // screen closes.
        val failed = Robolectric.buildActivity(WXPayEntryActivity::class.java,
            fromWeChat(WXPayEntryActivity::class.java) { PayResp().apply { errCode = -2 }.toBundle(it) }).setup().get()
        assertEquals("购买失败", ShadowToast.getTextOfLatestToast())
        assertTrue(failed.isFinishing)
    }

    @Test
    fun membershipAndExpiryText() {
        val now = System.currentTimeMillis()
        // A null expiry is seeded as 0 and then set to null on the restored ticket, to cover a
        // user with no expiry time at all.
        fun member(expireMs: Long?, serverSec: Long) {
            seedMember(expireMs ?: 0, serverSec)
            account.restoreUserTicket()
            if (expireMs == null) WxLoginConfig.getTicket()!!.data!!.userDo!!.customerMemberExpireTime = null
        }
        member(now + 3600_000L, (now + 3600_000L) / 1000)
        assertTrue(account.isVip)
        assertEquals(" 今天" + DateUtils.formatTime((now + 3600_000L) / 1000) + " ", account.memberExpireText)
        member(now + 12 * 3600_000L, now / 1000 - 86400)
        assertEquals(" 明天 ", account.memberExpireText)
        // 84 hours ahead with the server time at now gives the three-days-later text; an expiry
        // one second in the past below ends membership and empties the text.
        member(now + 84 * 3600_000L, now / 1000)
        assertEquals(" 3 天后", account.memberExpireText)
        member(now - 1000, now / 1000)
        assertFalse(account.isVip)
        assertEquals("", account.memberExpireText)
        // With no expiry time the user is not a member but is still logged in.
        member(null, now / 1000)
        assertFalse(account.isVip)
        assertTrue(account.isLoggedIn())
    }

    @Test
    fun ticketIsRestoredFromTheStoredJsonOnlyWithAUser() {
        account.restoreUserTicket()
        assertFalse(account.isLoggedIn())
        // Stored JSON with a data object but no user still does not count as a login; only a
        // seeded user makes the restore fill in customerId and nickname.
        PreferencesUtil.putValue("userinfo_json", """{"statusCode":200,"data":{}}""")
        account.restoreUserTicket()
        assertFalse(account.isLoggedIn())
        seedMember(System.currentTimeMillis() + 3600_000L)
        account.restoreUserTicket()
        assertTrue(account.isLoggedIn())
        assertEquals("u1", WxLoginConfig.getTicket()!!.data!!.userDo!!.customerId)
        assertEquals("小明", account.nickName)
    }
}
