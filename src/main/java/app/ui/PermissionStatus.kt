package app.ui

import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

/**
 * Whether the app currently holds a runtime permission.
 */
class PermissionStatus {
    fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(BaseApplication.getContext(), permission) == PackageManager.PERMISSION_GRANTED
}
