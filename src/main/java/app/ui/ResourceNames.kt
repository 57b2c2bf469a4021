package app.ui

import android.content.res.Resources

/** The entry name of this resource id (for R.id.title, "title"), as SPID outputs name their positions. */
fun Int.toResourceName(resources: Resources = Res.appContext().resources): String =
    resources.getResourceEntryName(this)
