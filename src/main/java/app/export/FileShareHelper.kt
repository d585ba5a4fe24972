/*
 * Hands an existing file to other apps. shareFile and openFile follow the same path and differ
 * only in the MIME type taken from SystemShare.ContentTypes. On the newer branch a FileProvider
 * content Uri goes to SystemShare.Builder. On the older branch a file Uri goes into an ACTION_VIEW
 * chooser.
 */
package app.export

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast
import androidx.core.content.FileProvider
import java.io.File

/**
 * 文件分享：根据文件路径与 MIME 类型，通过系统分享文件。
 */
object FileShareHelper {
    /**
     * 将指定路径的文件通过系统分享出去（可选应用）。
     * Android 7.0+ 自动使用 FileProvider 生成 Uri，低版本使用 file Uri。
     */
    fun shareFile(activity: Activity, path: String) {
        val file = File(path)
        val mimeType: String = SystemShare.ContentTypes.shareType()
        // The existence check comes first; for a missing file only a long toast with the path is
        // shown and nothing is launched.
        if (file.exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The authority is packageName plus ".fileProvider" and must match a FileProvider
                // declared in the manifest; getUriForFile throws IllegalArgumentException for a
                // file outside that provider's configured paths.
                val uri = FileProvider.getUriForFile(
                    activity, activity.packageName + ".fileProvider",
                    file
                )
                SystemShare.Builder(activity)
                    .setContentType(mimeType)
                    .setShareFileUri(uri)
                    .setFlag(false)
                    .build()
                    .share()
            } else {
                // Exposing a file Uri is only tolerated below Android 7.0, so this branch needs no
                // provider. FLAG_ACTIVITY_NEW_TASK lets the chosen viewer start in its own task.
                val shareIntent = Intent(Intent.ACTION_VIEW)
                shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                shareIntent.setDataAndType(Uri.fromFile(file), mimeType)
                activity.startActivity(Intent.createChooser(shareIntent, "分享"))
            }
        } else {
            Toast.makeText(activity, path + " 文件不存在", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * 与 shareFile 相同，但使用另一种 MIME 类型分享文件。
     */
    fun openFile(activity: Activity, path: String) {
        val file = File(path)
        val mimeType: String = SystemShare.ContentTypes.openType()
        if (file.exists()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // Same authority rule as in shareFile; only the MIME type from openType differs.
                val uri = FileProvider.getUriForFile(
                    activity, activity.packageName + ".fileProvider",
                    file
                )
                SystemShare.Builder(activity)
                    .setContentType(mimeType)
                    .setShareFileUri(uri)
                    .setFlag(false)
                    .build()
                    .share()
            } else {
                val shareIntent = Intent(Intent.ACTION_VIEW)
                shareIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                shareIntent.setDataAndType(Uri.fromFile(file), mimeType)
                activity.startActivity(Intent.createChooser(shareIntent, "分享"))
            }
        } else {
            Toast.makeText(activity, path + " 文件不存在", Toast.LENGTH_LONG).show()
        }
    }
}
