/*
 * Checks and requests Android runtime permissions through one shared instance, then sorts the
 * system's answer into granted and denied lists. requestPermissions passes the permissions
 * straight to the platform prompt. onRequestPermissionsResult must be given the arrays the
 * activity received, and it reports only to an activity that implements
 * PermissionCallbacks.Listener.
 */
package permissionhelper

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import permissions.PermissionCallbacks

/**
 * Runtime permissions over ActivityCompat / ContextCompat; results go to the activity's
 * PermissionCallbacks.Listener.
 */
class PermissionHelper private constructor() {

    fun hasPermission(context: Context, perm: String): Boolean =
        ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED

    /**
     * The rationale is told to the user by the caller's tip pop-up shown beside the system prompt.
     */
    fun requestPermissions(activity: Activity, rationale: String, requestCode: Int, vararg perms: String) {
        ActivityCompat.requestPermissions(activity, perms, requestCode)
    }

    fun onRequestPermissionsResult(
        activity: Activity, requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        val granted = mutableListOf<String>()
        val denied = mutableListOf<String>()
        // permissions and grantResults are paired by index: two permissions with results GRANTED
        // and DENIED give granted=[first] and denied=[second].
        permissions.forEachIndexed { i, perm ->
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) granted.add(perm) else denied.add(perm)
        }
        // Each list is reported only when it is non-empty, granted before denied; an activity
        // without the listener interface gets nothing.
        if (activity is PermissionCallbacks.Listener) {
            if (granted.isNotEmpty()) activity.onPermissionsGranted(requestCode, granted)
            if (denied.isNotEmpty()) activity.onPermissionsDenied(requestCode, denied)
        }
    }

    companion object {
        private val instance = PermissionHelper()

        @JvmStatic
        fun getInstance(): PermissionHelper = instance
    }
}
