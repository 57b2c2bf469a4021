/*
 * Detail item fixed to the security header layout, passing icon, title, text and value to
 * DetailItem.
 */
package app.ui

import android.graphics.drawable.Drawable
import com.cic_prod.epasal.R

class SecurityHeaderModel(
    icon: Drawable? = null,
    title: String? = null,
    text: String? = null,
    value: String? = null
) : DetailItem(R.layout.re_molecule_security_header, title, text, value, icon)
