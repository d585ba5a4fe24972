/*
 * Shows a consent dialog with the given text and two buttons that it cannot be cancelled out of.
 * Each button first dismisses the dialog and then reports to the listener set through setListener,
 * if one was set.
 */
package dialog

import android.app.Dialog
import android.content.Context
import android.widget.TextView
import com.dradevia.cacl.R

/**
 * The first-run privacy consent: the policy text with agree and disagree; either closes it and tells the
 * listener.
 */
class PrivacyDialog(context: Context, private val content: String) : Dialog(context) {

    interface OnPolicyListener {
        fun onDisagree()
        fun onAgree()
    }

    private var listener: OnPolicyListener? = null

    fun setListener(listener: OnPolicyListener) {
        this.listener = listener
    }

    init {
        setContentView(R.layout.dialog_privacy)
        // Back presses and taps outside do nothing, so one of the two buttons is the only way to
        // close it.
        setCancelable(false)
        findViewById<TextView>(R.id.contentTv).text = content
        findViewById<TextView>(R.id.agreeBtn).setOnClickListener {
            dismiss()
            listener?.onAgree()
        }
        findViewById<TextView>(R.id.disagreeBtn).setOnClickListener {
            dismiss()
            listener?.onDisagree()
        }
    }
}
