package links

import android.content.Context
import android.content.Intent
import android.text.style.ClickableSpan
import android.view.View
import com.zenvivel.dtcommon.privacy.AgreementActivity
import com.zenvivel.dtcommon.privacy.PrivacyPolicyActivity

/** A link in a consent line: true opens the user agreement, false the privacy policy. */
class AgreementSpan(private val context: Context, private val agreement: Boolean) : ClickableSpan() {

    override fun onClick(widget: View) {
        val screen = if (agreement) AgreementActivity::class.java else PrivacyPolicyActivity::class.java
        context.startActivity(Intent(context, screen))
    }
}
