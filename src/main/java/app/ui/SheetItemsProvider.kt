/*
 * Supplies the three rows of an attachment action sheet: a header, a camera action and a file
 * explorer action.
 */
package app.ui

import androidx.core.content.ContextCompat
import com.cic_prod.epasal.R

class SheetItemsProvider : ActionSheet() {
    /**
     * Each getter builds a new item every time it is read. When no context is attached, the titles
     * and icons are null.
     */
    override val rootItem: FormItem2 get() {
        return BottomSheetHeader(if (context != null) "Envoyer une pi\u00e8ce jointe par" else null)
    }

    override val positiveItem: FormItem2 get() {
        // No listener is passed, so the action view of this row is not turned visible by
        // BottomSheetItem2.
        return BottomSheetAction(if (context != null) "Appareil photo" else null, context?.let { ContextCompat.getDrawable(it, R.drawable.ic_photo_camera_white) }, null)
    }

    override val negativeItem: FormItem2 get() {
        return BottomSheetAction(if (context != null) "Explorateur de fichiers" else null, context?.let { ContextCompat.getDrawable(it, R.drawable.fb_file_dir) }, null)
    }
}
