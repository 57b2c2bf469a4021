/*
 * Holds a form field's layout resource, title, watermark and description as a serializable value
 * whose toString prints all four under a short tag.
 */
package app.ui

import androidx.annotation.LayoutRes
import java.io.Serializable

data class FormField(
        @LayoutRes
        var layoutId: Int?,
        var title: String?,
        var watermark: String?,
        var description: String?,
) : Serializable {
    override fun toString(): String =
            "tf(layoutId=" + layoutId + ", title=" + title + ", watermark=" + watermark + ", description=" +
                    description + ")"
}
