package permissions

/**
 * Results of a permission request made through permissionhelper.PermissionHelper.
 */
interface PermissionCallbacks {
    interface Listener {
        fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>)

        fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>)
    }
}
