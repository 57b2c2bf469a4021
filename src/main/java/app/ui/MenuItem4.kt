/*
 * One profile menu entry: a title, an optional icon, an Intent or Fragment class to open, and an
 * optional click callback.
 */
package app.ui

import android.content.Intent
import androidx.fragment.app.Fragment
import java.io.Serializable

data class MenuItem4(
    val title: String,
    val iconRes: Int? = null,
    val intent: Intent? = null,
    val fragmentClass: Class<out Fragment>? = null,
    val analytics: (() -> Unit)? = null
) : Serializable
