/*
 * Wraps three device queries: NFC hardware support, whether a lock screen secures the device, and
 * whether a package is installed.
 */
package app.ui

import android.app.KeyguardManager
import android.content.Context

class SecurityChecks {

   companion object {

      fun hasNfcFeature(context: Context): Boolean {
         return context.getPackageManager().hasSystemFeature("android.hardware.nfc")
      }

      fun isDeviceSecure(context: Context): Boolean {
         // When the keyguard service is missing or not a KeyguardManager, the result falls back to
         // false.
         val systemService: Any? = context.getSystemService("keyguard")
         val manager: KeyguardManager?
         if (systemService is KeyguardManager) {
            manager = systemService
         } else {
            manager = null
         }

         return if (manager != null) manager.isDeviceSecure() else false
      }

      fun isPackageInstalled(context: Context, packageName: String): Boolean {
         var installed: Boolean
         try {
            context.getPackageManager().getPackageInfo(packageName, 0)
            installed = true
         } catch (e: Exception) {
            installed = false
         }

         return installed
      }
   }
}
