/*
 * Drives the pay library's screens under Robolectric: buying VIP, WeChat and Huawei login, the My
 * VIP page and the VipPrefs store. Every server call ends in a refusal here, so the tests check
 * how each screen reports a refused login, order or cancellation and restores its buttons. setUp
 * clears the pay library's stored values first, so a user id, token or expiry set by one test
 * cannot decide what the next test's screens show. start, click and confirmLatestDialog idle the
 * main looper after acting, so posted results and dialogs are in place before each assertion.
 */
package com.zenvivel.paylibrary

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.text.Spanned
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zenvivel.dtcommon.privacy.AgreementActivity
import com.zenvivel.dtcommon.privacy.PrivacyPolicyActivity
import com.zenvivel.paylibrary.vip.PayDataStoreUtils
import com.zenvivel.paylibrary.vip.VipPrefs
import com.zenvivel.paylibrary.vip.ui.PurchaseDetailActivity
import com.zenvivel.paylibrary.vip.ui.VipBuyActivity
import com.zenvivel.paylibrary.vip.ui.VipLogInActivity
import com.zenvivel.paylibrary.vip.ui.VipMyActivity
import com.zenvivel.paylibrary.vip.ui.VipWxLogInActivity
import links.AgreementSpan
import login.WxLoginManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PayLibraryTest {
    private val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * One day in milliseconds: 86,400,000.
     */
    private val day = 24 * 3600 * 1000L

    @Before
    fun setUp() {
        PayDataStoreUtils.clearSync(app)
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Builds the activity from an explicit intent, with extras added by the caller's lambda, and
     * idles so its first posted work has run.
     */
    private fun <T : Activity> start(cls: Class<T>, extras: Intent.() -> Unit = {}): T =
        Robolectric.buildActivity(cls, Intent(app, cls).apply(extras)).setup().get().also { idle() }

    /**
     * An exact measure spec, used to measure and lay out the list by hand so its rows get view
     * holders.
     */
    private fun exactly(px: Int) = View.MeasureSpec.makeMeasureSpec(px, View.MeasureSpec.EXACTLY)

    private fun toast() = ShadowToast.getTextOfLatestToast()

    /**
     * Presses the positive button of the newest AlertDialog; fails with a null pointer if no alert
     * was shown.
     */
    private fun confirmLatestDialog() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        idle()
    }

    private fun Activity.nextScreen() = shadowOf(this).nextStartedActivity.component!!.className

    /**
     * All AgreementSpan objects over the privacy text; the cast fails if that text is not Spanned.
     */
    private fun Activity.spans() =
        (findViewById<TextView>(R.id.vip_login_privacy).text as Spanned).let { it.getSpans(0, it.length, AgreementSpan::class.java) }

    @Test
    fun buyVipListsPlansAndRefusesOrders() {
        val activity = start(VipBuyActivity::class.java)
        val list = activity.findViewById<RecyclerView>(R.id.vip_recyclerView)
        // RecyclerView creates view holders only during layout, so this pass is needed before
        // findViewHolderForAdapterPosition can return a row.
        fun layOut() = list.run { measure(exactly(1080), exactly(1920)); layout(0, 0, 1080, 1920) }
        layOut()
        assertEquals(3, list.adapter!!.itemCount)
        fun selected() = (0 until 3).filter { list.findViewHolderForAdapterPosition(it)!!.itemView.isSelected }
        // The third of the three plans is selected when the screen opens.
        assertEquals(listOf(2), selected())
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        // Laid out again after the click so the rows are rebound with the new selection.
        layOut()
        assertEquals(listOf(0), selected())

        // With no token saved, buying asks for login; confirming the dialog starts the WeChat
        // login screen for result with request code 55.
        activity.click(R.id.buy_btn)
        confirmLatestDialog()
        val login = shadowOf(activity).nextStartedActivityForResult
        assertEquals(VipWxLogInActivity::class.java.name, login.intent.component!!.className)
        assertEquals(55, login.requestCode)

        // With a token the tap reaches ordering, which is refused, so no order is placed.
        VipPrefs.setUserToken(app, "token")
        activity.click(R.id.buy_btn)
        assertEquals("支付服务暂不可用，未下单", toast())

        activity.click(R.id.vip_user_agreements)
        assertEquals(AgreementActivity::class.java.name, activity.nextScreen())
        activity.click(R.id.vip_problem)
        assertEquals(PurchaseDetailActivity::class.java.name, activity.nextScreen())
        // Robolectric only recorded the detail screen's intent, so it is started here on its own.
        val detail = start(PurchaseDetailActivity::class.java)
        detail.click(R.id.vip_purchase_back)
        assertTrue(detail.isFinishing)
    }

    @Test
    fun wxLoginNeedsConsentAndWeChatAndShowsRefusedLogin() {
        // The controller is kept so newIntent can deliver later intents to the same activity.
        val controller = Robolectric.buildActivity(VipWxLogInActivity::class.java).setup()
        val activity = controller.get()
        assertEquals(app.packageManager.getApplicationLabel(app.applicationInfo).toString(),
            activity.findViewById<TextView>(R.id.vip_login_app_name).text.toString())
        activity.click(R.id.vip_wx_login)
        assertEquals("请点击我已阅读", toast())
        activity.click(R.id.vip_login_privacy_check)
        activity.click(R.id.vip_wx_login)
        assertEquals("请先安装微信APP", toast())
        // The button is disabled by hand, as a request in progress would leave it; an intent
        // without the success flag must enable it again.
        val wx = activity.findViewById<View>(R.id.vip_wx_login).apply { isEnabled = false }
        controller.newIntent(Intent().putExtra("vip_login_success", false)) // a cancelled authorization
        assertTrue(wx.isEnabled)

        val text = activity.findViewById<TextView>(R.id.vip_login_privacy)
        // Spans ordered by where they start in the text: the privacy span comes before the
        // agreement span, and destructuring needs at least two.
        val (privacy, agreement) = activity.spans().sortedBy { (text.text as Spanned).getSpanStart(it) }
        agreement.onClick(text)
        assertEquals(AgreementActivity::class.java.name, activity.nextScreen())
        privacy.onClick(text)
        assertEquals(PrivacyPolicyActivity::class.java.name, activity.nextScreen())

        // WeChat's auth result comes back as a new intent, after the request disabled the button.
        val button = activity.findViewById<View>(R.id.vip_wx_login)
        button.isEnabled = false
        // The code login is refused, so the screen shows its failure toast, enables the button
        // again and dismisses the latest dialog.
        controller.newIntent(Intent().putExtra("vip_login_success", true).putExtra("code", "c1"))
        idle()
        assertEquals("登陆失败 请重试", toast())
        assertTrue(button.isEnabled)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun loginScreenNeedsConsentAndShowsHuaweiOnHuaweiPhones() {
        val controller = Robolectric.buildActivity(VipLogInActivity::class.java).setup()
        val activity = controller.get()
        // Robolectric's default manufacturer is not HUAWEI, so the Huawei button stays hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.vip_hw_login).visibility)
        assertEquals(2, activity.spans().size)
        activity.click(R.id.vip_wx_login)
        assertEquals("请点击我已阅读", toast())
        activity.click(R.id.vip_login_privacy_check)
        activity.click(R.id.vip_wx_login)
        assertEquals("请先安装微信APP", toast())
        // A cancelled or denied WeChat authorization comes back without the success flag.
        val wx = activity.findViewById<View>(R.id.vip_wx_login).apply { isEnabled = false }
        controller.newIntent(Intent().putExtra("vip_login_success", false))
        assertTrue(wx.isEnabled)

        ShadowBuild.setManufacturer("HUAWEI")
        // A newly started activity picks up the changed manufacturer and shows the button.
        assertEquals(View.VISIBLE, start(VipLogInActivity::class.java).findViewById<View>(R.id.vip_hw_login).visibility)
    }

    @Test
    fun huaweiSignInResultReachesTheDataLogin() {
        // Set before starting, so the screen shows the Huawei button.
        ShadowBuild.setManufacturer("HUAWEI")
        val activity = start(VipLogInActivity::class.java)
        val hw = activity.findViewById<View>(R.id.vip_hw_login)
        activity.click(R.id.vip_hw_login)
        assertEquals("请点击我已阅读", toast())
        activity.click(R.id.vip_login_privacy_check)
        // After consent the tap disables the button and starts a sign-in screen for result, which
        // the next step answers as cancelled.
        activity.click(R.id.vip_hw_login)
        assertFalse(hw.isEnabled)
        // Cancelling the sign-in screen hides the loading and lets the user try again.
        shadowOf(activity).receiveResult(shadowOf(activity).nextStartedActivityForResult.intent, Activity.RESULT_CANCELED, null)
        idle()
        assertTrue(hw.isEnabled)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        activity.click(R.id.vip_hw_login)
        val signIn = shadowOf(activity).nextStartedActivityForResult
        assertEquals(WxLoginManager.ACTION_SIGN_IN, signIn.intent.action)

        // The sign-in result carries code, openid and unionId as extras.
        val account = Intent().putExtra("code", "c").putExtra("openid", "o").putExtra("unionId", "u")
        shadowOf(activity).receiveResult(signIn.intent, Activity.RESULT_OK, account)
        idle()
        // loginDataHW's refusal ends in the login error: loading gone, both buttons usable again.
        assertEquals("登录失败 请重试", toast())
        assertTrue(hw.isEnabled)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun myVipLoggedOutOffersBuying() {
        val activity = start(VipMyActivity::class.java)
        assertEquals("未登录", activity.findViewById<TextView>(R.id.my_name).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.no_vip_layout).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.vip_logout_btn).visibility)
        activity.click(R.id.no_vip_layout)
        val buy = shadowOf(activity).nextStartedActivityForResult
        assertEquals(VipBuyActivity::class.java.name, buy.intent.component!!.className)
        // The buy screen is started for result with request code 66.
        assertEquals(66, buy.requestCode)
    }

    @Test
    fun myVipShowsDaysLeftNoOrdersAndLogsOut() {
        VipPrefs.setUserId(app, "u1")
        VipPrefs.setUserToken(app, "t1")
        // Two days and one hour left is shown as 2: the extra hour is not counted.
        VipPrefs.setVipExpireTime(app, System.currentTimeMillis() + 2 * day + 3600_000)
        val activity = start(VipMyActivity::class.java)
        assertEquals("2", activity.findViewById<TextView>(R.id.isVipText).text.toString())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.is_vip_layout).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.no_pay_record_layout).visibility)

        activity.click(R.id.vip_my_contactUs)
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)

        // Cancelling the account is refused by the server stand-in: the user stays signed in.
        activity.click(R.id.vip_cancel_btn)
        confirmLatestDialog()
        assertEquals("服务器繁忙 请退出程序后重试", toast())
        assertEquals("u1", VipPrefs.getUserId(app))

        activity.click(R.id.vip_logout_btn)
        confirmLatestDialog()
        // Confirmed logout clears all three stored values to their defaults and finishes the
        // screen with RESULT_OK.
        assertEquals("", VipPrefs.getUserId(app))
        assertEquals("", VipPrefs.getToken(app))
        assertEquals(0L, VipPrefs.getVipExpireTime(app))
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
    }

    @Test
    fun daysLeftAreWholeDaysUntilTheExpiry() {
        VipPrefs.setUserId(app, "u1")
        // Time left and the label expected: 1 hour gives 今, 36 hours gives 明, and 5 days and a
        // minute gives 5, so leftover hours never round up.
        for ((left, shown) in listOf(3600_000L to "今", 36 * 3600_000L to "明", 5 * day + 60_000 to "5")) {
            VipPrefs.setVipExpireTime(app, System.currentTimeMillis() + left)
            assertEquals(shown, start(VipMyActivity::class.java).findViewById<TextView>(R.id.isVipText).text.toString())
        }
        // An expiry 1 ms in the past counts as no VIP, so the buy offer shows.
        VipPrefs.setVipExpireTime(app, System.currentTimeMillis() - 1)
        assertEquals(View.VISIBLE, start(VipMyActivity::class.java).findViewById<View>(R.id.no_vip_layout).visibility)
    }

    @Test
    fun vipPrefsSettersAndGettersShareKeys() {
        // Each setter's value comes back from its getter, showing both sides use the same key.
        VipPrefs.setUserToken(app, "t")
        VipPrefs.setUserId(app, "id")
        VipPrefs.setVipExpireTime(app, 42L)
        assertEquals("t", VipPrefs.getToken(app))
        assertEquals("id", VipPrefs.getUserId(app))
        assertEquals(42L, VipPrefs.getVipExpireTime(app))
    }
}
