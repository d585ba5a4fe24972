/*
 * Shares one file through the system chooser. Builder collects the activity, MIME type, file Uri
 * and new-task flag, and build() fixes them in a SystemShare; the private constructor leaves
 * Builder as the only way to make one. share() wraps an ACTION_SEND intent in a chooser and starts
 * it from the activity.
 */
package app.export

import android.app.Activity
import android.content.Intent
import android.net.Uri

/**
 * System share: hands one file Uri of a given type to the system's share chooser.
 */
class SystemShare private constructor(
    private val activity: Activity,
    private val contentType: String,
    private val fileUri: Uri?,
    private val newTask: Boolean
) {
    object ContentTypes {
        fun shareType(): String = "application/pdf"

        fun openType(): String = "*/*"
    }

    fun share() {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = contentType
        intent.putExtra(Intent.EXTRA_STREAM, fileUri)
        // Lets the receiving app read the content Uri; without this grant the target cannot open
        // the file.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        val chooser = Intent.createChooser(intent, "分享")
        // true: started as a new task
        if (newTask) chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        activity.startActivity(chooser)
    }

    class Builder(private val activity: Activity) {
        private var contentType = ContentTypes.openType()
        private var fileUri: Uri? = null
        private var newTask = false

        fun setContentType(type: String) = apply { contentType = type }

        fun setShareFileUri(uri: Uri) = apply { fileUri = uri }

        fun setFlag(flag: Boolean) = apply { newTask = flag }

        fun build() = SystemShare(activity, contentType, fileUri, newTask)
    }
}
