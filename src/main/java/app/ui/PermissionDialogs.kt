/*
 * Builds a permission request dialog whose message names the needed permissions and the app, and
 * whose positive action opens the app's system settings page.
 */
package app.ui

import androidx.fragment.app.FragmentManager

class PermissionDialogs {

   companion object {

      fun showPermissionDialog(fragmentManager: FragmentManager, options: DialogOptions) {
         val permissionText: String = StringFormatter.fromResource(2131888855)
            .putValue("permissions", AccountRepository.describePermissions(options))
            .putText("app_name", AppResources.getString(com.cyvaren.R.string.app_name))
            .toString()
         val title: String = AppResources.getString(2131888856)
         val positiveText: String = AppResources.getString(2131888861)
         val negativeText: String = AppResources.getString(2131887691)
         // The same message text is passed to SettingsOpener for its toast and is also used as the
         // show tag.
         DialogFactory.newInstance(title, permissionText, positiveText, negativeText, SettingsOpener(permissionText))
            .show(fragmentManager, permissionText, true)
      }
   }
}
