// Replaces the cyvaren KMC SDK's crop switch of image processing.
package com.cyvaren.kmc.ken.engines.processing

enum class TargetFrameCropType { TARGET_FRAME_CROP_ON, TARGET_FRAME_CROP_OFF }
