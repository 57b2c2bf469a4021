/*
 * Opens the app's system details screen and shows the permission message as a long toast. It
 * serves as the positive action of the permission dialog, whose argument it does not use.
 */
package app.ui

import android.content.Intent
import android.net.Uri
import android.widget.Toast

internal class SettingsOpener(private val permissionText: String) : (ChoiceDialog?) -> Unit {

   override fun invoke(dialog: ChoiceDialog?) {
      val uri: Uri = Uri.fromParts("package", BaseApplication.getInstance().getPackageName(), null)
      val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri)
      intent.putExtra("BYPASS_DISCONNECT_IN_BACKGROUND_EXTRA", true)
      // The flag is FLAG_ACTIVITY_NEW_TASK, which lets the activity start from a non-activity
      // context.
      intent.addFlags(268435456)
      AppResources.getPrimaryResources().startActivity(intent)
      Toast.makeText(AppResources.getPrimaryResources(), permissionText, 1).show()
   }
}
