// Replaces the cyvaren KMC SDK's image processing configuration.
package com.cyvaren.kmc.ken.engines.processing

/**
 * A processing profile string of "_Name_Value_" operations; only "_DoScaleImageToDPI_N" and the
 * crop switch are read by this stand-in.
 */
class ImageProcessorConfiguration(val imageProcessorProfile: String?) {
    var targetFrameCropType = TargetFrameCropType.TARGET_FRAME_CROP_ON

    /** The DPI asked by "_DoScaleImageToDPI_N", or null. */
    val scaleToDpi: Int?
        get() = imageProcessorProfile?.let { Regex("_DoScaleImageToDPI_(\\d+)").find(it) }
            ?.groupValues?.get(1)?.toIntOrNull()
}
