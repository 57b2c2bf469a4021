package app.ui

import com.cic_prod.epasal.R

/** Fallbacks of the document scan screen when its configuration leaves them out. */
object ScanDefaults {

    /** The layout container that holds the camera view. */
    @JvmStatic
    fun captureContainerId(): Int = R.id.spid_technical_scan_capture_container

    /** The file types that can be picked from the gallery. */
    @JvmStatic
    fun defaultMimeTypes(): List<String> = listOf("image/jpeg", "image/png", "application/pdf")
}
