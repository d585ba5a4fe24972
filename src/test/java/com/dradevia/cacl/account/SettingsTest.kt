/*
 * Drives the app's settings screen and the home screen's rating notice through their real
 * activities under Robolectric, with the helpers as internal top-level functions that other test
 * classes in the module can use. Before each test, resetAccount empties the stored ticket and
 * account preferences so no login state crosses tests, and seedMember writes a saved login ahead
 * of openSettings. Robolectric records started activities rather than launching them, so clickNext
 * and openSettings read each click's intent back from the shadow.
 */
package com.dradevia.cacl.account

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dradevia.cacl.R
import com.dradevia.cacl.activity.MainActivity
import com.dradevia.cacl.activity.SettingActivity
import com.dradevia.cacl.util.PreferencesUtil
import com.dradevia.cacl.util.ToolsConfig
import com.zenvivel.dtcommon.privacy.AgreementActivity
import com.zenvivel.dtcommon.privacy.PrivacyPolicyActivity
import com.zenvivel.paylibrary.vip.ui.VipBuyActivity
import com.zenvivel.paylibrary.vip.ui.VipWxLogInActivity
import dialog.NoticeDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date

/**
 * A getter, so each read returns the application Robolectric set up for the current test rather
 * than one kept from an earlier test.
 */
internal val app: Application get() = RuntimeEnvironment.getApplication()

/**
 * Runs what is queued on the main looper, so posted work such as dialog callbacks takes effect
 * before the next check.
 */
internal fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Idles the main looper until [done] holds (worker-thread replies post back to it), at most 5 s. */
internal fun waitFor(done: () -> Boolean) {
    // Measured on the real clock, since replies come from real worker threads; the sleep lets them
    // post, and idle runs what they posted.
    val end = System.currentTimeMillis() + 5000
    while (!done() && System.currentTimeMillis() < end) {
        Thread.sleep(10)
        idle()
    }
    assertTrue(done())
}

/**
 * Depth-first search returning the first TextView, buttons included, whose whole text equals text,
 * or null when none does.
 */
internal fun findText(view: View, text: String): View? {
    if (view is TextView && view.text.toString() == text) return view
    if (view is ViewGroup) for (i in 0 until view.childCount) findText(view.getChildAt(i), text)?.let { return it }
    return null
}

/** A returning user's saved login: the server's ticket JSON as the app stores it. */
internal fun seedMember(expireMs: Long, serverSec: Long = System.currentTimeMillis() / 1000) {
    // expireMs is written as milliseconds and serverSec as seconds; the nickname is the one
    // memberSeesNameExpiryAndBadge expects in the header.
    val json = """{"statusCode":200,"timeStamp":$serverSec,"data":{"userDo":{"customerId":"u1",""" +
        """"customerMemberExpireTime":$expireMs},"thirdTokenDo":{"cmHeadImgUrl":"","cmNickname":"小明"}}}"""
    PreferencesUtil.putValue("userinfo_json", json)
}

internal fun resetAccount() {
    WxLoginConfig.setTicket(null)
    // PreferencesUtil keeps the first test's preferences for the whole run: clear what it stores
    for (key in listOf("userinfo_json", "nickName", "head_img_url")) PreferencesUtil.putValue(key, "")
    ToolsConfig.setFirst(app, false)
}

/** Home, then its settings button: the settings screen as a user reaches it. */
internal fun openSettings(): SettingActivity {
    val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    idle()
    findText(home.window.decorView, "设置")!!.performClick()
    // The click only records the intent; building the next activity from it passes on whatever
    // extras home put in.
    val intent = shadowOf(home).nextStartedActivity
    assertEquals(SettingActivity::class.java.name, intent.component!!.className)
    return Robolectric.buildActivity(SettingActivity::class.java, intent).setup().get().also { idle() }
}

/**
 * Takes the intent the click started off the shadow's record, so a later call does not see it
 * again.
 */
internal fun clickNext(activity: Activity, id: Int): Intent {
    activity.findViewById<View>(id).performClick()
    return shadowOf(activity).nextStartedActivity
}

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @Before
    fun setUp() = resetAccount()

    @Test
    fun loggedOutHeaderAndEachEntryOpensItsScreen() {
        val settings = openSettings()
        assertEquals("点击微信登录", settings.findViewById<TextView>(R.id.userName).text.toString())
        assertEquals("", settings.findViewById<TextView>(R.id.settingExpireText).text.toString())
        assertEquals(View.GONE, settings.findViewById<View>(R.id.settingVipBadge).visibility)

        assertEquals(VipWxLogInActivity::class.java.name, clickNext(settings, R.id.settingUserIcon).component!!.className)
        assertEquals(VipBuyActivity::class.java.name, clickNext(settings, R.id.settingPriceImg).component!!.className)
        assertEquals(PrivacyPolicyActivity::class.java.name, clickNext(settings, R.id.settingPrivacy).component!!.className)
        assertEquals(AgreementActivity::class.java.name, clickNext(settings, R.id.settingAgreement).component!!.className)
        // Feedback goes out as a mailto SENDTO intent with the subject filled in, not as a started
        // screen.
        val mail = clickNext(settings, R.id.settingFeedback)
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:feedback@mail.example", mail.dataString)
        assertEquals("意见反馈", mail.getStringExtra(Intent.EXTRA_SUBJECT))

        settings.findViewById<View>(R.id.backImg).performClick()
        assertTrue(settings.isFinishing)
    }

    @Test
    fun loginAsksForConsentThenEndsInTheNotInstalledMessage() {
        val settings = openSettings()
        val login = Robolectric.buildActivity(VipWxLogInActivity::class.java, clickNext(settings, R.id.settingUserIcon))
            .setup().get()
        // Without consent the tap is refused; once the box is ticked it fails at the WeChat check,
        // as Robolectric's package manager has no WeChat installed.
        login.findViewById<View>(R.id.vip_wx_login).performClick()
        assertEquals("请点击我已阅读", ShadowToast.getTextOfLatestToast())
        login.findViewById<View>(R.id.vip_login_privacy_check).performClick()
        login.findViewById<View>(R.id.vip_wx_login).performClick()
        assertEquals("请先安装微信APP", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun memberSeesNameExpiryAndBadge() {
        // 84 hours is three and a half days; the header shows 3, so the half day left over is
        // dropped.
        seedMember(System.currentTimeMillis() + 84 * 3600_000L)
        val settings = openSettings()
        assertEquals("小明", settings.findViewById<TextView>(R.id.userName).text.toString())
        assertEquals(" 3 天后到期", settings.findViewById<TextView>(R.id.settingExpireText).text.toString())
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.settingVipBadge).visibility)
        assertNotNull(settings.findViewById<android.widget.ImageView>(R.id.settingUserIcon).drawable)
    }

    private fun launchHome(): NoticeDialog? {
        // Clears Robolectric's dialog record so only a notice from this launch can be returned.
        ShadowDialog.reset()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        idle()
        return ShadowDialog.getShownDialogs().filterIsInstance<NoticeDialog>().firstOrNull { it.isShowing }
    }

    @Test
    fun ratingNoticeFromTheSecondLaunchHeldForTheDayItWasCancelledEndedByConfirm() {
        val yesterday = SimpleDateFormat("yyyyMMdd").format(Date(System.currentTimeMillis() - 86400_000L)).toLong()
        // The first launch after resetAccount shows no notice; it appears from the second launch
        // on.
        assertEquals(null, launchHome())
        launchHome()!!.findViewById<View>(R.id.noticeCancel).performClick()
        assertEquals(null, launchHome())
        // Moving the last run back to yesterday lets the notice come back.
        ToolsConfig.setLastRuntime(app, yesterday)
        launchHome()!!.cancel()
        // Dialog.cancel delivers its cancel message through the main looper, so the cancel
        // handling runs only after this idle.
        idle()
        assertEquals(null, launchHome())
        ToolsConfig.setLastRuntime(app, yesterday)
        launchHome()!!.findViewById<View>(R.id.noticeConfirm).performClick()
        // Confirming ends the notice for good: even with yesterday as the last run, the next
        // launch shows none.
        ToolsConfig.setLastRuntime(app, yesterday)
        assertEquals(null, launchHome())
    }

    @Test
    fun ratingNoticeDontShowAgainBox() {
        launchHome()
        val box = launchHome()!!.findViewById<android.widget.CheckBox>(R.id.noticeNever)
        box.performClick()
        assertTrue(ToolsConfig.getThumbUpDone(app))
        box.performClick()
        assertFalse(ToolsConfig.getThumbUpDone(app))
        box.performClick()
        // Even with the last run reset to 0, the notice stays away while the box is left ticked.
        ToolsConfig.setLastRuntime(app, 0)
        assertEquals(null, launchHome())
    }
}
