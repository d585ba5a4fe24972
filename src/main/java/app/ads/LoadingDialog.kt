package app.ads

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.dradevia.cacl.R

open class LoadingDialog(context: Context, msg:String) : Dialog(context) {
    private var message: String = msg

    override fun onCreate(savedInstanceState:Bundle?){
        super.onCreate(savedInstanceState)
        // A transparent window background leaves only the layout's own drawing visible.
        window!!.setBackgroundDrawable(ColorDrawable(0x00000000))
        setContentView(R.layout.dialog_loading)
        // Touches outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false)
        val text = findViewById<View?>(R.id.msgText) as TextView
        text.text = message
    }
}
