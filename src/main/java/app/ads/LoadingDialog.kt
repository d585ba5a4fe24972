/*
 * A dialog that shows the message given at construction over the dialog_loading layout.
 */
package app.ads

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.widget.TextView
import com.dradevia.cacl.R

open class LoadingDialog(context: Context, msg:String) : Dialog(context) {
    private var message: String = msg

    override fun onCreate(savedInstanceState:Bundle?){
        super.onCreate(savedInstanceState)
        // A transparent window background leaves only the layout's own shape visible.
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_loading)
        // Touches outside don't dismiss it; the back key still follows the dialog's cancelable
        // setting.
        setCanceledOnTouchOutside(false)
        val text = findViewById<TextView>(R.id.msgText)
        text.text = message
    }
}
