package dialog

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.CheckBox
import com.dradevia.cacl.R

/**
 * The rating notice: "rate us" (opens the app's store page), "later", back/outside, and the "don't show
 * again" check box each report to the callback.
 */
class NoticeDialog(private val activity: Activity, private val callback: Callback) : Dialog(activity) {

    interface Callback {
        fun onCancel()
        fun onDismiss()
        fun onConfirm()
        fun onCheckChanged(done: Boolean)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_notice)
        findViewById<CheckBox>(R.id.noticeNever).setOnCheckedChangeListener { _, checked ->
            callback.onCheckChanged(checked)
        }
        findViewById<View>(R.id.noticeCancel).setOnClickListener {
            callback.onCancel()
            dismiss()
        }
        findViewById<View>(R.id.noticeConfirm).setOnClickListener {
            callback.onConfirm()
            dismiss()
            runCatching {
                activity.startActivity(
                    Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName))
                )
            }
        }
        // Back or a tap outside cancels the dialog; the buttons dismiss it without this.
        setOnCancelListener { callback.onDismiss() }
    }
}
