// Stand-in for the ad library's express (feed) ad API and its listener.
package api.express

import android.content.Context
import android.view.ViewGroup

interface Express_API_TT {
    fun LoadTTExpress(
        context: Context, codeId: String, widthDp: Int, heightDp: Int, debug: Boolean,
        container: ViewGroup, listener: TTExpressListener
    )

    fun expressDestroy()

    interface TTExpressListener {
        fun onLoad(code: Int)
        fun onObClicked(code: Int)
        fun onDislike()
        fun onObShow(code: Int)
        fun onError(code: Int, message: String)
        fun onRenderSuccess()
        fun onRenderFail(s: String?, code: Int)
    }
}
