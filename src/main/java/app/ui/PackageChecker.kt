/*
 * A package counts as installed only when it has a launch intent.
 */
package app.ui

object PackageChecker {
    fun isPackageInstalled(packageName: String):Boolean{

        return ResourceStrings.appContext().getPackageManager().getLaunchIntentForPackage(packageName) != null
    }
}
